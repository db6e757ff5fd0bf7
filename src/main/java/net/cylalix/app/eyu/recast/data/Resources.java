/*
 * Gathers static resource helpers that keep no state between calls. It maps file extensions to
 * icon drawables and launches image and video pickers for textbook, net-disk or local sources
 * through intents carrying a limit, a user and a location. It resolves a net-disk download URL
 * through a listener, with a fixed fallback. It also builds a title with a trailing collect icon.
 * The type and format constants are codes shared with other code.
 */
package net.cylalix.app.eyu.recast.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class Resources {

    /**
     * Source type codes; these run 0 to 4 and 6, with 7 to 9 taken by the circle, group-chat and
     * web-view codes further down.
     */
    public static final int RESOURCE_TYPR_NETDISK = 0;
    public static final int RESOURCE_TYPR_MY_TEXTBOOK = 1;
    public static final int RESOURCE_TYPR_SHARE = 2;
    public static final int RESOURCE_TYPR_BOUTIQUE = 3;
    public static final int RESOURCE_TYPR_PROVINCIAL = 4;
    public static final int RESOURCE_TYPE_OTHER = 6;
    /**
     * Plain "0" here, unlike the FMT-prefixed codes of the other formats.
     */
    public static final String FORMAT_URL = "0";
    /** 文档*/
    public static final String FORMAT_OFFICE = "FMT01";
    /** 图片*/
    public static final String FORMAT_IMAGE = "FMT02";
    /** 音频*/
    public static final String FORMAT_AUDIO = "FMT03";
    /** 视频*/
    public static final String FORMAT_VIDEO = "FMT04";
    /** 动画*/
    public static final String FORMAT_ANIMATION = "FMT05";
    /** 其他*/
    public static final String FORMAT_OTHER = "FMT06";
    /** 压缩*/
    public static final String FORMAT_ZIP = "FMT07";

    /** 非编辑状态 */
    public static final int EDIT_NO = 0;
    /** 编辑状态 */
    public static final int EDIT_LABEL = EDIT_NO + 1;
    /** 最近资源/最近上传 */
    public static final int SUB_TYPR_RECENT = 0;
    /** 我的资源 */
    public static final int SUB_TYPR_MY_RESOURCE = 1;
    /** 圈子 */
    public static final int RESOURCE_TYPE_CIRCLE= 7;
    /** 作业拓展类型-群聊 */
    public static final int RESOURCE_TYPE_GROUPCHAT = 8;
    /** 作业拓展类型-show */
    public static final int RESOURCE_TYPE_WEBVIEW = 9;

    /**
     * Picks an icon drawable for a file extension matched against fixed groups; a null or unknown
     * extension keeps the default other icon, so a valid id is always returned.
     */
    public static int getResourceIcon(String fileExt){
        int iconId = R.mipmap.icon_work_extra_other; //默认为其他类型
        // Lowercasing first lets "DOCX" or "Jpg" hit the same branches as their lowercase forms;
        // null is left as is and fails every check below.
        if(null != fileExt) fileExt = fileExt.toLowerCase();
        if (fileExt != null && (fileExt.equals("doc") || fileExt.equals("docx"))) {
            iconId = R.mipmap.guidance_icon_doc;
        } else if (fileExt != null && (fileExt.equals("ppt") || fileExt.equals("pptx"))) {
            iconId = R.mipmap.icon_work_extra_ppt;
        } else if (fileExt != null && (fileExt.equals("xls") || fileExt.equals("xlsx"))) {
            iconId = R.mipmap.icon_work_extra_xls;
        } else if (fileExt != null && fileExt.equals("mp3")) {
            iconId = R.mipmap.icon_work_extra_audio;
        } else if (fileExt != null && (fileExt.equals("mp4")|| fileExt.equals("avi"))) {
            iconId = R.mipmap.icon_work_extra_video;
        } else if (fileExt != null && fileExt.equals("pdf")) {
            iconId = R.mipmap.icon_work_extra_pdf;
        } else if (fileExt != null && (fileExt.equals("png") || fileExt.equals("bmp")
                || fileExt.equals("gif") || fileExt.equals("jpg")
                || fileExt.equals("jpeg") || fileExt.equals("image"))) {
            iconId = R.mipmap.icon_work_extra_image;
        } else if (fileExt != null && fileExt.equals("txt")) {
            iconId = R.mipmap.icon_work_extra_txt;
        } else if (fileExt != null && fileExt.equals("html")) {
            iconId = R.mipmap.icon_work_extra_html;
        } else if (fileExt != null && fileExt.equals("tir")) {
            iconId = R.mipmap.icon_work_extra_courseware;
        } else if (fileExt != null && fileExt.equals("url")) {
            iconId = R.mipmap.icon_work_extra_link;
        } else if (fileExt != null && fileExt.equals("zip")) {
            iconId = R.mipmap.icon_work_extra_zip;
        }
        return iconId;
    }

    /**
     * 从教材选择图片
     * @param userId
     * @param courseChapterId
     * @param courseChapterName
     */
    public static void openCustomGalleryFromTextbookRes(Context context, String userId, String courseChapterId, String courseChapterName) {
        // Implicit intent: the target is found only by this action string, so it must match what
        // the picker activity declares.
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai");

        // Caps the selection at nine items, the same limit every picker launcher here passes.
        intent.putExtra("limit", 9);
        intent.putExtra("UserId", userId);
        // The receiver must read the chapter id under this exact key, which differs from the key
        // the video variant uses.
        intent.putExtra("courseChapterIdcourseChapterId", courseChapterId);
        intent.putExtra("courseChapterName", courseChapterName);
        context.startActivity(intent);
    }

    /**
     * 从教材选择视频
     * @param userId
     * @param courseChapterId
     * @param courseChapterName
     */
    public static void openVideoChooseFromTextbookRes(Context context, String userId, String courseChapterId, String courseChapterName) {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai");

        intent.putExtra("limit", 9);
        intent.putExtra("UserId", userId);
        intent.putExtra("courseChapterId", courseChapterId);
        intent.putExtra("courseChapterName", courseChapterName);
        context.startActivity(intent);
    }

    /**
     * 从网盘选择图片
     * @param userId
     * @param parentCatalogId
     */
    public static void openCustomGalleryFromNetdiskRes(Context context, String userId, String parentCatalogId) {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai");

        intent.putExtra("limit", 9);
        intent.putExtra("UserId", userId);
        intent.putExtra("parentCatalogId", parentCatalogId);
        context.startActivity(intent);
    }

    /**
     * 从网盘选择视频
     * @param userId
     * @param parentCatalogId
     */
    public static void openVideoChooseFromNetdiskRes(Context context, String userId, String parentCatalogId) {
        // Unlike the other net-disk and textbook pickers, this intent names VideoChooseActivity
        // directly and also sets the action string on it.
        Intent intent = new Intent(context, VideoChooseActivity.class);
        intent.setAction("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai");

        intent.putExtra("limit", 9);
        intent.putExtra("UserId", userId);
        intent.putExtra("parentCatalogId", parentCatalogId);
        intent.putExtra("maxLength", 10*60*1000L);   // 视频最大时长10分钟（ms）
        // 500*1024 is int arithmetic (512,000), then times 1024L it becomes a long: 524,288,000
        // bytes.
        intent.putExtra("maxSize", 500*1024*1024L);  // 视频最大大小500M（Byte）
        context.startActivity(intent);
    }

    /**
     * Launches the video picker for a result with no user or catalog extras; the result returns to
     * the caller's onActivityResult under requestCode, which is why an Activity is required.
     */
    public static void openSelectedVideoChoose(Activity context, int requestCode) {
        Intent intent = new Intent(context, VideoChooseActivity.class);
        intent.setAction("net.cylalix.app.eyu.ACTION_VIDEO_PICK");

        intent.putExtra("limit", 9);
        intent.putExtra("maxLength", 10*60*1000L);   // 视频最大时长10分钟（ms）
        intent.putExtra("maxSize", 500*1024*1024L);  // 视频最大大小500M（Byte）
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Looks up a resource's download URL through the CMS gateway and passes it to callBack from
     * the listener. Error, null body, non-success code, empty URL and bad JSON all fall back to
     * NETDISK_FILEDOWNLOAD_URL + resId, so the callback gets a URL whatever the server returns.
     */
    public static void getDownloadUrlById(final String resId, @NonNull final ChatUtils.CallBack<String> callBack) {
        BaseWebLoadManager webManager = new BaseWebLoadManager();
        webManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String errorMsg) {
                callBack.doNext(HttpActions.NETDISK_FILEDOWNLOAD_URL + resId );
            }

            @Override
            public void OnEnd(String result) {
                if(result!=null){
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        String code = resultJson.optString("result");
                        // "000000" is the success code; any other result, including a missing one
                        // that optString turns into "", takes the fallback.
                        if("000000".equals(code)){
                            JSONObject data = resultJson.optJSONObject("data");
                            // If "data" is missing, data is null and the url stays empty, so the
                            // fallback below is used.
                            String url = data != null ? data.optString("downloadUrl") : null;
                            // isEmpty also catches an absent downloadUrl field, which optString
                            // returns as "".
                            if(TextUtils.isEmpty(url)){
                                url = HttpActions.NETDISK_FILEDOWNLOAD_URL + resId;
                            }
                            callBack.doNext(url);
                        }else{
                            callBack.doNext(HttpActions.NETDISK_FILEDOWNLOAD_URL + resId );
                        }
                    } catch (JSONException e) {
                        // Malformed JSON still ends in a callback, so the caller is not left
                        // waiting on a parse error.
                        e.printStackTrace();
                        callBack.doNext(HttpActions.NETDISK_FILEDOWNLOAD_URL + resId );
                    }
                }else{
                    callBack.doNext(HttpActions.NETDISK_FILEDOWNLOAD_URL + resId );
                }
            }

        });

        // For resId "42" the path ends in /cms-gateway/resourceDetail/42; the listener is attached
        // above before the GET starts.
        String url = HttpActions.NETDISK_CMS_GATEWAY + "/cms-gateway/resourceDetail/" + resId;
        webManager.startLoadGet(url,null);
    }

    /**
     * Returns the title followed by the collect_tag image, aligned to the text baseline.
     */
    public static CharSequence addCollectTag(Context context ,String title){
        ImageSpan imageSpan = new ImageSpan(context, R.drawable.collect_tag, DynamicDrawableSpan.ALIGN_BASELINE);

        // Two spaces are appended so the image can replace the last one while the first keeps a
        // gap after the text; a null title becomes "null  " by string concatenation.
        title = title + "  ";
        int maxPosition = title.length();
        SpannableString spannableString = new SpannableString(title);

        // For "Math" the text is "Math  " with length 6, so the span covers index 5 to 6, the
        // final space.
        spannableString.setSpan(imageSpan, maxPosition - 1, maxPosition, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // subSequence over the full length keeps the span and returns all of the text.
        CharSequence charSequence = spannableString.subSequence(0, maxPosition);

        return charSequence;
    }
}
