/*
 * Holds typed references to the fourteen views of the discussion rank fragment layout, from the
 * FrameLayout root in slot 0 to the class name text in slot 13, so callers can read and change
 * those views directly. The binding holds no variables and no bound expressions. setVariable
 * stores nothing, onFieldChange never reports a change, and executeBindings only clears the dirty
 * flags. Instances are made by the static inflate and bind methods, which check that the root
 * carries this layout's tag.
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

public class FragmentDiscussRankBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Each id is mapped to the slot its view takes in the array from mapBindings; slot 0 has
        // no entry and holds the root, which the constructor casts to FrameLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.left_info_tv, 1);
        sViewsWithIds.put(R.id.right_info_tv, 2);
        sViewsWithIds.put(R.id.rv, 3);
        sViewsWithIds.put(R.id.top_rl, 4);
        sViewsWithIds.put(R.id.student_top_layout, 5);
        sViewsWithIds.put(R.id.myrank_layout, 6);
        sViewsWithIds.put(R.id.my_rank_tv, 7);
        sViewsWithIds.put(R.id.rank_tag_tv, 8);
        sViewsWithIds.put(R.id.my_avatar_iv, 9);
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
    /**
     * The avatar is a CircleImageView from the de.hdodenhof library, so the view at my_avatar_iv
     * in the layout must be of that type or the constructor's cast fails.
     */
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView myAvatarIv;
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
     * Only bit 0x1 is used, meaning a full rebind; the initial -1 is overwritten when the
     * constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FragmentDiscussRankBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, since nothing in this binding registers an observer.
        super(bindingComponent, root, 0);
        // The array size 14 is one past the highest slot index, 13, used in the table above.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.classNameTv = (android.widget.TextView) bindings[13];
        this.leftInfoTv = (android.widget.TextView) bindings[1];
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.myAvatarIv = (de.hdodenhof.circleimageview.CircleImageView) bindings[9];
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
                // Setting 0x1 keeps hasPendingBindings true until the next executeBindings clears
                // it, even though that pass changes no view.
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
        // Returns true for any id, including unknown ones, and keeps no reference to the value.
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
            // Clearing the flags under the lock is the whole pass, because nothing here pushes
            // values into the views.
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static FragmentDiscussRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDiscussRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil builds the binding for this layout and attaches the view to root only
        // when attachToRoot is true.
        return (FragmentDiscussRankBinding)DataBindingUtil.<FragmentDiscussRankBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.fragment_discuss_rank, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentDiscussRankBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDiscussRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view is inflated with no parent, so no container's layout params apply; bind then
        // checks its tag.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.fragment_discuss_rank, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentDiscussRankBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDiscussRankBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view from another layout fails this check, and the RuntimeException carries the tag
        // actually found.
        if (!"layout/fragment_discuss_rank_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDiscussRankBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
