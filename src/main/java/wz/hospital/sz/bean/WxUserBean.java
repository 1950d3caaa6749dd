/*
 * Holds four user-identity strings: nickname, openid, unionid and headimgurl. Without setters or a
 * constructor, only a reflection-based parser can fill them.
 */
package wz.hospital.sz.bean;

/**
 * Description : 微信用户的bean
 */

public class WxUserBean {
    private String nickname;
    private String openid;
    private String unionid;
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
