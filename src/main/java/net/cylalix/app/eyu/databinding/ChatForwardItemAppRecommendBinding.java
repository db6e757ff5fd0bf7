/*
 * Binds one RecommendAppBean to a small layout holding an icon, a title and a description. Changes
 * are tracked as bits in mDirtyFlags and applied to the views in executeBindings. The constructor
 * captures the four views from the inflated root and calls invalidateAll, so the first rebind
 * fills every view. setRecommendAppBean stores the bean, sets its bit and requests a rebind;
 * executeBindings then takes and clears the flags under the lock, reads desc, headUrl and title,
 * and passes them to the image and text adapters. The static inflate and bind methods create
 * instances, and bind rejects a view whose tag does not name this layout.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.RecommendAppBean;

public class ChatForwardItemAppRecommendBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    public final TextView desc;
    @NonNull
    public final ImageView icon;
    @NonNull
    private final RelativeLayout container;
    @NonNull
    public final TextView title;
    private RecommendAppBean mRecommendAppBean;
    // dirty flag
    private long mDirtyFlags = -1;

    public ChatForwardItemAppRecommendBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 4 sizes the result array, and the indexes fix which field gets which view: 0
        // container, 1 icon, 2 title, 3 desc.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);

        this.desc = (TextView) bindings[3];
        this.desc.setTag(null);

        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);
        this.container = (RelativeLayout) bindings[0];
        this.container.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);

        // Stores this binding on the root view so DataBindingUtil can look it up from the view
        // later.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is flag 1, which belongs to no variable. Being non-zero, it makes
            // hasPendingBindings true, and being inside the 0x3 mask, it refreshes every view even
            // while the bean is still null.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Stays true from construction, invalidateAll or a setter until executeBindings resets the
     * flags to zero.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any id other than BR.recommendAppBean is ignored and reported with false. A non-null value
     * of another type under that id fails the cast with ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.recommendAppBean == variableId) {
            setRecommendAppBean((RecommendAppBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setRecommendAppBean(@Nullable RecommendAppBean RecommendAppBean) {
        this.mRecommendAppBean = RecommendAppBean;
        synchronized (this) {
            // OR keeps bits that an earlier, not yet executed request already set.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.recommendAppBean);
        super.requestRebind();
    }

    @Nullable
    public RecommendAppBean getRecommendAppBean() {
        return mRecommendAppBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The bean is never registered for change callbacks, so editing its fields alone does not
        // refresh the views; call the setter again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a setter that runs during the pass sets
            // bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String textViewDesc = null;
        java.lang.String imgUrl = null;
        java.lang.String recommendAppBeanTitle = null;
        net.cylalix.app.eyu.tim.timApp.model.RecommendAppBean recommendAppBean = mRecommendAppBean;

        // The 0x3 mask covers both the bean bit and the invalidate bit, so either one reloads all
        // three views.
        if ((dirtyFlags & 0x3L) != 0) {


            // With a null bean the locals stay null, and the views are given null instead of
            // keeping their earlier values.
            if (recommendAppBean != null) {
                // read recommendAppBean.desc
                textViewDesc = recommendAppBean.desc;
                // read recommendAppBean.headUrl
                imgUrl = recommendAppBean.headUrl;
                // read recommendAppBean.title
                recommendAppBeanTitle = recommendAppBean.title;
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadImage(this.icon, imgUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, recommendAppBeanTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.desc, textViewDesc);
        }
    }

    @NonNull
    public static ChatForwardItemAppRecommendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatForwardItemAppRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind, which checks the root's tag.
        return bind(inflater.inflate(R.layout.chat_forward_item_app_recommend, null, false), bindingComponent);
    }

    @NonNull
    public static ChatForwardItemAppRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatForwardItemAppRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil creates the binding class registered for this layout id, and the cast
        // depends on that being this class.
        return (ChatForwardItemAppRecommendBinding) DataBindingUtil.inflate(inflater, R.layout.chat_forward_item_app_recommend, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ChatForwardItemAppRecommendBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatForwardItemAppRecommendBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view with no tag also fails here, because equals on null returns false; the message
        // shows the tag that was found.
        if (!"layout/chat_forward_item_app_recommend_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatForwardItemAppRecommendBinding(bindingComponent, view);
    }
/* flag mapping
        flag 0 (0x1L): recommendAppBean
        flag 1 (0x2L): null
    flag mapping end*/
}
