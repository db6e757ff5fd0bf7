/*
 * Holds one person's view and comment status for a discussion, with yes/no flags kept as strings.
 * parseDataFromBoutiqueJson fills the string fields from one JSON object, and isView turns
 * haveView into a boolean. usertype and linkInfos are not filled by the parser and are set only
 * through their setters.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechStatisticsBean implements Serializable{

    /**
     * Text flag; isView treats only exactly "1" as viewed, so "0", "", null or "true" all read as
     * not viewed.
     */
    private String haveView;
    private String haveComment;
    private String personId;
    private String personName;
    private String personPhone;
    private String lastCommentTime;
    private String viewTime;
    private String discussionId;
    private String loginPlatformCode;
    /**
     * Not read by parseDataFromBoutiqueJson even though the JSON may carry it, so it stays null
     * unless setUsertype is called.
     */
    private String usertype;

    public String getHaveView() {
        return haveView;
    }

    public void setHaveView(String haveView) {
        this.haveView = haveView;
    }

    public String getHaveComment() {
        return haveComment;
    }

    public void setHaveComment(String haveComment) {
        this.haveComment = haveComment;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonPhone() {
        return personPhone;
    }

    public void setPersonPhone(String personPhone) {
        this.personPhone = personPhone;
    }

    public String getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(String lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    public String getViewTime() {
        return viewTime;
    }

    public void setViewTime(String viewTime) {
        this.viewTime = viewTime;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }
    public String getLoginPlatformCode() {
        return loginPlatformCode;
    }

    public void setLoginPlatformCode(String loginPlatformCode) {
        this.loginPlatformCode = loginPlatformCode;
    }


    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }
    /**
     * Not parsed from JSON; null until setLinkInfos is called.
     */
    private ArrayList<StudentLinkInfo> linkInfos;

    public ArrayList<StudentLinkInfo> getLinkInfos() {
        return linkInfos;
    }

    public void setLinkInfos(ArrayList<StudentLinkInfo> linkInfos) {
        this.linkInfos = linkInfos;
    }

    public boolean isView(){
        return "1".equals(haveView);
    }

    /**
     * Each string field goes through optString, so a missing key yields "" rather than null. For
     * example, {"haveView":"1","personId":"p"} gives isView() true, personId "p" and personName
     * "". A missing haveView becomes "", so isView() returns false.
     */
    public static SpeechStatisticsBean parseDataFromBoutiqueJson(JSONObject jsonObject) throws JSONException {
        SpeechStatisticsBean info = new SpeechStatisticsBean();

        info.haveView = jsonObject.optString("haveView");
        info.haveComment = jsonObject.optString("haveComment");
        info.personId = jsonObject.optString("personId");
        info.personName = jsonObject.optString("personName");
        info.personPhone = jsonObject.optString("personPhone");
        info.lastCommentTime = jsonObject.optString("lastCommentTime");
        info.viewTime =  jsonObject.optString("viewTime");
        info.discussionId =  jsonObject.optString("discussionId");
        info.loginPlatformCode =  jsonObject.optString("loginPlatformCode");

        return info;
    }
}
