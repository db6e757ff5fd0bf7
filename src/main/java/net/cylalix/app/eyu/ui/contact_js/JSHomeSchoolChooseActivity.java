/*
 * Builds a pickable tree of the user's classes and groups, each with a teacher, student and parent
 * sub-entry, and fills each sub-entry with members read from local greenDAO tables and a link-info
 * cache. Loading runs as a chain: loadFromCache builds the entities, loadContact fills their
 * members, syncData may request parent link info and trigger a second loadContact that drops empty
 * sub-entries, and setupUI draws the list. Ticks live on the entities as chooseState, while the
 * chosen entities and people live in the ClassChooseManager singleton. setupUI restores the saved
 * state from that singleton and onDestroy writes it back. A horizontal strip at the bottom mirrors
 * the chosen entities and lets each one be removed.
 */
package net.cylalix.app.eyu.ui.contact_js;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.android.ActivityEvent;

import edu.cylalix.net.article.event.EventBusWrapper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ClassEntity.ChooseState;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.classinfo.bean.BatchClassAuthRequest;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact_js.adapter.JSHomeSchoolChooseAdapter;
import net.cylalix.app.eyu.ui.contact_v6.SingleMemberChooseActivity;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class JSHomeSchoolChooseActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    /**
     * A RecyclerView despite its name; setCountText gives it a horizontal list of the chosen
     * entities.
     */
    @BindView(R.id.tv_count)
    RecyclerView tv_count;
    /**
     * Visible only while the manager holds at least one chosen entity, hidden otherwise.
     */
    @BindView(R.id.ll_bottom)
    View ll_bottom;

    private JyUser jyUser;
    /**
     * Contact rows for classes come from the org session, while group members (memberDao) come
     * from the default session.
     */
    private ContactDao mContactsDao;
    private ClassMemberDao memberDao;
    /**
     * Shared singleton holding the chosen entities and people; it outlives this screen, so
     * selections persist between openings.
     */
    ClassChooseManager manager;
    /**
     * Top-level class and group entities; loadFromCache clears and refills it on each load, and
     * the adapter draws this same list.
     */
    List<ClassEntity> classEntities = new ArrayList<>();
    JSHomeSchoolChooseAdapter adapter;
    HashMap<String,Boolean> maps = new HashMap<>();

    /**
     * chooseClick rejects a count above this: 499 passes, 500 is refused, and the toast shows
     * MAX_NUM + 1 as the limit.
     */
    public static final int MAX_NUM = 499;
    /**
     * Posted on the default EventBus when the search popup's OK button is clicked.
     */
    public static final String SEARCH_OK_CLICK = "ok_click";

    /**
     * The only String event onEventMainThread acts on; it refreshes the bottom strip and the list.
     */
    public static final String CHOOSE_CHANGE = "classInfo_choose_change";

    public static final void enterIn(Context mContext) {
        Intent intent = new Intent(mContext, JSHomeSchoolChooseActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Passes the extras under the keys "chooseType" and "removeMe".
     */
    public static final void enterIn(Context mContext,int chooseType,boolean removeMe) {
        Intent intent = new Intent(mContext, JSHomeSchoolChooseActivity.class);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("removeMe", removeMe);
        mContext.startActivity(intent);
    }

    /**
     * Pinyin converter, used only when building parent contacts for classes.
     */
    HanziConver inst;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loading so CHOOSE_CHANGE events are received from the start; onDestroy
        // unregisters it.
        EventBusWrapper.register(this);
        setContentView(R.layout.activity_classinfo_choose_v6);
        // Views must be bound before loadFromCache, because its callbacks reach setupUI, which
        // uses recyclerView and the bottom views.
        unbinder = ButterKnife.bind(this);
        jyUser = EyuApplication.I.getJyUser();

        mContactsDao = DbManager.getOrgDaoSession().getContactDao();
        memberDao = DbManager.getDaoSession().getClassMemberDao();

        manager = ClassChooseManager.getInstance();

        // Must be set before loadFromCache starts, since the parent-member loader calls
        // inst.getPinYinFromFile.
        inst = HanziConver.getInst(EyuApplication.I);
        loadFromCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stores the current ticks in the manager so that setupUI's resumeEntityState can put them
        // back on freshly built entities the next time the screen opens.
        manager.saveEntityState(classEntities);
        EventBusWrapper.unRegister(this);
        unbinder.unbind();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The back arrow and the OK button both run clickBack; neither one discards the selection.
     */
    @OnClick({R.id.leftBtn,R.id.tv_ok})
    public void onViewClick(View view){
        clickBack();
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    /**
     * Finishes with RESULT_OK and an empty intent; the chosen people stay in the manager rather
     * than in the result.
     */
    public void clickBack(){
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Receives every String posted on the bus on the main thread; strings other than CHOOSE_CHANGE
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String o) {
        if (CHOOSE_CHANGE.equals(o)){
            setCountText();
        }
    }

    /**
     * Drops every contact whose person id equals the user's; the i-- after each remove makes the
     * element that shifted into slot i get checked too.
     */
    public void removeMe(List<Contact> lists) {
        for(int i=0;i<lists.size();i++) {
            if (jyUser.getPersonid().equals(lists.get(i).getPersonId())) {
                lists.remove(i);
                i--;
            }
        }
    }

    /**
     * Rebuilds the bottom strip from the manager's chosen entities, using a new layout manager and
     * adapter on each call, then scrolls to the last one so the newest choice is in view. The OK
     * button shows the number of chosen people, for example 确定(12) when 12 are chosen.
     */
    public void setCountText(){
        ArrayList<ClassEntity> datas =  manager.getClassEntity();
        if(datas.size() >0){
            WrappingLayoutManager linearLayoutManager
                    =new WrappingLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tv_count.setLayoutManager(linearLayoutManager);
            ll_bottom.setVisibility(View.VISIBLE);
            ClassBottomAdapter cba = new ClassBottomAdapter((List) datas);
            // Removing from the strip clears only the entity record in the manager. For a
            // sub-entry, its class becomes HALF when isHalfChoose still holds and NO otherwise;
            // for a whole class, all of its sub-entries are reset to NO.
            cba.setOnItemRemove(object -> {
                ClassEntity item = (ClassEntity) object;
                item.chooseState = ChooseState.NO;
                manager.removeOnlyClassEntity(item);
                if(item.parentEntity != null){
                    if(isHalfChoose(item)){
                        item.parentEntity.chooseState = ChooseState.HALF;
                    }else{
                        item.parentEntity.chooseState = ChooseState.NO;
                    }
                }else {
                    if(!EmptyUtils.isEmpty(item.subClass)) {
                        for (ClassEntity sub : item.subClass) {
                            sub.chooseState = ChooseState.NO;
                        }
                    }
                }
                // Redraws the main list so its ticks match the state that was just changed.
                adapter.notifyDataSetChanged();
            });
            tv_count.setAdapter(cba);
            tv_count.scrollToPosition(datas.size()-1);
            tv_ok.setText("确定("+manager.getChoosePerson().size()+")");
        }else {
            ll_bottom.setVisibility(View.GONE);
        }
        // adapter is null until setupUI has run, for example when a CHOOSE_CHANGE event arrives
        // during loading.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * On an io thread, rebuilds classEntities from the user's classes first and then from the
     * user's groups converted to ClassEntity. Each gets chooseId equal to its class id, itemType 0
     * for a top-level row, three sub-entries, and a head teacher taken from the cached ClassInfo
     * or GroupInfo row when one exists. The result is delivered on the main thread and dropped
     * after DESTROY.
     */
    private void loadFromCache(){
        showDialog();
        Flowable.create((FlowableEmitter<JyUser> e) -> {
            List<NewGroupsBean> newGroupsBeans = jyUser.getNewGroupsBeans();
            classEntities.clear();
            List<ClassEntity> cns = jyUser.getClassEntities();
            if (cns != null) {
                ClassInfoDao dao = DbManager.getOrgDaoSession().getClassInfoDao();
                for (ClassEntity item : cns) {
                    item.classSubName = item.getClassName();
                    item.chooseId = item.getClassId();
                    item.itemType = 0;
                    generateSubClass(item);
                    classEntities.add(item);
                    ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(item.getClassId())).unique();
                    if(curClassInfo != null){
                        item.headTeacherName = curClassInfo.headTeacherName;
                        item.headTeacherId = curClassInfo.headTeacherId;
                    }
                }
            }
            if (newGroupsBeans != null) {
                GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
                for (NewGroupsBean item : newGroupsBeans) {
                    ClassEntity classEntity = NewGroupsBean.convertToClassEntity(item);
                    classEntity.classSubName = classEntity.getClassName();
                    generateSubClass(classEntity);
                    classEntity.itemType = 0;
                    classEntity.chooseId = classEntity.getClassId();
                    classEntities.add(classEntity);
                    GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
                    if(curGroupInfo != null){
                        // A group without a master name falls back to its creator, so isMaster
                        // treats the creator as master in that case.
                        if(TextUtils.isEmpty(curGroupInfo.groupMasterName)) {
                            classEntity.headTeacherName = curGroupInfo.createPersonName;
                            classEntity.headTeacherId = curGroupInfo.createPersonId;
                        }else{
                            classEntity.headTeacherName = curGroupInfo.groupMasterName;
                            classEntity.headTeacherId = curGroupInfo.groupMasterId;
                        }
                    }
                }
            }
            e.onNext(jyUser);
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(e -> {
                    // With no classes or groups, member loading is skipped and setupUI shows the
                    // "no classes" empty view.
                    if(EmptyUtils.isEmpty(classEntities)){
                        setupUI();
                    }else {
                        loadContact(true);
                    }
                });
    }

    /**
     * Fills subContacts for every sub-entry through FlowableCreator. Each top-level entity is
     * expected to have a non-null subClass, which generateSubClass guarantees. On the first pass,
     * deliver starts syncData and then draws the list. On the pass triggered by syncData, it
     * prunes empty sub-entries first, so setupUI runs again and rebuilds the adapter and header.
     */
    private void loadContact(boolean first){
        FlowableCreator.create(this, new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                for (ClassEntity cl : classEntities) {
                    List<ClassEntity> subClass = cl.subClass;
                    for (ClassEntity subItem : subClass) {
                        loadClassMemberFromCache(subItem);
                    }
                }
                return true;
            }

            @Override
            public void deliver(Boolean result) {
                if(first){
                    syncData();
                }else{
                    removeNoPerson();
                }
                setupUI();
            }
        });
    }

    /**
     * Calls getLinkInfoOnCurrentThread for each parent sub-entry whose selectedClassType is 0, the
     * branch that loadClassMemberFromCache fills from the link-info cache. It returns true when at
     * least one request was made, and only then reloads all members. When it returns false,
     * nothing further happens and empty sub-entries stay in the list.
     */
    private void syncData(){
        FlowableCreator.create(this, new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                boolean flag = false;
                for (ClassEntity cl : classEntities) {
                    List<ClassEntity> subClass = cl.subClass;
                    for (ClassEntity subItem : subClass) {
                        if(subItem.selectedClassType == 0 && subItem.selectedType == 3){
                            flag = true;
                            StudentLinkInfoResp.getLinkInfoOnCurrentThread(subItem.getClassId());
                        }
                    }
                }
                return flag;
            }

            @Override
            public void deliver(Boolean aBoolean) {
                if(aBoolean) {
                    loadContact(false);
                }
            }
        });
    }

    /**
     * Adds a 56dp search row at position 0 of the current adapter. Because setupUI creates a new
     * adapter each time, this must be called after that adapter exists, once per adapter. Tapping
     * the row opens MemberSearchWindowUtils anchored at the back button.
     */
    public void addHeaderView(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.conversation_head_view, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(getActivity(), 56)));
        ClickUtils.clickView(view, () -> {
            MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), null, 1);
            utils.setOkClickListener(v -> {
                EventBus.getDefault().post(SEARCH_OK_CLICK);
                utils.dismiss();
            });
            utils.showPopupWindow(getActivity().findViewById(R.id.leftBtn));
        });
        ((TextView) view.findViewById(R.id.tv_search)).setText("搜索");
        adapter.addHeaderView(view, 0);
    }

    /**
     * Removes sub-entries whose subContacts is null or empty, with i-- making up for the shift
     * after each remove. Afterwards a class can have fewer than three sub-entries, and its first
     * one is not always the teacher entry.
     */
    public void removeNoPerson(){
        for (ClassEntity cl : classEntities) {
            List<ClassEntity> subClass = cl.subClass;
            for (int i=0;i<subClass.size();i++) {
                ClassEntity subItem = subClass.get(i);
                if(subItem.subContacts == null || subItem.subContacts.size() == 0){
                    subClass.remove(subItem);
                    i--;
                }
            }
        }
    }

    /**
     * resumeEntityState runs before the adapter is built, so the first draw already shows the
     * restored ticks. The empty-view text depends on whether any class exists at all, and the
     * strip is refreshed only when one does.
     */
    private void setupUI(){
        dismissdialog();
        manager.resumeEntityState(classEntities);
        adapter = new JSHomeSchoolChooseAdapter(this,classEntities);
        addHeaderView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        if(classEntities.size() == 0) {
            adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "暂无班级"));
        }else {
            adapter.setEmptyView(EmptyViewUtil
                    .createListEmptyView(getActivity(), getString(R.string.no_resource)));
            setCountText();
        }

    }

    /**
     * Builds one BatchClassAuthRequest per top-level entity, each with the user's ids, classType
     * taken from selectedClassType, and isMaster set to "1" or "0". The list goes under the key
     * "authQueryROS".
     */
    public HashMap<String, Object> getRequest() {
        HashMap<String, Object> request = new HashMap<String, Object>();
        ArrayList<BatchClassAuthRequest> authRequests = new ArrayList<BatchClassAuthRequest>();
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
     * headTeacherId is filled in loadFromCache from ClassInfo or GroupInfo; a null entity yields
     * false.
     */
    public boolean isMaster(ClassEntity classEntity) {
        return classEntity != null && jyUser.getPersonid().equals(classEntity.headTeacherId);
    }

    /**
     * Makes three collapsed leaf clones of the item, in the order teacher, student, parent, with
     * selectedType 1, 2 and 3 and itemType 1. Their chooseId values stay unique; for example,
     * class id "c1" gives "c1_teacher", "c1_student" and "c1_parent". parentEntity points back to
     * the item, and the isAllChoose and isHalfChoose checks rely on it.
     */
    public void generateSubClass(ClassEntity item){
        ArrayList<ClassEntity> subEntity = new ArrayList<ClassEntity>();
        item.setExpanded(false);
        ClassEntity teacher = (ClassEntity) item.clone();
        teacher.chooseId = teacher.getClassId()+"_teacher";
        teacher.selectedType = 1;
        teacher.subClass = null;
        teacher.parentEntity = item;
        teacher.chooseState = ChooseState.NO;
        teacher.itemType = 1;
        teacher.classSubName = "教师";
        ClassEntity student = (ClassEntity) item.clone();
        student.chooseId = student.getClassId()+"_student";
        student.selectedType = 2;
        student.subClass = null;
        student.parentEntity = item;
        student.classSubName = "学生";
        student.chooseState = ChooseState.NO;
        student.itemType = 1;
        ClassEntity parent = (ClassEntity) item.clone();
        parent.chooseId = parent.getClassId()+"_parent";
        parent.selectedType = 3;
        parent.classSubName = "家长";
        parent.subClass = null;
        parent.parentEntity = item;
        parent.chooseState = ChooseState.NO;
        parent.itemType = 1;
        subEntity.add(teacher);
        subEntity.add(student);
        subEntity.add(parent);
        item.subClass = subEntity;
    }

    /**
     * selectedClassType 0 reads classes from the contact table, or from the link-info cache for
     * parents. Any other value reads group members by GroupId, where selectedType 1, 2 and 3 map
     * to member userType "1", "0" and "2". The current user is left out in each query. Results
     * pass through Contact.removeDup, and a selectedType outside 1 to 3 leaves subContacts
     * unchanged.
     */
    public void loadClassMemberFromCache(ClassEntity item) {
        if(item.selectedClassType == 0) {
            switch (item.selectedType) {
                case 1:
                    QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                    qb.where(ContactDao.Properties.Type.eq("teacher"),
                            ContactDao.Properties.Classid.eq(item.getClassId()),
                            ContactDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));
                    List<Contact> contacts = Contact.removeDup(qb.list());
                    item.subContacts = new ArrayList<>();
                    for (Contact contact : contacts) {
                        // The loop works on a clone, and the clone is the one given the class
                        // fields and added to the list.
                        Contact c = contact.clone();
                        if (!jyUser.getPersonid().equals(c.getPersonId())) {
                            setContactClass(c, item);
                            item.subContacts.add(c);
                        }
                    }
                    break;
                case 2:
                    QueryBuilder<Contact> qb1 = mContactsDao.queryBuilder();
                    qb1.where(ContactDao.Properties.Type.eq("student"),
                            ContactDao.Properties.Classid.eq(item.getClassId()),
                            ContactDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));

                    List<Contact> contacts1 = Contact.removeDup(qb1.list());
                    item.subContacts = new ArrayList<>();
                    for (Contact contact : contacts1) {
                        Contact c = contact.clone();
                        if (!jyUser.getPersonid().equals(c.getPersonId())) {
                            setContactClass(c, item);
                            item.subContacts.add(c);
                        }
                    }
                    break;
                // Parents are built from cached StudentLinkInfo entries instead of the contact
                // table. A missing cache entry leaves an empty list, which removeNoPerson can
                // later drop.
                case 3:
                    ArrayList<StudentLinkInfo> studentLinkInfos = StudentLinkInfoResp
                            .getStudentLinkInfoRespFromCache(item.getClassId());
                    ArrayList<Contact> tempContacts = new ArrayList<Contact>();
                    if (studentLinkInfos != null) {
                        for (StudentLinkInfo linkinfo : studentLinkInfos) {
                            Contact contact = new Contact();
                            contact.setName(linkinfo.name);
                            contact.setPersonId(linkinfo.getPersonid());
                            if (!jyUser.getPersonid().equals(contact.getPersonId())) {
                                contact.setUserType("2");
                                contact.setType("parent");
                                contact.setClassid(linkinfo.classId);
                                // The id is the hashCode of person id plus class id widened to
                                // long, so it depends on both values.
                                contact.setId((contact.getPersonId() + linkinfo.classId).hashCode() + 0L);
                                String name = contact.getName();
                                if (TextUtils.isEmpty(name)) {
                                    name = "";
                                } else {
                                    name = name.trim();
                                }
                                // A null or blank name becomes "" before conversion. zimu is the
                                // first letter of the uppercased pinyin, or "" when the pinyin is
                                // empty.
                                String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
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
        }else {
            switch (item.selectedType) {
                case 1:
                    QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
                    qb.where(ClassMemberDao.Properties.GroupId.eq(item.getClassId()),
                            ClassMemberDao.Properties.UserType.eq("1"),
                            ClassMemberDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));
                    List<ClassMember> members = qb.list();

                    ArrayList<Contact> subContact = new ArrayList<Contact>();
                    if (members != null) {
                        for (ClassMember classMember : members) {
                            Contact contact = ClassMember.convertToContact(classMember);
                            setContactGroup(contact, item);
                            subContact.add(contact);
                        }
                    }
                    List<Contact> contacts = Contact.removeDup(subContact);
                    item.subContacts = contacts;
                    break;
                case 2:
                    QueryBuilder<ClassMember> qb2 = memberDao.queryBuilder();
                    qb2.where(ClassMemberDao.Properties.GroupId.eq(item.getClassId()),
                            ClassMemberDao.Properties.UserType.eq("0"),
                            ClassMemberDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));
                    List<ClassMember> members2 = qb2.list();

                    ArrayList<Contact> subContact2 = new ArrayList<Contact>();
                    if (members2 != null) {
                        for (ClassMember classMember : members2) {
                            Contact contact = ClassMember.convertToContact(classMember);
                            if (!jyUser.getPersonid().equals(contact.getPersonId())) {
                                setContactGroup(contact, item);
                                subContact2.add(contact);
                            }
                        }
                    }
                    List<Contact> contacts2 = Contact.removeDup(subContact2);
                    item.subContacts = contacts2;
                    break;
                case 3:
                    QueryBuilder<ClassMember> qb3 = memberDao.queryBuilder();
                    qb3.where(ClassMemberDao.Properties.GroupId.eq(item.getClassId()),
                            ClassMemberDao.Properties.UserType.eq("2"),
                            ClassMemberDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));
                    List<ClassMember> members3 = qb3.list();

                    ArrayList<Contact> subContact3 = new ArrayList<Contact>();
                    if (members3 != null) {
                        for (ClassMember classMember : members3) {
                            Contact contact = ClassMember.convertToContact(classMember);
                            if (!jyUser.getPersonid().equals(contact.getPersonId())) {
                                setContactGroup(contact, item);
                                subContact3.add(contact);
                            }
                        }
                    }
                    List<Contact> contacts3 = Contact.removeDup(subContact3);
                    item.subContacts = contacts3;
                    break;
            }
        }
    }

    /**
     * classType 0 marks a class contact and 1 marks a group contact, as set by setContactGroup.
     * Both link the contact back to its sub-entry through parentClassEntity.
     */
    public void setContactClass(Contact item,ClassEntity classEntity){
        item.setClassid(classEntity.getClassId());
        item.classType = 0;
        item.parentClassEntity = classEntity;
        item.className = classEntity.getClassName();
    }

    public void setContactGroup(Contact item,ClassEntity classEntity){
        item.setClassid(classEntity.getClassId());
        item.classType = 1;
        item.parentClassEntity = classEntity;
        item.className = classEntity.getClassName();
    }

    /**
     * Toggles a sub-entry or a whole class, keeps manager and parent state in line, and then
     * refreshes the strip. For a sub-entry, the size check uses its own member count when it is
     * loaded and the manager's chosen count for the class otherwise. After selecting, the class
     * becomes ALL when all its sub-entries are ALL, HALF when isHalfChoose holds, and is left
     * unchanged otherwise.
     */
    public void chooseClick(ClassEntity item, int pos) {
        if (item.isSubItem()) {
            if (item.chooseState == ChooseState.NO) {
                int hasNum = manager.getChoosedClassPerson(item.getClassId()).size();
                if (item.subContacts != null) {
                    hasNum = item.subContacts.size();
                }
                if (hasNum > MAX_NUM) {
                    ToastUtil.showToast(getActivity(), "班级讨论人数不能超过" + (MAX_NUM + 1) + "人");
                    return;
                }
                item.chooseState = ChooseState.ALL;
                manager.addContactOnly(item);
                manager.addOnlyClassEntity(item);
                if (isAllChoose(item)) {
                    item.parentEntity.chooseState = ChooseState.ALL;
                } else if (isHalfChoose(item)) {
                    item.parentEntity.chooseState = ChooseState.HALF;
                }
            } else {
                item.chooseState = ChooseState.NO;
                manager.removeContactOnyl(item);
                manager.removeOnlyClassEntity(item);
                if (isHalfChoose(item)) {
                    item.parentEntity.chooseState = ChooseState.HALF;
                } else {
                    item.parentEntity.chooseState = ChooseState.NO;
                }
            }
        } else {
            if (item.chooseState == ChooseState.NO) {
                // Counts the class's already chosen teachers plus every non-teacher member. For
                // example, 10 teachers + 300 students + 200 parents = 510 > 499, so the selection
                // is refused.
                int hasNum = manager.getChoosedClassTeacher(item.getClassId()).size();
                for (ClassEntity subItem:item.subClass){
                    if(!"教师".equalsIgnoreCase(subItem.classSubName)) {
                        hasNum += subItem.subContacts.size();
                    }
                }
                if(hasNum > MAX_NUM){
                    ToastUtil.showToast(getActivity(), "班级讨论人数不能超过" + (MAX_NUM + 1) + "人");
                    return;
                }
                // Every non-teacher sub-entry becomes ALL. onlyTeacher ends true only when the
                // last sub-entry visited is the teacher one, and isTeacherChoose is true when
                // teachers were already fully picked.
                boolean isTeacherChoose = false;
                boolean onlyTeacher = false;
                for (ClassEntity subItem: item.subClass) {
                    if ("教师".equalsIgnoreCase(subItem.classSubName)) {
                        if (subItem.chooseState == ChooseState.ALL) {
                            isTeacherChoose = true;
                        }
                        onlyTeacher = true;
                    }else {
                        onlyTeacher = false;
                        subItem.chooseState = ChooseState.ALL;
                    }
                }

                // In that case the whole class is stored as one entity and subClass.get(0) is
                // marked ALL. Otherwise the class becomes HALF and only its non-teacher
                // sub-entries are added, so teachers are not picked by this click.
                if (isTeacherChoose || onlyTeacher) {
                    item.chooseState = ChooseState.ALL;
                    manager.addContactOnly(item);
                    manager.addOnlyClassEntity(item);
                    item.subClass.get(0).chooseState = ChooseState.ALL;
                }else {
                    item.chooseState = ChooseState.HALF;
                    for (ClassEntity subItem: item.subClass) {
                        if(!"教师".equalsIgnoreCase(subItem.classSubName)) {
                            manager.addContactOnly(subItem);
                            manager.addOnlyClassEntity(subItem);
                        }
                    }
                }
            } else {
                item.chooseState = ChooseState.NO;
                manager.removeOnlyClassEntity(item);
                manager.removeContactOnyl(item);
                for (ClassEntity subItem:item.subClass){
                    subItem.chooseState = ChooseState.NO;
                }
            }
        }
        setCountText();
    }

    /**
     * True only when every sibling of the child, the child included, is ALL.
     */
    public boolean isAllChoose(ClassEntity child){
        ClassEntity parent = child.parentEntity;
        for (ClassEntity classEntity:parent.subClass) {
            if(classEntity.chooseState != ChooseState.ALL){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false as soon as a non-teacher sibling is NO. Otherwise it returns true unless the
     * last sibling visited is the teacher entry. With the teacher, student and parent order, a
     * class with teacher NO, student ALL and parent HALF gives true.
     */
    public boolean isHalfChoose(ClassEntity child){
        ClassEntity parent = child.parentEntity;
        boolean onlyTeacher = false;
        for (ClassEntity classEntity:parent.subClass) {
            if(classEntity.classSubName.equalsIgnoreCase("教师")){
                onlyTeacher = true;
            }else{
                onlyTeacher = false;
                if(classEntity.chooseState == ChooseState.NO){
                    return false;
                }
            }
        }
        return onlyTeacher ? false : true;

    }

    /**
     * True when any teacher sub-entry of the item is ALL.
     */
    public boolean isTeacherChoose(ClassEntity item){
        for (ClassEntity subItem: item.subClass) {
            if (subItem.classSubName.equalsIgnoreCase("教师")) {
                if(subItem.chooseState == ChooseState.ALL) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The entry last opened through itemClick; onActivityResult recomputes the state of its
     * parentEntity.
     */
    ClassEntity clickItem;

    /**
     * Acts on any request code when the result is RESULT_OK. When the "isFinish" extra is true, it
     * also closes this screen with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            boolean isFinish = data.getBooleanExtra("isFinish",false);
            setClassEntityState(clickItem.parentEntity);
            setCountText();
            if(isFinish){
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Rebuilds a class's ticks from the people the manager has chosen for it. Each sub-entry
     * becomes ALL when its count equals its member count, HALF when the count is partial, and NO
     * when it is zero, which also removes the class entity from the manager. For example, with 0
     * teachers, 30 of 30 students and 5 of 40 parents, the sub-entries become NO, ALL and HALF,
     * and the class becomes HALF.
     */
    public void setClassEntityState(ClassEntity classEntity){
        List<Contact> contacts = manager.getChoosedClassPerson(classEntity.getClassId());

        int teacherCount = 0;
        int studentCount = 0;
        int parentCount = 0;

        for (Contact item:contacts) {
            // User types other than student and parent are all counted as teachers.
            if (UserType.STUDENT.toString().equals(item.getUserType())) {
                studentCount++;
            } else if(UserType.PARENT.toString().equals(item.getUserType())){
                parentCount++;
            }else {
                teacherCount++;
            }
        }
        boolean isAllChoose = true;
        // A zero teacher count does not clear isHalfChoose, but a zero student or parent count
        // does, so the class can only end as NO through those two.
        boolean isHalfChoose = true;
        for (ClassEntity subClassEntity:classEntity.subClass){
            if("教师".equals(subClassEntity.classSubName)){
                if(teacherCount > 0){
                    manager.addOnlyClassEntity(subClassEntity);
                    if(teacherCount == subClassEntity.subContacts.size()){
                        subClassEntity.chooseState = ChooseState.ALL;
                    }else{
                        isAllChoose = false;
                        subClassEntity.chooseState = ChooseState.HALF;
                    }
                }else {
                    isAllChoose = false;
                    subClassEntity.chooseState = ChooseState.NO;

                    manager.removeOnlyClassEntity(classEntity);
                }
            }else if("学生".equals(subClassEntity.classSubName)){
                if(studentCount > 0){
                    manager.addOnlyClassEntity(subClassEntity);
                    if(studentCount == subClassEntity.subContacts.size()){
                        subClassEntity.chooseState = ChooseState.ALL;
                    }else{
                        isAllChoose = false;
                        subClassEntity.chooseState = ChooseState.HALF;
                    }
                }else {
                    isAllChoose = false;
                    isHalfChoose = false;
                    manager.removeOnlyClassEntity(classEntity);

                    subClassEntity.chooseState = ChooseState.NO;

                }
            }else{
                if(parentCount > 0){
                    manager.addOnlyClassEntity(subClassEntity);
                    if(parentCount == subClassEntity.subContacts.size()){
                        subClassEntity.chooseState = ChooseState.ALL;
                    }else{
                        isAllChoose = false;
                        subClassEntity.chooseState = ChooseState.HALF;
                    }
                }else{
                    isAllChoose = false;
                    isHalfChoose = false;
                    subClassEntity.chooseState = ChooseState.NO;
                    manager.removeOnlyClassEntity(classEntity);
                }
            }
        }

        if(isAllChoose){
            classEntity.chooseState = ChooseState.ALL;
        }else if(isHalfChoose){
            classEntity.chooseState = ChooseState.HALF;
        }else{
            classEntity.chooseState = ChooseState.NO;
        }
    }

    /**
     * Opens SingleMemberChooseActivity with request code 3 so single members can be picked, and
     * remembers the item for onActivityResult.
     */
    public void itemClick(ClassEntity item) {
        clickItem = item;
        SingleMemberChooseActivity.enterInForResult(this, item, 3);
    }

}
