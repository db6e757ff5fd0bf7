/*
 * Binds the attach_file layout, an icon and a name inside a LinearLayout, to a MsgAttachmentBean
 * and a tag string. Each setter stores its value, sets a dirty bit under the object lock and asks
 * for a rebind: 0x1 for the tag, 0x2 for the attachment, and 0x4 from invalidateAll.
 * executeBindings later takes and clears the bits in one locked step, then pushes the bean into
 * the views. Instances come only from the static inflate and bind methods, which all end in the
 * constructor.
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

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

public class AttachFileBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each child id to its slot in the array that mapBindings returns. Slot 0 is the
        // root, so the three ids take slots 1 to 3, and the constructor passes an array length of
        // 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.file_layout, 1);
        sViewsWithIds.put(R.id.file_iv, 2);
        sViewsWithIds.put(R.id.file_name_tv, 3);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.LinearLayout fileLayout;
    @NonNull
    public final android.widget.ImageView fileIv;
    @NonNull
    public final android.widget.TextView fileNameTv;
    // variables
    @Nullable
    private String mAttachTag;
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean mAttach;

    public AttachFileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout marker tag from the root once the views are mapped; setRootTag then
        // links the root to this binding.
        this.mboundView0.setTag(null);
        this.fileLayout = (android.widget.LinearLayout) bindings[1];
        this.fileIv = (android.widget.ImageView) bindings[2];
        this.fileNameTv = (android.widget.TextView) bindings[3];
        setRootTag(root);
        // Schedules the first bind. It replaces the all-ones initial flags with 0x4, so the first
        // pass treats every value as changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        boolean variableSet = true;
        if (BR.attach_tag == variableId) {
            setAttachTag((String) variable);
        } else if (BR.attach == variableId) {
            setAttach((net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean) variable);
        } else {
            // Unknown ids return false, so the caller can tell that the variable does not belong
            // to this layout.
            variableSet = false;
        }
        return variableSet;
    }

    public void setAttachTag(@Nullable String AttachTag) {
        this.mAttachTag = AttachTag;
        synchronized (this) {
            // Set under the lock because executeBindings reads and resets the same field; an
            // unlocked OR could be lost between that read and the reset.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.attach_tag);
        super.requestRebind();
    }

    @Nullable
    public String getAttachTag() {
        return mAttachTag;
    }

    public void setAttach(@Nullable net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean Attach) {
        this.mAttach = Attach;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.attach);
        super.requestRebind();
    }

    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean getAttach() {
        return mAttach;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing in one locked step means a setter that runs during the pass
            // sets its bit again for the next pass, instead of having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final String AttachTag = mAttachTag;
        final net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean Attach = mAttach;
        // The 0x6 mask fires on a new attachment (0x2) or a full refresh (0x4). A tag-only change
        // gives 0x1 & 0x6 = 0 and leaves the views alone. A null attachment keeps the previous
        // icon and name.
        if ((dirtyFlags & 0x6L) != 0 && Attach != null) {
            DataBindingAdapter.setImageResource(this.fileIv, Attach);
            this.fileNameTv.setText(Attach.getAttachName());
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static AttachFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AttachFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<AttachFileBinding>inflate(inflater, R.layout.attach_file, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AttachFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AttachFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no parent layout params apply and the view must pass bind's
        // tag check.
        return AttachFileBinding.bind(inflater.inflate(R.layout.attach_file, null, false), bindingComponent);
    }

    @NonNull
    public static AttachFileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AttachFileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Views inflated from attach_file carry this tag. Any other view is rejected with a
        // RuntimeException before the constructor can miscast its children.
        if (!"layout/attach_file_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AttachFileBinding(bindingComponent, view);
    }
}
