/*
 * Holds the views of one left-side chat row and keeps them in step with three inputs: a chat
 * record, an observable group category id, and a click handler. Setters and observed-field
 * callbacks only set bits in mDirtyFlags and ask for a rebind. executeBindings later takes those
 * bits, reads the inputs once, and updates only the views whose masks match. The message bubble is
 * an included binding (messageLayout) that receives the record and handler from here and is
 * flushed at the end of each pass. Avatar clicks, item clicks and long clicks are routed through
 * numbered callbacks to the current handler.
 */
package net.cylalix.app.eyu.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Implements both callback Listener interfaces so the three listener objects can route events back
 * here by source id (1 avatar click, 2 item click, 3 long click).
 */
public class DiscussChatItemMainLeftBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnLongClickListener.Listener, android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight binding slots in total; slot 7 is the included message layout, placed inside the
        // container at slot 5.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(5, 
            new String[] {"discuss_chat_item_main_message"},
            new int[] {7},
            new int[] {net.cylalix.app.eyu.R.layout.discuss_chat_item_main_message});
        // No views are looked up by plain id; each bound view is found through its position in the
        // bindings array.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView leftAvatarIv;
    /**
     * Container of the included message layout; it receives the item click and long-click
     * listeners.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView5;
    /**
     * Included child binding; its pending state is part of this binding's hasPendingBindings and
     * is flushed by executeBindingsOn.
     */
    @Nullable
    public final net.cylalix.app.eyu.databinding.DiscussChatItemMainMessageBinding messageLayout;
    @NonNull
    public final android.widget.TextView notSupportTv;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.TextView rownumTv;
    @NonNull
    public final android.widget.TextView sender;
    @NonNull
    public final android.widget.TextView senderGroup;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord mDiscussChatMsg;
    /**
     * Observed as local field 1, so a change to its value marks bit 0x2 through onFieldChange.
     */
    @Nullable
    private android.databinding.ObservableField<java.lang.String> mGroupCategoryId;
    /**
     * Not observed; it is read at click time, so replacing it affects clicks without any view
     * update beyond passing it to messageLayout.
     */
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener mItemHandler;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;
    // listeners
    @Nullable
    private final android.view.View.OnLongClickListener mCallback23;
    /**
     * The listeners are created once in the constructor and attached only on a full invalidation
     * (bit 0x20).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;

    /**
     * Order matters: views are pulled from the bindings array first, then the listeners are built,
     * and invalidateAll runs last so the first pass sees every field set.
     */
    public DiscussChatItemMainLeftBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observed local fields: 0 messageLayout, 1 groupCategoryId, 2
        // discussChatMsg.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.leftAvatarIv = (de.hdodenhof.circleimageview.CircleImageView) bindings[1];
        // The tags were only needed by mapBindings to locate these views; clearing them leaves the
        // tag free for other use.
        this.leftAvatarIv.setTag(null);
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.messageLayout = (net.cylalix.app.eyu.databinding.DiscussChatItemMainMessageBinding) bindings[7];
        // Registers the child so changes inside it are reported to onFieldChange as local field 0.
        setContainedBinding(this.messageLayout);
        this.notSupportTv = (android.widget.TextView) bindings[6];
        this.notSupportTv.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rownumTv = (android.widget.TextView) bindings[2];
        this.rownumTv.setTag(null);
        this.sender = (android.widget.TextView) bindings[3];
        this.sender.setTag(null);
        this.senderGroup = (android.widget.TextView) bindings[4];
        this.senderGroup.setTag(null);
        // Marks the root so bind can later check that a view belongs to this layout.
        setRootTag(root);
        // listeners
        mCallback23 = new android.databinding.generated.callback.OnLongClickListener(this, 3);
        mCallback21 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback22 = new android.databinding.generated.callback.OnClickListener(this, 2);
        // Forces the first pass to refresh everything, including attaching click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x20 alone selects every block in
                // executeBindings; the masks 0x24, 0x26, 0x28 and 0x34 all include it.
                mDirtyFlags = 0x20L;
        }
        // The child must be invalidated too, or its views would keep stale values after a full
        // refresh.
        messageLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included message layout counts as pending here even when this
        // binding's own flags are clear.
        if (messageLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for an id this layout does not declare; a value of the wrong type for a known
     * id fails at the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (net.cylalix.app.eyu.BR.groupCategoryId == variableId) {
            setGroupCategoryId((android.databinding.ObservableField<java.lang.String>) variable);
        }
        else if (net.cylalix.app.eyu.BR.discussChatMsg == variableId) {
            setDiscussChatMsg((net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord) variable);
        }
        else if (net.cylalix.app.eyu.BR.itemHandler == variableId) {
            setItemHandler((net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGroupCategoryId(@Nullable android.databinding.ObservableField<java.lang.String> GroupCategoryId) {
        // Moves the observation from any previous field to this one, so only the current
        // ObservableField can mark the binding dirty.
        updateRegistration(1, GroupCategoryId);
        this.mGroupCategoryId = GroupCategoryId;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.groupCategoryId);
        super.requestRebind();
    }
    @Nullable
    public android.databinding.ObservableField<java.lang.String> getGroupCategoryId() {
        return mGroupCategoryId;
    }
    public void setDiscussChatMsg(@Nullable net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord DiscussChatMsg) {
        // Observes the record as local field 2, so its rownumStr notification sets bit 0x10 and
        // any other notification sets 0x4.
        updateRegistration(2, DiscussChatMsg);
        this.mDiscussChatMsg = DiscussChatMsg;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.discussChatMsg);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord getDiscussChatMsg() {
        return mDiscussChatMsg;
    }
    public void setItemHandler(@Nullable net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener ItemHandler) {
        // Plain assignment with no registration, because the handler is not an observable value.
        this.mItemHandler = ItemHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.itemHandler);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener getItemHandler() {
        return mItemHandler;
    }

    /**
     * Returning true tells the framework a rebind is needed; unknown ids and unhandled property
     * ids return false and change nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMessageLayout((net.cylalix.app.eyu.databinding.DiscussChatItemMainMessageBinding) object, fieldId);
            case 1 :
                return onChangeGroupCategoryId((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeDiscussChatMsg((net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord) object, fieldId);
        }
        return false;
    }
    /**
     * Only a change to all properties of the child marks bit 0x1; single-property changes in the
     * child are left to the child itself.
     */
    private boolean onChangeMessageLayout(net.cylalix.app.eyu.databinding.DiscussChatItemMainMessageBinding MessageLayout, int fieldId) {
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeGroupCategoryId(android.databinding.ObservableField<java.lang.String> GroupCategoryId, int fieldId) {
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDiscussChatMsg(net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord DiscussChatMsg, int fieldId) {
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == net.cylalix.app.eyu.BR.rownumStr) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives while this pass runs
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean discussChatMsgMsgTypeInt1 = false;
        java.lang.String discussChatMsgName = null;
        java.lang.String discussChatMsgPersonId = null;
        int discussChatMsgMsgTypeInt1ViewGONEViewVISIBLE = 0;
        int discussChatMsgMsgTypeInt1ViewVISIBLEViewGONE = 0;
        java.lang.String groupCategoryIdGet = null;
        java.lang.String discussChatMsgRownumStr = null;
        int discussChatMsgMsgType = 0;
        // Fields are copied to locals once so the whole pass works from one consistent snapshot.
        net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        java.lang.String discussChatMsgUserType = null;
        android.databinding.ObservableField<java.lang.String> groupCategoryId = mGroupCategoryId;
        net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;
        java.lang.String discussChatMsgUserName = null;

        // 0x26 covers a new record, a new category id or a full refresh, the cases where
        // setGroupName at the end needs the id's current value.
        if ((dirtyFlags & 0x26L) != 0) {

                if (groupCategoryId != null) {
                    // read groupCategoryId.get()
                    groupCategoryIdGet = groupCategoryId.get();
                }
        }
        // With a null record, msgType stays 0, so the message layout is shown and notSupportTv is
        // hidden.
        if ((dirtyFlags & 0x24L) != 0) {



                if (discussChatMsg != null) {
                    // read discussChatMsg.name
                    discussChatMsgName = discussChatMsg.getName();
                    // read discussChatMsg.msgType
                    discussChatMsgMsgType = discussChatMsg.getMsgType();
                }


                // read discussChatMsg.msgType == 1
                discussChatMsgMsgTypeInt1 = (discussChatMsgMsgType) == (1);
                // These extra bits record which branch was taken; they do not affect the
                // visibility values computed below.
                if((dirtyFlags & 0x24L) != 0) {
                    if(discussChatMsgMsgTypeInt1) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                }


                // read (discussChatMsg.msgType == 1) ? View.GONE : View.VISIBLE
                discussChatMsgMsgTypeInt1ViewGONEViewVISIBLE = ((discussChatMsgMsgTypeInt1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read (discussChatMsg.msgType == 1) ? View.VISIBLE : View.GONE
                discussChatMsgMsgTypeInt1ViewVISIBLEViewGONE = ((discussChatMsgMsgTypeInt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // personId and userType are read whenever the record or the category id changes, because
        // both setGroupName and, under 0x24, loadHeadImage and the sender name use them.
        if ((dirtyFlags & 0x26L) != 0) {



                if (discussChatMsg != null) {
                    // read discussChatMsg.personId
                    discussChatMsgPersonId = discussChatMsg.getPersonId();
                    // read discussChatMsg.userType
                    discussChatMsgUserType = discussChatMsg.getUserType();
                }
                // The sender name needs name, which is only read under 0x24, so it is recomputed
                // only for a new record or a full refresh.
                if((dirtyFlags & 0x24L) != 0) {

                        // read net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil.getUserName(discussChatMsg.name, discussChatMsg.userType)
                        discussChatMsgUserName = net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil.getUserName(discussChatMsgName, discussChatMsgUserType);
                }
        }
        // 0x34 adds the rownumStr bit 0x10, so the row number can refresh without the rest of the
        // record.
        if ((dirtyFlags & 0x34L) != 0) {


                if (discussChatMsg != null) {
                    // read discussChatMsg.rownumStr
                    discussChatMsgRownumStr = discussChatMsg.getRownumStr();
                }
        }

        // For msgType 1 the message layout is set to GONE and notSupportTv to VISIBLE; for any
        // other type, for example 2, it is the reverse.
        if ((dirtyFlags & 0x24L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadHeadImage(this.leftAvatarIv, discussChatMsgPersonId);
            this.messageLayout.getRoot().setVisibility(discussChatMsgMsgTypeInt1ViewGONEViewVISIBLE);
            // Passing the record down marks the child dirty; its views change when
            // executeBindingsOn runs at the end of this pass.
            this.messageLayout.setDiscussChatMsg(discussChatMsg);
            this.notSupportTv.setVisibility(discussChatMsgMsgTypeInt1ViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sender, discussChatMsgUserName);
        }
        // Only on a full refresh; after that the same listener objects stay attached and read the
        // current handler and record at event time.
        if ((dirtyFlags & 0x20L) != 0) {

            this.leftAvatarIv.setOnClickListener(mCallback21);
            this.mboundView5.setOnClickListener(mCallback22);
            this.mboundView5.setOnLongClickListener(mCallback23);
        }
        // Bit 0x8 from setItemHandler, or a full refresh, forwards the handler to the message
        // layout.
        if ((dirtyFlags & 0x28L) != 0) {

            this.messageLayout.setItemHandler(itemHandler);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.rownumTv, discussChatMsgRownumStr);
        }
        // Runs for either a category id change (0x2) or a record change (0x4), using the values
        // read in the earlier 0x26 block.
        if ((dirtyFlags & 0x26L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setGroupName(this.senderGroup, groupCategoryIdGet, discussChatMsgPersonId, discussChatMsgUserType);
        }
        // Flushes the child last, so it applies the record and handler set above in the same pass.
        executeBindingsOn(messageLayout);
    }
    // callback impls
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemHandler.onItemLongClick(callbackArg_0, discussChatMsg)
        boolean itemHandlerOnItemLongClickCallbackArg0DiscussChatMsg = false;
        // discussChatMsg
        net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        // itemHandler != null
        boolean itemHandlerJavaLangObjectNull = false;
        // itemHandler
        net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;



        itemHandlerJavaLangObjectNull = (itemHandler) != (null);
        if (itemHandlerJavaLangObjectNull) {


            // The record may be null here; it is passed to the handler unchanged.
            itemHandlerOnItemLongClickCallbackArg0DiscussChatMsg = itemHandler.onItemLongClick(callbackArg_0, discussChatMsg);
        }
        // With no handler the result is false, so the long press is not consumed.
        return itemHandlerOnItemLongClickCallbackArg0DiscussChatMsg;
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids match the constructor: 1 is the avatar, 2 is the message container.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // discussChatMsg != null
                boolean discussChatMsgJavaLangObjectNull = false;
                // discussChatMsg
                net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                // itemHandler != null
                boolean itemHandlerJavaLangObjectNull = false;
                // discussChatMsg.personId
                java.lang.String discussChatMsgPersonId = null;
                // itemHandler
                net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;



                itemHandlerJavaLangObjectNull = (itemHandler) != (null);
                if (itemHandlerJavaLangObjectNull) {


                    // The avatar click is dropped unless both a handler and a record exist, since
                    // personId comes from the record.
                    discussChatMsgJavaLangObjectNull = (discussChatMsg) != (null);
                    if (discussChatMsgJavaLangObjectNull) {


                        discussChatMsgPersonId = discussChatMsg.getPersonId();

                        itemHandler.onAvatarClick(callbackArg_0, discussChatMsgPersonId);
                    }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // discussChatMsg
                net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                // itemHandler != null
                boolean itemHandlerJavaLangObjectNull = false;
                // itemHandler
                net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;



                // Unlike the avatar case, the item click reaches the handler even when the record
                // is null.
                itemHandlerJavaLangObjectNull = (itemHandler) != (null);
                if (itemHandlerJavaLangObjectNull) {


                    itemHandler.onItemClick(callbackArg_0, discussChatMsg);
                }
                break;
            }
        }
    }
    /**
     * Inflates with the default binding component; the overload below does the real inflation for
     * the given parent.
     */
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussChatItemMainLeftBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates the layout and returns the binding already built for it.
     */
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussChatItemMainLeftBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<net.cylalix.app.eyu.databinding.DiscussChatItemMainLeftBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_chat_item_main_left, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussChatItemMainLeftBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussChatItemMainLeftBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then binds the new root, which runs the tag check in bind.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_chat_item_main_left, null, false), bindingComponent);
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussChatItemMainLeftBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static net.cylalix.app.eyu.databinding.DiscussChatItemMainLeftBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The tag set on the layout root identifies this layout; any other view is rejected with a
        // RuntimeException naming the tag found.
        if (!"layout/discuss_chat_item_main_left_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new net.cylalix.app.eyu.databinding.DiscussChatItemMainLeftBinding(bindingComponent, view);
    }
}
