/*
 * Response callback that receives the body as a plain String; progress is ignored unless
 * overridden.
 */
package com.telrelix.huiworker.http.response;

public abstract class RawResponseHandler implements IResponseHandler {
	public abstract void onSuccess(int statusCode, String response);

	@Override
	public void onProgress(long currentSize, long totalSize) {
	}
}
