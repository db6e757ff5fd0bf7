/*
 * Connects one chat row layout to a ChatMessage and a ChatAdapterV2 through the Android data
 * binding library. Each setter and each observed change sets bits in mDirtyFlags and requests a
 * rebind. executeBindings then takes and clears those bits and updates only the views whose bits
 * are set. The adapter's showSelectCheckBox ObservableBoolean is watched as observable slot 0 and
 * the message as slot 1, so their changes also set bits. Clicks and long clicks on the avatar,
 * bubble container and select icon pass through numbered listener objects back to the adapter,
 * together with the message held at click time.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.utils.DateUtil;

/**
 * Instances are built only through the static inflate and bind factories, which both end in the
 * constructor.
 */
public class ChatItemMsgBinding extends android.databinding.ViewDataBinding  implements OnLongClickListener.Listener, OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only leftPanel and leftMessage are found by view id, in slots 8 and 9; mapBindings finds
        // every other bound view by its layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.leftPanel, 8);
        sViewsWithIds.put(R.id.leftMessage, 9);
    }
    // views
    @NonNull
    public final android.widget.ImageView ivVoiceReadState;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView leftAvatar;
    @NonNull
    public final android.widget.RelativeLayout leftContainer;
    @NonNull
    public final net.cylalix.app.eyu.tim.timApp.ui.view.InterceptRelativeLayout leftMessage;
    @NonNull
    public final android.widget.RelativeLayout leftPanel;
    @NonNull
    private final android.widget.LinearLayout boundView0;
    @NonNull
    private final android.view.View boundView6;
    @NonNull
    public final android.widget.ImageView selectIv;
    @NonNull
    public final android.widget.TextView sender;
    @NonNull
    public final android.widget.TextView systemMessage;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2 mChatListener;
    /**
     * Also registered as observable slot 1, so its property changes arrive through
     * onChangeChatMessage.
     */
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.ChatMessage mChatMessage;
    // listeners
    @Nullable
    private final android.view.View.OnLongClickListener mLeftContainerLongClick;
    @Nullable
    private final android.view.View.OnClickListener mLeftContainerClick;
    @Nullable
    private final android.view.View.OnLongClickListener mLeftAvatarLongClick;
    @Nullable
    private final android.view.View.OnClickListener mLeftAvatarClick;
    @Nullable
    private final android.view.View.OnClickListener mSelectClick;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ChatItemMsgBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the number of observable slots: slot 0 is the adapter's showSelectCheckBox and
        // slot 1 is the message, matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        // Ten views are bound in total, and the returned array is indexed by slot number, for
        // example bindings[3] is the avatar.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.ivVoiceReadState = (android.widget.ImageView) bindings[7];
        // Each view found by its tag has the tag cleared after lookup; leftMessage and leftPanel
        // were found by id, so their tags are left as they are.
        this.ivVoiceReadState.setTag(null);
        this.leftAvatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[3];
        this.leftAvatar.setTag(null);
        this.leftContainer = (android.widget.RelativeLayout) bindings[5];
        this.leftContainer.setTag(null);
        this.leftMessage = (net.cylalix.app.eyu.tim.timApp.ui.view.InterceptRelativeLayout) bindings[9];
        this.leftPanel = (android.widget.RelativeLayout) bindings[8];
        this.boundView0 = (android.widget.LinearLayout) bindings[0];
        this.boundView0.setTag(null);
        this.boundView6 = (android.view.View) bindings[6];
        this.boundView6.setTag(null);
        this.selectIv = (android.widget.ImageView) bindings[2];
        this.selectIv.setTag(null);
        this.sender = (android.widget.TextView) bindings[4];
        this.sender.setTag(null);
        this.systemMessage = (android.widget.TextView) bindings[1];
        this.systemMessage.setTag(null);
        // Links the root view to this binding object.
        setRootTag(root);
        // listeners
        mLeftContainerLongClick = new OnLongClickListener(this, 5);
        // The second argument is the source id that the two callback switches use: 1 is a select
        // icon click, 2 an avatar click, 3 an avatar long click, 4 a container click and 5 a
        // container long click.
        mLeftContainerClick = new OnClickListener(this, 4);
        mLeftAvatarLongClick = new OnLongClickListener(this, 3);
        mLeftAvatarClick = new OnClickListener(this, 2);
        mSelectClick = new OnClickListener(this, 1);
        // Sets bit 0x40 so the first executeBindings fills every view and attaches the click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x40 is part of every mask tested in
                // executeBindings (0x45, 0x7a, 0x42, 0x52, 0x62, 0x4a, 0x40), so it alone forces a
                // full rebind.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or observed change until the next executeBindings clears the
            // bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for a variable id this layout does not declare, so the caller can tell the
        // value was ignored.
        boolean variableSet = true;
        if (net.cylalix.app.eyu.BR.chatListener == variableId) {
            // The cast throws ClassCastException if a value of another type is passed under this
            // id.
            setChatListener((net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2) variable);
        }
        else if (net.cylalix.app.eyu.BR.chatMessage == variableId) {
            setChatMessage((net.cylalix.app.eyu.tim.timApp.model.ChatMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChatListener(@Nullable net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2 ChatListener) {
        this.mChatListener = ChatListener;
        synchronized(this) {
            // Bit 0x4 falls in mask 0x45, so the next pass rereads showSelectCheckBox from the new
            // adapter and moves the slot 0 registration to it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.chatListener);
        // Schedules executeBindings rather than running it now, so several setter calls in a row
        // merge into one pass.
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2 getChatListener() {
        return mChatListener;
    }
    public void setChatMessage(@Nullable net.cylalix.app.eyu.tim.timApp.model.ChatMessage ChatMessage) {
        // Registers the new message in slot 1 before it is stored, so its later property changes
        // are observed and the previous message's changes no longer reach this binding.
        updateRegistration(1, ChatMessage);
        this.mChatMessage = ChatMessage;
        synchronized(this) {
            // Bit 0x2 is in every message mask (0x42, 0x52, 0x62, 0x4a), so every view that
            // depends on the message is refreshed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.chatMessage);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.ChatMessage getChatMessage() {
        return mChatMessage;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration. Returning true makes the
        // library schedule a rebind.
        switch (localFieldId) {
            case 1 :
                return onChangeChatMessage((net.cylalix.app.eyu.tim.timApp.model.ChatMessage) object, fieldId);
            case 0 :
                return onChangeChatListenerShowSelectCheckBox((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeChatListenerShowSelectCheckBox(android.databinding.ObservableBoolean ChatListenerShowSelectCheckBox, int fieldId) {
        // An ObservableBoolean reports its changes as _all, which sets 0x1 and refreshes only the
        // select icon visibility under mask 0x45.
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeChatMessage(net.cylalix.app.eyu.tim.timApp.model.ChatMessage ChatMessage, int fieldId) {
        // A whole-object change sets 0x2 and refreshes everything. Named properties set narrower
        // bits: selected sets 0x8, showQuoteAnimal 0x10 and voiceRead 0x20. For example, a
        // voiceRead change sets 0x20, so only the mask 0x62 branch runs. Any other property id
        // returns false and causes no rebind.
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == net.cylalix.app.eyu.BR.selected) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == net.cylalix.app.eyu.BR.showQuoteAnimal) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == net.cylalix.app.eyu.BR.voiceRead) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bit meanings: 0x1 showSelectCheckBox value, 0x2 message replaced or changed, 0x4 adapter
        // replaced, 0x8 selected, 0x10 showQuoteAnimal, 0x20 voiceRead, 0x40 full invalidation.
        long dirtyFlags = 0;
        // Takes and clears the bits under the lock, so a change that arrives during this pass sets
        // fresh bits for a later pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int chatListenerShowSelectCheckBoxViewVISIBLEViewGONE = 0;
        Drawable chatMessageSelectedSelectIvDrawable = null;
        int chatMessageHasTimeViewVISIBLEViewGONE = 0;
        int chatMessageC2CViewGONEViewVISIBLE = 0;
        android.databinding.ObservableBoolean chatListenerShowSelectCheckBox = null;
        java.lang.String chatMessageLoginPlatformCode = null;
        java.lang.String chatMessagePersonId = null;
        // Local copies keep the whole pass working on one adapter and one message, even if a
        // setter runs meanwhile.
        net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2 chatListener = mChatListener;
        java.lang.String chatMessageDateStrTimeChatHasTimeLong = null;
        net.cylalix.app.eyu.tim.timApp.model.ChatMessage chatMessage = mChatMessage;
        java.lang.String chatMessageName = null;
        boolean chatMessageC2C = false;
        java.lang.String chatMessageHeadUrlChatPersonIdChatLoginPlatformCode = null;
        boolean chatMessageVoiceRead = false;
        boolean chatMessageHasTime = false;
        boolean chatListenerShowSelectCheckBoxGet = false;
        long chatMessageTime = 0;
        boolean chatMessageShowQuoteAnimal = false;
        boolean chatMessageSelected = false;

        // Runs on an adapter change, a checkbox value change or full invalidation. The
        // registration below runs even when the field is null, replacing any earlier registration.
        if ((dirtyFlags & 0x45L) != 0) {
                if (chatListener != null) {
                    // read chatListener.showSelectCheckBox
                    chatListenerShowSelectCheckBox = chatListener.showSelectCheckBox;
                }
                updateRegistration(0, chatListenerShowSelectCheckBox);


                // With no adapter or no observable, the value stays false, so the select icon ends
                // up GONE.
                if (chatListenerShowSelectCheckBox != null) {
                    // read chatListener.showSelectCheckBox.get()
                    chatListenerShowSelectCheckBoxGet = chatListenerShowSelectCheckBox.get();
                }
                if ((dirtyFlags & 0x45L) != 0) {
                    dirtyFlags |= chatListenerShowSelectCheckBoxGet ? 0x4000L : 0x2000L;
                }
            // read chatListener.showSelectCheckBox.get() ? View.VISIBLE : View.GONE
            chatListenerShowSelectCheckBoxViewVISIBLEViewGONE = ((chatListenerShowSelectCheckBoxGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Mask 0x7a is the union of the four message masks below, so this block is skipped when
        // only the adapter or checkbox changed.
        if ((dirtyFlags & 0x7aL) != 0) {




                // Only a full message change or invalidation reads these. For example, a selected
                // change alone (0x8 plus nothing else) skips name, time and avatar.
                if ((dirtyFlags & 0x42L) != 0) {
                    // With a null message the defaults apply: hasTime false hides the time, c2C
                    // false shows the sender, and time 0 and null ids are still passed to the
                    // helpers below.
                    if (chatMessage != null) {
                        // read chatMessage.hasTime
                        chatMessageHasTime = chatMessage.isHasTime();
                        // read chatMessage.name
                        chatMessageName = chatMessage.getName();
                        // read chatMessage.c2C
                        chatMessageC2C = chatMessage.getC2C();
                        // read chatMessage.time
                        chatMessageTime = chatMessage.getTime();
                        // read chatMessage.loginPlatformCode
                        chatMessageLoginPlatformCode = chatMessage.getLoginPlatformCode();
                        // read chatMessage.personId
                        chatMessagePersonId = chatMessage.getPersonId();
                    }
                    if ((dirtyFlags & 0x42L) != 0) {
                        dirtyFlags |= chatMessageHasTime ? 0x400L : 0x200L;
                    }
                    if ((dirtyFlags & 0x42L) != 0) {
                        dirtyFlags |= chatMessageC2C ? 0x100L : 0x80L;
                    }
                    // read DateUtil.getDateStr(chatMessage.time)
                    chatMessageDateStrTimeChatHasTimeLong = DateUtil.getDateStr(chatMessageTime);
                    // read chatMessage.hasTime ? View.VISIBLE : View.GONE
                    chatMessageHasTimeViewVISIBLEViewGONE = ((chatMessageHasTime) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read chatMessage.c2C ? View.GONE : View.VISIBLE
                    chatMessageC2CViewGONEViewVISIBLE = ((chatMessageC2C) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read DataBindUtil.getHeadUrl(chatMessage.personId, chatMessage.loginPlatformCode)
                    chatMessageHeadUrlChatPersonIdChatLoginPlatformCode = DataBindUtil.getHeadUrl(chatMessagePersonId, chatMessageLoginPlatformCode);
                }


                // Mask 0x52: full message change, showQuoteAnimal change or invalidation; a null
                // message gives false.
                if ((dirtyFlags & 0x52L) != 0) {
                    if (chatMessage != null) {
                        // read chatMessage.showQuoteAnimal
                        chatMessageShowQuoteAnimal = chatMessage.isShowQuoteAnimal();
                    }
                }

                // Mask 0x62: full message change, voiceRead change or invalidation; a null message
                // gives false.
                if ((dirtyFlags & 0x62L) != 0) {
                    if (chatMessage != null) {
                        // read chatMessage.voiceRead
                        chatMessageVoiceRead = chatMessage.isVoiceRead();
                    }
                }

                // Mask 0x4a: selected true shows chat_choose_on and false or a null message shows
                // chat_choose_off, with the drawable loaded through selectIv.
                if ((dirtyFlags & 0x4aL) != 0) {
                    if (chatMessage != null) {
                        // read chatMessage.selected
                        chatMessageSelected = chatMessage.isSelected();
                    }
                    if((dirtyFlags & 0x4aL) != 0) {
                        dirtyFlags |= chatMessageSelected ? 0x1000L : 0x800L;
                    }
                // read chatMessage.selected ? @drawable/chat_choose_on : @drawable/chat_choose_off
                chatMessageSelectedSelectIvDrawable = ((chatMessageSelected) ? (getDrawableFromResource(selectIv, R.drawable.chat_choose_on)) : (getDrawableFromResource(selectIv, R.drawable.chat_choose_off)));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x62L) != 0) {
            // Gets both the message and the voiceRead flag, so the adapter method can also look at
            // other message fields.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.chatVoiceReadState(this.ivVoiceReadState, chatMessage, chatMessageVoiceRead);
        }
        // Listeners are attached only on full invalidation. They read mChatListener and
        // mChatMessage when clicked, so setting new variables does not require attaching them
        // again.
        if ((dirtyFlags & 0x40L) != 0) {
            this.leftAvatar.setOnClickListener(mLeftAvatarClick);
            this.leftAvatar.setOnLongClickListener(mLeftAvatarLongClick);
            this.leftContainer.setOnClickListener(mLeftContainerClick);
            this.leftContainer.setOnLongClickListener(mLeftContainerLongClick);
            this.selectIv.setOnClickListener(mSelectClick);
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // The avatar URL comes from personId and loginPlatformCode, so it is refreshed only
            // with the full message bit.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadHeadImageByUrl(this.leftAvatar, chatMessageHeadUrlChatPersonIdChatLoginPlatformCode);
            TextViewBindingAdapter.setText(this.sender, chatMessageName);
            this.sender.setVisibility(chatMessageC2CViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.systemMessage, chatMessageDateStrTimeChatHasTimeLong);
            this.systemMessage.setVisibility(chatMessageHasTimeViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x52L) != 0) {
            // The same message and flag are applied to both the bubble container and the slot 6
            // view.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.showQuoteAnimal(this.leftContainer, chatMessage, chatMessageShowQuoteAnimal);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.showQuoteAnimal(this.boundView6, chatMessage, chatMessageShowQuoteAnimal);
        }
        if ((dirtyFlags & 0x4aL) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.selectIv, chatMessageSelectedSelectIvDrawable);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            // Visibility follows the adapter's showSelectCheckBox, while the drawable above
            // follows the message's selected state.
            this.selectIv.setVisibility(chatListenerShowSelectCheckBoxViewVISIBLEViewGONE);
        }
    }
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // Reads the fields at click time, so a row reused for another message reports the message
        // it shows now.
        net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2 chatListener = mChatListener;
        net.cylalix.app.eyu.tim.timApp.model.ChatMessage chatMessage = mChatMessage;

        // Stays false when no adapter is set, so the long click is reported as not consumed.
        boolean result = false;
        switch(sourceId) {
            case 5: {
                // chatListener != null
                boolean chatListenerJavaLangObjectNull = false;
                chatListenerJavaLangObjectNull = (chatListener) != (null);
                if (chatListenerJavaLangObjectNull) {


                    // The message is passed as is and may be null; only the adapter is checked.
                    result = chatListener.onItemLongClick(callbackArg_0, chatMessage);
                }
                break;
            }
            case 3: {
                // chatListener != null
                boolean chatListenerJavaLangObjectNull = false;
                chatListenerJavaLangObjectNull = (chatListener) != (null);
                if (chatListenerJavaLangObjectNull) {


                    result = chatListener.onAvatarLongClick(callbackArg_0, chatMessage);
                }
                break;
            }
        }
        return result;
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapterV2 chatListener = mChatListener;
        net.cylalix.app.eyu.tim.timApp.model.ChatMessage chatMessage = mChatMessage;

        switch(sourceId) {
            case 1: {
                // chatListener != null
                boolean chatListenerJavaLangObjectNull = false;
                chatListenerJavaLangObjectNull = (chatListener) != (null);
                if (chatListenerJavaLangObjectNull) {


                    chatListener.onItemSelectClick(callbackArg_0, chatMessage);
                }
                break;
            }
            case 2: {
                // chatListener != null
                boolean chatListenerJavaLangObjectNull = false;
                // chatMessage != null
                boolean chatMessageJavaLangObjectNull = false;
                chatListenerJavaLangObjectNull = (chatListener) != (null);
                chatMessageJavaLangObjectNull = (chatMessage) != (null);
                // An avatar click needs both the adapter and the message, because it passes the
                // message's personId and loginPlatformCode instead of the message itself; if
                // either is null the click does nothing.
                if (chatListenerJavaLangObjectNull) {




                    if (chatMessageJavaLangObjectNull) {

                        // read chatMessage.personId
                        java.lang.String chatMessagePersonId = chatMessage.getPersonId();
                        // read chatMessage.loginPlatformCode
                        java.lang.String chatMessageLoginPlatformCode = chatMessage.getLoginPlatformCode();

                        chatListener.onAvatarClick(callbackArg_0, chatMessagePersonId, chatMessageLoginPlatformCode);
                    }
                }
                break;
            }
            case 4: {
                // chatListener != null
                boolean chatListenerJavaLangObjectNull = false;
                chatListenerJavaLangObjectNull = (chatListener) != (null);
                if (chatListenerJavaLangObjectNull) {


                    // Same null rule as the other container and select callbacks: the adapter must
                    // be set and the message may be null.
                    chatListener.onItemClick(callbackArg_0, chatMessage);
                }
                break;
            }
        }
    }
    @NonNull
    public static ChatItemMsgBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the overload below inflates chat_item_msg into the
        // given parent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemMsgBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ChatItemMsgBinding)android.databinding.DataBindingUtil.<ChatItemMsgBinding>inflate(inflater, R.layout.chat_item_msg, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemMsgBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemMsgBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the row's layout parameters from the XML are not applied
        // to any container here.
        return bind(inflater.inflate(R.layout.chat_item_msg, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemMsgBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemMsgBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root view must carry the layout marker tag; any other view, including one with no
        // tag, throws RuntimeException naming the tag it found.
        if (!"layout/chat_item_msg_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemMsgBinding(bindingComponent, view);
    }
}
