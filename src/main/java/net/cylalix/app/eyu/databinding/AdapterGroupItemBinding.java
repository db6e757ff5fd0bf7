/*
 * Binds one row of the adapter_group_item layout, a clickable LinearLayout with a CircleImageView
 * head image and a name TextView. Callers supply current, data and presenter, either by name
 * through setVariable or through the typed setters. Each setter stores its value, sets its own
 * dirty bit and requests a rebind. executeBindings hands data to
 * DataBindingAdapter.setGroupListHead and setGroupListText, and attaches one shared click listener
 * on a full rebind. That listener calls back into _internalCallbackOnClick, which passes the
 * current data to the presenter's onItemClick.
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
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

/**
 * Implementing the Listener interface lets mCallback1 route a click back into
 * _internalCallbackOnClick, tagged with its source id.
 */
public class AdapterGroupItemBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 holds the head image and slot 2 holds the name text, after the root row in slot
        // 0.
        sViewsWithIds.put(R.id.head_iv, 1);
        sViewsWithIds.put(R.id.name_tv, 2);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView headIv;
    @NonNull
    public final android.widget.TextView nameTv;
    // variables
    @Nullable
    private Integer mCurrent;
    /**
     * Read both during binding and at click time, so a click always carries the latest value set,
     * even before a rebind runs.
     */
    @Nullable
    private Object mData;
    @Nullable
    private net.cylalix.app.eyu.ui.contact.GroupActivity mPresenter;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public AdapterGroupItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root row, head_iv and name_tv.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.headIv = (de.hdodenhof.circleimageview.CircleImageView) bindings[1];
        this.nameTv = (android.widget.TextView) bindings[2];
        setRootTag(root);
        // Source id 1 is the case _internalCallbackOnClick switches on; this one listener is
        // reused by every rebind.
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the full-rebind bit, above the variable bits 0x1 current, 0x2 data and 0x4
            // presenter. It is the only bit that attaches the click listener.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returns true only for the three ids this layout declares. The setters cast the value, so
        // an object of the wrong type throws ClassCastException.
        if (BR.current == variableId) {
            setCurrent((Integer) variable);
        } else if (BR.data == variableId) {
            setData((Object) variable);
        } else if (BR.presenter == variableId) {
            setPresenter((net.cylalix.app.eyu.ui.contact.GroupActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setCurrent(@Nullable Integer Current) {
        this.mCurrent = Current;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells callbacks registered on this binding which property changed; the rebind is then
        // only scheduled.
        notifyPropertyChanged(BR.current);
        super.requestRebind();
    }

    @Nullable
    public Integer getCurrent() {
        return mCurrent;
    }

    public void setData(@Nullable Object Data) {
        this.mData = Data;
        synchronized (this) {
            // executeBindings tests this bit, together with 0x8, to refresh the head image and the
            // name.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Nullable
    public Object getData() {
        return mData;
    }

    public void setPresenter(@Nullable net.cylalix.app.eyu.ui.contact.GroupActivity Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            // The presenter is read only when a click arrives, so replacing it redirects later
            // clicks without changing any view.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Nullable
    public net.cylalix.app.eyu.ui.contact.GroupActivity getPresenter() {
        return mPresenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied to locals after the flags are taken, so this pass works with one
        // consistent set of values.
        final Integer Current = mCurrent;
        final Object Data = mData;
        final net.cylalix.app.eyu.ui.contact.GroupActivity Presenter = mPresenter;
        // 0xa is data (0x2) or a full rebind (0x8). For example, after only setCurrent the flags
        // are 0x1, 0x1 & 0xa is 0, and both adapters are skipped; after setData the flags are 0x2
        // and both run.
        if ((dirtyFlags & 0xaL) != 0) {
            DataBindingAdapter.setGroupListHead(this.headIv, Data);
            DataBindingAdapter.setGroupListText(this.nameTv, Data);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // The constructor's invalidateAll guarantees a full pass on the first bind, and later
            // variable changes leave the listener in place.
            this.mboundView0.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Takes the values at the moment of the click, not those of the last bind.
        Integer current = mCurrent;
        Object data = mData;
        net.cylalix.app.eyu.ui.contact.GroupActivity presenter = mPresenter;
        switch (sourceId) {
            case 1:
                // With no presenter the click is dropped; a null data value is passed through as
                // it is.
                if (presenter != null) {
                    presenter.onItemClick(data);
                }
                break;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static AdapterGroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterGroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaches it to root if asked, and returns a binding
        // of this type.
        return DataBindingUtil.<AdapterGroupItemBinding>inflate(inflater, R.layout.adapter_group_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AdapterGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterGroupItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through the tag check in bind.
        return AdapterGroupItemBinding.bind(inflater.inflate(R.layout.adapter_group_item, null, false), bindingComponent);
    }

    @NonNull
    public static AdapterGroupItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterGroupItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views of other layouts and views whose tag was already cleared by an earlier
        // bind.
        if (!"layout/adapter_group_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterGroupItemBinding(bindingComponent, view);
    }
}
