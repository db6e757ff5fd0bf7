/*
 * Finds web addresses in the text with Android's WEB_URL pattern and wraps each match in a
 * SpannableClickable of one colour that opens the address when tapped. The TextView showing the
 * result needs a movement method, such as CircleMovementMethod, for the spans to receive taps.
 */
package edu.cylalix.net.article.tools;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.widget.spannable.SpannableClickable;

import java.util.regex.Matcher;

/**
 * Turns the web addresses in a comment text into tappable link spans.
 */
public class UrlUtils {

    public static SpannableStringBuilder formatUrlString(String contentStr, final Context context) {
        SpannableStringBuilder sp = new SpannableStringBuilder();
        // Null or empty text gives an empty builder, never null.
        if (TextUtils.isEmpty(contentStr)) {
            return sp;
        }
        sp.append(contentStr);
        Matcher matcher = Patterns.WEB_URL.matcher(contentStr);
        int color = ContextCompat.getColor(context, R.color.praise_item_default);
        // Matching runs on contentStr, and sp holds the same characters at the same offsets, so
        // match positions carry over unchanged.
        while (matcher.find()) {
            final String url = matcher.group();
            sp.setSpan(new SpannableClickable(color) {
                @Override
                public void onClick(View widget) {
                    new URLSpan(url.contains("://") ? url : "http://" + url).onClick(widget);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
}
