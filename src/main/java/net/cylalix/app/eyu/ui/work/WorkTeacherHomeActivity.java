/*
 * Shows a teacher's practice home screen. It reads the stored user and either shows a no-class
 * layout or sets up a pull-to-refresh list of homework items. When the screen opens, or when a
 * main-thread EventBus Bundle reports a created homework, refreshData schedules a refresh half a
 * second later. The list is loaded through the refresh listener, and the request callbacks rebuild
 * the shared mWorkList in place; for teachers they also push the first item into the message box.
 * Tapping an item picks a detail screen from its fromType and hwType, and the header buttons open
 * the create and check screens. EventBus registration in onCreate is paired with unregister in
 * onDestroy.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.adapter.WorkTeacherHomeListAdapter;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.NewHomeworkList;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkManager;
import net.cylalix.app.eyu.ui.work.spoken.SpokenHWDetailActivity;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkTeacherHomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Handed to the adapter and then cleared and refilled in place, so the adapter and onItemClick
     * always index the same data.
     */
    private List<NewHomeWorkItem> mWorkList = new ArrayList<NewHomeWorkItem>();
    private WorkTeacherHomeListAdapter mHomeWorkAdapter;
    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private ArchivesAutoListView mListView;
    private ImageButton mLeftImageButton;
    /**
     * Set before a request and cleared in both OnError and OnEnd, so pull-refreshes that arrive
     * while a request is running are dropped.
     */
    private boolean isRequesting = false;
    /**
     * Attached as the list's empty view only after the first response, so the empty text does not
     * flash before data has loaded.
     */
    private TextView emptyView;
    private String mUserId;
    private String mUserType;
    private JyUser mJyUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_teacher_home_activity);
        initParams();
        // A user with neither a class id nor new groups gets the no-class layout. No list or
        // scroll view is set up, so mScrollView stays null. A later refreshData call from the
        // event subscriber then does nothing.
        if (TextUtils.isEmpty(mJyUser.getClassid()) && TextUtils.isEmpty(mJyUser.getNewGroups())) {
            showNoClassView();
        } else {
            initViews();
            initRefreshScrollView();
        }
        // Registration happens on both layout branches, matching the unconditional unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        addAction("STATISTICS-JOB001");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "STATISTICS-JOB001");
        UmengEvent.addEvent(this.getActivity(), "action_job", map);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initParams() {
        // Assumes a user object was stored under this key; its person id and user type are the
        // arguments of every list request.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
        mUserType = mJyUser.getUsertype();
    }

    private void initViews() {
        TextView centerTextView = (TextView) findViewById(R.id.title);
        centerTextView.setText("练习");
        mLeftImageButton = (ImageButton) findViewById(R.id.leftBtn);
        mLeftImageButton.setVisibility(View.VISIBLE);
        mLeftImageButton.setOnClickListener(this);
        emptyView = (TextView) findViewById(R.id.emptyView);
        LinearLayout createHomeworkLayout = (LinearLayout) findViewById(R.id.layout_create_homework);
        LinearLayout checkHomeworkLayout = (LinearLayout) findViewById(R.id.layout_check_homework);
        createHomeworkLayout.setOnClickListener(this);
        checkHomeworkLayout.setOnClickListener(this);
    }

    private void showNoClassView() {
        findViewById(R.id.no_class).setVisibility(View.VISIBLE);
        findViewById(R.id.has_class).setVisibility(View.GONE);
        // The no-class layout still needs initViews, so the title, back button and create/check
        // layouts get their listeners; those ids must exist in the layout.
        initViews();
    }

    private void initRefreshScrollView() {
        mHomeWorkAdapter = new WorkTeacherHomeListAdapter(this, mWorkList);

        mScrollView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);
        // Labels are set only for the start edge (true, false), which matches the PULL_FROM_START
        // mode below.
        ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setPullLabel("下拉刷新");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView = mScrollView.getRefreshableView();
        mListView.hideLoadingView();
        // With no more data and an empty load-more callback, the list only ever shows the result
        // of a single request.
        mHomeWorkAdapter.setHasMoreData(false);
        mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore(int item) {
            }
        });
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
                // Nothing else in this class calls getHomeWorkList, so every load goes through
                // this listener.
                getHomeWorkList();
            }
        });
        mListView.setAdapter(mHomeWorkAdapter);
        mListView.setOnItemClickListener(this);
        // Starts the first load once the adapter and listeners are in place.
        refreshData();
    }

    /**
     * 延迟触发下拉刷新，加载完成后才展现emptyview
     */
    private void refreshData() {
        // The Handler is created on the main thread and the runnable runs there 500 ms later,
        // after the layout is shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Null in the no-class case, where the refresh view is never set up, so
                // event-driven refreshes do nothing there.
                if (mScrollView != null) {
                    mScrollView.setRefreshing();
                }

            }
        }, 500);

    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        if (mWorkList != null) {
            // 列表首项为下拉刷新头部
            int index = position - 1;
            if (index >= 0) {
                NewHomeWorkItem work = mWorkList.get(index);
                String fromType = work.getFromType();
                addAction("DISCOVER-JXB002-3");
                // fromType "1" opens guidance, "2" is split by hwType, and "3" opens an exam using
                // the item's hgid as PaperId. Other fromType or hwType values, for example "t5",
                // open nothing.
                if (fromType.equals("1")) {// 教学指导index
                    WorkGuidanceDetailActivity.launch(this, work);
                } else if (fromType.equals("2")) {// 默认index
                    String type = work.getHwType();
                    if (type.equals("t") || type.equals("t1") || type.equals("t2") || type.equals("t3")) {
                        WorkDetailActivity.launch(this, work.getHgid(), work);
                    } else if (type.equals("t4")) {
                        WorkNotificationDetailActivity.launch(this, work.getHgid(), work);
                    } else if (type.equals("t6")) {
                        // 口语作业
                        SpokenHWDetailActivity.launch(this, work.getHgid(), work);
                    }
                } else if (fromType.equals("3")) {
                    Intent intent = new Intent(this, ExamDetailTeacherActivity.class);
                    intent.putExtra("PaperId", work.getHgid());
                    startActivity(intent);
                }
            }
        }
        // Runs for every tap, including header taps that open nothing.
        SensorsDataAutoTrackHelper.trackListView(adapter, view, position);
    }

    /**
     * <pre>
     *     点击监听
     * </pre>
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks on views other than these three are only tracked.
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.layout_create_homework:
                addAction("DISCOVER-JXB002-1");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("type", "work_teacher_publish_home");
                UmengEvent.addEvent(this, "action_job", map);
                Intent intent = new Intent(this, WorkCreateHomeworkActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_check_homework:
                addAction("DISCOVER-JXB002-2");
                HashMap<String, String> map2 = new HashMap<String, String>();
                map2.put("type", "work_teacher_check");
                UmengEvent.addEvent(this, "action_job", map2);
                Intent intent2 = new Intent(this, WorkListTeacherActivity.class);
                startActivity(intent2);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void getHomeWorkList() {
        // Returns early while a request is running; the flag is cleared only by the listener
        // callbacks below.
        if (isRequesting) return;
        isRequesting = true;
        NewHomeWorkManager manager = new NewHomeWorkManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<NewHomeworkList>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                if (!TextUtils.isEmpty(error) && !isFinishing()) {
                    Toast.makeText(WorkTeacherHomeActivity.this, error, Toast.LENGTH_SHORT).show();
                }
                // On error the refresh animation stops and the flag is reset, but mWorkList keeps
                // its previous items.
                mScrollView.onRefreshComplete();

                isRequesting = false;
                if (mListView.getEmptyView() == null) {
                    mScrollView.setEmptyView(emptyView);
                }
            }

            @Override
            public void OnEnd(NewHomeworkList result) {
                mListView.hideLoadingView();
                mScrollView.onRefreshComplete();
                // The list is cleared and the adapter updated before the result is checked, so a
                // null or empty result leaves an empty list with the empty view showing.
                mWorkList.clear();
                mHomeWorkAdapter.setList(mWorkList);
                if (mListView.getEmptyView() == null) {
                    mScrollView.setEmptyView(emptyView);
                }

                if (result != null && result.getHomeWorkItems() != null && result.getHomeWorkItems().size() > 0) {

                    List<NewHomeWorkItem> items = result.getHomeWorkItems();
                    mWorkList.addAll(items);
                    mHomeWorkAdapter.setList(mWorkList);
                    // The message box is updated only when the response has at least one item.
                    refreshTeacherWorkMessage();
                }
                isRequesting = false;
            }

        });
        // The listener must be set before this call, because the callbacks are where isRequesting
        // is reset and the list is filled.
        manager.homeWork(1, 5, mUserId, mUserType);
    }

    /**
     * @Description 刷新消息盒子中未读信息
     */
    private void refreshTeacherWorkMessage() {
        // Only teacher accounts update the message box; other user types skip it.
        if (mUserType.equals(UserType.TEACHER.toString())) {
            if (!mWorkList.isEmpty()) {
                String content = mWorkList.get(0).getContent();
                // The first item's create time is parsed with the yyyy-MM-dd HH:mm:ss pattern and
                // sent with its content as the latest work message.
                long senderTime = WorkDateUtil.formatDateToLong(mWorkList.get(0).getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                MessageTopUtil.updateTeacherWorkMessage(0, senderTime, content);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        // Comparing with the constant first handles a missing key; other Bundles posted on the bus
        // are ignored.
        if (bundle != null && "success".equals(bundle.getString("work_create_success"))) {
            refreshData();
        }
    }
}
