/*
 * A bottom-anchored dialog offering three ways to add a member: phone, account and QR code, plus
 * cancel. showDialog stores the three listeners directly on the fragment. onViewCreated hides the
 * QR row when its listener is null. Each option calls its listener with the clicked view and then
 * closes the dialog.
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

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.BaseDialogFragment;

/**
 * 添加成员弹窗
 *
 */

public class AddMemberDialog extends BaseDialogFragment {

    /**
     * Any of the three may be null; a click on that option then only closes the dialog.
     */
    private View.OnClickListener onPhoneClickListener;
    private View.OnClickListener onAccountClickListener;
    private View.OnClickListener onQrcodeClickListener;

    public void setOnPhoneClickListener(View.OnClickListener onPhoneClickListener) {
        this.onPhoneClickListener = onPhoneClickListener;
    }

    public void setOnAccountClickListener(View.OnClickListener onAccountClickListener) {
        this.onAccountClickListener = onAccountClickListener;
    }

    public void setOnQrcodeClickListener(View.OnClickListener onQrcodeClickListener) {
        this.onQrcodeClickListener = onQrcodeClickListener;
    }
    @BindView(R.id.qrcode_tv)
    TextView qrcodeTv;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the QR row depends on its listener; the phone and account rows stay visible even
        // when their listeners are null.
        if (onQrcodeClickListener == null) {
            qrcodeTv.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog =
                new Dialog(that, R.style.BackgroundDimEnabledDialog);
        Window dialogWindow = dialog.getWindow();
        assert dialogWindow != null;
        // Slides in with bottomInWindowAnim, full width and content height, anchored to the bottom
        // edge.
        dialogWindow.setWindowAnimations(R.style.bottomInWindowAnim);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
        final int mPosition = Gravity.BOTTOM;
        dialogWindow.setGravity(mPosition);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * The listeners are held in fields rather than in an argument bundle, and the fragment is
     * added under its class name with commitAllowingStateLoss.
     */
    public static void showDialog(FragmentManager fragmentManager, View.OnClickListener onPhoneClickListener, View.OnClickListener onAccountClickListener, View.OnClickListener onQrcodeClickListener) {
        AddMemberDialog dialogFragment = new AddMemberDialog();
        dialogFragment.setOnPhoneClickListener(onPhoneClickListener);
        dialogFragment.setOnAccountClickListener(onAccountClickListener);
        dialogFragment.setOnQrcodeClickListener(onQrcodeClickListener);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(dialogFragment, AddMemberDialog.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_add_member;
    }

    @OnClick({R.id.mobile_tv, R.id.account_tv, R.id.qrcode_tv, R.id.cancel_tv})
    public void onViewClicked(View view) {
        // Each option runs its listener first and closes the dialog afterwards; cancel only closes
        // it.
        switch (view.getId()) {
            case R.id.mobile_tv:
                if (onPhoneClickListener != null) {
                    onPhoneClickListener.onClick(view);
                }
                dismissAllowingStateLoss();
                break;
            case R.id.account_tv:
                if (onAccountClickListener != null) {
                    onAccountClickListener.onClick(view);
                }
                dismissAllowingStateLoss();
                break;
            case R.id.qrcode_tv:
                if (onQrcodeClickListener != null) {
                    onQrcodeClickListener.onClick(view);
                }
                dismissAllowingStateLoss();
                break;
            case R.id.cancel_tv:
                dismissAllowingStateLoss();
                break;
        }
    }

}
