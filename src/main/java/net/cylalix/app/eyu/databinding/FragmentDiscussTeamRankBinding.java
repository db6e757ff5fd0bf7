/*
 * Holds typed references to the fourteen views of the team rank fragment layout, indexed 0 to 13
 * with the FrameLayout root in slot 0, for callers to fill and change directly. Its slot layout
 * matches the individual rank binding, except that slot 9 is a plain ImageView named myGroupIv.
 * Nothing is bound by expression: setVariable stores nothing, onFieldChange always returns false,
 * and executeBindings just resets the dirty flags. The static inflate and bind methods create
 * instances, and every one of them ends in the tag check on the root view.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.R;

public class FragmentDiscussTeamRankBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Ids map to slots in the array that mapBindings returns; the root has no entry and still
        // lands in slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.left_info_tv, 1);
        sViewsWithIds.put(R.id.right_info_tv, 2);
        sViewsWithIds.put(R.id.rv, 3);
        sViewsWithIds.put(R.id.top_rl, 4);
        sViewsWithIds.put(R.id.student_top_layout, 5);
        sViewsWithIds.put(R.id.myrank_layout, 6);
        sViewsWithIds.put(R.id.my_rank_tv, 7);
        sViewsWithIds.put(R.id.rank_tag_tv, 8);
        // my_group_iv must be an ImageView or a subclass in the layout, because the constructor
        // casts slot 9 to ImageView.
        sViewsWithIds.put(R.id.my_group_iv, 9);
        sViewsWithIds.put(R.id.my_name_tv, 10);
        sViewsWithIds.put(R.id.score_tv, 11);
        sViewsWithIds.put(R.id.teacher_top_layout, 12);
        sViewsWithIds.put(R.id.class_name_tv, 13);
    }
    @NonNull
    public final android.widget.TextView classNameTv;
    @NonNull
    public final android.widget.TextView leftInfoTv;
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    public final android.widget.ImageView myGroupIv;
    @NonNull
    public final android.widget.TextView myNameTv;
    @NonNull
    public final android.widget.TextView myRankTv;
    @NonNull
    public final android.widget.LinearLayout myrankLayout;
    @NonNull
    public final android.widget.TextView rankTagTv;
    @NonNull
    public final android.widget.TextView rightInfoTv;
    @NonNull
    public final android.support.v7.widget.RecyclerView rv;
    @NonNull
    public final android.widget.TextView scoreTv;
    @NonNull
    public final android.widget.LinearLayout studentTopLayout;
    @NonNull
    public final android.widget.RelativeLayout teacherTopLayout;
    @NonNull
    public final android.widget.RelativeLayout topRl;
    /**
     * Bit 0x1 is the only flag and stands for a full rebind; the constructor's invalidateAll
     * replaces the starting -1 with it.
     */
    private long mDirtyFlags = -1L;

    public FragmentDiscussTeamRankBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // No local fields are observed, so no observer is ever registered and onFieldChange has
        // nothing to receive.
        super(bindingComponent, root, 0);
        // 14 slots cover indexes 0 through 13, one for each view reference below.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.classNameTv = (android.widget.TextView) bindings[13];
        this.leftInfoTv = (android.widget.TextView) bindings[1];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.myGroupIv = (android.widget.ImageView) bindings[9];
        this.myNameTv = (android.widget.TextView) bindings[10];
        this.myRankTv = (android.widget.TextView) bindings[7];
        this.myrankLayout = (android.widget.LinearLayout) bindings[6];
        this.rankTagTv = (android.widget.TextView) bindings[8];
        this.rightInfoTv = (android.widget.TextView) bindings[2];
        this.rv = (android.support.v7.widget.RecyclerView) bindings[3];
        this.scoreTv = (android.widget.TextView) bindings[11];
        this.studentTopLayout = (android.widget.LinearLayout) bindings[5];
        this.teacherTopLayout = (android.widget.RelativeLayout) bindings[12];
        this.topRl = (android.widget.RelativeLayout) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier value with 0x1 and requests a rebind, which clears the flag
                // without touching a view.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Every id, known or not, is reported as set, and the value is discarded.
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot is taken and the flags are zeroed under the lock; no view update
            // follows.
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static FragmentDiscussTeamRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDiscussTeamRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil constructs the binding for this layout, attaching to root only when
        // attachToRoot is true.
        return (FragmentDiscussTeamRankBinding)DataBindingUtil.<FragmentDiscussTeamRankBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.fragment_discuss_team_rank, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentDiscussTeamRankBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDiscussTeamRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout is inflated without a parent or attachment and handed to bind, so the tag
        // check still runs.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.fragment_discuss_team_rank, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentDiscussTeamRankBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDiscussTeamRankBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects views not inflated from this layout by throwing a RuntimeException that names
        // the tag it found.
        if (!"layout/fragment_discuss_team_rank_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDiscussTeamRankBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
