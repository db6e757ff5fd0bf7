package com.cylalix.eschoolbag.mobclass.view;

public class MyGridView extends android.widget.GridView {
}
