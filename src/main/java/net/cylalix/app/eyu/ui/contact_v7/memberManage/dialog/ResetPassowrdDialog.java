/*
 * A centred confirmation dialog that, when the user taps OK, asks the server to reset one member's
 * password and reports the result. showDialog stores userId and type in the arguments, and
 * onViewCreated reads them back into fields. The OK button sends them, together with the current
 * session and top organisation id, through the contact service. The request runs on an io thread,
 * its result is delivered on the main thread, and it is bound to the fragment's DESTROY event, so
 * callbacks stop once the fragment is destroyed. Only a success reply closes the dialog; every
 * failure leaves it open so the user can retry.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.OnClick;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.recast.base.BaseDialogFragment;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassowrdDialog extends BaseDialogFragment {

    /**
     * Both values come from the arguments and are sent unchanged as "user_id" and "type".
     */
    private String userId;
    private String type;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getString("userId");
            type = bundle.getString("type");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unlike the bottom sheets, this window is centred and has no enter animation, although it
        // still spans the full width.
        Dialog dialog = new Dialog(that, R.style.BackgroundDimEnabledDialog);

        Window dialogWindow = dialog.getWindow();
        assert dialogWindow != null;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    public static void showDialog(FragmentManager fragmentManager, String userId,String type) {
        ResetPassowrdDialog dialogFragment = new ResetPassowrdDialog();
        Bundle bundle1 = new Bundle();
        bundle1.putString("userId", userId);
        bundle1.putString("type", type);
        dialogFragment.setArguments(bundle1);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(dialogFragment, ResetPassowrdDialog.class.getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_reset_password;
    }

    /**
     * The OK button does not dismiss the dialog itself; dismissal waits for a success reply.
     */
    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_ok:
                resetPassowrd(type);
                break;
        }
    }

    private void resetPassowrd(String type) {
        // The login info and session id are read when OK is tapped, not when the dialog opens, so
        // they reflect the user at request time.
        JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
        String usession_id = EyuApplication.I.getJyUser().getUsessionid();
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("top_org_id", loginInfo.getLast_top_org_id());
        map.put("usession_id", usession_id);
        map.put("type", type);
        HttpApi.Instanse().getContactService().resetMemberPassword(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(getActivity()) {

                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // The whole body is read as a string and parsed. getString("code")
                            // throws if the key is missing, and that lands in the catch below.
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            // Only the exact code "000000" takes the success branch; any other
                            // code shows the server's "message" as a toast and leaves the dialog
                            // open.
                            if ("000000".equals(code)) {
                                String data = mObject.optString("data");
                                // An empty or missing "data" gives the default-password wording.
                                // Otherwise the returned value follows a colon, so data "abc"
                                // yields "密码已经重置为:abc".
                                MessageDialogUtils.showTipsDialog(ResetPassowrdDialog.this.getActivity(), "密码已经重置为" + (TextUtils.isEmpty(data) ? "默认密码" : ":" + data), "知道了");

                                ResetPassowrdDialog.this.dismissAllowingStateLoss();
                            } else {
                                ToastUtil.showToast(mObject.optString("message"));
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });


    }
}
