/*
 * Holds a user profile parsed from a response that also carries a result code and a token, and
 * converts it into the contact and class-member types. parseJSON always records result and token
 * and writes a login time into EyuPreference, but copies the userinfo block only when result is
 * "000000". convertToContact and convertToClasseMember are static and read a given user's fields
 * directly; convertToContact also derives a pinyin sort key and its first letter through
 * HanziConver.
 */
package net.cylalix.app.eyu.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.utils.HanziConver;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherUser implements Serializable {

    private static final long serialVersionUID = -2461133508132100239L;
    private String result;//结果
    private String token;//令牌
    private String usessionid;//身份标识
    private String personid;//人员ID
    private String account;//登录帐号
    private String eduaccount;//云平台帐号
    private String name;//姓名
    private String usertype;//用户类型
    private String childId;//孩子ID
    private String childName;//孩子姓名
    private String mobnum;//手机号
    private String email;//邮箱
    private String grade;//年级
    private String classid;//班级ID
    private String classname;//:班级名称
    private String orgid;//组织机构ID
    private String organame;//机构名称
    private String teachesubjectlist;//任课班级及科目
    private String classEntitys;//任课班级及科目（json格式）
    private String gradeList;//年级名称,年级名称
    private String gender;
    private String deptList;//所在部门
    private String subjectList;//任课科目
    /**
     * parseJSON does not set this field; it stores the login time in EyuPreference instead, so the
     * field stays 0 unless setLogintime is called.
     */
    private long logintime;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getClassEntitys() {
        return classEntitys;
    }

    public void setClassEntitys(String classEntitys) {
        this.classEntitys = classEntitys;
    }

    public String getDeptList() {
        return deptList;
    }

    public void setDeptList(String deptList) {
        this.deptList = deptList;
    }

    /**
     * Throws JSONException when jsonstr is not a JSON object. Otherwise it returns a non-null user
     * holding result and token, and every other field stays null unless userinfo is present and
     * result equals "000000".
     */
    public static OtherUser parseJSON(String jsonstr) throws JSONException {
        OtherUser user = null;
        JSONObject json = new JSONObject(jsonstr);
        if (json != null) {
            String result = json.optString("result");
            String token = json.optString("token");
            // optLong gives 0 when currenttime is missing or not a number, and that case falls
            // back to the device clock. The preference write comes before the result check, so
            // login_time is updated even for a non-matching result.
            long currenttime = json.optLong("currenttime");

            user = new OtherUser();
            user.setResult(result);
            user.setToken(token);
            if (currenttime == 0) {
                currenttime = System.currentTimeMillis();
            }
            EyuPreference.I().putLong("login_time", currenttime);

            JSONObject userinfo = json.optJSONObject("userinfo");
            // optString gives an empty string, never null, for a missing result, so this equals
            // call cannot throw; a missing userinfo or any other result leaves the profile fields
            // null.
            if (userinfo != null && result.equals("000000")) {
                String account = userinfo.optString("account");//登录帐号
                String eduaccount = userinfo.optString("eduaccount");//登云平台帐号
                String name = userinfo.optString("name");//姓名
                String usertype = userinfo.optString("usertype");//用户类型
                String usessionid = userinfo.optString("usessionid");//身份标识
                String personid = userinfo.optString("personid");//人员ID
                String childId = userinfo.optString("childId");//孩子ID
                String childName = userinfo.optString("childName");//孩子名称
                String mobnum = userinfo.optString("mobnum");//手机号
                String grade = userinfo.optString("grade");//年级
                // If classEntitys or the other list fields arrive as JSON arrays or objects,
                // optString keeps them as their JSON text; they are stored as raw strings and not
                // parsed here.
                String classEntitys = userinfo.optString("classEntitys");//班级
                String classid = userinfo.optString("classid");//班级id
                String classname = userinfo.optString("classname");//班级名称
                String deptList = userinfo.optString("deptList");//所在部门
                String orgid = userinfo.optString("orgid");//组织机构ID
                String organame = userinfo.optString("organame");//机构名称
                String teachesubjectlist = userinfo.optString("teachesubjectlist");//任课班级及科目
                String gradeList = userinfo.optString("gradeList");//年级名称
                String subjectList = userinfo.optString("subjectList");//任课科目
                // Defaults to an empty string when the key is absent, the same value optString
                // gives for the other missing keys.
                String email = "";
                if (userinfo.has("email")) {
                    email = userinfo.optString("email");//邮箱
                }

                user.setAccount(account);
                user.setEduaccount(eduaccount);
                user.setName(name);
                user.setUsertype(usertype);
                user.setUsessionid(usessionid);
                user.setPersonid(personid);
                user.setChildId(childId);
                user.setChildName(childName);
                user.setMobnum(mobnum);
                user.setEmail(email);
                user.setGrade(grade);
                user.setClassid(classid);
                user.setClassname(classname);
                user.setOrgid(orgid);
                user.setOrganame(organame);
                user.setTeachesubjectlist(teachesubjectlist);
                user.setClassEntitys(classEntitys);
                user.setDeptList(deptList);
                user.setGradeList(gradeList);
                user.setSubjectList(subjectList);
            }

        }
        return user;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsessionid() {
        return usessionid;
    }

    public void setUsessionid(String usessionid) {
        this.usessionid = usessionid;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEduaccount() {
        return eduaccount;
    }

    public void setEduaccount(String eduaccount) {
        this.eduaccount = eduaccount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getMobnum() {
        return mobnum;
    }

    public void setMobnum(String mobnum) {
        this.mobnum = mobnum;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getOrganame() {
        return organame;
    }

    public void setOrganame(String organame) {
        this.organame = organame;
    }

    public String getTeachesubjectlist() {
        return teachesubjectlist;
    }

    public void setTeachesubjectlist(String teachesubjectlist) {
        this.teachesubjectlist = teachesubjectlist;
    }

    public String getGradeList() {
        return gradeList;
    }

    public void setGradeList(String gradeList) {
        this.gradeList = gradeList;
    }

    public String getSubjectList() {
        return subjectList;
    }

    public void setSubjectList(String subjectList) {
        this.subjectList = subjectList;
    }

    public long getLogintime() {
        return logintime;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }

    /**
     * Copies personid, name and usertype into a new Contact and adds the pinyin and its first
     * letter as sort keys. A null or empty name is replaced by "" on the passed member itself, so
     * the caller's object changes and the pinyin lookup never receives null.
     */
    public static final Contact convertToContact(OtherUser member) {
        HanziConver mHanziConver = HanziConver.getInst(EyuApplication.I);

        Contact contact = new Contact();

        contact.setPersonId(member.personid);

        if (TextUtils.isEmpty(member.name)) {
            member.name = "";
        }
        contact.setName(member.name);

        contact.setUserType(member.usertype);

        // Uses the first element of the converted name, upper-cased in the default locale. For
        // example, "wang" gives pinyin "WANG" and zimu "W", and an empty pinyin gives an empty
        // zimu.
        String pinyin = mHanziConver.getPinYinFromFile(member.name)[0].toUpperCase(Locale.getDefault());
        String zimu = pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin;
        contact.setZimu(zimu);
        contact.setPinYin(pinyin);

        return contact;
    }

    /**
     * Copies only personid, name and usertype. Unlike convertToContact, it does not normalise the
     * name, so a null name stays null on the ClassMember and member is left unmodified.
     */
    public static final ClassMember convertToClasseMember(OtherUser member) {
        ClassMember contact = new ClassMember();
        contact.setPersonId(member.personid);

        contact.personName = member.name;

        contact.userType = member.getUsertype();

        return contact;
    }
}
