/*
 * Carries a reply's status and msg strings, readable only through the getters.
 */
package wz.hospital.sz.bean;

/**
 * Description : 预约、关注返回的bean
 */

public class YuyueBean {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
