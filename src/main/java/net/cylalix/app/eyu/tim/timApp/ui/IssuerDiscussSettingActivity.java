/*
 * Runs the settings screen of one discussion group, keyed by the group id ("identity") and a
 * ClassMessageBean snapshot ("setting") passed in the launch intent. initUI copies the snapshot
 * into the views: member grid, end time, who has spoken, do-not-disturb, pause state, pin-to-top,
 * visibility and topic. Each tap in onViewClick either opens another screen or starts a server
 * request or IM SDK call; these disable their row until a reply arrives and then update the icon,
 * post an EventBus event or close the screen. EventBus events delivered to this screen reload the
 * snapshot from the local database and rerun initUI, update the spoken count, refresh members or
 * finish the screen, so registration in onCreate must pair with unregistration in onDestroy.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import net.cylalix.app.eyu.recast.utils.DateUtils;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.tim.timApp.model.AddressListBean;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussionBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.ModifyTopicActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMemberListAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.view.CustomMadeDatePickerDialog;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact_v6.GroupMemberChooseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class IssuerDiscussSettingActivity extends BaseActivity {

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.speak_num)
    TextView speakNum;
    @BindView(R.id.join_discuss_layout)
    RelativeLayout speakNumLayout;
    @BindView(R.id.not_disturb_img)
    ImageView notDisturbImg ;
    @BindView(R.id.gridview)
    GridView gridview;
    @BindView(R.id.img1)
    ImageView img1;
    @BindView(R.id.img0)
    ImageView speakNumImg;
    @BindView(R.id.number_linear)
    LinearLayout numberLinear;
    @BindView(R.id.speeches_visible_tv)
    TextView speakVisibleTv;
    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.message_not_disturb_linear)
    RelativeLayout messageNotDisturbLinear ;
    @BindView(R.id.end_time_linear)
    RelativeLayout endTimeLinear ;
    @BindView(R.id.message_ceiling)
    RelativeLayout messageCeilingLayout;
    @BindView(R.id.end_time)
    TextView endTime ;
    @BindView(R.id.pause_discuss_linear)
    RelativeLayout pauseDiscussLinear;
    @BindView(R.id.btn)
    TextView btn ;
    @BindView(R.id.message_ceiling_img)
    ImageView messageCeilingImg ;
    @BindView(R.id.pause_img)
    ImageView pauseDiscussImg ;
    @BindView(R.id.pause_tv)
    TextView pauseTv ;
    @BindView(R.id.save_contact)
    RelativeLayout saveContact;
    @BindView(R.id.save_contact_img)
    ImageView saveContactImg;
    @BindView(R.id.speeches_visible_img)
    ImageView speechesVisibleImg;
    @BindView(R.id.speeches_visible_linear)
    RelativeLayout speechesVisibleLinear ;
    @BindView(R.id.discuss_topic_tv)
    TextView discussTopicTv;
    /**
     * Backing list of the grid adapter, shared by reference, so clearing and refilling it and then
     * calling notifyDataSetChanged redraws the grid. When filled it holds at most nine contacts
     * followed by one null entry, and the click listener treats that last cell as the add-member
     * cell.
     */
    ArrayList<Contact> contactList = new ArrayList<>();
    DiscussMemberListAdapter adapter;

    /**
     * Group id taken from the intent. It is the key for the database queries, the IM calls and the
     * server request maps, and it filters which EventBus events this screen reacts to.
     */
    private String identity;
    /**
     * Discussion snapshot from the intent. It is replaced when modifyStatus reloads the database
     * row, written to by updateLocale and by the read-count event, and read by the pause logic to
     * decide what a request should do.
     */
    private ClassMessageBean setting;
    /**
     * Current user loaded from application storage in onCreate. The request methods read its
     * person id and login platform code, and the IM account id is built by joining the two,
     * platform code first.
     */
    JyUser jyUser;

    public static void launchSelf (Context context, String identity, ClassMessageBean setting) {
        // The extra keys "identity" and "setting" must match the keys onCreate reads back; the
        // bean travels as a Serializable extra.
        Intent intent = new Intent(context, IssuerDiscussSettingActivity.class);
        intent.putExtra("identity", identity);
        intent.putExtra("setting", setting);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_setting_issuer);

        EventBusWrapper.register(this);
        // Views must be bound before getCollectStatus and initUI touch them, so this call stays
        // ahead of both.
        ButterKnife.bind(this);
        identity = getIntent().getStringExtra("identity");
        // May be null if no extra was sent; initUI then sets up only the back button and the
        // save-contact visibility.
        setting = (ClassMessageBean) getIntent().getSerializableExtra("setting");
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // The adapter is given the same contactList instance this class later fills, so there is
        // no separate copy to keep in sync.
        adapter =  new DiscussMemberListAdapter();
        adapter.initAdapter(this, R.layout.adapter_member_item, contactList );
        gridview.setAdapter(adapter);

        // Reads whether the group is saved to the address book and marks the save-contact icon to
        // match; the lookup runs in compute and its result reaches the view in deliver.
        getCollectStatus();
        initUI();
        UmengEvent.addDiscussEvent(getActivity(), "action_dialog_discuss_setting");
    }

    private void getCollectStatus() {
        FlowableCreator.create(this, new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                return AddressListBean.isCollection(identity);
            }

            @Override
            public void deliver(Boolean aBoolean) {
                saveContactImg.setSelected(aBoolean);
            }
        });
    }

    private void initUI(){
        if (PageShowUtils.shouldShowStudentPage()) {//如果是学生，则隐藏保存通讯录
            saveContact.setVisibility(View.GONE);
        }
        actionBar.onBackBtnClick(view -> finish());
        // Everything below reads fields of setting, so it is skipped entirely when no snapshot
        // arrived. modifyStatus calls this method again after a reload, which resets every view
        // from the new snapshot.
        if (setting != null) {
            // Fills the grid from locally stored members first, then asks for a fresh member fetch
            // for the same group.
            getMemberListFromLocal();
            MessageCustomEvent.getGroupMembers(identity);
            try {
                // scheduledEndTime holds epoch milliseconds as text. Long.parseLong throws
                // NumberFormatException for null, empty or non-numeric text, and that case shows
                // "不限时" (no time limit) instead of a date.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                endTime.setText(format.format(Long.parseLong(setting.scheduledEndTime)));
            } catch (NumberFormatException e) {
                endTime.setText("不限时");
            }
            String numStr = "共" + setting.memberNumber + "人";
            number.setText(numStr);
            // With memberNumber 10 and readNumber 10 this shows "共10人，所有人已发言" (everyone has
            // spoken); with readNumber 4 it shows "共10人，4人已发言".
            speakNum.setText(numStr + "，" + (setting.readNumber == setting.memberNumber ? "所有人已发言" : (setting.readNumber + "人已发言")));
            // Do-not-disturb is shown as on only when disturb is exactly "1"; any other value,
            // including null, shows it off.
            notDisturbImg.setSelected("1".equals(setting.disturb));
            discussPauseUIChange();
            messageCeilingImg.setSelected(setting.top);
            speakVisibleTv.setText(setting.isOpenDiscussion() ? "互相可见" : "互相不可见");
            discussTopicTv.setText(setting.getSubject());
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last position is the null entry appended after the members. For example,
                    // with 12 members the grid holds 9 contacts plus that entry, so count is 10
                    // and position 9 opens member choosing with mode 1. The analytics tracking
                    // call below runs for every cell.
                    if(position == adapter.getCount() - 1){
                        //增加成员
                        GroupMemberChooseActivity.enterIn(getActivity(),
                                identity, setting.convertToClassEntity() , 1);
                    }
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }
    }

    private void discussPauseUIChange (){
        // isPause "0" hides the status label. Any other value shows it and selects the icon: "1"
        // reads "已暂停" (paused) and "3" reads "已到期" (expired). Other non-zero values show the label
        // without changing its text.
        if("0".equals(setting.isPause)) {
            pauseDiscussImg.setSelected(false);
            pauseTv.setVisibility(View.GONE);
        } else {
            pauseTv.setVisibility(View.VISIBLE);
            pauseDiscussImg.setSelected(true);
            if ("1".equals(setting.isPause)) {
                pauseTv.setText("已暂停");
            } else if ("3".equals(setting.isPause)) {
                pauseTv.setText("已到期");
            }
        }
    }

    @OnClick({R.id.message_ceiling, R.id.end_time_linear, R.id.message_not_disturb_linear
                , R.id.pause_discuss_linear, R.id.btn, R.id.number_linear
            , R.id.join_discuss_layout, R.id.speeches_visible_linear, R.id.save_contact, R.id.discuss_topic})
    public void onViewClick(View view) {
        // Dispatches the bound row clicks. Toggle rows pass the current icon state to their
        // request, and the request decides the new value from it.
        switch (view.getId()){
            case R.id.number_linear: {
                //查看所有成员
                GroupMemberChooseActivity.enterIn(getActivity(),
                        identity, setting.convertToClassEntity(), 0);
                break;
            }
            case R.id.discuss_topic:{
                ModifyTopicActivity.launch(setting);
                break;
            }
            case R.id.join_discuss_layout: {
                //查看讨论组已读未读
                DiscussionStatisticsActivity.launch(this, setting, 1);
                break;
            }
            case R.id.end_time_linear:
                // Confirm sends "1" with the picked time to set a scheduled end. Cancel sends "0"
                // with an empty time, which clears the end time and makes success show "不限时". The
                // group-confirm callback does nothing here.
                CustomMadeDatePickerDialog dialog = new CustomMadeDatePickerDialog(this, R.style.dialogStyle);
                dialog.setListener(new CustomMadeDatePickerDialog.PickerConfirmListener(){

                    @Override
                    public void doConfirm(String time) {
                        setEndTimeInterface("1", time);
                    }

                    @Override
                    public void doCancel() {
                        setEndTimeInterface("0", "");
                    }

                    @Override
                    public void doGroupConfirm(String time, String date, String hour, String min) {
                    }
                });
                dialog.show();
                break;
            case R.id.pause_discuss_linear:
                // "0" asks for confirmation before pausing. "1" resumes straight away with no
                // dialog. "3" sends no request and instead tells the user to change the end time
                // before reopening.
                if ("0".equals(setting.isPause)) {
                    showPauseDiscussionDialog();
                } else if ("1".equals(setting.isPause)) {
                    pauseOrGoOnDiscussionInterface();
                } else if ("3".equals(setting.isPause)) {
                    ToastUtil.showToast(this, "讨论已过期，如需重新打开，请调整讨论结束时间");
                }
                break;
            case R.id.message_not_disturb_linear: {
                // Goes through the IM SDK member option rather than the server request; the icon
                // catches up through updateLocale and the reload event.
                messageNotDisturbIM();
                break;
            }
            case R.id.save_contact: {
                // The icon is flipped right away, whatever outcome the add or delete callback
                // later receives.
                if (saveContactImg.isSelected()) {
                    AddressListBean.deleteCollect(identity, aBoolean -> {
                    });
                } else {
                    AddressListBean.addCollect(identity, aBoolean -> {
                    });
                }
                saveContactImg.setSelected(!saveContactImg.isSelected());
                break;
            }
            case R.id.message_ceiling:
                // Asks for the opposite of the current pin state; topChat sets the icon to that
                // requested value in deliver.
                topChat(!messageCeilingImg.isSelected(), identity, 2);
                break;
            case R.id.btn: {
                //群主解散讨论组
                showDismissDiscussionDialog();
                break;
            }
            case R.id.speeches_visible_linear:
                openDiscussionSettingInterface();
                break;
            default:break;
        }
    }

    private void showPauseDiscussionDialog(){

        // Confirming runs the same request used for resuming; pauseOrGoOnDiscussionInterface
        // chooses pause or resume from setting.isPause.
        MessageDialogUtils.showTipsDialog(this, "确定暂停讨论？", "取消", "确定",
                () -> pauseOrGoOnDiscussionInterface());
    }


    private void showDismissDiscussionDialog(){
        MessageDialogUtils.showTipsDialog(this, "确定解散讨论组？", "取消", "确定",
                () -> isGroupExist());
    }

    private void isGroupExist(){
        // The dismiss request is sent only if the group still has a local ClassMessageBean record;
        // when the lookup returns null the tap does nothing.
        DiscussRelativeInterfaceUtils.getClassMessageBeanByGroupId(identity, classMessageBean -> {
            if (classMessageBean != null) {
                operateDismissDiscussInterface();
            }
        });
    }

    private void deleteLocalGroup () {
        // Removes every local row for this group from both tables. It runs from a request callback
        // observed on the main thread.
        ClassMessageBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
        DiscussionBeanDao beanDao = DbManager.getDaoSession(EyuApplication.I).getDiscussionBeanDao();
        List<ClassMessageBean> list = dao.queryBuilder()
                .where(ClassMessageBeanDao.Properties.DiscussionId.eq(identity))
                .list();
        List<DiscussionBean> beanList = beanDao.queryBuilder().where(DiscussionBeanDao.Properties.GroupId.eq(identity)).list();
        if (list != null && !list.isEmpty()) {
            dao.deleteInTx(list);
            // This screen is itself registered on EventBus, so onEventMainThread receives this
            // event for its own group and finishes the screen. The event is posted only when class
            // rows were actually deleted.
            EventBus.getDefault().post(new NotifyBean("data_delete_finish2", identity));
        }
        if (beanList != null) {
            beanDao.deleteInTx(beanList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so that events stop reaching a destroyed screen.
        EventBusWrapper.unRegister(this);
    }

    //interface------------------------------------------------------------------------------------------------

    private void setEndTimeInterface(String s, String time) {
        // The row stays unclickable until doOnNext or onError runs, which blocks a second
        // submission while one is in flight. s is "1" to set an end at time, or "0" to clear it.
        // The reply is JSON: "result" equal to the response_ok string means success, otherwise
        // "desc" is shown as a toast, and any parse failure shows "数据异常" (data error).
        endTimeLinear.setClickable(false);
        HashMap<String, Object> map = new HashMap<>();
        map.put("discussionId", identity);
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("operatePersonId", jyUser.getPersonid());
        map.put("isScheduledEnd", s);
        map.put("reSettingDiscussionEndTime", time);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).setEndTime(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        endTimeLinear.setClickable(true);

                        try {
                            String rsp = result.string();
                            JSONObject jsonObject = new JSONObject(rsp);
                            String code = jsonObject.optString("result");

                            if (EyuApplication.I.getString(R.string.response_ok).equals(code)){
                                // The view may already be unbound when the reply arrives, hence
                                // the null check before setting text.
                                if (endTime != null) {
                                    if ("1".equals(s)) {
                                        endTime.setText(DateUtils.format(time, "yyyy-MM-dd HH:mm"));
                                    } else {
                                        endTime.setText("不限时");
                                    }
                                }

                            } else {
                                String message = jsonObject.optString("desc");
                                ToastUtil.showToast(IssuerDiscussSettingActivity.this, message);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(IssuerDiscussSettingActivity.this, "数据异常");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        endTimeLinear.setClickable(true);
                    }
                });
    }

    private void setEndTimeIM(String scheduleEndTime, String time) {
        // Writes the end time into the group's custom info under "scheduledEndTime" as UTF-8
        // bytes. If encoding fails the param is sent with no custom info. On success the raw time
        // string is shown as it is, and scheduleEndTime only chooses between that and "不限时".
        endTimeLinear.setClickable(false);
        TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(identity);
        Map<String, byte[]> customInfo = new HashMap<>();
        try {
            customInfo.put("scheduledEndTime", time.getBytes("utf-8"));
            param.setCustomInfo(customInfo);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                endTimeLinear.setClickable(true);
            }

            @Override
            public void onSuccess() {
                endTimeLinear.setClickable(true);
                if (endTime != null) {
                    if ("1".equals(scheduleEndTime)) {
                        endTime.setText(time);
                    } else {
                        endTime.setText("不限时");
                    }
                }
            }
        });
    }


    private void messageNotDisturbInterface() {
        // Same disable, send and re-enable pattern as the end-time request.
        messageNotDisturbLinear.setClickable(false);
        HashMap<String, Object> map = new HashMap<>();
        map.clear();
        map.put("discussionId", identity);
        map.put("operatePersonId", jyUser.getPersonid());
        // Sends the inverse of the current icon: muted (selected) sends 0 and unmuted sends 1. On
        // success the icon is flipped and a plain string event announces the new state.
        int status = notDisturbImg.isSelected() ? 0 : 1;
        map.put("openMessageFree", status);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).openMessageFree(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this){
                    @Override
                    public void doOnNext(ResponseBody result) {
                        messageNotDisturbLinear.setClickable(true);
                        try {
                            String rsp = result.string();
                            JSONObject jsonObject = new JSONObject(rsp);
                            String code = jsonObject.optString("result");

                            if (EyuApplication.I.getString(R.string.response_ok).equals(code)){
                                notDisturbImg.setSelected(notDisturbImg.isSelected() ? false : true);
                                if(notDisturbImg.isSelected()){
                                    EventBus.getDefault().post("message_disturb_open");
                                }else{
                                    EventBus.getDefault().post("message_disturb_close");
                                }
                            } else {
                                String message = jsonObject.optString("desc");
                                ToastUtil.showToast(IssuerDiscussSettingActivity.this, message);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(IssuerDiscussSettingActivity.this, "数据异常");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        messageNotDisturbLinear.setClickable(true);
                    }
                });
    }

    private void messageNotDisturbIM () {
        // The member id is the platform code followed by the person id. A muted icon (selected)
        // requests ReceiveAndNotify and an unmuted one requests ReceiveNotNotify, so each tap asks
        // for the opposite state. The icon is not flipped here; that happens through updateLocale.
        messageNotDisturbLinear.setClickable(false);
        TIMGroupManager.ModifyMemberInfoParam param = new TIMGroupManager.ModifyMemberInfoParam(identity,
                jyUser.getLoginPlatformCode() + jyUser.getPersonid());
        if (notDisturbImg.isSelected()) {
            param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveAndNotify);
        } else {
            param.setReceiveMessageOpt(TIMGroupReceiveMessageOpt.ReceiveNotNotify);
        }
        TIMGroupManager.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                messageNotDisturbLinear.setClickable(true);
            }

            @Override
            public void onSuccess() {
                messageNotDisturbLinear.setClickable(true);
                updateLocale();
            }
        });
    }

    private void updateLocale(){
        // Stores the new state as the inverse of the icon: unselected (notifying) becomes "1". The
        // posted data_update_finish event reaches this screen, modifyStatus reloads the row, and
        // initUI then selects the icon because disturb is "1".
        setting.setDisturb(notDisturbImg.isSelected() ? "0" : "1");
        DbManager.getDaoSession(this).getClassMessageBeanDao().insertOrReplace(setting);
        EventBus.getDefault().post(new NotifyBean("data_update_finish", identity));
    }


    private void openDiscussionSettingInterface() {     // 1改为0    0改为1
        HashMap<String, Object> map = new HashMap<>();
        // Disables the visibility row until the reply arrives. Selected sends 0 and unselected
        // sends 1. On success the icon flips and "open_discussion" or "not_open_discussion" is
        // posted to match the new selection.
        speechesVisibleLinear.setClickable(false);
        map.clear();
        map.put("discussionId", identity);
        map.put("operatePersonId", jyUser.getPersonid());
        int status = speechesVisibleImg.isSelected() ? 0 : 1;
        map.put("reSettingOpenDiscussion",status);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).reSettingOpenDiscussion(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this){
                    @Override
                    public void doOnNext(ResponseBody result) {
                        speechesVisibleLinear.setClickable(true);
                        try {
                            String rsp = result.string();
                            JSONObject jsonObject = new JSONObject(rsp);
                            String code = jsonObject.optString("result");

                            if (EyuApplication.I.getString(R.string.response_ok).equals(code)){
                                speechesVisibleImg.setSelected(speechesVisibleImg.isSelected() ? false : true);
                                if (speechesVisibleImg.isSelected()) {
                                    EventBus.getDefault().post("open_discussion");
                                } else {
                                    EventBus.getDefault().post("not_open_discussion");
                                }
                            } else {
                                String message = jsonObject.optString("desc");
                                ToastUtil.showToast(IssuerDiscussSettingActivity.this, message);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(IssuerDiscussSettingActivity.this, "数据异常");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        speechesVisibleLinear.setClickable(true);
                    }
                });
    }

    private void openDiscussionSettingIM() {
        // Writes "0" when the icon is selected and "1" otherwise into the "isOpenDiscussion"
        // custom info, then flips the icon only on success. The row is re-enabled on both
        // outcomes.
        speechesVisibleLinear.setClickable(false);
        TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(identity);
        Map<String, byte[]> customInfo = new HashMap<>();
        try {
            customInfo.put("isOpenDiscussion", (speechesVisibleImg.isSelected() ? "0":"1").getBytes("utf-8"));
            param.setCustomInfo(customInfo);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                speechesVisibleLinear.setClickable(true);
            }

            @Override
            public void onSuccess() {
                speechesVisibleLinear.setClickable(true);
                speechesVisibleImg.setSelected(!speechesVisibleImg.isSelected());
            }
        });
    }

    private void pauseOrGoOnDiscussionInterface() {
        // Sends 1 (pause) when isPause is "0" and 0 (resume) for any other value. onViewClick
        // never calls it for "3". On success the screen closes instead of refreshing its own
        // views.
        pauseDiscussLinear.setClickable(false);
        HashMap<String, Object> map = new HashMap<>();
        map.clear();
        map.put("discussionId", identity);
        map.put("operatePersonId", jyUser.getPersonid());
        map.put("pauseDiscussion", "0".equals(setting.isPause) ? 1 : 0);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).pauseDiscussion(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this){
                    @Override
                    public void doOnNext(ResponseBody result) {
                        pauseDiscussLinear.setClickable(true);
                        try {
                            String rsp = result.string();
                            JSONObject jsonObject = new JSONObject(rsp);
                            String code = jsonObject.optString("result");

                            if (EyuApplication.I.getString(R.string.response_ok).equals(code)){
                                finish();
                            } else {
                                String message = jsonObject.optString("desc");
                                ToastUtil.showToast(IssuerDiscussSettingActivity.this, message);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(IssuerDiscussSettingActivity.this, "数据异常");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        pauseDiscussLinear.setClickable(true);
                    }
                });
    }

    private void operateDismissDiscussInterface() {
        // Disables the dismiss button until the server replies. On success it deletes the group
        // through the IM SDK and then clears the local rows; deleteLocalGroup's event is what
        // closes this screen.
        btn.setClickable(false);
        HashMap<String, Object> map = new HashMap<>();
        map.clear();
        map.put("discussionId", identity);
        map.put("operatePersonId", jyUser.getPersonid());
        map.put("dismissDiscussion", 1);
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).dismissDiscussion(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this){
                    @Override
                    public void doOnNext(ResponseBody result) {
                        btn.setClickable(true);
                        try {
                            String rsp = result.string();
                            JSONObject jsonObject = new JSONObject(rsp);
                            String code = jsonObject.optString("result");

                            if (EyuApplication.I.getString(R.string.response_ok).equals(code)){
                                operateDismissDiscussIM();
                                deleteLocalGroup();
                            } else {
                                String message = jsonObject.optString("desc");
                                ToastUtil.showToast(IssuerDiscussSettingActivity.this, message);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(IssuerDiscussSettingActivity.this, "数据异常");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        btn.setClickable(true);
                    }
                });
    }

    private void operateDismissDiscussIM() {
        // The button stays disabled afterwards and both callbacks are empty. The screen is closed
        // by the local delete event posted from deleteLocalGroup, not by this call.
        btn.setClickable(false);
        TIMGroupManager.getInstance().deleteGroup(identity, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }
    //list--------------------------------------------------------------------------------------

    private void getMemberListFromLocal() {
        // An empty or null local result leaves the grid as it was, so no add cell appears until
        // some members load. Otherwise at most nine members are copied, followed by the null add
        // entry.
        DiscussRelativeInterfaceUtils.getInstance().getGroupMembersForLocale(this, identity, new ChatUtils.CallBack<List<Contact>>() {
            @Override
            public void doNext(List<Contact> contactList) {
                if (EmptyUtils.isNotEmpty(contactList)) {
                    IssuerDiscussSettingActivity.this.contactList.clear();
                    if (!EmptyUtils.isEmpty(contactList)) {
                        for (int i = 0; i < Math.min(9, contactList.size()); i++) {
                            IssuerDiscussSettingActivity.this.contactList.add(contactList.get(i));
                        }
                    }
                    IssuerDiscussSettingActivity.this.contactList.add(null);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void inviteGroupMember(String gid,List<Contact> contactList){
        // Invitations need an active IM login. Every failure path ends in a toast built from the
        // add_group_exception string plus the reason in brackets.
        if (IMLoginUtils.isIMLogin()){
            if(!EmptyUtils.isEmpty(contactList)){
                List<String> mTempIdList = new ArrayList<>();
                JyUser jyUser = EyuApplication.I.getJyUser();
                for (Contact contact:contactList) {
                    // Null contacts and contacts without a person id are skipped, so the id list
                    // can end up empty even when contactList is not; that case shows the
                    // empty-list toast. Ids are built from the application's user, not the jyUser
                    // field.
                    if (contact != null && !EmptyUtils.isEmpty(contact.getPersonId())) {
                        mTempIdList.add(jyUser.getLoginPlatformCode() + contact.getPersonId());
                    }
                }
                if (!EmptyUtils.isEmpty(mTempIdList)) {

                    TIMGroupManager.getInstance().inviteGroupMember(gid, mTempIdList, new TIMValueCallBack<List<TIMGroupMemberResult>>() {
                        @Override
                        public void onError(int code, String desc) {
                            ToastUtil.showToast(getActivity(),getString(R.string.add_group_exception)+"("+desc+")");
                        }

                        @Override
                        /**
                         * result: 依次为此次添加的好友账号、错误码和错误提示信息
                         */
                        public void onSuccess(List<TIMGroupMemberResult> result) {
                            // After a successful invite the members are fetched again so the grid
                            // can pick up the newcomers; the per-member results in the list are
                            // not read here.
                            MessageCustomEvent.getGroupMembers(identity);
                            ToastUtil.showToast(getActivity(),"添加群成员成功");
                        }
                    });
                }else{
                    ToastUtil.showToast(getActivity(),getString(R.string.add_group_exception)+"(添加成员列表为空)");
                }
            }else{
                ToastUtil.showToast(getActivity(),getString(R.string.add_group_exception)+"(添加成员列表为空)");
            }
        }else{
            ToastUtil.showToast(getActivity(),getString(R.string.add_group_exception)+"(聊天初始化未完成)");
        }
    }

    // 置顶
    public void topChat(final boolean b, final String identify, final int type) {
        // compute passes b as the new pin state, with the literal true and type forwarded
        // unchanged. The one-element array lets the lambda store the callback's value, because a
        // lambda cannot assign a local variable; flag[0] holds that value only if the callback ran
        // before the return. deliver sets the icon to b whatever compute returned.
        FlowableCreator.create(this, new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                final boolean[] flag = {false};
                TopChatBean.setTopChatStatus(b, true, type, identify, aBoolean -> {
                    flag[0]=aBoolean;
                });
                return flag[0];
            }

            @Override
            public void deliver(final Boolean aBoolean) {
                messageCeilingImg.setSelected(b);
            }
        });
    }

    private void modifyStatus(final String gid) {
        // Loads the first ClassMessageBean row for gid in doInBackground. onPostExecute runs on
        // the main thread, swaps it in as the snapshot and rebuilds the views. A missing row
        // leaves the current snapshot and views untouched.
        new AsyncTask<String, Void, ClassMessageBean>(){
            @Override
            protected ClassMessageBean doInBackground(String... strings) {
                ClassMessageBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao();
                List<ClassMessageBean> list = dao.queryBuilder().where(ClassMessageBeanDao.Properties.DiscussionId.eq(strings[0])).list();
                return (list == null || list.isEmpty()) ? null : list.get(0);
            }

            @Override
            protected void onPostExecute(ClassMessageBean classMessageBean) {
                super.onPostExecute(classMessageBean);
                if (classMessageBean != null) {
                    setting = classMessageBean;
                    initUI();
                }
            }
        }.execute(gid);

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Object event) {
        // Handles only events whose groupId matches this screen. data_update_finish reloads the
        // snapshot, either delete event closes the screen, and a ReadNumEvent of type 2 updates
        // the spoken count. Every other event type is ignored.
        if (event != null) {
            if (event instanceof NotifyBean) {
                NotifyBean bean = (NotifyBean) event;
                if (bean != null && identity.equals(bean.groupId)) {
                    if ("data_update_finish".equals(bean.type)) {
                        modifyStatus(identity);
                    } else if ("data_delete_finish".equals(bean.type) || "data_delete_finish2".equals(bean.type)) {
                        finish();
                    }
                }
            } else if (event instanceof ReadNumEvent) {
                ReadNumEvent readNumEvent = (ReadNumEvent) event;
                if (identity.equals(readNumEvent.groupId)) {
                    if (readNumEvent.type == 2) {
                        int readNum = readNumEvent.count;
                        // Keeps the snapshot in step so a later initUI run would show this count.
                        // Unlike initUI, the label set here has no "共N人，" member-count prefix.
                        setting.readNumber = readNum;
                        if (speakNum != null) {
                            speakNum.setText(readNum == setting.memberNumber ? "所有人已发言" : (readNum + "人已发言"));
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMemberChange(EventMsg eventMsg){
        // Reacts only to "group_member_change" for this group. The fetched list is applied with
        // the same nine-plus-add-cell rule as the local load. The isFinishing check keeps a late
        // callback from touching the adapter of a closing screen.
        if("group_member_change".equals(eventMsg.msg) && identity.equals(eventMsg.value)){
            MessageCustomEvent.getGroupMembers(identity, contacts -> {
                if (!isFinishing()) {
                    if (EmptyUtils.isNotEmpty(contacts)) {
                        contactList.clear();
                        if (!EmptyUtils.isEmpty(contacts)) {
                            for (int i = 0; i < Math.min(9, contacts.size()); i++) {
                                contactList.add(contacts.get(i));
                            }
                        }
                        contactList.add(null);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 101 is handled. Its "data" extra is cast to a contact
        // list and invited into this group; other request codes and canceled results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    ArrayList<Contact> contactList = (ArrayList<Contact>) data
                            .getSerializableExtra("data");
                    inviteGroupMember(identity,contactList);
                    break;
            }
        }
    }
}
