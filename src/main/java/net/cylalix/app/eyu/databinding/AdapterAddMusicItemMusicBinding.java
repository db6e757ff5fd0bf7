/*
 * Binds one music row of the add-music list. It keeps an RMusic and an AddMusicNewActivity
 * presenter, and on each rebind fills the name, check arrow, animation view and divider from the
 * track. Setters record changes as bits in mDirtyFlags and ask for a rebind. executeBindings takes
 * and clears those bits under the object lock and updates only what they cover. A click on the
 * item layout goes through the shared callback to _internalCallbackOnClick, which passes the view
 * and the current track to the presenter.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.ui.article.AddMusicNewActivity;
import net.cylalix.app.eyu.ui.article.moudle.music.RMusic;

import pl.droidsonroids.gif.GifImageView;

public class AdapterAddMusicItemMusicBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final ImageView arrow;
    @NonNull
    public final GifImageView container;
    @NonNull
    private final android.widget.LinearLayout mRootLayout;
    @NonNull
    private final View mDivider;
    @NonNull
    private final android.widget.RelativeLayout mItemLayout;
    @Nullable
    private final android.view.View.OnClickListener mClickCallback;
    @NonNull
    private final TextView mMusicName;

    /**
     * Bits: 0x1 means the presenter changed, 0x2 means the data changed and 0x4 means a full
     * rebind. The constructor replaces the initial all-ones value with 0x4.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private RMusic mData;
    @Nullable
    private AddMusicNewActivity mPresenter;

    public AdapterAddMusicItemMusicBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six views by binding index: root 0, divider 1, item layout 2, arrow 3, animation view 4
        // and name 5. The casts rely on this order.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.arrow = (ImageView) bindings[3];
        this.arrow.setTag(null);
        this.container = (GifImageView) bindings[4];
        this.container.setTag(null);
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mDivider = (View) bindings[1];
        this.mDivider.setTag(null);
        this.mItemLayout = (android.widget.RelativeLayout) bindings[2];
        this.mItemLayout.setTag(null);
        this.mMusicName = (TextView) bindings[5];
        this.mMusicName.setTag(null);
        setRootTag(root);
        // listeners
        mClickCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Full rebind, so the first pass fills every view and attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        if (BR.presenter == variableId) {
            setPresenter((AddMusicNewActivity) variable);
        } else if (BR.data == variableId) {
            setData((RMusic) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x1 alone updates no view, because the click handler reads mPresenter at click time.
     */
    public void setPresenter(@Nullable AddMusicNewActivity Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Nullable
    public AddMusicNewActivity getPresenter() {
        return mPresenter;
    }

    /**
     * Bit 0x2 refreshes the name, arrow, animation view and divider on the next pass. Null is
     * accepted.
     */
    public void setData(@Nullable RMusic Data) {
        this.mData = Data;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Nullable
    public RMusic getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the bits under the lock, so a setter running during this pass
        // schedules another pass rather than being dropped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataMusicName = null;
        boolean dataIsCheck = false;
        boolean dataIsDivider = false;
        AddMusicNewActivity Presenter = mPresenter;
        int DataIsDividerDataIsCheckInt3 = 0;
        int DataIsCheckDataMusicNameInt4 = 0;
        RMusic Data = mData;

        // Runs for a data change or a full rebind. With Data null, the name stays null and both
        // flags stay false, so the arrow is INVISIBLE and the divider is GONE.
        if ((dirtyFlags & 0x6L) != 0) {
            if (Data != null) {
                // read data.musicName
                dataMusicName = Data.getMusicName();
                // read data.isCheck
                dataIsCheck = Data.isCheck();
                // read data.isDivider
                dataIsDivider = Data.isDivider();
            }


            if ((dirtyFlags & 0x6L) != 0) {
                if (dataIsCheck) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (dataIsDivider) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // read data.isCheck ? View.VISIBLE : View.INVISIBLE
            DataIsCheckDataMusicNameInt4 = ((dataIsCheck) ? (View.VISIBLE) : (View.INVISIBLE));
            // read data.isDivider ? View.VISIBLE : View.GONE
            DataIsDividerDataIsCheckInt3 = ((dataIsDivider) ? (View.VISIBLE) : (View.GONE));
        }

        if ((dirtyFlags & 0x6L) != 0) {
            this.arrow.setVisibility(DataIsCheckDataMusicNameInt4);
            // The adapter receives Data as it is, null included.
            DataBindingAdapter.startPlayMusicAnimal(this.container, Data);
            this.mDivider.setVisibility(DataIsDividerDataIsCheckInt3);
            TextViewBindingAdapter.setText(this.mMusicName, dataMusicName);
        }
        // The listener is set only on a full rebind. A later setData leaves 0x2, and 0x2 & 0x4 is
        // 0.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mItemLayout.setOnClickListener(mClickCallback);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // presenter
        AddMusicNewActivity presenter = mPresenter;
        // data
        RMusic data = mData;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // With no presenter the click is dropped. data may be null and is passed on unchanged.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {


            presenter.onRMusicClick(callbackArg_0, data);
        }
    }

    @NonNull
    public static AdapterAddMusicItemMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAddMusicItemMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the row layout into the given parent and returns its binding.
        return (AdapterAddMusicItemMusicBinding) DataBindingUtil.<AdapterAddMusicItemMusicBinding>inflate(inflater, R.layout.adapter_add_music_item_music, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AdapterAddMusicItemMusicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAddMusicItemMusicBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the root tag and binds.
        return bind(inflater.inflate(R.layout.adapter_add_music_item_music, null, false), bindingComponent);
    }

    @NonNull
    public static AdapterAddMusicItemMusicBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAddMusicItemMusicBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view without this layout's root tag throws RuntimeException.
        if (!"layout/adapter_add_music_item_music_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterAddMusicItemMusicBinding(bindingComponent, view);
    }
}
