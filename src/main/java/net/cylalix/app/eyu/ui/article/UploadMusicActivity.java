/*
 * Replaces the parent's pick step with an upload. The picked file is sent to the cloud disk for
 * the current user while a dialog covers the wait. Only a reply that parses closes the screen,
 * returning the resource id, the picked file's title and the download address.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import edu.cylalix.net.article.models.Audio;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds background music of my own: picks an audio file on the device, uploads it to the cloud
 * disk and hands back its "resId", "name" and download "path".
 */
public class UploadMusicActivity extends UploadAudioFrequencyActivity {
    /**
     * Hides the parent's code, so results from this screen can be told apart from a plain pick.
     */
    public static final int REQUEST_CODE = 205;

    public static void launchForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UploadMusicActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onAudioPicked(final Audio audio, long duration) {
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        showDialog();
        new UploadFileManager().uploadNetdiskBaiduCloud(new File(audio.getPath()), jyUser.getPersonid(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissdialog();
                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    Intent intent = new Intent();
                    intent.putExtra("resId", result.optString("resourceId"));
                    intent.putExtra("name", audio.getName());
                    intent.putExtra("path", result.optString("downUrl"));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } catch (JSONException e) {
                    // A reply that is not JSON is handled as an upload failure, and the parse
                    // message is shown.
                    onFailure(null, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the screen stays open, so another file can be picked.
                dismissdialog();
                ToastUtil.showToast(UploadMusicActivity.this, msg);
            }
        });
    }
}
