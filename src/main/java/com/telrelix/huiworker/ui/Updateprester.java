/*
 * Sends the caller's params to VERSION_UPDATE and reduces the answer to a code, an optional
 * ModelVersion and a message for UpdateListener. Nothing is reported once the activity is
 * finishing.
 */
package com.telrelix.huiworker.ui;

import android.app.Activity;

import com.telrelix.huiworker.http.ApiHttpClient;
import com.telrelix.huiworker.http.MyOkHttp;
import com.telrelix.huiworker.http.response.JsonResponseHandler;
import com.telrelix.huiworker.model.ModelVersion;
import com.telrelix.huiworker.utils.json.JsonUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 检查更新：把版本号和 app_type 发给 VERSION_UPDATE，有新版本时 dataCode 为 1 并带上版本信息
 */
public class Updateprester {

    public interface UpdateListener {
        /**
         * dataCode is 1 with a parsed version, 0 with a null version when the server reports no
         * success, and -1 with a null version on network failure.
         */
        void onUpdate(int dataCode, ModelVersion info, String msg);
    }

    private final Activity activity;
    private final UpdateListener listener;

    public Updateprester(Activity activity, UpdateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void getUpdate(HashMap<String, String> params) {
        MyOkHttp.get().post(ApiHttpClient.VERSION_UPDATE, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A finishing screen gets no callback at all, so the listener never touches a
                // closing activity.
                if (activity.isFinishing()) {
                    return;
                }
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ModelVersion version = JsonUtil.getInstance().parseJsonFromResponse(response, ModelVersion.class);
                    listener.onUpdate(1, version, JsonUtil.getInstance().getMsgFromResponse(response, "发现新版本"));
                } else {
                    // A response without success is treated as "no update", not as an error, and
                    // the message falls back to 已是最新版本.
                    listener.onUpdate(0, null, JsonUtil.getInstance().getMsgFromResponse(response, "已是最新版本"));
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                if (!activity.isFinishing()) {
                    listener.onUpdate(-1, null, "网络异常，请检查网络设置");
                }
            }
        });
    }
}
