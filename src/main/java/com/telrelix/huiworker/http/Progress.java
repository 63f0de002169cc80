/*
 * Immutable pair of bytes transferred so far and total bytes; ProgressRequestBody builds one for
 * each sink write and posts it to the listener.
 */
package com.telrelix.huiworker.http;

/**
 * 功能：上传下载的进度，已传字节数和总字节数
 */
public class Progress {
    private final long currentSize;
    private final long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
