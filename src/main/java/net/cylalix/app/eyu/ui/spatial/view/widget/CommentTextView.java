/*
 * Renders one comment line as styled text. It shows the author's name, an optional "回复" plus the
 * replied-to name, a full-width colon and the body. The constructors all apply the same default
 * colour and size. setCommentText builds the string and colours the name parts with the same fixed
 * blue, leaving the rest in the default colour.
 */
package net.cylalix.app.eyu.ui.spatial.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 *
 * 评论主内容外显
 */

public class CommentTextView extends TextView {

    public CommentTextView(Context context) {
        super(context);
        init();
    }

    public CommentTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from every constructor, so these defaults replace any text colour or size given in XML
     * attributes.
     */
    private void init() {
        setTextColor(getResources().getColor(R.color.txt_353535));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._28px_sp));
    }

    /**
     * Same as passing a null reply target, which selects the plain "name：content" form.
     */
    public void setCommentText(String userName, String content) {
        setCommentText(userName, null, content);
    }


    /**
     * A null or empty byreplyName gives the plain form. Otherwise the reply form is used, and both
     * names are coloured while "回复" and the content are not.
     */
    public void setCommentText(String userName, @Nullable String byreplyName, String content) {
        String flag_ = "：";
        String flag_Reply = "回复";
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(
                Color.parseColor("#5b6a92"));

        SpannableStringBuilder mSpannableStringBuilder;
        if (EmptyUtils.isEmpty(byreplyName)) {
            mSpannableStringBuilder = new SpannableStringBuilder(userName + flag_ + content);

            // The span covers the name plus the colon. For userName "Amy" and content "hi", the
            // text is "Amy：hi" and the span covers 0..4, "Amy：".
            mSpannableStringBuilder.setSpan(mForegroundColorSpan, 0, (userName + flag_).length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            mSpannableStringBuilder = new SpannableStringBuilder("").append(userName)
                    .append(flag_Reply).append(byreplyName).append(flag_).append(content);

            // For "Amy" replying to "Bob" with "hi", the text is "Amy回复Bob：hi" and this first span
            // covers 0..3, just "Amy".
            mSpannableStringBuilder.setSpan(mForegroundColorSpan, 0, userName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Setting a span object that is already in the text only moves it, so the second range
            // needs a new instance. For the example above, the start is 3 + 2 = 5 and the end is 5
            // + 3 + 1 = 9, which covers "Bob：".
            mSpannableStringBuilder.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#5b6a92")),
                    (userName.length() + flag_Reply.length()), (userName.length() + flag_Reply.length() + byreplyName.length() + flag_.length()),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        setText(mSpannableStringBuilder);
    }
}
