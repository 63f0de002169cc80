/*
 * Drives the login screen and then the home screen through Robolectric's activity controllers and
 * prints the counts home shows. It asserts nothing beyond its waits completing. Login is attempted
 * only when the launcher has not already finished during setup. Either way, the intent the login
 * activity started is handed to a new HomeActivity.
 */
package com.telrelix.huiworker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telrelix.huiworker.ui.HomeActivity;
import com.telrelix.huiworker.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its users start it, under Robolectric, against a backend replacement that is
 * already running (see README): the launcher logs the worker in, then home shows its counts.
 * Not part of the test run; `mvn test -Dtest=StartApp` with the backend's URLs runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // If the login activity finished during setup, no credentials are entered. Otherwise the
        // fields come from the system properties huiworker.user and huiworker.password, falling
        // back to the defaults given, and the test waits until the login screen finishes.
        if (!login.isFinishing()) {
            ((EditText) login.findViewById(R.id.et_username)).setText(System.getProperty("huiworker.user", "worker01"));
            ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("huiworker.password", "123456"));
            login.findViewById(R.id.btn_login).performClick();
            TestUtil.waitFor(login::isFinishing);
        }
        // Robolectric only records the intent as started and launches nothing, so the home screen
        // is built here by hand from that intent.
        Intent intent = shadowOf(login).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Text in the unread count is taken as the sign that home has loaded. The other counts are
        // read right after it without a wait of their own.
        TestUtil.waitFor(() -> text(home, R.id.tv_red_unread).length() > 0);
        System.out.println("Logged in; home shows:");
        System.out.println("  unread messages " + text(home, R.id.tv_red_unread));
        System.out.println("  work orders: to serve " + text(home, R.id.tv_workorder_daifuwu_count)
                + ", in service " + text(home, R.id.tv_workorder_fuwuzhong_count)
                + ", awaiting payment " + text(home, R.id.tv_workorder_daishoukuan_count)
                + ", done " + text(home, R.id.tv_workorder_yiwancheng_count));
        System.out.println("  inspection: to start " + text(home, R.id.tv_xunjian_daikaishi_count)
                + ", in progress " + text(home, R.id.tv_xunjian_jinxingzhong_count)
                + ", done " + text(home, R.id.tv_xunjian_yiwancheng_count)
                + ", missed " + text(home, R.id.tv_xunjian_kuangjian_count));
        System.out.println("  maintenance: to start " + text(home, R.id.tv_baoyang_daikaishi_count)
                + ", in progress " + text(home, R.id.tv_baoyang_jingxingzhong_count)
                + ", done " + text(home, R.id.tv_baoyang_yiwancheng_count));
        System.out.println("  patrol: to start " + text(home, R.id.tv_xungeng_daikaishi_count)
                + ", in progress " + text(home, R.id.tv_xungeng_jinxingzhong_count)
                + ", done " + text(home, R.id.tv_xungeng_yiwancheng_count)
                + ", missed " + text(home, R.id.tv_xungeng_kuangxun_count));
    }

    /**
     * Returns the view's text as shown, so a count that has not been filled prints as an empty
     * string.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
