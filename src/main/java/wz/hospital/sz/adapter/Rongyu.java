/*
 * Carries the rylist array of NewsList items; no code in the class sets it.
 */
package wz.hospital.sz.adapter;

import java.util.List;

import wz.hospital.sz.bean.NewsList;

/**
 * Description : 医院荣誉的bean
 */

public class Rongyu {
    private List<NewsList> rylist;

    public List<NewsList> getRylist() {
        return rylist;
    }
}
