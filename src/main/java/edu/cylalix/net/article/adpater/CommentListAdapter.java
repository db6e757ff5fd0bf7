/*
 * Binds each comment row and its reply list, and routes every tap to a CommentAdapterListener.
 * convert loads the avatar, name, content and time. It shows the delete button when the current
 * user wrote the comment or is the creator. It then rebuilds the reply TextViews from scratch.
 * Each reply line combines clickable user-name spans, a reply marker, ": " and the reply body. One
 * CircleMovementMethod per row decides whether a tap on a reply line counts as a line click or
 * stays with a name span. Click handlers read the holder's current adapter position when tapped
 * and skip the callback when it is NO_POSITION.
 */
package edu.cylalix.net.article.adpater;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.CommentItem;
import edu.cylalix.net.article.models.ReplyItem;
import edu.cylalix.net.article.tools.ABTextUtil;
import edu.cylalix.net.article.tools.UrlUtils;
import edu.cylalix.net.article.widget.spannable.CircleMovementMethod;
import edu.cylalix.net.article.widget.spannable.SpannableClickable;

import java.util.List;

import net.cylalix.edu.common.imageloader.GlideLoader;

public class CommentListAdapter extends BaseQuickAdapter<CommentItem, BaseViewHolder> {

    private CommentAdapterListener commentAdapterListener;
    private String currentUser;
    private String creator;
    /**
     * itemColor is the text color of the clickable name spans; itemSelectorColor is passed to the
     * movement method for pressed feedback.
     */
    private int itemColor;
    private int itemSelectorColor;
    private Context context;

    public CommentListAdapter(@LayoutRes int layoutResId, @Nullable List<CommentItem> data, Context context, String currentUser, String creator) {
        super(layoutResId, data);
        this.context = context;
        this.currentUser = currentUser;
        this.creator = creator;
        itemColor = ContextCompat.getColor(context, R.color.praise_item_default);
        itemSelectorColor = ContextCompat.getColor(context, R.color.praise_item_selector_default);
    }

    public void setCommentAdapterListener(CommentAdapterListener commentAdapterListener) {
        this.commentAdapterListener = commentAdapterListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CommentItem item) {
        final CircleImageView imageView = helper.getView(R.id.head_image);
        // The position is captured at bind time; click listeners below read the current position when clicked.
        final int position = helper.getAdapterPosition();
        GlideLoader.with(context).load(item.getUser().getImageUrl()).into(imageView);
        helper.setText(R.id.comment_name, item.getUser().getName());
        helper.setText(R.id.content, item.getContent());
        // currentUser must not be null, since equals is called on it; if currentUser equals
        // creator, every comment row shows the delete button.
        boolean isDelete = currentUser.equals(item.getUser().getId()) || currentUser.equals(creator);
        helper.setText(R.id.last_reply_time, item.getLastReplyTime());
        helper.setGone(R.id.delete, isDelete);
        final LinearLayout listView = helper.getView(R.id.list_view);
        // Rows are recycled, so reply views from the previous comment bound to this holder are
        // removed before new ones are added.
        listView.removeAllViews();
        // One instance is shared by all reply lines in the row, and each line's click handlers ask
        // this same instance whether the touch was passed to the TextView.
        final CircleMovementMethod circleMovementMethod = new CircleMovementMethod(itemSelectorColor, itemSelectorColor);
        if (item.getReplyItemList() != null && !item.getReplyItemList().isEmpty()) {
            for (int i = 0; i < item.getReplyItemList().size(); i++) {
                // The loop index is captured as the reply's subPosition for the click and
                // long-click callbacks.
                final int index = i;
                ReplyItem replyItem = item.getReplyItemList().get(i);
                TextView textView = new TextView(context);

                //增加文本之间的间距
                int dipValue = ABTextUtil.dip2px(context, 3f);
                textView.setPadding(0, dipValue, 0, dipValue);

                String fromName = replyItem.getUser().getName();
                // An empty toName means a reply with no target user renders as "sender: body"
                // without the reply marker and second name.
                String toName = "";
                if (replyItem.getToReplyUser() != null) {
                    toName = replyItem.getToReplyUser().getName();
                }

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(setClickableSpan(fromName, replyItem.getUser().getId()));

                if (!TextUtils.isEmpty(toName)) {
                    spannableStringBuilder.append(context.getResources().getString(R.string.reply));
                    // getToReplyUser is non-null here, because toName is only non-empty when it
                    // was set from that user.
                    spannableStringBuilder.append(setClickableSpan(toName, replyItem.getToReplyUser().getId()));
                }

                // For example, sender "A" replying to "B" with body "hi" becomes "A" + reply
                // marker + "B" + ": " + "hi", with A and B clickable.
                spannableStringBuilder.append(": ");

                String contentBodyStr = replyItem.getContent();
                // Everything up to the first full-width colon "：" is dropped, so "Name：hello"
                // becomes "hello". If there is no such colon, indexOf returns -1 and the substring
                // starts at 0, keeping the whole body.
                contentBodyStr = contentBodyStr.substring(contentBodyStr.indexOf("：") + 1);

                spannableStringBuilder.append(UrlUtils.formatUrlString(contentBodyStr, context));
                textView.setText(spannableStringBuilder);
                // Without a movement method the ClickableSpans in the text would not receive taps.
                textView.setMovementMethod(circleMovementMethod);
                listView.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The line-level click only fires when the movement method reports
                        // isPassToTv, so a tap handled by a name span does not also open the
                        // reply.
                        if (circleMovementMethod.isPassToTv()) {
                            int currentPosition = helper.getAdapterPosition();
                            if (commentAdapterListener != null && currentPosition != RecyclerView.NO_POSITION) {
                                // The last argument is the reply line's bottom edge in the row's
                                // coordinates. For example, v.getBottom() 120 inside a list whose
                                // top is at 200 gives 320.
                                commentAdapterListener.onItemClick(currentPosition, index, v.getBottom() + listView.getTop());
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        boolean isResponseClick = false;
                        if (circleMovementMethod.isPassToTv()) {
                            isResponseClick = true;
                            int currentPosition = helper.getAdapterPosition();
                            if (commentAdapterListener != null && currentPosition != RecyclerView.NO_POSITION) {
                                commentAdapterListener.onLongClick(currentPosition, index);
                            }
                        }
                        // Returning false leaves the long press unconsumed when the movement
                        // method did not pass it to the TextView.
                        return isResponseClick;
                    }
                });
            }
        }

        helper.getView(R.id.head_item).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int currentPosition = helper.getAdapterPosition();
                if (commentAdapterListener != null && currentPosition != RecyclerView.NO_POSITION) {
                    // subPosition -1 and pop 0 mean a tap on the comment itself rather than on a
                    // reply.
                    commentAdapterListener.onItemClick(currentPosition, -1, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        helper.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int currentPosition = helper.getAdapterPosition();
                if (commentAdapterListener != null && currentPosition != RecyclerView.NO_POSITION) {
                    // subPosition -1 asks the listener to delete the whole comment at this
                    // position.
                    commentAdapterListener.delete(currentPosition, -1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The reply container is hidden when the comment has no replies, so an empty list leaves
        // no visible block.
        if (item.getReplyItemList() != null && !item.getReplyItemList().isEmpty()) {
            helper.setVisible(R.id.list_view, true);
        } else {
            helper.setVisible(R.id.list_view, false);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (commentAdapterListener != null) {
                    // The user id and name come from the item captured at bind time, not from a
                    // position lookup.
                    commentAdapterListener.onGotoSpatial(item.getUser().getId(), item.getUser().getName());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        helper.getView(R.id.comment_name).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the name reuses the avatar's handler, so both lead to onGotoSpatial for
                // the comment's author.
                imageView.performClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private String formatStr(long time) {
        String resultStr = "";
        long second = time / 1000;

        if (second < 60) {
            resultStr = context.getResources().getString(R.string.a_moment_ago);
        } else if (second >= 60 && second < 60 * 60) {
            resultStr = context.getResources().getString(R.string.seconds_before, second / 60);
        } else if (second >= 60 * 60 && second < 60 * 60 * 24) {
            resultStr = context.getResources().getString(R.string.hours_before, second / (60 * 60));
        } else if (second >= 60 * 60 * 24) {
            resultStr = context.getResources().getString(R.string.day_before, second / (60 * 60 * 24));
        }

        return resultStr;
    }

    @NonNull
    private SpannableString setClickableSpan(final String textStr, final String id) {
        SpannableString subjectSpanText = new SpannableString(textStr);
        subjectSpanText.setSpan(new SpannableClickable(itemColor) {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                if (commentAdapterListener != null) {
                    commentAdapterListener.onGotoSpatial(id, textStr);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 0, subjectSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return subjectSpanText;
    }


    /**
     * position is the comment's adapter position, and subPosition is the reply index, or -1 for
     * the comment itself. pop is the vertical offset computed for reply-line clicks.
     */
    public interface CommentAdapterListener {
        void onItemClick(int position, int subPosition, int pop);

        void delete(int position, int subPosition);

        void onLongClick(int position, int subPosition);

        void onGotoSpatial(String id, String textStr);
    }

}
