/*
 * Renders a list of comment records as stacked rows inside a LinearLayout, rebuilding every child
 * each time the data changes. setDatas stores the list and calls notifyDataSetChanged, which
 * clears the container and asks getView for one inflated row per index. Each row's text is built
 * from spans: a bold clickable commenter name, an optional "回复" in a fixed colour plus a bold
 * clickable target name, then a colon and the link-formatted content. Row taps and long presses
 * reach the registered item listeners only when that row's CircleMovementMethod reports
 * isPassToTv().
 */
package net.cylalix.app.eyu.ui.growing.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.tools.UrlUtils;
import edu.cylalix.net.article.widget.spannable.SpannableClickable;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.growing.bean.CommentV2Vo;
import net.cylalix.app.eyu.ui.growing.bean.CommentatorVo;
import net.cylalix.app.eyu.ui.growing.callback.CircleMovementMethod;
import net.cylalix.app.eyu.utils.ToastUtil;

public class CommentView extends LinearLayout {
    private static final int DEFAULT_ITEM_COLOR = 0xFF000000;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Held by reference, not copied: changes to this list show up only after notifyDataSetChanged
     * runs again, and row listeners keep the index they were built with.
     */
    private List<CommentV2Vo> mDatas;
    /**
     * Created lazily on the first getView call and reused for every later row.
     */
    private LayoutInflater layoutInflater;
    /**
     * Kept from the constructor; getView uses it for URL formatting and the row background, while
     * the inflater comes from getContext().
     */
    private Context context;

    public interface OnItemClickListener {

        void onItemClick(int position, View view);
    }

    public interface OnItemLongClickListener {

        void onItemLongClick(int position, View view);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(
            OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setDatas(List<CommentV2Vo> datas) {

        // A null argument becomes an empty list, so getDatas returns a non-null list after this
        // call and the rebuild below leaves the container empty.
        this.mDatas = datas == null ? new ArrayList<CommentV2Vo>() : datas;

        notifyDataSetChanged();
    }

    public List<CommentV2Vo> getDatas() {
        return mDatas;
    }

    public CommentView(Context context) {
        super(context);
        this.context = context;
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void notifyDataSetChanged() {
        // Old rows are removed first, so repeated calls never duplicate rows; with a null or empty
        // list the view ends up with no children.
        this.removeAllViews();
        if (mDatas == null || mDatas.size() == 0) {
            return;
        }
        //填充容器
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < mDatas.size(); i++) {
            // Copied into a final local so the row's click handlers capture this row's index.
            final int position = i;
            View view = getView(position);
            if (view == null) {
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            // Inserted at its own index, so child order matches list order, e.g. comment 2 becomes
            // child 2.
            this.addView(view, position, layoutParams);
        }
    }

    private View getView(final int position) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(getContext());
        }
        // A fresh row is inflated for every item; no views are recycled between rebuilds.
        View convertView = layoutInflater.inflate(R.layout.circle_item_comment, null, false);
        TextView commentTv = (TextView) convertView.findViewById(R.id.commentTv);

        SpannableStringBuilder sBuilder = new SpannableStringBuilder();
        final CommentV2Vo comment = mDatas.get(position);
        // A null comment, empty content or a delete flag of "1" yields the inflated row with no
        // text set and no listeners attached.
        if (comment == null || TextUtils.isEmpty(comment.getContent()) || "1".equals(comment.getDelete())) {
            return convertView;
        }
        CommentatorVo commentatorVo = comment.getCommentator();
        CommentatorVo becommentedVo = comment.getBecommentedPerson();
        String commentContent = comment.getContent();
        String colon = "：";
        // One movement method per row, shared by the TextView and both handlers below, which read
        // its isPassToTv() state.
        final CircleMovementMethod circleMovementMethod = new CircleMovementMethod();
        if (commentatorVo != null && !TextUtils.isEmpty(commentatorVo.getPersonName())) {
            String name = commentatorVo.getPersonName();
            sBuilder.append(setBoldClickableSpan(name));
        }
        // The reply part is appended only when a target person with a non-empty name exists; e.g.
        // commenter A replying to B gives "A回复B：text", and without a target the row reads
        // "A：text".
        if (becommentedVo != null && !TextUtils.isEmpty(becommentedVo.getPersonName())) {
            String reply = "回复";
            sBuilder.append(setForegroundColorSpan(reply));
            String toName = becommentedVo.getPersonName();
            sBuilder.append(setBoldClickableSpan(toName));
        }
        // The built text is put on the TextView only inside this branch, so a row whose commenter
        // has no name shows the layout's default text even if a reply target was appended above.
        if (commentatorVo != null && !TextUtils.isEmpty(commentatorVo.getPersonName())) {
            sBuilder.append(colon);
            sBuilder.append(UrlUtils.formatUrlString(commentContent, context));
            commentTv.setText(sBuilder);
            commentTv.setMovementMethod(circleMovementMethod);
            commentTv.setBackground(context.getDrawable(R.drawable.comment_selector));
            //设置item点击事件
            commentTv.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Forwards the tap only when the movement method reports isPassToTv(); the
                    // analytics call runs either way.
                    if (circleMovementMethod.isPassToTv()) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position, v);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            //设置item长按点击事件
            commentTv.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false when isPassToTv() is false leaves the long press unconsumed,
                    // so the TextView's own handling continues.
                    if (circleMovementMethod.isPassToTv()) {
                        if (onItemLongClickListener != null) {
                            onItemLongClickListener.onItemLongClick(position, v);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        return convertView;
    }


    @NonNull
    private SpannableString setClickableSpan(final String textStr) {
        SpannableString subjectSpanText = new SpannableString(textStr);
        subjectSpanText.setSpan(new SpannableClickable(DEFAULT_ITEM_COLOR) {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                ToastUtil.showToast(textStr);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 0, subjectSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return subjectSpanText;
    }

    /**
     * Same clickable span as setClickableSpan plus a bold style over the same full range;
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking on the spans.
     */
    private SpannableString setBoldClickableSpan(final String textStr) {
        SpannableString subjectSpanText = new SpannableString(textStr);
        subjectSpanText.setSpan(new SpannableClickable(DEFAULT_ITEM_COLOR) {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                ToastUtil.showToast(textStr);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        }, 0, subjectSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subjectSpanText.setSpan(new StyleSpan(Typeface.BOLD), 0, subjectSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return subjectSpanText;
    }

    /**
     * Only recolours the text with a fixed opaque colour; it adds no click handling.
     */
    private SpannableString setForegroundColorSpan(final String textStr) {
        SpannableString subjectSpanText = new SpannableString(textStr);
        subjectSpanText.setSpan(new ForegroundColorSpan(0xFF9B9B9B), 0, subjectSpanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return subjectSpanText;
    }


}
