/*
 * Prefixes the text with two spaces and lays the drawable over the first, leaving the second as a
 * gap before the words.
 */
package net.cylalix.app.eyu.ui.growing.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/** Text led by a small picture (e.g. the light icon before the names of who lit a post). */
public class TextAndPictureUtil {

    public static SpannableString getText(Context context, int drawableId, String text) {
        SpannableString s = new SpannableString("  " + text);
        Drawable d = context.getResources().getDrawable(drawableId);
        if (d != null) {
            // An ImageSpan needs bounds, so the drawable's own size is used, e.g. a 24 by 24 pixel
            // drawable stays 24 by 24.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            s.setSpan(new ImageSpan(d), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
