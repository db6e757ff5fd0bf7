/*
 * Binds one video-message row of a search result list: a thumbnail, a duration label, a
 * download-state icon and a clickable frame, all fed from a StickyHeadEntity wrapping a
 * ChatMessage. Setters and observed changes on the message each set a bit in mDirtyFlags and
 * request a rebind. executeBindings later snapshots and clears those bits and refreshes only the
 * views whose bits are set. Clicks and long clicks on the frame are routed back through this
 * object, which forwards the entity's message to the current VideoAdapter.OnItemListener.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity;
import net.cylalix.app.eyu.tim.timApp.search.adapter.VideoAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.edu.common.widget.ratio.RatioFrameLayout;

/**
 * The two Listener interfaces let the shared click wrappers created in the constructor call back
 * into this binding.
 */
public class ItemSearchMsgVideoBinding extends ViewDataBinding implements OnClickListener.Listener, OnLongClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final ImageView iconDefaule;
    @NonNull
    public final ImageView iv;
    @NonNull
    public final RatioFrameLayout layout;
    @NonNull
    public final TextView tv;
    /**
     * Holds the row's data; its getData() message is the object observed under local field id 0.
     */
    @Nullable
    private StickyHeadEntity<ChatMessage> mEntity;
    /**
     * Read only when a click fires, never while binding views.
     */
    @Nullable
    private VideoAdapter.OnItemListener mListener;
    /**
     * Created once and attached to the frame by executeBindings under bit 0x10.
     */
    @Nullable
    private final android.view.View.OnClickListener onClickCallback;
    @Nullable
    private final android.view.View.OnLongClickListener onLongClickCallback;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemSearchMsgVideoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Collects the 4 tagged views of the inflated layout; index 0 is the root frame.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.iconDefaule = (ImageView) bindings[1];
        this.iconDefaule.setTag(null);
        this.iv = (ImageView) bindings[2];
        this.iv.setTag(null);
        this.layout = (RatioFrameLayout) bindings[0];
        this.layout.setTag(null);
        this.tv = (TextView) bindings[3];
        this.tv.setTag(null);
        setRootTag(root);
        // Source ids 1 and 2 reach the callbacks as sourceId, which both callbacks ignore.
        onClickCallback = new OnClickListener(this, 1);
        onLongClickCallback = new OnLongClickListener(this, 2);
        // Forces the first full bind, including attaching the click listeners, which only happens
        // under bit 0x10.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x10 is included in every mask checked in executeBindings, so a full
            // invalidation refreshes all views.
            mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.entity == variableId) {
            setEntity((StickyHeadEntity<ChatMessage>) variable);
        }
        else if (BR.listener == variableId) {
            setListener((VideoAdapter.OnItemListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x2, which selects group index, message, thumbnail, duration, download icon and
     * margin; observing the new message is set up later, inside executeBindings.
     */
    public void setEntity(@Nullable StickyHeadEntity<ChatMessage> Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public StickyHeadEntity<ChatMessage> getEntity() {
        return mEntity;
    }
    /**
     * Bit 0x4 matches none of the masks in executeBindings, so no view changes; a new listener
     * simply takes effect on the next click.
     */
    public void setListener(@Nullable VideoAdapter.OnItemListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    @Nullable
    public VideoAdapter.OnItemListener getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEntityData((ChatMessage) object, fieldId);
        }
        return false;
    }
    /**
     * A change to all properties sets 0x1, which refreshes thumbnail, duration and icon; a change
     * to imgDownloadState alone sets 0x8, which refreshes only the icon.
     */
    private boolean onChangeEntityData(ChatMessage EntityData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.imgDownloadState) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under the lock means a change arriving during binding sets
        // a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        StickyHeadEntity<ChatMessage> entity = mEntity;
        VideoAdapter.OnItemListener listener = mListener;
        int entityGroupIndex = 0;
        int entityDataImgDownloadState = 0;
        int entityDataDuration = 0;
        ChatMessage entityData = null;

        // Mask 0x1b covers bits 0x1, 0x2, 0x8 and 0x10; e.g. after setEntity only 0x2 is set, so
        // 0x2 & 0x1b is nonzero and the values are read.
        if ((dirtyFlags & 0x1bL) != 0) {
                if ((dirtyFlags & 0x12L) != 0 && entity != null) {
                    // read entity.groupIndex
                    entityGroupIndex = entity.getGroupIndex();
                }
                if (entity != null) {
                    // read entity.data
                    entityData = entity.getData();
                }
                // Re-registers observation on the current message, so changes to the old message
                // no longer mark this binding dirty.
                updateRegistration(0, entityData);

                if (entityData != null) {
                    // read entity.data.imgDownloadState
                    entityDataImgDownloadState = entityData.getImgDownloadState();
                }
                if ((dirtyFlags & 0x13L) != 0 && entityData != null) {
                    // read entity.data.duration
                    entityDataDuration = entityData.getDuration();
                }
        }
        // With only 0x8 set (imgDownloadState changed), this is the single view update, since 0x8
        // & 0x13 and 0x8 & 0x12 are both zero.
        if ((dirtyFlags & 0x1bL) != 0) {
            DataBindingAdapter.chatImgDownload(this.iconDefaule, entityDataImgDownloadState);
        }
        // Thumbnail and duration follow the message itself, so they update on setEntity, a full
        // change of the message, or invalidation.
        if ((dirtyFlags & 0x13L) != 0) {
            DataBindingAdapter.loadChatVideoThumb(this.iv, entityData);
            DataBindingAdapter.setChatVideoDuration(this.tv, entityDataDuration);
        }
        // Listeners are attached only on full invalidation; they read mListener and mEntity
        // lazily, so they never need reattaching.
        if ((dirtyFlags & 0x10L) != 0) {
            this.layout.setOnClickListener(onClickCallback);
            this.layout.setOnLongClickListener(onLongClickCallback);
        }
        // The margin depends only on the entity's group index, so message changes (0x1, 0x8) skip
        // it.
        if ((dirtyFlags & 0x12L) != 0) {
            DataBindingAdapter.searchImageMargin(this.layout, entityGroupIndex);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        VideoAdapter.OnItemListener listener = mListener;
        StickyHeadEntity<ChatMessage> entity = mEntity;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // entity != null
        boolean entityJavaLangObjectNull = false;
        ChatMessage entityData = null;

        listenerJavaLangObjectNull = (listener) != (null);
        entityJavaLangObjectNull = (entity) != (null);
        if (listenerJavaLangObjectNull) {
            if (entityJavaLangObjectNull) {
                entityData = entity.getData();
                listener.onItemClick(entityData);
            }
        }
    }
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        VideoAdapter.OnItemListener listener = mListener;
        StickyHeadEntity<ChatMessage> entity = mEntity;
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // entity != null
        boolean entityJavaLangObjectNull = false;
        ChatMessage entityData = null;
        // listener.onItemLongClick
        boolean callbackArg_0_ = false;

        listenerJavaLangObjectNull = (listener) != (null);
        entityJavaLangObjectNull = (entity) != (null);
        if (listenerJavaLangObjectNull) {
            if (entityJavaLangObjectNull) {
                entityData = entity.getData();
                callbackArg_0_ = listener.onItemLongClick(entityData);
            }
        }
        return callbackArg_0_;
    }
    @NonNull
    public static ItemSearchMsgVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchMsgVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates the item layout into the given parent and returns the binding attached to the
        // result.
        return (ItemSearchMsgVideoBinding)DataBindingUtil.<ItemSearchMsgVideoBinding>inflate(inflater, R.layout.item_search_msg_video, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemSearchMsgVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchMsgVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then checks the root's layout tag through bind.
        return bind(inflater.inflate(R.layout.item_search_msg_video, null, false), bindingComponent);
    }
    @NonNull
    public static ItemSearchMsgVideoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchMsgVideoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views whose root tag does not name this layout, so a binding is never built over
        // the wrong view tree.
        if (!"layout/item_search_msg_video_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSearchMsgVideoBinding(bindingComponent, view);
    }
}
