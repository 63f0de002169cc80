/*
 * Answers whether one runtime permission is granted, through ContextCompat; it never asks the user
 * for it.
 */
package com.telrelix.huiworker.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * True when the app holds the permission now.
     */
    public static boolean checkPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
