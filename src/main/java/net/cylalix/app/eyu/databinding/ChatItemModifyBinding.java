/*
 * Shows a chat message's tip text in a TextView inside a LinearLayout root, using Android data
 * binding. The constructor maps the two views from the inflated layout and marks everything dirty.
 * Two things set a dirty bit and request a rebind: calling setChatMessage, or a whole-object
 * change notification from the observed message. Later, executeBindings reads and clears the bits
 * under the lock, then copies getTipText() into the text view. The static inflate and bind
 * factories create instances, and bind rejects views tagged for another layout.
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

public class ChatItemModifyBinding extends ViewDataBinding  {

    /**
     * With no included layouts and no id-only views, both stay null and mapBindings finds the
     * views through their binding tags alone.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView text;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.ChatMessage mChatMessage;

    /**
     * Bit 0x1 means the message changed and bit 0x2 means a full invalidation; starting at -1 sets
     * every bit so the first pass always binds.
     */
    private long mDirtyFlags = -1L;
    public ChatItemModifyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed-object slot, which setChatMessage fills through
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1);
        // Two bound views: index 0 is the root and index 1 is the text view.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.text = (android.widget.TextView) bindings[1];
        this.text.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning 2 instead of OR-ing still passes the 0x3 test in executeBindings, so the
            // text is rewritten.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means the text view may not match the current message yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the chatMessage id is accepted; any other id returns false to tell the caller this
        // layout has no such variable.
        if (net.cylalix.app.eyu.BR.chatMessage == variableId) {
            setChatMessage((net.cylalix.app.eyu.tim.timApp.model.ChatMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChatMessage(@Nullable net.cylalix.app.eyu.tim.timApp.model.ChatMessage ChatMessage) {
        // Observes the new message in slot 0 so its change notifications reach onFieldChange.
        updateRegistration(0, ChatMessage);
        this.mChatMessage = ChatMessage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.chatMessage);
        // Binding is scheduled, not immediate; the view updates when executeBindings runs.
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.ChatMessage getChatMessage() {
        return mChatMessage;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object, so any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeChatMessage((net.cylalix.app.eyu.tim.timApp.model.ChatMessage) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChatMessage(net.cylalix.app.eyu.tim.timApp.model.ChatMessage ChatMessage, int fieldId) {
        // Only a whole-object notification marks the message dirty; a change to a single property
        // returns false and causes no rebind.
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change arriving mid-binding sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String chatMessageTipText = null;
        net.cylalix.app.eyu.tim.timApp.model.ChatMessage chatMessage = mChatMessage;

        // For example, flags 0x1 after setChatMessage or 0x2 after invalidateAll both give a
        // nonzero result here.
        if ((dirtyFlags & 0x3L) != 0) {



            if (chatMessage != null) {
                // read chatMessage.tipText
                chatMessageTipText = chatMessage.getTipText();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // With no message set, null is written, clearing the text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.text, chatMessageTipText);
        }
    }
    @NonNull
    public static ChatItemModifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemModifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatItemModifyBinding)DataBindingUtil.<ChatItemModifyBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.chat_item_modify, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemModifyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemModifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so bind must still verify the root tag.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.chat_item_modify, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemModifyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemModifyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view not inflated from this layout fails here with a RuntimeException.
        if (!"layout/chat_item_modify_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemModifyBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): chatMessage
        flag 1 (0x2L): null
    flag mapping end*/
}
