/*
 * One Gson instance, built at class load and shared by all callers.
 */
package com.telrelix.huiworker.http;

import com.google.gson.Gson;

/**
 * 功能：共用的 Gson 实例
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
