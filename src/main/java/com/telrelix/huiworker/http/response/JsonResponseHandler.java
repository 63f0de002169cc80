/*
 * Response callback that receives the body as a JSONObject; progress updates are ignored unless
 * overridden.
 */
package com.telrelix.huiworker.http.response;

import org.json.JSONObject;

public abstract class JsonResponseHandler implements IResponseHandler {
	public abstract void onSuccess(int statusCode, JSONObject response);

	@Override
	public void onProgress(long currentSize, long totalSize) {
	}
}
