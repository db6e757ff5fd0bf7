/*
 * Routes clicks on the set-time chat item to a ChatAdapterV2. The constructor maps the root
 * LinearLayout and takes the go and line views by id through sViewsWithIds. It also creates a
 * single OnClickListener callback with source id 1. executeBindings attaches that callback to the
 * root layout only when bit 2, the full invalidation, is set. Setting the listener sets only bit
 * 1, which is enough because _internalCallbackOnClick reads mChatListener at click time, and a
 * click with no listener does nothing.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2;

public class ChatItemSetTimeBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TextView go;
    @NonNull
    public final View line;
    @NonNull
    private final LinearLayout mItemLayout;
    @Nullable
    private ChatAdapterV2 mChatListener;
    @Nullable
    private final View.OnClickListener mCallback;
    /**
     * Starts as -1 so bit 2 is set on the first bind and the click callback gets attached.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.go, 1);
        sViewsWithIds.put(R.id.line, 2);
    }

    public ChatItemSetTimeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills 3 slots: 0 is the root, and 1 and 2 come from the id table above.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.go = (TextView) bindings[1];
        this.line = (View) bindings[2];
        this.mItemLayout = (LinearLayout) bindings[0];
        this.mItemLayout.setTag(null);
        setRootTag(root);
        // The 1 is the source id handed back to _internalCallbackOnClick; it is not checked there.
        this.mCallback = new OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 7 is accepted. Other ids return false.
        if (7 != variableId) {
            return false;
        }
        setChatListener((ChatAdapterV2) variable);
        return true;
    }

    public void setChatListener(@Nullable ChatAdapterV2 ChatListener) {
        // A new listener needs no re-attach, because the fixed callback reads this field when the
        // click happens.
        this.mChatListener = ChatListener;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.chatListener);
        super.requestRebind();
    }

    @Nullable
    public ChatAdapterV2 getChatListener() {
        return this.mChatListener;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ChatAdapterV2 chatListener = this.mChatListener;
        // Only bit 2 matters here. The callback never changes, so it only has to be attached on
        // the first bind or after invalidateAll.
        if ((2 & dirtyFlags) != 0) {
            this.mItemLayout.setOnClickListener(this.mCallback);
        }
    }

    /**
     * Called by mCallback for a click on the root layout. sourceId is not used, since only one
     * callback exists.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean hasListener = true;
        ChatAdapterV2 chatListener = this.mChatListener;
        // A null listener turns the click into a no-op instead of throwing.
        if (chatListener == null) {
            hasListener = false;
        }
        if (hasListener) {
            // The clicked view is passed on to onSetTimeClick.
            chatListener.onSetTimeClick(callbackArg_0);
        }
    }

    @NonNull
    public static ChatItemSetTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatItemSetTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatItemSetTimeBinding) DataBindingUtil.inflate(inflater, R.layout.chat_item_set_time, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ChatItemSetTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatItemSetTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the tag check applies here too.
        return bind(inflater.inflate(R.layout.chat_item_set_time, null, false), bindingComponent);
    }

    @NonNull
    public static ChatItemSetTimeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatItemSetTimeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must name this layout, or a RuntimeException is thrown.
        if ("layout/chat_item_set_time_0".equals(view.getTag())) {
            return new ChatItemSetTimeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
