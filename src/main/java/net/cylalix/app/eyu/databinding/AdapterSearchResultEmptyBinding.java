/*
 * Binds an empty-state row of the search result list, a single LinearLayout, and takes the same
 * present and data variables as the other result rows. The setters only store their values: they
 * neither mark mDirtyFlags nor request a rebind. executeBindings only resets the pending flags, so
 * the layout shows exactly what it was inflated with. Construction goes through the static inflate
 * or bind factories, which first verify the root's tag.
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
import android.widget.LinearLayout;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.SearchResultBean;
import net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity;

public class AdapterSearchResultEmptyBinding extends ViewDataBinding  {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout emptyLayout;
    // variables
    @Nullable
    private SearchHistoryRecordActivity mPresent;
    @Nullable
    private SearchResultBean mData;
    /**
     * Initially all bits are set. The constructor's invalidateAll replaces this with 0x4, and the
     * next executeBindings drops it to zero.
     */
    private long mDirtyFlags = -1L;

    public AdapterSearchResultEmptyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Maps one view, at index 0. Because bind checks the root for this layout's tag,
        // emptyLayout is the root itself.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.emptyLayout = (LinearLayout) bindings[0];
        this.emptyLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Schedules a pass even though no view depends on the variables. The pass only clears the
        // flags so hasPendingBindings turns false.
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
            // Matches the contact and divider bindings, so callers can set present and data on any
            // row without knowing its type. Returns false for other ids.
            if (BR.present == variableId) {
                setPresent((SearchHistoryRecordActivity) variable);
            }
            else if (BR.data == variableId) {
                setData((SearchResultBean) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setPresent(@Nullable SearchHistoryRecordActivity Present) {
        // Kept only for the getter: the empty layout has no click handler that reads it.
        this.mPresent = Present;
    }
    @Nullable
    public SearchHistoryRecordActivity getPresent() {
        return mPresent;
    }

    public void setData(@Nullable SearchResultBean Data) {
        // Setting a bean here changes nothing on screen, since no binding expression reads it.
        this.mData = Data;
    }
    @Nullable
    public SearchResultBean getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Take and zero under the lock, as in the other row bindings. The snapshot itself is not
        // used further.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


    @NonNull
    public static AdapterSearchResultEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<AdapterSearchResultEmptyBinding>inflate(inflater, R.layout.adapter_search_result_empty, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AdapterSearchResultEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then routes through bind so the same tag check
        // applies.
        return bind(inflater.inflate(R.layout.adapter_search_result_empty, null, false), bindingComponent);
    }
    @NonNull
    public static AdapterSearchResultEmptyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultEmptyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Fails fast with RuntimeException if the view was inflated from a different layout.
        if (!"layout/adapter_search_result_empty_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterSearchResultEmptyBinding(bindingComponent, view);
    }
}
