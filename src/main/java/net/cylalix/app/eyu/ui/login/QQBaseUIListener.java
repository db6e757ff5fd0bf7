/*
 * Adapts the QQ SDK's login callback for subclasses. onComplete filters the reply and forwards
 * only a non-empty JSONObject to doComplete. Errors and cancellation end in a toast, with errors
 * also logged, and never reach the subclass.
 */
package net.cylalix.app.eyu.ui.login;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.json.JSONObject;

/**
 * QQ login callback: hands a non-empty JSON reply to doComplete; an empty reply counts as a failed login.
 */
public abstract class QQBaseUIListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
        // A null reply, a reply that is not a JSONObject, and {} with zero keys all stop here, so
        // doComplete can rely on at least one field.
        if (!(response instanceof JSONObject) || ((JSONObject) response).length() == 0) {
            ToastUtil.showToast("登录失败");
            return;
        }
        doComplete((JSONObject) response);
    }

    protected abstract void doComplete(JSONObject jsonObject);

    @Override
    public void onError(UiError e) {
        Log.e("QQ登录失败：" + e.errorCode + " " + e.errorMessage);
        ToastUtil.showToast("QQ登录失败：" + e.errorMessage);
    }

    @Override
    public void onCancel() {
        ToastUtil.showToast("已取消QQ登录");
    }
}
