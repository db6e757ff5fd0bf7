package com.cylalix.eschoolbag.mobclass.view.cropper;

public class Crop_ImageView extends android.widget.ImageView {
}
