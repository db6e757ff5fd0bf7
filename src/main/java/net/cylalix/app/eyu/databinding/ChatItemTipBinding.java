/*
 * Keeps a chat tip row in step with a ChatMessage and its Integer position. Setters and message
 * notifications set bits in mDirtyFlags under the object lock and request a rebind, and
 * executeBindings later takes and clears those bits to choose which views to refresh. The system
 * message text is refreshed on any dirty bit. The time label's text and visibility are refreshed
 * only when the message changed or everything was invalidated. Instances come from the static
 * inflate and bind factories, which tie the binding to a view tree of the chat_item_tip layout.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.utils.DateUtil;

public class ChatItemTipBinding extends ViewDataBinding {
    /**
     * Both lookup tables are null, so mapBindings finds every bound view by its binding tag rather
     * than by id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final LinearLayout boundView0;
    @NonNull
    public final TextView systemMessage;
    @NonNull
    public final TextView timeTv;
    /**
     * Observed through local field 0 once setChatMessage registers it; may be null, and then
     * executeBindings hides the time label and formats a time of 0.
     */
    @Nullable
    private ChatMessage mChatMessage;
    /**
     * May be null; executeBindings reads null as position 0 through safeUnbox.
     */
    @Nullable
    private Integer mPosition;

    public ChatItemTipBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 passed up is the count of observable slots, matching the single registration at
        // local field 0 used for the message.
        super(bindingComponent, root, 1);
        // Three slots: 0 is the LinearLayout root, 1 the time label and 2 the system message, as
        // the casts below assume.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.boundView0 = (LinearLayout) bindings[0];
        this.boundView0.setTag(null);
        this.systemMessage = (TextView) bindings[2];
        this.systemMessage.setTag(null);
        this.timeTv = (TextView) bindings[1];
        this.timeTv.setTag(null);
        // Links the root view to this binding.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4 is the invalidate-all bit; both masks used in executeBindings (0x7 and 0x5)
            // include it, so every view is refreshed.
            mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including 4 from invalidateAll, means executeBindings still has work to do.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for ids this layout doesn't declare; a value of the wrong type fails with
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.chatMessage == variableId) {
            setChatMessage((ChatMessage) variable);
        } else if (BR.position == variableId) {
            setPosition((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setChatMessage(@Nullable ChatMessage ChatMessage) {
        // Moves the observer registration to the new message so its notifications reach
        // onFieldChange under local id 0.
        updateRegistration(0, ChatMessage);
        this.mChatMessage = ChatMessage;
        synchronized (this) {
            // Bit 0x1 sits in both masks of executeBindings, so a new message refreshes both text
            // views and the time label's visibility.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the binding object itself, separate from the view refresh.
        notifyPropertyChanged(BR.chatMessage);
        super.requestRebind();
    }

    @Nullable
    public ChatMessage getChatMessage() {
        return mChatMessage;
    }

    public void setPosition(@Nullable Integer Position) {
        // Position has no observer registration, so only this setter can mark it dirty.
        this.mPosition = Position;
        synchronized (this) {
            // Bit 0x2 is in the 0x7 mask only, so a position change refreshes the system message
            // but leaves the time label untouched.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }

    @Nullable
    public Integer getPosition() {
        return mPosition;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the only registered slot, the message; any other id returns false.
        switch (localFieldId) {
            case 0:
                return onChangeChatMessage((ChatMessage) object, fieldId);
        }
        return false;
    }

    private boolean onChangeChatMessage(ChatMessage ChatMessage, int fieldId) {
        // Only a whole-object notification counts; a notification for any single property returns
        // false, since no property of the message has its own bit here.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing in one locked step means a setter running during the refresh
            // leaves fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Holds the visibility for timeTv; it starts at 0, which is View.VISIBLE, but it is
        // replaced and used only when the 0x5 branch runs.
        int boundFieldId = 0;
        java.lang.String chatMessageDate = null;
        int positionInt = 0;
        net.cylalix.app.eyu.tim.timApp.model.ChatMessage chatMessage = mChatMessage;
        long chatMessageTime = 0;
        boolean chatMessageHasTime = false;
        java.lang.Integer position = mPosition;

        // Example: after setPosition(3) alone the flags are 0x2, so this block runs, the 0x5
        // branch is skipped, positionInt becomes 3, and only setTipText runs below.
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
                // With a null message hasTime stays false and time stays 0, so the label is hidden
                // and the date string is built from 0.
                if (chatMessage != null) {
                    // read chatMessage.hasTime
                    chatMessageHasTime = chatMessage.isHasTime();
                    // read chatMessage.time
                    chatMessageTime = chatMessage.getTime();
                }
                if ((dirtyFlags & 0x5L) != 0) {
                    if (chatMessageHasTime) {
                        dirtyFlags |= 0x10L;
                        boundFieldId = View.VISIBLE;
                    } else {
                        dirtyFlags |= 0x8L;
                        boundFieldId = View.GONE;
                    }
                }

                // read DateUtil.getDateStr(chatMessage.time)
                chatMessageDate = DateUtil.getDateStr(chatMessageTime);
            }
            // read position == null ? 0 : position
            positionInt = DynamicUtil.safeUnbox(position);
        }

        if ((dirtyFlags & 0x7L) != 0) {
            // setTipText receives the message and the unboxed position together, for any dirty
            // bit.
            DataBindingAdapter.setTipText(this.systemMessage, chatMessage, positionInt);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Text and visibility of the time label change together, and only when bit 0x1 or 0x4
            // was set.
            TextViewBindingAdapter.setText(this.timeTv, chatMessageDate);
            this.timeTv.setVisibility(boundFieldId);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): chatMessage
        flag 1 (0x2L): position
        flag 2 (0x4L): null
    flag mapping end*/

    @NonNull
    public static ChatItemTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // This overload and the next inflate through DataBindingUtil, which honours root and
        // attachToRoot.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatItemTipBinding)DataBindingUtil.<ChatItemTipBinding>inflate(inflater, R.layout.chat_item_tip, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then goes through bind, which checks the root
        // tag.
        return bind(inflater.inflate(R.layout.chat_item_tip, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemTipBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemTipBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this exact tag; a view from another layout or with no tag fails here
        // with a RuntimeException rather than a bad cast later.
        if (!"layout/chat_item_tip_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemTipBinding(bindingComponent, view);
    }
}
