/*
 * Read-only holder for one banner: five string fields with no setters or constructor, so only
 * reflection-based parsing can fill them.
 */
package wz.hospital.sz.bean;

/**
 * Description : 广告图列表的bean
 */

public class BannerList {
    private String type;
    private String newid;
    private String title;
    private String wap_pic;
    private String wap_address;

    public String getType() {
        return type;
    }

    public String getNewid() {
        return newid;
    }

    public String getTitle() {
        return title;
    }

    public String getWap_pic() {
        return wap_pic;
    }

    public String getWap_address() {
        return wap_address;
    }
}
