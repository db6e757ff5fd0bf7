/*
 * Shows one user's personal space: a pull-to-refresh list of that user's posts under a header with
 * avatar, name, organisation, counters, shortcut buttons, and follow and chat controls. onCreate
 * reads the signed-in user and the target userId, builds the header and the list, asks whether the
 * signed-in user already follows the target, and 500 ms later puts the list into its refreshing
 * state. The presenter answers through the SpatialHomeView callbacks, mainly onLoadDataComplete,
 * which fills mSpatialList, re-reads the counters and parses the header info JSON. Follow,
 * unfollow, unfriend, counter and visitor requests each build a fresh network manager whose
 * listener updates views when OnEnd delivers JSON. mSpatialList is the one list shared by the
 * adapter, the view callbacks, comment deletion and the EventBus handler that swaps in an updated
 * post.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseMvpActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.FriendVerifyActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesPublishActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.article.HarvestActivity;
import net.cylalix.app.eyu.ui.article.HarvestListActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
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
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.KeyboardHelper;
import net.cylalix.app.eyu.utils.RelectUtil;
import net.cylalix.app.eyu.utils.StatusBarUtils;
import net.cylalix.app.eyu.utils.StringUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;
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
 * 空间详情页面
 *
 */

public class SpatialFriendsActivity extends BaseMvpActivity<SpatialHomeView, SpatialHomePresenter> implements SpatialHomeView, View.OnClickListener,
        SpatialHomeAdapter.SpatialHomeAdapterListener, KeyboardHelper.IKeyBoardVisibleListener {

    /**
     * Request code passed to startActivityForResult when the publish panel opens the text
     * publisher; the photo and post publishers are started without a result.
     */
    public static final int SEND_ARCHIVES = 99;
    private RelativeLayout mTitleBar;

    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private ArchivesAutoListView mListView;
    private RelativeLayout mCommentLayout;
    private RelativeLayout mBottomCommentLayout;
    private RelativeLayout mHeaderLayout2;
    private EditText mBottomCommentEdit;
    private Button mBottomCommentSendBtn;

    /**
     * Backing list of mAdapter and the list handed out by getLoadData; in this class it is only
     * cleared, appended, or edited in place and never reassigned.
     */
    private ArrayList<SpatialBean> mSpatialList = new ArrayList<>();
    private SpatialHomeAdapter mAdapter;

    private SpatialHomePublishPanel mPublishPanel;

    private ImageButton backBtn;
    private ImageButton publishBtn;
    /**
     * Created with the activity, so it posts to the main thread; carries the delayed first refresh
     * and the delayed comment send.
     */
    private Handler mHandler = new Handler();

    /**
     * Type string passed to presenter.refreshData on every refresh; nothing in this class changes
     * it.
     */
    private String spatial_type = "wap_person";
    private InputMethodManager mInputMethodManager;

    private KeyboardHelper mKeyboardHelper;

    /**
     * Cached on-screen Y of the title bar, filled when the window gains focus; 0 means it has not
     * been measured yet.
     */
    private int mStatusBarHeight;

    private TextView tv_spatial_title;
    private TextView tv_spatial_name;
    private TextView tv_spatial_sc;
    private View read_namecard_bg;
    private LinearLayout readNameCard;
    private LinearLayout lay_spalist_empty;
    private RoundedImageView iv_spatial_user_icon;
    /**
     * Person id of the space being shown, taken from the launch intent. Many branches compare it
     * with jyUser's person id to tell the user's own space from someone else's.
     */
    private String userId;
    /**
     * Optional display name from the intent; paserBean replaces it with the header's userName when
     * that is non-empty. It is then used for friend requests and the message page.
     */
    private String userName;
    private TextView tv_dongtai_num;
    private TextView tv_wenzhang_num;
    private TextView tv_xiangce_num;
    private TextView tv_liuyan_num;
    private TextView tv_fangke_num;
    private LinearLayout btn_push_shuoshuo;
    private LinearLayout btn_push_wenzhang;
    private LinearLayout btn_push_xiangce;
    private LinearLayout btn_push_liuyan;
    private LinearLayout btn_push_fangke;
    private LinearLayout btn_push_resource;
    private ContactDao mContactsDao;
    /**
     * Signed-in user, read from application storage in onCreate; its person id, org id, user type
     * and platform code drive most branches.
     */
    private JyUser jyUser;
    private TextView btn_add_atten;
    private TextView btn_cancl_atten;
    /**
     * Header info parsed from the list response; paserBean builds a new one on every call.
     */
    private SpatialListBean.InfoBean infoBean;
    private LevelLayout levelLayout;
    ImageView iv_rotate;
    private PopupWindow selectChapterDialog;
    private TextView tv_resource_num;
    TextView btn_chat;
    ImmersionBar bar;
    private View rl_title;
    private View rl_spatial_bottom_bar;


    /**
     * Starts the space of userId with a known display name, so the message page and friend request
     * have a name before the first load finishes.
     */
    public static void launch(Context context, String userId, String userName) {
        Intent intent = new Intent(context, SpatialFriendsActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        context.startActivity(intent);
    }

    /**
     * Starts the space without a name; userName stays null until paserBean reads one from the
     * server.
     */
    public static void launch(Context context, String userId) {
        Intent intent = new Intent(context, SpatialFriendsActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spatial_home_friend_activity);
        bar = ImmersionBar.with(this);
        bar.init();
        StatusBarUtils.setHeadPaddingTop(findViewById(R.id.rl_spatial_title_bar));

        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // userId must be read before initUI, because initHeaderView compares it with the signed-in
        // user and initUI builds the avatar URL from it.
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        // Order matters: initUI inflates the header that initListView attaches, and initAdatper
        // must run before initListView so that setAdapter receives a built adapter.
        initUI();
        initDb();
        initAdatper();
        initListView();
        initKeyboardHelper();
        AamIsAttenfans();
        // Starts the first load 500 ms after creation by putting the list into its refreshing
        // state, the state whose listener in initListView calls presenter.refreshData.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScrollView.setRefreshing();
            }
        }, 500);
        UmengEvent.addSpatialEvent(getActivity(), "actSpaHomeion_space_zone_dymaic_list");
        // Visitor recording and chat-button setup happen only when the space belongs to someone
        // else.
        if (!userId.equals(jyUser.getPersonid())) {
            addSpaceVisitor(userId);
            setBottomLayout(userId);//点聊天
        }
        addAction("STATISTICS-SPACE001");
        // Registration lets onEventMainThread receive updated SpatialBean posts; onDestroy removes
        // it again before super.onDestroy.
        EventBus.getDefault().register(this);
        NativeAppID.onAnalytics(0, "006");
    }

    @Override
    protected void onDestroy() {
        NativeAppID.onAnalytics(1, "006");
        // Releases in reverse the helpers set up in onCreate: the keyboard listener, the immersion
        // bar and the EventBus subscription.
        removeKeyboardHelper();
        bar.destroy();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counters are fetched on every resume, so coming back from a sub-page such as visitors or
        // messages shows current numbers.
        getSpaceCensus(userId);
    }

    /**
     * Makes the title bar transparent with white title text while the header has scrolled by less
     * than half the height of its rl_title block and that block is shown, and paints app_color
     * otherwise. Example: with rl_title 400 px tall the threshold is 200, so lenth 150 keeps the
     * bar transparent and 250 turns it solid. The solid branch leaves the title text colour as it
     * was.
     */
    private void switchTitleBar(int lenth) {
        int total = rl_title.getHeight() * 1 / 2;
        if (lenth < total && rl_title.isShown()) {
            mTitleBar.setBackgroundResource(R.drawable.transparent);
            publishBtn.setImageResource(R.drawable.netdisk_detail_image_more_icon);
            tv_spatial_title.setTextColor(0xFFFFFFFF);
        } else {
            mTitleBar.setBackgroundResource(R.color.app_color);
            publishBtn.setImageResource(R.drawable.netdisk_detail_image_more_icon);
        }
    }

    /**
     * Binds views that live in the activity layout; views inside the list header are bound by
     * initHeaderView.
     */
    private void initUI() {
        mTitleBar = (RelativeLayout) findViewById(R.id.rl_spatial_title_bar);
        backBtn = (ImageButton) findViewById(R.id.btn_spatial_back);
        publishBtn = (ImageButton) findViewById(R.id.iv_spatial_publish);
        mScrollView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);
        mCommentLayout = (RelativeLayout) findViewById(R.id.layout_comment);
        mBottomCommentLayout = (RelativeLayout) findViewById(R.id.layout_bottom_comment);
        mBottomCommentSendBtn = (Button) findViewById(R.id.btn_bottom_comment_send);
        mBottomCommentEdit = (EditText) findViewById(R.id.edit_bottom_comment);
        tv_spatial_title = (TextView) findViewById(R.id.tv_spatial_title);

        // The full-screen comment overlay starts hidden; tapping it only hides the keyboard.
        mCommentLayout.setVisibility(View.GONE);
        // Send starts disabled; mTextWatcher and onRefreshEditContent enable it later.
        mBottomCommentSendBtn.setEnabled(false);

        mBottomCommentEdit.addTextChangedListener(mTextWatcher);
        // The more button starts hidden; when shown, a click on it opens the add or remove friend
        // sheet.
        publishBtn.setVisibility(View.GONE);
        // Must run before the listeners below, since btn_add_atten, btn_cancl_atten and
        // iv_spatial_user_icon belong to the header and are unset until it is inflated.
        initHeaderView();
        backBtn.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);
        mBottomCommentSendBtn.setOnClickListener(this);
        btn_add_atten.setOnClickListener(this);
        btn_cancl_atten.setOnClickListener(this);
        // Avatar URL is the head-image endpoint with userId appended; the avatar click opens the
        // same URL full size.
        GlideLoader.with(this).load(HttpActions.QUERYHEADBYID + userId).into(iv_spatial_user_icon);
    }

    /**
     * Inflates the header with no parent so it can be added as the list's first row; every header
     * widget is looked up on mHeaderLayout2 rather than on the activity.
     */
    private void initHeaderView() {
        mHeaderLayout2 = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.spatial_home_header_friend_layout, null);
        rl_title = mHeaderLayout2.findViewById(R.id.rl_title);
        tv_spatial_name = (TextView) mHeaderLayout2.findViewById(R.id.tv_spatial_name);
        tv_spatial_sc = (TextView) mHeaderLayout2.findViewById(R.id.tv_spatial_sc);
        iv_spatial_user_icon = (RoundedImageView) mHeaderLayout2.findViewById(R.id.iv_spatial_user_icon);
        read_namecard_bg = mHeaderLayout2.findViewById(R.id.read_namecard_bg);
        readNameCard = (LinearLayout) mHeaderLayout2.findViewById(R.id.ll_android_read_namecard_bg);
        btn_push_shuoshuo = (LinearLayout) mHeaderLayout2.findViewById(R.id.btn_push_shuoshuo);
        btn_push_wenzhang = (LinearLayout) mHeaderLayout2.findViewById(R.id.btn_push_wenzhang);
        btn_push_xiangce = (LinearLayout) mHeaderLayout2.findViewById(R.id.btn_push_xiangce);
        btn_push_liuyan = (LinearLayout) mHeaderLayout2.findViewById(R.id.btn_push_liuyan);
        btn_push_fangke = (LinearLayout) mHeaderLayout2.findViewById(R.id.btn_push_fangke);
        btn_push_resource = (LinearLayout) mHeaderLayout2.findViewById(R.id.btn_push_resource);

        tv_dongtai_num = (TextView) mHeaderLayout2.findViewById(R.id.tv_dongtai_num);
        tv_wenzhang_num = (TextView) mHeaderLayout2.findViewById(R.id.tv_wenzhang_num);
        tv_xiangce_num = (TextView) mHeaderLayout2.findViewById(R.id.tv_xiangce_num);
        tv_liuyan_num = (TextView) mHeaderLayout2.findViewById(R.id.tv_liuyan_num);

        tv_fangke_num = (TextView) mHeaderLayout2.findViewById(R.id.tv_fangke_num);
        tv_resource_num = (TextView) mHeaderLayout2.findViewById(R.id.tv_resource_num);
        levelLayout = (LevelLayout) mHeaderLayout2.findViewById(R.id.level_layout);

        lay_spalist_empty = (LinearLayout) mHeaderLayout2.findViewById(R.id.lay_spalist_empty);
        TextView emtpytips = (TextView) mHeaderLayout2.findViewById(R.id.emtpytips);
        btn_chat = (TextView) mHeaderLayout2.findViewById(R.id.btn_chat);

        // Placeholder text inside the header, shown by onLoadDataComplete when the post list is
        // empty.
        emtpytips.setText("TA很懒，这里什么都没有！");
        // On the user's own space, a retail user gets no bottom button row in the header.
        if (userId.equals(jyUser.getPersonid()) && jyUser.isRetailUser()) {
            mHeaderLayout2.findViewById(R.id.layout_bottom_button).setVisibility(View.GONE);
        }
        btn_add_atten = (TextView) mHeaderLayout2.findViewById(R.id.btn_add_atten);
        btn_cancl_atten = (TextView) mHeaderLayout2.findViewById(R.id.btn_cancl_atten);
        rl_spatial_bottom_bar = mHeaderLayout2.findViewById(R.id.layout_right);
        btn_push_resource.setOnClickListener(this);
        btn_push_shuoshuo.setOnClickListener(this);
        btn_push_wenzhang.setOnClickListener(this);
        btn_push_xiangce.setOnClickListener(this);
        btn_push_liuyan.setOnClickListener(this);
        btn_push_fangke.setOnClickListener(this);
        iv_spatial_user_icon.setOnClickListener(this);
        read_namecard_bg.setOnClickListener(this);
    }

    /**
     * The adapter shares mSpatialList and knows the viewed userId; this activity receives its
     * callbacks, such as edit-box updates, comment deletion and list scrolling.
     */
    private void initAdatper() {
        mAdapter = new SpatialHomeAdapter(this, mSpatialList, userId);
        mAdapter.setListener(this);
    }

    /**
     * Sets up the pull indicator, the paging listener, the header row and the scroll tracking that
     * drives switchTitleBar.
     */
    private void initListView() {

        iv_rotate = (ImageView) findViewById(R.id.iv_rotate);
        // Proxy for the start (pull-down) indicator only, so the labels and drawable below do not
        // apply to the end indicator.
        ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true, false);

        mILoadingLayout.setPullLabel("滑动加载");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");
        mILoadingLayout.setLoadingDrawable(getResources().getDrawable(R.mipmap.spatial_rotate));
        mILoadingLayout.setLoadingImageView(iv_rotate);
        mListView = mScrollView.getRefreshableView();
        // Reaching the end of the list asks the presenter for the next page; maxTextId is not used
        // here.
        mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int maxTextId) {
                presenter.loadMoreData();
            }
        });
        mScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
                        // Every pull-down, including the one started in onCreate, reloads the
                        // first page for spatial_type and userId.
                        presenter.refreshData(spatial_type, userId);
                    }
                });
        // The header becomes the first row ahead of the posts, so the empty placeholder inside it
        // stays visible when there are no posts.
        mListView.addHeaderView(mHeaderLayout2);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollPostion(new ArchivesAutoListView.OnScrollPostionListener() {
            @Override
            public void onScroolPost(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                // The header's top goes negative as it scrolls up, so its absolute value is how
                // far the list has scrolled within the header.
                int lenth = Math.abs(mHeaderLayout2.getTop());
                switchTitleBar(lenth);
            }
        });
        // Sets the same load-more behaviour as above: the next page comes from the presenter.
        mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int maxTextId) {
                presenter.loadMoreData();
            }
        });
    }

    /**
     * Registers this activity for soft-keyboard visibility changes; removeKeyboardHelper undoes it
     * in onDestroy.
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
     * Focuses the comment box, then after 100 ms toggles the soft input, which opens the keyboard
     * when it is closed. This is also the only place that stores mInputMethodManager.
     */
    private void showKeyboard() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mBottomCommentEdit.requestFocus();
                mInputMethodManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 100);
    }

    /**
     * Does nothing until showKeyboard has stored mInputMethodManager at least once.
     */
    private void hideKeyboard() {
        if (mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Only afterTextChanged does work: every edit re-evaluates whether send is allowed.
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
     * True when the last onRefreshEditContent hint did not contain "评论"; while true, send stays
     * allowed even for an empty box.
     */
    private boolean isRefword = false;

    /**
     * Send is disabled only when the trimmed text is empty and isRefword is false. Example: "   "
     * with isRefword false disables it, "" with isRefword true enables it, and "hi" always enables
     * it.
     */
    private void refreshSendBtnState() {
        String text = mBottomCommentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text) && !isRefword) {
            mBottomCommentSendBtn.setEnabled(false);
        } else {
            mBottomCommentSendBtn.setEnabled(true);
        }
    }

    /**
     * Creates the publish panel on first use and reuses it afterwards, attaching the callback only
     * once.
     */
    private void showPublishPanelLayout(View view) {
        if (mPublishPanel == null) {
            mPublishPanel = new SpatialHomePublishPanel(this);
            mPublishPanel.setOnPublishPanelListener(mPublishPanelCallback);
        }
        mPublishPanel.showMoreWindow(view);
    }

    /**
     * Each choice opens its publisher and then closes the panel; only the text publisher is
     * started for a result (SEND_ARCHIVES).
     */
    SpatialHomePublishPanel.OnPublishPanelCallback mPublishPanelCallback = new SpatialHomePublishPanel.OnPublishPanelCallback() {

        @Override
        public void onPublishText() {
            Intent intent = new Intent(SpatialFriendsActivity.this,
                    ArchivesPublishActivity.class);
            startActivityForResult(intent, SEND_ARCHIVES);
            mPublishPanel.closeWindow();
        }

        @Override
        public void onPublishPhoto() {
            Intent intent = new Intent(SpatialFriendsActivity.this,
                    SpatialPublishPhotoActivity.class);
            startActivity(intent);
            mPublishPanel.closeWindow();
        }

        @Override
        public void onPublishPost() {
            SpatialPublishPostActivity.launch(SpatialFriendsActivity.this);
            mPublishPanel.closeWindow();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_comment:
                hideKeyboard();
                break;
            case R.id.btn_bottom_comment_send:
                // Unlike refreshSendBtnState, this text is not trimmed, so a spaces-only comment
                // passes the empty check. The limit counts Java chars: 140 passes and 141 is
                // rejected with a toast.
                final String desc = mBottomCommentEdit.getText().toString();
                if (TextUtils.isEmpty(desc) && !isRefword) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (desc.length() > 140) {
                    Toast.makeText(this, "内容不能超过140字，请重新编辑！", Toast.LENGTH_SHORT).show();
                    return;
                }
                hideKeyboard();
                // The text goes to the adapter's clickSendBtn 200 ms after the keyboard is asked
                // to hide; desc is final so the delayed Runnable can capture it.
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
                // The local contact table decides whether the sheet offers removing the friend or
                // sending a friend request.
                showAddFriendDialog(isFriendRelationship());
                break;
            case R.id.btn_add_atten:
                AamAddfans();
                break;
            case R.id.btn_cancl_atten:
                // Unfollowing needs confirmation; the request only starts from the dialog's
                // confirm action.
                MessageDialogUtils.showTipsDialog(this, "确认给不再关注此人？", () -> AamCancelfans());
                break;
            case R.id.iv_spatial_user_icon:
                // Opens the image viewer on a one-item list holding the avatar URL, starting at
                // index 0.
                ImagePackage imagePackage = new ImagePackage();
                List<String> urls = new ArrayList<>();
                urls.add(HttpActions.QUERYHEADBYID + userId);
                imagePackage.setUrls(urls);
                WorkExtraUtil.openPic(this, imagePackage, 0);
                break;
            case R.id.read_namecard_bg:
                // Works only while the name-card row is visible, which paserBean allows only for
                // another user in the signed-in user's organisation.
                if (readNameCard.getVisibility() != View.VISIBLE) {
                    return;
                }
                ClassUserInfoActivity.enterIn(getActivity(), userId);
                UmengEvent.addSpatialEvent(this, "action_space_zone_check_bussinesscard");
                break;
            case R.id.btn_push_shuoshuo:
                Intent intent = new Intent(getActivity(), SpatialHomeShuoActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                addAction("STATISTICS-SPACE001");
                UmengEvent.addSpatialEvent(getActivity(), "STATISTICS-SPACE001");
                // Every opening of another user's post list also records a visit, on top of the
                // one recorded in onCreate.
                if (!userId.equals(jyUser.getPersonid())) {
                    addSpaceVisitor(userId);
                }
                break;
            case R.id.btn_push_wenzhang:
                // Own articles open the harvest page; someone else's open the list for that
                // userId.
                if (userId.equals(jyUser.getPersonid())) {
                    intent = new Intent(getActivity(), HarvestActivity.class);
                    startActivity(intent);
                } else {
                    HarvestListActivity.launchSelf(getActivity(), userId);
                }
                addAction("STATISTICS-SPACE001");
                UmengEvent.addSpatialEvent(this, "action_space_zone_article_list");
                if (!userId.equals(jyUser.getPersonid())) {
                    addSpaceVisitor(userId);
                }
                break;
            case R.id.btn_push_xiangce:
                EyuPreference.I().getString("usessionid", "");
                intent = new Intent(getActivity(), SettingPreviewH5Activity.class);
                // Album page URL is the user's openspaceUrl plus the album path with "&sid=" and
                // the viewed userId, e.g. base "X" gives
                // "X/index.php?r=wap/album/Index/Mine&sid=<userId>". The H5 page opens without its
                // title bar.
                StringBuilder photo_gallery_url = new StringBuilder(jyUser.getOpenspaceUrl() + "/index.php?r=wap/album/Index/Mine");
                photo_gallery_url.append("&sid=" + userId);
                intent.putExtra("h5_url", photo_gallery_url.toString());
                intent.putExtra("isShowTitleBar", false);
                startActivity(intent);
                addAction("STATISTICS-SPACE001");
                UmengEvent.addSpatialEvent(this, "action_space_zone_alumb_list");
                if (!userId.equals(jyUser.getPersonid())) {
                    addSpaceVisitor(userId);
                }
                break;
            case R.id.btn_push_resource:
                // Own space opens the main resource library; another user's space opens that
                // user's resources and records a visit.
                if (userId.equals(jyUser.getPersonid())) {
                    // 跳转到（首页）资源库
                    intent = new Intent(getActivity(), ResourcesMainActivity.class);
                    startActivity(intent);
                } else {
                    // 跳转到他人空间资源
                    intent = new Intent(this, SpatialResourcesActivity.class);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                    addSpaceVisitor(userId);
                }
                break;
            case R.id.btn_push_liuyan:
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                bundle.putString("userName", userName);
                // userName may still be null here if the activity was launched without one and no
                // load has finished.
                ActivityUtils.startActivity(bundle, LeaveMessageHomeActivity.class);
                addAction("STATISTICS-SPACE001");
                UmengEvent.addSpatialEvent(getActivity(), "STATISTICS-SPACE001");
                break;
            case R.id.btn_push_fangke:
                // Opens the visitor list of the viewed space; unlike the other shortcuts it
                // records no visit.
                intent = new Intent(this, SpatialVisitorsActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                addAction("STATISTICS-SPACE001");
                UmengEvent.addSpatialEvent(this, "action_space_zone_about_me_list");
                break;
        }
    }

    private void gotoChatActivity() {
        // The chat peer id is the signed-in user's platform code prefixed to userId.
        C2CChatActivity.navToChat(this, jyUser.getLoginPlatformCode() + userId, userName);
        UmengEvent.addSpatialEvent(this, "action_space_zone_chat");
    }

    /**
     * Only button index 2 acts: it removes the friend when isFriend is true and opens the
     * friend-request page otherwise. Any other button does nothing.
     */
    private void showAddFriendDialog(final boolean isFriend) {
        ActionSheet.addFriendDialog(this, new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                if (whichButton == 2) {
                    if (isFriend) {
                        cancelFriend();
                    } else {
                        gotoVerifyFriendPage();
                    }
                }

            }
        }, null, isFriend);
    }

    /**
     * Asks the server to remove the friendship. On result "000000" it also removes the friend
     * locally through AddressBookUtil and shows a toast; any other code shows the response's desc.
     * An empty reply does nothing, and OnError ignores failures. Parse errors, including a missing
     * desc, are swallowed by the catch.
     */
    private void cancelFriend() {
        AddressBookManager addressBookManager = new AddressBookManager();
        addressBookManager
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                    @Override
                    public void OnStart() {

                    }

                    @Override
                    public void OnError(String error) {

                    }

                    @Override
                    public void OnEnd(String result) {
                        Log.d("T9", " cancel friend result = " + result);
                        try {

                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject;
                                jsonObject = new JSONObject(result);
                                String resultCode = jsonObject.optString("result");
                                if (resultCode != null && "000000".equals(resultCode)) {
                                    AddressBookUtil.cancelFriend(userId);
                                    Toast.makeText(SpatialFriendsActivity.this, "解除成功", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Toast.makeText(SpatialFriendsActivity.this, jsonObject.getString("desc"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
        addressBookManager.cancelFriend(userId);
    }

    private void initDb() {
        // The contact DAO comes from the organisation DB session; isFriendRelationship depends on
        // it being set here.
        mContactsDao = DbManager.getOrgDaoSession().getContactDao();
    }

    /**
     * Opens the friend-request page with a Contact carrying only the target's id and current name.
     */
    private void gotoVerifyFriendPage() {
        Intent intent = new Intent(this, FriendVerifyActivity.class);
        Contact mContact = new Contact();
        mContact.setPersonId(userId);
        mContact.setName(userName);
        intent.putExtra("friend", mContact);
        startActivity(intent);
    }

    /**
     * Loads every contact of type "friend" and scans them in order for the viewed userId. Example:
     * friends with ids a, b, c and userId b gives true after two checks, and an empty table gives
     * false. The query runs on the calling thread when the more button is tapped.
     */
    private boolean isFriendRelationship() {
        boolean isFriend = false;
        QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
        qb.where(ContactDao.Properties.Type.eq("friend"));
        List<Contact> friends = qb.list();
        String currentPid = userId;
        for (Contact contact : friends) {
            if (contact.getPersonId().equals(currentPid)) {
                isFriend = true;
                break;
            }
        }
        return isFriend;
    }

    /**
     * Follows the viewed user behind a progress dialog that any end or error dismisses. On result
     * "000000" it swaps to the unfollow button and broadcasts the change through
     * sendAddFansSuccessMsg; otherwise it shows the reply's desc. JSON errors are printed, and
     * anything else is swallowed.
     */
    private void AamAddfans() {


        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                    @Override
                    public void OnStart() {
                        showDialog("请稍候...");

                    }

                    @Override
                    public void OnError(String error) {
                        dismissdialog();

                    }

                    @Override
                    public void OnEnd(String result) {
                        dismissdialog();
                        try {

                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(result);
                                    String resultCode = jsonObject.optString("result");
                                    if (resultCode != null && "000000".equals(resultCode)) {
                                        btn_add_atten.setVisibility(View.GONE);
                                        btn_cancl_atten.setVisibility(View.VISIBLE);
                                        sendAddFansSuccessMsg();

                                    } else {
                                        String resultDesc = jsonObject.optString("desc");
                                        ToastUtil.showLongToast(SpatialFriendsActivity.this, resultDesc);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });

        aamFamsManager.AamAddfans(userId);

    }

    /**
     * Fetches the space counters; the reply must have a "code" field, since getString throws when
     * it is missing and the catch only prints the error. Each count defaults to 0 when absent.
     * Message, visitor and resource counts go through formatBigNum. The resource figure is
     * res_num_all on one's own space and res_num elsewhere. onResume and every onLoadDataComplete
     * call it, so a refresh also updates the counters.
     */
    public void getSpaceCensus(String userId) {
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
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(result);
                        if ("000000".equals(jsonObject.getString("code"))) {
                            JSONObject jsonCount = jsonObject.getJSONObject("data");
                            int trends_num = jsonCount.optInt("trends_num", 0);
                            int post_num = jsonCount.optInt("post_num", 0);
                            int photo_num = jsonCount.optInt("photo_num", 0);
                            int message_num = jsonCount.optInt("message_num", 0);
                            int visitor_num = jsonCount.optInt("visitor_num", 0);
                            int res_num = jsonCount.optInt("res_num", 0);
                            int res_num_all = jsonCount.optInt("res_num_all", 0);
                            tv_dongtai_num.setText("" + trends_num);
                            tv_wenzhang_num.setText("" + post_num);
                            tv_xiangce_num.setText("" + photo_num);
                            tv_liuyan_num.setText("" + StringUtil.formatBigNum(message_num));
                            tv_fangke_num.setText("" + StringUtil.formatBigNum(visitor_num));
                            tv_resource_num.setText("" + StringUtil.formatBigNum(jyUser.getPersonid().equals(userId) ? res_num_all : res_num));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        api.getSpaceCensus(userId);
    }

    /**
     * Records a visit to the given user's space; the parameter shadows the field. The reply is
     * parsed, but no view changes.
     */
    public void addSpaceVisitor(String userId) {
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
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(result);
                        if ("000000".equals(jsonObject.getString("code"))) {
                            jsonObject.getJSONObject("data");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        api.addSpaceVisits(userId);
    }

    /**
     * Tells other EventBus subscribers about the new follow: first a Bundle naming
     * "update_fans_status" with the followed id, then the plain string "attention_status". This
     * activity's own subscriber takes only SpatialBean, so it does not receive either post.
     */
    private void sendAddFansSuccessMsg() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "update_fans_status");
        bundle.putString("fans_id", userId);
        EventBus.getDefault().post(bundle);
        EventBus.getDefault().post("attention_status");
    }

    /**
     * Reverse of AamAddfans: on result "000000" it posts only the "attention_status" string and
     * shows the follow button again; other codes show the reply's desc. The progress dialog is
     * dismissed on end and on error.
     */
    private void AamCancelfans() {


        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                    @Override
                    public void OnStart() {
                        showDialog("请稍候...");

                    }

                    @Override
                    public void OnError(String error) {
                        dismissdialog();

                    }

                    @Override
                    public void OnEnd(String result) {
                        dismissdialog();
                        try {

                            if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(result)) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(result);
                                    String resultCode = jsonObject.optString("result");
                                    if (resultCode != null && "000000".equals(resultCode)) {
                                        EventBus.getDefault().post("attention_status");
                                        btn_add_atten.setVisibility(View.VISIBLE);
                                        btn_cancl_atten.setVisibility(View.GONE);
                                    } else {
                                        String resultDesc = jsonObject.optString("desc");
                                        ToastUtil.showLongToast(SpatialFriendsActivity.this, resultDesc);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });

        aamFamsManager.AamCancelfans(userId);

    }

    /**
     * Sets the starting follow buttons. Result "000000" shows unfollow; "301123" shows follow, but
     * only on another user's space. Any other code, an empty reply or an error leaves both buttons
     * as the layout defines them. No progress dialog is shown, yet OnEnd still dismisses one.
     */
    private void AamIsAttenfans() {
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                    @Override
                    public void OnStart() {
                    }

                    @Override
                    public void OnError(String error) {
                    }

                    @Override
                    public void OnEnd(String result) {
                        dismissdialog();
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String resultCode = jsonObject.optString("result");
                                    if (resultCode != null && "000000".equals(resultCode)) {
                                        btn_add_atten.setVisibility(View.GONE);
                                        btn_cancl_atten.setVisibility(View.VISIBLE);
                                    } else if (resultCode != null && "301123".equals(resultCode)) {
                                        if (!jyUser.getPersonid().equals(userId)) {
                                            btn_add_atten.setVisibility(View.VISIBLE);
                                            btn_cancl_atten.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
        aamFamsManager.AamIsAttenfans(userId);
    }


    @NonNull
    @Override
    public SpatialHomePresenter createPresenter() {
        // The base MVP activity gets its presenter here; the presenter reaches this activity
        // through the SpatialHomeView callbacks below.
        return new SpatialHomePresenter();
    }

    @Override
    public List<SpatialBean> getLoadData() {
        // Exposes the shared list itself, so changes made through it are seen by the adapter
        // without copying.
        return mSpatialList;
    }

    @Override
    public void clearLoadData() {
        // Clears in place, leaving the adapter's list reference valid; the adapter is not notified
        // here.
        mSpatialList.clear();
    }

    @Override
    public void onLoadDataStart() {
    }

    @Override
    public void onLoadDataComplete(List<SpatialBean> spatialList, String info) {
        mSpatialList.addAll(spatialList);
        mAdapter.notifyDataSetChanged();
        mScrollView.onRefreshComplete();
        getSpaceCensus(userId);
        if (mSpatialList.size() == 0) {
            lay_spalist_empty.setVisibility(View.VISIBLE);
        } else {
            lay_spalist_empty.setVisibility(View.GONE);
        }
        paserBean(info);
        dismissdialog();
    }

    /**
     * Fills infoBean and the header from the info JSON. A JSONException is printed and leaves the
     * header as it was, with infoBean left freshly empty.
     */
    public void paserBean(String jsonStr) {
        infoBean = new SpatialListBean.InfoBean();
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
            if (json != null) {
                String name = json.optString("userName");
                // userName is replaced only by a non-empty name, so a blank reply keeps the launch
                // name.
                if (TextUtil.isEmpty(name)) {
                } else {
                    userName = name;
                }
                infoBean.setUserName(name);
                infoBean.setUserId(json.optString("userId"));
                infoBean.setOrgId(json.optString("orgId"));
                infoBean.setOrgName(json.optString("orgName"));
                infoBean.setDivTitle(json.optString("divTitle"));
                infoBean.setUserType(json.optString("userType"));
                infoBean.setDivImg(json.optString("divImg"));
                // The prize array may be null when absent; LevelLayout receives it as it is.
                JSONArray array = json.optJSONArray("getTeacherPrize");
                levelLayout.setUserLevel(array);
                // With a name, the header shows it and the title is "我的主页" on one's own space,
                // otherwise divTitle or the name followed by "的主页". Without a name, the bottom
                // button row is hidden.
                if (!TextUtils.isEmpty(infoBean.getUserName())) {
                    tv_spatial_name.setText(infoBean.getUserName());
                    if (jyUser.getPersonid().equals(userId)) {
                        tv_spatial_title.setText("我的主页");
                    } else {
                        if (TextUtils.isEmpty(infoBean.getDivTitle())) {
                            tv_spatial_title.setText(infoBean.getUserName() + "的主页");
                        } else {
                            tv_spatial_title.setText(infoBean.getDivTitle());
                        }

                    }
                } else {
                    mHeaderLayout2.findViewById(R.id.layout_bottom_button).setVisibility(View.GONE);
                }
                // A userType of "2" also hides the bottom button row, whatever the name check
                // decided.
                if ("2".equals(infoBean.getUserType())) {
                    mHeaderLayout2.findViewById(R.id.layout_bottom_button).setVisibility(View.GONE);
                }
                // The name card is shown only for another user whose orgId equals the signed-in
                // user's org id; it is hidden on one's own space.
                if(!jyUser.getPersonid().equals(userId) && jyUser.getOrgid().equals(infoBean.getOrgId())){
                    readNameCard.setVisibility(View.VISIBLE);
                }else{
                    readNameCard.setVisibility(View.GONE);
                }


                // The organisation line is hidden when orgName is empty and shown with its text
                // otherwise.
                if (!TextUtils.isEmpty(infoBean.getOrgName())) {
                    tv_spatial_sc.setVisibility(View.VISIBLE);
                    tv_spatial_sc.setText(infoBean.getOrgName());
                } else {
                    tv_spatial_sc.setVisibility(View.GONE);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLoadHasMoreData(boolean hasMore) {
        // The adapter keeps the more-data flag for the paging footer.
        mAdapter.setHasMoreData(hasMore);
    }

    @Override
    public void onLoadDataError(String errorMessage) {
        mScrollView.onRefreshComplete();
        dismissdialog();
    }

    @Override
    public void onShowLoading() {
    }

    @Override
    public void onHideLoading() {
        // Hides both the paging footer and the pull-down indicator.
        mListView.hideLoadingView();
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onShowKeyboard() {
    }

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
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // For KitKat and up
            mListView.scrollListBy(scrollY);
        } else {
            RelectUtil.invokeMethod(mListView, "trackMotionScroll", new Object[]{-scrollY, -scrollY}, new Class[]{int.class, int.class});
        }
    }

    /**
     * Id of the post whose comment is being deleted, kept between onDeleteComment and the delete
     * reply; a second deletion before the first reply overwrites it.
     */
    private String onDeleteCommentBeanId;

    @Override
    public void onDeleteComment(SpatialCommentBean spcBean, String spatialBeanId) {
        onDeleteCommentBeanId = spatialBeanId;
        showDelSheet(spcBean);
    }

    /**
     * Bottom action sheet for deleting a comment. Delete sends the request with the signed-in
     * user's id and session id and closes the sheet; cancel or an outside tap only closes it. The
     * very large minimum width makes the sheet span the window, and bottom gravity with a negative
     * y keeps it on the bottom edge.
     */
    private void showDelSheet(final SpatialCommentBean spatialCommentBean) {
        final Dialog dlg = new Dialog(this, R.style.ActionSheet);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.actionsheet_for_comment_del, null);
        layout.setMinimumWidth(10000);

        final Button classrecDel = (Button) layout.findViewById(R.id.classrec_del);
        final Button classrecCancel = (Button) layout.findViewById(R.id.classrec_cancel);

        classrecDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delComment(jyUser.getPersonid(), spatialCommentBean, jyUser.getUsessionid());
                dlg.dismiss();
            }
        });

        classrecCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
    }

    /**
     * Deletes a comment on the server behind a progress dialog. On code "000000" it finds the post
     * whose id matches onDeleteCommentBeanId and removes the first comment with the same id, e.g.
     * post P with comments c1, c2, c3 and target c2 leaves c1, c3. Other codes show the reply's
     * message, and OnError shows the error text. Any exception in OnEnd is swallowed.
     */
    public void delComment(String userid, final SpatialCommentBean spatialCommentBean, String usessionid) {
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog("删除中...");
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
                Toast.makeText(SpatialFriendsActivity.this, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnEnd(String result) {
                try {
                    dismissdialog();
                    SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                    if ("000000".equals(requestBean.code)) {
                        for (int i = 0; i < mSpatialList.size(); i++) {
                            if (onDeleteCommentBeanId.equals(mSpatialList.get(i).id)) {
                                for (int j = 0; j < mSpatialList.get(i).commentList.size(); j++) {
                                    if (mSpatialList.get(i).commentList.get(j).id.equals(spatialCommentBean.id)) {
                                        mSpatialList.get(i).commentList.remove(j);
                                        break;
                                    }
                                }

                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(SpatialFriendsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SpatialFriendsActivity.this, requestBean.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        });

        api.delComment(userid, spatialCommentBean.id, usessionid);
    }

    @Override
    public void onSoftKeyBoardVisible(boolean visible, int keyboardHeight,
                                      int screenHeight) {
        // Keyboard visibility is only logged; no layout reacts to it.
        Log.e("peng", "onSoftKeyBoardVisible----> visible = " + visible);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured on every gain of focus, but getStatusBarHeight keeps the first non-zero value.
        if (hasFocus) {
            mStatusBarHeight = getStatusBarHeight();
        }
    }

    /**
     * Returns the title bar's on-screen top as the status bar height, measuring only while the
     * cached value is 0, so an unplaced bar that reads 0 is measured again next time.
     */
    private int getStatusBarHeight() {
        if (mStatusBarHeight == 0) {
            int[] loc = new int[2];
            mTitleBar.getLocationOnScreen(loc);
            mStatusBarHeight = loc[1];
        }
        return mStatusBarHeight;
    }

    /**
     * EventBus delivers updated posts on the main thread, so the list can be changed and redrawn
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpatialBean bean) {
        findPostion(bean);
    }

    /**
     * Replaces the first post with the same id at the same index and redraws, so the row keeps its
     * place. An unknown id leaves the list unchanged.
     */
    private void findPostion(SpatialBean bean) {
        List<SpatialBean> lists = mSpatialList;
        for (int i = 0; i < lists.size(); ++i) {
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
     * Wires the chat button to a chat with an empty display name. A teacher always sees the
     * button. Anyone else sees it only when the looked-up target user is a teacher, and a null
     * lookup result leaves the visibility as it was.
     */
    public void setBottomLayout(String userId) {
        btn_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                C2CChatActivity.navToChat(SpatialFriendsActivity.this, jyUser.getLoginPlatformCode() + userId, "");

            }
        });
        if (UserType.TEACHER.toString().equals(jyUser.getUsertype())) {
            btn_chat.setVisibility(View.VISIBLE);//老师均可查看
        } else {
            ChatUtils.getInstance().getJyUserInfo(userId, jyUser.getLoginPlatformCode(), new ChatUtils.CallBack<JyUser>() {
                @Override
                public void doNext(JyUser o) {
                    if (o != null) {
                        if (!UserType.TEACHER.toString().equals(o.getUsertype())) {
                            btn_chat.setVisibility(View.GONE);
                        } else {
                            btn_chat.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }
}
