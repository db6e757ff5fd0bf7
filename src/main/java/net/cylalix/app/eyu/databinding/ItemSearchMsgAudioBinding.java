/*
 * Binds one audio search-result row to a StickyHeadEntity of ChatMessage and forwards row clicks
 * to an AudioAdapter.OnItemListener. The constructor maps the row's views, creates the click and
 * long-click callbacks and marks every binding dirty. The setters and observed-field changes set
 * bits in mDirtyFlags and ask for a rebind. executeBindings then reads and clears those bits under
 * the lock and updates only the views whose bits are set. The bits are 0x1 for entity.data, 0x2
 * for entity, 0x4 for listener, 0x8 for voicePlaying and 0x10 for the initial full bind.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;

public class ItemSearchMsgAudioBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener, android.databinding.generated.callback.OnLongClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // m_image has no binding expression, so mapBindings finds it by id and stores it at index
        // 6; every other view is found by its binding tag.
        sViewsWithIds.put(R.id.m_image, 6);
    }
    // views
    @NonNull
    public final android.widget.TextView mDisplayName;
    @NonNull
    public final android.widget.ImageView mImage;
    @NonNull
    public final android.widget.TextView mName;
    @NonNull
    public final pl.droidsonroids.gif.GifImageView mPlay;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.RelativeLayout itemLayout;
    @NonNull
    public final android.widget.TextView tvTime;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity<net.cylalix.app.eyu.tim.timApp.model.ChatMessage> mEntity;
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.search.adapter.AudioAdapter.OnItemListener mListener;
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x10.
     */
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mOnClickCallback;
    @Nullable
    private final android.view.View.OnLongClickListener mOnLongClickCallback;

    public ItemSearchMsgAudioBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observer slot is reserved; slot 0 is used for entity.data through
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1);
        // Seven views, indices 0 to 6, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mDisplayName = (android.widget.TextView) bindings[3];
        // Clears the binding tag that mapBindings used to locate this view; mImage is skipped
        // because it was found by id, not by tag.
        this.mDisplayName.setTag(null);
        this.mImage = (android.widget.ImageView) bindings[6];
        this.mName = (android.widget.TextView) bindings[2];
        this.mName.setTag(null);
        this.mPlay = (pl.droidsonroids.gif.GifImageView) bindings[4];
        this.mPlay.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.itemLayout = (android.widget.RelativeLayout) bindings[1];
        this.itemLayout.setTag(null);
        this.tvTime = (android.widget.TextView) bindings[5];
        this.tvTime.setTag(null);
        setRootTag(root);
        // listeners
        mOnClickCallback = new android.databinding.generated.callback.OnClickListener(this, 1);
        mOnLongClickCallback = new android.databinding.generated.callback.OnLongClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bits are dropped; 0x10 is part of all
                // three masks in executeBindings, so the first pass updates every view and
                // attaches the listeners.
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
        boolean variableSet = true;
            // Returns false for a variable id this layout does not declare, so a caller can tell
            // that nothing was set.
            if (BR.entity == variableId) {
                setEntity((net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity<net.cylalix.app.eyu.tim.timApp.model.ChatMessage>) variable);
            }
            else if (BR.listener == variableId) {
                setListener((net.cylalix.app.eyu.tim.timApp.search.adapter.AudioAdapter.OnItemListener) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setEntity(@Nullable net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity<net.cylalix.app.eyu.tim.timApp.model.ChatMessage> Entity) {
        // Only the dirty bit is guarded by the lock; the field itself is written outside it.
        this.mEntity = Entity;
        synchronized(this) {
            // Bit 0x2 falls in both the 0x1b and 0x13 masks, so a new entity refreshes the text
            // and the visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.entity);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity<net.cylalix.app.eyu.tim.timApp.model.ChatMessage> getEntity() {
        return mEntity;
    }
    public void setListener(@Nullable net.cylalix.app.eyu.tim.timApp.search.adapter.AudioAdapter.OnItemListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x4 is in none of executeBindings' masks, so no view is rebound; the click
            // callbacks read mListener when they fire.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.search.adapter.AudioAdapter.OnItemListener getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the ChatMessage registered from entity.data; no other slot exists.
        switch (localFieldId) {
            case 0 :
                return onChangeEntityData((net.cylalix.app.eyu.tim.timApp.model.ChatMessage) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEntityData(net.cylalix.app.eyu.tim.timApp.model.ChatMessage EntityData, int fieldId) {
        // A full change sets 0x1 and refreshes everything. A voicePlaying change sets only 0x8,
        // which is in the 0x1b mask and not the 0x13 mask, so only the play and time visibility
        // update. Returning true tells the base class a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.voicePlaying) {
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
        // Copies and clears the bits in one locked step, so changes made while this pass runs stay
        // set for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity<net.cylalix.app.eyu.tim.timApp.model.ChatMessage> entity = mEntity;
        java.lang.String entityDataFileName = null;
        java.lang.String entityDataTimeGetSearchMsgDateStr = null;
        int entityDataGetIsVoicePlayingViewGONEInt0VisibleInvisible = 0;
        long entityDataTime = 0;
        net.cylalix.app.eyu.tim.timApp.search.adapter.AudioAdapter.OnItemListener listener = mListener;
        boolean entityDataIsVoicePlaying = false;
        net.cylalix.app.eyu.tim.timApp.model.ChatMessage entityData = null;

        // 0x1b is data, entity, voicePlaying or initial.
        if ((dirtyFlags & 0x1bL) != 0) {



                if (entity != null) {
                    // read entity.data
                    entityData = entity.getData();
                }
                // Moves the slot-0 observer to the current data object, or detaches it when entity
                // or its data is null, so later changes to that message reach onChangeEntityData.
                updateRegistration(0, entityData);


                if (entityData != null) {
                    // read entity.data.voicePlaying
                    entityDataIsVoicePlaying = entityData.isVoicePlaying();
                }
            if((dirtyFlags & 0x1bL) != 0) {
                if(entityDataIsVoicePlaying) {
                        dirtyFlags |= 0x40L | 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L | 0x80L;
                }
            }


                // read entity.data.isVoicePlaying ? View.GONE : 0
                entityDataGetIsVoicePlayingViewGONEInt0VisibleInvisible = ((entityDataIsVoicePlaying) ? (android.view.View.GONE) : (0));
        }
        // 0x13 is data, entity or initial. A voicePlaying-only change skips the text reads.
        // entityData was already read above, because 0x13 is a subset of 0x1b.
        if ((dirtyFlags & 0x13L) != 0) {



                // With null data, entityDataTime stays 0 and is still passed to
                // getSearchMsgDateStr.
                if (entityData != null) {
                    // read entity.data.time
                    entityDataTime = entityData.getTime();
                }


                // read DateUtil.getSearchMsgDateStr(entity.data.time)
                entityDataTimeGetSearchMsgDateStr = net.cylalix.app.eyu.utils.DateUtil.getSearchMsgDateStr(entityDataTime);

                if (entityData != null) {
                    // read entity.data.fileName
                    entityDataFileName = entityData.getFileName();
                }
        }

        if ((dirtyFlags & 0x13L) != 0) {

            // Receives entityData even when it is null; the display-name logic lives in that
            // adapter.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.searchMsgItemDisplayName(this.mDisplayName, entityData);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mName, entityDataFileName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, entityDataTimeGetSearchMsgDateStr);
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            this.mPlay.setVisibility(entityDataIsVoicePlaying ? android.view.View.VISIBLE : android.view.View.GONE);
            this.tvTime.setVisibility(entityDataGetIsVoicePlayingViewGONEInt0VisibleInvisible);
        }
        // Only invalidateAll sets 0x10, so the listeners are attached once per full invalidation,
        // not on every rebind.
        if ((dirtyFlags & 0x10L) != 0) {

            this.itemLayout.setOnClickListener(mOnClickCallback);
            this.itemLayout.setOnLongClickListener(mOnLongClickCallback);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // entity
        net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity<net.cylalix.app.eyu.tim.timApp.model.ChatMessage> entity = mEntity;
        // listener
        net.cylalix.app.eyu.tim.timApp.search.adapter.AudioAdapter.OnItemListener listener = mListener;
        // listenerNotNull
        boolean listenerNotNull = false;
        // entityData
        net.cylalix.app.eyu.tim.timApp.model.ChatMessage entityData = null;
        // entityNotNull
        boolean entityNotNull = false;



        // Nothing is reported when the listener or the entity is null. A non-null entity whose
        // data is null still passes null to onItemClick.
        listenerNotNull = (listener) != (null);
        entityNotNull = (entity) != (null);
        if (listenerNotNull) {
            if (entityNotNull) {

                // read entity.data
                entityData = entity.getData();
                // read listener::onItemClick(entity.data)
                listener.onItemClick(entityData);
            }
        }
    }
    /**
     * Returns the listener's result, which tells the view whether the long click was consumed; it
     * returns false when the listener or the entity is null.
     */
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        net.cylalix.app.eyu.tim.timApp.search.adapter.AudioAdapter.OnItemListener listener = mListener;
        // listenerNotNull
        boolean listenerNotNull = false;
        // entity
        net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity<net.cylalix.app.eyu.tim.timApp.model.ChatMessage> entity = mEntity;
        // entityData
        net.cylalix.app.eyu.tim.timApp.model.ChatMessage entityData = null;
        // entityNotNull
        boolean entityNotNull = false;
        // listenerOnItemLongClickEntityData
        boolean listenerOnItemLongClickEntityData = false;



        listenerNotNull = (listener) != (null);
        entityNotNull = (entity) != (null);
        if (listenerNotNull) {
            if (entityNotNull) {

                // read entity.data
                entityData = entity.getData();
                // read listener::onItemLongClick(entity.data)
                listenerOnItemLongClickEntityData = listener.onItemLongClick(entityData);
                return listenerOnItemLongClickEntityData;
            }
        }
        return false;
    }
    @NonNull
    public static ItemSearchMsgAudioBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchMsgAudioBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates item_search_msg_audio through DataBindingUtil, which builds this binding for
        // the layout's root view.
        return (ItemSearchMsgAudioBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.item_search_msg_audio, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemSearchMsgAudioBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchMsgAudioBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then binds, so the root's tag is checked by bind below.
        return bind(inflater.inflate(R.layout.item_search_msg_audio, null, false), bindingComponent);
    }
    @NonNull
    public static ItemSearchMsgAudioBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchMsgAudioBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root of this layout carries this tag from the data binding processor. A view from
        // any other layout is rejected with a RuntimeException naming its tag.
        if (!"layout/item_search_msg_audio_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSearchMsgAudioBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): entity.data
        flag 1 (0x2L): entity
        flag 2 (0x4L): listener
        flag 3 (0x8L): entity.data.voicePlaying
        flag 4 (0x10L): null
    flag mapping end*/
}
