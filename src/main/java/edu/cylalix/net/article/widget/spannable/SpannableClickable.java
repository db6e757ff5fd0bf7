/*
 * Base for tappable text spans; subclasses supply onClick.
 */
package edu.cylalix.net.article.widget.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable name or link span drawn in the given colour, without underline.
 */
public abstract class SpannableClickable extends ClickableSpan {
    private final int textColor;

    public SpannableClickable(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base call sets the link colour and the underline, and the two lines after it
        // override both, so this call must come first.
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
