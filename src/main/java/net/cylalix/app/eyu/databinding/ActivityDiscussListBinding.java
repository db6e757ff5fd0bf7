/*
 * Binds the activity_discuss_list layout, exposing its TitleActionBar and ViewPager as public
 * fields and keeping the root LinearLayout private. Construction runs mapBindings once, casts
 * slots 0 to 2, tags the root with this binding and marks it dirty. The inflate overloads differ
 * only in whether a parent and a DataBindingComponent are supplied. Because the layout declares no
 * variables, executeBindings has nothing to apply, and the dirty flag only records whether a pass
 * is pending.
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

public class ActivityDiscussListBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 1);
        // The viewpager id maps to slot 2, which the constructor casts to ViewPager.
        sViewsWithIds.put(R.id.viewpager, 2);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final net.cylalix.app.eyu.widget.TitleActionBar actionBar;
    @NonNull
    public final android.support.v4.view.ViewPager viewpager;

    public ActivityDiscussListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings returns an array of exactly 3; slots for ids absent from the inflated tree
        // stay null.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // bindings[0] is the root view itself, so this clears the tag that bind checked.
        this.mboundView0.setTag(null);
        this.actionBar = (net.cylalix.app.eyu.widget.TitleActionBar) bindings[1];
        this.viewpager = (android.support.v4.view.ViewPager) bindings[2];
        setRootTag(root);
        // Sets mDirtyFlags to 1 and asks for a rebind; hasPendingBindings returns true until that
        // pass runs.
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
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        variableSet = false;
        // The initial true is overwritten, so the result is always false whatever id is passed.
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
            // The flags are copied and zeroed in one locked step. An invalidateAll that runs
            // during this pass is either cleared here or left set for the next one.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityDiscussListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDiscussListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and looks up the matching binding class from the
        // layout id; with attachToRoot true the root view is added to the given parent.
        return DataBindingUtil.<ActivityDiscussListBinding>inflate(inflater, R.layout.activity_discuss_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityDiscussListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDiscussListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return ActivityDiscussListBinding.bind(inflater.inflate(R.layout.activity_discuss_list, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityDiscussListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDiscussListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag differs from this layout's root tag, including null.
        if (!"layout/activity_discuss_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDiscussListBinding(bindingComponent, view);
    }
}
