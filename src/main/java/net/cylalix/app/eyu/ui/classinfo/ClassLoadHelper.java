/*
 * Fetches class, group, teacher and member data from the server and caches it in local DAO tables:
 * contacts, class info, class subjects, group info, class members and school teachers. Each entry
 * point first checks user.isUseContact7() and then takes either the V7 contact service or the
 * legacy API chosen for the user. Instance methods serve one ClassEntity and report progress to a
 * Listener through loadStart, loadEnd and saveEnd. Static methods refresh caches for the whole
 * organisation and announce completion with EventBus string events. Paged requests either chain
 * through recursive calls or share counters held in one-element arrays, and the callback that
 * completes the count writes the collected data. Every cached contact gets an uppercased pinyin,
 * its first letter, and a numeric id from the hashCode of personId plus class id.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassSubjectDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.api.OkhttpRequest;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfoResult;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassListInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMemberListInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupListInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.Person;
import net.cylalix.app.eyu.ui.classinfo.bean.SchoolTeacher;
import net.cylalix.app.eyu.ui.classinfo.bean.SchoolTeacherResp;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.SubjectResp;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.EduDetailsInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.GroupInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserListInfo;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Each helper is built through getInstance for one ClassEntity and one optional Listener. Its
 * instance state is the fields below. The static methods use none of it; they read the user from
 * EyuApplication or take it as a parameter.
 */
public class ClassLoadHelper {

    /**
     * Read once in the constructor. loadGroupEntity and getSubjectFromNet use it for the V7 check
     * and to pick the API. loadClassEntity reads the user again for its own branch.
     */
    JyUser jyUser;
    Context mContext;
    /**
     * The class or group being loaded. loadClassInfo treats selectedClassType 0 as a class and any
     * other value as a group, and every query here keys on getClassId().
     */
    ClassEntity classEntity;
    /**
     * Comes from DbManager.getDaoSession(), like groupInfoDao. The contact, subject and class-info
     * DAOs come from getOrgDaoSession(), so the two groups of tables live in different sessions.
     */
    private ClassMemberDao classMemberDao;
    /**
     * May be null. The load paths and both save tasks check it before each call.
     */
    private Listener loadListener;
    /**
     * Pinyin converter used by ClassDbTask. The static paths fetch their own through
     * HanziConver.getInst.
     */
    private HanziConver inst;
    private GroupInfoDao groupInfoDao;
    private ContactDao contactsDao;
    private ClassInfoDao classInfoDao;
    private ClassSubjectDao classSubjectDao;
    /**
     * Reads the current user and opens every DAO right away, so DbManager's sessions and
     * EyuApplication.I must be ready before any helper is built.
     */
    private ClassLoadHelper(Context context, ClassEntity classEntity, Listener listener) {
        this.mContext = context;
        this.classEntity = classEntity;
        this.loadListener = listener;
        this.jyUser = EyuApplication.I.getJyUser();
        initDao();
    }

    /**
     * Builds a new helper on every call, never a shared one. getAllSubjectList relies on this to
     * run a second load for the same entity with its own listener.
     */
    public static ClassLoadHelper getInstance(Context context, ClassEntity classEntity, Listener listener){
        return new ClassLoadHelper(context, classEntity, listener);
    }

    /**
     * Loads the class through loadClassEntity when selectedClassType is 0, and loads the group
     * through loadGroupEntity for any other value. Both pass classEntity's id.
     */
    public void loadClassInfo() {
        if(classEntity.selectedClassType == 0) {
            loadClassEntity(classEntity.getClassId());
        }else {
            loadGroupEntity(classEntity.getClassId());
        }
    }

    /**
     * Refreshes the organisation-wide caches: all school teachers, the members of every listed
     * class, and teachers outside any department. It returns as soon as the requests are
     * subscribed on Schedulers.io. Results arrive later as the EventBus strings
     * "loadTeacherSuccess", "loadContactSuccess" and "loadDeptTeacherSuccess", each posted from a
     * background callback.
     */
    public static void loadClassMemberAndSchoolTeacher(final List<ClassEntity> classEntities, final JyUser user) {
        final HanziConver inst = HanziConver.getInst(EyuApplication.I);
        // The first legacy teacher page covers the range 0 to 50. Later pages are computed inside
        // the callback.
        int start = 0;
        int end = 50;
        // Counts the classes that have finished, whether they succeeded or failed. It is a
        // one-element array so the anonymous subscribers can all increment the same value. It is
        // shared only by the per-class requests of one call.
        final int[] size = {0};
        // Collects one successful legacy ClassInfoResult per class for ClassAllData to write.
        final ArrayList<ClassInfoResult> allData = new ArrayList<>();
        // Collects teachers across every legacy getOrgMember page until the write runs.
        final ArrayList<StudentLinkInfoResp.LinkMember> datas = new ArrayList<>();
        if (user.isUseContact7()) {
            final ArrayList<ContactBean> allcontact = new ArrayList<>();
            // Starts at page 1. loadSchoolTeacherV7 requests the following pages itself and does
            // the database write when the last page arrives.
            loadSchoolTeacherV7(user, 1, allcontact);

            // Keyed by class id. A class gets its entry only after its last page of members
            // arrives.
            final HashMap<String, List<ClassMemberListInfo.ResultBean.MemberListBean>> classMemberMap = new HashMap<>();

            // With a null or empty list no member request is made, so ClassAllDataV7 never runs
            // and this path posts no "loadContactSuccess".
            if (!EmptyUtils.isEmpty(classEntities)) {
                for (ClassEntity classEntity : classEntities) {
                    // Each class gets its own accumulator, so pages from different classes running
                    // in parallel never mix.
                    final ArrayList<ClassMemberListInfo.ResultBean.MemberListBean> allMemberList = new ArrayList<>();
                    loadClassMemberV7(user, classEntity.getClassId(), 1, size, classEntities.size(), classMemberMap, allMemberList);
                }
            }

            // Runs on its own, independent of the teacher and class chains above, and writes the
            // SchoolTeacher table.
            getNotInDeptTeacherV7(user);

        } else {
            // 家校码+老师专用班级 全部老师缓存
            getSchoolTeacher(user,start, end, new BaseSubscriber<StudentLinkInfoResp>() {

                // Handles the first page, range 0 to 50. It either writes at once or fans out the
                // remaining pages.
                @Override
                public void doOnNext(final StudentLinkInfoResp result) {
                    // Any other result code or a null list ends here, with nothing written and no
                    // event posted.
                    if (result != null && "000000".equals(result.result) && result.userinfolist != null) {
                        datas.addAll(result.userinfolist);
                        // result.count is the server's total, so a shortfall means more pages
                        // exist.
                        if (datas.size() < result.count) {
                            // Gives the number of pages still needed after the first one. For
                            // example, count 120 gives ceil(2.4) = 3, minus 1 = 2, so the ranges
                            // 50–100 and 100–150 are requested.
                            int pageCount = (int) Math.ceil(result.count / 50.0) - 1;
                            // Counts the remaining-page callbacks that have finished. It is shared
                            // by all of them, so only the last one reaches the write.
                            final int[] curPage = {0};
                            // Every remaining page is requested at once and the pages run in
                            // parallel. Pages can arrive in any order, and datas keeps them in
                            // arrival order.
                            for (int i = 0; i < pageCount; i++) {
                                // Page i asks for (i+1)*50 to (i+2)*50. So i = 0 covers 50–100 and
                                // i = 1 covers 100–150.
                                getSchoolTeacher(user, (i + 1) * 50, (i + 2) * 50, new BaseSubscriber<StudentLinkInfoResp>() {
                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        doOnNext(null);
                                    }

                                    @Override
                                    public void doOnNext(StudentLinkInfoResp result) {
                                        if (result != null && "000000".equals(result.result) && result.userinfolist != null) {
                                            datas.addAll(result.userinfolist);
                                        }
                                        curPage[0]++;
                                        // Only the callback that finishes last reaches this
                                        // point, so every page's teachers are already in
                                        // datas. A page that fails or returns another result
                                        // code still counts, and its teachers are left out.
                                        if (curPage[0] == pageCount) {
                                                // Deletes the organisation's cached teacher rows
                                                // (type "teacher", classid equal to the user's org
                                                // id) before inserting the fresh list, so teachers
                                                // removed on the server drop out of the cache.
                                                ContactDao contactsDao = DbManager.getOrgDaoSession().getContactDao();
                                                List<Contact> oldContact = contactsDao.queryBuilder()
                                                        .where(ContactDao.Properties.Type.eq("teacher"), ContactDao.Properties.Classid.eq(user.getOrgid())).list();
                                                if (oldContact != null) {
                                                    contactsDao.deleteInTx(oldContact);
                                                }
                                                List<Contact> contactList = new ArrayList<>();
                                                // Builds one Contact per teacher collected from all
                                                // pages.
                                                for (StudentLinkInfoResp.LinkMember info : datas) {
                                                    Contact contact = new Contact();
                                                    contact.setPersonId(info.personid);
                                                    contact.setName(info.name);
                                                    contact.setType("teacher");
                                                    contact.setClassid(info.orgaid);
                                                    // The id is the String hashCode of personId followed
                                                    // by org id, widened to long. For example, "p1" and
                                                    // "o1" hash "p1o1". The same person in the same org
                                                    // always gets the same id, so insertOrReplace
                                                    // overwrites the row instead of adding a new one.
                                                    contact.setId((long) (contact.getPersonId() + info.orgaid).hashCode());
                                                    contact.setUserType("1");
                                                    String pinyin;
                                                    String name = contact.getName();
                                                    // A null or empty name is converted as "". Other
                                                    // names are trimmed first, so leading spaces don't
                                                    // decide the pinyin.
                                                    if (TextUtils.isEmpty(name)) {
                                                        name = "";
                                                    } else {
                                                        name = name.trim();
                                                    }
                                                    // Only the first element of getPinYinFromFile's
                                                    // array is used, uppercased with the default locale.
                                                    pinyin = inst.getPinYinFromFile(name)[0]
                                                            .toUpperCase(Locale.getDefault());

                                                    // The first letter is the first character of the
                                                    // pinyin, for example "ZHANG" gives "Z". An empty
                                                    // pinyin is stored unchanged, as "".
                                                    contact.setZimu(pinyin.length() > 0 ? pinyin
                                                            .substring(0, 1) : pinyin);
                                                    contact.setPinYin(pinyin);
                                                    contactList.add(contact);
                                                }
                                                // The insert is skipped when the list is empty. The
                                                // delete above has already run, so an empty server
                                                // list leaves no cached teachers for the org.
                                                if (contactList.size() > 0) {
                                                    contactsDao.insertOrReplaceInTx(contactList);
                                                }
                                                // Announces the teacher cache, then stores the
                                                // "load_all_teacher" flag and the time in SPUtils.
                                                // The single-page branch below writes them in the
                                                // other order.
                                                EventBus.getDefault().post("loadTeacherSuccess");
                                                SPUtils.getInstance().put("load_all_teacher", true);
                                                SPUtils.getInstance().put("load_all_teacher_time", System.currentTimeMillis());
                                        }
                                    }
                                });

                            }
                        } else {
                            // The whole list fit in the first response, so the same
                            // delete-then-insert write runs here without any further requests.
                            ContactDao contactsDao = DbManager.getOrgDaoSession().getContactDao();
                            List<Contact> oldContact = contactsDao.queryBuilder()
                                    .where(ContactDao.Properties.Type.eq("teacher"), ContactDao.Properties.Classid.eq(user.getOrgid())).list();
                            if (oldContact != null) {
                                contactsDao.deleteInTx(oldContact);
                            }
                            List<Contact> contactList = new ArrayList<>();
                            for (StudentLinkInfoResp.LinkMember info : datas) {
                                Contact contact = new Contact();
                                contact.setPersonId(info.personid);
                                contact.setName(info.name);
                                contact.setType("teacher");
                                contact.setClassid(info.orgaid);
                                contact.setId((long) (contact.getPersonId() + info.orgaid).hashCode());
                                contact.setUserType("1");
                                String pinyin;
                                String name = contact.getName();
                                if (TextUtils.isEmpty(name)) {
                                    name = "";
                                } else {
                                    name = name.trim();
                                }
                                pinyin = inst.getPinYinFromFile(name)[0]
                                        .toUpperCase(Locale.getDefault());

                                contact.setZimu(pinyin.length() > 0 ? pinyin
                                        .substring(0, 1) : pinyin);
                                contact.setPinYin(pinyin);
                                contactList.add(contact);
                            }
                            if (contactList.size() > 0) {
                                contactsDao.insertOrReplaceInTx(contactList);
                            }
                            // This branch stores the flag and time before posting the event. The
                            // paged branch posts first.
                            SPUtils.getInstance().put("load_all_teacher", true);
                            SPUtils.getInstance().put("load_all_teacher_time", System.currentTimeMillis());
                            EventBus.getDefault().post("loadTeacherSuccess");
                        }
                    }
                }
            });

            // One getClassInfo request per class, all in flight at the same time, sharing size and
            // allData.
            for (final ClassEntity classEntity : classEntities) {
                HttpApi.Instanse().getChooseApi(user).getClassInfo(getRequest(classEntity.getClassId()))
                        .subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ClassInfoResult>() {

                    @Override
                    public void doOnNext(ClassInfoResult result) {
                        // Only a "000000" result is counted and stored here. Any other result goes
                        // to onError, which does the counting.
                        if (result != null && "000000".equals(result.result)) {
                            size[0]++;
                            allData.add(result);
                        } else {
                            // The return keeps this callback from counting the same class a second
                            // time after onError has already counted it.
                            onError(new Throwable("网络异常，请稍后重试"));
                            return;
                        }
                        // The redirected onError checks the counter itself, so the last class's
                        // failure can still trigger the write.
                        if (size[0] >= classEntities.size()) {
                            // ClassAllData receives whatever was collected. With 3 classes and one
                            // failure, size reaches 3 and only 2 results are written.
                            new ClassAllData(allData).execute();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A failed class still counts toward classEntities.size(), so a failure
                        // cannot keep the write from ever running.
                        size[0]++;
                        if (size[0] >= classEntities.size()) {
                            new ClassAllData(allData).execute();
                        }
                    }

                });
            }
            // Starts the legacy not-in-department teacher chain at range 0 to 50. It continues
            // itself by range.
            loadNotInDeptTeacher(user, 0, 50);
        }

    }

    /**
     * Fetches one class's members 100 at a time. Each recursive call passes the same
     * allMemberList, so pages accumulate in it. The shared size counter moves only when this
     * class's last page arrives or when any of its pages fails.
     */
    private static void loadClassMemberV7(final JyUser user, final String classid, final int page, final int[] size, final int classCount, final HashMap<String, List<ClassMemberListInfo.ResultBean.MemberListBean>> classMemberMap, final ArrayList<ClassMemberListInfo.ResultBean.MemberListBean> allMemberList) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("top_org_id", user.getOrgid());
        map.put("org_id", classid);
        map.put("page",page);
        // The page size drives the stop test below. For example, count 250 fetches page 1 (100 <
        // 250), then page 2 (200 < 250), then page 3 (300 >= 250, stop).
        map.put("page_size",100);
        HttpApi.Instanse().getContactService().getClassMemberList(map)
                .subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ClassMemberListInfo>() {

            @Override
            public void doOnNext(ClassMemberListInfo result) {
                if (result != null && "000000".equals(result.getCode())) {
                    allMemberList.addAll(result.getResult().getMember_list());
                    // page × page_size below count means the server holds more members than this
                    // page reaches.
                    if ((result.getResult().getPage() * result.getResult().getPage_size()) < result.getResult().getCount()) {
                        loadClassMemberV7(user, classid, result.getResult().getPage() + 1, size, classCount, classMemberMap, allMemberList);
                    } else {
                        // The class is complete: it is counted and its full list is stored under
                        // its id.
                        size[0]++;
                        classMemberMap.put(classid, allMemberList);
                    }
                } else {
                    // The failure is counted once in onError. The return skips the completion
                    // check below.
                    onError(new Throwable("网络异常，请稍后重试"));
                    return;
                }
                // After a non-final page size has not moved. So ClassAllDataV7 can only start from
                // the callback that completes the last class.
                if (size[0] >= classCount) {
                    new ClassAllDataV7(classMemberMap).execute();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // A class whose page fails is counted but never put in the map. ClassAllDataV7
                // only rewrites the classes in the map, so this class's older contact rows stay in
                // the cache.
                size[0]++;
                if (size[0] >= classCount) {
                    new ClassAllDataV7(classMemberMap).execute();
                }
            }

        });
    }

    /**
     * Pages through the org's member list 50 at a time, with the role filter "1,3,4,5". Pages
     * accumulate in allcontact. The last page triggers a full rewrite of the org's teacher
     * contacts and the completion event.
     */
    private static void loadSchoolTeacherV7(final JyUser user, final int page, final ArrayList<ContactBean> allcontact) {

        HttpApi.Instanse().getContactService().getOrgMemberList(user.getOrgid(),null,"1,3,4,5", page, 50)
                .subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<ContactListInfo>() {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // A failed page is skipped only when no earlier page was missed, so the list can
                // miss one page but repeated failures end the chain.
                if (allcontact.size() >= (page - 1) * 50) {
                    // For example, page 3 fails with 100 contacts already collected: 100 >= 100,
                    // so page 4 is tried. If page 4 also fails, 100 >= 150 is false and the chain
                    // stops without writing.
                    loadSchoolTeacherV7(user, page + 1, allcontact);
                }
            }

            @Override
            public void doOnNext(ContactListInfo result) {
                // Any other code ends the chain silently: nothing is written and no event is
                // posted.
                if ("000000".equals(result.getCode())) {
                    allcontact.addAll(result.getResult().getMember_list());
                    // The loop goes on while page × page_size is below the reported count. For
                    // example, count 120 fetches pages 1, 2 and 3.
                    if ((result.getResult().getPage() * result.getResult().getPage_size()) < result.getResult().getCount()) {
                        loadSchoolTeacherV7(user, page + 1, allcontact);
                    } else {
                        // Same replace pattern as the legacy path. The old teacher rows under the
                        // org id are deleted, then the collected list is inserted.
                        ContactDao contactsDao = DbManager.getOrgDaoSession().getContactDao();
                        List<Contact> oldContact = contactsDao.queryBuilder()
                                .where(ContactDao.Properties.Type.eq("teacher"), ContactDao.Properties.Classid.eq(user.getOrgid())).list();
                        if (oldContact != null) {
                            contactsDao.deleteInTx(oldContact);
                        }
                        List<Contact> contactList = new ArrayList<>();
                        HanziConver inst = HanziConver.getInst(EyuApplication.I);
                        for (ContactBean info : allcontact) {
                            Contact contact = new Contact();
                            contact.setPersonId(info.getUser_id());
                            contact.setAvatar(info.getAvatar().get_$1());
                            contact.setName(info.getName());
                            contact.setType("teacher");
                            // The classid, and so the id hash, come from the user's org id. That
                            // is the same key the delete above uses.
                            contact.setClassid(user.getOrgid());
                            contact.setId((long) (contact.getPersonId() + user.getOrgid()).hashCode());
                            contact.setUserType("1");
                            // Role names are stored only on this V7 path. The legacy teacher rows
                            // leave them unset.
                            contact.setRole_names(info.getRole_names());
                            String pinyin;
                            String name = contact.getName();
                            if (TextUtils.isEmpty(name)) {
                                name = "";
                            } else {
                                name = name.trim();
                            }
                            pinyin = inst.getPinYinFromFile(name)[0]
                                    .toUpperCase(Locale.getDefault());

                            contact.setZimu(pinyin.length() > 0 ? pinyin
                                    .substring(0, 1) : pinyin);
                            contact.setPinYin(pinyin);
                            contactList.add(contact);
                        }
                        if (contactList.size() > 0) {
                            contactsDao.insertOrReplaceInTx(contactList);
                        }
                        // Posted from the io callback, followed by the "load_all_teacher" flag and
                        // timestamp, as in the legacy paged branch.
                        EventBus.getDefault().post("loadTeacherSuccess");
                        SPUtils.getInstance().put("load_all_teacher", true);
                        SPUtils.getInstance().put("load_all_teacher_time", System.currentTimeMillis());
                    }
                }
            }
        });

    }

    /**
     * Starts a fresh accumulator for each call, so two calls never share pages.
     */
    public static void getNotInDeptTeacherV7(final JyUser user) {
        final ArrayList<ContactBean> allteacher = new ArrayList<>();
        loadNotInDeptTeacherV7(user, 1, allteacher);
    }

    /**
     * Pages through the users outside any department, 50 at a time. The stop test uses getTotal,
     * not a count field.
     */
    private static void loadNotInDeptTeacherV7(final JyUser user, final int page, final ArrayList<ContactBean> allteacher) {
        HttpApi.Instanse().getContactService().getNotInDeptUserList(user.getOrgid(), page, 50)
                .subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<UserListInfo>() {

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // Same rule as for the school teachers: a failed page is skipped only if no
                // earlier page was lost. Otherwise the chain ends.
                if (allteacher.size() >= (page - 1) * 50) {
                    loadNotInDeptTeacherV7(user, page + 1, allteacher);
                }
            }

            @Override
            public void doOnNext(UserListInfo result) {
                // A null result, another code or a missing list ends the chain without writing or
                // posting.
                if (result != null && "000000".equals(result.getCode()) && result.getResult() != null && result.getResult().getList() != null) {
                    allteacher.addAll(result.getResult().getList());
                    if ((result.getResult().getPage() * result.getResult().getPage_size()) < result.getResult().getTotal()) {
                        loadNotInDeptTeacherV7(user, page + 1, allteacher);
                    } else {
                        // Builds SchoolTeacher rows with the same trimmed-name pinyin and
                        // first-letter rule as the contact rows.
                        String pinyin;
                        String zimu;
                        ArrayList<SchoolTeacher> teachers = new ArrayList<>();
                        HanziConver inst = HanziConver.getInst(EyuApplication.I);
                        for (ContactBean contact : allteacher) {
                            String name = contact.getName();
                            if (TextUtils.isEmpty(name)) {
                                name = "";
                            } else {
                                name = name.trim();
                            }
                            pinyin = inst.getPinYinFromFile(name)[0]
                                    .toUpperCase(Locale.getDefault());
                            zimu = pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin;

                            SchoolTeacher teacher = new SchoolTeacher(contact.getUser_id(), contact.getName(), pinyin, zimu, contact.getAvatar().get_$1(), contact.getRole_names());
                            teachers.add(teacher);
                        }
                        // deleteAll clears the whole SchoolTeacher table, not only this org's
                        // rows, before the new list is inserted.
                        DbManager.getOrgDaoSession().getSchoolTeacherDao().deleteAll();
                        DbManager.getOrgDaoSession().getSchoolTeacherDao().insertOrReplaceInTx(teachers);
                        // Signals that the SchoolTeacher table now holds this org's
                        // out-of-department teachers.
                        EventBus.getDefault().post("loadDeptTeacherSuccess");
                    }
                }
            }

        });
    }

    /**
     * Sends a legacy member request for the org, with type ["1"] and the start/end range. The
     * subscriber comes from the caller. There is no observeOn, so its callbacks run off the main
     * thread.
     */
    private static void getSchoolTeacher(JyUser user,int start, int end, BaseSubscriber<StudentLinkInfoResp> subscriber) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("groupid", user.getOrgid());
        request.put("type", new String[]{"1"});
        request.put("start", start);
        request.put("end", end);
        HttpApi.Instanse().getChooseApi(user).getOrgMember(request)
                .subscribeOn(Schedulers.io()).subscribe(subscriber);
    }

    /**
     * Pages by range, not by page number. Each response reports its own start, end and total, and
     * the next request begins where this one ended.
     */
    private static void loadNotInDeptTeacher(final JyUser user, final int start, final int end) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("orgaId", user.getOrgid());
        map.put("start", start);
        map.put("end", end);
        HttpApi.Instanse().getChooseApi(user).getSchoolTeacher(map)
                .subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<SchoolTeacherResp>() {

            @Override
            public void doOnNext(SchoolTeacherResp result) {
                if ( result!=null && "000000".equals(result.retCode)) {
                    // Only the response for start 0 clears the table. Later ranges add to it, so
                    // the full list builds up over the chain.
                    if(result.start == 0){
                        DbManager.getOrgDaoSession().getSchoolTeacherDao().deleteAll();
                    }
                    // Pinyin and first letter are set on the response's own SchoolTeacher objects,
                    // which are then inserted directly.
                    if(result.userList != null){
                        HanziConver inst = HanziConver.getInst(EyuApplication.I);
                        String pinyin;
                        String zimu;
                        for(SchoolTeacher contact : result.userList){
                            String name = contact.getName();
                            if (TextUtils.isEmpty(name)) {
                                name = "";
                            } else {
                                name = name.trim();
                            }
                            pinyin = inst.getPinYinFromFile(name)[0]
                                    .toUpperCase(Locale.getDefault());
                            zimu = pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin;

                            contact.setZimu(zimu);
                            contact.setPinyin(pinyin);
                        }
                        DbManager.getOrgDaoSession().getSchoolTeacherDao().insertOrReplaceInTx(result.userList);
                    }
                    // For example, total 120 requests 0–50, 50–100 and 100–150. After the third
                    // response, end 150 >= 120 and the event is posted. A failed or non-"000000"
                    // range ends the chain without the event.
                    if (result.end < result.total) {
                        loadNotInDeptTeacher(user, result.end, result.end + 50);
                    } else {
                        EventBus.getDefault().post("loadDeptTeacherSuccess");
                    }
                }
            }

        });
    }

    /**
     * Must run before any load or save. The group-info and class-member DAOs come from the default
     * session, the rest from the org session.
     */
    private void initDao() {
        groupInfoDao  = DbManager.getDaoSession().getGroupInfoDao();
        classMemberDao = DbManager.getDaoSession().getClassMemberDao();
        contactsDao = DbManager.getOrgDaoSession().getContactDao();
        classSubjectDao = DbManager.getOrgDaoSession().getClassSubjectDao();
        classInfoDao = DbManager.getOrgDaoSession().getClassInfoDao();
        inst = HanziConver.getInst(EyuApplication.I);
    }

    /**
     * Tells the listener loadStart, then fetches the group. loadEnd fires when a response arrives.
     * saveEnd fires after GroupDbTask has stored it, or directly on a network error. Callbacks are
     * observed on the main thread.
     */
    public void loadGroupEntity(final String classId) {
        if(loadListener!=null) {
            loadListener.loadStart();
        }

        if (jyUser.isUseContact7()) {
            HttpApi.Instanse().getContactService().getGroupInfo(classId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<GroupInfo>(){
                        @Override
                        public void doOnNext(GroupInfo result) {
                            if(loadListener!=null) {
                                loadListener.loadEnd();
                            }
                            if(result != null && "000000".equals(result.getCode())){
                                // Converts the V7 response into the classinfo.bean GroupInfo that
                                // GroupDbTask stores. The two classes share a simple name, which
                                // is why the bean is fully qualified.
                                net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo groupInfo = GroupInfo.ResultBean.convertGroupInfo(result.getResult());
                                new GroupDbTask().execute(groupInfo);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if(loadListener!=null) {
                                loadListener.saveEnd();
                            }
                        }

                    });
        } else {
            // The legacy API takes the group id in a map built by getGroupRequest. subscribeOn
            // applies wherever it sits in the chain, so the request runs on io and the callbacks
            // run on the main thread.
            HttpApi.Instanse().getChooseApi(jyUser).getGroupInfo(getGroupRequest(classId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<GroupInfoResp>() {

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if(loadListener!=null) {
                                loadListener.saveEnd();
                            }
                        }

                        @Override
                        public void doOnNext(GroupInfoResp result) {
                            if(loadListener!=null) {
                                loadListener.loadEnd();
                            }
                            if( result!=null && "000000".equals(result.result)) {
                                // Stores the group and its member list in the background. saveEnd
                                // follows in GroupDbTask.onPostExecute.
                                new GroupDbTask().execute( result.groupInfo);
                            }
                        }
                    });
        }
    }

    /**
     * The legacy group request carries only "groupId".
     */
    private HashMap<String, Object> getGroupRequest(String classId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("groupId", classId);
        return request;
    }

    /**
     * Loads one class's details and members and stores them through ClassDbTask. The listener sees
     * loadStart, loadEnd once data is in hand, and saveEnd after the write or on a legacy failure.
     */
    public void loadClassEntity(final String classId) {
        if(loadListener!=null) {
            loadListener.loadStart();
        }
        // The branch uses the user read now. The legacy request below uses the jyUser field read
        // at construction.
        final JyUser user = EyuApplication.I.getJyUser();
        if (!user.isUseContact7()) {
            HttpApi.Instanse().getChooseApi(jyUser).getClassInfo(getRequest(classId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseSubscriber<ClassInfoResult>() {

                        @Override
                        public void doOnNext(ClassInfoResult result) {
                            if(loadListener!=null) {
                                loadListener.loadEnd();
                            }
                            if ( result!=null && "000000".equals(result.result)) {
                                new ClassDbTask(classId).execute(result);
                            } else {
                                // Sends a non-"000000" result to onError, so the listener still
                                // gets saveEnd after loadEnd.
                                onError(new Throwable("网络异常，请稍后重试"));
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if(loadListener!=null) {
                                loadListener.saveEnd();
                            }
                        }

                    });
        } else {

            // FlowableCreator runs compute to build the result and hands it to deliver. compute
            // makes blocking HTTP calls through OkhttpRequest.
            FlowableCreator.create(new FlowableCreator.OnWork<ClassInfoResult>() {
                @Override
                public ClassInfoResult compute() {
                    ClassInfoResult result = new ClassInfoResult();
                    final ArrayList<ClassMemberListInfo.ResultBean.MemberListBean> arrayList = new ArrayList<>();
                    // Members are fetched 30 per page, page numbers starting at 1.
                    int pageNo = 1;
                    int pageSize = 30;
                    // Collects every member page before the details request is made.
                    loadClassInfoV7(classId, pageNo, pageSize, arrayList);
                    try {
                        // Reads the class details from the response's "result" object. org_id,
                        // org_name, org_coding, period_type and avatar map to the ClassInfo
                        // fields.
                        ResponseBody body = OkhttpRequest.getClassDetailInfo(classId);
                        String response = body.string();
                        JSONObject data = (new JSONObject(response)).optJSONObject("result");
                        if(data!=null){
                            ClassInfo classInfo = new ClassInfo();
                            classInfo.classId = data.optString("org_id");
                            classInfo.className = data.optString("org_name");
                            classInfo.classCode = data.optString("org_coding");
                            classInfo.studyPhase = data.optString("period_type");
                            classInfo.flagPic = data.optString("avatar");
                            result.classInfo = classInfo;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Must run after the details step, because it reuses result.classInfo when the
                    // details arrived.
                    convertData(result,arrayList);
                    return result;
                }

                @Override
                public void deliver(ClassInfoResult result) {
                    if(loadListener!=null) {
                        loadListener.loadEnd();
                    }
                    // Runs for every delivered result. The listener gets saveEnd when the task
                    // finishes.
                    new ClassDbTask(classId).execute(result);
                }
            });

        }
    }

    /**
     * Turns the V7 member list into the legacy ClassInfo shape. Students become Persons, members
     * with user_type "1" become TeacherInfo, and the first header_teacher becomes head teacher.
     */
    private void convertData(ClassInfoResult result, ArrayList<ClassMemberListInfo.ResultBean.MemberListBean> arrayList) {
        ClassInfo classInfo = result.classInfo;
        // Null when the details request failed or the response had no "result".
        if(classInfo == null){
            classInfo = new ClassInfo();
        }
        // Both start empty. The isEmpty checks below then keep only the first header_teacher
        // found.
        String headTearcherId="";
        String headTearcherName="";
        ArrayList<ClassInfo.TeacherInfo> teacherInfoList = new ArrayList<>();
        ArrayList<Person> persons = new ArrayList<>();
        for(ClassMemberListInfo.ResultBean.MemberListBean memberListBean : arrayList){
            if("1".equals(memberListBean.getUser_type())){
                // TeacherInfo is an inner class, so each instance is bound to this classInfo.
                ClassInfo.TeacherInfo teacherInfo = classInfo.new TeacherInfo();
                teacherInfo.personId = memberListBean.getUser_id();
                teacherInfo.userName = memberListBean.getName();
                // Subjects are copied only when the member has some. Otherwise the teacher's
                // subjectList keeps its default.
                if(EmptyUtils.isNotEmpty(memberListBean.getSubject())){
                    ArrayList<ClassSubject> subjectList = new ArrayList<>();
                    for(ClassMemberListInfo.ResultBean.MemberListBean.SubjectBean subjectBean : memberListBean.getSubject()){
                        ClassSubject subject = new ClassSubject();
                        subject.setSubjectId(subjectBean.getSubject_id());
                        subject.setSubjectName(subjectBean.getSubject_name());
                        subjectList.add(subject);
                    }
                    teacherInfo.subjectList = subjectList;
                }
                teacherInfoList.add(teacherInfo);
            }
            // For example, members A then B both with role header_teacher: A's id is set first, so
            // B is ignored.
            if ("header_teacher".equals(memberListBean.getRole_type()) && EmptyUtils.isEmpty(headTearcherId) && EmptyUtils.isEmpty(headTearcherName)) {
                headTearcherId = memberListBean.getUser_id();
                headTearcherName = memberListBean.getName();
            }
            // The legacy member list holds the students (ClassDbTask keeps it as such); teachers and
            // parents kept there would overwrite their own rows as students.
            if (UserType.STUDENT.toString().equals(memberListBean.getUser_type())) {
                Person person = new Person(memberListBean.getUser_id(), memberListBean.getName());
                persons.add(person);
            }
        }
        classInfo.headTeacherId = headTearcherId;
        classInfo.headTeacherName = headTearcherName;
        classInfo.memberList = persons;
        classInfo.teacherList = teacherInfoList;
        result.classInfo = classInfo;
    }

    /**
     * Fetches member pages one after another on the calling thread by calling itself. It stops at
     * the first short or empty page. For example, 65 members with size 30 come back as 30, 30 and
     * 5 over three requests. Exactly 60 takes a third request that returns an empty page.
     */
    private void loadClassInfoV7(final String classId, final int pageNo, final int pageSize, final ArrayList<ClassMemberListInfo.ResultBean.MemberListBean> list) {

        try {
            final JyUser user = EyuApplication.I.getJyUser();
            ResponseBody body = OkhttpRequest.getClassMemberListV7(user.getOrgid(), classId, pageSize, pageNo);
            String response = body.string();
            ClassMemberListInfo classMemberListInfo = MGson.newGson().fromJson(response, ClassMemberListInfo.class);
            // Only non-empty pages are added to the shared list.
            if(classMemberListInfo != null && classMemberListInfo.getResult()!=null && EmptyUtils.isNotEmpty(classMemberListInfo.getResult().getMember_list())){
                list.addAll(classMemberListInfo.getResult().getMember_list());
            }
            // A full page means more may follow. A short page or a failed parse ends the
            // recursion.
            if(classMemberListInfo != null && classMemberListInfo.getResult()!=null && EmptyUtils.isNotEmpty(classMemberListInfo.getResult().getMember_list())
                    && classMemberListInfo.getResult().getMember_list().size() == pageSize){
                loadClassInfoV7(classId, pageNo + 1, pageSize, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stores one group and its members, then tells the listener saveEnd from onPostExecute.
     */
    private class GroupDbTask extends net.cylalix.app.eyu.http.async.AsyncTask<net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo, Integer, Long> {

        @Override
        protected Long doInBackground(net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo... items) {

            net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo info = items[0];
            groupInfoDao.insertOrReplace(info);
            if(info.memberList!=null) {
                for (ClassMember item : info.memberList){
                    // The member key joins the group and person ids with "_". For example, group
                    // "g1" and person "p9" give "g1_p9", so saving the same member of the same
                    // group again replaces its row.
                    item._id =  item.groupId + "_" + item.personId;
                    classMemberDao.insertOrReplace(item);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            if(loadListener!=null) {
                loadListener.saveEnd();
            }
        }
    }

    /**
     * Rewrites one class's cached data: class info, head teacher, teachers with their subjects,
     * and students. saveEnd follows in onPostExecute.
     */
    private class ClassDbTask extends net.cylalix.app.eyu.http.async.AsyncTask<ClassInfoResult, Integer, Long> {

        String classId;

        public ClassDbTask(String classId) {
            this.classId = classId;
        }

        @Override
        protected Long doInBackground(ClassInfoResult... items) {
            ClassInfoResult result = items[0];
            if(result != null && result.classInfo != null) {
                // The V7 path leaves classId null when the details request failed. The id passed
                // to the constructor fills the gap.
                if(result.classInfo.classId == null){
                    result.classInfo.classId = classId;
                }
                classInfoDao.insertOrReplace(result.classInfo);
                List<ClassInfo.TeacherInfo> infos = result.classInfo.teacherList;
                List<Person> personList = result.classInfo.memberList;
                // Every contact row of the class is deleted first, so members removed on the
                // server do not survive the rewrite.
                List<Contact> datas = contactsDao.queryBuilder().where(ContactDao.Properties.Classid.eq(classEntity.getClassId())).list();
                if(datas!=null){
                    contactsDao.deleteInTx(datas);
                }

                // Written before the teacher list. When the head teacher is also listed as a
                // teacher, both rows get the same id hash and the teacher row replaces this one.
                if (result.classInfo.headTeacherId != null) {
                    Contact contact = new Contact();
                    contact.setPersonId(result.classInfo.headTeacherId);
                    contact.setName(result.classInfo.headTeacherName);
                    contact.setType("teacher");
                    contact.setClassid(result.classInfo.classId);
                    contact.setId((long) (contact.getPersonId() + result.classInfo.classId).hashCode());
                    contact.setUserType("1");
                    String zimu;
                    String pinyin;
                    String name = contact.getName();
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    } else {
                        name = name.trim();
                    }
                    pinyin = inst.getPinYinFromFile(name)[0]
                            .toUpperCase(Locale.getDefault());
                    zimu = pinyin.length() > 0 ? pinyin
                            .substring(0, 1) : pinyin;
                    contact.setZimu(zimu);
                    contact.setPinYin(pinyin);
                    contact.className = result.classInfo.className;
                    contactsDao.insertOrReplace(contact);
                }

                if(infos !=null) {
                    for (ClassInfo.TeacherInfo item : infos) {
                        // convertTeacher fills the person id and name that the id hash and pinyin
                        // below rely on.
                        Contact contact = ClassInfo.convertTeacher(item);
                        contact.setType("teacher");
                        contact.setClassid(result.classInfo.classId);
                        contact.setId((long) (contact.getPersonId() + result.classInfo.classId).hashCode());
                        contact.setUserType("1");
                        String pinyin;
                        String zimu;
                        String name = contact.getName();
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        } else {
                            name = name.trim();
                        }
                        pinyin = inst.getPinYinFromFile(name)[0]
                                .toUpperCase(Locale.getDefault());
                        zimu = pinyin.length() > 0 ? pinyin
                                .substring(0, 1) : pinyin;
                        contact.setZimu(zimu);
                        contact.setPinYin(pinyin);
                        contactsDao.insertOrReplace(contact);
                        contact.className = result.classInfo.className;
                        if(item.subjectList!=null){
                            for(ClassSubject suject : item.subjectList){
                                // Subjects with an empty name or the literal text "null" are
                                // skipped.
                                if(!TextUtils.isEmpty(suject.subjectName) && !"null".equals(suject.subjectName)) {
                                    suject.personId = item.personId;
                                    suject.classId = result.classInfo.classId;
                                    suject.personName = contact.getName();
                                    // The subject key is the plain concatenation of person id,
                                    // class id and subject id. For example, "p1" + "c1" + "s2"
                                    // gives "p1c1s2", so the same teacher-class-subject triple
                                    // replaces its earlier row.
                                    suject.set_id( item.personId + suject.classId + suject.getSubjectId() );
                                    classSubjectDao.insertOrReplace(suject);
                                }
                            }
                        }
                    }
                }

                // Students are stored with type "student" and userType "0". Teachers above use
                // "teacher" and "1".
                if(personList !=null) {
                    for (Person item : personList) {
                        Contact contact = new Contact();
                        contact.setType("student");
                        contact.setPersonId(item.personId);
                        contact.setName(item.userName);
                        contact.setClassid(result.classInfo.classId);
                        contact.setId((long) (contact.getPersonId() + result.classInfo.classId).hashCode());
                        contact.setUserType("0");
                        String pinyin;
                        String zimu;
                        String name = contact.getName();
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        } else {
                            name = name.trim();
                        }
                        pinyin = inst.getPinYinFromFile(name)[0]
                                .toUpperCase(Locale.getDefault());
                        zimu = pinyin.length() > 0 ? pinyin
                                .substring(0, 1) : pinyin;
                        contact.setZimu(zimu);
                        contact.setPinYin(pinyin);
                        contact.className = result.classInfo.className;
                        contactsDao.insertOrReplace(contact);
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            if(loadListener!=null) {
                loadListener.saveEnd();
            }
        }

    }


    /**
     * Adds one person to the cache. classType 0 writes the contact into the class's contact rows,
     * with the id hash and pinyin computed here. Any other value stores a ClassMember built from
     * the contact instead. The contact's type and userType are kept as the caller set them.
     */
    public static void insertPersonToClass(String classId,int classType, Contact contact) {
        HanziConver inst = HanziConver.getInst(EyuApplication.I);
        if (classType == 0) {
            ContactDao contactsDao = DbManager.getOrgDaoSession().getContactDao();
            String zimu;
            String pinyin;
            String name = contact.getName();
            // Same id scheme as every other contact row, so the insert replaces an existing entry
            // for this person in this class.
            contact.setId((long) (contact.getPersonId() + classId).hashCode());
            contact.setClassid(classId);
            if (TextUtils.isEmpty(name)) {
                name = "";
            } else {
                name = name.trim();
            }
            pinyin = inst.getPinYinFromFile(name)[0]
                    .toUpperCase(Locale.getDefault());
            zimu = pinyin.length() > 0 ? pinyin
                    .substring(0, 1) : pinyin;
            contact.setZimu(zimu);
            contact.setPinYin(pinyin);
            contactsDao.insertOrReplace(contact);
        } else {
            ClassMemberDao classMemberDao = DbManager.getDaoSession().getClassMemberDao();
            ClassMember classMember = ClassMember.convertToClassMember(classId, contact);
            classMemberDao.insertOrReplace(classMember);
        }
    }
    /**
     * The legacy class request always sends spaceType "0" with the class id.
     */
    private static HashMap<String,Object> getRequest(String classId) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("classId", classId);
        request.put("spaceType", "0");
        return request;
    }

    /**
     * Call order for one load: loadStart before the request, loadEnd when data arrives, then
     * saveEnd once the write finishes or the load fails.
     */
    public interface Listener{
        void loadStart();
        void loadEnd();
        void saveEnd();
    }

    /**
     * loadEnd can receive null when no subject list could be produced.
     */
    public interface SubjectLoadListener {
        void loadStart();
        void loadEnd(List<ClassSubject> subjectList);
    }

    /**
     * Writes the legacy results of many classes in one background pass, then posts
     * "loadContactSuccess".
     */
    private static class ClassAllData extends net.cylalix.app.eyu.http.async.AsyncTask<Void, Integer, Long> {
        ArrayList<ClassInfoResult> items;

        ClassAllData(ArrayList<ClassInfoResult> items) {
            this.items = items;
        }

        @Override
        protected Long doInBackground(Void... params) {

            ClassInfoDao classInfoDao = DbManager.getOrgDaoSession().getClassInfoDao();
            ContactDao contactsDao = DbManager.getOrgDaoSession().getContactDao();
            ClassSubjectDao classSubjectDao = DbManager.getOrgDaoSession().getClassSubjectDao();
            // Clears the whole subject table first. Subjects of classes missing from items, for
            // example failed ones, are not rebuilt.
            classSubjectDao.deleteAll();
            HanziConver inst = HanziConver.getInst(EyuApplication.I);
            for (ClassInfoResult result : items) {
                if (result.classInfo != null) {
                    classInfoDao.insertOrReplace(result.classInfo);
                    List<ClassInfo.TeacherInfo> infos = result.classInfo.teacherList;
                    List<Person> personList = result.classInfo.memberList;

                    // Each class's old contact rows are deleted just before its new rows are
                    // written.
                    List<Contact> oldContact = contactsDao.queryBuilder()
                            .where(ContactDao.Properties.Classid.eq(result.classInfo.classId)).list();
                    if (oldContact != null) {
                        contactsDao.deleteInTx(oldContact);
                    }

                    // Same head-teacher-first order as ClassDbTask. A matching teacher row with
                    // the same id replaces it.
                    if(result.classInfo.headTeacherId != null) {
                        Contact contact = new Contact();
                        contact.setPersonId(result.classInfo.headTeacherId);
                        contact.setName(result.classInfo.headTeacherName);
                        contact.setType("teacher");
                        contact.setClassid(result.classInfo.classId);
                        contact.setId((long) (contact.getPersonId() + result.classInfo.classId).hashCode());
                        contact.setUserType("1");
                        String zimu;
                        String pinyin;
                        String name = contact.getName();
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        } else {
                            name = name.trim();
                        }
                        pinyin = inst.getPinYinFromFile(name)[0]
                                .toUpperCase(Locale.getDefault());
                        zimu = pinyin.length() > 0 ? pinyin
                                .substring(0, 1) : pinyin;
                        contact.setZimu(zimu);
                        contact.setPinYin(pinyin);
                        contactsDao.insertOrReplace(contact);
                    }

                    if(infos !=null ) {
                        for (ClassInfo.TeacherInfo item : infos) {
                            Contact contact = ClassInfo.convertTeacher(item);
                            contact.setType("teacher");
                            contact.setClassid(result.classInfo.classId);
                            contact.setId((long) (contact.getPersonId() + result.classInfo.classId).hashCode());
                            contact.setUserType("1");
                            String zimu;
                            String pinyin;
                            String name = contact.getName();
                            if (TextUtils.isEmpty(name)) {
                                name = "";
                            } else {
                                name = name.trim();
                            }
                            pinyin = inst.getPinYinFromFile(name)[0]
                                    .toUpperCase(Locale.getDefault());
                            zimu = pinyin.length() > 0 ? pinyin
                                    .substring(0, 1) : pinyin;
                            contact.setZimu(zimu);
                            contact.setPinYin(pinyin);
                            contactsDao.insertOrReplace(contact);
                            if(item.subjectList!=null){
                                for(ClassSubject suject : item.subjectList){
                                    // Same subject filter and key scheme as ClassDbTask.
                                    if(!TextUtils.isEmpty(suject.subjectName) && !"null".equals(suject.subjectName)) {
                                        suject.personId = item.personId;
                                        suject.classId = result.classInfo.classId;
                                        suject.personName = contact.getName();
                                        suject.set_id( item.personId + suject.classId + suject.getSubjectId() );
                                        classSubjectDao.insertOrReplace(suject);
                                    }
                                }
                            }
                        }
                    }

                    if(personList !=null) {
                        for (Person item : personList) {
                            Contact contact = new Contact();
                            contact.setType("student");
                            contact.setPersonId(item.personId);
                            contact.setName(item.userName);
                            contact.setClassid(result.classInfo.classId);
                            contact.setId((long) (contact.getPersonId() + result.classInfo.classId).hashCode());
                            contact.setUserType("0");
                            String zimu;
                            String pinyin;
                            String name = contact.getName();
                            if (TextUtils.isEmpty(name)) {
                                name = "";
                            } else {
                                name = name.trim();
                            }
                            pinyin = inst.getPinYinFromFile(name)[0]
                                    .toUpperCase(Locale.getDefault());
                            zimu = pinyin.length() > 0 ? pinyin
                                    .substring(0, 1) : pinyin;
                            contact.setZimu(zimu);
                            contact.setPinYin(pinyin);
                            contactsDao.insertOrReplace(contact);
                        }
                    }
                }
            }
            // Posted from the background thread after every class has been written.
            EventBus.getDefault().post("loadContactSuccess");
            return null;

        }

    }

    /**
     * The V7 counterpart of ClassAllData. It rewrites contacts and subjects for each class id in
     * the map, using the raw member lists.
     */
    private static class ClassAllDataV7 extends net.cylalix.app.eyu.http.async.AsyncTask<Void, Integer, Void> {
        HashMap<String, List<ClassMemberListInfo.ResultBean.MemberListBean>> items;

        ClassAllDataV7(HashMap<String, List<ClassMemberListInfo.ResultBean.MemberListBean>> items) {
            this.items = items;
        }

        @Override
        protected Void doInBackground(Void... params) {

            ContactDao contactsDao = DbManager.getOrgDaoSession().getContactDao();
            ClassSubjectDao classSubjectDao = DbManager.getOrgDaoSession().getClassSubjectDao();
            // The whole subject table is cleared and rebuilt only from the classes in the map.
            classSubjectDao.deleteAll();
            HanziConver inst = HanziConver.getInst(EyuApplication.I);

            for (Map.Entry<String,List<ClassMemberListInfo.ResultBean.MemberListBean>> entry : items.entrySet()) {
                List<ClassMemberListInfo.ResultBean.MemberListBean> personList = entry.getValue();
                List<Contact> oldContact = contactsDao.queryBuilder()
                        .where(ContactDao.Properties.Classid.eq(entry.getKey())).list();
                if (oldContact != null) {
                    contactsDao.deleteInTx(oldContact);
                }
                if(personList !=null) {
                    for (ClassMemberListInfo.ResultBean.MemberListBean item : personList) {
                        Contact contact = new Contact();
                        // Members whose user_type equals UserType.PARENT's string become "parent",
                        // STUDENT's become "student", and any other value becomes "teacher". The
                        // raw user_type is still stored as userType.
                        if (UserType.PARENT.toString().equals(item.getUser_type())) {
                            contact.setType("parent");
                        } else if (UserType.STUDENT.toString().equals(item.getUser_type())) {
                            contact.setType("student");
                        } else {
                            contact.setType("teacher");
                        }
                        contact.setPersonId(item.getUser_id());
                        contact.setName(item.getName());
                        contact.setClassid(entry.getKey());
                        contact.setId((long) (contact.getPersonId() + entry.getKey()).hashCode());
                        contact.setUserType(item.getUser_type());
                        String zimu;
                        String pinyin;
                        String name = contact.getName();
                        if (TextUtils.isEmpty(name)) {
                            name = "";
                        } else {
                            name = name.trim();
                        }
                        pinyin = inst.getPinYinFromFile(name)[0]
                                .toUpperCase(Locale.getDefault());
                        zimu = pinyin.length() > 0 ? pinyin
                                .substring(0, 1) : pinyin;
                        contact.setZimu(zimu);
                        contact.setPinYin(pinyin);
                        contactsDao.insertOrReplace(contact);
                        // Subjects are saved for any member that carries them, with no empty-name
                        // filter. The key has the same person + class + subject form as the legacy
                        // tasks.
                        if (item.getSubject()!=null) {
                            for (ClassMemberListInfo.ResultBean.MemberListBean.SubjectBean subject : item.getSubject()) {
                                ClassSubject classSubject = new ClassSubject();
                                classSubject.subjectId = subject.getSubject_id();
                                classSubject.subjectName = subject.getSubject_name();
                                classSubject.personId = item.getUser_id();
                                classSubject.classId = contact.getClassid();
                                classSubject.personName = contact.getName();
                                classSubject.set_id(item.getUser_id() + classSubject.classId + classSubject.subjectId);
                                classSubjectDao.insertOrReplace(classSubject);
                            }

                        }
                    }
                }
            }
            EventBus.getDefault().post("loadContactSuccess");
            return null;

        }

    }


    /**
     * Needs the class's study phase from the local ClassInfo. If it is missing, the class is
     * loaded and saved first, and read again once saved; the listener gets null if it is still
     * missing.
     */
    public void getAllSubjectList(SubjectLoadListener listener) {
        // unique() gives the single row for this class id, or null when the class was never
        // stored.
        final ClassInfo info = classInfoDao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
        loadListener.loadStart();
        if (info == null) {
            // A second helper for the same entity loads and stores the class. Its saveEnd fires
            // after ClassDbTask, or after a failed legacy load.
            getInstance(mContext, classEntity, new Listener() {
                @Override
                public void loadStart() {
                }

                @Override
                public void loadEnd() {
                }

                @Override
                public void saveEnd() {
                    // Reads the class again because the study phase is only known after the save.
                    ClassInfo saved = classInfoDao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
                    if (saved == null) {
                        listener.loadEnd(null);
                    } else {
                        getSubjectFromNet(saved, listener);
                    }
                }
            }).loadClassInfo();
        } else {
            getSubjectFromNet(info, listener);
        }

    }

    /**
     * Returns the subjects cached for this class. loadEnd is called inside doInBackground, so it
     * runs on the AsyncTask worker thread, not the main thread.
     */
    public void getHasTeachSubject(SubjectLoadListener listener) {
        listener.loadStart();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                listener.loadEnd(classSubjectDao.queryBuilder().where(ClassSubjectDao.Properties.ClassId.eq(classEntity.getClassId())).list());
                return null;
            }
        }.execute();
    }

    /**
     * Asks for the subjects of the class's study phase. V7 users also send their org id as
     * schoolId. Callbacks are observed on the main thread.
     */
    private void getSubjectFromNet(ClassInfo info, final SubjectLoadListener listener) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("periodId", info.studyPhase);
        if (jyUser.isUseContact7()) {
            request.put("schoolId", jyUser.getOrgid());
        }
        HttpApi.Instanse().getChooseApi(jyUser).querySubjectsFromCms(request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<SubjectResp>( mContext, false) {
            @Override
            public void doOnNext(SubjectResp result) {
                // Only a "000000" result reaches the listener with data. Network errors reach it
                // as null through onError.
                if ("000000".equals(result.result)) {
                    listener.loadEnd(result.data);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                listener.loadEnd(null);
            }

        });
    }

    /**
     * Runs the query on the caller's thread and returns the subjects one person teaches in one
     * class.
     */
    public List<ClassSubject> loadClassSubject(String personId, String classId) {
        return classSubjectDao.queryBuilder().where(ClassSubjectDao.Properties.PersonId.eq(personId),ClassSubjectDao.Properties.ClassId.eq(classId)).list();
    }

    /**
     * Sends the cache-clear request with the session's platform codes, session id, person id, user
     * type and the class id. No subscriber observes the response.
     */
    public static void clearServiceCache(ClassEntity classEntity) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("loginPlatformCode",jyUser.getLoginPlatformCode());
        jsonObject.put("platformCode",jyUser.getPlatformCode());
        jsonObject.put("usessionid",jyUser.getUsessionid());
        jsonObject.put("personid",jyUser.getPersonid());
        jsonObject.put("userType",jyUser.getUsertype());
        jsonObject.put("classid",classEntity.getClassId());

        HttpApi.Instanse().getDeptApi().cacheClearGet(jsonObject).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Same request as above. The callback gets a string when a body arrives and null otherwise.
     * onError reports null without calling super.
     */
    public static void clearServiceCache(ClassEntity classEntity, final ChatUtils.CallBack<String> callBack) {
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("loginPlatformCode",jyUser.getLoginPlatformCode());
        jsonObject.put("platformCode",jyUser.getPlatformCode());
        jsonObject.put("usessionid",jyUser.getUsessionid());
        jsonObject.put("personid",jyUser.getPersonid());
        jsonObject.put("userType",jyUser.getUsertype());
        jsonObject.put("classid",classEntity.getClassId());

        HttpApi.Instanse().getDeptApi().cacheClearGet(jsonObject).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ResponseBody>() {

                    @Override
                    public void doOnNext(ResponseBody result) {
                        if(result != null) {
                            callBack.doNext(result.toString());
                        } else {
                            callBack.doNext(null);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        callBack.doNext(null);
                    }
                });
    }



    /**
     * Rebuilds the user's class entities and group beans, choosing the path by user type "0", "2"
     * or any other. Each path ends in getGroupList or its own save, which persists the user and
     * posts "refresh_class_list".
     */
    public static void getClassList() {
        if ("0".equals(EyuApplication.I.getJyUser().getUsertype())) {
            HttpApi.Instanse().getContactService().getUserInfo(EyuApplication.I.getJyUser().getPersonid()).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<UserInfo>() {
                @Override
                public void doOnNext(UserInfo result) {
                    if ("000000".equals(result.getCode())) {
                        final ArrayList<ClassEntity> classList = new ArrayList<>();
                        if(EmptyUtils.isNotEmpty(result.getResult().getUser_org())){
                            for(JyUserInfo.UserOrgBean bean : result.getResult().getUser_org()){
                                // Keeps only org entries of type "7" whose top org is the user's
                                // current org.
                                if("7".equals(bean.getOrg_type()) && EyuApplication.I.getJyUser().getOrgid().equals(bean.getTop_org_id()) ){
                                    ClassEntity entity = new ClassEntity();
                                    entity.setClassId(bean.getOrg_id());
                                    entity.setClassName(bean.getOrg_name());
                                    classList.add(entity);
                                }
                            }
                            // Counts class detail responses. Only "000000" responses advance it,
                            // and the last one saves the list and moves on to the groups.
                            final int[] size = {0};
                            for (final ClassEntity entity : classList) {
                                HttpApi.Instanse().getContactService().getEduDetailsInfo(entity.getClassId()).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<EduDetailsInfo>() {
                                    @Override
                                    public void doOnNext(EduDetailsInfo result) {
                                        if (result.getCode().equals("000000")) {
                                            // Each class entity is filled in place from its detail
                                            // response, so the list saved below holds the updated
                                            // objects.
                                            entity.setClassName(result.getResult().getOrg_name());
                                            entity.setClassCode(result.getResult().getOrg_coding());
                                            entity.setGrade(""+result.getResult().getGrade_rule_number());
                                            entity.setGradeName(result.getResult().getGrade_name());
                                            entity.flagpic=result.getResult().getAvatar();
                                            entity.orgaName=result.getResult().getTop_org_name();
                                            entity.orgaId=result.getResult().getTop_org_id();
                                            size[0]++;
                                            if(size[0] >= classList.size()) {
                                                EyuApplication.I.getJyUser().setClassEntities(classList);
                                                EyuApplication.I.getJyUser().setClassEntitys(MGson.newGson().toJson(classList));
                                                getGroupList();
                                            }
                                        }
                                    }
                                });
                            }
                        }

                        // With no matching classes no detail request is sent. The empty list is
                        // saved here so that getGroupList still runs.
                        if(EmptyUtils.isEmpty(classList)){
                            EyuApplication.I.getJyUser().setClassEntities(classList);
                            EyuApplication.I.getJyUser().setClassEntitys(MGson.newGson().toJson(classList));
                            getGroupList();
                        }

                    }
                }
            });
        } else if ("2".equals(EyuApplication.I.getJyUser().getUsertype())) {
            // For user type "2" the classes come from each user_family entry, looked up by its
            // bind_user_id.
            final List<JyUserInfo.UserFamilyBean> familyList = EyuApplication.I.getJyUser().getUserInfo().getUser_family();
            if (EmptyUtils.isNotEmpty(familyList)) {
                final int[] childSize = {0};
                // Keyed by class id, so a class reached through two bound users is kept once.
                final Map<String, ClassEntity> classList = new HashMap<>();
                for(JyUserInfo.UserFamilyBean bean : familyList){
                    HttpApi.Instanse().getContactService().getUserInfo(bean.getBind_user_id()).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<UserInfo>() {
                        @Override
                        public void doOnNext(UserInfo result) {
                            if ("000000".equals(result.getCode())) {
                                if(EmptyUtils.isNotEmpty(result.getResult().getUser_org())){
                                    for(JyUserInfo.UserOrgBean bean : result.getResult().getUser_org()){
                                        if("7".equals(bean.getOrg_type()) && EyuApplication.I.getJyUser().getOrgid().equals(bean.getTop_org_id()) ){
                                            ClassEntity entity = new ClassEntity();
                                            entity.setClassId(bean.getOrg_id());
                                            entity.setClassName(bean.getOrg_name());
                                            classList.put(entity.getClassId(),entity);
                                        }
                                    }
                                }
                                // Counts family lookups that return "000000". When the last one
                                // arrives, the collected classes go on to the detail step.
                                childSize[0] ++;
                                if (childSize[0] >= familyList.size()) {
                                    if (EmptyUtils.isEmpty(classList)) {
                                        EyuApplication.I.getJyUser().setClassEntities(new ArrayList<>(classList.values()));
                                        EyuApplication.I.getJyUser().setClassEntitys(MGson.newGson().toJson(classList));
                                        getGroupList();
                                    } else {
                                        final int[] size = {0};
                                        for (final ClassEntity entity : new ArrayList<>(classList.values())) {
                                            HttpApi.Instanse().getContactService().getEduDetailsInfo(entity.getClassId()).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<EduDetailsInfo>() {
                                                @Override
                                                public void doOnNext(EduDetailsInfo result) {
                                                    if (result.getCode().equals("000000")) {
                                                        entity.setClassName(result.getResult().getOrg_name());
                                                        entity.setClassCode(result.getResult().getOrg_coding());
                                                        entity.setGrade("" + result.getResult().getGrade_rule_number());
                                                        entity.setGradeName(result.getResult().getGrade_name());
                                                        entity.flagpic = result.getResult().getAvatar();
                                                        entity.orgaName = result.getResult().getTop_org_name();
                                                        entity.orgaId = result.getResult().getTop_org_id();
                                                        size[0]++;
                                                        // The target is the size of the deduplicated map, so
                                                        // it matches the number of detail requests sent.
                                                        if (size[0] >= classList.size()) {
                                                            EyuApplication.I.getJyUser().setClassEntities(new ArrayList<>(classList.values()));
                                                            EyuApplication.I.getJyUser().setClassEntitys(MGson.newGson().toJson(classList));
                                                            getGroupList();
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
                // No family entries: the class entities are cleared and only the groups are
                // refreshed.
                EyuApplication.I.getJyUser().setClassEntities(null);
                EyuApplication.I.getJyUser().setClassEntitys(null);
                getGroupList();
            }
        }else {
            // Parameters for the group list: group_type 4, page 1, 50 per page, the same as
            // getGroupList.
            HashMap<String, Object> map = new HashMap<>();
            map.put("user_id",EyuApplication.I.getJyUser().getPersonid());
            map.put("group_type",4);
            map.put("page",1);
            map.put("page_size",50);
            // zip waits for both the teacher class list and the group list, then emits them
            // together in one map under "t1" and "t2".
            Flowable.zip(HttpApi.Instanse().getContactService().getTeacherClassList(EyuApplication.I.getJyUser().getPersonid(), EyuApplication.I.getJyUser().getOrgid()),
                    HttpApi.Instanse().getContactService().getGroupListByUser(map),
                    (t1, t2) -> {
                        HashMap<String,Object> maps = new HashMap<>();
                        maps.put("t1",t1);
                        maps.put("t2",t2);
                            return maps;
                        }
                    )
                    .subscribeOn(Schedulers.io())
                    .subscribe( new BaseSubscriber<HashMap>(){

                        @Override
                        public void doOnNext(HashMap result) {
                            ClassListInfo classListInfo = (ClassListInfo) result.get("t1");
                            GroupListInfo groupListInfo = (GroupListInfo) result.get("t2");
                            if("000000".equals(classListInfo.getCode())){
                                buildNormalClassList(classListInfo.getResult().getClass_list());
                            }
                            if("000000".equals(groupListInfo.getCode())){
                                buildTeacherClassList(groupListInfo.getResult().getGroup_list());
                            }
                            // Persists the user object under "eyu.user" after whichever lists
                            // succeeded were applied, then tells listeners to refresh.
                            EyuApplication.I.saveObject(EyuApplication.I.getJyUser(), "eyu.user");
                            EventBus.getDefault().post("refresh_class_list");
                        }
            });
        }
    }

    /**
     * Sends a single request for page 1 of the user's group_type 4 groups, 50 per page. No later
     * page is fetched.
     */
    private static void getGroupList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id",EyuApplication.I.getJyUser().getPersonid());
        map.put("group_type",4);
        map.put("page",1);
        map.put("page_size",50);
        HttpApi.Instanse().getContactService().getGroupListByUser(map)
                .subscribeOn(Schedulers.io())
                .subscribe( new BaseSubscriber<GroupListInfo>(){

                    @Override
                    public void doOnNext(GroupListInfo result) {

                        // On any other code the user is neither saved nor refreshed.
                        if("000000".equals(result.getCode())){
                            buildTeacherClassList(result.getResult().getGroup_list());
                            EyuApplication.I.saveObject(EyuApplication.I.getJyUser(), "eyu.user");
                            EventBus.getDefault().post("refresh_class_list");
                        }
                    }

                });
    }

    /**
     * Replaces the user's class entities with the classes of the current org. A null list leaves
     * the previous entities untouched.
     */
    private static void buildNormalClassList(List<ClassListInfo.ResultBean.ClassListBean> list) {
        if (list != null) {
            ArrayList<ClassEntity> classList = new ArrayList<>();
            for (ClassListInfo.ResultBean.ClassListBean classEntity : list) {
                if(EyuApplication.I.getJyUser().getOrgid().equals(classEntity.getTop_org_id())) {
                    ClassEntity entity = new ClassEntity();
                    entity.setClassId(classEntity.getClass_id());
                    entity.setClassName(classEntity.getClass_name());
                    entity.setClassCode(classEntity.getOrg_coding());
                    entity.flagpic = classEntity.getAvatar();
                    entity.setGrade("" + classEntity.getGrade_rule_number());
                    // The grade name is built from grade_number plus a fixed suffix. The grade
                    // field uses grade_rule_number instead.
                    entity.setGradeName(classEntity.getGrade_number() + "年级");

                    if (!EmptyUtils.isEmpty(classEntity.getClass_header_teacher_list())) {
                        // Only the first entry of the head-teacher map is used. Which entry comes
                        // first depends on the map's iteration order.
                        Iterator<Map.Entry<String, String>> iterator = classEntity.getClass_header_teacher_list().entrySet().iterator();
                        if(iterator.hasNext()){
                            Map.Entry<String, String>  pair = iterator.next();
                            entity.headTeacherId = pair.getKey();
                            entity.headTeacherName = pair.getValue();
                        }
                    }

                    entity.orgaName = EyuApplication.I.getJyUser().getOrganame();
                    entity.orgaId = classEntity.getTop_org_id();
                    classList.add(entity);
                }
            }
            // Stored both as objects and as JSON text, so the two copies stay in step.
            EyuApplication.I.getJyUser().setClassEntities(classList);
            EyuApplication.I.getJyUser().setClassEntitys(MGson.newGson().toJson(classList));
        }
    }

    /**
     * Copies each group's id, name, code, admin, type and level into a NewGroupsBean and replaces
     * the user's group list. A null list leaves the old one in place.
     */
    private static void buildTeacherClassList(List<GroupListInfo.ResultBean.GroupListBean> list) {
        if (list != null) {
            ArrayList<NewGroupsBean> newGroupsBeans = new ArrayList<>();
            for (GroupListInfo.ResultBean.GroupListBean bean : list) {
                NewGroupsBean entity = new NewGroupsBean();
                entity.setGroupId(bean.getGroup_id());
                entity.setGroupName(bean.getGroup_name());
                entity.setGroupNumber(bean.getGroup_coding());
                entity.setGroupMasterId(bean.getAdmin_user_id());
                entity.setGroupMasterName(bean.getAdmin_user_name());
                entity.setGroupType(bean.getGroup_type());
                entity.setGroupLevel(bean.getLevel());
                newGroupsBeans.add(entity);
            }
            EyuApplication.I.getJyUser().setNewGroupsBeans(newGroupsBeans);
        }
    }

}
