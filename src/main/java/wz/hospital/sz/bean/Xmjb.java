/*
 * Holds newlist, a list of XmjbList items, stored and returned as the same reference.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 具备的
 */

public class Xmjb {
    private List<XmjbList> newlist;

    public List<XmjbList> getNewlist() {
        return newlist;
    }

    public void setNewlist(List<XmjbList> newlist) {
        this.newlist = newlist;
    }
}
