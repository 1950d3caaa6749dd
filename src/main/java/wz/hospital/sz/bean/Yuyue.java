/*
 * Holds ylist, a list of YuyueList items, stored by reference and null until set.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 预约list的bean
 */

public class Yuyue {
    private List<YuyueList> ylist;

    public List<YuyueList> getYlist() {
        return ylist;
    }

    public void setYlist(List<YuyueList> ylist) {
        this.ylist = ylist;
    }
}
