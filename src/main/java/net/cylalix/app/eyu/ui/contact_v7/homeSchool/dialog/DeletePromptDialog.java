/*
 * Shows a centered confirmation dialog with a title, a cancel button and a delete button.
 * showDialog puts the title into the fragment arguments under the key "title", stores the delete
 * listener in a field and adds the fragment with a commit allowing state loss. onViewCreated reads
 * the title back from the arguments and wires the buttons: delete calls the listener, if set, and
 * closes; cancel, the back key and an outside tap only close. Lifecycle overrides report events to
 * the analytics helper.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.dialog;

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
import android.view.View.OnClickListener;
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
 * @desc 删除提示对话框
 */
public class DeletePromptDialog extends DialogFragment {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    /**
     * Binding made in onCreateView and released in onDestroyView.
     */
    private Unbinder bind;

    /**
     * Delete callback; when null, the delete button only closes the dialog.
     */
    private OnClickListener onDeleteClickListener;

    public void setOnDeleteClickListener(OnClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * Filled from the arguments in onViewCreated; it stays null when no arguments were set, and
     * that null is what gets passed to the title view.
     */
    private String title;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_delete_prompt, container, false);
        // Must bind before onViewCreated, which uses the title and button fields.
        bind = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title comes from the arguments rather than a field set by the caller, because the
        // framework keeps a fragment's arguments when it recreates the fragment.
        Bundle bundle = getArguments();
        if(bundle != null) {
            title = bundle.getString("title");
        }
        tvTitle.setText(title);
        // Cancel only closes the dialog, without calling the delete listener.
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The listener runs before the dismissal, so the caller's delete action starts
                // while the dialog still shows.
                if(onDeleteClickListener != null) {
                    onDeleteClickListener.onClick(view);
                }
                // Closes the dialog even if the host state has already been saved.
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Reports the view creation to the analytics helper once the handlers are wired.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.BackgroundDimEnabledDialog);
        Window dialogWindow = dialog.getWindow();
        // Full width with content height; with center gravity below, the dialog sits mid-screen as
        // a full-width band.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        // The back key and a tap outside also close the dialog, with no delete call.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
      * @desc : 显示大弹窗
      * @param fragmentManager
    */
    public static void showDialog(FragmentManager fragmentManager, String title, OnClickListener onDeleteClickListener) {
        final DeletePromptDialog deletePromptDialog = new DeletePromptDialog();
        Bundle bundle = new Bundle();
        // The key must match the one read in onViewCreated, or the title view gets null.
        bundle.putString("title", title);
        deletePromptDialog.setArguments(bundle);
        deletePromptDialog.setOnDeleteClickListener(onDeleteClickListener);
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Added with a tag and no container, so the fragment exists only as a dialog window.
        fragmentTransaction.add(deletePromptDialog, DeletePromptDialog.class.getName());
        // Allowing state loss lets this run after the host saved its state; the dialog appears
        // once the transaction executes.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings after the view is destroyed.
        bind.unbind();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards hidden-state changes to the analytics helper.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Reports the resume to the analytics helper.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports visibility hint changes to the analytics helper.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
