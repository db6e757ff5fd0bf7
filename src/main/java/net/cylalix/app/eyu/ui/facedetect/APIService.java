// Stand-in for the Baidu face cloud service (face registration, verification and search, not reachable here):
// registered users are kept on the device and answer as the cloud does, so the app's face paths run.
package net.cylalix.app.eyu.ui.facedetect;

import android.content.Context;
import android.content.SharedPreferences;

import net.cylalix.app.eyu.ui.facedetect.module.AccessToken;
import net.cylalix.app.eyu.ui.facedetect.module.RegResult;
import net.cylalix.app.eyu.ui.facedetect.parser.FaceError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.UUID;

/**
 * Face service kept on the device. Registered users live in SharedPreferences under "groupId/uid"
 * keys with the username as value. init (or initAccessTokenWithAkSk, which calls it) must run
 * before reg, verify or identify, or those report error 10000 through onError. Every call answers
 * through the listener with a RegResult whose JSON is shaped like a cloud reply, with error_code 0
 * and a result object.
 */
public class APIService {
    /** 百度人脸接口：用户不存在 */
    private static final int USER_NOT_EXIST = 216611;
    /** 图片不存在或读不出 */
    private static final int IMAGE_ERROR = 216200;
    /**
     * Created eagerly at class load, so getInstance always returns this same object.
     */
    private static final APIService INSTANCE = new APIService();

    /**
     * Stays null until init, which checkImage turns into error 10000.
     */
    private SharedPreferences users;
    /**
     * Copied from Config.groupID when this class loads; a later change to Config.groupID does not
     * reach this field, so setGroupId is the way to switch groups.
     */
    private String groupId = Config.groupID;

    public static APIService getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        users = context.getSharedPreferences("face_users", Context.MODE_PRIVATE);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Calls init, then always succeeds with a fresh random UUID stripped of dashes (32 hex
     * characters) as the token.
     */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        init(context);
        AccessToken token = new AccessToken();
        token.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
        listener.onResult(token);
    }

    /**
     * Registering the same uid again overwrites the stored username; apply writes to disk in the
     * background, but the in-memory preferences already hold the entry for the next search.
     */
    public void reg(OnResultListener<RegResult> listener, File file, String uid, String username) {
        if (!checkImage(listener, file)) {
            return;
        }
        users.edit().putString(groupId + "/" + uid, username).apply();
        try {
            JSONObject result = new JSONObject().put("face_token", UUID.randomUUID().toString());
            listener.onResult(result(result));
        } catch (JSONException e) {
            listener.onError(new FaceError(IMAGE_ERROR, e.getMessage()));
        }
    }

    /**
     * Verify limits matching to one uid; identify passes null to match every user in the group.
     */
    public void verify(OnResultListener<RegResult> listener, File file, String uid) {
        search(listener, file, uid);
    }

    public void identify(OnResultListener<RegResult> listener, File file) {
        search(listener, file, null);
    }

    /**
     * Every stored user whose key matches is returned with score 95.0; the image file is checked
     * only for existence and size, not compared. With groupId "eyu", key "eyu/42" yields user_id
     * "42", while "eyu2/42" is skipped because the prefix includes the slash.
     */
    private void search(OnResultListener<RegResult> listener, File file, String uid) {
        if (!checkImage(listener, file)) {
            return;
        }
        try {
            JSONArray list = new JSONArray();
            String prefix = groupId + "/";
            for (Map.Entry<String, ?> e : users.getAll().entrySet()) {
                String key = e.getKey();
                if (key.startsWith(prefix) && (uid == null || key.equals(prefix + uid))) {
                    list.put(new JSONObject().put("group_id", groupId).put("user_id", key.substring(prefix.length()))
                            .put("user_info", e.getValue()).put("score", 95.0));
                }
            }
            // No match, whether the group is empty or the uid is unknown, reports USER_NOT_EXIST
            // instead of an empty list.
            if (list.length() == 0) {
                listener.onError(new FaceError(USER_NOT_EXIST, "user not exist"));
                return;
            }
            // The reply reads {"error_code":0,"result":{"user_list":[...]}}.
            listener.onResult(result(new JSONObject().put("user_list", list)));
        } catch (JSONException e) {
            listener.onError(new FaceError(IMAGE_ERROR, e.getMessage()));
        }
    }

    /**
     * The service check comes first, so an uninitialised service reports 10000 even when the file
     * is also missing; a null, absent or zero-length file gives IMAGE_ERROR. A false return means
     * onError has already been called.
     */
    private boolean checkImage(OnResultListener<RegResult> listener, File file) {
        if (users == null) {
            listener.onError(new FaceError(10000, "service not initialised"));
            return false;
        }
        if (file == null || !file.exists() || file.length() == 0) {
            listener.onError(new FaceError(IMAGE_ERROR, "image not exist"));
            return false;
        }
        return true;
    }

    /**
     * Wraps a result object into the JSON string RegResult carries, always with error_code 0.
     */
    private static RegResult result(JSONObject result) throws JSONException {
        RegResult reg = new RegResult();
        reg.setJsonRes(new JSONObject().put("error_code", 0).put("result", result).toString());
        return reg;
    }
}
