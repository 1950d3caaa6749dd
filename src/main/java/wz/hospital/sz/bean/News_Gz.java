/*
 * Holds xwlist, a list of NewsList items, stored and returned by reference without copying.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 新闻yuan
 */

public class News_Gz {
    private List<NewsList> xwlist;

    public List<NewsList> getXwlist() {
        return xwlist;
    }

    public void setXwlist(List<NewsList> xwlist) {
        this.xwlist = xwlist;
    }
}
