/*
 * Adapts OkHttp's Callback into onSuccess with the body text or onFailure with a code, both run on
 * the main thread through a main-looper Handler.
 */
package com.telrelix.huiworker.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 功能：字符串类型回调，在主线程返回响应内容或错误码（-1 网络异常，其余为 HTTP 状态码）
 */
public abstract class StringCallback implements Callback {
    private Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(String response);

    public abstract void onFailure(int code);

    @Override
    public void onFailure(Call call, IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(-1);
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        final int code = response.code();
        // The body is read and the response closed on OkHttp's thread before posting, since
        // reading can block on the network; a missing body becomes an empty string.
        final String body = response.body() == null ? "" : response.body().string();
        response.close();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example: 204 calls onSuccess, while 302 or 404 calls onFailure with that code.
                if (code >= 200 && code < 300) {
                    onSuccess(body);
                } else {
                    onFailure(code);
                }
            }
        });
    }
}
