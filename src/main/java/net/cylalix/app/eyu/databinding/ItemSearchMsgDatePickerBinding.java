/*
 * Binds one month row of a search date picker: a DatePickerModel is passed to
 * DataBindingAdapter.datePickerMonth to fill the month TextView. The RecyclerView is exposed for
 * callers to fill and is not bound here. Bit 0x1 marks a new data value and bit 0x2 marks the
 * initial full bind. Both lead executeBindings to the same single update.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;

public class ItemSearchMsgDatePickerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The RecyclerView has no binding expression, so it is found by id at index 2.
        sViewsWithIds.put(R.id.recycler_view, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final android.widget.TextView month;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.DatePickerModel mData;
    /**
     * All bits set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ItemSearchMsgDatePickerBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // No observer slots: changes inside DatePickerModel do not trigger a rebind, only setData
        // does.
        super(bindingComponent, root, 0);
        // Three views, indices 0 to 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.month = (android.widget.TextView) bindings[1];
        this.month.setTag(null);
        // No setTag(null) here because this view was found by id rather than by a binding tag.
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is in the 0x3 mask, so the first pass sets the month even if setData was
                // never called.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns false for any variable id other than data.
            if (BR.data == variableId) {
                setData((net.cylalix.app.eyu.tim.timApp.model.DatePickerModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setData(@Nullable net.cylalix.app.eyu.tim.timApp.model.DatePickerModel Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x1 is the only per-variable bit; the field is written outside the lock.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.DatePickerModel getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no fields are registered for observation.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the bits under the lock, so a setData during this pass schedules
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        net.cylalix.app.eyu.tim.timApp.model.DatePickerModel Data = mData;
        // Either bit, data or initial, reruns the month adapter.
        if ((dirtyFlags & 0x3L) != 0) {

            // Data may be null, for example on the first pass before setData; handling that is
            // left to the adapter.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.datePickerMonth(this.month, Data);
        }
    }
    @NonNull
    public static ItemSearchMsgDatePickerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchMsgDatePickerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates item_search_msg_date_picker through DataBindingUtil, which builds this binding
        // for the layout's root view.
        return (ItemSearchMsgDatePickerBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_search_msg_date_picker, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemSearchMsgDatePickerBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchMsgDatePickerBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind's tag check.
        return bind(inflater.inflate(R.layout.item_search_msg_date_picker, null, false), bindingComponent);
    }
    @NonNull
    public static ItemSearchMsgDatePickerBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchMsgDatePickerBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of item_search_msg_date_picker carries this tag; any other view gets a
        // RuntimeException naming its tag.
        if (!"layout/item_search_msg_date_picker_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSearchMsgDatePickerBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
