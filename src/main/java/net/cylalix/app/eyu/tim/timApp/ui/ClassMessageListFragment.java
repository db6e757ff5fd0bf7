package net.cylalix.app.eyu.tim.timApp.ui;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.widget.refreshlayout.SwipeRefreshLayout;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.MsgListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.MenuMain;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.NotifyBean;
import net.cylalix.app.eyu.tim.timApp.model.ReadNumEvent;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.tim.vm.MsgListViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.settings.CommonSettingActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HeadCode;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NotificationsUtils;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类消息列表
 */
public class ClassMessageListFragment extends BaseFragment implements LifecycleObserver {
    @BindView(R.id.networkTip)
    Button networkTip;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.notify_tip)
    ViewStub notifyTip;
    Unbinder unbinder;

    Handler handler;
    MsgListAdapter adapter;
    MediaPlayer mediaPlayer;

    AnimationDrawable animationDrawable;
    JyUser jyUser;
    int recyclerViewHeight = -1;
    boolean flag = false;
    ExecutorService pool;
    PopupWindow popupWindow;
    protected MsgListViewModel model;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);
        model = ViewModelProvider.AndroidViewModelFactory.getInstance(EyuApplication.I).create(MsgListViewModel.class);
        LiveData<List<Object>> liveData = model.getLiveData(((BaseActivity)getActivity()));
        liveData.observe(this,data -> {
            if(refreshLayout != null && refreshLayout.isRefreshing()){
                refreshLayout.refreshComplete();
            }
            if(EmptyUtils.isEmpty(data)){
                data.add("no_data");
            }
            if("shanghai".equalsIgnoreCase(HeadCode.HEADCODE_YANGZHOU)){

            }else if(!isWorker() && JyUser.needShowMainMenu()){
                data.add(0,initMenu());
            }
            adapter.setNewData(data);
        });
        model.firstLoadMsgList();
    }

    private boolean isWorker(){
        JyUser user = EyuApplication.I.getJyUser();
        return !EmptyUtils.isEmpty(user)
                && !UserType.STUDENT.toString().equals(user.getSusertype())
                && !UserType.PARENT.toString().equals(user.getSusertype())
                && !UserType.TEACHER.toString().equals(user.getSusertype());
    }


    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_message_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        initUI();
        return view;
    }


    private void initUI() {
        jyUser = EyuApplication.I.getJyUser();
        if (PageShowUtils.shouldShowStudentPage()) {
            actionBar.setVisibility(View.GONE);
            actionBar.onRight1BtnClick(v -> {
                ((MainActivity) getActivity()).checkPermissions(100, MessageFragment.PERMISSIONS_CAMERA);
            });
        }
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            recyclerViewHeight = recyclerView.getHeight();
            if (adapter != null && recyclerViewHeight != -1 && !flag) {
                adapter.setHeight(recyclerViewHeight - DensityUtil.dp2px(getActivity(), 98));
                flag = true;
            }
        });
        adapter = new MsgListAdapter(null);
        adapter.setHomePage();
        adapter.setHeight(recyclerViewHeight - DensityUtil.dp2px(getActivity(), 98));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller linearSmoothScroller =
                        new LinearSmoothScroller(recyclerView.getContext()) {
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
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.rc_msg_loading_view);
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            if (MsgListUtils.getInstance().getLoadStatus()) {
                MsgListUtils.getInstance().getMsgListAndSave(null);
            }
            new Handler().postDelayed(() -> {
                refreshlayout.refreshComplete();
            }, 300);// ms
        });
        MsgListUtils.getInstance().requestNoticeConfirmStatus(null);
    }

    private List<MenuMain> initMenu() {
        List<MenuMain> array = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        types.add(-1);
        types.add(11);
        types.add(1);
        if(PageShowUtils.shouldShowStudentPage()){
            types.add(4);
        }
        types.add(8);
        for (int type : types) {
            MenuMain menuMain = new MenuMain();
            menuMain.setType(type);
            try {
                menuMain.setName(MsgListUtils.getTypeName(type));
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (type) {
                case -1:
                    menuMain.setResId(R.drawable.menu_discuss);
                    break;
                case 1:
                    menuMain.setResId(R.drawable.menu_notice);
                    break;
                case 4:
                    menuMain.setResId(R.drawable.menu_work);
                    break;
                case 8:
                    menuMain.setResId(R.drawable.menu_activity);
                    break;
                case 11:
                    menuMain.setResId(R.drawable.menu_punch);
                    break;
                default:
                    break;
            }
            array.add(menuMain);
        }
        return array;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onDetach() {
        EventBusWrapper.unRegister(this);
        if (pool != null) {
            pool.shutdown();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            animationDrawable.stop();
            animationDrawable.selectDrawable(0);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDetach();

    }

    public static void reportComment(List<Map<String, Object>> list) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("commentDTOS", list);
        HttpApi.Instanse().getTimService(HttpActions.IM_STATISTICS).comment(map)
                .subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ResponseBody>() {
            @Override
            public void doOnNext(ResponseBody result) {
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }
        });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotifyBean bean) {
        if (bean != null) {
            switch (bean.type) {
                case "data_add_finish":
                case "data_delete_finish":
                case "data_delete_finish2":
                case "data_update_finish":
                case "data_update_look_or_read":
                    refresh();
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventBusKey) {
        if ("load_discussion_list_finish".equals(eventBusKey)
                || "load_discussion_view_end".equals(eventBusKey)
                || "user_query_end".equals(eventBusKey)
                || "refresh_class_list".equals(eventBusKey)) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg eventMsg) {
        if (eventMsg != null) {
            switch (eventMsg.msg) {
                case "init_message_list_finish":
                case "set_message_read":
                case "clear_app_msg":
                case "notify_appoint_page_refresh":
                case "message_disturb_init_finish":
                    refresh();
                break;
                case "confirm_notice_callback":
                    Object noticeValue = eventMsg.value;
                    if(noticeValue != null && noticeValue instanceof String){
                        String noticeId = (String) noticeValue;
                        setNoticeConfirm(noticeId);
                    }
                break;
                case "punch_finish_callback":
                    Object object = eventMsg.value;
                    if (object != null && object instanceof Map) {
                        Map<String, Object> map = (Map) object;
                        String taskId = (String) map.get("taskId");
                        int typeId = Integer.parseInt(map.get("status").toString());
                        refreshPunchIn(taskId, typeId);
                    }
                    break;
                case "double_click_msg":
                    try {
                        if (recyclerView != null) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int index = linearLayoutManager.findFirstVisibleItemPosition();
                            int lastIndex = linearLayoutManager.findLastVisibleItemPosition();
                            if (adapter != null && !EmptyUtils.isEmpty(adapter.getData())) {
                                int pos = -1;
                                if (lastIndex == adapter.getData().size() - 1) {//滑到最底部了
                                    pos = findPos(0, adapter.getData().size() - 1);
                                } else {//否则往下找,然后返回顶部
                                    if (index + 1 < adapter.getData().size()) {
                                        pos = findPos(index + 1, adapter.getData().size() - 1);
                                        if (pos == -1) {
                                            pos = findPos(0, index + 1);
                                        }
                                    }
                                }
                                if (pos != -1) {
                                    final int h = pos;
                                    recyclerView.post(() -> linearLayoutManager.smoothScrollToPosition(recyclerView, null, h));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
    private int findPos(int begin ,int end){
        int position = -1;
        for(int i = begin ;i < end;i ++){
            Object data = adapter.getData().get(i);
            if (data instanceof NewMessageListBean) {
                NewMessageListBean bean = (NewMessageListBean) data;
                if(bean.count > 0){//有消息添加
                    position = i;
                    break;
                }
            }else if(data instanceof ClassMessageBean){
                ClassMessageBean bean = (ClassMessageBean) data;
                if(bean.unreadCount > 0){
                    position = i;
                    break;
                }
            }
        }
        return position;
    }
    /**
     * 设置已处理状态
     *
     * @param id
     */
    private void refreshPunchIn(final String id, final int status) {
        if (EmptyUtils.isEmpty(id)) {
            return;
        }
        FlowableCreator.create(new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                String realId;
                if (id.contains("_")) {
                    realId = id.substring(0, id.indexOf("_"));
                } else {
                    realId = id;
                }

                NewMessageListBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
                List<NewMessageListBean> list = dao.queryBuilder()
                        .where(NewMessageListBeanDao.Properties.BusinessId.eq(realId))
                        .orderDesc(NewMessageListBeanDao.Properties.CreateTime)
                        .limit(1).list();
                if (!EmptyUtils.isEmpty(list)) {
                    for (NewMessageListBean bean : list) {
                        bean.setPunchIn(status == 1);
                    }
                    dao.insertOrReplaceInTx(list);
                    return true;
                }
                return false;
            }

            @Override
            public void deliver(Boolean s) {
                if (s) {
                    EventBus.getDefault().post(new EventMsg(null, "punch_callback_notice"));
                    ClassMessageListFragment.this.refresh();
                }
            }
        });
    }

    private void setNoticeConfirm(String notice){
        FlowableCreator.create(new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                NewMessageListBeanDao dao = DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao();
                List<NewMessageListBean> list = dao.queryBuilder()
                        .where(NewMessageListBeanDao.Properties.NoticeId.eq(notice))
                        .list();
                if (!EmptyUtils.isEmpty(list)) {
                    for (NewMessageListBean bean : list) {
                        bean.setNoticeConfirm(true);
                    }
                    DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao().insertOrReplaceInTx(list);
                    return true;
                }
                return false;
            }

            @Override
            public void deliver(Boolean aBoolean) {
                if(aBoolean){
                    ClassMessageListFragment.this.refresh();
                }
            }
        });
    }


    /**
     * 红点变化
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReadNumEvent event) {
        refresh();
    }

    /**
     * 延迟刷新
     */
    List<Long> request = new ArrayList<>();
    private void refresh(){
        String flag = EyuApplication.I.getJyUser().getImIdentifier();
        if(EmptyUtils.isEmpty(request)){
            new Handler().postDelayed(() -> {
                if(EmptyUtils.isEmpty(request)){
                    return;
                }
                request(flag);
                request.clear();
            },1000);
        }
        request.add(System.currentTimeMillis());
    }
    private void request(String flag) {
        model.loadMsgList(flag);
    }

    /**
     * 打开通知开关
     */
    private void openNotifySwitch() {
        boolean isCanNotify;
        isCanNotify = NotificationsUtils.isNotificationEnabled(getActivity());
        if (!isCanNotify) {
            NotificationsUtils.goToNotificationSettings(null, getActivity());
        } else {
            Intent intent = new Intent(getActivity(), CommonSettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(model != null){
            model.clear();
        }
    }

    /**
     * 点击事件
     */
    class ClickCallBack implements ClickUtils.ClickCallBack {

        private View view;

        public ClickCallBack(View view) {
            this.view = view;
        }

        @Override
        public void doWhat() {
            switch (view.getId()) {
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


}
