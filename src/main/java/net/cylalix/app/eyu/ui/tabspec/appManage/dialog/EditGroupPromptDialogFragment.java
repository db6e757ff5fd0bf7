/*
 * Presents a centered two-button prompt for group editing. showDialog stores the left and right
 * click listeners on a new instance and adds it to the FragmentManager. onCreateView inflates the
 * layout and binds the two TextViews through ButterKnife, and onViewCreated attaches handlers that
 * run the matching listener and then dismiss. The root view is also clickable and dismisses on its
 * own, and onDestroyView releases the binding made in onCreateView.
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

/**
 * 编辑分组提示框
 *
 */
public class EditGroupPromptDialogFragment extends DialogFragment {

    @BindView(R.id.tv_right_btn)
    TextView tvRightBtn;
    @BindView(R.id.tv_left_btn)
    TextView tvLeftBtn;
    /**
     * Plain fields set before the fragment is added; after system recreation they are null, so the
     * buttons then only dismiss.
     */
    private View.OnClickListener onLeftBtnClickListener;
    private View.OnClickListener onRightBtnClickListener;
    private Unbinder bind;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_edit_group_prompt, container, false);
        bind = ButterKnife.bind(this, root);
        return root;
    }


    @SensorsDataInstrumented
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvLeftBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // The caller's handler runs first, while the dialog is still showing, and then
                // dismiss removes it.
                if (null != onLeftBtnClickListener) {
                    onLeftBtnClickListener.onClick(view);
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvRightBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (null != onRightBtnClickListener) {
                    onRightBtnClickListener.onClick(view);
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Taps that no clickable child consumes fall through to the root and close the dialog
        // without calling either listener.
        view.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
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
        // The window takes full width and content height and is centered, with no window animation
        // set; back press and outside taps also cancel it.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     *
     * 显示编辑分组提示对话框
     */
    public static void showDialog(FragmentManager fragmentManager,
        View.OnClickListener onLeftBtnClickListener, View.OnClickListener onRightBtnClickListener) {
        EditGroupPromptDialogFragment editGroupPromptDialogFragment = new EditGroupPromptDialogFragment();
        editGroupPromptDialogFragment.setOnLeftBtnClickListener(onLeftBtnClickListener);
        editGroupPromptDialogFragment.setOnRightBtnClickListener(onRightBtnClickListener);
        // Tagged with the class name; repeated calls add further instances.
        // commitAllowingStateLoss allows the add after state is saved, in which case it is not
        // restored.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(editGroupPromptDialogFragment,
            EditGroupPromptDialogFragment.class.getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void setOnLeftBtnClickListener(
        View.OnClickListener onLeftBtnClickListener) {
        this.onLeftBtnClickListener = onLeftBtnClickListener;
    }

    public void setOnRightBtnClickListener(
        View.OnClickListener onRightBtnClickListener) {
        this.onRightBtnClickListener = onRightBtnClickListener;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls the generated EditGroupPromptDialogFragment_ViewBinding.unbind, which nulls the
        // two TextViews and throws if called a second time.
        bind.unbind();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each of these hooks forwards to the superclass first and then reports the state change
        // to the analytics helper.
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
