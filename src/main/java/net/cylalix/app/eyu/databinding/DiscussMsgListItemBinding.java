/*
 * Binds one discussion message record and an observable group category id to a list-item layout.
 * The layout shows an avatar, a name, a group label, the message text, an attachment list, the
 * send time, a praise icon, and like and reply counts. Setters and field-change callbacks OR bits
 * into mDirtyFlags under the object lock and request a rebind. executeBindings later takes and
 * clears those bits in one locked step and refreshes only the views whose inputs changed. The
 * category field is observed in registration slot 0 and the record in slot 1, so praise or
 * like-count changes on the record arrive through onChangeDiscussChatMsg without another setter
 * call.
 */
package net.cylalix.app.eyu.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;

/**
 * Holds direct references to the eleven views of the layout, indexed 0 to 10 in the array that
 * mapBindings fills. All view fields except rootLayout are public, so adapters can reach them
 * without findViewById.
 */
public class DiscussMsgListItemBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The reply button has no binding expression, so it is located by its resource id and
        // placed at index 10 of the binding array.
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.reply_btn, 10);
    }
    // views
    @NonNull
    public final net.cylalix.app.eyu.tim.timApp.ui.view.NoTouchRecyclerView attachRv;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView itemAvatarIv;
    @NonNull
    public final android.widget.TextView itemGroupTv;
    @NonNull
    public final android.widget.TextView itemNameTv;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final net.cylalix.app.eyu.widget.EmojiTextView messageTv;
    @NonNull
    public final android.widget.ImageView praiseBtn;
    @NonNull
    public final android.widget.TextView praiseTv;
    @NonNull
    public final android.widget.ImageView replyBtn;
    @NonNull
    public final android.widget.TextView replyTv;
    @NonNull
    public final android.widget.TextView sendTimeTv;
    // variables
    @Nullable
    private android.databinding.ObservableField<String> mGroupCategoryId;
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord mDiscussChatMsg;
    // dirty bits: 0x1 groupCategoryId, 0x2 discussChatMsg, 0x4 praise state, 0x8 like count, 0x10 invalidate all
    private long mDirtyFlags = -1L;

    public DiscussMsgListItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 reserves two observer slots, matching the local field ids 0 and 1 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 2);
        // Walks the inflated tree and returns 11 entries, placed by the tag numbers in the layout
        // plus the reply_btn id entry from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.attachRv = (net.cylalix.app.eyu.tim.timApp.ui.view.NoTouchRecyclerView) bindings[5];
        // Each tagged view's tag served only to locate it, so the tag is cleared once the
        // reference is stored.
        this.attachRv.setTag(null);
        this.itemAvatarIv = (de.hdodenhof.circleimageview.CircleImageView) bindings[1];
        this.itemAvatarIv.setTag(null);
        this.itemGroupTv = (android.widget.TextView) bindings[3];
        this.itemGroupTv.setTag(null);
        this.itemNameTv = (android.widget.TextView) bindings[2];
        this.itemNameTv.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.messageTv = (net.cylalix.app.eyu.widget.EmojiTextView) bindings[4];
        this.messageTv.setTag(null);
        this.praiseBtn = (android.widget.ImageView) bindings[7];
        this.praiseBtn.setTag(null);
        this.praiseTv = (android.widget.TextView) bindings[8];
        this.praiseTv.setTag(null);
        // The tag is left untouched here because this view was found by id, not by a binding tag.
        this.replyBtn = (android.widget.ImageView) bindings[10];
        this.replyTv = (android.widget.TextView) bindings[9];
        this.replyTv.setTag(null);
        this.sendTimeTv = (android.widget.TextView) bindings[6];
        this.sendTimeTv.setTag(null);
        // Ties this binding to the root view, so it can later be looked up from that view.
        setRootTag(root);
        // Forces the first executeBindings to fill every view, including those whose variables are
        // still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is a plain assignment rather than an OR, because 0x10 lies inside every
                // mask tested in executeBindings (0x12, 0x13, 0x16, 0x1a). For example, 0x10 &
                // 0x16 is non-zero, so the praise icon is refreshed along with everything else.
                mDirtyFlags = 0x10L;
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
        // Dispatches on the variable id, so code holding only the base type can set variables. It
        // returns false for any id this layout does not declare.
        if (BR.groupCategoryId == variableId) {
            setGroupCategoryId((android.databinding.ObservableField<String>) variable);
        }
        else if (BR.discussChatMsg == variableId) {
            setDiscussChatMsg((net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGroupCategoryId(@Nullable android.databinding.ObservableField<String> GroupCategoryId) {
        // Moves observation in slot 0 to the new field before storing it. Later set() calls on
        // that field then reach onChangeGroupCategoryId.
        updateRegistration(0, GroupCategoryId);
        this.mGroupCategoryId = GroupCategoryId;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.groupCategoryId);
        super.requestRebind();
    }
    @Nullable
    public android.databinding.ObservableField<String> getGroupCategoryId() {
        return mGroupCategoryId;
    }
    public void setDiscussChatMsg(@Nullable net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord DiscussChatMsg) {
        // Registers the record in slot 1, so its property notifications (whole object, hasPraise,
        // likeCount) arrive at onChangeDiscussChatMsg.
        updateRegistration(1, DiscussChatMsg);
        this.mDiscussChatMsg = DiscussChatMsg;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.discussChatMsg);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord getDiscussChatMsg() {
        return mDiscussChatMsg;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change notification by observer slot. Returning true reports that a dirty bit
        // was set and a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeGroupCategoryId((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeDiscussChatMsg((net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGroupCategoryId(android.databinding.ObservableField<String> GroupCategoryId, int fieldId) {
        // Only a whole-value change (BR._all) marks the category dirty. Any other field id is
        // ignored and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDiscussChatMsg(net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord DiscussChatMsg, int fieldId) {
        // The three cases narrow the refresh. A whole-record change sets 0x2 and redraws
        // everything tied to the record, hasPraise sets 0x4, and likeCount sets 0x8. For example,
        // a likeCount change gives 0x8, and 0x8 & 0x1a is non-zero, so both count texts refresh
        // while name, avatar and content (mask 0x12) are skipped.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.hasPraise) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.likeCount) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are snapshotted and cleared together under the lock. A change arriving
            // during this pass therefore sets fresh bits and schedules another pass instead of
            // being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String discussChatMsgGetName = null;
        long discussChatMsgGetTime = 0;
        java.lang.String discussChatMsgGetPersonId = null;
        java.lang.String likeCountText = null;
        int contentEmptyViewGONEViewVISIBLE = 0;
        java.lang.String dateUtilGetDateStrV2DiscussChatMsgGetTime = null;
        int attachListEmptyViewGONEViewVISIBLE = 0;
        android.databinding.ObservableField<String> groupCategoryId = mGroupCategoryId;
        boolean discussChatMsgHasPraise = false;
        int discussChatMsgLikeCount = 0;
        java.lang.String discussChatMsgLikeCountString = null;
        net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        java.util.List<net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean> discussChatMsgGetAttachmentList = null;
        java.lang.String discussChatMsgGetUserType = null;
        java.lang.String groupCategoryIdGet = null;
        java.lang.String discussChatMsgGetContent = null;
        android.graphics.drawable.Drawable praiseDrawable = null;
        boolean likeCountZero = false;
        int discussChatMsgCommentNum = 0;
        java.lang.String discussChatMsgCommentNumString = null;
        java.lang.String replyCountText = null;
        boolean commentNumZero = false;

        // 0x13 means the category, the record, or a full refresh. The category value is read
        // whenever the group label might need redrawing.
        if ((dirtyFlags & 0x13L) != 0 && groupCategoryId != null) {
            // read groupCategoryId.get()
            groupCategoryIdGet = groupCategoryId.get();
        }
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x12 means the record or a full refresh. These values feed name, content, time,
            // attachments and avatar.
            if ((dirtyFlags & 0x12L) != 0) {
                // With a null record, name, content and attachment list stay null and the time
                // stays 0. The time is still formatted by DateUtil.getDateStrV2.
                if (discussChatMsg != null) {
                    discussChatMsgGetName = discussChatMsg.getName();
                    discussChatMsgGetTime = discussChatMsg.getTime();
                    discussChatMsgGetAttachmentList = discussChatMsg.getAttachmentList();
                    discussChatMsgGetContent = discussChatMsg.getContent();
                }
                dateUtilGetDateStrV2DiscussChatMsgGetTime = net.cylalix.app.eyu.utils.DateUtil.getDateStrV2(discussChatMsgGetTime);

                // An empty or null attachment list or content hides the matching view. For
                // example, content "" gives contentEmpty true, and messageTv becomes GONE.
                boolean attachListEmpty = net.cylalix.edu.common.util.EmptyUtils.isEmpty(discussChatMsgGetAttachmentList);
                boolean contentEmpty = net.cylalix.edu.common.util.EmptyUtils.isEmpty(discussChatMsgGetContent);
                if ((dirtyFlags & 0x12L) != 0) {
                    if (attachListEmpty) {
                        // Bits 0x20 to 0x4000 are local only: they mark which side of each
                        // condition was taken and are never stored back in mDirtyFlags.
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                if ((dirtyFlags & 0x12L) != 0) {
                    if (contentEmpty) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                // read EmptyUtils.isEmpty(attachmentList) ? View.GONE : View.VISIBLE
                attachListEmptyViewGONEViewVISIBLE = ((attachListEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read EmptyUtils.isEmpty(content) ? View.GONE : View.VISIBLE
                contentEmptyViewGONEViewVISIBLE = ((contentEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // Person id and user type are also read on a category-only change (bit 0x1), because
            // setGroupName needs them alongside the category value.
            if ((dirtyFlags & 0x13L) != 0 && discussChatMsg != null) {
                discussChatMsgGetPersonId = discussChatMsg.getPersonId();
                discussChatMsgGetUserType = discussChatMsg.getUserType();
            }
            // 0x16 means the record, the praise state, or a full refresh. A like-count change
            // alone does not reload the icon.
            if ((dirtyFlags & 0x16L) != 0) {
                if (discussChatMsg != null) {
                    discussChatMsgHasPraise = discussChatMsg.isHasPraise();
                }
                if ((dirtyFlags & 0x16L) != 0) {
                    if (discussChatMsgHasPraise) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                // read discussChatMsg.isHasPraise() ? reply_like_select : reply_like_normal
                if (discussChatMsgHasPraise) {
                    // The drawable is loaded through praiseBtn, so the view's own context resolves
                    // the resource.
                    praiseDrawable = getDrawableFromResource(praiseBtn, R.drawable.reply_like_select);
                } else {
                    praiseDrawable = getDrawableFromResource(praiseBtn, R.drawable.reply_like_normal);
                }
            }
            // 0x1a means the record, the like count, or a full refresh. The reply count is read
            // here too, although it has no bit of its own.
            if ((dirtyFlags & 0x1aL) != 0) {
                if (discussChatMsg != null) {
                    discussChatMsgLikeCount = discussChatMsg.getLikeCount();
                    discussChatMsgCommentNum = discussChatMsg.getCommentNum();
                }
                // A null record counts as 0 likes and 0 replies, which gives empty text.
                likeCountZero = discussChatMsgLikeCount == 0;
                commentNumZero = discussChatMsgCommentNum == 0;
                // 0x20 is set only for a non-zero like count and 0x2000 only for a non-zero reply
                // count. These local bits gate the String.valueOf calls below.
                if ((dirtyFlags & 0x1aL) != 0) {
                    if (likeCountZero) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                    if (commentNumZero) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
            }
        }
        // For example, likeCount 3 sets 0x20 and produces "3", while likeCount 0 sets 0x40 instead
        // and skips the conversion.
        if ((dirtyFlags & 0x20L) != 0) {
            discussChatMsgLikeCountString = java.lang.String.valueOf(discussChatMsgLikeCount);
        }
        if ((dirtyFlags & 0x2000L) != 0) {
            discussChatMsgCommentNumString = java.lang.String.valueOf(discussChatMsgCommentNum);
        }
        // A zero count shows an empty string instead of "0". With likeCount 0 and commentNum 5,
        // praiseTv shows "" and replyTv shows "5".
        if ((dirtyFlags & 0x1aL) != 0) {
            // read (discussChatMsg.getLikeCount() == 0) ? "" : String.valueOf(discussChatMsg.getLikeCount())
            likeCountText = ((likeCountZero) ? ("") : (discussChatMsgLikeCountString));
            // read (discussChatMsg.getCommentNum() == 0) ? "" : String.valueOf(discussChatMsg.getCommentNum())
            replyCountText = ((commentNumZero) ? ("") : (discussChatMsgCommentNumString));
        }
        // View writes follow the same masks as the reads above, so a view is only touched when one
        // of its inputs was marked dirty.
        if ((dirtyFlags & 0x12L) != 0) {
            this.attachRv.setVisibility(attachListEmptyViewGONEViewVISIBLE);
            // The attachment list always receives the fixed label "discuss_chat" and a null record
            // and click listener. Only the attachment list itself varies per item.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.discussAttachAdapter(this.attachRv, discussChatMsgGetAttachmentList, "discuss_chat", (net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord)null, (net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener)null);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadHeadImage(this.itemAvatarIv, discussChatMsgGetPersonId);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemNameTv, discussChatMsgGetName);
            this.messageTv.setVisibility(contentEmptyViewGONEViewVISIBLE);
            // Text and user type go to setEmojiText together, so the message rendering can depend
            // on who sent it.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setEmojiText(this.messageTv, discussChatMsgGetContent, discussChatMsgGetUserType);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sendTimeTv, dateUtilGetDateStrV2DiscussChatMsgGetTime);
        }
        // The group label is rebuilt from three inputs: category value, person id and user type.
        // Any change to the category field or the record triggers it.
        if ((dirtyFlags & 0x13L) != 0) {
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setGroupName(this.itemGroupTv, groupCategoryIdGet, discussChatMsgGetPersonId, discussChatMsgGetUserType);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            // Runs on a praise-state change without touching the count texts.
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.praiseBtn, praiseDrawable);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // praiseTv and replyTv are written together because they share the 0x1a mask.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.praiseTv, likeCountText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.replyTv, replyCountText);
        }
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussMsgListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the application-wide default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussMsgListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflation goes through DataBindingUtil, which may attach the view to root and then
        // creates this binding for it.
        return (net.cylalix.app.eyu.databinding.DiscussMsgListItemBinding)android.databinding.DataBindingUtil.<DiscussMsgListItemBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_msg_list_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussMsgListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussMsgListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no parent layout params are applied, then validates and
        // wraps the view through bind.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_msg_list_item, null, false), bindingComponent);
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussMsgListItemBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussMsgListItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. A view from any other layout makes bind throw a
        // RuntimeException naming the tag it found.
        if (!"layout/discuss_msg_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new net.cylalix.app.eyu.databinding.DiscussMsgListItemBinding(bindingComponent, view);
    }
}
