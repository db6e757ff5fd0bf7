/*
 * Fills one search-result row for a chat text message from a SearchMsgResultBean: avatar, sender
 * name, formatted time, an optional title and the message content. Clicks on the whole row are
 * forwarded to a SearchTextMsgAdapter. setData and setListener each store their value, OR a bit
 * into mDirtyFlags and request a rebind; executeBindings later reads the stored bean and writes
 * the views. Neither variable is observed, so edits made inside a bean that is already set appear
 * only after setData is called again. Clicks pass through one callback object, created in the
 * constructor, that looks up the current listener and bean when the click happens.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.tim.timApp.adapters.SearchTextMsgAdapter;
import net.cylalix.app.eyu.tim.timApp.model.SearchMsgResultBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class ItemSearchChatMsgTextBinding extends ViewDataBinding   implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    public final TextView content;
    @NonNull
    public final CircleImageView image;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView time;
    @NonNull
    public final TextView title;

    // variables
    @Nullable
    private SearchTextMsgAdapter mListener;
    @Nullable
    private SearchMsgResultBean mData;

    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback49;

    /**
     * Bit meanings: 0x1 means a listener was set, 0x2 means data was set and 0x4 means a full
     * refresh. 0x8 and 0x10 serve only as branch markers for the empty-title test inside
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ItemSearchChatMsgTextBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observed fields, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0);

        // Six tagged views: 0 is the root layout, 1 the avatar, 2 the name, 3 the time, 4 the
        // title and 5 the content.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.content = (TextView) bindings[5];
        this.content.setTag (null);
        this.image = (CircleImageView) bindings[1];
        this.image.setTag (null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag (null);
        this.name = (TextView) bindings[2];
        this.name.setTag (null);
        this.time = (TextView) bindings[3];
        this.time.setTag (null);
        this.title = (TextView) bindings[4];
        this.title.setTag (null);
        setRootTag(root);
        // listeners
        this.mCallback49 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 4 (0x4) covers both the content writes (mask 0x6) and attaching the click listener
            // (mask 0x4).
            mDirtyFlags = 4L;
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
        boolean variableSet = true;
        if (net.cylalix.app.eyu.BR.listener == variableId) {
            setListener((SearchTextMsgAdapter) variable);
        }
        else if (net.cylalix.app.eyu.BR.data == variableId) {
            setData((SearchMsgResultBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setListener(@Nullable SearchTextMsgAdapter Listener) {
        // Bit 0x1 matches no mask in executeBindings. A new listener takes effect because the
        // click callback reads mListener at click time, not because any view is rewritten.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.listener);
        super.requestRebind();
    }
    @Nullable
    public SearchTextMsgAdapter getListener() {
        return mListener;
    }
    public void setData(@Nullable SearchMsgResultBean Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.data);
        super.requestRebind();
    }
    @Nullable
    public SearchMsgResultBean getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, so changes inside the bean or the listener never trigger a rebind by
        // themselves.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int emptyUtilsIsEmptyDataTitleViewGONEViewVISIBLE = 0;
        long dataTime = 0L;
        String dataContent = null;
        SearchTextMsgAdapter listener = mListener;
        String dataTitle = null;
        String dataPersonId = null;
        boolean emptyUtilsIsEmptyDataTitle = false;
        String dataName = null;
        SearchMsgResultBean data = mData;
        String dataLoginPlatformCode = null;
        String dateUtilFormatDateStr3DataTime = null;
        String dataBindUtilGetHeadUrlDataPersonIdDataLoginPlatformCode = null;

        // Runs for a new bean (0x2) or a full refresh (0x4). With a null bean every local keeps
        // its default (null strings, time 0), and those defaults are still passed to the
        // formatters and view setters.
        if ((dirtyFlags & 0x6L) != 0) {



                if (data != null) {
                    // read data.time
                    dataTime = data.time;
                    // read data.content
                    dataContent = data.content;
                    // read data.title
                    dataTitle = data.title;
                    // read data.personId
                    dataPersonId = data.personId;
                    // read data.name
                    dataName = data.name;
                    // read data.loginPlatformCode
                    dataLoginPlatformCode = data.loginPlatformCode;
                }


                // read DateUtil.formatDateStr3(data.time)
                dateUtilFormatDateStr3DataTime = DateUtil.formatDateStr3(dataTime);
                // read EmptyUtils.isEmpty(data.title)
                emptyUtilsIsEmptyDataTitle = EmptyUtils.isEmpty(dataTitle);
                // read DataBindUtil.getHeadUrl(data.personId, data.loginPlatformCode)
                dataBindUtilGetHeadUrlDataPersonIdDataLoginPlatformCode = DataBindUtil.getHeadUrl(dataPersonId, dataLoginPlatformCode);
            // When EmptyUtils.isEmpty reports the title empty, 0x10 is set and the title view is
            // hidden with GONE, so it takes no space. Otherwise 0x8 is set and the title is shown.
            if ((dirtyFlags & 0x6L) != 0) {
                    if(emptyUtilsIsEmptyDataTitle) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
            }
                // read EmptyUtils.isEmpty(data.title) ? View.GONE : View.VISIBLE
                emptyUtilsIsEmptyDataTitleViewGONEViewVISIBLE = emptyUtilsIsEmptyDataTitle ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 0x6L) != 0) {



            TextViewBindingAdapter.setText(this.content, dataContent);
            // DataBindUtil.getHeadUrl builds the avatar URL from personId and loginPlatformCode,
            // and the name view receives both ids alongside the name.
            DataBindingAdapter.loadHeadImageByUrl(this.image, dataBindUtilGetHeadUrlDataPersonIdDataLoginPlatformCode);
            DataBindingAdapter.setPersonName(this.name, dataName, dataPersonId, dataLoginPlatformCode);
            TextViewBindingAdapter.setText(this.time, dateUtilFormatDateStr3DataTime);
            // Visibility is set before the text, so when the title is hidden the text write has no
            // visible effect.
            this.title.setVisibility(emptyUtilsIsEmptyDataTitleViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.title, dataTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The row's click listener is attached only on a full refresh. The constructor's
            // invalidateAll guarantees this once, and later setListener calls need no
            // reattachment.
            this.mboundView0.setOnClickListener(mCallback49);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        SearchTextMsgAdapter listener = mListener;
        // Both values are read at click time, so the handler sees whatever setListener and setData
        // stored last, even if executeBindings has not yet run. sourceId is not checked because
        // this binding has a single callback.
        SearchMsgResultBean data = mData;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // listener != null
        listenerJavaLangObjectNull = (listener) != (null);
        // A null listener turns the click into a no-op. The bean is passed on as it is, which may
        // be null.
        if (listenerJavaLangObjectNull) {
            listener.onItemClick(callbackArg_0, data);
        }
    }
    @NonNull
    public static ItemSearchChatMsgTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchChatMsgTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the row layout and builds this binding for its root.
        return (ItemSearchChatMsgTextBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.item_search_chat_msg_text, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemSearchChatMsgTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchChatMsgTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates the root through bind.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.item_search_chat_msg_text, null, false), bindingComponent);
    }
    @NonNull
    public static ItemSearchChatMsgTextBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchChatMsgTextBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root whose tag does not name this layout fails with a RuntimeException.
        if (!"layout/item_search_chat_msg_text_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSearchChatMsgTextBinding(bindingComponent, view);
    }
}
