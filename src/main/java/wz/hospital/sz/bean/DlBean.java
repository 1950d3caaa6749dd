/*
 * Login reply holding status, message and member id, all strings readable only through getters.
 */
package wz.hospital.sz.bean;

/**
 * Description : 登录返回的bean
 */

public class DlBean {
    private String status;
    private String msg;
    private String mid;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getMid() {
        return mid;
    }
}
