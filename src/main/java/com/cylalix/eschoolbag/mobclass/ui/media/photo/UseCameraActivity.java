/*
 * Takes one photo with a camera app and returns its file path under IMAGE_PATH. Once camera
 * permission is granted, initialUI builds a timestamped .jpg path and cameraMethod starts an
 * image-capture intent that writes to it through a content Uri from MiscUtils, preferring a
 * detected camera package. When the capture returns OK under request 1, the file is passed to
 * FileUtils.insertImage and its path is returned; any other outcome just finishes. The path is
 * kept in the instance state and read back in onCreate.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileUtils;
import com.cylalix.eschoolbag.mobclass.ui.activity.BaseActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.LocalFileControl;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.MiscUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UseCameraActivity extends BaseActivity {

    final String[] permissions_camera = new String[]{Manifest.permission.CAMERA};


    public static final String IMAGEFILEPATH = "ImageFilePath";
    public static final String IMAGE_PATH = "image_path";

    public static final int PERMISSION_REQUESTCODE_CAMERA_PIC = 101;

    /**
     * Target file of the current capture; onActivityResult reads it and onSaveInstanceState stores
     * it.
     */
    private String mImageFilePath;

    /**
     * Static, and set to each new instance in onCreate; onActivityResult sets the result and
     * finishes through it.
     */
    static Activity mContext;


    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void resetViewSize() {

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mImageFilePath = savedInstanceState.getString(IMAGEFILEPATH);
            File mFile = new File(IMAGEFILEPATH);
            if (mFile.exists()) {
                Intent rsl = new Intent();
                rsl.putExtra(IMAGE_PATH, mImageFilePath);
                setResult(RESULT_OK, rsl);
                finish();
            }
        }
        mContext = this;

        // Permission is asked only on a fresh start, so recreation does not launch the camera a
        // second time.
        if (savedInstanceState == null) {
            checkPermissions(PERMISSION_REQUESTCODE_CAMERA_PIC, permissions_camera);
        }

    }

    @Override
    protected void onRequestPermissionsSuccess(boolean b, int requestCode) {
        if (requestCode == PERMISSION_REQUESTCODE_CAMERA_PIC) {
            initialUI();
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUESTCODE_CAMERA_PIC) {
            Toast.makeText(this, R.string.connot_open_camera_check_premission, Toast.LENGTH_LONG).show();
            finish();
        }
    }


    //生成图片路径并打开相机
    public void initialUI() {

        // The name is the capture time down to the second plus .jpg, so two shots in the same
        // second share a name.
        mImageFilePath = LocalFileControl.getInstance(this).getIMGPath() + "/"
                + _getPhotoFilename(new Date());

        File out = new File(mImageFilePath);
        cameraMethod(out);

    }


    //获取文件名称
    private String _getPhotoFilename(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    //获取图片的uri，调用摄像头。
    private void showCamera(File out) {

        // Fallback used when cameraMethod throws: the same capture intent and request code 1, but
        // with no camera package pinned.
        Uri fileUri = MiscUtils.getCameraUri(this, getApplication().getPackageName()
                + ".fileprovider", out);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, 1);
    }


    //获取图片的uri，调用摄像头。
    public void cameraMethod(File out) {
        try {

            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The Uri uses the authority packageName + ".fileprovider", and EXTRA_OUTPUT asks the
            // camera to save the full-size image to it.
            Uri uri = MiscUtils.getCameraUri(this, getApplication().getPackageName()
                    + ".fileprovider", out);
            try {
                //动态获取系统相机的包名
                String cameraPackageName = getCameraPhoneAppInfos(this);
                Log.d("camera", "cameraMethod: cameraPackageName=" + cameraPackageName);
                // When the scan yields null, the fixed name com.android.camera is tried instead;
                // the intent is pinned to a package only if that package has a launch intent, and
                // lookup errors leave it unpinned.
                if (null == cameraPackageName) {
                    cameraPackageName = "com.android.camera";
                }
                Intent intent_camera = getPackageManager().getLaunchIntentForPackage(cameraPackageName);
                if (null != intent_camera) {
                    imageCaptureIntent.setPackage(cameraPackageName);

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(imageCaptureIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            showCamera(out);
            return;
        }
    }


    //获取系统相机的包名称
    public String getCameraPhoneAppInfos(Activity context) {
        try {
            String cameraPackage = "";
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            // A package matches when its label occurs within the fixed keyword string; later
            // matches overwrite earlier ones, but a matching system app ends the scan at once. An
            // error on one package skips only that package.
            for (int i = 0; i < packages.size(); i++) {
                try {
                    PackageInfo packageInfo = packages.get(i);
                    String strLabel = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    if ("相机,照相机,照相,拍照,摄像,Camera,camera".contains(strLabel)) {
                        cameraPackage = packageInfo.packageName;
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != cameraPackage) {
                return cameraPackage;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned only when the package list itself cannot be read.
        return null;
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_OK returns a path; a cancelled capture finishes without
        // setting a result, so the caller gets the default RESULT_CANCELED.
        if (1 == reqCode && resultCode == RESULT_OK) {

            FileUtils.insertImage(mInstance, mImageFilePath);
            Intent rsl = new Intent();
            rsl.putExtra(IMAGE_PATH, mImageFilePath);//图片地址
            mContext.setResult(RESULT_OK, rsl);
            mContext.finish();

        } else {
            mContext.finish();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onSaveInstanceState(Bundle outState) {
        // The concatenation stores a null path as the text "null".
        outState.putString(IMAGEFILEPATH, "" + mImageFilePath);
        super.onSaveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
    }

    protected void onRestoreInstanceState(
            Bundle paramBundle) {
        super.onRestoreInstanceState(paramBundle);
    }
}
