/*
 * Binds one image cell of the message-search results to a StickyHeadEntity wrapping a ChatMessage.
 * The entity's group index sets the cell margins, its message supplies the picture loaded into iv,
 * and the message's image download state drives the icon overlay. Setters and observed message
 * changes OR bits into mDirtyFlags and request a rebind. executeBindings snapshots and clears
 * those bits and touches only the views they select. The message is watched through
 * updateRegistration, so imgDownloadState changes arrive through onFieldChange, and clicks on the
 * root layout reach the adapter's OnItemListener.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity;
import net.cylalix.app.eyu.tim.timApp.search.adapter.ImageAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

public class ItemSearchMsgImageBinding extends ViewDataBinding implements OnLongClickListener.Listener, OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.ImageView iconDefaule;
    @NonNull
    public final android.widget.ImageView iv;
    @NonNull
    public final net.cylalix.edu.common.widget.ratio.RatioFrameLayout layout;
    // variables
    @Nullable
    private StickyHeadEntity<ChatMessage> mEntity;
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.search.adapter.ImageAdapter.OnItemListener mListener;
    /**
     * Bit meanings: 0x1 means all properties of the message changed, 0x2 a new entity, 0x4 a new
     * listener, 0x8 an imgDownloadState change, and 0x10 a full invalidation; the constructor
     * replaces -1 with 0x10.
     */
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnLongClickListener mItemLongClickCallback;
    @Nullable
    private final android.view.View.OnClickListener mItemClickCallback;

    public ItemSearchMsgImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Three tagged views fill slots 0 to 2, with the RatioFrameLayout root in slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.iconDefaule = (android.widget.ImageView) bindings[1];
        this.iconDefaule.setTag(null);
        this.iv = (android.widget.ImageView) bindings[2];
        this.iv.setTag(null);
        this.layout = (net.cylalix.edu.common.widget.ratio.RatioFrameLayout) bindings[0];
        this.layout.setTag(null);
        setRootTag(root);
        // listeners
        mItemLongClickCallback = new OnLongClickListener(this, 2);
        mItemClickCallback = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 passes every mask in executeBindings (0x1b, 0x13, 0x12 and 0x10), so a full
                // pass sets margins, image, icon and listeners.
                mDirtyFlags = 0x10L;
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
        // Any other variable id returns false, meaning this layout does not hold it.
        boolean variableSet = true;
        if (net.cylalix.app.eyu.BR.entity == variableId) {
            setEntity((StickyHeadEntity<ChatMessage>) variable);
        }
        else if (net.cylalix.app.eyu.BR.listener == variableId) {
            setListener((net.cylalix.app.eyu.tim.timApp.search.adapter.ImageAdapter.OnItemListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable StickyHeadEntity<ChatMessage> Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            // 0x2 passes 0x1b, 0x13 and 0x12, so a new entity updates the icon, reloads the image
            // and resets the margins.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.entity);
        super.requestRebind();
    }
    @Nullable
    public StickyHeadEntity<ChatMessage> getEntity() {
        return mEntity;
    }
    public void setListener(@Nullable net.cylalix.app.eyu.tim.timApp.search.adapter.ImageAdapter.OnItemListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // No mask tests 0x4, so a new listener triggers no view work; the callbacks read
            // mListener at click time.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.listener);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.search.adapter.ImageAdapter.OnItemListener getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the ChatMessage registered in executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeEntityData((ChatMessage) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEntityData(ChatMessage EntityData, int fieldId) {
        // The _all case sets 0x1, which updates icon and image but not margins because 0x1 & 0x12
        // is 0; an imgDownloadState change sets 0x8, which reaches only the icon.
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == net.cylalix.app.eyu.BR.imgDownloadState) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and clear happen under the lock, so bits set during binding are kept
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int entityGroupIndex = 0;
        int entityDataImgDownloadState = 0;
        ChatMessage entityData = null;
        StickyHeadEntity<ChatMessage> Entity = mEntity;
        ImageAdapter.OnItemListener Listener = mListener;

        if ((dirtyFlags & 0x1bL) != 0) {

                // groupIndex is not observed, so it is read only for a new entity or full
                // invalidation; with a null entity it stays 0 and the margins are set for index 0.
                if ((dirtyFlags & 0x12L) != 0 && Entity != null) {
                    // read entity.groupIndex
                    entityGroupIndex = Entity.getGroupIndex();
                }
                if (Entity != null) {
                    // read entity.data
                    entityData = Entity.getData();
                }
                // Moves the observer onto the current message, possibly null, so its property
                // changes reach onFieldChange.
                updateRegistration(0, entityData);


                if (entityData != null) {
                    // read entity.data.imgDownloadState
                    entityDataImgDownloadState = entityData.getImgDownloadState();
                }
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            // Example: an imgDownloadState change alone leaves 0x8, which passes 0x1b so the icon
            // updates. It fails 0x13 and 0x12, so the image is not reloaded and the margins stay.
            DataBindingAdapter.chatImgDownload(this.iconDefaule, entityDataImgDownloadState);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Clicks are attached to the whole cell, so tapping the image reaches the listener.
            this.layout.setOnClickListener(mItemClickCallback);
            this.layout.setOnLongClickListener(mItemLongClickCallback);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // The whole message is passed, null when the entity or its data is missing.
            DataBindingAdapter.loadChatImg(this.iv, entityData);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            DataBindingAdapter.searchImageMargin(this.layout, entityGroupIndex);
        }
    }
    // callback impls
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        net.cylalix.app.eyu.tim.timApp.search.adapter.ImageAdapter.OnItemListener listener = mListener;
        // entity
        StickyHeadEntity<ChatMessage> entity = mEntity;
        // listener != null
        boolean listenerListenerJavaLangObjectNull = false;
        // listener.onItemLongClick(entity.getData())
        boolean listenerOnItemLongClickEntityGetData = false;
        // entity != null
        boolean entityJavaLangObjectNull = false;



        // Returns the listener's answer, or false when the listener or entity is null, leaving the
        // long press unconsumed.
        listenerListenerJavaLangObjectNull = (listener) != (null);
        if (listenerListenerJavaLangObjectNull) {


            entityJavaLangObjectNull = (entity) != (null);
            if (entityJavaLangObjectNull) {

                // listener.onItemLongClick(entity.getData())
                listenerOnItemLongClickEntityGetData = listener.onItemLongClick(entity.getData());
                return listenerOnItemLongClickEntityGetData;
            }
        }
        return false;
    }
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        net.cylalix.app.eyu.tim.timApp.search.adapter.ImageAdapter.OnItemListener listener = mListener;
        // entity
        StickyHeadEntity<ChatMessage> entity = mEntity;
        // listener != null
        boolean listenerListenerJavaLangObjectNull = false;
        // entity != null
        boolean entityJavaLangObjectNull = false;



        // The click is dropped when the listener or entity is null, and the message handed on may
        // itself be null.
        listenerListenerJavaLangObjectNull = (listener) != (null);
        if (listenerListenerJavaLangObjectNull) {


            entityJavaLangObjectNull = (entity) != (null);
            if (entityJavaLangObjectNull) {


                // listener.onItemClick(entity.getData())
            listener.onItemClick(entity.getData());
            }
        }
    }
    @NonNull
    public static ItemSearchMsgImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchMsgImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemSearchMsgImageBinding)DataBindingUtil.<ItemSearchMsgImageBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.item_search_msg_image, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemSearchMsgImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchMsgImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the XML root's layout params are not resolved against a
        // container, then binds.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.item_search_msg_image, null, false), bindingComponent);
    }
    @NonNull
    public static ItemSearchMsgImageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchMsgImageBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag check rejects views not inflated from item_search_msg_image, throwing a
        // RuntimeException that shows the tag it found.
        if (!"layout/item_search_msg_image_0".equals(view.getTag())) { throw new RuntimeException("view tag isn't correct on view:" + view.getTag()); }
        return new ItemSearchMsgImageBinding(bindingComponent, view);
    }
}
