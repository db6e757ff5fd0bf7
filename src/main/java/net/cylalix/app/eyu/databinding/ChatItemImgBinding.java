/*
 * Binds an observable ChatMessage to an image-message layout made of a FrameLayout root, a
 * default-icon ImageView and an ImageView found by id. setChatMessage registers the message on
 * slot 0, sets bit 0 and requests a rebind. Notifications from the message set bit 0 for a
 * whole-object change or bit 1 for imgDownloadState. executeBindings reads and clears the flags,
 * then passes the download state to DataBindingAdapter.chatImgDownload for the icon on any set
 * bit. It passes the whole message to loadChatImg for the root only when the message changed or
 * everything was invalidated.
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

public class ChatItemImgBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // iv is found by id at index 2 and keeps its tag, and it is the one view here that no
        // binding step writes to.
        sViewsWithIds.put(R.id.iv, 2);
    }
    // views
    @NonNull
    public final android.widget.ImageView iconDefaule;
    @NonNull
    public final android.widget.ImageView iv;
    @NonNull
    public final android.widget.FrameLayout layout;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.ChatMessage mChatMessage;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ChatItemImgBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot, which setChatMessage uses for the ChatMessage.
        super(bindingComponent, root, 1);
        // Collects three views: index 0 is the FrameLayout, index 1 the default icon and index 2
        // the id-mapped iv.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.iconDefaule = (android.widget.ImageView) bindings[1];
        this.iconDefaule.setTag(null);
        this.iv = (android.widget.ImageView) bindings[2];
        this.layout = (android.widget.FrameLayout) bindings[0];
        this.layout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 2 (0x4) is invalidate-all and falls inside both masks in executeBindings, so
                // the first pass updates the icon and the root.
                mDirtyFlags = 0x4L;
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
            if (net.cylalix.app.eyu.BR.chatMessage == variableId) {
                setChatMessage((net.cylalix.app.eyu.tim.timApp.model.ChatMessage) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setChatMessage(@Nullable net.cylalix.app.eyu.tim.timApp.model.ChatMessage ChatMessage) {
        // Moves observation on slot 0 to the new message, so later notifications come from this
        // message and no longer from the previous one.
        updateRegistration(0, ChatMessage);
        this.mChatMessage = ChatMessage;
        synchronized(this) {
            // Bit 0 means the message itself changed, and it falls inside both masks, so the icon
            // and the image load are both redone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.chatMessage);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.ChatMessage getChatMessage() {
        return mChatMessage;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeChatMessage((net.cylalix.app.eyu.tim.timApp.model.ChatMessage) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChatMessage(net.cylalix.app.eyu.tim.timApp.model.ChatMessage ChatMessage, int fieldId) {
        // A whole-object change sets bit 0, so the next pass refreshes both the icon and the root.
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == net.cylalix.app.eyu.BR.imgDownloadState) {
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
        // 0 is the state passed to the icon adapter when no message is set.
        int chatMessageImgDownloadState = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.cylalix.app.eyu.tim.timApp.model.ChatMessage chatMessage = mChatMessage;
        // E.g. flags 0x2 from a download-state notification: 0x2 & 0x7 is nonzero, so the icon
        // refreshes, and 0x2 & 0x5 is 0, so the image load further down is skipped.
        if ((dirtyFlags & 0x7L) != 0) {
                if (chatMessage != null) {
                    // read chatMessage.imgDownloadState
                    chatMessageImgDownloadState = chatMessage.getImgDownloadState();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.chatImgDownload(this.iconDefaule, chatMessageImgDownloadState);
        }
        // loadChatImg receives the message itself, which is null when no message has been set.
        if ((dirtyFlags & 0x5L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadChatImg(this.layout, chatMessage);
        }
    }
    @NonNull
    public static ChatItemImgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemImgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatItemImgBinding)DataBindingUtil.<ChatItemImgBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.chat_item_img, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemImgBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemImgBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, and bind then checks the root tag.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.chat_item_img, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemImgBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemImgBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, and any other view throws with the tag it
        // actually has.
        if (!"layout/chat_item_img_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemImgBinding(bindingComponent, view);
    }
}
