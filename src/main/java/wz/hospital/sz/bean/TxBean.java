/*
 * Exposes one status string; with no setter, only reflection-based parsing such as Gson can fill
 * it.
 */
package wz.hospital.sz.bean;

/**
 * Description : 头像上传返回的bean
 */

public class TxBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
