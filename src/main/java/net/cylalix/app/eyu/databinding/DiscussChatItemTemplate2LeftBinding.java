/*
 * Binds one chat-list row that shows a "template 2" card message from another member, with avatar,
 * sender name, group label, row number, card type, title, image and key/value content list. Four
 * setters store the group category, the chat record, the template and the click handler, and each
 * ORs a bit into a shared dirty mask and asks for a rebind. The group category field and the chat
 * record are observed, so their later changes also set bits, through onFieldChange.
 * executeBindings then takes the mask, reads only the values those bits need and pushes them into
 * the views. The three view listeners call back into this object, and it forwards each event to
 * the current item handler at the moment of the click.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import edu.cylalix.net.article.widget.NoScrollListView;

import java.util.List;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.Template2;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter;
import net.cylalix.app.eyu.tim.timApp.ui.view.InterceptRelativeLayout;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * Acts as the listener target for its own view callbacks: the click and long-click stubs built in
 * the constructor call back here with a numeric source id, and that id selects which handler
 * method runs.
 */
public class DiscussChatItemTemplate2LeftBinding extends ViewDataBinding implements OnLongClickListener.Listener, OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final CircleImageView leftAvatarIv;
    @NonNull
    private final NoScrollListView mboundView10;
    @NonNull
    private final InterceptRelativeLayout mboundView5;
    @NonNull
    private final LinearLayout mboundView6;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    private final ImageView mboundView9;
    @NonNull
    public final TextView notSupportTv;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView rownumTv;
    @NonNull
    public final TextView sender;
    @NonNull
    public final TextView senderGroup;
    /**
     * Bits: 0x1 group category, 0x2 chat record, 0x4 template, 0x8 item handler, 0x10 the record's
     * rownumStr property, 0x20 full refresh. It starts at -1 so every bit is set before the
     * constructor's invalidateAll narrows it to 0x20.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private ObservableField<String> mGroupCategoryId;
    @Nullable
    private DiscussChatRecord mDiscussChatMsg;
    @Nullable
    private Template2 mTemplate2;
    /**
     * Read when a click arrives, not while binding, so replacing it takes effect on the next tap
     * without any view update.
     */
    @Nullable
    private DiscussMsgAdapter.OnClickListener mItemHandler;
    /**
     * Source id 3, attached to the bubble container for long presses.
     */
    @Nullable
    private final android.view.View.OnLongClickListener mCallback62;
    /**
     * Source id 1, attached to the avatar.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback60;
    /**
     * Source id 2, attached to the bubble container for ordinary taps.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback61;

    public DiscussChatItemTemplate2LeftBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 2 reserves two observer slots, used by ids 0 (group category) and 1 (chat
        // record) in updateRegistration.
        super(bindingComponent, root, 2);
        // Collects the 12 views of the layout into an array indexed by their binding position;
        // index 0 is the root RelativeLayout.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.leftAvatarIv = (CircleImageView) bindings[1];
        // Clearing each tag removes the binding markers left in the layout, so the views' tags are
        // free for other use afterwards.
        this.leftAvatarIv.setTag(null);
        this.mboundView10 = (NoScrollListView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView5 = (InterceptRelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.notSupportTv = (TextView) bindings[11];
        this.notSupportTv.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rownumTv = (TextView) bindings[2];
        this.rownumTv.setTag(null);
        this.sender = (TextView) bindings[3];
        this.sender.setTag(null);
        this.senderGroup = (TextView) bindings[4];
        this.senderGroup.setTag(null);
        setRootTag(root);
        // listeners
        mCallback62 = new OnLongClickListener(this, 3);
        mCallback60 = new OnClickListener(this, 1);
        mCallback61 = new OnClickListener(this, 2);
        // Sets the full-refresh bit so the first pass binds every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, because 0x20 alone already makes every branch in
                // executeBindings run.
                mDirtyFlags = 0x20L;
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

    /**
     * Routes a value by its BR id to the matching typed setter. It returns false for ids this
     * layout does not declare, so a caller can tell that the value was not used.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.groupCategoryId == variableId) {
            setGroupCategoryId((ObservableField<String>) variable);
        }
        else if (BR.discussChatMsg == variableId) {
            setDiscussChatMsg((DiscussChatRecord) variable);
        }
        else if (BR.template2 == variableId) {
            setTemplate2((Template2) variable);
        }
        else if (BR.itemHandler == variableId) {
            setItemHandler((DiscussMsgAdapter.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGroupCategoryId(@Nullable ObservableField<String> GroupCategoryId) {
        // Registers the field under observer id 0 and drops any earlier registration, so later
        // set() calls on the field arrive in onFieldChange as localFieldId 0.
        updateRegistration(0, GroupCategoryId);
        this.mGroupCategoryId = GroupCategoryId;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.groupCategoryId);
        super.requestRebind();
    }
    @Nullable
    public ObservableField<String> getGroupCategoryId() {
        return mGroupCategoryId;
    }

    public void setDiscussChatMsg(@Nullable DiscussChatRecord DiscussChatMsg) {
        // Observes the record under id 1. Its property notifications can then refresh parts of the
        // row without a new setDiscussChatMsg call.
        updateRegistration(1, DiscussChatMsg);
        this.mDiscussChatMsg = DiscussChatMsg;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.discussChatMsg);
        super.requestRebind();
    }
    @Nullable
    public DiscussChatRecord getDiscussChatMsg() {
        return mDiscussChatMsg;
    }

    public void setTemplate2(@Nullable Template2 Template2) {
        // Unlike the record, the template is not registered for observation, so changes made
        // inside a Template2 after this call show only when setTemplate2 is called again or the
        // row is invalidated.
        this.mTemplate2 = Template2;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.template2);
        super.requestRebind();
    }
    @Nullable
    public Template2 getTemplate2() {
        return mTemplate2;
    }

    public void setItemHandler(@Nullable DiscussMsgAdapter.OnClickListener ItemHandler) {
        // Sets bit 0x8, but no branch in executeBindings tests that bit; the handler is only read
        // by the callbacks.
        this.mItemHandler = ItemHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.itemHandler);
        super.requestRebind();
    }
    @Nullable
    public DiscussMsgAdapter.OnClickListener getItemHandler() {
        return mItemHandler;
    }

    /**
     * Returns true only for the changes it maps to a dirty bit, and only then does the base class
     * schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeGroupCategoryId((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeDiscussChatMsg((DiscussChatRecord) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGroupCategoryId(ObservableField<String> GroupCategoryId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * A BR._all change marks the whole record dirty (0x2). A rownumStr change sets only 0x10, so
     * only rownumTv is rewritten. Any other property returns false and triggers nothing.
     */
    private boolean onChangeDiscussChatMsg(DiscussChatRecord DiscussChatMsg, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        if (fieldId == BR.rownumStr) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Each group of views has a mask made of its source bits plus 0x20. For example, 0x23 covers
     * full, record and group category, and 0x32 covers full, rownumStr and record. Values are read
     * only when the group's mask intersects the snapshot.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the mask and zeroing it under the lock means a setter that runs during binding
        // sets fresh bits and gets its own pass, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String discussChatMsgPersonId = null;
        android.databinding.ObservableField<java.lang.String> groupCategoryId = mGroupCategoryId;
        java.lang.String discussChatMsgName = null;
        java.lang.String discussChatMsgRownumStr = null;
        int emptyUtilsIsNotEmptyTemplate2ImgUrlViewVISIBLEViewGONE = 0;
        java.util.List<net.cylalix.app.eyu.tim.timApp.model.Template2.KeyValue> template2Content = null;
        java.lang.String DataBindUtilGetUserNameDiscussChatMsgNameDiscussChatMsgUserType = null;
        net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        java.lang.String template2ImgUrl = null;
        java.lang.String discussChatMsgUserType = null;
        net.cylalix.app.eyu.tim.timApp.model.Template2 template2 = mTemplate2;
        int DiscussChatMsgMsgType = 0;
        java.lang.String template2TypeName = null;
        java.lang.String template2Title = null;
        java.lang.String groupCategoryIdGet = null;
        boolean DiscussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTED = false;
        int DiscussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTEDViewVISIBLEViewGONE = 0;
        int DiscussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTEDViewGONEViewVISIBLE = 0;

        // Needed whenever setGroupName runs (mask 0x23), so it is read even when only the record
        // changed.
        if ((dirtyFlags & 0x23L) != 0) {
            if (groupCategoryId != null) {
                // read groupCategoryId.get()
                groupCategoryIdGet = groupCategoryId.get();
            }
        }
        // 0x37 is the union of every record-related mask below, so one test skips all record reads
        // when only the template or handler changed.
        if ((dirtyFlags & 0x37L) != 0) {

                if ((dirtyFlags & 0x22L) != 0) {
                    // With a null record, msgType stays 0 and name stays null. The row is then
                    // treated as supported: the content layout is visible and the "not supported"
                    // text is hidden.
                    if (discussChatMsg != null) {
                        // read discussChatMsg.name
                        discussChatMsgName = discussChatMsg.getName();
                        // read discussChatMsg.msgType
                        DiscussChatMsgMsgType = discussChatMsg.getMsgType();
                    }

                        // msgType 1 marks an unsupported message
                        DiscussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTED = (DiscussChatMsgMsgType) == (1);
                    if((dirtyFlags & 0x22L) != 0) {
                        if(DiscussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTED) {
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x400L;
                        }
                    }
                        // The two visibilities are opposites. For msgType 1, mboundView6 becomes
                        // GONE and notSupportTv becomes VISIBLE; for any other value it is the
                        // reverse.
                        DiscussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTEDViewGONEViewVISIBLE = ((DiscussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTED) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                        DiscussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTEDViewVISIBLEViewGONE = ((DiscussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTED) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                // personId and userType feed both the avatar and setGroupName, so they are read
                // under 0x23, which includes group-category changes.
                if ((dirtyFlags & 0x23L) != 0) {
                    if (discussChatMsg != null) {
                        // read discussChatMsg.personId
                        discussChatMsgPersonId = discussChatMsg.getPersonId();
                        // read discussChatMsg.userType
                        discussChatMsgUserType = discussChatMsg.getUserType();
                    }
                    // The display name also needs the record's name, which is only read under
                    // 0x22, so it is built only when the record or a full refresh is pending.
                    if ((dirtyFlags & 0x22L) != 0) {
                        DataBindUtilGetUserNameDiscussChatMsgNameDiscussChatMsgUserType = DataBindUtil.getUserName(discussChatMsgName, discussChatMsgUserType);
                    }
                }
                if ((dirtyFlags & 0x32L) != 0) {
                    if (discussChatMsg != null) {
                        // read discussChatMsg.rownumStr
                        discussChatMsgRownumStr = discussChatMsg.getRownumStr();
                    }
                }
        }
        // 0x26 includes the record bit because loadImageForTemplate takes both the record and the
        // URL. For example, a new record with the same template (bit 0x2) still reads imgUrl.
        if ((dirtyFlags & 0x26L) != 0) {
            if (template2 != null) {
                // read template2.imgUrl
                template2ImgUrl = template2.imgUrl;
            }
            if ((dirtyFlags & 0x24L) != 0) {
                boolean emptyUtilsIsNotEmptyTemplate2ImgUrl = EmptyUtils.isNotEmpty(template2ImgUrl);
                if((dirtyFlags & 0x24L) != 0) {
                    if(emptyUtilsIsNotEmptyTemplate2ImgUrl) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // The image view is shown only when EmptyUtils reports the URL as non-empty; for a
                // null template the URL stays null and the image is hidden.
                emptyUtilsIsNotEmptyTemplate2ImgUrlViewVISIBLEViewGONE = ((emptyUtilsIsNotEmptyTemplate2ImgUrl) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Content, type name and title depend on the template alone, so a change to the record
            // alone (0x2) leaves these three views untouched.
            if ((dirtyFlags & 0x24L) != 0) {
                if (template2 != null) {
                    template2Content = template2.content;
                    template2TypeName = template2.typeName;
                    template2Title = template2.title;
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x20L) != 0) {
                // Attached only on a full refresh, which the constructor guarantees, so each
                // listener is set once and not on every data change.
                this.leftAvatarIv.setOnClickListener(mCallback60);
                this.mboundView5.setOnClickListener(mCallback61);
                this.mboundView5.setOnLongClickListener(mCallback62);
        }
        if ((dirtyFlags & 0x22L) != 0) {
                // Runs under 0x22. Any bit in 0x22 also passes the 0x23 read above, so the
                // personId passed here is always freshly read, or null when there is no record.
                DataBindingAdapter.loadHeadImage(this.leftAvatarIv, discussChatMsgPersonId);
                this.mboundView6.setVisibility(DiscussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTEDViewGONEViewVISIBLE);
                this.notSupportTv.setVisibility(DiscussChatMsgMsgTypeDiscussChatMsgNOTSUPPORTEDViewVISIBLEViewGONE);
                TextViewBindingAdapter.setText(this.sender, DataBindUtilGetUserNameDiscussChatMsgNameDiscussChatMsgUserType);
        }
        if ((dirtyFlags & 0x24L) != 0) {
                DataBindingAdapter.setTemplateContent(this.mboundView10, template2Content);
                TextViewBindingAdapter.setText(this.mboundView7, template2TypeName);
                TextViewBindingAdapter.setText(this.mboundView8, template2Title);
                this.mboundView9.setVisibility(emptyUtilsIsNotEmptyTemplate2ImgUrlViewVISIBLEViewGONE);
        }
        // Because this mask includes the record bit, the template image is reloaded whenever the
        // record changes, not only when the template does.
        if ((dirtyFlags & 0x26L) != 0) {
                DataBindingAdapter.loadImageForTemplate(this.mboundView9, discussChatMsg, template2ImgUrl);
        }
        if((dirtyFlags & 0x32L) != 0) {
                TextViewBindingAdapter.setText(this.rownumTv, discussChatMsgRownumStr);
        }
        // Covers group-category-only changes (0x1) as well, using the personId and userType read
        // under the same mask.
        if ((dirtyFlags & 0x23L) != 0) {
                DataBindingAdapter.setGroupName(this.senderGroup, groupCategoryIdGet, discussChatMsgPersonId, discussChatMsgUserType);
        }
    }
    // Listener Stub Implementations
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // discussChatMsg
        net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        // itemHandler != null
        boolean itemHandlerJavaLangObjectNull = false;
        // itemHandler.onItemLongClick(callbackArg_0, discussChatMsg)
        boolean itemHandlerOnItemLongClickCallbackArg0DiscussChatMsg = false;
        // itemHandler
        net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;


        // Without a handler the method returns false, so the long press is not consumed and other
        // long-press handling can still run.
        itemHandlerJavaLangObjectNull = (itemHandler) != (null);
        if (itemHandlerJavaLangObjectNull) {


            // The handler's own return value decides whether the long press counts as handled. The
            // record passed may be null.
            itemHandlerOnItemLongClickCallbackArg0DiscussChatMsg = itemHandler.onItemLongClick(callbackArg_0, discussChatMsg);
        }
        return itemHandlerOnItemLongClickCallbackArg0DiscussChatMsg;
    }
    /**
     * sourceId 1 comes from the avatar listener and 2 from the bubble listener; the long-press id
     * 3 is handled in the method above.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // discussChatMsg
                net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                // DiscussChatMsg.personId
                java.lang.String discussChatMsgPersonId = null;
                // itemHandler != null
                boolean itemHandlerJavaLangObjectNull = false;
                // discussChatMsg != null
                boolean discussChatMsgJavaLangObjectNull = false;
                // itemHandler
                net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;


                itemHandlerJavaLangObjectNull = (itemHandler) != (null);
                if (itemHandlerJavaLangObjectNull) {


                    // The avatar event is forwarded only when both a handler and a record exist,
                    // because it needs the record's personId.
                    discussChatMsgJavaLangObjectNull = (discussChatMsg) != (null);
                    if (discussChatMsgJavaLangObjectNull) {

                        // read DiscussChatMsg.personId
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


                itemHandlerJavaLangObjectNull = (itemHandler) != (null);
                if (itemHandlerJavaLangObjectNull) {


                    // Unlike the avatar path, the record is passed even if it is null, so the
                    // handler must accept a null message.
                    itemHandler.onItemClick(callbackArg_0, discussChatMsg);
                }
                break;
            }
        }
    }
    @NonNull
    public static DiscussChatItemTemplate2LeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemTemplate2LeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil, which inflates the layout and builds this binding in one
        // step, attaching it to root only when attachToRoot is true.
        return (DiscussChatItemTemplate2LeftBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.discuss_chat_item_template2_left, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussChatItemTemplate2LeftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemTemplate2LeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so layout parameters that depend on a parent are not applied;
        // the binding is then made by bind.
        return bind(inflater.inflate(R.layout.discuss_chat_item_template2_left, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussChatItemTemplate2LeftBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemTemplate2LeftBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view must carry the tag the layout places on its root, which shows the view
        // came from this layout. Any other view fails here with a RuntimeException rather than a
        // cast failure inside mapBindings.
        if (!"layout/discuss_chat_item_template2_left_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussChatItemTemplate2LeftBinding(bindingComponent, view);
    }
}
