/*
 * Binds a ChatMessage to the quote chat item. The constructor maps the layout's three views,
 * clears their tags and schedules a first bind. Setting a message, or a whole-object change that
 * the registered message reports, sets bit 1 of mDirtyFlags, and invalidateAll sets bit 2.
 * executeBindings then takes and clears the flags under the lock and, if either bit is set, hands
 * the message to DataBindingAdapter to fill the container and the quote text. The static inflate
 * and bind methods create instances, and bind rejects a view whose tag does not name this layout.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.widget.EmojiTextView;

public class ChatItemQuoteBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    private final LinearLayout mLayout;
    @NonNull
    private final EmojiTextView mQuoteText;
    @Nullable
    private ChatMessage mChatMessage;
    /**
     * Starts as -1 so every bit is set before the first bind. Bit 1 marks a new or changed message
     * and bit 2 a full invalidation.
     */
    private long mDirtyFlags = -1;

    public ChatItemQuoteBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observed local fields, and slot 0 is the one setChatMessage
        // registers the message in.
        super(bindingComponent, root, 1);
        // Fills a 3-slot array by binding index: 0 is the root LinearLayout, 1 the container and 2
        // the quote text.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.container = (RelativeLayout) bindings[1];
        // The tags only served to locate the views, so they are cleared once the views are held in
        // fields.
        this.container.setTag(null);
        this.mLayout = (LinearLayout) bindings[0];
        this.mLayout.setTag(null);
        this.mQuoteText = (EmojiTextView) bindings[2];
        this.mQuoteText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. Bit 2 alone already passes the mask 3 test in
            // executeBindings, so a pending bit 1 is not needed.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 8 is handled. Any other id returns false, telling the caller this
        // binding has no such variable.
        if (8 != variableId) {
            return false;
        }
        setChatMessage((ChatMessage) variable);
        return true;
    }

    public void setChatMessage(@Nullable ChatMessage ChatMessage) {
        // Registers the message as observed field 0, so its change notifications reach
        // onFieldChange.
        updateRegistration(0, ChatMessage);
        this.mChatMessage = ChatMessage;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.chatMessage);
        super.requestRebind();
    }

    @Nullable
    public ChatMessage getChatMessage() {
        return this.mChatMessage;
    }

    /**
     * Local field 0 is the message registered in setChatMessage, and no other field is observed.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeChatMessage((ChatMessage) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeChatMessage(ChatMessage ChatMessage, int fieldId) {
        // Only fieldId 0 marks the message dirty. Other field ids return false and cause no
        // rebind.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under one lock means a setter running during the bind sets
            // fresh bits for another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ChatMessage chatMessage = this.mChatMessage;
        // Mask 3 covers both bits. For example, after the constructor the flags are 2, and 2 & 3 =
        // 2, so both views are filled even if no message was set and chatMessage is null.
        if ((dirtyFlags & 3) != 0) {
            DataBindingAdapter.fillContainer(this.container, chatMessage);
            DataBindingAdapter.fillQuoteText(this.mQuoteText, chatMessage);
        }
    }

    @NonNull
    public static ChatItemQuoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatItemQuoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatItemQuoteBinding) DataBindingUtil.inflate(inflater, R.layout.chat_item_quote, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ChatItemQuoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatItemQuoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the tag check applies here too.
        return bind(inflater.inflate(R.layout.chat_item_quote, null, false), bindingComponent);
    }

    @NonNull
    public static ChatItemQuoteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatItemQuoteBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view's tag must name this layout; any other tag, or none, ends in a
        // RuntimeException.
        if ("layout/chat_item_quote_0".equals(view.getTag())) {
            return new ChatItemQuoteBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
