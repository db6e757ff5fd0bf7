/*
 * Shows score-notice items with an optional time header, send time, sender, title, an unread mark
 * and an inline list of subject scores. A tap on the main layout opens ResultDetailActivity only
 * for items without a subject list, and every tap then marks the item read by writing a custom
 * JSON string onto its TIM message. A long press shows a delete dialog that removes the TIM
 * message and, when that succeeds, the row. The dialogBuilder field is shared between the
 * long-press handler and its confirm listener.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AppResultScore;
import net.cylalix.app.eyu.entity.AppResultSubjectList;
import net.cylalix.app.eyu.tim.timApp.model.PerformanceNoticeItem;
import net.cylalix.app.eyu.tim.timApp.utils.TimeUtil;
import net.cylalix.app.eyu.ui.app.ResultDetailActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONObject;

public class PerformanceNoticeAdapter extends BaseQuickAdapter<PerformanceNoticeItem, BaseViewHolder>
        implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener {



    NiftyDialogBuilder dialogBuilder;
    TIMConversationExt conversationExt;
    /**
     * Registers this adapter for both child clicks and long clicks, and wraps the C2C conversation
     * with peer "notice" in a TIMConversationExt.
     */
    public PerformanceNoticeAdapter(int layoutResId) {
        super(layoutResId);
        setOnItemChildClickListener(this);
        setOnItemChildLongClickListener(this);
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "notice");
        conversationExt = new TIMConversationExt(conversation);
    }

    @Override
    protected void convert(BaseViewHolder helper, PerformanceNoticeItem noticeItem) {
        TextView time = helper.getView(R.id.text_time);
        TextView send_time = helper.getView(R.id.send_time);
        TextView appName = helper.getView(R.id.text_appname);
        LinearLayout scoreDetail = helper.getView(R.id.layout_score);
        ImageView mark = helper.getView(R.id.work_mark);
        TextView content = helper.getView(R.id.text_content);
        // The padding view shows only when the adapter position equals the last data index; no
        // header offset is applied here.
        helper.addOnClickListener(R.id.layout_main)
                .addOnLongClickListener(R.id.layout_main)
                .setGone(R.id.padding,helper.getAdapterPosition() == mData.size() - 1);
        // The time header is shown only for items flagged hasTime, so consecutive notices can
        // share one header.
        if(noticeItem.hasTime){
            time.setVisibility(View.VISIBLE);
            time.setText(TimeUtil.getChatTimeStr(noticeItem.time));
        } else {
            time.setVisibility(View.GONE);
        }
        send_time.setText(WorkUtil.formatDate(noticeItem.sendTime,WorkUtil.format3));
        appName.setText(noticeItem.senderName);
        content.setText(noticeItem.title);
        // The unread mark is visible exactly while isRead is false; setMsgFlagRead flips it and
        // rebinds the row.
        mark.setVisibility(noticeItem.isRead ? View.GONE : View.VISIBLE);
        // Score rows are built only for a non-null, non-empty subject list; otherwise the
        // container is hidden, and stale children from a recycled row stay out of sight.
        if(noticeItem.newsubject != null && !noticeItem.newsubject.isEmpty()){
            createScoreLayout(noticeItem.newsubject,scoreDetail);
            scoreDetail.setVisibility(View.VISIBLE);
        } else {
            scoreDetail.setVisibility(View.GONE);
        }
    }
    private void createScoreLayout(List<AppResultSubjectList> scoreList, LinearLayout root){
        // The 10dp margin is converted to pixels, and one LayoutParams instance is shared by every
        // child added in the loop.
        int margin = DisplayUtil.dip2px(mContext, 10.0F);

        LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        childLp.bottomMargin = margin;
        childLp.rightMargin = margin;

        // Clears the children left from a previous binding of this recycled row, so scores do not
        // pile up across binds.
        if (root != null && root.getChildCount() > 0){
            root.removeAllViews();
        }

        // Adds one child per subject in list order; three subjects give three rows.
        for (int i = 0; i < scoreList.size(); i++) {
            root.addView(createSingeScoreView(scoreList.get(i)),childLp);
        }


    }
    private View createSingeScoreView(AppResultSubjectList resultSubjec) {
        // Inflated with a null parent, so the row takes its sizing from childLp when it is added.
        View scoreResultItem = LayoutInflater.from(mContext).inflate(R.layout.notify_socre_result_item, null);
        TextView subjectView = (TextView) scoreResultItem.findViewById(R.id.subject_title);
        TextView scoreView = (TextView) scoreResultItem.findViewById(R.id.subject_score);
        subjectView.setText(resultSubjec.getName());
        scoreView.setText(resultSubjec.getScore());
        scoreView.setTextColor(0xfffd9c9f);
        return scoreResultItem;
    }
    /**
     * Logs an "action_notice" analytics event whose "type" value names the action.
     */
    private void notifyStatistics(String type){
        final HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        UmengEvent.addEvent(mContext,"action_notice", map);
    }
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        PerformanceNoticeItem noticeItem = getItem(position);
        // Only items with no subject list open the detail screen. A non-null empty list skips it
        // too, even though convert hides the score area for such items.
        if (noticeItem.newsubject == null) {
            AppResultScore item = new AppResultScore();
            Intent intent = new Intent(mContext, ResultDetailActivity.class);
            item.setScoreviewid(noticeItem.scoreid);
            item.setTitle(noticeItem.title);
            intent.putExtra("appResultScore", item);
            mContext.startActivity(intent);
            notifyStatistics("action_notice_score");
        }

        // Runs for every tap, whether or not a screen was opened.
        setMsgFlagRead(position);
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View v, final int position) {
        final PerformanceNoticeItem noticeItem = getItem(position);
        if(noticeItem != null){
            // Stored in the field so the confirm listener below can dismiss the same dialog.
            dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.msg_del_dialog_view,
                    null);
            TextView del_tv = (TextView) view.findViewById(R.id.del_tv);
            del_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The dialog always closes first; an item without a TIM message then leaves
                    // the list unchanged.
                    dialogBuilder.dismiss();
                    if (noticeItem.message == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    TIMMessageExt ext = new TIMMessageExt(noticeItem.message);
                    // The row at the long-pressed position is removed only when the SDK reports
                    // the message removed.
                    if(ext.remove()){
                        remove(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            dialogBuilder.setCustomView(view);
            dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
        }
        return true;
    }

    /**
     * 标记消息已读
     * @param pos
     */
    private void setMsgFlagRead(int pos){
        // Does nothing for missing items, items already read or items without a TIM message.
        // Otherwise it writes {"isRead":true} as the message's custom string, sets isRead locally
        // and rebinds the row so the unread mark hides. A JSONException is caught and printed.
        PerformanceNoticeItem item = getItem(pos);
        if(item != null){
            try{
                if(!item.isRead){
                    TIMMessage message = item.message;
                    if(message != null){
                        TIMMessageExt ext = new TIMMessageExt(message);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("isRead",true);
                        ext.setCustomStr(jsonObject.toString());
                        item.isRead = true;
                        notifyItemChanged(pos);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
