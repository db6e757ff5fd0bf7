/*
 * Shows stored notification messages as list rows and routes taps to detail screens. getView fills
 * a recycled row from each Message, taking its title and body out of the JSON content either with
 * getKeyValue or by parsing into Zhxy for type 84; the switch on the message type picks the
 * method. A tap opens the screen chosen by type. For type 84 it first marks the message read in
 * the greenDAO store through updateMsgReadStatus. A long press offers deletion: DeleteTask removes
 * the row from the database and calls MessageBoxManager, then drops the item from the shared
 * messages list and posts the same EventBus Bundle that updateMsgReadStatus posts.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.AppResultScore;
import net.cylalix.app.eyu.entity.AppResultSubjectList;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Zhxy;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.AppClassDetailActivity;
import net.cylalix.app.eyu.ui.app.ClassNotifyDetailActivity;
import net.cylalix.app.eyu.ui.app.ResultDetailActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.ClassNotifyBoxDetailActivity;
import net.cylalix.app.eyu.ui.message.SchoolNofityActivity;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HTMLUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyCenterAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, so getCount, getItem and DeleteTask's removal all
     * act on the caller's own list.
     */
    private List<Message> messages;

    /**
     * Read once, when the adapter is built, from the application object store under "eyu.user";
     * DeleteTask reads its personid and platform code, so it must be non-null by the time a
     * deletion runs.
     */
    private JyUser user;
    /**
     * Starts as false by Java default, and type 9 rows respond to a tap only while it is true.
     */
    private boolean isScoreClick;
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义sty le的正则表达式
    private static final String REGEX_HTML = "<[^>]+>"; // 定义HTML标签的正则表达式
    /**
     * The first alternative, \s*, already covers tab, CR and LF, so in delHTMLTag this pattern
     * removes every whitespace run, including spaces between words.
     */
    private static final String REGEX_SPACE = "\\s*|	|\r|\n";// 定义空格回车换行符

    public NotifyCenterAdapter(Context context, List<Message> msges) {
        this.context = context;
        messages = msges;
        // The cast assumes the stored object is a JyUser; any other stored type throws
        // ClassCastException here.
        user = (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the message key, so the ids of all later rows shift down
        // by one after a deletion.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Message message = (Message) getItem(position);

        ViewHolder holder;
        // Rows are recycled, so every view below has to be set explicitly on each call, or it
        // keeps the state of an earlier message.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_notify_center, null);
            holder = new ViewHolder();
            holder.notifyTitle = (TextView) convertView.findViewById(R.id.notify_title);
            holder.null_text = (TextView) convertView.findViewById(R.id.null_text);
            holder.notifyContent = (TextView) convertView.findViewById(R.id.notify_content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.send_time=(TextView)convertView.findViewById(R.id.send_time);
            holder.name=(TextView)convertView.findViewById(R.id.teacher_name);
            holder.layoutMain = (LinearLayout) convertView.findViewById(R.id.layout_main);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final int type = message.getType();
        long createTime = message.getCreateTime();
        int state = message.getState();

        long differ = message.getDifferTime();
        // The time label is hidden only when the difference is strictly between 0 and 60000 ms;
        // for example, 30000 hides it, while 0, 60000 or a negative value shows it.
        if (differ < 60 * 1000 && differ > 0) {
            holder.time.setVisibility(View.GONE);
        } else {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(DateUtil.getDateStr(context, createTime));
        }


        final String content = message.getContent();

        // Any type other than the listed ones keeps both strings empty, so the row gets a blank
        // title and its content view is hidden.
        String title = "", des = "";
        switch (type) {
            case 8:
            case 28:
                // getKeyValue returns "" for a missing key but returns the whole raw content when
                // the content is not valid JSON.
                title = getKeyValue(content, "title");
                des = getKeyValue(content, "content");
                break;
            case 9:// 成绩
                title = getKeyValue(content, "title");
                // For type 9 the entire raw content string becomes the description; it is then
                // passed through HTMLUtil.filterContent below.
                des = content;
                break;
            case 19:
                title = getKeyValue(content, "title");
                des = getKeyValue(content, "content");
                break;
            case 84:
                // getNotice() is dereferenced directly, so type 84 content must contain a notice
                // object or a NullPointerException is thrown.
                Zhxy zhxy = new Gson().fromJson(content, Zhxy.class);
                title = zhxy.getNotice().getTitle();
                des = zhxy.getNotice().getContent();
                break;
        }

        String strnotifyTitle=HTMLUtil.rollbackReplaceTag(title);
        holder.notifyTitle.setText(strnotifyTitle);

        //设置消息内容
        if (TextUtils.isEmpty(des)) {
            holder.notifyContent.setVisibility(View.GONE);
        } else {
            holder.notifyContent.setVisibility(View.VISIBLE);
            holder.notifyContent.setText(HTMLUtil.filterContent(des));
        }


        holder.send_time.setText(WorkUtil.formatDate(message.getCreateTime(),WorkUtil.format3));
        holder.name.setText(message.getFromName());

        // The extra text shows only on the final row; the else branch resets recycled rows that
        // were last used at the end.
        if (position==(messages.size()-1)){
            holder.null_text.setVisibility(View.VISIBLE);
        }else {
            holder.null_text.setVisibility(View.GONE);
        }

        // Read for every row, but only the type 28 and type 8 branches pass it on, as the "id"
        // extra.
        final String notifyType = getKeyValue(content,"classnotificationid");
        holder.layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In this order: the in-memory message is marked read so the row shows it, the
                // stored copy is updated, the tapped position is saved under "notify_index", and
                // then the detail screen opens.
                if(type == 84){
                    message.setReadTime(System.currentTimeMillis());
                    message.setState(1);
                    updateMsgReadStatus(message);
                     EyuPreference.I().putInt("notify_index",position);
                    Zhxy zhxy = new Gson().fromJson(content, Zhxy.class);
                    String msgId = zhxy.getNotice().getNoticeMsgId();
                    Log.d("T9"," msgId = "+ msgId);
                    // A non-empty msgId opens the class-notice box screen, and an empty one opens
                    // the in-app browser on the notice's app message URL.
                    if(!TextUtils.isEmpty(msgId)){
                        boolean self = false;
                        String self_sender = message.getSubTypeName();
                        Log.d("T9"," self = "+ message.getSubTypeName());
                        // The sender counts as self only when subTypeName is exactly "self"; null
                        // or any other value leaves it false.
                        if(!TextUtils.isEmpty(self_sender)&& self_sender.equals("self")){
                            self = true;
                        }
                        Intent intent = new Intent( context, ClassNotifyBoxDetailActivity.class );
                        // Integer.valueOf throws NumberFormatException when msgId is not a decimal
                        // integer, for example "12a".
                        intent.putExtra( "id", Integer.valueOf( msgId) );
                        intent.putExtra( "self_sender",self);
                        intent.putExtra("from_into",2);
                        context.startActivity( intent );
                        notifyStatistics("action_notice_new_class");
                    }else {
                        Intent intent = new Intent(context, X5BrowserActivity.class);
                        intent.putExtra("title", "详情");
                        intent.putExtra("isExciting", false);
                        intent.putExtra("url", zhxy.getNotice().getAppMessageUrl());
                        context.startActivity(intent);
                        notifyStatistics( "action_notice_detail");
                    }

                }else if (type == 19) {
                    Intent intent = new Intent(context, SchoolNofityActivity.class);
                    intent.putExtra("message", message);
                    context.startActivity(intent);
                    notifyStatistics("action_notice_school");
                } else if (type == 28) {
                    Intent intent = new Intent(context, ClassNotifyDetailActivity.class);
                    intent.putExtra("from_type", 0);
                    intent.putExtra("id", notifyType);
                    intent.putExtra("message", message);
                    context.startActivity(intent);
                    notifyStatistics( "action_notice_class");
                } else if (type == 8) {
                    Intent intent = new Intent(context, AppClassDetailActivity.class);
                    intent.putExtra("id", notifyType);
                    intent.putExtra("content", content);
                    context.startActivity(intent);
                    notifyStatistics( "action_notice_class");
                } else if (type == 9 && isScoreClick) {//成绩
                    AppResultScore item = new AppResultScore();
                    Intent intent = new Intent(context, ResultDetailActivity.class);
                    item.setScoreviewid(getKeyValue(content, "scoreid"));
                    item.setTitle(getKeyValue(content, "title"));
                    intent.putExtra("appResultScore", item);
                    context.startActivity(intent);
                    notifyStatistics("action_notice_score");
                }
                // Runs after every branch, including taps that open nothing.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.layoutMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                delHistoryDialog(message);
                // Returning true consumes the long press, so the click listener above does not
                // also fire for the same gesture.
                return true;
            }
        });
        return convertView;
    }




    /**
     * Looks up the type 84 row with the same msgId whose state is 0 or null and stores it as read.
     * If no such row exists, as with one already read, nothing is written, but the refresh Bundle
     * is still posted.
     */
    public void updateMsgReadStatus(Message item) {

        DaoSession daoSession = EyuApplication.I.getDaoSession();
        MessageDao dao = daoSession.getMessageDao();
        QueryBuilder<Message> queryBuilder = dao.queryBuilder();
        queryBuilder.where(MessageDao.Properties.Type.eq(84), MessageDao.Properties.MsgId.eq(item.getMsgId()));
        // This adds a second condition joined by AND, so the query is: type is 84 and msgId
        // matches and (state is 0 or state is null).
        queryBuilder.where(queryBuilder.or(MessageDao.Properties.State.eq(0), MessageDao.Properties.State.isNull()));
        // greenDAO's unique() returns null when nothing matches and throws when more than one row
        // matches.
        Message message = queryBuilder.unique();
        if (message != null) {
            message.setReadTime(System.currentTimeMillis());
            message.setState(1);
            dao.updateInTx(message);
            notifyDataSetChanged();
        }
        // Any EventBus subscriber taking a Bundle receives this and can use the broadcast, operate
        // and table keys to decide what to reload.
        Bundle b = new Bundle();
        b.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush"); //广播类型
        b.putString("operate", "update");
        b.putString("table", "history");
        EventBus.getDefault().post(b); // 更新界面

    }


    /**
     * Sends one "action_notice" event whose "type" attribute names the screen that was opened, for
     * example "action_notice_school".
     */
    private void notifyStatistics( String type) {
        HashMap<String, String> event = new HashMap<String, String>();
        event.put("type",type);
        UmengEvent.addEvent(context, "action_notice",event);
    }


    /**
     * Replaces root's children with one row per subject, each with a 10dp margin on the left,
     * right and bottom. root must be non-null whenever scoreList has items, because addView is
     * called on it without a check.
     */
    private void createScoreLayout(List<AppResultSubjectList> scoreList, LinearLayout root) {
        int dip = (int) DisplayUtil.dip2px(context, 10);
        LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        childLp.leftMargin = dip;
        childLp.bottomMargin = dip;
        childLp.rightMargin = dip;
        if (root != null && root.getChildCount() > 0) {
            root.removeAllViews();
        }
        AppResultSubjectList resultSubjec;
        View scoreResultItem;
        for (int i = 0; i < scoreList.size(); i++) {
            resultSubjec = scoreList.get(i);
            scoreResultItem = createSingeScoreView(resultSubjec);
            root.addView(scoreResultItem, childLp);
        }
    }

    /**
     * Inflates one subject/score row and colours the score with a fully opaque ARGB value.
     */
    private View createSingeScoreView(AppResultSubjectList resultSubjec) {
        View scoreResultItem = LayoutInflater.from(context).inflate(R.layout.notify_socre_result_item, null);
        TextView subjectView = (TextView) scoreResultItem.findViewById(R.id.subject_title);
        TextView scoreView = (TextView) scoreResultItem.findViewById(R.id.subject_score);
        subjectView.setText(resultSubjec.getName());
        scoreView.setText(resultSubjec.getScore());
        scoreView.setTextColor(0xfffd9c9f);
        return scoreResultItem;
    }

    /**
     * Caches the row's child views on the row's tag, so findViewById runs only when a row is first
     * inflated; getView fills only some of these fields.
     */
    class ViewHolder {
        public TextView notifyTitle;
        public TextView null_text;
        public TextView notifyContent;
        public TextView attach;
        public TextView time;
        public TextView tail;
        public RoundedImageView appIcon;
        public TextView appName;
        public LinearLayout scoreDetail;
        public TextView name;
        public ImageView mark;
        public LinearLayout lookdetail;
        public  LinearLayout layoutMain;
        public WebView mWebContent;
        public ImageView img;
        public TextView send_time;
    }

    /**
     * Shows a dialog built on a custom view whose delete text, when tapped, closes the dialog and
     * starts DeleteTask for this message.
     */
    private void delHistoryDialog(final Message message) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        View view = LayoutInflater.from(context).inflate(R.layout.msg_del_dialog_view, null);
        TextView del_tv = (TextView) view.findViewById(R.id.del_tv);
        del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialogBuilder.dismiss();
                new DeleteTask().execute(message);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }

    /**
     * Loads every stored message of the five types this list shows, newest first, and reads the
     * newest one's content. When there are none, it returns early unless the current user type is
     * parent or student.
     */
    private void updateHistoryTable(Message message) {
        if (message == null) {
            return;
        }
        // On the branch where nothing is found, equals is called on this value, so a null user
        // type throws there.
        String currentUserType = (EyuPreference.I().getUserType());
        List<Integer> inValues = new ArrayList<Integer>();
        inValues.clear();
        inValues.add(8);
        inValues.add(28);
        inValues.add(9);
        inValues.add(19);
        inValues.add(84);

        DaoSession daoSession = EyuApplication.I.getDaoSession();
        MessageDao dao = daoSession.getMessageDao();
        QueryBuilder<Message> mQb = dao.queryBuilder();
        mQb.where(MessageDao.Properties.Type.in(inValues));
        mQb.orderDesc(MessageDao.Properties.CreateTime);
        List<Message> tempList = mQb.list();
        Message firstMsg;
        if (tempList != null && tempList.size() > 0) {
            firstMsg = tempList.get(0);
            String firstContent = firstMsg.getContent();

        } else {//未查到历史消息

            if (!currentUserType.equals(UserType.PARENT.toString()) && !currentUserType.equals(UserType.STUDENT.toString())) {
                return;
            }
        }

    }


    /**
     * doInBackground does the database and server work for one message, and onPostExecute then
     * updates the adapter's list from the message it saved.
     */
    private class DeleteTask extends AsyncTask<Message, Integer, Boolean> {
        /**
         * Carries the deleted message from doInBackground to onPostExecute.
         */
        Message message = null;

        @Override
        protected Boolean doInBackground(Message... params) {
            if (params == null || params.length == 0) {
                // A call with no message gives false, so onPostExecute leaves the list and the
                // listeners untouched.
                return false;
            }
            message = params[0];

            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao dao = daoSession.getMessageDao();
            // The local row is deleted before updateHistoryTable runs, so that query already sees
            // the list without this message.
            dao.deleteByKey(message.getId()); // 先删除数据

            // 判断是否需要改变历史消息表中的内容
            updateHistoryTable(message);
            MessageBoxManager messageBoxManager = new MessageBoxManager();
            // Also removes the received message from the server side, using the msgId and the user
            // loaded in the constructor.
            messageBoxManager.delReciveMessage(message.getMsgId(), user.getPersonid(),
                    user.getLoginPlatformCode());
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                if (messages != null && message != null) {
                    // List.remove(Object) drops the first element equal to this message, according
                    // to Message's equals; notifyDataSetChanged then redraws the rows.
                    messages.remove(message);
                }
                notifyDataSetChanged();

                Bundle b = new Bundle();
                b.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush"); //广播类型
                b.putString("operate", "update");
                b.putString("table", "history");
                EventBus.getDefault().post(b); // 更新界面
            }
        }

    }

    /**
     * Image loader options: caching in memory and on disk, EXIF-based rotation, the school-notify
     * icon for both an empty URI and a failed load, and RGB_565 decoding, which uses two bytes per
     * pixel and no alpha.
     */
    public static DisplayImageOptions displayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.ico_school_notify).showImageOnFail(R.drawable.ico_school_notify).bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    // -------------JSON Parse--------------------

    private String getKeyValue(String params, String key) {
        String value = params;
        if (!TextUtils.isEmpty(params)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(params);
                if (null != jsonObject) {
                    String temp = jsonObject.optString(key);
                    value = TextUtils.isEmpty(temp) ? "" : temp;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns the first element of the named array as a string, for example "Math" for
     * {"s":["Math","Art"]}. Input that is empty or invalid, a missing key and an empty array all
     * give a single space " ".
     */
    private String getSubject(String params, String key) {
        String value = " ";
        if (!TextUtils.isEmpty(params)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(params);
                if (null != jsonObject) {
                    JSONArray subject = jsonObject.optJSONArray(key);
                    if (null != subject) {
                        if (0 != subject.length()) {
                            value = subject.optString(0);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns the same results as getKeyValue for every input: the raw params when not JSON, the
     * value or "" when JSON.
     */
    private String getSenderName(String params, String key) {
        String value = params;
        if (!TextUtils.isEmpty(params)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(params);
                if (null != jsonObject) {
                    String temp = jsonObject.optString(key);
                    value = TextUtils.isEmpty(temp) ? "" : temp;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Builds one entry per array element, taking its name and score strings; invalid JSON or a
     * missing key gives an empty list.
     */
    private List<AppResultSubjectList> getResultList(String params, String key) {
        List<AppResultSubjectList> appResultSubjectLists = new ArrayList<AppResultSubjectList>();
        if (!TextUtils.isEmpty(params)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(params);
                if (null != jsonObject) {
                    JSONArray subject = jsonObject.optJSONArray(key);
                    if (null != subject) {
                        JSONObject jObject = null;
                        for (int i = 0; i < subject.length(); i++) {
                            // A non-object element makes optJSONObject return null, and the next
                            // line then throws a NullPointerException, which this catch does not
                            // handle.
                            jObject = subject.optJSONObject(i);
                            AppResultSubjectList appResultSubjectList = new AppResultSubjectList();
                            appResultSubjectList.setName(jObject.optString("name"));
                            appResultSubjectList.setScore(jObject.optString("score"));
                            appResultSubjectLists.add(appResultSubjectList);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return appResultSubjectLists;
    }

    //是否为Html格式
    public static boolean contentIsHtml(String string){
        if(TextUtils.isEmpty(string)){
            return false;
        }
        if(string.contains("<") && string.contains("</")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Strips tags and whitespace in four passes and then trims. For example, "<p>Hi
     * <b>you</b></p>" becomes "Hi you" after the tag pass and "Hiyou" after the whitespace pass. A
     * null input throws in matcher().
     */
    public static String delHTMLTag(String htmlStr) {
        // Script and style blocks are removed before the general tag pass so that their inner text
        // is dropped too; the lazy [\s\S]*? stops each match at the first closing tag.
        Pattern p_script = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签
        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签
        Pattern p_space = Pattern.compile(REGEX_SPACE, Pattern.CASE_INSENSITIVE);
        Matcher m_space = p_space.matcher(htmlStr);
        htmlStr = m_space.replaceAll("");
        return htmlStr.trim();
    }

}
