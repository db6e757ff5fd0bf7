/*
 * Binds a row layout to an EmptyMusic item and an AddMusicNewActivity presenter; the layout holds
 * a clickable RelativeLayout, an arrow ImageView and a title TextView. Setters record what changed
 * as bits in mDirtyFlags and request a rebind. executeBindings later reads and clears those bits
 * and updates only the views whose mask matches. The data object is observed through registration
 * slot 0, so its change notifications arrive via onFieldChange and also set bits. Clicks on the
 * RelativeLayout pass through a generated OnClickListener back into _internalCallbackOnClick,
 * which forwards the current presenter and data to noSelectMusic.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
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

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.AddMusicNewActivity;
import net.cylalix.app.eyu.ui.article.moudle.music.EmptyMusic;

public class AdapterAddMusicItemNoMusicBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView arrow;
    /**
     * Dirty bits: 1 means data was replaced, 2 the presenter was replaced, 4 the data reported a
     * change with field id 9, and 8 a full invalidation. Every read and write of this field
     * happens inside synchronized(this).
     */
    private long mDirtyFlags;
    @Nullable
    private EmptyMusic mData;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final RelativeLayout mboundView1;
    /**
     * Created once in the constructor with source id 1; each click it receives calls
     * _internalCallbackOnClick.
     */
    @Nullable
    private final View.OnClickListener mboundView1androidViewViewOnClickListener;
    @NonNull
    private final TextView mboundView3;
    @Nullable
    private AddMusicNewActivity mPresenter;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public AdapterAddMusicItemNoMusicBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable-field slot, and setData observes through slot 0.
        super(bindingComponent, root, 1);
        // Every bit is set while the views are mapped; invalidateAll below replaces the value with
        // 8.
        this.mDirtyFlags = -1;
        // Collects the 4 tagged views of the layout: index 0 is the LinearLayout, 1 the
        // RelativeLayout, 2 the arrow and 3 the TextView.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.arrow = (ImageView) bindings[2];
        // The tags only served to locate views during mapping, so each one is cleared.
        this.arrow.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        this.mboundView1androidViewViewOnClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, because bit 8 alone is enough: each mask checked in
            // executeBindings (13, 9 and 8) includes it, so a full pass refreshes every view and
            // attaches the click listener.
            this.mDirtyFlags = 8;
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

    /**
     * An id this layout does not declare returns false and leaves all fields unchanged.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((AddMusicNewActivity) variable);
        } else if (BR.data == variableId) {
            setData((EmptyMusic) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPresenter(@Nullable AddMusicNewActivity Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            // No mask in executeBindings tests bit 2, because the presenter is read only when a
            // click arrives and no view needs refreshing.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Nullable
    public AddMusicNewActivity getPresenter() {
        return this.mPresenter;
    }

    public void setData(@Nullable EmptyMusic Data) {
        // Moves the slot-0 observer from the previous data object to this one, so later
        // notifications from it reach onFieldChange.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Nullable
    public EmptyMusic getData() {
        return this.mData;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeData((EmptyMusic) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * BR._all marks the whole object with bit 1, which refreshes both the title and the arrow.
     * Field id 9 marks only bit 4, which refreshes the arrow. Any other field id returns false and
     * schedules nothing.
     */
    private boolean onChangeData(EmptyMusic Data, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != 9) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setter called during this pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        AddMusicNewActivity Presenter = this.mPresenter;
        int dataCheckViewVISIBLEViewGONE = 0;
        String dataTitle = null;
        EmptyMusic data = this.mData;
        boolean dataCheck = false;
        // Example: after only a field-9 change dirtyFlags is 4. Then 13 & 4 passes and the arrow
        // visibility is recomputed, while 9 & 4 is 0 and the title is neither read nor set.
        if ((13 & dirtyFlags) != 0) {
            if ((9 & dirtyFlags) != 0) {
                if (data != null) {
                    dataTitle = data.getTitle();
                }
            }
            if (data != null) {
                dataCheck = data.isCheck();
            }
            if ((13 & dirtyFlags) != 0) {
                if (dataCheck) {
                    dirtyFlags |= 32;
                } else {
                    dirtyFlags |= 16;
                }
            }
            // A null data object leaves dataCheck false, so the arrow becomes GONE.
            if (dataCheck) {
                dataCheckViewVISIBLEViewGONE = View.VISIBLE;
            } else {
                dataCheckViewVISIBLEViewGONE = View.GONE;
            }
        }
        if ((13 & dirtyFlags) != 0) {
            this.arrow.setVisibility(dataCheckViewVISIBLEViewGONE);
        }
        if ((8 & dirtyFlags) != 0) {
            // The listener is attached only on a full invalidation (bit 8), since it is fixed at
            // construction.
            this.mboundView1.setOnClickListener(this.mboundView1androidViewViewOnClickListener);
        }
        if ((9 & dirtyFlags) != 0) {
            // With null data, dataTitle stays null and is passed to setText unchanged.
            TextViewBindingAdapter.setText(this.mboundView3, dataTitle);
        }
    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        AddMusicNewActivity Presenter = this.mPresenter;
        EmptyMusic data = this.mData;
        // With no presenter set, a click does nothing. When a presenter exists, data is passed
        // even if it is null.
        boolean hasPresenter = Presenter != null;
        if (hasPresenter) {
            Presenter.noSelectMusic(callbackArg_0, data);
        }
    }

    @NonNull
    public static AdapterAddMusicItemNoMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAddMusicItemNoMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (AdapterAddMusicItemNoMusicBinding) DataBindingUtil.inflate(inflater, R.layout.adapter_add_music_item_no_music, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AdapterAddMusicItemNoMusicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAddMusicItemNoMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.adapter_add_music_item_no_music, null, false), bindingComponent);
    }

    @NonNull
    public static AdapterAddMusicItemNoMusicBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAddMusicItemNoMusicBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view whose tag matches this layout's first variant is accepted. Any other tag,
        // including null, throws a RuntimeException that names that tag.
        if ("layout/adapter_add_music_item_no_music_0".equals(view.getTag())) {
            return new AdapterAddMusicItemNoMusicBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
