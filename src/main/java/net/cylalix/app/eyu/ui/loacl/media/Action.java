/*
 * String constants naming media-pick requests: one generic pick, one video select, and two
 * parallel families of multiple-pick and video-pick values. Each family has a DEFAULT member plus
 * one member per target suffix. Nothing here reads or compares these values. Their only contract
 * is that every value is a distinct string, so code matching on one of them can tell the requests
 * apart.
 */
package net.cylalix.app.eyu.ui.loacl.media;

/**
 * @details: 字符常量类
 */
public class Action {

    /**
     * Values are matched as whole strings, so editing any of them breaks equality with copies that
     * were stored or compared elsewhere.
     */
    public static final String ACTION_PICK = "net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_shanghai";
    /**
     * This value follows a different pattern from the rest: it has no trailing suffix. It
     * therefore differs from ACTION_VIDEO_PICK_DEFAULT and from every other constant here.
     */
    public static final String ACTION_SELECT_VIDEO = "net.cylalix.app.eyu.ACTION_VIDEO_PICK";

    /**
     * Multiple-pick family: a DEFAULT value and target-specific values that share one prefix and
     * one suffix, differing only in the middle part.
     */
    public static final String ACTION_MULTIPLE_PICK_DEFAULT = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_DEFAULT_JIAXIAOBANG_shanghai";
    public static final String ACTION_MULTIPLE_PICK_TO_RESOURCES = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai";
    public static final String ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai";
    public static final String ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_shanghai";
    public static final String ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_shanghai";
    public static final String ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_shanghai";
    public static final String ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_shanghai";
    public static final String ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_shanghai";
    public static final String ACTION_MULTIPLE_PICK_TO_AMS = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_AMS_JIAXIAOBANG_shanghai";
    public static final String ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD_JIAXIAOBANG_shanghai";
    public static final String ACTION_MULTIPLE_PICK_TO_UNIVERSAL = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_shanghai";
    /**
     * The bare multiple-pick value is its own string, not an alias of
     * ACTION_MULTIPLE_PICK_DEFAULT, so the two never compare equal.
     */
    public static final String ACTION_MULTIPLE_PICK = "net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_JIAXIAOBANG_shanghai";


    /**
     * Video-pick family, built with the same prefix-and-suffix scheme as the multiple-pick family
     * but with VIDEO_PICK in the middle. None of these equal their multiple-pick counterparts.
     */
    public static final String ACTION_VIDEO_PICK_DEFAULT = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_DEFAULT_JIAXIAOBANG_shanghai";
    public static final String ACTION_VIDEO_PICK_TO_RESOURCES = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai";
    public static final String ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai";
    public static final String ACTION_VIDEO_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_shanghai";
    public static final String ACTION_VIDEO_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_shanghai";
    public static final String ACTION_VIDEO_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_shanghai";
    public static final String ACTION_VIDEO_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_shanghai";
    public static final String ACTION_VIDEO_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_shanghai";
    public static final String ACTION_VIDEO_PICK_TO_AMS = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_AMS_JIAXIAOBANG_shanghai";
    public static final String ACTION_VIDEO_PICK_TO_UNIVERSAL = "net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_UNIVERSAL_JIAXIAOBANG_shanghai";
}
