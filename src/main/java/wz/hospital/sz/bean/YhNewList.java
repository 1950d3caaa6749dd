/*
 * One list entry of four strings: id, name, flag and url. The fields have no setters, so only
 * reflection, as Gson uses, can populate them.
 */
package wz.hospital.sz.bean;

/**
 * Description : 优惠列表的bean
 */

public class YhNewList {
    private String id;
    private String name;
    private String flag;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFlag() {
        return flag;
    }

    public String getUrl() {
        return url;
    }
}
