/*
 * Read-only record of ten strings, from id to jianjie, plus a list of Paiban entries. The strings
 * are kept as given, status and goodpost included, so any numeric meaning must be parsed by the
 * reader.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 专家列表的bean
 */

public class ZjList {
    private String id;
    private String title;
    private String zhicheng;
    private String shanchang;
    private String description;
    private String litpic;
    private String status;
    private String realurl;
    private String goodpost;
    private String jianjie;
    /**
     * Each element is parsed into a Paiban. The list is null, not empty, when the source has no
     * paiban key, so check it before looping.
     */
    private List<Paiban> paiban;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getZhicheng() {
        return zhicheng;
    }

    public String getShanchang() {
        return shanchang;
    }

    public String getDescription() {
        return description;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getStatus() {
        return status;
    }

    public String getRealurl() {
        return realurl;
    }

    public String getGoodpost() {
        return goodpost;
    }

    public String getJianjie() {
        return jianjie;
    }

    public List<Paiban> getPaiban() {
        return paiban;
    }
}
