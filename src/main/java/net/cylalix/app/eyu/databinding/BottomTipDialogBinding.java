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

public class BottomTipDialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_tv, 1);
        sViewsWithIds.put(R.id.cancel_btn, 2);
        sViewsWithIds.put(R.id.submit_btn, 3);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView contentTv;
    @NonNull
    public final android.widget.TextView cancelBtn;
    @NonNull
    public final android.widget.TextView submitBtn;
    // variables
    @Nullable
    private Object mTipInfo;
    @Nullable
    private Object mTipDialog;

    public BottomTipDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.contentTv = (android.widget.TextView) bindings[1];
        this.cancelBtn = (android.widget.TextView) bindings[2];
        this.submitBtn = (android.widget.TextView) bindings[3];
        setRootTag(root);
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
            setTipInfo((Object) variable);
        } else if (BR.tipDialog == variableId) {
            setTipDialog((Object) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTipInfo(@Nullable Object TipInfo) {
        this.mTipInfo = TipInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.tipInfo);
        super.requestRebind();
    }

    @Nullable
    public Object getTipInfo() {
        return mTipInfo;
    }

    public void setTipDialog(@Nullable Object TipDialog) {
        this.mTipDialog = TipDialog;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.tipDialog);
        super.requestRebind();
    }

    @Nullable
    public Object getTipDialog() {
        return mTipDialog;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // The layout binds no expressions; its views are driven by the screen code.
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
        return BottomTipDialogBinding.bind(inflater.inflate(R.layout.dialog_bottom_confirm_tip, null, false), bindingComponent);
    }

    @NonNull
    public static BottomTipDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BottomTipDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/dialog_bottom_confirm_tip_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BottomTipDialogBinding(bindingComponent, view);
    }
}
