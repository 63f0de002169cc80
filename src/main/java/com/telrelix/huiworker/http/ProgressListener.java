/*
 * A single abstract hook: subclasses implement onProgress to act on each Progress update.
 */
package com.telrelix.huiworker.http;

/**
 * 功能：文件上传下载时进度更新回调
 */
public abstract class ProgressListener {
    public abstract void onProgress(Progress progress);
}
