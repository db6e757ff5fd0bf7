/*
 * Shows a forwarded-message summary: a title taken from the first message's desc and two
 * EmojiTextView lines filled by adapters from the whole list. The list is the only variable, and
 * it is tracked by bit 0x1 in mDirtyFlags, while invalidateAll uses bit 0x2. executeBindings takes
 * and clears the flags under the lock, reads element 0 when the list is non-null, and hands the
 * list to firstForwardStr and secondForwardStr. The list is not observed, so adding to it or
 * removing from it does not refresh the views; setForwardMsgList has to be called again. The
 * static inflate and bind methods build instances, and bind checks the root tag.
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
import android.widget.TextView;

import java.util.ArrayList;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg;
import net.cylalix.app.eyu.widget.EmojiTextView;

public class ChatForwardItemForwardBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    public final EmojiTextView chatEtv1;
    @NonNull
    public final EmojiTextView chatEtv2;
    @NonNull
    public final TextView chatTitle;
    @NonNull
    private final LinearLayout container;
    private ArrayList<ChatForwardMsg> mForwardMsgList;
    // dirty flag
    private long mDirtyFlags = -1;

    public ChatForwardItemForwardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The four views are indexed 0 container, 1 chatTitle, 2 chatEtv1, 3 chatEtv2.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);

        this.chatEtv1 = (EmojiTextView) bindings[2];
        this.chatEtv1.setTag(null);
        this.chatEtv2 = (EmojiTextView) bindings[3];
        this.chatEtv2.setTag(null);
        this.chatTitle = (TextView) bindings[1];
        this.chatTitle.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Flag 1 has no variable behind it; it only forces a full pass through the 0x3 mask.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.forwardMsgList is accepted. The ArrayList cast is checked at runtime, but its
     * element type is not, so wrong element types surface only when elements are read.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.forwardMsgList == variableId) {
            setForwardMsgList((ArrayList<ChatForwardMsg>) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setForwardMsgList(@Nullable ArrayList<ChatForwardMsg> ForwardMsgList) {
        this.mForwardMsgList = ForwardMsgList;
        synchronized (this) {
            // OR preserves bits from earlier requests that are still waiting for executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.forwardMsgList);
        super.requestRebind();
    }

    @Nullable
    public ArrayList<ChatForwardMsg> getForwardMsgList() {
        return mForwardMsgList;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The list is not registered for callbacks, so this never reports a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot-and-clear under the lock, so a setter racing with this pass marks the next
            // one.
            mDirtyFlags = 0;
        }
        java.lang.String forwardMsgDesc = null;
        java.util.ArrayList<net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg> forwardMsgList = mForwardMsgList;
        net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg mListGet0 = null;

        if ((dirtyFlags & 0x3L) != 0) {


            // A non-null list must hold at least one element, because get(0) on an empty ArrayList
            // throws IndexOutOfBoundsException.
            if (forwardMsgList != null) {
                // read forwardMsgList.get(0)
                mListGet0 = forwardMsgList.get(0);
            }


            // A null list or a null first element leaves forwardMsgDesc null, so chatTitle is
            // given null.
            if (mListGet0 != null) {
                // read forwardMsgList.get(0).desc
                forwardMsgDesc = mListGet0.desc;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both adapters receive the list itself, which may be null, and decide the line text
            // on their own; this class only chooses which view each one gets.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.firstForwardStr(this.chatEtv1, forwardMsgList);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.secondForwardStr(this.chatEtv2, forwardMsgList);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.chatTitle, forwardMsgDesc);
        }
    }

    @NonNull
    public static ChatForwardItemForwardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatForwardItemForwardBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The view is inflated without a parent and passed to bind, which verifies the layout tag.
        return bind(inflater.inflate(R.layout.chat_forward_item_forward, null, false), bindingComponent);
    }

    @NonNull
    public static ChatForwardItemForwardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatForwardItemForwardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatForwardItemForwardBinding) DataBindingUtil.inflate(inflater, R.layout.chat_forward_item_forward, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ChatForwardItemForwardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatForwardItemForwardBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // An untagged or foreign view throws, and the message includes the tag that was found.
        if (!"layout/chat_forward_item_forward_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatForwardItemForwardBinding(bindingComponent, view);
    }
/* flag mapping
        flag 0 (0x1L): forwardMsgList
        flag 1 (0x2L): null
    flag mapping end*/
}
