/*
 * Runs one capture round trip. onCreate asks BaseActivity's checkPermissions for the camera. The
 * success callback picks a fresh file, starts the system camera with that file as its output, and
 * onActivityResult hands the path back to the caller. The chosen path lives in mImageFilePath and
 * goes into the saved state, so it survives this screen being recreated while the camera app is in
 * front. A recreated instance skips the permission request and only waits for the result.
 */
package net.cylalix.app.eyu.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.LocalFileControl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照：取得相机权限，调用系统相机拍到应用图片目录，返回图片路径（extra "image_path"），取消或失败时 RESULT_CANCELED。
 */
public class UseCameraActivity extends BaseActivity {
    public static final String IMAGE_PATH = "image_path";
    private static final String SAVED_PATH = "ImageFilePath";
    private static final int REQUEST_PERMISSION_CAMERA = 101;
    private static final int REQUEST_CAPTURE = 1;

    private String mImageFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means a capture is already under way; asking for the permission again
        // would end in a second camera launch.
        if (savedInstanceState != null) {
            mImageFilePath = savedInstanceState.getString(SAVED_PATH);
        } else {
            checkPermissions(REQUEST_PERMISSION_CAMERA, new String[]{Manifest.permission.CAMERA});
        }
    }

    @Override
    protected void onRequestPermissionsSuccess(boolean perm, int permsRequestCode) {
        // Other request codes are ignored, since only REQUEST_PERMISSION_CAMERA starts a capture.
        if (permsRequestCode != REQUEST_PERMISSION_CAMERA) {
            return;
        }
        // The yyyyMMddHHmmssSSS pattern gives 17 digits plus ".jpg", so two captures share a name
        // only within the same millisecond.
        File out = new File(LocalFileControl.getInstance(this).getIMGPath(),
                new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + ".jpg");
        // The directory must exist before the camera app writes into it; mkdirs does nothing when
        // it already does.
        out.getParentFile().mkdirs();
        mImageFilePath = out.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // These flags let the camera app read and write the file behind the Uri from
        // MiscUtils.getCameraUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MiscUtils.getCameraUri(this, out));
        // startActivityForResult throws when no app handles the capture action; the screen then
        // closes with the default result.
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int permsRequestCode, int[] grantResults) {
        Toast.makeText(this, "无法打开相机，请检查相机权限", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A shot counts only when the camera reported RESULT_OK and the file really exists;
        // otherwise finish leaves the result at RESULT_CANCELED.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && new File(mImageFilePath).exists()) {
            Intent result = new Intent();
            result.putExtra(IMAGE_PATH, mImageFilePath);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate under the same key.
        outState.putString(SAVED_PATH, mImageFilePath);
        super.onSaveInstanceState(outState);
    }
}
