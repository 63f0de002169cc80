/*
 * Holds the worker page's header data: a portrait path, the worker's name and a hotline number,
 * all as strings that stay null when the response omits them.
 */
package com.telrelix.huiworker.model;

/**
 * The worker's page: SITE_INDEX's data.
 */
public class ModelMy {

    private String head_img;
    private String name;
    private String hotline;

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }
}
