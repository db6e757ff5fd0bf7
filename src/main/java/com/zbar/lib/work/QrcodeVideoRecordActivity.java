/*
 * Has no layout of its own. On first creation it hands over to the system video-capture app with a
 * 60-second limit. On return it resolves the result to a File and passes it to QrcodeWorkUploader
 * with no QrcodeWork, so only the upload happens. A cancelled or unresolvable capture toasts and
 * finishes the screen.
 */
package com.zbar.lib.work;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import net.cylalix.app.eyu.utils.ToastUtil;

import java.io.File;

/**
 * Answers a scanned homework code with a video: the camera app records it, then it is handed in.
 */
public class QrcodeVideoRecordActivity extends AppCompatActivity {
    private static final int REQUEST_VIDEO = 1;

    public static void launchToCommit(Context context, String userId, String hwId) {
        Intent intent = new Intent(context, QrcodeVideoRecordActivity.class);
        intent.putExtra("UserId", userId);
        intent.putExtra("HwId", hwId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated, so the capture app is not launched a second
        // time. The result still comes back to onActivityResult.
        if (savedInstanceState == null) {
            Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // EXTRA_DURATION_LIMIT is given in seconds.
            capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60);
            startActivityForResult(capture, REQUEST_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO) return;
        // Any result other than RESULT_OK with data leads to a null file.
        File file = resultCode == RESULT_OK && data != null ? fileOf(data.getData()) : null;
        if (file == null) {
            ToastUtil.showToast(this, "未录制视频");
            finish();
            return;
        }
        new QrcodeWorkUploader(this, "视频").upload(file, getIntent().getStringExtra("UserId"), null);
    }

    private File fileOf(Uri uri) {
        if (uri == null) return null;
        // file: URIs map straight to a path, and anything else is looked up through the content
        // resolver.
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        // The DATA column holds the file-system path of a MediaStore video, and try-with-resources
        // closes the cursor.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return new File(cursor.getString(0));
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
