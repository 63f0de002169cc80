/*
 * Response callback that reads its own generic type argument at construction and exposes it
 * through getType(), so onSuccess can receive the body typed as T.
 */
package com.telrelix.huiworker.http.response;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GsonResponseHandler<T> implements IResponseHandler {

    Type mType;

    /**
     * Must be subclassed with a concrete argument, e.g. new GsonResponseHandler<List<String>>(){};
     * a raw subclass has a plain Class superclass and the constructor throws.
     */
    public GsonResponseHandler() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        mType = $Gson$Types.canonicalize(((ParameterizedType) superClass).getActualTypeArguments()[0]);
    }

    public final Type getType() {
        return mType;
    }

    public abstract void onSuccess(int statusCode, T response);

    @Override
    public void onProgress(long currentSize, long totalSize) {
    }
}
