/*
 * Update-check reply: a version name and an APK URL, both read-only strings.
 */
package wz.hospital.sz.bean;

/**
 * Description : 版本更新的bean
 */

public class NewBean {
    private String verName;
    private String apkUrl;

    public String getVerName() {
        return verName;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
