/*
 * Binds one file row of the message-search results to a StickyHeadEntity wrapping a ChatMessage.
 * The message supplies the sender display name, a file-type icon chosen from its extension, the
 * file name, a formatted time, and whether a GIF play indicator is shown in place of the time.
 * Setters and observed message changes each OR a bit into mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits and refreshes only the views they select.
 * Clicks and long clicks on the inner RelativeLayout go to the adapter's OnItemListener along with
 * the current message.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.databinding.generated.callback.OnLongClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.StickyHeadEntity;
import net.cylalix.app.eyu.tim.timApp.search.adapter.FileAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.ImageUtils;
import net.cylalix.app.eyu.utils.DateUtil;

public class ItemSearchMsgFileBinding extends ViewDataBinding implements OnClickListener.Listener, OnLongClickListener.Listener {

    /**
     * Both stay null, so mapBindings gets no included layouts and no extra id-to-index map.
     */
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
    public final android.widget.TextView mDisplayName;
    @NonNull
    public final android.widget.ImageView mImage;
    @NonNull
    public final android.widget.TextView mName;
    @NonNull
    public final pl.droidsonroids.gif.GifImageView mPlay;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    public final android.widget.TextView tvTime;
    // variables
    @Nullable
    private StickyHeadEntity<ChatMessage> mEntity;
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.search.adapter.FileAdapter.OnItemListener mListener;
    /**
     * Bit meanings: 0x1 means the message reported a change to all its properties, 0x2 a new
     * entity, 0x4 a new listener, 0x8 a voicePlaying change, and 0x10 a full invalidation; the
     * constructor's invalidateAll replaces the all-ones start value with 0x10.
     */
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mItemClickCallback;
    @Nullable
    private final android.view.View.OnLongClickListener mItemLongClickCallback;

    public ItemSearchMsgFileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Collects the seven tagged views of the layout into slots 0 to 6, which the casts below
        // take by index.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mDisplayName = (android.widget.TextView) bindings[4];
        // Clearing each tag once the view is captured leaves the views free of the binding
        // markers.
        this.mDisplayName.setTag(null);
        this.mImage = (android.widget.ImageView) bindings[2];
        this.mImage.setTag(null);
        this.mName = (android.widget.TextView) bindings[3];
        this.mName.setTag(null);
        this.mPlay = (pl.droidsonroids.gif.GifImageView) bindings[5];
        this.mPlay.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.tvTime = (android.widget.TextView) bindings[6];
        this.tvTime.setTag(null);
        setRootTag(root);
        // listeners
        mItemClickCallback = new OnClickListener(this, 1);
        mItemLongClickCallback = new OnLongClickListener(this, 2);
        // Makes the first executeBindings pass set every view and attach the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites instead of ORing because 0x10 alone passes every mask tested in
                // executeBindings (0x1b, 0x13 and 0x10), so this one bit forces a full refresh.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any change bit waits for executeBindings, including right after
            // construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than entity or listener, telling the caller this layout
        // has no such variable; a value of the wrong class fails the cast with ClassCastException.
        boolean variableSet = true;
        if (net.cylalix.app.eyu.BR.entity == variableId) {
            setEntity((StickyHeadEntity<ChatMessage>) variable);
        }
        else if (net.cylalix.app.eyu.BR.listener == variableId) {
            setListener((net.cylalix.app.eyu.tim.timApp.search.adapter.FileAdapter.OnItemListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntity(@Nullable StickyHeadEntity<ChatMessage> Entity) {
        this.mEntity = Entity;
        synchronized(this) {
            // Bit 0x2 passes both 0x13 and 0x1b, so a new entity refreshes texts, icon, time and
            // visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.entity);
        super.requestRebind();
    }
    @Nullable
    public StickyHeadEntity<ChatMessage> getEntity() {
        return mEntity;
    }
    public void setListener(@Nullable net.cylalix.app.eyu.tim.timApp.search.adapter.FileAdapter.OnItemListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x4 is in none of the masks tested in executeBindings, so a new listener changes
            // no view; the click callbacks read mListener at the moment of the click.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.listener);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.search.adapter.FileAdapter.OnItemListener getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field id 0 is the ChatMessage that executeBindings registers, and every other id
        // is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeEntityData((ChatMessage) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEntityData(ChatMessage EntityData, int fieldId) {
        // Returning true asks for a rebind. The _all case sets 0x1, which refreshes every
        // data-driven view, while a voicePlaying change sets only 0x8, which reaches visibility
        // but not texts or icon because 0x8 & 0x13 is 0.
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == net.cylalix.app.eyu.BR.voicePlaying) {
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
            // Copying and clearing under the lock means bits flagged while views are being set
            // survive for the next pass instead of being wiped afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChatMessage entityData = null;
        java.lang.String entityDataFileName = null;
        net.cylalix.app.eyu.entity.GuidanceExtraBean entityDataExtraBean = null;
        int entityDataGetTypeFileIconRes = 0;
        int entityDataIsVoicePlayingViewVISIBLEViewGONE = 0;
        java.lang.String entityDataExtraBeanResourceExt = null;
        int entityDataIsVoicePlayingViewGONEViewVISIBLE = 0;
        java.lang.String entityDataGetTypeDateStr = null;
        boolean entityDataIsVoicePlaying = false;
        FileAdapter.OnItemListener listener = mListener;
        StickyHeadEntity<ChatMessage> Entity = mEntity;
        long entityDataGetTime = 0;

        // 0x1b covers the message, entity, voicePlaying and full-invalidation bits, so a
        // listener-only change (0x4) skips all reading.
        if ((dirtyFlags & 0x1bL) != 0) {


                if (Entity != null) {
                    // read entity.data
                    entityData = Entity.getData();
                }
                // Moves the observer onto the current message, possibly null, so its later
                // property changes reach onFieldChange as local field 0.
                updateRegistration(0, entityData);


                // Name, icon and time are recomputed only when the message or entity changed or on
                // full invalidation, not for a voicePlaying-only change.
                if ((dirtyFlags & 0x13L) != 0) {


                        if (entityData != null) {
                            // read entity.data.fileName
                            entityDataFileName = entityData.getFileName();
                            // read entity.data.extraBean
                            entityDataExtraBean = entityData.getExtraBean();
                            // read entity.data.time
                            entityDataGetTime = entityData.getTime();
                        }


                        // With no extra bean the extension stays null and that null is still
                        // passed to getResourceByFileExt.
                        if (entityDataExtraBean != null) {
                            // read entity.data.extraBean.resourceExt
                            entityDataExtraBeanResourceExt = entityDataExtraBean.getResourceExt();
                        }
                        // read ImageUtils.getResourceByFileExt(entity.data.extraBean.resourceExt)
                        entityDataGetTypeFileIconRes = ImageUtils.getResourceByFileExt(entityDataExtraBeanResourceExt);
                        // read DateUtil.getSearchMsgDateStr(entity.data.time)
                        entityDataGetTypeDateStr = DateUtil.getSearchMsgDateStr(entityDataGetTime);
                }


                // With no message voicePlaying stays false. Example: true gives mPlay VISIBLE and
                // tvTime GONE, and false gives mPlay GONE and tvTime VISIBLE.
                if (entityData != null) {
                    // read entity.data.voicePlaying
                    entityDataIsVoicePlaying = entityData.isVoicePlaying();
                }
                if ((dirtyFlags & 0x1bL) != 0) {
                    if (entityDataIsVoicePlaying) { dirtyFlags |= 0x40L; dirtyFlags |= 0x100L; }
                    else { dirtyFlags |= 0x20L; dirtyFlags |= 0x80L; }
                }
                // read entity.data.voicePlaying ? View.GONE : View.VISIBLE
                entityDataIsVoicePlayingViewGONEViewVISIBLE = ((entityDataIsVoicePlaying) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read entity.data.voicePlaying ? View.VISIBLE : View.GONE
                entityDataIsVoicePlayingViewVISIBLEViewGONE = ((entityDataIsVoicePlaying) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: a voicePlaying-only change leaves dirtyFlags at 0x8, and 0x8 & 0x13 is 0, so
        // this block is skipped. Because 0x8 & 0x1b is 8, the next block still updates visibility.
        if ((dirtyFlags & 0x13L) != 0) {

            // The display name is worked out from the whole message, which is null when the entity
            // or its data is missing.
            DataBindingAdapter.searchMsgItemDisplayName(this.mDisplayName, entityData);
            DataBindingAdapter.setSrc(this.mImage, entityDataGetTypeFileIconRes);
            TextViewBindingAdapter.setText(this.mName, entityDataFileName);
            TextViewBindingAdapter.setText(this.tvTime, entityDataGetTypeDateStr);
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            this.mPlay.setVisibility(entityDataIsVoicePlayingViewVISIBLEViewGONE);
            this.tvTime.setVisibility(entityDataIsVoicePlayingViewGONEViewVISIBLE);
        }
        // Listeners are attached only on full invalidation; the callback fields are final, so
        // attaching them once is enough.
        if ((dirtyFlags & 0x10L) != 0) {

            this.mboundView1.setOnClickListener(mItemClickCallback);
            this.mboundView1.setOnLongClickListener(mItemLongClickCallback);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        net.cylalix.app.eyu.tim.timApp.search.adapter.FileAdapter.OnItemListener listener = mListener;
        // entity
        StickyHeadEntity<ChatMessage> entity = mEntity;
        // listener != null
        boolean listenerListenerJavaLangObjectNull = false;
        // entity != null
        boolean entityJavaLangObjectNull = false;



        // Nothing is called when either the listener or the entity is null, and the message handed
        // on can itself be null.
        listenerListenerJavaLangObjectNull = (listener) != (null);
        if (listenerListenerJavaLangObjectNull) {


            entityJavaLangObjectNull = (entity) != (null);
            if (entityJavaLangObjectNull) {


                // listener.onItemClick(entity.getData())
            listener.onItemClick(entity.getData());
            }
        }
    }
    /**
     * Returns the listener's answer, or false when the listener or entity is null, which tells the
     * view the long press was not consumed.
     */
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        net.cylalix.app.eyu.tim.timApp.search.adapter.FileAdapter.OnItemListener listener = mListener;
        // entity
        StickyHeadEntity<ChatMessage> entity = mEntity;
        // listener != null
        boolean listenerListenerJavaLangObjectNull = false;
        // listener.onItemLongClick(entity.getData())
        boolean listenerOnItemLongClickEntityGetData = false;
        // entity != null
        boolean entityJavaLangObjectNull = false;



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
    @NonNull
    public static ItemSearchMsgFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchMsgFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // When root is given, it supplies the layout params for the row, and attachToRoot decides
        // whether the row is also added to it.
        return (ItemSearchMsgFileBinding)DataBindingUtil.<ItemSearchMsgFileBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.item_search_msg_file, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemSearchMsgFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchMsgFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the XML root's layout params are not resolved against a
        // container, then binds the result.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.item_search_msg_file, null, false), bindingComponent);
    }
    @NonNull
    public static ItemSearchMsgFileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemSearchMsgFileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag check rejects any view not inflated from item_search_msg_file, throwing a
        // RuntimeException that shows the tag it found.
        if (!"layout/item_search_msg_file_0".equals(view.getTag())) { throw new RuntimeException("view tag isn't correct on view:" + view.getTag()); }
        return new ItemSearchMsgFileBinding(bindingComponent, view);
    }
}
