/*
 * Shows the "wap_related" feed for the stored user's personid as a pull-to-refresh, auto-loading
 * list driven by SpatialHomePresenter. The presenter works on mSpatialList through getLoadData and
 * clearLoadData and delivers each page to onLoadDataComplete. The list items share one bottom
 * comment box: the adapter asks for the keyboard through onShowKeyboard, fills the box through
 * onRefreshEditContent, and gets the text back through clickSendBtn. KeyboardHelper visibility
 * events show or hide the comment overlay and let the adapter resize rows for the keyboard. The
 * publish button opens a panel whose three actions start the text, photo or post publishing
 * screens.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseMvpActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesPublishActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialHomeView;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialHomePresenter;
import net.cylalix.app.eyu.ui.spatial.view.adapter.SpatialHomeMeAdapter;
import net.cylalix.app.eyu.ui.spatial.view.widget.SpatialHomePublishPanel;
import net.cylalix.app.eyu.utils.AndroidBug5497Workaround;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.KeyboardHelper;
import net.cylalix.app.eyu.utils.RelectUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

/**
 * 消息
 *
 */
public class SpatialHomeMeActivity extends BaseMvpActivity<SpatialHomeView, SpatialHomePresenter> implements SpatialHomeView, View.OnClickListener, SpatialHomeMeAdapter.SpatialHomeAdapterListener, KeyboardHelper.IKeyBoardVisibleListener {

    /**
     * Request code used when onPublishText starts ArchivesPublishActivity for a result.
     */
    public static final int SEND_ARCHIVES = 99;

    private ArchivesAutoListView mListView;
    private ArchivesPullToRefreshAutoLoadListView mScrollView;

    private RelativeLayout mTitleBar;
    private RelativeLayout mCommentLayout;
    private RelativeLayout mBottomCommentLayout;
    private Button mBottomCommentSendBtn;
    private EditText mBottomCommentEdit;

    private RoundedImageView mHeaderIv2;
    private TextView mHeaderTv1;
    private TextView mHeaderTv2;
    private RelativeLayout mHeaderLayout1;
    private RelativeLayout mHeaderLayout2;

    private SpatialHomePublishPanel mPublishPanel;

    private SpatialHomeMeAdapter mAdapter;

    /**
     * The same list instance is handed to the adapter in initAdatper. Replacing the field instead
     * of clearing and refilling it would leave the adapter showing a stale list.
     */
    private List<SpatialBean> mSpatialList = new ArrayList<>();

    private Handler mHandler = new Handler();

    /**
     * On-screen y of the title bar in pixels, passed to the adapter's resizeItemHeight. It stays 0
     * until the window first gains focus.
     */
    private int mStatusBarHeight;
    private InputMethodManager mInputMethodManager;
    private KeyboardHelper mKeyboardHelper;
    private RelativeLayout lay_spalist_empty;
    private TextView tvEmpty;
    private JyUser jyUser;

    /**
     * Re-evaluates the send button after every edit, including text set by onRefreshEditContent.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSendBtnState();
        }
    };

    public static void launch(Context context) {
        Intent intent = new Intent(context, SpatialHomeMeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spatial_home_me_activity);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        AndroidBug5497Workaround.assistActivity(this);
        initUI();
        // initUI must run before initListView, which needs mScrollView and lay_spalist_empty.
        // initAdatper must also run first, because initListView attaches mAdapter to the list.
        initAdatper();
        initListView();
        initKeyboardHelper();
        showDialog();
        // jyUser is read back from storage and used without a null check, so a missing "eyu.user"
        // object throws here. The loading dialog shown above is dismissed in onLoadDataComplete
        // or onLoadDataError.
        presenter.refreshData("wap_related",jyUser.getPersonid());
        UmengEvent.addSpatialEvent(getActivity(), "action_spatial_me_list");
    }

    @Override
    protected void onDestroy() {
        // The keyboard listener is removed before teardown, so no visibility callbacks reach this
        // activity after it is destroyed.
        removeKeyboardHelper();
        super.onDestroy();
    }

    private void initUI() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.btn_back);
        ImageView publishBtn = (ImageView) findViewById(R.id.iv_publish);
        ImageView messageBtn = (ImageView) findViewById(R.id.iv_message);
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mScrollView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);
        mCommentLayout = (RelativeLayout) findViewById(R.id.layout_comment);
        mBottomCommentLayout = (RelativeLayout) findViewById(R.id.layout_bottom_comment);
        mBottomCommentSendBtn = (Button) findViewById(R.id.btn_bottom_comment_send);
        mBottomCommentEdit = (EditText) findViewById(R.id.edit_bottom_comment);
        lay_spalist_empty = (RelativeLayout)findViewById(R.id.lay_spalist_empty);
        // The overlay stays hidden until the keyboard is reported visible, and sending stays
        // disabled until refreshSendBtnState sees non-blank text.
        mCommentLayout.setVisibility(View.GONE);
        mBottomCommentSendBtn.setEnabled(false);
        mBottomCommentEdit.addTextChangedListener(mTextWatcher);

        tvEmpty = (TextView) findViewById(R.id.emtpytips);

        backBtn.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        messageBtn.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);
        mBottomCommentSendBtn.setOnClickListener(this);
    }

    private void initAdatper() {
        mAdapter = new SpatialHomeMeAdapter(this, mSpatialList);
        mAdapter.setListener(this);
    }

    private void initListView() {
        // The arguments (true, false) select only the pull-from-start header, so only the header
        // gets these labels.
        ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setPullLabel("滑动加载");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");
        mListView = mScrollView.getRefreshableView();
        mListView.setEmptyView(lay_spalist_empty);
        mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int lastPos) {
                // lastPos is ignored, and the presenter gets no paging arguments from here.
                presenter.loadMoreData();
            }
        });
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
                // A pull-to-refresh repeats the same query that onCreate issues.
                presenter.refreshData("wap_related",jyUser.getPersonid());
            }
        });
        mListView.setAdapter(mAdapter);
    }

    private void initKeyboardHelper() {
        mKeyboardHelper = new KeyboardHelper();
        mKeyboardHelper.addOnSoftKeyBoardVisibleListener(this, this);
    }

    private void removeKeyboardHelper() {
        if (mKeyboardHelper != null) {
            mKeyboardHelper.removeOnSoftKeyBoardVisibleListener();
        }
    }

    /**
     * mInputMethodManager is assigned only in this delayed runnable, so hideKeyboard does nothing
     * until showKeyboard has run at least once. toggleSoftInput shows the keyboard when it is
     * hidden.
     */
    private void showKeyboard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBottomCommentEdit.requestFocus();
                mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 100);
    }

    private void hideKeyboard() {
        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void refreshSendBtnState() {
        // The text is trimmed, so whitespace-only input such as "   " keeps the button disabled.
        String content = mBottomCommentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            mBottomCommentSendBtn.setEnabled(false);
        } else {
            mBottomCommentSendBtn.setEnabled(true);
        }
    }

    /**
     * 显示输入发布动态面板
     */
    private void showPublishPanelLayout(View view) {
        // The panel is created on first use and then reused, and its callback is registered only
        // once.
        if (mPublishPanel == null) {
            mPublishPanel = new SpatialHomePublishPanel(this);
            mPublishPanel.setOnPublishPanelListener(mPublishPanelCallback);
        }
        mPublishPanel.showMoreWindow(view);
    }

    SpatialHomePublishPanel.OnPublishPanelCallback mPublishPanelCallback = new SpatialHomePublishPanel.OnPublishPanelCallback() {

        @Override
        public void onPublishText() {
            //关闭之前的面板，启动最新的图文发布页面
            Intent intent = new Intent(SpatialHomeMeActivity.this, ArchivesPublishActivity.class);
            // Text publishing is started for a result with SEND_ARCHIVES. The photo and post
            // screens below are started without a result.
            startActivityForResult(intent, SEND_ARCHIVES);
            mPublishPanel.closeWindow();
        }

        @Override
        public void onPublishPhoto() {
            Intent intent = new Intent(SpatialHomeMeActivity.this, SpatialPublishPhotoActivity.class);
            startActivity(intent);
            mPublishPanel.closeWindow();
        }

        @Override
        public void onPublishPost() {
            //关闭之前的面板，启动帖子发布页面
            SpatialPublishPostActivity.launch(SpatialHomeMeActivity.this);
            mPublishPanel.closeWindow();
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_comment:
                // Tapping the overlay only hides the keyboard. The overlay itself is hidden when
                // KeyboardHelper reports the keyboard gone, in onSoftKeyBoardVisible.
                hideKeyboard();
                break;
            case R.id.btn_bottom_comment_send:
                // This text is not trimmed, unlike in refreshSendBtnState. The button is already
                // disabled for blank input, and this check catches an empty string.
                String content = mBottomCommentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    // The early return skips the tracking call at the end of onClick, so the click
                    // is reported here.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                hideKeyboard();
                // The draft goes to the adapter 200 ms after the hide request is issued.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.clickSendBtn(content);
                    }
                }, 200);
                break;
            case R.id.iv_publish:
                showPublishPanelLayout(v);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @NonNull
    @Override
    public SpatialHomePresenter createPresenter() {
        return new SpatialHomePresenter();
    }

    @Override
    public List<SpatialBean> getLoadData() {
        return mSpatialList;
    }

    @Override
    public void clearLoadData() {
        mSpatialList.clear();
    }

    @Override
    public void onLoadDataStart() {

    }

    @Override
    public void onLoadDataComplete(List<SpatialBean> spatialBeanList, String lastFlag) {
        // This appends rows. In this class only clearLoadData empties the list, so each page adds
        // to what is already shown.
        mSpatialList.addAll(spatialBeanList);
        mScrollView.onRefreshComplete();
        // The spatial_empty view and its tip text are set on every completed load, whatever the
        // size of the page. onLoadDataError does the same.
        findViewById(R.id.spatial_empty).setVisibility(View.VISIBLE);
        tvEmpty.setText("还没有好友评论你，赶紧发一条动态吧！");
        // Dismisses the dialog opened in onCreate. Later refreshes open no dialog, hence the
        // isDialogShowing check.
        if (isDialogShowing()) {
            dismissdialog();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadHasMoreData(boolean hasMoreData) {
        mAdapter.setHasMoreData(hasMoreData);
    }

    @Override
    public void onLoadDataError(String errorMessage) {
        findViewById(R.id.spatial_empty).setVisibility(View.VISIBLE);
        tvEmpty.setText("还没有好友评论你，赶紧发一条动态吧！");
        mScrollView.onRefreshComplete();
        if (isDialogShowing()) {
            dismissdialog();
        }
        // The presenter's message is shown unchanged.
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {
        // Stops both the load-more footer and the pull-to-refresh header.
        mListView.hideLoadingView();
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onShowKeyboard() {
        showKeyboard();
    }

    @Override
    public void onRefreshEditContent(String content, String hintContent) {
        if(mBottomCommentEdit != null) {
            mBottomCommentEdit.setText(content);
            mBottomCommentEdit.setHint(hintContent);
        }
    }

    @Override
    public void onScrollListView(int scrollBy) {
        // scrollListBy exists from API 19. Older versions call AbsListView's non-public
        // trackMotionScroll by reflection with the delta negated in both arguments, so a scrollBy
        // of 120 becomes trackMotionScroll(-120, -120).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mListView.scrollListBy(scrollBy);
        } else {
            RelectUtil.invokeMethod(mListView, "trackMotionScroll", new Object[]{-scrollBy, -scrollBy}, new Class[]{int.class, int.class});
        }
    }

    @Override
    public void onSoftKeyBoardVisible(boolean visible, int changeValue, int rootHeight) {
        Log.e("devtag", "onSoftKeyBoardVisible----> visible = " + visible);
        if(mAdapter != null) {
            // When the keyboard appears, the overlay is shown and the adapter resizes the active
            // row. It uses the keyboard height change, the cached title bar offset, a fixed 40 dp
            // offset converted to pixels, and the root height.
            if (visible) {
                mCommentLayout.setVisibility(View.VISIBLE);
                int locationY = DisplayUtil.dip2px(this, 40);
                mAdapter.resizeItemHeight(changeValue, mStatusBarHeight, locationY, rootHeight);
            } else {
                mCommentLayout.setVisibility(View.GONE);
            }
            // The adapter hears about both showing and hiding, together with the current untrimmed
            // draft text.
            mAdapter.onKeyBoardVisible(visible, mBottomCommentEdit.getText().toString());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The height is only measured once the window is laid out and focused.
            // getStatusBarHeight caches it after that.
            mStatusBarHeight = getStatusBarHeight();
        }
    }

    private int getStatusBarHeight() {
        // Once non-zero, the value is never measured again. A title bar at y = 72 px caches 72,
        // while a bar at y = 0 is measured again on every focus gain.
        if (mStatusBarHeight == 0) {
            int[] location = new int[2];
            mTitleBar.getLocationOnScreen(location);
            mStatusBarHeight = location[1];
        }
        return mStatusBarHeight;
    }
}
