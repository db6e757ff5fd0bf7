/*
 * Binds interactive-class comments to list rows, with the author's avatar, name, formatted time
 * and either plain text or a coloured reply line. getView reuses a cached ViewHolder and hands
 * each row to setView, which also attaches the click and long-click handlers. A tap on a comment
 * the current user wrote opens a delete dialog; a tap on anyone else's comment is passed to the
 * OnCommentListener. A long press offers to copy the comment text. Deleting only reports the
 * comment and its position to the listener, so the listener has to change the list and refresh the
 * adapter.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.InteractiveClassCommentBean;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.HttpActions;

public class InteractiveclassCommentAdapter extends ArchivesAutoLoadAdapter<InteractiveClassCommentBean> {

    private OnCommentListener mOnCommentListener;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The same list reference is handed to the superclass; getCount, getItem and setView all read
     * it, so a caller changes this list and then notifies the adapter.
     */
    private List<InteractiveClassCommentBean> mList;
    /**
     * Compared with each comment's userId to choose between deleting and replying; it must not be
     * null, because the click handler calls equals on it.
     */
    private String mUserId;

    public InteractiveclassCommentAdapter(Context context, List<InteractiveClassCommentBean> mList,
                                          String mUserId) {
        super(context, mList);
        this.mContext = context;
        this.mList = mList;
        this.mUserId = mUserId;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Without a listener, taps on a comment do nothing beyond analytics tracking, while the
     * long-press copy still works.
     */
    public void setOnCommentListener(OnCommentListener l) {
        this.mOnCommentListener = l;
    }

    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public InteractiveClassCommentBean getItem(int position) {
        // Returns null only when no list was given; an index outside the list throws from
        // List.get.
        return mList == null ? null : mList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view that has been inflated once keeps its ViewHolder as its tag, so recycled rows
        // skip the findViewById lookups.
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.interactiveclass_comment_item, null);
            holder = new ViewHolder();
            holder.iv_user_logo = (ImageView) convertView.findViewById(R.id.iv_user_logo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_profession = (ImageView) convertView.findViewById(R.id.iv_profession);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs again on every call, so recycled rows get new text, visibility and
        // listeners for the current position.
        setView(holder, position);
        return convertView;
    }


    private void setView(ViewHolder holder, int position) {
        final InteractiveClassCommentBean bean = mList.get(position);
        // The avatar URL is the QUERYHEADBYID base with the user id appended.
        ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + bean.getUserId(), holder.iv_user_logo, WorkUtil.defaultOptions());
        holder.tv_name.setText(bean.getRealName());
        holder.tv_time.setText(DateUtil.parserWorkDate(bean.getCreateTime()));
        // The divider is hidden under the last row only; the else branch is needed because a
        // recycled view may have been the last row earlier.
        if (position == mList.size() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
        // Type "2" marks a reply, which is shown as prefix, replied-to name, " : " and then the
        // content.
        if (bean.getType().equals("2")) {
            String reply = "回复";
            // For example, if the replied-to name is "Li" and the content is "ok", the text
            // becomes the two-character prefix, then "Li : ok".
            String content = reply + bean.getReplyedRealName() + " : " + bean.getContent();
            SpannableStringBuilder style = new SpannableStringBuilder(content);
            // With a prefix of length 2 and the name "Li", the spans cover [0,2) in the base
            // colour, [2,4) with the name highlighted and [4,end) in the base colour again.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")), 0, reply.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#81be5b")), reply.length(), (reply + bean.getReplyedRealName()).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#212121")), (reply + bean.getReplyedRealName()).length(), content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tv_comment.setText(style);
        } else {
            holder.tv_comment.setText(bean.getContent());
        }
        // The bean and position are captured at bind time, so the handlers act on the comment that
        // was shown when the row was last bound.
        holder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnCommentListener != null) {
                    // The current user's own comments open the delete dialog; all other comments
                    // go to onCommentClick, for example so the caller can reply.
                    if (mUserId.equals(bean.getUserId())) {
                        showDeleteDialog(bean, position);
                    } else {
                        mOnCommentListener.onCommentClick(bean);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.tv_comment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only the raw content is copied, without the reply prefix or name added for type
                // "2".
                showCopyDialog(bean.getContent());
                // Returning true consumes the long press, so the click handler does not also fire.
                return true;
            }
        });
    }

    private static class ViewHolder {
        ImageView iv_user_logo;
        TextView tv_name;
        ImageView iv_profession;
        TextView tv_time;
        TextView tv_comment;
        View view_line;
    }

    public interface OnCommentListener {
        void onCommentClick(InteractiveClassCommentBean interactiveClassCommentBean);

        void onCommentDelete(InteractiveClassCommentBean interactiveClassCommentBean, int position);
    }

    private void showDeleteDialog(final InteractiveClassCommentBean bean, final int position) {
        // A one-item dialog: a single "delete" text view in a custom layout, with the title,
        // message and divider cleared.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this.mContext);
        View view = this.mLayoutInflater.inflate(R.layout.msg_savepic_dialog_view, null);
        TextView tv = (TextView) view
                .findViewById(R.id.savepic_tv);
        tv.setText("删除");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog is dismissed before the callback. The adapter does not remove the
                // item itself; onCommentDelete must do it.
                dialogBuilder.dismiss();
                if (mOnCommentListener != null) {
                    mOnCommentListener.onCommentDelete(bean,position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null).withMessage(null)
                .withDividerColor(null).show();
    }


    private void showCopyDialog(final String text) {
        // Uses the same single-item layout as the delete dialog, with a copy label.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this.mContext);
        View view = this.mLayoutInflater.inflate(R.layout.msg_savepic_dialog_view, null);
        TextView tv = (TextView) view
                .findViewById(R.id.savepic_tv);
        tv.setText("复制");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialogBuilder.dismiss();
                // Uses the android.text.ClipboardManager API, whose setText places plain text on
                // the system clipboard.
                ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(text);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null).withMessage(null)
                .withDividerColor(null).show();
    }
}
