/*
 * Lets a teacher choose one subject for a class and then join that class with it. The class bean
 * and class code come from the intent, and the class's subject list is loaded at once into a
 * picker dialog. Joining takes one of two request paths, chosen by the user's isUseContact7 flag.
 * After a successful join, the screen clears the server-side class cache, adds the user to the
 * local class member list and sends a reminder to the head teacher. Then it either refreshes the
 * class list or logs in again before closing.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.excption.JoinClassFailException;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.ui.view.CustomSubjectPickerDialog;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classmanagement.bean.ClassmanagementJyUserBean;
import net.cylalix.app.eyu.ui.contact_v7.api.IContactService;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddClassWithNomalTeacherActivity extends BaseActivity {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.leftBtn)
    ImageButton leftBtn;
    @BindView(R.id.iv_icon)
    RoundedImageView ivIcon;
    @BindView(R.id.rl_subject)
    RelativeLayout rlSubject;
    @BindView(R.id.tv_choose)
    TextView tvChoose;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    /**
     * Stays null until a subject load returns a non-empty list.
     */
    private List<ClassSubject> mDatas;
    private String mClassId;
    private String mClassCode;
    private ClassSubject mSelectSubject;
    private ClassmanagementJyUserBean mClassEntity;//班级实体类
    private JyUser mUser;
    private CustomSubjectPickerDialog mCustomSubjectPickerDialog;

    /**
     * Defaults to 0 and is set by the picker's confirm callback, so it always indexes into mDatas.
     */
    private int mCurrentSubjectIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_subject_info);
        ButterKnife.bind(this);
        if(getIntent()!=null) {
            // The class id is taken from the serialized bean; without the bean it stays null, and
            // both the icon and the join requests get no class id.
            mClassEntity = (ClassmanagementJyUserBean) getIntent().getSerializableExtra("classEntity");
            mClassCode = getIntent().getStringExtra("classCode");
            if(mClassEntity!=null){
                mClassId = mClassEntity.getClassid();
            }
            if(!TextUtil.isEmpty(mClassId)){
                // The class icon is loaded only when a class id is present.
                ClassDetailActivity.setImageIcon(getActivity(), ivIcon, mClassId, 0, R.drawable.icon_teaching_class, null);
            }

        }
        initUI();
        // On a non-empty result the load opens the subject picker by itself, so the picker can pop
        // up as soon as the screen opens.
        getSubjectList();
    }

    private void initUI() {
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        leftBtn.setOnClickListener(v -> this.finish());

        rlSubject.setOnClickListener(v -> {
            // With no subjects yet, tapping reloads them, and a successful reload opens the
            // picker.
            if (mDatas == null || mDatas.size()==0){
                getSubjectList();
            }else {
                showSubjectPopup();
            }
        });

        tvOk.setOnClickListener(v-> {
            // Joining needs both a picked subject and a label changed from its placeholder text.
            if (mSelectSubject != null && !tvChoose.getText().toString().equals("请选择")){
                joinNormalClass();
            }else{
                Toast.makeText(AddClassWithNomalTeacherActivity.this,"请选择科目",Toast.LENGTH_SHORT).show() ;
            }
        });
    }

    private void joinNormalClass(){
        // The isUseContact7 flag picks the chained two-call path; otherwise a single legacy call
        // with differently named keys is made.
        if(mUser.isUseContact7()){
            HashMap<String,Object> objectHashMap = new HashMap<>();
            objectHashMap.put("usession_id",mUser.getUsessionid());
            objectHashMap.put("org_coding",mClassCode);//用户班级码
            objectHashMap.put("top_org_id",EyuApplication.I.getJyUser().getOrgid());//用户学校ID或是所在班级所属学校的ID
            objectHashMap.put("org_id", mClassId);//用户所要加入班级的ID
            objectHashMap.put("to_user_id",EyuApplication.I.getJyUser().getPersonid());//用户ID
            if(EmptyUtils.isNotEmpty(mDatas)&&mDatas.get(mCurrentSubjectIndex)!=null){
                // The value is the subject id plus a fixed suffix; for example, subject id 12
                // gives "12|1".
                objectHashMap.put("subject_info",mDatas.get(mCurrentSubjectIndex).getSubjectId()+"|1");//科目信息 ：科目id|科目权限
            }
            IContactService contactService = HttpApi.Instanse().getContactService();
            contactService.quicklyJoinClass(objectHashMap)
                    .flatMap(responseBody -> {
                        String result = responseBody.string();
                        //{"code": "000000","message": null,"content": null}
                        if("000000".equals(new JSONObject(result).optString("code"))) {
                            return contactService.setTeacherSubject(objectHashMap);//加班成功后再设置任教科目
                        }else{
                            String msg = new JSONObject(result).optString("message");
                            if(!EmptyUtils.isNotEmpty(msg)){
                                msg = "加班失败";
                            }
                            throw new JoinClassFailException(msg);
                        }

                    })
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))//绑定 执行onDestroy后将会关闭
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>(this) {
                        @Override
                        public void doOnNext(ResponseBody s) {
                            // The response of the second call is checked the same way, and a
                            // failure code is thrown and caught here. It is then passed to onError
                            // by hand, so it gets the same toast as stream errors.
                            try {
                                String result = s.string();
                                if("000000".equals(new JSONObject(result).optString("code"))) {
                                    joinNormalClassSuccess(mClassEntity);
                                }else{
                                    String msg = new JSONObject(result).optString("message");
                                    if(EmptyUtils.isNotEmpty(msg)){
                                        throw new JoinClassFailException(msg);
                                    }else{
                                        throw new Exception();
                                    }
                                }
                            }catch (Exception e){
                                onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // Only JoinClassFailException messages reach the user; a message-less
                            // Exception or any other error shows the generic network text.
                            if(e instanceof JoinClassFailException){
                                ToastUtil.showToast(e.getMessage());
                            }else{
                                ToastUtil.showToast(AddClassWithNomalTeacherActivity.this.getString(R.string.network_nogood));
                            }

                        }
                    });
        }else {
            // The legacy request sends the subject id and name as separate fields, with no
            // permission suffix.
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("uSessionId", mUser.getUsessionid());
            map.put("classCode", mClassCode);//用户班级码
            map.put("classId", mClassId);//用户所要加入班级的ID
            if(EmptyUtils.isNotEmpty(mDatas)&&mDatas.get(mCurrentSubjectIndex)!=null){
                map.put("subjectIds",mDatas.get(mCurrentSubjectIndex).getSubjectId());//科目id
                map.put("subjectNames",mDatas.get(mCurrentSubjectIndex).getSubjectName());//科目名称
            }
            CommonApi.getInstance().quicklyJoinClass(this, this, map, new CommonApi.CallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String msg = jsonObject.optString("desc");
                        // This path reads the code from "result" and the message from "desc".
                        // Every code other than "000000" shows the desc text.
                        String code = jsonObject.optString("result");
                        if ("000000".equals(code)) {
                            joinNormalClassSuccess(mClassEntity);
                        } else if ("301816".equals(code)) {
                            ToastUtil.showToast(msg);
                        } else {
                            ToastUtil.showToast(msg);
                        }
                    } catch (Exception e) {
                        // A JSON parse failure is routed to onFail, which shows the generic
                        // network toast.
                        onFail(e.getMessage());
                    }
                }

                @Override
                public void onFail(String error) {
                    ToastUtil.showToast(EyuApplication.I.getString(R.string.network_nogood));
                }
            });
        }
    }

    /**
     * 加普通班成功
     */
    private void joinNormalClassSuccess(ClassmanagementJyUserBean classEntity) {
        // Cache clearing runs first, and its callbacks close the screen. The local member insert
        // and the head-teacher reminder then run right away in this method.
        ToastUtil.showToast("加班成功");
        //加班成功后刷新班级列表
        clearServiceCache(mClassId);
        //添加到本地班级人员列表
        Contact contact = new Contact();
        contact.setName(mUser.getName());
        contact.setClassid(mClassId);
        contact.setPersonId(mUser.getPersonid());
        contact.setUserType(mUser.getUsertype());
        // Any user type other than parent or student is stored as a teacher.
        if (UserType.PARENT.toString().equals(mUser.getUsertype()))
            contact.setType("parent");
        else if (UserType.STUDENT.toString().equals(mUser.getUsertype()))
            contact.setType("student");
        else
            contact.setType("teacher");

        // The new member is inserted into the locally stored class list at position 0.
        ClassLoadHelper.insertPersonToClass(classEntity.getClassid(), 0, contact);

        //发送个人通知
        ClassInfo classInfo = DbManager.getOrgDaoSession().getClassInfoDao().
                queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassid())).unique();
        // The reminder is sent only when the class exists in the local ClassInfo table; otherwise
        // it is skipped.
        if (classInfo != null)
            CommonApi.getInstance().sendClassRemind(classInfo.headTeacherId,classEntity.getClassid(),classEntity.getClassname(),mUser.getPersonid(), mUser.getName(), 1);
    }

    private void getSubjectList() {
        // This local ClassEntity shadows the field name but is a different type. Only the class id
        // and selectedClassType 0 are set for the subject query.
        ClassEntity mClassEntity = new ClassEntity();
        mClassEntity.setClassId(mClassId);
        mClassEntity.selectedClassType=0;
        ClassLoadHelper classLoadHelper = ClassLoadHelper.getInstance(AddClassWithNomalTeacherActivity.this, mClassEntity, new ClassLoadHelper.Listener() {
            @Override
            public void loadStart() {

            }

            @Override
            public void loadEnd() {

            }

            @Override
            public void saveEnd() {

            }
        });

        // The subject list comes back through loadEnd, and only this listener's loadEnd does any
        // work here.
        classLoadHelper.getAllSubjectList(new ClassLoadHelper.SubjectLoadListener() {
            @Override
            public void loadStart() {

            }

            @Override
            public void loadEnd(List<ClassSubject> classSubjects) {
                // An empty or null result leaves mDatas unchanged and shows a toast instead of the
                // picker.
                if(classSubjects!=null&&classSubjects.size()>0) {
                    mDatas = classSubjects;
                    showSubjectPopup();
                }else{
                    Toast.makeText(AddClassWithNomalTeacherActivity.this,"未查询到该班级学科",Toast.LENGTH_SHORT).show() ;
                }
            }
        });
    }

    private void showSubjectPopup(){
        // A new picker is built on each call from the current mDatas.
        mCustomSubjectPickerDialog = new CustomSubjectPickerDialog(this,R.style.dialogStyle,mDatas);
        mCustomSubjectPickerDialog.setListener(new CustomSubjectPickerDialog.PickerConfirmListener() {
            @Override
            public void doCancel() {

            }

            @Override
            public void doConfirm(int index) {
                mCurrentSubjectIndex = index;
                // The picked subject is kept both as an index for the join request and as an
                // object for the tvOk check.
                mSelectSubject = mDatas.get(mCurrentSubjectIndex);
                tvChoose.setText(mSelectSubject.getSubjectName());
            }
        });
        mCustomSubjectPickerDialog.show();
    }

    public void clearServiceCache(String classId) {
        JyUser mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        HashMap<String, Object> jsonObject = new HashMap<String, Object>();
        jsonObject.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
        jsonObject.put("platformCode", mJyUser.getPlatformCode());
        jsonObject.put("usessionid", mJyUser.getUsessionid());
        jsonObject.put("personid", mJyUser.getPersonid());
        jsonObject.put("userType", mJyUser.getUsertype());
        jsonObject.put("classid", classId);
        // Only subscribeOn is set, so these callbacks run on a background scheduler thread.
        // Success and error take the same follow-up, so a failed cache clear does not stop the
        // screen from moving on.
        HttpApi.Instanse().getDeptApi().cacheClearGet(jsonObject)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {

                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        // Contact7 users reload the class list, post the update event and close;
                        // other users go through login first.
                        if (EyuApplication.I.getJyUser().isUseContact7()) {
                            ClassLoadHelper.getClassList();
                            updateClassList();
                            AddClassWithNomalTeacherActivity.this.finish();
                        } else {
                            login();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        super.onError(e);
                        if (EyuApplication.I.getJyUser().isUseContact7()) {
                            ClassLoadHelper.getClassList();
                            updateClassList();
                            AddClassWithNomalTeacherActivity.this.finish();
                        } else {
                            login();
                        }
                    }
                });

    }

    /**
     * Logs in again with the stored account and password. The saved usessionid is added only when
     * it is non-empty.
     */
    private void login() {
        JyUser juser = EyuApplication.I.getJyUser();
        HashMap<String, Object> map = new HashMap<>();
        map.put("studentCanLogin", "true");
        map.put("username", juser.getAccount());
        map.put("password", EyuPreference.I().getPwd());
        map.put("loginPlatformCode", juser.getLoginPlatformCode());
        map.put("platformCode", juser.getPlatformCode());
        String usessionid = EyuPreference.I().getString("usessionid", "");
        if (!TextUtils.isEmpty(usessionid))
            map.put("usessionid", usessionid);
        HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER).mocklogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this,"",false) {

                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        try {
                            String result = responseBody.string();
                            JyUser userInfo = JyUser.parseJSON(result);
                            // The app-wide user is replaced only when the parsed login result is
                            // "000000", and the class-list event is posted only then. The screen
                            // closes after any doOnNext, even if parsing failed.
                            if (userInfo != null) {
                                if ("000000".equals(userInfo.getResult())) {
                                    EyuApplication.I.setJyUser(userInfo);
                                    updateClassList();
                                }
                            }


                        } catch (Exception e) {

                        }
                        AddClassWithNomalTeacherActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
    /**
     * Checks the group's join setting before joining. A success result with joinStatus "1" goes on
     * to joinNormalClass, and any other status shows a message.
     */
    private void loadOrgSetting() {
        JyUser jyUser = EyuApplication.I.getJyUser() ;
        final HashMap<String, Object> params = new HashMap<>();
        params.put("groupId",mClassId);
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        params.put("platformCode", jyUser.getPlatformCode());
        HttpApi.Instanse().getWorkBenchService().getGroupJoinInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this) {
                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        try {
                            JSONObject mObject = new JSONObject(responseBody.string());
                            // getString throws JSONException when "result" is missing, and the
                            // catch below only prints it.
                            String code = mObject.getString("result");
                            if ("000000".equals(code)) {
                                String joinStatus = mObject.optString("joinStatus");//"1"，可加入；其他，不可加入
                                if("1".equals(joinStatus)){
                                    joinNormalClass();
                                }else{
                                    Toast.makeText(AddClassWithNomalTeacherActivity.this,
                                            "班级设置了禁止加入，请联系班主任老师",Toast.LENGTH_LONG).show() ;
                                }

                            } else {
                                ToastUtil.showToast(mObject.getString("desc"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void updateClassList(){
        //通知更新列表
        Bundle bundleService = new Bundle();
        // Listeners for this EventBus Bundle event tell it apart by the "broadcast" value.
        bundleService.putString("broadcast", "update_join_class_success");
        EventBus.getDefault().post(bundleService);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
