/*
 * Shows a bottom-anchored, full-width dialog with two action rows (add and invite) and a cancel
 * button. Callers go through showDialog, which creates the fragment, stores the two click
 * listeners in fields and adds it with a transaction committed allowing state loss. onCreateDialog
 * shapes the window, onCreateView inflates and binds the layout, and onViewCreated wires each row
 * to pass its click to the stored listener, if set, and then close the dialog. The remaining
 * lifecycle overrides report events to the analytics helper.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.dialog;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;

/**
 * @desc 添加孩子和邀请 家长小弹窗
 */
public class AddStudentParentDialogFragment extends DialogFragment {


    /**
     * Binding made in onCreateView; it is released in onDestroyView so the bound fields do not
     * keep the destroyed view.
     */
    private Unbinder bind;

    @BindView(R.id.layout_invite_student_parent)
    RelativeLayout layoutInviteStudentParent;
    @BindView(R.id.layout_add_student_parent)
    RelativeLayout layoutAddStudentParent;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    /**
     * Caller callbacks, set by showDialog before the fragment is added; either may be null, and
     * then its row only closes the dialog.
     */
    private OnClickListener onAddStudentParentClickListener;
    private OnClickListener onInviteStudentParentClickListener;

    public void setOnAddStudentParentClickListener(OnClickListener onAddStudentParentClickListener) {
        this.onAddStudentParentClickListener = onAddStudentParentClickListener;
    }

    public void setOnInviteStudentParentClickListener(OnClickListener onInviteStudentParentClickListener) {
        this.onInviteStudentParentClickListener = onInviteStudentParentClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the DialogFragment puts the returned view into
        // its own dialog.
        final View view = inflater.inflate(R.layout.dialog_add_student_parent, container, false);
        // Binding has to happen here, before onViewCreated dereferences the bound row and cancel
        // fields.
        bind = ButterKnife.bind(this, view);
        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutAddStudentParent.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The listener runs before the dismissal, so it gets the clicked row view while
                // the dialog is still showing.
                if(onAddStudentParentClickListener != null) {
                    onAddStudentParentClickListener.onClick(view);
                }
                // dismissAllowingStateLoss closes the dialog even if the host state has already
                // been saved, where dismiss would throw.
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Same pattern as the add row, but it forwards to the invite listener.
        layoutInviteStudentParent.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if(onInviteStudentParentClickListener != null) {
                    onInviteStudentParentClickListener.onClick(view);
                }
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Cancel calls neither listener; it only closes the dialog.
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Reports the view creation to the analytics helper once all click handlers are set.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built with the dim-background style; the DialogFragment later sets the view returned by
        // onCreateView as its content.
        final Dialog dialog = new Dialog(getActivity(), R.style.BackgroundDimEnabledDialog);
        Window dialogWindow = dialog.getWindow();
        assert dialogWindow != null;
        // Applies the window animation style used when the dialog appears and leaves.
        dialogWindow.setWindowAnimations(R.style.bottomInWindowAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full width plus content height, together with bottom gravity below, makes the dialog a
        // panel across the foot of the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The back key and a tap outside also close the dialog, with no listener call.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
      * @desc : 显示小弹窗
      * @param fragmentManager
    */
    public static void showDialog(FragmentManager fragmentManager, OnClickListener onAddStudentParentClickListener,
                                  OnClickListener onInviteStudentParentClickListener) {
        final AddStudentParentDialogFragment addStudentParentDialogFragment = new AddStudentParentDialogFragment();
        addStudentParentDialogFragment.setOnAddStudentParentClickListener(onAddStudentParentClickListener);
        addStudentParentDialogFragment.setOnInviteStudentParentClickListener(onInviteStudentParentClickListener);
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Added with a tag but no container id, so the fragment shows only as a dialog window.
        fragmentTransaction.add(addStudentParentDialogFragment, AddStudentParentDialogFragment.class.getName());
        // Allowing state loss lets the call go through after the host saved its state; the commit
        // is asynchronous, so the dialog appears when the transaction runs.
        fragmentTransaction.commitAllowingStateLoss();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView once the view is gone.
        bind.unbind();
    }

    /**
     * Forwards the hidden-state change to the analytics helper after the default handling.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        // Reports the resume to the analytics helper.
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reports visibility hint changes to the analytics helper.
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
