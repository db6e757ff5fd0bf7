/*
 * Binds one ranking row layout to a DiscussMarkBean. The static inflate and bind factories create
 * the binding, the constructor pulls six views out of the inflated hierarchy, and setMarkBean or
 * setVariable store the bean and raise a dirty bit. When the framework later runs executeBindings,
 * it copies and clears the dirty bits under the object's lock. It then reads rank, mark, person id
 * and name from the bean and pushes them into the avatar and three text views through binding
 * adapters. mDirtyFlags is the shared state between these steps.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.DiscussMarkBean;

public class DiscussRankItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.item_line, 5);
    }
    // views
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView itemAvatarIv;
    @NonNull
    public final android.view.View itemLine;
    @NonNull
    public final android.widget.TextView itemNameTv;
    @NonNull
    public final android.widget.TextView itemRankTv;
    @NonNull
    public final android.widget.TextView itemScoreTv;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    @Nullable
    private DiscussMarkBean mMarkBean;

    public DiscussRankItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slots of the six-entry array: 0 is the root LinearLayout, 1 rank, 2 avatar, 3 name, 4
        // score, 5 the divider line.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.itemAvatarIv = (de.hdodenhof.circleimageview.CircleImageView) bindings[2];
        // Views located through their binding tags get those tags reset to null, while itemLine,
        // found by id, keeps its tag.
        this.itemAvatarIv.setTag(null);
        this.itemLine = (android.view.View) bindings[5];
        this.itemNameTv = (android.widget.TextView) bindings[3];
        this.itemNameTv.setTag(null);
        this.itemRankTv = (android.widget.TextView) bindings[1];
        this.itemRankTv.setTag(null);
        this.itemScoreTv = (android.widget.TextView) bindings[4];
        this.itemScoreTv.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marking everything dirty here makes the first executeBindings fill every view even if no
        // bean is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces any pending bits with the full-refresh bit 0x2, and
                // executeBindings tests the mask 0x3, so either bit updates all four views.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts with every bit set, so this reports true until the first
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any other id returns false so the caller knows it was not consumed; a
        // non-DiscussMarkBean value under the markBean id throws ClassCastException.
        boolean variableSet = true;
        // 40 is the generated binding id of the markBean variable
        if (BR.markBean == variableId) {
            setMarkBean((DiscussMarkBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMarkBean(@Nullable DiscussMarkBean MarkBean) {
        // Only the flag update is done under the lock, not the field write.
        this.mMarkBean = MarkBean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners on this binding hear of the change, and the rebind is scheduled rather than
        // run here.
        notifyPropertyChanged(BR.markBean);
        super.requestRebind();
    }
    @Nullable
    public DiscussMarkBean getMarkBean() {
        return mMarkBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so edits inside the bean show only after setMarkBean
        // is called again or the binding is invalidated.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags together means a setMarkBean during this pass sets a
            // fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null bean these defaults are pushed, blanking the row: setMarkBean(null) sets
        // 0x1, the reads are skipped, and setDiscussMarkText receives 0.
        int markBeanRank = 0;
        java.lang.String markBeanMark = null;
        java.lang.String markBeanPersonId = null;
        java.lang.String markBeanPersonName = null;
        DiscussMarkBean markBean = mMarkBean;

        if ((dirtyFlags & 0x3L) != 0) {



                if (markBean != null) {
                    // read markBean.rank
                    markBeanRank = markBean.getRank();
                    // read markBean.mark
                    markBeanMark = markBean.getMark();
                    // read markBean.personId
                    markBeanPersonId = markBean.getPersonId();
                    // read markBean.personName
                    markBeanPersonName = markBean.getPersonName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The avatar is loaded from personId, not from the name.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadHeadImage(this.itemAvatarIv, markBeanPersonId);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemNameTv, markBeanPersonName);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setDiscussMarkText(this.itemRankTv, markBeanRank);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemScoreTv, markBeanMark);
        }
    }

    @NonNull
    public static DiscussRankItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscussRankItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<DiscussRankItemBinding>inflate(inflater, R.layout.discuss_rank_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DiscussRankItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscussRankItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflating with no parent yields a detached view whose root layout params are not
        // applied.
        return bind(inflater.inflate(R.layout.discuss_rank_item, null, false), bindingComponent);
    }

    @NonNull
    public static DiscussRankItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscussRankItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any view whose tag is not this layout's tag, including an untagged view, makes bind
        // throw RuntimeException.
        if (!"layout/discuss_rank_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussRankItemBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): markBean
        flag 1 (0x2L): null
    flag mapping end*/
}
