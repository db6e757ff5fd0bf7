/*
 * Shows the user's classes and groups as a two-level pick list, each split into teacher, student
 * and parent sub-entries, and records picks in the shared ClassChooseManager rather than in the
 * result intent. Loading runs as a chain: loadFromCache builds the rows off the main thread, and
 * batchQuery drops rows the server marks as not allowed to message. loadContact then fills each
 * sub-entry's members from local tables, and syncData refreshes parent links and triggers a
 * second, pruning pass. chooseClick, onActivityResult and the bottom bar's remove callback keep
 * row, sub-entry and manager states in step, and EventBus change events redraw the bottom bar.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.entity.StudentClassificationBean;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GroupCategoryMiniResult;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassChooseAdapterV6;
import net.cylalix.app.eyu.ui.classinfo.bean.BatchClassAuthRequest;
import net.cylalix.app.eyu.ui.classinfo.bean.BatchClassAuthResp;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.contact_v6.SingleMemberChooseActivity;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

import static net.cylalix.app.eyu.entity.ClassEntity.ChooseState.ALL;
import static net.cylalix.app.eyu.entity.ClassEntity.ChooseState.HALF;
import static net.cylalix.app.eyu.entity.ClassEntity.ChooseState.NO;

public class ClassInfoChooseActivityV6 extends BaseActivity {

    public static final String SEARCH_OK_CLICK = "ok_click";
    /**
     * Event string checked in onEventMainThread; when it is posted on the default EventBus, the
     * bottom bar and the OK count are rebuilt from the manager.
     */
    public static final String CHOOSE_CHANGE = "classInfo_choose_change";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Horizontal chip list of the chosen entities in the bottom bar; setCountText gives it a new
     * layout manager and a new adapter on every call.
     */
    @BindView(R.id.tv_count)
    RecyclerView tv_count;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    /**
     * Bottom bar container; it is hidden whenever the manager holds no chosen entity.
     */
    @BindView(R.id.ll_bottom)
    View ll_bottom;

    /**
     * Main list adapter, replaced on every setupUI and on load errors; it stays null until loading
     * first finishes, which is why setCountText checks it.
     */
    ClassChooseAdapterV6 adapter;

    Unbinder unbinder;

    /**
     * Set by itemClick to a sub-entry, so its parentEntity is non-null when onActivityResult reads
     * it.
     */
    ClassEntity clickItem;

    /**
     * Top-level rows, one per class or group, each holding its teacher, student and parent
     * sub-entries in subClass. Filled on an io thread by loadFromCache, trimmed by batchQuery and
     * then handed to the adapter on the main thread.
     */
    List<ClassEntity> classEntities = new ArrayList<>();
    /**
     * Row id to the server's ableSendMessage flag from batchQuery; ids the server did not answer
     * are absent, and their rows are kept.
     */
    HashMap<String, Boolean> maps = new HashMap<>();
    private ArrayList<StudentClassificationBean.DataBean.TypeListBean> dataBeansv6 = new ArrayList<>();
    private ArrayList<GroupCategoryMiniResult.ResultBean.ListBean> dataBeansv7 = new ArrayList<>();
    private int currentPage = 0;
    private int PAGE = 10;

    /**
     * Selection store from ClassChooseManager.getInstance(), shared beyond this screen; onDestroy
     * hands it the rows through saveEntityState and setupUI calls resumeEntityState on it when the
     * list is built.
     */
    ClassChooseManager manager;

    /**
     * Pinyin converter used only to build the index letter and pinyin of parent contacts for
     * classes.
     */
    HanziConver inst;
    /**
     * Contact table from the organisation session; used for class teachers and students.
     */
    private ContactDao mContactsDao;
    /**
     * Member table from the default session; used for every role of a group.
     */
    private ClassMemberDao memberDao;

    /**
     * Member limit for one discussion: chooseClick refuses a pick whose count is above 499, and
     * its toast reports the limit as 499 + 1 = 500.
     */
    public static final int MAX_NUM = 499;
    /**
     * Logged-in user read once in onCreate; its person id keeps the user out of every member list
     * and decides isMaster.
     */
    private JyUser jyUser;

    //-------------------------init--------------------------------------

    public static final void enterIn(Context mContext) {
        Intent intent = new Intent(mContext, ClassInfoChooseActivityV6.class);
        mContext.startActivity(intent);
    }

    /**
     * Puts chooseType and removeMe into the intent as extras under those key names before starting
     * the screen.
     */
    public static final void enterIn(Context mContext, int chooseType, boolean removeMe) {
        Intent intent = new Intent(mContext, ClassInfoChooseActivityV6.class);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("removeMe", removeMe);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loading starts so a CHOOSE_CHANGE posted during loading reaches this
        // screen; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_classinfo_choose_v6);
        unbinder = ButterKnife.bind(this);
        jyUser = EyuApplication.I.getJyUser();
        // The two DAOs come from different greenDAO sessions. loadClassMemberFromCache needs both,
        // so they, jyUser, manager and inst are all set before loadFromCache starts the chain.
        mContactsDao = DbManager.getOrgDaoSession().getContactDao();
        memberDao = DbManager.getDaoSession().getClassMemberDao();
        manager = ClassChooseManager.getInstance();
        inst = HanziConver.getInst(EyuApplication.I);
        loadFromCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the current rows to the manager before unbinding, so a later setupUI can pass them
        // back through resumeEntityState.
        manager.saveEntityState(classEntities);
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick({R.id.btn_back, R.id.tv_ok})
    public void onViewClick(View view) {
        // Back and OK end the screen the same way.
        clickBack();
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    /**
     * Finishes with RESULT_OK and an empty intent; no pick is put into the intent, the picks stay
     * in the shared ClassChooseManager.
     */
    public void clickBack() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String o) {
        if (CHOOSE_CHANGE.equals(o)) {
            setCountText();
        }
    }

    /**
     * Removes, in place, every contact whose person id equals the logged-in user's. The index
     * steps back after each removal so the element that shifted into that slot is checked too: for
     * ids [me, me, x] both leading entries go and x stays.
     */
    public void removeMe(List<Contact> lists) {
        //移除自己
        for (int i = 0; i < lists.size(); i++) {
            if (jyUser.getPersonid().equals(lists.get(i).getPersonId())) {
                lists.remove(i);
                i--;
            }
        }
    }

    /**
     * Rebuilds the bottom bar from the manager's chosen entities and then refreshes the main list.
     * With at least one entity it makes a new horizontal adapter, scrolls to the last chip and
     * sets the OK label to the number of chosen persons, so 12 persons show 确定(12); with none it
     * hides the bar.
     */
    public void setCountText() {
        ArrayList<ClassEntity> datas = manager.getClassEntity();
        if (datas.size() > 0) {
            WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tv_count.setLayoutManager(linearLayoutManager);
            ll_bottom.setVisibility(View.VISIBLE);
            ClassBottomAdapter cba = new ClassBottomAdapter((List)datas);
            // Removing a chip sets that entity to NO, drops it from the manager and recomputes
            // around it: for a sub-entry the class becomes HALF when isHalfChoose still holds and
            // NO otherwise, while for a whole class every sub-entry is reset to NO.
            cba.setOnItemRemove(object -> {
                ClassEntity item = (ClassEntity) object;
                item.chooseState = ClassEntity.ChooseState.NO;
                manager.removeOnlyClassEntity(item);
                if (item.parentEntity != null) {
                    if (isHalfChoose(item)) {
                        item.parentEntity.chooseState = ClassEntity.ChooseState.HALF;
                    } else {
                        item.parentEntity.chooseState = ClassEntity.ChooseState.NO;
                    }
                } else {
                    if (!EmptyUtils.isEmpty(item.subClass)) {
                        for (ClassEntity sub : item.subClass) {
                            sub.chooseState = ClassEntity.ChooseState.NO;
                        }
                    }
                }
                // The callback redraws only the main list; the chip list itself is rebuilt on the
                // next setCountText.
                adapter.notifyDataSetChanged();
            });
            tv_count.setAdapter(cba);
            tv_count.scrollToPosition(datas.size() - 1);
            tv_ok.setText("确定(" + manager.getChoosePerson().size() + ")");
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
        // Reached from the event handler and from setupUI; adapter is null until the first list
        // exists.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Builds classEntities on an io thread from the user's cached classes and groups, then
     * continues on the main thread. The emitter emits once and never completes; the emission is
     * only a signal, and the chain is dropped when the activity is destroyed.
     */
    private void loadFromCache() {
        showDialog();
        Flowable.create(e -> {
            List<NewGroupsBean> newGroupsBeans = jyUser.getNewGroupsBeans();
            classEntities.clear();
            List<ClassEntity> cns = jyUser.getClassEntities();
            if (cns != null) {
                ClassInfoDao dao = DbManager.getOrgDaoSession().getClassInfoDao();
                for (ClassEntity item : cns) {
                    // Class rows: the label is the class name, chooseId is the bare class id and
                    // itemType 0 marks a top-level row, while sub-entries get suffixed ids.
                    item.classSubName = item.getClassName();
                    item.chooseId = item.getClassId();
                    item.itemType = 0;
                    // Sub-entries are cloned here, before the head teacher fields below are filled
                    // in, so only the top-level row carries headTeacherName and headTeacherId.
                    generateSubClass(item);
                    classEntities.add(item);
                    // unique() expects at most one ClassInfo row per class id; with none, the head
                    // teacher stays unset and isMaster gives false for this row.
                    ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(item.getClassId())).unique();
                    if (curClassInfo != null) {
                        item.headTeacherName = curClassInfo.headTeacherName;
                        item.headTeacherId = curClassInfo.headTeacherId;
                    }
                }
            }
            if (newGroupsBeans != null) {
                // Group head teachers come from the default session's GroupInfo table, whereas
                // class head teachers come from the organisation session.
                GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
                for (NewGroupsBean item : newGroupsBeans) {
                    ClassEntity classEntity = NewGroupsBean.convertToClassEntity(item);
                    classEntity.classSubName = classEntity.getClassName();
                    // generateSubClass derives the clones' ids from getClassId, so setting
                    // chooseId and itemType after it gives the same sub-entries.
                    generateSubClass(classEntity);
                    classEntity.itemType = 0;
                    classEntity.chooseId = classEntity.getClassId();
                    classEntities.add(classEntity);
                    GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
                    if (curGroupInfo != null) {
                        // A group without a master name falls back to its creator as head teacher,
                        // so for such a group getRequest sends isMaster 1 when the user is the
                        // creator.
                        if (TextUtils.isEmpty(curGroupInfo.groupMasterName)) {
                            classEntity.headTeacherName = curGroupInfo.createPersonName;
                            classEntity.headTeacherId = curGroupInfo.createPersonId;
                        } else {
                            classEntity.headTeacherName = curGroupInfo.groupMasterName;
                            classEntity.headTeacherId = curGroupInfo.groupMasterId;
                        }
                    }
                }
            }

            // The user object is only a signal; the subscriber reads classEntities directly.
            e.onNext(jyUser);
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(e -> {
                    // No rows means no server check: the list is shown at once with the 暂无班级 empty
                    // view.
                    if (EmptyUtils.isEmpty(classEntities)) {
                        setupUI();
                    } else {
                        batchQuery();
                    }
                });
    }

    /**
     * Asks the server which rows may send messages, one request entry per row from getRequest. On
     * success it keeps rows that are allowed or unanswered and starts loadContact(true); on error
     * or a failed result it shows an empty list with an error view instead of the rows.
     */
    public void batchQuery() {
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).batchQueryClassAuth(getRequest())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BatchClassAuthResp>(ClassInfoChooseActivityV6.this, false) {
                    @Override
                    public void onError(Throwable t) {
                        // On failure the dialog is closed here because setupUI, which closes it on
                        // the success path, is not reached; the rows are replaced by an empty
                        // adapter with an error view.
                        super.onError(t);
                        //网络异常，不设置权限
                        dismissdialog();
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                        adapter = new ClassChooseAdapterV6(getActivity(), new ArrayList<>());
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(adapter);
                        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "网络错误，请稍后再试"));
                    }

                    @Override
                    public void doOnNext(BatchClassAuthResp result) {
                        // 000000 is the success code of this response; a null body or any other
                        // code is handled like a network error.
                        if (result == null || !"000000".equals(result.result)) {
                            //请求失败，不设置权限
                            dismissdialog();
                            adapter = new ClassChooseAdapterV6(getActivity(), new ArrayList<>());
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recyclerView.setAdapter(adapter);
                            adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "网络错误，请稍后再试"));
                            return;
                        }
                        // Records each answered flag by class id; if an id repeats, the last flag
                        // wins.
                        for (BatchClassAuthResp.ClassAuth item : result.batchAuthVOList) {
                            maps.put(item.classId, item.ableSendMessage);
                        }
                        // Drops only rows whose flag is explicitly false, stepping back after each
                        // removal. Example: flags {A:true, B:false} and rows [A, B, C] leave [A,
                        // C]; C stays because it has no flag.
                        for (int i = 0; i < classEntities.size(); i++) {
                            String classId = classEntities.get(i).getClassId();
                            // The null check comes first because unboxing a missing Boolean would
                            // throw.
                            if (maps.get(classId) != null && !maps.get(classId)) {
                                classEntities.remove(i);
                                i--;
                            }
                        }
                        // The dialog stays open until setupUI closes it after contacts are loaded.
                        loadContact(true);
                    }
                });
    }

    /**
     * Fills subContacts of every sub-entry through FlowableCreator. The first pass starts syncData
     * and builds the list at once; the second pass, started by syncData, first prunes sub-entries
     * without members and builds the list again, so the list can be built twice.
     */
    private void loadContact(boolean first) {
        FlowableCreator.create(this, new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {

                for (ClassEntity cl : classEntities) {
                    List<ClassEntity> subClass = cl.subClass;
                    // Every row has a non-null subClass here, set by generateSubClass in
                    // loadFromCache.
                    for (ClassEntity subItem : subClass) {
                        loadClassMemberFromCache(subItem);
                    }
                }
                return true;
            }

            @Override
            public void deliver(Boolean result) {
                // Pruning happens only on the second pass, after syncData has refreshed the parent
                // links that the parent case of loadClassMemberFromCache reads.
                if (first) {
                    syncData();
                } else {
                    removeNoPerson();
                }
                setupUI();
            }

            @Override
            public void handleError(Throwable throwable) {

            }
        });

    }

    /**
     * Refreshes the student link info of every class row's parent sub-entry, then reloads all
     * contacts once if at least one refresh ran. It walks a snapshot copy of classEntities rather
     * than the shared list.
     */
    private void syncData() {
        FlowableCreator.create(this, new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                boolean flag = false;
                List<ClassEntity> lists = new ArrayList<ClassEntity>(classEntities);
                for (ClassEntity cl : lists) {
                    List<ClassEntity> subClass = cl.subClass;
                    for (ClassEntity subItem : subClass) {
                        // 普通班级的家长项
                        if (subItem.selectedClassType == 0) {
                            // Only class rows (selectedClassType 0) and their parent sub-entry
                            // (selectedType 3) need this; group rows read parents from the member
                            // table.
                            if (subItem.selectedType == 3) {
                                flag = true;
                                // Runs the request on this worker thread; the second loadContact
                                // pass then reads parents again through
                                // getStudentLinkInfoRespFromCache.
                                StudentLinkInfoResp.getLinkInfoOnCurrentThread(subItem.getClassId());
                            }
                        }
                    }
                }

                // false when there is no class parent sub-entry, for example only groups; then no
                // second pass runs and removeNoPerson is never called.
                return flag;
            }

            @Override
            public void deliver(Boolean aBoolean) {
                if (aBoolean) loadContact(false);
            }

            @Override
            public void handleError(Throwable throwable) {

            }
        });
    }

    /**
     * Removes sub-entries with null or empty subContacts from every row, so a row can end up with
     * fewer than three sub-entries, or none. remove(Object) drops the first equal element, and the
     * index steps back so the shifted element is checked too.
     */
    public void removeNoPerson() {
        //移除没人的项目
        for (ClassEntity cl : classEntities) {
            List<ClassEntity> subClass = cl.subClass;

            for (int i = 0; i < subClass.size(); i++) {
                ClassEntity subItem = subClass.get(i);
                if (subItem.subContacts == null || subItem.subContacts.size() == 0) {
                    subClass.remove(subItem);
                    i--;
                }
            }
        }
    }

    /**
     * Shows the current rows: closes the dialog, passes the rows to the manager's
     * resumeEntityState and installs a fresh adapter. The empty view text differs for no classes
     * and for an empty result, and the bottom bar is refreshed only when rows exist.
     */
    private void setupUI() {
        dismissdialog();
        manager.resumeEntityState(classEntities);
        adapter = new ClassChooseAdapterV6(ClassInfoChooseActivityV6.this, classEntities);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        if (classEntities.size() == 0) {
            adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "暂无班级"));
        } else {
            adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));
            setCountText();
        }
    }

    /**
     * Builds the batchQuery body: under key authQueryROS, one entry per row with the class id,
     * selectedClassType as text, the user's platform code, person id, school id and user type, and
     * isMaster as 1 or 0. Example: a class row with selectedClassType 0 whose headTeacherId is the
     * user's person id gives classType "0" and isMaster "1".
     */
    public HashMap<String, Object> getRequest() {
        HashMap<String, Object> request = new HashMap<>();
        ArrayList<BatchClassAuthRequest> authRequests = new ArrayList<>();
        for (ClassEntity classEntity : classEntities) {
            BatchClassAuthRequest authRequest = new BatchClassAuthRequest();
            authRequest.classId = classEntity.getClassId();
            authRequest.classType = classEntity.selectedClassType + "";
            authRequest.loginPlatformCode = jyUser.getLoginPlatformCode();
            authRequest.operatePersonId = jyUser.getPersonid();
            authRequest.schoolId = jyUser.getOrgid();
            authRequest.userType = jyUser.getUsertype();
            authRequest.isMaster = isMaster(classEntity) ? "1" : "0";
            authRequests.add(authRequest);
        }
        request.put("authQueryROS", authRequests);
        return request;
    }

    /**
     * True only for a non-null row whose headTeacherId equals the user's person id; a row with no
     * head teacher found gives false.
     */
    public boolean isMaster(ClassEntity classEntity) {
        return classEntity != null && jyUser.getPersonid().equals(classEntity.headTeacherId);
    }

    /**
     * Replaces item.subClass with three clones in fixed order teacher, student, parent, with
     * selectedType 1, 2 and 3. Each clone gets chooseId classId plus _teacher, _student or _parent
     * so it differs from the row's own id, itemType 1, state NO, a null subClass and a
     * parentEntity back link that isAllChoose and isHalfChoose follow.
     */
    public void generateSubClass(ClassEntity item) {
        //根据班级信息，生成子类
        ArrayList<ClassEntity> subEntity = new ArrayList<>();
        item.setExpanded(false);
        ClassEntity teacher = (ClassEntity) item.clone();
        teacher.chooseId = teacher.getClassId() + "_teacher";
        teacher.selectedType = 1;
        teacher.subClass = null;
        teacher.parentEntity = item;
        teacher.chooseState = NO;
        teacher.itemType = 1;
        // The labels 教师, 学生 and 家长 are compared as keys in chooseClick, isHalfChoose,
        // isTeacherChoose and setClassEntityState; changing them changes how those methods pick
        // and count.
        teacher.classSubName = "教师";
        ClassEntity student = (ClassEntity) item.clone();
        student.chooseId = student.getClassId() + "_student";
        student.selectedType = 2;
        student.subClass = null;
        student.parentEntity = item;
        student.classSubName = "学生";
        student.chooseState = NO;
        student.itemType = 1;
        ClassEntity parent = (ClassEntity) item.clone();
        parent.chooseId = parent.getClassId() + "_parent";
        parent.selectedType = 3;
        parent.classSubName = "家长";
        parent.subClass = null;
        parent.parentEntity = item;
        parent.chooseState = NO;
        parent.itemType = 1;
        subEntity.add(teacher);
        subEntity.add(student);
        subEntity.add(parent);
        item.subClass = subEntity;

    }

    /**
     * Fills item.subContacts for one sub-entry from local data, leaving out the logged-in user.
     * Class rows (selectedClassType 0) read teachers and students from the contact table and
     * parents from the link info cache; group rows read all three roles from the member table.
     * Each contact is tagged with this sub-entry so a pick can be traced back to it.
     */
    public void loadClassMemberFromCache(ClassEntity item) {
        if (item.selectedClassType == 0) {
            switch (item.selectedType) {
                case 1:
                    //教师
                    QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                    // The user is excluded in the query and checked again after cloning.
                    qb.where(ContactDao.Properties.Type.eq("teacher"),
                            ContactDao.Properties.Classid.eq(item.getClassId()),
                            ContactDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));
                    // removeDup runs on the queried rows before they are cloned.
                    List<Contact> contacts = Contact.removeDup(qb.list());
                    item.subContacts = new ArrayList<>();
                    Contact c;
                    for (Contact contact : contacts) {
                        // Each contact is cloned before setContactClass tags it with this
                        // sub-entry.
                        c = contact.clone();
                        if (!jyUser.getPersonid().equals(c.getPersonId())) {
                            setContactClass(c, item);
                            item.subContacts.add(c);
                        }
                    }
                    break;
                case 2:
                    //学生
                    qb = mContactsDao.queryBuilder();
                    qb.where(ContactDao.Properties.Type.eq("student"),
                            ContactDao.Properties.Classid.eq(item.getClassId()),
                            ContactDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));
                    contacts = Contact.removeDup(qb.list());
                    item.subContacts = new ArrayList<>();
                    for (Contact contact : contacts) {
                        c = contact.clone();
                        if (!jyUser.getPersonid().equals(c.getPersonId())) {
                            setContactClass(c, item);
                            item.subContacts.add(c);
                        }
                    }
                    break;
                case 3:
                    //家长
                    ArrayList<StudentLinkInfo> studentLinkInfos = StudentLinkInfoResp.getStudentLinkInfoRespFromCache(item.getClassId());
                    ArrayList<Contact> tempContacts = new ArrayList<>();
                    if (studentLinkInfos != null) {
                        for (StudentLinkInfo linkinfo : studentLinkInfos) {
                            Contact contact = new Contact();
                            contact.setName(linkinfo.name);
                            contact.setPersonId(linkinfo.getPersonid());
                            if (!jyUser.getPersonid().equals(contact.getPersonId())) {
                                contact.setUserType("2");
                                contact.setType("parent");
                                contact.setClassid(linkinfo.classId);
                                // The id is the hash of person id plus class id widened to long,
                                // so the same parent in two classes gets two ids; it can be
                                // negative.
                                contact.setId(((contact.getPersonId() + linkinfo.classId).hashCode() + 0L));
                                //get pinyin zimu
                                String name = contact.getName();
                                // A null or empty name becomes empty and others are trimmed, so
                                // the converter always gets a non-null string.
                                if (TextUtils.isEmpty(name)) name = "";
                                else name = name.trim();
                                String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                                // The index letter is the first character of the uppercased
                                // pinyin, for example Z from ZHANG, or empty when the pinyin is
                                // empty.
                                contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                                contact.setPinYin(pinyin);

                                setContactClass(contact, item);
                                tempContacts.add(contact);
                            }
                        }
                    }
                    item.subContacts = tempContacts;
                    break;
            }
        } else {
            //群
            switch (item.selectedType) {
                case 1:
                    //教师
                    QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
                    // Group members are filtered by group id and user type: 1 selects teachers
                    // here, 0 students and 2 parents below.
                    qb.where(ClassMemberDao.Properties.GroupId.eq(item.getClassId()),
                            ClassMemberDao.Properties.UserType.eq("1"),
                            ClassMemberDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));

                    List<ClassMember> members = qb.list();
                    ArrayList<Contact> subContact = new ArrayList<>();
                    if (members != null) {
                        for (ClassMember classMember : members) {
                            Contact contact = ClassMember.convertToContact(classMember);
                            setContactGroup(contact, item);
                            subContact.add(contact);
                        }
                    }
                    // Here removeDup runs after conversion, the other way round from the class
                    // branch.
                    List<Contact> contacts = Contact.removeDup(subContact);
                    item.subContacts = contacts;
                    break;
                case 2:
                    //学生
                    qb = memberDao.queryBuilder();
                    qb.where(ClassMemberDao.Properties.GroupId.eq(item.getClassId()),
                            ClassMemberDao.Properties.UserType.eq("0"),
                            ClassMemberDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));

                    members = qb.list();
                    subContact = new ArrayList<>();
                    if (members != null) {
                        for (ClassMember classMember : members) {
                            Contact contact = ClassMember.convertToContact(classMember);
                            if (!jyUser.getPersonid().equals(contact.getPersonId())) {
                                setContactGroup(contact, item);
                                subContact.add(contact);
                            }
                        }
                    }
                    contacts = Contact.removeDup(subContact);
                    item.subContacts = contacts;
                    break;
                case 3:
                    //家长
                    qb = memberDao.queryBuilder();
                    qb.where(ClassMemberDao.Properties.GroupId.eq(item.getClassId()),
                            ClassMemberDao.Properties.UserType.eq("2"),
                            ClassMemberDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));

                    members = qb.list();
                    subContact = new ArrayList<>();
                    if (members != null) {
                        for (ClassMember classMember : members) {
                            Contact contact = ClassMember.convertToContact(classMember);
                            if (!jyUser.getPersonid().equals(contact.getPersonId())) {
                                setContactGroup(contact, item);
                                subContact.add(contact);
                            }
                        }
                    }
                    contacts = Contact.removeDup(subContact);
                    item.subContacts = contacts;
                    break;
            }
        }

    }

    /**
     * Tags a contact with its sub-entry: the class id, classType 0 for classes, the owning entity
     * and its class name.
     */
    public void setContactClass(Contact item, ClassEntity classEntity) {
        item.setClassid(classEntity.getClassId());
        item.classType = 0;
        item.parentClassEntity = classEntity;
        item.className = classEntity.getClassName();
    }

    /**
     * Same tagging as setContactClass but with classType 1 for groups.
     */
    public void setContactGroup(Contact item, ClassEntity classEntity) {
        item.setClassid(classEntity.getClassId());
        item.classType = 1;
        item.parentClassEntity = classEntity;
        item.className = classEntity.getClassName();
    }

    /**
     * Toggles a row or a sub-entry, keeps row, sub-entries and manager in step, then refreshes the
     * bar. A new pick is refused with a toast when its member count is above MAX_NUM.
     */
    public void chooseClick(ClassEntity item, int pos) {
        if (item.isSubItem()) {
            if (item.chooseState == NO) {
                // Uses the sub-entry's own member count when it is loaded, otherwise the persons
                // already chosen in that class. Example: 520 students gives 520 > 499 and the pick
                // is refused.
                int hasNum = manager.getChoosedClassPerson(item.getClassId()).size();
                if (item.subContacts != null)
                    hasNum = item.subContacts.size();
                if (hasNum > MAX_NUM) {
                    ToastUtil.showToast(getActivity(), "班级讨论人数不能超过" + (MAX_NUM + 1) + "人");
                    return;
                }
                item.chooseState = ALL;
                manager.addContactOnly(item);
                manager.addOnlyClassEntity(item);
                // After marking the sub-entry, the class becomes ALL when every sibling is ALL,
                // HALF when isHalfChoose holds, and keeps its state otherwise.
                if (isAllChoose(item)) {
                    item.parentEntity.chooseState = ALL;
                } else if (isHalfChoose(item)) {
                    item.parentEntity.chooseState = HALF;
                }
            } else {
                // Deselecting also clears the sub-entry's saved state in the manager; the class
                // drops to HALF or NO by the same isHalfChoose test.
                item.chooseState = NO;
                manager.removeContactOnyl(item);
                manager.removeOnlyClassEntity(item);
                manager.removeEntityState(item);
                if (isHalfChoose(item)) {
                    item.parentEntity.chooseState = HALF;
                } else {
                    item.parentEntity.chooseState = NO;
                }
            }
        } else {
            if (item.chooseState == NO) {
                // Counts the class's chosen teachers plus every member of the non-teacher
                // sub-entries; for example 3 chosen teachers, 200 students and 300 parents give
                // 503, which is refused.
                int hasNum = manager.getChoosedClassTeacher(item.getClassId()).size();
                for (ClassEntity subItem : item.subClass) {
                    if (!"教师".equalsIgnoreCase(subItem.classSubName))
                        hasNum += subItem.subContacts.size();
                }
                if (hasNum > MAX_NUM) {
                    ToastUtil.showToast(getActivity(), "班级讨论人数不能超过" + (MAX_NUM + 1) + "人");
                    return;
                }
                // The loop marks every non-teacher sub-entry ALL. isTeacherChoose is set when the
                // teacher row is already ALL; onlyTeacher ends true only when the last sub-entry
                // walked is the teacher row.
                boolean isTeacherChoose = false;
                boolean onlyTeacher = false;
                for (ClassEntity subItem : item.subClass) {
                    if ("教师".equalsIgnoreCase(subItem.classSubName)) {
                        if (subItem.chooseState == ALL) isTeacherChoose = true;
                        onlyTeacher = true;
                    } else {
                        onlyTeacher = false;
                        subItem.chooseState = ALL;
                    }
                }
                // With the teacher row picked, the class is stored as one whole entity and marked
                // ALL; otherwise only its student and parent sub-entries are stored and the class
                // is HALF, so clicking a class with no teacher picked leaves teachers out.
                if (isTeacherChoose || onlyTeacher) {
                    item.chooseState = ALL;
                    manager.addContactOnly(item);
                    manager.addOnlyClassEntity(item);

                    // Index 0 is where generateSubClass puts the teacher row.
                    item.subClass.get(0).chooseState = ALL;
                } else {
                    item.chooseState = HALF;
                    for (ClassEntity subItem : item.subClass) {
                        if (!"教师".equalsIgnoreCase(subItem.classSubName)) {
                            manager.addContactOnly(subItem);
                            manager.addOnlyClassEntity(subItem);
                        }
                    }
                }
            } else {
                // Deselecting a class removes it from the manager and resets every sub-entry to
                // NO.
                item.chooseState = NO;
                manager.removeOnlyClassEntity(item);
                manager.removeContactOnyl(item);
                for (ClassEntity subItem : item.subClass) {
                    subItem.chooseState = NO;
                }
            }
        }
        setCountText();
    }

    /**
     * True when every sub-entry of child's parent is ALL, returning at the first one that is not;
     * child must have a parentEntity.
     */
    public boolean isAllChoose(ClassEntity child) {
        boolean isAllChoose = true;
        ClassEntity parent = child.parentEntity;
        for (ClassEntity classEntity : parent.subClass) {
            if (classEntity.chooseState != ALL) {
                isAllChoose = false;
                return isAllChoose;
            }
        }
        return isAllChoose;
    }

    /**
     * Skips the teacher row and returns false at the first non-teacher row that is NO; it is true
     * only when every non-teacher row is picked and the last row walked is not the teacher.
     * Example: [teacher NO, student ALL, parent HALF] gives true, [teacher ALL, student ALL,
     * parent NO] gives false, and a list holding only the teacher row gives false.
     */
    public boolean isHalfChoose(ClassEntity child) {
        ClassEntity parent = child.parentEntity;
        boolean isHalfChoose = false;
        boolean onlyTeacher = false;
        for (ClassEntity classEntity : parent.subClass) {
            if (classEntity.classSubName.equalsIgnoreCase("教师")) {
                onlyTeacher = true;
                continue;
            }
            onlyTeacher = false;
            if (classEntity.chooseState == ClassEntity.ChooseState.NO) {
                return isHalfChoose;
            }
        }
        if (!onlyTeacher) isHalfChoose = true;
        return isHalfChoose;
    }

    /**
     * True when a 教师 sub-entry of item is ALL; item must have a subClass list.
     */
    public boolean isTeacherChoose(ClassEntity item) {
        boolean b = false;
        for (ClassEntity subItem : item.subClass) {
            if (subItem.classSubName.equalsIgnoreCase("教师") && subItem.chooseState == ALL) {
                b = true;
                return b;
            }
        }
        return b;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // clickItem was set in itemClick before the member screen opened, so its parentEntity is
        // the class to recount.
        if (resultCode == RESULT_OK) {
            // When isFinish is true this screen closes as well, after the class has been
            // recounted.
            boolean isFinish = data.getBooleanExtra("isFinish", false);
            setClassEntityState(clickItem.parentEntity);
            setCountText();
            if (isFinish) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Recomputes a class's states from the persons chosen for it in the manager, counted by user
     * type, with anything not student or parent counted as teacher. A sub-entry is ALL when its
     * count equals its member count, HALF when lower but above zero, and NO at zero; a sub-entry
     * with picks is added to the manager, and a zero count removes the class entity.
     */
    public void setClassEntityState(ClassEntity classEntity) {
        List<Contact> contacts = manager.getChoosedClassPerson(classEntity.getClassId());
        int teacherCount = 0, studentCount = 0, parentCount = 0;
        for (Contact item : contacts) {
            if (UserType.STUDENT.toString().equals(item.getUserType())) {
                studentCount++;
            } else if (UserType.PARENT.toString().equals(item.getUserType())) {
                parentCount++;
            } else {
                teacherCount++;
            }
        }
        boolean isAllChoose = true;
        boolean isHalfChoose = true;
        for (ClassEntity subClassEntity : classEntity.subClass) {
            if ("教师".equals(subClassEntity.classSubName)) {
                if (teacherCount > 0) {
                    manager.addOnlyClassEntity(subClassEntity);
                    // Member counts come from subContacts, so sub-entries must have been loaded
                    // before a recount.
                    if (teacherCount == subClassEntity.subContacts.size()) {
                        subClassEntity.chooseState = ALL;
                    } else {
                        isAllChoose = false;
                        subClassEntity.chooseState = HALF;
                    }
                } else {
                    isAllChoose = false;
                    subClassEntity.chooseState = NO;
                    manager.removeOnlyClassEntity(classEntity);
                }
            } else if ("学生".equals(subClassEntity.classSubName)) {
                if (studentCount > 0) {
                    manager.addOnlyClassEntity(subClassEntity);

                    if (studentCount == subClassEntity.subContacts.size()) {
                        subClassEntity.chooseState = ALL;
                    } else {
                        isAllChoose = false;
                        subClassEntity.chooseState = HALF;
                    }
                } else {
                    isAllChoose = false;
                    isHalfChoose = false;
                    manager.removeOnlyClassEntity(classEntity);
                    subClassEntity.chooseState = NO;
                }
            } else {
                if (parentCount > 0) {
                    manager.addOnlyClassEntity(subClassEntity);

                    if (parentCount == subClassEntity.subContacts.size()) {
                        subClassEntity.chooseState = ALL;
                    } else {
                        isAllChoose = false;
                        subClassEntity.chooseState = HALF;
                    }
                } else {
                    isAllChoose = false;
                    isHalfChoose = false;
                    subClassEntity.chooseState = NO;
                    manager.removeOnlyClassEntity(classEntity);
                }
            }
        }
        // The class is ALL when every sub-entry is fully picked, HALF when students and parents
        // each have a pick, whatever the teacher count, and NO otherwise. Example: teachers 0,
        // students 30 of 30, parents 5 of 40 gives HALF.
        if (isAllChoose) {
            classEntity.chooseState = ALL;
        } else if (isHalfChoose) {
            classEntity.chooseState = HALF;
        } else {
            classEntity.chooseState = NO;
        }
    }

    /**
     * Remembers the sub-entry for onActivityResult and opens the member screen for it with request
     * code 3.
     */
    public void itemClick(ClassEntity item) {
        clickItem = item;
        if ("学生".equals(item.classSubName)) {
            if(jyUser.isUseContact7()) {
                SingleMemberChooseActivity.enterInForResult(ClassInfoChooseActivityV6.this, item, 3);
            } else {
                SingleMemberChooseActivity.enterInForResult(ClassInfoChooseActivityV6.this, item, 3);
            }
        } else {
            SingleMemberChooseActivity.enterInForResult(ClassInfoChooseActivityV6.this, item, 3);
        }
    }

    private void gotoSelectedPageV7(ClassEntity item) {
        if(dataBeansv7 != null && dataBeansv7.size() > 0) {
            dataBeansv7.clear();
        }
        Map<String, String> map = new HashMap<>();
        map.put("create_user_id", jyUser.getPersonid());
        map.put("org_id", item.getClassId());
        map.put("page", String.valueOf(currentPage));
        map.put("page_size", "10");
        HttpApi.Instanse().getContactService().getGroupCategoryMini(map)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<GroupCategoryMiniResult>() {
                    @Override
                    public void doOnNext(GroupCategoryMiniResult result) {
                        if (result != null && "000000".equals(result.getCode()) && result.getResult().getCount() > 0) {
                            int count = result.getResult().getCount();
                            List<GroupCategoryMiniResult.ResultBean.ListBean> listBeans = result.getResult().getList();
                            int pageCount = (int) Math.ceil((double) count / PAGE);//一共多少页

                            if(listBeans != null && listBeans.size() > 0) {
                                dataBeansv7.addAll(listBeans);
                                if(dataBeansv7.size() < count) {
                                    for (int i = 0; i < pageCount-1; i++) {
                                        Map<String, String> map = new HashMap<>();
                                        map.put("create_user_id", jyUser.getPersonid());
                                        map.put("org_id", item.getClassId());
                                        map.put("page", String.valueOf(currentPage++));
                                        map.put("page_size", "10");
                                        HttpApi.Instanse().getContactService().getGroupCategoryMini(map)
                                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new BaseSubscriber<GroupCategoryMiniResult>() {
                                                    @Override
                                                    public void doOnNext(GroupCategoryMiniResult result) {
                                                        if (result != null && "000000".equals(result.getCode())) {
                                                            List<GroupCategoryMiniResult.ResultBean.ListBean> listBeans = result.getResult().getList();
                                                            if (listBeans != null && listBeans.size() > 0) {
                                                                dataBeansv7.addAll(listBeans);
                                                                if (dataBeansv7.size() > count) {
                                                                    nextPage(item);
                                                                }
                                                            } else {
                                                                nextPage(item);
                                                            }
                                                        } else {
                                                            nextPage(item);
                                                        }
                                                    }
                                                });
                                    }
                                } else {
                                    nextPage(item);
                                }
                            }
                        } else {
                            SingleMemberChooseActivity.enterInForResult(ClassInfoChooseActivityV6.this, item, 3);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        SingleMemberChooseActivity.enterInForResult(ClassInfoChooseActivityV6.this, item, 3);
                    }
                });
    }

    private void nextPage(ClassEntity item) {
        Intent intent = new Intent(ClassInfoChooseActivityV6.this, ClassGroupSelectActivity.class);
        intent.putExtra("classEntity", item);
        intent.putExtra("dataType", 1);
        intent.putExtra("type_datas", dataBeansv7);
        startActivity(intent);
    }

    private void gotoSelectedPageV6(ClassEntity item) {
        String classId = item.getClassId();
        if (!TextUtils.isEmpty(classId)) {
            HashMap<String, Object> hashMap = new HashMap<>();
            JyUser jyUser = EyuApplication.I.getJyUser();
            hashMap.put("platformCode", jyUser.getPlatformCode());
            hashMap.put("loginPlatformCode", jyUser.getLoginPlatformCode());
            hashMap.put("userSessionId", jyUser.getUsessionid());
            hashMap.put("ownerType", "1");
            hashMap.put("ownerId", jyUser.getPersonid());
            hashMap.put("classId", classId);
            HttpApi.Instanse().getTimService(HttpActions.HOST_WORK).getStudentClassificationListV6(hashMap)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ResponseBody>(this) {
                        @Override
                        public void doOnNext(ResponseBody result) {
                            try {
                                String lastResult = result.string();
                                Gson gsonsax = new Gson();
                                StudentClassificationBean studentClassificationBean = gsonsax.fromJson(lastResult, StudentClassificationBean.class);
                                String code = studentClassificationBean.getResult();
                                if ("000000".equals(code)) {
                                    List<StudentClassificationBean.DataBean.TypeListBean> datas = studentClassificationBean.getData().getTypeList();
                                    if (datas != null && datas.size() > 0) {
                                        dataBeansv6.clear();
                                        dataBeansv6.addAll(datas);
                                        Intent intent = new Intent(ClassInfoChooseActivityV6.this, ClassGroupSelectActivity.class);
                                        intent.putExtra("classEntity", item);
                                        intent.putExtra("dataType", 0);
                                        intent.putExtra("type_datas", dataBeansv6);
                                        startActivity(intent);
                                    } else {
                                        SingleMemberChooseActivity.enterInForResult(ClassInfoChooseActivityV6.this, item, 3);
                                    }
                                } else {
                                    SingleMemberChooseActivity.enterInForResult(ClassInfoChooseActivityV6.this, item, 3);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

}
