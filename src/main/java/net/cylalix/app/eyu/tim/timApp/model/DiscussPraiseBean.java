/*
 * Holds one like on a discussion message: who liked it, when, which message and discussion it
 * belongs to, and a look flag. Gson can fill it from JSON, and the full constructor sets every
 * field.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Td表 点赞信息
 */
public class DiscussPraiseBean {
    private Long id;
    public String toMsgId;
    public String discussId;
    /**
     * Gson reads either praiseId or praiseid from JSON into this field and writes it back as
     * praiseId.
     */
    @SerializedName(value = "praiseId", alternate = {"praiseid"})
    public String praiseId;
    public String personId; // 用户id
    public String name; //用户名称
    /**点赞时间**/
    public long createTime;
    /**
     * Defaults to false in the no-argument constructor.
     */
    public boolean look;
    public String usertype; //用户类型


    public DiscussPraiseBean() {
    }

    /**
     * Argument order differs from field order: createTime and usertype come before name, and look
     * is last, so positional callers must follow this order.
     */
    public DiscussPraiseBean(Long id, String toMsgId, String discussId, String praiseId, String personId, long createTime, String usertype, String name, boolean look) {
        this.id = id;
        this.toMsgId = toMsgId;
        this.discussId = discussId;
        this.praiseId = praiseId;
        this.personId = personId;
        this.createTime = createTime;
        this.usertype = usertype;
        this.name = name;
        this.look = look;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToMsgId() {
        return toMsgId;
    }

    public void setToMsgId(String toMsgId) {
        this.toMsgId = toMsgId;
    }

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getPraiseId() {
        return praiseId;
    }

    public void setPraiseId(String praiseId) {
        this.praiseId = praiseId;
    }

    public boolean getLook() {
        return look;
    }

    public void setLook(boolean look) {
        this.look = look;
    }
}
