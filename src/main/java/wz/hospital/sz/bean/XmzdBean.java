/*
 * Bundles a QitaBean, the strings shuxing and xgjiage, and six lists drawn from four element
 * types, each with a getter and setter. Accessors store and return references unchanged, so a list
 * obtained from a getter is the same object the bean holds.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 项目的诊断的bean
 */

public class XmzdBean {
    private String shuxing;
    /**
     * qita is the same QitaBean type that JbzdBean holds, so its String values are read through
     * getQita.
     */
    private QitaBean qita;
    private String xgjiage;
    private List<XmjbList> xgxm;
    /**
     * huangjing, anli and xgwz share the NewsList element type, so only the field name tells them
     * apart.
     */
    private List<NewsList> huangjing;
    private List<YhNewList> youhui;
    private List<ZjList> zj;
    private List<NewsList> anli;
    private List<NewsList> xgwz;

    public List<XmjbList> getXgxm() {
        return xgxm;
    }

    public void setXgxm(List<XmjbList> xgxm) {
        this.xgxm = xgxm;
    }

    public QitaBean getQita() {
        return qita;
    }

    public void setQita(QitaBean qita) {
        this.qita = qita;
    }

    public String getShuxing() {
        return shuxing;
    }

    public void setShuxing(String shuxing) {
        this.shuxing = shuxing;
    }

    public List<NewsList> getAnli() {
        return anli;
    }

    public void setAnli(List<NewsList> anli) {
        this.anli = anli;
    }

    public List<ZjList> getZj() {
        return zj;
    }

    public void setZj(List<ZjList> zj) {
        this.zj = zj;
    }

    public String getXgjiage() {
        return xgjiage;
    }

    public void setXgjiage(String xgjiage) {
        this.xgjiage = xgjiage;
    }

    public List<NewsList> getHuangjing() {
        return huangjing;
    }

    public void setHuangjing(List<NewsList> huangjing) {
        this.huangjing = huangjing;
    }

    public List<YhNewList> getYouhui() {
        return youhui;
    }

    public void setYouhui(List<YhNewList> youhui) {
        this.youhui = youhui;
    }

    public List<NewsList> getXgwz() {
        return xgwz;
    }

    public void setXgwz(List<NewsList> xgwz) {
        this.xgwz = xgwz;
    }
}
