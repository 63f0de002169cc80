/*
 * Stores the given activity in a final field and defines no methods of its own.
 */
package com.telrelix.huiworker.utils;

import android.app.Activity;

/**
 * Held by HomeActivity; its back-twice-to-exit rule lives in HomeActivity.onBackPressed, so this
 * only keeps the activity.
 */
public class DoubleClickExitHelper {

    private final Activity mActivity;

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }
}
