/*
 * Fetches which family members are linked to each student of a class, stores those links in the
 * local StudentLinkInfo table, and rebuilds parent contacts from that table. getLinkMember first
 * joins the cached rows with the given students and reports the students and deduplicated parents
 * to a listener. It then pages through the server, using the v6 offset API or the v7 page API as
 * chosen by the user's isUseContact7 flag, and writes each link with insertOrReplace. Rows are
 * keyed by classId+studentId+linkedId, so a refetch overwrites rather than duplicates. The
 * underscore-suffixed variants page the same way but return the raw links to a synchronous caller.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.contact.LoadClassMemberUtils;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.StudentLinkInfoDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.module.api.OkhttpRequest;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gson target for the v6 reply; userinfolist holds one entry per returned member, each with its
 * linked family entries.
 */
public class StudentLinkInfoResp {

    public int count;
    public String result;

    public ArrayList<LinkMember> userinfolist;

    /**
     * One member in the v6 reply; its personid becomes the userId of every StudentLinkInfo built
     * from its linkedinfo.
     */
    public static class LinkMember{

        public String gender;
        public String groupid;
        public String name;
        public String personid;
        public String mobnum;
        public ArrayList<StudentLinkInfo> linkedinfo;
        public String orgaid;

    }

    /**
     * The listener receives only the cache join. The network refresh that follows is started with
     * a null listener, so it updates the table and the contacts it builds without reporting them
     * to anyone.
     */
    public static final void getLinkMember(final Context context, final String groupId, final ArrayList<Contact> students, final ContactLoadUtils.LoadListener listener){
        getParentLinkFromCache(groupId,students,listener);
        getLinkInfo(groupId,null);

    }

    /**
     * Joins cached rows for groupId with students. For each student, the rows whose userId equals
     * the student's personId become its linkInfos, and each distinct linked person becomes one
     * parent Contact. If either the rows or the students are empty, the parent list is empty and
     * no student's linkInfos is touched.
     */
    private static void getParentLinkFromCache(final String groupId, final ArrayList<Contact> students, final ContactLoadUtils.LoadListener listener){
        FlowableCreator.<ArrayList<Contact>>create(new FlowableCreator.OnWork<ArrayList<Contact>>() {
            @Override
            public ArrayList<Contact> compute() {
                // forCurrentThread gives a query instance that is usable on whichever thread runs
                // compute.
                List<StudentLinkInfo> studentLinkInfos = DbManager.getDaoSession().getStudentLinkInfoDao().queryBuilder()
                        .where(StudentLinkInfoDao.Properties.ClassId.eq(groupId))
                        .build().forCurrentThread().list();
                ArrayList<Contact> parents = new ArrayList<>();
                if(EmptyUtils.isNotEmpty(studentLinkInfos) && EmptyUtils.isNotEmpty(students)){
                    // Dedupes parents by personId across all students: a parent linked to two
                    // children is added to parents once, but still appears in both children's
                    // linkInfos, because the row is added before this map is checked.
                    HashMap<String,Contact> maps = new HashMap<>();
                    for(Contact student:students){
                        ArrayList<StudentLinkInfo> linkInfos = new ArrayList<>();
                        for(StudentLinkInfo studentLinkInfo:studentLinkInfos){
                            if(student.getPersonId().equals(studentLinkInfo.userId)){
                                linkInfos.add(studentLinkInfo);
                                Contact contact = StudentLinkInfoResp.convertLinkInfo(studentLinkInfo);
                                if(maps.get(contact.getPersonId())==null){
                                    String strName = contact.getName();
                                    // Null or blank names become "" so the pinyin lookup always
                                    // gets a string; other names are trimmed first.
                                    if (TextUtils.isEmpty(strName))
                                        strName = "";
                                    else
                                        strName = strName.trim();
                                    // Only the first element of the lookup is used, upper-cased
                                    // with the device locale; for example, a spell of "LI" gives
                                    // zimu "L" and pinYin "LI".
                                    String spell = HanziConver.getInst(EyuApplication.I).getPinYinFromFile(
                                            strName)[0].toUpperCase(Locale.getDefault());
                                    // An empty spell leaves zimu empty instead of failing on
                                    // substring(0, 1).
                                    String firstLetter = spell.length() > 0 ? spell.substring(0, 1) : spell;
                                    contact.setZimu(firstLetter);
                                    contact.setPinYin(spell);
                                    parents.add(contact);
                                    maps.put(contact.getPersonId(),contact);
                                }
                            }

                        }
                        // Always assigned inside the loop, so a student with no matching rows ends
                        // with an empty list rather than keeping older links.
                        student.linkInfos = linkInfos;
                    }
                }
                return parents;
            }

            @Override
            public void deliver(ArrayList<Contact> contacts) {
                // Students come back with their linkInfos filled in; the first two arguments are
                // always null from here.
                if(listener!=null){
                    listener.onLoadEnd(null,null,students, contacts);
                }
            }
        });
    }

    /**
     * Fetches every page for groupId, then runs the cache join over the returned member contacts,
     * so the join sees the rows just written.
     */
    private static void getLinkInfo(final String groupId, final ContactLoadUtils.LoadListener listener){

        FlowableCreator.<ArrayList<Contact>>create(new FlowableCreator.OnWork<ArrayList<Contact>>() {
            @Override
            public ArrayList<Contact> compute() {
                ArrayList<Contact> parentLinks = new ArrayList<>();
                JyUser jyUser = EyuApplication.I.getJyUser();
                // v7 pages are numbered from 1 and v6 offsets start at 0; both fetch 20 members
                // per request.
                if (jyUser.isUseContact7()) {//use v7
                    getLinkInfoV7(groupId, 1, 20, parentLinks);
                } else {//use v6
                    getLinkInfoV6(groupId, 0, 20, parentLinks);
                }
                return parentLinks;
            }

            @Override
            public void deliver(ArrayList<Contact> student) {
                // The fetched member contacts act as the student list for the join against the
                // refreshed table.
                getParentLinkFromCache(groupId,student,listener);
            }
        });

    }

    /**
     * Pages the v6 API by offset: with pageSize 20 it asks for offsets 0, 20, 40 and so on, and
     * stops after the first page holding fewer than 20 members, so a final full page costs one
     * extra, empty request. Each member becomes a Contact with only an id and a name, and its
     * links are written to the table.
     */
    private static  void getLinkInfoV6(String classId, int startIndex, int pageSize, ArrayList<Contact> parentLinks) {
        try {
            ResponseBody response = OkhttpRequest.getLinkInfoV6(classId,"0", pageSize, startIndex);
            String body = response.string();
            Gson gson = MGson.newGson();
            StudentLinkInfoResp classMembers = gson.fromJson(body, StudentLinkInfoResp.class);
            // A null reply or an empty userinfolist adds nothing and ends paging.
            if(classMembers!=null&& EmptyUtils.isNotEmpty(classMembers.userinfolist)){
                for(LinkMember linkMember:classMembers.userinfolist){
                    Contact contact = new Contact();
                    contact.setPersonId(linkMember.personid);
                    contact.setName(linkMember.name);
                    parentLinks.add(contact);
                    if(EmptyUtils.isNotEmpty(linkMember.linkedinfo)){
                        for(StudentLinkInfo studentLinkInfo:linkMember.linkedinfo){
                            // Fills in the fields the table needs. The key is
                            // classId+memberId+linkedId; for example, "c1"+"s2"+"p3" gives
                            // "c1s2p3", so insertOrReplace overwrites the same link on a refetch.
                            studentLinkInfo._id = classId+linkMember.personid+studentLinkInfo.personid;
                            studentLinkInfo.classId = classId;
                            studentLinkInfo.userId = linkMember.personid;
                            DbManager.getDaoSession().getStudentLinkInfoDao().insertOrReplace(studentLinkInfo);
                        }
                    }
                }
            }

            // The recursion sits inside the try, so a failure on a later page keeps what earlier
            // pages added to parentLinks and to the table.
            if(classMembers!=null&& EmptyUtils.isNotEmpty(classMembers.userinfolist)&&classMembers.userinfolist.size()==pageSize){
                getLinkInfoV6(classId,startIndex+pageSize,pageSize,parentLinks);
            }

        } catch (Exception e) {
            // Errors are only printed; the caller gets whatever was gathered before the failure.
            e.printStackTrace();
        }

    }

    /**
     * The same paging for v7, by page number from 1. The reply is read as raw JSON:
     * result.member_list holds the members, and each member's family_list is parsed as a map whose
     * values give the linked user id and the relation name.
     */
    private static void getLinkInfoV7(String classId, int page , int pageSize, ArrayList<Contact> parentLinks){
        try {
            ResponseBody response = OkhttpRequest.getLinkInfoV7(EyuApplication.I.getJyUser().getOrgid(), classId, pageSize,page);
            String body = response.string();
            JSONObject jsonObject = new JSONObject(body);
            // A reply without a result object throws here, and the catch turns that into the end
            // of paging.
            JSONArray members = jsonObject.optJSONObject("result").optJSONArray("member_list");
            if (members != null && members.length() > 0) {
                for(int i=0;i<members.length();i++){
                    JSONObject jsonObject1 = members.getJSONObject(i);
                    Contact parentLink = new Contact();
                    parentLink.setPersonId(jsonObject1.optString("user_id"));
                    parentLink.setName(jsonObject1.optString("name"));
                    parentLinks.add(parentLink);
                    // Members without family_list still become contacts, only with no stored
                    // links.
                    if(jsonObject1.has("family_list")){
                        String familyListJson = jsonObject1.optString("family_list");

                        if(EmptyUtils.isNotEmpty(familyListJson)){
                            // Map keys are ignored; each value yields one StudentLinkInfo named by
                            // its relation name.
                            Map<String,LoadClassMemberUtils.BindFamilyListV7> bindFamilyListV7 = MGson.newGson().fromJson(familyListJson, new TypeToken<Map<String,LoadClassMemberUtils.BindFamilyListV7>>(){}.getType());
                            for(Map.Entry<String,LoadClassMemberUtils.BindFamilyListV7> entrySet : bindFamilyListV7.entrySet()){
                                LoadClassMemberUtils.BindFamilyListV7 bindV7 = entrySet.getValue();
                                StudentLinkInfo studentLinkInfo = new StudentLinkInfo();
                                studentLinkInfo.userId = jsonObject1.optString("user_id");
                                studentLinkInfo.classId = classId;
                                studentLinkInfo.personid = bindV7.bind_user_id;
                                studentLinkInfo.name = bindV7.relation_name;
                                studentLinkInfo._id = classId+studentLinkInfo.userId+studentLinkInfo.personid;
                                DbManager.getDaoSession().getStudentLinkInfoDao().insertOrReplace(studentLinkInfo);
                            }
                        }
                    }
                }
            }
            // Same stop rule as v6: a short or missing member_list ends the recursion.
            if (members != null && members.length() == pageSize) {
                getLinkInfoV7(classId,page+1, pageSize, parentLinks);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages like getLinkInfoV6, but collects the link rows themselves instead of member contacts,
     * still writing each one to the table.
     */
    private static  void getLinkInfoV6_(String classId, int startIndex, int pageSize, ArrayList<StudentLinkInfo> studentLinkInfos) {
        try {
            ResponseBody response = OkhttpRequest.getLinkInfoV6(classId,"0", pageSize, startIndex);
            String body = response.string();
            Gson gson = MGson.newGson();
            StudentLinkInfoResp classMembers = gson.fromJson(body, StudentLinkInfoResp.class);
            if(classMembers!=null&& EmptyUtils.isNotEmpty(classMembers.userinfolist)){
                for(LinkMember linkMember:classMembers.userinfolist){
                    if(EmptyUtils.isNotEmpty(linkMember.linkedinfo)){
                        for(StudentLinkInfo studentLinkInfo:linkMember.linkedinfo){
                            studentLinkInfo._id = classId+linkMember.personid+studentLinkInfo.personid;
                            studentLinkInfo.classId = classId;
                            studentLinkInfo.userId = linkMember.personid;
                            studentLinkInfos.add(studentLinkInfo);
                            DbManager.getDaoSession().getStudentLinkInfoDao().insertOrReplace(studentLinkInfo);
                        }
                    }
                }
            }

            if(classMembers!=null&& EmptyUtils.isNotEmpty(classMembers.userinfolist)&&classMembers.userinfolist.size()==pageSize){
                getLinkInfoV6_(classId,startIndex+pageSize,pageSize,studentLinkInfos);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The v7 counterpart of getLinkInfoV6_, collecting the link rows built from each member's
     * family_list.
     */
    private static void getLinkInfoV7_(String classId, int page , int pageSize, ArrayList<StudentLinkInfo> studentLinkInfos){
        try {
            ResponseBody response = OkhttpRequest.getLinkInfoV7(EyuApplication.I.getJyUser().getOrgid(), classId, pageSize,page);
            String body = response.string();
            JSONObject jsonObject = new JSONObject(body);
            JSONArray members = jsonObject.optJSONObject("result").optJSONArray("member_list");
            if (members != null && members.length() > 0) {
                for(int i=0;i<members.length();i++){
                    JSONObject jsonObject1 = members.getJSONObject(i);

                    if(jsonObject1.has("family_list")){
                        String familyListJson = jsonObject1.optString("family_list");

                        if(EmptyUtils.isNotEmpty(familyListJson)){
                            Map<String,LoadClassMemberUtils.BindFamilyListV7> bindFamilyListV7 = MGson.newGson().fromJson(familyListJson, new TypeToken<Map<String,LoadClassMemberUtils.BindFamilyListV7>>(){}.getType());
                            for(Map.Entry<String,LoadClassMemberUtils.BindFamilyListV7> entrySet : bindFamilyListV7.entrySet()){
                                LoadClassMemberUtils.BindFamilyListV7 bindV7 = entrySet.getValue();
                                StudentLinkInfo studentLinkInfo = new StudentLinkInfo();
                                studentLinkInfo.userId = jsonObject1.optString("user_id");
                                studentLinkInfo.classId = classId;
                                studentLinkInfo.personid = bindV7.bind_user_id;
                                studentLinkInfo.name = bindV7.relation_name;
                                studentLinkInfo._id = classId+studentLinkInfo.userId+studentLinkInfo.personid;
                                studentLinkInfos.add(studentLinkInfo);
                                DbManager.getDaoSession().getStudentLinkInfoDao().insertOrReplace(studentLinkInfo);
                            }
                        }
                    }
                }
            }
            if (members != null && members.length() == pageSize) {
                getLinkInfoV7_(classId,page+1, pageSize, studentLinkInfos);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the stored links for classId on the calling thread with no network access, copied into
     * a new ArrayList that is empty when nothing is stored.
     */
    public static ArrayList<StudentLinkInfo> getStudentLinkInfoRespFromCache(String classId){
        List<StudentLinkInfo> studentLinkInfos = DbManager.getDaoSession().getStudentLinkInfoDao().queryBuilder()
                .where(StudentLinkInfoDao.Properties.ClassId.eq(classId))
                .build().forCurrentThread().list();
        ArrayList<StudentLinkInfo> links = new ArrayList<>(studentLinkInfos);
        return links;
    }

    /**
     * Finishes every page request and table write before returning; if a request fails, it returns
     * the links gathered up to that point.
     */
    public static ArrayList<StudentLinkInfo> getLinkInfoOnCurrentThread(String classId){
        ArrayList<StudentLinkInfo> studentLinkInfos = new ArrayList<>();
        JyUser jyUser = EyuApplication.I.getJyUser();
        if (jyUser.isUseContact7()) {//use v7
            getLinkInfoV7_(classId, 1, 20, studentLinkInfos);
        } else {//use v6
            getLinkInfoV6_(classId, 0, 20, studentLinkInfos);
        }

        return studentLinkInfos;
    }

    /**
     * Turns one stored link into a parent Contact: the linked person becomes the contact, and the
     * row's userId becomes its child id.
     */
    public final static Contact convertLinkInfo(StudentLinkInfo studentLinkInfo){
        Contact parentLink = new Contact();
        parentLink.setPersonId(studentLinkInfo.personid);
        parentLink.setName(studentLinkInfo.getName());
        parentLink.setUserType(UserType.PARENT.toString());
        parentLink.setChildId(studentLinkInfo.userId);
        parentLink.isLinkMember = true;
        parentLink.setType("2");
        parentLink.setClassid(studentLinkInfo.classId);
        parentLink.setType("parent");
        // The id is the String hashCode of personId+classId widened to long; for example, "a"+"b"
        // hashes to 97*31+98 = 3105. A negative hash stays negative after widening.
        parentLink.setId((parentLink.getPersonId()+studentLinkInfo.classId).hashCode()+0L);
        return parentLink;
    }
}
