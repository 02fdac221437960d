/*
 * Immutable pair of the APK download URL and its version code, set in the constructor and only
 * read afterward.
 */
package com.sz.propertyapp.utils.updateapp.helper;

/**
 * 更新信息：下载链接和版本号
 */
public class UpdateBean {

    private final String downLoadUrl;
    private final int versionCode;

    public UpdateBean(String downLoadUrl, int versionCode) {
        this.downLoadUrl = downLoadUrl;
        this.versionCode = versionCode;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
