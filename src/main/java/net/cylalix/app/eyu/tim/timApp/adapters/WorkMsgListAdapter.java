/*
 * Shows homework-related message items and routes taps on them. convert fills each row from a
 * WorkMsgItem. onItemChildClick either marks the message read and opens a detail screen chosen by
 * category and subtype, or opens the sender's profile from the avatar. A long press offers to
 * delete the underlying message. Read state is written back into the message's custom string, and
 * a row is removed only after the SDK reports the message removed.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.tim.timApp.model.WorkMsgItem;
import net.cylalix.app.eyu.tim.timApp.utils.TimeUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.WorkDetailActivity;
import net.cylalix.app.eyu.ui.work.WorkGuidanceDetailActivity;
import net.cylalix.app.eyu.ui.work.WorkNotificationDetailActivity;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.ui.work.spoken.SpokenHWDetailActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONObject;

public class WorkMsgListAdapter extends BaseQuickAdapter<WorkMsgItem, BaseViewHolder> implements
        BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener{

    /**
     * Delete-confirmation dialog; reassigned on each long press and dismissed from its own click
     * handler.
     */
    NiftyDialogBuilder dialogBuilder;
    private MessageClickListener mListener;
    /**
     * Taken when the adapter is created; used for the teacher suffix, the class check and the
     * spoken-homework branch.
     */
    JyUser jyUser = EyuApplication.I.getJyUser();

    public void setmListener(MessageClickListener mListener) {
        this.mListener = mListener;
    }

    TIMConversationExt conversationExt;

    public WorkMsgListAdapter(int laoyutId) {
        super(laoyutId);
        // The adapter is its own listener, so onItemChildClick and onItemChildLongClick fire only
        // for views registered in convert.
        setOnItemChildClickListener(this);
        setOnItemChildLongClickListener(this);

        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C,"studentwork");
        conversationExt = new TIMConversationExt(conversation);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkMsgItem item) {
        RoundedImageView userIcon = helper.getView(R.id.user_icon);
        int category = item.category;
        long sendTime = item.sendtime;
        String sendTimeText = "";
        //作业  布置时间
        if(category == 95){
            sendTimeText = "打回时间 : " + WorkUtil.formatDate(sendTime, WorkUtil.format4);
        }else{
            sendTimeText = "布置时间 : " + WorkUtil.formatDate(sendTime, WorkUtil.format4);
        }
        // text_time shows only when hasTime is true, work_mark only for unread items, and
        // guidance_tv only when coursename is non-empty. Teacher users see "老师" appended to the
        // name.
        helper.setGone(R.id.text_time,item.hasTime)
                .setText(R.id.text_time, TimeUtil.getChatTimeStr(item.msgTime))
                .setText(R.id.name,UserType.TEACHER.toString().equals(jyUser.getUsertype()) ? (item.realname + "老师") : item.realname)
                .setText(R.id.send_time, sendTimeText)
                .setText(R.id.work_title, item.title)
                .setText(R.id.text_title, item.desc)
                .setGone(R.id.guidance_tv,!EmptyUtils.isEmpty(item.coursename))
                .setText(R.id.guidance_tv,item.coursename)
                .setGone(R.id.work_mark, !item.isRead)
                .addOnClickListener(R.id.lookdetail)
                .addOnClickListener(R.id.layout_main)
                .addOnLongClickListener(R.id.layout_main)
                .addOnClickListener(R.id.user_icon);
        // The avatar URL is the head-query endpoint plus the sender's persionId, with the default
        // user icon on error.
        GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + item.persionId)
                .error(R.drawable.ico_user_default)
                .into(userIcon);

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
        WorkMsgItem item = mData.get(i);
        switch (view.getId()) {
            // Both detail targets mark the item read before navigating, so the unread mark clears
            // even if the class check then blocks navigation.
            case R.id.lookdetail:
            case R.id.layout_main:
                setMsgFlagRead(i);
                forwardIntent(i);
                break;
            case R.id.user_icon:
                // Only the person id is filled in; AddressBookUtil works from that to open the
                // sender's page.
                Contact personContact = new Contact();
                personContact.setPersonId(item.persionId);
                AddressBookUtil.gotoSpatial(mContext, personContact);
                break;
        }
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int i) {
        delDialog(i);
        // Returning true consumes the long press.
        return true;
    }

    private void delDialog(int pos) {
        // getItem returns null for an out-of-range position; in that case no dialog is shown.
        final WorkMsgItem item = getItem(pos);
        if (item == null)
            return;

        dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.msg_del_dialog_view, null);
        TextView del_tv = (TextView) view.findViewById(R.id.del_tv);
        del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first. Items without a message stay in the list, and the row
                // is removed only when the SDK's remove() returns true.
                dialogBuilder.dismiss();
                if(item.message == null)
                    return;
                TIMMessageExt msgExt = new TIMMessageExt(item.message);
                if(msgExt.remove()){
                    remove(pos);
                }
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null).withMessage(null)
                .withDividerColor(null).show();
    }

    private void forwardIntent(int i) {

        WorkMsgItem msgItem = getItem(i);
        // Users whose class list has no first class id get a toast and no navigation.
        if(!checkHasClass()){
            Toast.makeText(mContext,"您已退出班级，无法查看",Toast.LENGTH_SHORT).show();
            return;
        }
        int category = msgItem.category;

        // Category groups: work (1, 2, 3, 91, 94, 95) is dispatched further on subtype; guidance
        // (4, 5, 6, 92) opens guidance detail; check (7, 8, 9, 93) goes to the listener. Any other
        // category does nothing. The arrays hold Integer, so contains autoboxes category and
        // compares by equals.
        Integer [] categoryArray = {1,2,3,91,94,95};
        Integer [] guide = {4,5,6,92};
        Integer [] check = {7,8,9,93};
        if(Arrays.asList(categoryArray).contains(category)){
            String subType = msgItem.subtype;

            // Subtypes t to t3 open work detail, t4 opens notification detail and t6 opens spoken
            // homework. Any other subtype does nothing.
            String [] subTypes = {"t","t1","t2","t3"};
            if(Arrays.asList(subTypes).contains(subType)){
                WorkDetailActivity.launchFromMessage(mContext,msgItem.workid,msgItem.cid);
            }else if("t4".equals(subType)){//通知
                WorkNotificationDetailActivity.launchFromMessage(mContext,msgItem.workid,msgItem.cid);
            }else if("t6".equals(subType)){
                String usertype = jyUser.getUsertype();
                // Parents and students open spoken homework through the student entry, which needs
                // mContext cast to BaseActivity; other user types use the message entry.
                if(!TextUtils.isEmpty(usertype)&&(usertype.equals(UserType.PARENT.toString())||usertype.equals(UserType.STUDENT.toString()))){
                    SpokenHWDetailActivity.launchFromStudent((BaseActivity) mContext, jyUser, msgItem.workid, null);
                }else {
                    SpokenHWDetailActivity.launchFromMessage(mContext,msgItem.workid);
                }
            }

        }else if (Arrays.asList(guide).contains(category)){//指导

            WorkGuidanceDetailActivity.launchFromMessage(mContext,msgItem.workid);

        }else if(Arrays.asList(check).contains(category)){//检测
            // Without a listener set through setmListener, tapping a check-type message does
            // nothing.
            if(mListener != null)
                mListener.onExamClicked(msgItem.workid);
        }
    }

    private boolean checkHasClass() {
        // Only the first class entry is examined. A null or empty list leaves classId as "", so
        // the method returns false.
        String classId= "";
        List<ClassEntity> classEntities =
                ClassEntitysManager.paserClassEntities(jyUser.getClassEntitys());
        if (classEntities != null && !classEntities.isEmpty()) {
            classId = classEntities.get(0).getClassId();
        }
        return !TextUtils.isEmpty(classId);
    }

    /**
     * 设置已读
     * @param pos
     */
    private void setMsgFlagRead(int pos) {
        // Any JSON or SDK failure only prints a stack trace. Already-read items and items without
        // a message are skipped, so isRead stays false for the latter.
        try{
            WorkMsgItem item = getItem(pos);
            if (!item.isRead) {
                TIMMessage message = item.message;
                if(message != null) {
                    TIMMessageExt msgExt = new TIMMessageExt(message);
                    JSONObject obj = new JSONObject();
                    // The custom string is replaced outright with {"isRead":true}, and any earlier
                    // content is lost.
                    obj.put("isRead", true);
                    msgExt.setCustomStr(obj.toString());
                    item.isRead = true;
                    // Rebinding the row runs convert again, which hides work_mark now that isRead
                    // is true.
                    notifyItemChanged(pos);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Callback for check-category messages; receives the item's workid.
     */
    public interface MessageClickListener {
        void onExamClicked(String workerId);

    }
}
