/*
 * Pairs one ZjList in zj with a list of ZjList in qt; each starts null and is set independently.
 */
package wz.hospital.sz.bean;

import java.util.List;

/**
 * Description : 专家诊断的bean
 */

public class ZjzdBean {
    private ZjList zj;
    private List<ZjList> qt;

    public ZjList getZj() {
        return zj;
    }

    public void setZj(ZjList zj) {
        this.zj = zj;
    }

    public List<ZjList> getQt() {
        return qt;
    }

    public void setQt(List<ZjList> qt) {
        this.qt = qt;
    }
}
