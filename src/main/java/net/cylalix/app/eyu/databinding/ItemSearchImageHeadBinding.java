/*
 * Binds a single String, message, to the one TextView inside a LinearLayout root. setMessage
 * stores the string, marks bit 0x1 dirty and requests a rebind. executeBindings later writes the
 * stored text when that bit or the full-refresh bit 0x2 is set. The string is not observed, so the
 * screen changes only through setMessage or invalidateAll.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemSearchImageHeadBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tv;

    // variables
    @Nullable
    private String mMessage;

    /**
     * 0x1 means the message was set and 0x2 means a full refresh. The value starts at -1 until
     * invalidateAll in the constructor narrows it.
     */
    private long mDirtyFlags = -1L;

    public ItemSearchImageHeadBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);

        // Two tagged views: index 0 is the root layout and index 1 the text view.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag (null);
        this.tv = (TextView) bindings[1];
        this.tv.setTag (null);
        setRootTag(root);
        // Ensures the first pass writes the text view even if setMessage is never called; mMessage
        // is null in that case.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 2 (0x2) alone is enough because executeBindings tests mask 0x3.
            mDirtyFlags = 2L;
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
        // Any other id is reported as unhandled by returning false.
        if (net.cylalix.app.eyu.BR.message == variableId) {
            setMessage((String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMessage(@Nullable String Message) {
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.message);
        super.requestRebind();
    }
    @Nullable
    public String getMessage() {
        return mMessage;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no observable is registered (the constructor declares 0 observed fields),
        // so there are no field changes to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshotting and clearing under the lock keeps a setMessage that arrives mid-pass
            // for the next pass.
            mDirtyFlags = 0;
        }
        String message = mMessage;

        // Either a new message or a full refresh rewrites the text. A null message is handed to
        // TextViewBindingAdapter.setText as it is.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.tv, message);
        }
    }
    @NonNull
    public static ItemSearchImageHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchImageHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemSearchImageHeadBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.item_search_image_head, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemSearchImageHeadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchImageHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the root's tag through bind.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.item_search_image_head, null, false), bindingComponent);
    }
    @NonNull
    public static ItemSearchImageHeadBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchImageHeadBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view whose tag does not name this layout is rejected with a RuntimeException before
        // construction.
        if (!"layout/item_search_image_head_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSearchImageHeadBinding(bindingComponent, view);
    }
}
