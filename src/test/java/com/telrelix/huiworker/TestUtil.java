/*
 * Static helpers the tests call. freshBackend and resetDatabase return the backend and the app's
 * static singletons to a known start. login and request send real requests through the app's
 * MyOkHttp. waitFor pumps Robolectric's paused main looper so that the replies get delivered.
 * Requests and waits run on the test thread, and callbacks run only while the looper is idled.
 */
package com.telrelix.huiworker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telrelix.huiworker.backend.BackendServer;
import com.telrelix.huiworker.db.DaoManager;
import com.telrelix.huiworker.db.DemoModelSql;
import com.telrelix.huiworker.db.OffLineEquipmentLineSql;
import com.telrelix.huiworker.db.OffLineMaintainSql;
import com.telrelix.huiworker.db.OffLinePatrolInfoSql;
import com.telrelix.huiworker.db.UserSql;
import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelUser;
import com.telrelix.huiworker.utils.json.JsonUtil;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: a fresh backend and app state, and waiting for replies that arrive on
 * the main looper.
 */
public final class TestUtil {

    private TestUtil() {
    }

    /** Re-seeds the backend, opens the database anew and forgets the logged-in user. */
    public static BackendServer freshBackend() {
        // The database goes first so later lookups get new instances. The user and token are then
        // cleared so the next request goes out without a token.
        resetDatabase();
        BackendServer backend = BackendServer.shared();
        backend.reset();
        BaseApplication.setUser(null);
        ApiHttpClient.setTokenInfo(null, null);
        return backend;
    }

    /**
     * Logs the seeded worker in as the app does: the user from LOGIN is stored and its token set.
     */
    public static ModelUser login() {
        // Uses the credentials the seeded backend accepts. Storing the user in UserSql as well as
        // BaseApplication mirrors what hasLoginUser later reads back.
        Map<String, String> params = new HashMap<>();
        params.put("username", "worker01");
        params.put("password", "123456");
        ModelUser user = JsonUtil.getInstance().parseJsonFromResponse(
                request(true, ApiHttpClient.LOGIN, params), ModelUser.class);
        UserSql.getInstance().insertObject(user);
        BaseApplication.setUser(user);
        ApiHttpClient.setTokenInfo(user.getToken(), user.getTokenSecret());
        return user;
    }

    /** Posts (or gets) through the app's MyOkHttp and waits for the reply; {} when the request failed. */
    public static JSONObject request(boolean post, String url, Map<String, String> params) {
        // The handler runs on the main looper, so an AtomicReference carries the reply to the test
        // thread. Success and failure both set it, so waitFor ends either way, or fails after ten
        // seconds.
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                reply.set(response);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failure is reported as an empty JSONObject; statusCode and error_msg are not
                // kept.
                reply.set(new JSONObject());
            }
        };
        if (post) {
            MyOkHttp.get().post(url, params, handler);
        } else {
            MyOkHttp.get().get(url, params, handler);
        }
        waitFor(() -> reply.get() != null);
        return reply.get();
    }

    /**
     * Robolectric reuses classes between tests and gives each a new application, so the static
     * database singletons are dropped before each test.
     */
    public static void resetDatabase() {
        try {
            // Clears every static field whose type is its own class, the holder of each singleton
            // instance, so instances built for an earlier application are dropped.
            for (Class<?> c : new Class<?>[]{DaoManager.class, UserSql.class, OffLineMaintainSql.class,
                    OffLinePatrolInfoSql.class, OffLineEquipmentLineSql.class, DemoModelSql.class}) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Rethrown unchecked so that tests need not declare it.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A row of the backend's state, read across the sandbox: the backend's Gson classes are not the
     * sandbox's, so the row is looked up by reflection and handed over as JSON text. Null when absent.
     */
    public static JSONObject backendRow(BackendServer backend, String table, String key, String value) {
        try {
            // find is called by reflection, so its row type is never named by sandboxed code. A
            // null row is passed on as null, and any reflection or parse failure is rethrown
            // unchecked.
            Object row = BackendServer.class.getMethod("find", String.class, String.class, String.class)
                    .invoke(backend, table, key, value);
            return row == null ? null : new JSONObject(row.toString());
        } catch (ReflectiveOperationException | org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The looper is idled before each check, so pending callbacks run even when the condition
        // already holds. The 10 ms sleep gives OkHttp's threads time to post the next reply. An
        // interrupt is restored and the loop goes on until the deadline.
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
