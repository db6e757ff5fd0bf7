/*
 * Describes one assignment: a description, a date, submitted and total counts, a category, a type
 * code matching the WORK_TYPE constants, and picture, video and audio URLs. It is Serializable
 * with a fixed serialVersionUID, and the date can be read and written under two accessor names.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;

public class WorkInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * work_type codes; 0 is also the value a WorkInfo gets from the no-argument constructor.
     */
    public static final int WORK_TYPE_DEF = 0;
    public static final int WORK_TYPE_IMAGE = 1;  //文件类型 1--图像
    public static final int WORK_TYPE_VIDEO = 2;  //文件类型 2 视频
    public static final int WORK_TYPE_AUDIO = 3;  //文件类型 3 音频

    /**
     * Boxed, so it stays null after the no-argument constructor.
     */
    private Long id;
    private String des;   //描述
    private String work_date;  //日期
    private int submit_num;  //已提交人数
    private int total_num;   //总人数
    private String work_category;    //作业种类
    private int work_type;    //作业类型
    private String video_url;  //视频地址
    private String audio_url;  //音频地址
    private String pic_url;    //图片地址


    public WorkInfo() {
    }

    /**
     * Here the media URLs come in the order picture, video, audio, but the Long constructor takes
     * video, audio, picture. A primitive long or int id selects this constructor and a Long object
     * selects the other, so changing the id's type silently swaps which URL lands in which field.
     */
    public WorkInfo(long id, String des, String date, int subNum, int total, String cate, int work_type, String pic_url, String v_url, String a_url) {
        this.id = id;
        this.des = des;
        this.work_category = cate;
        this.work_type = work_type;
        this.video_url = v_url;
        this.audio_url = a_url;
        this.pic_url = pic_url;
        this.work_date = date;
        this.submit_num = subNum;
        this.total_num = total;
    }
    public WorkInfo(Long id, String des, String work_date, int submit_num, int total_num, String work_category, int work_type,
                    String video_url, String audio_url, String pic_url) {
        super();
        this.id = id;
        this.des = des;
        this.work_date = work_date;
        this.submit_num = submit_num;
        this.total_num = total_num;
        this.work_category = work_category;
        this.work_type = work_type;
        this.video_url = video_url;
        this.audio_url = audio_url;
        this.pic_url = pic_url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * Same field as getWork_date and setWork_date; the two pairs are interchangeable.
     */
    public String getDate() {
        return work_date;
    }

    public void setDate(String work_date) {
        this.work_date = work_date;
    }

    public int getSubmit_num() {
        return submit_num;
    }

    public void setSubmit_num(int submit_num) {
        this.submit_num = submit_num;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public String getWork_category() {
        return work_category;
    }

    public void setWork_category(String work_category) {
        this.work_category = work_category;
    }

    public int getWork_type() {
        return work_type;
    }

    public void setWork_type(int work_type) {
        this.work_type = work_type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getWork_date() {
        return work_date;
    }

    public void setWork_date(String work_date) {
        this.work_date = work_date;
    }
}
