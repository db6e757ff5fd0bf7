package com.cylalix.eschoolbag.mobclass.ui.media.photo.adapter;

public class ImagePreAdapter extends android.widget.BaseAdapter {
}
