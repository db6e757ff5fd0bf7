/*
 * A centered prompt that confirms removing a member. It sends no request itself: a tap on delete
 * passes the delete view to the caller's listener and then closes the dialog. The title comes from
 * the arguments, while the body text is fixed.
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
 * 删除成员提醒弹窗
 *
 */

public class EditDeletePromptDialog extends BaseDialogFragment {

    /**
     * Set only by showDialog and held in a field; when null, delete just closes the dialog.
     */
    private View.OnClickListener onDeleteClickListener;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    private String title;

    public void setOnDeleteClickListener(View.OnClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments title stays null and the title view shows empty text.
        if (bundle != null) {
            title = bundle.getString("title");
        }
        tvTitle.setText(title);
        // The body is the same fixed sentence whatever title was passed.
        tvContent.setText("删除该成员在组织内的所有信息");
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
     * The listener is set directly on the instance and the title goes in the bundle. The fragment
     * is added under its class name with commitAllowingStateLoss.
     */
    public static void showDialog(FragmentManager fragmentManager, String title, View.OnClickListener onDeleteClickListener) {
        EditDeletePromptDialog dialogFragment = new EditDeletePromptDialog();
        dialogFragment.setOnDeleteClickListener(onDeleteClickListener);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        dialogFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(dialogFragment, EditDeletePromptDialog.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_edit_delete_prompt;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismissAllowingStateLoss();
                break;
            // The listener gets the delete view itself, not null as in the department dialogs, and
            // runs before the dialog closes.
            case R.id.tv_delete:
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
