/*
 * Serializable record of one praise on an archive entry, carrying when and by whom it was made,
 * plus the person's name, head picture and grade section. It can be built empty and filled through
 * setters or public fields, or filled at once through the all-field constructor. No step validates
 * any value.
 */
package net.cylalix.app.eyu.db;

import java.io.Serializable;

public class ArchivesPraise implements Serializable {
    public String id;
    public String archives_id;
    /**
     * Boxed rather than a primitive long, so an empty instance holds null here and callers must
     * check before unboxing.
     */
    public Long createTime;
    public String createUser;
    public String realName;
    public String headPic;
    public String personId;
    /**
     * The grade section id and name are separate fields, so nothing keeps them matching; each
     * setter changes only its own field.
     */
    public String gradeSectionId;
    public String gradeSectionName;
    public String personName;

    public ArchivesPraise() {
    }

    /**
     * Arguments follow field order one to one and are stored as given, null included. Many
     * neighbouring parameters are Strings, so swapping two of them still compiles, and callers
     * must keep this order.
     */
    public ArchivesPraise(String id, String archives_id, Long createTime, String createUser, String realName, String headPic, String personId, String gradeSectionId, String gradeSectionName, String personName) {
        this.id = id;
        this.archives_id = archives_id;
        this.createTime = createTime;
        this.createUser = createUser;
        this.realName = realName;
        this.headPic = headPic;
        this.personId = personId;
        this.gradeSectionId = gradeSectionId;
        this.gradeSectionName = gradeSectionName;
        this.personName = personName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArchives_id() {
        return archives_id;
    }

    public void setArchives_id(String archives_id) {
        this.archives_id = archives_id;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getGradeSectionId() {
        return gradeSectionId;
    }

    public void setGradeSectionId(String gradeSectionId) {
        this.gradeSectionId = gradeSectionId;
    }

    public String getGradeSectionName() {
        return gradeSectionName;
    }

    public void setGradeSectionName(String gradeSectionName) {
        this.gradeSectionName = gradeSectionName;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

}
