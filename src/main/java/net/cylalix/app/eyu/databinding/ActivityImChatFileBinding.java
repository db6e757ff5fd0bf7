/*
 * Exposes the twelve views with ids in the activity_im_chat_file layout as typed fields. They are
 * a RelativeLayout title area with an ImageButton and title TextView, a RelativeLayout block with
 * an ImageView and two TextViews, and a bottom LinearLayout with a TextView, ProgressBar,
 * ImageView and Button. All factories converge on the constructor, which resolves the views in one
 * mapBindings pass and registers the binding on the root. The layout has no variables, so this
 * class updates no view; any text, progress or listener must be set through the fields, and
 * mDirtyFlags only tracks whether a pass is pending.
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

import net.cylalix.app.eyu.R;

public class ActivityImChatFileBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 through 12 must each stay in step with the cast of the same index in the
        // constructor; renumbering one side alone puts the wrong view in a field or throws
        // ClassCastException.
        sViewsWithIds.put(R.id.title_layout, 1);
        sViewsWithIds.put(R.id.left_btn, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.rt_doc_container, 4);
        sViewsWithIds.put(R.id.iv_icon, 5);
        sViewsWithIds.put(R.id.tv_name, 6);
        sViewsWithIds.put(R.id.tv_size, 7);
        sViewsWithIds.put(R.id.download_bottom_info_layout, 8);
        sViewsWithIds.put(R.id.uploadsize, 9);
        sViewsWithIds.put(R.id.download_progress, 10);
        sViewsWithIds.put(R.id.download_cacel, 11);
        sViewsWithIds.put(R.id.btn_upload, 12);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.RelativeLayout titleLayout;
    @NonNull
    public final android.widget.ImageButton leftBtn;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.widget.RelativeLayout rtDocContainer;
    @NonNull
    public final android.widget.ImageView ivIcon;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvSize;
    @NonNull
    public final android.widget.LinearLayout downloadBottomInfoLayout;
    @NonNull
    public final android.widget.TextView uploadsize;
    @NonNull
    public final android.widget.ProgressBar downloadProgress;
    @NonNull
    public final android.widget.ImageView downloadCacel;
    @NonNull
    public final android.widget.Button btnUpload;

    public ActivityImChatFileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Thirteen slots: the root at 0 and the twelve ids at 1 to 12.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // bindings[0] is the root passed in, so this clears the layout tag that bind required.
        this.mboundView0.setTag(null);
        this.titleLayout = (android.widget.RelativeLayout) bindings[1];
        this.leftBtn = (android.widget.ImageButton) bindings[2];
        this.title = (android.widget.TextView) bindings[3];
        this.rtDocContainer = (android.widget.RelativeLayout) bindings[4];
        this.ivIcon = (android.widget.ImageView) bindings[5];
        this.tvName = (android.widget.TextView) bindings[6];
        this.tvSize = (android.widget.TextView) bindings[7];
        this.downloadBottomInfoLayout = (android.widget.LinearLayout) bindings[8];
        this.uploadsize = (android.widget.TextView) bindings[9];
        this.downloadProgress = (android.widget.ProgressBar) bindings[10];
        this.downloadCacel = (android.widget.ImageView) bindings[11];
        // The last slot, 12, is the highest index the array of 13 can hold.
        this.btnUpload = (android.widget.Button) bindings[12];
        setRootTag(root);
        // Sets mDirtyFlags to 1 over its all-ones start value and requests the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // Any nonzero value counts, though only bit 0 is ever set after construction.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        variableSet = false;
        // Every id is refused, so nothing can be bound into these views through the binding.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Nothing is bound, so zeroing the flags completes the pass.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityImChatFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityImChatFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding class from the layout id; with a parent and
        // attachToRoot true the inflated root is added to it.
        return DataBindingUtil.<ActivityImChatFileBinding>inflate(inflater, R.layout.activity_im_chat_file, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityImChatFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityImChatFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is given, so the root's XML layout params are not applied against one.
        return ActivityImChatFileBinding.bind(inflater.inflate(R.layout.activity_im_chat_file, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityImChatFileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityImChatFileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root still carrying this layout's tag passes. Bound roots, whose tag is null, and
        // roots of other layouts throw.
        if (!"layout/activity_im_chat_file_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityImChatFileBinding(bindingComponent, view);
    }
}
