/*
 * Keeps one captured screen bitmap in a static field: initBlur captures it, each display overload
 * hands it to BlurBitmap only when one exists, and release recycles it.
 */
package com.cylalix.eschoolbag.mobclass.util.blur;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class Blur {
    private static Bitmap bitmap;


    public static void initBlur(Activity activity){
        // Recycling first keeps a repeated initBlur call from leaving the earlier bitmap alive.
        release();
        bitmap = BlurScreenCapture.getDrawing(activity);
    }

    public static void display(Activity activity){
        if(bitmap != null){

            BlurBitmap.blurImageView(activity, activity.getWindow(), bitmap, 10F, 0xb3000000);

        }
    }

    public static void display(Context context,View view){
        if(bitmap != null){
            BlurBitmap.blurImageView(context, view, bitmap, 10F, 0xb3000000);
        }
    }

    public static void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
