/*
 * Holds nineteen String values, from banner and url through jianjie and name, each with its own
 * getter and setter that store and return the value unchanged. No method checks or converts input,
 * so null, empty or non-numeric text passes straight through. XmzdBean and JbzdBean each keep one
 * instance in their qita field, which is how these values travel with those larger beans.
 */
package wz.hospital.sz.bean;

/**
 * Description : 其它得bean
 */

public class QitaBean {
    /**
     * Every field here is a String and stays null until its setter runs, so readers must handle
     * null for any value never set.
     */
    private String banner;
    private String url;
    private String keshiid;
    private String type;
    private String guanzhu;
    /**
     * yuyuecount and jiage are text, not numbers: a value such as "12" is stored as given, and any
     * arithmetic needs parsing by the caller.
     */
    private String yuyuecount;
    private String jiage;
    private String zhiliaoshichang;
    private String renqun;
    private String zhengzhuang;
    private String bingyin;
    private String jiancha;
    private String zhouqi;
    private String liucheng;
    private String jishu;
    private String youshi;
    private String huli;
    private String jianjie;
    private String name;

    /**
     * Accessors start with url, keshiid, type and name and then follow the field order from banner
     * onward; this order has no effect on behavior.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKeshiid() {
        return keshiid;
    }

    public void setKeshiid(String keshiid) {
        this.keshiid = keshiid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getGuanzhu() {
        return guanzhu;
    }

    public void setGuanzhu(String guanzhu) {
        this.guanzhu = guanzhu;
    }

    public String getYuyuecount() {
        return yuyuecount;
    }

    public void setYuyuecount(String yuyuecount) {
        this.yuyuecount = yuyuecount;
    }

    public String getJiage() {
        return jiage;
    }

    public void setJiage(String jiage) {
        this.jiage = jiage;
    }

    public String getZhiliaoshichang() {
        return zhiliaoshichang;
    }

    public void setZhiliaoshichang(String zhiliaoshichang) {
        this.zhiliaoshichang = zhiliaoshichang;
    }

    public String getRenqun() {
        return renqun;
    }

    public void setRenqun(String renqun) {
        this.renqun = renqun;
    }

    public String getZhengzhuang() {
        return zhengzhuang;
    }

    public void setZhengzhuang(String zhengzhuang) {
        this.zhengzhuang = zhengzhuang;
    }

    public String getBingyin() {
        return bingyin;
    }

    public void setBingyin(String bingyin) {
        this.bingyin = bingyin;
    }

    public String getJiancha() {
        return jiancha;
    }

    public void setJiancha(String jiancha) {
        this.jiancha = jiancha;
    }

    public String getZhouqi() {
        return zhouqi;
    }

    public void setZhouqi(String zhouqi) {
        this.zhouqi = zhouqi;
    }

    public String getLiucheng() {
        return liucheng;
    }

    public void setLiucheng(String liucheng) {
        this.liucheng = liucheng;
    }

    public String getJishu() {
        return jishu;
    }

    public void setJishu(String jishu) {
        this.jishu = jishu;
    }

    public String getYoushi() {
        return youshi;
    }

    public void setYoushi(String youshi) {
        this.youshi = youshi;
    }

    public String getHuli() {
        return huli;
    }

    public void setHuli(String huli) {
        this.huli = huli;
    }

    public String getJianjie() {
        return jianjie;
    }

    /**
     * Like every setter here, setJianjie overwrites the previous value outright, with no trimming
     * or null check.
     */
    public void setJianjie(String jianjie) {
        this.jianjie = jianjie;
    }
}
