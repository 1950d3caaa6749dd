/*
 * Holds newlist, a list of YhNewList items; the getter returns the stored reference itself.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 优惠得bean
 */

public class Youhui {
    private List<YhNewList> newlist;

    public List<YhNewList> getNewlist() {
        return newlist;
    }

    public void setNewlist(List<YhNewList> newlist) {
        this.newlist = newlist;
    }
}
