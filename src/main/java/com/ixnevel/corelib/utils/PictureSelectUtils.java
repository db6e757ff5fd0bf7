/*
 * One shared instance handles one pick at a time: a start method stores the callback and launches
 * the camera or gallery for a result, and the screen must forward its onActivityResult here. The
 * stored callback is cleared before it is called, so each pick answers at most once and a later
 * result with no pick pending is ignored. A camera pick answers with the absolute path of the file
 * it named, a gallery pick with the returned content URI as a string.
 */
package com.ixnevel.corelib.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo or picks one from the gallery; the screen hands its activity result to
 * onActivityResult, which gives the callback the picture's file path or URI.
 */
public class PictureSelectUtils {
    public static final int REQUEST_CAMERA = 0x301;
    public static final int REQUEST_GALLERY = 0x302;
    private static final PictureSelectUtils INSTANCE = new PictureSelectUtils();
    /**
     * Set by both start methods; starting a new pick replaces the callback of one still pending,
     * which then never hears back.
     */
    private EpzPictureSelectedCallback mCallback;
    private File mCameraFile;

    public interface EpzPictureSelectedCallback {
        void onPictureSelected(String path);

        void onCancel();
    }

    /** Where a photo is saved. */
    public static class Options {
        public File outputDir;
    }

    public static PictureSelectUtils getInstance() {
        return INSTANCE;
    }

    public void startCameraPick(Activity activity, EpzPictureSelectedCallback callback, Options options) {
        mCallback = callback;
        // Without options or an outputDir the app's external cache dir is used; the current time
        // in milliseconds in the name keeps successive photos apart.
        File dir = options != null && options.outputDir != null ? options.outputDir : activity.getExternalCacheDir();
        mCameraFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void startGalleryPick(Activity activity, EpzPictureSelectedCallback callback, Options options) {
        mCallback = callback;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallback == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) return;
        EpzPictureSelectedCallback callback = mCallback;
        mCallback = null;
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (requestCode == REQUEST_CAMERA) {
            callback.onPictureSelected(mCameraFile.getAbsolutePath());
        } else if (data != null && data.getData() != null) {
            callback.onPictureSelected(data.getData().toString());
        } else {
            callback.onCancel();
        }
    }
}
