/*
 * Binds one self-sent text chat row: it fills the row's views from a ChatMessage and a
 * ChatAdapterV2 and forwards the row's clicks to that adapter. Setters and observable callbacks
 * only OR bits into mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits and updates just the views whose inputs changed. Two observables are watched: the adapter's
 * showSelectCheckBox under local id 0 and the message under id 1, so changes on either one mark
 * bits without any setter call. Click and long-click wrappers, created once in the constructor,
 * carry a numeric source id that the callback methods use to choose the adapter call.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.graphics.drawable.Drawable;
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

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.widget.EmojiTextView;

/**
 * Implements both callback listener interfaces so one object receives every wrapped click and long
 * click on the row and routes it by source id.
 */
public class ChatItemMsgForTextSelfBinding extends ViewDataBinding implements OnClickListener.Listener, OnLongClickListener.Listener {

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots of the bindings array for views located by id rather than by
        // binding tag; rightPanel lands in slot 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rightPanel, 9);
    }
    @NonNull
    public final EmojiTextView chatEtv;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final View quoteView;
    @NonNull
    private final android.widget.ImageView sendingView;
    @NonNull
    public final CircleImageView rightAvatar;
    @NonNull
    public final RelativeLayout rightContainer;
    @NonNull
    public final RelativeLayout rightPanel;
    @NonNull
    public final TextView systemMessage;
    @NonNull
    public final ImageView selectIv;
    @NonNull
    public final TextView tvReadStatus;
    /**
     * Each wrapper is built once with a fixed source id and installed only on a full-rebind pass,
     * so the same instances stay on the views across rebinds.
     */
    @Nullable
    private final android.view.View.OnClickListener avatarClickListener;
    @Nullable
    private final android.view.View.OnLongClickListener longClickListener;
    @Nullable
    private final android.view.View.OnClickListener selectClickListener;
    @Nullable
    private final android.view.View.OnClickListener itemClickListener;

    @Nullable
    private ChatAdapterV2 mChatListener;
    @Nullable
    private ChatMessage mChatMessage;
    /**
     * Bit set of pending work: 0x1 showSelectCheckBox, 0x2 the message object, 0x4 the listener,
     * 0x8 selected, 0x10 showQuoteAnimal, 0x20 state, 0x40 isRead, 0x80 everything. Higher bits
     * are only set on a local copy inside executeBindings. The constructor replaces the initial -1
     * with 0x80 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ChatItemMsgForTextSelfBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument is the count of observable slots, matching local ids 0 and 1 used in
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 2);
        // Walks the inflated tree once and returns its 10 bound views in fixed slots; the casts
        // below depend on the layout keeping the same slot order.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.chatEtv = (EmojiTextView) bindings[5];
        // Each tag is cleared after lookup to remove the binding marker; rightPanel was found by
        // id, so its tag is left as is.
        this.chatEtv.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.quoteView = (View) bindings[6];
        this.quoteView.setTag(null);
        this.sendingView = (android.widget.ImageView) bindings[7];
        this.sendingView.setTag(null);
        this.rightAvatar = (CircleImageView) bindings[3];
        this.rightAvatar.setTag(null);
        this.rightContainer = (RelativeLayout) bindings[4];
        this.rightContainer.setTag(null);
        this.rightPanel = (RelativeLayout) bindings[9];
        this.selectIv = (ImageView) bindings[2];
        this.selectIv.setTag(null);
        this.systemMessage = (TextView) bindings[1];
        this.systemMessage.setTag(null);
        this.tvReadStatus = (TextView) bindings[8];
        this.tvReadStatus.setTag(null);
        // Stores this binding on the root so later binding lookups for the same view can find it.
        setRootTag(root);
        // listeners
        avatarClickListener = new OnClickListener(this, 2);
        longClickListener = new OnLongClickListener(this, 3);
        selectClickListener = new OnClickListener(this, 1);
        itemClickListener = new OnClickListener(this, 4);
        // Marks everything dirty so the first executeBindings installs the listeners and fills all
        // views even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x80 alone passes every mask tested in executeBindings,
                // so no other bit is needed.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * True while any bit, including one set by an observable callback, is waiting for
     * executeBindings.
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
     * Returns false for any id other than chatListener or chatMessage, so a caller setting
     * variables generically can tell that this layout does not declare it.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.chatListener == variableId) {
            setChatListener((ChatAdapterV2) variable);
        }
        else if (BR.chatMessage == variableId) {
            setChatMessage((ChatMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Flags only 0x4, which through mask 0x85 reruns just the select icon visibility. Click
     * callbacks read the stored listener when they fire, so a new adapter takes effect on the next
     * click without a rebind.
     */
    public void setChatListener(@Nullable ChatAdapterV2 ChatListener) {
        this.mChatListener = ChatListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.chatListener);
        super.requestRebind();
    }
    @Nullable
    public ChatAdapterV2 getChatListener() {
        return mChatListener;
    }
    public void setChatMessage(@Nullable ChatMessage ChatMessage) {
        // Moves the observer in slot 1 to the new message, so that later property changes on the
        // new message, not the old one, set dirty bits.
        updateRegistration(1, ChatMessage);
        this.mChatMessage = ChatMessage;
        synchronized(this) {
            // 0x2 is inside every message-related mask, so replacing the message refreshes all
            // message-driven views at once.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.chatMessage);
        super.requestRebind();
    }
    @Nullable
    public ChatMessage getChatMessage() {
        return mChatMessage;
    }

    /**
     * Called when a watched observable reports a change; returns true when it marked something
     * dirty, so a rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeShowSelectCheckBox((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeChatMessage((ChatMessage) object, fieldId);
        }
        return false;
    }
    /**
     * Any change on the boolean arrives as BR._all and maps to bit 0x1.
     */
    private boolean onChangeShowSelectCheckBox(ObservableBoolean ShowSelectCheckBox, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Maps each property id to its own bit so only the dependent views rebind. Any id not listed
     * returns false and triggers nothing; for example, a change reported only for content does not
     * refresh the text unless BR._all is raised.
     */
    private boolean onChangeChatMessage(ChatMessage ChatMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.selected) {
            // selected
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.showQuoteAnimal) {
            // showQuoteAnimal
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.state) {
            // state
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.isRead) {
            // isRead
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the flags, computes every value whose inputs are dirty, then applies only the matching
     * view updates. Example: after a selected change the flags are 0x8, which passes only masks
     * 0xfa and 0x8a, so the select icon drawable is the only thing reset.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change that arrives while views are
        // being set marks fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int chatMessageState = 0;
        int systemMessageVISIBLEGONE = 0;
        boolean isSelected = false;
        java.lang.String stringValUtilsGetHeadUrlChatMessageGetPersonIdChatMessageGetLoginPlatformCode = null;
        boolean chatMessageHasTime = false;
        ObservableBoolean showSelectCheckBox = null;
        int tvReadStatusVISIBLEGONE = 0;
        java.lang.String chatEtvText = null;
        ChatAdapterV2 ChatListener = mChatListener;
        ChatMessage ChatMessage = mChatMessage;
        boolean isC2C = false;
        boolean isRead = false;
        long chatMessageTime = 0L;
        Drawable selectIvIsSelectedAndroidDrawableChatChooseOnSelectIvAndroidDrawableChatChooseOff = null;
        boolean showSelectCheckBoxGet = false;
        boolean chatMessageStateSuccess = false;
        java.lang.String readStatusText = null;
        java.lang.String chatMessageLoginPlatformCode = null;
        java.lang.String stringValUtilsGetDateStrChatMessageGetTime = null;
        boolean isShowQuoteAnimal = false;
        java.lang.String chatMessagePersonId = null;
        java.lang.String chatMessageTipText = null;
        java.lang.String chatMessageSenderType = null;
        int selectIvVISIBLEGONE = 0;
        boolean tipTextIsNull = false;
        java.lang.String chatMessageContent = null;

            // 0x85 covers the listener, its observable boolean, and a full rebind.
            if ((dirtyFlags & 0x85L) != 0) {

                    if (ChatListener != null) {
                        // read ChatListener.showSelectCheckBox
                        showSelectCheckBox = ChatListener.showSelectCheckBox;
                    }
                    // Re-registers slot 0 on whatever showSelectCheckBox the current listener
                    // holds. With no listener it is null, and the icon below resolves to GONE.
                    updateRegistration(0, showSelectCheckBox);

                    if (showSelectCheckBox != null) {
                        // read ChatListener.showSelectCheckBox.get()
                        showSelectCheckBoxGet = showSelectCheckBox.get();
                    }
                // These high bits only record which branch was taken on the local copy; they never
                // reach mDirtyFlags.
                if((dirtyFlags & 0x85L) != 0) {
                    if(showSelectCheckBoxGet) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }

                    // read ChatListener.showSelectCheckBox.get() ? View.VISIBLE : View.GONE
                    selectIvVISIBLEGONE = showSelectCheckBoxGet ? View.VISIBLE : View.GONE;
            }
            // 0xfa is the union of the message masks below, so one test skips all of them when
            // only listener bits are dirty.
            if ((dirtyFlags & 0xfaL) != 0) {

                // Values that depend on state; the comparison with 12 decides whether isC2C is
                // read later through bit 0x800.
                if ((dirtyFlags & 0xa2L) != 0) {

                        if (ChatMessage != null) {
                            // read ChatMessage.state
                            chatMessageState = ChatMessage.getState();
                        }
                        // read ChatMessage.state == 12 (sent successfully)
                        chatMessageStateSuccess = chatMessageState == 12;
                    // Bit 0x800 set here is what allows the isC2C read below, so that read only
                    // happens when state equals 12.
                    if((dirtyFlags & 0xa2L) != 0) {
                        if(chatMessageStateSuccess) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }
                }
                // selected drives the icon image: true chooses chat_choose_on, while false or a
                // null message chooses chat_choose_off.
                if ((dirtyFlags & 0x8aL) != 0) {

                        if (ChatMessage != null) {
                            // read ChatMessage.selected
                            isSelected = ChatMessage.isSelected();
                        }
                    if((dirtyFlags & 0x8aL) != 0) {
                        if(isSelected) {
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                        }
                    }

                        // read ChatMessage.selected ? chat_choose_on : chat_choose_off
                        selectIvIsSelectedAndroidDrawableChatChooseOnSelectIvAndroidDrawableChatChooseOff = (isSelected) ? (getDrawableFromResource(selectIv, R.drawable.chat_choose_on)) : (getDrawableFromResource(selectIv, R.drawable.chat_choose_off));
                }
                // Only a whole-message change or a full rebind (0x82) reloads the time header,
                // avatar URL, tip text and sender type, since none of these has its own bit.
                if ((dirtyFlags & 0x82L) != 0) {

                        if (ChatMessage != null) {
                            // read ChatMessage.hasTime
                            chatMessageHasTime = ChatMessage.isHasTime();
                            // read ChatMessage.time
                            chatMessageTime = ChatMessage.getTime();
                            // read ChatMessage.loginPlatformCode
                            chatMessageLoginPlatformCode = ChatMessage.getLoginPlatformCode();
                            // read ChatMessage.personId
                            chatMessagePersonId = ChatMessage.getPersonId();
                            // read ChatMessage.tipText
                            chatMessageTipText = ChatMessage.getTipText();
                            // read ChatMessage.senderType
                            chatMessageSenderType = ChatMessage.getSenderType();
                        }
                    if((dirtyFlags & 0x82L) != 0) {
                        if(chatMessageHasTime) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }

                        // read ChatMessage.hasTime ? View.VISIBLE : View.GONE
                        systemMessageVISIBLEGONE = chatMessageHasTime ? View.VISIBLE : View.GONE;
                        // read DateUtil.getDateStr(ChatMessage.time)
                        stringValUtilsGetDateStrChatMessageGetTime = DateUtil.getDateStr(chatMessageTime);
                        // read DataBindUtil.getHeadUrl(ChatMessage.personId, ChatMessage.loginPlatformCode)
                        stringValUtilsGetHeadUrlChatMessageGetPersonIdChatMessageGetLoginPlatformCode = DataBindUtil.getHeadUrl(chatMessagePersonId, chatMessageLoginPlatformCode);
                        // read ChatMessage.tipText == null
                        tipTextIsNull = chatMessageTipText == null;
                    // Bit 0x8000 records that tipText is null and gates the content read below;
                    // when tipText is present, content is never fetched.
                    if((dirtyFlags & 0x82L) != 0) {
                        if(tipTextIsNull) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }
                }
                // isRead picks one of two fixed label strings for tvReadStatus; a null message
                // counts as not read.
                if ((dirtyFlags & 0xc2L) != 0) {

                        if (ChatMessage != null) {
                            // read ChatMessage.isRead
                            isRead = ChatMessage.getIsRead();
                        }
                    if((dirtyFlags & 0xc2L) != 0) {
                        if(isRead) {
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x40000L;
                        }
                    }

                        // read ChatMessage.isRead ? "已读" : "未读"
                        readStatusText = (isRead) ? ("已读") : ("未读");
                }
                // With a null message isShowQuoteAnimal stays false, but the message, possibly
                // null, is still passed to the adapter method below.
                if ((dirtyFlags & 0x92L) != 0 && ChatMessage != null) {
                        // read ChatMessage.showQuoteAnimal
                        isShowQuoteAnimal = ChatMessage.isShowQuoteAnimal();
                }
            }
        // Reads isC2C only on the branch where state equalled 12; otherwise it stays false.
        if ((dirtyFlags & 0x800L) != 0 && ChatMessage != null) {
                // read ChatMessage.isC2C
                isC2C = ChatMessage.isC2C();
        }
        if ((dirtyFlags & 0x8000L) != 0 && ChatMessage != null) {
                // read ChatMessage.content
                chatMessageContent = ChatMessage.getContent();
        }
        // Read status shows only when state is 12 and the chat is C2C. For example, state 12 with
        // isC2C true gives VISIBLE; any other state gives GONE without reading isC2C.
        if ((dirtyFlags & 0xa2L) != 0) {

                // read (ChatMessage.state == 12) ? ChatMessage.isC2C : false
                boolean readStatusShown = (chatMessageStateSuccess) ? (isC2C) : (false);
            if((dirtyFlags & 0xa2L) != 0) {
                if(readStatusShown) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }

                // read ((ChatMessage.state == 12) ? ChatMessage.isC2C : false) ? View.VISIBLE : View.GONE
                tvReadStatusVISIBLEGONE = readStatusShown ? View.VISIBLE : View.GONE;
        }
        // The text shown is tipText when present, otherwise content. For example, tipText null and
        // content "hi" yields "hi", and a non-null tipText wins even when content is set.
        if ((dirtyFlags & 0x82L) != 0) {

                // read ChatMessage.tipText == null ? ChatMessage.content : ChatMessage.tipText
                chatEtvText = (tipTextIsNull) ? (chatMessageContent) : (chatMessageTipText);
        }

        // Listeners are attached only on a full rebind, which invalidateAll guarantees for the
        // first pass.
        if ((dirtyFlags & 0x80L) != 0) {
            this.chatEtv.setOnLongClickListener(longClickListener);
            this.chatEtv.setOnClickListener(itemClickListener);
            this.rightAvatar.setOnClickListener(avatarClickListener);
            this.selectIv.setOnClickListener(selectClickListener);
        }
        // The sender type is passed along with the text so the adapter method can use it when
        // rendering.
        if ((dirtyFlags & 0x82L) != 0) {
            DataBindingAdapter.setEmojiText(this.chatEtv, chatEtvText, chatMessageSenderType);
            DataBindingAdapter.loadHeadImageByUrl(this.rightAvatar, stringValUtilsGetHeadUrlChatMessageGetPersonIdChatMessageGetLoginPlatformCode);
            TextViewBindingAdapter.setText(this.systemMessage, stringValUtilsGetDateStrChatMessageGetTime);
            this.systemMessage.setVisibility(systemMessageVISIBLEGONE);
        }
        // Both views get the same flag, so the quote view and the bubble container are driven
        // together.
        if ((dirtyFlags & 0x92L) != 0) {
            DataBindingAdapter.showQuoteAnimal(this.quoteView, ChatMessage, isShowQuoteAnimal);
            DataBindingAdapter.showQuoteAnimal(this.rightContainer, ChatMessage, isShowQuoteAnimal);
        }
        // The sending indicator receives the raw state value, leaving its meaning to the adapter
        // method.
        if ((dirtyFlags & 0xa2L) != 0) {
            DataBindingAdapter.chatSendingAnimal(this.sendingView, chatMessageState);
            this.tvReadStatus.setVisibility(tvReadStatusVISIBLEGONE);
        }
        if ((dirtyFlags & 0x8aL) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.selectIv, selectIvIsSelectedAndroidDrawableChatChooseOnSelectIvAndroidDrawableChatChooseOff);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            this.selectIv.setVisibility(selectIvVISIBLEGONE);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            TextViewBindingAdapter.setText(this.tvReadStatus, readStatusText);
        }
    }

    /**
     * Dispatches wrapped clicks by source id. Fields are copied to locals first, so a setter
     * running at the same time cannot swap them between the null check and the call.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // ChatListener != null
                boolean ChatListenerJavaLangObjectNull = false;
                // ChatListener
                ChatAdapterV2 ChatListener = mChatListener;
                // ChatMessage
                ChatMessage ChatMessage = mChatMessage;



                // Only the listener is required; the message is passed even when it is null.
                ChatListenerJavaLangObjectNull = (ChatListener) != (null);
                if (ChatListenerJavaLangObjectNull) {


                    ChatListener.onItemSelectClick(callbackArg_0, ChatMessage);
                }
                break;
            }
            // Avatar click needs both the listener and the message, since personId and
            // loginPlatformCode come from the message; if either is null nothing happens.
            case 2: {
                // localize variables for thread safety
                // ChatListener
                ChatAdapterV2 ChatListener = mChatListener;
                // ChatMessage
                ChatMessage ChatMessage = mChatMessage;
                // ChatMessage.personId
                java.lang.String chatMessagePersonId = null;
                // ChatListener != null
                boolean ChatListenerJavaLangObjectNull = false;
                // ChatMessage != null
                boolean ChatMessageJavaLangObjectNull = false;
                // ChatMessage.loginPlatformCode
                java.lang.String chatMessageLoginPlatformCode = null;



                ChatListenerJavaLangObjectNull = (ChatListener) != (null);
                if (ChatListenerJavaLangObjectNull) {


                    ChatMessageJavaLangObjectNull = (ChatMessage) != (null);
                    if (ChatMessageJavaLangObjectNull) {


                        chatMessagePersonId = ChatMessage.getPersonId();
                        chatMessageLoginPlatformCode = ChatMessage.getLoginPlatformCode();


                        ChatListener.onAvatarClick(callbackArg_0, chatMessagePersonId, chatMessageLoginPlatformCode);
                    }
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // ChatListener != null
                boolean ChatListenerJavaLangObjectNull = false;
                // ChatListener
                ChatAdapterV2 ChatListener = mChatListener;
                // ChatMessage
                ChatMessage ChatMessage = mChatMessage;



                ChatListenerJavaLangObjectNull = (ChatListener) != (null);
                if (ChatListenerJavaLangObjectNull) {


                    ChatListener.onItemClick(callbackArg_0, ChatMessage);
                }
                break;
            }
        }
    }
    /**
     * Only one long-click wrapper exists, so sourceId is not inspected.
     */
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // ChatListener
        ChatAdapterV2 ChatListener = mChatListener;
        // ChatMessage
        ChatMessage ChatMessage = mChatMessage;
        // ChatListener != null
        boolean ChatListenerJavaLangObjectNull = false;
        // ChatListener.onItemLongClick(view, ChatMessage)
        boolean ChatListenerOnItemLongClickViewChatMessageBooleanFalse = false;



        ChatListenerJavaLangObjectNull = (ChatListener) != (null);
        if (ChatListenerJavaLangObjectNull) {


            ChatListenerOnItemLongClickViewChatMessageBooleanFalse = ChatListener.onItemLongClick(callbackArg_0, ChatMessage);
        }
        // Returns false when no listener is set, leaving the long press unconsumed.
        return ChatListenerOnItemLongClickViewChatMessageBooleanFalse;
    }

    /**
     * Inflates through DataBindingUtil using the default binding component.
     */
    @NonNull
    public static ChatItemMsgForTextSelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemMsgForTextSelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatItemMsgForTextSelfBinding)DataBindingUtil.<ChatItemMsgForTextSelfBinding>inflate(inflater, R.layout.chat_item_msg_for_text_self, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemMsgForTextSelfBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent, then binds the resulting view.
     */
    @NonNull
    public static ChatItemMsgForTextSelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.chat_item_msg_for_text_self, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemMsgForTextSelfBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemMsgForTextSelfBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag written into the layout identifies it; a view from any other layout is
        // rejected with a RuntimeException that shows the tag it had.
        if (!"layout/chat_item_msg_for_text_self_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemMsgForTextSelfBinding(bindingComponent, view);
    }

}
