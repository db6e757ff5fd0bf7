/*
 * Binds one right-hand chat row that shows a template-2 card to a chat record, a card and a click
 * handler. Each setter stores its value, sets a bit in mDirtyFlags and asks for a rebind.
 * executeBindings later takes those bits and updates only the views tied to them. The record is
 * observed, so its rownumStr and state notifications set narrower bits through onFieldChange,
 * while the card is read again only when it is set again. Avatar, bubble and retry clicks and
 * bubble long clicks go to the item handler read at the moment of the event, and the static
 * inflate and bind methods build instances for the discuss_chat_item_template2_right layout.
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
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * Acts as the listener for all four click and long-click wrappers built in the constructor, and
 * tells them apart by the source id each was created with.
 */
public class DiscussChatItemTemplate2RightBinding extends ViewDataBinding implements OnClickListener.Listener, OnLongClickListener.Listener {

    /**
     * Stays null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array, for views found by id rather than by binding
     * tag; only systemMessage is listed, at slot 12.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits: 0x1 record, 0x2 card, 0x4 handler, 0x8 record rownumStr, 0x10 record state, 0x20 full
     * rebind including listeners. It starts with every bit set until the constructor's
     * invalidateAll narrows it to 0x20.
     */
    private long mDirtyFlags = -1L;
    @Nullable
    private DiscussChatRecord mDiscussChatMsg;
    @Nullable
    private Template2 mTemplate2;
    /**
     * Read only inside the click callbacks, never in executeBindings, so a new handler takes
     * effect on the next click without any view update.
     */
    @Nullable
    private DiscussMsgAdapter.OnClickListener mItemHandler;
    @NonNull
    private final ImageView sendingIv;
    @NonNull
    private final InterceptRelativeLayout messageLayout;
    @NonNull
    private final LinearLayout contentLayout;
    @NonNull
    private final TextView typeNameTv;
    @NonNull
    private final TextView titleTv;
    @NonNull
    private final ImageView imgIv;
    @NonNull
    private final NoScrollListView contentListView;
    @NonNull
    public final TextView notSupportTv;
    /**
     * The four listener fields are built once in the constructor and attached to views only on a
     * full rebind (bit 0x20).
     */
    @Nullable
    private final View.OnClickListener itemClickListener;
    @Nullable
    private final View.OnLongClickListener itemLongClickListener;
    @NonNull
    public final CircleImageView rightAvatarIv;
    @Nullable
    private final View.OnClickListener avatarClickListener;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView rownumTv;
    @NonNull
    public final TextView senderTv;
    @NonNull
    public final TextView systemMessage;
    @Nullable
    private final View.OnClickListener retryClickListener;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Gives systemMessage slot 12, after slots 0 to 11 used by the tagged views.
        sViewsWithIds.put(R.id.systemMessage, 12);
    }

    public DiscussChatItemTemplate2RightBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The 1 is the count of observable local fields; only the chat record, at id 0, is
        // watched.
        super(bindingComponent, root, 1);
        // 13 is the size of the bindings array: twelve tagged views plus systemMessage.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.sendingIv = (ImageView) bindings[11];
        // Each tagged view's binding tag is cleared once it has been mapped. systemMessage is
        // skipped because it was found by id.
        this.sendingIv.setTag(null);
        this.messageLayout = (InterceptRelativeLayout) bindings[4];
        this.messageLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[5];
        this.contentLayout.setTag(null);
        this.typeNameTv = (TextView) bindings[6];
        this.typeNameTv.setTag(null);
        this.titleTv = (TextView) bindings[7];
        this.titleTv.setTag(null);
        this.imgIv = (ImageView) bindings[8];
        this.imgIv.setTag(null);
        this.contentListView = (NoScrollListView) bindings[9];
        this.contentListView.setTag(null);
        this.notSupportTv = (TextView) bindings[10];
        this.notSupportTv.setTag(null);
        this.rightAvatarIv = (CircleImageView) bindings[1];
        this.rightAvatarIv.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rownumTv = (TextView) bindings[2];
        this.rownumTv.setTag(null);
        this.senderTv = (TextView) bindings[3];
        this.senderTv.setTag(null);
        this.systemMessage = (TextView) bindings[12];
        setRootTag(root);
        // Source ids 1 to 4 select the branch in the callback methods: 1 avatar, 2 bubble click, 3
        // bubble long click, 4 retry.
        this.itemClickListener = new OnClickListener(this, 2);
        this.itemLongClickListener = new OnLongClickListener(this, 3);
        this.avatarClickListener = new OnClickListener(this, 1);
        this.retryClickListener = new OnClickListener(this, 4);
        // Schedules the first full binding, which attaches the listeners and fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x20 rather than ORing. Every block in executeBindings tests a mask
                // that includes 0x20, so this one bit redraws all views.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero between any setter or notification and the next executeBindings.
            return mDirtyFlags != 0;
        }
    }

    /**
     * Returns false for a variable id this layout does not declare, so the caller can tell it was
     * ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.discussChatMsg == variableId) {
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

    public void setDiscussChatMsg(@Nullable DiscussChatRecord DiscussChatMsg) {
        // Moves the property-change subscription from the previous record to this one; passing
        // null only drops the old subscription.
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

    public void setTemplate2(@Nullable Template2 Template2) {
        // The card is not registered, so edits to its fields after this call are not seen until
        // setTemplate2 is called again.
        this.mTemplate2 = Template2;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.template2);
        super.requestRebind();
    }
    @Nullable
    public Template2 getTemplate2() {
        return mTemplate2;
    }

    public void setItemHandler(@Nullable DiscussMsgAdapter.OnClickListener ItemHandler) {
        this.mItemHandler = ItemHandler;
        synchronized(this) {
            // Bit 0x4 is not tested in executeBindings, so this triggers no view work.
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
        // Only local field 0, the chat record, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeDiscussChatMsg((DiscussChatRecord) object, fieldId);
        }
        return false;
    }
    /**
     * Maps record notifications to bits: a full change (BR._all) redraws all record views,
     * rownumStr only the row number, state only the sending icon. Other properties return false
     * and cause no rebind.
     */
    private boolean onChangeDiscussChatMsg(DiscussChatRecord DiscussChatMsg, int fieldId) {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are taken and cleared under the lock, so a change that arrives during the view
            // updates sets fresh bits and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String discussChatMsgName = null;
        String discussChatMsgPersonId = null;
        String discussChatMsgRownumStr = null;
        int discussChatMsgState = 0;
        int discussChatMsgMsgType = 0;
        int contentLayoutVisibility = 0;
        int notSupportVisibility = 0;
        String template2ImgUrl = null;
        int imgVisibility = 0;
        List<Template2.KeyValue> template2Content = null;
        String template2TypeName = null;
        String template2Title = null;
        DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        Template2 template2 = mTemplate2;

        // 0x3b joins the record-related masks (0x21, 0x29, 0x31) with the card bit; when none of
        // these bits is set, the record is not read at all.
        if ((dirtyFlags & 0x3bL) != 0) {
                if ((dirtyFlags & 0x21L) != 0) {
                    // With a null record, name and personId stay null and msgType stays 0, so the
                    // card content is shown rather than the not-supported text.
                    if (discussChatMsg != null) {
                        discussChatMsgName = discussChatMsg.getName();
                        discussChatMsgPersonId = discussChatMsg.getPersonId();
                        discussChatMsgMsgType = discussChatMsg.getMsgType();
                    }
                    // message type 1 is shown as "not supported"
                    boolean notSupported = discussChatMsgMsgType == 1;
                    if (notSupported) {
                        dirtyFlags = dirtyFlags | 0x200L | 0x800L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x100L | 0x400L;
                    }
                    // Example: msgType 1 gives contentLayout GONE and notSupportTv VISIBLE;
                    // msgType 0 or 2 gives the reverse.
                    contentLayoutVisibility = notSupported ? View.GONE : View.VISIBLE;
                    notSupportVisibility = notSupported ? View.VISIBLE : View.GONE;
                }
                    // A rownumStr-only notification (0x8) reaches just this read and the rownumTv
                    // update below.
                    if ((dirtyFlags & 0x29L) != 0) {
                            if (discussChatMsg != null) {
                                discussChatMsgRownumStr = discussChatMsg.getRownumStr();
                            }
                    }
                    if ((dirtyFlags & 0x31L) != 0) {
                            if (discussChatMsg != null) {
                                discussChatMsgState = discussChatMsg.getState();
                            }
                    }
        }
        // Uses 0x23 because the image loader below also takes the record, so the URL is needed
        // when either the record or the card changes.
        if ((dirtyFlags & 0x23L) != 0) {
                if (template2 != null) {
                    template2ImgUrl = template2.imgUrl;
                }
                if ((dirtyFlags & 0x22L) != 0) {
                                // The image view is shown only when EmptyUtils reports the URL as
                                // not empty; otherwise it is GONE and takes no space.
                                boolean hasImgUrl = EmptyUtils.isNotEmpty(template2ImgUrl);
                                if (hasImgUrl) {
                                        dirtyFlags |= 0x80L;
                                }
                                else {
                                        dirtyFlags |= 0x40L;
                                }
                                imgVisibility = hasImgUrl ? View.VISIBLE : View.GONE;
                        // A null card leaves type name, title and content null, so those views are
                        // given null values.
                        if (template2 != null) {
                            template2Content = template2.content;
                            template2TypeName = template2.typeName;
                            template2Title = template2.title;
                        }
                }
        }
                                // Listeners are attached only on a full rebind. They never change,
                                // because the callbacks read the current handler and record
                                // themselves.
                                if ((dirtyFlags & 0x20L) != 0) {
                    this.sendingIv.setOnClickListener(retryClickListener);
                    this.messageLayout.setOnClickListener(itemClickListener);
                    this.messageLayout.setOnLongClickListener(itemLongClickListener);
                    this.rightAvatarIv.setOnClickListener(avatarClickListener);
            }
                if ((dirtyFlags & 0x31L) != 0) {
                        // Runs for a state-only notification (0x10) as well as for a new record,
                        // so the sending icon follows the record's state.
                        DataBindingAdapter.startSendingAnimal(this.sendingIv, discussChatMsgState);
                }
                if ((dirtyFlags & 0x21L) != 0) {
                        this.contentLayout.setVisibility(contentLayoutVisibility);
                        this.notSupportTv.setVisibility(notSupportVisibility);
                        DataBindingAdapter.loadHeadImage(this.rightAvatarIv, discussChatMsgPersonId);
                        TextViewBindingAdapter.setText(this.senderTv, discussChatMsgName);
                }
                if ((dirtyFlags & 0x22L) != 0) {
                        TextViewBindingAdapter.setText(this.typeNameTv, template2TypeName);
                        TextViewBindingAdapter.setText(this.titleTv, template2Title);
                        this.imgIv.setVisibility(imgVisibility);
                        DataBindingAdapter.setTemplateContent(this.contentListView, template2Content);
                }
                if ((dirtyFlags & 0x23L) != 0) {
                        // Runs when either the record or the card changes, since it takes both.
                        DataBindingAdapter.loadImageForTemplate(this.imgIv, discussChatMsg, template2ImgUrl);
                }
                if ((dirtyFlags & 0x29L) != 0) {
                        TextViewBindingAdapter.setText(this.rownumTv, discussChatMsgRownumStr);
                }

    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source 3, the long click, does not come here; it goes to _internalCallbackOnLongClick.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                DiscussMsgAdapter.OnClickListener ItemHandler = mItemHandler;

                boolean ItemHandlerJavaLangObjectNull = (ItemHandler) != (null);
                if (ItemHandlerJavaLangObjectNull) {
                    // The avatar click needs the record's personId, so it does nothing when either
                    // the handler or the record is null.
                    boolean discussChatMsgJavaLangObjectNull = (discussChatMsg) != (null);
                    if (discussChatMsgJavaLangObjectNull) {
                        String discussChatMsgPersonId = discussChatMsg.getPersonId();
                        ItemHandler.onAvatarClick(callbackArg_0, discussChatMsgPersonId);
                    }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                DiscussMsgAdapter.OnClickListener ItemHandler = mItemHandler;

                boolean ItemHandlerJavaLangObjectNull = (ItemHandler) != (null);
                if (ItemHandlerJavaLangObjectNull) {
                    // Unlike the avatar branch, this passes the record even when it is null.
                    ItemHandler.onItemClick(callbackArg_0, discussChatMsg);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                DiscussChatRecord discussChatMsg = mDiscussChatMsg;
                DiscussMsgAdapter.OnClickListener ItemHandler = mItemHandler;

                boolean ItemHandlerJavaLangObjectNull = (ItemHandler) != (null);
                if (ItemHandlerJavaLangObjectNull) {
                    ItemHandler.onRetryClick(callbackArg_0, discussChatMsg);
                }
                break;
            }
        }
    }
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        boolean ItemHandlerDiscussChatMsgCallbackArg_0Boolean = false;
        DiscussChatRecord discussChatMsg = mDiscussChatMsg;
        DiscussMsgAdapter.OnClickListener ItemHandler = mItemHandler;

        boolean ItemHandlerJavaLangObjectNull = (ItemHandler) != (null);
        if (ItemHandlerJavaLangObjectNull) {
            // With no handler the method returns false, so the long click is reported as not
            // consumed.
            ItemHandlerDiscussChatMsgCallbackArg_0Boolean = ItemHandler.onItemLongClick(callbackArg_0, discussChatMsg);
        }
        return ItemHandlerDiscussChatMsgCallbackArg_0Boolean;
    }
    @NonNull
    public static DiscussChatItemTemplate2RightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemTemplate2RightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (DiscussChatItemTemplate2RightBinding)DataBindingUtil.<DiscussChatItemTemplate2RightBinding>inflate(inflater, R.layout.discuss_chat_item_template2_right, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussChatItemTemplate2RightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemTemplate2RightBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the new view.
        return bind(inflater.inflate(R.layout.discuss_chat_item_template2_right, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussChatItemTemplate2RightBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemTemplate2RightBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Refuses a view whose root tag does not name this layout, so another layout's view cannot
        // be bound by this class.
        if (!"layout/discuss_chat_item_template2_right_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussChatItemTemplate2RightBinding(bindingComponent, view);
    }
}
