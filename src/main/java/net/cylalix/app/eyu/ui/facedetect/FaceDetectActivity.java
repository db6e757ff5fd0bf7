/*
 * Takes a photo with the system camera and checks it for a face with android.media.FaceDetector.
 * If none is found, it asks again; if one is found, it saves the picture under a name built from
 * the logged-in user and returns RESULT_OK. A caller that is an Activity receives the result under
 * REQUEST_CODE_DETECT_FACE. Every failure path just finishes, leaving the result cancelled unless
 * the save step set it.
 */
package net.cylalix.app.eyu.ui.facedetect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;

/**
 * 人脸采集：拍照，检测到一张人脸后保存为 登录平台号+personid.jpg 并返回
 */
public class FaceDetectActivity extends Activity {
    /**
     * Callers match this code in onActivityResult to pick up the outcome.
     */
    public static final int REQUEST_CODE_DETECT_FACE = 666;
    private static final int REQUEST_CAMERA = 1;

    /**
     * From an Activity the result comes back to it; from any other context FLAG_ACTIVITY_NEW_TASK
     * is required to start an activity, and no result is delivered.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FaceDetectActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_DETECT_FACE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first creation opens the camera; after recreation the pending camera result
        // still arrives through onActivityResult.
        if (savedInstanceState == null) {
            takePicture();
        }
    }

    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The extra asks for the front camera from camera apps that honour it.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // With no camera app, this finishes without setting a result, so the caller sees
        // RESULT_CANCELED.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // Without EXTRA_OUTPUT, the camera returns only a small thumbnail Bitmap under the "data"
        // extra; cancelling or missing data leaves photo null.
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (photo == null) {
            finish();
            return;
        }
        if (!hasFace(photo)) {
            Toast.makeText(this, "未检测到人脸，请重新拍摄", Toast.LENGTH_SHORT).show();
            // A photo without a face opens the camera again, repeating until a face is found or
            // the user cancels.
            takePicture();
            return;
        }
        JyUser user = EyuApplication.I.getJyUser();
        if (user == null) {
            finish();
            return;
        }
        // The name joins platform code and person id with nothing between them, e.g. "A" and
        // "1001" give "A1001.jpg".
        String name = user.getLoginPlatformCode() + user.getPersonid() + ".jpg";
        // The result is OK only when saving reports success.
        setResult(ImageSaveUtil.saveCameraBitmap(this, photo, name) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private static boolean hasFace(Bitmap photo) {
        // FaceDetector needs an RGB_565 bitmap of even width
        int width = photo.getWidth() & ~1;
        Bitmap bitmap = Bitmap.createBitmap(width, photo.getHeight(), Bitmap.Config.RGB_565);
        // Drawing onto the new bitmap converts the photo to RGB_565 at the trimmed width.
        new android.graphics.Canvas(bitmap).drawBitmap(photo, 0, 0, null);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        // At most one face is searched for, and findFaces returns how many it found, so any count
        // above 0 means a face.
        return new FaceDetector(width, bitmap.getHeight(), 1).findFaces(bitmap, faces) > 0;
    }
}
