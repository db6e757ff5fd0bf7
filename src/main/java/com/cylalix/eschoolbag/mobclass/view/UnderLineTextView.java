package com.cylalix.eschoolbag.mobclass.view;

public class UnderLineTextView extends android.widget.TextView {
}
