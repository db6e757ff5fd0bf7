/*
 * A centered dialog that either creates a department or renames one, picked by whether the orgName
 * argument is empty. showDialog packs orgName, orgId and parentId into the arguments and stores
 * the confirm listener in a field. onViewCreated reads the arguments back, sets the mode and the
 * OK state, and ties the clear button and OK to the text. On OK, addDepartment or editDepartment
 * posts a request on an IO thread and handles the reply on the main thread. Only a "000000" code
 * counts as success; then the listener is called, a toast is shown and the dialog closes, and a
 * rename also posts an EventBus event.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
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
import net.cylalix.app.eyu.recast.base.BaseDialogFragment;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.utils.ToastUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建部门弹窗
 *
 */

public class AddDepartmentDialog extends BaseDialogFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.clear)
    ImageButton clearBtn;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.btn_ok)
    TextView btnOk;

    /**
     * Called with a null View after a successful add or rename, so callers must not read the view
     * argument.
     */
    private View.OnClickListener onConfirmClickListener;

    /**
     * In add mode this is sent as parent_id of the new department; in edit mode it is the org_id
     * being renamed.
     */
    private String orgId;
    private String parentId;
    /**
     * True when the dialog opened with an empty name, which routes OK to the create request
     * instead of the update.
     */
    private boolean isAdd;

    public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments the ids stay null and isAdd stays false, so OK would take the edit
        // path.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orgId = bundle.getString("orgId");
            parentId = bundle.getString("parentId");
            String content = bundle.getString("orgName");
            etContent.setText(content);
            // The mode is read from the field after setText, so a null orgName and "" both give
            // add mode, with OK disabled until the user types.
            if (etContent.getText().toString().isEmpty()) {
                isAdd = true;
                btnOk.setEnabled(false);
            } else {
                isAdd = false;
                tvTitle.setText("修改当前部门名称");
                // Puts the cursor at the end of the prefilled name, e.g. "Sales" puts it at
                // position 5; the null check keeps a null name at 0.
                etContent.setSelection(content != null ? content.length() : 0);

                btnOk.setEnabled(true);
            }
        }
        // On focus change, the clear button shows only when the field has focus and is not empty.
        etContent.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && etContent.getText().length() > 0) {
                clearBtn.setVisibility(View.VISIBLE);
            } else {
                clearBtn.setVisibility(View.GONE);
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher does not check focus, so any typed text shows the clear button, and
                // clearing the text hides it.
                if (s.length() > 0) {
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    clearBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // OK follows the text length only, so whitespace such as "   " (length 3) still
                // enables it and is sent as the name.
                if (s != null && s.length() > 0) {
                    btnOk.setEnabled(true);
                } else {
                    btnOk.setEnabled(false);
                }
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Full width, content height and centered. Back press or a touch outside closes it without
        // a request.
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
     * The names go in the argument bundle, but the listener is set directly on the instance. The
     * fragment is added under its class name as tag, and commitAllowingStateLoss lets the add go
     * through even after the host has saved its state.
     */
    public static void showDialog(FragmentManager fragmentManager, String orgName, String orgId, String parentId, View.OnClickListener onConfirmClickListener) {
        AddDepartmentDialog dialogFragment = new AddDepartmentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("orgName", orgName);
        bundle.putString("orgId", orgId);
        bundle.putString("parentId", parentId);
        dialogFragment.setArguments(bundle);
        dialogFragment.setOnConfirmClickListener(onConfirmClickListener);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(dialogFragment, AddDepartmentDialog.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_add_department;
    }

    @OnClick({R.id.btn_cancel, R.id.clear, R.id.btn_ok})
    public void onViewClicked(View view) {
        // Clearing sets the text to null, which fires the watcher: it hides the clear button and
        // disables OK.
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.clear:
                etContent.setText(null);
                break;
            case R.id.btn_ok:
                // The mode was fixed in onViewCreated; editing the text afterwards does not switch
                // between add and edit.
                if (isAdd) {
                    addDepartment();
                } else {
                    editDepartment();
                }
                break;
        }

    }

    private void addDepartment() {
        // The session id is read from the application user on each click, not cached in the
        // dialog.
        String usession_id = EyuApplication.I.getJyUser().getUsessionid();
        HashMap<String, Object> map = new HashMap<>();
        map.put("org_name", etContent.getText().toString());
        // orgId holds the department the new one is created under.
        map.put("parent_id", orgId);
        map.put("usession_id", usession_id);
        // The request runs on the IO scheduler and delivers on the main thread. bindUntilEvent
        // drops the subscription at DESTROY, so no toast or dismiss runs after the fragment is
        // gone.
        HttpApi.Instanse().getContactService().createDepartment(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(getActivity()) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // result.string() reads the body. A JSONException, such as a missing
                            // "code", or an IOException is only printed, so the dialog stays open
                            // with no toast.
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            if ("000000".equals(code)) {
                                if (onConfirmClickListener != null) {
                                    onConfirmClickListener.onClick(null);
                                }
                                ToastUtil.showToast("添加成功");
                                dismissAllowingStateLoss();
                            } else {
                                // On any other code the server's "message" is shown; optString
                                // gives "" when it is absent, and the dialog stays open.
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

    private void editDepartment() {
        String usession_id = EyuApplication.I.getJyUser().getUsessionid();
        HashMap<String, Object> map = new HashMap<>();
        map.put("org_id", orgId);
        // parent_id is sent only when parentId is neither null nor "".
        if (!TextUtils.isEmpty(parentId)) {
            map.put("parent_id", parentId);
        }
        // top_org_id comes from the logged-in user's info at click time.
        map.put("top_org_id", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        map.put("usession_id", usession_id);
        map.put("org_name", etContent.getText().toString());
        HttpApi.Instanse().getContactService().updateDepartment(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<ResponseBody>(getActivity()) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("code");
                            if ("000000".equals(code)) {
                                if (onConfirmClickListener != null) {
                                    onConfirmClickListener.onClick(null);
                                }
                                // The event takes the field text again when the reply arrives, not
                                // the text sent, so edits made while waiting would show up in the
                                // event.
                                EventMessage eventMessage = new EventMessage();
                                eventMessage.setEventType("refresh_department_name");
                                eventMessage.setOrgId(orgId);
                                eventMessage.setOrgName(etContent.getText().toString());
                                EventBus.getDefault().post(eventMessage);
                                ToastUtil.showToast("修改成功");
                                dismissAllowingStateLoss();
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
