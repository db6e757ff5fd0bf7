/*
 * Binds one text entry and a trailing divider of an operation list, and forwards taps on the text
 * to an adapter. Each setter stores its value, ORs one bit into mDirtyFlags under the lock and
 * requests a rebind. executeBindings then takes and clears those bits to update the divider
 * visibility and the text. None of the three variables is observed, so a change inside an object
 * is only picked up when its setter is called again. Taps are delivered through one prebuilt
 * listener that reads the current adapter and item at click time.
 */
package net.cylalix.app.eyu.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Implements the click-callback interface so that mCallback1 can hand taps back to
 * _internalCallbackOnClick with a source id.
 */
public class DiscussOperateItemBinding extends android.databinding.ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.view.View dividerView;
    @NonNull
    private final android.widget.TextView itemTextView;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.adapters.DiscussOperateAdapter mAdapter;
    @Nullable
    private java.lang.String mItem;
    @Nullable
    private java.lang.Boolean mLastIndex;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // dirty bits: 0x1 item, 0x2 lastIndex, 0x4 adapter, 0x8 invalidate all
    private long mDirtyFlags = -1L;

    public DiscussOperateItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observer slots are reserved, so onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        // Three views are mapped, at indexes 0 (root), 1 (text) and 2 (divider). No id table is
        // needed because every view is found by tag.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.dividerView = (android.view.View) bindings[2];
        this.dividerView.setTag(null);
        this.itemTextView = (android.widget.TextView) bindings[1];
        this.itemTextView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside every mask checked in executeBindings (0x8, 0x9, 0xa), so one
                // bit refreshes the divider, the text and the click listener.
                mDirtyFlags = 0x8L;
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
        // Dispatches on the variable id for callers holding only the base type. Unknown ids return
        // false.
        if (net.cylalix.app.eyu.BR.item == variableId) {
            setItem((java.lang.String) variable);
        }
        else if (net.cylalix.app.eyu.BR.lastIndex == variableId) {
            setLastIndex((java.lang.Boolean) variable);
        }
        else if (net.cylalix.app.eyu.BR.adapter == variableId) {
            setAdapter((net.cylalix.app.eyu.tim.timApp.adapters.DiscussOperateAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable java.lang.String Item) {
        // A plain String is stored without any observer registration. Only calling this setter
        // again updates the text.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.item);
        super.requestRebind();
    }
    @Nullable
    public java.lang.String getItem() {
        return mItem;
    }
    public void setLastIndex(@Nullable java.lang.Boolean LastIndex) {
        // A null value is allowed. It is unboxed to false in executeBindings, so the divider stays
        // visible.
        this.mLastIndex = LastIndex;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.lastIndex);
        super.requestRebind();
    }
    @Nullable
    public java.lang.Boolean getLastIndex() {
        return mLastIndex;
    }
    public void setAdapter(@Nullable net.cylalix.app.eyu.tim.timApp.adapters.DiscussOperateAdapter Adapter) {
        // No view reads the adapter during binding. The click handler reads mAdapter when tapped,
        // so a replacement takes effect on the next tap.
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.adapter);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.adapters.DiscussOperateAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable variables are registered, so no field change can ever mark this binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are snapshotted and cleared together under the lock, so a setter running
            // during this pass schedules a new pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String item = mItem;
        java.lang.Boolean lastIndex = mLastIndex;
        int lastIndexViewGONEViewVISIBLE = 0;

        if ((dirtyFlags & 0xaL) != 0) {
                // safeUnbox turns null into false. For example, lastIndex null or false makes the
                // divider VISIBLE, and true makes it GONE.
                boolean lastIndexGetJavaLangBooleanUnbox = android.databinding.DynamicUtil.safeUnbox(lastIndex);
                // read lastIndex ? View.GONE : View.VISIBLE
                lastIndexViewGONEViewVISIBLE = ((lastIndexGetJavaLangBooleanUnbox) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.dividerView.setVisibility(lastIndexViewGONEViewVISIBLE);
        }
        // The listener is attached only on a full refresh, which the constructor triggers once.
        // Later item or index changes do not reattach it.
        if ((dirtyFlags & 0x8L) != 0) {
            this.itemTextView.setOnClickListener(mCallback1);
        }
        // 0x9 means the item or a full refresh. A null item is passed straight to setText.
        if ((dirtyFlags & 0x9L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemTextView, item);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // adapter
        net.cylalix.app.eyu.tim.timApp.adapters.DiscussOperateAdapter adapter = mAdapter;
        // item
        java.lang.String item = mItem;
        // adapter != null
        boolean adapterJavaLangObjectNull = false;

        adapterJavaLangObjectNull = (adapter) != (null);
        if (adapterJavaLangObjectNull) {
            adapter.onItemClick(item);
        }
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussOperateItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussOperateItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflation goes through DataBindingUtil, which may attach the view to root and then
        // creates this binding for it.
        return (net.cylalix.app.eyu.databinding.DiscussOperateItemBinding)android.databinding.DataBindingUtil.<DiscussOperateItemBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_operate_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussOperateItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussOperateItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates the root tag through bind.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_operate_item, null, false), bindingComponent);
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussOperateItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussOperateItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted. Any other tag, including none, throws a
        // RuntimeException that shows the tag found.
        if (!"layout/discuss_operate_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new net.cylalix.app.eyu.databinding.DiscussOperateItemBinding(bindingComponent, view);
    }
}
