/*
 * Binds a section header row of the search results, where the root itself is a TextView showing
 * the bean's name. Only a data change sets a dirty bit (0x2) and requests a rebind. The presenter
 * is stored but drives nothing, and the row has no click handling. executeBindings takes and
 * clears the bits, then sets the text when 0x2 or the full-refresh bit 0x4 is set.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class AdapterSearchResultTitleBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.TextView titleText;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity mPresent;
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.SearchResultBean mData;
    // dirty flag
    private long mDirtyFlags = -1L;

    public AdapterSearchResultTitleBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There is one slot. The root view is the title text, so bindings[0] serves as both root
        // and titleText.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.titleText = (android.widget.TextView) bindings[0];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 passes the 0x6 test, so the first pass after construction or invalidateAll
                // sets the title.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true until executeBindings clears the bits.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts the same two BR ids, present and data, as the other row bindings in this package. It
     * returns false for any other id, and a value of the wrong type fails the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (net.cylalix.app.eyu.BR.present == variableId) {
            setPresent((net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity) variable);
        }
        else if (net.cylalix.app.eyu.BR.data == variableId) {
            setData((net.cylalix.app.eyu.tim.timApp.model.SearchResultBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresent(@Nullable net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity Present) {
        // Only stores the reference. It sets no dirty bit, sends no notify and requests no rebind,
        // and executeBindings never reads this field.
        this.mPresent = Present;
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity getPresent() {
        return mPresent;
    }
    public void setData(@Nullable net.cylalix.app.eyu.tim.timApp.model.SearchResultBean Data) {
        this.mData = Data;
        synchronized(this) {
            // For example, flags of 0 become 0x2, and 0x2 & 0x6 = 0x2, so the next pass sets the
            // text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.data);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.SearchResultBean getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock. A setData call during the pass sets 0x2 again and
        // triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.cylalix.app.eyu.tim.timApp.model.SearchResultBean data = mData;
        java.lang.String dataName = null;


        if ((dirtyFlags & 0x6L) != 0) {



                // With a null bean, dataName stays null and the title text is set to null.
                if (data != null) {
                    // read data.name
                    dataName = data.name;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, dataName);
        }
    }
    @NonNull
    public static AdapterSearchResultTitleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultTitleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (AdapterSearchResultTitleBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.adapter_search_result_title, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AdapterSearchResultTitleBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultTitleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then bind checks the root's tag.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.adapter_search_result_title, null, false), bindingComponent);
    }
    @NonNull
    public static AdapterSearchResultTitleBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultTitleBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view without this layout's tag throws here, so the constructor's TextView cast of the
        // root only ever sees this layout.
        if (!"layout/adapter_search_result_title_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterSearchResultTitleBinding(bindingComponent, view);
    }
}
