package com.cylalix.eschoolbag.mobclass.view.gridviewpager;

public class GridViewPager extends android.view.ViewGroup {
}
