/*
 * Shows a pull-to-refresh, auto-loading list of SpatialBean posts under a header with the
 * signed-in user's profile, visitor counts, an unread-message banner and shortcut buttons. The
 * presenter feeds the list through the SpatialHomeView callbacks. Those callbacks fill the single
 * mSpatialList that the adapter also holds, and they cache it on disk under a key built from the
 * person id. A popup filter picks the value of spatial_type that each refresh sends. A bottom
 * comment bar and the adapter callbacks handle sending and deleting comments. EventBus Bundle and
 * SpatialBean events drive reloads, unread-count rechecks and in-place post updates. A failed load
 * makes the screen request a new session.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.LoginThirdManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.BaseMvpActivity;
import net.cylalix.app.eyu.ui.SysMaintain;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.ArchivesPublishActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.article.HarvestActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.gateway.NativeAppID;
import net.cylalix.app.eyu.ui.settings.SettingPreviewH5Activity;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialListBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialHomeView;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialHomePresenter;
import net.cylalix.app.eyu.ui.spatial.view.adapter.SpatialHomeAdapter;
import net.cylalix.app.eyu.ui.spatial.view.widget.LevelLayout;
import net.cylalix.app.eyu.ui.spatial.view.widget.SpatialHomePublishPanel;
import net.cylalix.app.eyu.ui.spatial.view.widget.SpatialVisitorsActivity;
import net.cylalix.app.eyu.ui.tabspec.ResourcesMainActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.RelectUtil;
import net.cylalix.app.eyu.utils.StatusBarUtils;
import net.cylalix.app.eyu.utils.StringUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.SimpleBaseAdapter;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view, as the click listener for the title bar and header buttons, and as
 * the adapter's listener for comment deletion, reply text and list scrolling.
 */
public class SpatialHomeActivity extends
        BaseMvpActivity<SpatialHomeView, SpatialHomePresenter> implements
        SpatialHomeView, OnClickListener,
        SpatialHomeAdapter.SpatialHomeAdapterListener {

    /**
     * Bundle key read in onEventMainThread(Bundle); a true value starts a refresh of the current
     * filter 100 ms later, and any other Bundle is checked for a message-history update instead.
     */
    public static final String KEY_PULISH_SUCCESS = "RefreshSpatialList";
    /**
     * Request code passed with ArchivesPublishActivity; onActivityResult here only forwards to
     * super, so the result itself is not handled on this screen.
     */
    public static final int SEND_ARCHIVES = 99;
    private RelativeLayout mSpatialTitleBar;
    private ImageButton backBtn, publishBtn;
    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private ArchivesAutoListView mListView;
    private RelativeLayout mCommentLayout;
    private RelativeLayout mBottomCommentLayout;
    private Button mBottomCommentSendBtn;
    private EditText mBottomCommentEdit;
    private InputMethodManager mInputMethodManager;
    /**
     * Shared with the adapter by reference, so clear() and addAll() show up after
     * notifyDataSetChanged(). onCreate may swap in a cached list, but only before initAdatper; a
     * later reassignment would leave the adapter on the old list.
     */
    private ArrayList<SpatialBean> mSpatialList = new ArrayList<SpatialBean>();
    private SpatialHomeAdapter mAdapter;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables (first
     * refresh, delayed comment send) run on the UI thread.
     */
    private Handler mHandler = new Handler();
    private SpatialHomePublishPanel mPublishPanel;
    ImmersionBar bar;
    private LinearLayout spatial_new_message;
	/**
	 * Starts from the launching intent's extra; FilterTask later replaces it with a database count
	 * of unread items.
	 */
	private long unReadCount;
	/**
	 * Operator id taken from the newest matching message; it is appended to
	 * HttpActions.QUERYHEADBYID to load the banner avatar.
	 */
	private String messageUserId;
    /**
     * Bound by ButterKnife in onCreate; used as the anchor whose screen position places the filter
     * popup.
     */
    @BindView(R.id.view)
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spatial_home_activity);
        ButterKnife.bind(this);
        // Adds top padding to the title bar so it sits below the status bar.
        StatusBarUtils.setHeadPaddingTop(findViewById(R.id.rl_spatial_title_bar));
        // Must be read before initUI, because initHeaderView dereferences jyUser for the name,
        // organisation, avatar and visitor request.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Registered here and unregistered in onDestroy, so the two @Subscribe handlers only
        // receive events while the activity exists.
        EventBus.getDefault().register(this);
        bar = ImmersionBar.with(this);
        bar.init();
        // With the default of 0, getPersonId hides the new-message banner.
        unReadCount = getIntent().getLongExtra("msg_unreadcount", 0);
        initUI();
        // The key is the person id plus "_mSpatialList", e.g. id "123" gives "123_mSpatialList",
        // the same key onLoadDataComplete writes. This shows the last loaded posts before the
        // network answers, and it has to run before initAdatper so the adapter gets the restored
        // list.
        Serializable serializable = EyuApplication.I.readObject(EyuPreference.I().getPersonId()+"_mSpatialList");
        if(null!=serializable){
            mSpatialList = (ArrayList<SpatialBean>) serializable;
        }
        initAdatper();
        initListView();
        // Starts the refresh indicator 500 ms after creation instead of at once.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                //刷新获取数据
                mScrollView.setRefreshing();
            }
        } , 500);

        // Posted so the message query and banner update run on a later main-loop pass, after
        // onCreate has finished building the header views.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getPersonId();
            }
        });

        UmengEvent.addSpatialEvent(getActivity(), "action_space_zone_space_list");

        // Paired with onAnalytics(1, "009") in onDestroy.
        NativeAppID.onAnalytics(0, "009");
    }

    /**
     * Queries messages with Type 100 and SubType "2", newest TopTime first, and keeps the operator
     * id of the first one for the avatar. It then shows or hides the banner from unReadCount,
     * which at this point still holds the intent value and not a count from this query.
     */
    private void getPersonId() {
        DaoSession daoSession = EyuApplication.I.getDaoSession();
        MessageDao messageDao = daoSession.getMessageDao();
        QueryBuilder<Message> mQb = messageDao.queryBuilder();
        mQb.where(MessageDao.Properties.Type.eq(100));
        mQb.where(MessageDao.Properties.SubType.eq("2"));
        mQb.orderDesc(MessageDao.Properties.TopTime);
        List<Message> hList = mQb.list();
        // An empty result leaves messageUserId unchanged.
        if (hList != null && hList.size() > 0) {
            String content = hList.get(0).getContent();
            messageUserId = getOperatorid(content);

        }
        if (unReadCount > 0) {
            spatial_new_message.setVisibility(View.VISIBLE);
            // For example, a count of 3 shows "3 条新消息未读".
            mHeaderMewMessageCount.setText(unReadCount + " 条新消息未读");
            GlideLoader.with(SpatialHomeActivity.this).load(HttpActions.QUERYHEADBYID + messageUserId).into(mHeaderNewMessageImg);

        } else {
            spatial_new_message.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        bar.destroy();
        NativeAppID.onAnalytics(1, "009");
        super.onDestroy();
    }

    /**
     * true makes the bar transparent and false gives it the app colour; showSelectChapterDialog
     * passes false so the title stays readable over the dimmed popup.
     */
    private void switchTitleBar(boolean isTrans) {
        if (isTrans) {
            mSpatialTitleBar.setBackgroundResource(R.drawable.transparent);
        } else {
            mSpatialTitleBar.setBackgroundResource(R.color.app_color);
        }

    }

    /**
     * Chooses the bar style from how far the header has scrolled, with a threshold of half the
     * rl_title height. Example: rl_title 200 px gives a threshold of 100; an offset of 60 while
     * rl_title is shown makes the bar transparent with the white publish icon, and an offset of
     * 150 gives the app colour.
     */
    private void switchTitleBar(int lenth) {
        // Integer arithmetic, so an odd height rounds down (201 gives 100).
        int total = rl_title.getHeight() * 1 / 2;
        // When rl_title is not shown, the bar takes the app colour whatever the offset.
        if (lenth < total && rl_title.isShown()) {
            mSpatialTitleBar.setBackgroundResource(R.drawable.transparent);
            publishBtn.setImageResource(R.drawable.spatial_publish_white);
        } else {
            mSpatialTitleBar.setBackgroundResource(R.color.app_color);
        }

    }

    /**
     * Holds the user read in onCreate; getUserSessionInfo writes its refreshed copy to storage and
     * does not update this field.
     */
    private JyUser jyUser;

    /**
     * Looks up the title bar, list and comment bar views. It makes both the title text and its
     * arrow open the filter popup, and hides the comment layout. The send button stays disabled
     * until the watcher sees text. It ends by building the list header.
     */
    private void initUI() {
        mSpatialTitleBar = (RelativeLayout) findViewById(R.id.rl_spatial_title_bar);
        backBtn = (ImageButton) findViewById(R.id.btn_spatial_back);
        publishBtn = (ImageButton) findViewById(R.id.iv_spatial_publish);
        mScrollView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);

        mCommentLayout = (RelativeLayout) findViewById(R.id.layout_comment);
        mBottomCommentLayout = (RelativeLayout) findViewById(R.id.layout_bottom_comment);
        mBottomCommentSendBtn = (Button) findViewById(R.id.btn_bottom_comment_send);
        mBottomCommentEdit = (EditText) findViewById(R.id.edit_bottom_comment);

        tv_spatial_title = (TextView) findViewById(R.id.tv_spatial_title);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        tv_spatial_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectChapterDialog();
            }
        });
        iv_arrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                showSelectChapterDialog();
            }
        });
        // The comment bar starts hidden; no code here makes it visible again.
        mCommentLayout.setVisibility(View.GONE);
        mBottomCommentSendBtn.setEnabled(false);
        // Each edit re-evaluates the send button through refreshSendBtnState.
        mBottomCommentEdit.addTextChangedListener(mTextWatcher);
        backBtn.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);
        mBottomCommentSendBtn.setOnClickListener(this);
        initHeaderView();
    }

    private TextView mHeaderTv1;
    private RelativeLayout mHeaderLayout1;
    private RelativeLayout mHeaderLayout2;
    private TextView mHeaderMewMessageCount;
    private RoundedImageView mHeaderNewMessageImg;
    /**
     * Its height sets the scroll threshold in switchTitleBar(int).
     */
    View rl_title;
    ImageView iv_rotate;
    private TextView tv_spatial_today_visitor;
    private TextView tv_spatial_all_visitor;
    private LinearLayout ll_spatial_visitornum;
    private TextView tv_spatial_name, tv_spatial_sc;
    private RoundedImageView iv_spatial_user_icon;
    private LevelLayout levelLayout;
    private LinearLayout btn_push_shuoshuo, btn_push_wenzhang, btn_push_xiangce, btn_push_liuyan, btn_push_fangke, btn_push_resource;
    /**
     * Inflates the second header layout with no parent so initListView can later add it as a list
     * header. It binds the banner, visitor counts, profile and shortcut buttons inside it, and
     * starts the visitor-count request. mHeaderTv1 and iv_rotate come from the activity layout,
     * not from the header.
     */
    private void initHeaderView() {

        mHeaderTv1 = (TextView) findViewById(R.id.tv_header_1);
        mHeaderLayout2 = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.spatial_home_header_layout_2, null);
        // The banner views found here are the ones getPersonId and FilterTask show, hide and fill.
        spatial_new_message = (LinearLayout) mHeaderLayout2.findViewById(R.id.spatial_new_message);
        mHeaderMewMessageCount = (TextView) mHeaderLayout2.findViewById(R.id.tv_header_2);
        mHeaderNewMessageImg = (RoundedImageView) mHeaderLayout2.findViewById(R.id.iv_header_user_logo_2);
        iv_rotate = (ImageView) findViewById(R.id.iv_rotate);
        ll_spatial_visitornum = (LinearLayout) mHeaderLayout2.findViewById(R.id.ll_spatial_visitornum);
        tv_spatial_today_visitor = (TextView) mHeaderLayout2.findViewById(R.id.tv_spatial_today_visitor);
        tv_spatial_all_visitor = (TextView) mHeaderLayout2.findViewById(R.id.tv_spatial_all_visitor);

        ll_spatial_visitornum.setOnClickListener(this);
        lay_spalist_empty = (LinearLayout) mHeaderLayout2.findViewById(R.id.lay_spalist_empty);
        TextView emtpytips = (TextView) mHeaderLayout2.findViewById(R.id.emtpytips);
        levelLayout = (LevelLayout) mHeaderLayout2.findViewById(R.id.level_layout);
        emtpytips.setText("TA很懒，这里什么都没有！");
        // Opens SpatialHomeMeActivity, then 500 ms later marks unread messages as read and hides
        // the banner; the EventBus post inside updateSpatailMsgStatus comes back to this activity
        // and starts a FilterTask recount.
        spatial_new_message.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SpatialHomeActivity.this, SpatialHomeMeActivity.class);
                startActivity(intent);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	updateSpatailMsgStatus();
                        spatial_new_message.setVisibility(View.GONE);
                    }
                }, 500);
            }
        });
        // Needs jyUser to be non-null; the counts fill in when the request finishes.
        getVisitorcount(jyUser.getPersonid());
        tv_spatial_name = (TextView) mHeaderLayout2.findViewById(R.id.tv_spatial_name);
        tv_spatial_sc = (TextView) mHeaderLayout2.findViewById(R.id.tv_spatial_sc);
        iv_spatial_user_icon = (RoundedImageView) mHeaderLayout2.findViewById(R.id.iv_spatial_user_icon);

        btn_push_shuoshuo = (LinearLayout) mHeaderLayout2.findViewById(R.id.btn_push_shuoshuo);
        btn_push_wenzhang = (LinearLayout) mHeaderLayout2.findViewById(R.id.btn_push_wenzhang);
        btn_push_xiangce = (LinearLayout) mHeaderLayout2.findViewById(R.id.btn_push_xiangce);
        btn_push_liuyan = (LinearLayout) mHeaderLayout2.findViewById(R.id.btn_push_liuyan);
        btn_push_fangke = (LinearLayout) mHeaderLayout2.findViewById(R.id.btn_push_fangke);
        btn_push_resource = (LinearLayout) mHeaderLayout2.findViewById(R.id.btn_push_resource);

        btn_push_shuoshuo.setOnClickListener(this);
        btn_push_wenzhang.setOnClickListener(this);
        btn_push_xiangce.setOnClickListener(this);
        btn_push_liuyan.setOnClickListener(this);
        btn_push_fangke.setOnClickListener(this);
        btn_push_resource.setOnClickListener(this);


        // Retail users lose the bottom shortcut row; paserBean also hides it when the server
        // reports userType "2".
        if (jyUser.isRetailUser()) {
            mHeaderLayout2.findViewById(R.id.layout_bottom_button).setVisibility(View.GONE);
        }

        tv_spatial_name.setText(jyUser.getName());
        tv_spatial_sc.setText(jyUser.getOrganame());
        // The avatar URL is QUERYHEADBYID followed by the person id, the same scheme the banner
        // uses with messageUserId.
        GlideLoader.with(SpatialHomeActivity.this).load(HttpActions.QUERYHEADBYID + jyUser.getPersonid()).into(iv_spatial_user_icon);
        iv_spatial_user_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SpatialFriendsActivity.launch(SpatialHomeActivity.this, jyUser.getPersonid(), jyUser.getName());
            }
        });
    }

    private void initAdatper() {
        // Passes the person id along with the shared list; the activity registers itself for
        // comment deletion, reply text and scroll callbacks.
        mAdapter = new SpatialHomeAdapter(this, mSpatialList, jyUser.getPersonid());
        mAdapter.setListener(this);
    }

    /**
     * Static entry point; addAction records "MESSAGE-JXB0014" after the activity start is
     * requested.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SpatialHomeActivity.class);
        context.startActivity(intent);
        addAction("MESSAGE-JXB0014");
    }


    private TextView tv_spatial_title;

    /**
     * Index-aligned with CategorydrawableNames; showSelectChapterDialog loops over this array's
     * length and reads both arrays at the same index, so the two must keep the same length and
     * order.
     */
    private final int[] CategoryTeacherdrawableIds = new int[]{
            R.drawable.spataial_all, R.drawable.spataial_school,
            R.drawable.spataial_classes, R.drawable.spataial_friends};
    private final String[] CategorydrawableNames = new String[]{"全部", "学校",
            "班级", "好友"};
    /**
     * Sent as the first argument of every presenter.refreshData call; strType changes it when a
     * filter is picked, and the default "wap_person" means all posts.
     */
    private String spatial_type = "wap_person";
    ImageView iv_arrow;

    /**
     * * 全 部 ：wap_person 学 校：wap_school 班 级:wap_class 好 友： wap_friend
     * 教 师：wap_teacher
     */
    private void strType(String titles) {
        // Resets to "wap_person" first, so a title matching none of the names falls back to the
        // all-posts type. Checks use contains() and the first match wins, e.g. "班级" gives
        // "wap_class" and "全部" keeps "wap_person".
        spatial_type = "wap_person";

        if (titles.contains("学校")) {
            spatial_type = "wap_school";
        } else if (titles.contains("好友")) {
            spatial_type = "wap_friend";
        } else if (titles.contains("班级")) {
            spatial_type = "wap_class";
        } else if (titles.contains("教师")) {
            spatial_type = "wap_teacher";
        }
    }

    /**
     * Created lazily by initSelectChapterDialog on the first call to showSelectChapterDialog and
     * then reused.
     */
    private PopupWindow selectChapterDialog;
    View chapterDialogParentView = null;
    private LinearLayout lay_spalist_empty;

    /**
     * Gives the title bar the app colour, hides the publish button and turns the arrow 180
     * degrees; the popup's dismiss listener undoes all three. The row list and click listeners are
     * rebuilt on each call so the check mark follows curIndex.
     */
    private void showSelectChapterDialog() {
        switchTitleBar(false);
        publishBtn.setVisibility(View.INVISIBLE);
        iv_arrow.setRotation(180);
        if (selectChapterDialog == null)
            initSelectChapterDialog();
        List<selectAraeBean> data = new ArrayList<selectAraeBean>();

        for (int i = 0; i < CategoryTeacherdrawableIds.length; i++) {
            selectAraeBean selectaraearBean = new selectAraeBean();
            selectaraearBean.setDrawableid(CategoryTeacherdrawableIds[i]);
            selectaraearBean.setAreaName(CategorydrawableNames[i]);
            // Exactly one row, the one at curIndex, is marked as selected.
            selectaraearBean.setSelect(i == curIndex);
            data.add(selectaraearBean);
        }
        ListView listview = (ListView) chapterDialogParentView
                .findViewById(R.id.list_view);
        listview.setAdapter(new MyBookSelectAdapter(this, data));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Stores the pick and dismisses first, so the dismiss listener restores the title
                // bar before the reload starts.
                curIndex = position;
                selectChapterDialog.dismiss();
                UmengEvent.addSpatialEvent(getActivity(), "action_space_zone_filter");
                // Index 0 shows "空间动态" in the title; other indexes show the category name, e.g. 2
                // shows "班级".
                if (curIndex == 0) {
                    tv_spatial_title.setText("空间动态");
                } else
                    tv_spatial_title.setText(CategorydrawableNames[curIndex]);

                // spatial_type has to be updated before refreshData, which reads it.
                strType(CategorydrawableNames[curIndex]);
                // Shows the refresh indicator and then asks the presenter to reload with the new
                // type and an empty second argument.
                mScrollView.setRefreshing();
                presenter.refreshData(spatial_type, "");

            }
        });
        RelativeLayout rl_spatial_area = (RelativeLayout) chapterDialogParentView
                .findViewById(R.id.rl_spatial_area);
        // The area row opens SpatialHomeMeActivity and closes the popup.
        rl_spatial_area.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SpatialHomeActivity.this, SpatialHomeMeActivity.class);
                startActivity(intent);
                selectChapterDialog.dismiss();
            }
        });
        // Skips showing the popup when it is already visible; NO_GRAVITY makes the coordinates
        // absolute screen positions taken from the bound view.
        if (!selectChapterDialog.isShowing()) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            selectChapterDialog.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1]);
        }
    }
    /**
     * Starts an async visitor-count request. When code is "000000", OnEnd reads data.total and
     * data.todayTotal (optInt gives 0 when missing) into the two header labels. OnError, an empty
     * reply and parse failures all leave the labels as they were.
     */
    public void getVisitorcount(String userId ){
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

                    }

                    @Override
                    public void OnError(String error) {
                    }

                    @Override
                    public void OnEnd(String result) {
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if ("000000".equals(code)) {
                                    JSONObject jsonCount = jsonObject.getJSONObject("data");
                                    int total= jsonCount.optInt("total");
                                    int todayTotal= jsonCount.optInt("todayTotal");
                                    // The total goes through StringUtil.formatBigNum, while
                                    // today's count is shown as the raw number.
                                    tv_spatial_all_visitor.setText("访客总量: "+ StringUtil.formatBigNum(total));
                                    tv_spatial_today_visitor.setText("今日访客: "+ todayTotal);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
        });
        api.getVisitorcount(userId);
    }
    /**
     * Builds the full-screen filter popup once: no clipping, a semi-transparent dark backdrop and
     * the inflated area layout. The dismiss listener restores the arrow, the publish button and
     * the scroll-based title bar style.
     */
    private void initSelectChapterDialog() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        chapterDialogParentView = inflater.inflate(R.layout.dialog_spatial_select_area, null);
        selectChapterDialog = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        selectChapterDialog.setClippingEnabled(false);
        //设置焦点
        selectChapterDialog.setFocusable(true);
        // ARGB value with alpha 0xb0 on black, giving the translucent backdrop behind the list.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置pop透明效果
        selectChapterDialog.setBackgroundDrawable(dw);
        //设置pop视图
        selectChapterDialog.setContentView(chapterDialogParentView);
        selectChapterDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复弹窗的背景原来的透明度
                chapterDialogParentView.setBackgroundColor(0x00000000);

                iv_arrow.setRotation(0);
                publishBtn.setVisibility(View.VISIBLE);
                // Restores the title bar from the header's current scroll offset, so it matches
                // the list position and not simply the default colour.
                switchTitleBar(Math.abs(mHeaderLayout2.getTop()));
            }
        });
        //设置触摸监听
        chapterDialogParentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch that reaches the root view closes the popup; returning false leaves
                // the event unconsumed.
                selectChapterDialog.dismiss();

                return false;
            }
        });
    }

    /**
     * Index of the chosen filter in both category arrays, from 0 to 3; 0 is "全部".
     */
    private int curIndex = 0;
    private int getLastVisiblePosition = 0;
    private int lastVisiblePositionY = 0;

    /**
     * Sets up the pull labels and spinning image, and sends load-more to presenter.loadMoreData
     * and pull-to-refresh to presenter.refreshData with the current type. It adds the header
     * before the adapter is set, and ties title bar styling to the header's scroll position.
     */
    private void initListView() {
        ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setPullLabel("滑动加载");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");
        mILoadingLayout.setLoadingDrawable(getResources().getDrawable(R.mipmap.spatial_rotate));
        // The pull animation drives the iv_rotate image from the activity layout instead of the
        // default loading icon.
        mILoadingLayout.setLoadingImageView(iv_rotate);
        mListView = mScrollView.getRefreshableView();
        mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int count) {
                Log.d("HKX", "onLoadMore---->" + count);
                presenter.loadMoreData();
            }
        });

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
                // Always reloads with the current spatial_type, so a pull keeps the filter chosen
                // in the popup.
                presenter.refreshData(spatial_type, "");
            }
        });
        // Added before setAdapter, which ListView requires for header views on older platform
        // versions.
        mListView.addHeaderView(mHeaderLayout2);
        // Looked up after the header is inflated; switchTitleBar(int) needs it for its height
        // threshold.
        rl_title = mHeaderLayout2.findViewById(R.id.rl_title);
        mListView.setAdapter(mAdapter);

        mListView.setOnScrollPostion(new ArchivesAutoListView.OnScrollPostionListener() {
            @Override
            public void onScroolPost(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                mfirstVisibleItem = firstVisibleItem;
                Log.d("lucifer", mfirstVisibleItem + "=========" + mHeaderLayout2.getTop());

                // getTop() goes negative as the header scrolls up, so its absolute value is the
                // scrolled distance, e.g. a top of -80 passes 80.
                switchTitleBar(Math.abs(mHeaderLayout2.getTop()));
            }
        });

    }


    /**
     * Written by the scroll listener; no code here reads it.
     */
    private int mfirstVisibleItem;

    /**
     * Only afterTextChanged does anything; it re-checks the send button after each edit.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSendBtnState();
        }
    };

    /**
     * Enables send when the trimmed text is non-empty or the bar is in reply mode. Example: "  "
     * with isRefword false disables it; an empty box with isRefword true keeps it enabled.
     */
    private void refreshSendBtnState() {
        String text = mBottomCommentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text) && !isRefword) {
            mBottomCommentSendBtn.setEnabled(false);
        } else {
            mBottomCommentSendBtn.setEnabled(true);
        }
    }

    private static final int REQUEST_CODE_IMAGE = 101;

    /**
     * Each action starts its publish screen and closes the panel; the text action uses
     * startActivityForResult with SEND_ARCHIVES, while photo and talk use plain startActivity.
     */
    SpatialHomePublishPanel.OnPublishPanelCallback mPublishPanelCallback = new SpatialHomePublishPanel.OnPublishPanelCallback() {

        @Override
        public void onPublishText() {
            Intent intent = new Intent(SpatialHomeActivity.this, ArchivesPublishActivity.class);
            intent.putExtra("from", ArchivesPublishActivity.FROM_POST);
            startActivityForResult(intent, SEND_ARCHIVES);

            UmengEvent.addSpatialEvent(getActivity(), "action_space_zone_send_article");
            mPublishPanel.closeWindow();
        }

        @Override
        public void onPublishPhoto() {
            Intent intent = new Intent(SpatialHomeActivity.this,SpatialPublishPhotoActivity.class);
            startActivity(intent);
            mPublishPanel.closeWindow();
            UmengEvent.addSpatialEvent(getActivity(), "action_space_zone_send_photo");
        }

        @Override
        public void onPublishPost() {
            //发三说

            Intent intent = new Intent(SpatialHomeActivity.this, ImagesSelectorActivity.class);
            startActivity(intent);
            mPublishPanel.closeWindow();
            UmengEvent.addSpatialEvent(getActivity(), "action_space_zone_send_talk");
        }
    };

    /**
     * Creates the panel and attaches the callback on the first call only; later calls reuse the
     * same panel and just show it at the given view.
     */
    private void showPublishPanelLayout(View view) {
        if (mPublishPanel == null) {
            mPublishPanel = new SpatialHomePublishPanel(this);
            mPublishPanel.setOnPublishPanelListener(mPublishPanelCallback);
        }
        mPublishPanel.showMoreWindow(view);
    }

    /**
     * Dispatches by view id for the title bar, comment bar and header shortcut buttons registered
     * in initUI and initHeaderView; unknown ids do nothing.
     */
    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.btn_bottom_comment_send:// 评论发送
                final String desc = mBottomCommentEdit.getText().toString();
                // Blocks an empty send unless in reply mode, where an empty quote is allowed.
                if (TextUtils.isEmpty(desc) && !isRefword) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rejects text longer than 140 UTF-16 characters with a toast and leaves the text
                // in place.
                if (desc.length() > 140) {
                    Toast.makeText(this, "内容不能超过140字，请重新编辑！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The adapter receives the text 200 ms later; desc is final so the runnable sees
                // the value read at click time.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mAdapter.clickSendBtn(desc);
                    }
                }, 200);
                break;

            case R.id.btn_spatial_back:
                finish();
                break;

            case R.id.iv_spatial_publish:

                // Items 0, 1 and 2 match the text, photo and talk actions of
                // mPublishPanelCallback, including the same analytics events.
                ActionSheet.showActionItemSheet(getActivity(), ActionSheet.getSpatialTop(), new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {

                            case 0:
                                Intent intent = new Intent(SpatialHomeActivity.this, ArchivesPublishActivity.class);
                                intent.putExtra("from", ArchivesPublishActivity.FROM_POST);
                                startActivityForResult(intent, SEND_ARCHIVES);

                                UmengEvent.addSpatialEvent(getActivity(), "action_space_zone_send_article");
                                break;
                            case 1:
                                Intent intent1 = new Intent(SpatialHomeActivity.this,SpatialPublishPhotoActivity.class);
                                startActivity(intent1);
                                UmengEvent.addSpatialEvent(getActivity(), "action_space_zone_send_photo");
                                break;

                            case 2:
                                //发三说
                                Intent ii = new Intent(SpatialHomeActivity.this, ImagesSelectorActivity.class);
                                startActivity(ii);
                                UmengEvent.addSpatialEvent(getActivity(), "action_space_zone_send_talk");
                                break;
                        }
                    }
                });
                break;
            case R.id.btn_push_shuoshuo:
                Intent intent = new Intent(getActivity(), SpatialHomeShuoActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_push_wenzhang:
                intent = new Intent(getActivity(), HarvestActivity.class);
                startActivity(intent);
                addAction("ME-JXB003");
                UmengEvent.addSpatialEvent(SpatialHomeActivity.this, "action_space_zone_article_list");
                break;
            case R.id.btn_push_xiangce:
                intent = new Intent(getActivity(), SettingPreviewH5Activity.class);
                // The album page is the user's open-space URL plus a fixed path, opened in the H5
                // preview screen with its title bar hidden.
                String photo_gallery_url = jyUser.getOpenspaceUrl() + "/index.php?r=wap/album/Index";
                intent.putExtra("h5_url", photo_gallery_url);
                intent.putExtra("isShowTitleBar", false);
                startActivity(intent);
                addAction("ME-JXB004");
                UmengEvent.addSpatialEvent(SpatialHomeActivity.this, "action_space_zone_alumb_list");
                break;
            case R.id.btn_push_resource://我的资源
                Intent intent1 = new Intent(getActivity(), ResourcesMainActivity.class);
                startActivity(intent1);

                break;

            case R.id.btn_push_liuyan:
                ActivityUtils.startActivity(LeaveMessageHomeActivity.class);
                break;

            case R.id.btn_push_fangke:
                Intent fangkeIntent = new Intent(this, SpatialHomeMeActivity.class);
                UmengEvent.addSpatialEvent(this, "action_space_zone_about_me_list");
                startActivity(fangkeIntent);
                break;

            // Passes the person id as the "userId" extra so the visitor list shows this user's
            // visitors.
            case R.id.ll_spatial_visitornum:
                Intent ii =new Intent(this, SpatialVisitorsActivity.class);
                ii.putExtra("userId", jyUser.getPersonid());
                startActivity(ii);
                UmengEvent.addSpatialEvent(SpatialHomeActivity.this, "action_space_zone_visitor_list");
                break;
            default:
                break;
        }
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
    public void onLoadDataComplete(List<SpatialBean> spatialList, String infoBen) {
        mSpatialList.addAll(spatialList);
        // Overwritten after every page, so the cache holds everything loaded so far, including
        // load-more pages.
        EyuApplication.I.saveObject(mSpatialList,EyuPreference.I().getPersonId()+"_mSpatialList");

        mScrollView.onRefreshComplete();
        mAdapter.notifyDataSetChanged();
        // The empty tip lives inside the list header, so it shows above the (empty) list rather
        // than in place of it.
        if(mSpatialList.size() == 0) {
            lay_spalist_empty.setVisibility(View.VISIBLE);
        } else {
            lay_spalist_empty.setVisibility(View.GONE);
        }
        paserBean(infoBen);
        dismissdialog();
    }
    private SpatialListBean.InfoBean infoBean;

    /**
     * Builds a fresh InfoBean from the JSON each time, with optString giving "" for missing keys.
     * A non-empty orgName replaces the organisation text set from jyUser, and an empty one clears
     * it. userType "2" hides the shortcut row, which is not shown again here. The getTeacherPrize
     * array, or null when absent, goes straight to the level layout.
     */
    public void paserBean(String jsonStr) {
        infoBean = new SpatialListBean.InfoBean();
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (json != null) {
                infoBean.setUserName(json.optString("userName"));
                infoBean.setUserId(json.optString("userId"));
                infoBean.setUserType(json.optString("userType"));
                infoBean.setOrgName(json.optString("orgName"));
                if(!TextUtils.isEmpty(infoBean.getOrgName())){
                    tv_spatial_sc.setText(infoBean.getOrgName());
                }else {
                    tv_spatial_sc.setText("");
                }
                if("2".equals(infoBean.getUserType())){
                    mHeaderLayout2.findViewById(R.id.layout_bottom_button).setVisibility(View.GONE);
                }
                JSONArray array=json.optJSONArray("getTeacherPrize");
                levelLayout.setUserLevel(array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a bottom action sheet with delete and cancel; delete starts delComment with the user
     * id, the comment and the session id, and closes the sheet without waiting for the reply.
     */
    private void showDelSheet(final SpatialCommentBean spatialCommentBean) {
        final Dialog dlg = new Dialog(this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.actionsheet_for_comment_del, null);
        // A minimum width far larger than any screen makes the sheet stretch to the full window
        // width.
        final int cFullFillWidth = 10000;
        layout.setMinimumWidth(cFullFillWidth);
        Button classrecDel = (Button) layout.findViewById(R.id.classrec_del);
        Button classrecCancel = (Button) layout
                .findViewById(R.id.classrec_cancel);
        classrecDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delComment(jyUser.getPersonid(), spatialCommentBean, jyUser.getUsessionid());
                dlg.dismiss();

            }
        });
        classrecCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        // Combined with BOTTOM gravity, the large negative y offset keeps the sheet against the
        // bottom edge.
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        // 显示对话框
        dlg.show();
    }

    /**
     * Id of the post that owns the comment being deleted; onDeleteComment sets it before the sheet
     * opens, and delComment's reply handler reads it.
     */
    private String onDeleteCommentBeanId;

    /**
     * Sends the delete request. On a "000000" reply, it finds the post whose id equals
     * onDeleteCommentBeanId and removes the first comment with the deleted id from that post, then
     * redraws. An OnError reply shows the error text, and exceptions in the reply handler are
     * ignored.
     */
    public void delComment(String userid, final SpatialCommentBean spatialCommentBean, String usessionid) {
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                dismissdialog();
                Toast.makeText(SpatialHomeActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(String result) {
                try {
                    dismissdialog();
                    String code = SpatialRequestBean.paserBean(result).code;
                    if ("000000".equals(code)) {
                        for (int i = 0; i < mSpatialList.size(); i++) {
                            if (onDeleteCommentBeanId.equals(mSpatialList.get(i).id)) {
                                for (int j = 0; j < mSpatialList.get(i).commentList.size(); j++) {
                                    if (mSpatialList.get(i).commentList.get(j).id.equals(spatialCommentBean.id)) {
                                        mSpatialList.get(i).commentList.remove(j);
                                        // Leaves only the inner comment loop; the outer loop keeps
                                        // checking the remaining posts.
                                        break;
                                    }
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }

            }
        });
        api.delComment(userid, spatialCommentBean.id, usessionid);
    }

    @Override
    public void onLoadHasMoreData(boolean hasMore) {
        // Tells the adapter whether more pages exist.
        mAdapter.setHasMoreData(hasMore);
    }

    @Override
    public void onLoadDataError(String errorMessage) {
        mScrollView.onRefreshComplete();
        dismissdialog();
        Toast.makeText(this, errorMessage + " 请重试...", Toast.LENGTH_SHORT).show();
        getUserSessionInfo();
    }

    /**
     * Picks third-party login when the stored flag is set. Otherwise it URL-encodes the account
     * and stored password as UTF-8 and asks for a new session. On "000000", the new session id
     * goes into preferences and into the stored user object along with any platformCode. On
     * "111111", it opens the maintenance screen and finishes. Other replies and parse errors do
     * nothing.
     */
    private void getUserSessionInfo() {
        if (jyUser != null) {
            boolean thirdLoginFlag = EyuPreference.I().getBoolean("third_login_flag", false);
            if (thirdLoginFlag) {
                loginThird();
            } else {
                String userAcconut = "";
                String userPassword = "";
                try {
                    // With a null account, both values stay "" and the request still goes out with
                    // empty credentials.
                    if (jyUser.getAccount() != null) {
                        userAcconut = java.net.URLEncoder.encode(jyUser.getAccount(), "utf-8");
                        userPassword = java.net.URLEncoder.encode(EyuPreference.I().getPwd(), "utf-8");
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    userAcconut = jyUser.getAccount();
                    userPassword = EyuPreference.I().getPwd();
                }

                AamAttenManager aamFamsManager = new AamAttenManager();
                aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                    @Override
                    public void OnStart() {

                    }

                    @Override
                    public void OnError(String error) {

                    }

                    @Override
                    public void OnEnd(String s) {
                        // the response carries the session id, so it is not logged
                        Log.d("T9", " login getUserSession response received");
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // getString throws on a missing key; the surrounding catch then
                                // drops the whole reply.
                                String result = jsonObject.getString("result");
                                if (!TextUtils.isEmpty(result) && result.equals("000000")) {
                                    String usessionid = jsonObject.getString("usessionid");
                                    if (!TextUtils.isEmpty(usessionid)) {
                                        EyuPreference.I().putString("usessionid", usessionid);

                                        // Re-reads the stored user rather than using jyUser, so
                                        // the saved object gets the new session id while the
                                        // jyUser field keeps the old one.
                                        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
                                        user.setUsessionid(usessionid);
                                        JSONObject userinfoJosnObject = jsonObject.getJSONObject("userinfo");
                                        String platformCode = userinfoJosnObject.optString("platformCode");
                                        if (!TextUtils.isEmpty(platformCode)) {
                                            user.setPlatformCode(platformCode);
                                        }
                                        EyuApplication.I.saveObject(user, "eyu.user");
                                    }
                                } else if (!TextUtils.isEmpty(result) && result.equals("111111")) {
                                    ToastUtil.showToast("当前网络异常，请稍后再试");
                                    Intent intent = new Intent(SpatialHomeActivity.this, SysMaintain.class);
                                    intent.putExtra("desc", jyUser.getDesc());
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
                aamFamsManager.getUsessionInfo(jyUser.getLoginPlatformCode(), jyUser.getPlatformCode(), userAcconut, userPassword);

            }
        }
    }

    /**
     * Reads the third-party login type and ids from preferences (each defaulting to "") and sends
     * the login; the reply is applied by refreshUserInfo and errors are ignored.
     */
    private void loginThird() {
        String loginType = EyuPreference.I().getString("third_login_type", "");
        String thirdUid = EyuPreference.I().getString("third_login_uid", "");
        String wxUid = EyuPreference.I().getString("third_login_wx_uid", "");
        LoginThirdManager manager = new LoginThirdManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String s) {

            }

            @Override
            public void OnEnd(String s) {
                refreshUserInfo(s);
            }
        });
        manager.sendLogin(loginType, thirdUid, wxUid, "", "");
    }

    /**
     * For a reply whose result is "000000", it stores the person id, a derived user type, the
     * account and the session id. An empty type becomes VISITOR, and PARENT or STUDENT without a
     * class becomes PVISITOR. Any other type becomes TEACHER, or VISITOR without an org id, or
     * EDUCATOR with an org id but no class. Example: type "x", orgid "5", classid "" gives
     * EDUCATOR.
     */
    private void refreshUserInfo(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                JyUser user = JyUser.parseJSON(s);
                if (user != null && user.getResult().equals("000000")) {
                    EyuPreference.I().setPersonId(user.getPersonid());
                    String userType = user.getUsertype();
                    String classid = user.getClassid();
                    String orgid = user.getOrgid();
                    user.getAreaCode();
                    if (TextUtils.isEmpty(userType)) {
                        userType = UserType.VISITOR.toString();
                    } else if (userType.equals(UserType.PARENT.toString())) {  //家长
                        if (TextUtils.isEmpty(classid)) {
                            userType = UserType.PVISITOR.toString();
                        }
                    } else if (userType.equals(UserType.STUDENT.toString())) {   //学生
                        if (TextUtils.isEmpty(classid)) {
                            userType = UserType.PVISITOR.toString();
                        }
                    } else {   //老师
                        userType = UserType.TEACHER.toString();
                        if (TextUtils.isEmpty(orgid)) {
                            userType = UserType.VISITOR.toString();
                        } else if (TextUtils.isEmpty(classid)) {
                            userType = UserType.EDUCATOR.toString();
                        }
                    }
                    EyuPreference.I().setUserType(userType);
                    EyuPreference.I().setAccount(user.getAccount());
                    EyuPreference.I().putString("usessionid", user.getUsessionid());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onShowLoading() {
    }

    @Override
    public void onHideLoading() {
        isRefword = false;
        mListView.hideLoadingView();
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onShowKeyboard() {
    }

    /**
     * true while the comment bar quotes a reply; it lets the send button stay enabled with an
     * empty box.
     */
    private boolean isRefword = false; //判断是否引用回复

    @Override
    public void onRefreshEditContent(String content, String hint) {
        if (mBottomCommentEdit != null) {
            mBottomCommentEdit.setText(content);
            mBottomCommentEdit.setHint(hint);
            if (hint.contains("评论")) {
                isRefword = false;
                mBottomCommentSendBtn.setEnabled(false);
            } else {
                isRefword = true;
                mBottomCommentSendBtn.setEnabled(true);
            }
        }
    }

    @Override
    public void onScrollListView(int scrollY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mListView.scrollListBy(scrollY);
        } else {
            RelectUtil.invokeMethod(mListView, "trackMotionScroll",
                    new Object[]{-scrollY, -scrollY},
                    new Class[]{Integer.TYPE, Integer.TYPE}
            );
        }
    }

    @Override
    public void onDeleteComment(SpatialCommentBean spcBean, String spatialBeanId) {
        onDeleteCommentBeanId = spatialBeanId;
        showDelSheet(spcBean);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            mStatusBarHeight = getStatusBarHeight();
        }
    }

    private int mStatusBarHeight;

    /**
     * Takes the title bar's on-screen top as the status bar height, e.g. a top of 72 px gives 72;
     * it recomputes only while the cached value is 0.
     */
    private int getStatusBarHeight() {
        if (mStatusBarHeight == 0) {
            int loc[] = new int[2];
            mSpatialTitleBar.getLocationOnScreen(loc);
            mStatusBarHeight = loc[1];
        }
        return mStatusBarHeight;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns the "operatorid" field of a message's JSON content, or "" when it is missing or the
     * content does not parse.
     */
    private String getOperatorid(String content) {
        String operatorname = "";
        try {
            JSONObject obj = new JSONObject(content);
            operatorname = obj.optString("operatorid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return operatorname;
    }

    /**
     * Marks every Type 100 message whose ReadTime is 0 or null as read, in one transaction and
     * across all subtypes. It then posts a "history"/"update" Bundle, which other subscribers and
     * this activity's own handler receive; that handler starts a FilterTask recount.
     */
    private void updateSpatailMsgStatus() {

        DaoSession daoSession = EyuApplication.I.getDaoSession();
        MessageDao messageDao = daoSession.getMessageDao();
        QueryBuilder<Message> mQb = messageDao.queryBuilder();
        mQb.where(MessageDao.Properties.Type.eq(100));
        // The or-clause catches rows where ReadTime was never set as well as rows stored with 0.
        mQb.where(mQb.or(MessageDao.Properties.ReadTime.eq(0L), MessageDao.Properties.ReadTime.isNull()));
        List<Message> mList = mQb.list();
        if (mList != null && mList.size() > 0) {
            for (Message m : mList) {
                m.setReadTime(System.currentTimeMillis());
            }
            // Writes all changed rows in a single transaction instead of one update per message.
            messageDao.updateInTx(mList);
        }
        Bundle mBundle = new Bundle();
        mBundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
        mBundle.putString("operate", "update");
        mBundle.putString("table", "history");
        EventBus.getDefault().post(mBundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            boolean uploadResSuccess = bundle.getBoolean(KEY_PULISH_SUCCESS);
            if (uploadResSuccess) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.refreshData(spatial_type, "");

                    }
                }, 100);
            }else {
                String operate = bundle.getString("operate");
                String table = bundle.getString("table");
                if (!TextUtils.isEmpty(operate) && !TextUtils.isEmpty(table) && "history".equals(table)) {
                    new FilterTask().execute();
                }
            }


        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpatialBean bean) {
        findPostion(bean);

    }

    /**
     * Replaces the first post with the same id at the same position and redraws; when no id
     * matches, the list and view are left as they are.
     */
    private void findPostion(SpatialBean bean) {
        List<SpatialBean> lists = mSpatialList;
        for (int i = 0; i < lists.size(); i++) {
            SpatialBean cur = lists.get(i);
            if (bean.id.equals(cur.id)) {
                lists.remove(i);
                lists.add(i, bean);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Counts unread messages with Type 100 and SubType "2" off the UI thread and keeps the
     * operator id of the newest one. onPostExecute then shows the banner with that count and
     * avatar, or hides it when the count is 0.
     */
    private class FilterTask extends AsyncTask<String, Integer, List<Message>> {

        @Override
        protected List<Message> doInBackground(String... params) {
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            QueryBuilder<Message> mQb = messageDao.queryBuilder();
            mQb.where(MessageDao.Properties.Type.eq(100));
            mQb.where(MessageDao.Properties.SubType.eq("2"));
            mQb.where(mQb.or(MessageDao.Properties.ReadTime.eq(0L), MessageDao.Properties.ReadTime.isNull()));
            mQb.orderDesc(MessageDao.Properties.TopTime);
            // buildCount uses the same where-clauses as the list query; the ordering only affects
            // which row the list returns first.
            unReadCount = mQb.buildCount().count();
            List<Message> hList = mQb.list();
            if (hList != null && hList.size() > 0) {
                String content = hList.get(0).getContent();
                messageUserId = getOperatorid(content);

            }
            return hList;
        }

        @Override
        protected void onPostExecute(List<Message> messages) {
            // When a list comes back, an empty one gives a count of 0 and hides the banner.
            if (messages != null) {
                if (unReadCount > 0) {
                    spatial_new_message.setVisibility(View.VISIBLE);
                    mHeaderMewMessageCount.setText(unReadCount + " 条新消息未读");
                    GlideLoader.with(SpatialHomeActivity.this).load(HttpActions.QUERYHEADBYID + messageUserId).into(mHeaderNewMessageImg);

                } else {
                    spatial_new_message.setVisibility(View.GONE);
                }
            }
            super.onPostExecute(messages);
        }
    }


    /**
     * Draws one filter row per item: the area name, plus a check icon that is VISIBLE for the
     * selected row and INVISIBLE otherwise, so every row keeps the same spacing.
     */
    public class MyBookSelectAdapter extends SimpleBaseAdapter<selectAraeBean> {

        public MyBookSelectAdapter(Context context,
                                   List<selectAraeBean> data) {
            super(context, data);
        }

        @Override
        public int getItemResource() {
            return R.layout.dialog_spatial_select_area_item;
        }

        @Override
        public View getItemView(int position, View convertView,
                                SimpleBaseAdapter<selectAraeBean>.ViewHolder holder) {

            TextView tv_spatial_area = (TextView) holder
                    .getView(R.id.tv_spatial_area);
            ImageView iv_spatial_select = (ImageView) holder
                    .getView(R.id.iv_spatial_select);

            int i = data.get(position).drawableid;
            String areaName = data.get(position).getAreaName();
            boolean isSelect = data.get(position).isSelect();
            tv_spatial_area.setText(areaName);
            if (isSelect) {
                iv_spatial_select.setVisibility(View.VISIBLE);
            } else {
                iv_spatial_select.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    /**
     * One filter row: its display name, drawable resource id and whether it is the current choice.
     */
    public class selectAraeBean implements Serializable {
        private String areaName;
        private int drawableid;
        private boolean isSelect;

        public long getDrawableid() {
            return drawableid;
        }

        public void setDrawableid(int drawableid) {
            this.drawableid = drawableid;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }

}
