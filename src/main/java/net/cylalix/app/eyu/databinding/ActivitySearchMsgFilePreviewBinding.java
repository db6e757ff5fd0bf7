/*
 * Exposes the views of the message-file preview layout as typed fields and has no variables or
 * bound expressions. The constructor maps the root and twelve id-carrying views into a
 * thirteen-slot array, then calls invalidateAll to schedule one rebind. That rebind's
 * executeBindings only clears the single 0x1 flag, so after it hasPendingBindings reports false.
 * setVariable stores nothing. The static inflate and bind helpers create the binding after
 * checking the root view's layout tag.
 */
package net.cylalix.app.eyu.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ActivitySearchMsgFilePreviewBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Resource ids map to slots 1 to 12. The root sits in slot 0 and is found by its tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.action_bar, 1);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.layout_info, 2);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.iv_icon, 3);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.tv_name, 4);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.tv_size, 5);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.layout_bottom, 6);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.download_bottom_info_layout, 7);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.uploadsize, 8);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.download_progress, 9);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.download_cacel, 10);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.btn_upload, 11);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.rt_doc_container, 12);
    }
    /**
     * Only bit 0x1 is used, meaning full invalidation. It starts at -1 (all bits set) until the
     * constructor's invalidateAll sets it to 0x1.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    public final net.cylalix.app.eyu.widget.TitleActionBar actionBar;
    @NonNull
    public final android.widget.Button btnUpload;
    @NonNull
    public final android.widget.LinearLayout downloadBottomInfoLayout;
    @NonNull
    public final android.widget.ImageButton downloadCacel;
    @NonNull
    public final android.widget.ProgressBar downloadProgress;
    @NonNull
    public final android.widget.ImageView ivIcon;
    @NonNull
    public final android.widget.FrameLayout layoutBottom;
    @NonNull
    public final android.widget.LinearLayout layoutInfo;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.RelativeLayout rtDocContainer;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvSize;
    @NonNull
    public final android.widget.TextView uploadsize;

    public ActivitySearchMsgFilePreviewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 13 slots: the root plus the twelve id-only views. Each is cast below to the widget type
        // the layout declares, and a different view type in the layout would fail that cast.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.actionBar = (net.cylalix.app.eyu.widget.TitleActionBar) bindings[1];
        this.btnUpload = (android.widget.Button) bindings[11];
        this.downloadBottomInfoLayout = (android.widget.LinearLayout) bindings[7];
        this.downloadCacel = (android.widget.ImageButton) bindings[10];
        this.downloadProgress = (android.widget.ProgressBar) bindings[9];
        this.ivIcon = (android.widget.ImageView) bindings[3];
        this.layoutBottom = (android.widget.FrameLayout) bindings[6];
        this.layoutInfo = (android.widget.LinearLayout) bindings[2];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's binding tag once mapping has read it.
        this.mboundView0.setTag(null);
        this.rtDocContainer = (android.widget.RelativeLayout) bindings[12];
        this.tvName = (android.widget.TextView) bindings[4];
        this.tvSize = (android.widget.TextView) bindings[5];
        this.uploadsize = (android.widget.TextView) bindings[8];
        // Stores this binding on the root view, so the data binding library can find it from that
        // view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The full-invalidation bit is 0x1 here because this layout has no variables to
                // use lower bits.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variableId and ignores the value, since there is no field to
        // store it in.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flag under the lock. No view changes, so this only ends the pending
        // state.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivitySearchMsgFilePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySearchMsgFilePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout, attaches it to root only if attachToRoot is true,
        // and returns the binding for it.
        return (ActivitySearchMsgFilePreviewBinding)android.databinding.DataBindingUtil.<ActivitySearchMsgFilePreviewBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.activity_search_msg_file_preview, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivitySearchMsgFilePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySearchMsgFilePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then passes the view through bind for the tag
        // check.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.activity_search_msg_file_preview, null, false), bindingComponent);
    }
    @NonNull
    public static ActivitySearchMsgFilePreviewBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySearchMsgFilePreviewBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the tag for variant 0 of this layout. Any other or missing tag
        // throws a RuntimeException that shows the tag found.
        if (!"layout/activity_search_msg_file_preview_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySearchMsgFilePreviewBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
