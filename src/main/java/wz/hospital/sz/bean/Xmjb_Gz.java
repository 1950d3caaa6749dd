/*
 * Holds jblist, a list of XmjbList items; the setter keeps the given list without copying.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 项目基本得bean的yuan
 */

public class Xmjb_Gz {
    private List<XmjbList> jblist;

    public List<XmjbList> getJblist() {
        return jblist;
    }

    public void setJblist(List<XmjbList> jblist) {
        this.jblist = jblist;
    }
}
