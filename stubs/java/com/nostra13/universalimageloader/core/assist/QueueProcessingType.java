// Stand-in for Universal Image Loader (com.nostra13.universalimageloader, the app's changed copy) QueueProcessingType: the order waiting loads are taken in.
package com.nostra13.universalimageloader.core.assist;

public enum QueueProcessingType {
    FIFO, LIFO
}
