/*
 * Callback contract for a download: progress counts while it runs, then either the finished file
 * or an error message.
 */
package com.telrelix.huiworker.http.response;

import java.io.File;

public abstract class DownloadResponseHandler {
	public abstract void onFinish(File download_file);

	public abstract void onProgress(long currCount, long totalCount);

	public abstract void onFailure(String error_msg);
}
