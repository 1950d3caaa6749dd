/*
 * Read-only article record of six strings, title and body among them, plus a list of NewsList
 * items held in xgwz. With no setters, a reflection-based parser such as Gson must populate it.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 文章的bean
 */

public class Wenzhang {
    private String title;
    private String body;
    private String keshiid;
    private String realurl;
    private String pre;
    private String net;
    /**
     * Null, not an empty list, when the parsed text has no xgwz key, so check before iterating.
     */
    private List<NewsList> xgwz;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getKeshiid() {
        return keshiid;
    }

    public String getRealurl() {
        return realurl;
    }

    public String getPre() {
        return pre;
    }

    public String getNet() {
        return net;
    }

    public List<NewsList> getXgwz() {
        return xgwz;
    }
}
