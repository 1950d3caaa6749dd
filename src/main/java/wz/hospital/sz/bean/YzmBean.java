/*
 * Same shape as YuyueBean: a status string and a msg string, each with a getter only.
 */
package wz.hospital.sz.bean;

/**
 * Description : 验证码返回的bean
 */

public class YzmBean {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
