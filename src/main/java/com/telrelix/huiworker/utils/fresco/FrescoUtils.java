/*
 * One instance shared app-wide, created with the class, whose setImageUri passes the URL string
 * straight to the view's own setImageURI.
 */
package com.telrelix.huiworker.utils.fresco;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 功能：给 SimpleDraweeView 设置网络图片
 */
public class FrescoUtils {
    private static final FrescoUtils instance = new FrescoUtils();

    public static FrescoUtils getInstance() {
        return instance;
    }

    public void setImageUri(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }
}
