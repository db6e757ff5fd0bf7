/*
 * Classifies a bare file extension into media categories (picture, audio, video, video not
 * playable directly, document, courseware) by comparing it against fixed literal lists. Every
 * method is an independent static predicate, so callers combine results. For example, a swf file
 * passes both the video test and the not-playable test.
 */
package net.cylalix.app.eyu.ui.loacl.media;

/**
 * @details: 媒体选择工具类
 */
public class MediaUtils {

    /**
     * 判断是否为图片（图片筛选）
     */
    public static boolean isSupportPic(String extName) {

        // Expects the extension without its dot: "jpg" or "JPG" match, ".jpg" does not. A null
        // argument returns false, because equalsIgnoreCase on a literal returns false for null.
        return "jpg".equalsIgnoreCase(extName)
                || "png".equalsIgnoreCase(extName)
                || "bmp".equalsIgnoreCase(extName)
                || "jpeg".equalsIgnoreCase(extName)
                || "gif".equalsIgnoreCase(extName)
                || "tiff".equalsIgnoreCase(extName)
                || "webp".equalsIgnoreCase(extName);
    }

    /**
     * 是否支持音频
     */
    public static boolean isSupportAudio(String extName) {
        return "mp3".equalsIgnoreCase(extName)
                || "wma".equalsIgnoreCase(extName)
                || "m4a".equalsIgnoreCase(extName);
    }

    /**
     * 是否支持视频（视频筛选）
     */
    public static boolean isSupportVideo(String extName) {

        // Case-insensitive like the picture check, so "MP4" and "mp4" both pass. Null returns
        // false.
        return "mp4".equalsIgnoreCase(extName)
                || "3gp".equalsIgnoreCase(extName)
                || "rmvb".equalsIgnoreCase(extName)
                || "rm".equalsIgnoreCase(extName)
                || "avi".equalsIgnoreCase(extName)
                || "flash".equalsIgnoreCase(extName)
                || "flv".equalsIgnoreCase(extName)
                || "swf".equalsIgnoreCase(extName)
                || "asf".equalsIgnoreCase(extName)
                || "divx".equalsIgnoreCase(extName)
                || "mpg".equalsIgnoreCase(extName)
                || "mpeg".equalsIgnoreCase(extName)
                || "mpe".equalsIgnoreCase(extName)
                || "wmv".equalsIgnoreCase(extName)
                || "mkv".equalsIgnoreCase(extName)
                || "vob".equalsIgnoreCase(extName)
                || "mov".equalsIgnoreCase(extName);
    }

    /**
     * 暂时不支持直接播放的视频
     */
    public static boolean isNoSupportVideoPlay(String extName) {
        // swf is also accepted by isSupportVideo, so a caller needs both checks to list such a
        // file as a video yet skip playback.
        return "swf".equalsIgnoreCase(extName);
    }

    /**
     * 是否为文档
     */
    public static boolean isSupportOffice(String extName) {
        // Unlike the other checks this one uses equals, so it is case-sensitive: "pdf" matches but
        // "PDF" returns false. Null still returns false.
        return "ppt".equals(extName) || "pptx".equals(extName) || "doc".equals(extName) || "docx".equals(extName)
                || "xls".equals(extName) || "xlsx".equals(extName) || "pdf".equals(extName) || "txt".equals(extName);
    }

    /**
     * 是否为课件
     */
    public static boolean isSupportCourseware(String extName) {
        // Single-extension check, case-insensitive, so "TIR" also matches.
        return "tir".equalsIgnoreCase(extName);
    }
}
