/*
 * Binds a reply comment row layout to a DiscussCommentBean, an Integer position flag and two click
 * handlers. Each setter stores its value, sets a dirty bit under the object lock and requests a
 * rebind. executeBindings then takes and clears those bits and pushes the bean's text, avatar,
 * voice layout, visibility and sending animation into the views. The bean is observed as local
 * field 0, so its change notifications come back through onFieldChange and set dirty bits too.
 * Clicks on the item area and the voice frame go through numbered callback listeners that read the
 * presenter or voice handler at click time.
 */
package net.cylalix.app.eyu.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;

public class ReplyDetailCommentBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener, android.databinding.generated.callback.OnLongClickListener.Listener {

    /**
     * The layout has no included layouts, so mapBindings is given null here.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a view id to its slot in the bindings array: image is found by its id into slot 9,
        // while the other views are found by their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image, 9);
    }
    // views
    @NonNull
    public final net.cylalix.app.eyu.widget.EmojiTextView content;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView head;
    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.view.View divider;
    @NonNull
    private final android.widget.LinearLayout clickArea;
    @NonNull
    public final android.widget.TextView name;
    @NonNull
    public final android.widget.ImageView sendingIv;
    @NonNull
    public final android.widget.FrameLayout voiceLinear;
    @NonNull
    public final android.widget.TextView voiceTime;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter mPresenter;
    /**
     * Read only when the voice frame is clicked, never during executeBindings.
     */
    @Nullable
    private net.cylalix.app.eyu.tim.callback.OnVoiceReplyClickListener mVoiceClick;
    /**
     * The observed bean, registered as local field 0, so changes to it can trigger a partial
     * rebind.
     */
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean mCommentMsg;
    /**
     * Compared with 1 to choose whether the divider shows. A null value unboxes to 0, which hides
     * it.
     */
    @Nullable
    private java.lang.Integer mCurrent;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener voiceClickListener;
    /**
     * Shared by the click area for long clicks; its callbacks pass source id 2.
     */
    @Nullable
    private final android.view.View.OnLongClickListener itemLongClickListener;
    /**
     * Source id 1; voiceClickListener uses id 3, and those ids select the branch in
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener itemClickListener;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Casts each slot of the mapped bindings array to its view and clears the tags that were used
     * to locate views, so the tags don't leak into app code.
     */
    public ReplyDetailCommentBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable local field, which updateRegistration(0, ...) uses for the
        // comment bean.
        super(bindingComponent, root, 1);
        // Ten slots cover the views at indexes 0 to 9 in the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.content = (net.cylalix.app.eyu.widget.EmojiTextView) bindings[5];
        this.content.setTag(null);
        this.head = (de.hdodenhof.circleimageview.CircleImageView) bindings[3];
        this.head.setTag(null);
        // Not cleared with setTag(null), because this view was located by id rather than by tag.
        this.image = (android.widget.ImageView) bindings[9];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.divider = (android.view.View) bindings[1];
        this.divider.setTag(null);
        this.clickArea = (android.widget.LinearLayout) bindings[2];
        this.clickArea.setTag(null);
        this.name = (android.widget.TextView) bindings[4];
        this.name.setTag(null);
        this.sendingIv = (android.widget.ImageView) bindings[8];
        this.sendingIv.setTag(null);
        this.voiceLinear = (android.widget.FrameLayout) bindings[6];
        this.voiceLinear.setTag(null);
        this.voiceTime = (android.widget.TextView) bindings[7];
        this.voiceTime.setTag(null);
        setRootTag(root);
        // listeners
        voiceClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Created once and installed only on a full rebind, since the objects never change; the
        // ids 3, 2 and 1 tell the shared callback methods which view fired.
        itemLongClickListener = new android.databinding.generated.callback.OnLongClickListener(this, 2);
        itemClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones starting value with just the full-rebind bit and schedules the
        // first bind.
        invalidateAll();
    }

    /**
     * Dirty bits: 0x1 bean replaced, 0x2 presenter, 0x4 voiceClick, 0x8 current, 0x10 bean state
     * changed, 0x20 everything. Setting only 0x20 still runs every block in executeBindings,
     * because each mask there includes 0x20.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Any nonzero bit, including a setter's bit that executeBindings never tests, such as 0x2,
     * counts as pending.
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
     * Dispatches by BR id to the typed setter. It returns false for unknown ids so the caller can
     * tell that the variable doesn't belong to this layout. A wrong value type fails with a
     * ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (BR.presenter == variableId) {
                setPresenter((net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter) variable);
            }
            else if (BR.voiceClick == variableId) {
                setVoiceClick((net.cylalix.app.eyu.tim.callback.OnVoiceReplyClickListener) variable);
            }
            else if (BR.commentMsg == variableId) {
                setCommentMsg((net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean) variable);
            }
            else if (BR.current == variableId) {
                setCurrent((java.lang.Integer) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    /**
     * Bit 0x2 is not tested in executeBindings; the presenter takes effect at the next click,
     * because the callbacks read mPresenter then.
     */
    public void setPresenter(@Nullable net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter getPresenter() {
        return mPresenter;
    }
    public void setVoiceClick(@Nullable net.cylalix.app.eyu.tim.callback.OnVoiceReplyClickListener VoiceClick) {
        this.mVoiceClick = VoiceClick;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.voiceClick);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.callback.OnVoiceReplyClickListener getVoiceClick() {
        return mVoiceClick;
    }
    /**
     * updateRegistration moves observation from the old bean to the new one before the field is
     * replaced, so only the current bean's changes mark this binding dirty.
     */
    public void setCommentMsg(@Nullable net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean CommentMsg) {
        updateRegistration(0, CommentMsg);
        this.mCommentMsg = CommentMsg;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.commentMsg);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean getCommentMsg() {
        return mCommentMsg;
    }
    /**
     * Marks 0x8 so only the divider visibility is recomputed.
     */
    public void setCurrent(@Nullable java.lang.Integer Current) {
        this.mCurrent = Current;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.current);
        super.requestRebind();
    }
    @Nullable
    public java.lang.Integer getCurrent() {
        return mCurrent;
    }

    /**
     * Only local field 0 (the comment bean) is observed; the returned boolean tells the base class
     * whether a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCommentMsg((net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean) object, fieldId);
        }
        return false;
    }
    /**
     * A whole-object change marks 0x1 and refreshes all bean-derived views. A state change marks
     * only 0x10, which reruns just the sending animation. Changes to any other field return false
     * and are ignored.
     */
    private boolean onChangeCommentMsg(net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean CommentMsg, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.state) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed inside the lock, so a setter called during this pass
        // marks bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean currentRelative = false;
        int voiceLinearVISIBLE = 0;
        int commentMsgCommentType = 0;
        java.lang.String commentMsgComment = null;
        boolean currentRelative1 = false;
        net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean commentMsg = mCommentMsg;
        int voiceTimeVISIBLE = 0;
        java.lang.Integer current = mCurrent;
        java.lang.String commentMsgPersonId = null;
        long commentMsgVoiceTime = 0;
        java.lang.String headUrlCommentMsgPersonId = null;
        int currentVISIBLE = 0;
        int commentMsgState = 0;

        // 0x31 covers full rebind, new bean or state change, the cases where bean fields must be
        // read.
        if ((dirtyFlags & 0x31L) != 0) {
            // 0x21 excludes a pure state change: when only 0x10 is set, the text, avatar and voice
            // values are not recomputed.
            if ((dirtyFlags & 0x21L) != 0) {

                // With a null bean the defaults stay (type 0, comment null, personId null,
                // voiceTime 0), and the helpers below still run on those defaults.
                if (commentMsg != null) {
                    // read commentMsg.voiceTime
                    commentMsgVoiceTime = commentMsg.getVoiceTime();
                    // read commentMsg.commentType
                    commentMsgCommentType = commentMsg.getCommentType();
                    // read commentMsg.comment
                    commentMsgComment = commentMsg.getComment();
                    // read commentMsg.personId
                    commentMsgPersonId = commentMsg.getPersonId();
                }
                // read DataBindUtil.voiceComment(commentMsg.commentType)
                currentRelative1 = net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil.voiceComment(commentMsgCommentType);
                // read EmptyUtils.isEmpty(commentMsg.comment)
                currentRelative = net.cylalix.edu.common.util.EmptyUtils.isEmpty(commentMsgComment);
                // read DataBindUtil.getHeadUrl(commentMsg.personId)
                headUrlCommentMsgPersonId = net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil.getHeadUrl(commentMsgPersonId);
            // Records which visibility branch was chosen in the local copy of the flags; it does
            // not write back to mDirtyFlags.
            if((dirtyFlags & 0x21L) != 0) {
                if(currentRelative1) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x21L) != 0) {
                // An empty comment hides voiceTime, and a non-empty one shows it; voiceLinear
                // instead follows the comment type.
                if(currentRelative) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                // read DataBindUtil.voiceComment(commentMsg.commentType) ? View.VISIBLE : View.GONE
                voiceLinearVISIBLE = ((currentRelative1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read EmptyUtils.isEmpty(commentMsg.comment) ? View.GONE : View.VISIBLE
                voiceTimeVISIBLE = ((currentRelative) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }

                // Read in every 0x31 case, so a state-only change still supplies the value that
                // startSendingAnimal needs.
                if (commentMsg != null) {
                    // read commentMsg.state
                    commentMsgState = commentMsg.getState();
                }
        }

        // Example: current = 1 makes the divider VISIBLE. Current = 0 or null unboxes to something
        // other than 1, so the divider is GONE.
        if ((dirtyFlags & 0x28L) != 0) {

                // read current == 1
                currentRelative = android.databinding.DynamicUtil.safeUnbox(current) == 1;
            if((dirtyFlags & 0x28L) != 0) {
                if(currentRelative) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
                // read current == 1 ? View.VISIBLE : View.GONE
                currentVISIBLE = ((currentRelative) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Applies the values computed above only when the bean was replaced or everything is
        // invalid, so a pure state change leaves the text and layout untouched.
        if ((dirtyFlags & 0x21L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.replyContent(this.content, commentMsg);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadImage(this.head, headUrlCommentMsgPersonId);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.replyName(this.name, commentMsg);
            this.voiceLinear.setVisibility(voiceLinearVISIBLE);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setDiscussVoiceLayoutParam(this.voiceLinear, commentMsgVoiceTime);
            this.voiceTime.setVisibility(voiceTimeVISIBLE);
        }
        // Only the divider depends on current, so a setCurrent call touches just this view.
        if ((dirtyFlags & 0x28L) != 0) {

            this.divider.setVisibility(currentVISIBLE);
        }
        // The listener objects are fixed, so they are attached only on the full rebind that the
        // constructor triggers.
        if ((dirtyFlags & 0x20L) != 0) {

            this.clickArea.setOnClickListener(itemClickListener);
            this.clickArea.setOnLongClickListener(itemLongClickListener  );
            this.voiceLinear.setOnClickListener(voiceClickListener);
        }
        // Runs for bean replacement and for state changes. With a null bean it receives state 0.
        if ((dirtyFlags & 0x31L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.startSendingAnimal(this.sendingIv, commentMsgState);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids 1 and 3 are the click listeners. Id 2 is the long-click listener, which is
        // handled by _internalCallbackOnLongClick instead.
        switch(sourceId) {
            case 3: {
                // voiceClick
                net.cylalix.app.eyu.tim.callback.OnVoiceReplyClickListener voiceClick = mVoiceClick;
                // commentMsg
                net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean commentMsg = mCommentMsg;
                // voiceClick != null
                boolean voiceClickNotNull = voiceClick != null;
                // With no voice handler set, the click is dropped; the bean passed along may
                // itself be null.
                if (voiceClickNotNull) {
                    voiceClick.doVoiceClick(callbackArg_0, commentMsg);
                }
                break;
            }
            case 1: {
                // presenter
                net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter presenter = mPresenter;
                // commentMsg
                net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean commentMsg = mCommentMsg;
                // presenter != null
                boolean presenterMCommentMsgNull1 = presenter != null;
                // Both the presenter and the bean are read at click time, so the latest values set
                // are the ones used.
                if (presenterMCommentMsgNull1) {
                    presenter.onItemClick(callbackArg_0, commentMsg);
                }
                break;
            }
        }
    }
    /**
     * The sourceId is not checked because only one long-click listener exists. It returns false
     * when no presenter is set, so the long click is not consumed.
     */
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // presenter
        net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter presenter = mPresenter;
        // commentMsg
        net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean commentMsg = mCommentMsg;
        // result
        boolean presenterMCommentMsgNullresult = false;
        // presenter != null
        boolean presenterMCommentMsgNull1 = presenter != null;
        if (presenterMCommentMsgNull1) {
            presenterMCommentMsgNullresult = presenter.onItemLongClick(callbackArg_0, commentMsg);
        }
        return presenterMCommentMsgNullresult;
    }
    /**
     * Uses the default binding component from DataBindingUtil.
     */
    @NonNull
    public static net.cylalix.app.eyu.databinding.ReplyDetailCommentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.ReplyDetailCommentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate the reply_detail_comment layout and build this binding,
        // optionally attaching it to the given parent.
        return android.databinding.DataBindingUtil.<ReplyDetailCommentBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.reply_detail_comment, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.ReplyDetailCommentBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and no attaching, then binds the resulting root view directly.
     */
    @NonNull
    public static net.cylalix.app.eyu.databinding.ReplyDetailCommentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.reply_detail_comment, null, false), bindingComponent);
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.ReplyDetailCommentBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The root tag written into the layout identifies it; any other view is rejected before its
     * slots are cast.
     */
    @NonNull
    public static net.cylalix.app.eyu.databinding.ReplyDetailCommentBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view from a different layout or variant would map its slots wrongly, so this fails
        // fast with the tag found.
        if (!"layout/reply_detail_comment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new net.cylalix.app.eyu.databinding.ReplyDetailCommentBinding(bindingComponent, view);
    }
}
