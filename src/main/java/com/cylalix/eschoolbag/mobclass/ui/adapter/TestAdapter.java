package com.cylalix.eschoolbag.mobclass.ui.adapter;

public class TestAdapter extends android.widget.BaseAdapter {
}
