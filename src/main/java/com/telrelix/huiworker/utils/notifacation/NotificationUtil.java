/*
 * Gives the user a chance to turn on notifications before a flow continues.
 * OpenNotificationSetting checks NotificationManagerCompat and then either goes on with onNext or
 * shows a CommomDialog. Confirming the dialog opens the settings screen that getSettingIntent
 * picks for the device's Android version.
 */
package com.telrelix.huiworker.utils.notifacation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.telrelix.huiworker.R;
import com.telrelix.huiworker.dialog.CommomDialog;

public class NotificationUtil {

    public interface OnNextLitener {
        void onNext();
    }

    /**
     * If the app's notifications are turned off, asks whether to open the app's notification
     * settings; declining goes on with onNext. If they are on, goes on with onNext at once.
     */
    public static void OpenNotificationSetting(final Context context, final OnNextLitener listener) {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            listener.onNext();
            return;
        }
        new CommomDialog(context, R.style.my_dialog_DimEnabled, "通知权限未开启，是否前往设置开启？", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // On confirm onNext is not called, so the caller's next step does not run once the
                // settings screen is opened.
                if (confirm) {
                    dialog.dismiss();
                    context.startActivity(getSettingIntent(context));
                } else {
                    listener.onNext();
                }
            }
        }).show();
    }

    private static Intent getSettingIntent(Context context) {
        Intent intent = new Intent();
        // From Android 8.0 the app's own notification settings screen exists; earlier versions get
        // the app details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        // Needed because the context need not be an Activity, and starting an activity from
        // another context without a new task fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
