package com.cylalix.eschoolbag.mobclass.ui.adapter;

public class WrittingAdapter extends android.support.v4.app.FragmentPagerAdapter {
}
