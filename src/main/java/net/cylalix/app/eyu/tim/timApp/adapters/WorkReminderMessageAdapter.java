/*
 * Shows homework-reminder messages in a list and handles taps and long presses on them. convert
 * fills each row from the map that MsgListUtils.convert2Map builds from the message. It hides the
 * timestamp when getDiffer reports that a message came less than a minute after the row before it.
 * A tap builds a link from the message's appMessageUrl and the user's identifiers, opens it
 * through MainNewFragmentV7.ssoLoigin, and marks the message read. A long press opens a dialog
 * whose delete view removes the message through the shared DAO and then from the list.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.HTMLUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作业提醒适配器
 */
public class WorkReminderMessageAdapter extends BaseQuickAdapter<NewMessageListBean, BaseViewHolder> implements BaseQuickAdapter.OnItemChildLongClickListener, BaseQuickAdapter.OnItemChildClickListener{
    /**
     * The user is read from the application's stored objects once, when the adapter is created.
     * Its ids are appended to every link a tap opens.
     */
    private JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
    /**
     * DAO used by the long-press delete so that the message is removed from storage before its row
     * is removed.
     */
    NewMessageListBeanDao messageListBeanDao;

    public WorkReminderMessageAdapter(@LayoutRes int layoutResId, @Nullable List<NewMessageListBean> data) {
        super(layoutResId, data);
        messageListBeanDao = DbManager.getDaoSession(mContext).getNewMessageListBeanDao();
        // The adapter is its own listener for both child events, and convert registers layout_main
        // for each of them on every row.
        setOnItemChildLongClickListener(this);
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(final BaseViewHolder helper, NewMessageListBean item) {
        // Any exception thrown while binding is discarded, which leaves the row only partly
        // filled.
        try {
            final NewMessageListBean message = item;
            // The adapter position, which counts header rows, drives both the first-row check and
            // getDiffer.
            final int position = helper.getAdapterPosition();
            TextView notifyTitle = (TextView) helper.getView(R.id.notify_title);
            TextView tvNull = (TextView) helper.getView(R.id.null_text);
            TextView nullTime = (TextView) helper.getView(R.id.null_time);
            TextView notifyContent = (TextView) helper.getView(R.id.notify_content);
            TextView timeTv = (TextView) helper.getView(R.id.time);
            TextView teacherName = (TextView) helper.getView(R.id.teacher_name);
            helper.addOnClickListener(R.id.layout_main)
                    .addOnLongClickListener(R.id.layout_main);
            // Only the first row shows the null_time view.
            if (position == 0) {
                nullTime.setVisibility(View.VISIBLE);
            } else {
                nullTime.setVisibility(View.GONE);
            }
            //显示时间
            long createTimeLong = message.getCreateTime();
            String createTime = DateUtil.getDateStr(mContext,createTimeLong);//消息创建时间
            // The time label is hidden only when this message is less than 60000 ms newer than the
            // previous one. For example, a gap of 30000 ms hides it, while 90000 ms, zero or a
            // negative gap shows it. The first row gets 0, so it always shows its time.
            long differ = getDiffer(position);
            if (differ < 60 * 1000 && differ > 0) {
                timeTv.setVisibility(View.GONE);
            } else {
                timeTv.setVisibility(View.VISIBLE);
                timeTv.setText(createTime);
            }
            // If the map is null or empty, title, content and class name are not set, so a
            // recycled row keeps its earlier texts.
            Map<String,Object> map = MsgListUtils.convert2Map(message);
            if(map!=null&&map.size()>0){
                String msgTitle = (String) map.get("title");//消息标题
                String msgContent = (String) map.get("content");//消息内容
                String contentClassname = (String) map.get("classname");
                notifyTitle.setText(msgTitle);
                // Empty content hides the content view; other content is passed through
                // HTMLUtil.filterContent before it is shown.
                if(TextUtils.isEmpty(msgContent)){
                    notifyContent.setVisibility(View.GONE);
                }else{
                    notifyContent.setVisibility(View.VISIBLE);
                    notifyContent.setText(HTMLUtil.filterContent(msgContent));
                }
                // The classname entry of the map is shown in the teacher_name view.
                teacherName.setText(contentClassname);
            }
        }catch (Exception e){
        }
    }

    /**
     * Content counts as HTML only when it contains both '<' and '</'. For example, "a<b" gives
     * false and "<p>x</p>" gives true; null or empty content gives false.
     */
    public static boolean contentIsHtml(String content) {
        if(!TextUtils.isEmpty(content)){
            if (content.contains("<") && content.contains("</")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the gap in creation time, in ms, between the item at position and the item before it
     * in mData, or 0 when position is 0 or less. For example, creation times 1000 and 61000 give
     * 60000.
     */
    public long getDiffer(int position) {
        long differ = 0;
        if (position > 0) {

            NewMessageListBean msg = mData.get(position);
            NewMessageListBean preMsg = mData.get(position - 1);

            //计算消息创建时间差
            long msgCreateTime = msg.getCreateTime();
            long preMsgCreateTime = preMsg.getCreateTime();
            differ = msgCreateTime - preMsgCreateTime;
        }
        return differ;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
       try {
            // Every failure in this handler, including a missing appMessageUrl entry, is dropped
            // without opening anything.
            NewMessageListBean message  = getItem(position);
            Map<String,Object> map = MsgListUtils.convert2Map(message);
            String url = map.get("appMessageUrl").toString();//消息链接
            if(!EmptyUtils.isEmpty(url)){
                StringBuffer stringBuffer = new StringBuffer(url);
                // The separator depends on whether the URL already has a query. For example, "a/b"
                // gets "?personId=..." and "a/b?x=1" gets "&personId=...".
                if(url.contains("?")){
                    stringBuffer.append("&");
                }else {
                    stringBuffer.append("?");
                }
                stringBuffer.append("personId")
                        .append("=")
                        .append(user.getPersonid())
                        .append("&")
                        .append("loginPlatformCode")
                        .append("=")
                        .append(user.getLoginPlatformCode())
                        .append("&")
                        .append("platformCode")
                        .append("=")
                        .append(user.getPlatformCode());
                //如果是家长，需要拼接孩子id,用英文逗号分隔
                if(("studentwork").equals(message.businessType) && UserType.PARENT.toString().equals(user.getUsertype())){
                    // Runs only for studentwork messages viewed by a parent, when the message has
                    // a classId and the user's childs value is not empty. It collects the personid
                    // of each child whose classEntitys list contains that classId.
                    if(!EmptyUtils.isEmpty(message.classId) && !EmptyUtils.isEmpty(user.getChilds())){
                        List<String> listObject = new ArrayList<>();
                        JSONArray jsonArray;
                        try {
                            // childs is parsed as a JSON array of children. A parse error is only
                            // logged, and any ids gathered before it are still appended.
                            jsonArray = new JSONArray(user.getChilds());
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                String personid = object.optString("personid");
                                JSONArray classEntitys = object.optJSONArray("classEntitys");
                                // A child without classEntitys is skipped.
                                for(int j=0;classEntitys != null && j<classEntitys.length();j++){
                                    JSONObject classEntity = classEntitys.getJSONObject(j);
                                    String classid = classEntity.optString("classId");
                                    // A child listed under several matching class entries is added
                                    // once per match, so its id can appear more than once.
                                    if(classid.equals(message.classId)){
                                        listObject.add(personid);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Ids are joined with commas and the trailing comma is then deleted. For
                        // example, ids c1 and c2 give "&childsid=c1,c2".
                        if(!EmptyUtils.isEmpty(listObject)){
                            stringBuffer.append("&")
                                    .append("childsid")
                                    .append("=");
                            for(String childid : listObject){
                                stringBuffer.append(childid)
                                        .append(",");
                            }
                            stringBuffer.deleteCharAt(stringBuffer.length()-1);
                        }
                    }
                }

                // The link is opened and the message marked read only when appMessageUrl was
                // non-empty. The read callback does nothing with its result.
                MainNewFragmentV7.ssoLoigin(stringBuffer.toString(), mContext);

                NewMessageListBean.setMessageRead(message, null, new ChatUtils.CallBack<Boolean>() {
                    @Override
                    public void doNext(Boolean result) {

                    }
                });
            }
        }catch (Exception e){
        }
    }

    @Override
    public boolean onItemChildLongClick(final BaseQuickAdapter adapter, View view, final int position) {
        final NewMessageListBean messageListBean = getItem(position);
        // The dialog's only custom action is the delete view. Returning true consumes the long
        // press, so no click follows it.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.msg_del_dialog_view,null);
        TextView del_tv = (TextView) dialogView.findViewById(R.id.del_tv);
        del_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The message is deleted from storage first, and the row leaves the list only when
                // the callback reports success.
                NewMessageListBean.deleteMessage(messageListBean, messageListBeanDao, new ChatUtils.CallBack<Boolean>() {
                    @Override
                    public void doNext(Boolean result) {
                        if(result){
                            //如果删除的是最后一条
                            if(position - adapter.getHeaderLayoutCount() == adapter.getData().size()-1){
                                //更新未读消息个数
                                EventBus.getDefault().post(new EventMsg(1, "refresh_unread_count"));
                            }
                            adapter.remove(position);
                        }
                    }
                });
                // The dialog closes as soon as the delete has been started, whatever its result.
                dialogBuilder.dismiss();
                // Reports the click to the analytics helper after the handler's own work.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialogBuilder.setCustomView(dialogView);

        dialogBuilder
                .withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
        return true;
    }

    class ViewHolder {
        public  LinearLayout layoutMain;
        public  TextView appName;
        public  TextView notifyTitle;
        public  TextView notifyContent;
        public  TextView time;
        public  TextView null_time;
        public  TextView null_text;
        public  TextView name;
    }
}
