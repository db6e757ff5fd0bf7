/*
 * Renders approval reminder messages in a list. Each row shows an optional date label, a status
 * text and icon chosen from the message's applyStatus, and the message title, all read from the
 * map that MsgListUtils.convert2Map builds from the bean. A tap on a row's detail area opens the
 * message's appMessageUrl through single sign-on, with the current user's identifiers appended,
 * and then marks the message read. A long press opens a delete dialog that removes the message
 * through the greenDAO DAO and, on success, drops the row from the adapter. The logged-in user and
 * the DAO are field values that every row handler shares.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class AppRovalReminderMessageAdapter extends BaseQuickAdapter<NewMessageListBean, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener {
    /**
     * Logged-in user read from application storage under "eyu.user"; its person id, platform
     * codes, user type and children JSON are used to build the URL opened on click.
     */
    private JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
    /**
     * DAO passed to NewMessageListBean.deleteMessage when a row is deleted from the long-press
     * dialog.
     */
    NewMessageListBeanDao messageListBeanDao = DbManager.getDaoSession(mContext).getNewMessageListBeanDao();

    /**
     * Registers this adapter as its own child click and child long-click listener, so taps on the
     * views that convert registers reach onItemChildClick and onItemChildLongClick.
     */
    public AppRovalReminderMessageAdapter(@LayoutRes int layoutResId, @Nullable List<NewMessageListBean> data) {
        super(layoutResId, data);
        setOnItemChildLongClickListener(this);
        setOnItemChildClickListener(this);
    }

    class ViewHolder {


        public TextView title;
        public TextView time;
        public RelativeLayout detail_layout;
        public ImageView markPic;
        public LinearLayout layoutMain;
        public TextView null_text;
        public TextView null_time;
        public TextView status;

    }

    @Override
    protected void convert(BaseViewHolder helper, NewMessageListBean item) {
        try {
            NewMessageListBean message = item;
            int position = helper.getAdapterPosition();
            // The previous item, or null for the first row, goes to setHasTime; the hasTime flag
            // checked below then decides whether this row shows its date label.
            message.setHasTime(position == 0 ? null : getItem(position - 1));

            // Only detail_layout is registered for click and long click, so taps elsewhere in the
            // row do not reach this adapter's handlers.
            helper.addOnClickListener(R.id.detail_layout)
                    .addOnLongClickListener(R.id.detail_layout);
            TextView time = helper.getView(R.id.text_time);
            TextView title = helper.getView(R.id.title);
            TextView status = helper.getView(R.id.status);
            RoundedImageView markPic = helper.getView(R.id.icon);

            TextView view = helper.getView(R.id.null_text);
            TextView null_time = helper.getView(R.id.null_time);
            // null_time is visible only on the row at adapter position 0 and hidden on every other
            // row.
            if (position == 0) {
                null_time.setVisibility(View.VISIBLE);
            } else {
                null_time.setVisibility(View.GONE);
            }

            long createTime = message.getCreateTime();

            String currentDate = DateUtil.getDateStr(mContext, createTime);

            // The date text is set only when the bean reports hasTime; otherwise the label is
            // hidden and keeps whatever text it had.
            if (!message.hasTime) {
                time.setVisibility(View.GONE);
            } else {
                time.setVisibility(View.VISIBLE);
                time.setText(currentDate);
            }

            // Stays 0 when applyStatus is not one of "1" to "4"; in that case the status text is
            // also left untouched.
            int defaultIcon = 0;
            // Of the map's fields, only title and applyStatus affect what the row displays.
            Map<String, Object> objectMap = MsgListUtils.convert2Map(message);
            if (objectMap != null && objectMap.size() > 0) {
                String notifyTitle = (String) objectMap.get("title");
                String content = (String) objectMap.get("content");
                String messageUrl = (String) objectMap.get("appMessageUrl");

                String applyStatus = (String) objectMap.get("applyStatus");
                String isApply = (String) objectMap.get("isApply");
                // Status codes map to labels and icons: "1" approval request, "2" approved, "3"
                // rejected, "4" copied to the user. Code "4" reuses the request icon.
                if (applyStatus.equals("1")) {
                    status.setText("审批申请");
                    defaultIcon = R.drawable.shenpi_shenqing;
                } else if (applyStatus.equals("2")) {
                    status.setText("审批通过");
                    defaultIcon = R.drawable.shenpi_tongguo;
                } else if (applyStatus.equals("3")) {
                    status.setText("审批拒绝");
                    defaultIcon = R.drawable.shenpi_jujue;
                } else if (applyStatus.equals("4")) {
                    status.setText("审批抄送");
                    defaultIcon = R.drawable.shenpi_shenqing;
                }

                // Loads the chosen drawable resource into the row icon through GlideLoader, with
                // the RESOURCE disk cache strategy.
                GlideLoader.with(mContext).load(defaultIcon).diskCacheStrategy(CacheStrategy.RESOURCE).into(markPic);
                title.setText(notifyTitle);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the string stored under key when params parses as a JSON object, or an empty string
     * if that value is missing or empty. If params is empty or is not valid JSON, params comes
     * back unchanged. For example, {"a":"x"} gives "x" for key "a" and "" for key "b", and plain
     * text "abc" gives "abc".
     */
    private String getKeyValue(String params, String key) {
        String title = params;

        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject != null) {
                    String tempTitle = jsonObject.optString(key);
                    if (!TextUtils.isEmpty(tempTitle)) {
                        title = tempTitle;
                    } else {
                        title = "";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return title;
    }

    /**
     * Returns the first element of the JSON array stored under key. It returns a single space when
     * params is empty or invalid JSON, or when the array is absent or empty. For example,
     * {"s":["math","art"]} with key "s" gives "math".
     */
    private String getSubject(String params, String key) {
        String title = " ";

        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject != null) {
                    JSONArray subjects = jsonObject.optJSONArray(key);

                    if (subjects != null && subjects.length() != 0) {

                        title = subjects.optString(0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return title;
    }

    /**
     * Follows the same rules as getKeyValue: the value under key, an empty string if that value is
     * missing, or params itself when params is empty or cannot be parsed.
     */
    private String getSenderName(String params, String key) {
        String senderName = params;

        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject != null) {
                    String sender = jsonObject.optString(key);
                    if (!TextUtils.isEmpty(sender)) {
                        senderName = sender;
                    } else {
                        senderName = "";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return senderName;
    }

    /**
     * Treats text as HTML only if it contains both "<" and "</". For example, "<b>x</b>" is true,
     * while "a<b" and an empty string are false.
     */
    public static boolean contentIsHtml(String string) {
        return (!TextUtils.isEmpty(string)) && string.contains("<") && string.contains("</");
    }

    /**
     * Creation-time gap between the item at position and the item before it, read straight from
     * mData indices with no header offset. Positions 0 or below give 0. Times 1000 and 4000 at
     * positions 0 and 1 give 3000; the result is negative if the list is out of time order.
     */
    public long getDiffer(int position) {
        long differ = 0;
        if (position > 0) {
            NewMessageListBean curMessage = mData.get(position);
            NewMessageListBean preMessage = mData.get(position - 1);
            long curTime = curMessage.getCreateTime();
            long preTime = preMessage.getCreateTime();
            differ = curTime - preTime;

        }

        return differ;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            NewMessageListBean message = getItem(position);
            Map<String, Object> map = MsgListUtils.convert2Map(message);
            String appMessageUrl = map.get("appMessageUrl").toString();
            if (!EmptyUtils.isEmpty(appMessageUrl)) {
                StringBuffer buffer = new StringBuffer(appMessageUrl);
                // Chooses the separator for the first appended parameter: "&" if the URL already
                // has a query, "?" otherwise. For example, "a/b" becomes
                // "a/b?personId=…&loginPlatformCode=…&platformCode=…".
                if (appMessageUrl.contains("?")) {
                    buffer.append("&");
                } else {
                    buffer.append("?");
                }
                buffer.append("personId").append("=").append(user.getPersonid());
                buffer.append("&").append("loginPlatformCode").append("=").append(user.getLoginPlatformCode());
                buffer.append("&").append("platformCode").append("=").append(user.getPlatformCode());
                // Child ids are added only for studentwork messages opened by a parent, and only
                // when both the message's classId and the user's childs JSON are non-empty.
                if("studentwork".equals(message.businessType) && UserType.PARENT.toString().equals(user.getUsertype()) && !EmptyUtils.isEmpty(message.classId) && !EmptyUtils.isEmpty(user.getChilds())) {
                    List<String> list = new ArrayList<>();
                    try {
                        // childs is a JSON array of child objects, each with a personid and a
                        // classEntitys array of objects with classId. A child's personid is
                        // collected once for every class entry that matches the message's classId.
                        JSONArray childs = new JSONArray(user.getChilds());
                        for(int i = 0; i < childs.length(); i++) {
                            JSONObject child = childs.getJSONObject(i);
                            String personid = child.optString("personid");
                            JSONArray classEntitys = child.optJSONArray("classEntitys");
                            // A child without classEntitys is skipped.
                            for(int j = 0; classEntitys != null && j < classEntitys.length(); j++) {
                                JSONObject classEntity = classEntitys.getJSONObject(j);
                                String classid = classEntity.optString("classId");
                                if(classid.equals(message.classId)) {
                                    list.add(personid);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Ids are joined with commas, and deleteCharAt removes the trailing one. For
                    // example, ids 11 and 12 give "&childsid=11,12".
                    if(!EmptyUtils.isEmpty(list)) {
                        buffer.append("&").append("childsid").append("=");
                        for(String id : list) {
                            buffer.append(id).append(",");
                        }
                        buffer.deleteCharAt(buffer.length() - 1);
                    }
                }
                // The URL is opened and the message is marked read only when appMessageUrl is
                // non-empty; the read callback's result is ignored.
                MainNewFragmentV7.ssoLoigin(buffer.toString(), mContext);
                NewMessageListBean.setMessageRead(message, null, new ChatUtils.CallBack<Boolean>() {
                    @Override
                    public void doNext(Boolean aBoolean) {

                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true so the long press is consumed. The delete view inside the dialog triggers
     * removal of the item at the pressed position.
     */
    @Override
    public boolean onItemChildLongClick(final BaseQuickAdapter adapter, final View view, final int position) {

        final NewMessageListBean messageListBean = getItem(position);

        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        View delView = LayoutInflater.from(mContext).inflate(R.layout.msg_del_dialog_view, null);
        TextView del_tv = (TextView) delView.findViewById(R.id.del_tv);
        del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NewMessageListBean.deleteMessage(messageListBean, messageListBeanDao, new ChatUtils.CallBack<Boolean>() {
                    @Override
                    public void doNext(Boolean aBoolean) {
                        if(aBoolean) {
                            // If the deleted row is the last data item (position minus header
                            // count equals the last index), a refresh_unread_count event is posted
                            // before removal. With one header and five items, position 5 gives 5 −
                            // 1 = 4, which matches the last index 4.
                            if(position - adapter.getHeaderLayoutCount() == adapter.getData().size() - 1) EventBus.getDefault().post(new EventMsg(1, "refresh_unread_count"));
                            adapter.remove(position);
                        }
                    }
                });
                // The dialog is dismissed as soon as deleteMessage is called, not from its
                // callback.
                dialogBuilder.dismiss();
                // Reports the click to the Sensors analytics SDK.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialogBuilder.setCustomView(delView);
        dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
        return true;
    }


}
