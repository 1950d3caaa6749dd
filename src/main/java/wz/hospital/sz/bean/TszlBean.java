/*
 * Holds tszllist, a list of NewsList items; it stays null until setTszllist is called.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 特殊治疗
 */

public class TszlBean {
    private List<NewsList> tszllist;

    public List<NewsList> getTszllist() {
        return tszllist;
    }

    public void setTszllist(List<NewsList> tszllist) {
        this.tszllist = tszllist;
    }
}
