/*
 * Pairs two strings, zjkeshi and zjname, with a list of Paiban entries, each exposed through a
 * plain getter and setter.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 排班啊
 */

public class PaibanList {
    private String zjkeshi;
    private String zjname;
    /**
     * Starts null, so getPaibanlist returns null until a list has been set.
     */
    private List<Paiban> paibanlist;

    public String getZjkeshi() {
        return zjkeshi;
    }

    public void setZjkeshi(String zjkeshi) {
        this.zjkeshi = zjkeshi;
    }

    public String getZjname() {
        return zjname;
    }

    public void setZjname(String zjname) {
        this.zjname = zjname;
    }

    public List<Paiban> getPaibanlist() {
        return paibanlist;
    }

    public void setPaibanlist(List<Paiban> paibanlist) {
        this.paibanlist = paibanlist;
    }
}
