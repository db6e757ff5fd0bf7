/*
 * Serializable record of one comment on an archive entry: its text, its creation time, and the
 * writer's person id, real name, user type and head picture. Fields are public and mirrored by
 * plain getters and setters, so callers may use either path. Nothing checks or converts a value,
 * so any field can be null.
 */
package net.cylalix.app.eyu.db;

import java.io.Serializable;

public class ArchivesComment implements Serializable {
    public String id;
    public String archives_id;
    public String content;
    /**
     * Boxed Long, so it stays null until set, and unboxing it while unset throws a
     * NullPointerException.
     */
    public Long createTime;
    public String personId;
    public String realName;
    public String userType;
    public String headPic;

    public ArchivesComment() {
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

}
