/*
 * Binds a system-message chat row to a DiscussChatRecord. The record is set through
 * setDiscussChatMsg or setVariable and observed in slot 0. Its time is formatted by
 * DateUtil.getDateStr into itemTimeTv, and the record itself goes to setSystemText for
 * systemMessageTv. position and itemHandler are only stored and returned by their accessors:
 * executeBindings reads neither, and their setters set no dirty bit and request no rebind.
 */
package net.cylalix.app.eyu.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussMsgAdapter;

public class DiscussChatItemSystemBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.widget.TextView itemTimeTv;
    @NonNull
    public final android.widget.TextView systemMessageTv;
    /**
     * Slot 0 of the mapped views; only its tag is cleared.
     */
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * May be null; executeBindings then formats time 0L and passes null to setSystemText.
     */
    @Nullable
    private DiscussChatRecord mDiscussChatMsg;
    // getter
    @Nullable
    public DiscussChatRecord getDiscussChatMsg() {
        return mDiscussChatMsg;
    }
    // setter
    public void setDiscussChatMsg(@Nullable DiscussChatRecord DiscussChatMsg) {
        updateRegistration(0, DiscussChatMsg);
        this.mDiscussChatMsg = DiscussChatMsg;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.discussChatMsg);
        super.requestRebind();
    }
    @Nullable
    private Integer mPosition;
    // getter
    @Nullable
    public Integer getPosition() {
        return mPosition;
    }
    // setter
    public void setPosition(@Nullable Integer Position) {
        this.mPosition = Position;
    }
    @Nullable
    private DiscussMsgAdapter.OnClickListener mItemHandler;
    // getter
    @Nullable
    public DiscussMsgAdapter.OnClickListener getItemHandler() {
        return mItemHandler;
    }
    // setter
    public void setItemHandler(@Nullable DiscussMsgAdapter.OnClickListener ItemHandler) {
        this.mItemHandler = ItemHandler;
    }
    /**
     * Bits read in executeBindings: 0x1 record changed, 0x8 full refresh. Starts at -1 until the
     * constructor's invalidateAll sets it to 0x8.
     */
    private long mDirtyFlags = -1L;

    /**
     * Maps 3 views by index, clears their tags, links root to this binding and queues the first
     * full pass.
     */
    public DiscussChatItemSystemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.itemTimeTv = (android.widget.TextView) bindings[1];
        this.itemTimeTv.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.systemMessageTv = (android.widget.TextView) bindings[2];
        this.systemMessageTv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (net.cylalix.app.eyu.BR.discussChatMsg == variableId) {
            setDiscussChatMsg((DiscussChatRecord) variable);
        }
        else if (net.cylalix.app.eyu.BR.position == variableId) {
            setPosition((Integer) variable);
        }
        else if (net.cylalix.app.eyu.BR.itemHandler == variableId) {
            setItemHandler((DiscussMsgAdapter.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDiscussChatMsg((DiscussChatRecord) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all marks the record dirty. A notification for any single property returns false
     * and causes no rebind.
     */
    private boolean onChangeDiscussChatMsg(DiscussChatRecord DiscussChatMsg, int fieldId) {
        if (fieldId == net.cylalix.app.eyu.BR._all) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        long discussChatMsgTime = 0L;
        java.lang.String discussChatMsgTimeGetDateStr = null;
        net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord discussChatMsg = mDiscussChatMsg;

        if ((dirtyFlags & 0x9L) != 0) {


                // With a null record, time stays 0L and getDateStr is still called with 0L.
                if (discussChatMsg != null) {
                    // read discussChatMsg.time
                    discussChatMsgTime = discussChatMsg.getTime();
                }


                // read DateUtil.getDateStr(discussChatMsg.time)
                discussChatMsgTimeGetDateStr = net.cylalix.app.eyu.utils.DateUtil.getDateStr(discussChatMsgTime);
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {

            // TextViewBindingAdapter.setText receives the formatted string, which is null only if
            // getDateStr returns null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemTimeTv, discussChatMsgTimeGetDateStr);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setSystemText(this.systemMessageTv, discussChatMsg);
        }
    }
    @NonNull
    public static DiscussChatItemSystemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemSystemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<DiscussChatItemSystemBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_chat_item_system, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussChatItemSystemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemSystemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_chat_item_system, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussChatItemSystemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatItemSystemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/discuss_chat_item_system_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussChatItemSystemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): discussChatMsg
        flag 1 (0x2L): position
        flag 2 (0x4L): itemHandler
        flag 3 (0x8L): null
    flag mapping end*/
}
