/*
 * Holds three strings of an authorization reply; expires_in stays a String, so a caller must parse
 * it before using it as a number.
 */
package wz.hospital.sz.bean;

/**
 * Description : 微信授权的bean
 */

public class WxBean {
    private String access_token;
    private String expires_in;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }
}
