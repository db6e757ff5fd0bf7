/*
 * Builds the rows of a message box list, in received or sent mode chosen by boxType. Each row
 * parses the message's JSON content for its "text" field and strips HTML when contentIsHtml says
 * so; otherwise it substitutes the student-name placeholder. Received rows show the unread dot,
 * the title, the sender and the confirmation state. Sent rows show the recipients and a delete
 * button, which opens sendMessageDelDialog; confirming there calls MessageBoxManager and removes
 * the item from the local list. Tapping a row opens ClassNotifyBoxDetailActivity with the mode and
 * the bean.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.MessageBoxBean;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.ClassNotifyBoxDetailActivity;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.HTMLUtil;
import net.cylalix.app.eyu.widget.AutoScaleTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageBoxAdapter extends ArchivesAutoLoadAdapter<MessageBoxBean.DataBean> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<MessageBoxBean.DataBean> mList;
    private int boxType;//1接收的消息盒子 2发送的消息盒子
    public MessageBoxAdapter(Context context, List<MessageBoxBean.DataBean> mList,int boxType) {
        super(context, mList);
        this.mContext = context;
        this.mList = mList;
        this.boxType = boxType;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces only this adapter's own reference and refreshes; getCount, getItem and getView read
     * this field.
     */
    public void setData(List<MessageBoxBean.DataBean> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }

    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public MessageBoxBean.DataBean getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.message_box_item, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_name);
            holder.receive_name = (TextView) convertView.findViewById(R.id.send_tv_name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.sendName = (TextView) convertView.findViewById(R.id.send_name);
            holder.sendName2 = (TextView) convertView.findViewById(R.id.send_name2);
            holder.isDone = (TextView) convertView.findViewById(R.id.done);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.del = (TextView) convertView.findViewById(R.id.del);
            holder.redpoint = (AutoScaleTextView) convertView.findViewById(R.id.red_point);
            holder.root = (LinearLayout) convertView.findViewById(R.id.layout_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is read directly from mList, so the position must be inside the list that
        // getCount reported.
        final MessageBoxBean.DataBean dataBean = mList.get(position);
        // Any exception while parsing the JSON or reading "text" is swallowed, and the content
        // view is then left unchanged for this bind.
        try {
            JSONObject jo = new JSONObject(dataBean.getContent());
            String content = jo.getString("text");
            // HTML content is stripped of tags first; Html.fromHtml then still decodes character
            // entities, for example turning "&amp;" into "&".
            if (contentIsHtml(content)) {
                holder.content.setText(Html.fromHtml(MessageBoxAdapter
                        .delHTMLTag(content)));
            } else {
                if (!TextUtils.isEmpty(content)) {
                    // The placeholder is replaced only in non-HTML text.
                    if (content.contains("{学生姓名}")) {
                        content = content.replace("{学生姓名}", "您的孩子");
                    }
                }
                holder.content.setText(content);
            }
        } catch (Exception e) {
        }
        // publishDate is in seconds and is multiplied into milliseconds, so 60 becomes 60000.
        holder.time.setText(DateUtil.getDateStr(mContext,dataBean.getPublishDate()*1000l));
        // Received box: the title goes in the bold title view while unread and moves to
        // receive_name once read.
        if(boxType == 1){
            int isRead = dataBean.getIsRead();
            // isRead 0 means unread and shows the red point; any other value is treated as read.
            if(isRead == 0){
                holder.redpoint.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                // Received titles go through HTMLUtil.rollbackReplaceTag; sent titles are shown as
                // they are.
                holder.title.setText(HTMLUtil.rollbackReplaceTag(dataBean.getTitle()));
                holder.receive_name.setVisibility(View.GONE);
            }else{
                holder.redpoint.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
                holder.receive_name.setText(HTMLUtil.rollbackReplaceTag(dataBean.getTitle()));
                holder.receive_name.setVisibility(View.VISIBLE);
            }
            holder.del.setVisibility(View.GONE);
            holder.sendName.setVisibility(View.VISIBLE);
            holder.sendName.setText("发送人：");
            holder.sendName2.setText(dataBean.getPublisherName());
            // The confirmation label appears only when the message needs confirmation.
            if(dataBean.getNeedConfirm() == 1){
                holder.isDone.setVisibility(View.VISIBLE);
                int readStatus = dataBean.getIsConfirm();
                // isConfirm 0 gives the red pending label and 1 gives the grey confirmed label;
                // any other value leaves the label text and colour as set earlier.
                if(readStatus == 0){
                    holder.isDone.setText("待确认");
                    holder.isDone.setTextColor(Color.RED);
                }else if(readStatus == 1){
                    holder.isDone.setText("已确认");
                    holder.isDone.setTextColor(Color.GRAY);
                }
            }else{
                holder.isDone.setVisibility(View.GONE);
            }
        }else{
            // Sent box: never an unread point or a confirmation label, and the delete button is
            // visible.
            holder.redpoint.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
            holder.receive_name.setVisibility(View.VISIBLE);
            holder.receive_name.setText(dataBean.getTitle());
            holder.del.setVisibility(View.VISIBLE);
            holder.isDone.setVisibility(View.GONE);
            String receiveName = dataBean.getSendeeDesc();
            // Without a recipient description, both recipient text views are hidden.
            if(TextUtils.isEmpty(receiveName)){
                holder.sendName.setVisibility(View.GONE);
                holder.sendName2.setVisibility(View.GONE);
            }else{
                holder.sendName.setVisibility(View.VISIBLE);
                holder.sendName2.setVisibility(View.VISIBLE);
                holder.sendName.setText("接收人：");
                holder.sendName2.setText(receiveName);
            }
        }
        // The delete listener is attached on every row, but the button is visible only in the sent
        // box.
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sendMessageDelDialog(dataBean);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The detail screen receives type 1 for the received box and 2 for anything else,
                // from_into 1, and the bean itself as "boxBean".
                Intent intent = new Intent(mContext, ClassNotifyBoxDetailActivity.class);
                if(boxType == 1){
                    intent.putExtra("type",1);
                }else{
                    intent.putExtra("type",2);
                }
                intent.putExtra("from_into",1);
                intent.putExtra("boxBean",dataBean);
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView receive_name;
        TextView content;
        TextView sendName;
        TextView sendName2;
        TextView isDone;
        TextView time;
        TextView del;
        LinearLayout root;
        TextView doneDes;
        AutoScaleTextView redpoint;
        View view_line;
    }

    /**
     * 判断内容是否为html文本
     *
     * @param content
     * @return
     */
    public static boolean contentIsHtml(String content) {
        // Returns true only for non-empty text that contains both "<" and "</". For example,
        // "<p>x</p>" is true, while "a<b" and "<br>" are false.
        if (TextUtils.isEmpty(content)
                || (!content.contains("<") || !content
                .contains("</"))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 去掉html文本的html标签
     *
     * @param htmlStr
     * @return 去掉标签的文字
     */
    public static String delHTMLTag(String htmlStr) {
        // The script and style blocks are removed first, so their inner text is not left behind
        // when the plain tag pattern strips only the tags.
        String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
        String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
        String REGEX_HTML = "<[^>]+>"; // 定义HTML标签的正则表达式
        // Removes every whitespace run, including spaces between words: "<p>Hi there</p>" becomes
        // "Hi there" after the tag pass and then "Hithere".
        String REGEX_SPACE = "\\s*|\t|\r|\n";// 定义空格回车换行符

        Pattern p_script = Pattern.compile(REGEX_SCRIPT,
                Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签

        Pattern p_style = Pattern
                .compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签

        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签

        Pattern p_space = Pattern
                .compile(REGEX_SPACE, Pattern.CASE_INSENSITIVE);
        Matcher m_space = p_space.matcher(htmlStr);
        htmlStr = m_space.replaceAll(""); // 过滤空格回车标签


        // Whitespace is already gone, so trim has nothing left to remove except leading or
        // trailing control characters below space that \s does not match.
        return htmlStr.trim(); // 返回文本字符串
    }

    private String buildReceiveName(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.has("class")) {
                JSONArray ja = jo.getJSONArray("class");
                if (ja.length() > 0) {
                    // 存在班级数据
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < ja.length(); i++) {
                        String name = ja.getJSONObject(i).getString("name");
                        sb.append(name);
                        if (i != ja.length() - 1) {
                            sb.append("、");
                        }
                    }
                    Log.d("T9", " class name = "+sb.toString());
                    return sb.toString();
                }
            }

            if (jo.has("person")) {
                JSONArray ja = jo.getJSONArray("person");
                // 存在人员数据
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < ja.length(); i++) {
                    String name = ja.getJSONObject(i).getString("name");
                    sb.append(name);
                    if (i != ja.length() - 1) {
                        sb.append("、");
                    }
                }
                Log.d("T9", " person name = "+sb.toString());
                return sb.toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    private static final long EXPIRED_TIME = 2 * 60 * 60 * 1000L;

    /**
     * The confirmation dialog cannot be closed by back or outside taps (setCancelable false), only
     * by its two buttons.
     */
    private void sendMessageDelDialog(final MessageBoxBean.DataBean dataBean) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        dialogBuilder
                .withTitle("确认删除通知吗")
                .withMessage(null);
        dialogBuilder.withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("确认")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Cancel only closes the dialog.
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Confirm closes the dialog, asks MessageBoxManager to delete by message
                        // id and publisher id, and then removes the bean from the local list
                        // without looking at any result.
                        dialogBuilder.dismiss();
                        MessageBoxManager manager = new MessageBoxManager();
                        manager.delMessage(dataBean.getId(),dataBean.getPublisherId());
                        // The item is removed by object, so it must be the same bean still held in
                        // mList; the refresh then redraws the list without it.
                        MessageBoxAdapter.this.mList.remove(dataBean);
                        MessageBoxAdapter.this.notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
        dialogBuilder.setCancelable(false);
    }

}
