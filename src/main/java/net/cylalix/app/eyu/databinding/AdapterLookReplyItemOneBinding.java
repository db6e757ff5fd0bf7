/*
 * Binds one menu row of the adapter_look_reply_item_one layout, with an icon ImageView and a name
 * TextView inside a clickable LinearLayout. setReplyMenu stores a LookReplyMenu and also
 * subscribes to it when it is an Observable, so later changes inside the object come back through
 * onFieldChange as the same dirty bit. executeBindings copies resId and itemName into the views,
 * and a click passes the clicked view and the menu to the presenter's onViewClick. The dirty bits
 * are 0x1 replyMenu, 0x2 presenter and 0x4 full rebind.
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

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;

/**
 * Implementing the callback Listener interface lets the shared click listener call
 * _internalCallbackOnClick.
 */
public class AdapterLookReplyItemOneBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 holds the icon and slot 2 holds the name, after the root row in slot 0.
        sViewsWithIds.put(R.id.icon_iv, 1);
        sViewsWithIds.put(R.id.name_tv, 2);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.ImageView iconIv;
    @NonNull
    public final android.widget.TextView nameTv;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.LookReplyMenu mReplyMenu;
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity.ReplyMenuAdapter mPresenter;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public AdapterLookReplyItemOneBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed-field slot, the local field id 0 that setReplyMenu registers
        // and onFieldChange checks.
        super(bindingComponent, root, 1);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.iconIv = (android.widget.ImageView) bindings[1];
        this.nameTv = (android.widget.TextView) bindings[2];
        setRootTag(root);
        // Source id 1 matches the only case in _internalCallbackOnClick.
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-rebind bit 0x4, which both refreshes the row and attaches the
            // click listener.
            mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false; a value of the wrong type for a known id throws
        // ClassCastException in the cast.
        if (BR.replyMenu == variableId) {
            setReplyMenu((net.cylalix.app.eyu.tim.timApp.model.LookReplyMenu) variable);
        } else if (BR.presenter == variableId) {
            setPresenter((net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity.ReplyMenuAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setReplyMenu(@Nullable net.cylalix.app.eyu.tim.timApp.model.LookReplyMenu ReplyMenu) {
        // Registers with slot 0 when the menu is an Observable and passes null otherwise, which
        // replaces any earlier registration. Property changes on the old object therefore stop
        // reaching this binding.
        updateRegistration(0, ReplyMenu instanceof android.databinding.Observable ? (android.databinding.Observable) ReplyMenu : null);
        this.mReplyMenu = ReplyMenu;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.replyMenu);
        super.requestRebind();
    }

    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.LookReplyMenu getReplyMenu() {
        return mReplyMenu;
    }

    public void setPresenter(@Nullable net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity.ReplyMenuAdapter Presenter) {
        // Only stored for clicks; no view depends on it, so its bit 0x2 triggers no view update.
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Nullable
    public net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity.ReplyMenuAdapter getPresenter() {
        return mPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A change on the registered menu marks 0x1 as if setReplyMenu had been called again.
        // Returning true tells the base class that a rebind is needed.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final net.cylalix.app.eyu.tim.timApp.model.LookReplyMenu ReplyMenu = mReplyMenu;
        final net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity.ReplyMenuAdapter Presenter = mPresenter;
        // 0x5 is replyMenu (0x1) or full rebind (0x4). A null menu skips both views, so they keep
        // whatever they showed before.
        if ((dirtyFlags & 0x5L) != 0 && ReplyMenu != null) {
            // A resId of 0 leaves the icon unchanged. A recycled row can therefore keep the
            // previous item's image, while a menu with resId 3 would call setImageResource(3).
            if (ReplyMenu.resId != 0) {
                this.iconIv.setImageResource(ReplyMenu.resId);
            }
            // Passes itemName to setText as it is.
            this.nameTv.setText(ReplyMenu.itemName);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached only on a full rebind; setting the presenter later does not need to
            // reattach it.
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Reads the fields at click time, so the latest menu and presenter are used.
        net.cylalix.app.eyu.tim.timApp.model.LookReplyMenu replyMenu = mReplyMenu;
        net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity.ReplyMenuAdapter presenter = mPresenter;
        switch (sourceId) {
            case 1:
                if (presenter != null) {
                    // The clicked view is forwarded along with the menu, which may be null if none
                    // was set.
                    presenter.onViewClick(callbackArg_0, replyMenu);
                }
                break;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static AdapterLookReplyItemOneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterLookReplyItemOneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding, attaching it to root only
        // if requested.
        return DataBindingUtil.<AdapterLookReplyItemOneBinding>inflate(inflater, R.layout.adapter_look_reply_item_one, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AdapterLookReplyItemOneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterLookReplyItemOneBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent and binds through the tag-checking path below.
        return AdapterLookReplyItemOneBinding.bind(inflater.inflate(R.layout.adapter_look_reply_item_one, null, false), bindingComponent);
    }

    @NonNull
    public static AdapterLookReplyItemOneBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterLookReplyItemOneBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws for any view without this layout's root tag, including one already bound, whose
        // tag was set to null.
        if (!"layout/adapter_look_reply_item_one_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterLookReplyItemOneBinding(bindingComponent, view);
    }
}
