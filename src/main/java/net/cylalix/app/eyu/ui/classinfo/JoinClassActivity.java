/*
 * Shows a preview of one class or teaching group and lets the signed-in user join it. The intent's
 * "type" picks the mode: 1 for a normal class, read from the "classCode" and "bean" extras, or 2
 * for a teaching group, read from the "bean" extra. Setup fills in the name, code and head-teacher
 * label from local greenDAO tables, and asks ClassLoadHelper to fetch data when no row is cached.
 * Clicking the button checks membership, then sends the join request to one of two backends. On
 * success it clears a server cache, logs in again and stores a local contact. When that login
 * succeeds, the screen switches to a joined state whose button opens the class. curEntity,
 * mClassCode and type are shared by every step.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.entity.NewGroupsInfoBean;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classmanagement.bean.ClassmanagementJyUserBean;
import net.cylalix.app.eyu.ui.register.BindChildStep1Activity;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class JoinClassActivity extends BaseActivity {
    /**
     * ButterKnife fills these view fields in onCreate, so no view is usable before
     * ButterKnife.bind has run.
     */
    @BindView(R.id.welcome_icon)
    ImageView mWelcomeIcon;
    @BindView(R.id.class_icon)
    RoundedImageView mClassIcon;
    @BindView(R.id.tv_class_name)
    TextView mTvClassName;
    @BindView(R.id.tv_class_code)
    TextView mTvClassCode;
    @BindView(R.id.chengyuan_count)
    TextView mChengyuanCount;
    @BindView(R.id.add_class)
    TextView mAddClass;
    @BindView(R.id.class_ll)
    LinearLayout mClassLl;

    /**
     * Set only when type is 1; initView, joinNormalClass and the type 1 click path all read it.
     */
    private ClassmanagementJyUserBean classEntity;
    /**
     * Type 1 takes it from the intent, type 2 from the converted group number; it is shown on
     * screen and sent as the join code.
     */
    private String mClassCode;
    /**
     * Set only when type is 2; its first list entry supplies the group id and name, so that list
     * must hold at least one item.
     */
    private NewGroupsInfoBean teachClassBean;
    /**
     * Captured once in onCreate; login() stores a newly parsed user in the application, but this
     * field keeps the object read here.
     */
    private JyUser mJyUser;
    /**
     * Built by initView or initTeachClass, filled in further by loadClassInfo, and passed to
     * ClassDetailActivity.enterIn when the user enters the class.
     */
    private ClassEntity curEntity;
    /**
     * 1 means normal class and 2 means teaching group; it decides both the setup path and the join
     * path.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_class);
        ButterKnife.bind(this);
        mJyUser = EyuApplication.I.getJyUser();
        // A missing extra counts as 1; any value other than 1 or 2 skips both setup branches, so
        // the beans and curEntity stay null.
        type = getIntent().getIntExtra("type", 1);
        if (1 == type) {
            mClassCode = getIntent().getStringExtra("classCode");
            classEntity = (ClassmanagementJyUserBean) getIntent().getSerializableExtra("bean");
            initView();
        } else if (2 == type) {
            teachClassBean = (NewGroupsInfoBean) getIntent().getSerializableExtra("bean");
            initTeachClass();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initTeachClass() {
        // Looks up the cached group by the first list entry's id; unique() gives null when no row
        // matches.
        final GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
        GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(teachClassBean.getList().get(0).getGroupId())).unique();

        // Converts the bean so the rest of the screen can work with one ClassEntity for both
        // modes.
        curEntity = NewGroupsBean.convert2ToClassEntity(teachClassBean);
        mClassCode = curEntity.getGroupNumber();

        // The label falls back from the group master's name to the creator's name, and it is
        // hidden when both are empty.
        if (curGroupInfo != null) {
            String name = curGroupInfo.getGroupMasterName();
            if (TextUtils.isEmpty(name)) {
                name = curGroupInfo.getCreatePersonName();
            }

            if (TextUtils.isEmpty(name)) {
                mTvClassCode.setVisibility(View.GONE);
            } else {
                mTvClassCode.setText("班主任: " + getTeacherName(name));
            }

        } else {
            // With no cached row, ClassLoadHelper fetches the data; only saveEnd reacts, by
            // querying again once the data is saved, and loadStart and loadEnd do nothing.
            ClassLoadHelper.getInstance(getActivity(), curEntity, new ClassLoadHelper.Listener() {
                @Override
                public void loadStart() {
                }

                @Override
                public void loadEnd() {
                }

                @Override
                public void saveEnd() {
                    // This query uses curEntity's class id, which comes from the converted bean,
                    // not the bean's own group id.
                    GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(curEntity.getClassId())).unique();
                    if (curGroupInfo != null) {
                        String name = curGroupInfo.groupMasterName;
                        if (TextUtils.isEmpty(name)) {
                            name = curGroupInfo.createPersonName;
                        }
                        // getTeacherName runs before the empty check, so a stored "null" string
                        // also hides the label.
                        String teacherName = getTeacherName(name);
                        if (TextUtils.isEmpty(teacherName)) {
                            mTvClassCode.setVisibility(View.GONE);
                        } else {
                            mTvClassCode.setText("班主任: " + teacherName);
                        }

                    } else {

                        mTvClassCode.setVisibility(View.GONE);

                    }
                }
            }).loadClassInfo();
        }

        mTvClassName.setText(teachClassBean.getList().get(0).getGroupName());
        mChengyuanCount.setText("班级编码: " + mClassCode);

        // Runs straight away, so it sees only rows that are already in the database, not what the
        // helper fetch above saves later.
        loadClassInfo();
        mClassIcon.setImageResource(R.drawable.icon_teaching_class);
        // The default icon shows first; concatenating "" turns a null flagpic into the text
        // "null", and the error drawable covers any load failure.
        GlideLoader.with(this).load(curEntity.flagpic + "")
                .error(R.drawable.icon_teaching_class).diskCacheStrategy(CacheStrategy.ALL).into(mClassIcon);
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        curEntity = new ClassEntity();
        // 0 makes loadClassInfo read the org ClassInfo table instead of the group table.
        curEntity.selectedClassType = 0;
        curEntity.setClassId(classEntity.getClassid());
        curEntity.setClassCode(mClassCode);
        curEntity.setClassName(classEntity.getClassname());

        loadClassInfo();

        mClassIcon.setImageResource(R.drawable.icon_teaching_class);
        // The callback saves the resolved image id into curEntity.flagpic, so a later enterIn
        // carries the same icon.
        ClassDetailActivity.setImageIcon(getActivity(), mClassIcon, classEntity.getClassid(), 0, R.drawable.icon_teaching_class, imageId -> {
            curEntity.flagpic = imageId;
        });

        mTvClassName.setText(classEntity.getClassname());
        mChengyuanCount.setText("班级编码: " + mClassCode);

        // Unlike type 2, only headTeacherName is used here, with no fallback to a creator name.
        final ClassInfoDao dao = DbManager.getOrgDaoSession().getClassInfoDao();
        ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassid())).unique();
        if (curClassInfo != null) {
            String name = curClassInfo.headTeacherName;
            if (TextUtils.isEmpty(name)) {
                mTvClassCode.setVisibility(View.GONE);
            } else {
                mTvClassCode.setText("班主任: " + getTeacherName(name));
            }

        } else {
            // Same fallback as the teaching-group path: fetch, then query by the same class id
            // once the data is saved.
            ClassLoadHelper.getInstance(getActivity(), curEntity, new ClassLoadHelper.Listener() {
                @Override
                public void loadStart() {
                }

                @Override
                public void loadEnd() {
                }

                @Override
                public void saveEnd() {
                    ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassid())).unique();
                    if (curClassInfo != null) {
                        // Cleaning the name first means an empty, null or "null" name hides the
                        // label.
                        String name = getTeacherName(curClassInfo.headTeacherName);
                        if (TextUtils.isEmpty(name)) {
                            mTvClassCode.setVisibility(View.GONE);
                        } else {
                            mTvClassCode.setText("班主任: " + name);
                        }

                    } else {

                        mTvClassCode.setVisibility(View.GONE);

                    }
                }
            }).loadClassInfo();
        }
    }

    /**
     * Copies fields from the cached row into curEntity; when no row exists, curEntity is left as
     * it was. The organisation name and id come from the current user, not from the row. Only the
     * group branch sets a class code, taken from the group number.
     */
    public void loadClassInfo() {

        if (curEntity.selectedClassType == 0) {
            ClassInfoDao dao = DbManager.getOrgDaoSession().getClassInfoDao();
            ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(curEntity.getClassId())).unique();
            if (curClassInfo != null) {
                curEntity.headTeacherName = curClassInfo.headTeacherName;
                curEntity.headTeacherId = curClassInfo.headTeacherId;
                // flagpic is overwritten only when the row has a picture, so a value set earlier,
                // such as the one from setImageIcon, survives.
                if (!TextUtils.isEmpty(curClassInfo.flagPic)) {
                    curEntity.flagpic = curClassInfo.flagPic + "";
                }

                curEntity.setClassName(curClassInfo.className);
                curEntity.orgaName = mJyUser.getOrganame();
                curEntity.orgaId = mJyUser.getOrgid();
                curEntity.setClassId(curClassInfo.getClassId());
            }
        } else {
            GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
            GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(curEntity.getClassId())).unique();
            if (curGroupInfo != null) {
                curEntity.headTeacherName = curGroupInfo.groupMasterName;
                curEntity.headTeacherId = curGroupInfo.groupMasterId;
                if (!TextUtils.isEmpty(curGroupInfo.groupIconMiddle)) {
                    curEntity.flagpic = curGroupInfo.groupIconMiddle + "";
                }

                curEntity.setClassCode(curGroupInfo.getGroupNumber());
                curEntity.setClassName(curGroupInfo.groupName);
                curEntity.orgaName = mJyUser.getOrganame();
                curEntity.orgaId = mJyUser.getOrgid();
                curEntity.setClassId(curGroupInfo.getGroupId());
            }
        }
    }

    /**
     * Returns "" for null, empty or the literal "null"; a name longer than four characters is cut
     * to its first three plus a dot. For example, "ABCDE" gives "ABC." while "ABCD" is returned
     * whole.
     */
    private String getTeacherName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.equals("null")) {
            return "";
        }

        if (name.length() > 4) {
            return name.substring(0, 3) + ".";
        }
        return name;
    }


    /**
     * The button's label works as the state: after a successful re-login it reads "进入班级", and a
     * click then opens the class detail and closes both the QR join screen and this one.
     */
    @OnClick(R.id.add_class)
    public void onViewClicked() {
        if ("进入班级".equals(mAddClass.getText().toString())) {
            ClassDetailActivity.enterIn(this, curEntity, 0);
            EyuApplication.I.finishActivity(JoinClassWithQrActivity.class);
            finish();
        } else if (1 == type) {
            // User type "1" is checked against this class's id only; type "2" and every other type
            // are refused if they already hold any class.
            if (mJyUser.getUsertype().equals("1")) {
                if (isExitNormalClassForTeacher(classEntity.getClassid())) {
                    Toast.makeText(JoinClassActivity.this, "你已加入此班级, 不能重复加入", Toast.LENGTH_SHORT).show();
                } else {
                    Intent addClassWithNomal = new Intent(JoinClassActivity.this, AddClassWithNomalTeacherActivity.class);
                    addClassWithNomal.putExtra("classCode", mClassCode);
                    addClassWithNomal.putExtra("classEntity", classEntity);
                    startActivity(addClassWithNomal);
                }
            } else if (mJyUser.getUsertype().equals("2")) {
                if (isExitNormalClassForStudent()) {
                    Toast.makeText(JoinClassActivity.this, "已加入班级, 不能再加入其它班级", Toast.LENGTH_SHORT).show();
                } else {
                    // For user type "2", nothing is sent here; the flow moves on to the
                    // child-binding screen.
                    BindChildStep1Activity.launchSelf(JoinClassActivity.this);
                }
            } else {
                if (isExitNormalClassForStudent()) {
                    Toast.makeText(JoinClassActivity.this, "已加入班级, 不能再加入其它班级", Toast.LENGTH_SHORT).show();
                } else {
                    joinNormalClass(classEntity);
                }
            }
        } else if (2 == type) {
            // Membership is checked against the user's groups, using the first list entry's group
            // id.
            if (isExitTeacherClass(teachClassBean.getList().get(0).getGroupId())) {
                Toast.makeText(JoinClassActivity.this, "你已加入此班级, 不能重复加入", Toast.LENGTH_SHORT).show();
            } else {
                joinTeachClass(teachClassBean);
            }
        }
    }

    /**
     * 判断老教师是否已经加入此班级
     */
    private boolean isExitNormalClassForTeacher(String id) {
        // Returns false for an empty id or an empty or null class list; otherwise it matches each
        // entity's class id against id.
        if (!TextUtils.isEmpty(id)) {
            List<ClassEntity> oldClassEntities = mJyUser.getClassEntities();
            if (oldClassEntities != null && oldClassEntities.size() > 0) {
                for (ClassEntity entity : oldClassEntities) {
                    if (entity.getClassId().equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断是否已加入任何班级
     */
    private boolean isExitNormalClassForStudent() {

        // True as soon as the user holds any class at all; the class being joined is not looked
        // at.
        List<ClassEntity> oldClassEntities = mJyUser.getClassEntities();
        if (oldClassEntities != null && oldClassEntities.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Two backends are chosen by mJyUser.isUseContact7(). Each one ends in joinNormalClassSuccess
     * or in a toast.
     */
    private void joinNormalClass(final ClassmanagementJyUserBean bean) {
        if (mJyUser.isUseContact7()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("usession_id", mJyUser.getUsessionid());
            params.put("org_coding", mClassCode);

            // The response body is parsed as JSON, and code "000000" means success; any other code
            // shows the server's message, and parse errors are only printed.
            HttpApi.Instanse().getContactService().quicklyJoinClass(params).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ResponseBody>(this) {
                @Override
                public void doOnNext(ResponseBody response) {
                    try {
                        String result = null;
                        result = response.string();

                        JSONObject obj = null;

                        obj = new JSONObject(result);

                        String code = obj.getString("code");
                        if ("000000".equals(code)) {
                            joinNormalClassSuccess(bean);
                        } else {
                            ToastUtil.showToast(obj.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ToastUtil.showToast("当前网络异常，请稍后再试");
                }
            });
        } else {
            // This backend also needs classId, and it reports its outcome in the "result" and
            // "desc" fields.
            HashMap<String, Object> params = new HashMap<>();
            params.put("uSessionId", mJyUser.getUsessionid());
            params.put("classCode", mClassCode);
            params.put("classId", bean.getClassid());

            CommonApi.getInstance().quicklyJoinClass(this, this, params, new CommonApi.CallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String desc = obj.optString("desc");
                        String resultCode = obj.optString("result");

                        // "301816" and every other non-success code both show desc. A parse
                        // exception is sent to onFail, which shows the generic network message.
                        if ("000000".equals(resultCode)) {
                            joinNormalClassSuccess(bean);
                        } else if ("301816".equals(resultCode)) {
                            ToastUtil.showToast(desc);
                        } else {
                            ToastUtil.showToast(desc);
                        }

                    } catch (Exception e) {
                        onFail(e.getMessage());
                    }
                }

                @Override
                public void onFail(String result) {
                    ToastUtil.showToast(EyuApplication.I.getString(R.string.network_nogood));

                }
            });
        }
    }

    /**
     * 加入班级成功
     */
    private void joinNormalClassSuccess(final ClassmanagementJyUserBean bean) {
        // Order of steps: toast, clear the server cache without waiting for it, re-login (which
        // later switches the UI), then add the user as a contact of the class locally, with class
        // kind 0.
        ToastUtil.showToast("加班成功");
        clearServiceCache(bean.getClassid());

        login();

        Contact contact = new Contact();
        contact.setName(mJyUser.getName());
        contact.setClassid(bean.getClassid());
        contact.setPersonId(mJyUser.getPersonid());
        contact.setUserType(mJyUser.getUsertype());
        // The contact kind follows the user type: parent, student, or teacher for any other value.
        if (UserType.PARENT.toString().equals(mJyUser.getUsertype())) {
            contact.setType("parent");
        } else if (UserType.STUDENT.toString().equals(mJyUser.getUsertype())) {
            contact.setType("student");
        } else {
            contact.setType("teacher");
        }
        ClassLoadHelper.insertPersonToClass(bean.getClassid(), 0, contact);
    }

    /**
     * Reads the user saved under "eyu.user" rather than the field, because the local variable
     * shadows it. The request result is never observed.
     */
    public void clearServiceCache(String classId) {

        JyUser mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
        params.put("platformCode", mJyUser.getPlatformCode());
        params.put("usessionid", mJyUser.getUsessionid());
        params.put("personid", mJyUser.getPersonid());
        params.put("userType", mJyUser.getUsertype());
        params.put("classid", classId);
        HttpApi.Instanse().getDeptApi().cacheClearGet(params)
                .subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 加班后重新登录
     */
    private void login() {
        // Logs in again with the stored account, the saved password and the platform codes, so the
        // session reflects the new membership. A failed login does nothing, and the button keeps
        // its join label.
        CommonApi.getInstance().login(JoinClassActivity.this, null, mJyUser.getAccount(),
                EyuPreference.I().getPwd(), mJyUser.getLoginPlatformCode(),
                mJyUser.getPlatformCode(), new CommonApi.CallBack<String>() {

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(String result) {
                        // 解析用户信息，并保存用户信息
                        try {
                            JyUser user = JyUser.parseJSON(result);
                            if (user != null) {
                                // Only a "000000" result replaces the app's user, broadcasts the
                                // update and switches the screen to its joined state.
                                if ("000000".equals(user.getResult())) {
                                    EyuApplication.I.setJyUser(user);
                                    //更新班级列表
                                    updateClassList();

                                    mAddClass.setText("进入班级");
                                    mTvClassName.setText("你已加入 " + curEntity.getClassName());
                                    mWelcomeIcon.setVisibility(View.VISIBLE);
                                    mClassIcon.setVisibility(View.GONE);
                                    // 0 is a fully transparent colour; the class block loses its
                                    // background and moves down 77dp, converted to pixels for this
                                    // screen.
                                    mClassLl.setBackgroundColor(0);
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mClassLl.getLayoutParams();
                                    params.topMargin = DisplayUtil.dip2px(JoinClassActivity.this, 77.0F);
                                    mClassLl.setLayoutParams(params);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String result) {

                    }
                });
    }

    /**
     * 判断老师是否已经加入此班级
     */
    private boolean isExitTeacherClass(String id) {
        // Same membership test as for normal classes, but run over the user's group list and
        // matching group ids.
        if (!TextUtils.isEmpty(id)) {
            List<NewGroupsBean> oldNewGroups = mJyUser.getNewGroupsBeans();
            if (oldNewGroups != null && oldNewGroups.size() > 0) {
                for (NewGroupsBean entity : oldNewGroups) {
                    if (entity.getGroupId().equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The group counterpart of joinNormalClass; the first backend sends group_coding, and the
     * second sends only the code.
     */
    private void joinTeachClass(final NewGroupsInfoBean bean) {
        if (mJyUser.isUseContact7()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("usession_id", mJyUser.getUsessionid());
            params.put("group_coding", mClassCode);

            HttpApi.Instanse().getContactService().quicklyJoinGroup(params).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ResponseBody>(this) {
                @Override
                public void doOnNext(ResponseBody response) {
                    try {
                        String result = null;
                        result = response.string();

                        JSONObject obj = null;

                        obj = new JSONObject(result);

                        String code = obj.getString("code");
                        if ("000000".equals(code)) {
                            joinTeachClassSuccess(bean);
                        } else {
                            ToastUtil.showToast(obj.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ToastUtil.showToast("当前网络异常，请稍后再试");
                }
            });
        } else {
            CommonApi.getInstance().quicklyJoinTeachClass(this, this, mClassCode, new CommonApi.CallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String resultCode = obj.optString("result");
                        String desc = obj.optString("desc");

                        // "301115" and every other non-success code both show desc; a parse
                        // failure goes to onFail.
                        if ("000000".equals(resultCode)) {
                            joinTeachClassSuccess(bean);
                        } else if ("301115".equals(resultCode)) {
                            ToastUtil.showToast(desc);
                        } else {
                            ToastUtil.showToast(desc);
                        }
                    } catch (Exception e) {
                        onFail(e.getMessage());
                    }
                }

                @Override
                public void onFail(String result) {
                    ToastUtil.showToast(EyuApplication.I.getString(R.string.network_nogood));

                }
            });
        }
    }

    /**
     * groupId stays "" when the bean has no list entries, and that empty id is then used for the
     * cache clear and the contact.
     */
    private void joinTeachClassSuccess(NewGroupsInfoBean bean) {
        String groupId = "";

        if (bean.getList() != null && bean.getList().size() > 0) {
            groupId = bean.getList().get(0).getGroupId();
        }
        ToastUtil.showToast("加班成功");
        clearServiceCache(groupId);
        // 加班成功，重新login
        login();
        Contact contact = new Contact();
        contact.setName(mJyUser.getName());
        contact.setClassid(groupId);
        contact.setPersonId(mJyUser.getPersonid());
        contact.setUserType(mJyUser.getUsertype());
        if (UserType.PARENT.toString().equals(mJyUser.getUsertype())) {
            contact.setType("parent");
        } else if (UserType.STUDENT.toString().equals(mJyUser.getUsertype())) {
            contact.setType("student");
        } else {
            contact.setType("teacher");
        }
        // Class kind 1 marks a teaching group here, where joinNormalClassSuccess passes 0.
        ClassLoadHelper.insertPersonToClass(groupId, 1, contact);
    }


    /**
     * Posts a Bundle whose "broadcast" key is "update_join_class_success"; any EventBus subscriber
     * that takes Bundle events receives it.
     */
    private void updateClassList() {
        Bundle bundle = new Bundle();
        bundle.putString("broadcast", "update_join_class_success");
        EventBus.getDefault().post(bundle);
    }
}
