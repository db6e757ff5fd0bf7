/*
 * Shows a centered, full-width dialog with fixed content from its layout and one button that
 * closes it. showDialog only creates the fragment and adds it through a commit allowing state
 * loss; there are no arguments or callbacks. The button handler is wired by the ButterKnife
 * binding made in onCreateView, not in onViewCreated.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;

/**
 * @desc 使用建议对话框
 */
public class UseSuggestionsDialog extends DialogFragment {

    /**
     * Binding made in onCreateView; it also connects the button handler, and it is released in
     * onDestroyView.
     */
    private Unbinder bind;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_use_suggestions, container, false);
        // Without this call the annotated handler below is never attached, so the button would do
        // nothing.
        bind = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing else needs wiring here; this only reports the view creation to the analytics
        // helper.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.BackgroundDimEnabledDialog);
        Window dialogWindow = dialog.getWindow();
        // Full width with content height, centered by the gravity set below.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        // The back key and a tap outside close the dialog just as the button does.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
      * @desc : 显示大弹窗
    */
    public static void showDialog(FragmentManager fragmentManager) {
        final UseSuggestionsDialog useSuggestionsDialog = new UseSuggestionsDialog();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Added with a tag and no container, so it shows only as a dialog window.
        fragmentTransaction.add(useSuggestionsDialog, UseSuggestionsDialog.class.getName());
        // Allowing state loss lets the call run after the host saved its state; the dialog appears
        // when the transaction executes.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Attached by the binding in onCreateView; it only closes the dialog, even if the host state
     * was already saved.
     */
    @OnClick(R.id.tv_got_it)
    public void onViewClicked() {
        dismissAllowingStateLoss();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding also drops the click handler connection made by the binding.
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
