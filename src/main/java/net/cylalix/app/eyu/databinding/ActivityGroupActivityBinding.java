/*
 * Binds the activity_group_activity layout and toggles the visibility of one section from a List
 * variable. The data setter stores the list, marks dirty bit 0x1 and requests a rebind;
 * invalidateAll marks bit 0x2. When either bit is set, executeBindings tests the list with
 * EmptyUtils.isEmpty and shows mboundView1 for an empty result or hides it otherwise. The
 * recycler, refresh button and tip views are only exposed as fields for the screen code.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

@SuppressWarnings("unchecked")
public class ActivityGroupActivityBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts; slots 2 to 5 come from view ids, while the root (slot 0) and the
        // RelativeLayout (slot 1) are found by binding tags.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_bar, 2);
        sViewsWithIds.put(R.id.recycler, 3);
        sViewsWithIds.put(R.id.refreshBtn, 4);
        sViewsWithIds.put(R.id.tip, 5);
    }

    // views
    @NonNull
    public final TitleActionBar actionBar;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final RelativeLayout mboundView1;
    @NonNull
    public final RecyclerView recycler;
    @NonNull
    public final ImageView refreshBtn;
    @NonNull
    public final TextView tip;
    // variables
    @Nullable
    private List mData;

    public ActivityGroupActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.actionBar = (TitleActionBar) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        // Both tag-mapped views have their binding tags cleared once captured.
        this.mboundView1.setTag(null);
        this.recycler = (RecyclerView) bindings[3];
        this.refreshBtn = (ImageView) bindings[4];
        this.tip = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 forces the visibility to be recomputed even if setData was never called.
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
        // Only the data id is handled; a value that is not a List fails at the cast, and any other
        // id returns false.
        boolean variableSet = true;
        if (BR.data == variableId) {
            setData((List) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setData(@Nullable List Data) {
        this.mData = Data;
        synchronized (this) {
            // Bit 0x1 marks the list as replaced; changes made inside the same list object are not
            // observed, so setData must be called again to refresh visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Nullable
    public List getData() {
        return mData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are taken and cleared atomically, so a setData call from another thread after
            // this point is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int dataViewVisibility = 0;
        final List data = mData;
        boolean dataIsEmpty = false;

        // Runs for a new list (0x1) or a full invalidation (0x2); for example, a list of 3 items
        // makes isEmpty false, giving View.GONE.
        if ((dirtyFlags & 0x3L) != 0) {
            dataIsEmpty = EmptyUtils.isEmpty(data);
            if ((dirtyFlags & 0x3L) != 0) {
                if (dataIsEmpty) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            // mboundView1 is visible only while the data list is empty
            dataViewVisibility = dataIsEmpty ? View.VISIBLE : View.GONE;
        }

        // The visibility is written only when the flags show it was recomputed above; otherwise
        // the view is left as it is.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setVisibility(dataViewVisibility);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityGroupActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGroupActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityGroupActivityBinding>inflate(inflater, R.layout.activity_group_activity, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityGroupActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGroupActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached with no parent, then passes through bind's tag check.
        return ActivityGroupActivityBinding.bind(inflater.inflate(R.layout.activity_group_activity, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityGroupActivityBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGroupActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root without the activity_group_activity tag raises a RuntimeException, and no binding
        // is created.
        if (!"layout/activity_group_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityGroupActivityBinding(bindingComponent, view);
    }
}
