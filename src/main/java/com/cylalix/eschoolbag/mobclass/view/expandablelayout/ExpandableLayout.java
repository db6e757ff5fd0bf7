package com.cylalix.eschoolbag.mobclass.view.expandablelayout;

public class ExpandableLayout extends android.widget.LinearLayout {
}
