/*
 * Renders one comment as a single TextView inside a LinearLayout; addComment builds a spannable
 * line from the comment's names and content and colors the names with spans.
 */
package net.cylalix.app.eyu.ui.spatial.view.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;

/**
 * One comment line of a post: "name: text", or "name 回复 other: text" for a reply, names in
 * blue.
 */
public class SpatialCommentLayout extends LinearLayout {

    private final TextView textView;

    public SpatialCommentLayout(Context context) {
        this(context, null);
    }

    public SpatialCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTextColor(0xFF333333);
        // Three density-independent pixels converted to pixels and cut to an int: at density 2.0
        // this gives 6.
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        textView.setPadding(0, pad, 0, pad);
        addView(textView);
    }

    /**
     * Replaces the shown text rather than adding to it; for userName "Ann", pIdUserName "Bo" and
     * content "hi" it shows "Ann 回复 Bo: hi" with both names in blue.
     */
    public void addComment(SpatialCommentBean bean) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendName(sb, bean.userName);
        if (!TextUtils.isEmpty(bean.pIdUserName)) {
            sb.append(" 回复 ");
            appendName(sb, bean.pIdUserName);
        }
        sb.append(": ").append(bean.content == null ? "" : bean.content);
        textView.setText(sb);
    }

    private static void appendName(SpannableStringBuilder sb, String name) {
        int start = sb.length();
        sb.append(name == null ? "" : name);
        // The span covers just the name appended here, and EXCLUSIVE_EXCLUSIVE keeps text added
        // after it uncolored; a null name adds nothing and leaves an empty span.
        sb.setSpan(new ForegroundColorSpan(0xFF4991E1), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
