/*
 * Binds one main message of a discussion chat list to its row views: message text, send time,
 * attachments, praise icon and count, reply list and a "more replies" line. A DiscussChatRecord
 * and a click handler are set as variables, and the record is also observed, so either a new
 * variable or a property change on the record sets bits in mDirtyFlags and schedules a rebind.
 * executeBindings then takes those bits, recomputes only the values whose bit mask matches, and
 * pushes them into the views. Clicks on the praise area and the reply button go through shared
 * callbacks that forward the current record to the handler.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.view.NoTouchRecyclerView;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.widget.EmojiTextView;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * Holds the row's views and bound variables; bits 0x1 to 0x20 of mDirtyFlags mark record replaced,
 * handler replaced, likeCount, hasPraise, commentList and commentNum changes, and 0x40 marks a
 * full refresh.
 */
public class DiscussChatItemMainMessageBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings resolves every view by its own binding index.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final NoTouchRecyclerView attachRv;
    /**
     * Root of the row layout; the constructor clears its tag after setRootTag has been captured.
     */
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Container whose click is routed through callback id 1 to the handler's praise action.
     */
    @NonNull
    private final LinearLayout mboundView4;
    @NonNull
    public final EmojiTextView messageTv;
    @NonNull
    public final TextView moreReply;
    @NonNull
    public final ImageView praiseBtn;
    @NonNull
    public final TextView praiseTv;
    @NonNull
    public final ImageView replyBtn;
    @NonNull
    public final RecyclerView replyContainer;
    @NonNull
    public final TextView sendTimeTv;
    // variables
    @Nullable
    private DiscussChatRecord mDiscussChatMsg;
    /**
     * Read at click time by the callbacks and passed to both adapters, so replacing it takes
     * effect without rewiring listeners.
     */
    @Nullable
    private DiscussMsgAdapter.OnClickListener mItemHandler;
    /**
     * Shared click callbacks; the integer given at creation is the sourceId later switched on in
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback43;
    @Nullable
    private final android.view.View.OnClickListener mCallback42;
    // runtime
    private long mDirtyFlags = -1L;

    /**
     * Resolves the ten tagged views of the row, clears their tags, creates the two click callbacks
     * and requests a first full bind.
     */
    public DiscussChatItemMainMessageBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot is reserved, used as index 0 by updateRegistration for the chat
        // record.
        super(bindingComponent, root, 1);
        // Indexes 0 to 9 match the casts below; a view missing at an index would fail the cast or
        // the following setTag.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.attachRv = (NoTouchRecyclerView) bindings[2];
        this.attachRv.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.messageTv = (EmojiTextView) bindings[1];
        this.messageTv.setTag(null);
        this.moreReply = (TextView) bindings[9];
        this.moreReply.setTag(null);
        this.praiseBtn = (ImageView) bindings[6];
        this.praiseBtn.setTag(null);
        this.praiseTv = (TextView) bindings[5];
        this.praiseTv.setTag(null);
        this.replyBtn = (ImageView) bindings[7];
        this.replyBtn.setTag(null);
        this.replyContainer = (RecyclerView) bindings[8];
        this.replyContainer.setTag(null);
        this.sendTimeTv = (TextView) bindings[3];
        this.sendTimeTv.setTag(null);
        setRootTag(root);
        // listeners
        mCallback43 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback42 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Must run after the callbacks exist, since the first bind attaches them to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x40 is contained in every mask tested in
                // executeBindings, so one bit reruns every block.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Reports pending work whenever any dirty bit is set, including the intermediate branch bits.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by its BR id; an unknown id leaves everything unchanged and returns false.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.discussChatMsg == variableId) {
            setDiscussChatMsg((DiscussChatRecord) variable);
        }
        else if (BR.itemHandler == variableId) {
            setItemHandler((DiscussMsgAdapter.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers the record in slot 0 so its later property changes reach onFieldChange, then marks
     * the whole record dirty.
     */
    public void setDiscussChatMsg(@Nullable DiscussChatRecord DiscussChatMsg) {
        updateRegistration(0, DiscussChatMsg);
        this.mDiscussChatMsg = DiscussChatMsg;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.discussChatMsg);
        super.requestRebind();
    }
    @Nullable
    public DiscussChatRecord getDiscussChatMsg() {
        return mDiscussChatMsg;
    }

    /**
     * The handler is not observed; only bit 0x2 is set, which affects the attachment and reply
     * adapter blocks but not texts or visibility.
     */
    public void setItemHandler(@Nullable DiscussMsgAdapter.OnClickListener ItemHandler) {
        this.mItemHandler = ItemHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemHandler);
        super.requestRebind();
    }
    @Nullable
    public DiscussMsgAdapter.OnClickListener getItemHandler() {
        return mItemHandler;
    }

    /**
     * Only slot 0 exists, so any other id is ignored and reported as no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDiscussChatMsg((DiscussChatRecord) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a changed property to its own bit so only dependent views refresh; for example a
     * likeCount change sets 0x4, which reruns only the praise count block. Unknown property ids
     * return false and trigger nothing.
     */
    private boolean onChangeDiscussChatMsg(DiscussChatRecord DiscussChatMsg, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.likeCount) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.hasPraise) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.commentList) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.commentNum) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshots the dirty bits, computes every needed value first, then applies them to views in a
     * second set of blocks guarded by the same masks.
     */
    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock so a change made during this pass is
        // kept for the next pass rather than lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        long discussChatMsgTime = 0;
        String praiseTvText = null;
        int messageTvVisibility = 0;
        String sendTimeTvText = null;
        int attachRvVisibility = 0;
        boolean discussChatMsgHasPraise = false;
        int discussChatMsgLikeCount = 0;
        String likeCountString = null;
        DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        List<MsgAttachmentBean> discussChatMsgAttachmentList = null;
        String discussChatMsgUserType = null;
        int moreReplyVisibility = 0;
        String moreReplyText = null;
        String discussChatMsgContent = null;
        boolean discussChatMsgIsSelf = false;
        String discussChatMsgIsSelfDiscussChatRightDiscussChatLeft = null;
        int discussChatMsgCommentNum = 0;
        Drawable praiseBtnDrawable = null;
        List<DiscussCommentBean> discussChatMsgCommentList = null;
        DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;
        boolean discussChatMsgLikeCountIsZero = false;

        // 0x7f covers bits 0 to 6, that is any variable, property or full refresh bit.
        if ((dirtyFlags & 0x7fL) != 0) {
                // Time, user type and content are re-read only when the record itself was replaced
                // or everything was invalidated; with a null record the time stays 0 and the
                // content null.
                if ((dirtyFlags & 0x41L) != 0) {

                    if (discussChatMsg != null) {
                        // read discussChatMsg.time
                        discussChatMsgTime = discussChatMsg.getTime();
                        // read discussChatMsg.userType
                        discussChatMsgUserType = discussChatMsg.getUserType();
                        // read discussChatMsg.content
                        discussChatMsgContent = discussChatMsg.getContent();
                    }

                        // read DateUtil.getDateStrV2(discussChatMsg.time)
                        sendTimeTvText = DateUtil.getDateStrV2(discussChatMsgTime);
                        // read EmptyUtils.isEmpty(discussChatMsg.content)
                        boolean discussChatMsgContentIsEmpty = EmptyUtils.isEmpty(discussChatMsgContent);
                    if((dirtyFlags & 0x41L) != 0) {
                        if(discussChatMsgContentIsEmpty) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }

                        // read EmptyUtils.isEmpty(discussChatMsg.content) ? View.GONE : View.VISIBLE
                        messageTvVisibility = ((discussChatMsgContentIsEmpty) ? (View.GONE) : (View.VISIBLE));
                }
                // Picks the selected or normal praise drawable from hasPraise, which is false when
                // the record is null.
                if ((dirtyFlags & 0x49L) != 0) {

                    if (discussChatMsg != null) {
                        // read discussChatMsg.hasPraise
                        discussChatMsgHasPraise = discussChatMsg.isHasPraise();
                    }
                    if((dirtyFlags & 0x49L) != 0) {
                        if(discussChatMsgHasPraise) {
                                dirtyFlags |= 0x40000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                        }
                    }

                        // read discussChatMsg.hasPraise ? @drawable/reply_like_select : @drawable/reply_like_normal
                        praiseBtnDrawable = ((discussChatMsgHasPraise) ? (getDrawableFromResource(praiseBtn, R.drawable.reply_like_select)) : (getDrawableFromResource(praiseBtn, R.drawable.reply_like_normal)));
                }
                // A null record leaves the count at 0, which is treated like zero likes.
                if ((dirtyFlags & 0x45L) != 0) {

                    if (discussChatMsg != null) {
                        // read discussChatMsg.likeCount
                        discussChatMsgLikeCount = discussChatMsg.getLikeCount();
                    }

                        // read discussChatMsg.likeCount == 0
                        discussChatMsgLikeCountIsZero = (discussChatMsgLikeCount) == (0);
                    // The nonzero case sets 0x80, which later gates converting the count to a
                    // string, so the conversion runs only when it will be shown.
                    if((dirtyFlags & 0x45L) != 0) {
                        if(discussChatMsgLikeCountIsZero) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                }
                // Recomputed also when only the handler changes, because the attachment adapter
                // receives the handler; isSelf selects the side string passed to that adapter.
                if ((dirtyFlags & 0x43L) != 0) {

                    if (discussChatMsg != null) {
                        // read discussChatMsg.attachmentList
                        discussChatMsgAttachmentList = discussChatMsg.getAttachmentList();
                        // read discussChatMsg.isSelf()
                        discussChatMsgIsSelf = discussChatMsg.isSelf();
                    }
                    if((dirtyFlags & 0x43L) != 0) {
                        if(discussChatMsgIsSelf) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }
                    // Attachment visibility depends only on the list, so a handler-only change
                    // skips this.
                    if ((dirtyFlags & 0x41L) != 0) {

                            // read EmptyUtils.isEmpty(discussChatMsg.attachmentList)
                            boolean discussChatMsgAttachmentListIsEmpty = EmptyUtils.isEmpty(discussChatMsgAttachmentList);
                        if((dirtyFlags & 0x41L) != 0) {
                            if(discussChatMsgAttachmentListIsEmpty) {
                                    dirtyFlags |= 0x1000L;
                            }
                            else {
                                    dirtyFlags |= 0x800L;
                            }
                        }

                            // read EmptyUtils.isEmpty(discussChatMsg.attachmentList) ? View.GONE : View.VISIBLE
                            attachRvVisibility = ((discussChatMsgAttachmentListIsEmpty) ? (View.GONE) : (View.VISIBLE));
                    }

                        // read discussChatMsg.isSelf() ? "discuss_chat_right" : "discuss_chat_left"
                        discussChatMsgIsSelfDiscussChatRightDiscussChatLeft = ((discussChatMsgIsSelf) ? ("discuss_chat_right") : ("discuss_chat_left"));
                }
                // Shows the more-replies line only above ten comments; for commentNum 13 it
                // becomes visible with a count of 3, while for 10 it stays hidden.
                if ((dirtyFlags & 0x61L) != 0) {

                    if (discussChatMsg != null) {
                        // read discussChatMsg.commentNum
                        discussChatMsgCommentNum = discussChatMsg.getCommentNum();
                    }

                        // read discussChatMsg.commentNum <= 10
                        boolean discussChatMsgCommentNumAtMost10 = (discussChatMsgCommentNum) <= (10);
                        // read discussChatMsg.commentNum - 10
                        int discussChatMsgCommentNumMinus10 = (discussChatMsgCommentNum) - (10);
                    if((dirtyFlags & 0x61L) != 0) {
                        if(discussChatMsgCommentNumAtMost10) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }

                        // read discussChatMsg.commentNum <= 10 ? View.GONE : View.VISIBLE
                        moreReplyVisibility = ((discussChatMsgCommentNumAtMost10) ? (View.GONE) : (View.VISIBLE));
                        // A fixed prefix and suffix around commentNum minus 10; at 10 or fewer the
                        // value is zero or negative but the view is hidden.
                        moreReplyText = "\u66f4\u591a" + discussChatMsgCommentNumMinus10 + "\u6761\u6d88\u606f";
                }
                // Fetched for the reply adapter, which is rebound on record, handler or
                // commentList changes.
                if ((dirtyFlags & 0x53L) != 0) {

                    if (discussChatMsg != null) {
                        // read discussChatMsg.commentList
                        discussChatMsgCommentList = discussChatMsg.getCommentList();
                    }
                }
        }
        // When likeCount is zero bit 0x80 is not set and the string stays null, which is harmless
        // because the text then uses the empty string.
        if ((dirtyFlags & 0x80L) != 0) {

                // read String.valueOf(discussChatMsg.likeCount)
                likeCountString = String.valueOf(discussChatMsgLikeCount);
        }
        // For likeCount 0 the label is empty, for 7 it is "7".
        if ((dirtyFlags & 0x45L) != 0) {

                // read discussChatMsg.likeCount == 0 ? "" : String.valueOf(discussChatMsg.likeCount)
                praiseTvText = ((discussChatMsgLikeCountIsZero) ? ("") : (likeCountString));
        }
        // Content and user type are both handed to the emoji text adapter, and the message view is
        // hidden when content is empty.
        if ((dirtyFlags & 0x41L) != 0) {

                this.attachRv.setVisibility(attachRvVisibility);
                this.messageTv.setVisibility(messageTvVisibility);
                DataBindingAdapter.setEmojiText(this.messageTv, discussChatMsgContent, discussChatMsgUserType);
                TextViewBindingAdapter.setText(this.sendTimeTv, sendTimeTvText);
        }
        // Rebuilds the attachment list with its side string, the record and the handler.
        if ((dirtyFlags & 0x43L) != 0) {

                DataBindingAdapter.discussAttachAdapter(this.attachRv, discussChatMsgAttachmentList, discussChatMsgIsSelfDiscussChatRightDiscussChatLeft, discussChatMsg, itemHandler);
        }
        // Listeners are attached only on full refresh, because the callbacks read the current
        // record and handler at click time.
        if ((dirtyFlags & 0x40L) != 0) {

                this.mboundView4.setOnClickListener(mCallback42);
                this.replyBtn.setOnClickListener(mCallback43);
        }
        // Applies the more-replies visibility and its text together so they always match the same
        // commentNum.
        if ((dirtyFlags & 0x61L) != 0) {

                this.moreReply.setVisibility(moreReplyVisibility);
                TextViewBindingAdapter.setText(this.moreReply, moreReplyText);
        }
        // Drawable is updated only when hasPraise, the record or a full refresh changed.
        if ((dirtyFlags & 0x49L) != 0) {

                ImageViewBindingAdapter.setImageDrawable(this.praiseBtn, praiseBtnDrawable);
        }
        if ((dirtyFlags & 0x45L) != 0) {

                TextViewBindingAdapter.setText(this.praiseTv, praiseTvText);
        }
        // Rebuilds the reply list from the comment list, record and handler.
        if ((dirtyFlags & 0x53L) != 0) {

                DataBindingAdapter.discussReplyAdapter(this.replyContainer, discussChatMsgCommentList, discussChatMsg, itemHandler);
        }
    }

    /**
     * Dispatches by callback id: 1 is the praise container, 2 the reply button; each reads the
     * fields at click time and does nothing while no handler is set.
     */
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // discussChatMsg
                DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                // itemHandler
                DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;
                // itemHandler != null
                boolean itemHandlerJavaLangObjectNull = false;



                itemHandlerJavaLangObjectNull = (itemHandler) != (null);
                if (itemHandlerJavaLangObjectNull) {


                    itemHandler.onPraiseClick(callbackArg_0, discussChatMsg);
                }
                break;
            }
            // Same flow as the praise case but calls the reply action.
            case 2: {
                // localize variables for thread safety
                // discussChatMsg
                DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                // itemHandler
                DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;
                // itemHandler != null
                boolean itemHandlerJavaLangObjectNull = false;



                itemHandlerJavaLangObjectNull = (itemHandler) != (null);
                if (itemHandlerJavaLangObjectNull) {


                    itemHandler.onReplyClick(callbackArg_0, discussChatMsg);
                }
                break;
            }
        }
    }

    /**
     * Inflates with the default binding component; the layout's binding is created by
     * DataBindingUtil.
     */
    @NonNull
    public static DiscussChatItemMainMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscussChatItemMainMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<DiscussChatItemMainMessageBinding>inflate(inflater, R.layout.discuss_chat_item_main_message, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DiscussChatItemMainMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscussChatItemMainMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind, so the root tag check applies here
        // too.
        return bind(inflater.inflate(R.layout.discuss_chat_item_main_message, null, false), bindingComponent);
    }

    @NonNull
    public static DiscussChatItemMainMessageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Wraps an already inflated view after checking that it comes from this layout.
     */
    @NonNull
    public static DiscussChatItemMainMessageBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view without the expected root tag, including a null tag, makes this throw instead of
        // returning a binding.
        if (!"layout/discuss_chat_item_main_message_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussChatItemMainMessageBinding(bindingComponent, view);
    }
}
