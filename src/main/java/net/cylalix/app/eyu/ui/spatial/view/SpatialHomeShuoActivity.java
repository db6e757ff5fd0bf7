/*
 * Shows a user's feed of posts in a pull-to-refresh list that loads more as it scrolls, with a
 * bottom comment box tied to the soft keyboard. onCreate reads the user's cached list from the
 * application object and shows a loading dialog only when no cache exists. It then builds the
 * adapter over that same list and asks the presenter to refresh one second later. The presenter
 * answers through the SpatialHomeView callbacks: onLoadDataComplete appends to the list and saves
 * it back to the cache. The adapter drives comment actions (keyboard, edit text and hint,
 * scrolling, delete requests), and this activity reports keyboard visibility and sizes back to it.
 * An EventBus subscription refreshes the feed when a publish succeeds elsewhere.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.app.Dialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseMvpActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesPublishActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialHomeView;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialHomePresenter;
import net.cylalix.app.eyu.ui.spatial.view.adapter.SpatialHomeAdapter;
import net.cylalix.app.eyu.ui.spatial.view.widget.SpatialHomePublishPanel;
import net.cylalix.app.eyu.utils.AndroidBug5497Workaround;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.KeyboardHelper;
import net.cylalix.app.eyu.utils.RelectUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view, the click handler for its own buttons, the adapter's listener
 * and the keyboard visibility listener, so all of these callbacks arrive on this one object.
 */
public class SpatialHomeShuoActivity extends BaseMvpActivity<SpatialHomeView, SpatialHomePresenter> implements SpatialHomeView,
        View.OnClickListener, SpatialHomeAdapter.SpatialHomeAdapterListener, KeyboardHelper.IKeyBoardVisibleListener {
    private Button backBtn;
    private TextView publishBtn;
    private LinearLayout lay_spalist_empty;
    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private ArchivesAutoListView mListView;


    /**
     * The adapter is built on this exact instance, so after initAdatper it must only be changed in
     * place (clear, addAll, remove) and never reassigned. It is replaced only in onCreate, by the
     * cached copy, before the adapter exists.
     */
    private ArrayList<SpatialBean> mSpatialList = new ArrayList<SpatialBean>();
    private SpatialHomeAdapter mAdapter;
    /** 键盘弹出时显示的遮罩布局，点击隐藏键盘 */
    private RelativeLayout mCommentLayout;
    private RelativeLayout rl_spatial_bottom_bar;
    /** 底部输入该布局发布评论 */
    private RelativeLayout mBottomCommentLayout;
    /** 发送按钮 */
    private Button mBottomCommentSendBtn;
    /** 评论框 */
    private EditText mBottomCommentEdit;

    /**
     * Main-thread handler used for the delayed first refresh and for the delayed hand-off of
     * comment text to the adapter.
     */
    private Handler mHandler = new Handler();
    private JyUser jyUser;
    private String userId;

    /**
     * Boolean key read from Bundles posted on EventBus. A true value makes onEventMainThread
     * refresh the list.
     */
    public static final String KEY_PULISH_SUCCESS = "RefreshSpatialList";
    /**
     * Passed as the type argument on every refresh request, from onCreate, pull-to-refresh and the
     * publish event.
     */
    private String spatial_type = "wap_msg";

    /** 键盘Helper */
    private KeyboardHelper mKeyboardHelper;
    /** 键盘管理 */
    private InputMethodManager mInputMethodManager;

    /** 标题栏，用于计算状态栏高度 */
    private RelativeLayout mSpatialTitleBar;
    /**
     * Re-evaluates the send button after every edit, so typing or clearing text enables or
     * disables it at once.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSendBtnState();
        }
    };
    private RoundedImageView mHeaderNewMessageImg;
    private TextView mHeaderTv1;
    private TextView mHeaderMewMessageCount;
    private int mfirstVisibleItem;
    private SpatialHomePublishPanel mPublishPanel;
    /**
     * Starts the screen without a "userId" extra, so onCreate falls back to the logged-in user's
     * own id.
     */
    public static void launch(Context context) {

        Intent intent = new Intent(context, SpatialHomeShuoActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spatial_home_shuo_activity);
        AndroidBug5497Workaround.assistActivity(this);
        // The user is read from the application cache under "eyu.user". It is dereferenced below
        // and in initAdatper, so this screen needs a stored user.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Registered here and unregistered in onDestroy, so publish events reach only a live
        // activity.
        EventBus.getDefault().register(this);
        // Must run before initAdatper and initListView, which use views found here.
        initUI();
        userId = getIntent().getStringExtra("userId");
        if (TextUtils.isEmpty(userId)){
            userId = jyUser.getPersonid();
        }
        // The cache key is the user id plus "_mSpatialList", e.g. user "42" reads
        // "42_mSpatialList", the same key onLoadDataComplete writes. A hit is shown at once
        // without the dialog; a miss shows the dialog until a load completes or fails.
        Serializable obj = (Serializable) EyuApplication.I.readObject(userId+"_mSpatialList");
        if (obj!=null){
            mSpatialList = (ArrayList<SpatialBean>) obj;
        }else{
            showDialog("加载中...");
        }

        // The adapter is created only after the list may have been replaced by the cache, so it
        // wraps the final instance.
        initAdatper();
        initListView();
        initKeyboardHelper();

        // The network refresh runs one second after creation even when a cached list is already on
        // screen.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.refreshData(spatial_type,userId);
            }
        },1000);

        UmengEvent.addSpatialEvent(getActivity(),"actSpaHomeion_space_zone_dymaic_list");
    }

    @Override
    protected void onDestroy() {
        // Detaches the keyboard listener and the EventBus subscription before super.onDestroy, so
        // no callback reaches a destroyed activity.
        removeKeyboardHelper();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initUI(){
        mSpatialTitleBar = (RelativeLayout)findViewById(R.id.rl_spatial_title_bar);
        backBtn = (Button)findViewById(R.id.btn_spatial_back);
        publishBtn = (TextView)findViewById(R.id.iv_spatial_publish);
        mScrollView = (ArchivesPullToRefreshAutoLoadListView) this.findViewById(R.id.listView);
        mCommentLayout = (RelativeLayout) findViewById(R.id.layout_comment);
        rl_spatial_bottom_bar = (RelativeLayout) findViewById(R.id.rl_spatial_bottom_bar);
        mBottomCommentLayout = (RelativeLayout) findViewById(R.id.layout_bottom_comment);
        mBottomCommentSendBtn = (Button) findViewById(R.id.btn_bottom_comment_send);
        mBottomCommentEdit = (EditText) findViewById(R.id.edit_bottom_comment);
        tv_spatial_title = (TextView)findViewById(R.id.tv_spatial_title);
        tv_spatial_title.setText("动态");

        // The touch mask stays hidden and send stays disabled until the keyboard appears or text
        // is entered.
        mCommentLayout.setVisibility(View.GONE);
        mBottomCommentSendBtn.setEnabled(false);
        mBottomCommentEdit.addTextChangedListener(mTextWatcher);

        backBtn.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);
        mBottomCommentSendBtn.setOnClickListener(this);
    }

    private void initAdatper(){
        // The adapter receives the logged-in user's id, not the userId being viewed.
        mAdapter = new SpatialHomeAdapter(this, mSpatialList,jyUser.getPersonid());
        mAdapter.setListener(this);
    }
    private TextView tv_spatial_title;
    private void initListView(){
        // Labels for the pull-down header that triggers a full refresh.
        ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true,false);
        mILoadingLayout.setPullLabel("滑动加载");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");

        mListView = mScrollView.getRefreshableView();

        // Load-more goes to the presenter without arguments. Pull-to-refresh, below, passes the
        // type and userId.
        mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore(int loadCount) {
                presenter.loadMoreData();
            }
        });

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>(){

            @Override
            public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
                presenter.refreshData(spatial_type,userId);
            }

        });


        lay_spalist_empty = (LinearLayout)findViewById(R.id.lay_spalist_empty);
        mListView.setAdapter(mAdapter);
        // The same load-more listener is set again, after the adapter is attached.
        mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore(int loadCount) {
                presenter.loadMoreData();
            }
        });


    }

    /**
     * The helper reports keyboard visibility, window bottom and keyboard height to
     * onSoftKeyBoardVisible on this activity.
     */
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
     * Waits 100 ms, then focuses the comment box, rechecks the send button and toggles the soft
     * input. This is also where mInputMethodManager is first stored, so hideKeyboard does nothing
     * until this has run once.
     */
    private void showKeyboard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBottomCommentEdit.requestFocus();
                refreshSendBtnState();
                mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 100);
    }

    private void hideKeyboard() {
        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); // 隐藏键盘
        }
    }

    /** 发送按钮状态 */
    private void refreshSendBtnState() {
        // Send is enabled when the trimmed text is non-empty or isRefword is true. For example, "
        // " trims to empty and disables send unless isRefword is set.
        String comment = mBottomCommentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(comment) && !isRefword) {
            mBottomCommentSendBtn.setEnabled(false);
        } else {
            mBottomCommentSendBtn.setEnabled(true);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_comment:
                // 点击空白占位布局--隐藏键盘
                hideKeyboard();
                break;

            case R.id.btn_bottom_comment_send:
                // Unlike refreshSendBtnState, this text is not trimmed. The length check counts
                // raw characters: 140 passes, 141 shows the limit toast.
                final String comment = mBottomCommentEdit.getText().toString();
                if (TextUtils.isEmpty(comment) && !isRefword) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                }else if(comment.length()>140) {
                    Toast.makeText(this, "内容不能超过140字，请重新编辑！", Toast.LENGTH_SHORT).show();
                }else {
                    // The keyboard is hidden first, and the adapter receives the text 200 ms later
                    // through clickSendBtn.
                    hideKeyboard();
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mAdapter.clickSendBtn(comment);
                        }
                    }, 200);
                }
                break;
            case R.id.btn_spatial_back:
                finish();
                break;
            case R.id.iv_spatial_publish:
                Intent toArchivesIntent = new Intent(this, ArchivesPublishActivity.class);
                // Opens the publish screen with request code SEND_ARCHIVES. The feed refresh after
                // a successful publish comes through the EventBus Bundle.
                startActivityForResult(toArchivesIntent, SEND_ARCHIVES);
                break;
            default:
                break;
        }
        // Tracking runs after the switch, so every click is recorded, including ids that match no
        // case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * Creates the panel once, on first use, and reuses it afterwards. Each panel callback closes
     * the window after starting its screen.
     */
    private void showPublishPanelLayout(View anchor) {
        if (mPublishPanel == null) {
            mPublishPanel = new SpatialHomePublishPanel(SpatialHomeShuoActivity.this);
            mPublishPanel.setOnPublishPanelListener(mPublishPanelCallback);
        }
        mPublishPanel.showMoreWindow(anchor);
    }
    /** 发布动态 */
    public static final int SEND_ARCHIVES = 99;
    @Override
    @NonNull
    public SpatialHomePresenter createPresenter() {
        return new SpatialHomePresenter();
    }

    /**
     * Gives the presenter the same list instance the adapter displays.
     */
    @Override
    public List<SpatialBean> getLoadData(){
        return mSpatialList;
    }

    @Override
    public void clearLoadData(){
        mSpatialList.clear();
    }
    @Override
    public void onLoadDataStart(){
    }

    /**
     * Appends rather than replaces, so a clean refresh depends on clearLoadData being called
     * first. The whole list is then cached under the userId key. The empty layout follows the
     * total size: a refresh that leaves 0 items shows it. Finally the dialog opened in onCreate is
     * dismissed.
     */
    @Override
    public void onLoadDataComplete(List<SpatialBean> result,String infoStr){

        mSpatialList.addAll(result);
        EyuApplication.I.saveObject(mSpatialList, userId+"_mSpatialList");
        mScrollView.onRefreshComplete();
        mAdapter.notifyDataSetChanged();
        if(mSpatialList.size()==0){
            lay_spalist_empty.setVisibility(View.VISIBLE);
        }else {
            lay_spalist_empty.setVisibility(View.GONE);
        }
        dismissdialog();
    }

    /**
     * Bottom action sheet for deleting a comment. Delete calls delComment with the logged-in
     * user's id and session; both buttons dismiss the dialog.
     */
    private void showDelSheet(final SpatialCommentBean spatialCommentBean) {
        final Dialog dlg = new Dialog(this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.actionsheet_for_comment_del, null);
        // A minimum width larger than any screen stretches the sheet to the full width the window
        // allows.
        final int cFullFillWidth = 10000;
        layout.setMinimumWidth(cFullFillWidth);

        Button delButton = (Button) layout.findViewById(R.id.classrec_del);
        Button cancelButton = (Button) layout
                .findViewById(R.id.classrec_cancel);

        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                delComment(jyUser.getPersonid(),spatialCommentBean,jyUser.getUsessionid());
                dlg.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dlg.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Dialog在屏幕中的位置
        lp.x = 0;
        lp.y = -1000;
        // Anchors the sheet to the bottom edge of the screen.
        lp.gravity = Gravity.BOTTOM;

        // The attributes are applied before the content is set and the dialog shown.
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true); // 点击外边缘,dialog消失
        dlg.setContentView(layout);
        dlg.show();
    }

    /**
     * Sends the delete request. On result code "000000" it finds the post whose id equals
     * onDeleteCommentBeanId, which onDeleteComment stored before the sheet opened. It removes the
     * matching comment, refreshes the adapter and shows the server's message; any other code shows
     * only the message. Parse exceptions are swallowed, leaving the list unchanged.
     */
    public void delComment(String userid,final SpatialCommentBean spatialCommentBean,String usessionid){

        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {


            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                dismissdialog();
                Toast.makeText(SpatialHomeShuoActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(String result) {
                try{
                    dismissdialog();
                    SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                    if("000000".equals(requestBean.code)){
                        // The inner break removes only the first comment with the id, while the
                        // outer loop still scans every post.
                        for(int i=0;i<mSpatialList.size();i++){
                            if(onDeleteCommentBeanId.equals(mSpatialList.get(i).id)){
                                for(int j=0;j<mSpatialList.get(i).commentList.size();j++){
                                    if(mSpatialList.get(i).commentList.get(j).id.equals(spatialCommentBean.id)){
                                        mSpatialList.get(i).commentList.remove(j);
                                        break;
                                    }
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(SpatialHomeShuoActivity.this, requestBean.message, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(SpatialHomeShuoActivity.this, requestBean.message, Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                }
            }
        });
        api.delComment(userid,spatialCommentBean.id,usessionid);

    }
    @Override
    public void onLoadHasMoreData(boolean hasMoreData){
        mAdapter.setHasMoreData(hasMoreData);
    }

    /**
     * Ends the pull-to-refresh animation and dismisses the loading dialog before showing the error
     * text, so the list stays usable after a failure.
     */
    @Override
    public void onLoadDataError(String msg){
        mScrollView.onRefreshComplete();
        dismissdialog();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShowLoading(){

    }

    /**
     * Resets isRefword, so the send button again needs typed text.
     */
    @Override
    public void onHideLoading(){
        isRefword = false;
        mListView.hideLoadingView();
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onShowKeyboard() {
        showKeyboard();
    }

    /**
     * A hint containing "评论" clears isRefword and disables send until text is typed. Any other
     * hint sets isRefword and enables send even with empty text. setText has already run the
     * watcher with the old flag, so the explicit setEnabled here decides the final state.
     */
    @Override
    public void onRefreshEditContent(String content,String hintText) {
        if (mBottomCommentEdit != null) {
            mBottomCommentEdit.setText(content);
            mBottomCommentEdit.setHint(hintText);
            if(hintText.contains("评论")){
                isRefword = false;
                mBottomCommentSendBtn.setEnabled(false);
            }else{
                isRefword = true;
                mBottomCommentSendBtn.setEnabled(true);
            }
        }
    }


    /**
     * On API 19 and above the list scrolls by the delta directly. Older versions call
     * trackMotionScroll by reflection with the negated delta for both arguments, e.g. scrollY 120
     * becomes (-120, -120).
     */
    @Override
    public void onScrollListView(int scrollY) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            mListView.scrollListBy(scrollY);
        }else{
            RelectUtil.invokeMethod(mListView, "trackMotionScroll",
                    new Object[]{-scrollY, -scrollY},
                    new Class[]{int.class, int.class});
        }
    }

    @Override
    public void onDeleteComment(SpatialCommentBean spcBean, String spatialBeanId) {
        // The post id must be stored before the sheet opens, because delComment's success callback
        // reads it to find the post.
        this.onDeleteCommentBeanId = spatialBeanId;
        showDelSheet(spcBean);
    }

    private String onDeleteCommentBeanId;
    /**
     * When the keyboard shows, the touch mask appears and the adapter resizes items using the
     * window bottom, the status bar height, a 40 dp bar height and the keyboard height.
     * mStatusBarHeight is still 0 if window focus has not arrived yet. In both cases the adapter
     * then gets the visibility and current text, and the cursor moves to the end.
     */
    @Override
    public void onSoftKeyBoardVisible(boolean visible, int windowBottom, int softKeyboardHeight) {
        Log.e("SpatialHome", "onSoftKeyBoardVisible----> visible = " + visible);

        if (mAdapter != null) {

            if (visible) {
                mCommentLayout.setVisibility(View.VISIBLE);

                int headerBottomBarHeight = DisplayUtil.dip2px(this, 40);

                mAdapter.resizeItemHeight(windowBottom, mStatusBarHeight, headerBottomBarHeight, softKeyboardHeight);
            }else{
                mCommentLayout.setVisibility(View.GONE);
            }
            mAdapter.onKeyBoardVisible(visible,mBottomCommentEdit.getText().toString());
            mBottomCommentEdit.setSelection(mBottomCommentEdit.getText().toString().length());

        }

    }

    /**
     * Measured on focus gain because the title bar only has a valid screen position after layout.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            mStatusBarHeight = getStatusBarHeight();
        }
    }

    /** 状态栏高度 */
    private int mStatusBarHeight = 0;
    private boolean isRefword = false;
    /**
     * The title bar's on-screen y is taken as the status bar height and computed only while the
     * cached value is 0. A measured 0 is therefore recomputed on every call.
     */
    private int getStatusBarHeight() {
        if (mStatusBarHeight == 0) {
            int[] xy = new int[2];
            mSpatialTitleBar.getLocationOnScreen(xy);
            mStatusBarHeight = xy[1];
        }
        return mStatusBarHeight;
    }

    // 发布成功后刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            boolean uploadResSuccess = bundle.getBoolean(KEY_PULISH_SUCCESS);
            if (uploadResSuccess) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.refreshData(spatial_type,userId);
                    }
                },100);
            }
        }
    }
    /**
     * Each action starts its screen and then closes the panel. Text publishing uses request code
     * SEND_ARCHIVES, like the title bar button; photo uses a plain startActivity; post goes
     * through the target's launch helper.
     */
    SpatialHomePublishPanel.OnPublishPanelCallback mPublishPanelCallback = new SpatialHomePublishPanel.OnPublishPanelCallback() {

        @Override
        public void onPublishText() {
            Intent toArchivesIntent = new Intent(SpatialHomeShuoActivity.this, ArchivesPublishActivity.class);
            startActivityForResult(toArchivesIntent, SEND_ARCHIVES);
            mPublishPanel.closeWindow();
        }

        @Override
        public void onPublishPhoto() {
            Intent toPublishPhotoIntent = new Intent(SpatialHomeShuoActivity.this, SpatialPublishPhotoActivity.class);
            startActivity(toPublishPhotoIntent);
            mPublishPanel.closeWindow();
        }

        @Override
        public void onPublishPost() {
            SpatialPublishPostActivity.launch(SpatialHomeShuoActivity.this);
            mPublishPanel.closeWindow();
        }
    };
}
