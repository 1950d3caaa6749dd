/*
 * One row of six strings: keshi, username, mobile, yy_zj and two dates. The dates stay unparsed
 * strings, so any ordering or formatting falls to whoever reads them.
 */
package wz.hospital.sz.bean;

/**
 * Description : 我的预约列表的bean
 */

public class YuyueList {
    private String keshi;
    private String username;
    private String mobile;
    private String yy_zj;
    private String reg_date;
    private String yy_date;

    public String getKeshi() {
        return keshi;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getYy_zj() {
        return yy_zj;
    }

    public String getReg_date() {
        return reg_date;
    }

    public String getYy_date() {
        return yy_date;
    }
}
