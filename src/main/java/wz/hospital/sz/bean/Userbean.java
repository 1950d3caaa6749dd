/*
 * Read-only holder for seven profile strings, from nickname to addr. None has a setter or
 * constructor, so only a reflection-based parser such as Gson can fill them, and each getter
 * returns null for a key the parsed text lacked.
 */
package wz.hospital.sz.bean;

/**
 * Description : 用户资料的bean
 */

public class Userbean {
    private String nickname;
    private String litpic;
    private String email;
    private String tel;
    private String truename;
    private String sex;
    private String addr;

    public String getNickname() {
        return nickname;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getEmail() {
        return email;
    }

    public String getTel() {
        return tel;
    }

    public String getTruename() {
        return truename;
    }

    public String getSex() {
        return sex;
    }

    public String getAddr() {
        return addr;
    }
}
