/*
 * Holds only the download path of a newer app version. Prefix it with IMG_URL to get the full
 * address.
 */
package com.telrelix.huiworker.model;

/**
 * A newer version of the app, as VERSION_UPDATE returns it; path is relative to IMG_URL.
 */
public class ModelVersion {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
