/*
 * Wraps a single list of BannerList entries; the field stays null until setNewlist stores a list.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 轮播
 */

public class Banner {
    private List<BannerList> newlist;

    public List<BannerList> getNewlist() {
        return newlist;
    }

    public void setNewlist(List<BannerList> newlist) {
        this.newlist = newlist;
    }
}
