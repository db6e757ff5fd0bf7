/*
 * Keeps a chat voice row in step with one ChatMessage using the same dirty-bit scheme:
 * setChatMessage and the message's notifications set bits in mDirtyFlags, and executeBindings
 * takes and clears them. The whole row is reloaded from the message when it changes or everything
 * is invalidated. The play icon follows the voicePlaying property, which has its own bit, so a
 * playback change refreshes only the icon. The voice_time view is looked up by id and exposed to
 * callers, but executeBindings never writes to it.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

public class ChatItemVoiceBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.voice_time, 2);
    }
    // views
    @NonNull
    private final RelativeLayout boundView0;
    @NonNull
    public final ImageView voiceIcon;
    @NonNull
    public final TextView voiceTime;
    /**
     * Registered at local field 0 by setChatMessage; null is allowed.
     */
    @Nullable
    private ChatMessage mChatMessage;

    public ChatItemVoiceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Three slots: 0 the RelativeLayout root, 1 the icon and 2 the time view found through the
        // id table.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.boundView0 = (RelativeLayout) bindings[0];
        this.boundView0.setTag(null);
        this.voiceIcon = (ImageView) bindings[1];
        this.voiceIcon.setTag(null);
        this.voiceTime = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 means invalidate all and is part of both masks in executeBindings.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id other than chatMessage returns false; a value of the wrong type fails at the
        // cast.
        boolean variableSet = true;
        if (BR.chatMessage == variableId) {
            setChatMessage((ChatMessage) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setChatMessage(@Nullable ChatMessage ChatMessage) {
        // Moves the observer to the new message so its notifications reach onChangeChatMessage.
        updateRegistration(0, ChatMessage);
        this.mChatMessage = ChatMessage;
        synchronized (this) {
            // 0x1 is under both masks, so both the row and the icon refresh.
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
            case 0:
                return onChangeChatMessage((ChatMessage) object, fieldId);
        }
        return false;
    }

    private boolean onChangeChatMessage(ChatMessage ChatMessage, int fieldId) {
        // A whole-object notification counts as a new message. voicePlaying gets bit 0x2, which
        // only the icon uses. Any other property returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.voicePlaying) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copy-and-clear under the lock so bits set during the refresh survive for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean chatMessageVoicePlaying = false;
        net.cylalix.app.eyu.tim.timApp.model.ChatMessage chatMessage = mChatMessage;

        // The playing flag is read for any dirty bit and stays false when no message is set.
        if ((dirtyFlags & 0x7L) != 0) {
                if (chatMessage != null) {
                    // read chatMessage.voicePlaying
                    chatMessageVoicePlaying = chatMessage.isVoicePlaying();
                }
        }

        // Example: a voicePlaying notification gives flags 0x2; 0x2 & 0x5 is 0, so loadChatVoice
        // is skipped and only the icon below is updated.
        if ((dirtyFlags & 0x5L) != 0) {
            DataBindingAdapter.loadChatVoice(this.boundView0, chatMessage);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Always given a boolean, which is false when the message is null.
            DataBindingAdapter.chatVoiceLeftPlay(this.voiceIcon, chatMessageVoicePlaying);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): chatMessage
        flag 1 (0x2L): chatMessage.voicePlaying
        flag 2 (0x4L): null
    flag mapping end*/

    @NonNull
    public static ChatItemVoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemVoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, honouring root and attachToRoot.
        return (ChatItemVoiceBinding)DataBindingUtil.<ChatItemVoiceBinding>inflate(inflater, R.layout.chat_item_voice, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemVoiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemVoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then relies on bind to check the root tag.
        return bind(inflater.inflate(R.layout.chat_item_voice, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemVoiceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemVoiceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from any other layout, or without a tag, is rejected here with a
        // RuntimeException.
        if (!"layout/chat_item_voice_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemVoiceBinding(bindingComponent, view);
    }
}
