/*
 * One shared instance that reads the backend's JSON replies; callers pass in the whole response
 * object.
 */
package com.telrelix.huiworker.utils.json;

import com.google.gson.reflect.TypeToken;
import com.telrelix.huiworker.http.BaseResp;
import com.telrelix.huiworker.http.GsonUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：读取接口返回的 JSON：是否成功（code 为 200）、msg，以及 data 等字段转成的对象
 */
public class JsonUtil {
    private static final JsonUtil instance = new JsonUtil();

    public static JsonUtil getInstance() {
        return instance;
    }

    public boolean isSuccess(JSONObject response) {
        // A missing or non-numeric code reads as -1, so such replies count as failures.
        return response != null && response.optInt("code", -1) == BaseResp.CODE_SUCCESS;
    }

    /**
     * 返回 msg，没有时返回 defaultMsg
     */
    public String getMsgFromResponse(JSONObject response, String defaultMsg) {
        // isNull is checked first because optString would turn a JSON null into the text "null";
        // an empty msg also falls back to the default.
        String msg = response == null || response.isNull("msg") ? null : response.optString("msg");
        return msg == null || msg.length() == 0 ? defaultMsg : msg;
    }

    public <T> T parseJsonFromResponse(JSONObject response, Class<T> clazz) {
        return parseJsonFromResponse(response, "data", clazz);
    }

    /**
     * 把 key 对应的对象转成 clazz，没有或为空时返回 null
     */
    public <T> T parseJsonFromResponse(JSONObject response, String key, Class<T> clazz) {
        Object value = response.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // The value is turned back into JSON text so that Gson can map it onto clazz.
        return GsonUtil.getGson().fromJson(value.toString(), clazz);
    }

    /**
     * 把 name 对应的数组转成列表，没有或为空时返回空列表
     */
    public <T> List<T> getDataArrayByName(JSONObject response, String name, Class<T> clazz) {
        Object value = response.opt(name);
        if (value == null || value == JSONObject.NULL) {
            return new ArrayList<>();
        }
        // getParameterized builds the List-of-clazz type at run time; without it Gson could not
        // know the element type.
        return GsonUtil.getGson().fromJson(value.toString(),
                TypeToken.getParameterized(List.class, clazz).getType());
    }
}
