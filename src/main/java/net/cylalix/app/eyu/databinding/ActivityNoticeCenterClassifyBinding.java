/*
 * Binds the notice center classify screen, a FrameLayout root holding a content layout with title
 * bar and list, plus an add button. It drives one boolean, showAdd, into that button's visibility.
 * setShowAdd, or setVariable with BR.showAdd, stores the value, sets dirty bit 0x1 and requests a
 * rebind; invalidateAll does the same with bit 0x2. executeBindings then shows or hides addBtn
 * when either bit was set. The factory methods inflate or bind the tagged layout and always end in
 * the constructor.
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

public class ActivityNoticeCenterClassifyBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 4 take these views, with slot 0 kept for the root, which gives the array size
        // of 5 below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content_layout, 1);
        sViewsWithIds.put(R.id.action_bar, 2);
        sViewsWithIds.put(R.id.recycler_view, 3);
        sViewsWithIds.put(R.id.add_btn, 4);
    }

    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final net.cylalix.app.eyu.widget.TitleActionBar actionBar;
    @NonNull
    public final android.support.v7.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.ImageView addBtn;
    // variables
    private boolean mShowAdd;

    public ActivityNoticeCenterClassifyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size must be one past the highest slot in sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's binding tag after mapping.
        this.mboundView0.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.actionBar = (net.cylalix.app.eyu.widget.TitleActionBar) bindings[2];
        this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[3];
        this.addBtn = (android.widget.ImageView) bindings[4];
        setRootTag(root);
        // Starts with bit 0x2, so the first pass applies mShowAdd's default of false and hides
        // addBtn even if setShowAdd is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate-all bit; 0x1 belongs to showAdd changes.
            mDirtyFlags = 0x2L;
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
        // A matching id casts to Boolean and unboxes it, so a null or non-Boolean value throws
        // rather than being ignored; any other id returns false.
        if (BR.showAdd == variableId) {
            setShowAdd((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * There is no equality check, so setting the same value still dirties the binding and notifies
     * listeners.
     */
    public void setShowAdd(boolean ShowAdd) {
        // The value is stored before bit 0x1 is raised, so any pass that sees the bit reads the
        // new value.
        this.mShowAdd = ShowAdd;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property listeners that BR.showAdd changed, then schedules the pass that updates
        // addBtn.
        notifyPropertyChanged(BR.showAdd);
        super.requestRebind();
    }

    public boolean getShowAdd() {
        return mShowAdd;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field after the flags are cleared, so a value set during the pass is applied
        // now or by the next pass.
        final boolean ShowAdd = mShowAdd;
        // Mask 0x3 covers both bits. For example, setShowAdd(true) leaves flags 0x1, 0x1 & 0x3 is
        // nonzero, and addBtn becomes VISIBLE; with false it becomes GONE and takes no layout
        // space.
        if ((dirtyFlags & 0x3L) != 0) {
            this.addBtn.setVisibility(ShowAdd ? View.VISIBLE : View.GONE);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityNoticeCenterClassifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNoticeCenterClassifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates R.layout.activity_notice_center_classify through the library, honouring root
        // and attachToRoot.
        return DataBindingUtil.<ActivityNoticeCenterClassifyBinding>inflate(inflater, R.layout.activity_notice_center_classify, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityNoticeCenterClassifyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNoticeCenterClassifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then passes through bind so the tag check runs.
        return ActivityNoticeCenterClassifyBinding.bind(inflater.inflate(R.layout.activity_notice_center_classify, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityNoticeCenterClassifyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityNoticeCenterClassifyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged exactly with this string is accepted; anything else, null included,
        // throws.
        if (!"layout/activity_notice_center_classify_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityNoticeCenterClassifyBinding(bindingComponent, view);
    }
}
