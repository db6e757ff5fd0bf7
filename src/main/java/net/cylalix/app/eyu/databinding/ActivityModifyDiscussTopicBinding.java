/*
 * Holds typed references to the views of the modify discuss topic screen: the title bar, the text
 * field with its count label, a flexbox area and a bar of extra image buttons. Construction maps
 * every tagged or id-bearing view into a 13-slot array and copies each slot into a public field,
 * so callers reach these views without looking them up. There are no variables or expressions, so
 * a rebind only clears the dirty flags. The factory methods inflate or bind the layout, and every
 * path ends in the constructor.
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

public class ActivityModifyDiscussTopicBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so ids
        // start at 1, and the highest slot, 12, sets the array size of 13 used in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 1);
        sViewsWithIds.put(R.id.et_content, 2);
        sViewsWithIds.put(R.id.font_count_tv, 3);
        sViewsWithIds.put(R.id.flexbox_layout, 4);
        sViewsWithIds.put(R.id.link_extra, 5);
        sViewsWithIds.put(R.id.extra_line, 6);
        sViewsWithIds.put(R.id.extra_bar, 7);
        sViewsWithIds.put(R.id.extra_img, 8);
        sViewsWithIds.put(R.id.extra_video, 9);
        sViewsWithIds.put(R.id.extra_voice, 10);
        sViewsWithIds.put(R.id.extra_file, 11);
        sViewsWithIds.put(R.id.extra_link, 12);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final net.cylalix.app.eyu.widget.TitleActionBar actionBar;
    @NonNull
    public final android.widget.EditText etContent;
    @NonNull
    public final android.widget.TextView fontCountTv;
    @NonNull
    public final com.google.android.flexbox.FlexboxLayout flexboxLayout;
    @NonNull
    public final android.widget.LinearLayout linkExtra;
    @NonNull
    public final android.view.View extraLine;
    @NonNull
    public final android.widget.LinearLayout extraBar;
    @NonNull
    public final android.widget.ImageView extraImg;
    @NonNull
    public final android.widget.ImageView extraVideo;
    @NonNull
    public final android.widget.ImageView extraVoice;
    @NonNull
    public final android.widget.ImageView extraFile;
    @NonNull
    public final android.widget.ImageView extraLink;

    public ActivityModifyDiscussTopicBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A new entry in sViewsWithIds needs this size raised to one past its slot and a field
        // assigned from that slot below.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's binding tag once mapping has used it.
        this.mboundView0.setTag(null);
        // Each cast relies on the layout giving that id to a view of this exact type; any other
        // type throws ClassCastException here.
        this.actionBar = (net.cylalix.app.eyu.widget.TitleActionBar) bindings[1];
        this.etContent = (android.widget.EditText) bindings[2];
        this.fontCountTv = (android.widget.TextView) bindings[3];
        this.flexboxLayout = (com.google.android.flexbox.FlexboxLayout) bindings[4];
        this.linkExtra = (android.widget.LinearLayout) bindings[5];
        this.extraLine = (android.view.View) bindings[6];
        this.extraBar = (android.widget.LinearLayout) bindings[7];
        this.extraImg = (android.widget.ImageView) bindings[8];
        this.extraVideo = (android.widget.ImageView) bindings[9];
        this.extraVoice = (android.widget.ImageView) bindings[10];
        this.extraFile = (android.widget.ImageView) bindings[11];
        this.extraLink = (android.widget.ImageView) bindings[12];
        // Stores this binding on the root so the library can find it from the view later.
        setRootTag(root);
        // Replaces the all-ones initial flags with the single invalidate bit and schedules the
        // first pass.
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
            // Any nonzero bit, including the all-ones start value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable ids are accepted, so every call returns false.
        boolean variableSet = true;
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so no field change forces a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and reset happen together under the lock: a concurrent invalidateAll either
        // lands first and is consumed here, or lands after and leaves a bit for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityModifyDiscussTopicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityModifyDiscussTopicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates R.layout.activity_modify_discuss_topic through the library, which builds this
        // binding from the root it finds.
        return DataBindingUtil.<ActivityModifyDiscussTopicBinding>inflate(inflater, R.layout.activity_modify_discuss_topic, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityModifyDiscussTopicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityModifyDiscussTopicBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then sends the view through bind so the tag check still
        // applies.
        return ActivityModifyDiscussTopicBinding.bind(inflater.inflate(R.layout.activity_modify_discuss_topic, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityModifyDiscussTopicBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityModifyDiscussTopicBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from any other layout carries a different tag or none, and is refused here before
        // the casts in the constructor can fail.
        if (!"layout/activity_modify_discuss_topic_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityModifyDiscussTopicBinding(bindingComponent, view);
    }
}
