/*
 * Binds the adapter_look_reply_item_two layout, a LinearLayout root with one child View exposed as
 * the public line field. It accepts the same replyMenu and presenter variables as the item-one
 * row, through setVariable or the typed setters. Setting either one stores the value, sets a dirty
 * bit and requests a rebind, but executeBindings writes nothing to any view, so the row's look
 * comes only from the layout itself. No click listener is attached, and the menu is never
 * subscribed to for property changes.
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

public class AdapterLookReplyItemTwoBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // R.id.line takes slot 1 of the bindings array; the root takes slot 0.
        sViewsWithIds.put(R.id.line, 1);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.view.View line;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.LookReplyMenu mReplyMenu;
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity.ReplyMenuAdapter mPresenter;

    public AdapterLookReplyItemTwoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observed fields, so changes inside a LookReplyMenu never reach
        // onFieldChange here.
        super(bindingComponent, root, 0);
        // Two slots: the root LinearLayout and the line view.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // After this the root's tag is null, so a later bind call on the same view throws.
        this.mboundView0.setTag(null);
        this.line = (android.view.View) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-rebind bit, above 0x1 replyMenu and 0x2 presenter.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports a pending pass whenever any bit is set, including right after construction.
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
        // Only replyMenu and presenter are recognised; any other id returns false.
        if (BR.replyMenu == variableId) {
            setReplyMenu((net.cylalix.app.eyu.tim.timApp.model.LookReplyMenu) variable);
        } else if (BR.presenter == variableId) {
            setPresenter((net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity.ReplyMenuAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setReplyMenu(@Nullable net.cylalix.app.eyu.tim.timApp.model.LookReplyMenu ReplyMenu) {
        // Only the reference is kept; unlike item one, there is no updateRegistration call, so
        // edits to the menu object itself are not tracked.
        this.mReplyMenu = ReplyMenu;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.replyMenu);
        super.requestRebind();
    }

    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.LookReplyMenu getReplyMenu() {
        return mReplyMenu;
    }

    public void setPresenter(@Nullable net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity.ReplyMenuAdapter Presenter) {
        // Stored and returned by getPresenter; nothing in this binding calls it.
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Nullable
    public net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity.ReplyMenuAdapter getPresenter() {
        return mPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no field is registered for observation.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Clearing the flags here is what makes hasPendingBindings return false after a pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The values are read after the flags are taken, but no view is updated from them.
        final net.cylalix.app.eyu.tim.timApp.model.LookReplyMenu ReplyMenu = mReplyMenu;
        final net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity.ReplyMenuAdapter Presenter = mPresenter;
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static AdapterLookReplyItemTwoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterLookReplyItemTwoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding, attaching it to root only
        // if asked.
        return DataBindingUtil.<AdapterLookReplyItemTwoBinding>inflate(inflater, R.layout.adapter_look_reply_item_two, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AdapterLookReplyItemTwoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterLookReplyItemTwoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and passes the view to bind for the tag check.
        return AdapterLookReplyItemTwoBinding.bind(inflater.inflate(R.layout.adapter_look_reply_item_two, null, false), bindingComponent);
    }

    @NonNull
    public static AdapterLookReplyItemTwoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterLookReplyItemTwoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a freshly inflated root of this layout carries the expected tag.
        if (!"layout/adapter_look_reply_item_two_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterLookReplyItemTwoBinding(bindingComponent, view);
    }
}
