/*
 * Shows notification-center messages from NewMessageListBean rows and handles taps and long
 * presses on each row's root view. convert fills the time, publisher and content text and
 * registers R.id.root for both kinds of press. A tap either opens ClassNotifyBoxDetailActivity
 * with a copied MessageBoxBean.DataBean (old message mode) or builds an H5 notification URL from
 * the stored user and the message (new mode). A long press offers deletion through the DAO field
 * and removes the row when the delete reports success. The static helpers detect and strip HTML
 * markup for callers that need plain text.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.MessageBoxBean;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.ClassNotifyBoxDetailActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：消息通知中心
 */

public class NewNotifyCenterAdapter extends BaseQuickAdapter<NewMessageListBean,BaseViewHolder> implements BaseQuickAdapter.OnItemChildLongClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Matches a whole script block lazily, from the opening tag to the nearest closing tag; [\s\S]
     * lets the body span line breaks, which a plain dot would not.
     */
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";
    /**
     * Same shape as REGEX_SCRIPT but for style blocks, so their CSS text is dropped together with
     * the tags.
     */
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";
    /*定义HTML标签的正则表达式*/
    private static final String REGEX_HTML = "<[^>]+>";
    /*定义空格回车换行符*/
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";
    /**
     * Read once when the adapter is created; the H5 branch of onItemChildClick takes the URL base
     * and the personId and platform codes from it, and a null here throws inside that branch's
     * try, so the tap silently does nothing.
     */
    private JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");

    /**
     * 数据库操作对象
     */
    NewMessageListBeanDao messageListBeanDao  = DbManager.getDaoSession(mContext)
                                                    .getNewMessageListBeanDao();


    /**
     * Registers this adapter for child clicks, so presses on views passed to addOnClickListener in
     * convert reach onItemChildClick.
     */
    public NewNotifyCenterAdapter(@LayoutRes int layoutResId, @Nullable List<NewMessageListBean> data) {
        super(layoutResId, data);
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewMessageListBean item) {
        // Every exception while binding is swallowed, so a failing row keeps whatever its recycled
        // views last showed.
        try {
            // The divider check below subtracts the header count from the adapter position to get
            // the data index; with one header and five items, adapter position 5 gives index 4,
            // the last one, so only that row shows R.id.line.
            int position = helper.getAdapterPosition();
            /**
             * 是否显示底部的分割线 position 为列表中最后一项时显示
             */
            helper.setGone(R.id.line,(helper.getAdapterPosition() - this.getHeaderLayoutCount()) == mData.size() - 1);
            TextView timeText = helper.getView(R.id.time);
            TextView noticeText = helper.getView(R.id.notice);
            TextView contentText = helper.getView(R.id.content);
            TextView nameText = helper.getView(R.id.name);
            ImageView iv_operate = helper.getView(R.id.operate);
            // createTime is held in seconds and DateUtil expects milliseconds; the 1000L literal
            // forces long arithmetic, so 90 becomes 90000 with no int overflow for large values.
            long time = item.createTime * 1000L;
            timeText.setText(DateUtil.getDateStr(mContext,time));
            nameText.setText(item.getPublisherName());
            /**
             * 内容显示部分
             */
            contentText.setText(item.messageContent);
            /**
             * 隐藏回执标识和操作按钮
             */
            noticeText.setVisibility(View.GONE);
            // Both the receipt label and the operate icon are hidden on every row, so recycled
            // views never carry them over.
            iv_operate.setVisibility(View.GONE);
            LinearLayout linearLayout = helper.getView(R.id.layout_main);
            // Routes taps and long presses on the row root to the adapter's child click and child
            // long-click listeners.
            helper.addOnClickListener(R.id.root).addOnLongClickListener(R.id.root);
        }catch (Exception e){
        }
    }
    /**
     * 判断消息内容是否为html格式
     */
    public static boolean contentIsHtml(String text) {

        // True only when the text is non-empty and holds both "<" and "</": "<b>x</b>" passes,
        // "a<b" fails, and null or "" returns false without throwing.
        if (TextUtils.isEmpty(text) ||!text.contains("<") || !text.contains("</")) {
            return false;
        }
        return true;
    }

    /**
     * 基于正则表达式剔除html标签
     *
     * @param htmlStr 原始字符串
     * @return 去除html标签后的字符串
     */
    public static String delHTMLTag(String htmlStr) {
        /*定义script的正则表达式{或<script[^>]*?>[\\s\\S]*?<\\/script>
        }*/
        Pattern p_script = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE);
        // Script and style blocks are removed first because the generic tag pattern would strip
        // only their tags and leave the script or CSS body behind as text; a null input throws
        // here, since Pattern.matcher rejects null.
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll("");
        /*定义style的正则表达式{或<style[^>]*?>[\\s\\S]*?<\\/style>
        }*/
        Pattern p_style = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll("");
        /*定义html标签的正则表达式*/
        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll("");
        /*定义空格回车换行符*/
        Pattern p_space = Pattern.compile(REGEX_SPACE, Pattern.CASE_INSENSITIVE);
        // The first alternative \s* also matches empty runs, so replaceAll deletes every
        // whitespace character, including spaces between words: "<p>Hi <b>there</b></p>" ends as
        // "Hithere".
        Matcher m_space = p_space.matcher(htmlStr);
        htmlStr = m_space.replaceAll("");
        /*返回文本字符串*/
        return htmlStr.trim();
    }

    /**
     * Returns the createTime gap between the item at position and the one before it, taken
     * straight from mData with no header offset; times 100 and 160 give 60, and position 0 or
     * below gives 0.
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
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
        // position is the adapter position at the moment of the long press and is reused in the
        // delete callback below.
        final NewMessageListBean messageListBean = getItem(position);
        final NiftyDialogBuilder dialogBuilder;
        dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        View delView = LayoutInflater.from(mContext).inflate(R.layout.msg_del_dialog_view,
                null);
        TextView del_tv = (TextView) delView.findViewById(R.id.del_tv);
        del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Deletion goes through the entity's own helper with this adapter's DAO; the row
                // is touched only from the callback, once the helper reports its result.
                NewMessageListBean.deleteMessage(messageListBean, messageListBeanDao, new ChatUtils.CallBack<Boolean>() {
                    @Override
                    public void doNext(Boolean aBoolean) {
                        if(aBoolean) {
                            // When the deleted row is the last data row, an EventMsg asking for
                            // the unread badge to be recounted is posted before the row is
                            // removed.
                            if ((position - adapter.getHeaderLayoutCount()) == adapter.getData().size() - 1) {
                                /**
                                 * 更新未读角标的数据
                                 */
                                EventBus.getDefault().post(new EventMsg(1, "refresh_unread_count"));
                            }
                            adapter.remove(position);
                        }
                    }
                });
                // The dialog closes right after the delete is requested, without waiting for the
                // callback.
                dialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogBuilder.setCustomView(delView);
        dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
        // Returning true consumes the long press, so no ordinary click also fires.
        return true;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            NewMessageListBean message = getItem(position);
            // Old message mode copies the list entity into the DataBean shape the detail screen
            // reads; new mode opens the H5 message app instead.
            if(!JyUser.isMessageV2()) { /*旧版兼容*/
                MessageBoxBean.DataBean dataBean = new MessageBoxBean.DataBean();
                // messageId and id must be numeric strings; otherwise parseInt throws, the outer
                // catch swallows it, and the tap does nothing.
                dataBean.setMsgId(Integer.parseInt(message.getMessageId()));
                dataBean.setId(Integer.parseInt(message.getId()));
                dataBean.setAttach(message.getAttach());
                dataBean.setPublishDate(message.getPublishDate());
                dataBean.setPublisherId(message.getPublisherId());
                dataBean.setPublisherName(message.getPublisherName());
                dataBean.setIsComment(message.getIsComment());
                dataBean.setNeedConfirm(message.getNeedConfirm());
                dataBean.setTitle(message.getTplTitle());
                dataBean.setContent(message.getMessageContent());
                // The extras mark this launch as a type 1 notice coming from the new notify
                // center, with the copied bean under "boxBean".
                Intent intent = new Intent(mContext, ClassNotifyBoxDetailActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("from_into", 1);
                intent.putExtra("newNotifyCenterMsg", true);
                intent.putExtra("boxBean", dataBean);
                mContext.startActivity(intent);
            }else { /*新版消息应用 H5*/
                String appMessageUrl = user.getH5AppUrl() + HttpActions.H5_NOTIFICATION;
                if (!EmptyUtils.isEmpty(appMessageUrl)) {
                    StringBuffer buffer = new StringBuffer(appMessageUrl);
                    // Picks the separator so the parameters join an existing query: a base with no
                    // "?" gets "?", and a base already holding "?a=1" gets "&".
                    if (appMessageUrl.contains("?")) {
                        buffer.append("&");
                    } else {
                        buffer.append("?");
                    }
                    // Values are appended as they are, without URL encoding, in the order
                    // personId, loginPlatformCode, platformCode, type=3, id (the messageId) and
                    // publisherId.
                    buffer
                            .append("personId").append("=")
                            .append(user.getPersonid()).append("&")

                            .append("loginPlatformCode").append("=")
                            .append(user.getLoginPlatformCode()).append("&")

                            .append("platformCode").append("=")
                            .append(user.getPlatformCode()).append("&")

                            .append("type=3")
                            .append("&")
                            .append("id=")
                            .append(message.messageId)
                            .append("&")

                            .append("publisherId=")
                            .append(message.getPublisherId());

                    // The finished URL and the context are handed to MainNewFragmentV7.ssoLoigin,
                    // which takes over the navigation from here.
                    MainNewFragmentV7.ssoLoigin(buffer.toString(),mContext);
                }
            }
        }catch (Exception e){

        }
    }
}
