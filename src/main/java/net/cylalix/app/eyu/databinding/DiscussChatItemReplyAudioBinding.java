/*
 * Binds a reply-audio chat row's views to a single DiscussCommentBean held in mReplyMsg. Callers
 * get an instance from inflate or bind, then call setReplyMsg (or setVariable with BR.replyMsg).
 * Each change ORs a bit into mDirtyFlags and requests a rebind. executeBindings later snapshots
 * and clears those bits under the object lock, then pushes only the affected values into the views
 * through DataBindingAdapter helpers. The bean is observed in slot 0, so its own property
 * notifications come back through onFieldChange and mark the bits for the whole bean, for
 * voicePlaying, or for state.
 */
package net.cylalix.app.eyu.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;

public class DiscussChatItemReplyAudioBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView senderIv;
    @NonNull
    public final android.widget.TextView senderName;
    @NonNull
    public final android.widget.ImageView sendingIv;
    @NonNull
    public final android.widget.FrameLayout voiceLinear;
    @NonNull
    public final android.widget.TextView voiceTime;
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.ImageView voicePlayingIv;
    /**
     * The currently bound bean. It may be null, in which case executeBindings falls back to null
     * strings, false, 0 and 0L.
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
        // notifyPropertyChanged informs observers of this binding itself. requestRebind only
        // schedules executeBindings; it does not run it here.
        notifyPropertyChanged(net.cylalix.app.eyu.BR.replyMsg);
        super.requestRebind();
    }
    /**
     * Pending-work bit set, read and written only inside synchronized(this): 0x1 means the whole
     * bean changed, 0x2 voicePlaying, 0x4 state, 0x8 a full refresh. It starts at -1 (all bits
     * set) until the constructor's invalidateAll replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;

    /**
     * The 1 passed to super is the number of observed slots (replyMsg only). mapBindings walks
     * root and fills a 7-entry array by index. Each view's tag is cleared once it is captured,
     * setRootTag links root back to this binding, and invalidateAll queues the first full pass.
     */
    public DiscussChatItemReplyAudioBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.voicePlayingIv = (android.widget.ImageView) bindings[4];
        this.voicePlayingIv.setTag(null);
        this.senderIv = (de.hdodenhof.circleimageview.CircleImageView) bindings[1];
        this.senderIv.setTag(null);
        this.senderName = (android.widget.TextView) bindings[2];
        this.senderName.setTag(null);
        this.sendingIv = (android.widget.ImageView) bindings[6];
        this.sendingIv.setTag(null);
        this.voiceLinear = (android.widget.FrameLayout) bindings[3];
        this.voiceLinear.setTag(null);
        this.voiceTime = (android.widget.TextView) bindings[5];
        this.voiceTime.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x8L;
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
     * Maps a bean property id to a bit: BR._all goes to 0x1, voicePlaying to 0x2, and state to
     * 0x4. Any other id returns false, and no rebind is requested for it.
     */
    private boolean onChangeReplyMsg(DiscussCommentBean ReplyMsg, int fieldId) {
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == net.cylalix.app.eyu.BR.voicePlaying) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == net.cylalix.app.eyu.BR.state) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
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
        java.lang.String replyMsgComment = null;
        boolean commentEmpty = false;
        java.lang.String replyMsgPersonId = null;
        boolean replyMsgVoicePlaying = false;
        int voiceTimeVisibility = 0;
        long replyMsgVoiceTime = 0L;
        // Reads the field once, so every value in this pass comes from the same bean.
        net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean replyMsg = mReplyMsg;
        int replyMsgState = 0;
        java.lang.String replyMsgPersonIdGetHeadUrl = null;

        if ((dirtyFlags & 0xfL) != 0) {


                // When the bean is null, comment and personId stay null, and both
                // EmptyUtils.isEmpty and getHeadUrl are still called with null.
                if((dirtyFlags & 0x9L) != 0) {
                    if (replyMsg != null) {
                        // read replyMsg.comment
                        replyMsgComment = replyMsg.getComment();
                        // read replyMsg.personId
                        replyMsgPersonId = replyMsg.getPersonId();
                    }

                    // read EmptyUtils.isEmpty(replyMsg.comment)
                    commentEmpty = net.cylalix.edu.common.util.EmptyUtils.isEmpty(replyMsgComment);
                    // read DataBindUtil.getHeadUrl(replyMsg.personId)
                    replyMsgPersonIdGetHeadUrl = net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil.getHeadUrl(replyMsgPersonId);
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(commentEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read EmptyUtils.isEmpty(replyMsg.comment) ? View.GONE : View.VISIBLE
                voiceTimeVisibility = ((commentEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

        if((dirtyFlags & 0xbL) != 0) {

                if (replyMsg != null) {
                    // read replyMsg.voicePlaying
                    replyMsgVoicePlaying = replyMsg.isVoicePlaying();
                }
        }
        // voiceTime has no bit of its own, so it is re-read only on a whole-bean or full refresh;
        // a null bean gives 0L.
        if((dirtyFlags & 0x9L) != 0) {

                if (replyMsg != null) {
                    // read replyMsg.voiceTime
                    replyMsgVoiceTime = replyMsg.getVoiceTime();
                }
        }
        if((dirtyFlags & 0xdL) != 0) {

                if (replyMsg != null) {
                    // read replyMsg.state
                    replyMsgState = replyMsg.getState();
                }
        }
            }
        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {

            // Receives false when the bean is null; runs for bits 0x1, 0x2 or 0x8.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.discussVoicePlay(this.voicePlayingIv, replyMsgVoicePlaying);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadImage(this.senderIv, replyMsgPersonIdGetHeadUrl);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.replyName(this.senderName, replyMsg);
            // The voice frame is handed to the adapter together with replyMsgVoiceTime, which is
            // 0L for a null bean.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setDiscussVoiceLayoutParam(this.voiceLinear, replyMsgVoiceTime);
            this.voiceTime.setVisibility(voiceTimeVisibility);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Receives 0 when the bean is null; runs for bits 0x1, 0x4 or 0x8.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.startSendingAnimal(this.sendingIv, replyMsgState);
        }
    }
    @NonNull
    public static DiscussChatItemReplyAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemReplyAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<DiscussChatItemReplyAudioBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_chat_item_reply_audio, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussChatItemReplyAudioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemReplyAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_chat_item_reply_audio, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussChatItemReplyAudioBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemReplyAudioBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/discuss_chat_item_reply_audio_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussChatItemReplyAudioBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): replyMsg
        flag 1 (0x2L): replyMsg.voicePlaying
        flag 2 (0x4L): replyMsg.state
        flag 3 (0x8L): null
        flag 4 (0x10L): EmptyUtils.isEmpty(replyMsg.comment) ? View.GONE : View.VISIBLE
        flag 5 (0x20L): EmptyUtils.isEmpty(replyMsg.comment) ? View.GONE : View.VISIBLE
    flag mapping end*/
}
