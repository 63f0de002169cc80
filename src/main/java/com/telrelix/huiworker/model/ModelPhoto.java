/*
 * Lets one list hold both new and uploaded photos. Before upload local_path is set, and once the
 * server holds the photo path is set, so whichever is non-null tells the two cases apart.
 */
package com.telrelix.huiworker.model;

/**
 * A photo of a form: local_path is a file on the device not yet uploaded, path one already on the
 * server (under IMG_URL).
 */
public class ModelPhoto {

    private String local_path;
    private String path;

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
