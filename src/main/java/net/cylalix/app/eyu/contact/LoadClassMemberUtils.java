/*
 * Loads the members of one class or group from the server and sorts each member into teacher,
 * parent and student maps keyed by person id. It then stores the result in the local database and
 * reports it to a listener on the UI thread. load() picks one of four request paths from classType
 * and the user's contact version. The class paths page through members, fill the maps and then
 * fetch student–parent link records; the group paths convert a single response and finish
 * directly. Every path ends in loadSuccess or loadError, and the maps and paging fields are
 * instance state that load() recreates and the callbacks then fill in sequence.
 */
package net.cylalix.app.eyu.contact;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ClassSubjectDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.api.OkhttpRequest;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfoResult;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMemberListInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfoResp;
import net.cylalix.app.eyu.ui.classinfo.bean.Person;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.GroupInfo;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadClassMemberUtils {
    /**
     * Receives the outcome on the UI thread; every map is keyed by person id, and allContactMap
     * holds each loaded person once across all roles.
     */
    public interface Listener {
        void onLoadSuccess(Map<String, Contact> allContactMap,
                           Map<String, Contact> teacherContactMap,
                           Map<String, Contact> parentContactMap,
                           Map<String, Contact> studentContactMap);
        /**
         * Called when a request fails or returns a code other than "000000"; the partly filled
         * maps are not passed on.
         */
        void onLoadError();
    }

    String classId;
    int classType;
    Listener listener;
    JyUser jyUser;
    /**
     * Converts names to pinyin; the first element of its result gives each contact's pinyin and
     * initial letter.
     */
    HanziConver inst;
    Map<String, Contact> allContactMap;
    Map<String, Contact> teacherContactMap;
    Map<String, Contact> parentContactMap;
    Map<String, Contact> studentContactMap;
    /**
     * Group members as received, written to ClassMemberDao by loadSuccess on the group path; null
     * when the response had no group info.
     */
    ArrayList<ClassMember> groupMemberList;

    /**
     * Current 1-based page of the v7 class member request; pageCount is replaced by the real total
     * once the first response arrives.
     */
    int page;
    int pageCount = 1;
    final int PAGE_SIZE = 50;
    /**
     * Accumulates members across all v7 pages; cleared before each class load so pages from an
     * earlier load aren't repeated.
     */
    ArrayList<ClassMemberListInfo.ResultBean.MemberListBean> allMemberList = new ArrayList<>();
    /**
     * Student link records gathered by the link fetchers; recreated by startLoadLinkInfo.
     */
    ArrayList<StudentLinkInfoResp.LinkMember> linkMemberList;

    public LoadClassMemberUtils(String classId, int classType) {
        this.classId = classId;
        this.classType = classType;
        // The user captured here decides which API version the requests use, except getLinkInfo,
        // which reads the user again.
        jyUser = EyuApplication.I.getJyUser();
        inst = HanziConver.getInst(EyuApplication.I);
    }

    public LoadClassMemberUtils setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Recreates all four maps before any request, so results from a previous load on this instance
     * are dropped rather than merged.
     */
    public void load() {
        allContactMap = new HashMap<>();
        teacherContactMap = new HashMap<>();
        parentContactMap = new HashMap<>();
        studentContactMap = new HashMap<>();

        // classType 0 means a class; any other value takes the group path, which skips link info.
        if (classType == 0) {
            loadClassMembers();
        } else {
            loadGroupMembers();
        }
    }

    private void loadClassMembers() {
        if (jyUser.isUseContact7()) {
            // Paging restarts at page 1 with one assumed page until the first response reports the
            // real count.
            page = 1;
            pageCount = 1;
            allMemberList.clear();
            loadClassMembersV7();
        } else {
            loadClassMembersV6();
        }
    }

    private void loadGroupMembers() {
        if (jyUser.isUseContact7()) {
            loadGroupMembersV7();
        } else {
            loadGroupMembersV6();
        }
    }

    private void loadClassMembersV7() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("top_org_id", jyUser.getOrgid());
        map.put("org_id", classId);
        map.put("page", page);
        map.put("page_size", PAGE_SIZE);
        // Only subscribeOn is applied, so these callbacks are not moved to the main thread;
        // results reach the listener only through postOnUI.
        HttpApi.Instanse().getContactService().getClassMemberList(map).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ClassMemberListInfo>() {
                    @Override
                    public void doOnNext(ClassMemberListInfo result) {
                        // A null response or any code other than "000000" aborts the whole load,
                        // discarding pages already gathered.
                        if (result == null || !"000000".equals(result.getCode())) {
                            loadError();
                            return;
                        }
                        if (EmptyUtils.isNotEmpty(result.getResult().getMember_list())) {
                            allMemberList.addAll(result.getResult().getMember_list());
                        }
                        // Only the first page sets pageCount, by ceiling division of the total
                        // count: 120 members give (120 + 49) / 50 = 3 pages; a count of 0 gives 0,
                        // so the single page is treated as the last.
                        if (page == 1) {
                            pageCount = (result.getResult().getCount() + PAGE_SIZE - 1)/PAGE_SIZE;
                        }

                        // Each further page is requested from inside the previous callback, so
                        // pages arrive strictly in order, and conversion and link loading start
                        // only after the last one.
                        if (page < pageCount) {
                            page++;
                            loadClassMembersV7();
                        } else {
                            convertClassV7Data();
                            startLoadLinkInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        loadError();
                    }
                });
    }

    private void loadClassMembersV6() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("classId", classId); // 班级ID
        request.put("spaceType", "0");
        HttpApi.Instanse().getChooseApi(jyUser).getClassInfo(request).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<ClassInfoResult>() {
                    @Override
                    public void doOnNext(ClassInfoResult result) {
                        if (result == null || !"000000".equals(result.result)) {
                            loadError();
                            return;
                        }
                        // The v6 class response carries all members at once, so this path has no
                        // paging.
                        convertClassV6Data(result);
                        startLoadLinkInfo();
                    }

                    @Override
                    public void onError(Throwable t) {
                        loadError();
                    }
                });
    }

    private void loadGroupMembersV7() {
        HttpApi.Instanse().getContactService().getGroupInfo(classId).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<GroupInfo>() {
                    @Override
                    public void doOnNext(GroupInfo result) {
                        if (result == null || !"000000".equals(result.getCode())) {
                            loadError();
                            return;
                        }
                        // The v7 group bean is converted to the shared GroupInfo type so both
                        // group paths can use convertGroupInfo.
                        net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo groupInfo
                                = GroupInfo.ResultBean.convertGroupInfo(result.getResult());
                        convertGroupInfo(groupInfo);
                        // Group loads finish here without fetching link info.
                        loadSuccess();
                    }

                    @Override
                    public void onError(Throwable t) {
                        loadError();
                    }
                });
    }

    private void loadGroupMembersV6() {
        HashMap<String, Object> request = new HashMap<>();
        request.put("groupId", classId);
        HttpApi.Instanse().getChooseApi(jyUser).getGroupInfo(request).subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<GroupInfoResp>() {
                    @Override
                    public void doOnNext(GroupInfoResp result) {
                        if (result == null || !"000000".equals(result.result)) {
                            loadError();
                            return;
                        }
                        convertGroupInfo(result.groupInfo);
                        loadSuccess();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        loadError();
                    }
                });
    }

    /**
     * Builds contacts from every gathered v7 member and rewrites this class's subject rows in
     * ClassSubjectDao.
     */
    private void convertClassV7Data() {
        ClassSubjectDao classSubjectDao = DbManager.getOrgDaoSession().getClassSubjectDao();
        // Old subjects for the class are deleted first so subjects a member no longer has don't
        // linger; a failure here is only printed and conversion continues.
        try {
            List<ClassSubject> oldSubjectList = classSubjectDao.queryBuilder()
                    .where(ClassSubjectDao.Properties.ClassId.eq(classId)).list();
            if (EmptyUtils.isNotEmpty(oldSubjectList)) {
                classSubjectDao.deleteInTx(oldSubjectList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (ClassMemberListInfo.ResultBean.MemberListBean memSummaryInfo : allMemberList) {
            Contact contactInfo = new Contact();
            contactInfo.setPersonId(memSummaryInfo.getUser_id());
            contactInfo.setName(memSummaryInfo.getName());
            contactInfo.setClassid(classId);
            // The row id is the hash of personId + classId widened to long, so the same person in
            // the same class always gets the same row id.
            contactInfo.setId(Long.valueOf((contactInfo.getPersonId() + classId).hashCode()));
            contactInfo.setUserType(memSummaryInfo.getUser_type());
            String pinyin;
            String name = contactInfo.getName();
            // A missing name becomes an empty string so the pinyin lookup always gets input;
            // otherwise surrounding spaces are trimmed.
            if (TextUtils.isEmpty(name)) {
                name = "";
            } else {
                name = name.trim();
            }
            String fs[] = inst.getPinYinFromFile(name);
            // The pinyin is upper-cased with the device locale; zimu is its first letter, or empty
            // when the pinyin is empty.
            pinyin = fs[0].toUpperCase(Locale.getDefault());
            String zimu = pinyin;
            if (pinyin.length() > 0) {
                zimu = zimu.substring(0, 1);
            }
            contactInfo.setZimu(zimu);
            contactInfo.setPinYin(pinyin);
            // Any user type other than the parent and student values counts as a teacher; a
            // user_id seen twice keeps the later entry in every map.
            if (UserType.PARENT.toString().equals(memSummaryInfo.getUser_type())) {
                contactInfo.setType("parent");
                parentContactMap.put(memSummaryInfo.getUser_id(), contactInfo);
            } else if (UserType.STUDENT.toString().equals(memSummaryInfo.getUser_type())) {
                contactInfo.setType("student");
                studentContactMap.put(memSummaryInfo.getUser_id(), contactInfo);
            } else {
                contactInfo.setType("teacher");
                teacherContactMap.put(memSummaryInfo.getUser_id(), contactInfo);
            }
            allContactMap.put(memSummaryInfo.getUser_id(), contactInfo);
            if (memSummaryInfo.getSubject() != null) {
                for (ClassMemberListInfo.ResultBean.MemberListBean.SubjectBean subject : memSummaryInfo.getSubject()) {
                    ClassSubject classSubject = new ClassSubject();
                    classSubject.subjectId = subject.getSubject_id();
                    classSubject.subjectName = subject.getSubject_name();
                    classSubject.personId = memSummaryInfo.getUser_id();
                    classSubject.classId = contactInfo.getClassid();
                    classSubject.personName = contactInfo.getName();
                    // The key concatenates user id, class id and subject id ("u1", "c2", "s3" give
                    // "u1c2s3"), so insertOrReplace overwrites a repeated subject for the same
                    // member instead of adding a second row.
                    classSubject.set_id(memSummaryInfo.getUser_id() + classSubject.classId + classSubject.subjectId);
                    classSubjectDao.insertOrReplace(classSubject);
                }
            }
        }
    }

    /**
     * Fills the maps from a v6 class response in three passes: head teacher, teacher list, then
     * students. With no classInfo it returns with empty maps, and the caller still goes on to load
     * link info.
     */
    private void convertClassV6Data(ClassInfoResult result) {
        if (result.classInfo == null) return;
        List<ClassInfo.TeacherInfo> infos = result.classInfo.teacherList;
        List<Person> personList = result.classInfo.memberList;

        // The head teacher goes in first, so a teacher-list entry with the same person id replaces
        // it in both maps.
        if (result.classInfo.headTeacherId != null) {
            Contact contactInfo = new Contact();
            contactInfo.setPersonId(result.classInfo.headTeacherId);
            contactInfo.setName(result.classInfo.headTeacherName);
            contactInfo.setType("teacher");
            contactInfo.setClassid(result.classInfo.classId);
            contactInfo.setId(Long.valueOf((contactInfo.getPersonId() + result.classInfo.classId).hashCode()));
            // Teachers get userType "1" and students "0" on this path, since each role comes from
            // the list the entry is in.
            contactInfo.setUserType("1");
            String pinyin;
            String name = contactInfo.getName();
            if (TextUtils.isEmpty(name)) {
                name = "";
            } else {
                name = name.trim();
            }
            String fs[] = inst.getPinYinFromFile(name);
            pinyin = fs[0].toUpperCase(Locale.getDefault());
            String zimu = pinyin;
            if (pinyin.length() > 0) {
                zimu = zimu.substring(0, 1);
            }
            contactInfo.setZimu(zimu);
            contactInfo.setPinYin(pinyin);

            teacherContactMap.put(contactInfo.getPersonId(), contactInfo);
            allContactMap.put(contactInfo.getPersonId(), contactInfo);
        }
        if (infos != null) {
            for (ClassInfo.TeacherInfo teacher : infos) {
                Contact contactInfo = ClassInfo.convertTeacher(teacher);
                contactInfo.setType("teacher");
                contactInfo.setClassid(result.classInfo.classId);
                contactInfo.setId(Long.valueOf((contactInfo.getPersonId() + result.classInfo.classId).hashCode()));
                contactInfo.setUserType("1");
                String pinyin;
                String name = contactInfo.getName();
                if (TextUtils.isEmpty(name)) {
                    name = "";
                } else {
                    name = name.trim();
                }
                String fs[] = inst.getPinYinFromFile(name);
                pinyin = fs[0].toUpperCase(Locale.getDefault());
                String zimu = pinyin;
                if (pinyin.length() > 0) {
                    zimu = zimu.substring(0, 1);
                }
                contactInfo.setZimu(zimu);
                contactInfo.setPinYin(pinyin);

                teacherContactMap.put(contactInfo.getPersonId(), contactInfo);
                allContactMap.put(contactInfo.getPersonId(), contactInfo);
            }
        }
        // Each member list entry is treated as a student; a null list leaves the student map
        // empty.
        if (personList != null) {
            for (Person student : personList) {
                Contact contactInfo = new Contact();
                contactInfo.setType("student");
                contactInfo.setPersonId(student.personId);
                contactInfo.setName(student.userName);
                contactInfo.setClassid(result.classInfo.classId);
                contactInfo.setId(Long.valueOf((contactInfo.getPersonId() + result.classInfo.classId).hashCode()));
                contactInfo.setUserType("0");
                String pinyin;
                String name = contactInfo.getName();
                if (TextUtils.isEmpty(name)) {
                    name = "";
                } else {
                    name = name.trim();
                }
                String fs[] = inst.getPinYinFromFile(name);
                pinyin = fs[0].toUpperCase(Locale.getDefault());
                String zimu = pinyin;
                if (pinyin.length() > 0) {
                    zimu = zimu.substring(0, 1);
                }
                contactInfo.setZimu(zimu);
                contactInfo.setPinYin(pinyin);

                studentContactMap.put(contactInfo.getPersonId(), contactInfo);
                allContactMap.put(contactInfo.getPersonId(), contactInfo);
            }
        }
    }

    /**
     * Sorts group members into the role maps by their userType, using the same rule as the v7
     * class path.
     */
    private void convertGroupInfo(net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo groupInfo) {
        // A null groupInfo leaves groupMemberList null and the maps empty.
        groupMemberList = groupInfo == null ? null : groupInfo.memberList;
        if (groupInfo == null || !EmptyUtils.isNotEmpty(groupInfo.memberList)) return;

        for (ClassMember member : groupInfo.memberList) {
            // The local key is groupId_personId, so "g1" and "p9" give "g1_p9"; it is set on the
            // same objects that groupMemberList holds, so the rows saved in loadSuccess carry it.
            member._id = member.groupId + "_" + member.personId;
            Contact contactInfo = ClassMember.convertToContact(member);

            if (UserType.PARENT.toString().equals(contactInfo.getUserType())) {
                contactInfo.setType("parent");
                parentContactMap.put(contactInfo.getPersonId(), contactInfo);
            } else if (UserType.STUDENT.toString().equals(contactInfo.getUserType())) {
                contactInfo.setType("student");
                studentContactMap.put(contactInfo.getPersonId(), contactInfo);
            } else {
                contactInfo.setType("teacher");
                teacherContactMap.put(contactInfo.getPersonId(), contactInfo);
            }
            allContactMap.put(contactInfo.getPersonId(), contactInfo);
        }
    }

    /**
     * Turns each student's linked records into parent contacts and attaches the records to the
     * matching student contact.
     */
    private void convertLinkInfo() {
        for (StudentLinkInfoResp.LinkMember member : linkMemberList) {
            if (null != member.linkedinfo) {
                for (StudentLinkInfo info : member.linkedinfo) {
                    // The group id is set to this classId, replacing the org_id read on the v7
                    // path, so every link row and contact is tied to the class being loaded.
                    member.groupid = classId;
                    info.classId = member.groupid;
                    // The key concatenates class id, student id and linked person id, which makes
                    // it unique for each student–parent pair within this class.
                    info._id = member.groupid + member.personid + info.personid;
                    info.userId = member.personid;

                    Contact contact = StudentLinkInfoResp.convertLinkInfo(info);
                    String pinyin;
                    String name = contact.getName();
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    } else {
                        name = name.trim();
                    }
                    String fs[] = inst.getPinYinFromFile(name);
                    pinyin = fs[0].toUpperCase(Locale.getDefault());
                    contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                    contact.setPinYin(pinyin);

                    // A linked person always replaces any parent entry with that id, but is added
                    // to allContactMap only when absent, so someone already loaded in another role
                    // keeps that contact there.
                    parentContactMap.put(contact.getPersonId(), contact);
                    if (!allContactMap.containsKey(contact.getPersonId()))
                        allContactMap.put(contact.getPersonId(), contact);
                }
            }

            // Students missing from studentContactMap are skipped; a student with no link records
            // gets a null linkInfos.
            Contact student = studentContactMap.get(member.personid);
            if (null != student) student.linkInfos = member.linkedinfo;
        }
    }

    /**
     * Starts from an empty linkMemberList so records from an earlier load aren't repeated.
     */
    public void startLoadLinkInfo() {
        page = 0;
        pageCount = 1;
        linkMemberList = new ArrayList<>();
        getLinkInfo();
    }

    private void getLinkInfo() {
        // compute does the blocking page fetches and the conversion, then deliver calls
        // loadSuccess; compute always returns true and the fetchers catch their own errors, so a
        // failed link fetch still ends in success with whatever was gathered.
        FlowableCreator.create(new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                JyUser jyUser = EyuApplication.I.getJyUser();
                if (jyUser.isUseContact7()) {
                    // v7 pages are numbered from 1, while v6 uses a record offset starting at 0;
                    // both request 20 records at a time.
                    getLinkInfoV7(1, 20);
                } else {
                    getLinkInfoV6(0, 20);
                }

                convertLinkInfo();
                return true;
            }

            @Override
            public void deliver(Boolean success) {
                loadSuccess();
            }
        });
    }

    /**
     * Fetches link records by offset and recurses while a page comes back full: 45 records give
     * requests at offsets 0, 20 and 40, and exactly 40 records give a third request at 40 that
     * returns nothing and stops.
     */
    private void getLinkInfoV6(int start, int pageSize) {
        ResponseBody body;
        try {
            // Only reached from class loads, so classType is sent as "0".
            body = OkhttpRequest.getLinkInfoV6(classId, String.valueOf(classType), pageSize, start);
            String result = body.string();
            StudentLinkInfoResp infoResp = MGson.newGson().fromJson(result, StudentLinkInfoResp.class);
            if (infoResp != null && EmptyUtils.isNotEmpty(infoResp.userinfolist)) {
                linkMemberList.addAll(infoResp.userinfolist);
            }
            if (infoResp != null && EmptyUtils.isNotEmpty(infoResp.userinfolist) && infoResp.userinfolist.size() == pageSize) {
                getLinkInfoV6(start + pageSize, pageSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson target for each value of a member's family_list object; the keys of that object are not
     * used.
     */
    public class BindFamilyListV7 {
        public String bind_user_id;     // 被绑定人的id
        public String relation_name;    // 被绑定人在绑定人称呼
        public String relation_type;
    }

    /**
     * Parses each page by hand into LinkMember objects and recurses with page + 1 while the page
     * is full, stopping on a short or empty page.
     */
    private void getLinkInfoV7(int page, int pageSize) {
        ResponseBody body;
        try {
            body = OkhttpRequest.getLinkInfoV7(EyuApplication.I.getJyUser().getOrgid(), classId, pageSize, page);
            String result = body.string();
            JSONObject jsonObj = new JSONObject(result);
            JSONObject objResult = jsonObj.optJSONObject("result");
            // A response without a result object throws here; the catch below ends paging and
            // keeps the pages already gathered.
            JSONArray array = objResult.optJSONArray("member_list");
            if (array != null && array.length() > 0) {
                List<StudentLinkInfoResp.LinkMember> linkMembers = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    StudentLinkInfoResp.LinkMember linkMember = new StudentLinkInfoResp.LinkMember();
                    linkMember.name = obj.optString("name");
                    linkMember.personid = obj.optString("user_id");
                    linkMember.groupid = obj.optString("org_id");
                    linkMember.mobnum = obj.optString("phone");
                    linkMember.gender = obj.optString("gender");

                    // family_list is read as a JSON map; each entry becomes one StudentLinkInfo
                    // whose personid is the bound user and whose name is the relation name.
                    if (obj.has("family_list")) {
                        String bindStr = obj.optString("family_list");
                        if (EmptyUtils.isNotEmpty(bindStr)) {
                            ArrayList<StudentLinkInfo> arrayList = new ArrayList<>();
                            Map<String, BindFamilyListV7> map =
                                    MGson.newGson().fromJson(bindStr, new TypeToken<Map<String, BindFamilyListV7>>() {
                                    }.getType());
                            for (Map.Entry<String, BindFamilyListV7> entry : map.entrySet()) {
                                BindFamilyListV7 bindFamilyListV7 = entry.getValue();
                                StudentLinkInfo info = new StudentLinkInfo();
                                info.userId = linkMember.personid;
                                info.classId = classId;
                                info.personid = bindFamilyListV7.bind_user_id;
                                info.name = bindFamilyListV7.relation_name;
                                arrayList.add(info);
                            }
                            linkMember.linkedinfo = arrayList;
                        }
                    }

                    linkMembers.add(linkMember);
                }
                linkMemberList.addAll(linkMembers);
            }
            if (array != null && array.length() == pageSize) {
                getLinkInfoV7(page + 1, pageSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports failure on the UI thread; with no listener the failure is silent.
     */
    private void loadError() {
        if (listener != null) {
            EyuApplication.I.postOnUI(() -> listener.onLoadError());
        }
    }

    /**
     * Replaces the stored members for this id, then reports the maps; a database failure is
     * printed and the listener still gets success.
     */
    private void loadSuccess() {
        try {
            // Class loads replace every Contact row whose classid matches with all of
            // allContactMap, so members removed on the server also disappear from the local table.
            if (classType == 0) {
                ContactDao contactsDao = DbManager.getOrgDaoSession().getContactDao();
                List<Contact> oldContact = contactsDao.queryBuilder().where(ContactDao.Properties.Classid.eq(classId)).list();
                if (oldContact != null) {
                    contactsDao.deleteInTx(oldContact);
                }
                contactsDao.insertOrReplaceInTx(allContactMap.values());
            } else {
                // Group loads replace the ClassMember rows of this group id; if groupMemberList is
                // null, the old rows are deleted and nothing is inserted.
                ClassMemberDao classMemberDao = DbManager.getDaoSession().getClassMemberDao();
                List<ClassMember> oldMembertList = classMemberDao.queryBuilder()
                        .where(ClassMemberDao.Properties.GroupId.eq(classId))
                        .list();
                if (EmptyUtils.isNotEmpty(oldMembertList)) {
                    classMemberDao.deleteInTx(oldMembertList);
                }
                if (groupMemberList != null) {
                    classMemberDao.insertOrReplaceInTx(groupMemberList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {
            EyuApplication.I.postOnUI(() ->
                    listener.onLoadSuccess(allContactMap, teacherContactMap, parentContactMap, studentContactMap));
        }
    }
}
