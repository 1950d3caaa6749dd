/*
 * Holds zzyylist, a list of NewsList items, kept as the exact reference passed to setZzyylist.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 资质运营得bean
 */

public class ZzyyBean {
    private List<NewsList> zzyylist;

    public List<NewsList> getZzyylist() {
        return zzyylist;
    }

    public void setZzyylist(List<NewsList> zzyylist) {
        this.zzyylist = zzyylist;
    }
}
