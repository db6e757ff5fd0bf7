// Stands in for Tencent IM SDK's ProgressInfo: bytes done and total of a download.
package com.tencent.imsdk.conversation;

public class ProgressInfo {
    private final long currentSize, totalSize;

    public ProgressInfo(long currentSize, long totalSize) {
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
