// Stand-in for SmartShow's SmartToast (com.coder.zzq.smartshow.toast.SmartToast): shows the text
// as a short android.widget.Toast with the application context, found through ActivityThread
// because nothing in the app initialises a toast library.
package com.coder.zzq.smartshow.toast;

import android.app.ActivityThread;
import android.widget.Toast;

public class SmartToast {

    public static void showInfo(CharSequence msg) {
        Toast.makeText(ActivityThread.currentApplication(), msg, Toast.LENGTH_SHORT).show();
    }
}
