/*
 * Confirms adding a contact as a subject teacher of a class and lets the user pick the subjects
 * they will teach. Start-up reads the class's local ClassInfo, loads the class's stored subject
 * assignments into allList in the background, and fetches subject choices from the server into
 * datas. The popup toggles isCheck on items in datas, refusing subjects already held in allList,
 * and its confirm copies checked items into selectedDatas. Submitting rebuilds the teacher and
 * member lists in info and posts them. On success it saves the contact and subjects locally and
 * opens the success screen.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cylalix.analytics.StatisticsBiz;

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
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.EventMsg;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.Person;
import net.cylalix.app.eyu.ui.classinfo.bean.SubjectResp;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置任课老师
 */
public class AddTeacherActivity extends BaseActivity {

    Unbinder unbinder;
    @BindView(R.id.iv_icon)
    RoundedImageView iv_icon;
    @BindView(R.id.tv_msg)
    TextView tv_msg;
    @BindView(R.id.rl_subject)
    View rl_subject;
    @BindView(R.id.tv_choose)
    TextView tv_choose;

    ClassEntity classEntity;
    /**
     * These are the subject choices shown in the popup. getSubject replaces the whole list with
     * the server's, and each item's isCheck flag holds the popup selection.
     */
    ArrayList<ClassSubject> datas = new ArrayList<>();
    /**
     * Holds the checked items copied out of datas by getSelected. These same objects are later
     * stamped with person and class ids and saved.
     */
    ArrayList<ClassSubject> selectedDatas = new ArrayList<>();
    Contact contact;
    private JyUser jyUser;
    ClassInfoDao classInfoDao;
    ClassSubjectDao classSubjectDao;

    /**
     * The local class record for classEntity, or null when no row matches; in that case getSubject
     * closes the screen.
     */
    ClassInfo info;

    public static final void enterIn(Context mContext, Contact contact, ClassEntity classEntity) {
        Intent intent = new Intent(mContext, AddTeacherActivity.class);
        intent.putExtra("classEntity", classEntity);
        intent.putExtra("contact", contact);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_teacher);
        classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
        contact = (Contact) getIntent().getSerializableExtra("contact");
        jyUser = EyuApplication.I.getJyUser();
        unbinder = ButterKnife.bind(this);
        tv_msg.setText("确认将“" + contact.getName() + "”设置成任课老师？");

        classInfoDao = DbManager.getOrgDaoSession().getClassInfoDao();
        classSubjectDao = DbManager.getOrgDaoSession().getClassSubjectDao();

        // unique() gives null when no stored class has this id; getSubject handles that by
        // finishing.
        info = classInfoDao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
        // This runs in the background and assigns allList when it finishes; until then
        // hasTeacherTeach reports no conflicts.
        loadAllClassSubject(false);
        getSubject();

        StatisticsBiz.trackInviteJoinClass(jyUser.getMobnum());
    }

    private void showWheelPop() {
        View wheelView = LayoutInflater.from(this).inflate(
                R.layout.wheel_subject, null);
        RecyclerView recyclerView = (RecyclerView) wheelView.findViewById(R.id.wheelview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built from the list datas refers to at this moment; getSubject replaces
        // that reference instead of filling the existing list.
        BaseQuickAdapter adapter = new BaseQuickAdapter<ClassSubject, BaseViewHolder>(R.layout.item_choose_subject, datas) {
            @Override
            protected void convert(final BaseViewHolder helper, final ClassSubject subject) {
                helper.setText(R.id.tv_name, subject.subjectName);
                helper.getView(R.id.iv_choose).setSelected(subject.isCheck);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A subject already assigned in this class cannot be toggled;
                        // hasTeacherTeach shows a toast naming its teacher.
                        if (hasTeacherTeach(subject.getSubjectName())) {
                            return;
                        }
                        // Flipping isCheck on the shared ClassSubject keeps the choice across
                        // popup openings, because each new popup reuses the same items from datas.
                        subject.isCheck = !subject.isCheck;
                        int position = helper.getAdapterPosition();
                        notifyItemChanged(position);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);

        // A tap on the full-screen backdrop reaches wheelView's listener and dismisses. Like
        // cancel, this leaves selectedDatas and tv_choose unchanged, although any isCheck flags
        // already toggled stay flipped.
        final PopupWindow platformPopup = new PopupWindow(wheelView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        platformPopup.setFocusable(true);
        wheelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                platformPopup.dismiss();
            }
        });
        TextView btnCancel = (TextView) wheelView.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platformPopup.dismiss();
            }
        });
        TextView btnConfirm = (TextView) wheelView.findViewById(R.id.confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                platformPopup.dismiss();
                // selectedDatas is rebuilt from the isCheck flags only here, so dismissing any
                // other way keeps the previously confirmed selection.
                getSelected();
                if (selectedDatas.size() == 0) {
                    tv_choose.setText("请选择");
                } else {
                    // For checked subjects A and B the builder holds "A、B、", and dropping its last
                    // character gives "A、B".
                    StringBuilder name = new StringBuilder();
                    for (ClassSubject model : selectedDatas) {
                        name.append(model.subjectName + "、");
                    }
                    // 去掉末尾的分隔符
                    tv_choose.setText(name.subSequence(0, name.length() - 1));
                }
            }
        });
        platformPopup.showAtLocation(wheelView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Only tv_choose opens the picker and only tv_ok submits; tv_cancel and rl_choose both fall
     * through to default and close the screen.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_ok, R.id.rl_choose, R.id.tv_choose})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_choose:
                showWheelPop();
                break;
            case R.id.tv_ok:
                // 确定添加
                updateSubject();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Requests subjects for the class's study phase, adding the school id only when the user's
     * isUseContact7 flag is set. Only a result code of "000000" replaces datas and shows
     * rl_subject; any other result leaves both unchanged.
     */
    public void getSubject() {
        if (info == null) {
            finish();
            ToastUtil.showToast("获取班级数据失败");
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("periodId", info.studyPhase);
            if (jyUser.isUseContact7()) {
                params.put("schoolId", jyUser.getOrgid());
            }
            HttpApi.Instanse().getChooseApi(jyUser)
                    .querySubjectsFromCms(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<SubjectResp>(this) {
                        @Override
                        public void doOnNext(SubjectResp result) {
                            if ("000000".equals(result.result)) {
                                datas = result.data;
                                rl_subject.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Refuses to submit while no subject has been confirmed; otherwise the class roster is loaded
     * before any network call.
     */
    public void updateSubject() {
        if (selectedDatas.size() == 0) {
            ToastUtil.showToast("请选择任教学科~");
        } else {
            loadContact();
        }
    }

    /**
     * onLoadStart shows the progress dialog, onLoadBackground fills info.teacherList and
     * info.memberList from the loaded roster, and onLoadEnd builds the request from those lists
     * through getAddTeacherRequest. The dialog is dismissed in the result and error handlers.
     */
    public void loadContact() {
        ContactLoadUtils loadUtils = ContactLoadUtils.getInstance(getActivity(), classEntity,
                new ContactLoadUtils.LoadListener() {
                    @Override
                    public void onLoadStart() {
                        showDialog();
                    }

                    // This runs in the background. Each existing teacher's subjects come from the
                    // local subject table, looked up by person id and class id.
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher,
                                                 ArrayList<Contact> student, ArrayList<Contact> parent) {
                        // Both lists are rebuilt from scratch on every submit, so the request
                        // carries the loaded roster plus the new teacher, not only the change.
                        info.teacherList = new ArrayList<>();
                        for (Contact contact : teacher) {
                            ClassInfo.TeacherInfo teacherInfo = info.new TeacherInfo();
                            teacherInfo.subjectList = new ArrayList<>(loadClassSubject(contact));
                            teacherInfo.personId = contact.getPersonId();
                            teacherInfo.userName = contact.getName();
                            info.teacherList.add(teacherInfo);
                        }
                        // After the loop, contact is the activity field again, meaning the person
                        // being added; inside the loop the same name referred to each existing
                        // teacher.
                        ClassInfo.TeacherInfo teacherInfo = info.new TeacherInfo();
                        teacherInfo.personId = contact.getPersonId();
                        teacherInfo.userName = contact.getName();
                        // The new teacher's subject list is selectedDatas itself, so the stamping
                        // below also changes the objects sent in the request.
                        teacherInfo.subjectList = selectedDatas;
                        for (ClassSubject item : selectedDatas) {
                            item.personId = contact.getPersonId();
                            item.classId = classEntity.getClassId();
                            item.personName = contact.getName();
                            // The local key joins person id, class id and subject id. For example,
                            // person "p1", class "c9" and subject "s3" give "p1c9s3", so adding
                            // the same subject again for the same person in this class overwrites
                            // that row.
                            item.set_id(item.personId + classEntity.getClassId() + item.getSubjectId());
                        }
                        info.teacherList.add(teacherInfo);

                        // Students are added first, then parents, each with only an id and a name.
                        info.memberList = new ArrayList<>();
                        for (Contact c : student) {
                            info.memberList.add(new Person(c.getPersonId(), c.getName()));
                        }
                        for (Contact c : parent) {
                            info.memberList.add(new Person(c.getPersonId(), c.getName()));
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
                                        // A null body or any result code other than "000000"
                                        // counts as failure, and nothing is stored locally in that
                                        // case.
                                        if (result == null || !"000000".equals(result.result)) {
                                            ToastUtil.showToast("添加失败，请稍后再试~");
                                            return;
                                        }

                                        ContactDao contactDao = DbManager.getOrgDaoSession().getContactDao();
                                        contact.setClassid(classEntity.getClassId());
                                        // The row id is the hash of person id plus class id,
                                        // widened to long. The same person in the same class
                                        // always gets the same id, so insertOrReplace overwrites
                                        // that row rather than adding a second one.
                                        contact.setId((contact.getPersonId() + contact.getClassid()).hashCode() + 0L);
                                        contactDao.insertOrReplace(contact);
                                        // Subscribers receive the saved contact together with type
                                        // code 2.
                                        EventMsg msg = new EventMsg(contact, 2);
                                        EventBus.getDefault().post(msg);
                                        // 添加班级任教
                                        AddSuccessActivity.enterIn(getActivity(), contact, classEntity);

                                        // Subject rows are written off the main thread after the
                                        // success screen has been started; allList is not reloaded
                                        // here.
                                        new AsyncTask<Void, Void, Void>() {
                                            @Override
                                            protected Void doInBackground(Void... params) {
                                                classSubjectDao.insertOrReplaceInTx(selectedDatas);
                                                return null;
                                            }
                                        }.execute();

                                    }
                                });
                    }
                });
        loadUtils.loadData();
    }

    /**
     * Matches by person id and class id, so it returns this person's subjects stored locally for
     * this class only.
     */
    public List<ClassSubject> loadClassSubject(Contact contact) {
        List<ClassSubject> list = classSubjectDao.queryBuilder().where(ClassSubjectDao.Properties.PersonId.eq(contact.getPersonId()),
                ClassSubjectDao.Properties.ClassId.eq(classEntity.getClassId())).list();
        return list;
    }

    /**
     * Keeps the order of datas and relies on the isCheck flags set in the popup.
     */
    private void getSelected() {
        selectedDatas.clear();
        for (ClassSubject model : datas) {
            if (model.isCheck) {
                selectedDatas.add(model);
            }
        }
    }

    private HashMap<String, Object> getAddTeacherRequest() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("classId", classEntity.getClassId());
        params.put("orgaId", jyUser.getOrgid());
        params.put("headTeacherId", info.headTeacherId);
        params.put("headTeacherName", info.headTeacherName);
        params.put("uSessionId", jyUser.getUsessionid());
        params.put("teacherList", info.teacherList);
        params.put("memberList", info.memberList);
        return params;
    }

    /**
     * Stays null until the background query in loadAllClassSubject finishes.
     */
    List<ClassSubject> allList = null;

    /**
     * 判断是否已经有老师教授该学科，有则提示
     */
    public boolean hasTeacherTeach(String subject) {
        // Before the local query finishes, every subject is allowed.
        if (null == allList){
            return false;
        }

        for (ClassSubject cc : allList) {
            // Matches on subject name, not id, and reports only the first holder found.
            if (subject.equals(cc.subjectName)) {
                ToastUtil.showToast("该班级“" + cc.personName + "”已经任教该科目");
                return true;
            }
        }
        return false;
    }

    /**
     * Queries the subject rows of every teacher in this class and publishes them by assigning
     * allList once the query returns.
     */
    public void loadAllClassSubject(final boolean showToast) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                allList = classSubjectDao.queryBuilder()
                        .where(ClassSubjectDao.Properties.ClassId.eq(classEntity.getClassId())).list();
                return null;
            }
        }.execute();
    }
}
