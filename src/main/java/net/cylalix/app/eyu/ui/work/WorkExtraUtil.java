/*
 * Static helpers that turn a media item into an Intent and start the matching screen: homework
 * images, the picture-marking screen, image previews, video and audio players, plus two file-size
 * formatters and a name-trimming helper. Every video launcher first asks NetWorkUtil.networkType
 * for the connection state. A result of -1 shows an offline toast instead of starting anything.
 * Only the list variants treat 0 as a separate case that needs a confirmation dialog before
 * playback. The marking launchers hand their answer list over through a static field on
 * PictureMarkActivity rather than the Intent, so that field is always assigned before the activity
 * starts.
 */
package net.cylalix.app.eyu.ui.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioPlayActivity;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoPlayerActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.tabspec.LittleVideoPlayerActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkImageInfo;
import net.cylalix.app.eyu.ui.work.graffiti.PictureMarkActivity;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.utils.NetWorkUtil;

public class WorkExtraUtil {

    /**
     * The list travels as a Serializable extra, so the runtime List must implement Serializable or
     * the cast throws ClassCastException. curIndex picks the page WorkImageActivity opens on.
     */
    public static void openWorkPic(Context context, List<WorkImageInfo> imageInfoList, int curIndex) {
        Intent intent = new Intent(context, WorkImageActivity.class);
        intent.putExtra("WorkImageInfoList", (Serializable) imageInfoList);
        intent.putExtra("CurPagerIndex", curIndex);
        context.startActivity(intent);
    }
    /**
     * Both marking launchers pass this request code, so a caller's onActivityResult cannot tell
     * which of the two started the screen.
     */
    public static final  int  REQUEST_CODE_PICTURE_MARK = 111;
    public static void openWorkPicMark(Activity context, ArrayList<StudentImageAnswerInfo> imageInfoList, int curIndex, int curImageIndex) {
        Intent intent = new Intent(context, PictureMarkActivity.class);
        // The answers go through a static field that every launch shares, so a later call replaces
        // the list an earlier screen was given. It is set before startActivityForResult so the
        // activity can read it when it is created.
        PictureMarkActivity.studentsImgAnswerList= imageInfoList;
        intent.putExtra("CurPagerIndex", curIndex);
        intent.putExtra("CurImageIndex", curImageIndex);
        context.startActivityForResult(intent,REQUEST_CODE_PICTURE_MARK);
    }
    /**
     * Same hand-off as openWorkPicMark, with three more extras: isRevise, isHomeWork and status,
     * which the marking screen reads.
     */
    public static void openWorkPicMark2(Activity context, ArrayList<StudentImageAnswerInfo> imageInfoList, int curIndex, int curImageIndex
            ,boolean isRevise,boolean isHomeWork, int status ) {
        Intent intent = new Intent(context, PictureMarkActivity.class);
        PictureMarkActivity.studentsImgAnswerList= imageInfoList;
        intent.putExtra("CurPagerIndex", curIndex);
        intent.putExtra("CurImageIndex", curImageIndex);
        intent.putExtra("isRevise",isRevise);
        intent.putExtra("isHomeWork", isHomeWork);
        intent.putExtra("status", status);
        context.startActivityForResult(intent,REQUEST_CODE_PICTURE_MARK);
    }

    public static void openPic(Context context, ImagePackage imagePackage, int index) {
        // The URLs are cast to ArrayList; if getUrls returns another List implementation, this
        // throws ClassCastException.
        SpatialImagePreviewActivity.launch(context, (ArrayList<String>) imagePackage.getUrls(), index);
    }

    public static void openPic(Context context, ImagePackage imagePackage, int index, String action) {
        // Unlike the three-argument overload, this one opens SlidePreviewImageActivity and passes
        // the whole ImagePackage plus an action string instead of only the URL list.
        Intent intent = new Intent(context, SlidePreviewImageActivity.class);
        intent.putExtra("imagePackage", imagePackage);
        intent.putExtra("index", index);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }


    /**
     * The single URL is wrapped in a one-element list because VideoPlayerActivity reads only the
     * "videoUrlList" extra. Unlike openVideoWithList, a state of 0 plays at once without a prompt.
     */
    public static void openVideo(Context context, String videoUrl) {
        int netState = NetWorkUtil.networkType(context);
        ArrayList<String> videoUrlList = new ArrayList<>();
        videoUrlList.add(videoUrl);
        // A state of -1 means no connection, so the player is never started and only a toast
        // appears.
        if (netState == -1) {
            Toast.makeText(context, R.string.network_offline, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putStringArrayListExtra("videoUrlList", videoUrlList);
            context.startActivity(intent);
        }
    }

    /**
     * Same flow as openVideo(Context, String), but the ResourcesBean is also attached for the
     * player.
     */
    public static void openVideo(Context context, String videoUrl, net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean resourcesBean) {
        int netState = NetWorkUtil.networkType(context);
        ArrayList<String> videoUrlList = new ArrayList<>();
        videoUrlList.add(videoUrl);
        if (netState == -1) {
            Toast.makeText(context, R.string.network_offline, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putStringArrayListExtra("videoUrlList", videoUrlList);
            intent.putExtra("resourcesBean", resourcesBean);
            context.startActivity(intent);
        }
    }

    /**
     * Same flow again, attaching the ChatMessage as an extra instead of a resource bean.
     */
    public static void openVideo(Context context, String videoUrl, ChatMessage chatMessage) {
        int netState = NetWorkUtil.networkType(context);
        ArrayList<String> videoUrlList = new ArrayList<>();
        videoUrlList.add(videoUrl);
        if (netState == -1) {
            Toast.makeText(context, R.string.network_offline, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putStringArrayListExtra("videoUrlList", videoUrlList);
            intent.putExtra("chatMessage", chatMessage);
            context.startActivity(intent);
        }
    }

    /**
     * Goes to LittleVideoPlayerActivity and applies a fade transition. This needs an Activity
     * context: any other Context throws ClassCastException only after the activity has already
     * been started.
     */
    public static void openLittleVideo(Context context, String videoUrl) {
        int netState = NetWorkUtil.networkType(context);
        ArrayList<String> videoUrlList = new ArrayList<>();
        videoUrlList.add(videoUrl);
        if (netState == -1) {
            Toast.makeText(context, R.string.network_offline, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(context, LittleVideoPlayerActivity.class);
            intent.putStringArrayListExtra("videoUrlList", videoUrlList);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }
    /**
     * Adds a "title" extra to the single-URL flow; a null title is simply passed along.
     */
    public static void openVideo(Context context, String videoUrl, String title) {
        int netState = NetWorkUtil.networkType(context);
        ArrayList<String> videoUrlList = new ArrayList<>();
        videoUrlList.add(videoUrl);
        if (netState == -1) {
            Toast.makeText(context, R.string.network_offline, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("title", title);
            intent.putStringArrayListExtra("videoUrlList", videoUrlList);
            context.startActivity(intent);
        }
    }

    /**
     * There are three outcomes. A state of -1 shows a toast. A state of 0 asks the user to confirm
     * before playing. Any other state starts the player with the whole list at once.
     */
    public static void openVideoWithList(final Context context, final ArrayList<String> uriList) {
        int netState = NetWorkUtil.networkType(context);
        if (netState == -1) {
            Toast.makeText(context, R.string.network_offline, Toast.LENGTH_LONG).show();
        } else if (netState == 0) {
            // The dialog comes from NiftyDialogBuilder.getInstance, and both listeners capture
            // this same builder so each can dismiss it.
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
            dialogBuilder.withTitle("当前使用的是手机网络，播放视频将会产生手机流量，是否继续播放？").withMessage(null);
            dialogBuilder.withDividerColor(null).withButtonLeftText("取消").withButtonRightText("确定")
                    .setButtonLeftClick(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    })
                    .setButtonRightClick(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                            // The player Intent is built only inside the confirm handler, so
                            // playback starts only when the user accepts.
                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                            intent.putStringArrayListExtra("videoUrlList", uriList);
                            context.startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    })
                    .show();
        } else {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putStringArrayListExtra("videoUrlList", uriList);
            context.startActivity(intent);
        }
    }

    /**
     * Mirrors the two-argument openVideoWithList, but adds a "title" extra on both paths. The
     * title is captured by the confirm listener, so it applies to the dialog path too.
     */
    public static void openVideoWithList(final Context context, final ArrayList<String> uriList, String title) {
        int netState = NetWorkUtil.networkType(context);
        if (netState == -1) {
            Toast.makeText(context, R.string.network_offline, Toast.LENGTH_LONG).show();
        } else if (netState == 0) {
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
            dialogBuilder.withTitle("当前使用的是手机网络，播放视频将会产生手机流量，是否继续播放？").withMessage(null);
            dialogBuilder.withDividerColor(null).withButtonLeftText("取消").withButtonRightText("确定")
                    .setButtonLeftClick(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    })
                    .setButtonRightClick(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                            intent.putExtra("title", title);
                            intent.putStringArrayListExtra("videoUrlList", uriList);
                            context.startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    })
                    .show();
        } else {
            Intent intent = new Intent(context, VideoPlayerActivity.class);

            intent.putExtra("title", title);
            intent.putStringArrayListExtra("videoUrlList", uriList);
            context.startActivity(intent);
        }
    }

    public static void openNativeVideo(Context context, String url) {
        // This implicit intent lets any installed app handle the URL, always typed as video/mp4.
        // If no app matches, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setDataAndType(uri, "video/mp4");
        context.startActivity(intent);
    }

    /**
     * The "action_preview" action is what separates these two openAudio calls from openLocalAudio,
     * which instead sets "fromLocal" to true and sets no action.
     */
    public static void openAudio(Context context, String mp3Uri) {
        Intent intent = new Intent(context, AudioPlayActivity.class);
        intent.setAction("action_preview");
        intent.putExtra("filePath", mp3Uri);
        context.startActivity(intent);
    }

    public static void openAudio(Context context, String mp3Uri, String title) {
        Intent intent = new Intent(context, AudioPlayActivity.class);
        intent.setAction("action_preview");
        intent.putExtra("filePath", mp3Uri);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Local playback: "fromLocal" is true and, unlike openAudio, no action is set.
     */
    public static void openLocalAudio(Context context, String mp3Uri, String title) {
        Intent intent = new Intent(context, AudioPlayActivity.class);
        intent.putExtra("filePath", mp3Uri);
        intent.putExtra("fromLocal", true);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
    public static void openLocalAudio(Context context, String mp3Uri) {
        Intent intent = new Intent(context, AudioPlayActivity.class);
        intent.putExtra("filePath", mp3Uri);
        intent.putExtra("fromLocal", true);
        context.startActivity(intent);
    }


    /**
     * The size is scaled by powers of 1024 and formatted with two decimals, for example 1536 gives
     * 1536/1024 = "1.50KB" and 500 gives "500.00B". Zero is a special case and gives "0KB", not
     * "0B". Negative sizes fall into the bytes branch.
     */
    public static String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0){
            fileSizeString = "0KB";
        }else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format(fileS / 1024.00) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format(fileS / 1048576.00) + "MB";
        } else {
            fileSizeString = df.format(fileS / 1073741824.00) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 格式化单位
     */
    public static String formatFileSizeNoPoint(long size) {
        // Integer division truncates rather than rounds. For example 1536 gives "1KB", and
        // 1073741823 gives "1023MB" instead of rounding up to 1GB. Zero again gives "0KB".
        String fileSizeString = "";
        if (size == 0){
            fileSizeString = "0KB";
        }else if (size < 1024) {
            fileSizeString = size + "B";
        } else if (size < 1048576) {
            fileSizeString = size/1024 + "KB";
        } else if (size < 1073741824) {
            fileSizeString = size / 1048576 + "MB";
        } else {
            fileSizeString = size / 1073741824 + "GB";
        }
        return fileSizeString;
    }

    /**
     * Strips only the last extension, so "a.b.ppt" becomes "a.b". Because the check is greater
     * than 0, a name whose only dot comes first, such as ".ppt", is returned whole. A null or
     * empty name returns the fixed default label.
     */
    public static String getCoursewareName(String name){
        if(!TextUtils.isEmpty(name)){
            if(name.lastIndexOf(".")>0){
                return name.substring(0,name.lastIndexOf("."));
            }
            return name;
        }else{
            return "互动资源";
        }
    }
}
