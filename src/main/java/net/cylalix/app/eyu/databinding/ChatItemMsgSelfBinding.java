/*
 * Binds one chat message sent by the current user to a row view: avatar, optional time header,
 * selection checkbox, sending and quote animations, and a read-status label. The two variable
 * setters, and change notices from the message's observable properties and the adapter's
 * showSelectCheckBox flag, set bits in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits and updates only the views whose inputs changed. Click and
 * long-click callbacks are built once in the constructor and forward to the adapter, reading
 * whichever adapter and message are current at click time.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.ui.view.InterceptRelativeLayout;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.utils.DateUtil;

public class ChatItemMsgSelfBinding extends android.databinding.ViewDataBinding  implements OnClickListener.Listener, OnLongClickListener.Listener {

    /**
     * No included sub-layouts, so mapBindings gets null for them.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of the two views that have ids but no bound expressions to their slots in the
     * bindings array, 8 and 9; every other slot is found through its layout tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rightPanel, 8);
        sViewsWithIds.put(R.id.rightMessage, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Shows the sender's head image from the URL built out of personId and loginPlatformCode; a
     * click reports that pair to the adapter.
     */
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView rightAvatar;
    @NonNull
    public final android.widget.RelativeLayout rightContainer;
    /**
     * Taken from slot 9 by id only; no value or listener is ever bound to it.
     */
    @NonNull
    public final InterceptRelativeLayout rightMessage;
    @NonNull
    public final android.widget.RelativeLayout rightPanel;
    /**
     * Checkbox image for multi-select: shown only while the adapter's showSelectCheckBox is true,
     * drawn on or off by the message's selected flag.
     */
    @NonNull
    public final android.widget.ImageView selectIv;
    /**
     * Carries the formatted message time and is hidden when the message has no time header.
     */
    @NonNull
    public final android.widget.TextView systemMessage;
    /**
     * Visible only for a message whose state is 12 and which is C2C; its text follows isRead.
     */
    @NonNull
    public final android.widget.TextView tvReadStatus;
    /**
     * Target of the quote animation, together with rightContainer.
     */
    @NonNull
    private final android.view.View mboundView5;
    /**
     * Target of the sending animation, driven by the raw state value.
     */
    @NonNull
    private final android.widget.ImageView mboundView6;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2 mChatListener;
    /**
     * Observed through registration slot 1, so its property changes reach onChangeChatMessage.
     */
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.ChatMessage mChatMessage;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback30;
    /**
     * Each callback carries a source id that _internalCallbackOnClick switches on: 1 for selectIv,
     * 2 for rightAvatar, 3 for rightContainer.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback32;
    @Nullable
    private final android.view.View.OnClickListener mCallback31;
    /**
     * Source id 4; it is the only long-click callback, so the long-click handler ignores its id.
     */
    @Nullable
    private final android.view.View.OnLongClickListener mCallback33;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ChatItemMsgSelfBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 reserves two observable slots: 0 for the adapter's showSelectCheckBox and 1 for
        // the chat message.
        super(bindingComponent, root, 2);
        // Walks the view tree once and fills 10 slots, from layout tags for slots 0 to 7 and from
        // sViewsWithIds for 8 and 9.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the binding tags frees each view's tag for other code; the views found by id at
        // slots 8 and 9 never had one, so they are left alone.
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.rightAvatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[3];
        this.rightAvatar.setTag(null);
        this.rightContainer = (android.widget.RelativeLayout) bindings[4];
        this.rightContainer.setTag(null);
        this.rightMessage = (InterceptRelativeLayout) bindings[9];
        this.rightPanel = (android.widget.RelativeLayout) bindings[8];
        this.selectIv = (android.widget.ImageView) bindings[2];
        this.selectIv.setTag(null);
        this.systemMessage = (android.widget.TextView) bindings[1];
        this.systemMessage.setTag(null);
        this.tvReadStatus = (android.widget.TextView) bindings[7];
        this.tvReadStatus.setTag(null);
        // Stores this binding on the root, so a later bind on the same view can find it.
        setRootTag(root);
        // listeners
        mCallback30 = new OnClickListener(this, 1);
        mCallback32 = new OnClickListener(this, 3);
        mCallback31 = new OnClickListener(this, 2);
        mCallback33 = new OnLongClickListener(this, 4);
        // Queues the first full binding pass; the adapter and message may still be set before it
        // runs.
        invalidateAll();
    }

    /**
     * Replaces all flags with 0x80, the bit every mask in executeBindings includes, so the next
     * pass recomputes every view and attaches the listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit, from a setter, a change notice or invalidateAll, is still waiting
     * for executeBindings.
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
     * Returns false for an unknown id so the caller knows the variable does not belong to this
     * layout; a known id with an object of the wrong type fails on the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.chatListener == variableId) {
            setChatListener((net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2) variable);
        }
        else if (BR.chatMessage == variableId) {
            setChatMessage((net.cylalix.app.eyu.tim.timApp.model.ChatMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Marks bit 0x4 only. The adapter itself is not observed; its showSelectCheckBox field is
     * registered afresh in executeBindings each time this bit is set.
     */
    public void setChatListener(@Nullable net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2 ChatListener) {
        this.mChatListener = ChatListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.chatListener);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2 getChatListener() {
        return mChatListener;
    }
    /**
     * Registers the new message in slot 1 before storing it, so notices from an old message stop
     * and ones from the new message reach onFieldChange. Bit 0x2 forces every message-derived view
     * to refresh.
     */
    public void setChatMessage(@Nullable net.cylalix.app.eyu.tim.timApp.model.ChatMessage ChatMessage) {
        updateRegistration(1, ChatMessage);
        this.mChatMessage = ChatMessage;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.chatMessage);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.ChatMessage getChatMessage() {
        return mChatMessage;
    }

    /**
     * Sends a notice to the handler for its slot. Returning true tells the base class a rebind is
     * needed; false drops the notice.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeShowSelectCheckBox((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeChatMessage((net.cylalix.app.eyu.tim.timApp.model.ChatMessage) object, fieldId);
        }
        return false;
    }
    /**
     * Any _all notice from the flag sets bit 0x1, which recomputes only the checkbox visibility.
     */
    private boolean onChangeShowSelectCheckBox(android.databinding.ObservableBoolean showSelectCheckBox, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Maps each property id to its own bit so a single property change refreshes only its views:
     * selected 0x8, showQuoteAnimal 0x10, state 0x20, isRead 0x40, and _all 0x2 for everything.
     */
    private boolean onChangeChatMessage(net.cylalix.app.eyu.tim.timApp.model.ChatMessage ChatMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.selected) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.showQuoteAnimal) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.state) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.isRead) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bits 0x1 to 0x80 come from outside (checkbox flag, message, adapter, selected, quote, state,
     * isRead, full pass). Bits from 0x100 up are set only on the local copy, to record which
     * branch a value took during this pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so a change that arrives while views are
            // updated sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int ChatMessageState = 0;
        int messageTimeVisibility = 0;
        boolean messageIsSelected = false;
        java.lang.String headUrl = null;
        boolean messageHasTime = false;
        android.databinding.ObservableBoolean showSelectCheckBox = null;
        int readStatusVisibility = 0;
        ChatAdapterV2 chatListener = mChatListener;
        ChatMessage chatMessage = mChatMessage;
        boolean messageIsC2C = false;
        boolean messageIsRead = false;
        long messageTimeValue = 0;
        Drawable selectIvDrawable = null;
        boolean showSelectCheckBoxGet = false;
        boolean messageStateIsSuccess = false;
        java.lang.String readStatusText = null;
        java.lang.String ChatMessageLoginPlatformCode = null;
        java.lang.String messageDateStr = null;
        boolean showQuoteAnimal = false;
        java.lang.String messagePersonId = null;
        int selectIvVisibility = 0;

        // 0x85 covers the full pass, a new adapter and a checkbox-flag change.
        if ((dirtyFlags & 0x85L) != 0) {
            if (chatListener != null) {
                // read chatListener.showSelectCheckBox
                showSelectCheckBox = chatListener.showSelectCheckBox;
            }
            // Re-registers slot 0 on the current adapter's flag; with no adapter it is null, so
            // the registration is dropped and the checkbox stays GONE.
            updateRegistration(0, showSelectCheckBox);


            if (showSelectCheckBox != null) {
                // read chatListener.showSelectCheckBox.get()
                showSelectCheckBoxGet = showSelectCheckBox.get();
            }
            if ((dirtyFlags & 0x85L) != 0) {
                if (showSelectCheckBoxGet) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }


                // read chatListener.showSelectCheckBox.get() ? View.VISIBLE : View.GONE
                selectIvVisibility = ((showSelectCheckBoxGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // 0xfa is the union of every message-related bit, so this block is skipped when only the
        // adapter or its flag changed.
        if ((dirtyFlags & 0xfaL) != 0) {


            // 0xa2 covers a new message, a state change or the full pass.
            if ((dirtyFlags & 0xa2L) != 0) {
                if (chatMessage != null) {
                    // read chatMessage.state
                    ChatMessageState = chatMessage.getState();
                }


                // read chatMessage.state == SUCCESS (state value 12)
                messageStateIsSuccess = ChatMessageState == 12;
                if ((dirtyFlags & 0xa2L) != 0) {
                    if (messageStateIsSuccess) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
            }

            // 0x8a covers a new message, a selected change or the full pass.
            if ((dirtyFlags & 0x8aL) != 0) {
                if (chatMessage != null) {
                    // read chatMessage.selected
                    messageIsSelected = chatMessage.isSelected();
                }
                if ((dirtyFlags & 0x8aL) != 0) {
                    if (messageIsSelected) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }



                    // read chatMessage.selected ? @drawable/chat_choose_on : @drawable/chat_choose_off
                    selectIvDrawable = ((messageIsSelected) ? (getDrawableFromResource(selectIv, R.drawable.chat_choose_on)) : (getDrawableFromResource(selectIv, R.drawable.chat_choose_off)));
            }
        // 0x82 covers only a new message or the full pass, since time, personId and
        // loginPlatformCode have no change notices of their own.
        if ((dirtyFlags & 0x82L) != 0) {


                if (chatMessage != null) {
                    // read chatMessage.hasTime
                    messageHasTime = chatMessage.isHasTime();
                    // read chatMessage.time
                    messageTimeValue = chatMessage.getTime();
                    // read chatMessage.loginPlatformCode
                    ChatMessageLoginPlatformCode = chatMessage.getLoginPlatformCode();
                    // read chatMessage.personId
                    messagePersonId = chatMessage.getPersonId();
                }
                if ((dirtyFlags & 0x82L) != 0) {
                    if (messageHasTime) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                // read chatMessage.hasTime ? View.VISIBLE : View.GONE
                messageTimeVisibility = ((messageHasTime) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read DateUtil.getDateStr(chatMessage.time)
                messageDateStr = DateUtil.getDateStr(messageTimeValue);
                // read DataBindUtil.getHeadUrl(chatMessage.personId, chatMessage.loginPlatformCode)
                    headUrl = DataBindUtil.getHeadUrl(messagePersonId, ChatMessageLoginPlatformCode);
            }
        // 0xc2 covers a new message, an isRead change or the full pass.
        if ((dirtyFlags & 0xc2L) != 0) {


                if (chatMessage != null) {
                    // read chatMessage.isRead
                    messageIsRead = chatMessage.getIsRead();
                }
                if ((dirtyFlags & 0xc2L) != 0) {
                if (messageIsRead) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
                }



                    // read chatMessage.isRead ? read : unread
                    readStatusText = ((messageIsRead) ? ("\u5df2\u8bfb") : ("\u672a\u8bfb"));


            }


            // 0x92 covers a new message, a showQuoteAnimal change or the full pass.
            if ((dirtyFlags & 0x92L) != 0) {

                if (chatMessage != null) {
                    // read chatMessage.showQuoteAnimal
                    showQuoteAnimal = chatMessage.isShowQuoteAnimal();
                }
            }
        }
        // Bit 0x800 was set above only when this pass recomputed state and found it to be 12, so
        // isC2C is read just then.
        if ((dirtyFlags & 0x800L) != 0) {



                if (chatMessage != null) {
                    // read chatMessage.isC2C
                    messageIsC2C = chatMessage.isC2C();
                }
        }
        // For example, state 12 on a C2C message gives VISIBLE, state 12 on a non-C2C message
        // gives GONE, and any other state gives GONE without calling isC2C.
        if ((dirtyFlags & 0xa2L) != 0) {



                    // read messageStateIsSuccess ? messageIsC2C : false
                    boolean readStatusShown = (messageStateIsSuccess) ? (messageIsC2C) : (false);
            if ((dirtyFlags & 0xa2L) != 0) {

                if (readStatusShown) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


                // read readStatusShown ? View.VISIBLE : View.GONE
                readStatusVisibility = ((readStatusShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x92L) != 0) {

            // The quote animation is applied to both the marker view and the message container,
            // each getting the message and the flag.
            DataBindingAdapter.showQuoteAnimal(this.mboundView5, chatMessage, showQuoteAnimal);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.showQuoteAnimal(this.rightContainer, chatMessage, showQuoteAnimal);
        }
        if ((dirtyFlags & 0xa2L) != 0) {

            // The animation gets the raw state, while the read label's visibility is derived from
            // the same state, so both refresh under the same mask.
            DataBindingAdapter.chatSendingAnimal(this.mboundView6, ChatMessageState);
            this.tvReadStatus.setVisibility(readStatusVisibility);
        }
        // Listeners are attached only on a full pass, because the callback objects never change
        // and read the adapter and message when clicked.
        if ((dirtyFlags & 0x80L) != 0) {

            this.rightAvatar.setOnClickListener(mCallback31);
            this.rightContainer.setOnClickListener(mCallback32);
            this.rightContainer.setOnLongClickListener(mCallback33);
            this.selectIv.setOnClickListener(mCallback30);
        }
        if ((dirtyFlags & 0x82L) != 0) {

            // Avatar image, time text and time visibility all come from fields read only under
            // 0x82, so they refresh together.
            DataBindingAdapter.loadHeadImageByUrl(this.rightAvatar, headUrl);
            TextViewBindingAdapter.setText(this.systemMessage, messageDateStr);
            this.systemMessage.setVisibility(messageTimeVisibility);
        }
        if ((dirtyFlags & 0x8aL) != 0) {

            ImageViewBindingAdapter.setImageDrawable(this.selectIv, selectIvDrawable);
        }
        // The checkbox image and its visibility use different masks: an image change does not
        // touch visibility, and a flag change does not reload the drawable.
        if ((dirtyFlags & 0x85L) != 0) {

            this.selectIv.setVisibility(selectIvVisibility);
        }
        // Text updates on isRead alone, while the visibility of the same label follows state and
        // C2C under 0xa2.
        if ((dirtyFlags & 0xc2L) != 0) {

            TextViewBindingAdapter.setText(this.tvReadStatus, readStatusText);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies both fields to locals first, so a setter running at the same moment
        // cannot change them between the null check and the call.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // chatListener
                ChatAdapterV2 chatListener = mChatListener;
                // message
                ChatMessage chatMessage = mChatMessage;

                // chatListener != null && message != null
                if (chatListener != null && chatMessage != null) {
                    // The avatar case needs both adapter and message, as it passes the message's
                    // personId and loginPlatformCode, not the message itself.
                    java.lang.String personId = chatMessage.getPersonId();
                    java.lang.String loginPlatformCode = chatMessage.getLoginPlatformCode();

                    chatListener.onAvatarClick(callbackArg_0, personId, loginPlatformCode);
                }
                break;
            }
                        case 3: {
                // localize variables for thread safety
                // chatListener
                ChatAdapterV2 chatListener = mChatListener;
                // message
                ChatMessage chatMessage = mChatMessage;

                // chatListener != null
                if (chatListener != null) {


                    // Only the adapter is checked here, so onItemClick and onItemSelectClick may
                    // receive a null message.
                    chatListener.onItemClick(callbackArg_0, chatMessage);
                }
                break;
            }
                        case 1: {
                // localize variables for thread safety
                // chatListener
                ChatAdapterV2 chatListener = mChatListener;
                // message
                ChatMessage chatMessage = mChatMessage;

                // chatListener != null
                if (chatListener != null) {

                    chatListener.onItemSelectClick(callbackArg_0, chatMessage);
                }
                break;
            }
        }
    }
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // chatListener
        net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2 chatListener = mChatListener;
        // message
        net.cylalix.app.eyu.tim.timApp.model.ChatMessage message = mChatMessage;
        // Stays false with no adapter, so the long click is reported as not consumed.
        boolean longClickHandled = false;



        // chatListener != null
        if (chatListener != null) {

            longClickHandled = chatListener.onItemLongClick(callbackArg_0, message);
        }
        return longClickHandled;
    }

    /**
     * Inflates with the default binding component; the four-argument form does the lookup in the
     * layout inflation path.
     */
    @NonNull
    public static ChatItemMsgSelfBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemMsgSelfBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Returns the binding created while inflating the layout, optionally attached to root.
        return (ChatItemMsgSelfBinding)android.databinding.DataBindingUtil.<ChatItemMsgSelfBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.chat_item_msg_self, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemMsgSelfBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemMsgSelfBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and binds the result, so the caller must attach the view itself.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.chat_item_msg_self, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemMsgSelfBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The root tag must be the layout's own marker; any other view throws a RuntimeException
     * naming the tag it found instead of being bound wrongly.
     */
    @NonNull
    public static ChatItemMsgSelfBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/chat_item_msg_self_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemMsgSelfBinding(bindingComponent, view);
    }
}
