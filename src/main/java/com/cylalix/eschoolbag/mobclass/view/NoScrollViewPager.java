package com.cylalix.eschoolbag.mobclass.view;

public class NoScrollViewPager extends android.support.v4.view.ViewPager {
}
