/*
 * Android settings screen for one discussion group, opened with a group id and a serialized
 * ClassMessageBean that fills the member grid, end time, member count, visibility, mute and pin
 * states. Muting goes through the IM SDK, then writes the new flag to the local database and posts
 * a "data_update_finish" NotifyBean; the handler for that event reloads the bean from the database
 * and redraws the screen. Leaving asks for confirmation, checks that the group is still stored
 * locally, calls the backend, and on success quits the IM group and deletes the local rows. That
 * deletion posts "data_delete_finish2", which the event handler answers by closing the screen. The
 * activity registers for bus events in onCreate and unregisters in onDestroy.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.DiscussionBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussionBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMemberListAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.ui.contact_v6.GroupMemberChooseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 讨论组设置界面：展示成员、截止时间、可见范围，支持消息免打扰、置顶和退出讨论组
 */
public class OtherDiscussSettingActivity extends BaseActivity {

    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.gridview_member)
    NoScrollGridView memberGridView;
    @BindView(R.id.not_disturb_img)
    ImageView notDisturbImg;
    @BindView(R.id.btn)
    TextView btn;
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.message_top_img)
    ImageView messageTopImg;
    @BindView(R.id.message_top_layout)
    RelativeLayout messageTopLayout;
    @BindView(R.id.speeches_visible_tv)
    TextView speakVisibleTv;
    @BindView(R.id.number_linear)
    LinearLayout numberLinear;
    @BindView(R.id.number_relative)
    RelativeLayout numberRelative;
    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.end_time_linear)
    RelativeLayout endTimeLinear;
    @BindView(R.id.message_not_disturb_linear)
    RelativeLayout messageNotDisturbLinear;
    /**
     * Bound to the join_discuss_layout id, whose click opens the statistics screen.
     */
    @BindView(R.id.join_discuss_layout)
    RelativeLayout speakNumLayout;
    @BindView(R.id.speeches_visible_linear)
    RelativeLayout speakVisibleLayout;
    @BindView(R.id.speak_num)
    TextView speakNumTv;

    /**
     * Shared with the adapter: up to ten contacts, plus a trailing null entry that the grid shows
     * as the add-member cell for users who are neither student nor parent.
     */
    ArrayList<Contact>  contactList = new ArrayList<Contact>();
    DiscussMemberListAdapter adapter;


    /**
     * Used as the backend discussionId, as the IM group id and as the filter in every event
     * handler; those handlers call equals on it, so it must be non-null.
     */
    private String groupId;
    /**
     * Starts as the bean from the intent and is replaced by modifyStatus; initUI draws nothing
     * while it is null, yet the click paths read it directly.
     */
    private ClassMessageBean setting;

    /**
     * Supplies the platform code and person id sent to the backend and joined into the IM member
     * identifier.
     */
    JyUser jyUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_setting_other);
        // Views must be bound before initUI writes to them.
        ButterKnife.bind(this);
        EventBusWrapper.register(this);
        groupId = getIntent().getStringExtra("groupId");
        setting = (ClassMessageBean) getIntent().getSerializableExtra("setting");
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        // The adapter must exist before initUI runs, because getMemberListFromLocal calls
        // notifyDataSetChanged on it.
        adapter = new DiscussMemberListAdapter();
        adapter.initAdapter(this, R.layout.adapter_member_item, contactList);
        memberGridView.setAdapter(adapter);

        initUI();
        memberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell opens the chooser, and only when it is the null add slot;
                // mode 1 is used here and mode 0 from the member-count row. Example: a teacher in
                // a group of 9 gets positions 0–8 as contacts and 9 as null, so tapping 9 opens
                // the chooser.
                if (position == adapter.getCount() - 1) {
                    if (contactList.get(position) == null) {
                        GroupMemberChooseActivity.enterIn(getActivity(), groupId, setting.convertToClassEntity(), 1);
                    }
                }
            }
        });

    }

    /**
     * The bean travels as a Serializable extra and is read back with getSerializableExtra in
     * onCreate.
     */
    public static void launchSelf(Context context, String groupId, ClassMessageBean setting) {
        Intent intent = new Intent(context, OtherDiscussSettingActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("setting", setting);
        context.startActivity(intent);
    }

    private void initUI() {
        actionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View v) {
                finish();
            }
        });

        // With no bean the screen keeps its layout defaults and no members are loaded.
        if (setting != null) {
            getMemberListFromLocal();
            MessageCustomEvent.getGroupMembers(groupId);
            try {
                // scheduledEndTime is parsed as epoch milliseconds; a non-numeric value throws
                // NumberFormatException, and so does null through Long.parseLong, so both show
                // "不限时" (no time limit).
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                endTime.setText(sdf.format(Long.parseLong(setting.scheduledEndTime)));
            } catch (NumberFormatException e) {
                endTime.setText("不限时");
            }
            numberTv.setText("共" + setting.memberNumber + "人");
            speakVisibleTv.setText(setting.isOpenDiscussion() ? "互相可见" : "互相不可见");
            // A disturb value of "1" is shown as muted; any other value, null included, shows
            // unmuted.
            notDisturbImg.setSelected("1".equals(setting.disturb));
            // Both count labels get the same "共N人" text, so numberTv ends with the value set here.
            String memberStr = "共" + setting.memberNumber + "人";
            numberTv.setText(memberStr);
            speakNumTv.setText(memberStr);
            // The pin icon mirrors the boolean top flag on the bean.
            messageTopImg.setSelected(setting.top);
        }
    }

    @OnClick({R.id.join_discuss_layout, R.id.message_not_disturb_linear, R.id.btn, R.id.number_relative,R.id.message_top_layout})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.join_discuss_layout:
                DiscussionStatisticsActivity.launch(OtherDiscussSettingActivity.this, setting, 1);
                break;

            case R.id.message_not_disturb_linear:
                messageNotDisturbIM();
                break;
            case R.id.btn:
                //退出讨论组
                showExitDiscussionDialog();
                break;
            case R.id.number_relative:
                //查看成员
                GroupMemberChooseActivity.enterIn(getActivity(), groupId, setting.convertToClassEntity(), 0);
                break;
            case R.id.message_top_layout:
                // Requests the opposite of the current pin icon state; type 2 is handed to
                // TopChatBean, and the icon changes only once the callback emits.
                topChat(!messageTopImg.isSelected(), groupId, 2);
                break;
            default:
                break;
        }
    }

    /**
     * 从本地获取所有群成员
     */
    private void getMemberListFromLocal() {
        DiscussRelativeInterfaceUtils.getInstance().getGroupMembersForLocale(this, groupId, new DiscussRelativeInterfaceUtils.GetGroupMemberCallBack() {
            @Override
            public void onNext(List<Contact> memeberList) {
                // An empty or null result leaves the previous grid contents untouched.
                if (EmptyUtils.isNotEmpty(memeberList)) {
                    contactList.clear();
                    //最多显示10个
                    for (int i = 0; i < Math.min(10, memeberList.size()); i++) {
                        contactList.add(memeberList.get(i));
                    }
                    //学生和家长之外的用户可以添加成员
                    if (!getJyUser().isStudent() && !getJyUser().isParent()) {
                        // For users who may add members, the tail is trimmed below ten so that the
                        // null slot keeps the grid at ten cells or fewer. Example: 15 members give
                        // 10, trimmed to 9, plus null makes 10; 4 members give 4 plus null, making
                        // 5.
                        while (contactList.size()>=10){
                            contactList.remove(contactList.size()-1);
                        }
                        contactList.add(null);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void showExitDiscussionDialog() {
        // The lambda runs only on the confirm button, and it starts the existence check.
        MessageDialogUtils.showTipsDialog(OtherDiscussSettingActivity.this, "确定退出讨论组吗？", "取消", "确定", () -> {
            isGroupExist();
        });
    }

    /**
     * 检查该讨论组是否存在
     */
    private void isGroupExist() {
        // Leaving proceeds only if a local bean exists for this group; otherwise nothing happens
        // and no message is shown.
        DiscussRelativeInterfaceUtils.getClassMessageBeanByGroupId(groupId, classMessageBean -> {
            if (classMessageBean != null) {
                operateExitDiscussInterface();
            }
        });
    }

    /**
     * Deletes every row for this group from both tables; only the class-message deletion posts the
     * event that closes this screen, and only when rows were found.
     */
    private void deleteLocalGroup() {
        ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        DiscussionBeanDao discussionBeanDao = DbManager.getDaoSession(EyuApplication.I).getDiscussionBeanDao();
        List<ClassMessageBean> classMessageBeans = classMessageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(groupId)).list();
        List<DiscussionBean> discussionBeans = discussionBeanDao.queryBuilder().where(DiscussionBeanDao.Properties.GroupId.eq(groupId)).list();
        if (classMessageBeans != null && !classMessageBeans.isEmpty()) {
            //删除
            classMessageBeanDao.deleteInTx(classMessageBeans);
            EventBus.getDefault().post(new NotifyBean("data_delete_finish2", groupId));
        }
        if (discussionBeans != null) {
            discussionBeanDao.deleteInTx(discussionBeans);
        }
    }

    /**
     * 退出讨论 对应后台接口
     */
    private void operateExitDiscussInterface() {
        // Blocks repeated taps while the request runs; it is re-enabled when a response or an
        // error arrives.
        btn.setClickable(false);
        HashMap<String, Object> map = new HashMap<>();
        map.clear();
        map.put("discussionId", groupId);
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("operatePersonId", jyUser.getPersonid());
        map.put("quitDiscussion", 1);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).quitDiscussion(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        btn.setClickable(true);
                        try {
                            String strResult = result.string();
                            JSONObject json = new JSONObject(strResult);
                            String code = json.optString("result");
                            // Success is a "result" value equal to the response_ok string
                            // resource; any other value shows the server's "desc" text.
                            if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                //退出IM
                                operateExitDiscussIM();
                                //删除本地讨论信息
                                deleteLocalGroup();
                            } else {
                                String message = json.optString("desc");
                                ToastUtil.showToast(OtherDiscussSettingActivity.this, message);
                            }
                        } catch (Exception e) {
                            // An exception from reading or parsing the body lands here, and so
                            // does one from the IM quit or the local deletion.
                            ToastUtil.showToast(OtherDiscussSettingActivity.this, "退出讨论组失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        btn.setClickable(true);
                    }
                });
    }

    /**
     * 退出讨论 对应IM接口
     */
    private void operateExitDiscussIM() {
        // The button is disabled again here, and both IM callbacks are empty, so the IM result
        // does not change the UI.
        btn.setClickable(false);
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * 消息免打扰 对应后台接口
     */
    private void messageNotDisturbInterface() {
        HashMap<String, Object> map = new HashMap<>();
        map.clear();
        messageNotDisturbLinear.setClickable(false);
        map.put("discussionId", groupId);
        map.put("operatePersonId", jyUser.getPersonid());
        // Sends 1 to turn muting on when the icon is currently unselected, and 0 to turn it off
        // when it is selected.
        map.put("openMessageFree", notDisturbImg.isSelected() ? 0 : 1);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).openMessageFree(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        messageNotDisturbLinear.setClickable(true);
                        try {
                            String strResult = result.string();
                            JSONObject json = new JSONObject(strResult);
                            String code = json.optString("result");
                            if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                                // The icon flips only after the server confirms, and the string
                                // event posted then matches the new state.
                                notDisturbImg.setSelected(!notDisturbImg.isSelected());
                                if (notDisturbImg.isSelected()) {
                                    EventBus.getDefault().post("message_disturb_open");
                                } else {
                                    EventBus.getDefault().post("message_disturb_close");
                                }
                            } else {
                                String message = json.optString("desc");
                                ToastUtil.showToast(OtherDiscussSettingActivity.this, message);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(OtherDiscussSettingActivity.this, "数据异常");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        messageNotDisturbLinear.setClickable(true);
                    }
                });
    }

    /**
     * 消息免打扰 对应IM接口
     */
    private void messageNotDisturbIM() {
        // Blocks repeated taps until an IM callback re-enables the row.
        messageNotDisturbLinear.setClickable(false);
        // 切换群内消息是否提示
        TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(groupId,
                jyUser.getLoginPlatformCode() + jyUser.getPersonid());
        // The icon still shows the old state, so a selected (muted) icon asks the SDK to notify
        // again, and an unselected one asks it to receive without notifying.
        if (notDisturbImg.isSelected()) {
            param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveAndNotify);
        } else {
            param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveNotNotify);
        }
        TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.showToast(OtherDiscussSettingActivity.this, "设置免打扰失败，请稍后重试");
                messageNotDisturbLinear.setClickable(true);
            }

            @Override
            public void onSuccess() {
                messageNotDisturbLinear.setClickable(true);
                // The icon is not flipped here; updateLocale stores the new flag, and the
                // "data_update_finish" handler redraws through initUI.
                updateLocale();
            }
        });
    }

    private void updateLocale() {
        // Stores the inverse of the current icon. Example: unselected means unmuted, so "1" is
        // written, and initUI then shows the icon as selected.
        setting.setDisturb(notDisturbImg.isSelected() ? "0" : "1");
        // insertOrReplace overwrites the existing row for this bean instead of adding a second
        // one.
        DbManager.getDaoSession(this).getClassMessageBeanDao().insertOrReplace(setting);
        EventBus.getDefault().post(new NotifyBean("data_update_finish", groupId));
    }

    /**
     * 消息置顶接口
     */
    public void topChat(boolean isTop, String identifier, int type) {
        // Wraps TopChatBean's callback in a Flowable that emits once and completes, so the result
        // is delivered on the main thread.
        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                TopChatBean.setTopChatStatus(isTop, type, identifier, new ChatUtils.CallBack<Boolean>() {
                    @Override
                    public void doNext(Boolean object) {
                        e.onNext(object);
                        e.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void doOnNext(Boolean result) {
                        // The icon is set to the requested state whatever Boolean the callback
                        // delivered.
                        messageTopImg.setSelected(isTop);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no bus event reaches a destroyed activity.
        EventBusWrapper.unRegister(this);
        super.onDestroy();
    }


    /**
     * 从数据库中读取讨论组信息，并更新界面
     *
     * @param groupId 小组的id
     */
    private void modifyStatus(final String groupId) {
        // compute returns the first stored row for this discussion, or null; deliver swaps it in
        // and reruns initUI, which also reloads the members and reapplies every label and icon.
        FlowableCreator.create(new FlowableCreator.OnWork<ClassMessageBean>() {
            @Override
            public ClassMessageBean compute() {
                ClassMessageBeanDao classMessageBeanDao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
                List<ClassMessageBean> classMessageBeans = classMessageBeanDao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(groupId)).list();
                if (classMessageBeans != null && !classMessageBeans.isEmpty()) {
                    return classMessageBeans.get(0);
                }
                return null;
            }

            @Override
            public void deliver(ClassMessageBean classMessageBean) {
                // Without a stored row the current bean and screen stay as they are.
                if (classMessageBean != null) {
                    setting = classMessageBean;
                    initUI();
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event != null) {
            if (event instanceof NotifyBean) {
                NotifyBean notifyBean = (NotifyBean) event;
                // Events for other groups are ignored.
                if (notifyBean != null && groupId.equals(notifyBean.groupId)) {
                    if ("data_update_finish".equals(notifyBean.type)) {
                        modifyStatus(groupId);
                    } else if ("data_delete_finish".equals(notifyBean.type) || "data_delete_finish2".equals(notifyBean.type)) {
                        finish();
                    }
                }
            } else if (event instanceof ReadNumEvent) {
                ReadNumEvent readNumEvent = (ReadNumEvent) event;
                if (groupId.equals(readNumEvent.groupId)) {
                    // Only type 2 counts are kept, and they go onto the bean without redrawing
                    // anything.
                    if (readNumEvent.type == 2) {
                        int readNum = readNumEvent.count;
                        setting.readNumber = readNum;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMemberChange(EventMsg eventMsg) {
        if ("group_member_change".equals(eventMsg.msg)) {
            if (groupId.equals(eventMsg.value)) {
                // A member change for this group reloads only the grid from local storage; the
                // count labels keep their old values.
                getMemberListFromLocal();
            }
        }
    }
}
