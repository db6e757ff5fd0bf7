/*
 * Keeps a chat video row in step with one ChatMessage. setChatMessage and the message's own
 * notifications set bits in mDirtyFlags, and executeBindings later takes and clears them to choose
 * which views to refresh. A change to the download state alone refreshes only the default icon. A
 * new message or full invalidation also reloads the thumbnail, the frame size and the duration
 * label. Instances are created by the static inflate and bind factories from the chat_item_video
 * layout.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

public class ChatItemVideoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id table, so all four views are found by their binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Receives the message's download state on every refresh.
     */
    @NonNull
    public final ImageView iconDefaule;
    @NonNull
    public final ImageView iv;
    @NonNull
    public final FrameLayout layout;
    @NonNull
    public final TextView tv;
    /**
     * Registered at local field 0 by setChatMessage; null is allowed, and then download state and
     * duration are bound as 0.
     */
    @Nullable
    private ChatMessage mChatMessage;

    public ChatItemVideoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Four slots: 0 the FrameLayout root, 1 the default icon, 2 the thumbnail and 3 the
        // duration text.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.iconDefaule = (ImageView) bindings[1];
        this.iconDefaule.setTag(null);
        this.iv = (ImageView) bindings[2];
        this.iv.setTag(null);
        this.layout = (FrameLayout) bindings[0];
        this.layout.setTag(null);
        this.tv = (TextView) bindings[3];
        this.tv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4 is the invalidate-all bit, covered by both masks 0x7 and 0x5 in executeBindings.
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
        // Only chatMessage is declared for this layout; any other id returns false.
        boolean variableSet = true;
        if (BR.chatMessage == variableId) {
            setChatMessage((ChatMessage) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setChatMessage(@Nullable ChatMessage ChatMessage) {
        // Moves the observer to the new message so its notifications land in onChangeChatMessage.
        updateRegistration(0, ChatMessage);
        this.mChatMessage = ChatMessage;
        synchronized (this) {
            // 0x1 falls under both masks, so all four views refresh.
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
        // A whole-object notification marks the message as changed. An imgDownloadState
        // notification sets its own bit 0x2, which only the icon depends on. Other properties
        // return false and leave the views alone.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.imgDownloadState) {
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
            // Copy-and-clear under the lock keeps bits set by a concurrent notification for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int chatMessageDuration = 0;
        int chatMessageImgDownloadState = 0;
        net.cylalix.app.eyu.tim.timApp.model.ChatMessage chatMessage = mChatMessage;

        // Example: an imgDownloadState notification leaves flags 0x2; this block reads the state
        // and skips the duration read because 0x2 & 0x5 is 0, and below only chatImgDownload runs.
        if ((dirtyFlags & 0x7L) != 0) {
                if (chatMessage != null) {
                    // read chatMessage.imgDownloadState
                    chatMessageImgDownloadState = chatMessage.getImgDownloadState();
                }
                // Duration is read only when the views that need it are about to be refreshed.
                if ((dirtyFlags & 0x5L) != 0 && chatMessage != null) {
                    // read chatMessage.duration
                    chatMessageDuration = chatMessage.getDuration();
                }
        }

        if ((dirtyFlags & 0x7L) != 0) {
            DataBindingAdapter.chatImgDownload(this.iconDefaule, chatMessageImgDownloadState);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // These three take the message or its duration, so they follow a message swap or full
            // invalidation but not a download-state change.
            DataBindingAdapter.loadChatVideoThumb(this.iv, chatMessage);
            DataBindingAdapter.loadChatVideoSize(this.layout, chatMessage);
            DataBindingAdapter.setChatVideoDuration(this.tv, chatMessageDuration);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): chatMessage
        flag 1 (0x2L): chatMessage.imgDownloadState
        flag 2 (0x4L): null
    flag mapping end*/

    @NonNull
    public static ChatItemVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, honouring root and attachToRoot.
        return (ChatItemVideoBinding)DataBindingUtil.<ChatItemVideoBinding>inflate(inflater, R.layout.chat_item_video, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then checks the root tag in bind.
        return bind(inflater.inflate(R.layout.chat_item_video, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemVideoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemVideoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root without this exact tag throws a RuntimeException before any view is cast.
        if (!"layout/chat_item_video_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemVideoBinding(bindingComponent, view);
    }
}
