package com.cylalix.eschoolbag.mobclass.ui.vote.utils;

public class CornerTransform extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
}
