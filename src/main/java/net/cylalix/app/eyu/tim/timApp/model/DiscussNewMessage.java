/*
 * Holds one discussion notification, chosen by type: a comment, a like, or the deletion of either
 * or of the main post. Stored fields are filled through the full constructor, while voicePlaying
 * is bindable for a playback indicator. getContentStr turns type, toName, isAdmin, voiceUrl and
 * content into the line shown to users.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.text.TextUtils;

/**
 * Td表 评论信息
 */
public class DiscussNewMessage extends BaseObservable {

    private Long id;

    private int type;//消息的type

    /**
     * Of these type values, getContentStr reformats only COMMENT and COMMENT_DELETE.
     */
    public static  final int MAIN_DELETE = 1;//1、主贴被删除
    public static  final int COMMENT = 2;// 2、评论
    public static  final int PRAISE = 3;// 3、点赞
    public static  final int COMMENT_DELETE = 4;// 4、评论被删除
    public static  final int PRAISE_DELETE = 5;// 5、点赞被删除
    private String discussId;
    private String msgId;//评论的id
    private String newId;
    private String content; //内容
    private String userType; // 用户类型
    private String personId; // 用户id
    private String name; //用户名称
    private String toPersonId;//被点赞人的id
    private String toName;//被点赞人
    /**点赞时间、评论时间**/
    private long time;
    private boolean unLook = true;//未查看
    /**是否是管理员**/
    private  boolean isAdmin;


    private String voiceUrl;// 语音地址
    private long voiceTime;// 语音长度
    private String optPersonId;// 操作人id
    private String optName;// 操作人name

    private boolean voicePlaying = false;//无需持久化到数据库

    private  DiscussChatRecord chatRecord; //无需持久化到数据库


    public DiscussNewMessage() {
    }

    /**
     * Takes every stored field; isAdmin comes last although it is declared before voiceUrl, and
     * voicePlaying and chatRecord keep their defaults.
     */
    public DiscussNewMessage(Long id, int type, String discussId, String msgId, String newId, String content,
                             String userType, String personId, String name, String toPersonId, String toName,
                             long time, boolean unLook, String voiceUrl, long voiceTime, String optPersonId, String optName, boolean isAdmin) {
        this.id = id;
        this.type = type;
        this.discussId = discussId;
        this.msgId = msgId;
        this.newId = newId;
        this.content = content;
        this.userType = userType;
        this.personId = personId;
        this.name = name;
        this.toPersonId = toPersonId;
        this.toName = toName;
        this.time = time;
        this.unLook = unLook;
        this.voiceUrl = voiceUrl;
        this.voiceTime = voiceTime;
        this.optPersonId = optPersonId;
        this.optName = optName;
        this.isAdmin = isAdmin;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDiscussId() {
        return discussId;
    }

    public void setDiscussId(String discussId) {
        this.discussId = discussId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getUnLook() {
        return unLook;
    }

    public void setUnLook(boolean unLook) {
        this.unLook = unLook;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getNewId() {
        return newId;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public DiscussChatRecord getChatRecord() {
        return chatRecord;
    }

    public void setChatRecord(DiscussChatRecord chatRecord) {
        this.chatRecord = chatRecord;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getOptPersonId() {
        return optPersonId;
    }

    public void setOptPersonId(String optPersonId) {
        this.optPersonId = optPersonId;
    }

    public String getOptName() {
        return optName;
    }

    public void setOptName(String optName) {
        this.optName = optName;
    }

    @Bindable
    public boolean isVoicePlaying() {
        return voicePlaying;
    }

    /**
     * Notifies binding so views bound to isVoicePlaying redraw.
     */
    public void setVoicePlaying(boolean voicePlaying) {
        this.voicePlaying = voicePlaying;
        notifyPropertyChanged(70);
    }

    public String getToPersonId() {
        return toPersonId;
    }

    public void setToPersonId(String toPersonId) {
        this.toPersonId = toPersonId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    /**
     * Every other type, including likes and main-post deletion, returns content unchanged, which
     * may be null.
     */
    public String getContentStr(){
        String contentStr = content;
        // content is ignored here. Example: a deleted reply to a named person, removed by an
        // admin, reads 回复, the name, then :回复已被管理员撤回; a deleted plain comment removed by its
        // author reads 评论已被撤回.
        if (type == DiscussNewMessage.COMMENT_DELETE) {
            StringBuilder stringBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(toName)) {
                stringBuilder.append("回复" + toName + ":回复已被");
            } else {
                stringBuilder.append("评论已被");
            }
            if (isAdmin) {
                stringBuilder.append("管理员撤回");
            } else {
                stringBuilder.append("撤回");
            }
            contentStr =stringBuilder.toString();
        } else if (type == DiscussNewMessage.COMMENT ) {

            // A text comment that replies to someone is prefixed with 回复, the name and a colon
            // before content; a text comment without toName keeps content as is.
            if (TextUtils.isEmpty(voiceUrl)) {
                if (!TextUtils.isEmpty(toName)) {
                    contentStr = "回复" + toName + ":"+content;
                }
            } else {
                // A voice reply to someone shows only the prefix and drops content.
                if (!TextUtils.isEmpty(getToName())) {
                    // With a voice attachment and no toName, contentStr keeps the raw content.
                    contentStr = "回复" + toName + ":";
                }
            }

        }
        return contentStr;
    }

    /**
     * Within this class it is read by getContentStr to choose 管理员撤回 over 撤回.
     */
    public boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean admin) {
        isAdmin = admin;
    }
}
