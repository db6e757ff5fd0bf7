/*
 * Wraps a layout made of a LinearLayout root and a TextView found by id, and holds a ChatMessage
 * variable. The constructor maps both views and marks everything dirty. executeBindings only reads
 * and clears mDirtyFlags and writes nothing to the views. setChatMessage stores the message
 * without setting a flag or requesting a rebind. onFieldChange turns a whole-object notification
 * on slot 0 into bit 0.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.R;

public class ChatItemHistoryTipBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Maps R.id.chatting_tip to index 1, so mapBindings finds this view by its id; unlike the
        // root, its tag is not cleared afterwards.
        sViewsWithIds.put(R.id.chatting_tip, 1);
    }
    // views
    @NonNull
    public final android.widget.TextView chattingTip;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.ChatMessage mChatMessage;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ChatItemHistoryTipBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot is reserved, which matches the slot 0 case in onFieldChange.
        super(bindingComponent, root, 1);
        // Two views are collected: index 0 is the LinearLayout root and index 1 is the TextView
        // mapped by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.chattingTip = (android.widget.TextView) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit and schedules the first pass, so hasPendingBindings is true
        // right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit, and hasPendingBindings reports true until
                // executeBindings clears it.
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
            // Returns true for chatMessage even though that setter only stores the value; any
            // other id returns false.
            if (net.cylalix.app.eyu.BR.chatMessage == variableId) {
                setChatMessage((net.cylalix.app.eyu.tim.timApp.model.ChatMessage) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setChatMessage(@Nullable net.cylalix.app.eyu.tim.timApp.model.ChatMessage ChatMessage) {
        // Only stores the reference: no bit is set and no rebind is requested, so this call leaves
        // hasPendingBindings as it was.
        this.mChatMessage = ChatMessage;
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.ChatMessage getChatMessage() {
        return mChatMessage;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is handled, and any other slot id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeChatMessage((net.cylalix.app.eyu.tim.timApp.model.ChatMessage) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChatMessage(net.cylalix.app.eyu.tim.timApp.model.ChatMessage ChatMessage, int fieldId) {
        // Only a BR._all notification sets bit 0, and any other field id returns false.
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
        // Clearing the flags is the whole effect of a pass, and hasPendingBindings then returns
        // false until invalidateAll or onFieldChange sets a bit again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ChatItemHistoryTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemHistoryTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatItemHistoryTipBinding)DataBindingUtil.<ChatItemHistoryTipBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.chat_item_history_tip, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemHistoryTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemHistoryTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then checks the tag through bind.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.chat_item_history_tip, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemHistoryTipBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemHistoryTipBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view without this layout's root tag throws here, and the message includes the tag
        // that was found.
        if (!"layout/chat_item_history_tip_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemHistoryTipBinding(bindingComponent, view);
    }
}
