/*
 * Binds one left-side chat row that shows a template card. It maps the row's twelve views and
 * holds four variables: a group category id, a chat record, a template and a click handler. Each
 * setter stores its value, sets a bit in mDirtyFlags and asks for a rebind; executeBindings later
 * takes and clears those bits and refreshes only the views whose inputs changed. The group id
 * field and the record are observed, so their change notices also set bits through onFieldChange.
 * Clicks on the avatar and the card frame, and long clicks on the frame, go through numbered
 * listener stubs to the item handler along with the current record.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Acts as the target of its own listener stubs: each OnClickListener or OnLongClickListener built
 * in the constructor calls back into _internalCallbackOnClick or _internalCallbackOnLongClick with
 * the source id it was given.
 */
public class DiscussChatItemTemplateLeftBinding extends ViewDataBinding implements OnLongClickListener.Listener, OnClickListener.Listener {

    /**
     * Both stay null, so mapBindings receives no included layouts and no extra id-to-index
     * mapping.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView leftAvatarIv;
    /**
     * Bound but not exposed; the number in each name is the view's index in the bindings array,
     * from 5 to 10.
     */
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.FrameLayout mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final net.cylalix.edu.common.widget.ratio.RatioImageView mboundView8;
    @NonNull
    private final android.widget.ImageView mboundView9;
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
    private android.databinding.ObservableField<java.lang.String> mGroupCategoryId;
    /**
     * Observed in slot 1: a notice for the whole record rebinds every record-driven view, while a
     * rownumStr notice refreshes only rownumTv.
     */
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord mDiscussChatMsg;
    /**
     * Not registered for change notices, so edits to the template's fields after it is set do not
     * refresh the card; only a new call to setTemplate does.
     */
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.Template mTemplate;
    /**
     * Read when a click arrives, not at bind time, so a new handler takes effect on the next click
     * even before any rebind runs.
     */
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener mItemHandler;
    // listeners
    @Nullable
    private final android.view.View.OnLongClickListener mCallback52;
    /**
     * The callback number is not the source id: mCallback50 carries id 1 (avatar click),
     * mCallback51 id 2 (frame click) and mCallback52 id 3 (frame long click).
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback50;
    @Nullable
    private final android.view.View.OnClickListener mCallback51;
    // Dirty flag
    private   long mDirtyFlags = -1L;

    /**
     * The 2 passed to the superclass is the number of observed slots, matching localFieldId 0 and
     * 1 in onFieldChange.
     */
    public DiscussChatItemTemplateLeftBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 2);
        // Collects the layout's 12 views into an array by position; index 0 is the root
        // RelativeLayout.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.leftAvatarIv = (de.hdodenhof.circleimageview.CircleImageView) bindings[1];
        this.leftAvatarIv.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (net.cylalix.edu.common.widget.ratio.RatioImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.notSupportTv = (android.widget.TextView) bindings[11];
        this.notSupportTv.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rownumTv = (android.widget.TextView) bindings[2];
        this.rownumTv.setTag(null);
        this.sender = (android.widget.TextView) bindings[3];
        this.sender.setTag(null);
        this.senderGroup = (android.widget.TextView) bindings[4];
        this.senderGroup.setTag(null);
        setRootTag(root);
        // listeners
        mCallback52 = new OnLongClickListener(this, 3);
        mCallback50 = new OnClickListener(this, 1);
        mCallback51 = new OnClickListener(this, 2);
        // Sets the full-rebind bit, so the first executeBindings fills every view and also
        // attaches the three listeners, which happens only under 0x20.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing: 0x20 lies inside every mask that executeBindings
                // tests, so any other pending bits add nothing once it is set.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a lone rownumStr bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not declare and leaves all state untouched; a
        // value of the wrong type for a known id fails with a ClassCastException at the cast.
        boolean variableSet = true;
        // groupCategoryId
        if (net.cylalix.app.eyu.BR.groupCategoryId == variableId) {
            setGroupCategoryId((android.databinding.ObservableField<java.lang.String>) variable);
        }
        // discussChatMsg
        else if (net.cylalix.app.eyu.BR.discussChatMsg == variableId) {
            setDiscussChatMsg((net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord) variable);
        }
        // template
        else if (net.cylalix.app.eyu.BR.template == variableId) {
            setTemplate((net.cylalix.app.eyu.tim.timApp.model.Template) variable);
        }
        // itemHandler
        else if (net.cylalix.app.eyu.BR.itemHandler == variableId) {
            setItemHandler((net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGroupCategoryId(@Nullable android.databinding.ObservableField<java.lang.String> GroupCategoryId) {
        // Moves observation slot 0 from any earlier field to this one, so a later set() on the old
        // field no longer marks this row dirty. A null field is accepted, and the group name is
        // then bound from a null id.
        updateRegistration(0, GroupCategoryId);
        this.mGroupCategoryId = GroupCategoryId;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged informs listeners on this binding itself; the views are refreshed
        // through the dirty bit and requestRebind.
        notifyPropertyChanged(net.cylalix.app.eyu.BR.groupCategoryId);
        super.requestRebind();
    }
    @Nullable
    public android.databinding.ObservableField<java.lang.String> getGroupCategoryId() {
        return mGroupCategoryId;
    }
    public void setDiscussChatMsg(@Nullable net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord DiscussChatMsg) {
        updateRegistration(1, DiscussChatMsg);
        this.mDiscussChatMsg = DiscussChatMsg;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.discussChatMsg);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord getDiscussChatMsg() {
        return mDiscussChatMsg;
    }
    public void setTemplate(@Nullable net.cylalix.app.eyu.tim.timApp.model.Template Template) {
        this.mTemplate = Template;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.template);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.Template getTemplate() {
        return mTemplate;
    }
    public void setItemHandler(@Nullable net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener ItemHandler) {
        // Bit 0x8 is tested by no mask in executeBindings, so this rebind touches no view; the
        // handler only matters when a click is delivered.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for the group id field, 1 for
        // the record. Returning true asks for a rebind, and false ignores the notice.
        switch (localFieldId) {
            case 0 :
                return onChangeGroupCategoryId((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeDiscussChatMsg((net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGroupCategoryId(android.databinding.ObservableField<java.lang.String> GroupCategoryId, int fieldId) {
        // any property
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDiscussChatMsg(net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord DiscussChatMsg, int fieldId) {
        // any property
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // rownumStr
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
            // The bits are taken and cleared under the lock, and the fields are read afterwards
            // without it; a setter running meanwhile sets fresh bits and requests another pass, so
            // its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String groupCategoryIdGet = null;
        net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        int discussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTEDViewGONEViewVISIBLE = 0;
        java.lang.String dataBindUtilGetUserNameDiscussChatMsgNameDiscussChatMsgUserType = null;
        java.lang.String discussChatMsgPersonId = null;
        java.lang.String discussChatMsgUserType = null;
        android.databinding.ObservableField<java.lang.String> groupCategoryId = mGroupCategoryId;
        java.lang.String discussChatMsgRownumStr = null;
        java.lang.String discussChatMsgName = null;
        java.lang.String templateBigImg = null;
        java.lang.String templateTitle = null;
        int discussChatMsgMsgType = 0;
        java.lang.String templateTypeName = null;
        net.cylalix.app.eyu.tim.timApp.model.Template template = mTemplate;
        net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;
        int discussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTEDViewVISIBLEViewGONE = 0;
        java.lang.String templateSmallImg = null;

        // Dirty bits: 0x1 is groupCategoryId, 0x2 is discussChatMsg, 0x4 is template, 0x8 is
        // itemHandler, 0x10 is the rownumStr field of discussChatMsg, and 0x20 is a full rebind. So
        // 0x23 means the group id, the record, or everything has changed.
        if ((dirtyFlags & 0x23L) != 0) {



                // With a null field the id stays null and is still passed to setGroupName.
                if (groupCategoryId != null) {
                    // read groupCategoryId.get()
                    groupCategoryIdGet = groupCategoryId.get();
                }
        }
        // 0x33 adds the rownumStr bit to 0x23. The outer block is entered for a rownumStr change
        // alone, but neither inner block (0x22, 0x23) is, so nothing in it is re-read.
        if ((dirtyFlags & 0x33L) != 0) {

            if ((dirtyFlags & 0x22L) != 0) {

                // A null record leaves name null and msgType 0, so the type check below is false
                // and the normal content is shown.
                if (discussChatMsg != null) {
                    // read discussChatMsg.name
                    discussChatMsgName = discussChatMsg.getName();
                    // read discussChatMsg.msgType
                    discussChatMsgMsgType = discussChatMsg.getMsgType();
                }


                // read discussChatMsg.msgType == discussChatMsg.NOTSUPPORTED
                boolean discussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTED = false;


                // Example: msgType 1 makes mboundView6 GONE and notSupportTv VISIBLE; any other
                // value, such as 0, swaps the two.
                discussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTED = (discussChatMsgMsgType) == (1);
            if((dirtyFlags & 0x22L) != 0) {
                if(discussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTED) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }
                // read discussChatMsg.msgType == discussChatMsg.NOTSUPPORTED ? View.GONE : View.VISIBLE
                discussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTEDViewGONEViewVISIBLE = ((discussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTED) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read discussChatMsg.msgType == discussChatMsg.NOTSUPPORTED ? View.VISIBLE : View.GONE
                discussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTEDViewVISIBLEViewGONE = ((discussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTED) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

                if ((dirtyFlags & 0x23L) != 0) {





                        // personId and userType are also read for a group-id change alone, because
                        // setGroupName needs both next to the id.
                        if (discussChatMsg != null) {
                            // read discussChatMsg.personId
                            discussChatMsgPersonId = discussChatMsg.getPersonId();
                            // read discussChatMsg.userType
                            discussChatMsgUserType = discussChatMsg.getUserType();
                        }
                    // The display name is recomputed only for record changes; after a group-id
                    // change alone the sender view keeps its previous text, because the block that
                    // sets it is not run.
                    if((dirtyFlags & 0x22L) != 0) {

                            // read DataBindUtil.getUserName(discussChatMsg.name, discussChatMsg.userType)
                            dataBindUtilGetUserNameDiscussChatMsgNameDiscussChatMsgUserType = net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil.getUserName(discussChatMsgName, discussChatMsgUserType);
                    }
                }
        }
        // rownumStr is re-read when the whole record is replaced and also when rownumStr is
        // signalled. Other field notifications from the record do not refresh it.
        if ((dirtyFlags & 0x32L) != 0) {



                if (discussChatMsg != null) {
                    // read discussChatMsg.rownumStr
                    discussChatMsgRownumStr = discussChatMsg.getRownumStr();
                }
        }
        // Template values are plain field reads; a null template leaves all four null, and they
        // are passed on that way to the text and image setters.
        if ((dirtyFlags & 0x24L) != 0) {



                if (template != null) {
                    // read template.bigImg
                    templateBigImg = template.bigImg;
                    // read template.title
                    templateTitle = template.title;
                    // read template.typeName
                    templateTypeName = template.typeName;
                    // read template.smallImg
                    templateSmallImg = template.smallImg;
                }
        }
        // batch finished
        if ((dirtyFlags & 0x20L) != 0) {

            // Listeners are attached only on a full rebind, yet they keep working after record or
            // handler changes because the stubs read mDiscussChatMsg and mItemHandler when the
            // click happens.
            this.leftAvatarIv.setOnClickListener(mCallback50);
            this.mboundView5.setOnClickListener(mCallback51);
            this.mboundView5.setOnLongClickListener(mCallback52);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            // Example: a new record with a personId reloads the avatar, sets both visibilities and
            // rewrites the sender name, using values computed in the 0x22 and 0x23 branches above.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadHeadImage(this.leftAvatarIv, discussChatMsgPersonId);
            this.mboundView6.setVisibility(discussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTEDViewGONEViewVISIBLE);
            this.notSupportTv.setVisibility(discussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTEDViewVISIBLEViewGONE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sender, dataBindUtilGetUserNameDiscussChatMsgNameDiscussChatMsgUserType);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            // Runs on a template change or a full rebind; text and images come from the four
            // template fields read above.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, templateTypeName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, templateTitle);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadImage(this.mboundView8, templateBigImg);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadImage(this.mboundView9, templateSmallImg);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // Runs when the record is replaced, when rownumStr is signalled, or on a full rebind.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.rownumTv, discussChatMsgRownumStr);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            // Runs for a group-id change, a record change or a full rebind, and combines the group
            // id with the sender's personId and userType.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setGroupName(this.senderGroup, groupCategoryIdGet, discussChatMsgPersonId, discussChatMsgUserType);
        }
    }
    // Listener Stub Implementations
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // discussChatMsg
        net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        // itemHandler != null
        boolean itemHandlerJavaLangObjectNull = false;
        // itemHandler
        net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;
        // itemHandler.onItemLongClick(view, discussChatMsg)
        boolean itemHandlerOnItemLongClickCallbackArg0DiscussChatMsg = false;
        // itemHandler.onItemLongClick(view, discussChatMsg) == true
        boolean itemHandlerOnItemLongClickCallbackArg0DiscussChatMsgBoolean = false;



        // Without a handler the long click returns false, so the event is not consumed; otherwise
        // the handler's own result is returned. sourceId is not checked, since id 3 is the only
        // long-click source.
        itemHandlerJavaLangObjectNull = (itemHandler) != (null);
        if (itemHandlerJavaLangObjectNull) {


            itemHandlerOnItemLongClickCallbackArg0DiscussChatMsg = itemHandler.onItemLongClick(callbackArg_0, discussChatMsg);


            itemHandlerOnItemLongClickCallbackArg0DiscussChatMsgBoolean = (itemHandlerOnItemLongClickCallbackArg0DiscussChatMsg) == (true);
        }
        return itemHandlerOnItemLongClickCallbackArg0DiscussChatMsgBoolean;
    }
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source id 1 is the avatar and 2 is the frame mboundView5; any other id does nothing.
        switch(sourceId) {
            case 1: {
                // discussChatMsg
                net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                // itemHandler != null
                boolean itemHandlerJavaLangObjectNull = false;
                // itemHandler
                net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;
                // discussChatMsg != null
                boolean discussChatMsgJavaLangObjectNull = false;
                // discussChatMsg.personId
                java.lang.String discussChatMsgPersonId = null;



                itemHandlerJavaLangObjectNull = (itemHandler) != (null);
                if (itemHandlerJavaLangObjectNull) {




                    discussChatMsgJavaLangObjectNull = (discussChatMsg) != (null);
                    // The avatar callback is skipped when the record is null, because it needs the
                    // record's personId.
                    if (discussChatMsgJavaLangObjectNull) {


                        discussChatMsgPersonId = discussChatMsg.getPersonId();

                        itemHandler.onAvatarClick(callbackArg_0, discussChatMsgPersonId);
                    }
                }
                break;
            }
            case 2: {
                // discussChatMsg
                net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                // itemHandler != null
                boolean itemHandlerJavaLangObjectNull = false;
                // itemHandler
                net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;



                itemHandlerJavaLangObjectNull = (itemHandler) != (null);
                if (itemHandlerJavaLangObjectNull) {


                    // Unlike the avatar case, the item click is delivered even when the record is
                    // null.
                    itemHandler.onItemClick(callbackArg_0, discussChatMsg);
                }
                break;
            }
        }
    }
    // Inflate
    @NonNull
    public static DiscussChatItemTemplateLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component held by DataBindingUtil.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemTemplateLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding, adding the view to root
        // only when attachToRoot is true.
        return android.databinding.DataBindingUtil.<DiscussChatItemTemplateLeftBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_chat_item_template_left, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussChatItemTemplateLeftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemTemplateLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no parent layout params are applied to the root, then binds
        // the result.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_chat_item_template_left, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussChatItemTemplateLeftBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemTemplateLeftBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view without this layout's root tag is rejected with an exception instead of being
        // bound to the wrong views.
        if (!"layout/discuss_chat_item_template_left_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussChatItemTemplateLeftBinding(bindingComponent, view);
    }
}
