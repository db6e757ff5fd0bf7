/*
 * Builds the list of quick actions for a "more" popup and sends a tap on one to the matching
 * screen. initOperateItems picks which action labels appear from the current user's type. The
 * adapter binds each label to an icon, and it registers itself as its own item click listener, so
 * onItemClick compares the tapped label with the same constants and starts an activity, opens an
 * H5 page or calls back to the host. Items are matched only by their label text, so a label must
 * equal one of the constants exactly to get an icon or an action.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.ui.work.WorkArrangeActivity;
import net.cylalix.app.eyu.ui.work.WorkListStudentActivity;
import net.cylalix.app.eyu.util.ContactUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;

public class MoreOperateAdapter extends BaseQuickAdapter<String,BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    public static final String START_CHAT="发起聊天";//发起聊天
    public static final String SEND_GROUP="发起群聊";//发起群聊
    public static final String SEND_HOMEWORK="布置练习";//布置练习
    public static final String HOMEWORK="练习";//练习
    /**
     * Not final and built at class load from a string resource, so it is not a compile-time
     * constant and cannot be a switch case label; convert and onItemClick match it with equals in
     * their default branches.
     */
    public static String WRITE_ARTICLE="发"+EyuApplication.I.getString(R.string.user_harvest);//发表文章
    public static final String SEND_NOTIFY="发通知";//发通知
    public static final String SEND_DISSCUSS="班级讨论";//班级讨论
    public static final String ADD_FRIEND="添加好友";//添加好友
    public static final String SCAN_QRCODE="扫一扫";//扫一扫QRCode
    /**
     * Host callbacks of the nested interface, not the base adapter's listener; may stay null, and
     * every use checks for that.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Host-side hooks: dismiss is called before every tapped action, checkPermission only for the
     * scan item, and the host decides what follows.
     */
    public interface OnItemClickListener{
        void checkPermission();
        void dismiss();
    }

    /**
     * Overload taking the nested interface; the constructor's setOnItemClickListener(this)
     * resolves to the base adapter's method instead, because this adapter implements only
     * BaseQuickAdapter.OnItemClickListener.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MoreOperateAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        // Without this registration taps would never reach onItemClick below.
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Stays 0 for START_CHAT and any unknown label, so such rows get no icon resource.
        int iconRes=0;
        String vlaueArticle=WRITE_ARTICLE;
        switch (item){
            case SEND_GROUP:
                iconRes=R.mipmap.icon_group_chat;
                break;
            case SEND_NOTIFY:
                iconRes=R.mipmap.pop_send_notify;
                break;
            case SEND_DISSCUSS:
                iconRes=R.mipmap.class_discussion;
                break;
            case SEND_HOMEWORK:
            case HOMEWORK:
                iconRes=R.mipmap.pop_send_homework;
                break;
            case ADD_FRIEND:
                iconRes=R.mipmap.pop_addfriends;
                break;
            case SCAN_QRCODE:
                iconRes=R.mipmap.pop_qrcode;
                break;
            default:
                // WRITE_ARTICLE is checked here because it cannot be a case label.
                if (vlaueArticle.equals(item)){
                    iconRes=R.mipmap.pop_write_article;
                }
                break;
        }
        helper.setText(R.id.text,item).setImageResource(R.id.image,iconRes);
        // Only the row at adapter position 0 passes false for the divider line; every other row
        // passes true.
        if (helper.getAdapterPosition()==0){
            helper.setGone(R.id.line,false);
        }else {
            helper.setGone(R.id.line,true);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The popup is closed first, before any screen is opened or permission is asked.
        if (onItemClickListener!=null){
            onItemClickListener.dismiss();
        }
        JyUser jyuser = EyuApplication.I.getJyUser();
        String value=getItem(position);
        switch (value){
            case SEND_NOTIFY:   //发通知
                // Picks the older native notice screen or, for the V2 messaging mode, an H5
                // notification page built from the user's H5 base URL with type 4.
                if (!JyUser.isMessageV2()){
                    Intent noticeIntent=new Intent(mContext, ClassNotifyCreateActivity.class);
                    mContext.startActivity(noticeIntent);
                }else {
                    MainNewFragmentV7.enterX5BrowserActivity(mContext,ClassDetailActivity.buildUrl(jyuser.getH5AppUrl()+HttpActions.H5_NOTIFICATION,jyuser,null,4),true);
                }
                UmengEvent.addClassEvent(mContext,"action_class_send_notice");
                break;
            case SEND_DISSCUSS:  //发讨论
                ClassCreateOftenGroupActivity.enterIn(mContext,jyuser.getOrgid(),ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE,jyuser.getOrganame(),null,0);
                break;
            case START_CHAT:   //发起聊天
                // Resets the shared contact selection so the picker opens with nothing already
                // chosen.
                SelectManager.clear();
                Intent fksIntent;
                // User types "0" and "2" get ContactActivity; all others get AddressBookActivity,
                // both in editType 1.
                if (jyuser.getUsertype().equals("0")||jyuser.getUsertype().equals("2")) {
                    fksIntent = new Intent( mContext,ContactActivity.class);
                } else {
                    fksIntent = new Intent( mContext,AddressBookActivity.class);
                }
                fksIntent.putExtra("editType", 1);
                mContext.startActivity(fksIntent);
                BaseActivity.addAction("ME-JXB006");
                break;
            case ADD_FRIEND:   //添加好友
                Intent addFriend=new Intent(mContext, AddContactActivity.class);
                mContext.startActivity(addFriend);
                break;
            case SEND_GROUP:      //发起群聊
                // Group creation needs a BaseActivity context for the permission check; with any
                // other context the tap does nothing beyond the dismiss.
                if (mContext instanceof BaseActivity) {
                    GroupUtils.checkCreateGroupAuth((BaseActivity) mContext, mContext, value1 -> {
                        V6SelectContactActivity.enterIn(mContext,1,value1);
                    });
                }
                break;
            case SEND_HOMEWORK:   //布置练习
                BaseActivity.addAction("DISCOVER-JXB002-1");
                HashMap<String,String> params = new HashMap<String,String>();
                params.put("type", "work_teacher_publish_home");
                UmengEvent.addEvent(mContext, "action_job", params);
                Intent fbIntent = new Intent(mContext, WorkArrangeActivity.class);
                mContext.startActivity(fbIntent);
                break;
            case HOMEWORK:  //交作业
                Intent workStudentIntent = new Intent(mContext, WorkListStudentActivity.class);
                mContext.startActivity(workStudentIntent);
                break;
            case SCAN_QRCODE:  //扫一扫
                // Scanning itself is left to the host, which gets only this permission request.
                if (onItemClickListener!=null){
                    onItemClickListener.checkPermission();
                }
                break;
            default:
                if (WRITE_ARTICLE.equals(value)){
                    Intent writeArticle = new Intent(mContext,ImagesSelectorActivity.class);
                    mContext.startActivity(writeArticle);
                }
                break;
        }

    }

    /**
     * List order is display order. The retail check comes before any user-type check, so a retail
     * student gets only ADD_FRIEND and SCAN_QRCODE. Every branch ends with SCAN_QRCODE, and
     * START_CHAT and SEND_HOMEWORK are never added here although onItemClick handles them.
     */
    public static List<String> initOperateItems(){
        JyUser mJyUser=EyuApplication.I.getJyUser();
        List<String> operateItems=new ArrayList<>();
        if (mJyUser.isRetailUser()) {
            operateItems.add(ADD_FRIEND);
            operateItems.add(SCAN_QRCODE);
        } else if (UserType.PARENT.toString().equals(mJyUser.getUsertype())) {
            operateItems.add(SCAN_QRCODE); //添加扫一扫
        } else if (UserType.STUDENT.toString().equals(mJyUser.getUsertype())) {
            operateItems.add(WRITE_ARTICLE); //写文章
            operateItems.add(HOMEWORK);  //添加作业
            operateItems.add(SCAN_QRCODE); //添加扫一扫

        } else if(ContactUtils.isDeptRool(mJyUser)){
            operateItems.add(SEND_GROUP);  //发起群聊
            operateItems.add(WRITE_ARTICLE); //写文章
            operateItems.add(SEND_NOTIFY); //发通知
            operateItems.add(SCAN_QRCODE); //添加扫一扫
        }else {
            operateItems.add(SEND_GROUP);  //发起群聊
            operateItems.add(SEND_DISSCUSS); //讨论
            operateItems.add(WRITE_ARTICLE); //写文章
            operateItems.add(SEND_NOTIFY); //发通知
            operateItems.add(SCAN_QRCODE); //添加扫一扫
        }
        return operateItems;
    }

}
