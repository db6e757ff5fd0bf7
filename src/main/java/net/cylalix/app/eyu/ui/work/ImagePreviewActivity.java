/*
 * Shows a freshly taken photo scaled down, and when the upload button is pressed sends the file to
 * the CMS through CmsUploadFileManager. The launch helper sets an intent action that decides what
 * happens to the upload reply. For the publish, answer and default actions, a Bundle with the
 * reply is posted on EventBus and the screen closes. For the two hand-in-again actions,
 * commitAgain submits the file straight to the server and then posts a success flag. A failure at
 * any step goes through failed, which re-enables the button so the user can try again.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAnswerManager;
import net.cylalix.app.eyu.utils.HttpActions;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Shows a photo just taken and uploads it when confirmed. What follows depends on the action: the
 * teacher's new homework or guidance and the student's answer get the upload posted to them (a
 * Bundle on EventBus); a student handing in a homework or guidance again hands the photo in at once.
 */
public class ImagePreviewActivity extends BaseActivity {
    /**
     * The file type code sent with every upload Bundle and hand-in; for the default action the
     * same value also fills "type".
     */
    private static final int TYPE_PIC = 1;
    private String mAction;
    private String mPath;
    private String mUserId;
    private Button mUploadBtn;

    public static void launchToPublish(Context context, String path, String userId) {
        start(context, "TEACHER_PUBLISH_HOMEWORK", path, userId, null, null);
    }

    public static void launchToPublishGuidance(Context context, String path, String userId) {
        start(context, "TEACHER_PUBLISH_GUIDANCE", path, userId, null, null);
    }

    public static void launchToStudentCommitWorkAnswer(Context context, String path, String userId) {
        start(context, "STUDENT_COMMIT_WORK_ANSWER", path, userId, null, null);
    }

    /**
     * hwId travels in the "WorkId" extra and becomes "hwId" in the homework hand-in.
     */
    public static void launchToStudentCommitHomeworkAgain(Context context, String path, String userId, String hwId) {
        start(context, "STUDENT_COMMIT_HOMEWORK_AGAIN", path, userId, null, hwId);
    }

    /**
     * userName and pid are used only for the guidance hand-in, which needs the name for addAnswer.
     */
    public static void launchToStudentCommitGuidanceAgain(Context context, String path, String userId, String userName, String pid) {
        start(context, "STUDENT_COMMIT_GUIDANCE_AGAIN", path, userId, userName, pid);
    }

    /** A photo taken for a web page or a class group: the upload goes back to it as a Bundle (upload_status, update_extra_list). */
    public static void launchDefault(Context context, String path, String userId) {
        start(context, "DEFAULT", path, userId, null, null);
    }

    /**
     * All launchers share one set of extras, and the ones a launcher does not use are put as null.
     */
    private static void start(Context context, String action, String path, String userId, String userName, String workId) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.setAction(action);
        intent.putExtra("Path", path);
        intent.putExtra("UserId", userId);
        intent.putExtra("UserName", userName);
        intent.putExtra("WorkId", workId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAction = getIntent().getAction();
        mPath = getIntent().getStringExtra("Path");
        mUserId = getIntent().getStringExtra("UserId");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height, one sixteenth of the pixels, so a full
        // camera photo fits in memory for the preview.
        options.inSampleSize = 4;
        imageView.setImageBitmap(BitmapFactory.decodeFile(mPath, options));
        mUploadBtn = new Button(this);
        mUploadBtn.setText("上传");
        mUploadBtn.setOnClickListener(v -> upload());
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(mUploadBtn);
        setContentView(root);
    }

    private void upload() {
        // The button stays disabled while the upload and any hand-in run and is re-enabled only by
        // failed, so one tap sends one request.
        mUploadBtn.setEnabled(false);
        showDialog("正在上传");
        new CmsUploadFileManager(new File(mPath), mUserId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The callback can arrive after the user has left; a finishing activity ignores
                // it.
                if (!isFinishing()) {
                    uploaded(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (!isFinishing()) {
                    failed("图片上传失败");
                }
            }
        }).upload2CMS();
    }

    /** extraInfo: the upload's resource (resourceId, resourceName, resourceSize, resourceExt, resourceUrl, md5). */
    private void uploaded(String extraInfo) {
        // Every action's Bundle carries the raw reply, the local path and the type; the branches
        // below add the key that the receiving screen looks for.
        Bundle bundle = new Bundle();
        bundle.putString("extra_info", extraInfo);
        bundle.putString("path", mPath);
        bundle.putInt("extra_type", TYPE_PIC);
        if ("TEACHER_PUBLISH_HOMEWORK".equals(mAction)) {
            bundle.putString("teacher_homework_upload", Constant.UPLOAD_SUCCESS);
        } else if ("TEACHER_PUBLISH_GUIDANCE".equals(mAction)) {
            bundle.putString("teacher_guidance_upload", Constant.UPLOAD_SUCCESS);
        } else if ("STUDENT_COMMIT_WORK_ANSWER".equals(mAction)) {
            bundle.putString("student_work_answer", Constant.UPLOAD_SUCCESS);
            bundle.putString("answer_type", "2");
        } else if ("DEFAULT".equals(mAction)) {
            // For the default action the reply is parsed again to add the local path. If the reply
            // is not JSON, the empty object is kept, so accessUrl and fid become empty strings.
            JSONObject info = new JSONObject();
            try {
                info = new JSONObject(extraInfo);
                info.put("localpath", mPath);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bundle.putString("extra_info", info.toString());
            bundle.putString("upload_status", Constant.UPLOAD_SUCCESS);
            bundle.putString("broadcast", "update_extra_list");
            bundle.putInt("type", TYPE_PIC);
            bundle.putString("currentPath", mPath);
            bundle.putString("accessUrl", info.optString("resourceUrl"));
            bundle.putString("fid", info.optString("resourceUrl"));
        } else {
            // The hand-in-again actions do not post the upload. They keep the dialog open and hand
            // the file in, and CommitListener then finishes the screen or reports the failure.
            commitAgain(extraInfo);
            return;
        }
        EventBus.getDefault().post(bundle);
        dismissdialog();
        Toast.makeText(this, "图片上传成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void commitAgain(String extraInfo) {
        // WorkId holds the homework or guidance id given by the launcher.
        String workId = getIntent().getStringExtra("WorkId");
        try {
            JSONObject info = new JSONObject(extraInfo);
            JSONObject file = new JSONObject();
            // Both hand-ins send the resource URL as fid along with its md5. The guidance form
            // adds the resource id, name, ext and length; the homework form adds the old name,
            // ext, size and file type.
            file.put("fid", info.optString("resourceUrl"));
            file.put("md5", info.optString("md5"));
            if ("STUDENT_COMMIT_GUIDANCE_AGAIN".equals(mAction)) {
                file.put("resourceId", info.optString("resourceId"));
                file.put("resourceName", info.optString("resourceName"));
                file.put("ext", info.optString("resourceExt"));
                file.put("length", info.optString("resourceSize"));
                WorkGuidanceDetailAnswerManager manager = new WorkGuidanceDetailAnswerManager();
                manager.setOnWebLoadListener(new CommitListener<WorkResponse>("CommitGuidanceSuccess") {
                    @Override
                    String resultOf(WorkResponse result) {
                        return result == null ? null : result.getResult();
                    }
                });
                manager.addAnswer(workId, mUserId, getIntent().getStringExtra("UserName"), "", new JSONArray().put(file));
            } else {
                file.put("resourceOldName", info.optString("resourceName"));
                file.put("resourceExt", info.optString("resourceExt"));
                file.put("resourceSize", info.optString("resourceSize"));
                file.put("fileType", String.valueOf(TYPE_PIC));
                JSONObject json = new JSONObject();
                json.put("userId", mUserId);
                // The user name comes from the user object stored under "eyu.user", not from the
                // intent.
                json.put("userName", ((JyUser) EyuApplication.I.readObject("eyu.user")).getName());
                json.put("hwId", workId);
                json.put("fileResource", new JSONArray().put(file));
                BaseWebLoadManager manager = new BaseWebLoadManager();
                manager.setOnWebLoadListener(new CommitListener<String>("SubmitSuccess") {
                    @Override
                    String resultOf(String result) {
                        // A null reply or a null parse result maps to null, which OnEnd treats as
                        // a failure.
                        return result == null ? null : WorkResponse.paser(result) == null ? null : WorkResponse.paser(result).getResult();
                    }
                });
                manager.startWorkJSONObjectLoad(HttpActions.COMMIT_BLEND_HOMEWORK, json);
            }
        } catch (JSONException e) {
            failed("提交失败");
        }
    }

    /**
     * Undoes the upload state: closes the dialog and re-enables the button so the photo can be
     * sent again.
     */
    private void failed(String message) {
        dismissdialog();
        mUploadBtn.setEnabled(true);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Posts {flag: true} and closes the screen when the hand-in succeeds ("000000"). */
    private abstract class CommitListener<T> implements AbstractWebLoadManager.OnWebLoadListener<T> {
        private final String mFlag;

        CommitListener(String flag) {
            mFlag = flag;
        }

        /**
         * Subclasses pull the result code out of their own reply type and return null when there
         * is none.
         */
        abstract String resultOf(T result);

        /**
         * No dialog is shown here because the upload's dialog is still open.
         */
        @Override
        public void OnStart() {
        }

        @Override
        public void OnError(String error) {
            failed(error);
        }

        @Override
        public void OnEnd(T result) {
            // Any value other than "000000", including null, is a failure. On success, the flag
            // key named at construction is posted (for example "SubmitSuccess" for homework) and
            // the caller gets RESULT_OK.
            if (!"000000".equals(resultOf(result))) {
                failed("提交失败");
                return;
            }
            dismissdialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean(mFlag, true);
            EventBus.getDefault().post(bundle);
            Toast.makeText(ImagePreviewActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }
}
