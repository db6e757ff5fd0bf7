// Stands in for Tencent IM SDK's TIMElemType: the kind of a message element.
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image, Sound, Video, File, Custom, Face, Location, GroupTips, GroupSystem
}
