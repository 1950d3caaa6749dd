/*
 * Groups a QitaBean, the strings shuxing and xgjiage, and four typed lists as private fields.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 原因类得bean
 */

public class JbzdBean {

    private QitaBean qita;
    private String shuxing;
    private String xgjiage;
    private List<NewsList> huangjing;
    private List<YhNewList> youhui;
    private List<ZjList> zj;
    private List<NewsList> xgwz;

}
