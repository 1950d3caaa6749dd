/*
 * Holds the jslist list of NewsList items; the getter hands back the stored reference, not a copy.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 简介jsonbean
 */

public class JieShaoBean {
    private List<NewsList> jslist;

    public List<NewsList> getJslist() {
        return jslist;
    }

    public void setJslist(List<NewsList> jslist) {
        this.jslist = jslist;
    }
}
