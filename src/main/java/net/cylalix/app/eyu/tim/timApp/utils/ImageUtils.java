/*
 * Maps a file extension or type word to the drawable used as its attachment list icon. Tests run
 * in a fixed order and the first match wins. MediaUtils decides picture and video types, and
 * suffix tests decide the rest. Empty or unmatched input gives the undefined icon.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.text.TextUtils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;

/**
 * @Description: 附件类型图片判断处理
 */
public class ImageUtils {
    /**
     * The suffix tests use endsWith and are case-sensitive, so "xls" and ".xls" match the Excel
     * icon while "XLS" does not. "pptx" matches the ppt branch.
     */
    public static int getResourceByFileExt(String ext) {
        int def_id = R.drawable.extra_undefine_list;
        if (!TextUtils.isEmpty(ext)) {
            // Pictures are tested first, so anything MediaUtils accepts as a picture gets the
            // image icon even if a later suffix would match.
            if (MediaUtils.isSupportPic(ext)) {
                def_id = R.drawable.extra_img_list;
            } else if (ext.endsWith("excl") || ext.endsWith("xls") || ext.endsWith("xlsx")
                    || ext.endsWith("excel")) {
                def_id = R.drawable.extra_excel_list;
            } else if (MediaUtils.isSupportVideo(ext) || ext.endsWith("video")) {
                def_id = R.drawable.extra_video_list;
            } else if (ext.endsWith("mp3") || ext.endsWith("sound") || ext.endsWith("wma") || ext.endsWith("m4a")) {
                def_id = R.drawable.extra_voice_list;
            } else if (ext.endsWith("word") || ext.endsWith("doc") || ext.endsWith("docx")) {
                def_id = R.drawable.extra_word_list;
            } else if (ext.endsWith("ppt") || ext.endsWith("pptx")) {
                def_id = R.drawable.extra_ppt_list;
            } else if (ext.endsWith("txt")) {
                def_id = R.drawable.extra_txt_list;
            } else if (ext.endsWith("tir")) {
                def_id = R.drawable.extra_tir_list;
            } else if (ext.endsWith("pdf")) {
                def_id = R.drawable.extra_pdf_list;
            } else if (ext.endsWith("html")) {
                def_id = R.drawable.extra_html_list;
            } else if (ext.endsWith("swf")) {
                def_id = R.drawable.extra_swf_list;
            } else if (ext.endsWith("zip")) {
                def_id = R.drawable.extra_zip_list;
            } else if (ext.endsWith("url")) {
                def_id = R.drawable.extra_link_list;
            } else {
                def_id = R.drawable.extra_undefine_list;
            }

        }
        return def_id;
    }
}
