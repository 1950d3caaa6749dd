/*
 * One schedule day. bai, zhong and wan are counts held as strings for three parts of the day;
 * ZhuanjiaAdapter.paiban skips a "0" and shows the first other count beside datetime and wekday.
 */
package wz.hospital.sz.bean;

/**
 * Description : 排班的bean
 */

public class Paiban {
    private String bai;
    private String zhong;
    private String wan;
    private String datetime;
    private String wekday;

    public String getBai() {
        return bai;
    }

    public String getZhong() {
        return zhong;
    }

    public String getWan() {
        return wan;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getWekday() {
        return wekday;
    }
}
