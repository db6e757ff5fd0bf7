/*
 * A bottom-sheet menu of management actions for one department node. showDialog packs the caller's
 * values into the fragment arguments, sets the delete-confirm listener directly on the instance,
 * and adds the fragment with no container. onViewCreated copies the arguments into fields and
 * decides which rows are visible. onViewClicked then sends each row to an activity launch or to a
 * nested child dialog, using those fields. The listener is kept only in a field and not in the
 * arguments, so an instance the system recreates starts with it null, and the delete path checks
 * for that.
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

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.BaseDialogFragment;
import net.cylalix.app.eyu.recast.base.StartIntent;
import net.cylalix.app.eyu.recast.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class MoreManageDialog extends BaseDialogFragment {


    /**
     * Shown only when the caller passed showDel as true; otherwise GONE.
     */
    @BindView(R.id.del_department_tv)
    TextView mDelDepartmentTv;
    /**
     * Visible only when a parentId was supplied, so a node opened with a null parentId offers no
     * modify action.
     */
    @BindView(R.id.modify_demartment_tv)
    TextView mModifyDemartmentTv;
    /**
     * orgId, parentId, orgName and managerIds are filled from the arguments in onViewCreated and
     * then forwarded unchanged to the screens and child dialogs opened from the click handler.
     */
    private String orgId;
    private String parentId;
    private String orgName;
    private List<String> managerIds;
    /**
     * Set by showDialog and called only after a delete has been confirmed in the child dialog,
     * with a null view argument.
     */
    private View.OnClickListener onConfirmClickListener;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments, every field stays null and both rows keep the visibility set in the
        // layout.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orgId = bundle.getString("orgId");
            parentId = bundle.getString("parentId");
            orgName = bundle.getString("orgName");
            boolean showDel = getArguments().getBoolean("showDel");
            mDelDepartmentTv.setVisibility(showDel ? View.VISIBLE : View.GONE);
            // For example, parentId "42" makes the row VISIBLE, and a null parentId makes it GONE.
            mModifyDemartmentTv.setVisibility(parentId != null ? View.VISIBLE : View.GONE);
            mDelDepartmentTv.setVisibility(showDel ? View.VISIBLE : View.GONE);
            // This is null if the key was never put, and the set-superior screen receives it as
            // is.
            managerIds = bundle.getStringArrayList("managerIds");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Full width, content height, bottom gravity and a bottom-in animation together make the
        // dialog act as a sheet that slides up from the bottom edge.
        Dialog dialog = new Dialog(that, R.style.BackgroundDimEnabledDialog);

        Window dialogWindow = dialog.getWindow();
        assert dialogWindow != null;
        dialogWindow.setWindowAnimations(R.style.bottomInWindowAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);

        // Both the back key and a tap outside the window dismiss the menu.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    /**
     * managerIds must be an ArrayList or null, because it is cast to ArrayList before being
     * stored, and any other List type throws ClassCastException here.
     */
    public static void showDialog(FragmentManager fragmentManager, boolean showDel, String orgName, String orgId, String parentId, List<String> managerIds, View.OnClickListener onConfirmClickListener) {
        MoreManageDialog dialogFragment = new MoreManageDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showDel", showDel);
        bundle.putString("orgName", orgName);
        bundle.putString("orgId", orgId);
        bundle.putString("parentId", parentId);
        bundle.putStringArrayList("managerIds", (ArrayList<String>) managerIds);
        dialogFragment.setArguments(bundle);
        dialogFragment.setOnConfirmClickListener(onConfirmClickListener);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(dialogFragment, MoreManageDialog.class.getName());
        // Committing while allowing state loss lets this run after the host has saved its state,
        // but the added dialog may then be lost if the state is restored.
        ft.commitAllowingStateLoss();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_more_manage;
    }


    @OnClick({R.id.cancel_tv, R.id.batch_move_member_tv, R.id.set_superior_tv, R.id.modify_demartment_tv, R.id.del_department_tv, R.id.del_department_tv1, R.id.cancel_tv1})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                dismissAllowingStateLoss();
                break;
            case R.id.batch_move_member_tv:
                // The menu closes right after the launch and does not wait for any result from the
                // new screen.
                StartIntent.startMoveMemberActivity(that, orgId);
                dismissAllowingStateLoss();
                break;
            case R.id.set_superior_tv:
                StartIntent.startSetSuperiorActivity(that, orgId, orgName, parentId, managerIds);
                dismissAllowingStateLoss();
                break;
            case R.id.modify_demartment_tv:

                // The edit dialog is a child of this fragment, so the menu stays open under it.
                // When that dialog's listener fires, a "refresh_department_manage" event carrying
                // parentId (not orgId) is posted on the default EventBus, and only then does the
                // menu close.
                AddDepartmentDialog.showDialog(getChildFragmentManager(), orgName, orgId, parentId, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventMessage eventMessage = new EventMessage();
                        eventMessage.setEventType("refresh_department_manage");
                        eventMessage.setOrgId(parentId);
                        EventBus.getDefault().post(eventMessage);
                        dismissAllowingStateLoss();
                    }
                });

                break;
            case R.id.del_department_tv:

                // The confirm prompt embeds orgName. On confirm, this menu is dismissed first and
                // the outer listener is called afterwards, so that listener must not depend on
                // this fragment still being shown or on its view argument.
                DelDepartmentDialog.showDialog(getChildFragmentManager(), orgId, "确认删除“" + this.orgName + "”？", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissAllowingStateLoss();
                        if (onConfirmClickListener != null) {
                            onConfirmClickListener.onClick(null);
                        }
                    }
                });
                break;
            case R.id.del_department_tv1:
                break;
            case R.id.cancel_tv1:
                break;
        }
    }

}
