/*
 * Binds a description string and a list of forwarded messages to a layout that holds a title
 * TextView and two EmojiTextView lines under a LinearLayout root. Each setter stores its value,
 * sets that value's bit in mDirtyFlags and requests a rebind. executeBindings later reads and
 * clears the flags and updates only the views whose bits are set. The title receives desc through
 * TextViewBindingAdapter.setText, and the whole list goes to DataBindingAdapter's firstForwardStr
 * and secondForwardStr for the two lines. Neither variable is observed, so changes inside the list
 * reach the views only through another setter call or invalidateAll.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ChatItemForwardBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    @Nullable
    private String mDesc;
    @Nullable
    private java.util.ArrayList<net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg> mForwardMsgList;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ChatItemForwardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots means neither variable is registered for change listening, which
        // is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // Collects four views: index 0 is the root, index 1 the title, and indexes 2 and 3 the two
        // EmojiTextViews, which fill the public fields at the end of the class.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.chatEtv1 = (net.cylalix.app.eyu.widget.EmojiTextView) bindings[2];
        this.chatEtv1.setTag(null);
        this.chatEtv2 = (net.cylalix.app.eyu.widget.EmojiTextView) bindings[3];
        this.chatEtv2.setTag(null);
        this.chatTitle = (android.widget.TextView) bindings[1];
        this.chatTitle.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The first pass therefore sets the title and both lines even when desc and the list are
        // still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 2 (0x4) is the invalidate-all flag, and it falls inside both masks in
                // executeBindings, so a full invalidate refreshes the title and both list lines.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // A value of the wrong type for either id throws at its cast, and an id this layout
            // does not use returns false.
            if (net.cylalix.app.eyu.BR.desc == variableId) {
                setDesc((String) variable);
            }
            else if (net.cylalix.app.eyu.BR.forwardMsgList == variableId) {
                setForwardMsgList((java.util.ArrayList<net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg>) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setDesc(@Nullable String Desc) {
        // The string is stored as a plain value and is not observed, and bit 0 drives only the
        // title.
        this.mDesc = Desc;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.desc);
        super.requestRebind();
    }
    @Nullable
    public String getDesc() {
        return mDesc;
    }
    public void setForwardMsgList(@Nullable java.util.ArrayList<net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg> ForwardMsgList) {
        // Only the list reference is stored, so items added later to the same list show up only
        // after this setter or invalidateAll runs again.
        this.mForwardMsgList = ForwardMsgList;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.forwardMsgList);
        super.requestRebind();
    }
    @Nullable
    public java.util.ArrayList<net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg> getForwardMsgList() {
        return mForwardMsgList;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is ever registered, so no slot can report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String desc = mDesc;
        java.util.ArrayList<net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg> forwardMsgList = mForwardMsgList;
        // Mask 0x6 is bit 1 (list) or bit 2 (all): e.g. after only setDesc the flags are 0x1, and
        // since 0x1 & 0x6 = 0 the two list lines are left untouched.
        if ((dirtyFlags & 0x6L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.firstForwardStr(this.chatEtv1, forwardMsgList);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.secondForwardStr(this.chatEtv2, forwardMsgList);
        }
        // Mask 0x5 is bit 0 (desc) or bit 2 (all), so after only setForwardMsgList the flags are
        // 0x2 and the title is not reset.
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.chatTitle, desc);
        }
    }
    @NonNull
    public static ChatItemForwardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemForwardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatItemForwardBinding)DataBindingUtil.<ChatItemForwardBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.chat_item_forward, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemForwardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemForwardBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.chat_item_forward, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemForwardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemForwardBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, and any other view throws with the tag it
        // actually found.
        if (!"layout/chat_item_forward_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemForwardBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): desc
        flag 1 (0x2L): forwardMsgList
        flag 2 (0x4L): null
    flag mapping end*/
    @NonNull
    public final net.cylalix.app.eyu.widget.EmojiTextView chatEtv1;
    /**
     * The three public view fields are set once in the constructor from the mapped array, at
     * indexes 2, 3 and 1.
     */
    @NonNull
    public final net.cylalix.app.eyu.widget.EmojiTextView chatEtv2;
    @NonNull
    public final android.widget.TextView chatTitle;
}
