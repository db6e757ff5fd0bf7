/*
 * Hands a video path back to the callback right away, on the caller's thread, without any
 * compression: the same path when it names an existing file, null otherwise.
 */
package net.cylalix.app.eyu.tencent.utils;

import android.content.Context;
import android.text.TextUtils;

import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;

import java.io.File;

/**
 * 发送前压缩相册里的视频。压缩由腾讯短视频编辑 SDK 完成，本工程里没有这份 SDK：
 * 视频原样交回（不压缩），文件不存在时回调空路径。
 */
public class VideoCompressUtils {
    private final String filePath;

    private VideoCompressUtils(String filePath) {
        this.filePath = filePath;
    }

    public static VideoCompressUtils getInstance(Context context, String filePath) {
        return new VideoCompressUtils(filePath);
    }

    public void compress(boolean showProgress, ChatUtils.CallBack<String> callBack) {
        callBack.doNext(!TextUtils.isEmpty(filePath) && new File(filePath).isFile() ? filePath : null);
    }
}
