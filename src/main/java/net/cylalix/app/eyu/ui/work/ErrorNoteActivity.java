/*
 * Lists the current user's error-note subjects in a pull-to-refresh list. Loading always goes one
 * way: refreshData asks the list to show its refreshing state, the refresh listener calls
 * getSubjectData, and that method sends a signed GET request whose callback stops the spinner and
 * either fills the adapter or shows the empty view. An EventBus Bundle event carrying a matching
 * broadcast string starts the same path again. The subscription is registered in onCreate and
 * removed in onDestroy.
 */
package net.cylalix.app.eyu.ui.work;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ErrorNoteSubjectBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.ErrorNoteManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.work.adapter.ErrorNoteSubjectListAdapter;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户的所有错题集 记录 跟据科目分类 展示科目
 */
public class ErrorNoteActivity extends SwipeBackActivity implements
        View.OnClickListener {
    private ImageButton mLeftBtn;
    private TextView mTitleTextView;
    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private ArchivesAutoListView mListView;
    private CustomEmptyView mEmptyView;
    private JyUser mUser;
    private List<ErrorNoteSubjectBean> mSubjectBeanList;
    private ErrorNoteSubjectListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before any callback can run, so the field is never null. When a response body is
        // empty, this list (or the last parsed one) decides whether the empty view appears.
        mSubjectBeanList = new ArrayList<ErrorNoteSubjectBean>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_note_list);
        initView();
        initRefreshScrollView();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        // getSubjectData calls methods on mUser without a null check, so a saved user is expected
        // under this key.
        mUser = (JyUser) EyuApplication.I.readObject(
                "eyu.user");
        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mTitleTextView.setText("错题本");
        mEmptyView = (CustomEmptyView) findViewById(R.id.layout_no_data);
    }

    private void initRefreshScrollView() {
        mScrollView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);
        ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(
                true, false);
        mILoadingLayout.setPullLabel("滑动加载更多");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");
        // The inner list view takes the adapter and load-more listener, while the outer
        // pull-to-refresh wrapper drives the refresh state.
        mListView = mScrollView.getRefreshableView();
        // 设置加载更多监听器
        mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore(int page) {
            }
        });
        // 设置刷新监听器
        mScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ArchivesAutoListView> refreshView) {
                        // This is the only place that fetches data; both the first load and
                        // broadcast-triggered reloads arrive here through setRefreshing.
                        getSubjectData();

                    }
                });
        mAdapter = new ErrorNoteSubjectListAdapter(this);
        mListView.setAdapter(mAdapter);
        refreshData();
    }

    private void refreshData() {
        // The Handler binds to the calling thread's looper, so setRefreshing runs on the UI thread
        // 500 ms later and in turn fires the refresh listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.setRefreshing();
            }
        }, 500);
    }

    private void getSubjectData() {
        String usertype = mUser.getUsertype();
        String usercode = mUser.getPersonid();
        // For a parent, usercode becomes a child's personid. The first child is the default, and
        // the loop lets the last selected child win. Example: with three children and only the
        // second selected, the second child's personid is used. With no parsed children, the
        // parent's own personid stays.
        if (usertype.equals(UserType.PARENT.toString())) {
            List<JyUser> childs = JyUserPaserManager
                    .parser(mUser.getChilds());
            // 家长账号使用所选孩子的 personid，未选则取第一个孩子
            if (childs != null && childs.size() != 0) {
                int size = childs.size();
                JyUser childuser = childs.get(0);
                usercode = childuser.getPersonid();
                for (int i = 0; i < size; i++) {
                    JyUser user = childs.get(i);
                    if (user.isChildIsSelect()) {
                        usercode = user.getPersonid();
                    }
                }
            }
        }
        // Sign input is the secret, then each parameter name joined to its value with no
        // separator, in the same name order as the URL, then the secret again. For example,
        // usercode 123 adds "usercode123". Any change to a URL parameter must be made here as
        // well, or the sign no longer matches.
        StringBuffer checkCode = new StringBuffer();
        checkCode.append(ErrorNoteManager.APPSECRET);
        checkCode.append("appKey" + ErrorNoteManager.APPKEY);
        checkCode.append("messageFormat" + "json");
        checkCode.append("method" + "errornote.getsubject");
        checkCode.append("usercode" + usercode);
        checkCode.append("v" + "1.0");
        checkCode.append(ErrorNoteManager.APPSECRET);

        FinalHttp finalHttp = new FinalHttp();
        // The query is built by plain concatenation in the order appKey, messageFormat, method,
        // sign, usercode, v. The sign is the SHA1 of checkCode.
        String url = HttpActions.GET_ERROR_NOTE + "?" + "appKey"
                + "=" + ErrorNoteManager.APPKEY + "&" + "messageFormat" + "="
                + "json" + "&" + "method" + "=" + "errornote.getsubject" + "&"
                + "sign" + "=" + ErrorNoteManager.SHA1(checkCode.toString()) + "&"
                + "usercode" + "=" + usercode + "&" + "v" + "=" + "1.0";
        Log.d("T9", "getSubject url = " + url);
        finalHttp.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                mEmptyView
                        .setVisibility(View.GONE);
                // The spinner is stopped on success here and on failure below, so a pull never
                // stays stuck refreshing.
                mScrollView.onRefreshComplete();
                if (!TextUtils.isEmpty(t)) {
                    // The parser's result may be null, and the size check below treats that like
                    // an empty list.
                    mSubjectBeanList = ErrorNoteManager.paserSubjectList(t);
                }
                if (mSubjectBeanList == null || mSubjectBeanList.size() <= 0) {
                    mEmptyView
                            .setVisibility(View.VISIBLE);
                } else {
                    // Only a non-empty result reaches the adapter.
                    mAdapter.setList(mSubjectBeanList);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed request leaves the list and adapter untouched and only shows the empty
                // view.
                mScrollView.onRefreshComplete();
                mEmptyView
                        .setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the left button acts: it closes the screen. The tracking call after the switch runs
        // for every click.
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so a destroyed activity stops receiving reload
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode means refreshData builds its Handler on the main looper. A null bundle, a
     * missing key or any other broadcast string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            String broadcast = bundle.getString("broadcast");
            if (!TextUtils.isEmpty(broadcast)) {
                if (broadcast.equals("net.cylalix.app.eyu.broadcast.errorNote")) {
                    refreshData();
                }
            }
        }
    }
}
