/*
 * Gets one position for a caller and answers through LocationCallback. getLocation first scans the
 * providers for the newest cached fix and hands it straight to resolve. Failing that, it registers
 * a one-shot listener on the first enabled provider and posts a timeout on mainHandler. Whichever
 * comes first, a fix or the timeout, cancels the other: the fix clears the handler's queue, and
 * the timeout unregisters the listener. resolve geocodes on a new thread and posts the answer back
 * through mainHandler, where the stopped flag set by stop() can still suppress it.
 */
package com.telrelix.huiworker.tianditu;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telrelix.huiworker.tianditu.model.LocationInfo;

import java.util.List;
import java.util.Locale;

/**
 * The device's position from the platform's LocationManager: the newest last-known fix of the GPS
 * or network provider, or else the next fix of the first enabled one (given up after
 * TIMEOUT_MS). The address comes from the platform's Geocoder where it has one. Both callbacks run
 * on the main thread, and none after stop().
 */
public class TianDiTuLocationManager {

    /**
     * Fifteen seconds, counted from the moment the live request is registered.
     */
    private static final long TIMEOUT_MS = 15000;
    /**
     * Order matters. When both providers are enabled, GPS is the one asked for a live fix, while
     * the cached-fix scan still compares both.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    /**
     * Carries both the timeout and the result posts. removeCallbacksAndMessages(null) in the
     * listener and in stop() drops everything queued here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationManager manager;
    private LocationListener listener;
    /**
     * volatile because it is set by stop() and read later inside the runnable that resolve posts.
     * Once it is true, onSuccess is skipped.
     */
    private volatile boolean stopped;

    public interface LocationCallback {
        void onSuccess(LocationInfo locationInfo);

        void onError(String error);
    }

    /**
     * Ends in exactly one of these: onSuccess from a cached or live fix, onError when no provider
     * is on, when the timeout passes, or when permission is missing. A live fix and the timeout
     * exclude each other.
     */
    public void getLocation(Activity activity, final LocationCallback callback) {
        // The application context is kept, so the listener and the geocoder thread do not hold on
        // to the activity.
        final Context context = activity.getApplicationContext();
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getLastKnownLocation and requestLocationUpdates throw SecurityException without location
        // permission, and this try turns that into the permission error.
        try {
            Location best = null;
            String enabled = null;
            for (String provider : PROVIDERS) {
                if (!manager.isProviderEnabled(provider)) {
                    continue;
                }
                // Remembers the first enabled provider in PROVIDERS order for the live request
                // below.
                if (enabled == null) {
                    enabled = provider;
                }
                Location last = manager.getLastKnownLocation(provider);
                // The newest cached fix wins. For example, a GPS fix stamped 1000 loses to a
                // network fix stamped 5000. On equal times the strict comparison keeps GPS, which
                // was seen first.
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            // A cached fix is used whatever its age, and then no live request is made.
            if (best != null) {
                resolve(context, best, callback);
                return;
            }
            // Here neither provider is enabled, since any enabled provider would have set this.
            if (enabled == null) {
                callback.onError("定位服务未开启");
                return;
            }
            final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Unregisters after the first fix so only one result is reported. Clearing the
                    // handler then cancels the pending timeout.
                    manager.removeUpdates(this);
                    mainHandler.removeCallbacksAndMessages(null);
                    resolve(context, location, callback);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Zero minimum time and distance mean the first update is delivered at once. The main
            // looper makes onLocationChanged run on the main thread.
            manager.requestLocationUpdates(enabled, 0, 0, listener, Looper.getMainLooper());
            // Kept only on the live-request path, so stop() can unregister. The local manager of
            // the same name shadows this field within the method.
            this.manager = manager;
            this.listener = listener;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Unregistering first means a fix arriving after the timeout cannot also reach
                    // resolve.
                    manager.removeUpdates(listener);
                    callback.onError("定位超时");
                }
            }, TIMEOUT_MS);
        } catch (SecurityException e) {
            callback.onError("没有定位权限");
        }
    }

    /**
     * Gives up the pending fix, for a screen that is going away.
     */
    public void stop() {
        // Set before the queue is cleared, so a result still being geocoded on the worker thread
        // is also dropped when it is posted later.
        stopped = true;
        mainHandler.removeCallbacksAndMessages(null);
        // The listener is still null when the answer came from a cached fix or an error, and then
        // there is nothing to remove.
        if (listener != null) {
            manager.removeUpdates(listener);
        }
    }

    /**
     * Looks the address up off the main thread (Geocoder may ask the network), then answers there.
     */
    private void resolve(final Context context, final Location location, final LocationCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = "";
                // On a device without a geocoder backend, the address stays "" and the coordinates
                // are still reported.
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> list = new Geocoder(context, Locale.getDefault())
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        // getMaxAddressLineIndex is -1 when the result has no lines, so this
                        // guards getAddressLine(0).
                        if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
                            address = list.get(0).getAddressLine(0);
                        }
                    } catch (Exception e) {
                        // Any failure, for example an IOException when the network is down, falls
                        // back to "" rather than failing the whole location.
                        address = "";
                    }
                }
                final LocationInfo info = new LocationInfo(location.getLatitude(), location.getLongitude(), address);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery time, so a stop() called during
                        // geocoding still takes effect.
                        if (!stopped) {
                            callback.onSuccess(info);
                        }
                    }
                });
            }
        }).start();
    }
}
