/*
 * Binds the fixed local-music row of the add-music list. This row carries no data, only the
 * AddMusicNewActivity presenter. Setting the presenter marks a bit in mDirtyFlags and asks for a
 * rebind. executeBindings clears the bits and, on a full rebind, attaches the shared click
 * listener to the item layout. A click reaches _internalCallbackOnClick, which calls the
 * presenter's goLocaleMusic when a presenter is set. The static inflate and bind methods create an
 * instance from the row layout.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.AddMusicNewActivity;

public class AdapterAddMusicItemLocaleBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The arrow is found by its view id at binding index 1 rather than by a binding tag, so
        // the constructor does not clear its tag.
        sViewsWithIds.put(R.id.arrow, 1);
    }

    @NonNull
    public final ImageView arrow;
    @NonNull
    private final android.widget.RelativeLayout mItemLayout;
    @Nullable
    private final android.view.View.OnClickListener mClickCallback;

    /**
     * Bits: 0x1 means the presenter changed and 0x2 means a full rebind. The constructor replaces
     * the initial all-ones value with 0x2.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private AddMusicNewActivity mPresenter;

    public AdapterAddMusicItemLocaleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two entries: index 0 is the root item layout and index 1 is the arrow from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.arrow = (ImageView) bindings[1];
        this.mItemLayout = (RelativeLayout) bindings[0];
        this.mItemLayout.setTag(null);
        setRootTag(root);
        // listeners
        mClickCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets 0x2 so the first pass attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x1 matches no branch in executeBindings. The click handler reads mPresenter when the
     * click happens, so no view needs updating.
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits under the lock, so a change made during this pass schedules a
        // new one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AddMusicNewActivity Presenter = mPresenter;

        // Only a full rebind sets the listener, such as the one from the constructor or a later
        // invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mItemLayout.setOnClickListener(mClickCallback);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // presenter
        AddMusicNewActivity presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // Clicks that arrive before a presenter is set are ignored.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {


            presenter.goLocaleMusic();
        }
    }

    @NonNull
    public static AdapterAddMusicItemLocaleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAddMusicItemLocaleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the row layout into the given parent and returns its binding.
        return (AdapterAddMusicItemLocaleBinding) DataBindingUtil.<AdapterAddMusicItemLocaleBinding>inflate(inflater, R.layout.adapter_add_music_item_locale, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AdapterAddMusicItemLocaleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAddMusicItemLocaleBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then binds the result through the tag check below.
        return bind(inflater.inflate(R.layout.adapter_add_music_item_locale, null, false), bindingComponent);
    }

    @NonNull
    public static AdapterAddMusicItemLocaleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAddMusicItemLocaleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view without this layout's root tag by throwing RuntimeException.
        if (!"layout/adapter_add_music_item_locale_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterAddMusicItemLocaleBinding(bindingComponent, view);
    }
}
