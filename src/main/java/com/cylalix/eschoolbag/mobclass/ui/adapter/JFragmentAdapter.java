package com.cylalix.eschoolbag.mobclass.ui.adapter;

public class JFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {
}
