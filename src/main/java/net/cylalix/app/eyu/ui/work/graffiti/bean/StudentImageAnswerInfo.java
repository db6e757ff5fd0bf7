/*
 * Holds one student's answer to a guidance item or a homework together with its marking: score,
 * praise flag, comment, submitted pictures and voice comments. type takes TYPE_GUIDANCE or
 * TYPE_HOMEWORK. getVoiceList and addRecorderFile create the voice list lazily, addRecorderFile
 * caps it at five entries, and isVoiceDataChanged scans it for newly recorded clips.
 */
package net.cylalix.app.eyu.ui.work.graffiti.bean;

import java.io.Serializable;
import java.util.ArrayList;

import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;

public class StudentImageAnswerInfo implements Serializable {
    /**
     * Values for type, telling guidance answers from homework answers.
     */
    public static final int TYPE_GUIDANCE = 1;// 辅导
    public static final int TYPE_HOMEWORK = 2;// 作业

    private int type;
    private String hwId;
    private String hwType;
    private String workTitle;
    private String firstAid;
    private String sid;   // 学生id
    private String sName; // 学生姓名
    private String cid;
    private boolean isPraised;
    private String score;
    /**
     * Each ImageFileInfo carries its own picture, overlay and rotation. The list may be null when
     * the one-argument constructor is used.
     */
    private ArrayList<ImageFileInfo> pictureInfos; // 提交的图片
    private String eid;                      // 评语id
    private String evaluationContent;
    private ArrayList<PostilRecorderFileInfo> voiceList;  //语音评语


    /**
     * Leaves every other field at its default, so pictureInfos and voiceList are null until set;
     * getVoiceList copes with that, while getPictureInfos returns null.
     */
    public StudentImageAnswerInfo(int type) {
        this.type = type;
    }

    public StudentImageAnswerInfo(int type, String hwId, String hwType, String workTitle, String firstAid, String sid, String sName, String cid,
                                  boolean isPraised, String score, ArrayList<ImageFileInfo> pictureInfos, String eid, String evaluationContent,
                                  ArrayList<PostilRecorderFileInfo> voiceList) {
        this.type = type;
        this.hwId = hwId;
        this.hwType = hwType;
        this.workTitle = workTitle;
        this.firstAid = firstAid;
        this.sid = sid;
        this.sName = sName;
        this.cid = cid;
        this.isPraised = isPraised;
        this.score = score;
        // The lists are stored as given, so later changes to the caller's list show up here.
        this.pictureInfos = pictureInfos;
        this.eid = eid;
        this.evaluationContent = evaluationContent;
        this.voiceList = voiceList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHwId() {
        return hwId;
    }

    public void setHwId(String hwId) {
        this.hwId = hwId;
    }

    public String getHwType() {
        return hwType;
    }

    public void setHwType(String hwType) {
        this.hwType = hwType;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public String getFirstAid() {
        return firstAid;
    }

    public void setFirstAid(String firstAid) {
        this.firstAid = firstAid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setPraised(boolean praised) {
        isPraised = praised;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public ArrayList<ImageFileInfo> getPictureInfos() {
        return pictureInfos;
    }

    public void setPictureInfos(ArrayList<ImageFileInfo> pictureInfos) {
        this.pictureInfos = pictureInfos;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getEvaluationContent() {
        return evaluationContent;
    }

    public void setEvaluationContent(String evaluationContent) {
        this.evaluationContent = evaluationContent;
    }

    public ArrayList<PostilRecorderFileInfo> getVoiceList() {
        // Never returns null: a missing list, including one cleared through setVoiceList(null), is
        // replaced by an empty list that is kept in the field.
        if (voiceList == null) {
            voiceList = new ArrayList<>();
        }
        return voiceList;
    }

    public void setVoiceList(ArrayList<PostilRecorderFileInfo> voiceList) {
        this.voiceList = voiceList;
    }

    public void addRecorderFile(PostilRecorderFileInfo recorderFile) {
        if (voiceList == null) {
            voiceList = new ArrayList<>();
        }
        // At most five clips are held here: once size is 5, a further call is silently ignored.
        // setVoiceList is not bound by this cap.
        if (voiceList.size() < 5) {
            voiceList.add(recorderFile);
        }
    }

    /**
     * 语音评语 是否修改过
     *
     * @return 有新录制的语音时为 true
     */
    public boolean isVoiceDataChanged() {
        // Unlike getVoiceList, this does not create the list, so a null list reports false. Any
        // entry with isRecorder set gives true, e.g. three clips where only the last one is
        // recorded.
        if (voiceList != null) {
            for (int i = 0; i < voiceList.size(); i++) {
                if (voiceList.get(i).isRecorder) {
                    return true;
                }
            }
        }
        return false;
    }
}
