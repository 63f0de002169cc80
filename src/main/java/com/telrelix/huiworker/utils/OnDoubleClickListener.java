/*
 * Throttles clicks separately for each listener instance, using the monotonic elapsedRealtime
 * clock so that changes to the wall clock have no effect.
 */
package com.telrelix.huiworker.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes a click on to onNoDoubleClick only if the previous one passed
 * at least MIN_CLICK_DELAY_TIME earlier, so a quick second tap does not open a screen twice.
 */
public abstract class OnDoubleClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at minus the delay lets the very first click pass even if the clock reads under
     * 1000 ms. A dropped click leaves this value unchanged, so clicks at 5000, 5600 and 6000 pass,
     * drop and pass.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
