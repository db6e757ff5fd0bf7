/*
 * Binds one contact row of the search result list to a SearchResultBean and to the
 * SearchHistoryRecordActivity that handles taps. Each setter stores its variable, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits, then
 * pushes the bean's head image, name, content and divider state into the five views. A tap on the
 * row layout goes through an OnClickListener stub to _internalCallbackOnClick, which hands the
 * current bean to the activity. Instances come from the static inflate or bind factories, which
 * require the root view's tag to match this layout.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.SearchResultBean;
import net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.widget.EmojiTextView;
import net.cylalix.edu.common.util.EmptyUtils;

public class AdapterSearchResultContactBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final CircleImageView image;
    @NonNull
    private final RelativeLayout itemLayout;
    @NonNull
    private final View divideView;
    @NonNull
    private final TextView nameView;
    @NonNull
    private final EmojiTextView contentView;
    // variables
    @Nullable
    private SearchHistoryRecordActivity mPresent;
    @Nullable
    private SearchResultBean mData;
    /**
     * Bit set of pending work: 0x1 for present, 0x2 for data and 0x4 for a full rebind. Starting
     * at -1 sets every bit, and the constructor's invalidateAll then narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final View.OnClickListener mAndroidViewViewOnClickListener;

    public AdapterSearchResultContactBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects the five tagged views of the inflated tree into an array by index, and the
        // casts below depend on that order matching the layout. Each view's tag is cleared once it
        // has been found.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.image = (CircleImageView) bindings[2];
        this.image.setTag(null);
        this.itemLayout = (RelativeLayout) bindings[0];
        this.itemLayout.setTag(null);
        this.divideView = (View) bindings[1];
        this.divideView.setTag(null);
        this.nameView = (TextView) bindings[3];
        this.nameView.setTag(null);
        this.contentView = (EmojiTextView) bindings[4];
        this.contentView.setTag(null);
        setRootTag(root);
        // listeners
        mAndroidViewViewOnClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a full rebind leaves only 0x4 set. executeBindings
                // treats 0x4 as covering both the data views and the click listener.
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
        // Returns false for any id other than present or data. A value of the wrong type for a
        // known id fails its cast with ClassCastException.
        boolean variableSet = true;
            if (BR.present == variableId) {
                setPresent((SearchHistoryRecordActivity) variable);
            }
            else if (BR.data == variableId) {
                setData((SearchResultBean) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setPresent(@Nullable SearchHistoryRecordActivity Present) {
        this.mPresent = Present;
        synchronized(this) {
            // Bit 0x1 is not among the bits executeBindings tests, so a change of present alone
            // updates no view. The activity is read only when a click arrives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.present);
        super.requestRebind();
    }
    @Nullable
    public SearchHistoryRecordActivity getPresent() {
        return mPresent;
    }

    public void setData(@Nullable SearchResultBean Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Nullable
    public SearchResultBean getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot and resets under the lock. A setter that runs while the views are
            // being updated sets fresh bits, which are handled on the next pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String dataContent = null;
        SearchHistoryRecordActivity present = mPresent;
        String dataName = null;
        int dataDivideVisibility = 0;
        int dataContentVisibility = 0;
        boolean dataDivide = false;
        SearchResultBean data = mData;
        boolean contentEmpty = false;

        // Mask 0x6 is data (0x2) or full rebind (0x4). With a null bean, name and content stay
        // null and divide stays false.
        if ((dirtyFlags & 0x6L) != 0) {

                if (data != null) {
                    // read data.content
                    dataContent = data.content;
                    // read data.name
                    dataName = data.name;
                    // read data.divide
                    dataDivide = data.divide;
                }

                // read EmptyUtils.isEmpty(data.content)
                contentEmpty = EmptyUtils.isEmpty(dataContent);
        // Bits 0x8 to 0x40 record which branch was taken, but only in the local copy. They are
        // never written back to mDirtyFlags, and no check below reads them.
        if((dirtyFlags & 0x6L) != 0) {
            if(dataDivide) {
                    dirtyFlags |= 0x40L;
            } else {
                    dirtyFlags |= 0x20L;
            }
        }
        // read data.divide ? View.VISIBLE : View.INVISIBLE
        dataDivideVisibility = ((dataDivide) ? (View.VISIBLE) : (View.INVISIBLE));
        if((dirtyFlags & 0x6L) != 0) {
            if(contentEmpty) {
                    dirtyFlags |= 0x10L;
            } else {
                    dirtyFlags |= 0x8L;
            }
        }
        // read EmptyUtils.isEmpty(data.content) ? View.GONE : View.VISIBLE
        dataContentVisibility = ((contentEmpty) ? (View.GONE) : (View.VISIBLE));
        }

        if ((dirtyFlags & 0x6L) != 0) {
            // All five updates run together whenever data or a full rebind is pending, even if
            // only one field of the bean changed.
            DataBindingAdapter.showHeadImage(this.image, data);
            this.divideView.setVisibility(dataDivideVisibility);
            TextViewBindingAdapter.setText(this.nameView, dataName);
            this.contentView.setVisibility(dataContentVisibility);
            DataBindingAdapter.setEmojiText2(this.contentView, dataContent);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener is attached only on a full rebind, which the constructor triggers once.
            // Later setData calls do not reattach it.
            this.itemLayout.setOnClickListener(mAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // present != null
        boolean presentJavaLangObjectNull = false;
        // present
        SearchHistoryRecordActivity present = mPresent;
        // data
        SearchResultBean data = mData;

        // Fields are read at click time, so the tap reports the bean bound most recently. With no
        // activity set the tap is ignored, while a null bean is still passed through.
        presentJavaLangObjectNull = (present) != (null);
        if (presentJavaLangObjectNull) {

            present.onClickItem(data);
        }
    }
    @NonNull
    public static AdapterSearchResultContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<AdapterSearchResultContactBinding>inflate(inflater, R.layout.adapter_search_result_contact, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AdapterSearchResultContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so no container's layout params are applied before binding.
        return bind(inflater.inflate(R.layout.adapter_search_result_contact, null, false), bindingComponent);
    }
    @NonNull
    public static AdapterSearchResultContactBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultContactBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Handing in a view inflated from any other layout
        // throws RuntimeException.
        if (!"layout/adapter_search_result_contact_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterSearchResultContactBinding(bindingComponent, view);
    }
}
