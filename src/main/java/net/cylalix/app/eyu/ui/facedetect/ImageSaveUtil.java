/*
 * Saves a camera bitmap as a JPEG under the app's files directory, and resolves the absolute path
 * for a file name there, which both saving and later reading use.
 */
package net.cylalix.app.eyu.ui.facedetect;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 人脸采集图片保存在应用私有目录
 */
public class ImageSaveUtil {

    public static boolean saveCameraBitmap(Context context, Bitmap bitmap, String fileName) {
        try (FileOutputStream out = new FileOutputStream(loadCameraBitmapPath(context, fileName))) {
            // Quality is 90, and the result is compress's own answer. Any IOException, including
            // failure to open the file, yields false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String loadCameraBitmapPath(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).getAbsolutePath();
    }
}
