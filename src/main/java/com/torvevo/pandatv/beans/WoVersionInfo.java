/*
 * Describes the newest version the server offers: its numeric code, its version name, a download
 * address, release notes, and whether the update is forced. Every field has a getter and none has
 * a setter, so the values are set only when the object is built or deserialized.
 */
package com.torvevo.pandatv.beans;

import java.io.Serializable;

/**
 * 服务器上的最新版本
 */
public class WoVersionInfo implements Serializable {
    private static final long serialVersionUID = 4419270165842853606L;
    /**
     * 版本号 (versionCode), compared as a number
     */
    private int codeVerison;
    /**
     * 版本名 (versionName), compared as a string; also names the downloaded file
     */
    private String currentVersion;
    private String downloadUrl;
    private String updateInfo;
    /**
     * true 为强制更新
     */
    private boolean updateType;

    public int getCodeVerison() {
        return codeVerison;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public boolean isUpdateType() {
        return updateType;
    }

    @Override
    public String toString() {
        return "WoVersionInfo{" +
                "codeVerison=" + codeVerison +
                ", currentVersion='" + currentVersion + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", updateInfo='" + updateInfo + '\'' +
                ", updateType=" + updateType +
                '}';
    }
}
