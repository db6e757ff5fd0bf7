/*
 * Appends one InputFilter after the filters the view already has, so existing limits such as an
 * XML maximum length keep working alongside it.
 */
package net.cylalix.app.eyu.ui.article.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * EditText that refuses emoji: typed or pasted emoji characters are dropped.
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        InputFilter noEmoji = (source, start, end, dest, dstart, dend) -> {
            // kept stays null while no emoji has been seen, and returning null accepts the input
            // unchanged. At the first emoji it copies everything before it, then appends only
            // later non-emoji chars. Example: a, b, a surrogate pair, c becomes "abc".
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Every surrogate counts, so any character outside the basic plane is dropped,
                // plus the fixed range 0x2600 to 0x27BF. A rebuilt result is plain text and loses
                // any spans the source had.
                boolean emoji = Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF);
                if (emoji && kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                } else if (!emoji && kept != null) {
                    kept.append(c);
                }
            }
            return kept;
        };
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = noEmoji;
        setFilters(filters);
    }
}
