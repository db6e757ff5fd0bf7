/*
 * Binds an item layout to four inputs: a MsgAttachmentBean, a label string, an Integer count and
 * an AttachmentAdapter2 presenter; the layout holds a FrameLayout with an ImageView and a
 * TextView. Each setter marks its own bit in mDirtyFlags and requests a rebind, and
 * executeBindings reads and clears the bits and updates only views whose mask matches. The count
 * is unboxed and handed to DataBindingAdapter.setLayoutParam for the FrameLayout, and the
 * attachment goes to DataBindingAdapter.setImageResource. The label string sets both the TextView
 * text and its visibility. Clicks on the FrameLayout pass through a generated OnClickListener into
 * _internalCallbackOnClick, which hands the current attachment to the presenter's onItemClick.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.adapters.AttachmentAdapter2;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.edu.common.util.EmptyUtils;

public class AdapterAttachmentItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Dirty bits: 1 means the attachment was replaced or notified with BR._all, 2 the presenter, 4
     * plus, 8 count, and 16 a full invalidation. Every read and write of this field happens inside
     * synchronized(this).
     */
    private long mDirtyFlags;
    @Nullable
    private MsgAttachmentBean mAttachment;
    @Nullable
    private Integer mCount;
    @Nullable
    private String mPlus;
    @Nullable
    private AttachmentAdapter2 mPresenter;
    @NonNull
    public final FrameLayout root;
    @NonNull
    public final ImageView showImage;
    @NonNull
    public final TextView showRemain;

    /**
     * Created once in the constructor with source id 1, and attached to the FrameLayout only on a
     * full invalidation.
     */
    @Nullable
    private final View.OnClickListener mCallback1;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public AdapterAttachmentItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable-field slot is reserved, and setAttachment observes through slot 0.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1;
        // Collects the 3 tagged views: index 0 is the FrameLayout, 1 the ImageView and 2 the
        // TextView.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        // This assigns the public root field from binding index 0. In this constructor the name
        // root alone refers to the View parameter, which is what setRootTag receives below.
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.showImage = (ImageView) bindings[1];
        this.showImage.setTag(null);
        this.showRemain = (TextView) bindings[2];
        this.showRemain.setTag(null);
        setRootTag(root);
        this.mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 alone is enough: masks 20, 24, 17 and 16 in executeBindings all include it,
            // so every view is refreshed and the listener attached.
            this.mDirtyFlags = 16;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Unknown ids return false without touching any field.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((AttachmentAdapter2) variable);
        } else if (BR.plus == variableId) {
            setPlus((String) variable);
        } else if (BR.attachment == variableId) {
            setAttachment((MsgAttachmentBean) variable);
        } else if (BR.count == variableId) {
            setCount((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPresenter(@Nullable AttachmentAdapter2 Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            // No mask in executeBindings tests bit 2, because the presenter is only read when a
            // click arrives.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Nullable
    public AttachmentAdapter2 getPresenter() {
        return this.mPresenter;
    }

    public void setPlus(@Nullable String Plus) {
        this.mPlus = Plus;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(BR.plus);
        super.requestRebind();
    }

    @Nullable
    public String getPlus() {
        return this.mPlus;
    }

    public void setAttachment(@Nullable MsgAttachmentBean Attachment) {
        // Moves the slot-0 observer from the previous attachment to this one, so its notifications
        // reach onFieldChange.
        updateRegistration(0, Attachment);
        this.mAttachment = Attachment;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.attachment);
        super.requestRebind();
    }

    @Nullable
    public MsgAttachmentBean getAttachment() {
        return this.mAttachment;
    }

    /**
     * A null count is accepted here, and executeBindings unboxes it to 0.
     */
    public void setCount(@Nullable Integer Count) {
        this.mCount = Count;
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(BR.count);
        super.requestRebind();
    }

    @Nullable
    public Integer getCount() {
        return this.mCount;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeAttachment((MsgAttachmentBean) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only BR._all is handled, and it sets bit 1 so the image is rebound. Notifications for single
     * fields return false and cause no rebind.
     */
    private boolean onChangeAttachment(MsgAttachmentBean Attachment, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    protected void executeBindings() {
        AttachmentAdapter2 Presenter;
        long dirtyFlags;
        String Plus;
        MsgAttachmentBean Attachment;
        Integer Count;
        int plusVisibility;
        int countRootJavaLangIntegerAndroidDatabindingDynamicUtilSafeUnbox;
        synchronized (this) {
            // The flags are snapshotted and cleared under the lock, so setters called while
            // binding set bits for a later pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        plusVisibility = 0;
        countRootJavaLangIntegerAndroidDatabindingDynamicUtilSafeUnbox = 0;
        Presenter = this.mPresenter;
        Plus = this.mPlus;
        Attachment = this.mAttachment;
        Count = this.mCount;
        // Mask 20 means the label text changed (bit 4) or everything is invalid (bit 16).
        if ((20 & dirtyFlags) != 0) {
            boolean plusEmpty = EmptyUtils.isEmpty(Plus);
            if ((20 & dirtyFlags) != 0) {
                if (plusEmpty) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }
            // The label is GONE when EmptyUtils.isEmpty reports Plus empty, otherwise VISIBLE. For
            // example, setPlus with an empty value sets bit 4, 20 & 4 passes, and the text and
            // GONE are applied together further down.
            plusVisibility = plusEmpty ? View.GONE : View.VISIBLE;
        }
        if ((24 & dirtyFlags) != 0) {
            // DynamicUtil.safeUnbox turns a null Count into 0, so setCount(null) still passes 0 to
            // setLayoutParam instead of throwing.
            countRootJavaLangIntegerAndroidDatabindingDynamicUtilSafeUnbox = DynamicUtil.safeUnbox(Count);
        }
        if ((16 & dirtyFlags) != 0) {
            this.root.setOnClickListener(this.mCallback1);
        }
        if ((24 & dirtyFlags) != 0) {
            // Example: setCount(3) sets bit 8 and 24 & 8 is 8, so 3 is passed here while the image
            // and label are left alone.
            DataBindingAdapter.setLayoutParam(this.root, countRootJavaLangIntegerAndroidDatabindingDynamicUtilSafeUnbox);
        }
        if ((17 & dirtyFlags) != 0) {
            // Mask 17 covers bit 1 (the attachment was replaced or sent its BR._all notification)
            // and full invalidation. The attachment is handed over as is, even when null.
            DataBindingAdapter.setImageResource(this.showImage, Attachment);
        }
        if ((20 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.showRemain, Plus);
            this.showRemain.setVisibility(plusVisibility);
        }
    }

    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        AttachmentAdapter2 Presenter = this.mPresenter;
        MsgAttachmentBean attachment = this.mAttachment;
        boolean hasPresenter = Presenter != null;
        if (hasPresenter) {
            // The attachment is read at click time, so the most recently set value is passed,
            // possibly null. With no presenter the click is ignored.
            Presenter.onItemClick(attachment);
        }
    }

    @NonNull
    public static AdapterAttachmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAttachmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (AdapterAttachmentItemBinding) DataBindingUtil.inflate(inflater, R.layout.adapter_attachment_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AdapterAttachmentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAttachmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then validates the view through bind.
        return bind(inflater.inflate(R.layout.adapter_attachment_item, null, false), bindingComponent);
    }

    @NonNull
    public static AdapterAttachmentItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterAttachmentItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged for this layout is accepted. Any other tag, null included, throws a
        // RuntimeException that includes the tag.
        if ("layout/adapter_attachment_item_0".equals(view.getTag())) {
            return new AdapterAttachmentItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
