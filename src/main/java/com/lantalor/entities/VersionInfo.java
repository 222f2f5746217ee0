/*
 * Holds the latest version's code, name and url, all as text and each null when its JSON key is
 * missing.
 */
package com.lantalor.entities;

import java.io.Serializable;

/**
 * Latest app version; versionCode is compared as an integer.
 */
public class VersionInfo implements Serializable {

    /**
     * Stored as text, so comparing it as an integer needs a parse such as Integer.parseInt, which
     * throws NumberFormatException on null or non-digit text.
     */
    private String versionCode;
    private String versionName;
    private String url;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
