/*
 * Holds the single divider view of a divider row in the search result list and accepts the same
 * present and data variables as the contact row. Those variables are only stored: setPresent and
 * setData set no dirty bit and request no rebind. executeBindings just clears the pending flags
 * without touching the view. The static inflate and bind factories check the root's tag before
 * constructing.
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
import net.cylalix.app.eyu.tim.timApp.model.SearchResultBean;
import net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity;

public class AdapterSearchResultDivideBinding extends ViewDataBinding  {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final View divideView;
    // variables
    @Nullable
    private SearchHistoryRecordActivity mPresent;
    @Nullable
    private SearchResultBean mData;
    /**
     * Starts with every bit set. The constructor's invalidateAll narrows it to 0x4, and the first
     * executeBindings clears it, after which hasPendingBindings returns false.
     */
    private long mDirtyFlags = -1L;

    public AdapterSearchResultDivideBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Index 0 is the only mapped view and is the root tagged for this layout, so divideView is
        // the root view itself.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.divideView = (View) bindings[0];
        this.divideView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
            // Dispatches on the id, so a row adapter can set present and data the same way for
            // every row type. Unknown ids return false, and a wrong type throws ClassCastException
            // at the cast.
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
        // Stored only for getPresent. Changing it after binding has no effect on the row's view.
        this.mPresent = Present;
    }
    @Nullable
    public SearchHistoryRecordActivity getPresent() {
        return mPresent;
    }

    public void setData(@Nullable SearchResultBean Data) {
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
        // Clearing the flags is the entire pass, and hasPendingBindings depends on them returning
        // to zero.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


    @NonNull
    public static AdapterSearchResultDivideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultDivideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Attaches to root only when attachToRoot is true. A null root means no parent layout
        // params are used.
        return DataBindingUtil.<AdapterSearchResultDivideBinding>inflate(inflater, R.layout.adapter_search_result_divide, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AdapterSearchResultDivideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultDivideBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.adapter_search_result_divide, null, false), bindingComponent);
    }
    @NonNull
    public static AdapterSearchResultDivideBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultDivideBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag does not name this layout, throwing RuntimeException with the
        // tag it found.
        if (!"layout/adapter_search_result_divide_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterSearchResultDivideBinding(bindingComponent, view);
    }
}
