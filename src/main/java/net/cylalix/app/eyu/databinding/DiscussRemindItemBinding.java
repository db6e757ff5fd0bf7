/*
 * Binds one discussion reminder row to a DiscussNewMessage item, an adapter click listener and a
 * position, and exposes the row's views as fields. Setters and change callbacks record what
 * changed as bits in a shared dirty mask and request a rebind. executeBindings later takes and
 * clears that mask under the object's lock and updates only the views whose inputs changed. The
 * item and its chat record are watched as observables, so a voicePlaying change refreshes just the
 * play icon and a record change just the image area. Voice clicks read the current item, position
 * and listener at click time and pass them to the listener.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussNewMessage;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.DiscussRemindAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.widget.EmojiTextView;

/**
 * Implements OnClickListener.Listener so the click callback built in the constructor can route
 * clicks back into _internalCallbackOnClick.
 */
public class DiscussRemindItemBinding extends ViewDataBinding  implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings has nothing to bind from other layout files.
        sIncludes = null;
        // Views with an id but no binding expression, mapped to slots 11 to 14 of the bindings
        // array; the constructor keeps them as fields but does not clear their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_desc, 11);
        sViewsWithIds.put(R.id.voice_time, 12);
        sViewsWithIds.put(R.id.img_content, 13);
        sViewsWithIds.put(R.id.content, 14);
    }
    // views
    @NonNull
    public final EmojiTextView content;
    @NonNull
    public final EmojiTextView desc;
    @NonNull
    public final CircleImageView headIcon;
    @NonNull
    public final ImageView imgContent;
    @NonNull
    public final ImageView imgDesc;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final FrameLayout layoutContent;
    @NonNull
    public final FrameLayout layoutDesc;
    @NonNull
    public final TextView name;
    @NonNull
    public final TextView time;
    @NonNull
    public final FrameLayout voiceLinear;
    @NonNull
    private final LinearLayout commentLayout;
    @NonNull
    private final TextView contentTextView;
    @NonNull
    private final ImageView voicePlayIcon;
    @NonNull
    public final TextView voiceTime;
    // variables
    @Nullable
    private Integer mPosition;
    @Nullable
    private DiscussNewMessage mItem;
    @Nullable
    private DiscussRemindAdapter.OnClickListener mListener;
    // listeners
    @Nullable
    private final View.OnClickListener voiceClickCallback;
    /**
     * Bit 0x1 is the item, 0x2 its chat record, 0x4 the listener, 0x8 the position, 0x10 the
     * item's voicePlaying and 0x20 a full rebind; bits from 0x40 upward record branch choices
     * inside executeBindings. Read and written under synchronized(this).
     */
    private long mDirtyFlags = -1L;
    public DiscussRemindItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 counts the observable slots: slot 0 for the item and slot 1 for its chat record,
        // matching the ids handled in onFieldChange.
        super(bindingComponent, root, 2);
        // Collects the layout's 15 views into an array indexed by their binding tag or by
        // sViewsWithIds, so each cast below must match the view at that index.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.content = (EmojiTextView) bindings[14];
        this.desc = (EmojiTextView) bindings[3];
        // Each bound view has its generated layout tag cleared here; the unbound views from
        // sViewsWithIds keep theirs.
        this.desc.setTag(null);
        this.headIcon = (CircleImageView) bindings[1];
        this.headIcon.setTag(null);
        this.imgContent = (ImageView) bindings[13];
        this.imgDesc = (ImageView) bindings[4];
        this.imgDesc.setTag(null);
        this.layoutContent = (FrameLayout) bindings[10];
        this.layoutContent.setTag(null);
        this.layoutDesc = (FrameLayout) bindings[11];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.commentLayout = (LinearLayout) bindings[5];
        this.commentLayout.setTag(null);
        this.contentTextView = (TextView) bindings[6];
        this.contentTextView.setTag(null);
        this.voicePlayIcon = (ImageView) bindings[8];
        this.voicePlayIcon.setTag(null);
        this.name = (TextView) bindings[2];
        this.name.setTag(null);
        this.time = (TextView) bindings[9];
        this.time.setTag(null);
        this.voiceLinear = (FrameLayout) bindings[7];
        this.voiceLinear.setTag(null);
        this.voiceTime = (TextView) bindings[12];
        setRootTag(root);
        // listeners
        this.voiceClickCallback = new OnClickListener(this, 1);
        // Schedules the first full bind, which is also the only pass that attaches the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing: the 0x20 bit alone passes every mask in
                // executeBindings, so earlier bits are not needed.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the listener and position bits that update
            // no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns false for variable ids this layout does not declare, leaving the binding
            // unchanged.
            if (BR.item == variableId) {
                setItem((DiscussNewMessage) variable);
            }
            else if (BR.listener == variableId) {
                setListener((DiscussRemindAdapter.OnClickListener) variable);
            }
            else if (BR.position == variableId) {
                setPosition((Integer) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setItem(@Nullable DiscussNewMessage item) {
        // Moves observation to the new item under slot 0, so its property changes arrive through
        // onFieldChange.
        updateRegistration(0, item);
        this.mItem = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Nullable
    public DiscussNewMessage getItem() {
        return mItem;
    }
    public void setListener(@Nullable DiscussRemindAdapter.OnClickListener listener) {
        this.mListener = listener;
        synchronized(this) {
            // Bit 0x4 appears in no mask of executeBindings: the listener is only read when a
            // click happens, so no view is refreshed.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    @Nullable
    public DiscussRemindAdapter.OnClickListener getListener() {
        return mListener;
    }
    public void setPosition(@Nullable Integer position) {
        this.mPosition = position;
        synchronized(this) {
            // Likewise bit 0x8 refreshes no view; the position is read only at click time.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    @Nullable
    public Integer getPosition() {
        return mPosition;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the item and slot 1 its chat record, as registered in setItem and
        // executeBindings; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((DiscussNewMessage) object, fieldId);
            case 1 :
                return onChangeItemChatRecord((DiscussChatRecord) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(DiscussNewMessage Item, int fieldId) {
        // _all means any property may have changed, so the whole item pass reruns; voicePlaying
        // sets only 0x10, which refreshes just the play icon; any other property returns false and
        // causes no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.voicePlaying) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemChatRecord(DiscussChatRecord ItemChatRecord, int fieldId) {
        // Only a whole-record change is tracked; it sets 0x2 so the image area is redrawn.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the mask in one locked step lets changes that arrive during
            // binding set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DiscussNewMessage item = mItem;
        Integer position = mPosition;
        DiscussRemindAdapter.OnClickListener listener = mListener;
        String headUrlUrl = null;
        String dateStrItemTime = null;
        String userNameItemName = null;
        String itemPersonId = null;
        String itemContentString = null;
        String itemContent = null;
        String itemUserType = null;
        String itemName = null;
        String itemVoiceUrl = null;
        int itemType = 0;
        long itemTime = 0;
        long itemVoiceTime = 0;
        boolean itemVoicePlaying = false;
        boolean hasVoiceUrl = false;
        boolean isPraise = false;
        boolean isComment = false;
        DiscussChatRecord itemChatRecord = null;
        int desVisibility = 0;
        int imgDescVisibilityVISIBLEGone = 0;
        int voiceLayoutVisibleGone = 0;
        int contentVisibilityVISIBLEGone = 0;

        // 0x33 covers the item, its chat record, voicePlaying and a full rebind, the inputs of
        // every value read from the item.
        if ((dirtyFlags & 0x33L) != 0) {
            if ((dirtyFlags & 0x21L) != 0) {
                // With a null item every value keeps its default: type 0 is neither praise nor
                // comment, content counts as empty and the time is 0.
                if (item != null) {
                    itemPersonId = item.getPersonId();
                    itemTime = item.getTime();
                    itemVoiceTime = item.getVoiceTime();
                    itemContentString = item.getContentStr();
                    itemType = item.getType();
                    itemContent = item.getContent();
                    itemUserType = item.getUserType();
                    itemName = item.getName();
                }
                // read DataBindUtil.getHeadUrl(item.personId)
                headUrlUrl = DataBindUtil.getHeadUrl(itemPersonId);
                // read DateUtil.getDateStrV2(item.time)
                dateStrItemTime = DateUtil.getDateStrV2(itemTime);
                // type 3 is a praise, type 2 a comment
                isPraise = itemType == 3;
                isComment = itemType == 2;
                // Content visibility is decided by getContent, while the text shown in
                // contentTextView comes from getContentStr.
                boolean contentEmpty = TextUtils.isEmpty(itemContent);
                // read DataBindUtil.getUserName(item.name, item.userType)
                userNameItemName = DataBindUtil.getUserName(itemName, itemUserType);
                // The bits set in these blocks only record which branch was taken; the views
                // themselves follow the booleans computed alongside.
                if ((dirtyFlags & 0x21L) != 0) {
                    if (isPraise) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x10000L;
                    }
                }
                if ((dirtyFlags & 0x10021L) != 0) {
                    if (isComment) {
                            // 0x8000 marks a comment and is the only path that leads to reading
                            // the voice URL below.
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0x21L) != 0) {
                    if (contentEmpty) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                // Example: type 3 gives VISIBLE for the praise image; any other type gives GONE.
                imgDescVisibilityVISIBLEGone = (isPraise ? View.VISIBLE : View.GONE);
                contentVisibilityVISIBLEGone = (contentEmpty ? View.GONE : View.VISIBLE);
            }
            // Read when the item changes, its voicePlaying changes, or on a full rebind.
            if ((dirtyFlags & 0x31L) != 0 && item != null) {
                // read item.voicePlaying
                itemVoicePlaying = item.isVoicePlaying();
            }
            if ((dirtyFlags & 0x23L) != 0) {
                if (item != null) {
                    // read item.chatRecord
                    itemChatRecord = item.getChatRecord();
                }
                // Re-registering slot 1 on each read makes change events follow the record the
                // current item holds, not one it held before.
                updateRegistration(1, itemChatRecord);
            }
        }
        // Reached only when the item is a comment, so the voice URL of other types is never read.
        if ((dirtyFlags & 0x8000L) != 0) {
            if (item != null) {
                // read item.voiceUrl
                itemVoiceUrl = item.getVoiceUrl();
            }
            hasVoiceUrl = !TextUtils.isEmpty(itemVoiceUrl);
        }
        if ((dirtyFlags & 0x10021L) != 0) {
            // a comment that carries a voice message
            boolean voiceComment = (isComment ? hasVoiceUrl : false);
            if ((dirtyFlags & 0x21L) != 0) {
                if (voiceComment) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x21L) != 0) {
                // Example: type 2 with a non-empty voice URL gives VISIBLE here and hides the
                // description; type 2 with an empty URL gives GONE and shows the description; type
                // 3 hides both and shows the praise image.
                voiceLayoutVisibleGone = (voiceComment ? View.VISIBLE : View.GONE);
                // the description is hidden for praises and voice comments
                boolean hideDesc = (isPraise ? true : voiceComment);
                if ((dirtyFlags & 0x21L) != 0) {
                    if (hideDesc) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                desVisibility = (hideDesc ? View.GONE : View.VISIBLE);
            }
        }
        if ((dirtyFlags & 0x21L) != 0) {
                // These views are written only when the item changes or on a full rebind, using
                // the values computed above.
                this.desc.setVisibility(desVisibility);
                // desc and contentTextView both receive the getContentStr text; desc goes through
                // the emoji adapter together with the user type.
                DataBindingAdapter.setEmojiText(this.desc, itemContentString, itemUserType);
                DataBindingAdapter.loadHeadImageByUrl(this.headIcon, headUrlUrl);
                this.imgDesc.setVisibility(imgDescVisibilityVISIBLEGone);
                this.commentLayout.setVisibility(voiceLayoutVisibleGone);
                this.contentTextView.setVisibility(contentVisibilityVISIBLEGone);
                TextViewBindingAdapter.setText(this.contentTextView, itemContentString);
                TextViewBindingAdapter.setText(this.name, userNameItemName);
                TextViewBindingAdapter.setText(this.time, dateStrItemTime);
                DataBindingAdapter.setDiscussVoiceLayoutParam(this.voiceLinear, itemVoiceTime);
        }
        if ((dirtyFlags & 0x23L) != 0) {
                // Redrawn when the item, its chat record or everything changes; receives null when
                // there is no item.
                DataBindingAdapter.setDiscussRemindImage(this.layoutContent, itemChatRecord);
        }
        if ((dirtyFlags & 0x31L) != 0) {
                // Also runs on voicePlaying alone (0x10), so toggling playback touches only this
                // icon.
                DataBindingAdapter.discussVoicePlay(this.voicePlayIcon, itemVoicePlaying);
        }
        if ((dirtyFlags & 0x20L) != 0) {
                // Only the full rebind from invalidateAll attaches the listener; later passes
                // leave it in place.
                this.voiceLinear.setOnClickListener(voiceClickCallback);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        DiscussNewMessage item = mItem;
        Integer position = mPosition;
        DiscussRemindAdapter.OnClickListener listener = mListener;
        // listener callback
        boolean listenerJavaLangObjectNull = false;
        // A click with no listener set is ignored; the source id is not checked because
        // voiceClickCallback is the only source.
        if((listener) != (null)) {
            listenerJavaLangObjectNull = true;
        }
        if (listenerJavaLangObjectNull) {
            listener.onVoiceClick(callbackArg_0, position, item);
        }
    }
    @NonNull
    public static DiscussRemindItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussRemindItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<DiscussRemindItemBinding>inflate(inflater, R.layout.discuss_remind_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussRemindItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussRemindItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root's layout parameters from the XML are not turned
        // into LayoutParams, then binds the new view.
        return bind(inflater.inflate(R.layout.discuss_remind_item, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussRemindItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussRemindItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Data binding tags the root of this layout with this string; a view from any other layout
        // fails here with its tag in the message.
        if (!"layout/discuss_remind_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussRemindItemBinding(bindingComponent, view);
    }
}
