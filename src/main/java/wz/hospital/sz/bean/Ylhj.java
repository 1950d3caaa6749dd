/*
 * Holds ylhjlist, a list of NewsList items, kept by reference and null until setYlhjlist stores
 * one.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 医疗环境
 */

public class Ylhj {
    private List<NewsList> ylhjlist;

    public List<NewsList> getYlhjlist() {
        return ylhjlist;
    }

    public void setYlhjlist(List<NewsList> ylhjlist) {
        this.ylhjlist = ylhjlist;
    }
}
