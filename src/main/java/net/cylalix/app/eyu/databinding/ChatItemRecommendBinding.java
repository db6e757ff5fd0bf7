/*
 * Shows a RecommendAppBean in the recommend chat item. Its title and desc go to two TextViews, and
 * its headUrl goes to the icon through DataBindingAdapter.loadImage. setRecommendAppBean stores
 * the bean, sets bit 1 of mDirtyFlags and requests a rebind, while invalidateAll sets bit 2.
 * executeBindings clears the flags and, when either bit was set, pushes the three values to the
 * views. The bean is not registered for observation, so changing its fields after it is set shows
 * nothing until it is set again or the binding is invalidated.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.RecommendAppBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

public class ChatItemRecommendBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final TextView desc;
    @NonNull
    public final ImageView icon;
    @NonNull
    private final RelativeLayout mItemLayout;
    @NonNull
    public final TextView title;
    @Nullable
    private RecommendAppBean mRecommendAppBean;
    /**
     * Starts as -1 so the first bind sees every bit set. Bit 1 means a new bean and bit 2 a full
     * invalidation.
     */
    private long mDirtyFlags = -1;

    public ChatItemRecommendBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, since the bean is held by plain reference only.
        super(bindingComponent, root, 0);
        // Binding indices: 0 is the root RelativeLayout, 1 the icon, 2 the title and 3 the
        // description.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.desc = (TextView) bindings[3];
        this.desc.setTag(null);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);
        this.mItemLayout = (RelativeLayout) bindings[0];
        this.mItemLayout.setTag(null);
        this.title = (TextView) bindings[2];
        this.title.setTag(null);
        setRootTag(root);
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

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only variable id 51 is accepted. Other ids return false and leave the bean unchanged.
        if (51 != variableId) {
            return false;
        }
        setRecommendAppBean((RecommendAppBean) variable);
        return true;
    }

    public void setRecommendAppBean(@Nullable RecommendAppBean RecommendAppBean) {
        this.mRecommendAppBean = RecommendAppBean;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Reports the binding's own property change to its observers; the views themselves are
        // updated later, in executeBindings.
        notifyPropertyChanged(BR.recommendAppBean);
        super.requestRebind();
    }

    @Nullable
    public RecommendAppBean getRecommendAppBean() {
        return this.mRecommendAppBean;
    }

    /**
     * No field is registered, so no change can arrive here and the answer is always false.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        String recommendAppBeanTitle = null;
        String recommendAppBeanDesc = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        RecommendAppBean recommendAppBean = this.mRecommendAppBean;
        String recommendAppBeanHeadUrl = null;
        // The bean is read only when a dirty bit is set and it is non-null. Otherwise the three
        // locals stay null.
        if (!((dirtyFlags & 3) == 0 || recommendAppBean == null)) {
            recommendAppBeanTitle = recommendAppBean.title;
            recommendAppBeanDesc = recommendAppBean.desc;
            recommendAppBeanHeadUrl = recommendAppBean.headUrl;
        }
        // With a null bean this branch still runs, passing null text and a null URL. A view reused
        // for a null bean is therefore not left showing the previous title and description.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.desc, recommendAppBeanDesc);
            DataBindingAdapter.loadImage(this.icon, recommendAppBeanHeadUrl);
            TextViewBindingAdapter.setText(this.title, recommendAppBeanTitle);
        }
    }

    @NonNull
    public static ChatItemRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatItemRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatItemRecommendBinding) DataBindingUtil.inflate(inflater, R.layout.chat_item_recommend, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ChatItemRecommendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatItemRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the tag check applies here too.
        return bind(inflater.inflate(R.layout.chat_item_recommend, null, false), bindingComponent);
    }

    @NonNull
    public static ChatItemRecommendBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatItemRecommendBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must name this layout, or a RuntimeException is thrown.
        if ("layout/chat_item_recommend_0".equals(view.getTag())) {
            return new ChatItemRecommendBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
