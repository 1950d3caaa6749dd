/*
 * Holds one list of NewsList items in yzlist, which stays null until its setter runs.
 */
package wz.hospital.sz.bean;

import java.util.List;

public class GyhdBean {
    private List<NewsList> yzlist;

    public List<NewsList> getYzlist() {
        return yzlist;
    }

    public void setYzlist(List<NewsList> yzlist) {
        this.yzlist = yzlist;
    }
}
