/*
 * Builds each reply row as one clickable span string: the author name, then optionally the reply
 * word and the target name, then a colon and the content. The content is first passed through
 * UrlUtils.formatUrlString. Name spans use one colour and show a toast with the name and id when
 * tapped. A per-row CircleMovementMethod decides whether a touch counts as a row tap, and the row
 * click and long-click callbacks fire only when it says so.
 */
package edu.cylalix.net.article.adpater;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.ReplyItem;
import edu.cylalix.net.article.tools.UrlUtils;
import edu.cylalix.net.article.tools.ViewHolder;
import edu.cylalix.net.article.widget.spannable.CircleMovementMethod;
import edu.cylalix.net.article.widget.spannable.SpannableClickable;

import java.util.List;

public class ReplyListAdapter extends CommonAdapter<ReplyItem> {

    /**
     * Both colours are read once in the constructor. itemColor is used for the name spans, and
     * itemSelectorColor is passed twice to each row's movement method.
     */
    private int itemColor;
    private int itemSelectorColor;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public ReplyListAdapter(Context context, List<ReplyItem> dataList, int layoutId) {
        super(context, dataList, layoutId);
        itemColor = ContextCompat.getColor(context, R.color.praise_item_default);
        itemSelectorColor = ContextCompat.getColor(context, R.color.praise_item_selector_default);
    }

    @Override
    protected void fillData(ViewHolder holder, final int position) {
        final ReplyItem item = dataList.get(position);

        TextView replyTv = (TextView) holder.getView(R.id.reply);

        String toReplyName = null;
        // A new instance is made per bind because the click handlers below must query the same
        // object that handles this row's touches.
        final CircleMovementMethod circleMovementMethod = new CircleMovementMethod(itemSelectorColor, itemSelectorColor);
        String name = item.getUser().getName();
        // With no target user, toReplyName stays null. TextUtils.isEmpty then skips the target
        // part, and it also skips a target whose name is empty.
        if (item.getToReplyUser() != null) {
            toReplyName = item.getToReplyUser().getName();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(setClickableSpan(name, item.getUser().getId()));
        if (!TextUtils.isEmpty(toReplyName)) {
            builder.append(context.getResources().getString(R.string.reply));
            // With a target the text reads like "Ann" + reply string + "Bob: content"; without one
            // it reads "Ann: content".
            builder.append(setClickableSpan(toReplyName, item.getToReplyUser().getId()));
        }
        builder.append(": ");
        String contentBodyStr = item.getContent();
        builder.append(UrlUtils.formatUrlString(contentBodyStr, context));
        replyTv.setText(builder);
        // Clickable spans receive taps only while the TextView has a movement method set.
        replyTv.setMovementMethod(circleMovementMethod);

        replyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row click is forwarded only when the movement method reports isPassToTv and
                // a listener is set.
                if (circleMovementMethod.isPassToTv() && onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        replyTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (circleMovementMethod.isPassToTv()) {
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onItemLongClick(position);
                    }
                    // The long press is consumed whenever isPassToTv is true, even with no
                    // listener. Returning false instead leaves the press unconsumed.
                    return true;
                }
                return false;
            }
        });
    }

    @NonNull
    private SpannableString setClickableSpan(final String textStr, final String id) {
        // The span covers the whole name, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE keeps the
        // text appended next to it in the builder from joining the span.
        SpannableString subjectSpanText = new SpannableString(textStr);
        subjectSpanText.setSpan(new SpannableClickable(itemColor) {
            @Override
            public void onClick(View widget) {
                // Tapping a name shows a short toast with the name, followed by " &id = " and the
                // user id.
                Toast.makeText(context, textStr + " &id = " + id, Toast.LENGTH_SHORT).show();
            }
        }, 0, subjectSpanText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return subjectSpanText;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
