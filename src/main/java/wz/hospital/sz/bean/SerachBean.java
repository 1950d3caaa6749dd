/*
 * Carries four independent lists, jblist, zjlist, yhlist and newlist, each of its own element
 * type, with matching getters and setters.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 搜索完啊的各种序列化东西
 */

public class SerachBean {

    /**
     * Any of the four lists may be null while another is filled, since each is set separately and
     * none has a default.
     */
    private List<XmjbList> jblist;
    private List<ZjList> zjlist;
    private List<YhNewList> yhlist;
    private List<NewsList> newlist;

    public List<XmjbList> getJblist() {
        return jblist;
    }

    public void setJblist(List<XmjbList> jblist) {
        this.jblist = jblist;
    }

    public List<ZjList> getZjlist() {
        return zjlist;
    }

    public void setZjlist(List<ZjList> zjlist) {
        this.zjlist = zjlist;
    }

    public List<YhNewList> getYhlist() {
        return yhlist;
    }

    public void setYhlist(List<YhNewList> yhlist) {
        this.yhlist = yhlist;
    }

    public List<NewsList> getNewlist() {
        return newlist;
    }

    public void setNewlist(List<NewsList> newlist) {
        this.newlist = newlist;
    }
}
