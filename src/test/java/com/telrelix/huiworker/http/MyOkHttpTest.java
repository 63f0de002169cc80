/*
 * Runs the app's HTTP layer against a backend re-seeded before each test. It covers login and the
 * token it yields, a refused login, how GsonCallback copes with data that does not fit its type,
 * and how FileCallback treats an error status. Callbacks arrive on the main looper, so each test
 * waits with TestUtil.waitFor.
 */
package com.telrelix.huiworker.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telrelix.huiworker.AppTestRunner;
import com.telrelix.huiworker.TestUtil;
import com.telrelix.huiworker.model.ModelUser;
import com.telrelix.huiworker.utils.json.JsonUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(AppTestRunner.class)
public class MyOkHttpTest {

    @Before
    public void setUp() {
        TestUtil.freshBackend();
    }

    private static Map<String, String> login(String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", "worker01");
        params.put("password", password);
        return params;
    }

    @Test
    public void loginGivesTheTokenThatOpensTheOtherEndpoints() {
        // freshBackend leaves no token set, so the site call is refused at first. After
        // setTokenInfo the same call succeeds and returns the seeded worker's profile.
        JSONObject before = TestUtil.request(true, ApiHttpClient.SITE_INDEX, null);
        assertFalse(JsonUtil.getInstance().isSuccess(before));

        JSONObject reply = TestUtil.request(true, ApiHttpClient.LOGIN, login("123456"));
        assertTrue(JsonUtil.getInstance().isSuccess(reply));
        ModelUser user = JsonUtil.getInstance().parseJsonFromResponse(reply, ModelUser.class);
        ApiHttpClient.setTokenInfo(user.getToken(), user.getTokenSecret());

        JSONObject site = TestUtil.request(true, ApiHttpClient.SITE_INDEX, new HashMap<>());
        assertTrue(JsonUtil.getInstance().isSuccess(site));
        assertEquals("王师傅", site.optJSONObject("data").optString("name"));
    }

    @Test
    public void loginRefusesAWrongPasswordWithTheServersMessage() {
        // With the wrong password the reply is unsuccessful. Its message is the server's own, not
        // the fallback passed here, and there is no data to parse into a user.
        JSONObject reply = TestUtil.request(true, ApiHttpClient.LOGIN, login("654321"));
        assertFalse(JsonUtil.getInstance().isSuccess(reply));
        assertEquals("用户名或密码错误", JsonUtil.getInstance().getMsgFromResponse(reply, "登录失败"));
        assertNull(JsonUtil.getInstance().parseJsonFromResponse(reply, ModelUser.class));
    }

    @Test
    public void gsonCallbackFallsBackToBaseRespWhenDataHasAnotherShape() {
        AtomicReference<BaseResp<List<ModelUser>>> reply = new AtomicReference<>();
        // LOGIN is sent with GET here and still succeeds. Its data is one object, but the callback
        // asks for a list, so GsonCallback falls back to a BaseResp that keeps the success flag
        // and message and leaves data null.
        MyOkHttp.get().get(ApiHttpClient.LOGIN, login("123456"), new GsonCallback<BaseResp<List<ModelUser>>>() {
            @Override
            public void onSuccess(BaseResp<List<ModelUser>> response) {
                reply.set(response);
            }

            @Override
            public void onFailure(int code) {
            }
        });
        TestUtil.waitFor(() -> reply.get() != null);
        assertTrue(reply.get().isSuccess());
        assertEquals("登录成功", reply.get().getMsg());
        assertNull(reply.get().getData());
    }

    @Test
    public void gsonCallbackReportsAReplyThatFitsNeitherItsTypeNorBaseResp() {
        AtomicReference<Integer> failure = new AtomicReference<>();
        // The target type here is a bare list, so the reply fits neither it nor BaseResp, and
        // onFailure gets -2.
        MyOkHttp.get().get(ApiHttpClient.LOGIN, login("123456"), new GsonCallback<List<ModelUser>>() {
            @Override
            public void onSuccess(List<ModelUser> users) {
            }

            @Override
            public void onFailure(int code) {
                failure.set(code);
            }
        });
        TestUtil.waitFor(() -> failure.get() != null);
        assertEquals(-2, (int) failure.get());
    }

    @Test
    public void fileCallbackReportsAnErrorStatusInsteadOfSavingThePage() {
        File folder = RuntimeEnvironment.getApplication().getCacheDir();
        AtomicReference<Integer> failure = new AtomicReference<>();
        // A plain OkHttpClient call to a path the backend answers with 404. FileCallback must pass
        // that status to onFailure and leave no file.bin in the folder.
        new OkHttpClient().newCall(new Request.Builder().url(ApiHttpClient.API_URL + "/no/such/file").build())
                .enqueue(new FileCallback(folder.getPath(), "file.bin") {
                    @Override
                    public void onFailure(int error) {
                        failure.set(error);
                    }

                    @Override
                    public void onSuccess(File response) {
                        failure.set(0);
                    }
                });
        TestUtil.waitFor(() -> failure.get() != null);
        assertEquals(404, (int) failure.get());
        assertFalse(new File(folder, "file.bin").exists());
    }
}
