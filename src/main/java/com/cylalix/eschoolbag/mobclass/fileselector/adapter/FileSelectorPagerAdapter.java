package com.cylalix.eschoolbag.mobclass.fileselector.adapter;

public class FileSelectorPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
}
