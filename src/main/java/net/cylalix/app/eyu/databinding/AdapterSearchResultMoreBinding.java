/*
 * Binds the "more" row of the search results. The bean's name fills the title text, and a click on
 * the row calls the presenter's onClickMore with the current bean. Setters OR a bit into
 * mDirtyFlags (0x1 for the presenter, 0x2 for the data) and request a rebind, while invalidateAll
 * sets 0x4 for a full refresh. executeBindings takes and clears those bits; it sets the title when
 * 0x2 or 0x4 is set and attaches the click listener only under 0x4. The two image views are found
 * by id and are never written by the bindings.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class AdapterSearchResultMoreBinding extends ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * mapBindings uses this table to find image and arraw by R.id and place them in slots 2 and 3.
     * The tagged root and title fill slots 0 and 1.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.image, 2);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.arraw, 3);
    }
    // views
    @NonNull
    public final android.widget.ImageView arraw;
    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    private final android.widget.RelativeLayout rootView;
    @NonNull
    private final android.widget.TextView titleText;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity mPresent;
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.SearchResultBean mData;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    // dirty flag
    private long mDirtyFlags = -1L;

    public AdapterSearchResultMoreBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are four slots. The root at 0 and the title at 1 come from binding tags, which are
        // cleared below. The two image views come from their ids, so their tags are left alone.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.arraw = (android.widget.ImageView) bindings[3];
        this.image = (android.widget.ImageView) bindings[2];
        this.rootView = (android.widget.RelativeLayout) bindings[0];
        this.rootView.setTag(null);
        this.titleText = (android.widget.TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone passes both tests in executeBindings, so one pass sets both the
                // title and the listener. It replaces any pending bits rather than adding to them.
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

    /**
     * Unknown ids return false, and a value of the wrong type fails the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (net.cylalix.app.eyu.BR.present == variableId) {
            setPresent((net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity) variable);
        }
        else if (net.cylalix.app.eyu.BR.data == variableId) {
            setData((net.cylalix.app.eyu.tim.timApp.model.SearchResultBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresent(@Nullable net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity Present) {
        this.mPresent = Present;
        synchronized(this) {
            // Bit 0x1 lies outside both masks used in executeBindings. A presenter change
            // therefore reaches the row only through the click handler reading mPresent.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.present);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity getPresent() {
        return mPresent;
    }
    public void setData(@Nullable net.cylalix.app.eyu.tim.timApp.model.SearchResultBean Data) {
        this.mData = Data;
        synchronized(this) {
            // 0x2 & 0x6 is nonzero, so the next pass reloads the title from the new bean.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.data);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.SearchResultBean getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Take and clear under the lock, so bits set by a setter during this pass start another
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.cylalix.app.eyu.tim.timApp.model.SearchResultBean data = mData;
        java.lang.String dataName = null;


        if ((dirtyFlags & 0x6L) != 0) {



                // With a null bean, dataName stays null and the title is set to null.
                if (data != null) {
                    // read data.name
                    dataName = data.name;
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener is attached only on a full refresh. Later data changes need no new
            // listener, because the click reads mData when it happens.
            this.rootView.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, dataName);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity present = mPresent;
        // presenter != null
        boolean presentJavaLangObjectNull = false;
        // data
        net.cylalix.app.eyu.tim.timApp.model.SearchResultBean data = mData;



        // Without a presenter the click is ignored. The bean is passed on even when it is null.
        presentJavaLangObjectNull = (present) != (null);
        if (presentJavaLangObjectNull) {




            present.onClickMore(data);
        }
    }
    @NonNull
    public static AdapterSearchResultMoreBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultMoreBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (AdapterSearchResultMoreBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.adapter_search_result_more, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AdapterSearchResultMoreBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultMoreBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then bind checks the root's tag.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.adapter_search_result_more, null, false), bindingComponent);
    }
    @NonNull
    public static AdapterSearchResultMoreBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultMoreBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view tagged for this layout is accepted. Any other tag, or no tag at all, throws.
        if (!"layout/adapter_search_result_more_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterSearchResultMoreBinding(bindingComponent, view);
    }
}
