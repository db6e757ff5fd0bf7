/*
 * Shows the profile page of one user (often another member of a class) and the actions the
 * signed-in user may take on them. onCreate reads the launch extras and takes the viewed user
 * either straight from an extra or by fetching it with getUserInfo. setUserInfo then fills the
 * views by user type and starts the follow-up loads: avatar, space photos, positions, class
 * permissions, linked parents or classes, and departments. The fields other (viewed user), jyUser
 * (signed-in user), classEntity, personId and loginPlateFormCode are shared by nearly every
 * method. Changes elsewhere arrive through EventBus, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.SubjectBean;
import net.cylalix.app.eyu.entity.TeacheSubject;
import net.cylalix.app.eyu.entity.UserHeadLogo;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.TeacheSubjectlistManager;
import net.cylalix.app.eyu.manager.UpLoadManager;
import net.cylalix.app.eyu.manager.WorkTimeManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassSubjectDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.flowable.Transformers;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.http2.ApiRequest;
import net.cylalix.app.eyu.recast.http2.ApiResponse;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.api.OkhttpRequest;
import net.cylalix.app.eyu.tim.callback.BatchQueryUserCallBack;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.utils.BatchUserInfoRequest;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.NewUserType;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.archives.views.ArchivesUtil;
import net.cylalix.app.eyu.ui.classinfo.adapter.DepartmentListAdapter;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.DeptTreeInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.Person;
import net.cylalix.app.eyu.ui.classinfo.bean.QueryAuthResp;
import net.cylalix.app.eyu.ui.classinfo.bean.SubjectResp;
import net.cylalix.app.eyu.ui.contact_v6.organize.V6OrganizeActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.AddStudentParentActivity;
import net.cylalix.app.eyu.ui.register.model.ApplyInfo;
import net.cylalix.app.eyu.ui.register.model.ApplyListResponse;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.PositionsBean;
import net.cylalix.app.eyu.ui.tabspec.bean.QualificationsBean;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.AppUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.utils.GlideCacheUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageFile;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.views.RecycleViewDivider;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class ClassUserInfoActivity extends BaseActivity {

    /**
     * Opens the page for a class member given as a Contact. isSchool is not put here, so onCreate
     * falls back to true. personId and the platform code are later taken from the Contact.
     */
    public static void enterIn(Context mContext, Contact mContact, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, ClassUserInfoActivity.class);
        intent.putExtra("contact", mContact);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    /**
     * Same as the two-argument class entry, but the caller also chooses isSchool. setUserInfo uses
     * it to label the organisation line as a school or as an institution.
     */
    public static void enterIn(Context mContext, Contact mContact, boolean isSchool, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, ClassUserInfoActivity.class);
        intent.putExtra("contact", mContact);
        intent.putExtra("isSchool", isSchool);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    /**
     * Passes an already loaded user. onCreate then renders it at once through setUserInfo and
     * skips the network fetch.
     */
    public static void enterIn(Context mContext, JyUser other) {
        Intent intent = new Intent(mContext, ClassUserInfoActivity.class);
        intent.putExtra("other", other);
        mContext.startActivity(intent);
    }

    /**
     * Only a person id is given. With no loginPlateFormCode extra, getUserInfo takes the
     * same-platform branch and copies the signed-in user's platform code.
     */
    public static void enterIn(Context mContext, String personId) {
        Intent intent = new Intent(mContext, ClassUserInfoActivity.class);
        intent.putExtra("personId", personId);
        mContext.startActivity(intent);
    }

    /**
     * Opening from an organisation view. If loginPlateFormCode differs from the signed-in user's
     * code, getUserInfo fetches the user through the cross-platform request, and setBottomLayout
     * hides the school, class and management rows.
     */
    public static void enterFromOrg(Context mContext, String personId, String loginPlateFormCode,boolean isSchool) {
        Intent intent = new Intent(mContext, ClassUserInfoActivity.class);
        intent.putExtra("personId", personId);
        intent.putExtra("loginPlateFormCode", loginPlateFormCode);
        intent.putExtra("isSchool", isSchool);
        mContext.startActivity(intent);
    }

    /**
     * A non-empty orgName sets isSamePlatForm in onCreate, which forces the same-platform fetch
     * and shows orgName as the school text. avatar overrides the photo URL, and role_names
     * replaces the network lookup of positions. The cast requires the caller to pass an ArrayList;
     * any other List type throws ClassCastException here.
     */
    public static void enterIn(Context mContext, String personId, String orgName, boolean isSchool, String avatar, List<String> role_names) {
        Intent intent = new Intent(mContext, ClassUserInfoActivity.class);
        intent.putExtra("personId", personId);
        intent.putExtra("orgName", orgName);
        intent.putExtra("isSchool", isSchool);
        intent.putExtra("avatar", avatar);
        intent.putStringArrayListExtra("role_names", (ArrayList<String>) role_names);
        mContext.startActivity(intent);
    }

    /**
     * noDisplayBottom true keeps both the personal space row and the bottom action bar hidden for
     * the whole visit.
     */
    public static void enterIn(Context mContext, String personId, String loginPlateFormCode, boolean noDisplayBottom) {
        Intent intent = new Intent(mContext, ClassUserInfoActivity.class);
        intent.putExtra("personId", personId);
        intent.putExtra("noDisplayBottom", noDisplayBottom);
        intent.putExtra("loginPlateFormCode", loginPlateFormCode);
        mContext.startActivity(intent);
    }

    /**
     * childId is only applied when the fetched user record carries no child id of its own. In that
     * case getUserInfo also forces the user type to "2".
     */
    public static void enterIn(Context mContext, String childId, String personId, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, ClassUserInfoActivity.class);
        intent.putExtra("childId", childId);
        intent.putExtra("personId", personId);
        intent.putExtra("classEntity", classEntity);
        mContext.startActivity(intent);
    }

    /**
     * Contact from the launching screen; null when the page is opened by id or with a JyUser.
     */
    Contact mContact;
    /**
     * Id of the viewed user. It is read by the subject, removal and department calls, not only by
     * the initial fetch.
     */
    String personId;
    String childId;
    String orgName;
    ClassEntity classEntity;
    boolean isSchool;
    /**
     * True when orgName was passed. It keeps getUserInfo on the same-platform path and makes
     * orgName the school text.
     */
    boolean isSamePlatForm;
    /**
     * Platform code of the viewed user. Several checks compare it with the signed-in user's code
     * and hide class-specific rows when the two differ or it is empty.
     */
    String loginPlateFormCode;
    Unbinder unbinder;
    private List<String> role_names;

    @BindView(R.id.ll_call)LinearLayout llCall;
    @BindView(R.id.school_tag)TextView schoolTag;
    @BindView(R.id.tvSchool)TextView tvSchool;
    @BindView(R.id.tvClass)TextView tvClass;
    @BindView(R.id.tv_positions_rank_honor)TextView tvPositions;
    @BindView(R.id.iv_photo)ImageView iv_photo;
    @BindView(R.id.iv_sex)ImageView ivSex;
    @BindView(R.id.tv_account)TextView tvACount;
    @BindView(R.id.tv_type)TextView tvType;
    @BindView(R.id.tv_name)TextView tvName;
    @BindView(R.id.ll_bottom)View ll_bottom;
    @BindView(R.id.ll_panel_manager)View ll_panel_manager;
    @BindView(R.id.ll_unbind)View ll_unbind;
    @BindView(R.id.ll_childInfo)View ll_childInfo;
    @BindView(R.id.childInfo_line)View childInfo_line;
    @BindView(R.id.ll_class)View ll_class;
    @BindView(R.id.ll_school)View ll_school;
    @BindView(R.id.photo1)ImageView mPhoto1;
    @BindView(R.id.photo2)ImageView mPhoto2;
    @BindView(R.id.photo3)ImageView mPhoto3;
    @BindView(R.id.zone_layout)View zone_layout;
    @BindView(R.id.zone_name)TextView zone_name;
    @BindView(R.id.person_info_layout)View personInfoLayout;
    @BindView(R.id.person_edit_iv)ImageView personEditIv;
    @BindView(R.id.settings_teach_subject)LinearLayout settings_teach_subject;
    @BindView(R.id.childInfoTitle)TextView childInfoTitle;
    @BindView(R.id.recyclerView)RecyclerView recyclerView;
    @BindView(R.id.more_childInfo_ll)View more_childInfo;
    @BindView(R.id.subject_name)TextView subject_name;
    @BindView(R.id.ll_askOut)View ll_askOut;
    @BindView(R.id.dept_recyclerView)RecyclerView deptRecyclerView;
    @BindView(R.id.more_dept_ll)View more_dept;
    @BindView(R.id.ll_dept)View ll_dept;
    /**
     * Adapter for the department rows; each item is one path of departments from the root down.
     */
    private DepartmentListAdapter departmentListAdapter;
    /**
     * Full department list, kept only when there are more than two paths, so that the more_dept_ll
     * click can restore it after the collapsed view.
     */
    private List<List<DeptTreeInfo.DataBean>> departmentList;
    private TextView title;
    private ImageButton leftBtn;
    private Button rightBtn;


    /**
     * jyUser is the signed-in user and other is the user being viewed; other stays null until a
     * user is loaded, and onViewClick ignores every click until then.
     */
    private JyUser jyUser, other;
    /**
     * Output file of the crop step; startActionCrop sets it and the CROP_FROM_IMAGE result reads
     * it back.
     */
    private File tempFile = null;
    private String avatar;
    /**
     * Request codes used with startActivityForResult and matched in onActivityResult.
     */
    private static final int PICK_FROM_CAMERA = 1;// 选择相机照片
    private static final int PICK_FROM_FILE = 2;
    private static final int CROP_FROM_IMAGE = 3;
    private static final int FROM_CHANGE_NAME = 4;
    private static final int CHANGE_AUTH = 5;//班级权限修改
    /**
     * The two DAOs and classId are only set when a classEntity was passed, so the subject helpers
     * that use classSubjectDao need a class.
     */
    ClassInfoDao classInfoDao;
    ClassSubjectDao classSubjectDao;
    String classId;

    /**
     * Sets the fixed page title and makes the back button close the activity.
     */
    private void initTitle() {
        title = (TextView) findViewById(R.id.title);
        title.setText("个人信息");
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);

        leftBtn.setOnClickListener(v -> finish());
    }
    /**
     * Sets up the department list shown for staff of the same organisation. Clicking a row opens
     * the organisation screen at the deepest department of that path: for a path root, grade,
     * group it passes the group's name and id with pathLehth 3.
     */
    private void initRecyclerView() {
        deptRecyclerView.setHasFixedSize(true);
        deptRecyclerView.setNestedScrollingEnabled(true);
        deptRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deptRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, Color.parseColor("#D9D9D9")));
        departmentListAdapter = new DepartmentListAdapter(R.layout.item_userinfo_department);
        deptRecyclerView.setAdapter(departmentListAdapter);
        departmentListAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<DeptTreeInfo.DataBean> item = departmentListAdapter.getItem(position);
            // Empty paths are ignored, because the target is taken from the last element.
            if (item!=null&&item.size()>0){
                TabBean tabBean=new TabBean();
                tabBean.name=item.get(item.size()-1).getName();
                tabBean.detpId=item.get(item.size()-1).getId();
                tabBean.pathLehth=item.size();
                V6OrganizeActivity.enterIn(getActivity(), -1, tabBean);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound and EventBus is registered before any extra is read. The event handlers
        // and every later step write to the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classinfo_user_info);
        EventBus.getDefault().register(this);
        unbinder = ButterKnife.bind(this);
        mContact = (Contact) getIntent().getSerializableExtra("contact");
        personId = getIntent().getStringExtra("personId");
        childId = getIntent().getStringExtra("childId");
        orgName = getIntent().getStringExtra("orgName");
        avatar =getIntent().getStringExtra("avatar");
        role_names =getIntent().getStringArrayListExtra("role_names");
        // When no avatar URL was passed, the Contact's avatar is used; setUserPhoto falls back to
        // the head URL built from personId only if both are null.
        if (avatar==null&&mContact!=null){
            avatar=mContact.getAvatar();
        }
        noDisplayBottom = getIntent().getBooleanExtra("noDisplayBottom", false);
        loginPlateFormCode = getIntent().getStringExtra("loginPlateFormCode");
        // Defaults to true, so every entry point that does not pass isSchool labels the
        // organisation as a school.
        isSchool = getIntent().getBooleanExtra("isSchool", true);
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        other = (JyUser) getIntent().getSerializableExtra("other");
        jyUser = EyuApplication.I.getJyUser();
        if(!TextUtils.isEmpty(orgName)){
            //同平台：个人信息中文件单位显示
            isSamePlatForm = true;
        }
        initTitle();
        // Class data comes from the local org database. info is the stored ClassInfo for this
        // class, and loadAllClassSubject starts filling allList in the background for the subject
        // picker's duplicate check.
        if (classEntity != null) {
            classId = classEntity.getClassId();
            classSubjectDao = DbManager.getOrgDaoSession().getClassSubjectDao();
            classInfoDao = DbManager.getOrgDaoSession().getClassInfoDao();
            info = classInfoDao.queryBuilder().where(
                    ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
            loadAllClassSubject();
        }
        // Three sources of the viewed user, tried in order: a passed JyUser, then an explicit
        // personId, then the person id of the passed Contact.
        if (other != null) {
            setUserInfo();
            // With a passed JyUser, setUserInfo has already run before its platform code is
            // copied, so that first render compares against a null loginPlateFormCode.
            loginPlateFormCode = other.getLoginPlatformCode();
        } else if (!TextUtil.isEmpty(personId)) {
            getUserInfo(personId);
        } else {
            personId = mContact.getPersonId();
            if (mContact != null) {
                loginPlateFormCode = mContact.getLoginPlatformCode();
            }
            getUserInfo(personId);
        }
        UmengEvent.addClassEvent(this, "action_class_userinfo");
        // Records the profile view with the viewed person's id; it may be null when a JyUser was
        // passed instead of an id.
        onAnalytics(personId);
    }


    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and releases the ButterKnife bindings that were created in
        // onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Asks the register service to remove the link between a child and a parent. On a "000000"
     * result it clears the server-side cache entry for this user and class, then closes the page;
     * any other code only shows a failure toast.
     */
    private void unbind(String childId, String parentId) {
        Map<String, String> map = new HashMap<>();
        map.put("usessionid", jyUser.getUsessionid());
        map.put("childid", childId);
        map.put("parentid", parentId);
        HttpApi.Instanse().getRegisterService2(jyUser.getAamifUrl())
                .unbindRelation(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {

                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // The body is read as raw text and only its "result" field is checked,
                            // so a body that does not parse ends in the catch without any message
                            // to the user.
                            String resp = result.string();
                            String code = new JSONObject(resp).optString("result");
                            if ("000000".equals(code)) {
                                clearServiceCache();
                                ToastUtil.showToast("解除关联成功");
                                finish();
                            } else {
                                ToastUtil.showToast("解除关联失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick({R.id.settings_psd, R.id.ll_quanxian, R.id.ll_message, R.id.ll_unbind,R.id.ll_call,
            R.id.settings_teach_subject,R.id.ll_askOut,R.id.more_dept_ll,R.id.more_childInfo_ll})
    public void onViewClick(View view) {
        // All actions need the loaded viewed user, so nothing happens before other is set.
        if (other != null) {
            switch (view.getId()) {
                case R.id.settings_psd:
                    showResetPwdDialog();
                    break;
                case R.id.ll_quanxian:
                    // ClassAuthActivity is given a minimal Contact built from the viewed user. Its
                    // answer comes back under CHANGE_AUTH with the updated ableSendMessage flag.
                    Contact mContact=new Contact();
                    mContact.setUserType(other.getUsertype());
                    mContact.setPersonId(other.getPersonid());
                    mContact.setName(other.getName());
                    ClassAuthActivity.enterIn(this, mContact, classEntity, ableSendMessage, CHANGE_AUTH);
                    break;
                case R.id.settings_teach_subject:
                    // Only the head teacher or creator of the class may change a teacher's
                    // subjects.
                    if(isMaster()){
                        showWheelPop();
                    }
                    break;
                case R.id.ll_askOut:
                    showQuitClassDialog();
                    break;
                case R.id.ll_message:
                    // The chat id is the platform code followed directly by the person id; for
                    // code "P1" and id "123" it is "P1123". The signed-in user's code is used when
                    // the viewed user's is empty.
                    C2CChatActivity.navToChat(this, (EmptyUtils.isEmpty(loginPlateFormCode)? jyUser.getLoginPlatformCode():loginPlateFormCode)+other.getPersonid(), other.getName()
                    );
                    break;
                case R.id.ll_call:
                    call(other);
                    break;
                case R.id.more_dept_ll:
                    // Expands the collapsed department list to the full list kept in
                    // departmentList and hides the more button.
                    departmentListAdapter.setNewData(departmentList);
                    more_dept.setVisibility(View.GONE);
                    break;
                case R.id.more_childInfo_ll:
                    // Expands the class or parent list by handing the adapter the full recycleData
                    // list again.
                    adapter.setNewData(recycleData);
                    more_childInfo.setVisibility(View.GONE);
                    break;
                case R.id.ll_unbind:
                    unbind(other.getChildId(), other.getPersonid());

                    break;
            }

        }
    }

    /**
     * Asks for confirmation before resetPassword runs; cancelling does nothing.
     */
    private void showResetPwdDialog() {
        MessageDialogUtils.showTipsDialog(this, "确认重置该用户密码？", "取消",
                "确定", new MessageDialogUtils.OnClickListener() {
                    @Override
                    public void doNext() {
                        resetPassword();
                    }
                });
    }
    /**
     * Confirms removal of the viewed user. Classes with selectedClassType 1 use the
     * WorkTimeManager request, and all others go through deletePerson.
     */
    private void showQuitClassDialog() {
        MessageDialogUtils.showTipsDialog(this, "确认将"+other.getName()+"请出班级？", "取消",
                "确定", new MessageDialogUtils.OnClickListener() {
                    @Override
                    public void doNext() {
                        if (classEntity.selectedClassType==1) {
                            quitJiaoxueClass();
                        }else{
                            quitClass();
                        }
                    }
                });
    }

    private void showResetPwdSuccessDialog(String pwd) {
        MessageDialogUtils.showTipsDialog(this, "密码重置成功，新密码为：" + pwd,
                "知道了");
    }

    /**
     * Resets the viewed user's password through one of two backends, chosen by isUseContact7. The
     * two differ in the success field ("code" against "result") and in the error text field
     * ("message" against "desc"). When the new password comes back, it is shown in a dialog.
     */
    private void resetPassword() {
        JyUser user=EyuApplication.I.getJyUser();
        if (user.isUseContact7()){
            HashMap<String, Object> map = new HashMap<>();
            // Students and parents are sent as type "2", everyone else as type "1".
            map.put("type", (other.isStudent() || other.isParent()) ? "2" : "1");
            map.put("user_id", other.getPersonid());
            map.put("top_org_id", other.getOrgid());
            map.put("usession_id", user.getUsessionid());

            ApiRequest
                    .build(this)
                    .url(user.getContactV7Url(), "/user/api/org/reset-member-password")
                    .postJson(map)
                    .noConvert()
                    .listener(response -> {
                        String result = response.string();
                        try {
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject1 = new JSONObject(result);
                                if (jsonObject1.optString("code").equals("000000")) {
                                    String pwd = jsonObject1.optString("batchsetpasswd");
                                    // Success without a password value shows only a toast, since
                                    // there is no new password to display.
                                    if (TextUtils.isEmpty(pwd)) {
                                        ToastUtil.showToast("重置默认密码成功");
                                        return;
                                    }
                                    showResetPwdSuccessDialog(pwd);
                                } else {
                                    Toast.makeText(this, jsonObject1.optString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .request();
        }else {
            // The older endpoint takes a JSON array of ids; here it holds just the viewed user's
            // id.
            JSONObject jsonObject = new JSONObject();
            try {
                JSONArray personids = new JSONArray();
                personids.put(other.getPersonid());
                jsonObject.put("personids", personids);
                jsonObject.put("usessionid", user.getUsessionid());
            } catch (Exception e) {
                e.printStackTrace();
            }

            ApiRequest
                    .build(this)
                    .url(user.getAamifUrl(), HttpActions.CLASS_INFO_RESET_PWD)
                    .postJson(jsonObject.toString())
                    .noConvert()
                    .listener(new ApiRequest.CallBack<Object>() {
                        @Override
                        public void onResult(final ApiResponse<Object> response) {
                            String result = response.string();
                            try {
                                if (!TextUtils.isEmpty(result)) {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.optString("result").equals("000000")) {
                                        String pwd = jsonObject.optString("batchsetpasswd");
                                        showResetPwdSuccessDialog(pwd);
                                    } else {
                                        Toast.makeText(ClassUserInfoActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .request();
        }
    }

    private void quitClass(){
        deletePerson();
    }

    /**
     * Removes the viewed user from a class whose selectedClassType is 1. On "000000" it deletes
     * the matching ClassMember row from the default session (not the org session), posts EventMsg
     * type 3 with the member as a Contact and returns to ClassDetailActivity with 1.
     */
    private void quitJiaoxueClass(){
        WorkTimeManager workTimeManager = new WorkTimeManager();
        workTimeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String err) {

            }

            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.optString("result").equals("000000")) {
                            Toast.makeText(ClassUserInfoActivity.this, "请出成功", Toast.LENGTH_SHORT).show();
                            ClassMemberDao dao=DbManager.getDaoSession().getClassMemberDao();
                            ClassMember person =dao.queryBuilder().where(
                                    ClassMemberDao.Properties.PersonId.eq(other.getPersonid()),
                                    ClassMemberDao.Properties.GroupId.eq(classEntity.getClassId())
                            ).unique();
                            // The local row may already be gone; the event is only posted for a
                            // row that was actually deleted.
                            if (person!=null){
                                dao.delete(person);
                                Contact deletedContact = ClassMember.convertToContact(person);
                                EventMsg msg = new EventMsg(deletedContact, 3);
                                EventBus.getDefault().post(msg);
                            }
                            ClassDetailActivity.enterIn(getActivity(),classEntity, 1);
                        }else{
                           Toast.makeText(ClassUserInfoActivity.this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        workTimeManager.applyQuitJiaoxueClass(other.getPersonid(),classEntity.getClassId());
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
        super.onRequestPermissionsSuccess(request, requestCode);
        // A granted permission with request code 0 dials the viewed user's stored mobile number.
        if (requestCode == 0) {
            EduTools.callPhone(this, other.getMobnum());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_FROM_CAMERA:
                    // The camera and gallery results both lead to the crop step. The return stops
                    // the switch, because cropping will come back later as its own CROP_FROM_IMAGE
                    // result.
                    String cameraPath = data.getStringExtra("image_path");
                    if (cameraPath != null) {
                        startActionCrop(new File(cameraPath));
                        return;
                    }
                    break;
                case PICK_FROM_FILE:
                    String path = data.getStringExtra("single_path");
                    if (!TextUtils.isEmpty(path)) {
                        startActionCrop(new File(path));
                        return;
                    }
                    break;
                // The cropped file is compressed to a new path, decoded and turned into bytes. The
                // upload is tagged with the signed-in user's own id, since the avatar picker is
                // only offered on one's own profile.
                case CROP_FROM_IMAGE:
                    try {
                        String newPath = CompressImage.newImagesPath(tempFile.getAbsolutePath());
                        Bitmap bitmap = BitmapFactory.decodeFile(newPath);
                        byte[] content = getBitmapByte(bitmap);
                        UserHeadLogo userHeadLogo = new UserHeadLogo();
                        userHeadLogo.setDiandiNo(EyuPreference.I().getPersonId());
                        userHeadLogo.setLargeLogo(content);
                        userHeadLogo.setUsessionid(jyUser.getUsessionid());
                        upLoadHead(userHeadLogo, bitmap);
                        // The compressed copy can be deleted as soon as the upload starts, because
                        // its pixels are already held in content and bitmap.
                        CompressImage.deleteFile(new File(newPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CHANGE_AUTH:
                    // Takes the new messaging flag from ClassAuthActivity and re-runs the
                    // visibility rules for the management rows.
                    ableSendMessage = data.getBooleanExtra("ableSendMessage", false);
                    setClassAuth();
                    break;
                case FROM_CHANGE_NAME:
                    break;
            }
        }
    }

    /***
     * 根据bitmap图片获取字节数据
     *
     * @param bitmap
     * @return
     */
    public byte[] getBitmapByte(Bitmap bitmap) {
        // Encodes the bitmap as JPEG at quality 100 in memory. Closing a ByteArrayOutputStream
        // does not discard its buffer, so toByteArray still returns the data afterwards.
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

    /**
     * Uploads the new avatar as JSON. Only a result of "1" counts as success. On success the
     * bitmap is shown, saved as <personId>.jpg in the user photo folder and stored under
     * "photoUrl". The Glide cache and the Universal Image Loader memory and disk entries for the
     * file URL and the head URL are cleared so other screens load the new image, and a refresh
     * bundle is posted on EventBus.
     */
    private void upLoadHead(UserHeadLogo userHeadLogo, final Bitmap photo) {
        UpLoadManager manager = new UpLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String err) {
                // An error with an empty message leaves the progress dialog open and shows no
                // toast.
                if (!TextUtils.isEmpty(err)) {
                    dismissdialog();
                    Toast.makeText(ClassUserInfoActivity.this, "设置头像失败，请稍后再试", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                if (!TextUtils.isEmpty(result) && "1".equals(result)) {
                    String path = LocalFileControl.getInstance(ClassUserInfoActivity.this)
                            .getUserPhotoPath()
                            + "/" + EyuPreference.I().getPersonId() + ".jpg";
                    iv_photo.setImageBitmap(photo);
                    ImageFile imgFile = new ImageFile();
                    imgFile.writeBitmapToFile(photo, path, Bitmap.CompressFormat.JPEG, 50 * 1024);

                    EyuPreference.I().putString("photoUrl", path);
                    GlideCacheUtil.getInstance().clearImageAllCache(ClassUserInfoActivity.this);
                    MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
                    DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
                    MemoryCacheUtils.removeFromCache("file://" + path, memoryCache);
                    DiskCacheUtils.removeFromCache("file://" + path, diskCache);
                    MemoryCacheUtils.removeFromCache(HttpActions.QUERYHEADBYID + EyuPreference.I().getPersonId(), memoryCache);
                    DiskCacheUtils.removeFromCache(HttpActions.QUERYHEADBYID + EyuPreference.I().getPersonId(), diskCache);
                    MemoryCacheUtils.removeFromCache(HttpActions.QUERYHEADBYID + EyuPreference.I().getPersonId(), memoryCache);
                    DiskCacheUtils.removeFromCache(HttpActions.QUERYHEADBYID + EyuPreference.I().getPersonId(), diskCache);

                    EventBus.getDefault().post(ArchivesUtil.getRefreshMainBundle());
                } else {
                    Toast.makeText(ClassUserInfoActivity.this, "设置头像失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });

        manager.upload(new Gson().toJson(userHeadLogo));
    }

    /**
     * @param photoFile 照片路径
     * @Description 从传入的图片路径进行图片裁剪的方法
     */

    private void startActionCrop(File photoFile) {
        // Sends the picture to a system crop activity with a 1:1 frame and 300 by 300 output.
        // return-data is false, so the result is written to tmpCrop.jpg and read from tempFile
        // rather than from the returned Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri uri = MiscUtils.getCameraUri(getActivity(), photoFile);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);        // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);    // 输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);

        tempFile = new File(LocalFileControl.getInstance(this).getUserPhotoPath()
                + "/tmpCrop.jpg");
        // The output goes through a URI made by MiscUtils.getCameraUri, and each activity that can
        // handle the crop intent is granted read and write access to it before the intent starts.
        Uri fileUri = MiscUtils.getCameraUri(getActivity(), tempFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);// 放置在tempFile中
        intent.putExtra("noFaceDetection", false); // no face detection
        intent.putExtra("return-data", false);

        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startActivityForResult(intent, CROP_FROM_IMAGE); // 执行后自动运行onActivityResult()方法
    }

    // 传递到拍照activity
    private void startActionCamera() {
        // Starts the app's own camera screen; its result comes back as PICK_FROM_CAMERA, or by the
        // EventBus Intent handled below.
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    /**
     * 事件响应：拍照回到
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        // The camera screen can also report its photo by posting an Intent with Use_Camera_flag
        // set; the path then goes straight to cropping, just like the PICK_FROM_CAMERA result.
        if (intent != null && intent.getBooleanExtra("Use_Camera_flag", false)) {
            String cameraPath = intent.getStringExtra("image_path");
            if (cameraPath != null) {
                startActionCrop(new File(cameraPath));
            }
        }
    }

    /**
     * Whether the viewed member may send messages in this class; it is set from the class
     * permission query or from ClassAuthActivity and passed back into ClassAuthActivity.
     */
    boolean ableSendMessage;
    private boolean noDisplayBottom = false;
    /**
     * getUserInfo sets this to true before rendering; for teachers it decides whether the personal
     * space row is shown.
     */
    boolean iSomePlatform = true;
    /**
     * 事件响应：modify
     *
     * @param o
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMsg o) {
        // Type 1 brings a ClassEntity with a new head teacher. Only the head teacher id and name
        // are copied, then the page is rendered again, because isMaster depends on them and
        // decides which controls appear.
        if (1 == o.type) {
            ClassEntity entity = (ClassEntity) o.object;
            classEntity.headTeacherId = entity.headTeacherId;
            classEntity.headTeacherName = entity.headTeacherName;
            if (other != null) {
                setUserInfo();
            } else if (!TextUtil.isEmpty(personId)) {
                getUserInfo(personId);
            } else {
                personId = mContact.getPersonId();
                getUserInfo(personId);
            }

        }

        // Type 13 carries a map with an edited name; only a non-empty name replaces the shown one.
        if (13 == o.type) {
            HashMap<String, Object> map = (HashMap<String, Object>) o.object;
            if (map != null) {
                String name = (String) map.get("name");
                if (!TextUtils.isEmpty(name)) {
                    tvName.setText(name);
                }
            }
        }

    }
    boolean isChangeName = true;
    private void ischangeName() {
        /*
		 * 设置请求接口
		 */
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("personId", jyUser.getPersonid());
        mapParams.put("platformCode", jyUser.getPlatformCode());
        mapParams.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        mapParams.put("susertype", jyUser.getSusertype());
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String err) {
                dismissdialog();
            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                try {
                    Log.d("changeName OnEnd:" + result);
                    JSONObject jObject = new JSONObject(result);
                    if ("000000".equals(jObject.getString("result"))) {
                        isChangeName = false;
                    } else if ("900001".equals(jObject.getString("result"))) {
                        isChangeName = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        manager.startJsonLoad(HttpActions.IS_CHANGE_NAME, mapParams);
    }

    /**
     * True when the signed-in user is the head teacher or the creator of the class; always false
     * without a class.
     */
    public boolean isMaster() {
        return classEntity != null && (jyUser.getPersonid().equals(classEntity.headTeacherId)
                || jyUser.getPersonid().equals(classEntity.createPersonId));
    }

    /**
     * Same test as isMaster, but for the viewed user; queryClassAuth sends it as the isMaster
     * flag.
     */
    public boolean isCurrentUserMaster() {
        return classEntity != null && other != null
                && (other.getPersonid().equals(classEntity.headTeacherId)
                || other.getPersonid().equals(classEntity.createPersonId));
    }

    /**
     * Decides whether the viewed member may send messages in this class. A master viewing their
     * own profile gets true at once. Otherwise the IM relation service is asked, with the viewed
     * person's id, the school, the class and the viewed user's master status.
     */
    public void queryClassAuth() {
        if(JyUser.isSelf(other.getPersonid())&&isMaster()){
            ableSendMessage = true;
            setClassAuth();
        }else{
            HashMap<String, Object> map = new HashMap<>();
            map.put("operatePersonId", personId);
            map.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            map.put("schoolId", jyUser.getOrgid());
            map.put("classId", classEntity.getClassId());
            map.put("isMaster", isCurrentUserMaster() ?"1" :"0");
            map.put("userType", other.getUsertype());
            // classType is only added for selectedClassType 1; other class types omit the key.
            if (classEntity.selectedClassType==1){
                map.put("classType", classEntity.selectedClassType+"");
            }

            HttpApi.Instanse()
                    .getTimService(HttpActions.IM_RELATION)
                    .queryClassAuth(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<QueryAuthResp>() {

                        @Override
                        public void doOnNext(QueryAuthResp result) {
                            if (result != null && "000000".equals(result.result)) {
                                // A reply that arrives after the page started finishing is
                                // dropped, so views of a closing page are not touched.
                                if (isFinishing()) return;
                                ableSendMessage = result.ableSendMessage;
                                setClassAuth();
                            }
                        }
                    });
        }


    }

    /**
     * Shows the management rows only when a master looks at someone else. Password reset needs a
     * class type other than 1, a student, and AppUtil.isShanghai() false. Removal is offered for
     * students and teachers in any class and for parents only in class type 1.
     */
    private void setClassAuth() {
        if(!JyUser.isSelf(other.getPersonid())&&isMaster()) {
            if(classEntity.selectedClassType!=1){//教学班级，不用
                if (canResetPwd(other)&&!AppUtil.isShanghai()) {
                    ll_panel_manager.setVisibility(View.VISIBLE);
                }
            }

            if (canUnBind(other)) {
                ll_unbind.setVisibility(View.VISIBLE);
            }
            if (other.isStudent()||other.isTeacher()) {
                ll_askOut.setVisibility(View.VISIBLE);
            }
            if (other.isParent()&&classEntity.selectedClassType==1) {//教学班级才更新
                ll_askOut.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only students get the password reset panel.
     */
    private boolean canResetPwd(JyUser other){
        return other.isStudent();
    }

    private boolean canUnBind(JyUser other){
        return false;
    }

    /**
     * Reads a person's subject rows from the local table, filtering by person id alone, not by
     * class.
     */
    private List<ClassSubject> loadClassSubject(String personId) {
        return  classSubjectDao.queryBuilder().where(
                ClassSubjectDao.Properties.PersonId.eq(personId)).list();
    }

    /**
     * Builds the subject text for the viewed teacher. It joins subject names with "、" and drops
     * the trailing separator, so "A、B、" becomes "A、B". With no rows it returns the "请选择"
     * placeholder.
     */
    private String getSubjectString() {
        String subjectText = "请选择";
        List<ClassSubject> selectedDatas = loadClassSubject(personId);
        if (selectedDatas != null && selectedDatas.size() != 0) {
            StringBuilder builder = new StringBuilder();
            for (ClassSubject subject : selectedDatas) {
                builder.append(subject.subjectName + "、");
            }
            subjectText = builder.subSequence(0, builder.length() - 1).toString();
        }
        return subjectText;
    }


    /**
     * datas holds the subjects offered by the server, with an isCheck flag per item. selectedDatas
     * is rebuilt from the checked items each time the picker is confirmed.
     */
    ArrayList<ClassSubject> selectedDatas = new ArrayList<>();
    ArrayList<ClassSubject> datas = new ArrayList<>();

    private void showWheelPop() {
        // Nothing opens until getSubjectFromNet has stored a subject list.
        if (datas == null || datas.isEmpty()) return;
        View view = LayoutInflater.from(this).inflate(R.layout.wheel_subject, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.wheelview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BaseQuickAdapter
                (R.layout.item_choose_subject, datas) {
            @Override
            protected void convert(BaseViewHolder helper, Object item) {
                ClassSubject subject = (ClassSubject) item;
                helper.setText(R.id.tv_name, subject.subjectName);
                helper.getView(R.id.iv_choose).setSelected(subject.isCheck);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // A subject that some teacher in this class already teaches cannot be
                        // toggled; hasTeacherTeach shows a toast naming that teacher.
                        if (hasTeacherTeach(subject.getSubjectName())) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // The toggle changes the shared ClassSubject object, so check marks carry
                        // over to the next time the picker opens.
                        subject.isCheck = !subject.isCheck;
                        int adapterPosition = helper.getAdapterPosition();
                        notifyItemChanged(adapterPosition);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        });
        final PopupWindow platformPopup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        platformPopup.setFocusable(true);
        // Tapping anywhere on the popup's own background, or on cancel, closes it without saving.
        view.setOnClickListener(v -> platformPopup.dismiss());
        TextView btnCancel = (TextView) view.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(v -> platformPopup.dismiss());

        TextView btnConfirm = (TextView) view.findViewById(R.id.confirm);
        btnConfirm.setOnClickListener(v -> {
            platformPopup.dismiss();
            // Confirm saves only when at least one subject is checked; an empty selection closes
            // the popup without a request.
            getSelected();
            if (selectedDatas.size() > 0) {
                changSubjectOrRemoveMember(true);
            }
        });
        platformPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Copies the checked items of datas into selectedDatas, keeping their order.
     */
    private void getSelected() {
        selectedDatas.clear();
        for (ClassSubject item : datas) {
            if (item.isCheck) {
                selectedDatas.add(item);
            }
        }
    }
    /**
     * Stored ClassInfo of the current class; null without a class or without a local row. The
     * subject and roster requests read from it.
     */
    ClassInfo info;
    /**
     * Loads the subjects offered for the class's study phase. The Contact7 backend also needs the
     * school id. datas is replaced only on a "000000" result and is otherwise left as it was.
     */
    public void getSubjectFromNet(){
        if (info!=null) {
            HashMap<String, Object> request = new HashMap<>();
            request.put("periodId", info.studyPhase);
            if (jyUser.isUseContact7()){
                request.put("schoolId", jyUser.getOrgid());
            }
            HttpApi.Instanse().getChooseApi(jyUser)
                    .querySubjectsFromCms(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<SubjectResp>(this) {

                        @Override
                        public void doOnNext(SubjectResp result) {
                            if ("000000".equals(result.result)) {
                                datas = (ArrayList<ClassSubject>) result.data;
                            }
                        }


                    });
        }
    }


    /**
     * Sends the class's whole teacher and member roster to updateClassInfo. With changSubject
     * true, the viewed teacher's entry carries the newly selected subjects. With false, the viewed
     * person is left out of every list, which removes them from the class. The roster is built in
     * onLoadBackground and sent from onLoadEnd.
     */
    public void changSubjectOrRemoveMember(final boolean changSubject) {
        ContactLoadUtils.getInstance(getActivity(), classEntity, new ContactLoadUtils.LoadListener() {

            @Override
            public void onLoadStart() {
                showDialog();
            }

            @Override
            public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher,
                                         ArrayList<Contact> student, ArrayList<Contact> parent) {
                // The teacher list is built fresh, so no teacher missing from the loaded contacts
                // is sent.
                info.teacherList = new ArrayList<>();
                for (Contact item : teacher) {
                    ClassInfo.TeacherInfo teacherInfo = info.new TeacherInfo();
                    if (item.getPersonId().equals(personId)) {
                        if (!changSubject) continue;
                        // The viewed teacher gets the selected subjects, each stamped with person
                        // id, name and class id. Its _id is the person id followed by the subject
                        // id, so person "p1" with subject "s9" gets "p1s9".
                        teacherInfo.subjectList = selectedDatas;
                        for (ClassSubject subject : selectedDatas) {
                            subject.personId = personId;
                            subject.personName = mContact.getName();
                            subject.classId = mContact.getClassid();
                            subject.set_id(subject.personId + subject.getSubjectId());
                        }
                    } else {
                        // Every other teacher keeps the subjects stored locally for that person.
                        teacherInfo.subjectList = new ArrayList<ClassSubject>(loadClassSubject(item.getPersonId()));
                    }
                    teacherInfo.personId = item.getPersonId();
                    teacherInfo.userName = item.getName();
                    info.teacherList.add(teacherInfo);
                }

                info.memberList = new ArrayList<Person>();
                for (Contact item : student) {
                    // Students and parents are all kept, except the viewed person when removing.
                    if (item.getPersonId().equals(personId)) {
                        if (!changSubject) continue;
                    }
                    info.memberList.add(new Person(item.getPersonId(), item.getName()));
                }
                for (Contact item : parent) {
                    if (item.getPersonId().equals(personId)) {
                        if (!changSubject) continue;
                    }
                    info.memberList.add(new Person(item.getPersonId(), item.getName()));
                }
            }

            @Override
            public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher,
                                  ArrayList<Contact> student, ArrayList<Contact> parent) {
                HttpApi.Instanse().getChooseApi(jyUser)
                        .updateClassInfo(getAddTeacherRequest())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<GroupInfoResp>() {

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                dismissdialog();
                            }

                            @Override
                            public void doOnNext(GroupInfoResp result) {
                                dismissdialog();
                                if (result != null && "000000".equals(result.result)) {
                                    if (changSubject) {
                                        ToastUtil.showToast("修改成功~");

                                        // After a successful change, the shown subject text is
                                        // rebuilt from selectedDatas with the same join rule as
                                        // getSubjectString.
                                        StringBuilder builder = new StringBuilder();
                                        for (ClassSubject subject : selectedDatas) {
                                            builder.append(subject.subjectName + "、");
                                        }
                                        subject_name.setText(
                                                builder.subSequence(0, builder.length() - 1));

                                        // Replaces the viewed teacher's local subject rows with
                                        // the selection, then posts EventMsg type 12 with the
                                        // person id. The old rows are deleted first so that
                                        // deselected subjects do not stay behind.
                                        new AsyncTask<Void, Void, Void>() {

                                            @Override
                                            protected Void doInBackground(Void... params) {
                                                List<ClassSubject> datas =
                                                        loadClassSubject(personId);
                                                if (datas != null) {
                                                    classSubjectDao.deleteInTx(datas);
                                                }
                                                classSubjectDao.insertOrReplaceInTx(selectedDatas);
                                                EventMsg msg = new EventMsg(personId, 12);
                                                EventBus.getDefault().post(msg);
                                                return null;
                                            }
                                        }.execute();
                                    } else {
                                        // After a successful removal, the person's local Contact
                                        // row for this class is deleted, EventMsg type 3 is posted
                                        // and ClassDetailActivity opens with 0.
                                        ToastUtil.showToast("请出成功~");
                                        ContactDao dao = DbManager.getOrgDaoSession().getContactDao();
                                        Contact person = dao.queryBuilder().where(
                                                ContactDao.Properties.PersonId.eq(personId),
                                                ContactDao.Properties.Classid
                                                        .eq(classEntity.getClassId())).unique();
                                        if (person != null) {
                                            dao.delete(person);
                                            EventMsg msg = new EventMsg(person, 3);
                                            EventBus.getDefault().post(msg);
                                        }
                                        ClassDetailActivity.enterIn(getActivity(),classEntity, 0);

                                    }
                                } else {
                                    if (changSubject) {
                                        ToastUtil.showToast("修改失败，请稍后再试~");
                                    } else {
                                        ToastUtil.showToast("请出成员失败，请稍后再试~");
                                    }
                                }
                            }


                        });

            }
        }).loadData();

    }

    /**
     * The head teacher fields come from the stored ClassInfo, not from classEntity, so a head
     * teacher change has to be in the local row to be sent.
     */
    private HashMap<String, Object> getAddTeacherRequest() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("classId", classEntity.getClassId());
        request.put("orgaId", jyUser.getOrgid());
        request.put("headTeacherId", info.headTeacherId);
        request.put("headTeacherName", info.headTeacherName);
        request.put("uSessionId", jyUser.getUsessionid());
        request.put("teacherList", info.teacherList);
        request.put("memberList", info.memberList);
        return request;
    }

    /**
     * Fetches the viewed user's record. When the page is not marked same-platform and a different,
     * non-empty platform code is set, it goes through OkhttpRequest's cross-platform lookup.
     * Otherwise it uses the aamif REST path and sets loginPlateFormCode to the signed-in user's
     * code, so later checks treat the user as same-platform.
     */
    private void getUserInfo(String personId) {
        Flowable flowable;
        if (!isSamePlatForm && !TextUtils.isEmpty(loginPlateFormCode)
                && !loginPlateFormCode.equals(jyUser.getLoginPlatformCode())) {
            flowable = Flowable.create(new FlowableOnSubscribe<ResponseBody>() {
                @Override
                public void subscribe(FlowableEmitter<ResponseBody> e) {
                    try {
                        ResponseBody responseBody = OkhttpRequest.getOtherUserInfoById(personId, loginPlateFormCode);
                        e.onNext(responseBody);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        e.onError(ex);
                    } finally {
                        // onComplete runs in finally even after onError; RxJava ignores signals
                        // after a terminal one, so only the first takes effect.
                        e.onComplete();
                    }
                }
            }, BackpressureStrategy.ERROR);
        } else {
            loginPlateFormCode = jyUser.getLoginPlatformCode();
            String url = "aamif/rest/user/" + personId;
            flowable = HttpApi.Instanse().getTimService(jyUser.getAamifUrl())
                    .getUserInfoById(url);
        }
        flowable.compose(Transformers.schedulersBindLifeCycle(this))
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        JyUser otherUser = null;
                        try {
                            String resp = result.string();
                            otherUser = JyUser.parseJSONNotSave(resp);
                            // The child id of the launching Contact wins over the one from the
                            // extras. It is only copied onto the parsed user when the user has
                            // none.
                            if (mContact != null && !TextUtils.isEmpty(mContact.getChildId())) {
                                childId = mContact.getChildId();
                            }
                            if (TextUtils.isEmpty(otherUser.getChildId())) {
                                otherUser.setChildId(childId);
                            }
                            // Any user that ends up with a child id is shown with user type "2".
                            if (!TextUtils.isEmpty(otherUser.getChildId())) {
                                otherUser.setUsertype("2");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A parse failure leaves otherUser null, and nothing is rendered.
                        if (otherUser != null) {
                            other = otherUser;
                            if (!isFinishing()) {
                                List<TeacheSubject> mSubjectList = TeacheSubjectlistManager.paserTeachesubjects(other.getTeachesubjectlist());
                                iSomePlatform = true;
                                setUserInfo();
                                // For a teacher, the class subject editor row is shown only to a
                                // master in a class with selectedClassType 0. Otherwise, for a
                                // user on the same platform, the teacher's classes and subjects
                                // from the record's teach subject list are listed.
                                if (NewUserType.TEACHER.toString().equals(other.getUsertype())) {
                                    if (isMaster() && classEntity != null && classEntity.selectedClassType == 0) {
                                        settings_teach_subject.setVisibility(View.VISIBLE);
                                        subject_name.setText(getSubjectString());
                                    } else {
                                        if (!EmptyUtils.isEmpty(loginPlateFormCode) && loginPlateFormCode.equals(jyUser.getLoginPlatformCode())) {
                                            buildAamSubjectList(mSubjectList);
                                        }
                                    }
                                }
                            }
                            // Departments are queried only when neither user has type "0" or "2",
                            // both belong to the same organisation, and the platform codes match.
                            if (!other.getUsertype().equals("0") && !other.getUsertype().equals("2")&&
                                    !jyUser.getUsertype().equals("0") && !jyUser.getUsertype().equals("2")&&other.getOrgid().equals(jyUser.getOrgid())) {
                                if (!EmptyUtils.isEmpty(loginPlateFormCode) && loginPlateFormCode.equals(jyUser.getLoginPlatformCode())) {
                                    initRecyclerView();
                                    queryTeacherDeptName();
                                }
                            }

                        }
                    }

                });
    }
    /**
     * Builds the position, rank and honor line from two requests joined with zip. Position titles
     * are joined with "、", and rank and honor are added after " | ". Titles A and B, rank R and no
     * honor give "A、B | R". If either request fails, zip emits nothing and the line stays hidden.
     */
    public void getPositionRankHonor() {

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("personid", other.getPersonid());
        paramsMap.put("orgid", other.getOrgid());

        Flowable.zip(HttpApi.Instanse().getQualificationsService(jyUser.getPortalUrl()).getPositions(paramsMap),
                HttpApi.Instanse().getQualificationsService(jyUser.getAamifUrl()).getQualifications(other.getPersonid()),
                new BiFunction<PositionsBean, QualificationsBean, String>() {
                    @Override
                    public String apply(PositionsBean positionsList, QualificationsBean qualificationsBean) throws Exception {
                        String result = "";

                        // The positions service reports success as code 1, unlike the "000000"
                        // text used elsewhere.
                        if (positionsList != null && positionsList.getCode() == 1
                                && positionsList.getList() != null && positionsList.getList().size() > 0) {
                            ArrayList<String> list = new ArrayList<>();
                            for (PositionsBean.ListBean posBean : positionsList.getList()) {
                                if (!TextUtil.isEmpty(posBean.getTitle())) {
                                    list.add(posBean.getTitle());
                                }
                            }
                            if (list.size() > 1) {
                                result = StringUtils.join(list, '、');
                            } else if (list.size() == 1) {
                                result = list.get(0);
                            }
                        }

                        if (qualificationsBean != null && "000000".equals(qualificationsBean.getResult())) {
                            if (qualificationsBean.getUserinfo() != null) {
                                String rank = qualificationsBean.getUserinfo().getProfessional();
                                String honor = qualificationsBean.getUserinfo().getHonor();
                                if (!TextUtil.isEmpty(rank)) {
                                    if (!TextUtil.isEmpty(result)) {
                                        result += " | ";
                                    }
                                    result += rank;
                                }
                                if (!TextUtils.isEmpty(honor)) {
                                    if (!TextUtil.isEmpty(result)) {
                                        result += " | ";
                                    }
                                    result += honor;
                                }
                            }
                        }
                        return result;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void doOnNext(String text) {
                        if (!TextUtils.isEmpty(text)) {
                            tvPositions.setVisibility(View.VISIBLE);
                            tvPositions.setText(text);
                        }

                    }
                });

    }

    /**
     * Backing list of adapter; it holds SubjectBean rows for a teacher or ApplyInfo rows for a
     * student's linked users. The adapter is built on this same list, so notifyDataSetChanged
     * shows changes made to it.
     */
    ArrayList<Object> recycleData = new ArrayList<>();
    /**
     * Turns the teacher's class and subject records into SubjectBean rows. Duplicates are dropped
     * through LinkedHashSet, which keeps first-seen order and depends on SubjectBean's equals and
     * hashCode. With more than two rows, only the first is shown together with the more button;
     * with one or two, all are shown.
     */
    public void buildAamSubjectList(List<TeacheSubject> classEn) {

        ArrayList<SubjectBean> subjectBeans = new ArrayList<SubjectBean>();
        recycleData.clear();
        if (classEn != null && classEn.size() > 0) {
            for (TeacheSubject cls : classEn) {
                SubjectBean subjectBean = new SubjectBean();
                subjectBean.classId = cls.getClassid();
                subjectBean.className = cls.getClassname();
                subjectBean.subjectId = cls.getSubjectid();
                subjectBean.subjectName = cls.getSubjectname();
                subjectBeans.add(subjectBean);
            }

            LinkedHashSet<SubjectBean> set = new LinkedHashSet<SubjectBean>(subjectBeans);
            ArrayList<SubjectBean> subjectBeans1 = new ArrayList<SubjectBean>(set);
            if (subjectBeans1.size() > 0) {
                // The section becomes visible only for schools, but its title and rows are filled
                // either way.
                if (isSchool) {
                    ll_childInfo.setVisibility(View.VISIBLE);
                }
                childInfoTitle.setText("班级");
                initRecycler();
                recycleData.addAll(subjectBeans1);
                if (subjectBeans1.size() > 2) {
                    List<Object> oneDataList = new ArrayList<>();
                    oneDataList.add(subjectBeans1.get(0));
                    adapter.setNewData(oneDataList);
                    more_childInfo.setVisibility(View.VISIBLE);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Fetches the real phone number from the privacy API before dialing. ACTION_DIAL only opens
     * the dialer with the number filled in. An empty number is thrown so that it ends in onFail
     * and shows a toast. The parameter hides the jyUser field.
     */
    public void call(JyUser jyUser){
        CommonApi.getInstance().getUserPrivacyInfo(this, this,
                jyUser.getPersonid(), "-1", new CommonApi.CallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            final String demobile = new JSONObject(response).optString("phoneNumber");
                            if (TextUtils.isEmpty(demobile)) throw new Exception("电话号码为空");
                            jyUser.setMobnum(demobile);
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jyUser.getMobnum()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ClassUserInfoActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                    }
                });
    }

    //请出
    public void deletePerson(){
        HashMap<String, Object> request = new HashMap<>();
        request.put("usessionid", jyUser.getUsessionid());
        request.put("groupid", classEntity.getClassId());
        String[] personIds = new String[]{personId};
        request.put("personids", personIds);
        HttpApi.Instanse().getChooseApi(jyUser)
                .deletePerson(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>() {

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissdialog();
                    }

                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        dismissdialog();
                        if (result != null && "000000".equals(result.result)) {
                            ToastUtil.showToast("请出成功~");
                            ContactDao dao = DbManager.getOrgDaoSession().getContactDao();
                            Contact person = dao.queryBuilder().where(
                                    ContactDao.Properties.PersonId.eq(personId),
                                    ContactDao.Properties.Classid.eq(classEntity.getClassId())).unique();
                            if (person != null) {
                                dao.delete(person);
                                EventMsg msg = new EventMsg(person, 3);
                                EventBus.getDefault().post(msg);
                            }
                            ClassDetailActivity.enterIn(getActivity(),classEntity, 0);
                            clearServiceCache();
                        } else {
                            ToastUtil.showToast("请出成员失败，请稍后再试~");
                        }
                    }


                });
    }

    /**
     * Asks the dept API to clear its cached data for the viewed user in this class. There is no
     * observeOn, so the callbacks run off the main thread; the result is only logged.
     */
    public void clearServiceCache(){
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        jsonObject.put("platformCode", jyUser.getPlatformCode());
        jsonObject.put("usessionid", jyUser.getUsessionid());
        jsonObject.put("personid", other.getPersonid());
        jsonObject.put("userType", other.getName());
        jsonObject.put("classid", classEntity.getClassId());
        HttpApi.Instanse().getDeptApi().cacheClearGet(jsonObject)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        Log.d("result=====>" + result);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    /**
     * Adapter for the class or linked-user section. ApplyInfo rows show the linked person's name
     * and, unless the viewed user is a student, their class name. A click opens that person's
     * profile with the viewed user's id as childId. SubjectBean rows show the class name and the
     * subject.
     */
    BaseQuickAdapter<Object, BaseViewHolder> adapter = new BaseQuickAdapter<Object, BaseViewHolder>
            (R.layout.v6_userinfo_item, recycleData) {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
            if (item instanceof ApplyInfo){
                ApplyInfo itemInfo = (ApplyInfo) item;
                helper.setText(R.id.tv_name, itemInfo.name);
                if (NewUserType.STUDENT.toString().equals(other.getUsertype())) {
                    helper.setText(R.id.tv_name, itemInfo.name);
                    helper.setGone(R.id.tv_subject, false);
                } else {
                    helper.setText(R.id.tv_name, itemInfo.name);
                    helper.setText(R.id.tv_subject, itemInfo.className);
                    // setGone with true shows the class name line and with false removes it, so an
                    // empty class name takes no space.
                    helper.setGone(R.id.tv_subject,!TextUtils.isEmpty(itemInfo.className));
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        ClassUserInfoActivity.enterIn(getActivity(), other.getPersonid(), itemInfo.personid, classEntity);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }else if (item instanceof SubjectBean) {
                SubjectBean itemInfo = (SubjectBean) item;
                helper.setText(R.id.tv_name,itemInfo.className);
                helper.setText(R.id.tv_subject,itemInfo.subjectName);
                helper.setGone(R.id.tv_subject,!TextUtils.isEmpty(itemInfo.subjectName));
            }

        }
    };

    /**
     * Linear search of the class's subject rows by subject name. It returns false while allList is
     * still null because the background load has not finished.
     */
    public boolean hasTeacherTeach(String subjectName) {
        if (allList != null) {
            for (ClassSubject item : allList) {
                if (subjectName.equals(item.subjectName)) {
                    ToastUtil.showToast("该班级“" + item.personName + "”已经任教该科目");
                    return true;
                }
            }
        }
        return false;
    }

    List<ClassSubject> allList = null;

    /**
     * Loads every subject row of this class into allList on a background thread; until that
     * finishes, hasTeacherTeach finds no conflicts.
     */
    public void loadAllClassSubject() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                allList =  classSubjectDao.queryBuilder().where(
                        ClassSubjectDao.Properties.ClassId.eq(classEntity.getClassId())).list();
                return null;
            }
        }.execute();
    }

    /**
     * Shows the personal space row unless noDisplayBottom is set. On one's own profile it opens
     * one's own space home, otherwise the viewed user's space, and it loads up to three recent
     * photos.
     */
    public void setZoneLayout(JyUser other) {
        if(!noDisplayBottom) {
            zone_layout.setVisibility(View.VISIBLE);
            if (other.getPersonid().equals(jyUser.getPersonid())) {
                zone_layout.setOnClickListener(v -> {
                    SpatialHomeActivity.launch(getActivity());
                });
            } else {
                zone_layout.setOnClickListener(v -> {
                    SpatialFriendsActivity.launch(getActivity(), other.getPersonid());
                });
            }
            getPhotoNewList();
        }
    }

    public void setBottomLayout() {
        // Nothing here applies to one's own profile.
        if (!other.getPersonid().equals(jyUser.getPersonid())){
            if (!noDisplayBottom){
                // A teacher viewer gets the bottom bar, with a call button only when a number is
                // known. Another viewer gets no bar for a non-teacher, and a bar without calling
                // for a teacher.
                if (NewUserType.TEACHER.toString().equals(jyUser.getUsertype())) {
                    ll_bottom.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(other.getMobnum())) {
                        llCall.setVisibility(View.VISIBLE);
                    }
                } else if (!NewUserType.TEACHER.toString().equals(other.getUsertype())) {
                    ll_bottom.setVisibility(View.GONE);
                } else {
                    ll_bottom.setVisibility(View.VISIBLE);
                    llCall.setVisibility(View.GONE);
                }
            }
            // For a user of another platform, or with no platform code, every class, school and
            // management row is hidden. This runs after setClassAuth in setUserInfo, so it
            // overrides what that method showed.
            if (EmptyUtils.isEmpty(loginPlateFormCode) || !loginPlateFormCode.equals(jyUser.getLoginPlatformCode())) {
                ll_school.setVisibility(View.GONE);
                ll_class.setVisibility(View.GONE);
                ll_dept.setVisibility(View.GONE);
                zone_layout.setVisibility(View.GONE);
                ll_childInfo.setVisibility(View.GONE);
                ll_panel_manager.setVisibility(View.GONE);
                settings_teach_subject.setVisibility(View.GONE);
                ll_askOut.setVisibility(View.GONE);
                ll_unbind.setVisibility(View.GONE);
                llCall.setVisibility(View.GONE);
            }
            if (AppUtil.isShanghai()){
                ll_panel_manager.setVisibility(View.GONE);
            }
        }
    }

    private void setUserPhoto() {
        // Loads the avatar without memory or disk caching, so a newly uploaded image is fetched
        // again instead of an old copy.
        GlideLoader
                .with(this)
                .asBitmap()
                .load(avatar==null?ChatUtils.getUserHeadUrl(personId,loginPlateFormCode):avatar)
                .placeholder(R.drawable.ico_user_default)
                .error(R.drawable.ico_user_default)
                .skipMemoryCache(true)
                .diskCacheStrategy(CacheStrategy.NONE)
                .into(iv_photo);

        iv_photo.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Dims the photo while pressed; returning false lets the click listener still run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    iv_photo.setAlpha(180);
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    iv_photo.setAlpha(255);
                }
                return false;
            }
        });

        iv_photo.setOnClickListener(v -> {
            // Only on one's own profile, with upload rights and not a retail user, does a tap
            // offer camera or gallery. Any other tap opens the head image URL in the picture
            // viewer.
            if (JyUser.isSelf(other.getPersonid()) && jyUser.isCanUploadUserIcon() && !jyUser.isRetailUser()) {
                String[] items = {"拍照", "从相册选取"};
                ActionSheet.showCustomListDialog(getActivity(), items, whichButton -> {
                    if (whichButton == 0) {
                        startActionCamera();
                    } else if (whichButton == 1) {
                        Intent i = new Intent("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_shanghai");
                        startActivityForResult(i, PICK_FROM_FILE);
                    }
                });
            } else {
                ImagePackage imagePackage = new ImagePackage();
                List<String> urls = new ArrayList<String>();
                urls.add(ChatUtils.getUserHeadUrl(personId, loginPlateFormCode));
                imagePackage.setUrls(urls);
                WorkExtraUtil.openPic(this, imagePackage, 0);

            }
        });
    }

    /**
     * Attaches the shared adapter to the class or linked-user list; each call also adds another
     * divider decoration.
     */
    private void initRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, Color.parseColor("#D9D9D9")));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Requests the viewed user's three newest space photos. The access token is read from
     * preferences under the signed-in person id plus "token", defaulting to "". Only a "000000"
     * code leads to parsing.
     */
    private void getPhotoNewList() {
        FinalHttp http = new FinalHttp();
        String url = jyUser.getSpaceUrl() + "/index.php?r=openapi/photo/photonewlist"
                + "&access_token=" + EyuPreference.I().getString(jyUser.getPersonid() + "token", "")
                + "&userid=" + other.getPersonid() + "&pagesize=3";

        http.get(url, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject js = new JSONObject(s);
                        String code = js.getString("code");
                        if (code.equals("000000")) {
                            ArrayList<String> mPhoteUrl = parsePhotoUrl(s);
                            buildSpacePhoto(mPhoteUrl);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }
    /**
     * Fills up to three photo views in order; URLs after the third are ignored, and an empty list
     * leaves the views as they were.
     */
    private void buildSpacePhoto(ArrayList<String> mPhoteUrl) {
        if (mPhoteUrl.size() == 1) {
            GlideLoader
                    .with(this)
                    .asBitmap()
                    .load(mPhoteUrl.get(0))
                    .placeholder(R.mipmap.v6_img_default)
                    .error(R.mipmap.v6_img_default)
                    .into(mPhoto1);
        } else if (mPhoteUrl.size() == 2) {
            GlideLoader
                    .with(this)
                    .asBitmap()
                    .load(mPhoteUrl.get(0))
                    .placeholder(R.mipmap.v6_img_default)
                    .error(R.mipmap.v6_img_default)
                    .into(mPhoto1);

            GlideLoader
                    .with(this)
                    .asBitmap()
                    .load(mPhoteUrl.get(1))
                    .placeholder(R.mipmap.v6_img_default)
                    .error(R.mipmap.v6_img_default)
                    .into(mPhoto2);
        } else if (mPhoteUrl.size() > 2) {
            GlideLoader
                    .with(this)
                    .asBitmap()
                    .load(mPhoteUrl.get(0))
                    .placeholder(R.mipmap.v6_img_default)
                    .error(R.mipmap.v6_img_default)
                    .into(mPhoto1);

            GlideLoader
                    .with(this)
                    .asBitmap()
                    .load(mPhoteUrl.get(1))
                    .placeholder(R.mipmap.v6_img_default)
                    .error(R.mipmap.v6_img_default)
                    .into(mPhoto2);

            GlideLoader
                    .with(this)
                    .asBitmap()
                    .load(mPhoteUrl.get(2))
                    .placeholder(R.mipmap.v6_img_default)
                    .error(R.mipmap.v6_img_default)
                    .into(mPhoto3);
        }
    }
    /**
     * Collects the non-empty "image" values of result.list. A parse error returns whatever URLs
     * were gathered before it.
     */
    private ArrayList<String> parsePhotoUrl(String s) {
        ArrayList<String> urls = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(s);
            JSONObject resultObject = json.getJSONObject("result");
            JSONArray jsonArray = resultObject.getJSONArray("list");

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String url = jsonObject.getString("image");
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls;
    }

    /**
     * Asks for the users linked to the viewed user, entries 0 to 100. When some exist, the
     * section's divider line is hidden, its top margin is set to 12dp, their details are
     * batch-loaded and the section is shown.
     */
    public void queryParentOrChild(JyUser other) {
        StringBuffer buffer1 = new StringBuffer("aamif/rest/linked/");
        buffer1.append(other.getPersonid()).append("?").append("start=").append(0).append("&end=").append(100);
        HttpApi.Instanse().getRegisterService2(jyUser.getAamifUrl()).
                queryLinked(buffer1.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ApplyListResponse>() {
                    @Override
                    public void doOnNext(ApplyListResponse result) {
                        if (result != null && "000000".equals(result.result)) {
                            if (result.list != null && result.list.size() > 0) {
                                initRecycler();
                                childInfo_line.setVisibility(View.GONE);
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_childInfo.getLayoutParams();
                                lp.topMargin = DisplayUtil.dip2px(getActivity(), 12);
                                ll_childInfo.setLayoutParams(lp);
                                batchQueryUserInfo(result.list);
                                ll_childInfo.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

    }
    /**
     * Loads the department paths of the viewed person on the signed-in user's platform; only code
     * 200 is handled. More than two paths show the first with a more button. An empty result shows
     * one row for the signed-in user's organisation as the root department.
     */
    public void queryTeacherDeptName() {
        String platformCode = jyUser.getLoginPlatformCode();
        HttpApi.Instanse().getDeptService()
                .getDeptTree(personId,platformCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<DeptTreeInfo>() {
                    @Override
                    public void doOnNext(DeptTreeInfo result) {
                        if (result.getCode()==200){
                            List<List<DeptTreeInfo.DataBean>> dataBeanList = result.getData();
                            if (dataBeanList!=null&&dataBeanList.size()>0){
                                // The view checks guard against a reply that arrives after the
                                // ButterKnife bindings were released.
                                if (ll_dept!=null){
                                    ll_dept.setVisibility(View.VISIBLE);
                                }
                                if (dataBeanList.size() > 2) {
                                    departmentList = dataBeanList;
                                    List<List<DeptTreeInfo.DataBean>> oneDataList = new ArrayList<>();
                                    oneDataList.add(dataBeanList.get(0));
                                    departmentListAdapter.setNewData(oneDataList);
                                    if (more_dept!=null){
                                        more_dept.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    departmentListAdapter.setNewData(dataBeanList);
                                }
                            }else {
                                if (ll_dept!=null){
                                    ll_dept.setVisibility(View.VISIBLE);
                                }
                                List<List<DeptTreeInfo.DataBean>> oneDataList = new ArrayList<>();
                                List<DeptTreeInfo.DataBean> rootDepart= new ArrayList<>();
                                rootDepart.add(new DeptTreeInfo.DataBean(jyUser.getOrgid(),jyUser.getOrganame()));
                                oneDataList.add(rootDepart);
                                departmentListAdapter.setNewData(oneDataList);
                            }

                        }
                    }
                });
    }

    /**
     * Indexes the linked users by person id and asks for their full records. The callback can fire
     * twice, once from cache and once from the server, and each call renders again. With duplicate
     * ids the map keeps the last entry.
     */
    public void batchQueryUserInfo(List<ApplyInfo> applyInfos) {
        final HashMap<String, ApplyInfo> datas = new HashMap<>();
        List<String> strings = new ArrayList<>();
        for (ApplyInfo user : applyInfos) {
            String personId = user.personid;
            strings.add(personId);
            datas.put(personId, user);
        }
        new BatchUserInfoRequest(this, new BatchQueryUserCallBack() {
            @Override
            public void loadFromCache(List<JyUser> list) {
                doRenderUI(list, datas,applyInfos);
            }

            @Override
            public void refreshFromServer(List<JyUser> list) {
                doRenderUI(list, datas,applyInfos);
            }
        }, this).batchQuery(strings);
    }

    /**
     * Fills each linked entry's className from the returned user's class name, or its organisation
     * name when that is empty. Entries without a returned user keep their previous value. The
     * ApplyInfo objects are changed in place, so applyInfos already holds the new text when it is
     * copied into recycleData.
     */
    private void doRenderUI(List<JyUser> list, HashMap<String, ApplyInfo> datas,List<ApplyInfo> applyInfos) {
        if (EmptyUtils.isNotEmpty(list)) {
            for (JyUser user : list) {
                String personId = user.getPersonid();
                if (datas.containsKey(personId)) {
                    ApplyInfo item = datas.get(personId);
                    item.className = EmptyUtils.isEmpty(user.getClassname()) ? user.getOrganame() : user.getClassname();
                }
            }
        }
        recycleData.clear();
        recycleData.addAll(applyInfos);
        // Same collapse rule as the subject list: more than two entries show only the first and
        // the more button.
        if (recycleData.size() > 2) {
            List<Object> oneDataList = new ArrayList<>();
            oneDataList.add(applyInfos.get(0));
            adapter.setNewData(oneDataList);
            more_childInfo.setVisibility(View.VISIBLE);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("SetTextI18n")
    public void setUserInfo() {
        if (other != null) {
            setUserPhoto();

            if (isMaster()) {
                tvACount.setVisibility(View.VISIBLE);
                tvACount.setText("账号：" + other.getAccount());
                displayAccount(other);//显示隐私数据
            }
            if (NewUserType.TEACHER.toString().equals(other.getUsertype())) {
                tvName.setText(other.getName());
                tvType.setText("老师");
                // School text priority: orgName when same-platform, then the viewed user's
                // organisation name, then the signed-in user's.
                tvSchool.setText(isSamePlatForm ?orgName:TextUtils.isEmpty(other.getOrganame()) ? jyUser.getOrganame()
                        : other.getOrganame());
                schoolTag.setText(isSchool ? "学校" : "机构");
                if (classEntity != null) {
                    tvClass.setVisibility(View.VISIBLE);
                    tvClass.setText(classEntity.getClassName());
                    if (isMaster()) {
                        getSubjectFromNet();
                    }
                }
                if(iSomePlatform) {
                    setZoneLayout(other);
                }
                // Roles passed at launch are joined with "、" and shown directly; without them the
                // positions are fetched.
                if (role_names!=null){
                    String result = StringUtils.join(role_names, '、');
                    if (!TextUtils.isEmpty(result)) {
                        tvPositions.setVisibility(View.VISIBLE);
                        tvPositions.setText(result);
                    }
                }else{
                    getPositionRankHonor();
                }
            } else if (NewUserType.STUDENT.toString().equals(other.getUsertype())) {
                tvName.setText(mContact != null && !TextUtils.isEmpty(mContact.getName())
                        ? mContact.getName() : other.getName());
                tvType.setText("学生");
                // Gender "0" shows the female icon and "1" the male icon; any other value leaves
                // the icon hidden.
                if ("0".equals(other.getGender())) {
                    ivSex.setVisibility(View.VISIBLE);
                    ivSex.setImageResource(R.drawable.ic_female);
                } else if ("1".equals(other.getGender())) {
                    ivSex.setVisibility(View.VISIBLE);
                    ivSex.setImageResource(R.drawable.ic_male);
                }
                // The edit entry needs a master, a launching Contact of user type "0", the
                // Contact7 backend and a class with selectedClassType 0.
                if (isMaster() && mContact != null && "0".equals(mContact.getUserType()) && jyUser.isUseContact7()) {
                    if(classEntity!=null&&classEntity.selectedClassType==0) {//不是教学班级才显示
                        personEditIv.setVisibility(View.VISIBLE);
                        personInfoLayout.setOnClickListener(v -> {
                            Intent intent = new Intent(this, AddStudentParentActivity.class);
                            intent.putExtra("userId", mContact.getPersonId());
                            intent.putExtra("title", "编辑学生姓名和性别");
                            intent.putExtra("orgId", classEntity.getClassId());
                            intent.putExtra("className", classEntity.getClassName());
                            intent.putExtra("isFromClass", true);
                            startActivity(intent);
                        });
                    }
                }
                ll_school.setVisibility(View.VISIBLE);
                tvSchool.setText(isSamePlatForm ?orgName:TextUtils.isEmpty(other.getOrganame()) ? jyUser.getOrganame()
                        : other.getOrganame());
                schoolTag.setText(isSchool ? "学校" : "机构");
                if (classEntity != null) {
                    ll_class.setVisibility(View.VISIBLE);
                    tvClass.setVisibility(View.VISIBLE);
                    tvClass.setText(classEntity.getClassName());
                } else if (!TextUtil.isEmpty(other.getClassname())) {
                    ll_class.setVisibility(View.VISIBLE);
                    tvClass.setVisibility(View.VISIBLE);
                    tvClass.setText(other.getClassname());
                }
                setZoneLayout(other);
                childInfoTitle.setText("家长");
                // Linked parents are only queried for a user on the same platform.
                if (!EmptyUtils.isEmpty(loginPlateFormCode) && loginPlateFormCode.equals(jyUser.getLoginPlatformCode())) {
                    queryParentOrChild(other);
                }
            } else if (NewUserType.PARENT.toString().equals(other.getUsertype())) {
                tvName.setText(other.getName());
                // For parents the account line is filled even when the viewer is not a master.
                tvACount.setText("账号：" + other.getAccount());
                displayAccount(other);//显示隐私数据
                tvType.setText("家长");
                ll_school.setVisibility(View.GONE);
                setZoneLayout(other);
            } else if (NewUserType.ORGNIZATION.toString().equals(other.getUsertype()) || NewUserType.SCHOOL.toString().equals(other.getUsertype())) {
                tvName.setText(other.getName());
                tvType.setText("");
                if (TextUtils.isEmpty(other.getOrganame())) {
                    ll_school.setVisibility(View.GONE);
                }
                tvSchool.setText(isSamePlatForm ?orgName:TextUtils.isEmpty(other.getOrganame()) ? jyUser.getOrganame()
                        : other.getOrganame());
                if (NewUserType.ORGNIZATION.toString().equals(other.getUsertype()) || NewUserType.ORG_STAFF.toString().equals(other.getUsertype())) {
                    schoolTag.setText("机构");
                } else {
                    schoolTag.setText(isSchool ? "学校" : "机构");
                }
            } else {
                setZoneLayout(other);
                tvName.setText(other.getName());
                tvType.setText("");
                if (TextUtils.isEmpty(other.getOrganame())) {
                    ll_school.setVisibility(View.GONE);
                }
                tvSchool.setText(isSamePlatForm ?orgName:TextUtils.isEmpty(other.getOrganame()) ? jyUser.getOrganame()
                        : other.getOrganame());
                if (NewUserType.ORGNIZATION.toString().equals(other.getUsertype()) || NewUserType.ORG_STAFF.toString().equals(other.getUsertype())) {
                    schoolTag.setText("机构");
                } else {
                    schoolTag.setText(isSchool ? "学校" : "机构");
                }
            }
            // Permissions apply only inside a class; the server query is skipped for
            // other-platform users, who keep the locally computed state.
            if (classEntity != null) {
                setClassAuth();
                if (!EmptyUtils.isEmpty(loginPlateFormCode) && loginPlateFormCode.equals(jyUser.getLoginPlatformCode())) {
                    queryClassAuth();
                }
            }
            setBottomLayout();

            // The account line is hidden at the end, even if an earlier branch showed it, when
            // AppUtil.isShanghai() is true.
            if (AppUtil.isShanghai()) {
                tvACount.setVisibility(View.GONE);
            }
        }
    }

    //点击个人详情统计
    private void onAnalytics(String personId) {
        // Sends a "ViewContact" event carrying the viewed person's id.
        AnalyticsInfo info = new AnalyticsInfo();
        info.putObject("contacts", personId);
        AnalyticsManager.track("ViewContact", info);
    }

    private void displayAccount(JyUser jyUser) {
        // Fetches the viewed user's account from the privacy API; the parameter named jyUser is
        // that viewed user. A non-empty account is stored on other and shown, an empty one hides
        // the line, and parse errors end up as a toast.
        CommonApi.getInstance().getUserPrivacyInfo(this, this,
                jyUser.getPersonid(), "-1", new CommonApi.CallBack<String>() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(String response) {
                        try {
                            String account = new JSONObject(response).optString("account");
                            if (!TextUtils.isEmpty(account)) {
                                other.setAccount(account);
                                tvACount.setText("账号：" + account);
                            } else {
                                tvACount.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        ToastUtil.showToast(errorMsg);
                    }
                });
    }



}
