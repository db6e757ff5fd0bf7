/*
 * Binds one group-chat search result row. A SearchResultBean supplies the avatar, name, message
 * text and divider, and a SearchHistoryRecordActivity receives clicks on the row. Each setter ORs
 * one bit into mDirtyFlags and requests a rebind: 0x1 for the presenter and 0x2 for the data,
 * while invalidateAll sets 0x4 for a full refresh. executeBindings later takes and clears those
 * bits and pushes values into the views captured in the constructor. The click path reads both
 * fields when the click happens, so a new presenter takes effect without any view update.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class AdapterSearchResultGroupChatBinding extends ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView image;
    @NonNull
    private final android.widget.RelativeLayout rootView;
    @NonNull
    private final android.view.View divider;
    @NonNull
    private final android.widget.TextView nameText;
    @NonNull
    private final net.cylalix.app.eyu.widget.EmojiTextView contentText;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity mPresent;
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.SearchResultBean mData;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * Pulls the five tagged views out of root into slots 0 to 4 and clears their binding tags.
     * Slot 0 is the root layout, 1 the divider, 2 the image, 3 the name and 4 the content. It then
     * stores this binding on root with setRootTag. invalidateAll runs last, so the first pass
     * finds every view field already set.
     */
    public AdapterSearchResultGroupChatBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.image = (de.hdodenhof.circleimageview.CircleImageView) bindings[2];
        this.image.setTag(null);
        this.rootView = (android.widget.RelativeLayout) bindings[0];
        this.rootView.setTag(null);
        this.divider = (android.view.View) bindings[1];
        this.divider.setTag(null);
        this.nameText = (android.widget.TextView) bindings[3];
        this.nameText.setTag(null);
        this.contentText = (net.cylalix.app.eyu.widget.EmojiTextView) bindings[4];
        this.contentText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Bit 0x4 alone passes both the 0x6 and the 0x4
                // tests in executeBindings, so the next pass rebinds every view and attaches the
                // click listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a presenter-only change that updates no
            // view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a value by its BR id and returns false for any other id, so the caller knows it was
     * not taken. A value of the wrong type fails the cast with a ClassCastException.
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
            // The presenter bit lies outside the 0x6 mask, so a presenter change alone leaves the
            // views untouched. For example, flags of 0x1 give 0x1 & 0x6 = 0.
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
            // Bit 0x2 falls inside the 0x6 mask, so the next pass reloads the avatar, name,
            // content and divider from the new bean.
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
        // Snapshot and clear happen under the lock. A setter running during this pass therefore
        // sets fresh bits and gets another pass instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataContent = null;
        net.cylalix.app.eyu.tim.timApp.model.SearchResultBean data = mData;
        boolean dataDivide = false;
        int dataDividerDividerVISIBLEDividerINVISIBLE = 0;
        boolean isEmpty4Content = false;
        int contentTextVisibility = 0;
        java.lang.String dataName = null;

        // Runs when the data bit or the full-refresh bit is set. After construction the flags are
        // 0x4, and 0x4 & 0x6 = 0x4, so every value below is computed.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null bean leaves name and content null and divide false. Such a row gets the
                // same divider state as a bean with divide false.
                if (data != null) {
                    // read data.content
                    dataContent = data.content;
                    // read data.name
                    dataName = data.name;
                    // read data.divide
                    dataDivide = data.divide;
                }


                if((dirtyFlags & 0x6L) != 0) {
                    if(dataDivide) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                // read EmptyUtils.isEmpty(data.content)
                isEmpty4Content = net.cylalix.edu.common.util.EmptyUtils.isEmpty(dataContent);
            // read data.divide ? DividerVISIBLE : DividerINVISIBLE
            dataDividerDividerVISIBLEDividerINVISIBLE = ((dataDivide) ? (0) : (4));


            if((dirtyFlags & 0x6L) != 0) {
                if(isEmpty4Content) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read EmptyUtils.isEmpty(data.content) ? GONE : VISIBLE
                contentTextVisibility = ((isEmpty4Content) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.showHeadImage(this.image, data);
            // 0 is View.VISIBLE and 4 is View.INVISIBLE. A row with divide false keeps the
            // divider's space but draws nothing there, unlike the content text, which is set GONE
            // and takes no space.
            this.divider.setVisibility(dataDividerDividerVISIBLEDividerINVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, dataName);
            // When EmptyUtils reports the content empty, the text view is GONE, yet setEmojiText2
            // still receives the same value.
            this.contentText.setVisibility(contentTextVisibility);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setEmojiText2(this.contentText, dataContent);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Only a full refresh attaches the listener, so it is set once after construction or
            // invalidateAll, not on every data change.
            this.rootView.setOnClickListener(mCallback1);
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



        // Both fields are read when the click happens. Without a presenter the click does nothing,
        // and a null bean is passed on as is.
        presentJavaLangObjectNull = (present) != (null);
        if (presentJavaLangObjectNull) {




            present.onClickItem(data);
        }
    }
    @NonNull
    public static AdapterSearchResultGroupChatBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultGroupChatBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds the binding through the given component.
        // The cast relies on this layout mapping to this class.
        return (AdapterSearchResultGroupChatBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.adapter_search_result_group_chat, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AdapterSearchResultGroupChatBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultGroupChatBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from a container. bind then
        // checks the root's tag.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.adapter_search_result_group_chat, null, false), bindingComponent);
    }
    @NonNull
    public static AdapterSearchResultGroupChatBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdapterSearchResultGroupChatBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag does not name this layout, including an untagged view, before
        // the constructor casts its slots into these fields.
        if (!"layout/adapter_search_result_group_chat_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterSearchResultGroupChatBinding(bindingComponent, view);
    }
}
