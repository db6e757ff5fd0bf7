package com.cylalix.eschoolbag.mobclass.view;

public class HorizontalListView extends android.widget.AdapterView<android.widget.ListAdapter> {
}
