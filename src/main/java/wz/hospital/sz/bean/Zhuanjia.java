/*
 * Holds zjlist, a list of ZjList items; setZjlist replaces the reference without copying it.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 专家bean
 */

public class Zhuanjia {
    private List<ZjList> zjlist;

    public List<ZjList> getZjlist() {
        return zjlist;
    }

    public void setZjlist(List<ZjList> zjlist) {
        this.zjlist = zjlist;
    }
}
