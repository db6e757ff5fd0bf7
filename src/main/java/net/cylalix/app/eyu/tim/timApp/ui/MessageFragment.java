package net.cylalix.app.eyu.tim.timApp.ui;

import android.Manifest;
import android.app.Dialog;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle2.LifecycleProvider;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.recast.base.RxMvpFragment;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.presentation.presenter.Conversation2Presenter;
import net.cylalix.app.eyu.tim.presentation.viewfeatures.Conversation2View;
import net.cylalix.app.eyu.tim.timApp.adapters.ConversationAdapter2;
import net.cylalix.app.eyu.tim.timApp.model.C2CConversationBean;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.model.CustomServerBean;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.ArraysUtil;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.tim.vm.ConversationListViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classrecords.ClassRecordsActivity;
import net.cylalix.app.eyu.ui.message.ReplyNofityActivity;
import net.cylalix.app.eyu.ui.register.model.ApplyInfo;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.settings.CommonSettingActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.utils.LoginDialogUtil;
import net.cylalix.app.eyu.utils.NotificationsUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述 消息界面
 */
public class MessageFragment extends RxMvpFragment<Conversation2View, Conversation2Presenter> implements Conversation2View, LifecycleObserver {
    public static final int XG_PUSH = 1; // 信鸽推送
    public static final int IM_PUSH = 2; // IM推送
    public static final int COMMON_GROUP_SAVE_END = 3; // 普通群组消息同步完成
    public static final int DISCUSSION_SAVE_END = 4;  // 班级群组消息同步完成
    public static final int NOTIFY_DATA_CHANGE = 5;  // 数据同步完成, 刷新界面
    public static final int IM_LOGIN_SUCCESS = 0;  // im登录成功

    public static final String NOTI_CENTER_DEFAULT_MSGID = "default_msgid";

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.notify_tip)
    ViewStub notifyTip;

    private ConversationAdapter2 adapter;
    private View view;
    protected ConversationListViewModel model;
    TextView notifyStart;
    ImageView closeBindImg;
    Unbinder unbinder;
    @BindView(R.id.noData)
    ViewStub noData;
    @BindView(R.id.networkTip)
    Button networkTip;
    public static String ACTION_ADD_CHILD_SUCCESS = "action_add_child_success";

    @BindView(R.id.title_bar)
    TitleActionBar titleBar;
    JyUser jyUser;

    public static final int PERMISSION_REQUESTCODE_CAMERA_SAN = 101;

    public static final String[] PERMISSIONS_CAMERA = new String[]{
            Manifest.permission.CAMERA
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);
        jyUser = EyuApplication.I.getJyUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        model = ViewModelProvider.AndroidViewModelFactory.getInstance(EyuApplication.I)
                .create(ConversationListViewModel.class);
        LiveData liveData = model.getLiveData(getPresenter());
        liveData.observe(this, src -> {
            List datas = (List) src;
            adapter.setNewData(datas);
            setEmptyVisible();
        });
        model.firstLoadConversation();
        getPresenter().start();
    }

    private void showGroupChatGuide() {
        boolean needShowNewFunc = SPUtils.getInstance().getBoolean("new_group_chat");
        if (!needShowNewFunc) {
            ViewTreeObserver vto = titleBar.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        titleBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        titleBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    int actionBarHeight = titleBar.getHeight();
                    int[] location = new int[2];
                    titleBar.getMoreOptBtn().getLocationOnScreen(location);

                    Map<String, Object> extras = new HashMap<>();
                    extras.put("actionBarHeight", actionBarHeight);
                    extras.put("location", location);
                    EventBus.getDefault().post(new EventMsg(extras, "show_guide_page"));
                }
            });
        }
    }


    List<Long> request = new ArrayList<>();

    private void getConversationList(String id) {
        if (EmptyUtils.isEmpty(request)) {
            new Handler().postDelayed(() -> {
                if (!EmptyUtils.isEmpty(request)) {
                    model.loadConversationList(id);
                    request.clear();
                }
            }, 300);
        }
        request.add(System.currentTimeMillis());
    }

    private void initUI() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view,
                null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ClickUtils.clickView(view, () -> {
            SearchHistoryRecordActivity.launch(getActivity());
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 20f / displayMetrics.densityDpi;
                    }

                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        return (boxStart - viewStart);
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        recycler.setLayoutManager(layoutManager);
        if (PageShowUtils.shouldShowStudentPage()) {
            titleBar.setVisibility(View.GONE);
            titleBar.setRightBtnImageResource(R.mipmap.v6_add).onRight1BtnClick((view -> {
                ArrayList<ClassEntity> allEntities = new ArrayList<>();
                List<ClassEntity> classEntities = jyUser.getClassEntities();
                List<NewGroupsBean> groupsBeans = jyUser.getNewGroupsBeans();
                if (classEntities != null) {
                    allEntities.addAll(classEntities);
                }
                if (groupsBeans != null) {
                    for (NewGroupsBean item : groupsBeans) {
                        allEntities.add(NewGroupsBean.convertToClassEntity(item));
                    }
                }
                ContactLoadUtils.getInstance(getActivity(), new ContactLoadUtils.LoadListener() {
                    @Override
                    public void onLoadStart() {
                        MessageFragment.this.showLoadingDialog();
                    }

                    @Override
                    public void onLoadBackground(ArrayList<Contact> all, ArrayList<Contact> teacher, ArrayList<Contact> studnet, ArrayList<Contact> parent) {
                    }

                    @Override
                    public void onLoadEnd(ArrayList<Contact> all, ArrayList<Contact> teachers, ArrayList<Contact> studnet, ArrayList<Contact> parent) {
                        MessageFragment.this.dismissLoadingDialog();
                        Contact.removeMe(teachers, jyUser);
                        JyUser.getLinkInfo((LifecycleProvider) getActivity(), (_jyUser -> {
                            if (!TextUtils.isEmpty(jyUser.linkInfo)) {
                                List<ApplyInfo> list = new Gson().fromJson(jyUser.linkInfo, new TypeToken<List<ApplyInfo>>() {
                                }.getType());

                                for (ApplyInfo item : list) {
                                    Contact contact = new Contact();
                                    contact.setPersonId(item.personid);
                                    contact.setName(item.name);
                                    teachers.add(contact);

                                    String firstName = contact.getName();
                                    if (!TextUtils.isEmpty(firstName))
                                        firstName = firstName.trim();
                                    contact.setZimu(item.zimu);
                                    contact.setPinYin(item.pinyin);
                                }
                            }
                            if (teachers.size() > 0) {
                                ChatC2CPersonSelectActivity.launchSelf(getActivity(), 2, "选择联系人", teachers, "");
                            } else {
                                Toast.makeText(getActivity(), "当前没有教师", Toast.LENGTH_SHORT).show();
                            }
                        }));
                    }
                }).loadClassTeacher(allEntities);

            }));
        }
        adapter = new ConversationAdapter2(null);
        adapter.bindToRecyclerView(recycler);
        adapter.addHeaderView(view);
        setEmptyVisible();
        adapter.setOperateListener(new ConversationAdapter2.OperateListener() {
            @Override
            public void onClick(int pos) {
                Object obj = adapter.getItem(pos);
                if (obj != null) {
                    if (obj instanceof NewMessageListBean) {
                        //实体类原消息
                        NewMessageListBean listBean = (NewMessageListBean) obj;
                        listBean.setCount(0);
                        switch (listBean.type) {
                            case 1:
                                Intent intent = new Intent(getActivity(),
                                        NewNotifyCenterActivity.class);
                                startActivity(intent);

                                BaseActivity.addAction("MESSAGE-JXB0015");
                                break;
                            case 4:
                                Intent intent1 = new Intent(getActivity(),
                                        WorkReminderMessageActivity.class);
                                startActivity(intent1);
                                BaseActivity.addAction("MESSAGE-JXB005");
                                break;
                            case 2:
                            case 3:
                            case 7:
                            case 8:
                            case 11:
                            case 12:
                                AppReminderMessageActivity.launch(getActivity(), listBean.type);
                                if (listBean.type == 3) {
                                    UmengEvent.addEvent(getActivity(), "action_message", "action_message_app_remind_msg");
                                }
                                break;
                            case 6:
                                SpatialHomeActivity.launch(getActivity());
                                UmengEvent.addEvent(getActivity(), "action_message", "action_message_space_main");
                                break;
                            case 5:
                                ClassRecordsActivity.launchSelf(getActivity());
                                break;
                            case 10:
                                Intent intent2 = new Intent(getActivity(),
                                        AppRovalReminderMessageActivity.class);
                                startActivity(intent2);
                                break;
                        }
                        // 设置本地数据库数据的显示状态
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NewMessageListBean.setMessageNoReadInvisible(listBean.type, null);
                            }
                        }).start();
                    } else if (obj instanceof C2CConversationBean) {
                        //点对点会话bean
                        C2CConversationBean conversation = (C2CConversationBean) obj;
                        conversation.setCount(0);
                        C2CChatActivity.navToChat(getActivity(), conversation.getIdentifier(), conversation.name);
                    } else if (obj instanceof CommonGroupBean) {
                        //普通群组
                        CommonGroupBean conversation = (CommonGroupBean) obj;
                        conversation.setCount(0);
                        GroupChatActivity.navToChat(getActivity(), conversation.getGroupId(), conversation.getGroupName());
                    } else if (obj instanceof ClassMessageBean) {
                        //班级群组
                        ClassMessageBean conversation = (ClassMessageBean) obj;
                        conversation.setUnreadCount(0);
                        DiscussChatActivity.navToChat(getActivity(), conversation.getDiscussionId(), conversation);
                    } else if (obj instanceof CustomServerBean) {
                        //自定义服务
                        CustomServerBean serverBean = (CustomServerBean) obj;
                        String appId = serverBean.getAppId();
                        if (EmptyUtils.isEmpty(appId)) {
                            ReplyNofityActivity.launchSelf(getActivity());
                        } else {
                            try {
                                //应用客服
                                ReplyNofityActivity.launchSelf(getActivity(), appId, CustomServerBean.APPINFOMAP.get(appId).appName);
                            } catch (Exception e) {
                                //应用客服
                                ReplyNofityActivity.launchSelf(getActivity(), appId, "应用客服");
                            }

                        }
                    }
                    adapter.notifyItemChanged(pos + 1);
                }
            }

            @Override
            public void onLongClick(int position) {
                Object object = adapter.getItem(position);
                //类型6的消息和没有appId的客服会话不能删除
                if (object != null && !(object instanceof NewMessageListBean && 6 == ((NewMessageListBean)object).type) &&
                        !(object instanceof CustomServerBean && EmptyUtils.isEmpty(((CustomServerBean)object).getAppId()))){
                    MessageDialogUtils.showOperateDialog(getActivity(), ArraysUtil.asList("删除该记录"), ((dialog, item) -> {
                        ((Dialog) dialog).dismiss();
                        adapter.remove(position);
                        //原消息
                        if (object instanceof NewMessageListBean) {
                            NewMessageListBean messageListBean = (NewMessageListBean) object;
                            getPresenter().delConversation(1, String.valueOf(messageListBean.type), position - 1);
                        }
                        //私聊
                        else if (object instanceof C2CConversationBean) {
                            C2CConversationBean conversationBean = (C2CConversationBean) object;
                            getPresenter().delConversation(3, conversationBean.getIdentifier(), position - 1);
                        }
                        //普通群组
                        else if (object instanceof CommonGroupBean) {
                            CommonGroupBean conversationBean = (CommonGroupBean) object;
                            getPresenter().delConversation(4, conversationBean.getGroupId(), position - 1);
                        }
                        //班级群组
                        else if (object instanceof ClassMessageBean) {
                            ClassMessageBean conversationBean = (ClassMessageBean) object;
                            getPresenter().delConversation(5, conversationBean.getDiscussionId(), position - 1);
                        }
                    }));
                }
            }
        });

        showDialogForZhejiang();
    }

    private void showDialogForZhejiang() {
        if ("shanghai".equals(HeadCode.HEADCODE_ZHEJIANG)) {
// region 浙江 关于失败弹框
            JyUser jyUser = EyuApplication.I.getJyUser();
            String comeFrom = jyUser.getComeFrom();
            String usertype = jyUser.getUsertype();
            String userstatus = jyUser.getUserstatus();
            String mobnum = jyUser.getMobnum();
            // 老师 usertype 0,1  家长 2
            if (!TextUtils.isEmpty(usertype) && usertype.equals("2")) {//家长
                if (TextUtils.isEmpty(jyUser.getChilds())) {
                    LoginDialogUtil.identityVerificationDialogForParent(getActivity());
                } else {
                    if (TextUtils.isEmpty(mobnum)) {
                        LoginDialogUtil.bindPhoneDialog(getActivity());
                    }
                }
            } else if (!TextUtils.isEmpty(usertype) && usertype.equals("0")) {//老师
                if (!TextUtils.isEmpty(userstatus) && userstatus.equals("0")) {
                    LoginDialogUtil.identityVerificationDialogForTeacher(getActivity());
                }
            } else if (!TextUtils.isEmpty(usertype) && usertype.equals("1")) {//老师
                if (!TextUtils.isEmpty(userstatus) && userstatus.equals("0")) {
                    LoginDialogUtil.identityVerificationDialogForTeacher(getActivity());
                } else {
                    if (TextUtils.isEmpty(mobnum)) {
                        LoginDialogUtil.bindPhoneDialog(getActivity());
                    }
                }
            }

            //endregion
        }
    }

    private void setEmptyVisible() {
        if (noData.getParent() != null)
            noData.inflate();
        if (EmptyUtils.isEmpty(adapter.getData())) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
    }

    class ClickCallBack implements ClickUtils.ClickCallBack {
        private View v;

        public ClickCallBack(View v) {
            this.v = v;
        }

        @Override
        public void doWhat() {
            switch (v.getId()) {
                case R.id.networkTip:
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    getActivity().startActivity(intent);
                    break;
                case R.id.notify_start:
                    openNotifySwitch();
                    break;
                case R.id.close_bind_tips:
                    notifyTip.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 是否订阅了消息推送
     */
    private void setNotifyTipVisible() {
        if (notifyTip.getParent() != null) {
            View view = notifyTip.inflate();
            notifyStart = (TextView) view.findViewById(R.id.notify_start);
            closeBindImg = (ImageView) view.findViewById(R.id.close_bind_tips);
            ClickUtils.clickView(notifyStart, new ClickCallBack(notifyStart));
            ClickUtils.clickView(closeBindImg, new ClickCallBack(closeBindImg));
        }
        boolean isCanNotify = NotificationsUtils.isNotificationEnabled(getActivity());
        boolean isChecked = EyuPreference.I().getBoolean("PushSetUp", true);
        if (isCanNotify && isChecked) {
            notifyTip.setVisibility(View.GONE);
        } else {
            notifyTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getConversationList(EyuApplication.I.getJyUser().getImIdentifier());
    }


    @Override
    public Conversation2Presenter createPresenter() {
        return new Conversation2Presenter(getActivity());
    }

    @Override
    public void deleteChatHistory(int position, boolean success) {
        if (!success)
            ToastUtil.showToast(getActivity(), "删除失败");
    }

    @Override
    public synchronized void showConversationList(List list) {
        adapter.setNewData(list);
        setEmptyVisible();
    }

    @Override
    public void requestConversationList() {
        getConversationList(EyuApplication.I.getJyUser().getImIdentifier());
    }

    private void openNotifySwitch() {
        boolean isCanNotify = NotificationsUtils.isNotificationEnabled(getActivity());
        if (!isCanNotify) {
            NotificationsUtils.goToNotificationSettings(null,
                    getActivity());
        } else {
            Intent intent = new Intent(getActivity(),
                    CommonSettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (getPresenter() != null) {
            getPresenter().stop();
        }
        if (model != null) {
            model.clear();
        }
    }

    @Override
    public void onDetach() {
        EventBusWrapper.unRegister(this);
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final EventMsg eventMsg) {
        try {
            if (null != eventMsg && "double_click_chat".equals(eventMsg.msg) && recycler != null && !EmptyUtils.isEmpty(adapter.getData())) {
                LinearLayoutManager layoutManager = (LinearLayoutManager)recycler.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (adapter != null && !EmptyUtils.isEmpty(adapter.getData())) {
                    int pos = -1;
                    if (lastPosition == adapter.getData().size() - 1) {
                        pos = findPos(0, adapter.getData().size() - 1);
                    } else if (position + 1 < adapter.getData().size()) {
                        pos = findPos(position + 1, adapter.getData().size() - 1);
                        if (pos == -1)
                            pos = findPos(0, position + 1);
                    }

                    if (pos != -1) {
                        final int h = pos;
                        recycler.post(() ->
                                layoutManager.smoothScrollToPosition(recycler,null, h + 1));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int findPos(int first, int last) {
        int pos = -1;
        for (int i = first; i < last; i++) {
            Object obj = adapter.getData().get(i);
            if (obj instanceof NewMessageListBean) {
                //实体类原消息
                NewMessageListBean listBean = (NewMessageListBean) obj;
                if (listBean.count > 0) {
                    pos = i;
                    break;
                }
            } else if (obj instanceof ClassMessageBean) {
                //班级群组
                ClassMessageBean conversation = (ClassMessageBean) obj;
                if (conversation.unreadCount > 0) {
                    pos = i;
                    break;
                }
            } else if (obj instanceof C2CConversationBean) {
                //点对点会话bean
                C2CConversationBean conversation = (C2CConversationBean) obj;
                if (conversation.getCount() > 0) {
                    pos = i;
                    break;
                }
            } else if (obj instanceof CommonGroupBean) {
                //普通群组
                CommonGroupBean conversation = (CommonGroupBean) obj;
                if (conversation.getCount() > 0) {
                    pos = i;
                    break;
                }
            } else if (obj instanceof CustomServerBean) {
                //自定义服务
                CustomServerBean conversation = (CustomServerBean) obj;
                if (conversation.getCount() > 0) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

}
