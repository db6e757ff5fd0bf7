/*
 * Binds the activity_chat_txt_enlarge layout, whose emoji text view shows a text value formatted
 * according to a sender type. Two variables are held, each with its own dirty bit: 0x1 for
 * senderType and 0x2 for text. invalidateAll uses 0x4. A setter stores its value, marks its bit,
 * announces the property change and requests a rebind. The next executeBindings then passes both
 * current values to DataBindingAdapter.setEmojiText in a single call.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.widget.EmojiTextView;

@SuppressWarnings("unchecked")
public class ActivityChatTxtEnlargeBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts; only slot 2 is found by id, while the root (slot 0) and tv (slot 1)
        // are found by binding tags.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout, 2);
    }

    // views
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    public final LinearLayout layout;
    @NonNull
    public final EmojiTextView tv;
    // variables
    @Nullable
    private String mSenderType;
    @Nullable
    private String mText;

    /**
     * The 0 passed to super means no observable fields are watched, which is why onFieldChange
     * always returns false.
     */
    public ActivityChatTxtEnlargeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.layout = (LinearLayout) bindings[2];
        this.mboundView0 = (ScrollView) bindings[0];
        // Tags on the tag-mapped views are cleared after capture; layout keeps its own since it
        // was found by id.
        this.mboundView0.setTag(null);
        this.tv = (EmojiTextView) bindings[1];
        this.tv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 forces one pass that applies both variables even if neither setter was
            // called.
            mDirtyFlags = 0x4L;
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
        // Dispatches by variable id; a matching id whose value is not a String fails at the cast,
        // and an unknown id returns false without storing anything.
        boolean variableSet = true;
        if (BR.senderType == variableId) {
            setSenderType((String) variable);
        } else if (BR.text == variableId) {
            setText((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSenderType(@Nullable String SenderType) {
        this.mSenderType = SenderType;
        synchronized (this) {
            // Bit 0x1 marks senderType as changed; the view is not updated until executeBindings
            // runs.
            mDirtyFlags |= 0x1L;
        }
        // Lets observers of this binding see the new value before the scheduled rebind.
        notifyPropertyChanged(BR.senderType);
        super.requestRebind();
    }

    @Nullable
    public String getSenderType() {
        return mSenderType;
    }

    public void setText(@Nullable String Text) {
        this.mText = Text;
        synchronized (this) {
            // Bit 0x2 marks text as changed; text and senderType share one adapter call, so either
            // bit triggers it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Nullable
    public String getText() {
        return mText;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, and the variables are read into locals so
        // the whole pass uses one consistent pair.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final String senderType = mSenderType;
        final String text = mText;

        // Mask 0x7 covers senderType, text and full invalidation; for example, setText alone gives
        // flags 0x2, and 0x2 & 0x7 is nonzero, so the adapter is called with the new text and the
        // current senderType.
        if ((dirtyFlags & 0x7L) != 0) {
            DataBindingAdapter.setEmojiText(this.tv, text, senderType);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityChatTxtEnlargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatTxtEnlargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityChatTxtEnlargeBinding>inflate(inflater, R.layout.activity_chat_txt_enlarge, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityChatTxtEnlargeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatTxtEnlargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached with no parent, then passes through bind's tag check.
        return ActivityChatTxtEnlargeBinding.bind(inflater.inflate(R.layout.activity_chat_txt_enlarge, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityChatTxtEnlargeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatTxtEnlargeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any root not tagged for this layout with a RuntimeException.
        if (!"layout/activity_chat_txt_enlarge_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityChatTxtEnlargeBinding(bindingComponent, view);
    }
}
