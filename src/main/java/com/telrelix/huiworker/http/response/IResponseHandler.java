/*
 * Failure and progress callbacks shared by the JSON, raw-text and Gson response handlers.
 */
package com.telrelix.huiworker.http.response;

public interface IResponseHandler {
    public abstract void onFailure(int statusCode, String error_msg);

    public abstract void onProgress(long currentSize, long totalSize);
}
