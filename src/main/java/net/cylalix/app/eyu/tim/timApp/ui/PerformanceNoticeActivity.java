package net.cylalix.app.eyu.tim.timApp.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.MsgUnreadBeanDao;
import net.cylalix.app.eyu.tim.timApp.adapters.PerformanceNoticeAdapter;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.MessageFactory;
import net.cylalix.app.eyu.tim.timApp.model.MsgUnreadBean;
import net.cylalix.app.eyu.tim.timApp.model.PerformanceNoticeItem;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows a history of score notices that are stored as custom messages in the C2C conversation
 * "notice", and receives new ones through update.
 */
public class PerformanceNoticeActivity extends SwipeBackActivity implements Observer {

    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.done)
    TextView done;
    TIMConversation conversation;

    PerformanceNoticeAdapter adapter;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    LinearLayoutManager manager;
    /**
     * Makes the view setup run on the first onResume only, so later resumes do not add another
     * scroll listener or reload the list.
     */
    private boolean init = false;
    /**
     * Guards loadMsg so that only one page request is in flight at a time; it is reset in both SDK
     * callbacks.
     */
    private boolean isGetting = false;


    /**
     * Makes the unread reset and conversation cleanup in finish run only once.
     */
    private boolean isFinish = false;
    private int perPageSize = 20;

    private List<TIMMessage> msgList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_msg_list);

        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!init) {
            initUI();
            init = true;
        }

    }

    JyUser jyUser;

    private void initUI(){
        jyUser = EyuApplication.I.getJyUser();

        msgList.clear();
        pageTitle.setText(R.string.performance_notice_title);

        done.setVisibility(View.INVISIBLE);

        ClickUtils.clickView(cancel, new ClickUtils.ClickCallBack() {
            @Override
            public void doWhat() {
                finish();
            }
        });

        manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // Turning off item animations avoids animated inserts when older pages are prepended at
        // the top.
        recyclerView.setItemAnimator(null);

        adapter = new PerformanceNoticeAdapter(R.layout.adapter_performance_notice_item);
        adapter.bindToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int pos = manager.findFirstVisibleItemPosition();
                int scrollState = recyclerView.getScrollState();
                // An idle scroll that leaves the first item visible loads the next older page,
                // anchored on the oldest message loaded so far; when nothing is loaded yet, it
                // uses null, which restarts from the newest.
                if (pos == 0&&scrollState == 0 ) {
                    loadMsg(msgList.isEmpty() ? null : msgList.get(0), new WorkListCallBack());
                }
            }
        });


        loadMsg(null, new WorkListCallBack());

    }

    private View buildEmptyView() {

        // The user type is turned into a string so it can be compared with the UserType names.
        String type = jyUser.getUsertype()+"";

        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_performance_empty, null);

        CustomEmptyView layout_no_data = emptyView.findViewById(R.id.layout_no_data);

        Button btn_help = emptyView.findViewById(R.id.btn_help);
        btn_help.setVisibility(View.GONE);

        if(UserType.TEACHER.toString().equals(type)){
            layout_no_data.setText("还没有发布成绩通知\n可以登录教育云平台发布学生成绩哦");
            btn_help.setVisibility(View.VISIBLE);
        } else if (UserType.PARENT.toString().equals(type)|| UserType.STUDENT.toString().equals(type)){
            layout_no_data.setText("暂无成绩通知");
        } else {
            layout_no_data.setText("暂无成绩通知");
        }

        return emptyView;
    }


    private void showHelpDialog(){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.score_help_dialog_view);
        window.findViewById(R.id.updateBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        window.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }

        });

        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        // The dialog width is 90% of the screen width, e.g. 972 px on a 1080 px display.
        layoutParams.width = (int) (defaultDisplay.getWidth() * 0.9);
        alertDialog.getWindow().setAttributes(layoutParams);

    }


    public static void launchSelf(Context context){
        Intent intent = new Intent(context, PerformanceNoticeActivity.class);
        context.startActivity(intent);
    }


    private void loadMsg(TIMMessage lastMsg, final ChatUtils.CallBack<List<TIMMessage>> callBack) {
        if (isGetting) {
            return;
        }
        isGetting = true;

        if (conversation == null) {
            // The conversation is created lazily and then reused for all later pages.
            conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "notice");
        }
        TIMConversationExt conExt = new TIMConversationExt(conversation);
        conExt.getMessage(perPageSize, lastMsg, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                isGetting = false;
                if (callBack != null) {
                    callBack.doNext(null);
                }
            }

            @Override
            public void onSuccess(List<TIMMessage> msgList) {

                isGetting = false;

                if (callBack != null) {
                    callBack.doNext(msgList);
                }
            }
        });
    }

    private class WorkListCallBack implements ChatUtils.CallBack<List<TIMMessage>> {
        @Override
        public void doNext(List<TIMMessage> msgList) {
            // A null list comes from an error, and an empty list means no more messages; in both
            // cases nothing is added, but the empty view is still installed below.
            if (!isFinishing() && msgList != null && !msgList.isEmpty() && adapter != null) {
                List<PerformanceNoticeItem> performanceNoticeItems = new ArrayList<>();
                for (TIMMessage msg : msgList) {
                    if(msg ==null)continue;
                    // The page arrives newest first, so inserting each message at index 0 keeps
                    // msgList oldest first and makes get(0) the anchor for the next older page.
                    PerformanceNoticeActivity.this.msgList.add(0, msg);

                    if (MessageFactory.getMessage(msg) instanceof CustomMessage) {
                        CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(msg);
                        if (customMessage.getType() == CustomMessage.Type.NOTICE_1 ) {
                            PerformanceNoticeItem item = PerformanceNoticeItem.convert(customMessage);
                            // Items are also reversed to oldest first before being added to the
                            // adapter.
                            performanceNoticeItems.add(0, item);
                        }
                    }
                }

                adapter.addData(performanceNoticeItems);
                int size = performanceNoticeItems.size();
                if (manager != null && size > 0) {
                    // Scrolls to the last item of the new batch so the view keeps the user's place
                    // instead of jumping to the top.
                    manager.scrollToPositionWithOffset(size- 1, 0);
                }

            }

            // The empty view is set once, on the first callback, whether or not the load
            // succeeded.
            if(adapter!=null&&adapter.getEmptyView()==null){
                adapter.setEmptyView(buildEmptyView());
            }

        }
    }


    @Override
    public void update(Observable o, Object arg) {
        // Only NOTICE_1 custom messages are shown. They are added at the end, because a pushed
        // message is newer than anything already loaded.
        if (arg != null && arg instanceof TIMMessage) {
            TIMMessage message = (TIMMessage) arg;

            if (MessageFactory.getMessage(message) instanceof CustomMessage) {
                CustomMessage customMessage = (CustomMessage) MessageFactory.getMessage(message);
                if (customMessage.getType() == CustomMessage.Type.NOTICE_1) {
                    msgList.add(message);
                    PerformanceNoticeItem item = PerformanceNoticeItem.convert(customMessage);
                    adapter.addData(item);
                    if (manager != null && adapter.getData().size() > 0) {
                        manager.scrollToPositionWithOffset(adapter.getData().size() - 1, 0);
                    }
                }

            }
        }
    }


    @Override
    public void finish() {
        if (!isFinish) {

            MsgUnreadBeanDao msgUnreadBeanDao = DbManager.getDaoSession(EyuApplication.I).getMsgUnreadBeanDao();
            List<MsgUnreadBean> list = msgUnreadBeanDao.queryBuilder().where(
                    MsgUnreadBeanDao.Properties.MsgPusher.eq("notice")).list();

            // A new unread record with count 0 replaces the stored one for "notice" by key; an
            // existing row gets an update time and a first-time row gets a create time.
            MsgUnreadBean data = new MsgUnreadBean();
            data.msgPusher = "notice";
            data.unReadCount = 0;

            if (list != null && !list.isEmpty()) {
                data.updateTime = System.currentTimeMillis();
            } else {
                data.createTime = System.currentTimeMillis();

            }
            msgUnreadBeanDao.insertOrReplace(data);

            // When nothing was shown, the empty "notice" conversation is deleted and the
            // conversation list is told to reload.
            if(adapter!=null&&(adapter.getData() == null || adapter.getData().isEmpty())){
                TIMManagerExt.getInstance().deleteConversation(TIMConversationType.C2C, "notice");
                EventBus.getDefault().post("reload_conversion");
            }
            super.finish();
            isFinish = true;
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears the local list and the adapter data before reloading from the newest message, so
        // the old page is not duplicated.
        msgList.clear();
        adapter.getData().clear();
        loadMsg(null, new WorkListCallBack());
    }
}
