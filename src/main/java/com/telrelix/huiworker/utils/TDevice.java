/*
 * Reads the status bar height from the platform's own dimension resource.
 */
package com.telrelix.huiworker.utils;

import android.app.Activity;

public class TDevice {

    /**
     * The height of the system status bar in pixels, 0 if the system names none.
     */
    public static int getStatuBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
