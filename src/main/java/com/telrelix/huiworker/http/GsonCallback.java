/*
 * Parses a JSON string response into the subclass's type argument T with Gson and passes the
 * result to onSuccess(T). When that parse fails, it parses the response as a BaseResp with data
 * set to null, and reports onFailure(-2) if that also fails.
 */
package com.telrelix.huiworker.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GsonCallback<T> extends StringCallback {

    boolean over = false;

    public abstract void onSuccess(T t);


    @Override
    public void onSuccess(String response) {
        // Takes T from the direct superclass's type arguments, so the subclass must extend
        // GsonCallback with a concrete type, e.g. new GsonCallback<Foo>(){...}.
        ParameterizedType type = (ParameterizedType) getClass()
                .getGenericSuperclass();
        Type[] types = type.getActualTypeArguments();

        try {
            Object t = GsonUtil.getGson().fromJson(response, types[0]);
            over = true;
            onSuccess((T) t);
        } catch (Exception e) {
            e.printStackTrace();
            // over is set just before onSuccess(T), so an exception thrown inside the subclass's
            // handler ends up here and is swallowed instead of triggering the fallback.
            if (over) {
                return;
            }
            try {
                BaseResp baseResp = GsonUtil.getGson().fromJson(response, BaseResp.class);
                baseResp.setData(null);
                // Set after the call: where T is not BaseResp the call throws, and the failure
                // below is reported.
                onSuccess((T)baseResp);
                over = true;
            } catch (Exception e1) {
                e1.printStackTrace();
                if (over) {
                    return;
                }
                onFailure(-2);
            }
        }

    }
}
