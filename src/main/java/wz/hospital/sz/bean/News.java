/*
 * Holds newlist, a list of NewsList items; setNewlist keeps the caller's list reference as given.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 新闻总
 */

public class News {
    private List<NewsList> newlist;

    public List<NewsList> getNewlist() {
        return newlist;
    }

    public void setNewlist(List<NewsList> newlist) {
        this.newlist = newlist;
    }
}
