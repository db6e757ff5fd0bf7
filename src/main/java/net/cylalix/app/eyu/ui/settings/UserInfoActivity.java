/*
 * Shows and edits the signed-in user's profile: account, organisation, avatar, name, gender,
 * teaching phase and subject, followed textbooks and departments. onCreate reads the cached
 * JyUser, shows or hides rows by user type, and starts several independent requests whose
 * callbacks fill the views. A new avatar goes from the camera or a picker, through
 * onActivityResult and startActionCrop, into a cropped file that is compressed, uploaded as JPEG
 * bytes and, on success, saved locally while the image caches are cleared. The teaching-subject
 * data is built in a chain: getTeachSubjectInfo sets studyPhaseVal, getTeachSubject fills
 * periodNames, and getSingleSubject stores the subject list in subjectBeanMap. showXueduanPopup
 * needs both the phase names and the subject list. EventBus is registered in onCreate and
 * unregistered in onDestroy.
 */
package net.cylalix.app.eyu.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.PersonFourPictures;
import net.cylalix.app.eyu.entity.TeachSubjectBean;
import net.cylalix.app.eyu.entity.UserHeadLogo;
import net.cylalix.app.eyu.entity.XueduanBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.manager.UpLoadManager;
import net.cylalix.app.eyu.manager.ValidatePasswordManager;
import net.cylalix.app.eyu.recast.db.greendao.ArchivesShowDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.MyQrCodeInfoActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.archives.ArchivesGroupUpActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.archives.views.ArchivesUtil;
import net.cylalix.app.eyu.ui.classinfo.adapter.DepartmentListAdapter;
import net.cylalix.app.eyu.ui.classinfo.bean.DeptTreeInfo;
import net.cylalix.app.eyu.ui.contact_v6.organize.V6OrganizeActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.OrgInfo;
import net.cylalix.app.eyu.ui.settings.adapter.MaterialAdapter;
import net.cylalix.app.eyu.ui.settings.bean.MyTextbookListInfo;
import net.cylalix.app.eyu.ui.settings.bean.TextbookListInfo;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.ContactUtils;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.AppUtil;
import net.cylalix.app.eyu.utils.GlideCacheUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageFile;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.views.RecycleViewDivider;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.WheelView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页面
 */
public class UserInfoActivity extends SwipeBackActivity implements OnClickListener {
    private Dialog imageDialog;

    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on them: camera and
     * picker results lead to a crop, and the crop result leads to the upload.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    private static final int CROP_FROM_IMAGE = 3;
    private static final int FROM_CHANGE_NAME = 4;
    /**
     * Set by startActionCrop to the file where the crop activity writes its output, and read back
     * when CROP_FROM_IMAGE returns. Each crop overwrites the same tmpCrop.jpg path.
     */
    private File tempFile = null;
    private ImageButton leftBtn;
    private RoundedImageView iv_photo;
    private LinearLayout settings_photo;
    private TextView tv_diandi;
    private TextView tv_jy;
    private TextView tv_school;
    private TextView school_org_flag;
    private LinearLayout schoolLayout;
    private LinearLayout qrcodeLayout;
    private TextView posNameTv;
    private View layoutChangePwd;
    private View layoutHomePage;
    private View layout_extra;
    private TextView extra_tv;
    private TextView s_extra;
    private DaoSession daoSession;
    private JyUser jyUser;
    /**
     * isSchool picks the "学校"/"机构" label and, with isWorker, decides which rows initView shows.
     */
    private boolean isSchool;
    /**
     * True when the numeric susertype is above 4. For example, "5" makes the user a worker and "4"
     * does not.
     */
    private boolean isWorker;
    private TextView tv_user_account;
    private TextView title;
    /**
     * Set to true only when the avatar upload returns "1", and to false on any upload failure.
     */
    private boolean mLoadHeadFlag = false;
    private LinearLayout mGenderLayout;
    private ImageView mSettingGender;
    private TextView mUserGender;
    private TextView mUserTeach;
    /**
     * Gender code as the server stores it: "0" is shown as female and any other non-empty value as
     * male. getGenderInfo sets it, and a successful update changes it.
     */
    private String gender;
    private LinearLayout mTeach_subjectLyout;
    private LinearLayout mTeach_materialLyout;
    /**
     * Phase code of the teacher's current subject, read from getTeachSubject. When it is empty,
     * getPeriodNamesFromStudyPhase falls back to the organisation type.
     */
    private String mTudyPhase;
    private String mTeachSubjectId;
    private String mTeachSubjetName;
    /**
     * Wheel positions in the subject popup. mCurrentSubjectIndex is also the index
     * updateTeachSubject uses to read the chosen subject out of the bean.
     */
    private int mCurrentXueduanIndex = 0;
    private int mCurrentSubjectIndex = 0;

    private XueduanBean mXueduanBean;
    /**
     * Created in getTeachSubject only when at least one phase name exists, and holds a single
     * entry under TEACHER_SUBJECT_KEY. Until getSingleSubject stores that entry, the subject popup
     * does not open.
     */
    private Map<String, TeachSubjectBean> subjectBeanMap;
    private static final String TEACHER_SUBJECT_KEY = "teacher_subject_key";
    private ArchivesShowDao mArchivesShowDao;
    PersonFourPictures mFourPictures;
    /**
     * The "userFrom" value from the server. A value of 1 blocks edits to the name and gender.
     */
    private int mUserInfoFrom = 0;
    RecyclerView deptRecyclerView;
    View ll_dept;
    View more_dept;
    private DepartmentListAdapter departmentListAdapter;
    private List<List<DeptTreeInfo.DataBean>> departmentList;
    private MaterialAdapter materialAdapter;
    private RecyclerView materialRecycleView;
    /**
     * Display name of the selected phase. It is set when a phase key matches mTudyPhase, or when
     * the popup is confirmed, and updateTeachSubject maps it back to a phase code.
     */
    private String mXueduanName;
    /**
     * Appended once by getTeachSubject from a HashMap, so the order of the phase wheel follows
     * HashMap iteration order, not the codes.
     */
    private List<String> periodNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two onEventMainThread subscribers at the end of the class receive camera paths and
        // textbook refresh events. unregister in onDestroy balances this call.
        EventBus.getDefault().register(this);
        setContentView(R.layout.settings_user_info);
        // The cached user is dereferenced throughout onCreate, so the "eyu.user" object must
        // already be stored.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // parseInt throws NumberFormatException if susertype is not numeric, which would abort
        // onCreate.
        isWorker = Integer.parseInt(jyUser.getSusertype()) > 4 ? true : false;
        isSchool = ContactUtils.isSchool();
        mUserType = jyUser.getUsertype();
        initTitle();
        initView();
        // Must follow initView, because it writes to TextViews that initView binds.
        setupView();
        // Students skip the server check: isChangeName true locks the name row straight away.
        // Other users ask the server through ischangeName, whose callback calls initNameView. Both
        // paths need settings_name, which initView binds.
        if (mUserType.equals(UserType.STUDENT.toString())) {
            isChangeName = true;
            initNameView();
        } else {
            ischangeName();
        }
        initUserQulifications();
        UmengEvent.addHomeEvent(this, "action_home_userinfo");
        // Falls back to the gender in the cached user if the request fails.
        getGenderInfo();
        // Starts the phase and subject chain that feeds the subject popup.
        getTeachSubjectInfo();
        // Creates the department views and adapter that the queryTeacherDeptName callback fills.
        initRecyclerView();
        queryTeacherDeptName();
        if (AppUtil.isShanghai()) {
            findViewById(R.id.ll_accout).setVisibility(View.GONE);
        }
    }

    /**
     * Finds the organisation category code (studyPhaseVal) and then loads the teacher's subject.
     * Contact7 users fetch it from the org-info service for their last top organisation; other
     * users take the organisation type from the cached user.
     */
    private void getTeachSubjectInfo() {
        if (jyUser.isUseContact7()) {
            HttpApi.Instanse().getContactService()
                    .getOrgInfo(EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id(), "0")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<OrgInfo>() {
                        @Override
                        public void doOnNext(OrgInfo result) {
                            // Only code "000000" with a non-null result continues the chain. In
                            // any other case studyPhaseVal stays unset and getTeachSubject is
                            // never called, so the subject row stays empty.
                            if ("000000".equals((result.getCode()))) {
                                if (result.getResult() != null) {
                                    studyPhaseVal = String.valueOf(result.getResult().getOrg_category());
                                    getTeachSubject();
                                }
                            }
                        }
                    });
        } else {
            studyPhaseVal = jyUser.getOrgatype();
            getTeachSubject();
        }
    }

    /**
     * Each qualification row stays hidden unless the launching intent carries a non-empty extra
     * for it.
     */
    private void initUserQulifications() {
        if (getIntent() != null) {
            String positions = getIntent().getStringExtra("positions");
            String rank = getIntent().getStringExtra("rank");
            String honor = getIntent().getStringExtra("honor");
            if (!TextUtils.isEmpty(positions)) {
                findViewById(R.id.positions_layout).setVisibility(View.VISIBLE);
                ((TextView) (findViewById(R.id.positions_tv))).setText(positions);
            }
            if (!TextUtils.isEmpty(rank)) {
                findViewById(R.id.rank_layout).setVisibility(View.VISIBLE);
                ((TextView) (findViewById(R.id.rank_tv))).setText(rank);
            }
            if (!TextUtils.isEmpty(honor)) {
                findViewById(R.id.honor_layout).setVisibility(View.VISIBLE);
                ((TextView) (findViewById(R.id.honor_tv))).setText(honor);
            }
        }
    }

    private void initRecyclerView() {
        ll_dept = findViewById(R.id.ll_dept);
        deptRecyclerView = (RecyclerView) findViewById(R.id.dept_recyclerView);
        more_dept = findViewById(R.id.more_dept_ll);
        deptRecyclerView.setHasFixedSize(true);
        deptRecyclerView.setNestedScrollingEnabled(true);
        deptRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deptRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1,
                Color.parseColor("#D9D9D9")));
        departmentListAdapter = new DepartmentListAdapter(R.layout.item_userinfo_department_forme);
        deptRecyclerView.setAdapter(departmentListAdapter);
        // Each adapter item is a list of DeptTreeInfo.DataBean. A tap opens the organisation
        // screen at the last element, with pathLehth set to the list length. For example, a
        // three-element list opens the third element's id and name with pathLehth 3. Null or empty
        // items are ignored.
        departmentListAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<DeptTreeInfo.DataBean> item = (List<DeptTreeInfo.DataBean>) departmentListAdapter.getItem(position);
            if (item != null && item.size() > 0) {
                TabBean tab = new TabBean();
                tab.name = item.get(item.size() - 1).getName();
                tab.detpId = item.get(item.size() - 1).getId();
                tab.pathLehth = item.size();
                V6OrganizeActivity.enterIn(getActivity(), -1, tab);
            }
        });
    }

    public void queryTeacherDeptName() {
        // subjectSecondOn moves the request to the io scheduler even though it comes after
        // observeOn, and the results arrive on the main thread.
        HttpApi.Instanse().getDeptService()
                .getDeptTree(jyUser.getPersonid(), jyUser.getLoginPlatformCode())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<DeptTreeInfo>() {
                    @Override
                    public void doOnNext(DeptTreeInfo result) {
                        // Only code 200 with at least one department path makes ll_dept visible.
                        // Otherwise the section stays hidden.
                        if (result.getCode() == 200) {
                            List<List<DeptTreeInfo.DataBean>> dataBeanList = result.getData();
                            if (dataBeanList != null && dataBeanList.size() > 0) {
                                ll_dept.setVisibility(View.VISIBLE);
                                departmentListAdapter.setNewData(dataBeanList);
                            }
                        }
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called from onResume, so a name changed in ChangeUserNameActivity shows when the user
     * returns.
     */
    private void initUserName() {
        TextView name = (TextView) findViewById(R.id.name);
        name.setText(jyUser.getName());
    }

    private void initTitle() {
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.label_settings_profile);
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {

        iv_photo = (RoundedImageView) findViewById(R.id.iv_photo);
        // 触摸效果
        iv_photo.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                //整个View的触摸监听
                //此处监听只要触摸了View，无论点击、长按、双击，你都可以监听到
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    iv_photo.setAlpha(180);
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    iv_photo.setAlpha(255);
                }
                return false;
            }
        });

        // Opens the image viewer at index 0 on the head image URL, which is QUERYHEADBYID followed
        // by the stored person id.
        iv_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePackage imagePackage = new ImagePackage();
                List<String> urls = new ArrayList<>();
                urls.add(HttpActions.QUERYHEADBYID + EyuPreference.I().getPersonId());
                imagePackage.setUrls(urls);
                WorkExtraUtil.openPic(UserInfoActivity.this, imagePackage, 0);
            }
        });

        settings_photo = (LinearLayout) findViewById(R.id.settings_photo);
        settings_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the avatar requires the upload permission and a user who is not a
                // retail user. Otherwise a toast refuses.
                if (jyUser.isCanUploadUserIcon() && !jyUser.isRetailUser()) {
                    String[] items = {"拍照", "从相册选取"};

                    ActionSheet.showCustomListDialog(getActivity(), items, new ActionSheet.OnActionSheetSelected() {

                        @Override
                        public void onClick(int whichButton) {
                            // Button 0 opens the in-app camera. Button 1 starts the picker action,
                            // whose result comes back under PICK_FROM_FILE with the path in
                            // "single_path".
                            if (whichButton == 0) {
                                startActionCamera();
                            } else if (whichButton == 1) {
                                Intent i = new Intent("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_shanghai");
                                startActivityForResult(i, PICK_FROM_FILE);
                            }
                        }
                    });
                } else {
                    ToastUtil.showLongToast(UserInfoActivity.this, "不允许修改");
                }
            }
        });
        mUserTeach = (TextView) findViewById(R.id.subject_name);
        mUserGender = (TextView) findViewById(R.id.gender);
        mGenderLayout = (LinearLayout) findViewById(R.id.settings_gender);
        qrcodeLayout = (LinearLayout) findViewById(R.id.qrcode_layout);
        mSettingGender = (ImageView) findViewById(R.id.gender_arr);
        mTeach_subjectLyout = (LinearLayout) findViewById(R.id.settings_teach_subject);
        mTeach_materialLyout = (LinearLayout) findViewById(R.id.settings_teach_material);
        schoolLayout = (LinearLayout) findViewById(R.id.settings_school);
        // This activity's onClick handles the gender, QR code, subject, material and name rows.
        // mSettingClickListener handles the homepage and extra rows.
        mSettingGender.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
        qrcodeLayout.setOnClickListener(this);
        mTeach_subjectLyout.setOnClickListener(this);
        mTeach_materialLyout.setOnClickListener(this);
        tv_diandi = (TextView) findViewById(R.id.s_dd_account);
        tv_jy = (TextView) findViewById(R.id.s_jyy_account);
        tv_school = (TextView) findViewById(R.id.s_school);
        school_org_flag = (TextView) findViewById(R.id.school_org_flag);
        posNameTv = (TextView) findViewById(R.id.position_tv);

        layoutHomePage = findViewById(R.id.settings_homepage);
        extra_tv = (TextView) findViewById(R.id.extra_tv);
        s_extra = (TextView) findViewById(R.id.s_extra);
        settings_name = findViewById(R.id.settings_name);
        settings_name.setOnClickListener(this);

        layoutHomePage.setOnClickListener(mSettingClickListener);
        tv_school.setText(jyUser.getOrganame());
        // Labels the organisation row "学校" for schools and "机构" otherwise.
        school_org_flag.setText(isSchool ? "学校" : "机构");
        layout_extra = findViewById(R.id.settings_extra);
        // Hidden by default. Only the teacher and student branches below can show it, and only
        // when the user has a non-empty class id.
        layout_extra.setVisibility(View.GONE);
        tv_user_account = (TextView) findViewById(R.id.tv_user_account);
        String userType = jyUser.getUsertype();
        // The branches are checked in order, so a worker or a non-school user takes this branch
        // whatever the user type. For example, a teacher in a non-school organisation never loads
        // the textbook list.
        if (isWorker || !isSchool) {
            schoolLayout.setVisibility(View.VISIBLE);
            mTeach_subjectLyout.setVisibility(View.GONE);
            mTeach_materialLyout.setVisibility(View.GONE);
            qrcodeLayout.setVisibility(View.VISIBLE);

        } else if (UserType.TEACHER.toString().equals(userType)) {
            qrcodeLayout.setVisibility(View.VISIBLE);
            extra_tv.setText(R.string.settings_extra);
            layout_extra.setOnClickListener(mSettingClickListener);
            if (jyUser.getClassid() != null && !jyUser.getClassid().equals("")) {
                layout_extra.setVisibility(View.VISIBLE);
            }
            // initRecycler must run before getMaterialData, because the callback of that request
            // writes to materialAdapter and materialRecycleView.
            initRecycler();
            getMaterialData();
        } else if (UserType.PARENT.toString().equals(userType)) {
            mTeach_materialLyout.setVisibility(View.GONE);
            extra_tv.setText(R.string.settings_extra1);
            s_extra.setText(jyUser.getClassname());
            // Removes the row's compound drawables so the class name shows without an arrow. For
            // parents the row stays hidden, since layout_extra is not made visible in this branch.
            s_extra.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTeach_subjectLyout.setVisibility(View.GONE);
            mGenderLayout.setVisibility(View.GONE);
        } else if (UserType.STUDENT.toString().equals(userType)) {
            mTeach_materialLyout.setVisibility(View.GONE);
            extra_tv.setText(R.string.settings_extra1);
            s_extra.setText(jyUser.getClassname());
            s_extra.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (jyUser.getClassid() != null && !jyUser.getClassid().equals("")) {
                layout_extra.setVisibility(View.VISIBLE);
            }
            mTeach_subjectLyout.setVisibility(View.GONE);
            mGenderLayout.setVisibility(View.GONE);
        }
    }

    private void initRecycler() {
        materialRecycleView = (RecyclerView) findViewById(R.id.material_recyclerView);
        materialRecycleView.setLayoutManager(new LinearLayoutManager(this));
        materialAdapter = new MaterialAdapter(R.layout.item_material);
        materialRecycleView.setAdapter(materialAdapter);
        // Forwards touches on the list to the clickable material row and returns its result, so a
        // tap on a listed textbook acts like a tap on the row and opens TeachMaterialActivity.
        materialRecycleView.setOnTouchListener((v, event) -> mTeach_materialLyout.onTouchEvent(event));
    }

    private void getMaterialData() {
        HttpApi.Instanse().getCmsGatewayService()
                .getConcernTextbookList(jyUser.getPersonid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<MyTextbookListInfo>() {
                    @Override
                    public void doOnNext(MyTextbookListInfo result) {
                        // Success is read from the "result" field. Any other value shows the
                        // server's description.
                        if ("000000".equals(result.getResult())) {
                            if (result.getData() != null && result.getData().getTextbookList() != null) {
                                // Shows at most the first three followed textbooks. For example, a
                                // list of five displays only items 0, 1 and 2.
                                if (result.getData().getTextbookList().size() > 3) {
                                    ArrayList<TextbookListInfo.DataBean> list = new ArrayList<>();
                                    list.add(result.getData().getTextbookList().get(0));
                                    list.add(result.getData().getTextbookList().get(1));
                                    list.add(result.getData().getTextbookList().get(2));
                                    materialAdapter.setNewData(list);
                                } else {
                                    materialAdapter.setNewData(result.getData().getTextbookList());
                                }
                            }
                            // The list is made visible only when the adapter holds items, and this
                            // method never hides it again.
                            if (materialAdapter.getItemCount() > 0) {
                                materialRecycleView.setVisibility(View.VISIBLE);
                            }

                        } else {
                            ToastUtil.showToast(result.getResultDesc());
                        }
                    }
                });
    }


    /**
     * Chooses the child whose archive to open: the first child marked selected, else the first
     * child, else an empty id when the user has no children.
     */
    private void toGrowUp() {
        String childId = "";
        List<JyUser> jyUsers = JyUserPaserManager.parser(jyUser.getChilds());
        if (jyUsers == null || jyUsers.size() == 0) {
            childId = "";
        } else {
            int cnt = jyUsers.size();
            JyUser childJyUser = jyUsers.get(0);
            childId = childJyUser.getPersonid();
            for (int i = 0; i < cnt; i++) {
                if (jyUsers.get(i).isChildIsSelect()) {
                    childId = jyUsers.get(i).getPersonid();
                    break;
                }
            }
        }
        ArchivesGroupUpActivity.launch(this, jyUser.getPersonid(), jyUser.getUsertype(), jyUser.getName(), childId);
    }


    /**
     * Builds a query for the newest archive entry from the network that is not deleted, belongs to
     * the chosen child, and has a show type containing "1" or equal to the JSON of ["6"].
     */
    private void queryGroupUpData() {
        daoSession = EyuApplication.I.getDaoSession();
        mArchivesShowDao = daoSession.getArchivesShowDao();

        QueryBuilder<ArchivesShow> qb = mArchivesShowDao.queryBuilder();

        List<String> typeList = new ArrayList<String>();
        typeList.add("6");

        Gson gson = new Gson();
        // Gson turns the one-element list into the JSON array text that GroupShowType is compared
        // with.
        String other = gson.toJson(typeList);
        // 1. 再查本地数据库
        String childId = "";
        List<JyUser> users = JyUserPaserManager.parser(jyUser.getChilds());
        if (users == null || users.size() == 0) {
            childId = "";
        } else {
            int cnt = users.size();
            JyUser childJyUser = users.get(0);
            childId = childJyUser.getPersonid();
            // There is no break in this loop, so the last selected child wins, unlike toGrowUp,
            // where the first one does.
            for (int i = 0; i < cnt; i++) {
                if (users.get(i).isChildIsSelect()) {
                    childId = users.get(i).getPersonid();
                }
            }
        }

        qb.where(ArchivesShowDao.Properties.PublisherChildId.eq(childId));
        qb.where(qb.or(ArchivesShowDao.Properties.GroupShowType.like("%1%"),
                ArchivesShowDao.Properties.GroupShowType.eq(other)));
        qb.where(ArchivesShowDao.Properties.Delete.eq(false), ArchivesShowDao.Properties.IsFromNet.eq(true));
        // With offset 0, limit 1 and descending PublishDate, the query yields at most the single
        // newest matching row.
        qb.offset(0);
        qb.limit(1);
        qb.orderDesc(ArchivesShowDao.Properties.PublishDate);
    }

    private void changePassword() {
        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is shown. Content set afterwards replaces that layout.
        final AlertDialog delDialog = new AlertDialog.Builder(this).create();
        delDialog.show();
        Window window = delDialog.getWindow();
        window.setContentView(R.layout.dialog_change_pwd);
        final EditText et_pwd = (EditText) window.findViewById(R.id.et_pwd);
        window.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                delDialog.dismiss();
            }
        });
        window.findViewById(R.id.btn_ok).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                validatePassword(delDialog, et_pwd.getText().toString());
            }
        });

        Display d = getWindow().getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams layoutParams = delDialog.getWindow().getAttributes();
        // Makes the dialog 90% of the display width. For example, a 1080-pixel-wide display gives
        // 972.
        layoutParams.width = (int) (d.getWidth() * 0.9);
        delDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * An empty password only shows a toast. Otherwise the server checks the password against the
     * stored account: "1" closes the dialog and opens ChangePasswordActivity with the entered
     * password as "pwd", "0" shows a mismatch toast, and any other result only closes the progress
     * dialog.
     */
    private void validatePassword(final AlertDialog delDialog, final String pwd) {

        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getBaseContext(), R.string.settings_pwd_not_empty, Toast.LENGTH_SHORT).show();
        } else {
            ValidatePasswordManager manager = new ValidatePasswordManager();
            manager.setOnWebLoadListener(new OnWebLoadListener<String>() {

                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String error) {
                    if (!TextUtils.isEmpty(error)) {
                        dismissdialog();
                        Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void OnEnd(String result) {
                    dismissdialog();
                    if ("1".equals(result)) {
                        delDialog.dismiss();
                        Intent intent = new Intent(UserInfoActivity.this, ChangePasswordActivity.class);
                        intent.putExtra("pwd", pwd);
                        startActivity(intent);
                    } else if ("0".equals(result)) {
                        Toast.makeText(getBaseContext(), R.string.settings_old_pwd_not_validate, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
            manager.validate(EyuPreference.I().getAccount(), pwd);
        }

    }

    private void setupView() {
        // Both account TextViews and tv_user_account show the same stored account value.
        tv_diandi.setText(EyuPreference.I().getAccount());
        tv_jy.setText(EyuPreference.I().getAccount());

        // This local variable shadows the field and rereads the cached user for the organisation
        // name.
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        tv_school.setText(jyUser.getOrganame());
        tv_user_account.setText(EyuPreference.I().getAccount());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled, so cancelled camera, picker, crop or rename screens change
        // nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA: {
                    // The camera activity returns the photo path in "image_path". A missing path
                    // skips the crop.
                    String cameraPath = data.getStringExtra("image_path");
                    if (cameraPath != null) {
                        startActionCrop(new File(cameraPath));
                    }
                }
                break;
                case PICK_FROM_FILE: {
                    String path = data.getStringExtra("single_path");
                    if (!TextUtils.isEmpty(path)) {
                        startActionCrop(new File(path));
                    }
                }
                break;
                // Compresses the cropped file, decodes it, converts it to JPEG bytes and uploads
                // them with the person id and session id. Any exception along the way, including a
                // decode that returns null, is printed and nothing is uploaded.
                case CROP_FROM_IMAGE:
                    try {
                        String newPath = CompressImage.newImagesPath(tempFile.getAbsolutePath());
                        Bitmap bitmap = BitmapFactory.decodeFile(newPath);
                        byte[] content = getBitmapByte(bitmap);
                        UserHeadLogo userInfo = new UserHeadLogo();
                        userInfo.setDiandiNo(EyuPreference.I().getPersonId());
                        userInfo.setLargeLogo(content);
                        String pwd = EyuPreference.I().getPwd();
                        userInfo.setUsessionid(jyUser.getUsessionid());
                        upLoadHead(userInfo, bitmap);
                        // The compressed copy can be deleted before the asynchronous upload
                        // finishes, because its bytes and the decoded bitmap are already in
                        // memory.
                        CompressImage.deleteFile(new File(newPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case FROM_CHANGE_NAME:
                    // After a rename succeeds, the name row is locked: a true isChangeName
                    // disables it and hides its arrow.
                    isChangeName = true;
                    initNameView();
                    break;
            }
        }
    }

    /**
     * Encodes the bitmap as JPEG at quality 100. Closing a ByteArrayOutputStream has no effect, so
     * toByteArray still returns the data. A null bitmap throws here, and the caller in
     * onActivityResult catches it.
     */
    public byte[] getBitmapByte(Bitmap bitmap){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    private void upLoadHead(UserHeadLogo userInfo, Bitmap photo) {
        UpLoadManager manager = new UpLoadManager();
        manager.setOnWebLoadListener(new OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String error) {
                if (!TextUtils.isEmpty(error)) {
                    dismissdialog();
                    mLoadHeadFlag = false;
                    Toast.makeText(UserInfoActivity.this, "设置头像失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                // On "1" the new bitmap is shown, a JPEG copy is written as personId.jpg in the
                // user photo folder, and its path is stored under "photoUrl". The Glide caches and
                // the Universal Image Loader entries for both the file URI and the head URL are
                // cleared, so later loads fetch the new avatar. Finally a refresh event is posted
                // for the main screen.
                if (!TextUtils.isEmpty(result) && "1".equals(result)) { // 成功需进行本地存储
                    mLoadHeadFlag = true;
                    String path =
                            LocalFileControl.getInstance(UserInfoActivity.this).getUserPhotoPath() + "/" + EyuPreference.I()
                                    .getPersonId() + ".jpg";
                    iv_photo.setImageBitmap(photo);
                    ImageFile imgFile = new ImageFile();
                    imgFile.writeBitmapToFile(photo, path, Bitmap.CompressFormat.JPEG, 50 * 1024);
                    EyuPreference.I().putString("photoUrl", path);
                    GlideCacheUtil.getInstance().clearImageAllCache(UserInfoActivity.this);
                    MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
                    DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
                    MemoryCacheUtils.removeFromCache("file://" + path, memoryCache);
                    DiskCacheUtils.removeFromCache("file://" + path, diskCache);
                    MemoryCacheUtils.removeFromCache(HttpActions.QUERYHEADBYID + EyuPreference.I().getPersonId(), memoryCache);
                    DiskCacheUtils.removeFromCache(HttpActions.QUERYHEADBYID + EyuPreference.I().getPersonId(), diskCache);
                    EventBus.getDefault().post(ArchivesUtil.getRefreshMainBundle());
                } else {
                    mLoadHeadFlag = false;
                    Toast.makeText(UserInfoActivity.this, "设置头像失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Gson gson = new Gson();
        // The upload body is the Gson JSON of UserHeadLogo. Gson writes the byte[] image as a JSON
        // array of numbers.
        manager.upload(gson.toJson(userInfo));
    }

    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored by Bitmap.compress for this
        // format.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * 调用系统裁剪功能并保存裁剪后的图片
     *
     * @param photoFile
     */
    private void startActionCrop(File photoFile) {
        // Asks an activity handling the crop action for a square 300x300 crop. The result is
        // written to tmpCrop.jpg rather than returned in the intent, because return-data is false.
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri = MiscUtils.getCameraUri(this.getActivity(), photoFile);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        tempFile = new File(LocalFileControl.getInstance(this).getUserPhotoPath() + "/" + "tmpCrop" + ".jpg");

        Uri fileUri = MiscUtils.getCameraUri(this.getActivity(), tempFile);
        // This flag covers only the intent's data URI. The output URI passed in the extra gets
        // read and write grants in the loop below, for every package that can handle this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra("noFaceDetection", false); // no face detection
        intent.putExtra("return-data", false);

        List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            this.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivityForResult(intent, CROP_FROM_IMAGE);
    }

    private void startActionCamera() {
        Intent intent = new Intent(UserInfoActivity.this, UseCameraActivity.class);
        // The camera path comes back through onActivityResult under PICK_FROM_CAMERA. The EventBus
        // Intent subscriber also starts a crop from a camera path.
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * 从相册选取图片
     */
    private void startImagePick() {
        // 选择图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Asks the gallery for an image with crop extras, a 200x200 square and the bitmap in the
        // returned data. The result comes back under CROP_FROM_IMAGE.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("noFaceDetection", false); // no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_FROM_IMAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the cached user so that changes saved by other screens, such as a new name, are
        // shown.
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        initUserName();

        // Skips Glide's memory cache so an avatar uploaded since the last load is fetched again.
        // The default icon is shown while loading and on error.
        GlideLoader.with(this).asBitmap()
                .load(HttpActions.QUERYHEADBYID + jyUser.getPersonid())
                .error(R.drawable.ico_user_default_small)
                .placeholder(R.drawable.ico_user_default_small)
                .skipMemoryCache(true)
                .into(iv_photo);
    }

    private OnClickListener mSettingClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Changing the password is gated by the same isCanUploadUserIcon flag as the
                // avatar.
                case R.id.settings_change_pwd:
                    if (jyUser.isCanUploadUserIcon()) {
                        changePassword();
                    } else {
                        ToastUtil.showLongToast(UserInfoActivity.this, "不允许修改");
                    }
                    break;
                case R.id.settings_extra:
                    Intent intent = new Intent(UserInfoActivity.this, ClassSubjectActivity.class);
                    // Passes the current user object to ClassSubjectActivity under "jyUser".
                    intent.putExtra("jyUser", jyUser);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_teach_subject:
                showXueduanPopup();
                break;
            //修改姓名
            case R.id.settings_name:
                // A shixun account type of -1 asks the server through getUserInfoFrom (type 0
                // means name). Type 1 is refused with a toast, and any other value opens the
                // editor directly. The gender case below follows the same rule with type 1.
                if (jyUser.getShixunAccountType() == -1) {
                    getUserInfoFrom(0);
                } else if (jyUser.getShixunAccountType() == 1) {
                    //1 为师训平台用户
                    Toast.makeText(this, "此用户为师训平台用户，暂不提供修改操作，若要修改，请通过师训平台进行", Toast.LENGTH_SHORT).show();
                } else {
                    changeName();
                }
                break;
            case R.id.qrcode_layout:
                startActivity(new Intent(getActivity(), MyQrCodeInfoActivity.class));
                break;
            case R.id.gender_arr:
            case R.id.settings_gender:
                if (jyUser.getShixunAccountType() == -1) {
                    getUserInfoFrom(1);
                } else if (jyUser.getShixunAccountType() == 1) {
                    //1 为师训平台用户
                    Toast.makeText(this, "此用户为师训平台用户，暂不提供修改操作，若要修改，请通过师训平台进行", Toast.LENGTH_SHORT).show();
                } else {
                    showSexPopup();
                }
                break;
            case R.id.settings_teach_material:
                startActivity(new Intent(this, TeachMaterialActivity.class));
                break;
        }
    }

    /**
     * Asks the server where the user comes from before opening the name editor (type 0) or the
     * gender popup (type 1). A network error or a non-"000000" result lets the edit go ahead,
     * userFrom 1 blocks it, and an empty or unparsable reply does nothing.
     */
    private void getUserInfoFrom(final int type) {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                Log.d("T9", " error = " + error);
                if (type == 0) {
                    changeName();
                } else if (type == 1) {
                    showSexPopup();
                }
            }

            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            // The value is kept in mUserInfoFrom. A missing key gives 0, which
                            // allows the edit.
                            mUserInfoFrom = jsonObject.optInt("userFrom");
                            if (mUserInfoFrom == 1) {
                                Toast.makeText(UserInfoActivity.this, "此用户为师训平台用户，暂不提供修改操作，若要修改，请通过师训平台进行",
                                        Toast.LENGTH_SHORT).show();
                            } else if (type == 0) {
                                changeName();
                            } else if (type == 1) {
                                showSexPopup();
                            }
                        } else {
                            if (type == 0) {
                                changeName();
                            } else if (type == 1) {
                                showSexPopup();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        boxManager.getUserInfoFrom(jyUser.getPersonid());
    }

    private void changeName() {
        // Renaming is gated by isCanUploadUserIcon. The result returns under FROM_CHANGE_NAME,
        // which locks the name row.
        if (jyUser.isCanUploadUserIcon()) {
            startActivityForResult(new Intent(UserInfoActivity.this, ChangeUserNameActivity.class),
                    FROM_CHANGE_NAME);
        } else {
            ToastUtil.showLongToast(UserInfoActivity.this, "不允许修改");
        }
    }

    /**
     * Opens two wheels, phase and subject, only when the phase names and the subject list have
     * both loaded. Otherwise it returns without any feedback.
     */
    private void showXueduanPopup() {
        if (periodNames != null && periodNames.size() > 0) {
            mCurrentXueduanIndex = 0;
            mCurrentSubjectIndex = 0;
            TeachSubjectBean bean = subjectBeanMap.get(TEACHER_SUBJECT_KEY);
            if (bean == null || EmptyUtils.isEmpty(bean.getData())) {
                return;
            }
            final List<String> subject = new ArrayList<String>();
            // Preselects the current subject by name. For example, with subjects A, B and C and a
            // current name of B, the subject wheel starts at index 1. If no name matches, it
            // starts at 0.
            for (int i = 0; i < bean.getData().size(); i++) {
                String sName = bean.getData().get(i).getSubjectName();
                subject.add(sName);
                if (!TextUtils.isEmpty(mTeachSubjetName)) {
                    if (mTeachSubjetName.equals(sName)) {
                        mCurrentSubjectIndex = i;
                    }
                }
            }

            View view = LayoutInflater.from(this).inflate(R.layout.popup_subject, null);
            final WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);
            final WheelView wheelview2 = (WheelView) view.findViewById(R.id.wheelview2);
            final PopupWindow platformPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            platformPopup.setFocusable(true);
            TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
            btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    platformPopup.dismiss();
                }
            });

            TextView btnConfirm = (TextView) view.findViewById(R.id.confirm);
            btnConfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads both wheels when the user confirms. The label changes only after
                    // updateTeachSubject gets a success from the server.
                    mCurrentXueduanIndex = wheelview.getSeletedIndex();

                    mXueduanName = periodNames.get(mCurrentXueduanIndex);    //当前选择的学段名称
                    mCurrentSubjectIndex = wheelview2.getSeletedIndex();

                    TeachSubjectBean bean = subjectBeanMap.get(TEACHER_SUBJECT_KEY);
                    platformPopup.dismiss();
                    updateTeachSubject(bean, bean.getData().get(mCurrentSubjectIndex).getSubjectName());
                }
            });

            // Changing the phase refills the subject wheel from the same bean and resets it to the
            // first subject. The subject list here does not depend on the selected phase.
            wheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    super.onSelected(selectedIndex, item);
                    TeachSubjectBean bean = subjectBeanMap.get(TEACHER_SUBJECT_KEY);

                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < bean.getData().size(); i++) {
                        String sName = bean.getData().get(i).getSubjectName();
                        list.add(sName);
                    }
                    //然后刷新WhellView2
                    wheelview2.setItems(list);
                    wheelview2.setSeletion(0);
                }
            });
            //滚轮加载内容
            wheelview.setItems(periodNames);
            wheelview2.setItems(subject);
            wheelview2.setSeletion(mCurrentSubjectIndex);
            platformPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Sends the chosen subject together with the code of the phase picked on the wheel (its key for
     * mXueduanName). The subject is read again at mCurrentSubjectIndex, so that index must not
     * change before this call.
     */
    private void updateTeachSubject(final TeachSubjectBean bean, final String subjectName) {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                // Errors are only logged, so the label keeps its old value.
                Log.d("T9", " error = " + error);
            }

            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            // On success the new subject name is kept for the next popup's
                            // preselection, and the label shows the phase name (if any), two
                            // spaces, and the subject.
                            mTeachSubjetName = subjectName;
                            mUserTeach.setText(
                                    (EmptyUtils.isEmpty(mXueduanName) ? "" : mXueduanName + "  ") + bean.getData().get(mCurrentSubjectIndex).getSubjectName());
                        } else {
                            Toast.makeText(UserInfoActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        String sid = bean.getData().get(mCurrentSubjectIndex).getSubjectId();
        String name = bean.getData().get(mCurrentSubjectIndex).getSubjectName();
        // Defaults to the loaded phase code, then takes the code whose name equals the chosen
        // phase. For example, studyPhaseVal "3" yields keys "1" and "2", and choosing the name
        // stored under "2" sends phase "2".
        String phase = mTudyPhase;
        for (Map.Entry<String, String> entry : getPeriodNamesFromStudyPhase(studyPhaseVal).entrySet()) {
            if (entry.getValue().equals(mXueduanName)) {
                phase = entry.getKey();
            }
        }
        boxManager.updateTeachSubject(phase, sid, name);
    }


    /**
     * Wheel index 0 is male and 1 is female. A stored gender of "0" preselects index 1, "1"
     * preselects index 0, and an empty or other value preselects 0.
     */
    private void showSexPopup() {
        final List<String> list = new ArrayList<String>();
        list.add("男");
        list.add("女");
        int genderIndex = 0;
        if (!TextUtils.isEmpty(gender)) {
            if (gender.equals("0")) {
                genderIndex = 1;
            } else if (gender.equals("1")) {
                genderIndex = 0;
            }
        }
        View view = LayoutInflater.from(this).inflate(R.layout.popup_gender, null);
        final WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);

        final PopupWindow platformPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        platformPopup.setFocusable(true);
        TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                platformPopup.dismiss();
            }
        });

        TextView btnConfirm = (TextView) view.findViewById(R.id.confirm);
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = wheelview.getSeletedIndex();
                String sex = list.get(index);
                platformPopup.dismiss();
                // The label changes right away. The gender field is updated only after the server
                // confirms.
                mUserGender.setText(sex);
                updateGenderInfo(index);
            }
        });
        wheelview.setItems(list);
        wheelview.setSeletion(genderIndex);
        platformPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void updateGenderInfo(final int index) {
        // Maps the wheel index back to the server code: index 0 becomes "1" and index 1 becomes
        // "0".
        String sex = "1";
        if (index == 0) {
            sex = "1";
        } else if (index == 1) {
            sex = "0";
        }
        // Contact7 users update the gender through the contact service with their session id and
        // user id. Other users go through updateSpaceUserInfo.
        if (jyUser.isUseContact7()) {
            // gender: 0 女  1 男
            HashMap<String, Object> map = new HashMap<>();
            map.put("usession_id", EyuApplication.I.getJyUser().getUsessionid());
            map.put("user_id", EyuApplication.I.getJyUser().getPersonid());
            map.put("gender", sex);
            HttpApi.Instanse().getContactService()
                    .updateUser(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                JSONObject mObject = new JSONObject(result.string());
                                // getString throws JSONException when "code" or "message" is
                                // missing. The exception is printed and no toast appears.
                                String code = mObject.getString("code");
                                String message = mObject.getString("message");
                                if ("000000".equals(code)) {
                                    gender = index == 0 ? "1" : "0";
                                } else {
                                    Toast.makeText(UserInfoActivity.this, "设置失败" + message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // A transport failure shows a generic network toast after the base
                            // subscriber's own error handling.
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    });
        } else {
            MessageBoxManager boxManager = new MessageBoxManager();
            boxManager.setOnWebLoadListener(new OnWebLoadListener<String>() {

                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String error) {
                    Log.d("T9", " error = " + error);
                }

                @Override
                public void OnEnd(String result) {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optString("result").equals("000000")) {
                                gender = index == 0 ? "1" : "0";
                            } else {
                                Toast.makeText(UserInfoActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            boxManager.updateSpaceUserInfo(sex);
        }
    }

    /**
     * Loads the gender from the server. A network error, a non-"000000" result, an empty gender or
     * a parse failure falls back to the cached user's gender. An empty reply, or an empty
     * "userinfo" array, leaves the label unchanged.
     */
    private void getGenderInfo() {

        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                Log.d("T9", " error = " + error);
                settingGender();
            }

            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            JSONArray userinfo = jsonObject.optJSONArray("userinfo");
                            if (userinfo != null && userinfo.length() > 0) {
                                JSONObject object = userinfo.getJSONObject(0);
                                gender = object.optString("gender");
                                if (!TextUtils.isEmpty(gender)) {
                                    mUserGender.setText(gender.equals("0") ? "女" : "男");
                                } else {
                                    settingGender();
                                }
                            }
                        } else {
                            settingGender();
                        }
                    }
                } catch (Exception e) {
                    settingGender();
                }
            }
        });
        boxManager.getSpaceUserInfo();
    }

    /**
     * Loads the teacher's phase, subject name and subject id. Then, in the finally block, it
     * builds the phase names from studyPhaseVal and requests the subject list. The finally block
     * runs after a parse failure too, but not after OnError, so a network error stops the chain
     * here.
     */
    private void getTeachSubject() {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                Log.d("T9", " error = " + error);
            }

            @Override
            public void OnEnd(String result) {
                try {
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.optString("result").equals("000000")) {
                                JSONObject userinfo = jsonObject.optJSONObject("subjectInfo");
                                // optJSONObject returns null when "subjectInfo" is absent. The
                                // call on it then throws, the inner catch prints the error, and
                                // the finally block still runs.
                                mTudyPhase = userinfo.optString("studyPhase");
                                mTeachSubjetName = userinfo.optString("subjectName");
                                mTeachSubjectId = userinfo.optString("subjectId");
                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } finally {
                    // 这里是指老师的学段和科目信息
                    Map<String, String> periodNamesMap = getPeriodNamesFromStudyPhase(studyPhaseVal);
                    if (periodNamesMap.size() > 0) {
                        for (Map.Entry<String, String> entry : periodNamesMap.entrySet()) {
                            String key = entry.getKey();
                            String val = entry.getValue();
                            periodNames.add(val);
                            // Sets the label from the phase whose key equals mTudyPhase. For
                            // example, studyPhaseVal "6" with mTudyPhase "1" adds two names and
                            // shows the name under "1", two spaces, and the subject.
                            if (key.equals(mTudyPhase)) {
                                mXueduanName = val;
                                mUserTeach.setText(mXueduanName + "  " + mTeachSubjetName);
                            }
                        }
                        // An unknown category yields no names, so no subject list is requested and
                        // the popup never opens.
                        if (periodNames.size() > 0) {
                            subjectBeanMap = new HashMap<>();
                            getSingleSubject("");
                        }
                    }
                }
            }
        });
        boxManager.getUserTeachInfo();
    }

    /**
     * Passes the id through to getSingleSubjectList, and the only caller passes "". On "000000"
     * the whole reply is parsed with Gson into TeachSubjectBean and stored in subjectBeanMap,
     * which getTeachSubject creates just before calling this. Failures leave the map without an
     * entry.
     */
    private void getSingleSubject(String id) {
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                Log.d("T9", " error = " + error);
            }

            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            Gson gson = new Gson();
                            TeachSubjectBean bean = gson.fromJson(result, TeachSubjectBean.class);
                            subjectBeanMap.put(TEACHER_SUBJECT_KEY, bean);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        boxManager.getSingleSubjectList(id);
    }

    /**
     * Maps phase codes "0" to "4" to their names and an empty code to "". Any other code returns
     * the name used for "0".
     */
    private String convertToPhase(String phase) {
        if (TextUtils.isEmpty(phase)) {
            return "";
        } else if (phase.equals("0")) {
            return "小学";
        } else if (phase.equals("1")) {
            return "初中";
        } else if (phase.equals("2")) {
            return "高中";
        } else if (phase.equals("3")) {
            return "学前";
        } else if (phase.equals("4")) {
            return "职高";
        }
        return "小学";
    }

    /**
     * Organisation category code set by getTeachSubjectInfo. It stays null if the contact7 request
     * fails, in which case getPeriodNamesFromStudyPhase returns an empty map.
     */
    String studyPhaseVal;
    private String mUserType;

    /**
     * Maps the organisation category code to phase codes and names. Categories 5, 8, 9, 10 and 11
     * depend on isUseContact7, and category 12 uses the same key with a different name. For
     * example, 7 gives "0", "1" and "2" either way, 10 gives nothing for non-contact7 users, and a
     * non-numeric or null code falls to -1 and an empty map. The method also fills mTudyPhase with
     * the organisation type when mTudyPhase is empty.
     */
    private Map<String, String> getPeriodNamesFromStudyPhase(String studyPhase) {
        Map<String, String> periodNameMap = new HashMap<>();
        if (TextUtils.isEmpty(mTudyPhase)) {
            mTudyPhase = jyUser.getOrgatype();
        }
        int index = -1;
        try {
            index = Integer.parseInt(studyPhase);
        } catch (Exception e) {

        }
        switch (index) {
            case 0:
                if (jyUser.isUseContact7()) {
                    periodNameMap.put("0", "小学");
                } else {
                    periodNameMap.put("0", "小学");
                }
                break;
            case 5:
                if (jyUser.isUseContact7()) {
                    periodNameMap.put("0", "小学");
                    periodNameMap.put("1", "初中");
                } else {
                    periodNameMap.put("0", "小学");
                }
                break;
            case 1:
                if (jyUser.isUseContact7()) {
                    periodNameMap.put("1", "初中");
                } else {
                    periodNameMap.put("1", "初中");
                }
                break;
            case 2:
                if (jyUser.isUseContact7()) {
                    periodNameMap.put("2", "高中");
                } else {
                    periodNameMap.put("2", "高中");
                }
                break;
            case 3:
                if (jyUser.isUseContact7()) {
                    periodNameMap.put("1", "初中");
                    periodNameMap.put("2", "高中");
                } else {
                    periodNameMap.put("1", "初中");
                    periodNameMap.put("2", "高中");
                }
                break;
            case 6:
                if (jyUser.isUseContact7()) {
                    periodNameMap.put("0", "小学");
                    periodNameMap.put("1", "初中");
                } else {
                    periodNameMap.put("0", "小学");
                    periodNameMap.put("1", "初中");
                }
                break;
            case 7:
                if (jyUser.isUseContact7()) {
                    periodNameMap.put("0", "小学");
                    periodNameMap.put("1", "初中");
                    periodNameMap.put("2", "高中");
                } else {
                    periodNameMap.put("0", "小学");
                    periodNameMap.put("1", "初中");
                    periodNameMap.put("2", "高中");
                }
                break;
            case 9:
                if (jyUser.isUseContact7()) {
                    periodNameMap.put("0", "小学");
                    periodNameMap.put("1", "初中");
                    periodNameMap.put("2", "高中");
                } else {
                    periodNameMap.put("0", "中职");
                }
                break;
            case 8:
                if (jyUser.isUseContact7()) {
                    periodNameMap.put("7", "高等教育");
                } else {
                    periodNameMap.put("0", "特殊教育");
                }
                break;
            case 10:
                if (jyUser.isUseContact7()) {
                    periodNameMap.put("5", "中职");
                }
                break;
            case 11:
                if (jyUser.isUseContact7()) {
                    periodNameMap.put("4", "高职");
                } else {
                    periodNameMap.put("0", "高职");
                }
                break;
            case 12:
                if (jyUser.isUseContact7()) {
                    periodNameMap.put("3", "幼儿园");
                } else {
                    periodNameMap.put("3", "幼教");
                }
                break;

        }
        return periodNameMap;
    }

    /**
     * The local variable shadows the gender field. Only the label changes, so showSexPopup's
     * preselection still sees the field's earlier value.
     */
    private void settingGender() {
        if (jyUser != null) {
            String gender = jyUser.getGender();
            if (!TextUtils.isEmpty(gender)) {
                mUserGender.setText(gender.equals("0") ? "女" : "男");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        // Intents on EventBus that carry Use_Camera_flag true and an image path start the same
        // crop as the PICK_FROM_CAMERA result.
        if (intent != null && intent.getBooleanExtra("Use_Camera_flag", false)) {
            String cameraPath = intent.getStringExtra("image_path");
            if (cameraPath != null) {
                startActionCrop(new File(cameraPath));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Reloads the textbook list when another screen posts "refresh_textbook_list".
        if ("refresh_textbook_list".equals(eventMessage.getEventType())) {
            getMaterialData();
        }
    }

    /**
     * True means the name row is disabled and its arrow hidden. It starts true, so the row stays
     * locked until ischangeName receives "000000".
     */
    boolean isChangeName = true;
    private View settings_name;

    /**
     * Posts the person id, platform codes and susertype to IS_CHANGE_NAME. "000000" unlocks the
     * name row, "900001" locks it, and any other result keeps the current flag. initNameView runs
     * after every parsed reply, while a parse error leaves the row as it was.
     */
    private void ischangeName() {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("personId", jyUser.getPersonid());
        mapParams.put("platformCode", jyUser.getPlatformCode());
        mapParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        mapParams.put("susertype", jyUser.getSusertype());
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String error) {
                dismissdialog();
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                try {
                    net.cylalix.app.eyu.log.Log.d("changeName OnEnd:" + result);
                    JSONObject jObject = new JSONObject(result);
                    if ("000000".equals(jObject.getString("result"))) {
                        isChangeName = false;
                    } else if ("900001".equals(jObject.getString("result"))) {
                        isChangeName = true;
                    }
                    initNameView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        manager.startJsonLoad(HttpActions.IS_CHANGE_NAME, mapParams);
    }

    private void initNameView() {
        // Applies isChangeName to the name row. When the row is disabled it ignores clicks, so the
        // rename check in onClick cannot be reached.
        if (isChangeName) {
            settings_name.setEnabled(false);
            settings_name.findViewById(R.id.iv_arr).setVisibility(View.GONE);
        } else {
            settings_name.setEnabled(true);
            settings_name.findViewById(R.id.iv_arr).setVisibility(View.VISIBLE);
        }
    }
}
