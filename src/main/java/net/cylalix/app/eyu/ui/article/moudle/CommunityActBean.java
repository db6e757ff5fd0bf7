/*
 * Public String fields describing one community activity, including its times, state, creator and
 * memberCount. Even dates and counts are text, so sorting or summing them needs parsing first;
 * every field starts null.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class CommunityActBean {

    public String activityId;
    public String activityTitle;
    public String activityWay;
    public String activityGoal;
    public String activityRule;
    public String activityType;
    public String activityStage;
    public String startTime;
    public String endTime;
    public String state;
    public String activityRoleStr;
    public String groupId;
    public String creatorId;
    public String creatorName;
    public String addMemberType;
    public String memberId;
    public String categoryId;
    public String pageImage;
    public String unionAreaCode;
    public String top;
    public String topTime;
    public String tag;
    public String tad;
    public String recommend;
    public String spanContent;
    public String arrayState;
    public String platFormCode;
    public String activityProcess;
    public String entryTime;
    public String createTime;
    public String updateTime;
    public String deleteTag;
    /**
     * memberCount is text, so Integer.parseInt throws NumberFormatException if it is null or
     * non-numeric.
     */
    public String memberCount;
}
