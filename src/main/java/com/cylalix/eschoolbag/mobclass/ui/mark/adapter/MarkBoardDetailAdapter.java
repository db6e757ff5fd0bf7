package com.cylalix.eschoolbag.mobclass.ui.mark.adapter;

public class MarkBoardDetailAdapter extends android.support.v4.app.FragmentPagerAdapter {
}
