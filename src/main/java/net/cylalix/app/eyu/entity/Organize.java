/*
 * Holds one organisation node, meaning a group with its members, selection flags, parent link and
 * type, and serves as an item for a multi-type list adapter through MultiItemEntity. parseJSON
 * turns a JSON array of classes into Organize objects: it reads each element's classId and
 * className, builds the members through getOrgMemberList (which fills avatar URLs through
 * getLogoList and a pinyin key through HanziConver), then hands any non-empty result to the
 * application's saveObject under key. Identity in equals and hashCode rests on organizeId together
 * with choose, so changing choose changes how an instance compares and hashes.
 */
package net.cylalix.app.eyu.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.utils.HanziConver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Organize implements Serializable, MultiItemEntity {
    /**
     * Keeping this value fixed lets Java serialization read back Organize objects written earlier
     * after compatible edits to the class; changing it makes those fail to deserialize.
     */
    private static final long serialVersionUID = 8292361771986382547L;
    /**
     * getItemType returns type_normal for every instance; these three values match the codes noted
     * on organizeType.
     */
    public static final int type_normal = 0;
    public static final int type_dept = 1;
    public static final int type_grade = 2;
    /**
     * Storage key that parseJSON passes to saveObject along with the parsed list.
     */
    public static final String key = "eyu.organize";

    @Id
    public String organizeId;
    public long historyId;
    public String organizeName;
    public boolean choose;
    public String organizeNumber;
    public int organChooseNum;
    /**
     * Starts as an empty list, so getList is non-null unless setList is given null; parseJSON
     * replaces it with the parsed members.
     */
    public List<OrganizeMember> list = new ArrayList<OrganizeMember>();
    public String userType;
    public String zimu;
    public int isSelected;
    public boolean isClass;//是否为班级
    public boolean isGrade;//是否为年级
    public boolean isTeacherClass;//是否为老师班级
    public boolean isPerson;//是否为人员
    public boolean isLabel;//是否为标识
    public String parentId;//上级ID
    public String parentName;//上级名称
    public int organizeType;//类型 0正常；1部门;2年级

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    public Organize() {
    }

    /**
     * Sets every scalar field; list and deptBeans keep their empty initial lists.
     */
    public Organize(String organizeId, long historyId, String organizeName, boolean choose, String organizeNumber, int organChooseNum, String userType, int isSelected, String parentId, String parentName, int organizeType, boolean isClass, boolean isGrade, boolean isTeacherClass, boolean isPerson, boolean isLabel, String zimu) {
        this.organizeId = organizeId;
        this.historyId = historyId;
        this.organizeName = organizeName;
        this.choose = choose;
        this.organizeNumber = organizeNumber;
        this.organChooseNum = organChooseNum;
        this.userType = userType;
        this.isSelected = isSelected;
        this.parentId = parentId;
        this.parentName = parentName;
        this.organizeType = organizeType;
        this.isClass = isClass;
        this.isGrade = isGrade;
        this.isTeacherClass = isTeacherClass;
        this.isPerson = isPerson;
        this.isLabel = isLabel;
        this.zimu = zimu;
    }

    /**
     * Leaves organizeType, isGrade and isTeacherClass at 0 and false.
     */
    public Organize(String organizeId, long historyId, String organizeName, boolean choose, String organizeNumber, int organChooseNum, String userType, int isSelected, String parentId, String parentName, boolean isClass, boolean isPerson, boolean isLabel, String zimu) {
        this.organizeId = organizeId;
        this.historyId = historyId;
        this.organizeName = organizeName;
        this.choose = choose;
        this.organizeNumber = organizeNumber;
        this.organChooseNum = organChooseNum;
        this.userType = userType;
        this.isSelected = isSelected;
        this.parentId = parentId;
        this.parentName = parentName;
        this.isClass = isClass;
        this.isPerson = isPerson;
        this.isLabel = isLabel;
        this.zimu = zimu;
    }

    /**
     * Also leaves parentId and parentName null, besides the fields the constructor above skips.
     */
    public Organize(String organizeId, long historyId, String organizeName, boolean choose, String organizeNumber, int organChooseNum, String userType, int isSelected, boolean isClass, boolean isPerson, boolean isLabel, String zimu) {
        this.organizeId = organizeId;
        this.historyId = historyId;
        this.organizeName = organizeName;
        this.choose = choose;
        this.organizeNumber = organizeNumber;
        this.organChooseNum = organChooseNum;
        this.userType = userType;
        this.isSelected = isSelected;
        this.isClass = isClass;
        this.isPerson = isPerson;
        this.isLabel = isLabel;
        this.zimu = zimu;
    }

    public ArrayList<DeptBean> deptBeans = new ArrayList<>();

    public ArrayList<DeptBean> getDeptBeans() {
        return deptBeans;
    }

    public void setDeptBeans(ArrayList<DeptBean> deptBeans) {
        this.deptBeans = deptBeans;
    }

    /**
     * Returns an empty list, never null, when result is null or empty or is not a JSON array; in
     * that case the JSONException is printed and swallowed. A missing classId or className gives
     * an empty string because optString defaults to it.
     */
    public static ArrayList<Organize> parseJSON(String result) {
        ArrayList<Organize> organizeList = new ArrayList<Organize>();

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONArray json = new JSONArray(result);
                if (json != null && json.length() > 0) {
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jsonchlid = json.optJSONObject(i);
                        String organizeId = jsonchlid.optString("classId");
                        String organizeName = jsonchlid.optString("className");
                        // When memberList is absent, optJSONArray returns null and
                        // getOrgMemberList gives an empty list; the class name and id are passed
                        // down so each member records its class.
                        List<OrganizeMember> list = getOrgMemberList(jsonchlid.optJSONArray("memberList"), organizeName, organizeId);
                        Organize organize = new Organize();
                        organize.setOrganizeId(organizeId);
                        organize.setOrganizeName(organizeName);
                        organize.setList(list);
                        organizeList.add(organize);
                    }
                }
                // Only a non-empty list reaches saveObject, so an empty array causes no write
                // under key.
                if (organizeList != null && organizeList.size() > 0) {
                    EyuApplication.I.saveObject(organizeList, key);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return organizeList;
    }

    /**
     * Builds one OrganizeMember per element of array, copying account, name, personid, mobnum,
     * subjectName and usertype, each an empty string when missing, plus the owning class name and
     * id.
     */
    private static List<OrganizeMember> getOrgMemberList(JSONArray array, String organizeName, String organizeId) {
        List<OrganizeMember> list = new ArrayList<OrganizeMember>();
        HanziConver mHanziConver = HanziConver.getInst(EyuApplication.I);
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                OrganizeMember orgmember = new OrganizeMember();

                String account = json.optString("account");
                String name = json.optString("name");
                String personid = json.optString("personid");
                String mobnum = json.optString("mobnum");
                String subjectName = json.optString("subjectName");
                String usertype = json.optString("usertype");
                // Each member carries its own logourl array, whose elements are objects that each
                // hold a logourl string.
                List<String> headimglist = getLogoList(json.optJSONArray("logourl"));

                // The sort key is the first element that getPinYinFromFile returns for the name,
                // upper-cased with the default locale, and zimu is its first character. For
                // example, a first element of "li" gives pinyin "LI" and zimu "L", while an empty
                // string gives an empty zimu instead of a failing substring.
                String pinyin = mHanziConver.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                String zimu = pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin;

                orgmember.setAccount(account);
                orgmember.setName(name);
                orgmember.setPersonid(personid);
                orgmember.setMobnum(mobnum);
                orgmember.setSubjectName(subjectName);
                orgmember.setUsertype(usertype);
                orgmember.setHeadimglist(headimglist);
                orgmember.setOrganizeName(organizeName);
                orgmember.setOrganizeId(organizeId);
                orgmember.setZimu(zimu);
                orgmember.setPinyin(pinyin);

                list.add(orgmember);
            }
        }
        return list;
    }

    /**
     * Collects the logourl string of each object in array, in order; null or empty input gives an
     * empty list.
     */
    private static List<String> getLogoList(JSONArray array) {
        List<String> list = new ArrayList<String>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optJSONObject(i).optString("logourl"));
            }
        }
        return list;
    }

    public String getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(String organizeId) {
        this.organizeId = organizeId;
    }

    public String getOrganizeName() {
        return organizeName;
    }

    public void setOrganizeName(String organizeName) {
        this.organizeName = organizeName;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getOrganizeNumber() {
        return organizeNumber;
    }

    public void setOrganizeNumber(String organizeNumber) {
        this.organizeNumber = organizeNumber;
    }

    public int getOrganChooseNum() {
        return organChooseNum;
    }

    public void setOrganChooseNum(int organChooseNum) {
        this.organChooseNum = organChooseNum;
    }

    public List<OrganizeMember> getList() {
        return list;
    }

    public void setList(List<OrganizeMember> list) {
        this.list = list;
    }


    /**
     * Combines choose (using Boolean.hashCode's values 1231 and 1237) with organizeId's hash,
     * using the multiplier 31. For choose true and a null id: 31*1+1231 = 1262, then 31*1262+0 =
     * 39122. Do not flip choose while the object sits in a HashSet or is a HashMap key.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (choose ? 1231 : 1237);
        result = prime * result
                + ((organizeId == null) ? 0 : organizeId.hashCode());
        return result;
    }


    /**
     * Equal only for the same runtime class, the same choose value and the same organizeId, with
     * two null ids counting as equal; these are the same fields hashCode uses.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Organize other = (Organize) obj;
        if (choose != other.choose)
            return false;
        if (organizeId == null) {
            if (other.organizeId != null)
                return false;
        } else if (!organizeId.equals(other.organizeId))
            return false;
        return true;
    }

    /**
     * Ignores organizeType and the is* flags, so a multi-type adapter treats every Organize as the
     * same item type.
     */
    @Override
    public int getItemType() {
        return type_normal;
    }

    public long getHistoryId() {
        return historyId;
    }

    public void setHistoryId(long historyId) {
        this.historyId = historyId;
    }

    public boolean getChoose() {
        return this.choose;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public boolean getIsClass() {
        return isClass;
    }

    public void setIsClass(boolean isClass) {
        this.isClass = isClass;
    }

    public boolean getIsPerson() {
        return isPerson;
    }

    public void setIsPerson(boolean isPerson) {
        this.isPerson = isPerson;
    }

    public boolean getIsLabel() {
        return isLabel;
    }

    public void setIsLabel(boolean isLabel) {
        this.isLabel = isLabel;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getOrganizeType() {
        return organizeType;
    }

    public void setOrganizeType(int organizeType) {
        this.organizeType = organizeType;
    }

    public boolean getIsTeacherClass() {
        return isTeacherClass;
    }

    public void setIsTeacherClass(boolean isTeacherClass) {
        this.isTeacherClass = isTeacherClass;
    }

    /**
     * isClass/setClass and getIsClass/setIsClass read and write the same field, as do the isGrade
     * and getIsGrade pairs below.
     */
    public boolean isClass() {
        return isClass;
    }

    public void setClass(boolean aClass) {
        isClass = aClass;
    }

    public boolean isGrade() {
        return isGrade;
    }

    public void setGrade(boolean grade) {
        isGrade = grade;
    }

    public boolean getIsGrade() {
        return isGrade;
    }

    public void setIsGrade(boolean grade) {
        isGrade = grade;
    }
}
