/*
 * Binds a chat record and a click handler onto a right-side chat row: sender name, avatar, row
 * number, a sending-state indicator, and either an included message layout or a not-supported
 * text, chosen by msgType. Setters record what changed as bits in mDirtyFlags under a lock and
 * request a rebind. executeBindings later reads and clears those bits and updates only the views
 * whose inputs changed. Property changes on the observed record (rownumStr, state, or all) arrive
 * through onFieldChange and set the same bits. Clicks and long clicks on the frame, the avatar and
 * the sending icon go through numbered callbacks that read the current record and handler at click
 * time and forward to the handler if one is set.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

public class DiscussChatItemMainRightBinding extends ViewDataBinding implements OnClickListener.Listener, OnLongClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Nine binding slots in all; the entry says the view in slot 4 (contentFrame) holds an
        // included message layout whose binding is placed in slot 7.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(
                4, new String[]{"discuss_chat_item_main_message"}, new int[]{7}, new int[]{R.layout.discuss_chat_item_main_message});
        sViewsWithIds = new SparseIntArray();
        // systemMessage is found by its id and stored in slot 8, and the constructor leaves its
        // tag as is, unlike the other mapped views.
        sViewsWithIds.put(R.id.systemMessage, 8);
    }

    @NonNull
    private final FrameLayout contentFrame;
    @NonNull
    private final ImageView sendingIv;
    @Nullable
    public final DiscussChatItemMainMessageBinding messageLayout;
    @NonNull
    public final TextView notSupportTv;
    @NonNull
    public final CircleImageView rightAvatarIv;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView rownumTv;
    @NonNull
    public final TextView senderTv;
    @NonNull
    public final TextView systemMessage;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x20, so the
     * first pass applies everything, listeners included.
     */
    private long mDirtyFlags = -1L;
    // variables
    @Nullable
    private DiscussChatRecord mDiscussChatMsg;
    @Nullable
    private DiscussMsgAdapter.OnClickListener mItemHandler;
    // listeners
    @Nullable
    private final View.OnClickListener retryClickCallback;
    @Nullable
    private final View.OnClickListener itemClickCallback;
    @Nullable
    private final View.OnLongClickListener longClickCallback;
    @Nullable
    private final View.OnClickListener avatarClickCallback;

    public DiscussChatItemMainRightBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 reserves two observable local fields: slot 0 for messageLayout and slot 1 for the
        // chat record, matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.contentFrame = (FrameLayout) bindings[4];
        // Each mapped view has its tag cleared once it has been located; only the root keeps a
        // tag, set by setRootTag below.
        this.contentFrame.setTag(null);
        this.sendingIv = (ImageView) bindings[6];
        this.sendingIv.setTag(null);
        this.messageLayout = (DiscussChatItemMainMessageBinding) bindings[7];
        // Links the included binding to this one as its container.
        setContainedBinding(this.messageLayout);
        this.notSupportTv = (TextView) bindings[5];
        this.notSupportTv.setTag(null);
        this.rightAvatarIv = (CircleImageView) bindings[1];
        this.rightAvatarIv.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rownumTv = (TextView) bindings[2];
        this.rownumTv.setTag(null);
        this.senderTv = (TextView) bindings[3];
        this.senderTv.setTag(null);
        this.systemMessage = (TextView) bindings[8];
        setRootTag(root);
        // listeners
        retryClickCallback = new OnClickListener(this, 4);
        itemClickCallback = new OnClickListener(this, 2);
        longClickCallback = new OnLongClickListener(this, 3);
        avatarClickCallback = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 32 is 0x20, a bit that every branch of executeBindings accepts, so the next pass is
            // a full one; the included layout is invalidated as well.
            mDirtyFlags = 32;
        }
        messageLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Own flags are checked first under the lock; pending work in the included layout also
            // counts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (messageLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Unknown variable ids leave all state untouched and return false.
        boolean variableSet = true;
        if (BR.discussChatMsg == variableId) {
            setDiscussChatMsg((DiscussChatRecord) variable);
        } else if (BR.itemHandler == variableId) {
            setItemHandler((DiscussMsgAdapter.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDiscussChatMsg(@Nullable DiscussChatRecord DiscussChatMsg) {
        // Slot 1 starts observing the given record, so its later property changes reach
        // onChangeDiscussChatMsg.
        updateRegistration(1, DiscussChatMsg);
        this.mDiscussChatMsg = DiscussChatMsg;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.discussChatMsg);
        super.requestRebind();
    }

    @Nullable
    public DiscussChatRecord getDiscussChatMsg() {
        return mDiscussChatMsg;
    }

    public void setItemHandler(@Nullable DiscussMsgAdapter.OnClickListener ItemHandler) {
        // Unlike the record, the handler is not observed; only this setter marks bit 0x4.
        this.mItemHandler = ItemHandler;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.itemHandler);
        super.requestRebind();
    }

    @Nullable
    public DiscussMsgAdapter.OnClickListener getItemHandler() {
        return mItemHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // localFieldId is the slot passed to updateRegistration: 0 for the included
                // layout, 1 for the record; any other slot reports no change.
                return onChangeMessageLayout((DiscussChatItemMainMessageBinding) object, fieldId);
            case 1:
                return onChangeDiscussChatMsg((DiscussChatRecord) object, fieldId);
        }
        return false;
    }

    private boolean onChangeMessageLayout(DiscussChatItemMainMessageBinding MessageLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDiscussChatMsg(DiscussChatRecord DiscussChatMsg, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.rownumStr) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == BR.state) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared in one locked step, so a change arriving while bindings run
        // sets fresh bits and requests another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String discussChatMsgName = null;
        int messageLayoutVisibility = 0;
        java.lang.String discussChatMsgPersonId = null;
        java.lang.String discussChatMsgRownumStr = null;
        // The record and handler are read once into locals, and every branch below works from
        // these copies.
        DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        int notSupportTvVisibility = 0;
        int discussChatMsgState = 0;
        DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;
        int discussChatMsgMsgType = 0;

        // 0x3a is 0x2|0x8|0x10|0x20: a new record, a rownumStr or state change, or a full refresh;
        // when only 0x4 is set the record is not read at all.
        if ((dirtyFlags & 0x3aL) != 0) {


            if ((dirtyFlags & 0x22L) != 0) {
                    // With a null record the name and personId stay null and msgType stays 0, so
                    // the message layout shows and the not-supported text hides.
                    if (discussChatMsg != null) {
                        // read discussChatMsg.name
                        discussChatMsgName = discussChatMsg.getName();
                        // read discussChatMsg.personId
                        discussChatMsgPersonId = discussChatMsg.getPersonId();
                        // read discussChatMsg.msgType
                        discussChatMsgMsgType = discussChatMsg.getMsgType();
                    }

                    // read discussChatMsg.msgType == 1
                    boolean discussChatMsgMsgTypeIs1 = ((discussChatMsgMsgType) == (1)) ? true : false;
                if((dirtyFlags & 0x22L) != 0) {
                        if(discussChatMsgMsgTypeIs1) {
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x100L;
                        }
                    }
                    // read discussChatMsg.msgType == 1 ? View.GONE : View.VISIBLE
                    messageLayoutVisibility = ((discussChatMsgMsgTypeIs1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read discussChatMsg.msgType == 1 ? View.VISIBLE : View.GONE
                    notSupportTvVisibility = ((discussChatMsgMsgTypeIs1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x2a covers a new record, a rownumStr change or a full refresh.
            if ((dirtyFlags & 0x2aL) != 0) {


                    if (discussChatMsg != null) {
                        // read discussChatMsg.rownumStr
                        discussChatMsgRownumStr = discussChatMsg.getRownumStr();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {


                    if (discussChatMsg != null) {
                        // read discussChatMsg.state
                        discussChatMsgState = discussChatMsg.getState();
                    }
            }
        }
        // Listeners are attached only on a full refresh; since they read the record and handler at
        // click time, later setter calls need no reattachment.
        if ((dirtyFlags & 0x20L) != 0) {

            this.contentFrame.setOnClickListener(itemClickCallback);
            this.contentFrame.setOnLongClickListener(longClickCallback);
            this.sendingIv.setOnClickListener(retryClickCallback);
            this.rightAvatarIv.setOnClickListener(avatarClickCallback);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // Runs for a new record, a state change or a full refresh; with a null record the
            // state passed is 0.
            DataBindingAdapter.startSendingAnimal(this.sendingIv, discussChatMsgState);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            this.messageLayout.getRoot().setVisibility(messageLayoutVisibility);
            // The included layout gets the same record to render the message body; its visibility
            // was set on the line above.
            this.messageLayout.setDiscussChatMsg(discussChatMsg);
            this.notSupportTv.setVisibility(notSupportTvVisibility);
            DataBindingAdapter.loadHeadImage(this.rightAvatarIv, discussChatMsgPersonId);
            TextViewBindingAdapter.setText(this.senderTv, discussChatMsgName);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // The handler reaches the included layout only when bit 0x4 or a full refresh is
            // pending.
            this.messageLayout.setItemHandler(itemHandler);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            TextViewBindingAdapter.setText(this.rownumTv, discussChatMsgRownumStr);
        }
        // Runs last so the included layout applies the record and handler pushed to it in this
        // pass.
        executeBindingsOn(messageLayout);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {

        switch(sourceId) {
                // An avatar click needs both a handler and a record, since it forwards the
                // record's personId; if either is null the click is dropped.
                case 1: {
                    // itemHandler != null
                    boolean itemHandlerNotNull = false;
                    // discussChatMsg
                    DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                    // discussChatMsg != null
                    boolean discussChatMsgNotNull = false;
                    // itemHandler
                    DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;
                    // discussChatMsg.personId
                    java.lang.String discussChatMsgPersonId = null;


                    itemHandlerNotNull = (itemHandler) != (null);
                    if (itemHandlerNotNull) {


                        discussChatMsgNotNull = (discussChatMsg) != (null);
                        if (discussChatMsgNotNull) {


                            discussChatMsgPersonId = discussChatMsg.getPersonId();

                            itemHandler.onAvatarClick(callbackArg_0, discussChatMsgPersonId);
                        }
                    }
                    break;
                }
                // An item click forwards the record as it is, null included, as long as a handler
                // is set.
                case 2: {
                    // itemHandler != null
                    boolean itemHandlerNotNull = false;
                    // discussChatMsg
                    DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                    // itemHandler
                    DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;


                    itemHandlerNotNull = (itemHandler) != (null);
                    if (itemHandlerNotNull) {


                        itemHandler.onItemClick(callbackArg_0, discussChatMsg);
                    }
                    break;
                }
                // Retry comes from sendingIv; like the item click it only needs a handler and
                // passes the record even when null.
                case 4: {
                    // itemHandler != null
                    boolean itemHandlerNotNull = false;
                    // discussChatMsg
                    DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                    // itemHandler
                    DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;


                    itemHandlerNotNull = (itemHandler) != (null);
                    if (itemHandlerNotNull) {


                        itemHandler.onRetryClick(callbackArg_0, discussChatMsg);
                    }
                    break;
                }
        }


    } 

    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // itemHandler.onItemLongClick(view, discussChatMsg)
        boolean itemHandlerOnItemLongClick = false;
        // discussChatMsg
        DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        // itemHandler
        DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;
        // itemHandler != null
        boolean itemHandlerNotNull = false;


        itemHandlerNotNull = (itemHandler) != (null);
        if (itemHandlerNotNull) {


            // Without a handler this returns false, so the long press is not reported as consumed.
            itemHandlerOnItemLongClick = itemHandler.onItemLongClick(callbackArg_0, discussChatMsg);
        }
        return itemHandlerOnItemLongClick;
    } 

    @NonNull
    public static DiscussChatItemMainRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; the four-argument form inflates through DataBindingUtil,
        // which attaches to root when attachToRoot is true.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemMainRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (DiscussChatItemMainRightBinding)DataBindingUtil.inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_chat_item_main_right, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussChatItemMainRightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemMainRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks and wraps the view through bind.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_chat_item_main_right, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussChatItemMainRightBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemMainRightBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout tag; any other tag, null included, throws a
        // RuntimeException naming the tag found.
        if (!"layout/discuss_chat_item_main_right_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussChatItemMainRightBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): messageLayout
        flag 1 (0x2L): discussChatMsg
        flag 2 (0x4L): itemHandler
        flag 3 (0x8L): discussChatMsg.rownumStr
        flag 4 (0x10L): discussChatMsg.state
        flag 5 (0x20L): null (all bindings)
        flag 6 (0x40L): discussChatMsg.msgType == 1 ? View.GONE : View.VISIBLE
        flag 7 (0x80L): discussChatMsg.msgType == 1 ? View.GONE : View.VISIBLE
        flag 8 (0x100L): discussChatMsg.msgType == 1 ? View.VISIBLE : View.GONE
        flag 9 (0x200L): discussChatMsg.msgType == 1 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
