/*
 * Binds the activity_discuss_rank layout, which holds a title bar, a radio group with a left and a
 * right button, and a fragment container. The binding only exposes these views as fields for the
 * screen code to use. It declares no variables and watches no fields, so its binding pass only
 * clears the dirty flag. Views are located once by id during construction, and the root is the
 * only view found by binding tag.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.TitleActionBar;

@SuppressWarnings("unchecked")
public class ActivityDiscussRankBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts; slots 1 to 5 come from view ids, and slot 0 is the root.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 1);
        sViewsWithIds.put(R.id.rg, 2);
        sViewsWithIds.put(R.id.left_rb, 3);
        sViewsWithIds.put(R.id.right_rb, 4);
        sViewsWithIds.put(R.id.fragment_container, 5);
    }

    // views
    @NonNull
    public final TitleActionBar actionBar;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final RadioButton leftRb;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RadioGroup rg;
    @NonNull
    public final RadioButton rightRb;

    /**
     * The 0 passed to super means no observable fields, matching onFieldChange always returning
     * false.
     */
    public ActivityDiscussRankBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.actionBar = (TitleActionBar) bindings[1];
        this.fragmentContainer = (FrameLayout) bindings[5];
        this.leftRb = (RadioButton) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's binding tag is cleared after capture; the other views were found by id and
        // keep their tags.
        this.mboundView0.setTag(null);
        this.rg = (RadioGroup) bindings[2];
        this.rightRb = (RadioButton) bindings[4];
        setRootTag(root);
        // Schedules a pass that does nothing except clear the flag, so hasPendingBindings turns
        // false once it runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag this binding uses.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending simply means the flag has not yet been cleared by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist in this layout, so any id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to apply; the pass only consumes the flags under the lock so
        // later calls see nothing pending.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityDiscussRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDiscussRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Delegates to DataBindingUtil, which can attach the inflated layout to root when
        // attachToRoot is true.
        return DataBindingUtil.<ActivityDiscussRankBinding>inflate(inflater, R.layout.activity_discuss_rank, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityDiscussRankBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDiscussRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached with no parent, then routes through bind for the tag check.
        return ActivityDiscussRankBinding.bind(inflater.inflate(R.layout.activity_discuss_rank, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityDiscussRankBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDiscussRankBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for activity_discuss_rank is accepted; any other tag raises a
        // RuntimeException.
        if (!"layout/activity_discuss_rank_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDiscussRankBinding(bindingComponent, view);
    }
}
