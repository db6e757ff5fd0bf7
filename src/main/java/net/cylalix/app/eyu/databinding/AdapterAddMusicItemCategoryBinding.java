/*
 * Binds one category row of the add-music list. It holds the row's views, keeps an MCategory and
 * an AddMusicNewActivity presenter, and copies category fields into the views on each rebind.
 * Setters record what changed as bits in mDirtyFlags and ask for a rebind. executeBindings later
 * takes and clears those bits under the object lock, then updates only the views tied to them. A
 * click on the item layout goes through the shared callback to _internalCallbackOnClick, which
 * passes the view and the current category to the presenter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.ui.article.AddMusicNewActivity;
import net.cylalix.app.eyu.ui.article.moudle.music.MCategory;

import pl.droidsonroids.gif.GifImageView;

public class AdapterAddMusicItemCategoryBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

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
    private final RelativeLayout mItemLayout;
    @Nullable
    private final android.view.View.OnClickListener mClickCallback;

    /**
     * Pending work as bits: 0x1 means the presenter changed, 0x2 means the data changed and 0x4
     * means a full rebind. It starts with all bits set, and the constructor's invalidateAll
     * replaces that with 0x4.
     */
    private long mDirtyFlags = -1;
    @NonNull
    public final TextView title;
    @Nullable
    private MCategory mData;
    @Nullable
    private AddMusicNewActivity mPresenter;

    public AdapterAddMusicItemCategoryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects the row's five views by binding index, with the root at 0. The casts below rely
        // on that index order.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.arrow = (ImageView) bindings[2];
        // Clears the tag that was used to find this view while mapping bindings.
        this.arrow.setTag(null);
        this.container = (GifImageView) bindings[3];
        this.container.setTag(null);
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mItemLayout = (RelativeLayout) bindings[1];
        this.mItemLayout.setTag(null);
        this.title = (TextView) bindings[4];
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        mClickCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Marks a full rebind, so the first pass fills the views and attaches the click listener.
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
            // True while any dirty bit is still unconsumed, including right after construction.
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
            setData((MCategory) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets only bit 0x1, and executeBindings touches no view for that bit alone. The click handler
     * reads mPresenter at click time instead.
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
     * Sets bit 0x2, so the next pass refreshes the arrow, animation view and title. Null is
     * accepted.
     */
    public void setData(@Nullable MCategory Data) {
        this.mData = Data;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Nullable
    public MCategory getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the bits under the lock. A setter that runs during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataTitle = null;
        boolean dataIsCheck = false;
        AddMusicNewActivity Presenter = mPresenter;
        int dataIsCheckViewVISIBLEViewINVISIBLE = 0;
        MCategory Data = mData;

        // Mask 0x6 covers a data change or a full rebind. With Data null, the title stays null and
        // isCheck stays false, so the arrow becomes INVISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {
            if (Data != null) {
                // read data.title
                dataTitle = Data.getTitle();
                // read data.isCheck
                dataIsCheck = Data.isCheck();
            }


            if ((dirtyFlags & 0x6L) != 0) {
                if (dataIsCheck) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // read data.isCheck ? View.VISIBLE : View.INVISIBLE
            dataIsCheckViewVISIBLEViewINVISIBLE = ((dataIsCheck) ? (View.VISIBLE) : (View.INVISIBLE));
        }

        if ((dirtyFlags & 0x6L) != 0) {
            this.arrow.setVisibility(dataIsCheckViewVISIBLEViewINVISIBLE);
            // The adapter receives Data as it is, including null.
            DataBindingAdapter.startPlayMusicAnimal(this.container, Data);
            TextViewBindingAdapter.setText(this.title, dataTitle);
        }
        // Only a full rebind reattaches the listener. For example, setData alone leaves 0x2, and
        // 0x2 & 0x4 is 0, so this is skipped.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mItemLayout.setOnClickListener(mClickCallback);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Presenter
        AddMusicNewActivity Presenter = mPresenter;
        // data
        MCategory Data = mData;
        // Presenter != null
        boolean PresenterJavaLangObjectNull = false;



        // A row clicked before a presenter is set does nothing. Data is passed on even if it is
        // null.
        PresenterJavaLangObjectNull = (Presenter) != (null);
        if (PresenterJavaLangObjectNull) {


            Presenter.onCategoryClick(callbackArg_0, Data);
        }
    }

    @NonNull
    public static AdapterAddMusicItemCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAddMusicItemCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (AdapterAddMusicItemCategoryBinding) DataBindingUtil.<AdapterAddMusicItemCategoryBinding>inflate(inflater, R.layout.adapter_add_music_item_category, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AdapterAddMusicItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAddMusicItemCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then binds the result through the tag check below.
        return bind(inflater.inflate(R.layout.adapter_add_music_item_category, null, false), bindingComponent);
    }

    @NonNull
    public static AdapterAddMusicItemCategoryBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAddMusicItemCategoryBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this row layout's tag. Any other view, or one with no tag, throws
        // RuntimeException.
        if (!"layout/adapter_add_music_item_category_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterAddMusicItemCategoryBinding(bindingComponent, view);
    }
}
