/*
 * Binds a chat text-message row to a ChatMessage and a ChatAdapterV2 listener. Setters and
 * property notifications record what changed as bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits and pushes only the affected values into the
 * views. Property changes on the message (selected, showQuoteAnimal, voiceRead) and on the
 * listener's showSelectCheckBox observable arrive through onFieldChange and set narrower bits, so
 * a selection change only redraws the select icon. Clicks and long clicks on the text, avatar and
 * select icon come back through numbered callback objects and are forwarded to the current
 * listener, and nothing is forwarded while it is null. Instances come from the static inflate and
 * bind methods, which check the root view's tag first.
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
 * Implements both callback listener interfaces so the five callback objects built in the
 * constructor can route view events back into _internalCallbackOnClick and
 * _internalCallbackOnLongClick, keyed by source id.
 */
public class ChatItemMsgForTextBinding extends ViewDataBinding implements OnClickListener.Listener, OnLongClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the leftPanel view id to slot 9 of the array that mapBindings fills. Unlike the other
     * slots, the constructor never clears this view's tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.leftPanel, 9);
    }

    @NonNull
    public final EmojiTextView chatEtv;
    @NonNull
    public final ImageView ivVoiceReadState;
    @NonNull
    public final CircleImageView leftAvatar;
    @NonNull
    public final RelativeLayout leftContainer;
    @NonNull
    public final RelativeLayout leftPanel;
    @NonNull
    public final ImageView selectIv;
    @NonNull
    public final TextView sender;
    @NonNull
    public final TextView systemMessage;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Slot 7 view, which receives the same showQuoteAnimal treatment as leftContainer.
     */
    @NonNull
    private final View mboundView7;
    /**
     * Read during executeBindings and again at click time. Its showSelectCheckBox observable is
     * watched as local field 0.
     */
    @Nullable
    private ChatAdapterV2 mChatListener;
    /**
     * Watched as local field 1 through updateRegistration, so its property notifications reach
     * onChangeChatMessage.
     */
    @Nullable
    private ChatMessage mChatMessage;
    /**
     * Each callback field wraps this binding with a fixed source id: 73 is id 1 (select icon
     * click), 74 is id 2 (avatar click), 75 is id 3 (avatar long click), 76 is id 4 (text long
     * click) and 77 is id 5 (text click). The id picks the branch in the callback methods.
     */
    @Nullable
    private final View.OnClickListener mCallback77;
    @Nullable
    private final View.OnClickListener mCallback74;
    @Nullable
    private final View.OnLongClickListener mCallback76;
    @Nullable
    private final View.OnLongClickListener mCallback75;
    @Nullable
    private final View.OnClickListener mCallback73;
    /**
     * Bits of pending work: 0x1 showSelectCheckBox value, 0x2 whole message, 0x4 listener
     * replaced, 0x8 selected, 0x10 showQuoteAnimal, 0x20 voiceRead, 0x40 full rebind. It starts as
     * -1 until the constructor's invalidateAll sets it to 0x40, and every write happens under
     * synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public ChatItemMsgForTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the count of observable local fields this binding tracks, matching ids 0 and 1
        // in updateRegistration and onFieldChange.
        super(bindingComponent, root, 2);
        // Fills a 10-slot array with the layout's views, and each cast below takes a fixed slot
        // from it.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.chatEtv = (EmojiTextView) bindings[6];
        // Clears the tag used to find this view. The same is done for every slot except leftPanel.
        this.chatEtv.setTag(null);
        this.ivVoiceReadState = (ImageView) bindings[8];
        this.ivVoiceReadState.setTag(null);
        this.leftAvatar = (CircleImageView) bindings[3];
        this.leftAvatar.setTag(null);
        this.leftContainer = (RelativeLayout) bindings[5];
        this.leftContainer.setTag(null);
        this.leftPanel = (RelativeLayout) bindings[9];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (View) bindings[7];
        this.mboundView7.setTag(null);
        this.selectIv = (ImageView) bindings[2];
        this.selectIv.setTag(null);
        this.sender = (TextView) bindings[4];
        this.sender.setTag(null);
        this.systemMessage = (TextView) bindings[1];
        this.systemMessage.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback77 = new OnClickListener(this, 5);
        mCallback74 = new OnClickListener(this, 2);
        mCallback76 = new OnLongClickListener(this, 4);
        mCallback75 = new OnLongClickListener(this, 3);
        mCallback73 = new OnClickListener(this, 1);
        // Sets only 0x40, which every mask tested in executeBindings includes, so the first pass
        // fills all views and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Overwrites rather than ORs, because 0x40 already reaches every branch and earlier bits
        // would add nothing.
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still waiting for executeBindings to consume it.
     */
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
     * Dispatches by BR id and returns false for any id this layout does not declare, so callers
     * know the value was ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.chatListener == variableId) {
            setChatListener((ChatAdapterV2) variable);
        } else if (BR.chatMessage == variableId) {
            setChatMessage((ChatMessage) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets 0x4, which falls inside mask 0x45, so a new listener makes executeBindings re-read and
     * re-register its showSelectCheckBox observable. The click callbacks read mChatListener at
     * event time and pick up the new listener without a rebind.
     */
    public void setChatListener(@Nullable ChatAdapterV2 chatListener) {
        this.mChatListener = chatListener;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.chatListener);
        super.requestRebind();
    }

    @Nullable
    public ChatAdapterV2 getChatListener() {
        return mChatListener;
    }

    /**
     * updateRegistration runs first so field 1 stops observing the old message and observes the
     * new one before 0x2 refreshes every message-based view. With null, the text and name become
     * null, the time label is hidden and the sender label is shown.
     */
    public void setChatMessage(@Nullable ChatMessage chatMessage) {
        updateRegistration(1, chatMessage);
        this.mChatMessage = chatMessage;
        synchronized (this) {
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
     * Routes notifications by the local field id given at registration: 0 is the listener's
     * showSelectCheckBox and 1 is the message. Returning true tells the base class a rebind is
     * needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeChatListenerShowSelectCheckBox((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeChatMessage((ChatMessage) object, fieldId);
        }
        return false;
    }

    /**
     * Any change of the ObservableBoolean arrives here as BR._all and sets 0x1. That bit passes
     * only mask 0x45, so it only toggles the select icon's visibility.
     */
    private boolean onChangeChatListenerShowSelectCheckBox(ObservableBoolean ChatListenerShowSelectCheckBox, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * A whole-object change sets 0x2 and refreshes everything message-based, while each named
     * property sets a single bit. For example, voiceRead sets 0x20, and 0x20 & 0x62 is nonzero
     * while 0x20 & 0x42 is zero, so only the voice read state view updates. Any other property id
     * returns false and schedules nothing.
     */
    private boolean onChangeChatMessage(ChatMessage ChatMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.selected) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == BR.showQuoteAnimal) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == BR.voiceRead) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the bits together under the lock, so a change arriving while views are
        // being updated sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start at defaults and keep them when their section is skipped or the source
        // object is null. Each later view update is guarded by the same mask as the section that
        // computes its values.
        Drawable chatMessageSelectedSelectIvAndroidViewViewDrawableChatChooseOnSelectIvAndroidViewViewDrawableChatChooseOff = null;
        String chatMessageTipText = null;
        int chatListenerShowSelectCheckBoxViewVISIBLEViewGONE = 0;
        String chatMessageName = null;
        boolean chatMessageShowQuoteAnimal = false;
        String chatMessagePersonId = null;
        boolean chatMessageSelected = false;
        ObservableBoolean chatListenerShowSelectCheckBox = null;
        boolean chatMessageHasTime = false;
        boolean chatMessageVoiceRead = false;
        ChatAdapterV2 chatListener = mChatListener;
        ChatMessage chatMessage = mChatMessage;
        String chatMessageSenderType = null;
        String chatMessageLoginPlatformCode = null;
        String chatMessageContent = null;
        boolean chatListenerShowSelectCheckBoxGet = false;
        boolean chatMessageC2C = false;
        boolean chatMessageTipTextJavaLangObjectNull = false;
        String chatMessageTipTextJavaLangObjectNullChatMessageContentChatMessageTipText = null;
        int chatMessageHasTimeViewVISIBLEViewGONE = 0;
        int chatMessageC2CViewVISIBLEViewGONE = 0;
        long chatMessageTime = 0;
        String chatMessageTimeJavaLangStringDateUtilGetDateStrChatMessageTime = null;
        String chatMessagePersonIdJavaLangStringChatMessageLoginPlatformCode = null;

        // 0x45 means a full rebind, a replaced listener or a flipped showSelectCheckBox.
        // Re-registering field 0 here follows whatever observable the current listener holds, or
        // drops the registration when there is none.
        if ((dirtyFlags & 0x45L) != 0) {
            // read chatListener.showSelectCheckBox
            if (chatListener != null) {
                chatListenerShowSelectCheckBox = chatListener.showSelectCheckBox;
            }
            updateRegistration(0, chatListenerShowSelectCheckBox);

            // read chatListener.showSelectCheckBox.get()
            if (chatListenerShowSelectCheckBox != null) {
                chatListenerShowSelectCheckBoxGet = chatListenerShowSelectCheckBox.get();
            }
            if ((dirtyFlags & 0x45L) != 0) {
                if (chatListenerShowSelectCheckBoxGet) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
            // read chatListener.showSelectCheckBox.get() ? View.VISIBLE : View.GONE
            chatListenerShowSelectCheckBoxViewVISIBLEViewGONE = ((chatListenerShowSelectCheckBoxGet) ? (View.VISIBLE) : (View.GONE));
        }
        // 0x7a covers every message-related bit (0x2, 0x8, 0x10, 0x20) plus 0x40, and the inner
        // checks narrow it to the property that changed.
        if ((dirtyFlags & 0x7aL) != 0) {
            // 0x4a means selected changed, the message was replaced, or a full rebind. A null
            // message reads as unselected, so the select icon shows chat_choose_off.
            if ((dirtyFlags & 0x4aL) != 0) {
                // read chatMessage.selected
                if (chatMessage != null) {
                    chatMessageSelected = chatMessage.isSelected();
                }
                if ((dirtyFlags & 0x4aL) != 0) {
                    if (chatMessageSelected) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                if (chatMessageSelected) {
                    chatMessageSelectedSelectIvAndroidViewViewDrawableChatChooseOnSelectIvAndroidViewViewDrawableChatChooseOff = getDrawableFromResource(selectIv, R.drawable.chat_choose_on);
                } else {
                    chatMessageSelectedSelectIvAndroidViewViewDrawableChatChooseOnSelectIvAndroidViewViewDrawableChatChooseOff = getDrawableFromResource(selectIv, R.drawable.chat_choose_off);
                }
            }
            // 0x42 means the message was replaced or a full rebind. The plain fields are read
            // together here because only selected, showQuoteAnimal and voiceRead have their own
            // notification bits.
            if ((dirtyFlags & 0x42L) != 0) {
                if (chatMessage != null) {
                    chatMessageHasTime = chatMessage.isHasTime();
                    chatMessageName = chatMessage.getName();
                    chatMessageC2C = chatMessage.getC2C();
                    chatMessageTime = chatMessage.getTime();
                    chatMessageLoginPlatformCode = chatMessage.getLoginPlatformCode();
                    chatMessagePersonId = chatMessage.getPersonId();
                    chatMessageTipText = chatMessage.getTipText();
                    chatMessageSenderType = chatMessage.getSenderType();
                }
                if ((dirtyFlags & 0x42L) != 0) {
                    if (chatMessageHasTime) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                if ((dirtyFlags & 0x42L) != 0) {
                    if (chatMessageC2C) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                // The time label is shown only when the message has a time. The sender label is
                // hidden for C2C messages and shown otherwise, including for a null message. Both
                // the date string and the head URL are still computed when their views end up
                // hidden.
                if (chatMessageHasTime) {
                    chatMessageHasTimeViewVISIBLEViewGONE = View.VISIBLE;
                } else {
                    chatMessageHasTimeViewVISIBLEViewGONE = View.GONE;
                }
                if (chatMessageC2C) {
                    chatMessageC2CViewVISIBLEViewGONE = View.GONE;
                } else {
                    chatMessageC2CViewVISIBLEViewGONE = View.VISIBLE;
                }
                // read DateUtil.getDateStr(chatMessage.time)
                chatMessageTimeJavaLangStringDateUtilGetDateStrChatMessageTime = DateUtil.getDateStr(chatMessageTime);
                // read DataBindUtil.getHeadUrl(chatMessage.personId, chatMessage.loginPlatformCode)
                chatMessagePersonIdJavaLangStringChatMessageLoginPlatformCode = DataBindUtil.getHeadUrl(chatMessagePersonId, chatMessageLoginPlatformCode);
                // Chooses the displayed text. If tipText is "x", 0x800 is set, content is never
                // read, and the text view gets "x". If tipText is null, 0x1000 is set, content is
                // read just below, and the text view gets the content.
                chatMessageTipTextJavaLangObjectNull = (chatMessageTipText) == (null);
                if ((dirtyFlags & 0x42L) != 0) {
                    if (chatMessageTipTextJavaLangObjectNull) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
            }
            // Reached on 0x10, 0x2 or 0x40, and a null message leaves the flag false.
            if (((dirtyFlags & 0x52L) != 0) && (chatMessage != null)) {
                // read chatMessage.showQuoteAnimal
                chatMessageShowQuoteAnimal = chatMessage.isShowQuoteAnimal();
            }
            // Reached on 0x20, 0x2 or 0x40, and a null message leaves the flag false.
            if (((dirtyFlags & 0x62L) != 0) && (chatMessage != null)) {
                // read chatMessage.voiceRead
                chatMessageVoiceRead = chatMessage.isVoiceRead();
            }
        }
        // the content is only read when there is no tip text
        if (((dirtyFlags & 0x1000L) != 0) && (chatMessage != null)) {
            // read chatMessage.content
            chatMessageContent = chatMessage.getContent();
        }
        if ((dirtyFlags & 0x42L) != 0) {
            chatMessageTipTextJavaLangObjectNullChatMessageContentChatMessageTipText = ((chatMessageTipTextJavaLangObjectNull) ? (chatMessageContent) : (chatMessageTipText));
        }
        // Listeners are attached only on a full rebind. They call back into this binding rather
        // than holding the message, so later message or listener changes need no re-attachment.
        if ((dirtyFlags & 0x40L) != 0) {
            this.chatEtv.setOnLongClickListener(mCallback76);
            this.chatEtv.setOnClickListener(mCallback77);
            this.leftAvatar.setOnClickListener(mCallback74);
            this.leftAvatar.setOnLongClickListener(mCallback75);
            this.selectIv.setOnClickListener(mCallback73);
        }
        // The text view receives the sender type along with the chosen text. The avatar loads from
        // the URL built from personId and loginPlatformCode.
        if ((dirtyFlags & 0x42L) != 0) {
            DataBindingAdapter.setEmojiText(this.chatEtv, chatMessageTipTextJavaLangObjectNullChatMessageContentChatMessageTipText, chatMessageSenderType);
            DataBindingAdapter.loadHeadImageByUrl(this.leftAvatar, chatMessagePersonIdJavaLangStringChatMessageLoginPlatformCode);
            TextViewBindingAdapter.setText(this.sender, chatMessageName);
            this.sender.setVisibility(chatMessageC2CViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.systemMessage, chatMessageTimeJavaLangStringDateUtilGetDateStrChatMessageTime);
            this.systemMessage.setVisibility(chatMessageHasTimeViewVISIBLEViewGONE);
        }
        // Passes the whole message as well as the flag, so the adapter method can use the message
        // beyond voiceRead.
        if ((dirtyFlags & 0x62L) != 0) {
            DataBindingAdapter.chatVoiceReadState(this.ivVoiceReadState, chatMessage, chatMessageVoiceRead);
        }
        // The same quote flag drives both leftContainer and the slot 7 view, keeping the two in
        // step.
        if ((dirtyFlags & 0x52L) != 0) {
            DataBindingAdapter.showQuoteAnimal(this.leftContainer, chatMessage, chatMessageShowQuoteAnimal);
            DataBindingAdapter.showQuoteAnimal(this.mboundView7, chatMessage, chatMessageShowQuoteAnimal);
        }
        if ((dirtyFlags & 0x4aL) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.selectIv, chatMessageSelectedSelectIvAndroidViewViewDrawableChatChooseOnSelectIvAndroidViewViewDrawableChatChooseOff);
        }
        // Runs on its own when only 0x1 or 0x4 is set, since no other mask contains those bits.
        if ((dirtyFlags & 0x45L) != 0) {
            this.selectIv.setVisibility(chatListenerShowSelectCheckBoxViewVISIBLEViewGONE);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Each case copies both fields into locals once, so a setter running meanwhile cannot
        // change them between the null check and the call. Cases 5 and 1 pass the message even
        // when it is null, and only the listener must be present.
        switch (sourceId) {
            case 5: {
                // localize variables for thread safety
                ChatAdapterV2 chatListener = mChatListener;
                ChatMessage chatMessage = mChatMessage;
                boolean chatListenerJavaLangObjectNull = false;

                chatListenerJavaLangObjectNull = (chatListener) != (null);
                if (chatListenerJavaLangObjectNull) {
                    chatListener.onItemClick(callbackArg_0, chatMessage);
                }
                break;
            }
            // Unlike the other cases, this one also requires a message, because it passes personId
            // and loginPlatformCode instead of the message itself.
            case 2: {
                // localize variables for thread safety
                ChatAdapterV2 chatListener = mChatListener;
                ChatMessage chatMessage = mChatMessage;
                boolean chatListenerJavaLangObjectNull = false;
                boolean chatMessageJavaLangObjectNull = false;
                String chatMessageLoginPlatformCode = null;
                String chatMessagePersonId = null;

                chatListenerJavaLangObjectNull = (chatListener) != (null);
                if (chatListenerJavaLangObjectNull) {
                    chatMessageJavaLangObjectNull = (chatMessage) != (null);
                    if (chatMessageJavaLangObjectNull) {
                        chatMessagePersonId = chatMessage.getPersonId();
                        chatMessageLoginPlatformCode = chatMessage.getLoginPlatformCode();
                        chatListener.onAvatarClick(callbackArg_0, chatMessagePersonId, chatMessageLoginPlatformCode);
                    }
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                ChatAdapterV2 chatListener = mChatListener;
                ChatMessage chatMessage = mChatMessage;
                boolean chatListenerJavaLangObjectNull = false;

                chatListenerJavaLangObjectNull = (chatListener) != (null);
                if (chatListenerJavaLangObjectNull) {
                    chatListener.onItemSelectClick(callbackArg_0, chatMessage);
                }
                break;
            }
        }
    }

    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId, View callbackArg_0) {
        boolean result = false;
        // Returns the listener's answer, or false when the listener is null, which tells the view
        // system the long click was not consumed.
        switch (sourceId) {
            case 4: {
                // localize variables for thread safety
                ChatAdapterV2 chatListener = mChatListener;
                ChatMessage chatMessage = mChatMessage;
                boolean chatListenerJavaLangObjectNull = false;

                chatListenerJavaLangObjectNull = (chatListener) != (null);
                if (chatListenerJavaLangObjectNull) {
                    result = chatListener.onItemLongClick(callbackArg_0, chatMessage);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                ChatAdapterV2 chatListener = mChatListener;
                ChatMessage chatMessage = mChatMessage;
                boolean chatListenerJavaLangObjectNull = false;

                chatListenerJavaLangObjectNull = (chatListener) != (null);
                if (chatListenerJavaLangObjectNull) {
                    result = chatListener.onAvatarLongClick(callbackArg_0, chatMessage);
                }
            }
        }
        return result;
    }

    /**
     * Uses the default binding component, and root and attachToRoot behave as in
     * LayoutInflater.inflate.
     */
    @NonNull
    public static ChatItemMsgForTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates the layout and builds this binding through bind's tag check.
     */
    @NonNull
    public static ChatItemMsgForTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatItemMsgForTextBinding)DataBindingUtil.<ChatItemMsgForTextBinding>inflate(inflater, R.layout.chat_item_msg_for_text, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemMsgForTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so the root view gets no layout params from a container before it
     * is bound.
     */
    @NonNull
    public static ChatItemMsgForTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.chat_item_msg_for_text, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemMsgForTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemMsgForTextBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a view whose tag does not mark it as the root of this layout, before the
        // constructor casts its child slots.
        if (!"layout/chat_item_msg_for_text_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemMsgForTextBinding(bindingComponent, view);
    }
}
