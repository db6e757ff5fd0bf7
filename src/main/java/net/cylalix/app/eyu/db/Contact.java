/*
 * Serializable, cloneable record of one person or group in contact and member lists, holding
 * identity, names and pinyin sort keys, class, organisation, group and study-group details, and
 * the selection flags the lists use. Besides its accessors it offers two list helpers, both
 * matching on personId: removeDup keeps the first entry for each person id, and removeMe drops the
 * logged-in user. clone gives a shallow copy. Several flags are boxed Booleans or Integers that
 * stay null until set; getIsCreater and getSelectedOther read a null as false, while the other
 * getters hand back null as it is.
 */
package net.cylalix.app.eyu.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.model.StudyGroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;

/**
 * Implements Cloneable so that the Object.clone call inside clone succeeds instead of throwing.
 */
public class Contact implements Serializable, Cloneable {
    public Long id;
    public String account;
    public String parentId;
    public String mobnum;
    public String name;
    public String pinYin;
    public String zimu;
    public String members;
    public String personId;
    /**
     * hasSelected, noLine, selectedGroup and isLinkMember are primitive booleans and start false,
     * unlike the boxed flags further down, which start null.
     */
    public boolean hasSelected;
    public String headUrl;
    /**
     * classType, level, friend and itemType are primitive ints and read 0 until set.
     */
    public int classType;
    public String className;
    public boolean noLine;
    public String avatar;
    /**
     * The constructor and setRole_names store the caller's list itself, so changes to that list
     * show up here.
     */
    public List<String> role_names;
    public String userType;
    public String postName;
    public boolean selectedGroup;
    public String classid;
    public String photo;
    public String state;
    /**
     * isGroup, isTips, isOpen and often are boxed and stay null on a new instance, so unboxing any
     * of them before it is set throws a NullPointerException.
     */
    public Integer isGroup;
    public Boolean isTips;
    public Boolean isOpen;
    public Integer often;
    public String type;
    public Boolean isCreater;
    /**
     * isSelected is returned as stored and may be null. isSelectedOther also has getSelectedOther,
     * which maps null to false.
     */
    public Boolean isSelected;
    public Boolean isSelectedOther;
    public String orgid;
    public String orgname;
    public String desc;
    public String loginPlatformCode;
    public String platformCode;
    public String majorSubjectId;
    public String majorSubjectName;
    public String memberType;
    public String groupName;
    public String groupId;
    public String categoryId;
    public String categoryName;
    public boolean isLinkMember;
    public String MemberDefined1;
    /**
     * Two accessor pairs read and write this one field: getIsSend with setIsSend, and the shorter
     * isSend with setSend.
     */
    public boolean isSend;
    public int level;
    public int friend;
    public int itemType;
    public String titleType;
    /** Screen state only, not stored. */
    public boolean isChecked;
    /**
     * unSelected has only a setter here, so readers use the public field.
     */
    public boolean unSelected;
    /**
     * This field and the ones below it are left out of the all-field constructor, so they stay at
     * their defaults until set directly.
     */
    public String childId;
    public ArrayList<StudentLinkInfo> linkInfos;
    public ArrayList<Integer> matches;
    public String[] classidentity;
    /**
     * parentClassEntity and teamInfo are plain references. getTeamNameStr reads teamInfo and
     * returns an empty string while it is null.
     */
    public ClassEntity parentClassEntity;
    public StudyGroupInfo teamInfo;

    public Contact() {
    }

    /**
     * Copies each argument into the field of the same name, in declaration order up to titleType.
     * isChecked and the fields after titleType keep their defaults. Many adjacent parameters share
     * a type, so swapped arguments compile without warning.
     */
    public Contact(Long id, String account, String parentId, String mobnum, String name, String pinYin, String zimu, String members, String personId, boolean hasSelected, String headUrl, int classType, String className, boolean noLine, String avatar, List<String> role_names, String userType, String postName, boolean selectedGroup, String classid, String photo, String state, Integer isGroup, Boolean isTips, Boolean isOpen, Integer often, String type, Boolean isCreater, Boolean isSelected, Boolean isSelectedOther, String orgid, String orgname, String desc, String loginPlatformCode, String platformCode, String majorSubjectId, String majorSubjectName, String memberType, String groupName, String groupId, String categoryId, String categoryName, boolean isLinkMember, String MemberDefined1, boolean isSend, int level, int friend, int itemType, String titleType) {
        this.id = id;
        this.account = account;
        this.parentId = parentId;
        this.mobnum = mobnum;
        this.name = name;
        this.pinYin = pinYin;
        this.zimu = zimu;
        this.members = members;
        this.personId = personId;
        this.hasSelected = hasSelected;
        this.headUrl = headUrl;
        this.classType = classType;
        this.className = className;
        this.noLine = noLine;
        this.avatar = avatar;
        this.role_names = role_names;
        this.userType = userType;
        this.postName = postName;
        this.selectedGroup = selectedGroup;
        this.classid = classid;
        this.photo = photo;
        this.state = state;
        this.isGroup = isGroup;
        this.isTips = isTips;
        this.isOpen = isOpen;
        this.often = often;
        this.type = type;
        this.isCreater = isCreater;
        this.isSelected = isSelected;
        this.isSelectedOther = isSelectedOther;
        this.orgid = orgid;
        this.orgname = orgname;
        this.desc = desc;
        this.loginPlatformCode = loginPlatformCode;
        this.platformCode = platformCode;
        this.majorSubjectId = majorSubjectId;
        this.majorSubjectName = majorSubjectName;
        this.memberType = memberType;
        this.groupName = groupName;
        this.groupId = groupId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.isLinkMember = isLinkMember;
        this.MemberDefined1 = MemberDefined1;
        this.isSend = isSend;
        this.level = level;
        this.friend = friend;
        this.itemType = itemType;
        this.titleType = titleType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getMobnum() {
        return mobnum;
    }

    public void setMobnum(String mobnum) {
        this.mobnum = mobnum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public boolean getHasSelected() {
        return hasSelected;
    }

    public void setHasSelected(boolean hasSelected) {
        this.hasSelected = hasSelected;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean getNoLine() {
        return noLine;
    }

    public void setNoLine(boolean noLine) {
        this.noLine = noLine;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<String> getRole_names() {
        return role_names;
    }

    public void setRole_names(List<String> role_names) {
        this.role_names = role_names;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public boolean getSelectedGroup() {
        return selectedGroup;
    }

    public void setSelectedGroup(boolean selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Integer getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(Integer isGroup) {
        this.isGroup = isGroup;
    }

    public Boolean getIsTips() {
        return isTips;
    }

    public void setIsTips(Boolean isTips) {
        this.isTips = isTips;
    }

    public Boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public Integer getOften() {
        return often;
    }

    public void setOften(Integer often) {
        this.often = often;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getIsCreater() {
        // callers unbox it: a member not marked as the creator is not the creator
        return isCreater != null && isCreater;
    }

    public void setIsCreater(Boolean isCreater) {
        this.isCreater = isCreater;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Boolean getIsSelectedOther() {
        return isSelectedOther;
    }

    public void setIsSelectedOther(Boolean isSelectedOther) {
        this.isSelectedOther = isSelectedOther;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLoginPlatformCode() {
        return loginPlatformCode;
    }

    public void setLoginPlatformCode(String loginPlatformCode) {
        this.loginPlatformCode = loginPlatformCode;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getMajorSubjectId() {
        return majorSubjectId;
    }

    public void setMajorSubjectId(String majorSubjectId) {
        this.majorSubjectId = majorSubjectId;
    }

    public String getMajorSubjectName() {
        return majorSubjectName;
    }

    public void setMajorSubjectName(String majorSubjectName) {
        this.majorSubjectName = majorSubjectName;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean getIsLinkMember() {
        return isLinkMember;
    }

    public void setIsLinkMember(boolean isLinkMember) {
        this.isLinkMember = isLinkMember;
    }

    public String getMemberDefined1() {
        return MemberDefined1;
    }

    public void setMemberDefined1(String MemberDefined1) {
        this.MemberDefined1 = MemberDefined1;
    }

    public boolean getIsSend() {
        return isSend;
    }

    public void setIsSend(boolean isSend) {
        this.isSend = isSend;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitleType() {
        return titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    /**
     * Unlike getIsSelectedOther, which may return null, this maps a null field to false: null
     * gives false, TRUE gives true and FALSE gives false.
     */
    public boolean getSelectedOther() {
        return isSelectedOther != null && isSelectedOther;
    }

    /**
     * Autoboxes the argument, so after this call the field is never null and getIsSelectedOther
     * returns TRUE or FALSE.
     */
    public void setSelectedOther(boolean selectedOther) {
        isSelectedOther = selectedOther;
    }

    /**
     * There is no matching getter for this check mark, so readers use the public isChecked field.
     */
    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public void setUnSelected(boolean unSelected) {
        this.unSelected = unSelected;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    /** "category-group" of the study group the member belongs to, or "" without one. */
    public String getTeamNameStr() {
        // With category name Math and group name A this gives Math-A; the two parts are joined as
        // they come, with nothing trimmed.
        return teamInfo == null ? "" : teamInfo.getCategoryName() + "-" + teamInfo.getGroupName();
    }

    /** Keeps the first contact of each person id, in list order. */
    public static ArrayList<Contact> removeDup(List<Contact> contacts) {
        // The result list is made before the null check, so a null input still yields a new empty
        // list rather than null. The input list itself is never changed.
        ArrayList<Contact> result = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        if (contacts == null) {
            return result;
        }
        for (Contact contact : contacts) {
            // Contacts with no person id are always kept, since there is nothing to compare.
            // Otherwise HashSet.add returns false for an id already seen, which drops the later
            // entry: for ids a, b, a, null, null the result is a, b, null, null. Elements must not
            // be null, since personId is read from each one.
            if (contact.personId == null || ids.add(contact.personId)) {
                result.add(contact);
            }
        }
        return result;
    }

    /** Removes the logged-in user from the list. */
    public static void removeMe(List<Contact> contacts, JyUser user) {
        // A null list or a null user makes the call a no-op rather than throwing.
        if (contacts == null || user == null) {
            return;
        }
        // Removing through the iterator changes the list in place without a
        // ConcurrentModificationException. The list must support remove, so a fixed-size or
        // unmodifiable list throws UnsupportedOperationException.
        Iterator<Contact> it = contacts.iterator();
        while (it.hasNext()) {
            Contact contact = it.next();
            // Every entry with the user's person id is removed, not only the first. Entries with a
            // null person id are kept, and a null id from the user matches nothing, because
            // String.equals(null) is false.
            if (contact.personId != null && contact.personId.equals(user.getPersonid())) {
                it.remove();
            }
        }
    }

    /**
     * Shallow copy through Object.clone: fields are copied one by one, so mutable members such as
     * role_names, linkInfos, matches, classidentity, parentClassEntity and teamInfo are shared
     * with the original.
     */
    @Override
    public Contact clone() {
        try {
            return (Contact) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen while Contact implements Cloneable, so the checked exception is
            // turned into an AssertionError instead of being declared.
            throw new AssertionError(e);
        }
    }
}
