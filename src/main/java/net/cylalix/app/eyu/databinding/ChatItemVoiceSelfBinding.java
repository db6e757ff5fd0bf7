/*
 * Binds the row for a voice message sent by the user: it maps the row's three views, observes one
 * ChatMessage and passes it to two static adapter calls. setChatMessage, or a property change on
 * the observed message, sets bits in mDirtyFlags and asks for a rebind. executeBindings later
 * reads and clears those bits under the object lock and runs only the adapters whose inputs
 * changed. Bit 0x1 marks a new or wholly changed message, 0x2 a voicePlaying change and 0x4 a full
 * invalidation.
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

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;

public class ChatItemVoiceSelfBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the voice_time id to binding slot 2, so mapBindings finds that view by its id rather
     * than by a binding tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.voice_time, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.ImageView voiceIcon;
    @NonNull
    public final android.widget.TextView voiceTime;
    // variables
    @Nullable
    private ChatMessage mChatMessage;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public ChatItemVoiceSelfBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument reserves one observable slot, the slot 0 that setChatMessage registers
        // the message in.
        super(bindingComponent, root, 1);
        // Collects three views: slots 0 and 1 are the tagged root and icon, whose tags are cleared
        // next so they don't stay on the views, and slot 2 is voiceTime, found through
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.voiceIcon = (android.widget.ImageView) bindings[1];
        this.voiceIcon.setTag(null);
        this.voiceTime = (android.widget.TextView) bindings[2];
        setRootTag(root);
        // Leaves a full rebind pending, so the first pass runs both adapters even if no message is
        // ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 on its own matches both masks in
                // executeBindings, so every adapter runs.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones start value before invalidateAll, means a
            // binding pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 8 is the binding id of the chatMessage variable
        if (BR.chatMessage == variableId) {
            setChatMessage((ChatMessage) variable);
        }
        else {
            // Unknown ids are ignored and reported with false, so the caller can tell nothing was
            // stored.
            variableSet = false;
        }
            return variableSet;
    }

    public void setChatMessage(@Nullable ChatMessage ChatMessage) {
        // Moves observable slot 0 to the new message before storing it, so property changes on
        // that message reach onFieldChange.
        updateRegistration(0, ChatMessage);
        this.mChatMessage = ChatMessage;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.chatMessage);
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
    /**
     * Returning true tells the base class a rebind is needed; any other property id returns false
     * and the row is left as it is.
     */
    private boolean onChangeChatMessage(ChatMessage ChatMessage, int fieldId) {
        // 0 means all properties changed, 70 is the voicePlaying property
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.voicePlaying) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and clears under the lock, so a change that arrives during binding sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        boolean isVoicePlaying = false;
        ChatMessage chatMessage = mChatMessage;

        // voicePlaying is read whenever any bit is set; with a null message it stays false.
        if ((dirtyFlags & 0x7L) != 0) {


                if (chatMessage != null) {
                    // read chatMessage.voicePlaying
                    isVoicePlaying = chatMessage.isVoicePlaying();
                }
        }
        // Mask 0x5 skips voicePlaying-only changes: a flag of 0x2 gives 0x2 & 0x5 = 0, so the row
        // is not reloaded, while 0x2 & 0x7 = 2 still updates the icon below.
        if ((dirtyFlags & 0x5L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadChatVoice(this.mboundView0, chatMessage);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.chatVoiceRightPlay(this.voiceIcon, isVoicePlaying);
        }
    }
    @NonNull
    public static ChatItemVoiceSelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemVoiceSelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatItemVoiceSelfBinding)DataBindingUtil.<ChatItemVoiceSelfBinding>inflate(inflater, R.layout.chat_item_voice_self, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemVoiceSelfBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemVoiceSelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.chat_item_voice_self, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemVoiceSelfBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemVoiceSelfBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from this layout and puts the tag it actually found in the
        // exception message.
        if (!"layout/chat_item_voice_self_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemVoiceSelfBinding(bindingComponent, view);
    }
    
}
