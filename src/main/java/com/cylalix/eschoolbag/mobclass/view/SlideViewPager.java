package com.cylalix.eschoolbag.mobclass.view;

public class SlideViewPager extends android.support.v4.view.ViewPager {
}
