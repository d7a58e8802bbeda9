package com.solrotra.sdk.oversea.na.framework.model.http.entity;

/**
 * Upload or download progress: bytes done, total bytes and whether the transfer finished.
 */
public class Progress {

    private long currentBytes;

    private long totalBytes;

    private boolean finish;

    public Progress(long currentBytes, long totalBytes, boolean finish) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.finish = finish;
    }

    @Override
    public String toString() {
        return "Progress{currentBytes=" + currentBytes + ", totalBytes=" + totalBytes + ", finish=" + finish + "}";
    }
}
