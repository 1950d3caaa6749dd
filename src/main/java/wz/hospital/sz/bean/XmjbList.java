/*
 * Read-only list item with nine string fields, id through banner. Every value, yuyuecount
 * included, stays a String, so a count must go through a parse such as StringUtils.toInt before
 * arithmetic, which falls back to its default on text that is not a number.
 */
package wz.hospital.sz.bean;

/**
 * Description : 项目疾病列表的bean
 */

public class XmjbList {
    private String id;
    private String name;
    private String type;
    private String keyword;
    private String flag;
    private String shichang;
    private String jianjie;
    private String yuyuecount;
    private String banner;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getFlag() {
        return flag;
    }

    public String getShichang() {
        return shichang;
    }

    public String getJianjie() {
        return jianjie;
    }

    public String getYuyuecount() {
        return yuyuecount;
    }

    public String getBanner() {
        return banner;
    }
}
