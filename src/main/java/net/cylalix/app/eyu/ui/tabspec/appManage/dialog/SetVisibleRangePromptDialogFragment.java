/*
 * Shows a centered two-button prompt. The static showDialog helper creates it, stores the caller's
 * two click listeners on the new instance and adds it through a fragment transaction.
 * onCreateDialog sets up the window, and onCreateView inflates the layout and binds the two
 * buttons. onViewCreated then wires clicks: each button runs its stored listener and dismisses,
 * while a tap on the root view only dismisses. The binding made in onCreateView is held until
 * onDestroyView releases it, and the remaining overrides only forward lifecycle changes to the
 * analytics helper.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.dialog;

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

public class SetVisibleRangePromptDialogFragment extends DialogFragment {

    /**
     * Filled by the binder in onCreateView; both button fields are set back to null when
     * bind.unbind() runs in onDestroyView.
     */
    @BindView(R.id.tv_left_btn)
    TextView tvLeftBtn;
    @BindView(R.id.tv_right_btn)
    TextView tvRightBtn;

    /**
     * Handle returned by ButterKnife.bind; onDestroyView needs it to clear the view fields.
     */
    private Unbinder bind;

    /**
     * Held only in memory on this instance; either may be null, in which case its button just
     * dismisses the dialog.
     */
    private View.OnClickListener onLeftBtnClickListener;
    private View.OnClickListener onRightBtnClickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_set_visible_range_prompt, container, false);
        bind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The caller's listener runs before dismiss(), so it fires while the dialog is
                // still showing.
                if (onLeftBtnClickListener != null) {
                    onLeftBtnClickListener.onClick(v);
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onRightBtnClickListener != null) {
                    onRightBtnClickListener.onClick(v);
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A tap anywhere on the root view outside the two buttons closes the dialog without
        // calling either listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The window is configured right after creation, so these layout params are in place
        // before the dialog is first shown.
        Dialog dialog = new Dialog(getActivity(), R.style.BackgroundDimEnabledDialog);
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The dialog is full width and its height follows the content; with centered gravity it
        // sits across the middle of the screen.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);

        dialogWindow.setGravity(Gravity.CENTER);

        // The back key and touches outside the window both cancel the dialog, again without
        // invoking the button listeners.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Either listener may be null. commitAllowingStateLoss lets the add proceed even after the
     * activity has saved its state, and the class name serves as the fragment's tag.
     */
    public static void showDialog(FragmentManager fragmentManager, View.OnClickListener onLeftBtnClickListener, View.OnClickListener onRightBtnClickListener){
        SetVisibleRangePromptDialogFragment editGroupPromptDialogFragment = new SetVisibleRangePromptDialogFragment();
        editGroupPromptDialogFragment.setOnLeftBtnClickListener(onLeftBtnClickListener);
        editGroupPromptDialogFragment.setOnRightBtnClickListener(onRightBtnClickListener);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(editGroupPromptDialogFragment, SetVisibleRangePromptDialogFragment.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setOnLeftBtnClickListener(View.OnClickListener onLeftBtnClickListener) {
        this.onLeftBtnClickListener = onLeftBtnClickListener;
    }

    public void setOnRightBtnClickListener(View.OnClickListener onRightBtnClickListener) {
        this.onRightBtnClickListener = onRightBtnClickListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound buttons; a second call would throw, because the binder refuses a repeat
        // unbind.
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
