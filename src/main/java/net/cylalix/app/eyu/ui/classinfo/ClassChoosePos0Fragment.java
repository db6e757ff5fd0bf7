/*
 * Builds the pickable list of classes and groups for the chooser screen and fills it with contacts
 * from the local databases. Each class or group gets three child entries (teachers, students,
 * parents) that hold their own contacts. onCreateView starts loadFromCache, which assembles the
 * entries off the main thread and then calls batchQuery. When the activity's choose type is 1,
 * batchQuery drops classes that are not allowed to send messages before loadContact fills the
 * children. On the first pass syncData may refresh parent link data and run loadContact again;
 * that second pass prunes empty children before setupUI rebuilds the list.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle2.android.ActivityEvent;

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
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.adapter.FragmentPosAdapter;
import net.cylalix.app.eyu.ui.classinfo.bean.BatchClassAuthRequest;
import net.cylalix.app.eyu.ui.classinfo.bean.BatchClassAuthResp;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class ClassChoosePos0Fragment extends BaseChooseFragment {
    /**
     * Top-level class and group entries; loadFromCache replaces this list, batchQuery may shrink
     * it, and setupUI hands the same list to the shared ClassChooseManager.
     */
    List<ClassEntity> classEntities = new ArrayList<>();
    /**
     * Flat list of every contact added to any child entry; loadFromCache recreates it and each
     * loadClassMemberFromCache call appends to it.
     */
    ArrayList<Contact> allContact;
    @BindView(R.id.lv_group)
    RecyclerView recyclerView;
    FragmentPosAdapter adapter;
    /**
     * Host activity cast in onCreateView; it supplies the choose type, the remove-me rule, the
     * cache and the loading dialog.
     */
    ClassInfoChooseActivity activity;
    private JyUser jyUser;
    private ContactDao mContactsDao;
    private View rootView;
    Unbinder unbinder;
    /**
     * Shared singleton that receives the selectable class list in setupUI.
     */
    ClassChooseManager manager;
    private ClassMemberDao memberDao;
    /**
     * Converter used to build the pinyin sort key for parent contacts.
     */
    HanziConver inst;

    public static ClassChoosePos0Fragment newInstance() {
        ClassChoosePos0Fragment fragment = new ClassChoosePos0Fragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // The inflated view is kept across calls, so the lists and bindings survive a view being
        // recreated.
        if (null == rootView) {
            rootView = inflater
                    .inflate(R.layout.fragment_choose_pos,
                            null);
        }
        // A reused view may still be attached to its previous container; Android throws when
        // adding a view that already has a parent, so it is detached first.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }

        unbinder = ButterKnife.bind(this, rootView);
        // The cast assumes the fragment is always hosted by ClassInfoChooseActivity; every later
        // step calls its methods.
        activity = (ClassInfoChooseActivity) getActivity();

        jyUser = EyuApplication.I.getJyUser();
        mContactsDao = DbManager.getOrgDaoSession().getContactDao();
        memberDao = DbManager.getDaoSession().getClassMemberDao();
        manager = ClassChooseManager.getInstance();
        inst = HanziConver.getInst(EyuApplication.I);

        // Starts the asynchronous load chain that ends in setupUI, so the list is not shown until
        // the background work and any auth query finish.
        loadFromCache();
        if(activity.getChooseType()==0){
        //发起聊天
            UmengEvent.addPrivateChatEvent(activity,"action_chat_private_class");

        }



        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers for EventBus here and unregisters in onDestroy, so the subscription lasts for the
     * whole fragment life rather than for one view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Called at the end of each loadContact pass, so the adapter, layout manager and header are
     * rebuilt every time and use the current classEntities list.
     */
    public void setupUI() {
        manager.setClassSelected(classEntities);
        adapter = new FragmentPosAdapter(activity, R.layout.item_choose_classinfo, classEntities);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The header is a search bar whose click is forwarded to the activity.
        adapter.addHeaderView(createHeader());
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), getString(R.string.no_resource)));


    }

    /**
     * Any string posted on the bus arrives here; only the selection-change event triggers a
     * redraw, so row check states follow changes made elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String o) {
        if ("classInfo_choose_change".equals(o)) {
            adapter.notifyDataSetChanged();
        }

    }

    public View createHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fl_search, null);
        view.findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                activity.onSearchClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return view;
    }

    /**
     * Shows the activity's dialog, then builds the entries on an AsyncTask; onPostExecute runs on
     * the main thread and continues with batchQuery.
     */
    private void loadFromCache() {
        activity.showDialog();

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {


                List<NewGroupsBean> newGroupsBeans = jyUser.getNewGroupsBeans();
                // Both lists are replaced, not cleared, so any earlier references still point to
                // the old lists.
                classEntities = new ArrayList<>();
                allContact = new ArrayList<>();
                List<ClassEntity> cns = jyUser.getClassEntities();
                // Classes come first and groups after them, so in the list every class appears
                // before every group.
                if (cns != null) {
                    ClassInfoDao dao = DbManager.getOrgDaoSession().getClassInfoDao();
                    for (ClassEntity item : cns) {
                        //班级名跟子类名是一样的
                        item.classSubName= item.getClassName();
                        item.chooseId=item.getClassId();
                        generateSubClass(item);
                        classEntities.add(item);
                        //添加创建者或者班主任
                        ClassInfo curClassInfo = (ClassInfo) dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(item.getClassId())).unique();
                        // The head teacher is read from the class table; when no row matches, the
                        // fields stay as converted from the user data, and isMaster compares
                        // against them later.
                        if (curClassInfo != null) {
                            item.headTeacherName= curClassInfo.headTeacherName;
                            item.headTeacherId = curClassInfo.headTeacherId;
                        }

                    }
                }

                // Groups are read from a different database session than classes and are converted
                // into ClassEntity, so both kinds share the same list type.
                if (newGroupsBeans != null) {
                    GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
                    for (NewGroupsBean item : newGroupsBeans) {
                        ClassEntity classEntity = NewGroupsBean.convertToClassEntity(item);
                        classEntity.classSubName=classEntity.getClassName();
                        generateSubClass(classEntity);
                        classEntity.chooseId=classEntity.getClassId();
                        classEntities.add(classEntity);
                        GroupInfo curGroupInfo = (GroupInfo) dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
                        if (curGroupInfo != null) {
                            // The group master is preferred; when its name is empty the creator is
                            // used as the head teacher instead.
                            if(TextUtils.isEmpty(curGroupInfo.groupMasterName)){
                                classEntity.headTeacherName = curGroupInfo.createPersonName;
                                classEntity.headTeacherId = curGroupInfo.createPersonId;
                            }else {
                                classEntity.headTeacherName = curGroupInfo.groupMasterName;
                                classEntity.headTeacherId = curGroupInfo.groupMasterId;
                            }

                        }

                    }
                }
                return null;

            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread after the background build; batchQuery decides whether
                // authorization filtering is needed before contacts are loaded.
                batchQuery();

            }

        }.execute();

    }

    /**
     * Fills every child entry's contacts on a worker, then on delivery chooses between the
     * first-load sync and the pruning pass, and always ends in setupUI.
     */
    private void loadContact() {
        FlowableCreator.create(this, getActivity(), new FlowableCreator.OnWork<Boolean>() {

            @Override
            public Boolean compute() {

                // Assumes every top-level entry already has its three children from
                // generateSubClass; an entry without them would fail here.
                for (ClassEntity cl : classEntities) {
                    List<ClassEntity> subClass = cl.subClass;
                    for (ClassEntity subItem : subClass) {
                        loadClassMemberFromCache(subItem);
                    }
                }

                return true;
            }

            @Override
            public void deliver(Boolean t) {
                // On the first pass syncData is started and setupUI runs at once with the unpruned
                // list; syncData may trigger a second loadContact, which then takes the else
                // branch.
                if (firstLoad) {
                    firstLoad = false;
                    syncData();
                } else {
                    removeNoPerson();

                }
                setupUI();

            }

        });

    }

    /**
     * Distinguishes the first loadContact pass from the reload started by syncData.
     */
    private boolean firstLoad=true;



    //同步家长信息
    private void syncData() {
        // Only class parent children (class type 0, selected type 3) are fetched, one blocking
        // call per class on this worker thread.
        FlowableCreator.create(this, new FlowableCreator.OnWork<Boolean>() {

            @Override
            public Boolean compute() {
                boolean flag = false;
                for (ClassEntity cl : classEntities) {
                    List<ClassEntity> subClass = cl.subClass;
                    for (ClassEntity subItem : subClass) {
                        if (subItem.selectedClassType == 0 && subItem.selectedType == 3) {
                            flag = true;
                            StudentLinkInfoResp.getLinkInfoOnCurrentThread(subItem.getClassId());
                        }
                    }
                }
                // Returns true only if at least one class parent child was found; otherwise no
                // reload happens and empty children are never pruned.
                return flag;
            }

            @Override
            public void deliver(Boolean aBoolean) {
                // Reloading rebuilds every child, so parent entries are rebuilt from
                // getStudentLinkInfoRespFromCache after the fetch.
                if (aBoolean) {
                    loadContact();

                }

            }

        });




    }
    //移除空列表
    public void removeNoPerson() {
        // Removes child entries with null or empty contact lists; top-level entries are kept even
        // when all their children are removed.
        for (ClassEntity cl : classEntities) {
            List<ClassEntity> subClass = cl.subClass;
            for (int i = 0; i < subClass.size(); i++) {
                ClassEntity subItem = subClass.get(i);
                if (subItem.subContacts == null || subItem.subContacts.size() == 0) {
                    subClass.remove(subItem);
                    // Stepping back after a removal keeps the index on the element that slid into
                    // this slot. Example: children [teacher (empty), student (3)]: teacher is
                    // removed at 0, i becomes -1, the loop raises it to 0 and checks student.
                    i--;
                }
            }
        }



    }

    /**
     * Replaces item.subClass with exactly three clones of the item, in the order teacher, student,
     * parent, with selected types 1, 2 and 3; loadClassMemberFromCache uses that type to pick a
     * query.
     */
    public void generateSubClass(ClassEntity item) {
        ArrayList<ClassEntity> subEntity = new ArrayList<>();
        ClassEntity teacher = (ClassEntity) item.clone();
        // Child ids are the class id plus a role suffix, so for class id "c1" the ids are
        // "c1_teacher", "c1_student" and "c1_parent", unique within one class.
        teacher.chooseId=teacher.getClassId()+"_teacher";
        teacher.selectedType = 1;
        teacher.subClass=null;
        teacher.classSubName="教师";

        ClassEntity student = (ClassEntity) item.clone();
        student.chooseId=student.getClassId()+"_student";
        student.selectedType = 2;
        student.subClass=null;
        student.classSubName="学生";

        ClassEntity parent = (ClassEntity) item.clone();
        parent.chooseId=parent.getClassId()+"_parent";
        parent.selectedType = 3;
        parent.classSubName="家长";
        parent.subClass=null;

        subEntity.add(teacher);
        subEntity.add(student);
        subEntity.add(parent);
        item.subClass = subEntity;
    }




    /**
     * Chooses the source by selectedClassType: 0 reads the organisation contact table (or cached
     * link info for parents), any other value reads the group member table. Each branch sets
     * item.subContacts and appends the same contacts to allContact.
     */
    public void loadClassMemberFromCache(ClassEntity item) {


        if (item.selectedClassType == 0) {
            switch (item.selectedType) {
                case 1:
//                教师

                    QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
                    // Teachers are matched by contact type "teacher" and the class id of this
                    // child.
                    qb.where(ContactDao.Properties.Type.eq("teacher"),
                            ContactDao.Properties.Classid.eq(item.getClassId()));
                    List<Contact> contacts = Contact.removeDup(qb.list());
                    item.subContacts = new ArrayList<>();
                    // When the activity asks for it, removeMe is applied to the query result
                    // before copying, so only the remaining contacts are cloned.
                    if (activity.isRemoveMe()) {
                        activity.removeMe(contacts);
                    }

                    // Contacts are cloned before class fields are set, so the class name and type
                    // written here go on copies and not on the objects the query returned.
                    for(Contact contact:contacts){
                        Contact c=contact.clone();
                        setContactClass(c,item);
                        item.subContacts.add(c);
                    }
                    allContact.addAll(item.subContacts);
                    break;
                case 2:
                    //学生
                    QueryBuilder<Contact> qb01 = mContactsDao.queryBuilder();
                    qb01.where(ContactDao.Properties.Type.eq("student"),
                            ContactDao.Properties.Classid.eq(item.getClassId()));
                    List<Contact> contacts01 = Contact.removeDup(qb01.list());
                    item.subContacts = new ArrayList<>();
                    if (activity.isRemoveMe()) {
                        activity.removeMe(contacts01);
                    }
                    for(Contact contact:contacts01){
                        Contact c=contact.clone();
                        setContactClass(c,item);
                        item.subContacts.add(c);
                    }
                    allContact.addAll(item.subContacts);
                    break;
                case 3:
                    //家长

                    ArrayList<StudentLinkInfo> studentLinkInfos = StudentLinkInfoResp.getStudentLinkInfoRespFromCache(item.getClassId());
                    // Parent contacts are built from link info rather than read from the contact
                    // table; with no cached link info the list stays empty.
                    ArrayList<Contact> tempContacts = new ArrayList<Contact>();
                    if (studentLinkInfos != null) {
                        Contact contact;
                        for (StudentLinkInfo linkInfo : studentLinkInfos) {
                            contact = new Contact();
                            contact.setName(linkInfo.name);
                            contact.setPersonId(linkInfo.getPersonid());
                            contact.setUserType("2");
                            contact.setType("parent");
                            contact.setClassid(linkInfo.classId);
                            // The id is the hash of person id plus class id widened to long, so
                            // one person linked in two classes gets two different ids.
                            contact.setId((contact.getPersonId() + linkInfo.classId).hashCode() + 0L);

                            contact.setUserType("1");
                            String name = contact.getName();
                            if (TextUtils.isEmpty(name)) {
                                name = "";
                            } else {

                                name = name.trim();
                            }

                            // The first pinyin reading of the trimmed name, upper-cased, is the
                            // sort key; an empty or null name goes in as "".
                            String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());

                            // The index letter is the first character of the pinyin, for example
                            // "ZHANGSAN" gives "Z"; an empty pinyin leaves it empty.
                            contact.setZimu(pinyin.length() > 0 ? pinyin
                                    .substring(0, 1) : pinyin);
                            contact.setPinYin(pinyin);

                            tempContacts.add(contact);

                        }

                    }
                    if (activity.isRemoveMe()) {
                        activity.removeMe(tempContacts);
                    }
                    // Duplicates are removed only after removeMe has run on the built list.
                    item.subContacts = Contact.removeDup(tempContacts);
                    allContact.addAll(item.subContacts);
                    break;
                default:
                    break;
            }

        } else {
            //群组逻辑
            switch (item.selectedType) {
                case 1:
//                教师
                    QueryBuilder<ClassMember> qb = memberDao.queryBuilder();
                    // Group members are split by user type: "1" for teachers, "0" for students and
                    // "2" for parents.
                    qb.where(ClassMemberDao.Properties.GroupId.eq(item.getClassId()),
                            ClassMemberDao.Properties.UserType.eq("1"));
                    List<ClassMember> members = qb.list();

                    ArrayList<Contact> subContact = new ArrayList<>();
                    if(members!=null){
                        Contact contact;
                        for(ClassMember classMember:members){

                             contact = ClassMember.convertToContact(classMember);
                            setContactGroup(contact,item);

                            subContact.add(contact);
                        }
                    }
                    List<Contact> contacts = Contact.removeDup(subContact);
                    item.subContacts=contacts;
                    // Unlike the class branch, removeMe runs after subContacts is assigned; it is
                    // the same list object, so removals also show in subContacts.
                    if (activity.isRemoveMe()) {
                        activity.removeMe(contacts);
                    }
                    allContact.addAll(contacts);
                    break;
                case 2:
//                学生

                    QueryBuilder<ClassMember> qb2 = memberDao.queryBuilder();
                    qb2.where(ClassMemberDao.Properties.GroupId.eq(item.getClassId()),
                            ClassMemberDao.Properties.UserType.eq("0"));
                    List<ClassMember> members2 = qb2.list();

                    ArrayList<Contact> subContact2 = new ArrayList<>();
                    if(members2!=null){
                        Contact contact;
                        for(ClassMember classMember:members2){

                            contact = ClassMember.convertToContact(classMember);
                            setContactGroup(contact,item);

                            subContact2.add(contact);
                        }
                    }
                    List<Contact> contacts2 = Contact.removeDup(subContact2);
                    item.subContacts=contacts2;
                    if (activity.isRemoveMe()) {
                        activity.removeMe(contacts2);
                    }
                    allContact.addAll(contacts2);
                    break;
                case 3:
//                家长
                    QueryBuilder<ClassMember> qb3 = memberDao.queryBuilder();
                    qb3.where(ClassMemberDao.Properties.GroupId.eq(item.getClassId()),
                            ClassMemberDao.Properties.UserType.eq("2"));
                    List<ClassMember> members3 = qb3.list();

                    ArrayList<Contact> subContact3 = new ArrayList<>();
                    if(members3!=null){
                        Contact contact;
                        for(ClassMember classMember:members3){

                            contact = ClassMember.convertToContact(classMember);
                            setContactGroup(contact,item);

                            subContact3.add(contact);
                        }
                    }
                    List<Contact> contacts3 = Contact.removeDup(subContact3);
                    item.subContacts=contacts3;
                    if (activity.isRemoveMe()) {
                        activity.removeMe(contacts3);
                    }
                    allContact.addAll(contacts3);
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Marks a contact as coming from a group (class type 1) and stamps the group's id and name on
     * it.
     */
    public void setContactGroup(Contact item, ClassEntity classEntity) {
        item.setClassid(classEntity.getClassId());
        item.classType = 1;
        item.className=classEntity.getClassName();
    }

    /**
     * Marks a contact as coming from a class (class type 0) and stamps the class id and name on
     * it.
     */
    public  void setContactClass(Contact item,ClassEntity classEntity){
        item.setClassid(classEntity.getClassId());
        item.classType=0;
        item.className=classEntity.getClassName();
    }

    /**
     * Returns the live list, not a copy; it is null until loadFromCache's background work has run.
     */
    @Override
    public ArrayList<Contact> getAllContact() {
        return allContact;
    }


    /**
     * With choose type 1 the classes are filtered by message permission, using the activity cache
     * first and the network otherwise; every other choose type goes straight to loadContact.
     */
    public void batchQuery() {
        if (activity.getChooseType() == 1) {

            if (activity.getCacheData("BatchClassAuthResp") != null) {
            BatchClassAuthResp result= (BatchClassAuthResp) activity.getCacheData("BatchClassAuthResp");
                HashMap<String, Boolean> maps = new HashMap<>();
                // Builds a class id to permission map from the cached response.
                for (BatchClassAuthResp.ClassAuth item : result.batchAuthVOList) {
                    maps.put(item.classId, item.ableSendMessage);
                }
                for (int i = 0; i < classEntities.size(); i++) {
                    String classId = classEntities.get(i).getClassId();
                    // A class is removed only when the response has an explicit false for it;
                    // classes missing from the response stay. Example: map {A: true, B: false}
                    // with entries [A, B, C] leaves [A, C].
                    if (maps.get(classId) != null && !maps.get(classId)) {
                        classEntities.remove(i);
                        i--;
                    }

                }

                loadContact();
            } else {
                HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).batchQueryClassAuth(getRequest())
                        .compose(((BaseActivity) getActivity()).<BatchClassAuthResp>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<BatchClassAuthResp>(activity, false) {
                            // On a network failure the dialog is closed and an empty adapter with
                            // an error view replaces the list, so the chain stops and loadContact
                            // is never reached.
                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                activity.dismissdialog();
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                                adapter = new FragmentPosAdapter(activity, R.layout.item_choose_classinfo, new ArrayList<ClassEntity>());
                                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                recyclerView.setAdapter(adapter);
                                adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "网络错误，请稍后再试"));

                            }

                            @Override
                            public void doOnNext(BatchClassAuthResp result) {
                                activity.dismissdialog();
                                // Only result code "000000" counts as success; any other code
                                // shows the same empty error list as a failure.
                                if (result != null && "000000".equals(result.result)) {
                                    // The response is cached in the activity under the key the
                                    // cached branch reads, so the next batchQuery skips the
                                    // request.
                                    activity.pushCache("BatchClassAuthResp",result);
                                    HashMap<String, Boolean> maps = new HashMap<>();
                                    for (BatchClassAuthResp.ClassAuth item : result.batchAuthVOList) {
                                        maps.put(item.classId, item.ableSendMessage);
                                    }
                                    // Same filtering rule as the cached branch: only classes
                                    // explicitly marked false are removed.
                                    for (int i = 0; i < classEntities.size(); i++) {
                                        String classId = classEntities.get(i).getClassId();
                                        if (maps.get(classId) != null && !maps.get(classId)) {
                                            classEntities.remove(i);
                                            i--;
                                        }

                                    }

                                    loadContact();
                                } else {
                                    adapter = new FragmentPosAdapter(activity, R.layout.item_choose_classinfo, new ArrayList<ClassEntity>());
                                    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                    recyclerView.setAdapter(adapter);
                                    adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "网络错误，请稍后再试"));
                                }
                            }
                        });
            }


        } else {
            // Other choose types skip authorization and load contacts for all classes and groups.
            loadContact();
        }
    }

    /**
     * 获取请求参数
     */
    public HashMap<String, Object> getRequest() {
        HashMap<String, Object> request = new HashMap<>();
        ArrayList<BatchClassAuthRequest> authRequests = new ArrayList<>();

        // One request item per top-level entry, so the request must be built before any filtering
        // removes entries.
        for (ClassEntity classEntity : classEntities) {
            BatchClassAuthRequest authRequest = new BatchClassAuthRequest();
            authRequest.classId = classEntity.getClassId();
            // The class type is sent as text, for example "0" or "1".
            authRequest.classType = classEntity.selectedClassType + "";
            authRequest.loginPlatformCode = jyUser.getLoginPlatformCode();
            authRequest.operatePersonId = jyUser.getPersonid();
            authRequest.schoolId = jyUser.getOrgid();
            authRequest.userType = jyUser.getUsertype();
            // isMaster is sent as "1" or "0".
            authRequest.isMaster = isMaster(classEntity)?"1":"0";
            authRequests.add(authRequest);
        }
        request.put("authQueryROS", authRequests);
        return request;
    }
    /**
     * True when the entry's head teacher id, filled in by loadFromCache from the class or group
     * tables, equals the current user's person id; a null entry gives false.
     */
    public boolean isMaster(ClassEntity classEntity){
        return classEntity!=null&&jyUser.getPersonid().equals(classEntity.headTeacherId);
    }


}
