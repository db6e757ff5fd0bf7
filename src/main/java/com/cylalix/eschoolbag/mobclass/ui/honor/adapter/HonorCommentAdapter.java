package com.cylalix.eschoolbag.mobclass.ui.honor.adapter;

public class HonorCommentAdapter extends android.widget.BaseAdapter {
}
