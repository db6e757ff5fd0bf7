/*
 * Group helpers. Two string tests classify a conversation identifier by its '@' and '#' markers.
 * checkCreateGroupAuth asks the server whether the current user may create a group, sending the
 * user's school, platform codes and person id, and handles the reply on the main thread. On
 * success it passes the returned count to the callback. A non-ok code becomes a
 * CouldNotCreateGroupException, so the shared error handler shows the server's message instead of
 * the generic network toast.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.content.Context;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class GroupUtils {
    public final static int DELETE_FORCE = 1;
    public final static int DELETE_BY_DISMISS = 2;

    /**
     * 是否是讨论组
     *
     * @param identifier
     * @return 通过chatid是否包含@或#判断会话类型
     */
    public static boolean isDiscussion(String identifier) {
        // A null or empty id is not a discussion, and any id containing '@' or '#' is not either;
        // for example "@TYGP#123" gives false.
        return EmptyUtils.isNotEmpty(identifier) && !identifier.contains("@") && !identifier.contains("#");
    }

    public static boolean isOrdinaryGroup(String identifier) {
        // Case-sensitive prefix test with no empty check, so callers must pass a non-null
        // identifier.
        return identifier.startsWith("@TYGP#");
    }
    /*
     * 检查是否可以创建群聊
     * */
    public static void checkCreateGroupAuth(LifecycleProvider lifecycleProvider, Context context, final ChatUtils.CallBack<Integer> callBack) {
        // Every request field comes from the current user object.
        JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("schoolId", jyUser.getOrgid());
        params.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        params.put("platformCode", jyUser.getPlatformCode());
        params.put("personId", jyUser.getPersonid());
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).checkCreateGroupAuth(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(context) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            String rsp = result.string();
                            JSONObject rspJS = new JSONObject(rsp);
                            // The reply is accepted only when its "code" equals the app's ok
                            // response string; any other value is a refusal.
                            if (!EyuApplication.I.getString(R.string.response_ok).equals(rspJS.optString("code"))) {
                                String desc = rspJS.optString("desc");
                                if (EmptyUtils.isEmpty(desc))
                                    desc = "管理员已禁止创建群聊";
                                // Thrown inside the try so the catch below sends it to onError,
                                // together with I/O and JSON failures.
                                throw new CouldNotCreateGroupException(desc);
                            }
                            // The callback receives "count", or 0 when the field is absent; a null
                            // callback is skipped.
                            if (callBack != null)
                                callBack.doNext(rspJS.optInt("count"));
                        } catch (Exception e) {
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Only refusals show the server's text; network and parse failures show
                        // the generic network message. super.onError runs first in both cases.
                        if (t instanceof CouldNotCreateGroupException)
                            ToastUtil.showToast(t.getMessage());
                        else
                            ToastUtil.showToast(EyuApplication.I.getString(R.string.network_nogood));
                    }
                });
    }

    /**
     * Marks a server refusal so onError can tell it apart from other failures.
     */
    static class CouldNotCreateGroupException extends Exception {

        public CouldNotCreateGroupException(String message) {
            super(message);
        }
    }
}
