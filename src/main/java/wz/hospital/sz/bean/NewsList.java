/*
 * One news entry kept entirely as strings, id and status included, with getters only; it is also
 * the element type of Rongyu's rylist. Nothing here sets the fields, so only reflection-based
 * parsing fills them.
 */
package wz.hospital.sz.bean;

/**
 * Description : 新闻列表的bean
 */

public class NewsList {
    private String id;
    private String title;
    private String litpic;
    private String description;
    private String status;
    private String content;
    private String realurl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getRealurl() {
        return realurl;
    }
}
