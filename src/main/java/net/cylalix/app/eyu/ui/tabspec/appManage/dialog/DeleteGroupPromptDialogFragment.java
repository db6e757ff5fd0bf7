/*
 * Shows a bottom-anchored confirmation with confirm and cancel buttons for deleting a group.
 * Callers go through showDialog, which stores the two click listeners on a new instance and adds
 * it to the given FragmentManager. onCreateDialog builds the dimmed full-width window,
 * onCreateView inflates and binds the buttons, and onViewCreated makes each button run its
 * listener and then dismiss. The ButterKnife binding made in onCreateView is released in
 * onDestroyView, and the other lifecycle overrides only forward to the superclass and report to
 * the Sensors analytics helper.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;

/**
 * 提示框是否删除组
 *
 */
public class DeleteGroupPromptDialogFragment extends DialogFragment {

    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    /**
     * Listeners live in plain fields, not in the arguments Bundle, so a fragment recreated by the
     * system has them null; the null checks in onViewCreated then make each button only dismiss.
     */
    private View.OnClickListener onConfirmClickListener;
    private Unbinder bind;
    private View.OnClickListener onCancelClickListener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_delete_group_prompt, container, false);
        bind = ButterKnife.bind(this, root);
        return root;
    }


    @SensorsDataInstrumented
    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so it sees the dialog still attached;
                // analytics is reported last.
                if (null != onConfirmClickListener) {
                    onConfirmClickListener.onClick(view);
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (null != onCancelClickListener) {
                    onCancelClickListener.onClick(view);
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BackgroundDimEnabledDialog);
        Window dialogWindow = dialog.getWindow();
        assert dialogWindow != null;
        // Full width and content height, pinned to the bottom with a slide-in animation style;
        // back press or an outside tap cancels it without calling either listener.
        dialogWindow.setWindowAnimations(R.style.bottomInWindowAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     *
     * 显示删除分组提示对话框
     */
    public static void showDialog(FragmentManager fragmentManager,
        View.OnClickListener onConfirmClickListener, View.OnClickListener onCancelClickListener) {
        DeleteGroupPromptDialogFragment deleteGroupPromptDialogFragment =
            new DeleteGroupPromptDialogFragment();
        deleteGroupPromptDialogFragment.setOnConfirmClickListener(onConfirmClickListener);
        deleteGroupPromptDialogFragment.setOnCancelClickListener(onCancelClickListener);
        // Added by tag rather than through show(); the tag is the class name and no existing
        // instance is looked up, so each call adds another dialog. commitAllowingStateLoss lets it
        // be added after the host saved its state, at the cost of the transaction not being
        // restored.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(deleteGroupPromptDialogFragment,
            DeleteGroupPromptDialogFragment.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setOnConfirmClickListener(
        View.OnClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }
    public void setOnCancelClickListener(
            View.OnClickListener onCancelClickListener) {
        this.onCancelClickListener = onCancelClickListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound TextViews so they do not keep the destroyed view hierarchy reachable.
        bind.unbind();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }


}
