/*
 * Binds a ChatMessage to a chat text row whose only view, chatEtv, is the root. setChatMessage
 * registers the message for change events, marks bit 0x1 and requests a rebind. executeBindings
 * picks the tip text when it is non-null and the message content otherwise. It passes that text,
 * with the sender type, to setEmojiText.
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

import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;

public class ChatItemTextBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final net.cylalix.app.eyu.widget.EmojiTextView chatEtv;
    // variables
    @Nullable
    private ChatMessage mChatMessage;

    public ChatItemTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 of the one observable slot holds the message registered in setChatMessage.
        super(bindingComponent, root, 1);
        // A single binding is mapped, and index 0 is the root itself, which is why chatEtv has its
        // tag cleared and the root tag is set right after.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.chatEtv = (net.cylalix.app.eyu.widget.EmojiTextView) bindings[0];
        this.chatEtv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Here 0x2 is the full-rebind bit, since this binding has one variable; the
                // assignment drops any pending bit 0x1.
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
            // Only BR.chatMessage is accepted; any other id returns false, and a non-ChatMessage
            // value fails the cast.
            if (net.cylalix.app.eyu.BR.chatMessage == variableId) {
                setChatMessage((ChatMessage) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setChatMessage(@Nullable ChatMessage chatMessage) {
        // Registering at index 0 routes this message's change events to onFieldChange case 0.
        updateRegistration(0, chatMessage);
        this.mChatMessage = chatMessage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.chatMessage);
        super.requestRebind();
    }
    @Nullable
    public ChatMessage getChatMessage() {
        return mChatMessage;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChatMessage((ChatMessage) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChatMessage(ChatMessage ChatMessage, int fieldId) {
        // Only a BR._all event marks bit 0x1; an event for one property returns false and does not
        // rebind.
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
        synchronized(this) {
            // Clearing under the lock lets setter calls during this pass queue bits for the next
            // one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean chatMessageTipTextNull = false;
        java.lang.String chatMessageTipTextEmptyContentChatMes = null;
        net.cylalix.app.eyu.tim.timApp.model.ChatMessage chatMessage = mChatMessage;
        java.lang.String chatMessageTipText = null;
        java.lang.String chatMessageSenderType = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null message both reads are skipped, so the tip text is null and the null
                // test below is true.
                if (chatMessage != null) {
                    // read chatMessage.tipText
                    chatMessageTipText = chatMessage.getTipText();
                    // read chatMessage.senderType
                    chatMessageSenderType = chatMessage.getSenderType();
                }


                // read chatMessage.tipText == null
                chatMessageTipTextNull = (chatMessageTipText) == null;
            // Bits 0x8 and 0x4 go into the local copy only and record which branch of the choice
            // below is taken; nothing later in this method reads them.
            if ((dirtyFlags & 0x3L) != 0) {
                if (chatMessageTipTextNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read chatMessage.tipText == null ? chatMessage.content : chatMessage.tipText
                chatMessageTipTextEmptyContentChatMes = ((chatMessageTipTextNull) ? (chatMessage != null ? chatMessage.getContent() : null) : (chatMessageTipText));
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // The sender type travels with the text, so both change together whenever bit 0x1 or
            // 0x2 is set.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setEmojiText(this.chatEtv, chatMessageTipTextEmptyContentChatMes, chatMessageSenderType);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): chatMessage
        flag 1 (0x2L): null
    flag mapping end*/

    @NonNull
    public static ChatItemTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatItemTextBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.chat_item_text, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.chat_item_text, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemTextBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects roots not tagged for chat_item_text, including untagged ones, before the root is
        // cast to EmojiTextView.
        if (!"layout/chat_item_text_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemTextBinding(bindingComponent, view);
    }
}
