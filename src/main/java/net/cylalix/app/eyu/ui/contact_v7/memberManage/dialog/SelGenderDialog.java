/*
 * A bottom-sheet picker with male, female and cancel rows. showDialog sets the two listeners
 * directly on a fresh instance and adds it without any arguments. Tapping a gender row calls the
 * matching listener with the tapped view and then dismisses the sheet, while cancel only dismisses
 * it. Because the listeners live only in fields, an instance the system recreates has neither, and
 * its gender rows simply close the sheet.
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

public class SelGenderDialog extends BaseDialogFragment {
    @BindView(R.id.male_tv)
    TextView maleTv;
    @BindView(R.id.female_tv)
    TextView femaleTv;
    @BindView(R.id.cancel_tv)
    TextView cancelTv;
    /**
     * Either listener may be null; the click handler checks each one before calling it.
     */
    private View.OnClickListener onMaleClickListener;
    private View.OnClickListener onFemaleClickListener;

    public void setOnMaleClickListener(View.OnClickListener onMaleClickListener) {
        this.onMaleClickListener = onMaleClickListener;
    }

    public void setOnFemaleClickListener(View.OnClickListener onFemaleClickListener) {
        this.onFemaleClickListener = onFemaleClickListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Full width, content height, bottom gravity and a bottom-in animation make this slide up
        // as a sheet, in the same way as the management menu.
        Dialog dialog = new Dialog(that, R.style.BackgroundDimEnabledDialog);

        Window dialogWindow = dialog.getWindow();
        assert dialogWindow != null;
        dialogWindow.setWindowAnimations(R.style.bottomInWindowAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Both the back key and an outside tap close the sheet without calling either listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * No Bundle is used, so the listeners are the only state this dialog carries.
     */
    public static void showDialog(FragmentManager fragmentManager, View.OnClickListener onMaleClickListener, View.OnClickListener onFemaleClickListener) {
        SelGenderDialog dialogFragment = new SelGenderDialog();
        dialogFragment.setOnMaleClickListener(onMaleClickListener);
        dialogFragment.setOnFemaleClickListener(onFemaleClickListener);

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(dialogFragment, SelGenderDialog.class.getName());
        // The add may be dropped if the host's state has already been saved and is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sel_gender;
    }

    @OnClick({R.id.cancel_tv, R.id.male_tv, R.id.female_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                dismissAllowingStateLoss();
                break;
            // The listener runs before the dismiss, so the sheet is still attached while the
            // caller reacts to the choice.
            case R.id.male_tv:
                if (onMaleClickListener != null) {
                    onMaleClickListener.onClick(view);
                }
                dismissAllowingStateLoss();
                break;
            case R.id.female_tv:
                if (onFemaleClickListener != null) {
                    onFemaleClickListener.onClick(view);
                }
                dismissAllowingStateLoss();
                break;
        }
    }
}
