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

public class AdapterGroupItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.name_tv, 1);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView nameTv;
    // variables
    private int mCurrent;
    @Nullable
    private Object mData;
    @Nullable
    private Object mPresenter;

    public AdapterGroupItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nameTv = (android.widget.TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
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
        if (BR.current == variableId) {
            setCurrent((Integer) variable);
        } else if (BR.data == variableId) {
            setData((Object) variable);
        } else if (BR.presenter == variableId) {
            setPresenter((Object) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCurrent(int Current) {
        this.mCurrent = Current;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.current);
        super.requestRebind();
    }

    public int getCurrent() {
        return mCurrent;
    }

    public void setData(@Nullable Object Data) {
        this.mData = Data;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Nullable
    public Object getData() {
        return mData;
    }

    public void setPresenter(@Nullable Object Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Nullable
    public Object getPresenter() {
        return mPresenter;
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
    public static AdapterGroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterGroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<AdapterGroupItemBinding>inflate(inflater, R.layout.adapter_group_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AdapterGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterGroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return AdapterGroupItemBinding.bind(inflater.inflate(R.layout.adapter_group_item, null, false), bindingComponent);
    }

    @NonNull
    public static AdapterGroupItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterGroupItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/adapter_group_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterGroupItemBinding(bindingComponent, view);
    }
}
