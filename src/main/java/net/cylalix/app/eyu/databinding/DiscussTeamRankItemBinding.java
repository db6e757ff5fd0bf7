/*
 * Binds one team-ranking row by copying a DiscussMarkBean's team name, rank and mark into three
 * TextViews, with the rank formatted through DataBindingAdapter. setMarkBean or setVariable stores
 * the bean and sets a dirty bit, invalidateAll sets another, and both request a rebind.
 * executeBindings later clears the flags and writes the views if either bit was set. The bean
 * itself is not observed, so edits inside an already set bean show only after setMarkBean or
 * invalidateAll runs again. The static inflate and bind methods create instances, and bind rejects
 * a view not tagged as this layout's root.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.DiscussMarkBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

public class DiscussTeamRankItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 means the bean was replaced and bit 2 means a full refresh was requested;
     * executeBindings tests both with mask 3.
     */
    private long mDirtyFlags;
    @Nullable
    private DiscussMarkBean mMarkBean;
    @NonNull
    public final View itemLine;
    @NonNull
    public final TextView itemNameTv;
    @NonNull
    public final TextView itemRankTv;
    @NonNull
    public final TextView itemScoreTv;
    @NonNull
    private final LinearLayout rootLayout;

    public DiscussTeamRankItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Five views are collected: itemLine at index 4 is found by its id through sViewsWithIds
        // and the others through their binding tags, which is why only those four have their tags
        // cleared below.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.itemLine = (View) bindings[4];
        this.itemNameTv = (TextView) bindings[2];
        this.itemNameTv.setTag(null);
        this.itemRankTv = (TextView) bindings[1];
        this.itemRankTv.setTag(null);
        this.itemScoreTv = (TextView) bindings[3];
        this.itemScoreTv.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 2, so the first executeBindings writes all three text views even before any
        // bean is set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns false, and stores nothing, for any id other than BR.markBean; a value of another
     * type fails the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.markBean == variableId) {
            setMarkBean((DiscussMarkBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Null is accepted, and the next rebind then shows empty name and score text and passes rank 0
     * to the formatter.
     */
    public void setMarkBean(@Nullable DiscussMarkBean MarkBean) {
        this.mMarkBean = MarkBean;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.markBean);
        super.requestRebind();
    }

    @Nullable
    public DiscussMarkBean getMarkBean() {
        return this.mMarkBean;
    }

    /**
     * The super call registered 0 observable fields, so there is nothing here to react to.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        // Stays 0 when the bean is null, and 0 is then what setDiscussMarkText receives.
        int rank = 0;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Flags are read and cleared under the lock, so a setter running while views are
            // written sets a fresh bit and causes another pass.
            this.mDirtyFlags = 0;
        }
        String teamName = null;
        String mark = null;
        DiscussMarkBean markBean = this.mMarkBean;
        // Example: after setMarkBean(bean) the flags are 1, 1 & 3 is nonzero and the getters are
        // read; after setMarkBean(null) the locals keep null and 0.
        if (!((dirtyFlags & 3) == 0 || markBean == null)) {
            teamName = markBean.getTeamName();
            rank = markBean.getRank();
            mark = markBean.getMark();
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.itemNameTv, teamName);
            DataBindingAdapter.setDiscussMarkText(this.itemRankTv, rank);
            TextViewBindingAdapter.setText(this.itemScoreTv, mark);
        }
    }

    @NonNull
    public static DiscussTeamRankItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscussTeamRankItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (DiscussTeamRankItemBinding) DataBindingUtil.inflate(inflater, R.layout.discuss_team_rank_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DiscussTeamRankItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscussTeamRankItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.discuss_team_rank_item, null, false), bindingComponent);
    }

    @NonNull
    public static DiscussTeamRankItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscussTeamRankItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged as the root of this layout is accepted; any other view, including an
        // untagged one, ends in a RuntimeException.
        if ("layout/discuss_team_rank_item_0".equals(view.getTag())) {
            return new DiscussTeamRankItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // item_line is the single view looked up by id, and it is stored at bindings index 4.
        sViewsWithIds.put(R.id.item_line, 4);
    }
}
