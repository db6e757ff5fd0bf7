/*
 * Binds one row of the adapter_operate_item layout, a clickable LinearLayout with a single title
 * TextView. Callers set current, presenter, title and data, and each setter stores its value, sets
 * its dirty bit and schedules a rebind. executeBindings copies the title into the TextView and, on
 * a full pass, attaches the one shared click listener. On a click, _internalCallbackOnClick calls
 * the presenter's doOperate with the data and title current at that moment, so the row shows a
 * label and reports which item and label were tapped.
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

/**
 * Implementing the Listener interface lets mCallback1 call back into _internalCallbackOnClick with
 * source id 1.
 */
public class AdapterOperateItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the title is found by id, in slot 1; the root row is slot 0.
        sViewsWithIds.put(R.id.title_tv, 1);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView titleTv;
    // variables
    @Nullable
    private Integer mCurrent;
    /**
     * Used only at click time; no view depends on it.
     */
    @Nullable
    private net.cylalix.app.eyu.tim.callback.OperateItemClickListener mPresenter;
    @Nullable
    private String mTitle;
    /**
     * Never shown; it is only passed to doOperate when the row is clicked.
     */
    @Nullable
    private Object mData;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public AdapterOperateItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root row and title_tv.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleTv = (android.widget.TextView) bindings[1];
        setRootTag(root);
        // The listener is created once here; rebinds reuse it and never build a new one.
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The dirty bits are 0x1 current, 0x2 presenter, 0x4 title, 0x8 data and 0x10 full
            // rebind.
            mDirtyFlags = 0x10L;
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
        // Returns true for the four declared ids. A value that does not fit the setter's type
        // throws ClassCastException in the cast.
        if (BR.current == variableId) {
            setCurrent((Integer) variable);
        } else if (BR.presenter == variableId) {
            setPresenter((net.cylalix.app.eyu.tim.callback.OperateItemClickListener) variable);
        } else if (BR.title == variableId) {
            setTitle((String) variable);
        } else if (BR.data == variableId) {
            setData((Object) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCurrent(@Nullable Integer Current) {
        this.mCurrent = Current;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.current);
        super.requestRebind();
    }

    @Nullable
    public Integer getCurrent() {
        return mCurrent;
    }

    public void setPresenter(@Nullable net.cylalix.app.eyu.tim.callback.OperateItemClickListener Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            // Changing the presenter redirects later clicks; executeBindings tests no check
            // against 0x2, so no view is touched.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Nullable
    public net.cylalix.app.eyu.tim.callback.OperateItemClickListener getPresenter() {
        return mPresenter;
    }

    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized (this) {
            // executeBindings tests bit 0x4 to refresh the TextView.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    public void setData(@Nullable Object Data) {
        this.mData = Data;
        synchronized (this) {
            // Only affects what a later click passes to doOperate.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Nullable
    public Object getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final Integer Current = mCurrent;
        final net.cylalix.app.eyu.tim.callback.OperateItemClickListener Presenter = mPresenter;
        final String Title = mTitle;
        final Object Data = mData;
        // 0x14 is title (0x4) or full rebind (0x10). For example, after setData alone the flags
        // are 0x8, 0x8 & 0x14 is 0, and the text stays as it was; after setTitle they are 0x4 and
        // the text is replaced.
        if ((dirtyFlags & 0x14L) != 0) {
            // A null title is passed straight to setText.
            this.titleTv.setText(Title);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Attached on the first pass through the constructor's invalidateAll, and again only
            // on later full rebinds.
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        Integer current = mCurrent;
        net.cylalix.app.eyu.tim.callback.OperateItemClickListener presenter = mPresenter;
        String title = mTitle;
        // All values come from the fields at click time, not from the last bind.
        Object data = mData;
        switch (sourceId) {
            case 1:
                // A click with no presenter does nothing; a null data or title is passed as it is.
                if (presenter != null) {
                    presenter.doOperate(data, title);
                }
                break;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static AdapterOperateItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterOperateItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, optionally attaches it to root, and creates this
        // binding.
        return DataBindingUtil.<AdapterOperateItemBinding>inflate(inflater, R.layout.adapter_operate_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AdapterOperateItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterOperateItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and sends the view through the tag check in bind.
        return AdapterOperateItemBinding.bind(inflater.inflate(R.layout.adapter_operate_item, null, false), bindingComponent);
    }

    @NonNull
    public static AdapterOperateItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterOperateItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view lacking this layout's root tag is rejected, including one already bound, whose
        // tag was set to null.
        if (!"layout/adapter_operate_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterOperateItemBinding(bindingComponent, view);
    }
}
