/*
 * Binds one right-side discussion chat item that shows a template card. It holds the inflated
 * views, three variables (a chat record, a template and a click handler) and a bitmask of which of
 * them changed. Setters and property-change notifications from the observed chat record set bits
 * in mDirtyFlags and request a rebind. executeBindings later takes and clears the mask, reads only
 * the values whose bits are set and pushes them into the views. Clicks and the long click arrive
 * through numbered callbacks that forward the current record to the current handler, and instances
 * come from the static inflate or bind methods, which check the layout's root tag.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.Template;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter;

/**
 * Implements both listener interfaces so the four callback objects made in the constructor can
 * route back into _internalCallbackOnClick and _internalCallbackOnLongClick, each carrying its own
 * source id.
 */
public class DiscussChatItemTemplateRightBinding extends ViewDataBinding implements OnClickListener.Listener, OnLongClickListener.Listener   {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots for views found by id rather than by tag; only systemMessage,
     * in slot 12, is listed.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.systemMessage, 12);
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView11;
    @NonNull
    private final android.widget.FrameLayout mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final net.cylalix.edu.common.widget.ratio.RatioImageView mboundView7;
    @NonNull
    private final android.widget.ImageView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    @NonNull
    public final android.widget.TextView notSupportTv;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView rightAvatarIv;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.TextView rownumTv;
    @NonNull
    public final android.widget.TextView senderTv;
    @NonNull
    public final android.widget.TextView systemMessage;
    // variables
    @Nullable
    private DiscussChatRecord mDiscussChatMsg;
    @Nullable
    private Template mTemplate;
    /**
     * Read at click time, not at bind time, so replacing the handler takes effect on the next
     * click even before a rebind runs.
     */
    @Nullable
    private DiscussMsgAdapter.OnClickListener mItemHandler;
    // dirty bits: 0x1 discussChatMsg, 0x2 template, 0x4 itemHandler, 0x8 / 0x10 discussChatMsg fields, 0x20 all
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnLongClickListener mCallback3;

    public DiscussChatItemTemplateRightBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed-object slot; slot 0 holds the chat record, registered in
        // setDiscussChatMsg and handled in onFieldChange.
        super(bindingComponent, root, 1);
        // Collects 13 views into slots 0 to 12 from the root, most by tag and systemMessage
        // through sViewsWithIds; each cast below depends on the slot index matching the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.mboundView11 = (android.widget.ImageView) bindings[11];
        // Clearing each tag after its slot is taken leaves the view's tag free; the same is done
        // for every tag-found view below.
        this.mboundView11.setTag(null);
        this.mboundView4 = (android.widget.FrameLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (net.cylalix.edu.common.widget.ratio.RatioImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.notSupportTv = (android.widget.TextView) bindings[10];
        this.notSupportTv.setTag(null);
        this.rightAvatarIv = (de.hdodenhof.circleimageview.CircleImageView) bindings[1];
        this.rightAvatarIv.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rownumTv = (android.widget.TextView) bindings[2];
        this.rownumTv.setTag(null);
        this.senderTv = (android.widget.TextView) bindings[3];
        this.senderTv.setTag(null);
        // systemMessage is found by id, so there is no tag to clear on it.
        this.systemMessage = (android.widget.TextView) bindings[12];
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        mCallback4 = new OnClickListener(this, 4);
        mCallback3 = new OnLongClickListener(this, 3);
        // Marks everything dirty so the first pass fills all views and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the all bit; every mask tested in executeBindings includes it, so a full
                // pass refreshes every view group.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all bit, means a pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // generated BR ids: 18 discussChatMsg, 61 template, 33 itemHandler
        if (BR.discussChatMsg == variableId) {
            setDiscussChatMsg((DiscussChatRecord) variable);
        }
        else if (BR.template == variableId) {
            setTemplate((Template) variable);
        }
        else if (BR.itemHandler == variableId) {
            setItemHandler((DiscussMsgAdapter.OnClickListener) variable);
        }
        else {
            // Unknown ids leave state untouched and return false; a known id with a value of the
            // wrong type throws ClassCastException from the cast.
            variableSet = false;
        }
            return variableSet;
    }

    public void setDiscussChatMsg(@Nullable DiscussChatRecord DiscussChatMsg) {
        // Registering in slot 0 moves observation from any earlier record to this one, so its
        // property changes reach onFieldChange; passing null stops observing.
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
    public void setTemplate(@Nullable Template Template) {
        // The template is not registered for observation, so later changes to its fields don't
        // trigger a rebind; only calling this setter does.
        this.mTemplate = Template;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.template);
        super.requestRebind();
    }
    @Nullable
    public Template getTemplate() {
        return mTemplate;
    }
    public void setItemHandler(@Nullable DiscussMsgAdapter.OnClickListener ItemHandler) {
        this.mItemHandler = ItemHandler;
        synchronized(this) {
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
        // Only slot 0 is registered, so any other slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeDiscussChatMsg((DiscussChatRecord) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDiscussChatMsg(DiscussChatRecord DiscussChatMsg, int fieldId) {
        // A whole-object change sets the same 0x1 bit as replacing the record, which refreshes
        // every record-driven view.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.rownumStr) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.state) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Other record properties return false and don't schedule a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask under the lock means a change arriving during this pass
        // sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String discussChatMsgName = null;
        int discussChatMsgState = 0;
        java.lang.String discussChatMsgPersonId = null;
        java.lang.String templateBigImg = null;
        java.lang.String discussChatMsgRownumStr = null;
        boolean discussChatMsgIsNotSupported = false;
        // discussChatMsg != null
        boolean discussChatMsgJavaLangObjectNull = false;
        // field discussChatMsg
        DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        java.lang.String templateTitle = null;
        int discussChatMsgIsNotSupportedGoneVisibility = 0;
        int discussChatMsgIsNotSupportedVisibleGone = 0;
        java.lang.String templateTypeName = null;
        // field discussChatMsg.msgType
        int discussChatMsgMsgType = 0;
        // field template
        Template template = mTemplate;
        java.lang.String templateSmallImg = null;
        // field itemHandler
        DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;

        // 0x39 is 0x20, 0x10, 0x8 and 0x1 together: any record-related change. For example, a
        // state-only notification gives 0x10, which passes here and the 0x31 test but not 0x21 or
        // 0x29, so only the state helper call runs.
        if ((dirtyFlags & 0x39L) != 0) {


            // 0x21 means a new record, a whole-object change or a full pass; name, personId,
            // msgType and both visibilities are derived only then.
            if ((dirtyFlags & 0x21L) != 0) {
                    // read discussChatMsg != null
                    discussChatMsgJavaLangObjectNull = (discussChatMsg) != (null);


                // With a null record, name and personId stay null and msgType stays 0, so the item
                // counts as supported.
                if (discussChatMsgJavaLangObjectNull) {
                        // read discussChatMsg.name
                        discussChatMsgName = discussChatMsg.getName();
                        // read discussChatMsg.personId
                        discussChatMsgPersonId = discussChatMsg.getPersonId();
                        // read discussChatMsg.msgType
                        discussChatMsgMsgType = discussChatMsg.getMsgType();
                }

                    // read discussChatMsg.msgType == 1
                    discussChatMsgIsNotSupported = (discussChatMsgMsgType) == (1);
                if((dirtyFlags & 0x21L) != 0) {
                    if(discussChatMsgIsNotSupported) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read discussChatMsg.msgType == 1 ? View.GONE : View.VISIBLE
                    discussChatMsgIsNotSupportedGoneVisibility = ((discussChatMsgIsNotSupported) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read discussChatMsg.msgType == 1 ? View.VISIBLE : View.GONE
                    discussChatMsgIsNotSupportedVisibleGone = ((discussChatMsgIsNotSupported) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Runs for a new record, a rownumStr notification or a full pass; a null record leaves
            // the text null.
            if ((dirtyFlags & 0x29L) != 0) {

                if (discussChatMsg != null) {
                    // read discussChatMsg.rownumStr
                    discussChatMsgRownumStr = discussChatMsg.getRownumStr();
                }
            }
            // Runs for a new record, a state notification or a full pass; a null record leaves the
            // state at 0.
            if ((dirtyFlags & 0x31L) != 0) {

                if (discussChatMsg != null) {
                    // read discussChatMsg.state
                    discussChatMsgState = discussChatMsg.getState();
                }
            }
        }
        // 0x22 means the template was replaced or a full pass; a null template leaves all four
        // strings null, and those nulls are passed on to the text and image setters.
        if ((dirtyFlags & 0x22L) != 0) {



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
        // Listeners are attached only on a full pass, as from the constructor's invalidateAll; the
        // callbacks read the current fields at click time, so they never need reattaching.
        if ((0x20L & dirtyFlags) != 0) {

            this.mboundView11.setOnClickListener(mCallback4);
            this.mboundView4.setOnClickListener(mCallback2);
            this.mboundView4.setOnLongClickListener(mCallback3);
            this.rightAvatarIv.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // The state value is handed to the helper for mboundView11, the same view that carries
            // the retry click.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.startSendingAnimal(this.mboundView11, discussChatMsgState);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            // Example: msgType 1 gives mboundView5 GONE and notSupportTv VISIBLE; any other value,
            // including the 0 used for a null record, gives the reverse.
            this.mboundView5.setVisibility(discussChatMsgIsNotSupportedGoneVisibility);
            this.notSupportTv.setVisibility(discussChatMsgIsNotSupportedVisibleGone);
            // Avatar and sender name follow the record, so they refresh only under the 0x21 mask,
            // not on rownumStr or state notifications.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadHeadImage(this.rightAvatarIv, discussChatMsgPersonId);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.senderTv, discussChatMsgName);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            // Title and type name go to the two text views, big and small images to the two image
            // views.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, templateTitle);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadImage(this.mboundView7, templateBigImg);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadImage(this.mboundView8, templateSmallImg);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, templateTypeName);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // Updated alone when only rownumStr changed, leaving the other views untouched.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.rownumTv, discussChatMsgRownumStr);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // discussChatMsg != null
        boolean discussChatMsgJavaLangObjectNull = false;
        // discussChatMsg.personId
        java.lang.String discussChatMsgPersonId = null;
        // discussChatMsg
        DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        // discussChatMsg
        DiscussChatRecord discussChatMsg1 = mDiscussChatMsg;
        // discussChatMsg
        DiscussChatRecord discussChatMsg2 = mDiscussChatMsg;
        // itemHandler != null
        boolean itemHandlerJavaLangObjectNull = false;
        // itemHandler != null
        boolean itemHandlerJavaLangObjectNull1 = false;
        // itemHandler != null
        boolean itemHandlerJavaLangObjectNull2 = false;
        // itemHandler
        DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;
        // itemHandler
        DiscussMsgAdapter.OnClickListener itemHandler1 = mItemHandler;
        // itemHandler
        DiscussMsgAdapter.OnClickListener itemHandler2 = mItemHandler;



        // Case 2 is the item click on mboundView4, 1 the avatar, 4 the retry view mboundView11; an
        // unmatched id does nothing.
        switch(sourceId) {
            case 2: {
                itemHandlerJavaLangObjectNull1 = (itemHandler1) != (null);
                if (itemHandlerJavaLangObjectNull1) {




                    // Only the handler is checked, so the record passed on may be null.
                    itemHandler1.onItemClick(callbackArg_0, discussChatMsg2);
                }
                break;
            }
            case 1: {
                itemHandlerJavaLangObjectNull = (itemHandler) != (null);
                discussChatMsgJavaLangObjectNull = (discussChatMsg) != (null);
                // The avatar click needs the record to get the personId, so it is dropped when
                // either the handler or the record is null.
                if ((itemHandlerJavaLangObjectNull) && (discussChatMsgJavaLangObjectNull)) {
                    discussChatMsgPersonId = discussChatMsg.getPersonId();


                    itemHandler.onAvatarClick(callbackArg_0, discussChatMsgPersonId);
                }
                break;
            }
            case 4: {
                itemHandlerJavaLangObjectNull2 = (itemHandler2) != (null);
                if (itemHandlerJavaLangObjectNull2) {




                    // As with the item click, the record may be null and is passed on unchanged.
                    itemHandler2.onRetryClick(callbackArg_0, discussChatMsg1);
                }
                break;
            }
        }
    }
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // discussChatMsg
        DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        // itemHandler != null
        boolean itemHandlerJavaLangObjectNull = false;
        // itemHandler
        DiscussMsgAdapter.OnClickListener itemHandler = mItemHandler;



        itemHandlerJavaLangObjectNull = (itemHandler) != (null);
        // Returning false when no handler is set leaves the long click unconsumed, so the view's
        // default handling can follow.
        if (itemHandlerJavaLangObjectNull) {
            return itemHandler.onItemLongClick(callbackArg_0, discussChatMsg);
        }
        return false;
    }
    @NonNull
    public static DiscussChatItemTemplateRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the overload below inflates into the given parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemTemplateRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (DiscussChatItemTemplateRightBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_chat_item_template_right, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussChatItemTemplateRightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemTemplateRightBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the root tag check applies to
        // this path too.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_chat_item_template_right, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussChatItemTemplateRightBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemTemplateRightBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout root must carry this tag; any other view, including one with a null tag, is
        // rejected before construction.
        if (!"layout/discuss_chat_item_template_right_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussChatItemTemplateRightBinding(bindingComponent, view);
    }
}
