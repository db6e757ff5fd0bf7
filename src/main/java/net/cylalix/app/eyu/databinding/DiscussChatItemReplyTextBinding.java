/*
 * Binds a reply-text chat row to a DiscussCommentBean. setReplyMsg (or setVariable with
 * BR.replyMsg) stores the bean, observes it in slot 0, marks it dirty and requests a rebind. The
 * bean's own notifications arrive through onFieldChange and set bits for the whole bean or for its
 * state. executeBindings clears the pending bits under lock and hands the reply text, avatar URL,
 * name and send state to the DataBindingAdapter helpers.
 */
package net.cylalix.app.eyu.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;

public class DiscussChatItemReplyTextBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final net.cylalix.app.eyu.widget.EmojiTextView replyText;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView senderIv;
    @NonNull
    public final android.widget.TextView senderName;
    @NonNull
    public final android.widget.ImageView sendingIv;
    /**
     * May be null; executeBindings then passes null or 0 to every adapter.
     */
    @Nullable
    private DiscussCommentBean mReplyMsg;
    // getter
    @Nullable
    public DiscussCommentBean getReplyMsg() {
        return mReplyMsg;
    }
    // setter
    public void setReplyMsg(@Nullable DiscussCommentBean ReplyMsg) {
        updateRegistration(0, ReplyMsg);
        this.mReplyMsg = ReplyMsg;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.replyMsg);
        super.requestRebind();
    }
    /**
     * Bits: 0x1 whole bean, 0x2 state, 0x4 full refresh; accessed under synchronized(this). The
     * initial -1 is replaced by 0x4 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    /**
     * Captures the 5 mapped views by index, clears their tags, ties root to this binding and
     * queues a full pass. The 1 passed to super is the single observed slot.
     */
    public DiscussChatItemReplyTextBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.replyText = (net.cylalix.app.eyu.widget.EmojiTextView) bindings[3];
        this.replyText.setTag(null);
        this.senderIv = (de.hdodenhof.circleimageview.CircleImageView) bindings[1];
        this.senderIv.setTag(null);
        this.senderName = (android.widget.TextView) bindings[2];
        this.senderName.setTag(null);
        this.sendingIv = (android.widget.ImageView) bindings[4];
        this.sendingIv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (net.cylalix.app.eyu.BR.replyMsg == variableId) {
            setReplyMsg((DiscussCommentBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeReplyMsg((DiscussCommentBean) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all (0x1) and state (0x2) mark work. Any other bean property returns false, so a
     * notification for that property alone causes no rebind.
     */
    private boolean onChangeReplyMsg(DiscussCommentBean ReplyMsg, int fieldId) {
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == net.cylalix.app.eyu.BR.state) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean replyMsg = mReplyMsg;
        java.lang.String replyMsgPersonId = null;
        int replyMsgState = 0;
        java.lang.String replyMsgPersonIdGetHeadUrl = null;

        if ((dirtyFlags & 0x7L) != 0) {


            // personId, and the head URL derived from it, depend only on the whole bean, so they
            // are skipped on a state-only pass.
            if((dirtyFlags & 0x5L) != 0) {
                if (replyMsg != null) {
                    // read replyMsg.personId
                    replyMsgPersonId = replyMsg.getPersonId();
                }


                // read DataBindUtil.getHeadUrl(replyMsg.personId)
                replyMsgPersonIdGetHeadUrl = net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil.getHeadUrl(replyMsgPersonId);
            }
                // State is read on any pending bit, since all three bits feed the sending-icon
                // update.
                if (replyMsg != null) {
                    // read replyMsg.state
                    replyMsgState = replyMsg.getState();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // The adapters receive the whole bean rather than single fields, so they see its
            // values as of this pass.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.replyContent(this.replyText, replyMsg);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadImage(this.senderIv, replyMsgPersonIdGetHeadUrl);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.replyName(this.senderName, replyMsg);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Receives 0 when the bean is null.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.startSendingAnimal(this.sendingIv, replyMsgState);
        }
    }
    @NonNull
    public static DiscussChatItemReplyTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemReplyTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<DiscussChatItemReplyTextBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_chat_item_reply_text, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussChatItemReplyTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemReplyTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_chat_item_reply_text, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussChatItemReplyTextBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemReplyTextBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/discuss_chat_item_reply_text_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussChatItemReplyTextBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): replyMsg
        flag 1 (0x2L): replyMsg.state
        flag 2 (0x4L): null
    flag mapping end*/
}
