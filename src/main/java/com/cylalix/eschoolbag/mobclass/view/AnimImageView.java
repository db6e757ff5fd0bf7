package com.cylalix.eschoolbag.mobclass.view;

public class AnimImageView extends android.widget.ImageView {
}
