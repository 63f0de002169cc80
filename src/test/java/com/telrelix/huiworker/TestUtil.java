package com.telrelix.huiworker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telrelix.huiworker.backend.BackendServer;
import com.telrelix.huiworker.http.ApiHttpClient;

import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: a fresh backend and app state, and waiting for replies that arrive on
 * the main looper.
 */
public final class TestUtil {

    private TestUtil() {
    }

    /** Re-seeds the backend and forgets the logged-in user. */
    public static BackendServer freshBackend() {
        BackendServer backend = BackendServer.shared();
        backend.reset();
        BaseApplication.setUser(null);
        ApiHttpClient.setTokenInfo(null, null);
        return backend;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }
}
