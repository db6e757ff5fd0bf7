/*
 * Shows a centered, full-width confirmation dialog whose title embeds a given name, and runs a
 * caller's listener when delete is tapped. showDialog is the entry point: it puts the name in the
 * arguments, keeps the listener in a field and adds the fragment without a container.
 * onViewCreated reads the name back for the title, and onViewClicked dismisses on either button,
 * calling the listener first on delete.
 */
package net.cylalix.app.eyu.ui.tabspec.dialog;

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

public class EditDeletePromptDialog extends BaseDialogFragment {

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Held only in this field, not in the arguments, so a dialog recreated by the framework from
     * saved state has no listener; the null check in onViewClicked covers that case.
     */
    private View.OnClickListener onDeleteClickListener;

    public void setOnDeleteClickListener(View.OnClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String name = bundle.getString("name");
            // The title wraps the name in a fixed sentence; a null name is concatenated as the
            // text null.
            mTvTitle.setText("确定解除与" + name + "的关联？");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(that, R.style.BackgroundDimEnabledDialog);
        Window dialogWindow = dialog.getWindow();
        assert dialogWindow != null;
        // Full width, content height and center gravity are set on the window attributes; back and
        // a touch outside both cancel the dialog.
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static void showDialog(FragmentManager fragmentManager, String name, View.OnClickListener onDeleteClickListener) {
        EditDeletePromptDialog editDeletePromptDialog = new EditDeletePromptDialog();
        editDeletePromptDialog.setOnDeleteClickListener(onDeleteClickListener);
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        editDeletePromptDialog.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adding by tag with no container shows the fragment as a dialog; commitAllowingStateLoss
        // lets this run after the host saved its state instead of throwing.
        fragmentTransaction.add(editDeletePromptDialog, EditDeletePromptDialog.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_relieve_prompt;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_delete:
                // The listener receives the tv_delete view and runs before the dismiss.
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onClick(view);
                }
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }
}
