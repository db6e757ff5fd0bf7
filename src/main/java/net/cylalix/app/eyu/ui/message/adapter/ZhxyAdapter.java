/*
 * Renders a list of Zhxy messages of type "oa", "link" or "text" as cards, each with a time
 * header, title, filtered content, optional picture, a sender and time tail, and optional
 * key/value form rows. The list given to setList is read by getView on every bind. Tapping a card
 * or its detail strip opens the message URL through MainNewFragmentV7.ssoLoigin with the user read
 * at construction. A long press opens a delete dialog whose confirm runs DeleteTask: it removes
 * the matching type-80 Message rows through greenDAO off the main thread, then drops the item from
 * the shared list, refreshes, and posts an EventBus Bundle asking for the history table to update.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Zhxy;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HTMLUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class ZhxyAdapter extends BaseAdapter {
    private Context context;
    private List<Zhxy> list;
    /**
     * Holds the most recently shown delete dialog, so DeleteTask can dismiss it after the item is
     * removed.
     */
    private NiftyDialogBuilder dialogBuilder;
    /**
     * Read once from application storage under "eyu.user"; it supplies the URL parameters and the
     * user passed to ssoLoigin.
     */
    private JyUser jyUser;

    public ZhxyAdapter(Context context) {
        this.context = context;
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

    }

    /**
     * Keeps the given list itself rather than a copy, so the removal in DeleteTask also changes
     * the caller's list.
     */
    public void setList(List<Zhxy> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A list that was never set shows as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across removals.
        return position;
    }

    /**
     * Appends platformCode and personId, using "&" when the URL already has a query and "?"
     * otherwise; for example "a?x=1" becomes "a?x=1&platformCode=P&personId=I", and a null or
     * empty input yields "".
     */
    private String buildUrl(String orgin) {
        String endUrl = orgin;
        if (TextUtils.isEmpty(endUrl)) {
            endUrl = "";
        } else if (endUrl.contains("?")) {
            endUrl = endUrl + "&platformCode=" + jyUser.getPlatformCode() + "&personId=" + jyUser.getPersonid();
        } else {
            endUrl = endUrl + "?platformCode=" + jyUser.getPlatformCode() + "&personId=" + jyUser.getPersonid();
        }
        return endUrl;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderZHXY viewHolder;
        final Zhxy zhxy = (Zhxy) list.get(position);
        // Inflates and caches the child views only for a fresh row; recycled rows reuse the holder
        // stored in the tag, so every field below must be set on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_zhxy, null);
            viewHolder = new ViewHolderZHXY();
            viewHolder.layoutMain = (LinearLayout) convertView.findViewById(R.id.layout_main);
            viewHolder.time = (TextView) convertView.findViewById(R.id.text_time);
            viewHolder.notifyTitle = (TextView) convertView.findViewById(R.id.text_title);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img_pic);
            viewHolder.notifyContent = (TextView) convertView.findViewById(R.id.text_content);
            viewHolder.tail = (TextView) convertView.findViewById(R.id.text_tail);
            viewHolder.lookdetail = (LinearLayout) convertView.findViewById(R.id.layout_lookdetail);
            viewHolder.formDetail = (LinearLayout) convertView.findViewById(R.id.layout_score);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderZHXY) convertView.getTag();
        }

        // Layout params and background are reapplied on each bind, giving every card a 12dp right
        // margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = DisplayUtil.dip2px(context, 12);
        viewHolder.layoutMain.setLayoutParams(lp);
        viewHolder.layoutMain.setBackgroundResource(R.drawable.selector_icon_notify_no_head_bg);

        // The time header is hidden only when an item is created less than a minute after the
        // previous one: createtime 1000 then 31000 gives s = 30000, so it is hidden, while s of 0
        // (the first row, or equal times) or below shows it.
        long s = 0;
        if (position > 0) {
            s = list.get(position).getCreatetime() - list.get(position - 1).getCreatetime();
        }
        if (s < 60000 && s > 0) {
            viewHolder.time.setVisibility(View.GONE);
        } else {
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.time.setText(DateUtil.getDateStr(context, zhxy.getCreatetime()));
        }

        final String zhxyType = zhxy.getMsgtype();
        zhxy.getAgentname();
        String title = "";
        String contnet = "";
        String picUrl = "";
        // Starts empty so that "link" and "text" items hide the form area; only "oa" replaces it.
        List<Zhxy.OaBean.BodyBean.FormBean> formList = new ArrayList<>();
        if (zhxy.getMsgtype().equals("oa")) {
            //oa
            title = zhxy.getOa().getBody().getTitle();
            contnet = zhxy.getOa().getBody().getContent();
            picUrl = zhxy.getOa().getBody().getImageurl();
            formList = zhxy.getOa().getBody().getForm();

            // For "oa" the detail strip depends on the message's own messageUrl, whereas "link"
            // checks the URL inside its LinkBean.
            if (TextUtils.isEmpty(zhxy.getMessageUrl())) {
                viewHolder.lookdetail.setVisibility(View.GONE);
            } else {
                viewHolder.lookdetail.setVisibility(View.VISIBLE);
            }
        } else if (zhxy.getMsgtype().equals("link")) {
            //link
            Zhxy.LinkBean linkBean = zhxy.getLink();
            if (linkBean != null) {
                title = linkBean.getTitle();
                contnet = linkBean.getContent();
                picUrl = linkBean.getPicUrl();
            }
            if (zhxy.getLink() != null && !TextUtil.isEmpty(zhxy.getLink().getMessageUrl())) {
                viewHolder.lookdetail.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lookdetail.setVisibility(View.GONE);
            }
        } else if (zhxy.getMsgtype().equals("text")) {
            //text
            title = zhxy.getText().getContent();
            viewHolder.lookdetail.setVisibility(View.GONE);
        }

        viewHolder.notifyTitle.setText(title);
        if (!TextUtils.isEmpty(contnet)) {
            viewHolder.notifyContent.setVisibility(View.VISIBLE);
            // Content goes through HTMLUtil.filterContent before display, since it may carry
            // markup.
            viewHolder.notifyContent.setText(HTMLUtil.filterContent(contnet));
        } else {
            viewHolder.notifyContent.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(picUrl)) {
            viewHolder.img.setVisibility(View.VISIBLE);
            // The picture loads asynchronously, with announcement_def as the default image.
            ImageLoader.getInstance().displayImage(picUrl, viewHolder.img, EyuApplication.defaultOptions(R.drawable.announcement_def));
        } else {
            viewHolder.img.setVisibility(View.GONE);
        }


        String senderName = zhxy.getSendername();
        if (TextUtils.isEmpty(senderName)) {
            viewHolder.tail.setText(WorkUtil.formatDate(zhxy.getCreatetime(), WorkUtil.format3));
        } else {
            viewHolder.tail.setText(senderName + "   " + WorkUtil.formatDate(zhxy.getCreatetime(), WorkUtil.format3));
        }

        // getForm may return null, so null and an empty list both hide the form area.
        if (formList != null && formList.size() > 0) {
            viewHolder.formDetail.setVisibility(View.VISIBLE);
            createFormLayout(formList, viewHolder.formDetail);
        } else {
            viewHolder.formDetail.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind so that a recycled view acts on the item it
        // currently shows, not the one it was first built for.
        viewHolder.layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                forwordIntent(zhxyType, zhxy);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        viewHolder.layoutMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                delDialog(zhxy);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        viewHolder.lookdetail.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                forwordIntent(zhxyType, zhxy);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return convertView;
    }

    /**
     * Picks the title and URL by type and hands them to ssoLoigin; "link" items without a LinkBean
     * return early.
     */
    private void forwordIntent(String zhxyType, Zhxy zhxy) {

        String title = "";
        String url = "";
        // "text" messages, and "link" messages without a link, never navigate. A type matching
        // none of the three branches still calls ssoLoigin, with an empty url and title.
        if (zhxyType.equals("oa")) {
            title = zhxy.getOa().getBody().getTitle();
            url = zhxy.getMessageUrl();
        } else if (zhxyType.equals("link")) {
            if (zhxy.getLink() == null) {
                return;
            }
            title = zhxy.getLink().getTitle();
            url = zhxy.getLink().getMessageUrl();
        } else if (zhxyType.equals("text")) {
            return;
        }
        MainNewFragmentV7.ssoLoigin(url, jyUser, context, true, title);
    }

    /**
     * Builds one row per form entry, each with 10dp left, right and bottom margins, inside the
     * given container.
     */
    private void createFormLayout(List<Zhxy.OaBean.BodyBean.FormBean> resultSubjects, LinearLayout rootLayout) {
        int childMargin = DisplayUtil.dip2px(context, 10);
        LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        childLp.leftMargin = childMargin;
        childLp.bottomMargin = childMargin;
        childLp.rightMargin = childMargin;
        // A recycled row may still hold rows from another item, so old children are removed before
        // new ones are added.
        if (null != rootLayout && rootLayout.getChildCount() > 0) {
            rootLayout.removeAllViews();
        }
        for (int i = 0; i < resultSubjects.size(); i++) {
            View view = createSingeFormView(resultSubjects.get(i));
            rootLayout.addView(view, childLp);

        }
    }

    private View createSingeFormView(Zhxy.OaBean.BodyBean.FormBean resultSubjec) {
        View scoreResultItem = LayoutInflater.from(context).inflate(R.layout.notify_socre_result_item, null);
        TextView subject_title = (TextView) scoreResultItem.findViewById(R.id.subject_title);
        TextView subject_score = (TextView) scoreResultItem.findViewById(R.id.subject_score);
        // The entry key fills the title view and its value fills the score view, both as plain
        // text in a fixed dark colour.
        subject_title.setText(resultSubjec.getKey());
        subject_score.setText(resultSubjec.getValue());
        subject_score.setTextColor(0xff212121);
        return scoreResultItem;
    }

    //zhxy删除提示
    private void delDialog(final Zhxy zhxy) {
        // The dialog instance is kept in a field so DeleteTask can close it after a successful
        // delete.
        dialogBuilder = NiftyDialogBuilder.getInstance(context);
        View viewDel = LayoutInflater.from(context).inflate(R.layout.msg_del_dialog_view, null);
        TextView del_tv = (TextView) viewDel.findViewById(R.id.del_tv);
        del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The database delete runs on a background thread so the UI thread is not blocked.
                new DeleteTask().execute(zhxy);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialogBuilder.setCustomView(viewDel);
        // Title, message and divider are cleared, so only the custom delete view is shown.
        dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
    }

    //点击删除
    private class DeleteTask extends AsyncTask<Zhxy, Void, Boolean> {
        /**
         * Set in doInBackground so that onPostExecute knows which item to remove from the list.
         */
        Zhxy zhxy = null;

        @Override
        protected Boolean doInBackground(Zhxy... params) {
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            zhxy = params[0];
            Zhxy message = zhxy;
            QueryBuilder<Message> mQb = messageDao.queryBuilder();
            // Matches stored messages with type 80 and a msgId equal to this item's msgid;
            // deleteInTx removes all matches in one transaction.
            mQb.where(mQb.and(MessageDao.Properties.Type.eq(80), MessageDao.Properties.MsgId.eq(zhxy.getMsgid())));
            List<Message> messages = mQb.list();
            if (messages != null && messages.size() > 0) {
                messageDao.deleteInTx(messages);
            }
            updateHistoryTable(message);
            // The result is true whenever no exception is thrown, so a completed run always leads
            // to removal from the list.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                // Runs on the main thread, so the shared list is changed and the adapter refreshed
                // where the views read it.
                list.remove(zhxy);
                notifyDataSetChanged();

                if (dialogBuilder != null && dialogBuilder.isShowing())
                    dialogBuilder.dismiss();
            }
            //通知更新history表
            Bundle bundle = new Bundle();
            bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
            bundle.putString("operate", "update");
            bundle.putString("table", "history");
            EventBus.getDefault().post(bundle);
        }

        /**
         * Queries every type-80 message ordered by createTime, newest first, and reads the content
         * of the first; nothing happens when the passed item is null.
         */
        private void updateHistoryTable(Zhxy message) {
            if (message != null) {
                //取出type为80的最新一条记录
                List<Integer> inValues = new ArrayList<>();
                inValues.clear();
                inValues.add(80);
                DaoSession daoSession = EyuApplication.I.getDaoSession();
                MessageDao messageDao = daoSession.getMessageDao();
                QueryBuilder<Message> mQb = messageDao.queryBuilder();
                mQb.where(MessageDao.Properties.Type.in(inValues));
                mQb.orderDesc(MessageDao.Properties.CreateTime);
                List<Message> tempList = mQb.list();
                if (tempList != null && tempList.size() > 0) {
                    Message firstMsg = tempList.get(0);
                    firstMsg.getContent();
                }
            }
        }

    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolderZHXY {
        public LinearLayout layoutMain;
        public TextView time;
        public TextView notifyTitle;
        public ImageView img;
        public TextView notifyContent;
        public TextView tail;
        //lookdetail外部链接
        public LinearLayout lookdetail;
        //成绩详情
        public LinearLayout formDetail;

    }
}
