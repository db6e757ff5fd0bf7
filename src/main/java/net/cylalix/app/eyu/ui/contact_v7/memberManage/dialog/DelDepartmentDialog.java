/*
 * A centered confirmation dialog that deletes a department on the server. showDialog puts orgId
 * and the prompt text into the arguments and stores the confirm listener in a field. onViewCreated
 * shows the prompt. OK sends org_id, top_org_id and usession_id on an IO thread and handles the
 * reply on the main thread. Only a "000000" code counts as success; then a toast is shown, the
 * listener is called and the dialog closes.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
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
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除部门弹窗
 *
 */

public class DelDepartmentDialog extends BaseDialogFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.btn_cancel)
    TextView btnCancel;
    @BindView(R.id.btn_ok)
    TextView btnOk;

    /**
     * Called with a null View, and only after the server reports success.
     */
    private View.OnClickListener onConfirmClickListener;
    /**
     * The department to delete, sent as org_id; null when no arguments were given.
     */
    private String orgId;
    private String content;

    public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments both fields stay null; the prompt then shows empty and the request
        // carries a null org_id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orgId = bundle.getString("orgId");
            content = bundle.getString("content");
        }
        // Sets the prompt text outside the null check, so a missing argument clears the view
        // instead of keeping layout text.
        tvContent.setText(content);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =
                new Dialog(that, R.style.BackgroundDimEnabledDialog);
        Window dialogWindow = dialog.getWindow();
        assert dialogWindow != null;
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
        final int position = Gravity.CENTER;
        dialogWindow.setGravity(position);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * The listener is set directly on the instance and the texts go in the bundle; both are set
     * before the commit, so they are in place when the view is created.
     */
    public static void showDialog(FragmentManager fragmentManager, String orgId, String content, View.OnClickListener onConfirmClickListener) {
        DelDepartmentDialog dialogFragment = new DelDepartmentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        bundle.putString("content", content);
        dialogFragment.setOnConfirmClickListener(onConfirmClickListener);
        dialogFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(dialogFragment, DelDepartmentDialog.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_del_department;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            // OK sends the request right away; there is no second confirmation or busy state, so
            // repeated taps send repeated requests.
            case R.id.btn_ok:
                delDepartment();
                break;
            default:
                break;
        }
    }

    private void delDepartment() {
        // The user info and session are read at click time; top_org_id is the user's last top
        // organization.
        JyUserInfo loginInfo = EyuApplication.I.getJyUser().getUserInfo();
        String usession_id = EyuApplication.I.getJyUser().getUsessionid();
        HashMap<String, Object> map = new HashMap<>();
        map.put("org_id", orgId);
        map.put("top_org_id", loginInfo.getLast_top_org_id());
        map.put("usession_id", usession_id);
        // The request runs on the IO scheduler and delivers on the main thread; the subscription
        // is dropped at DESTROY, so late replies do nothing.
        HttpApi.Instanse().getContactService().delDepartment(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(getActivity()) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // A body that cannot be read or parsed is only printed; the dialog
                            // stays open with no message.
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            if ("000000".equals(code)) {
                                // Here the toast comes before the listener; in the create dialog
                                // the listener runs first. Either way the dialog closes last.
                                ToastUtil.showToast("删除成功");
                                if (onConfirmClickListener != null) {
                                    onConfirmClickListener.onClick(null);
                                }
                                dismissAllowingStateLoss();
                            } else {
                                // The server's "message" is shown on failure, "" if absent, and
                                // the dialog stays open.
                                ToastUtil.showToast(mObject.optString("message"));
                            }

                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // After the base class's error handling, a generic network toast is shown;
                        // the dialog stays open so the user can retry.
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");

                    }

                });
    }


}
