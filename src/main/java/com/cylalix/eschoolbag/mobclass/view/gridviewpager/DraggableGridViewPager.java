package com.cylalix.eschoolbag.mobclass.view.gridviewpager;

public class DraggableGridViewPager extends android.view.ViewGroup {
}
