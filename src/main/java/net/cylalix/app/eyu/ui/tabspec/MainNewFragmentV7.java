/*
 * Drives the home tab: a title bar that can switch the active top-level organisation, a banner
 * strip, and category groups of app tiles that can be launched or, in edit mode, moved between the
 * home groups and the "more" list. App and banner lists come from the network, are written to
 * greenDAO tables partitioned by an "orgId_usertype" flag, and are always rendered by reading that
 * local table back, so cached data appears first and fresh data replaces it. Switching
 * organisation rewrites the shared EyuApplication user object, persists it, resets the org
 * database and reloads everything. The static helpers resolve an app address to a native screen,
 * an external app, or the in-app browser opened with a single sign-on ticket. Most state lives in
 * mutable fields (myChannels, categorys, cateMaps, views, editApp, isManager) that the async
 * callbacks and the tile adapter share.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.MobClass;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tallalix.zbar.scanqr.CaptureZbarActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.cylalix.app.educloud.EduCloudActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.BannerDao;
import net.cylalix.app.eyu.recast.db.greendao.MyChannelDao;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.http2.ApiRequest;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.api.OkhttpRequest;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.app.NoticeResultActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassCreateOftenGroupActivity;
import net.cylalix.app.eyu.ui.classinfo.JoinClassWithQrActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassListInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.SSoundResp;
import net.cylalix.app.eyu.ui.classrecords.ClassRecordsActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduDetailsInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTopOrgBean;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.facedetect.FaceDetectActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.DiscoveryNotifyCenterActivity;
import net.cylalix.app.eyu.ui.message.NotifyCenterActivity;
import net.cylalix.app.eyu.ui.message.adapter.PopAdapter;
import net.cylalix.app.eyu.ui.netdisk.NetdiskMainActivity;
import net.cylalix.app.eyu.ui.register.utils.CheckAssociateUtils;
import net.cylalix.app.eyu.ui.register_new.moudle.TicketResponse;
import net.cylalix.app.eyu.ui.tabspec.adapter.SelectOrgAdapter;
import net.cylalix.app.eyu.ui.tabspec.appManage.SchoolManageActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.AppBean;
import net.cylalix.app.eyu.ui.tabspec.bean.AppCategoryBean;
import net.cylalix.app.eyu.ui.tabspec.bean.Banner;
import net.cylalix.app.eyu.ui.tabspec.bean.DataFactory;
import net.cylalix.app.eyu.ui.tabspec.bean.MainAppResponse;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.ui.tabspec.bean.UserLevel;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelHelepr;
import net.cylalix.app.eyu.ui.tabspec.views.AdView;
import net.cylalix.app.eyu.ui.work.ErrorNoteActivity;
import net.cylalix.app.eyu.ui.work.ExamineApproveActivity;
import net.cylalix.app.eyu.ui.work.WorkArrangeActivity;
import net.cylalix.app.eyu.ui.work.WorkListStudentActivity;
import net.cylalix.app.eyu.ui.work.WorkListTeacherActivity;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.AppUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.views.RecycleViewDivider;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Lifecycle order matters: onCreateView inflates and binds the views, onViewCreated builds the UI
 * and registers for EventBus, onDestroyView unbinds them, and onDestroy unregisters, so async
 * callbacks that land after onDestroyView must tolerate null bound views.
 */
public class MainNewFragmentV7 extends BaseFragment {
    public static final int MAX_COUNT = 11;
    /**
     * Request code shared by the scan entry in initFilterMenu and the "native_824" route in
     * enterX5Broaser; onRequestPermissionsResult and onRequestPermissionsSuccess only react to
     * this value.
     */
    public static final int PERMISSION_REQUESTCODE_CAMERA_SAN = 100;
    public static final String[] permissions_camera = new String[]{Manifest.permission.CAMERA};
    private View rootView;
    @BindView(R.id.title_bar)
    TitleActionBar titleBar;
    @BindView(R.id.banner)
    AdView adView;
    @BindView(R.id.recycler)
    LinearLayout contaner;

    Unbinder unbinder;

    /**
     * Mode flag values for editApp: TYPE_APP_DONE launches apps on tap, TYPE_APP_EDIT shows
     * add/remove badges instead and disables launching.
     */
    public static final int TYPE_APP_DONE = 0;
    public static final int TYPE_APP_EDIT = 1;

    View view;
    private MainActivity mainActivity;

    /**
     * Created once in initUI with the current user; doDone hands it the edited channel list before
     * the database rows are rewritten.
     */
    ChannelHelepr dataHelepr;

    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_complete)
    TextView tv_complete;
    @BindView(R.id.parentsschool)
    LinearLayout parentsschool;

    /**
     * String event that onEventMainThread(String) answers by re-reading the pending count from
     * MainActivity into the title badge.
     */
    public static String UPDATE_DAIBAN = "update_daiban_count";

    private String lastMyChannelIds;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; unlike ssoLoigin it
     * opens the address as given, without fetching or appending a ticket.
     */
    public static void enterX5BrowserActivity(Context context, String url, boolean isShowTitle) {
        Intent intent = new Intent(context, X5BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", isShowTitle);
        context.startActivity(intent);
    }

    /**
     * The host must be MainActivity; the cast throws ClassCastException otherwise, and later code
     * calls MainActivity-only methods on this field.
     */
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        initUI();
        // Registered after initUI, so events posted while initUI runs are not delivered to this
        // fragment.
        EventBusWrapper.register(this);
        UmengEvent.addEvent(getActivity(), "action_work", "action_work_main");


    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in onViewCreated; the org popup is dismissed so its window does
        // not outlive the fragment.
        EventBusWrapper.unRegister(this);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Builds the partition key for the MyChannel and Banner tables as "<orgId>_<usertype>". With
     * the v7 contact model the last selected top org id wins when non-empty, otherwise the user's
     * org id is used. Example: last_top_org_id "1001" and usertype "1" give "1001_1". Because
     * doSwitch changes both parts before loadData, each org/role pair reads and writes its own
     * rows.
     */
    private String getDBFlag() {
        StringBuffer buffer = new StringBuffer();
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser.isUseContact7()) {
            if (EmptyUtils.isNotEmpty(jyUser.getUserInfo().getLast_top_org_id())) {
                buffer.append(jyUser.getUserInfo().getLast_top_org_id());
            } else {
                buffer.append(jyUser.getOrgid());
            }
        } else {
            buffer.append(jyUser.getOrgid());
        }
        buffer.append("_").append(jyUser.getUsertype());
        return buffer.toString();
    }

    /**
     * Chooses org id and org name with the same preference as getDBFlag, so requests and cached
     * rows agree on which org is active. Returns a fresh mutable map that loadApp and loadBanner
     * extend with their own keys.
     */
    private HashMap<String, String> buildCommonParam() {
        JyUser user = EyuApplication.I.getJyUser();
        String orgId, orgName;
        if (user.isUseContact7() && EmptyUtils.isNotEmpty(user.getUserInfo().getLast_top_org_id())) {
            orgId = user.getUserInfo().getLast_top_org_id();
        } else {
            orgId = user.getOrgid();
        }
        if (user.isUseContact7() && EmptyUtils.isNotEmpty(user.getUserInfo().getLast_top_org_name())) {
            orgName = user.getUserInfo().getLast_top_org_name();
        } else {
            orgName = user.getOrganame();
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("personId", user.getPersonid());
        map.put("orgaid", orgId);
        map.put("organame", orgName);
        map.put("platformCode", user.getPlatformCode());
        return map;
    }

    /**
     * In-memory app list for the current flag. Refilled by loadApp and loadAppFromLocale, mutated
     * in place by the edit badges (personClassify), and written back to the table by doDone and
     * the badge handler.
     */
    ArrayList<MyChannel> myChannels = new ArrayList<>();
    MyChannel allChannel;
    MyChannel moreChannel;


    /**
     * Output of getAppList: one AppBean per non-empty group from catChannelV6, in group order.
     */
    List<AppBean> appList = new ArrayList<>();
    /**
     * Used three ways at once: the name of the synthetic "more" tile, the key of the more group in
     * views and cateMaps, and the name the tile adapter matches on click, so renaming it changes
     * all three.
     */
    private String moreStr = "更多";//获取更多应用
    /**
     * Name of the synthetic manage tile; the tile adapter matches this name to open
     * SchoolManageActivity.
     */
    private String manageStr = "管理";


    /**
     * Read by catChannelV6, setUpViews, refreshViews and the tile adapter to decide between launch
     * mode and edit mode.
     */
    private int editApp = TYPE_APP_DONE;
    private long lastUpdateTime = 0;
    /**
     * Set from the chosen org entry (initPopWindow, doSwitch) or from getUserPower, and cleared by
     * checkIsSchool; only controls whether the manage tile is added.
     */
    private boolean isManager = false;

    /**
     * Sets up the title bar according to the user model, installs the edit, done and approval
     * handlers, and ends with loadData so cached content shows before network results arrive.
     */
    private void initUI() {
        setNoticeNum();
        dataHelepr = new ChannelHelepr(getActivity(), null, EyuApplication.I.getJyUser());

        // Shows the join-class prompt only for usertype "0" with no class id and no groups (see
        // noJoinClass).
        if (noJoinClass(EyuApplication.I.getJyUser())) {//判断没有加入班级系统通知
            showNoClassDialog(mainActivity);
        }
        // The student page hides both right-side buttons, so edit mode and the approval list are
        // unreachable there.
        if (PageShowUtils.shouldShowStudentPage()) {
            titleBar.setRightBtnVisible(View.GONE);
            titleBar.setRightBtn2Visible(View.GONE);
        }

        if (EyuApplication.I.getJyUser().isUseContact7()) {
            String orgName = EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_name();
            titleBar.setTitle(orgName);

            // The popup is built later by an async callback, so the title click does nothing until
            // initPopWindow has run.
            titleBar.onTitleLLClick(v -> {
                if (popupWindow != null) {
                    mainActivity.setLayerVisible(View.VISIBLE);
                    popupWindow.showAtLocation(popupWindow.getContentView(), Gravity.TOP, 0, 0);
                }
            });
            // Non-students may hold several org/role entries, including parent entries derived
            // from bound children, so the list is assembled (getAllOrg) and each entry's role and
            // manager flag resolved (convertUserType) before the selector is offered.
            if (!UserType.STUDENT.toString().equals(EyuApplication.I.getJyUser().getSusertype())) {
                getAllOrg(new ChatUtils.CallBack<List<UserTopOrgBean>>() {
                    @Override
                    public void doNext(final List<UserTopOrgBean> list) {
                        convertUserType(list, new ChatUtils.CallBack<List<UserTopOrgBean>>() {
                            @Override
                            public void doNext(List<UserTopOrgBean> topOrgBeans) {
                                // With zero or one entry no popup is built; the manager flag then
                                // comes from getUserPower for the last top org instead of from an
                                // entry.
                                if (EmptyUtils.isNotEmpty(topOrgBeans) && topOrgBeans.size() > 1) {
                                    // Checked because this runs after async work, when
                                    // onDestroyView may already have unbound the title bar.
                                    if (titleBar != null) {
                                        titleBar.setSubTitleVisible(View.VISIBLE);
                                        titleBar.setTitleIconVisible(View.VISIBLE);
                                    }
                                    initPopWindow(topOrgBeans);
                                } else {
                                    if (titleBar != null) {
                                        titleBar.setSubTitleVisible(View.GONE);
                                        titleBar.setTitleIconVisible(View.GONE);
                                    }
                                    getUserPower();
                                }
                            }
                        });
                    }
                });
            } else {
                // Students use the cached org list without any request; every entry is tagged with
                // the student type so the match in initPopWindow against susertype succeeds.
                List<UserTopOrgBean> list = EyuApplication.I.getJyUser().getUserInfo().getUser_top_org();
                if (EmptyUtils.isNotEmpty(list)) {
                    for (UserTopOrgBean bean : list) {
                        bean.setTranslateUserType(UserType.STUDENT.toString());
                    }
                    // The selector indicators appear only with more than one org, but the popup is
                    // still built for a single entry so the title and manager flag are set from
                    // it.
                    if (list.size() > 1) {
                        if (titleBar != null) {
                            titleBar.setSubTitleVisible(View.VISIBLE);
                            titleBar.setTitleIconVisible(View.VISIBLE);
                        }
                    }
                    initPopWindow(list);

                }
            }
        } else {
            // Without the v7 contact model there is no org selector, only the stored org name.
            titleBar.setTitle(EyuApplication.I.getJyUser().getOrganame());
        }

        titleBar.onRight1BtnClick(view -> doEdit());

        tv_complete.setOnClickListener(v -> doDone());

        // Opens the approval list with request code 20; onActivityResult reads the updated
        // "waitDealNum" back from it when it returns RESULT_OK.
        titleBar.onRight2BtnClick(view -> {
            Intent intent = new Intent(getActivity(), ExamineApproveActivity.class);
            intent.putExtra("waitDealNum", mainActivity.getWaitDealNum());
            startActivityForResult(intent, 20);
            UmengEvent.addEvent(getActivity(), "action_work", "action_work_todo");
        });
        loadData();
    }

    /**
     * Maps "0", "1" and "2" to the student, teacher and parent labels; every other value,
     * including the derived types "3" to "6" from convertUserType, gets the staff label.
     */
    private String getTypeStrByType(String userType) {
        String typeStr;
        if ("0".equals(userType)) {
            typeStr = "学生";
        } else if ("1".equals(userType)) {
            typeStr = "老师";
        } else if ("2".equals(userType)) {
            typeStr = "家长";
        } else {
            typeStr = "工作人员";
        }
        return typeStr;
    }

    /**
     * Built by initPopWindow, shown from the title click, and dismissed in onDestroy.
     */
    PopupWindow popupWindow;
    /**
     * Created only on the first initPopWindow call, so the initial selection index passed to its
     * constructor applies once; later rebuilds keep whatever selection the adapter already holds.
     */
    SelectOrgAdapter orgAdapter;

    /**
     * Builds the org selector, picks the entry that matches the stored last org and role, applies
     * its name, role label and manager flag to the title bar, and reloads the tiles from the local
     * table. Precondition: list is non-empty, since list.get(index) is read unconditionally.
     */
    private void initPopWindow(List<UserTopOrgBean> list) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.popup_org_list, null);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // With clipping off and Gravity.TOP the popup can extend into the status bar area; the
        // holder view sized to the status bar height keeps the list below it.
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(R.style.popAnimationFromTop);
        View holder = inflate.findViewById(R.id.holder);

        int height = StatusBarUtil.getStatusBarHeight(getActivity());
        // Falls back to a fixed dimension when StatusBarUtil reports zero or less.
        if (height <= 0) {
            height = getResources().getDimensionPixelOffset(R.dimen.y20);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        holder.setLayoutParams(params);

        RecyclerView orgRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        orgRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        orgRecyclerView.addItemDecoration(new RecycleViewDivider(mainActivity, LinearLayoutManager.VERTICAL, 1, Color.parseColor("#DCDCDC")));

        JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();

        String lastTopOrgId = loginInfo.getLast_top_org_id();
        // index stays 0 when the last org id is empty or nothing matches, so the first entry
        // becomes the default. Example: entries [A as type "1", A as type "2", B as type "1"],
        // last org A and susertype "2": the loop stops at pos 1, so index is 1.
        int pos = 0;
        int index = 0;
        if (!TextUtils.isEmpty(lastTopOrgId)) {
            for (UserTopOrgBean bean : list) {
                // Both id and translated type must match because the same org can appear twice,
                // once for the user's own role and once as a parent of a bound child.
                if (bean.getTop_org_id().equals(lastTopOrgId) && bean.getTranslateUserType().equals(EyuApplication.I.getJyUser().getSusertype())) {
                    index = pos;
                    break;
                }
                pos++;
            }
        }
        if (titleBar != null) {
            titleBar.setTitle(list.get(index).getTop_org_name());
            titleBar.setSubTitle("·" + getTypeStrByType(list.get(index).getTranslateUserType()));
        }
        isManager = list.get(index).isManager();
        // Re-reads the cached tiles so the manage tile reflects the isManager value just set.
        loadAppFromLocale();

        if (orgAdapter == null) {
            orgAdapter = new SelectOrgAdapter(R.layout.item_select_org, null, index);
        }
        orgRecyclerView.setAdapter(orgAdapter);
        orgAdapter.setNewData(list);
        // Every tap closes the popup, but only a different row triggers a switch; the previously
        // selected entry is passed as last so switchTopOrg can skip the server call when only the
        // role within the same org changes.
        orgAdapter.setOnItemClickListener((adapter, view, position) -> {
            popupWindow.dismiss();
            if (position != orgAdapter.getSelectedPosition()) {
                UserTopOrgBean item = orgAdapter.getItem(position);
                if (item != null) {
                    switchTopOrg(orgAdapter.getItem(orgAdapter.getSelectedPosition()), item);
                }
                orgAdapter.setSelection(position);
            }
        });

        // The dimming layer shown on open is hidden whenever the popup closes, whether by
        // selection or by an outside touch.
        popupWindow.setOnDismissListener(() -> mainActivity.setLayerVisible(View.GONE));
    }

    /**
     * Assembles the user's selectable org/role entries. With bound children, compute fetches each
     * child's profile with a blocking call and turns every org the child belongs to into a
     * parent-role ("2") entry keyed "orgId_2", then merges: each of the user's own orgs is
     * followed by its parent entry for the same org, and child orgs the user is not a member of
     * are appended as virtual entries. Example: own orgs [X, Y], child orgs {X, Z} give [X, X as
     * parent, Y, Z as parent virtual]. Without children the cached list is passed on directly.
     */
    private void getAllOrg(final ChatUtils.CallBack<List<UserTopOrgBean>> listCallBack) {
        final List<JyUserInfo.UserFamilyBean> list = EyuApplication.I.getJyUser().getUserInfo().getUser_family();

        if (EmptyUtils.isNotEmpty(list)) {
            FlowableCreator.create(this, new FlowableCreator.OnWork<List<UserTopOrgBean>>() {
                @Override
                public List<UserTopOrgBean> compute() {
                    //key:top_org_id+"_"+userType
                    Map<String, UserTopOrgBean> map = new HashMap<>();
                    for (JyUserInfo.UserFamilyBean bean : list) {
                        // Null family entries are skipped rather than failing the whole list.
                        if (bean == null) continue;
                        UserInfo userInfo = null;
                        try {
                            if (!EmptyUtils.isEmpty(bean.getBind_user_id())) {
                                userInfo = MGson.newGson().fromJson(OkhttpRequest.getOtherUserInfoByIdV7(bean.getBind_user_id()).string(), UserInfo.class);
                                List<JyUserInfo.UserOrgBean> org_list = userInfo.getResult().getUser_org();
                                for (JyUserInfo.UserOrgBean userOrg : org_list) {
                                    UserTopOrgBean app = new UserTopOrgBean();
                                    app.setTop_org_id(userOrg.getTop_org_id());
                                    app.setTop_org_name(userOrg.getTop_org_name());
                                    app.setUser_type("2");
                                    app.setUserId(bean.getBind_user_id());

                                    // The key collapses duplicates: two children in the same org
                                    // yield one parent entry, and the later child overwrites the
                                    // earlier one.
                                    map.put(app.getTop_org_id() + "_" + app.getUser_type(), app);
                                }
                            }
                        } catch (Exception e) {
                        }

                    }

                    List<UserTopOrgBean> beanList = new ArrayList<>();
                    if (EmptyUtils.isNotEmpty(EyuApplication.I.getJyUser().getUserInfo().getUser_top_org())) {
                        for (UserTopOrgBean bean : EyuApplication.I.getJyUser().getUserInfo().getUser_top_org()) {
                            // Own entries carry the logged-in person's id, which convertUserType
                            // uses for the permission lookup.
                            bean.setUserId(EyuApplication.I.getJyUser().getPersonid());
                            beanList.add(bean);
                            if (map.containsKey(bean.getTop_org_id() + "_2")) {
                                UserTopOrgBean topOrgBean = map.get(bean.getTop_org_id() + "_2");
                                // A parent entry for an org the user already belongs to takes the
                                // display name of the user's own entry and the logged-in person's
                                // id in place of the child's id.
                                topOrgBean.setName(bean.getName());
                                topOrgBean.setUserId(EyuApplication.I.getJyUser().getPersonid());
                                beanList.add(topOrgBean);
                                // Removed so that only orgs the user is not a member of remain for
                                // the virtual pass below.
                                map.remove(bean.getTop_org_id() + "_2");
                            }
                        }
                    }

                    // These come from HashMap iteration, so their relative order is not defined.
                    if (EmptyUtils.isNotEmpty(map)) {
                        for (Map.Entry<String, UserTopOrgBean> entry : map.entrySet()) {
                            UserTopOrgBean bean = entry.getValue();
                            // Virtual entries are switched locally without the server call in
                            // switchTopOrg, and doSwitch gives them user type v7 "2" without
                            // touching the name.
                            bean.setVirtual(true);

                            beanList.add(bean);

                        }
                    }
                    return beanList;
                }

                @Override
                public void deliver(List<UserTopOrgBean> userTopOrgBeans) {
                    listCallBack.doNext(userTopOrgBeans);
                }
            });
        } else {
            // May deliver null or an empty list; the callers check with EmptyUtils before using
            // it.
            listCallBack.doNext(EyuApplication.I.getJyUser().getUserInfo().getUser_top_org());
        }
    }


    /**
     * Resolves, per entry, the role shown to the user and the manager flag. Non-parent entries
     * fetch the permission list for the org; holding "all" or "1" makes the entry a manager. Types
     * "0", "1" and "2" are kept; any other type is derived from org_type and whether "all" or "5"
     * is held. Parent entries skip the request and are never managers. Entries whose request or
     * parse fails, or whose org_type is neither "1" nor "2", are left out of the result. Example:
     * type outside "0"-"2", org_type "2", permissions ["5"] give translated type "4" and manager
     * false.
     */
    private void convertUserType(List<UserTopOrgBean> topOrgBeans, final ChatUtils.CallBack<List<UserTopOrgBean>> callBack) {
        FlowableCreator.create(this, new FlowableCreator.OnWork<List<UserTopOrgBean>>() {

            @Override
            public List<UserTopOrgBean> compute() {
                List<UserTopOrgBean> userTopOrgBeans = new ArrayList<>();
                if (EmptyUtils.isNotEmpty(topOrgBeans)) {
                    for (UserTopOrgBean bean : topOrgBeans) {
                        if (!UserType.PARENT.toString().equals(bean.getUser_type())) {
                            try {
                                // Falls back to the logged-in person's id when the entry has no
                                // user id of its own.
                                ResponseBody responseBody = OkhttpRequest.getUserPower(bean.getTop_org_id(), EmptyUtils.isNotEmpty(bean.getUserId()) ? bean.getUserId() : EyuApplication.I.getJyUser().getPersonid());
                                String rsp = responseBody.string();
                                JSONObject jsonObject = new JSONObject(rsp);
                                // A missing "result" key gives an empty string, which Gson parses
                                // to null; the following contains call then throws and the catch
                                // drops the entry.
                                List<String> list = MGson.newGson().fromJson(jsonObject.optString("result"), new TypeToken<List<String>>() {
                                }.getType());

                                boolean flag;
                                if (list.contains("all") || list.contains("1")) {
                                    flag = true;
                                } else {
                                    flag = false;
                                }

                                String userType = bean.getUser_type();
                                String tanslateUserType;

                                if ("0".equals(userType) || "1".equals(userType) || "2".equals(userType)) {
                                    tanslateUserType = userType;
                                } else {
                                    String oragType = bean.getOrg_type();
                                    // Derived types: org_type "1" yields "3" with "all" or "5" and
                                    // "6" without; org_type "2" yields "4" with and "5" without.
                                    if ("1".equals(oragType)) {
                                        if (list.contains("all") || list.contains("5")) {
                                            tanslateUserType = "3";
                                        } else {
                                            tanslateUserType = "6";
                                        }
                                    } else if ("2".equals(oragType)) {
                                        if (list.contains("all") || list.contains("5")) {
                                            tanslateUserType = "4";
                                        } else {
                                            tanslateUserType = "5";
                                        }

                                    } else {
                                        // Raised so that an unknown org_type reaches the catch
                                        // below and the entry is left out.
                                        throw new Exception();
                                    }

                                }
                                bean.setUser_type(userType);
                                bean.setTranslateUserType(tanslateUserType);
                                bean.setManager(flag);
                            } catch (Exception e) {
                                // Skips the add at the end of the loop, so a failed entry never
                                // reaches the result.
                                continue;
                            }
                        } else {
                            bean.setUser_type(UserType.PARENT.toString());
                            bean.setTranslateUserType(UserType.PARENT.toString());
                            bean.setManager(false);
                        }
                        userTopOrgBeans.add(bean);
                    }
                }
                return userTopOrgBeans;
            }

            @Override
            public void deliver(List<UserTopOrgBean> topOrgBeans) {
                callBack.doNext(topOrgBeans);
            }
        });

    }

    /**
     * Applies the switch locally first (doSwitchNext), then tells the server only when the org id
     * actually changes or there is no previous entry, and only for a non-virtual target with an
     * id; a role change inside the same org stays local.
     */
    private void switchTopOrg(final UserTopOrgBean last, final UserTopOrgBean curr) {
        doSwitchNext(curr);
        if (last == null || !last.getTop_org_id().equals(curr.getTop_org_id())) {
            if (EmptyUtils.isNotEmpty(curr.getTop_org_id()) && !curr.isVirtual()) {
                String usession_id = EyuApplication.I.getJyUser().getUsessionid();
                HashMap<String, Object> map = new HashMap<>();
                map.put("top_org_id", curr.getTop_org_id());
                map.put("usession_id", usession_id);
                map.put("user_type", curr.getUser_type());
                // Bound to the DESTROY event so the subscription is dropped if the fragment is
                // destroyed before the reply.
                HttpApi.Instanse().getContactService().changeUserTopOrg(map).compose(MainNewFragmentV7.this.bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ResponseBody>() {
                            @Override
                            public void doOnNext(ResponseBody result) {
                                try {
                                    // Any code other than "000000" is thrown so it ends in
                                    // onError; on that code the CommonApi service cache is
                                    // cleared.
                                    String code = new JSONObject(result.string()).getString("code");
                                    if (!"000000".equals(code)) {
                                        throw new Exception();
                                    } else {
                                        CommonApi.getInstance().clearServiceCache(null, null);
                                    }
                                } catch (Exception e) {
                                    // Routes parse failures and unexpected codes through the same
                                    // onError, which only delegates to BaseSubscriber.
                                    onError(e);
                                }

                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                            }
                        });
            }
        }

    }

    /**
     * Both platform codes are needed before switching. If either is missing they are fetched
     * first; getOrganizeDetail writes them into the same bean it delivers, so doSwitch(curr) sees
     * the fetched values. If they are still empty afterwards the switch is abandoned with a toast.
     */
    private void doSwitchNext(UserTopOrgBean curr) {
        if (EmptyUtils.isEmpty(curr.getPlatformCode()) || EmptyUtils.isEmpty(curr.getvPlatformCode())) {
            getOrganizeDetail(curr, new ChatUtils.CallBack<UserTopOrgBean>() {
                @Override
                public void doNext(UserTopOrgBean o) {
                    if (!EmptyUtils.isEmpty(o.getPlatformCode()) && !EmptyUtils.isEmpty(o.getvPlatformCode())) {
                        doSwitch(curr);
                    } else {
                        ToastUtil.showToast("切换组织失败[平台码为空]");
                    }
                }
            });
        } else {
            doSwitch(curr);
        }
    }

    /**
     * Writes the selected entry into the shared user object and its login info, persists it under
     * "eyu.user", resets the org database, then reloads tiles, banner and classes. The order
     * matters: getDBFlag and buildCommonParam read the fields set here, so loadData must run after
     * them or it would read and write the previous org's rows.
     */
    private void doSwitch(UserTopOrgBean curr) {
        titleBar.setTitle(curr.getTop_org_name());
        // The label comes from the raw user_type, so any value other than "0", "1" or "2" shows
        // the staff label.
        titleBar.setSubTitle("·" + getTypeStrByType(curr.getUser_type()));
        EyuApplication.I.getJyUser().setOrgid(curr.getTop_org_id());
        EyuApplication.I.getJyUser().setOrganame(curr.getTop_org_name());

        // susertype holds the translated role; popup matching, loadApp, loadBanner and both
        // buildUrl methods read it.
        EyuApplication.I.getJyUser().setSusertype(curr.getTranslateUserType());

        // Platform codes are overwritten only when present, so an empty value keeps the previous
        // one.
        if (!EmptyUtils.isEmpty(curr.getPlatformCode())) {
            EyuApplication.I.getJyUser().setLoginPlatformCode(curr.getPlatformCode());
        }
        if (!EmptyUtils.isEmpty(curr.getvPlatformCode())) {
            EyuApplication.I.getJyUser().setPlatformCode(curr.getvPlatformCode());
        }


        // Virtual entries have no membership of their own, so the v7 type is forced to "2" and the
        // stored name is left as it was.
        if (!curr.isVirtual()) {
            EyuApplication.I.getJyUser().setUserTypeV7(curr.getUser_type());
            EyuApplication.I.getJyUser().setName(curr.getName());
        } else {
            EyuApplication.I.getJyUser().setUserTypeV7("2");
        }

        JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
        loginInfo.setLast_top_org_name(curr.getTop_org_name());
        loginInfo.setLast_top_org_id(curr.getTop_org_id());

        loginInfo.setLast_user_type(curr.getTranslateUserType());
        EyuApplication.I.getJyUser().setUserInfo(loginInfo);

        String sUserType = curr.getTranslateUserType();
        // usertype only ever holds "0", "1" or "2": derived roles collapse to "1". Example:
        // translated "4" gives susertype "4" and usertype "1", so getClassList takes the teacher
        // branch.
        if ("0".equals(sUserType) || "1".equals(sUserType) || "2".equals(sUserType)) {
            EyuApplication.I.getJyUser().setUsertype(sUserType);
        } else {
            EyuApplication.I.getJyUser().setUsertype("1");
        }

        EyuApplication.I.saveObject(EyuApplication.I.getJyUser(), "eyu.user");

        // Reset before loadData, which reads through DbManager.getDaoSession().
        DbManager.resetOrgDb();
        //设置是否是管理员
        isManager = curr.isManager();
        loadData();
        getClassList();
        MainActivity.launchSelf(getActivity(), 2, true);
        if (PageShowUtils.shouldShowStudentPage()) {
            titleBar.setRightBtnVisible(View.GONE);
            titleBar.setRightBtn2Visible(View.GONE);
            titleBar.setNoticeNum(0);
        } else {
            titleBar.setRightBtnVisible(View.VISIBLE);
            titleBar.setRightBtn2Visible(View.VISIBLE);
        }
        // Lets other EventBus subscribers refresh after the switch; the type string is the
        // contract with them.
        EventMessage eventMessage = new EventMessage();
        eventMessage.setEventType("switch_user_top_org");
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * Fetches the org's platform codes and stores them on the given bean. Keys missing from the
     * reply become empty strings through optString, and a failure is only logged, so the bean is
     * always delivered and doSwitchNext decides from its fields.
     */
    private void getOrganizeDetail(final UserTopOrgBean orgBean, final ChatUtils.CallBack<UserTopOrgBean> callBack) {
        FlowableCreator.create(this, getActivity(), new FlowableCreator.OnWork<UserTopOrgBean>() {
            @Override
            public UserTopOrgBean compute() {
                try {
                    String res = OkhttpRequest.getOrganizeInfo(orgBean.getTop_org_id()).string();
                    JSONObject dataJS = new JSONObject(res).optJSONObject("result");
                    String platformCode = dataJS.optString("platform_code");
                    String vPlatformCode = dataJS.optString("v_platform_code");
                    orgBean.setvPlatformCode(vPlatformCode);
                    orgBean.setPlatformCode(platformCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return orgBean;
            }

            @Override
            public void deliver(UserTopOrgBean orgBean) {
                if (callBack != null)
                    callBack.doNext(orgBean);
            }
        });
    }

    /**
     * 获取班级信息
     */
    private void getClassList() {
        // Builds the class list for the active org in one of three ways, depending on usertype:
        // "0" from the user's own memberships, "2" from each bound child's memberships, and
        // anything else from the teacher class list request. Every path ends in refreshClass once
        // the list is stored on the user.
        if ("0".equals(EyuApplication.I.getJyUser().getUsertype())) {
            List<JyUserInfo.UserOrgBean> orgList = EyuApplication.I.getJyUser().getUserInfo().getUser_org();

            final ArrayList<ClassEntity> classList = new ArrayList<>();
            if (EmptyUtils.isNotEmpty(orgList)) {
                for (JyUserInfo.UserOrgBean o : orgList) {
                    // Only memberships with org_type "7" that belong to the currently active top
                    // org count as classes.
                    if ("7".equals(o.getOrg_type())
                            && EyuApplication.I.getJyUser().getOrgid().equals(o.getTop_org_id())) {
                        ClassEntity entity = new ClassEntity();
                        entity.setClassId(o.getOrg_id());
                        entity.setClassName(o.getOrg_name());
                        classList.add(entity);
                    }
                }

                // One-element array used as a counter the callbacks can change. It only advances
                // on a "000000" detail reply, and the list is published when it reaches the class
                // count. Example: three classes publish after the third successful detail.
                final int[] size = {0};
                for (final ClassEntity entity : classList) {
                    HttpApi.Instanse().getContactService()
                            .getEduDetailsInfo(entity.getClassId())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new BaseSubscriber<EduDetailsInfo>() {

                                @Override
                                public void doOnNext(EduDetailsInfo result) {
                                    if (result.getCode().equals("000000")) {
                                        entity.setClassName(result.getResult().getOrg_name());
                                        entity.setClassCode(result.getResult().getOrg_coding());
                                        entity.setGrade(result.getResult().getGrade_rule_number() + "");
                                        entity.setGradeName(result.getResult().getGrade_name());
                                        entity.flagpic = result.getResult().getAvatar();
                                        entity.orgaName = result.getResult().getTop_org_name();
                                        entity.orgaId = result.getResult().getTop_org_id();
                                        size[0] = size[0] + 1;
                                        if (size[0] >= classList.size()) {
                                            EyuApplication.I.getJyUser().setClassEntities(classList);
                                            EyuApplication.I.getJyUser().setClassEntitys(MGson.newGson().toJson(classList));
                                            refreshClass();
                                        }
                                    }
                                }
                            });
                }
            }

            // Covers both no memberships and memberships with no matching class: the request loop
            // never ran, so the empty list is published here.
            if (EmptyUtils.isEmpty(classList)) {
                EyuApplication.I.getJyUser().setClassEntities(classList);
                EyuApplication.I.getJyUser().setClassEntitys(MGson.newGson().toJson(classList));
                refreshClass();
            }

        } else if ("2".equals(EyuApplication.I.getJyUser().getUsertype())) {
            List<JyUserInfo.UserFamilyBean> familyList = EyuApplication.I.getJyUser().getUserInfo().getUser_family();
            if (EmptyUtils.isNotEmpty(familyList)) {
                // Counts child profiles received with code "000000"; class details are requested
                // only after every child has answered.
                final int[] childSize = {0};
                final ArrayList<ClassEntity> classList = new ArrayList<>();
                for (final JyUserInfo.UserFamilyBean bean : familyList) {
                    HttpApi.Instanse().getContactService().getUserInfo(bean.getBind_user_id()).subscribeOn(Schedulers.io())
                            .subscribe(new BaseSubscriber<UserInfo>() {
                                @Override
                                public void doOnNext(UserInfo result) {
                                    if ("000000".equals(result.getCode())) {
                                        if (EmptyUtils.isNotEmpty(result.getResult().getUser_org())) {
                                            for (JyUserInfo.UserOrgBean o : result.getResult().getUser_org()) {
                                                if ("7".equals(o.getOrg_type()) && EyuApplication.I.getJyUser().getOrgid().equals(o.getTop_org_id())) {
                                                    ClassEntity entity = new ClassEntity();
                                                    entity.setClassId(o.getOrg_id());
                                                    entity.setClassName(o.getOrg_name());
                                                    classList.add(entity);
                                                }
                                            }
                                        }
                                        childSize[0] = childSize[0] + 1;

                                        if (childSize[0] >= familyList.size()) {
                                            // No class among all children: the empty list is
                                            // published at once; otherwise each collected class's
                                            // details are fetched with the same counting rule as
                                            // the student branch.
                                            if (EmptyUtils.isEmpty(classList)) {
                                                EyuApplication.I.getJyUser().setClassEntities(classList);
                                                EyuApplication.I.getJyUser().setClassEntitys(MGson.newGson().toJson(classList));
                                                refreshClass();
                                            } else {
                                                final int[] size = {0};
                                                for (final ClassEntity entity : classList) {
                                                    HttpApi.Instanse().getContactService()
                                                            .getEduDetailsInfo(entity.getClassId())
                                                            .subscribeOn(Schedulers.io())
                                                            .subscribe(new BaseSubscriber<EduDetailsInfo>() {

                                                                @Override
                                                                public void doOnNext(EduDetailsInfo result) {
                                                                    if (result.getCode().equals("000000")) {
                                                                        entity.setClassName(result.getResult().getOrg_name());
                                                                        entity.setClassCode(result.getResult().getOrg_coding());
                                                                        entity.setGrade(result.getResult().getGrade_rule_number() + "");
                                                                        entity.setGradeName(result.getResult().getGrade_name());
                                                                        entity.flagpic = result.getResult().getAvatar();
                                                                        entity.orgaName = result.getResult().getTop_org_name();
                                                                        entity.orgaId = result.getResult().getTop_org_id();
                                                                        size[0] = size[0] + 1;
                                                                        if (size[0] >= classList.size()) {
                                                                            EyuApplication.I.getJyUser().setClassEntities(classList);
                                                                            EyuApplication.I.getJyUser().setClassEntitys(MGson.newGson().toJson(classList));
                                                                            refreshClass();
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                }
                                            }

                                        }

                                    }
                                }
                            });
                }
            } else {
                // No bound children: class entities are cleared to null rather than to an empty
                // list.
                EyuApplication.I.getJyUser().setClassEntities(null);
                EyuApplication.I.getJyUser().setClassEntitys(null);
                refreshClass();
            }

        } else {
            HttpApi.Instanse().getContactService()
                    .getTeacherClassList(EyuApplication.I.getJyUser().getPersonid(), EyuApplication.I.getJyUser().getOrgid())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<ClassListInfo>() {

                        @Override
                        public void doOnNext(ClassListInfo result) {
                            if ("000000".equals(result.getCode())) {
                                buildNormalClassList(result.getResult().getClass_list());
                                refreshClass();
                            }
                        }
                    });
        }
    }

    /**
     * Persists the user so the class list survives restarts, asks MainActivity to reload contacts,
     * and posts "refresh_class_list" for other subscribers.
     */
    private void refreshClass() {
        EyuApplication.I.saveObject(EyuApplication.I.getJyUser(), "eyu.user");
        mainActivity.loadNetContact();
        EventBus.getDefault().post("refresh_class_list");
    }

    /**
     * Keeps only classes of the active top org; the grade label is the grade number followed by
     * the "年级" suffix (3 gives "3年级"). A null list leaves the previously stored classes untouched.
     */
    private void buildNormalClassList(List<ClassListInfo.ResultBean.ClassListBean> list) {
        if (list != null) {
            ArrayList<ClassEntity> classList = new ArrayList<>();
            for (ClassListInfo.ResultBean.ClassListBean classEntity : list) {
                //班级列表添加顶级组织机构的过滤操作
                if (EyuApplication.I.getJyUser().getOrgid().equals(classEntity.getTop_org_id())) {
                    ClassEntity entity = new ClassEntity();
                    entity.setClassId(classEntity.getClass_id());
                    entity.setClassName(classEntity.getClass_name());
                    entity.setClassCode(classEntity.getOrg_coding());
                    entity.flagpic = classEntity.getAvatar();
                    entity.setGrade(classEntity.getGrade_rule_number() + "");
                    entity.setGradeName(classEntity.getGrade_number() + "年级");
                    if (!EmptyUtils.isEmpty(classEntity.getClass_header_teacher_list())) {
                        Iterator<Map.Entry<String, String>> iterator = classEntity.getClass_header_teacher_list().entrySet().iterator();
                        // Only the first pair the map's iterator returns becomes the head teacher;
                        // which pair that is depends on the map implementation.
                        if (iterator.hasNext()) {
                            Map.Entry<String, String> pair = iterator.next();

                            entity.headTeacherId = pair.getKey();
                            entity.headTeacherName = pair.getValue();
                        }
                    }
                    entity.orgaName = EyuApplication.I.getJyUser().getOrganame();
                    entity.orgaId = classEntity.getTop_org_id();
                    classList.add(entity);
                }
            }

            EyuApplication.I.getJyUser().setClassEntities(classList);
            EyuApplication.I.getJyUser().setClassEntitys(MGson.newGson().toJson(classList));
        }
    }

    /**
     * Enters edit mode: hides the buttons, badge, banner and MainActivity tabs, shows the done
     * control, and refreshViews rebinds the tiles so the add/remove badges appear.
     */
    public void doEdit() {
        tv_complete.setVisibility(View.VISIBLE);
        titleBar.setRightBtn2Visible(View.GONE);
        titleBar.setRightBtnVisible(View.GONE);
        tv_num.setVisibility(View.GONE);
        editApp = TYPE_APP_EDIT;
        mainActivity.setTabVisible(View.GONE);
        adView.setVisibility(View.GONE);
        refreshViews();
    }

    /**
     * Leaves edit mode and saves: restores the hidden controls and the badge count, hands the list
     * to dataHelepr, then replaces this flag's rows with myChannels.
     */
    public void doDone() {
        tv_complete.setVisibility(View.GONE);
        titleBar.setRightBtn2Visible(View.VISIBLE);
        titleBar.setRightBtnVisible(View.VISIBLE);
        setNoticeNum();
        editApp = TYPE_APP_DONE;
        adView.setVisibility(View.VISIBLE);
        mainActivity.setTabVisible(View.VISIBLE);
        refreshViews();
        dataHelepr.saveData(true, myChannels);
        // Delete-then-insert so apps no longer in myChannels do not linger under this flag; it
        // runs on the calling thread.
        List<MyChannel> channels = DbManager.getDaoSession().getMyChannelDao().queryBuilder().where(MyChannelDao.Properties.Flag.eq(getDBFlag())).build().forCurrentThread().list();
        DbManager.getDaoSession().getMyChannelDao().deleteInTx(channels);
        DbManager.getDaoSession().getMyChannelDao().insertOrReplaceInTx(myChannels);
    }

    /**
     * Back is consumed while editing: it leaves edit mode, saving as doDone does, and returns
     * false; true means the caller may handle back itself.
     */
    public boolean canBack() {
        if (editApp == TYPE_APP_DONE) {
            return true;
        }
        doDone();
        return false;
    }

    /**
     * Only operate "updateApp" causes a network reload of the apps; the other keys are read and
     * ignored, including the broadcast values this class posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        String operate = bundle.getString("operate");
        bundle.getString("table");
        String broadcast = bundle.getString("broadcast");
        bundle.getBoolean("homeMsg", false);
        if ("updateApp".equals(operate)) {
            loadApp();
        } else if (!TextUtils.isEmpty(broadcast) && "update_join_class_success".equals(broadcast)) {
        }
    }

    List<UserTopOrgBean> dataSource = new ArrayList<>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // An alternate layout is used for one login platform code combined with usertype "2";
        // ItemGroupLayout.init makes the same choice, so the two checks must stay in step.
        if ("330000".equals(EyuApplication.I.getJyUser().getLoginPlatformCode()) && "2".equals(EyuApplication.I.getJyUser().getUsertype())) {
            view = inflater.inflate(R.layout.fragment_mainnew_v7_zj_parents, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_mainnew_v7, container, false);
        }
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    private ArrayList<AdBean> initBannerDater() {
        ArrayList<AdBean> beens = new ArrayList<>();
        beens.add(new AdBean());
        return beens;
    }


    ArrayList<MyChannel> allList = new ArrayList<>();
    ArrayList<AppCategoryBean> categorys = new ArrayList<>();
    boolean loadBannerFail;
    boolean loadAppFail;

    /**
     * Regroups the given channels with catChannelV6, keeps only non-empty groups, and blanks the
     * name of the "more" group so it renders without a header.
     */
    public void getAppList(List<MyChannel> myChannels) {
        appList.clear();
        LinkedHashMap<String, ArrayList<MyChannel>> map = catChannelV6(myChannels);
        for (Map.Entry<String, ArrayList<MyChannel>> entry : map.entrySet()) {
            AppBean appBean = new AppBean(entry.getKey());
            appBean.appList = entry.getValue();
            if (appBean.appList.size() > 0) {
                if ("more".equals(appBean.name)) {
                    appBean.name = "";
                }
                appList.add(appBean);
            }
        }
    }

    /**
     * Collects the apps with a name and id whose personClassify is not "0" (those stay off the
     * home category groups); this is the list handed to AllAppActivity from the more tile.
     */
    public ArrayList<MyChannel> getMorchannels() {
        ArrayList<MyChannel> list = new ArrayList<>();
        if (myChannels != null && myChannels.size() > 0) {
            for (MyChannel channel : myChannels) {
                if (!TextUtils.isEmpty(channel.name) && !TextUtils.isEmpty(channel.id)
                        && !"0".equals(channel.getPersonClassify())) {
                    list.add(channel);
                }
            }
        }
        return list;
    }

    /**
     * 按分类对应用分组，非个人应用放入 "more"
     */
    public LinkedHashMap<String, ArrayList<MyChannel>> catChannelV6(List<MyChannel> myChannels) {
        LinkedHashMap<String, ArrayList<MyChannel>> maps = new LinkedHashMap<>();
        boolean showMore = false;
        if (PageShowUtils.shouldShowStudentPage()) {
            for (MyChannel channel : myChannels) {
                if (!TextUtils.isEmpty(channel.name) && !TextUtils.isEmpty(channel.id)) {
                    ArrayList<MyChannel> list = maps.get("more");
                    if (list == null) {
                        list = new ArrayList<>();
                        maps.put("more", list);
                    }
                    list.add(channel);
                }
            }
        } else if (categorys != null) {
            for (AppCategoryBean category : categorys) {
                ArrayList<MyChannel> categoryApps = new ArrayList<>();
                maps.put(category.getCategoryName(), categoryApps);
            }
            if (myChannels != null && myChannels.size() > 0) {
                for (MyChannel channel : myChannels) {
                    if (TextUtils.isEmpty(channel.name) || TextUtils.isEmpty(channel.id)) {
                        continue;
                    }
                    if ("0".equals(channel.getPersonClassify())) {
                        channel.channelType = 10;
                        if (!TextUtils.isEmpty(channel.categoryName) && maps.get(channel.getCategoryName()) != null) {
                            maps.get(channel.getCategoryName()).add(channel);
                        } else {
                            ArrayList<MyChannel> list = maps.get("其他");
                            if (list == null) {
                                list = new ArrayList<>();
                                maps.put("其他", list);
                            }
                            list.add(channel);
                        }
                    } else if (editApp == TYPE_APP_EDIT) {
                        ArrayList<MyChannel> list = maps.get("more");
                        if (list == null) {
                            list = new ArrayList<>();
                            maps.put("more", list);
                        }
                        channel.channelType = 12;
                        list.add(channel);
                    } else {
                        showMore = true;
                    }
                }
            }
            if (editApp == TYPE_APP_DONE && showMore) {
                ArrayList<MyChannel> list = maps.get("more");
                if (list == null) {
                    list = new ArrayList<>();
                    maps.put("more", list);
                }
                list.add(moreChannel);
            }
        }
        return maps;
    }

    /**
     * Joins the ids of the home apps (personClassify "0") with no separator; ids "12" and "3" give
     * "123". An empty list gives "".
     */
    public String getMyChannelIds() {
        if (EmptyUtils.isEmpty(myChannels)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (MyChannel channel : myChannels) {
            if ("0".equals(channel.getPersonClassify())) {
                sb.append(channel.id);
            }
        }
        return sb.toString();
    }

    /**
     * Same permission test as convertUserType, but for the last top org and the logged-in person
     * only; any failure yields false. Delivery then lets checkIsSchool clear the flag for
     * non-school orgs before the tiles are reloaded from the table.
     */
    private void getUserPower() {
        FlowableCreator.create(this, new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                boolean flag = false;
                try {
                    JyUser user = EyuApplication.I.getJyUser();
                    String orgId = user.getUserInfo().getLast_top_org_id();
                    ResponseBody responseBody = OkhttpRequest.getUserPower(orgId, user.getPersonid());
                    String rsp = responseBody.string();
                    List<String> list = MGson.newGson().fromJson(new JSONObject(rsp).optString("result"), new TypeToken<List<String>>() {
                    }.getType());
                    if (list.contains("all") || list.contains("1")) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return flag;
            }

            @Override
            public void deliver(Boolean manager) {
                isManager = manager;
                checkIsSchool();
                loadAppFromLocale();
            }
        });
    }

    /**
     * Fetches the app list for the active org and role, stores it under the current flag, and
     * renders through loadAppFromLocale. Any exception sets loadAppFail so onResume retries; the
     * cached tiles stay visible meanwhile.
     */
    private void loadApp() {
        JyUser user = EyuApplication.I.getJyUser();
        final HashMap<String, String> map = buildCommonParam();
        map.put("phoneCode", "jxb");
        map.put("isdefaultmicroportalurl", "1");
        map.put("versionnum", String.valueOf(661));
        map.put("level", String.valueOf(user.getLevel()));
        map.put("userType", EyuApplication.I.getJyUser().getSusertype());
        map.put("loginPlatformCode", user.getLoginPlatformCode());
        ApiRequest.build(this).url(HttpActions.HOME_APP, "ms/microapp/findApp").get(map).noConvert().listener(response -> {
                    try {
                        loadAppFail = false;
                        MainAppResponse result = MGson.newGson().fromJson(response.response, MainAppResponse.class);
                        categorys = result.categorys;
                        // Categories are sorted with AppCategoryBean's natural order, which sets
                        // the group order on screen.
                        Collections.sort(categorys);
                        myChannels.clear();
                        myChannels.addAll(result.microappList);
                        for (MyChannel channel : myChannels) {
                            // The serialised category list is copied onto every row because
                            // loadAppFromLocale rebuilds the categories from the first row it
                            // reads.
                            channel.categorys = new Gson().toJson(categorys);
                            channel.flag = getDBFlag();
                        }

                        // Old rows for this flag are deleted before inserting, so apps dropped by
                        // the server disappear from the cache.
                        List<MyChannel> channels = DbManager.getDaoSession().getMyChannelDao().queryBuilder().where(MyChannelDao.Properties.Flag.eq(getDBFlag())).build().forCurrentThread().list();
                        DbManager.getDaoSession().getMyChannelDao().deleteInTx(channels);
                        DbManager.getDaoSession().getMyChannelDao().insertOrReplaceInTx(myChannels);

                        loadAppFromLocale();
                    } catch (Exception e) {
                        loadAppFail = true;
                    }
                }
        ).request();
    }

    /**
     * Reads this flag's rows, restores the categories from the first row, replaces myChannels and
     * regroups them with cateChannels, then rebuilds the tile groups on delivery. An empty table
     * throws at get(0), the exception is swallowed and false is delivered, so the views on screen
     * stay unchanged.
     */
    private void loadAppFromLocale() {
        FlowableCreator.create(this, new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                List<MyChannel> list = DbManager.getDaoSession().getMyChannelDao().queryBuilder().where(MyChannelDao.Properties.Flag.eq(getDBFlag())).build().forCurrentThread().list();

                boolean flag = false;
                try {
                    categorys = new Gson().fromJson(list.get(0).categorys, new TypeToken<List<AppCategoryBean>>() {
                    }.getType());
                    Collections.sort(categorys);
                    myChannels.clear();
                    myChannels.addAll(list);

                    cateChannels();
                    flag = true;

                } catch (Exception e) {

                }
                return flag;
            }

            @Override
            public void deliver(Boolean refresh) {
                if (refresh) {
                    if (EmptyUtils.isNotEmpty(myChannels)) {
                        initContainer();
                        setUpViews();
                    } else {
                        showEmptyView();
                    }
                }
            }
        });
    }

    /**
     * Returns the largest updatetime, or 0 for a null or empty list. Example: times [5, 9, 2] give
     * 9.
     */
    private long getLatestTime(ArrayList<MyChannel> appList) {
        if (appList == null || appList.size() == 0) return 0;
        long maxTime = appList.get(0).updatetime;
        for (int i = 1; i < appList.size(); i++) {
            long current = appList.get(i).updatetime;
            if (current > maxTime) {
                maxTime = current;
            }
        }
        return maxTime;
    }

    /**
     * Replaces all tile groups with a single empty-state view, and only while myChannels is empty.
     */
    public void showEmptyView() {
        if (EmptyUtils.isEmpty(myChannels)) {
            contaner.removeAllViews();
            View view = EmptyViewUtil.createListEmptyView(mainActivity, "暂无应用");
            contaner.addView(view);
        }
    }

    /**
     * Cached banner and tiles render first; the network loads then overwrite the tables and
     * re-render from them on success.
     */
    private void loadData() {
        loadBannerFormLocale();
        loadAppFromLocale();

        loadBanner();
        loadApp();
    }

    /**
     * 当前顶级机构不是学校时取消管理员权限
     */
    private void checkIsSchool() {
        // Finds the entry for the last top org; only org_type "2" keeps the manager flag. If there
        // is no match or the list is empty the flag is cleared. Without the v7 contact model the
        // flag is left as it is.
        if (EyuApplication.I.getJyUser().isUseContact7()) {
            JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
            String lastTopOrgId = loginInfo.getLast_top_org_id();
            boolean isSchool = false;
            if (EmptyUtils.isNotEmpty(loginInfo.getUser_top_org())) {
                for (UserTopOrgBean bean : loginInfo.getUser_top_org()) {
                    if (bean.getTop_org_id().equals(lastTopOrgId)) {
                        if ("2".equals(bean.getOrg_type())) {
                            isSchool = true;
                        }
                        break;
                    }
                }
            }
            if (!isSchool) {
                isManager = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries only the loads whose last attempt failed; success resets these flags inside the
        // loaders.
        if (loadAppFail) {
            loadApp();
        }
        if (loadBannerFail) {
            loadBanner();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views are null, which is why the async callbacks check titleBar,
        // adView and contaner before use.
        unbinder.unbind();
    }

    @OnClick(2131758337)
    public void onViewClicked() {
        enterX5Broaser(mainActivity, EyuApplication.I.getJyUser().getJzxxUrl(), EyuApplication.I.getJyUser(), "家长学校");
    }

    /**
     * Records an analytics event for an app tap: known titles map to fixed keys, and any other
     * title gets a key built from its pinyin (see getAppActionName).
     */
    public static final void addThirdAppEvent(Context context, String titleName) {
        switch (titleName) {
            case "教学助手":
                UmengEvent.addHomeEvent(context, "action_work_app_jxzs");
                break;
            case "公文流转":
                UmengEvent.addHomeEvent(context, "action_work_app_gwlz");
                break;
            case "通知公告":
                UmengEvent.addHomeEvent(context, "action_work_app_tzgg");
                break;
            case "练习":
                UmengEvent.addHomeEvent(context, "action_work_app_dxjc");
                break;
            case "习惯养成":
                UmengEvent.addHomeEvent(context, "action_work_app_xgyc");
                break;
            case "班级圈":
                UmengEvent.addHomeEvent(context, "action_work_app_bjq");
                break;
            case "考勤打卡":
                UmengEvent.addHomeEvent(context, "action_work_app_kqdk");
                break;
            case "教学分析":
                UmengEvent.addHomeEvent(context, "action_work_app_sxfx");
                break;
            case "主题讨论":
                UmengEvent.addHomeEvent(context, "action_work_app_zttl");
                break;
            case "学情跟踪":
                UmengEvent.addHomeEvent(context, "action_work_app_xqgz");
                break;
            case "移动讲台":
                UmengEvent.addHomeEvent(context, "action_work_app_ydjt");
                break;
            case "问卷调查":
                UmengEvent.addHomeEvent(context, "action_work_app_wjdc");
                break;
            case "学生点评":
                UmengEvent.addHomeEvent(context, "action_work_app_xsdp");
                break;
            case "教材资源":
                UmengEvent.addHomeEvent(context, "action_work_app_jczy");
                break;
            case "基地校":
                UmengEvent.addHomeEvent(context, "action_work_app_jdx");
                break;
            case "课程社区":
                UmengEvent.addHomeEvent(context, "action_work_app_kcsq");
                break;
            case "班牌管理":
                UmengEvent.addHomeEvent(context, "action_work_app_bpgl");
                break;
            case "错题本":
                UmengEvent.addHomeEvent(context, "action_work_app_ctb");
                break;
            case "渔渔课堂":
                UmengEvent.addHomeEvent(context, "action_work_app_yykt");
                break;
            default:
                UmengEvent.addHomeEvent(context, getAppActionName(context, titleName));
                break;
        }
    }

    private static String getAppActionName(Context context, String title) {
        // No separator is inserted, so the pinyin is appended directly after "action_work_app".
        return "action_work_app" + HanziConver.getInst(context).getPinYin(title);
    }

    /**
     * 给应用地址补全用户与机构参数
     */
    public static String buildUrl(String org, JyUser jyUser) {
        String url = org;
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) {
            sb.append("?");
        }
        if (!url.contains("&platformCode=")) {
            sb.append("&platformCode=" + jyUser.getPlatformCode());
        }
        if (!url.contains("&personId=")) {
            sb.append("&personId=" + jyUser.getPersonid());
        }
        if (!url.contains("&orgaid=")) {
            sb.append("&orgaid=" + jyUser.getOrgid());
        }
        if (!url.contains("&organame=")) {
            sb.append("&organame=" + URLEncoder.encode(jyUser.getOrganame()));
        }
        if (!url.contains("&loginPlatformCode=")) {
            sb.append("&loginPlatformCode=" + jyUser.getLoginPlatformCode());
        }
        if (!url.contains("&level=")) {
            sb.append("&level=" + jyUser.getLevel());
        }
        if (!url.contains("&versionCode=")) {
            sb.append("&versionCode=" + EduTools.getVersionCode(EyuApplication.I));
        }
        if (!url.contains("&usertype=")) {
            sb.append("&usertype=" + jyUser.getSusertype());
        }
        return sb.toString();
    }

    public static void enterH5Browser(String url, JyUser jyUser, Context context, boolean isShowTitle) {
        // Adds the user parameters first, then signs on through ssoLoigin, which appends the
        // session, role and ticket.
        ssoLoigin(buildUrl(url, jyUser), jyUser, context, isShowTitle);
    }

    /**
     * Gets a ticket from CommonApi and opens X5BrowserActivity with the address extended by the
     * private buildUrl(String, String). An empty ticket shows a toast and does not call back; a
     * failure shows the error and calls back with "". The title goes in the extra key "tilte",
     * which the browser side must read under that spelling.
     */
    public static void ssoLoigin(final String url, JyUser jyUser, final Context context, final boolean isShowTitle, final String tilte,
                                 final ChatUtils.CallBack<String> callBack) {
        if (jyUser == null) {
            EyuApplication.I.getJyUser();
        }
        CommonApi.getInstance().getTicket(context, new CommonApi.CallBack<String>() {
            @Override
            public void onSuccess(String ticket) {
                if (EmptyUtils.isEmpty(ticket)) {
                    MainNewFragmentV7.showToast("ticket为空，请重试!");
                } else {
                    Intent intent = new Intent(context, X5BrowserActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", MainNewFragmentV7.buildUrl(url, ticket));
                    intent.putExtra("showTitle", isShowTitle);
                    if (!TextUtils.isEmpty(tilte)) {
                        intent.putExtra("tilte", tilte);
                    }
                    context.startActivity(intent);
                    if (callBack != null) {
                        callBack.doNext(ticket);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showToast(error);
                if (callBack != null) {
                    callBack.doNext("");
                }
            }
        });
    }

    private static String buildUrl(String loacalUrl, String ticket) {
        String usessionid = "";
        if (TextUtils.isEmpty(usessionid)) {
            usessionid = EyuPreference.I().getString("usessionid", "");
        }
        String url;
        if (loacalUrl.contains("?")) {
            url = loacalUrl + "&u=" + usessionid;
        } else {
            url = loacalUrl + "?u=" + usessionid;
        }
        url = url + "&userType=" + EyuApplication.I.getJyUser().getSusertype();
        return url + "&ticket=" + ticket;
    }

    /**
     * Convenience overloads that fill the missing arguments with null, or with true for showTitle,
     * and all end in the six-argument form.
     */
    public static void ssoLoigin(String url, JyUser jyUser, Context context, boolean isShowTitle, String tilte) {
        ssoLoigin(url, jyUser, context, isShowTitle, tilte, null);
    }

    public static void ssoLoigin(String url, Context context) {
        ssoLoigin(url, null, context, true, null, null);
    }

    public static void ssoLoigin(String url, Context context, ChatUtils.CallBack<String> callBack) {
        ssoLoigin(url, null, context, true, null, callBack);
    }

    private static void showToast(final String toast) {
        // A Toast needs a thread with a Looper, so a new thread prepares one before showing the
        // message.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                ToastUtil.showToast(toast);
                Looper.loop();
            }
        }.start();
    }

    public static void ssoLoigin(String url, JyUser jyUser, Context context, boolean isShowTitle) {
        ssoLoigin(url, jyUser, context, isShowTitle, null);
    }

    /**
     * Fetches the banner list for the active org and role, replaces this flag's banner rows, and
     * re-renders from the table. Any exception sets loadBannerFail so onResume retries.
     */
    private void loadBanner() {
        final Map<String, String> map = buildCommonParam();
        map.put("usertype", EyuApplication.I.getJyUser().getSusertype());
        map.put("loginplatformCode", EyuApplication.I.getJyUser().getLoginPlatformCode());
        ApiRequest.build(this).url(HttpActions.HOME_APP, "ms/microapp/microTopFirgure").get(map).noConvert().listener(response -> {
            try {
                loadBannerFail = false;
                List<Banner> list = MGson.newGson().fromJson(new JSONObject(response.response).optString("firgures"), new TypeToken<List<Banner>>() {
                }.getType());
                List<Banner> banners = DbManager.getDaoSession().getBannerDao().queryBuilder().where(BannerDao.Properties.Flag.eq(getDBFlag())).build().forCurrentThread().list();
                DbManager.getDaoSession(EyuApplication.I).getBannerDao().deleteInTx(banners);
                // Rows are stamped with the current flag so loadBannerFormLocale and the next
                // delete find them.
                for (Banner banner : list) {
                    banner.setFlag(getDBFlag());
                }
                DbManager.getDaoSession(EyuApplication.I).getBannerDao().insertOrReplaceInTx(list);

                loadBannerFormLocale();
            } catch (Exception e1) {
                loadBannerFail = true;
            }
        }).request();
    }

    /**
     * Reads this flag's banners ordered by Sort; when there are none AdView gets a single blank
     * Banner, so it always receives at least one item.
     */
    private void loadBannerFormLocale() {
        FlowableCreator.create(MainNewFragmentV7.this, new FlowableCreator.OnWork<List<Banner>>() {
            @Override
            public List<Banner> compute() {
                return DbManager.getDaoSession(EyuApplication.I).getBannerDao().queryBuilder().where(BannerDao.Properties.Flag.eq(getDBFlag())).orderAsc(BannerDao.Properties.Sort).build().forCurrentThread().list();
            }

            @Override
            public void deliver(List<Banner> lists) {
                if (EmptyUtils.isNotEmpty(lists)) {
                    if (adView != null) {
                        adView.setData(lists);
                    }
                } else {
                    List<Banner> banners = new ArrayList<>();
                    Banner banner = new Banner();
                    banners.add(banner);
                    if (adView != null) {
                        adView.setData(banners);
                    }
                }
            }
        });


    }

    /**
     * Matches by name only; on the first match the item's appseq is copied onto channel and true
     * is returned. A channel with a null name throws, since equals is called on item.name with
     * channel.name as argument only when item.name is non-null.
     */
    private boolean findMyChannel(MyChannel channel, List<MyChannel> list) {
        for (MyChannel item : list) {
            if (item.name.equals(channel.name)) {
                channel.appseq = item.appseq;
                return true;
            }
        }
        return false;
    }


    /**
     * Posts a Bundle whose "broadcast" value other subscribers use to show a dimming shadow; this
     * class's own Bundle handler ignores it.
     */
    public void notifyMainDisplayShadow() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "display_shadow");
        EventBus.getDefault().post(bundle);
    }

    public void notifyMainDismissShadow() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "dismiss_shadow");
        EventBus.getDefault().post(bundle);
    }

    private void getUserLevel() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", EyuApplication.I.getJyUser().getPersonid());
        map.put("usertype", EyuApplication.I.getJyUser().getUsertype());

        HttpApi.Instanse().getUserLevelService().getUserLevel(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<UserLevel>() {

                    @Override
                    public void doOnNext(UserLevel result) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        if (result != null && "000000".equals(result.result)) {

                        }
                    }
                });
    }

    /**
     * Values from 10000 up are shown in units of "万" with one decimal, and the suffix character is
     * drawn at 12dp. Example: 12345 gives "1.2万". String.format uses the default locale.
     */
    private void setNumText(TextView textView, int num) {
        if (textView != null) {
            String numText = num + "";
            if (num >= 10000) {
                float f = (float) num / 10000;
                numText = String.format("%.1f", f);
                numText = numText + "万";
                Spannable span = new SpannableString(numText);
                span.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(getActivity(), 12)), numText.length() - 1, numText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(span);
            } else {
                textView.setText(numText);
            }
        }
    }

    /**
     * Empty input shows "0". Strings with a dot are parsed as double: from 10000 up they get the
     * same "万" form, below that they are rounded with "%.0f" ("12.6" gives "13"). Other strings go
     * through Integer.parseInt, so non-numeric text throws NumberFormatException here.
     */
    private void setNumText(TextView textView, String time) {
        if (textView != null) {
            if (TextUtil.isEmpty(time)) {
                textView.setText("0");
            } else {
                if (time.contains(".")) {
                    double timed = Double.parseDouble(time);
                    String timeStr = timed + "";
                    if (timed >= 10000) {
                        double f = timed / 10000;
                        timeStr = String.format("%.1f", f);
                        timeStr = timeStr + "万";
                        Spannable span = new SpannableString(timeStr);
                        span.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(getActivity(), 12)), timeStr.length() - 1, timeStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        textView.setText(span);
                    } else {
                        timeStr = String.format("%.0f", timed);
                        textView.setText(timeStr);
                    }
                } else {
                    int timei = Integer.parseInt(time);
                    String timeStr = timei + "";
                    if (timei >= 10000) {
                        float f = (float) timei / 10000;
                        timeStr = String.format("%.1f", f);
                        timeStr = timeStr + "万";
                        Spannable span = new SpannableString(timeStr);
                        span.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(getActivity(), 12)), timeStr.length() - 1, timeStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        textView.setText(span);
                    } else {
                        textView.setText(timeStr);
                    }
                }

            }
        }
    }

    /**
     * Fetches a ticket for the stored session from the user's register service, then opens the
     * given package/class component with the ticket in its extras. If starting the component
     * throws, for example because the app is absent, a toast is shown and a download page is
     * opened instead. Any reply code other than "000000" goes to onError, which shows a network
     * toast.
     */
    public static void startThridAppWithParma(final String packageName, final String className, final JyUser jyUser, final Context context) {
        String usessionid = EyuPreference.I().getString("usessionid", "");
        HttpApi.Instanse().getRegisterService(jyUser.getAamifUrl()).getTicketByUsession(usessionid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<TicketResponse>(context) {

                    @Override
                    public void doOnNext(TicketResponse result) {
                        if ("000000".equals(result.result)) {
                            if (TextUtils.isEmpty(result.ticket)) {
                                ToastUtil.showToast("ticket未空，请重新加载!");
                            } else {
                                try {
                                    String ticket = result.ticket;
                                    Intent it = new Intent(Intent.ACTION_VIEW);
                                    // ComponentName 类 来描述目标Activity 包含包名和类名
                                    ComponentName cn = new ComponentName(
                                            packageName, className);
                                    it.setComponent(cn);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ticket", ticket);
                                    it.putExtras(bundle);
                                    context.startActivity(it);
                                } catch (Exception e) {
                                    ToastUtil.showToast(EyuApplication.context, "请先安装该程序");

                                    // 跳转到URL
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse("http://training.example/app/download.html");
                                    intent.setData(content_url);
                                    context.startActivity(intent);
                                }
                            }
                        } else if ("301999".equals(result.result)) {
                            onError(new Throwable("获取ticket失败：" + result.desc));
                        } else {
                            onError(new Throwable("获取ticket失败：" + result.desc));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Starts an explicit service component with a fixed action and the ticket and login platform
     * code as extras; startService throws if the component cannot be started.
     */
    public static void startMinXingService(Context context, String ticket, String loginPlatformCode) {
        Intent intentService = new Intent();
        intentService.setAction("mx.action.login");
        intentService.setComponent(new ComponentName("cn.com.mhearts.tianyu", "cn.com.homedoor.TianyuService"));
        intentService.putExtra("ticket", ticket);
        intentService.putExtra("loginPlatformCode", loginPlatformCode);
        context.startService(intentService);
    }

    /**
     * Opens the matching launcher activity of the same external package with the same two extras.
     */
    public static void startMinXingActivity(Context context, String ticket, String loginPlatformCode) {
        Intent intentActivity = new Intent();
        ComponentName componentNameActivity = new ComponentName("cn.com.mhearts.tianyu", "cn.com.homedoor.ui.activity.SplashActivity");
        intentActivity.setAction(Intent.ACTION_VIEW);
        intentActivity.setComponent(componentNameActivity);
        intentActivity.putExtra("ticket", ticket);
        intentActivity.putExtra("loginPlatformCode", loginPlatformCode);
        context.startActivity(intentActivity);
    }

    /**
     * Same ticket lookup as startThridAppWithParma, but starts both the external service and its
     * activity; if either throws, a toast is shown and a download page is opened.
     */
    public static void doStartMinxingApp(final Context context, final JyUser jyUser) {
        String usessionid = EyuPreference.I().getString("usessionid", "");
        HttpApi.Instanse().getRegisterService(jyUser.getAamifUrl()).getTicketByUsession(usessionid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<TicketResponse>(context) {

                    @Override
                    public void doOnNext(TicketResponse result) {
                        if ("000000".equals(result.result)) {
                            if (TextUtils.isEmpty(result.ticket)) {
                                ToastUtil.showToast("ticket未空，请重新加载!");
                            } else {
                                try {
                                    String ticket = result.ticket;
                                    startMinXingService(context, ticket, jyUser.getLoginPlatformCode());
                                    startMinXingActivity(context, ticket, jyUser.getLoginPlatformCode());
                                } catch (Exception e) {
                                    try {
                                        ToastUtil.showToast(EyuApplication.context, "请先安装该程序");
                                        // 跳转到URL
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri content_url = Uri.parse("https://www.pgyer.com/mxhdjy");
                                        intent.setData(content_url);
                                        context.startActivity(intent);
                                    } catch (Exception e1) {
                                        ToastUtil.showToast(EyuApplication.context, "请先安装该程序");
                                        // 跳转到URL
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri content_url = Uri.parse("https://www.pgyer.com/mxhdjy");
                                        intent.setData(content_url);
                                        context.startActivity(intent);
                                    }


                                }
                            }
                        } else if ("301999".equals(result.result)) {
                            onError(new Throwable("获取ticket失败：" + result.desc));
                        } else {
                            onError(new Throwable("获取ticket失败：" + result.desc));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Launches an installed app by explicit component with ACTION_MAIN; on failure it only shows
     * the install toast.
     */
    public static void doStartThridpartApp(Context context, String packageName, String className) {
        try {
            Intent it = new Intent(Intent.ACTION_MAIN);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName(packageName, className);
            it.setComponent(cn);
            context.startActivity(it);
        } catch (Exception e) {
            ToastUtil.showToast(EyuApplication.context, "请先安装该程序");
        }
    }

    /**
     * Same intent as enterX5BrowserActivity, but started from this fragment with mainActivity as
     * the context.
     */
    private void gotoX5BrowserActivity(String url, boolean showTitle) {
        Intent intent = new Intent(mainActivity, X5BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", showTitle);
        startActivity(intent);
    }

    private static boolean noJoinClass(JyUser mJyUser) {
        // True only for usertype "0" with no class id and no groups; a null user gives false.
        return mJyUser != null && "0".equals(mJyUser.getUsertype()) && TextUtils.isEmpty(mJyUser.getClassid()) && (mJyUser.getNewGroupsBeans() == null || mJyUser.getNewGroupsBeans().size() == 0);
    }

    /**
     * Cancel only closes the dialog; OK closes it and opens JoinClassWithQrActivity. Title,
     * message and divider are cleared so only the custom view shows.
     */
    private static void showNoClassDialog(BaseActivity context) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        View view = LayoutInflater.from(context).inflate(R.layout.no_class_dialog_view, null);
        Button cancel = view.findViewById(R.id.update_id_cancel);
        Button ok = view.findViewById(R.id.update_id_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
                Intent intent = new Intent(context, JoinClassWithQrActivity.class);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    /**
     * Clears the unread marker an app tile carries in content. Archive content calls
     * setArchiveMessageHasRead, content equal to "create" plus the id calls saveNewUpdate (id "42"
     * with content "create42"), and anything else is passed to setAppMessageHasRead. The tile's
     * content is then blanked and the matching allList entry cleared too.
     */
    public void setAppOnclick(MyChannel ch) {
        if ("native_820".equals(ch.content)) {
            DataFactory.setArchiveMessageHasRead();
        } else if (("create" + ch.id).equals(ch.content)) {
            DataFactory.saveNewUpdate(EyuApplication.I.getJyUser(), ch);
        } else {
            DataFactory.setAppMessageHasRead(ch.content);
        }
        ch.content = "";
        shoudUpdate = true;
        refreshAllList(ch);

    }

    /**
     * Matches by name and clears only the first match.
     */
    private void refreshAllList(MyChannel ch) {
        for (MyChannel channel : allList) {
            if (ch.name.equals(channel.name)) {
                channel.content = "";
                break;
            }
        }
    }

    boolean shoudUpdate = false;

    @Override
    public void onPause() {
        super.onPause();
        if (shoudUpdate) {
        }
        shoudUpdate = false;
    }

    /**
     * Any MyChannel event redraws the tiles from the local table; the event's own content is not
     * used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MyChannel bundle) {
        loadAppFromLocale();
    }

    /**
     * 筛选弹窗
     */
    PopupWindow mFilterPopupWindow;

    /**
     * 弹出筛选弹窗
     */
    private void initFilterMenu() {
        // The shadow is requested as soon as the menu is built, and every dismissal path below
        // posts the matching dismiss event.
        notifyMainDisplayShadow();
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View menuView = mLayoutInflater.inflate(R.layout.popup_window_message, null);
        ListView expandListView = (ListView) menuView.findViewById(R.id.listView1);
        expandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mFilterPopupWindow != null) {
                    mFilterPopupWindow.dismiss();
                    notifyMainDismissShadow();
                }
                // Items are the label strings supplied by PopAdapter, so the cases must match
                // those labels exactly; an unknown label falls to default and does nothing unless
                // it equals PopAdapter.WRITE_ARTICLE.
                String key = (String) expandListView.getAdapter().getItem(position);
                switch (key) {
                    case "发起讨论":
                        ClassCreateOftenGroupActivity.enterIn(getActivity(), EyuApplication.I.getJyUser().getOrgid(), ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE, EyuApplication.I.getJyUser().getOrganame(), null, 0);
                        break;

                    case "发通知": // 发通知
                        Intent intent2 = new Intent(getActivity(), ClassNotifyCreateActivity.class);
                        startActivity(intent2);
                        BaseActivity.addAction("MESSAGE-JXB0015-1");
                        break;

                    case "布置练习":
                        // 布置练习
                        BaseActivity.addAction("DISCOVER-JXB002-1");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("type", "work_teacher_publish_home");
                        UmengEvent.addEvent(getActivity(), "action_job", map);

                        Intent intent3 = new Intent(getActivity(), WorkArrangeActivity.class);
                        startActivity(intent3);
                        break;

                    case "练习":
                        Intent intent4 = new Intent(getActivity(), WorkListStudentActivity.class);
                        startActivity(intent4);
                        break;

                    case "扫一扫":
                        // The scan entry goes through the permission check; the scanner itself
                        // opens from onRequestPermissionsSuccess.
                        checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN, permissions_camera);
                        break;

                    case "发起聊天": // 发起聊天
                        SelectManager.clear();
                        Intent chatIntent;
                        // Usertypes other than "0" and "2" pick recipients from
                        // AddressBookActivity; those two use ContactActivity, both in selection
                        // mode via "editType" 1.
                        if (!"0".equals(EyuApplication.I.getJyUser().getUsertype()) && !"2".equals(EyuApplication.I.getJyUser().getUsertype())) {
                            chatIntent = new Intent(getActivity(), AddressBookActivity.class);
                        } else {
                            chatIntent = new Intent(getActivity(), ContactActivity.class);
                        }
                        chatIntent.putExtra("editType", 1);
                        startActivity(chatIntent);
                        MainActivity activity = (MainActivity) getActivity();
                        MainActivity.addAction("ME-JXB006");
                        break;

                    case "添加好友":// 添加好友
                        Intent intent = new Intent(getActivity(), AddContactActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        if (key.equals(PopAdapter.WRITE_ARTICLE)) {// 写文章
                            Intent intent1 = new Intent(getActivity(), ImagesSelectorActivity.class);
                            startActivity(intent1);
                        }
                        break;
                }


                SensorsDataAutoTrackHelper.trackListView(parent, view, position);

            }
        });
        PopAdapter mFilterMenuFlagshipAdapter = new PopAdapter(getActivity());
        expandListView.setAdapter(mFilterMenuFlagshipAdapter);
        mFilterPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 捕获返回键，dismiss
        expandListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the first press of back or menu (repeat count 0) and returns
                // false, so the key event still continues to other handlers.
                if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                    if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                        mFilterPopupWindow.dismiss();
                        notifyMainDismissShadow();
                    }
                }
                return false;
            }
        });

        // 触摸其他区域，dismiss
        mFilterPopupWindow.setTouchable(true);
        mFilterPopupWindow.setFocusable(true);
        // A touch released outside the list's hit rectangle closes the menu; returning true
        // consumes every touch on the root view.
        menuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final View view1 = menuView.findViewById(R.id.listView1);
                int y = (int) event.getY();
                int x = (int) event.getX();
                Rect rect = new Rect();
                view1.getHitRect(rect);
                // 获取点击在listview上的坐标，如果不包容在listview里就dismiss掉
                if (event.getAction() == MotionEvent.ACTION_UP && !rect.contains(x, y)) {
                    if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                        mFilterPopupWindow.dismiss();
                        notifyMainDismissShadow();
                    }
                }
                return true;
            }
        });

        mFilterPopupWindow.setOutsideTouchable(true);
        mFilterPopupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mFilterPopupWindow.update();
        mFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                notifyMainDismissShadow();

            }
        });
    }

    /**
     * 检查权限
     */
    protected void checkPermissions(int permissionRequestCode, @NonNull String[] permission) {
        // Below Android M permissions are granted at install, so success is reported directly.
        // Otherwise success is reported without a dialog when everything is already granted, and
        // only missing permissions lead to requestPermissions.
        if (shouldCheckPermission()) {
            boolean allGranted = true;
            for (String per : permission) {
                if (ContextCompat.checkSelfPermission(getActivity(), per)
                        != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                onRequestPermissionsSuccess(false, permissionRequestCode);
                return;
            }
            Log.d("Fragment onRequestPermissionsResult请求：" + permissionRequestCode);
            requestPermissions(permission, permissionRequestCode);
        } else {
            onRequestPermissionsSuccess(false, permissionRequestCode);
        }
    }

    private boolean shouldCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("Fragment onRequestPermissionsResult：" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUESTCODE_CAMERA_SAN: {
                // An empty result array, as when the dialog is cancelled, counts as failed.
                boolean allPermissionGranted = grantResults.length > 0;
                // One denied permission marks the whole request as failed; request codes other
                // than the camera one are ignored.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allPermissionGranted = false;
                        break;
                    }
                }
                if (allPermissionGranted) {
                    onRequestPermissionsSuccess(true, requestCode);
                } else {
                    onRequestPermissionsFailed(requestCode, grantResults);
                }
            }
        }
    }

    protected void onRequestPermissionsSuccess(boolean fromSystemDialog, int permissionRequestCode) {
        // The camera request code opens the QR scanner; other codes do nothing.
        if (permissionRequestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
            Intent intent2 = new Intent(getActivity(), CaptureZbarActivity.class);
            startActivity(intent2);
        }
    }

    protected void onRequestPermissionsFailed(int permissionRequestCode, int[] grantResults) {
        if (permissionRequestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
            ToastUtil.showLongToast(getActivity(), R.string.camera_no_permission);
        }
    }

    /**
     * Asks the service for the launch address of an app whose strategyid is "1" and opens it with
     * the app's name as title; replies with any other code do nothing, and errors show a network
     * toast.
     */
    public static void getSSoundJumpUrl(final BaseActivity activity, final MyChannel item) {
        final JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap();
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("personid", jyUser.getPersonid());
        map.put("strategyid", item.strategyid);
        map.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse().getsSoundService().getAppUrl(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SSoundResp>(activity) {
                    @Override
                    public void doOnNext(SSoundResp result) {
                        if ("000000".equals(result.result)) {
                            enterX5Broaser(activity, result.appUrl, jyUser, item.name);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Stores the returned login token in preferences under "sound_token" before opening the given
     * address, so the page opened next can find it; replies with any other code open nothing.
     */
    public static void getLoginToken(final BaseActivity activity, final String url, final String titleName) {
        final JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap();
        map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        map.put("personid", jyUser.getPersonid());
        map.put("usertype", jyUser.getUsertype());
        HttpApi.Instanse().getsSoundService().getLoginToken(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SSoundResp>() {
                    @Override
                    public void doOnNext(SSoundResp result) {
                        if ("000000".equals(result.result)) {
                            PreferencesUtil.setStringData(EyuApplication.I, "sound_token", result.loginToken);
                            enterX5Broaser(activity, url, jyUser, titleName);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }


    private void setNoticeNum() {
        // The count is owned by MainActivity; this only mirrors it onto the title bar.
        if (titleBar != null) {
            titleBar.setNoticeNum(mainActivity.getWaitDealNum());
        }
    }

    /**
     * Synthetic tile with no id; the adapter recognises it by name and opens AllAppActivity.
     */
    public MyChannel generateMoreItem() {
        MyChannel moreItem = new MyChannel();
        moreItem.name = moreStr;
        moreItem.resId = R.drawable.allnew;
        return moreItem;
    }

    /**
     * Synthetic tile recognised by name in the adapter; opens SchoolManageActivity.
     */
    public MyChannel generateManagerItem() {
        MyChannel moreItem = new MyChannel();
        moreItem.name = manageStr;
        moreItem.resId = R.drawable.manager;
        return moreItem;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to any request code that returns RESULT_OK with data; a missing extra counts as 0
        // pending items.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int waitDealNum = data.getIntExtra("waitDealNum", 0);
                mainActivity.setWaitDealNum(waitDealNum);
                mainActivity.setWaitDealNumTip(waitDealNum);
                setNoticeNum();
            }
        }
    }

    //update_daiban_count
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String bundle) {
        if (UPDATE_DAIBAN.equals(bundle)) {
            setNoticeNum();
        }
    }


    /**
     * Rebuilds the group views from categorys. "其他" is appended when absent so apps in unknown
     * categories still have a group. On the student page there is one group under moreStr;
     * otherwise one group per named category in sorted order, then the more group last. The
     * container order sets what is shown, since views is an unordered map.
     */
    private void initContainer() {
        if (contaner != null) {
            contaner.removeAllViews();
            views.clear();
            if (!hasOther()) {
                // This appends to the in-memory list only; the next loadAppFromLocale reads the
                // categories back from the table without it.
                categorys.add(new AppCategoryBean("其他", "其他"));//保证最后有一个其他
            }
            ItemGroupLayout itemLayout;
            if (PageShowUtils.shouldShowStudentPage()) {
                if (!views.containsKey(moreStr)) {
                    itemLayout = new ItemGroupLayout(mainActivity);
                    views.put(moreStr, itemLayout);
                } else {
                    itemLayout = views.get(moreStr);
                }
                contaner.addView(itemLayout);
            } else {
                for (AppCategoryBean category : categorys) {
                    if (!TextUtils.isEmpty(category.getCategoryName())) {
                        itemLayout = new ItemGroupLayout(mainActivity);
                        views.put(category.getCategoryName(), itemLayout);
                        contaner.addView(itemLayout);
                    }
                }
                //更多
                itemLayout = new ItemGroupLayout(mainActivity);
                contaner.addView(itemLayout);
                views.put(moreStr, itemLayout);
            }
        }
    }

    /**
     * Feeds each group from cateMaps. The student page fills only the first group with every app.
     * The more group shows the full list in edit mode; in done mode it shows the more tile when
     * there are off-home apps and the manage tile for managers outside AppUtil.isShanghai(), and
     * it is hidden when there are no off-home apps and no manager flag. Category groups show only
     * their home apps, and a category missing from cateMaps hides its group. Example: two off-home
     * apps and no manager flag show just the more tile.
     */
    public void setUpViews() {
        for (String cateName : views.keySet()) {
            ItemGroupLayout view = views.get(cateName);
            if (PageShowUtils.shouldShowStudentPage()) {
                view.setNewData("more", cateMaps.get(moreStr));
                break;
            } else if (moreStr.equals(cateName)) {
                if (editApp == TYPE_APP_EDIT) {
                    view.setNewData("more", cateMaps.get(moreStr));
                } else {
                    ArrayList<MyChannel> addChaList = new ArrayList<>();
                    if (cateMaps.get(moreStr).size() > 0) addChaList.add(generateMoreItem());
                    //只有管理员、非上海教育云才显示管理应用
                    if (isManager && !AppUtil.isShanghai()) addChaList.add(generateManagerItem());

                    if (cateMaps.get(moreStr).size() <= 0 && !isManager) {
                        view.setVisibility(View.GONE);
                    } else view.setNewData("more", addChaList);
                }

            } else if (cateMaps.get(cateName) != null) {
                view.setNewData(cateName, getMyChannelDatas(cateMaps.get(cateName)));
            } else {
                view.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Only the more group gets new data, because its contents differ between modes; every group is
     * then re-bound so the badges follow the new editApp.
     */
    public void refreshViews() {

        ItemGroupLayout view = views.get(moreStr);

        if (view != null) {
            if (editApp == TYPE_APP_EDIT) {
                view.setNewData("more", cateMaps.get(moreStr));
            } else {
                ArrayList<MyChannel> addChaList = new ArrayList<>();
                if (cateMaps.get(moreStr).size() > 0) addChaList.add(generateMoreItem());
                //只有管理员、非上海教育云才显示管理应用
                if (isManager && !AppUtil.isShanghai()) addChaList.add(generateManagerItem());
                if (cateMaps.get(moreStr).size() <= 0 && !isManager) {
                    view.setVisibility(View.GONE);
                } else view.setNewData("more", addChaList);
            }

        }
        for (String key : views.keySet()) {
            view = views.get(key);
            view.refresh();

        }
    }

    private boolean hasOther() {
        for (AppCategoryBean category : categorys) {
            if ("其他".equals(category.getCategoryName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only apps with personClassify "0"; null or empty input gives an empty list.
     */
    public List<MyChannel> getMyChannelDatas(List<MyChannel> categoryApps) {
        ArrayList<MyChannel> list = new ArrayList<>();
        if (!EmptyUtils.isEmpty(categoryApps)) {
            for (MyChannel channel : categoryApps) {
                if ("0".equals(channel.personClassify)) {
                    list.add(channel);
                }
            }
        }
        return list;
    }

    /**
     * Both maps are keyed by category name plus moreStr; views is filled by initContainer and
     * cateMaps by cateChannels.
     */
    HashMap<String, ItemGroupLayout> views = new HashMap<>();
    HashMap<String, List<MyChannel>> cateMaps = new HashMap<>();

    /**
     * 对应用进行分类
     */
    public void cateChannels() {
        // Each valid app goes into its category list, or "其他" through getCateList, and apps not
        // marked "0" are also added to the moreStr list, so they appear in two lists;
        // getMyChannelDatas later filters them out of the category groups. On the student page
        // everything goes to moreStr only.
        cateMaps.clear();
        if (categorys != null) {
            for (AppCategoryBean category : categorys) {
                if (!TextUtils.isEmpty(category.getCategoryName())) {
                    cateMaps.put(category.getCategoryName(), new ArrayList<MyChannel>());
                }
            }
            cateMaps.put(moreStr, new ArrayList<MyChannel>());
            for (MyChannel ch : myChannels) {
                if (!TextUtils.isEmpty(ch.id)
                        && !TextUtils.isEmpty(ch.name)) {
                    if (PageShowUtils.shouldShowStudentPage()) {
                        cateMaps.get(moreStr).add(ch);
                        continue;
                    }

                    getCateList(ch.getCategoryName()).add(ch);
                    if (!"0".equals(ch.personClassify))
                        cateMaps.get(moreStr).add(ch);
                }
            }
        }

    }

    /**
     * Unknown or null category names fall back to the "其他" list, which is null when that key was
     * never created.
     */
    private List<MyChannel> getCateList(String key) {
        if (cateMaps.get(key) == null)
            return cateMaps.get("其他");
        else
            return cateMaps.get(key);
    }

    /**
     * Resolves an app address to an action. When no user is passed the saved "eyu.user" object is
     * read back. Empty addresses and the "建设中" placeholder show a toast. Otherwise the last path
     * segment picks a native screen, an external app or the camera scan; article pages with an
     * articleid parameter open natively; everything else goes through the user-parameter buildUrl
     * and ssoLoigin.
     */
    public static final void enterX5Broaser(BaseActivity context, String url, JyUser mJyUser, String titleName) {
        if (mJyUser == null) {
            mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        }
        if (mJyUser != null) {
            if (!TextUtil.isEmpty(url) && !"建设中".equals(url)) {
                String appName = url.substring(url.lastIndexOf("/") + 1);
                android.util.Log.d("T9", "shouldOverrideUrlLoading, url = " + url + ", appName = " + appName);
                if (appName.equals("native_820")) {
                    BaseActivity.addAction("DISCOVER-JXB005");
                    if (noJoinClass(mJyUser)) {
                        showNoClassDialog(context);
                    } else {
                        Intent intent = new Intent(context, ArchivesActivity.class);
                        context.startActivity(intent);
                    }
                } else {
                    boolean isShowTitle;
                    if (url.contains("/article_normal_others.html")) {
                        Map<String, String> maps = NetUtil.URLRequest(url);
                        String articleId = maps.get("articleid");
                        String platformCode = maps.get("platformcode");
                        if (TextUtil.isEmpty(platformCode)) {
                            platformCode = mJyUser.getPlatformCode();
                        }
                        if (!TextUtil.isEmpty(articleId)) {
                            ArticleDetailActivity.launchSelf(context, articleId, platformCode);
                        } else {
                            // Pages open with a title bar unless the address contains
                            // "showTitle=false".
                            isShowTitle = !url.contains("showTitle=false");
                            ssoLoigin(url, mJyUser, context, isShowTitle);
                        }
                    } else if (appName.equals("native_831")) {
                        Intent intent = new Intent(context, ErrorNoteActivity.class);
                        intent.putExtra("appTitle", titleName);
                        context.startActivity(intent);
                    } else if (url.contains("/article_normal_others.html")) {
                        Map<String, String> maps = NetUtil.URLRequest(url);
                        String articleId = maps.get("articleid");
                        String platformCode = maps.get("platformcode");
                        if (TextUtil.isEmpty(platformCode)) {
                            platformCode = mJyUser.getPlatformCode();
                        }
                        if (!TextUtil.isEmpty(articleId)) {
                            ArticleDetailActivity.launchSelf(context, articleId, platformCode);
                        } else {
                            isShowTitle = !url.contains("showTitle=false");
                            ssoLoigin(url, mJyUser, context, isShowTitle);
                        }
                    } else if (appName.equals("native_821") && mJyUser != null) {
                        Intent intent = new Intent(context, EduCloudActivity.class);
                        intent.putExtra("userId", mJyUser.getPersonid());
                        intent.putExtra("userName", mJyUser.getName());
                        intent.putExtra("userType", mJyUser.getUsertype());
                        intent.putExtra("classId", mJyUser.getClassid());
                        intent.putExtra("className", mJyUser.getClassname());
                        context.startActivity(intent);
                    } else if (appName.equals("native_822")) {
                        Intent intent = new Intent(context, NoticeResultActivity.class);
                        context.startActivity(intent);
                    } else if (appName.equals("native_900")) {
                        doStartThridpartApp(context, "whty.app.netread", "whty.app.netread.ui.MainActivity");
                    } else if (appName.equals("native_901")) {
                        doStartThridpartApp(context, "com.cylalix.hxx", "com.cylalix.hxx.practicenew.PracticeMainActivity");
                    } else if (appName.equals("cn.com.homedoor.phonecal")) {
                        doStartMinxingApp(context, mJyUser);
                    } else if (appName.equals("native_825")) {
                        BaseActivity.addAction("DISCOVER-JXB002");
                        if (noJoinClass(mJyUser)) {
                            showNoClassDialog(context);
                        } else {
                            final JyUser mUser = mJyUser;
                            CheckAssociateUtils.checkAssociate(context, new CheckAssociateUtils.CallBack() {
                                @Override
                                public void next() {
                                    if (mUser.getUsertype().equals(UserType.TEACHER.toString())) {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("type", "work_teacher_home");
                                        UmengEvent.addEvent(context, "action_job", map);
                                        Intent intent = new Intent(context, WorkListTeacherActivity.class);
                                        context.startActivity(intent);
                                    } else if (mUser.getUsertype().equals(UserType.PARENT.toString())
                                            || mUser.getUsertype().equals(UserType.STUDENT.toString())) {
                                        Intent intent = new Intent(context, WorkListStudentActivity.class);
                                        context.startActivity(intent);
                                    }
                                }

                                @Override
                                public void requestFail(String msg) {
                                    ToastUtil.showToast(context, msg);
                                }
                            });
                        }
                    } else if (appName.equals("native_826")) {
                        BaseActivity.addAction("DISCOVER-JXB006");
                        Intent intent = new Intent(context, NotifyCenterActivity.class);
                        context.startActivity(intent);
                    } else if (appName.equals("native_823") && mJyUser != null) {
                        Intent intent = new Intent(context, DiscoveryNotifyCenterActivity.class);
                        if (TextUtil.isEmpty(titleName)) {
                            // 标题为空时取地址中上一级目录名
                            String folderName = "";
                            try {
                                String parentPath = url.substring(0, url.lastIndexOf("/"));
                                folderName = URLDecoder.decode(parentPath.substring(parentPath.lastIndexOf("/") + 1), "UTF-8");
                            } catch (Exception e1) {
                            }
                            titleName = folderName;
                        }
                        intent.putExtra("appTitle", titleName);
                        context.startActivity(intent);
                    } else if (appName.equals("native_827")) {
                        BaseActivity.addAction("DISCOVER-JXB003");
                        MobClass.login(context);
                    } else if (appName.equals("native_828")) {
                        BaseActivity.addAction("DISCOVER-JXB004");
                        Intent intent = new Intent(context, ClassRecordsActivity.class);
                        context.startActivity(intent);
                    } else if (appName.equals("native_829")) {
                        BaseActivity.addAction("DISCOVER-JXB007");
                        Intent intent = new Intent(context, net.cylalix.app.eyu.ui.resources.ResourcesMainActivity.class);
                        context.startActivity(intent);
                    } else if (appName.equals("native_830")) {
                        Intent intent = new Intent(context, NetdiskMainActivity.class);
                        context.startActivity(intent);
                    } else if (appName.equals("com.kedacom.platform2mc")) {
                        doStartThridpartApp(context, "com.kedacom.platform2mc", "com.kedacom.platform2mc.ui.MainActivity");
                    } else if (appName.equals("com.polycom.cmad.mobile.android.phone")) {
                        doStartThridpartApp(context, "com.polycom.cmad.mobile.android.phone",
                                "com.polycom.cmad.mobile.android.phone.PhoneStartActivity");
                    } else if (appName.equals("com.edusoa.nmjspx")) {
                        startThridAppWithParma("com.edusoa.nmjspx", "com.uzmap.pkg.EntranceActivity", mJyUser, context);
                    } else if (appName.equals("native_824")) {
                        // Uses the activity's own checkPermissions with the same request code, so
                        // the result is handled by that activity, not by this fragment.
                        context.checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN, permissions_camera);
                    } else if (appName.equals("native_facecollect")) {
                        FaceDetectActivity.launch(context);
                    } else {
                        isShowTitle = !url.contains("showTitle=false");
                        // Admin pages get area or org identifiers by level: levels 1 and 2 append
                        // the area name and code, level 3 the org name and id, other levels
                        // nothing. The values are appended without encoding.
                        if (url.contains("isadmin=true")) {
                            if (mJyUser.getLevel() == 1) {
                                url = url + "&idName=" + mJyUser.getAreaName();
                                url = url + "&id=" + mJyUser.getAreaCode();
                            } else if (mJyUser.getLevel() == 2) {
                                url = url + "&idName=" + mJyUser.getAreaName();
                                url = url + "&id=" + mJyUser.getAreaCode();
                            } else if (mJyUser.getLevel() == 3) {
                                url = url + "&idName=" + mJyUser.getOrganame();
                                url = url + "&id=" + mJyUser.getOrgid();
                            }
                        }
                        ssoLoigin(buildUrl(url, mJyUser), mJyUser, context, isShowTitle);
                    }
                }
            } else {
                ToastUtil.showToast(context, "建设中...");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void operateBindOrUnbindCallback(EventMsg eventMsg) {
        // A child bind or unbind changes the parent entries, so the org list is rebuilt from
        // scratch just as in initUI.
        if (("unbind_child_msg".equals(eventMsg.msg) || "bind_child_msg".equals(eventMsg.msg))
                && EyuApplication.I.getJyUser().isUseContact7()) {
            getAllOrg(list -> convertUserType(list, topOrgBeans -> {
                if (EmptyUtils.isNotEmpty(topOrgBeans) && topOrgBeans.size() > 1) {
                    titleBar.setSubTitleVisible(View.VISIBLE);
                    titleBar.setTitleIconVisible(View.VISIBLE);
                    titleBar.onTitleLLClick(v -> {
                        if (popupWindow != null) {
                            mainActivity.setLayerVisible(View.VISIBLE);
                            popupWindow.showAtLocation(popupWindow.getContentView(), Gravity.TOP, 0, 0);
                        }
                    });
                    initPopWindow(topOrgBeans);
                    // Passing null as last makes switchTopOrg notify the server even when the org
                    // id is unchanged, unless the entry is virtual.
                    switchTopOrg(null, orgAdapter.getItem(orgAdapter.getSelectedPosition()));
                } else {
                    titleBar.setSubTitleVisible(View.GONE);
                    titleBar.setTitleIconVisible(View.GONE);
                    // With one entry left the title click is replaced by a no-op, since there is
                    // nothing to choose.
                    titleBar.onTitleLLClick(v -> {
                    });
                    getUserPower();
                    // The event value carries the top org id of the child whose binding changed.
                    String topOrgId = (String) eventMsg.value;
                    if (orgAdapter != null) {
                        // 移除已解绑孩子所在机构的家长身份，并切换到第一个机构
                        for (UserTopOrgBean orgBean : orgAdapter.getData()) {
                            if (orgBean.getTop_org_id().equals(topOrgId)
                                    && UserType.PARENT.toString().equals(orgBean.getUser_type())) {
                                orgAdapter.getData().remove(orgBean);
                                // The title set here uses org_name; doSwitch later overwrites it
                                // with top_org_name once the switch goes ahead.
                                titleBar.setTitle(orgAdapter.getData().get(0).getOrg_name());
                                switchTopOrg(null, orgAdapter.getData().get(0));
                                break;
                            }
                        }
                    }
                }
            }));
        }
    }

    /**
     * Inner view for one tile group: a header and a three-column grid. It is non-static because it
     * inflates with the fragment's mainActivity and the adapter reads the fragment's fields.
     */
    public class ItemGroupLayout extends LinearLayout {

        TextView textView;
        RecyclerView recyclerView;
        AppItemAdapter adapter;
        View line;

        public ItemGroupLayout(Context context) {
            super(context);
            init();
        }

        public ItemGroupLayout(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init();
        }


        private void init() {
            View root;
            // Must pick the same layout variant as onCreateView.
            if ("330000".equals(EyuApplication.I.getJyUser().getLoginPlatformCode()) && "2".equals(EyuApplication.I.getJyUser().getUsertype())) {
                root = LayoutInflater.from(mainActivity).inflate(R.layout.item_app_manager_zj_parents, this);
            } else {
                root = LayoutInflater.from(mainActivity).inflate(R.layout.item_app_manager, this);
            }
            textView = root.findViewById(R.id.tv_title);
            recyclerView = root.findViewById(R.id.recyclerView);
            line = root.findViewById(R.id.v_line);
            recyclerView.setHasFixedSize(true);
            // Nested scrolling is off so the grid does not scroll by itself inside its parent.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            adapter = new AppItemAdapter(null);
            recyclerView.setAdapter(adapter);
        }

        public void setNewData(String title, List<MyChannel> datas) {
            // An empty or null list hides the whole group; "more" or an empty title hides only the
            // header.
            if (EmptyUtils.isNotEmpty(datas)) {
                adapter.setNewData(datas);
                setVisibility(View.VISIBLE);
            } else setVisibility(View.GONE);
            if ("more".equals(title) || EmptyUtils.isEmpty(title)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(title);
                line.setVisibility(View.VISIBLE);
            }
        }

        public void refresh() {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds one tile: name split over two lines, icon, unread marker, and the tap or badge
     * behaviour that matches editApp.
     */
    class AppItemAdapter extends BaseQuickAdapter<MyChannel, BaseViewHolder> {

        public AppItemAdapter(List<MyChannel> data) {
            super(R.layout.item_maingride, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyChannel item) {
            final int position = helper.getAdapterPosition();
            if (item != null) {
                // Names up to five characters use one line; longer names are split after five.
                // Example: "ABCDEFGH" shows "ABCDE" and "FGH" on the second line.
                if (!EmptyUtils.isEmpty(item.name) && item.name.length() <= 5) {
                    helper.setVisible(R.id.second, false).setText(R.id.name, item.name);
                } else {
                    helper.setText(R.id.name, item.name.substring(0, 5));
                    helper.setVisible(R.id.second, true).setText(R.id.second, item.name.substring(5, item.name.length()));
                }
                DataFactory.showDot(EyuApplication.I.getJyUser(), item);
                if (!TextUtil.isEmpty(item.logourl)) {
                    // A logo address takes priority over the bundled drawable id used by the
                    // synthetic more and manage tiles.
                    GlideLoader.with(getActivity()).load(item.logourl).diskCacheStrategy(CacheStrategy.ALL).into((ImageView) helper.getView(R.id.icon));
                } else if (item.resId > 0) {
                    helper.setImageResource(R.id.icon, item.resId);
                }
                helper.getView(R.id.root).setOnClickListener(v -> {
                    // Taps are ignored in edit mode. With no strategyid the synthetic tiles are
                    // matched by name and other tiles are routed by enterX5Broaser. strategyid "1"
                    // asks for a jump address, "0" fetches a login token first, and other values
                    // launch nothing. The analytics event is recorded in every case.
                    if (editApp == TYPE_APP_DONE) {
                        BaseActivity.addAction("MICROAPP-" + item.id);
                        if (TextUtils.isEmpty(item.strategyid)) {
                            if (moreStr.equals(item.name)) {
                                AllAppActivity.enterIn(getActivity(), getMorchannels());
                            } else if (manageStr.equals(item.name)) {
                                Intent intent = new Intent(getActivity(), SchoolManageActivity.class);
                                startActivity(intent);
                            } else
                                MainNewFragmentV7.enterX5Broaser(mainActivity, item.appportalurl, EyuApplication.I.getJyUser(), item.name);
                        } else {
                            if ("1".equals(item.strategyid)) {
                                getSSoundJumpUrl(mainActivity, item);
                            } else if ("0".equals(item.strategyid)) {
                                getLoginToken(mainActivity, item.appportalurl, item.name);
                            }
                        }
                        MainNewFragmentV7.addThirdAppEvent(getActivity(), item.name);

                        // Tiles with unread content get it cleared and are redrawn at once so the
                        // count marker disappears.
                        if (!TextUtil.isEmpty(item.content)) {
                            MainNewFragmentV7.this.setAppOnclick(item);
                            notifyItemChanged(position);
                        }
                    }
                });

                if (!TextUtil.isEmpty(item.content)) {
                    helper.getView(R.id.tv_count).setVisibility(View.VISIBLE);
                } else helper.getView(R.id.tv_count).setVisibility(View.GONE);

                if (editApp == TYPE_APP_DONE) {
                    helper.setGone(R.id.iv_add_delete, false);
                } else {
                    helper.setGone(R.id.iv_add_delete, true);
                    // The minus badge marks home apps ("0"); every other value shows the plus
                    // badge.
                    helper.setImageResource(R.id.iv_add_delete, ("0".equals(item.personClassify) ? R.drawable.btn_app_minus : R.drawable.btn_app_add));
                    helper.getView(R.id.iv_add_delete).setOnClickListener(v -> {
                        // Toggles between "0" and "1", with null treated as off-home, so a tap
                        // moves the app onto or off the home groups.
                        if (null != item.personClassify && "0".equals(item.personClassify)) {
                            item.personClassify = "1";
                        } else {
                            item.personClassify = "0";
                        }

                        // The change is written to the table immediately, before doDone, and
                        // loadAppFromLocale then rebuilds every group from the table.
                        List<MyChannel> list = DbManager.getDaoSession().getMyChannelDao().queryBuilder().where(MyChannelDao.Properties.Flag.eq(getDBFlag())).build().forCurrentThread().list();

                        DbManager.getDaoSession().getMyChannelDao().deleteInTx(list);
                        DbManager.getDaoSession().getMyChannelDao().insertOrReplaceInTx(myChannels);

                        loadAppFromLocale();

                    });
                }
            }
        }
    }
}
