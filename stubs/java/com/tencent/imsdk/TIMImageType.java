// Stands in for Tencent IM SDK's TIMImageType: the sizes an image element offers.
package com.tencent.imsdk;

public enum TIMImageType {
    Thumb, Large, Original
}
