/*
 * Builds the signed-in user's profile tab: a header with avatar, name, level, follower and
 * followee counts and, for non-parent users, school, positions, rank and honor, above a list of
 * menu rows that each open another screen or an in-app browser page. finishCreateView loads the
 * current JyUser, builds the adapter, inflates the header into it and fills the rows, then starts
 * independent network requests whose callbacks write into the header views. The fields isNewUI,
 * jyUser, integralUrl and jifenUrl are shared between setup, the network callbacks and the click
 * handlers. A background FilterTask counts unread local messages and drives the new-follower badge
 * here and the tab badge on MainActivity. A "switch_user_top_org" event reruns the whole setup for
 * the newly selected user.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.recast.base.BaseLazyFragment;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.http2.ApiRequest;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.NewUserType;
import net.cylalix.app.eyu.ui.addressbook.AttensListActivity;
import net.cylalix.app.eyu.ui.addressbook.FansListActivity;
import net.cylalix.app.eyu.ui.addressbook.MyQrCodeInfoActivity;
import net.cylalix.app.eyu.ui.article.HarvestActivity;
import net.cylalix.app.eyu.ui.article.MyCollectionActivity;
import net.cylalix.app.eyu.ui.article.MyContributeActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementListActivity;
import net.cylalix.app.eyu.ui.gateway.NativeAppID;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.register.AssociateCheckActivity;
import net.cylalix.app.eyu.ui.settings.SettingPreviewH5Activity;
import net.cylalix.app.eyu.ui.settings.SettingsActivity;
import net.cylalix.app.eyu.ui.settings.UserInfoActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.tabspec.adapter.ModuleAdapter;
import net.cylalix.app.eyu.ui.tabspec.bean.ModuleBean;
import net.cylalix.app.eyu.ui.tabspec.bean.PositionsBean;
import net.cylalix.app.eyu.ui.tabspec.bean.QualificationsBean;
import net.cylalix.app.eyu.ui.tabspec.bean.UserLevel;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.AppUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

/**
 * Keeps no saved state: every view reference is rebound by setHeader, so any method touching
 * header views must run after it.
 */
public class UserFragmentV7 extends BaseLazyFragment {

    /**
     * The argument bundle is always empty; it exists so the fragment has arguments set like other
     * tabs created through a factory.
     */
    public static UserFragmentV7 newInstance() {
        UserFragmentV7 fragment = new UserFragmentV7();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Preference key holding the unread flag for the associate rows; it is written false when the
     * user opens one of them.
     */
    public static final String ASSOCIATE_KEY = "associate_key";
    public static final String work_key = "work_key";
    /**
     * Preference key for the task row's notice dot; it is cleared one second after the task page
     * is opened.
     */
    public static final String new_task = "new_task";
    /**
     * True for every user type except parent, as set in finishCreateView and the switch event; it
     * picks the header layout and guards every access to the new-UI-only views.
     */
    private boolean isNewUI = true;

    /**
     * Header views below are bound by setHeader from the inflated header, not by BindView, because
     * the header is not part of the fragment layout.
     */
    ImageView iv_photo;
    View renzhengView;
    RelativeLayout rt_user_head_bg;
    TextView name;
    LinearLayout lt_teacher_info;
    TextView tv_level;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.title_bar)
    TitleActionBar mTitleBar;

    RecyclerView student_app;

    /**
     * Snapshot of the application's current user, read in finishCreateView and replaced on the
     * switch event; most URLs and request parameters come from it.
     */
    private JyUser jyUser;// 用户
    TextView tv_dongtai;
    TextView tv_fensi;
    LinearLayout infoLayout;
    TextView tv_guanzhu;
    TextView tip_new_fans;
    /**
     * Created anew by initRecyclerView each time setup runs, so clicks and header always refer to
     * the latest adapter.
     */
    private ModuleAdapter moduleAdapter;
    /**
     * Filled by getPointExp from the response's "experUrl" field and opened by the
     * experience-value row and the level label, despite the field name.
     */
    private String integralUrl;
    /**
     * Filled by getPointExp from the response's "integralUrl" field and opened by the score row.
     */
    private String jifenUrl;
    View headerView = null;

    /**
     * Bound only when isNewUI is true; they stay null for the parent layout.
     */
    private TextView schoolTv, positionTv, rankTv, honorTv;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override

    public void finishCreateView(Bundle savedInstanceState) {
        // The user is read before anything else because every later step uses it; isNewUI must be
        // set before setHeader picks a layout.
        jyUser = EyuApplication.I.getJyUser();
        isNewUI = !NewUserType.PARENT.toString().equals(jyUser.getUsertype());

        // Prefetches the score and experience URLs silently with no callback, so menu taps can
        // usually open them at once.
        getPointExp(null);
        queryAttentionAndFansNum();
        setTitleView();

        // Order matters: the adapter must exist before setHeader adds the header to it, and the
        // school text, level, positions, qualifications and FilterTask all write into views that
        // setHeader binds.
        initRecyclerView();
        setHeader();
        initSchoolOfNewUI();
        getData();
        getUserLevel();
        getUserPositins();
        getUserQualifications();
        new FilterTask().execute();
    }

    /**
     * Shows the user's organization name in the school line, or a "not yet joined a school" text
     * when the name is empty or the user is null; parent users have no school view, hence the
     * guard.
     */
    private void initSchoolOfNewUI() {

        if (isNewUI) {
            if (jyUser != null && !TextUtils.isEmpty(jyUser.getOrganame())) {
                schoolTv.setText(jyUser.getOrganame());
            } else {
                schoolTv.setText("还未加入学校");
            }
        }
    }

    /**
     * Reloads the avatar on every resume with the memory cache skipped, so a photo changed
     * elsewhere shows up when returning here; the default icon covers both loading and failure.
     */
    @Override
    public void onResume() {
        super.onResume();
        GlideLoader.with(this)
                .asBitmap()
                .load(HttpActions.QUERYHEADBYID + jyUser.getPersonid())
                .error(R.drawable.ico_user_default_small)
                .placeholder(R.drawable.ico_user_default_small)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(iv_photo);
        // Follower and followee counts are refreshed at most once per five minutes by the throttle
        // inside queryAttentionAndFansNum, so frequent resumes do not flood the server.
        queryAttentionAndFansNum();
        // Returns the list to the header every time the tab becomes visible again.
        mRecyclerView.scrollToPosition(0);
    }


    /**
     * Left-aligns the title for the non-student page and centers it for the student page; a title
     * bar without a title view is left untouched.
     */
    private void setTitleView() {

        TextView tvTitle = mTitleBar.getTitleView();
        if (tvTitle != null) {
            tvTitle.setGravity(!PageShowUtils.shouldShowStudentPage() ? Gravity.START : Gravity.CENTER);
        }
    }

    /**
     * Rows are matched by their display name against string resources, so a row's action depends
     * on the exact text getData gave it; renaming a string resource changes both sides together.
     */
    private void initRecyclerView() {
        moduleAdapter = new ModuleAdapter(that, R.layout.item_module_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(that));
        mRecyclerView.setAdapter(moduleAdapter);

        moduleAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A null item (for example a click that does not map to a data row) is ignored.
            ModuleBean item = moduleAdapter.getItem(position);
            if (item != null) {
                // This check is separate from the chain below, so a row with this name also falls
                // through to the else branches, which match none of them.
                if ("我的孩子".equals(item.name)) {
                    Intent intent = new Intent(that, MyChildActivity.class);
                    startActivity(intent);
                }


                if (getString(R.string.user_harvest).equals(item.name)) {
                    Intent intent = new Intent(getActivity(), HarvestActivity.class);
                    startActivity(intent);
                    UmengEvent.addEvent(getActivity(), "action_me", "action_me_article");
                } else if (getString(R.string.user_resource).equals(item.name)) {
                    Intent intent = new Intent(getActivity(), ResourcesMainActivity.class);
                    startActivity(intent);
                    UmengEvent.addEvent(getActivity(), "action_me", "action_me_resource");
                } else if (getString(R.string.user_picture).equals(item.name)) {
                    Intent intent = new Intent(getActivity(), SettingPreviewH5Activity.class);
                    // The album page is the user's open-space URL plus a fixed route, shown
                    // without the browser title bar.
                    String photo_gallery_url = jyUser.getOpenspaceUrl() + "/index.php?r=" + "wap/album/Index";
                    intent.putExtra("h5_url", photo_gallery_url);
                    intent.putExtra("isShowTitleBar", false);
                    startActivity(intent);
                    NativeAppID.onAnalytics(0, "011");
                    UmengEvent.addDiscoverEvent(getActivity(), "action_alumb_list");
                    UmengEvent.addEvent(getActivity(), "action_me", "action_me_album");
                } else if (getString(R.string.user_notice).equals(item.name)) {
                    Intent intent = new Intent(getActivity(), ResourcesMainActivity.class);
                    startActivity(intent);
                } else if (getString(R.string.user_collection).equals(item.name)) {
                    Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
                    startActivity(intent);
                    UmengEvent.addEvent(getActivity(), "action_me", "action_me_collection");
                } else if (getString(R.string.user_contribute).equals(item.name)) {
                    Intent intent = new Intent(getActivity(), MyContributeActivity.class);
                    startActivity(intent);
                } else if (getString(R.string.user_associate_parent).equals(item.name) || getString(R.string.user_associate_child).equals(item.name)) {
                    if (item.notice) {
                        item.notice = false;
                        // The header occupies the first adapter row, so data index position is
                        // adapter row position + 1.
                        moduleAdapter.notifyItemChanged(position + 1);
                        PreferencesUtil.setBooleanData(getActivity(), ASSOCIATE_KEY, false);
                        // Re-running FilterTask refreshes the follower badge and the tab badge
                        // after the flag change.
                        new FilterTask().execute();
                    }
                    Intent intent = new Intent(getActivity(), AssociateCheckActivity.class);
                    startActivity(intent);
                    UmengEvent.addEvent(getActivity(), "action_me", "action_me_relation");
                } else if (getString(R.string.user_mine_task).equals(item.name)) {
                    UmengEvent.addEvent(getActivity(), "action_me", "action_me_task");
                    Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
                    // The session id is taken from preferences under "usessionid"; an absent value
                    // gives an empty u parameter rather than an error.
                    String usessionid = "";
                    if (TextUtils.isEmpty(usessionid)) {
                        usessionid = EyuPreference.I().getString("usessionid", "");
                    }

                    StringBuilder newmantask = new StringBuilder();
                    // Unlike the other browser rows, this URL starts its own query with "?" after
                    // a fixed path on the task host, then appends session, platform codes, person
                    // id and organization id.
                    newmantask.append(HttpActions.MS_TASK + "/task/level/getTaskInfo?");
                    newmantask.append("u=").append(usessionid)
                            .append("&loginPlatformCode=").append(jyUser.getLoginPlatformCode())
                            .append("&platformCode=").append(jyUser.getPlatformCode())
                            .append("&personId=").append(jyUser.getPersonid())

                            .append("&orgaid=").append(jyUser.getOrgid())
                    ;
                    intent.putExtra("url", newmantask.toString());
                    intent.putExtra("showTitle", true);
                    startActivity(intent);

                    // The dot is cleared on the item immediately but the list redraw and the
                    // stored flag wait one second, after the browser has been started.
                    if (item.notice) {
                        item.notice = false;
                        view.postDelayed(() -> {
                            moduleAdapter.notifyDataSetChanged();
                            PreferencesUtil.setBooleanData(getActivity(), new_task, false);
                        }, 1000);

                    }
                } else if (getString(R.string.user_setting).equals(item.name)) {
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    startActivity(intent);
                    UmengEvent.addEvent(getActivity(), "action_me", "action_me_setting");
                } else if (getString(R.string.user_class).equals(item.name)) {
                    Intent intent = new Intent(getActivity(), ClassManagementListActivity.class);
                    startActivity(intent);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", "action_myclass_list");
                    UmengEvent.addEvent(getActivity(), "action_my_class", map);
                    BaseActivity.addAction("ME-JXB007");
                } else {
                    // The base from getYunBean already carries a query string, since every
                    // parameter here is appended with "&"; the same holds for getDailyTopic and
                    // getRedFlower below.
                    if (getString(R.string.user_yun_bi).equals(item.name)) {
                        String usessionid = EyuPreference.I().getString("usessionid", "");
                        StringBuilder newmantask = new StringBuilder(jyUser.getYunBean());

                        newmantask.append("&u=").append(usessionid)
                                .append("&loginPlatformCode=").append(jyUser.getLoginPlatformCode())
                                .append("&platformCode=").append(jyUser.getPlatformCode())
                                .append("&personId=").append(jyUser.getPersonid())
                                .append("&versionCode=").append(661)
                        ;

                        gotoX5BrowserActivity(newmantask.toString(), true);
                        UmengEvent.addEvent(getActivity(), "action_me", "action_me_yunbi");
                    } else if (getString(R.string.user_score).equals(item.name)) {
                        if (!TextUtils.isEmpty(jifenUrl) && jifenUrl.startsWith("http")) {
                            gotoX5BrowserActivity(jifenUrl, true);
                            NativeAppID.onAnalytics(0, "007");
                            UmengEvent.addEvent(getActivity(), "action_me", "action_me_jifen");
                        } else {
                            getPointExp((ChatUtils.CallBack) params -> {
                                if (!TextUtils.isEmpty(jifenUrl) && jifenUrl.startsWith("http")) {
                                    gotoX5BrowserActivity(jifenUrl, true);
                                    UmengEvent.addEvent(getActivity(), "action_me", "action_me_jifen");
                                } else {
                                    ToastUtil.showToast("数据异常，请稍后重试！");
                                }
                            });
                        }
                    } else if (getString(R.string.user_exp_value).equals(item.name)) {
                        // Same fetch-then-retry pattern as the score row, but using integralUrl,
                        // which holds the experience page.
                        if (!TextUtils.isEmpty(integralUrl) && integralUrl.startsWith("http")) {
                            gotoX5BrowserActivity(integralUrl, true);
                            UmengEvent.addEvent(getActivity(), "action_me", "action_me_experience");
                        } else {
                            getPointExp((ChatUtils.CallBack) params -> {
                                if (!TextUtils.isEmpty(integralUrl) && integralUrl.startsWith("http")) {
                                    gotoX5BrowserActivity(integralUrl, true);
                                    UmengEvent.addEvent(getActivity(), "action_me", "action_me_experience");
                                } else {
                                    ToastUtil.showToast("数据异常，请稍后重试！");
                                }
                            });
                        }
                    } else if (getString(R.string.user_associate_child_parent).equals(item.name)) {
                        if (item.notice) {
                            item.notice = false;
                            moduleAdapter.notifyItemChanged(position + 1);
                            PreferencesUtil.setBooleanData(getActivity(), ASSOCIATE_KEY, false);
                            new FilterTask().execute();
                        }
                        Intent intent = new Intent(getActivity(), AssociateCheckActivity.class);
                        startActivity(intent);
                    } else if (getString(R.string.user_question_per_day).equals(item.name)) {
                        String usessionid = EyuPreference.I().getString("usessionid", "");
                        StringBuilder newmantask = new StringBuilder(jyUser.getDailyTopic());

                        newmantask.append("&u=").append(usessionid)
                                .append("&loginPlatformCode=").append(jyUser.getLoginPlatformCode())
                                .append("&platformCode=").append(jyUser.getPlatformCode())
                                .append("&personId=").append(jyUser.getPersonid())
                                .append("&versionCode=").append(661);

                        gotoX5BrowserActivity(newmantask.toString(), true);
                        UmengEvent.addEvent(getActivity(), "action_me", "action_me_question");
                        item.notice = false;
                        moduleAdapter.notifyItemChanged(position + 1);
                        setDayWorkRed();
                    } else if (getString(R.string.user_yypj).equals(item.name)) {
                        UmengEvent.addEvent(getActivity(), "action_me", "action_me_evaluate");
                        Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
                        StringBuilder stringBuilder = new StringBuilder("http://system.eduyun.cn/bmp-web/getSpAppDetail_index");
                        stringBuilder.append("?appId=").append(getString(R.string.eduyun_appid));
                        stringBuilder.append("&userId=").append(jyUser.getPersonid());
                        intent.putExtra("url", stringBuilder.toString());
                        intent.putExtra("showTitle", true);
                        startActivity(intent);
                    } else if (getString(R.string.user_yyjb).equals(item.name)) {
                        UmengEvent.addEvent(getActivity(), "action_me", "action_me_report");
                        Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
                        StringBuilder stringBuilder = new StringBuilder("http://system.eduyun.cn/bmp-web/sysAppReport/appReport");
                        stringBuilder.append("?appId=").append(getString(R.string.eduyun_appid));
                        stringBuilder.append("&userId=").append(jyUser.getPersonid());
                        intent.putExtra("url", stringBuilder.toString());
                        intent.putExtra("showTitle", true);
                        startActivity(intent);
                    } else if (getString(R.string.user_red_flower).equals(item.name)) {
                        enterRedFlower();
                        UmengEvent.addEvent(getActivity(), "action_me", "action_me_flower");
                    } else if (getString(R.string.home_space).equals(item.name)) {
                        SpatialFriendsActivity.launch(getActivity(), jyUser.getPersonid(), jyUser.getName());
                    }
                }
            }
        });
    }

    /**
     * Prefix of the per-user preference key for the daily question dot; the person id is appended
     * so each account on a device has its own date.
     */
    public static final String DAY_WORK = "day_work";
    /**
     * Day-granular format, so comparing two formatted dates tells whether they fall on the same
     * local day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * Returns true until the question has been opened today: the stored string is the last day it
     * was opened, so any other value, including none, shows the dot.
     */
    public boolean showDayWorkRed() {
        //每天提示一次
        String dayWork = PreferencesUtil.getStringData(getActivity(), DAY_WORK + jyUser.getPersonid());
        String current = dateFormat.format(new Date());
        return !current.equals(dayWork);
    }

    /**
     * Writes today's date in the same format showDayWorkRed compares against.
     */
    public void setDayWorkRed() {
        PreferencesUtil.setStringData(getActivity(), DAY_WORK + jyUser.getPersonid(), dateFormat.format(new Date()));
    }

    /**
     * Inflates the parent header when isNewUI is false and the v2 header otherwise; both layouts
     * must provide the ids looked up below, while the school, position, rank, honor and info ids
     * exist only in the v2 layout.
     */
    private void setHeader() {
        if (!isNewUI) {
            headerView = getLayoutInflater().inflate(R.layout.layout_mine_header, null);
        } else {
            headerView = getLayoutInflater().inflate(R.layout.layout_mine_header_v2, null);
        }
        rt_user_head_bg = headerView.findViewById(R.id.rt_user_head_bg);
        lt_teacher_info = headerView.findViewById(R.id.lt_teacher_info);

        // Teacher info is hidden on the student page; the Shanghai check further down may hide it
        // again regardless.
        if (!PageShowUtils.shouldShowStudentPage()) {
            lt_teacher_info.setVisibility(View.VISIBLE);
        } else {
            lt_teacher_info.setVisibility(View.GONE);
        }


        iv_photo = headerView.findViewById(R.id.iv_photo);
        renzhengView = headerView.findViewById(R.id.renzeng);
        // The certification badge shows only for four listed login platform codes; with an empty
        // code the badge keeps the visibility from the layout.
        String platformCode = jyUser.getLoginPlatformCode();
        if (!TextUtils.isEmpty(platformCode)) {
            if (platformCode.equals("220000") || platformCode.equals("220200") || platformCode.equals("210000") || platformCode.equals("210100")) {
                renzhengView.setVisibility(View.VISIBLE);
            } else {
                renzhengView.setVisibility(View.GONE);
            }
        }

        name = headerView.findViewById(R.id.name);
        name.setText(jyUser.getName());
        tv_level = headerView.findViewById(R.id.tv_level);
        tip_new_fans = headerView.findViewById(R.id.tip_fans_new);
        tv_fensi = headerView.findViewById(R.id.tv_fensi);
        tv_dongtai = headerView.findViewById(R.id.tv_dongtai);
        tv_guanzhu = headerView.findViewById(R.id.tv_guanzhu);
        student_app = headerView.findViewById(R.id.student_app);

        if (isNewUI) {
            schoolTv = headerView.findViewById(R.id.school_tv);
            positionTv = headerView.findViewById(R.id.position_tv);
            rankTv = headerView.findViewById(R.id.rank_tv);
            honorTv = headerView.findViewById(R.id.honor_tv);
            infoLayout = headerView.findViewById(R.id.user_info_layout);
            // The info layout has no width until measured, so the name's max width (container
            // width minus 50dp) is set in a posted runnable after layout.
            infoLayout.post(new Runnable() {
                @Override
                public void run() {
                    name.setMaxWidth(infoLayout.getWidth() - DensityUtil.dp2px(getContext(), 50));
                }
            });
        }

        // Must follow initRecyclerView, since the header is attached to the adapter it creates.
        moduleAdapter.addHeaderView(headerView);

        // The parent header makes the QR icon, the head background and the name clickable; the v2
        // header only the head background.
        if (!isNewUI) {
            headerView.findViewById(R.id.iv_erweima).setOnClickListener(v -> {
                startActivity(new Intent(getActivity(), MyQrCodeInfoActivity.class));
            });

            headerView.findViewById(R.id.rt_user_head_bg).setOnClickListener(v -> {
                startUserInfoActivity();
            });

            headerView.findViewById(R.id.name).setOnClickListener(v -> {
                startUserInfoActivity();
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_information");
            });
        } else {
            headerView.findViewById(R.id.rt_user_head_bg).setOnClickListener(v -> {
                startUserInfoActivity();
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_information");
            });
        }

        // The posts counter has an empty click handler.
        headerView.findViewById(R.id.ll_dongtai).setOnClickListener(v -> {
        });
        headerView.findViewById(R.id.ll_guanzhu).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), AttensListActivity.class));
        });
        // Opening the follower list first marks unread follower messages read through setFansNum.
        headerView.findViewById(R.id.fl_fans).setOnClickListener(v -> {
            setFansNum();
            Intent intent = new Intent(getActivity(), FansListActivity.class);
            startActivity(intent);
        });

        // Runs after the visibility set earlier in this method, so on Shanghai builds teacher info
        // is always hidden.
        if (AppUtil.isShanghai()) {
            headerView.findViewById(R.id.lt_teacher_info).setVisibility(View.GONE);
        }

        // Tapping the level opens the experience page if it is already known; unlike the menu row,
        // it does not refetch and only shows a toast.
        tv_level.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(integralUrl) && integralUrl.startsWith("http")) {
                gotoX5BrowserActivity(integralUrl, true);
                UmengEvent.addEvent(getActivity(), "action_me", "action_me_experience");
            } else {
                ToastUtil.showToast("数据异常，请稍后重试！");
            }
        });
    }


    /**
     * Passes the displayed position, rank and honor texts to the info screen for new-UI users; the
     * guard avoids the unbound views in the parent layout.
     */
    private void startUserInfoActivity() {

        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        if (isNewUI) {
            intent.putExtra("positions", positionTv.getText().toString().trim());
            intent.putExtra("rank", rankTv.getText().toString().trim());
            intent.putExtra("honor", honorTv.getText().toString().trim());
        }
        startActivity(intent);
    }

    /**
     * Shared launcher for browser pages; NEW_TASK is added to every such launch.
     */
    private void gotoX5BrowserActivity(String url, boolean isShowTitle) {
        Intent intent = new Intent(that, X5BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", isShowTitle);
        startActivity(intent);
    }

    /**
     * index is 1-based into the msconfig flag string, and a position is on only when its character
     * is "1"; a string shorter than index, an empty string or a null user gives false. Example:
     * msconfig "0011", index 3 reads substring(2, 3) = "1", so true.
     */
    private boolean isShowConfig(int index) {
        if (jyUser != null) {
            String msconfig = jyUser.getMsconfig();
            if (!TextUtil.isEmpty(msconfig) && msconfig.length() > index - 1) {
                return "1".equals(msconfig.substring(index - 1, index));
            }
        }
        return false;
    }


    /**
     * Builds the menu rows from the user type, the msconfig flags and the Shanghai build switch,
     * and always ends with settings.
     */
    private void getData() {


        List<ModuleBean> list = new ArrayList<>();
        // User types "0" and "2" get the same rows, starting with the daily question whose dot
        // depends on today's date.
        if ("0".equals(EyuApplication.I.getJyUser().getUsertype())) {
            ModuleBean bean = new ModuleBean(getString(R.string.user_question_per_day), R.drawable.ic_me_question_per_day, true, false);
            bean.notice = showDayWorkRed();
            list.add(bean);
            list.add(new ModuleBean(getString(R.string.home_space), R.mipmap.v6_me_spatial, true, true));
            list.add(new ModuleBean(getString(R.string.user_score), R.drawable.ic_me_score, false, true));
            list.add(new ModuleBean(getString(R.string.user_red_flower), R.drawable.ic_me_red_flower, false, true));
            list.add(new ModuleBean(getString(R.string.user_collection), R.drawable.ic_me_collect, false, false));

        } else if ("1".equals(EyuApplication.I.getJyUser().getUsertype())) {
            // Inside type "1", organization and school users lose the space row, and their score
            // row takes the group's top position instead.
            boolean isOrgOrSchoolUser = false;
            if (NewUserType.ORGNIZATION.toString().equals(jyUser.getUsertype()) ||
                    NewUserType.SCHOOL.toString().equals(jyUser.getUsertype())) {
                isOrgOrSchoolUser = true;
            }

            if (!isOrgOrSchoolUser) {
                list.add(new ModuleBean(getString(R.string.home_space), R.mipmap.v6_me_spatial, true, true));
            }
            // The third argument takes the role that showTopDivider plays below; the fourth is
            // true exactly when a later row of the same group follows.
            list.add(new ModuleBean(getString(R.string.user_score), R.drawable.ic_me_score, isOrgOrSchoolUser, true));
            if (isShowConfig(13)) {
                list.add(new ModuleBean(getString(R.string.user_yun_bi), R.drawable.ic_me_yun_bi, false, true));
            }
            // The collection row's fourth argument follows flag 14 because the task row is added
            // after it only when that flag is on.
            list.add(new ModuleBean(getString(R.string.user_collection), R.drawable.ic_me_collect, false, isShowConfig(14)));
            if (isShowConfig(14)) {
                list.add(new ModuleBean(getString(R.string.user_mine_task), R.drawable.ic_me_my_task, false, false));
            }
        } else if ("2".equals(EyuApplication.I.getJyUser().getUsertype())) {
            ModuleBean bean = new ModuleBean(getString(R.string.user_question_per_day), R.drawable.ic_me_question_per_day, true, false);
            bean.notice = showDayWorkRed();
            list.add(bean);
            list.add(new ModuleBean(getString(R.string.home_space), R.mipmap.v6_me_spatial, true, true));
            list.add(new ModuleBean(getString(R.string.user_score), R.drawable.ic_me_score, false, true));
            list.add(new ModuleBean(getString(R.string.user_red_flower), R.drawable.ic_me_red_flower, false, true));

            list.add(new ModuleBean(getString(R.string.user_collection), R.drawable.ic_me_collect, false, false));
        }

        // Flags 3, 5 and 4 add harvest, resource and album in that order; only the first row added
        // gets the top flag. Example: flags 5 and 4 on, 3 off gives resource with true, then album
        // with false.
        boolean showTopDivider = true;
        if (isShowConfig(3)) {
            list.add(new ModuleBean(getString(R.string.user_harvest), R.drawable.ic_me_article, true, isShowConfig(4) || isShowConfig(5)));
            showTopDivider = false;
        }
        if (isShowConfig(5)) {
            list.add(new ModuleBean(getString(R.string.user_resource), R.drawable.ic_me_resource, showTopDivider, isShowConfig(4)));
            showTopDivider = false;
        }
        if (isShowConfig(4)) {
            list.add(new ModuleBean(getString(R.string.user_picture), R.drawable.ic_me_pic, showTopDivider, false));
        }

        // Shanghai builds discard everything built above and show only score and collection before
        // settings.
        if (AppUtil.isShanghai()) {
            list.clear();
            list.add(new ModuleBean(getString(R.string.user_score), R.drawable.ic_me_score, false, true));
            list.add(new ModuleBean(getString(R.string.user_collection), R.drawable.ic_me_collect, false, false));
        }
        list.add(new ModuleBean(getString(R.string.user_setting), R.drawable.ic_me_setting, true, false));

        // Replaces the adapter's whole data set; the header added by setHeader is not part of this
        // list.
        moduleAdapter.setNewData(list);
    }


    /**
     * Stamps every unread follower-type message (type 101 with read time 0 or null) with the
     * current time, so FilterTask stops counting them on its next run.
     */
    private void setFansNum() {
        DaoSession daoSession = EyuApplication.I.getDaoSession();
        MessageDao messageDao = daoSession.getMessageDao();
        QueryBuilder<Message> mQb = messageDao.queryBuilder();
        mQb.where(MessageDao.Properties.Type.eq(101));
        mQb.where(mQb.or(MessageDao.Properties.ReadTime.eq(0l), MessageDao.Properties.ReadTime.isNull()));
        List<Message> mList = mQb.list();
        if (mList != null && mList.size() > 0) {
            for (Message m : mList) {
                m.setReadTime(System.currentTimeMillis());
                messageDao.insertOrReplace(m);
            }
        }

        // Posts a bundle describing an update of the history table so EventBus subscribers can
        // refresh; the badge here is not recalculated by this method.
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
        bundle.putString("operate", "update");
        bundle.putString("table", "history");
        EventBus.getDefault().post(bundle);
    }

    /**
     * Fills a parsed child with the parent's platform, login platform, area and city codes and
     * marks it as a student before its data goes into the red flower URL.
     */
    private void setChildData(JyUser childUser) {
        childUser.setPlatformCode(jyUser.getPlatformCode());
        childUser.setLoginPlatformCode(jyUser.getLoginPlatformCode());
        childUser.setUsertype(NewUserType.STUDENT.toString());
        childUser.setAreaCode(jyUser.getAreaCode());
        childUser.setCityCode(jyUser.getCityCode());
    }

    /**
     * Builds the red flower URL from the user's base URL, the session id from preferences and the
     * platform codes, then adds the person either as the user or as a child.
     */
    private void enterRedFlower() {

        String usessionid = "";
        StringBuilder baseUrl = new StringBuilder(jyUser.getRedFlower());

        if (TextUtils.isEmpty(usessionid)) {
            usessionid = EyuPreference.I().getString("usessionid", "");
        }

        baseUrl.append("&u=").append(usessionid)
                .append("&loginPlatformCode=").append(jyUser.getLoginPlatformCode())
                .append("&platformCode=").append(jyUser.getPlatformCode())
                .append("&versionCode=").append(661);
        // Parents open the page for the child flagged as selected, or the first child when none
        // is; with no children, only a toast is shown and nothing opens.
        if (NewUserType.PARENT.toString().equals(jyUser.getUsertype())) {
            List<JyUser> jyUsers = JyUserPaserManager.parser(jyUser.getChilds());
            if (jyUsers != null && jyUsers.size() != 0) {
                int cnt = jyUsers.size();
                JyUser childUser = jyUsers.get(0);
                for (int i = 0; i < cnt; i++) {
                    if (jyUsers.get(i).isChildIsSelect()) {
                        childUser = jyUsers.get(i);
                        break;
                    }
                }
                setChildData(childUser);
                // The child's id and name are used, but usertype stays the parent's type.
                baseUrl.append("&personId=").append(childUser.getPersonid())
                        .append("&username=").append(childUser.getName())
                        .append("&usertype=").append(jyUser.getUsertype());

                gotoX5BrowserActivity(baseUrl.toString(), true);
            } else {
                ToastUtil.showToast(getActivity(), "请您添加学生");
            }

        } else {
            baseUrl.append("&personId=").append(jyUser.getPersonid());
            gotoX5BrowserActivity(baseUrl.toString(), true);
        }
        // Recorded for every call, including the parent-without-children case that opens nothing.
        UmengEvent.addEvent(that, "action_flower", "action_flower_main");
    }

    /**
     * Posts the person id as a one-element array and shows the count from the first list entry; a
     * failed response, missing list or non-numeric count all end in the catch and show "0".
     */
    private void getFans_num() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("personids", new String[]{
                jyUser.getPersonid()
        });

        ApiRequest.build(this)
                .url(jyUser.getAamifUrl() + HttpActions.AAM_QUERT_FANS_NUM_URL)
                .postJson(map)
                .listener(response -> {
                    try {
                        if (response.isSuccess()) {
                            JSONObject rspJS = new JSONObject(response.response);
                            setNumText(tv_fensi, rspJS.optJSONArray("list").getJSONObject(0).optString("count", "0"));
                        } else {
                            throw new Exception();
                        }
                    } catch (Exception e) {
                        setNumText(tv_fensi, "0");
                    }
                }).request();
    }


    /**
     * The start and end window of 1 keeps the listing minimal, since only the top-level "count"
     * field is read; any failure shows "0".
     */
    private void getAttens_num() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("personid", jyUser.getPersonid());
        map.put("start", 1);
        map.put("end", 1);

        ApiRequest.build(this)
                .url(jyUser.getAamifUrl() + HttpActions.AAM_QUERT_ATTENS_URL)
                .postJson(map)
                .listener(response -> {
                    try {
                        if (response.isSuccess()) {
                            JSONObject rspJS = new JSONObject(response.response);
                            setNumText(tv_guanzhu, rspJS.optString("count", "0"));
                        } else {
                            throw new Exception();
                        }
                    } catch (Exception e) {
                        setNumText(tv_guanzhu, "0");
                    }
                }).request();

    }

    /**
     * Time of the last count request in milliseconds; 0 forces the next call through.
     */
    long lastRequestTime = 0;

    /**
     * Throttles both counter requests to once every 300000 ms (five minutes). Example: a call at
     * t=0 sends requests; a resume at t=120000 is skipped; one at t=300000 sends again.
     */
    private void queryAttentionAndFansNum() {

        if ((System.currentTimeMillis() - lastRequestTime) >= 300000) {
            lastRequestTime = System.currentTimeMillis();
            // The timestamp is taken even on the student page, where no request is sent, so that
            // case is throttled too.
            if (!PageShowUtils.shouldShowStudentPage()) {
                getFans_num();
                getAttens_num();
                lastRequestTime = System.currentTimeMillis();
            }
        }


    }

    /**
     * Empty input shows "0"; values of 10000 or more are shown in units of ten thousand with one
     * decimal and a smaller unit character. Example: "12345" gives 1.2345, formatted as "1.2" plus
     * the unit, whose last character is sized at 12dp.
     */
    private void setNumText(TextView textView, String text) {
        if (TextUtil.isEmpty(text)) {
            textView.setText("0");
        } else {
            // A non-numeric string throws here; both callers run this inside their try, so their
            // catch shows "0".
            int num = Integer.parseInt(text);
            String numText = num + "";
            if (num >= 10000) {
                float ratio = (float) num / 10000;
                numText = String.format("%.1f", ratio);
                numText += "万";
                Spannable string = new SpannableString(numText);
                string.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(getActivity(), 12)), numText.length() - 1, numText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(string);
            } else {
                textView.setText(numText);
            }
        }
    }

    /**
     * Fetches the score summary with platform codes, person id, susertype and a fixed versionCode,
     * and stores the two page URLs; callBack, when given, runs after they are stored.
     */
    private void getPointExp(ChatUtils.CallBack callBack) {
        String mLoginPlatformCode = jyUser.getLoginPlatformCode();
        String mPlatformCode = jyUser.getPlatformCode();
        StringBuilder totalAppInteface = new StringBuilder(HttpActions.EDUOPEN + "/score/totalApp");
        totalAppInteface.append("?loginPlatformCode=").append(mLoginPlatformCode)
                .append("&platformCode=").append(mPlatformCode)
                .append("&personId=").append(jyUser.getPersonid())
                .append("&susertype=").append(jyUser.getSusertype())
                .append("&versionCode=").append(661);

        // The activity is passed to request only when a callback is present, that is for a
        // tap-triggered fetch; the silent prefetch passes null.
        ApiRequest.build(this).url(totalAppInteface.toString())
                .get()
                .listener(response -> {
                    if (response.isSuccess()) {
                        try {
                            String result = response.response;
                            JSONObject jsonObject = new JSONObject(result);
                            // Field and JSON names are crossed: integralUrl receives "experUrl"
                            // and jifenUrl receives "integralUrl"; each click handler relies on
                            // this mapping.
                            integralUrl = jsonObject.optString("experUrl");
                            jifenUrl = jsonObject.optString("integralUrl");
                            if (callBack != null) {
                                callBack.doNext("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).request((EmptyUtils.isEmpty(callBack)) ? null : getActivity());
    }

    /**
     * Shows "Lv." plus the returned level when the result code is "000000"; the subscription ends
     * when the fragment is destroyed.
     */
    private void getUserLevel() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", jyUser.getPersonid());
        map.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse().getUserLevelService()
                .getUserLevel(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<UserLevel>() {
                    @Override
                    public void doOnNext(UserLevel result) {
                        // isAdded avoids touching the view after the fragment has been detached.
                        if (isAdded() && result != null && "000000".equals(result.result)) {
                            tv_level.setText("Lv." + result.data.level);
                        }
                    }
                });
    }

    /**
     * New-UI only; joins all non-empty position titles with the enumeration comma and shows the
     * position line only when the result is non-empty. Example: titles "A", "", "B" give "A、B".
     */
    private void getUserPositins() {
        if (isNewUI) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("personid", jyUser.getPersonid());
            paramsMap.put("orgid", jyUser.getOrgid());
            HttpApi.Instanse().getQualificationsService(jyUser.getPortalUrl())
                    .getPositions(paramsMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new BaseSubscriber<PositionsBean>() {
                        @Override
                        public void doOnNext(PositionsBean result) {
                            // A code other than 1 or an empty list leaves the position line as the
                            // layout defines it.
                            if (result != null && result.getCode() == 1 && result.getList() != null && result.getList().size() > 0) {
                                String positionsVal = "";
                                ArrayList<String> positionsList = new ArrayList<>();
                                for (PositionsBean.ListBean posBean : result.getList()) {
                                    if (!TextUtil.isEmpty(posBean.getTitle())) {
                                        positionsList.add(posBean.getTitle());
                                    }
                                }
                                if (positionsList.size() > 1) {
                                    positionsVal = StringUtils.join(positionsList, '、');
                                } else if (positionsList.size() == 1) {
                                    positionsVal = positionsList.get(0);
                                }
                                if (!TextUtils.isEmpty(positionsVal)) {
                                    positionTv.setVisibility(View.VISIBLE);
                                    positionTv.setText(positionsVal);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * New-UI only; shows the professional rank and honor each on its own line when present in a
     * "000000" result with user info.
     */
    private void getUserQualifications() {
        if (isNewUI) {
            HttpApi.Instanse().getQualificationsService(jyUser.getAamifUrl())
                    .getQualifications(jyUser.getPersonid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new BaseSubscriber<QualificationsBean>() {
                        @Override
                        public void doOnNext(QualificationsBean result) {
                            if (result != null && "000000".equals(result.getResult()) && result.getUserinfo() != null) {
                                String rank = result.getUserinfo().getProfessional();
                                String honor = result.getUserinfo().getHonor();
                                if (!TextUtil.isEmpty(rank)) {
                                    rankTv.setVisibility(View.VISIBLE);
                                    rankTv.setText(rank);
                                }
                                if (!TextUtils.isEmpty(honor)) {
                                    honorTv.setVisibility(View.VISIBLE);
                                    honorTv.setText(honor);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * On "switch_user_top_org" the user is reloaded and the full setup from finishCreateView is
     * repeated, with a new adapter and header built for the new user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        if ("switch_user_top_org".equals(eventMessage.getEventType())) {
            jyUser = EyuApplication.I.getJyUser();
            isNewUI = !NewUserType.PARENT.toString().equals(jyUser.getUsertype());
            getPointExp(null);
            // Clearing the timestamp bypasses the five-minute throttle so the new user's counts
            // load at once.
            lastRequestTime = 0;
            queryAttentionAndFansNum();

            setTitleView();

            initRecyclerView();
            setHeader();
            initSchoolOfNewUI();
            getData();
            getUserLevel();
            getUserPositins();
            getUserQualifications();
            new FilterTask().execute();
        }
    }

    /**
     * Counts unread follower-type messages off the main thread, then updates the header badge and
     * MainActivity's tab badge; a new instance runs on each execute, so the count never carries
     * over.
     */
    private class FilterTask extends AsyncTask<String, Integer, List<Message>> {

        /**
         * Written in doInBackground and read in onPostExecute, where it is also increased by
         * MainActivity's size.
         */
        long totalUnReadCount = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Uses the same filter as setFansNum (type 101, read time 0 or null) but only counts the
         * rows; the returned list is empty or null and onPostExecute does not use it.
         */
        @Override
        protected List<Message> doInBackground(String... params) {

            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            QueryBuilder<Message> actQb = messageDao.queryBuilder();
            actQb.where(MessageDao.Properties.Type.eq(101));
            actQb.where(actQb.or(MessageDao.Properties.ReadTime.eq(0l), MessageDao.Properties.ReadTime.isNull()));
            totalUnReadCount = actQb.buildCount().count();
            List<Message> temp = new ArrayList<Message>();

            if (totalUnReadCount > 0) {

            } else {
                temp = null;
            }
            return temp;
        }

        /**
         * Nothing is updated unless the host is a MainActivity whose tab badge view exists.
         */
        @Override
        protected void onPostExecute(List<Message> result) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null && mainActivity.meTipView != null) {
                // Badge background by count: up to 9 uses reddot, above 9 reddot2, and above 99
                // reddot99 with text "99+". Example: 150 first sets reddot2, then "99+" replaces
                // it with reddot99.
                if (totalUnReadCount > 0) {
                    tip_new_fans.setVisibility(View.VISIBLE);
                    if (totalUnReadCount <= 9) {
                        tip_new_fans.setBackgroundResource(R.drawable.reddot);
                    }
                    if (totalUnReadCount > 9) {
                        tip_new_fans.setBackgroundResource(R.drawable.reddot2);
                    }
                    String s;
                    if (totalUnReadCount > 99) {
                        s = "99+";
                    } else {
                        s = String.valueOf(totalUnReadCount);
                    }
                    if (s.equals("99+")) {
                        tip_new_fans.setBackgroundResource(R.drawable.reddot99);
                    }
                    tip_new_fans.setText(s);

                } else {
                    tip_new_fans.setVisibility(View.GONE);
                }
                // The tab badge shows this fragment's unread count plus MainActivity's size, with
                // the same background rules. Example: 5 unread here plus size 7 gives 12, shown
                // with reddot2.
                totalUnReadCount += mainActivity.size;
                if (totalUnReadCount > 0) {
                    mainActivity.meTipView.setVisibility(View.VISIBLE);
                    if (totalUnReadCount <= 9) {
                        mainActivity.meTipView.setBackgroundResource(R.drawable.reddot);
                    }
                    if (totalUnReadCount > 9) {
                        mainActivity.meTipView.setBackgroundResource(R.drawable.reddot2);
                    }
                    String s;
                    if (totalUnReadCount > 99) {
                        s = "99+";
                    } else {
                        s = String.valueOf(totalUnReadCount);
                    }
                    if (s.equals("99+")) {
                        mainActivity.meTipView.setBackgroundResource(R.drawable.reddot99);
                    }

                    mainActivity.meTipView.setText(s);

                } else {

                    // With a zero total both the tab badge and MainActivity's tipDot2 are hidden.
                    mainActivity.meTipView.setVisibility(View.GONE);
                    mainActivity.tipDot2.setVisibility(View.GONE);
                }
            }

        }

    }


}
