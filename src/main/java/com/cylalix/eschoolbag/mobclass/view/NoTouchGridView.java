package com.cylalix.eschoolbag.mobclass.view;

public class NoTouchGridView extends android.widget.GridView {
}
