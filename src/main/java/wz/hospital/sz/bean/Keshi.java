/*
 * Holds xmlist, a list of XmjbList items that stays null until setXmlist is called.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 科室
 */

public class Keshi {
    private List<XmjbList> xmlist;

    public List<XmjbList> getXmlist() {
        return xmlist;
    }

    public void setXmlist(List<XmjbList> xmlist) {
        this.xmlist = xmlist;
    }
}
