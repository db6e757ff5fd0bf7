/*
 * Dialog that edits an existing name and passes a changed, valid name to a listener. On creation
 * the field is filled with the current name and the part before the last dot is selected, so
 * typing replaces the base name and keeps the extension. OK is enabled only while the field has
 * text. On OK the name is rejected if it is empty or holds any character from a fixed deny list;
 * otherwise the keyboard closes, the dialog dismisses, and the listener is called only when the
 * name differs from the original.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

public class RenameDialog extends Dialog implements View.OnClickListener {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.clear)
    ImageButton clearBtn;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    OnOkBtnClickListener mOnOkBtnClickListener;

    /**
     * Original name, used for the first selection and to skip the callback when nothing changed;
     * it must be non-null because initView calls lastIndexOf on it.
     */
    String curName;

    public RenameDialog(@NonNull Context context, String name) {
        super(context, R.style.RC_Dialog);
        curName = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_dialog_rename);
        setCanceledOnTouchOutside(false);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // For "notes.pdf" the index is 5 and "notes" is selected. For ".bashrc" it is 0, which
        // fails the > 0 test, so the whole name is selected, just as when no dot gives -1.
        int pointend = curName.lastIndexOf(".");
        etName.setText(curName);
        // 当存在文件类型时
        if (pointend > 0) {
            etName.setSelection(0, pointend);
        } else {
            etName.setSelection(0, curName.length());
        }
        if (etName.getText().toString().isEmpty()) {
            btnOk.setEnabled(false);
        } else {
            btnOk.setEnabled(true);
        }
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    btnOk.setEnabled(true);
                    clearBtn.setVisibility(View.VISIBLE);
                } else {
                    btnOk.setEnabled(false);
                    clearBtn.setVisibility(View.GONE);
                }
            }
        });
        InputMethodUtil.showInputMethod(getContext(),etName,200);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface OnOkBtnClickListener {
        void onOkBtnClick(String newName);
    }

    public RenameDialog setOnOkBtnClickListener(OnOkBtnClickListener listener) {
        this.mOnOkBtnClickListener = listener;
        return this;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok,R.id.clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.clear:
                etName.setText("");
                break;
            case R.id.btn_ok:
                String newName = etName.getText().toString();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showToast("名称不能为空，请重新输入");
                    break;
                }
                // 去掉文件名非法命名
                String deny = "/\\:*?<>|，。？！：《》\"\n\t";
                // Checks each character against the deny list: path separators, wildcard
                // characters, the double quote, newline, tab and several full-width punctuation
                // marks. The first match shows a toast and returns with the dialog still open.
                for (int i=0; i < newName.length(); i++) {
                    if (deny.indexOf(newName.charAt(i)) >= 0) {
                        ToastUtil.showToast("名称中不能包含特殊字符");
                        return;
                    }
                }
                InputMethodUtil.closeInputMethod(getOwnerActivity());
                dismiss();
                // The dialog closes on any valid name, but confirming the unchanged name calls
                // nothing.
                if (!newName.equals(curName) && mOnOkBtnClickListener != null) {
                    mOnOkBtnClickListener.onOkBtnClick(newName);
                }
                break;
            default:
                break;
        }
    }
}
