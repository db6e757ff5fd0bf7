/*
 * Binds the dialog_bottom_confirm_tip layout, a message and two text buttons, to a TipDialogInfo
 * holding the texts and a BottomConfirmTipDialog that handles clicks. setTipInfo sets bit 0x1,
 * setTipDialog sets 0x2 and invalidateAll sets 0x4. executeBindings copies the texts when 0x1 or
 * 0x4 is set, and attaches the click listeners only on 0x4. Each listener carries an id, 1 for
 * submit and 2 for cancel, and calls back into _internalCallbackOnClick. That method looks up the
 * dialog at click time and passes it the clicked view.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;

public class BottomTipDialogBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so the message and the two buttons take slots 1 to 3 of a 4-slot
        // array.
        sViewsWithIds.put(R.id.content_tv, 1);
        sViewsWithIds.put(R.id.submit, 2);
        sViewsWithIds.put(R.id.cancel, 3);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView contentTv;
    @NonNull
    public final android.widget.TextView submit;
    @NonNull
    public final android.widget.TextView cancel;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.ui.view.tipdialog.TipDialogInfo mTipInfo;
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.ui.view.tipdialog.BottomConfirmTipDialog mTipDialog;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public BottomTipDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.contentTv = (android.widget.TextView) bindings[1];
        this.submit = (android.widget.TextView) bindings[2];
        this.cancel = (android.widget.TextView) bindings[3];
        setRootTag(root);
        // The listeners must exist before invalidateAll below, because the 0x4 pass it schedules
        // hands them to submit and cancel.
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.tipInfo == variableId) {
            setTipInfo((net.cylalix.app.eyu.tim.timApp.ui.view.tipdialog.TipDialogInfo) variable);
        } else if (BR.tipDialog == variableId) {
            setTipDialog((net.cylalix.app.eyu.tim.timApp.ui.view.tipdialog.BottomConfirmTipDialog) variable);
        } else {
            // An unknown id leaves variableSet false, which tells the caller that this layout has
            // no such variable.
            variableSet = false;
        }
        return variableSet;
    }

    public void setTipInfo(@Nullable net.cylalix.app.eyu.tim.timApp.ui.view.tipdialog.TipDialogInfo TipInfo) {
        this.mTipInfo = TipInfo;
        synchronized (this) {
            // Locked because executeBindings reads and resets the flags under the same monitor.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.tipInfo);
        super.requestRebind();
    }

    @Nullable
    public net.cylalix.app.eyu.tim.timApp.ui.view.tipdialog.TipDialogInfo getTipInfo() {
        return mTipInfo;
    }

    public void setTipDialog(@Nullable net.cylalix.app.eyu.tim.timApp.ui.view.tipdialog.BottomConfirmTipDialog TipDialog) {
        this.mTipDialog = TipDialog;
        synchronized (this) {
            // 0x2 is in neither mask of executeBindings. The dialog is read only when a click
            // arrives, so swapping it needs no view update.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.tipDialog);
        super.requestRebind();
    }

    @Nullable
    public net.cylalix.app.eyu.tim.timApp.ui.view.tipdialog.BottomConfirmTipDialog getTipDialog() {
        return mTipDialog;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the constructor passes 0), so this never asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing together keeps any bit that a setter sets during the pass for
            // the next pass.
            mDirtyFlags = 0;
        }
        final net.cylalix.app.eyu.tim.timApp.ui.view.tipdialog.TipDialogInfo TipInfo = mTipInfo;
        final net.cylalix.app.eyu.tim.timApp.ui.view.tipdialog.BottomConfirmTipDialog TipDialog = mTipDialog;
        // Example: setTipInfo gives 0x1, and 0x1 & 0x5 = 1, so the texts are rebound. A null
        // TipInfo skips the block, leaving the old texts and the old cancel visibility.
        if ((dirtyFlags & 0x5L) != 0 && TipInfo != null) {
            this.contentTv.setText(TipInfo.content);
            this.submit.setText(TipInfo.submitBtn);
            this.cancel.setText(TipInfo.cancelBtn);
            // A null cancel text hides the cancel button with GONE, which also removes its space,
            // so only submit remains.
            this.cancel.setVisibility(TipInfo.cancelBtn == null ? View.GONE : View.VISIBLE);
        }
        // The listeners never change, so they are set only on a full refresh (0x4). Later tipInfo
        // or tipDialog updates skip this.
        if ((dirtyFlags & 0x4L) != 0) {
            this.submit.setOnClickListener(mCallback1);
            this.cancel.setOnClickListener(mCallback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        net.cylalix.app.eyu.tim.timApp.ui.view.tipdialog.TipDialogInfo tipInfo = mTipInfo;
        net.cylalix.app.eyu.tim.timApp.ui.view.tipdialog.BottomConfirmTipDialog tipDialog = mTipDialog;
        switch (sourceId) {
            case 1:
                if (tipDialog != null) {
                    tipDialog.onClick(callbackArg_0);
                }
                break;
            case 2:
                if (tipDialog != null) {
                    tipDialog.onClick(callbackArg_0);
                }
                break;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static BottomTipDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BottomTipDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<BottomTipDialogBinding>inflate(inflater, R.layout.dialog_bottom_confirm_tip, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static BottomTipDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BottomTipDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent, so the result depends on bind's tag check and gets no parent
        // layout params.
        return BottomTipDialogBinding.bind(inflater.inflate(R.layout.dialog_bottom_confirm_tip, null, false), bindingComponent);
    }

    @NonNull
    public static BottomTipDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BottomTipDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only views inflated from dialog_bottom_confirm_tip carry this tag. Anything else throws
        // before the constructor casts children.
        if (!"layout/dialog_bottom_confirm_tip_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BottomTipDialogBinding(bindingComponent, view);
    }
}
