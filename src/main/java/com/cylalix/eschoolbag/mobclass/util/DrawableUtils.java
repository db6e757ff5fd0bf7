package com.cylalix.eschoolbag.mobclass.util;

import android.graphics.drawable.Drawable;

import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;

public class DrawableUtils {

    public static Drawable getDrawable(){
        Drawable drawable = new RoundDrawable();
        return drawable;
    }
}
