/*
 * Static helpers for binding chat and discussion data to views. They turn codes into display
 * labels and route a tapped attachment to a viewer chosen by its file extension. They also replace
 * http and https link spans with CustomUrlSpan, size and load chat images, and format forwarded
 * and search-result text. The methods keep no state; each reads only its arguments and the
 * application-wide objects it calls.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.Mp3Bean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.widget.EmojiTextView;
import net.cylalix.app.eyu.widget.LinkMovementClickMethod;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.RequestListener;
import net.cylalix.edu.common.util.EmptyUtils;

public class DataBindUtil {

    public static String getHeadUrl(String personId, String loginPlatformCode) {
        // loginPlatformCode is passed to ChatUtils as given; the one-argument form below passes an
        // empty string.
        return ChatUtils.getUserHeadUrl(personId, loginPlatformCode);
    }

    public static String getHeadUrl(String personId) {
        return getHeadUrl(personId, "");
    }


    /**
     * 用户类型,型教师,学生,家长
     *
     * @param userType
     * @return
     */
    public static String getUserTypeName(String userType) {
        // Returns one label shared by TEACHER and EDUCATOR, one for PARENT and one for STUDENT.
        // Any other value gives an empty string, including null, because equals is called on the
        // non-null constant.
        String typeName = "";
        if (UserType.TEACHER.toString().equals(userType) || UserType.EDUCATOR.toString().equals(userType)) {
            typeName = "教师";
        } else if (UserType.PARENT.toString().equals(userType)) {
            typeName = "家长";
        } else if (UserType.STUDENT.toString().equals(userType)) {
            typeName = "学生";
        }
        return typeName;
    }

    /**
     * 人员姓名(类型)
     * @param personName
     * @param userType
     * @return
     */
    public static String getUserName(String personName , String userType){
        // Example: personName "A" with a student type gives "A(" + student label + ")"; an unknown
        // type returns personName unchanged, even when it is null.
        String str =  getUserTypeName(userType);
        if(!TextUtils.isEmpty(str)){
            str = personName + "("+str+")";
        }else {
            str = personName;
        }
        return str;
    }

    public static String formatStr(String text) {
        // Non-empty text is wrapped in parentheses, so "x" becomes "(x)"; empty or null input is
        // returned as it came.
        if (!EmptyUtils.isEmpty(text)) {
            return "(" + text + ")";
        }
        return text;
    }

    public static String parseIn2String(int plugId){
        return String.valueOf(plugId);
    }


    public static String getDiscussOpenStr(String isOpenDiscussion) {
        // Only the exact string "1" selects the first label; null and any other value select the
        // second.
        return "1".equals(isOpenDiscussion) ?
                "发言相互可见" :
                "发言相互不可见";
    }

    public static String getDiscussEndTimeStr(String scheduledEndTime) {
        // The default label is kept for null, empty or non-numeric input.
        String endTimeStr = "不限时";
        if (!TextUtils.isEmpty(scheduledEndTime)) {
            try {
                // The input is read as epoch milliseconds and shown in the device's default time
                // zone; each call builds a new formatter.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long time = Long.parseLong(scheduledEndTime);
                endTimeStr = format.format(time);
            } catch (NumberFormatException e) {

            }
        }
        return endTimeStr;
    }

    public static boolean sendSuccess(int state) {
        // True only for state 13.
        return state == 13;
    }

    public static boolean voiceComment(int type) {
        // True only for type 2.
        return 2 == type;
    }

    public static void attachmentItemClick(Context context, List<MsgAttachmentBean> list, int position) {
        // -1 means no resource type override, so each branch keeps its own default.
        attachmentItemClick(context, list, position, -1);
    }


    public static void attachmentItemClick(Context context, List<MsgAttachmentBean> list, int position,  int  resourceType) {
        // A null list or an out-of-range position is ignored and nothing is opened.
        if (list == null || position < 0 || position >= list.size())
            return;

        int dexSelectMicro = 0;
        MsgAttachmentBean attachmentBean = list.get(position);

        // The tapped item's extension picks one branch: picture, audio, video, url or html link,
        // and any other type as a generic resource.
        if (MediaUtils.isSupportPic(attachmentBean.getFileExt())) {
            ArrayList<String> imageList = new ArrayList<>();
            int i = 0;
            for (MsgAttachmentBean msgAttachmentBean : list) {
                if (MediaUtils.isSupportPic(msgAttachmentBean.getFileExt())) {
                    // A local file that exists wins over the remote URL; an item with neither is
                    // left out of the preview list.
                    if(FileUtils.isFileExists(msgAttachmentBean.getLocalPath())){
                        imageList.add(msgAttachmentBean.getLocalPath());
                    } else if(!TextUtils.isEmpty(msgAttachmentBean.getAttachUrl())) {
                        imageList.add(msgAttachmentBean.getAttachUrl());
                    }
                    // An identity comparison finds the tapped item; dexSelectMicro is its position
                    // counted over picture attachments only, so the viewer opens on it.
                    if (msgAttachmentBean == attachmentBean) {
                        dexSelectMicro = i;
                    }
                    i++;
                }
            }
            SpatialImagePreviewActivity.launch(context, true, imageList, dexSelectMicro, attachmentBean.getFileExt());

        } else if (MediaUtils.isSupportAudio(attachmentBean.getFileExt())) {
            ArrayList<Mp3Bean> imageList = new ArrayList<>();
            int i = 0;
            for (MsgAttachmentBean msgAttachmentBean : list) {
                // Each audio attachment becomes one playlist entry, so the player gets the whole
                // set and starts at the tapped one.
                if (MediaUtils.isSupportAudio(msgAttachmentBean.getFileExt())) {
                    Mp3Bean mp3Bean = new Mp3Bean();
                    mp3Bean.filePath = msgAttachmentBean.getAttachUrl();
                    if(!TextUtils.isEmpty(msgAttachmentBean.getAttachUrl())){
                        mp3Bean.filePath  = msgAttachmentBean.getAttachUrl();
                    }
                    ResourcesBean resBean = new ResourcesBean();
                    resBean.setFileExt(msgAttachmentBean.getFileExt());
                    // A length of zero or less is replaced by 5120 here and in the video and
                    // generic branches.
                    resBean.setFileLength(msgAttachmentBean.getFileLength()<= 0 ? 5120 : msgAttachmentBean.getFileLength());
                    resBean.setDownUrl(msgAttachmentBean.getAttachUrl());
                    resBean.setPrevUrl(msgAttachmentBean.getAttachUrl());
                    resBean.setLocalPath(msgAttachmentBean.getLocalPath());
                    resBean.setResId(msgAttachmentBean.getKey()==null? "":msgAttachmentBean.getKey());
                    if(resourceType >= 0) {
                        resBean.setResourceType(resourceType);
                    } else {
                        // Audio without an override gets resource type 8, while the video and
                        // generic branches leave the type unset.
                        resBean.setResourceType(8);
                    }
                    mp3Bean.setResBean(resBean);
                    imageList.add(mp3Bean);

                    if (msgAttachmentBean == attachmentBean) {
                        dexSelectMicro = i;
                    }
                    i++;
                }
            }
            AudioRecordActivityV6.enterIn(context, imageList, dexSelectMicro);


        } else if (MediaUtils.isSupportVideo(attachmentBean.getFileExt())) {
            ResourcesBean rb = new ResourcesBean();
            rb.setTitle(attachmentBean.getAttachName());
            rb.setFileExt(attachmentBean.getFileExt());
            rb.setFileLength(attachmentBean.getFileLength() <= 0 ? 5120 : attachmentBean.getFileLength());
            rb.setDownUrl(attachmentBean.getAttachUrl());
            rb.setPrevUrl(attachmentBean.getAttachUrl());
            rb.setLocalPath(attachmentBean.getLocalPath());
            rb.setResId(attachmentBean.getKey()==null? "" : attachmentBean.getKey());
            if(resourceType >= 0) {
                rb.setResourceType(resourceType);
            }

            // The remote URL is passed separately from the bean, which also carries the local
            // path.
            WorkExtraUtil.openVideo(context, attachmentBean.getAttachUrl(), rb);
        } else if ("url".equals(attachmentBean.getFileExt()) || (attachmentBean.getFileExt() != null && attachmentBean.getFileExt().endsWith("html"))) {
            X5BrowserActivity.launchSelf(context, attachmentBean.getAttachUrl(), attachmentBean.getAttachName(), true, false, true);
        } else {
            ResourcesBean rb = new ResourcesBean();
            rb.setTitle(attachmentBean.getAttachName());
            rb.setFileExt(attachmentBean.getFileExt());
            rb.setFileLength(attachmentBean.getFileLength() <= 0 ? 5120 : attachmentBean.getFileLength());
            rb.setDownUrl(attachmentBean.getAttachUrl());
            rb.setPrevUrl(attachmentBean.getAttachUrl());
            rb.setLocalPath(attachmentBean.getLocalPath());
            rb.setResId(attachmentBean.getKey()==null? "" : attachmentBean.getKey());
            if(resourceType >= 0) {
                rb.setResourceType(resourceType);
            }
            // Opens the generic detail screen with a fixed flag of 1.
            ResourcesDetailDefaultActivity.launchActivity(context, rb, 1);

        }
    }


    /**
     * Must run after the text is set, since it rewrites the spans of the current text; text that
     * is not Spannable only gets the movement method.
     */
    public static void interceptHyperLink(TextView tv) {
        tv.setMovementMethod(LinkMovementClickMethod.getInstance());
        tv.setFocusable(true);
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                return;
            } else {
                // The builder copies the text together with its existing spans, so links with
                // other schemes keep their original span.
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                for (URLSpan url : urls) {
                    String urlStr = url.getURL();
                    if (urlStr.indexOf("http://") != 0 && urlStr.indexOf("https://") != 0)
                        continue;
                    CustomUrlSpan span = new CustomUrlSpan(tv.getContext(), urlStr);
                    // The new span covers exactly the range of the original link.
                    style.setSpan(span, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tv.setText(style);
            }
        }
    }

    public static void loadChatImg(ChatMessage msg, final ImageView iv, int maxSize, int radiTallDp) {
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // maxSize is in dp and becomes the pixel length of the image's longer side.
        int bz = DensityUtil.dp2px(EyuApplication.I, maxSize);
        // When a dimension is unknown, the view falls back to a maxSize square, so it has a fixed
        // size before loading.
        if (msg.getWidth() == 0 || msg.getHeight() == 0) {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            params.width = bz;
            params.height = bz;
            iv.setLayoutParams(params);
        } else {
            if (msg.getWidth() >= msg.getHeight()) {
                //宽大于等于高，以宽设置定值
                params.width = bz;
                // Example: a 400 x 200 image with bz = 300 px gets width 300 and height 200 * 300
                // / 400 = 150, which keeps the aspect ratio.
                params.height = (int) ((float) (msg.getHeight() * bz) / msg.getWidth());
            } else {
                //宽小于高，以高设置定值
                params.height = bz;
                params.width = (int) ((float) (msg.getWidth() * bz) / msg.getHeight());
            }
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(params);
        }

        // A non-empty local path is loaded in preference to the message content.
        GlideLoader.with(iv.getContext()).load(!EmptyUtils.isEmpty(msg.getPath()) ? msg.getPath() : msg.getContent())
                .listener(new RequestListener(){
                    @Override
                    public boolean onResourceReady(Object resource, Object model) {
                        // Records on the message whether the image loaded (1) or failed (2), so
                        // later binds can read the state.
                        msg.setImgDownloadState(1);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable Exception e, Object model) {
                        msg.setImgDownloadState(2);
                        // Clearing the drawable leaves the view empty rather than showing whatever
                        // it held before.
                        iv.setImageDrawable(null);
                        return super.onLoadFailed(e, model);
                    }
                }).roundRadius(SizeUtils.dp2px(radiTallDp)).into(iv);
    }

    public static void setForwardStr(EmojiTextView textView, ChatForwardMsg forwardMsg) {
        // Type 3 truncates in the middle; every other type truncates at the end.
        if(forwardMsg.msgType == 3) {
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        } else {
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        textView.setEmojiText(forwardMsg.getChatStr());
    }

    public static void searchMsgItemDisplayName(TextView textView, ChatMessage message) {
        // Shows the name and the formatted resource size separated by a 15 dp space; getExtraBean
        // must not return null.
        textView.setText(new SpanUtils()
                .append(message.getName())
                .appendSpace(SizeUtils.dp2px(15f))
                .append(WorkExtraUtil.formetFileSize(message.getExtraBean().getResourceSize()))
                .create());
    }
}
