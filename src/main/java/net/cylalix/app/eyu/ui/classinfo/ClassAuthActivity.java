/*
 * Lets the user set one contact's send-message permission in a class or group, and hand that class
 * or group to the contact. The enterIn methods pass the contact, the class entity and the current
 * permission as Intent extras, which onCreate reads before initViews sets the checkmarks and loads
 * the local class or group record. selectedClassType decides the path: 0 uses the org database's
 * ClassInfo and the contact lists from ContactLoadUtils, any other value uses the app database's
 * GroupInfo. Server calls run on the io scheduler and report on the main thread, where successful
 * results update the local records and notify other screens.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassSubjectDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.Person;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen state is filled in onCreate and initViews; teaList and stuList stay null until the
 * asynchronous contact load reports back.
 */
public class ClassAuthActivity extends BaseActivity {
    @BindView(R.id.cb_01)
    View             check01;
    @BindView(R.id.cb_02)
    View             check02;
    
    @BindView(R.id.rl_01)
    View             rl_01;
    @BindView(R.id.rl_02)
    View             rl_02;
    @BindView(R.id.rl_03)
    View             rl_03;
    @BindView(R.id.v_03)
    View             v03;
    /**
     * Mirrors which checkmark is showing (true means the second row, permission "1"), and is
     * returned to the caller as ableSendMessage once the server confirms a change.
     */
    boolean          selectedAuth = false;
    ClassInfo        curClassInfo;
    GroupInfo        curGroupInfo;
    ClassEntity      classEntity;
    Contact          contact;
    ClassSubjectDao  classSubjectDao;
    
    ArrayList<Contact> teaList;
    ArrayList<Contact> stuList;
    
    /**
     * Plain start with no result expected; ableSendMessage is absent, so onCreate reads false and
     * the first row starts checked.
     */
    public static final void enterIn(Context mContext, Contact contact, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, ClassAuthActivity.class);
        intent.putExtra("classEntity", classEntity);
        intent.putExtra("contact", contact);
        mContext.startActivity(intent);
    }
    
    /**
     * Starts the screen for a result; on a confirmed permission change the caller gets RESULT_OK
     * with the new ableSendMessage flag under that same key.
     */
    public static final void enterIn(Activity mContext, Contact contact, ClassEntity classEntity,
            boolean ableSendMessage, int requestCode) {
        Intent intent = new Intent(mContext, ClassAuthActivity.class);
        intent.putExtra("classEntity", classEntity);
        intent.putExtra("contact", contact);
        intent.putExtra("ableSendMessage", ableSendMessage);
        mContext.startActivityForResult(intent, requestCode);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_auth);
        jyUser = EyuApplication.I.getJyUser();
        unbinder = ButterKnife.bind(this);
        // The same extra keys written by enterIn; contact and classEntity are used without null
        // checks from here on, so both extras are required.
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        contact = (Contact) getIntent().getSerializableExtra("contact");
        ableSendMessage = getIntent().getBooleanExtra("ableSendMessage", false);
        mJyUser = EyuApplication.I.getJyUser();
        initViews();
        
    }
    
    @OnClick({
            2131755383, 2131755442, 2131755652, 2131755655, 2131755659
    })
    public void onViewClick(View v) {
        // Rows 01 and 02 act as a two-way choice: each sends its status to the server and swaps
        // the checkmarks at once, before any reply. Any other clicked view closes the screen.
        switch (v.getId()) {
            case R.id.rl_01:
                changeAuth("0");
                // Setting selectedAuth after changeAuth is safe because its reply is observed on
                // the main thread, so the callback can only run after this handler returns.
                selectedAuth = false;
                check02.setVisibility(View.GONE);
                check01.setVisibility(View.VISIBLE);
                break;
            
            case R.id.rl_02:
                changeAuth("1");
                selectedAuth = true;
                check02.setVisibility(View.VISIBLE);
                check01.setVisibility(View.GONE);
                break;
            
            case R.id.rl_03:
                // Confirmation dialog; the transfer runs only from the confirm button's ok
                // callback.
                MessageDialogUtils.showTipsDialog(ClassAuthActivity.this, "确认将班级转让给他吗？",
                        "转让后你的全选将自动改为任课教师", "取消", "确定", new MessageDialogUtils.Ok() {
                            
                            @Override
                            public void ok() {
                                // Type 0 is a class, handled through ClassInfo; every other type
                                // is treated as a group.
                                if (classEntity.selectedClassType == 0) {
                                    changeClassManager(contact);
                                }else{
                                    changeGroupManager(contact);
                                }
                            }
                        });
                break;
            
            default:
                finish();
                break;
        }
    }
    
    /**
     * jyUser and mJyUser both receive the logged-in user in onCreate; the network calls read
     * jyUser.
     */
    private JyUser jyUser;
    boolean        ableSendMessage;
    
    /**
     * Must run after ButterKnife.bind and the Intent extras are read, since it uses the bound
     * views, contact and classEntity.
     */
    private void initViews() {
        if (ableSendMessage) {
            check02.setVisibility(View.VISIBLE);
        } else {
            check01.setVisibility(View.VISIBLE);
        }
        selectedAuth = ableSendMessage;
        // The transfer row is offered only for a teacher who is not the current user, so a user
        // cannot transfer to themselves.
        if (UserType.TEACHER.toString().equals(contact.getUserType())
                && !jyUser.getPersonid().equals(contact.getPersonId())) {
            v03.setVisibility(View.VISIBLE);
            rl_03.setVisibility(View.VISIBLE);
        }
        if(classEntity.selectedClassType == 0){
            ClassInfoDao orgInfoDao = DbManager.getOrgDaoSession().getClassInfoDao();
            // unique() gives null when no row matches; changeClassManager then returns without
            // doing anything.
            curClassInfo = orgInfoDao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
            classSubjectDao = DbManager.getOrgDaoSession().getClassSubjectDao();
            // Starts the contact load that fills teaList and stuList, which changeClassManager
            // later needs to rebuild the member lists.
            loadClassDataFromDb();
        }else{
            GroupInfoDao groupInfoDao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
            curGroupInfo = groupInfoDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
        }
        
       
    }
    
    Unbinder unbinder;
    JyUser mJyUser;
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife view bindings made in onCreate.
        unbinder.unbind();
    }
    
    /**
     * Sends the permission change for this contact in this class. authStatus is "0" or "1",
     * matching rows 01 and 02.
     */
    public void changeAuth(String authStatus) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        param.put("platformCode", jyUser.getPlatformCode());
        param.put("schoolId", jyUser.getOrgid());
        param.put("classId", classEntity.getClassId());
        param.put("operatePersonId", jyUser.getPersonid());
        param.put("beAuthorizedPersonId", contact.getPersonId());
        param.put("authStatus", authStatus);
        // classType is sent only for type 1. For type 0 the key is left out.
        if(classEntity.selectedClassType == 1){
            param.put("classType", classEntity.selectedClassType + "");
        }
        param.put("uSessionId", jyUser.getUsessionid());
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).changeAuth(param)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>(this) {
                    @Override
                    public void doOnNext(GroupInfoResp t) {
                        // "000000" is the success code checked by every call here. Any other
                        // result, or a null reply, leaves the screen open with no message.
                        if (t != null && "000000".equals(t.result)) {
                            ToastUtil.showToast("修改成功~");
                            Intent intent = new Intent();
                            intent.putExtra("ableSendMessage", selectedAuth);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                    
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                    
                });
    }
    
    /**
     * Transfers the class by sending a full class update that names the contact as head teacher.
     * The full teacher and member lists are rebuilt from the loaded contacts. This requires
     * loadClassDataFromDb to have delivered teaList and stuList first.
     */
    public void changeClassManager(Contact contact) {
        if(curClassInfo == null){
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("classId", classEntity.getClassId());
        param.put("orgaId", jyUser.getOrgid());
        param.put("headTeacherId", contact.getPersonId());
        param.put("headTeacherName", contact.getName());
        param.put("uSessionId", jyUser.getUsessionid());
        // Replaces any cached lists on curClassInfo. Each teacher gets the subjects stored locally
        // for that teacher in this class, so a teacher with no ClassSubject rows is sent with an
        // empty list.
        curClassInfo.teacherList = new ArrayList<>();
        for(Contact item : teaList){
            ClassInfo.TeacherInfo teacherInfo = curClassInfo.new TeacherInfo();
            teacherInfo.subjectList = new ArrayList<>( loadClassSubject(item));
            teacherInfo.personId = item.getPersonId();
            teacherInfo.userName = item.getName();
            curClassInfo.teacherList.add(teacherInfo);
        }
        curClassInfo.memberList = new ArrayList<>();
        for(Contact item : stuList){
            Person person = new Person(item.getPersonId(), item.getName());
            curClassInfo.memberList.add(person);
        }
        param.put("teacherList", curClassInfo.teacherList);
        param.put("memberList", curClassInfo.memberList);
        HttpApi.Instanse().getChooseApi(jyUser).updateClassInfo(param)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>(this, true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissdialog();
                    }
                    
                    @Override
                    public void doOnNext(GroupInfoResp resp) {
                        dismissdialog();
                        if (resp != null && "000000".equals(resp.result)) {
                            ToastUtil.showToast(getActivity(), "班级转让成功~");
                            ClassInfoDao classInfoDao = DbManager.getOrgDaoSession().getClassInfoDao();
                            // The class entity and the cached record are updated only after the
                            // server confirms, then saved with insertOrReplace. EventMsg code 1
                            // tells subscribers the head teacher changed. The screen stays open.
                            classEntity.headTeacherId = contact.getPersonId();
                            classEntity.headTeacherName = contact.getName();
                            curClassInfo.headTeacherId = contact.getPersonId();
                            curClassInfo.headTeacherName = contact.getName();
                            classInfoDao.insertOrReplace(curClassInfo);
                            EventMsg msg = new EventMsg(classEntity, 1);
                            EventBus.getDefault().post(msg);
                            
                        }
                    }
                });
    }
    
    /**
     * Local query by both person id and class id, so subjects the same teacher has in other
     * classes are excluded.
     */
    public List<ClassSubject> loadClassSubject(Contact contact) {
        List<ClassSubject> findListByWhere = classSubjectDao.queryBuilder()
                .where(ClassSubjectDao.Properties.PersonId.eq(contact.getPersonId()),
                        ClassSubjectDao.Properties.ClassId.eq(classEntity.getClassId())).list();
        return findListByWhere;
    }
    /**
     * Group counterpart of changeClassManager. It only names the new group master, so no member
     * lists are needed. It returns early when no local GroupInfo row was found.
     */
    public void changeGroupManager(Contact contact) {
        if(curGroupInfo == null){
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("uSessionId", jyUser.getUsessionid());
        param.put("groupId", curGroupInfo.groupId);
        param.put("groupName", curGroupInfo.groupName);
        param.put("personId", contact.getPersonId());
        HttpApi.Instanse().getChooseApi(jyUser).setGroupMaster(param)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupInfoResp>(this, true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                    
                    @Override
                    public void doOnNext(GroupInfoResp resp) {
                        if (resp != null && "000000".equals(resp.result)) {
                            ToastUtil.showToast(getActivity(), "班级转让成功~");
                            GroupInfoDao groupInfoDao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
                            // The new master is also written into classEntity's headTeacher
                            // fields, so the posted EventMsg has the same shape as a class
                            // transfer.
                            classEntity.headTeacherName = contact.getName();
                            classEntity.headTeacherId = contact.getPersonId();
                            curGroupInfo.groupMasterName = contact.getName();
                            curGroupInfo.groupMasterId = contact.getPersonId();
                            groupInfoDao.insertOrReplace(curGroupInfo);
                            EventMsg msg = new EventMsg(classEntity, 1);
                            EventBus.getDefault().post(msg);
                        }
                    }
                });
    }
    
    /**
     * Loads the class contacts through ContactLoadUtils. Only onLoadEnd is used; the start and
     * background callbacks do nothing.
     */
    public void loadClassDataFromDb() {
        ContactLoadUtils.getInstance(ClassAuthActivity.this, classEntity,
                new ContactLoadUtils.LoadListener() {
                    @Override
                    public void onLoadStart() {
                    }
                    
                    @Override
                    public void onLoadBackground(ArrayList<Contact> contacts,
                            ArrayList<Contact> teachers, ArrayList<Contact> students,
                            ArrayList<Contact> parents) {
                    }
                    
                    @Override
                    public void onLoadEnd(ArrayList<Contact> contacts,
                            ArrayList<Contact> teachers, ArrayList<Contact> students,
                            ArrayList<Contact> parents) {
                        // Results that arrive after the screen has begun finishing are dropped, so
                        // a late load does not fill fields of a closing activity.
                        if (!isFinishing()) {
                            teaList = teachers;
                            stuList = students;
                        }
                    }
                }).loadData();
    }
}
