/*
 * Shows a GuidanceExtraBean as a resource chat item. The resource name goes to the title and the
 * chat resource size to the description, while the resource extension is turned into a drawable id
 * by Resources.getResourceIcon for the icon. Setting the bean sets bit 1 of mDirtyFlags and
 * invalidateAll sets bit 2. executeBindings clears the flags, and when either bit was set it reads
 * the bean, computes the icon and writes all three views. The bean is not observed, so later
 * changes to its fields show only after it is set again or the binding is invalidated.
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
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;

public class ChatItemResourceBinding extends ViewDataBinding {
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
    private GuidanceExtraBean mGuidanceExtraBean;
    /**
     * Starts as -1 so the first bind runs with every bit set. Bit 1 means a new bean and bit 2 a
     * full invalidation.
     */
    private long mDirtyFlags = -1;

    public ChatItemResourceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields: the bean is a plain reference, which is why onFieldChange
        // always returns false.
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
        // Only variable id 27 is accepted. Other ids return false.
        if (27 != variableId) {
            return false;
        }
        setGuidanceExtraBean((GuidanceExtraBean) variable);
        return true;
    }

    public void setGuidanceExtraBean(@Nullable GuidanceExtraBean GuidanceExtraBean) {
        this.mGuidanceExtraBean = GuidanceExtraBean;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Reports the binding's own property change to observers; the views are written later, in
        // executeBindings.
        notifyPropertyChanged(BR.guidanceExtraBean);
        super.requestRebind();
    }

    @Nullable
    public GuidanceExtraBean getGuidanceExtraBean() {
        return this.mGuidanceExtraBean;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Stays 0 only when no dirty bit is set, and in that case nothing is applied.
        int resouceIconRes = 0;
        String guidanceExtraBeanChatResourceSize = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        GuidanceExtraBean guidanceExtraBean = this.mGuidanceExtraBean;
        String guidanceExtraBeanResourceExt = null;
        String guidanceExtraBeanResourceName = null;
        if ((dirtyFlags & 3) != 0) {
            // A null bean leaves the extension, size and name null, and the two TextViews then get
            // null text.
            if (guidanceExtraBean != null) {
                guidanceExtraBeanResourceExt = guidanceExtraBean.getResourceExt();
                guidanceExtraBeanChatResourceSize = guidanceExtraBean.getChatResourceSize();
                guidanceExtraBeanResourceName = guidanceExtraBean.getResourceName();
            }
            // Called even for a null bean, with a null extension, so the icon shown for a missing
            // bean is whatever getResourceIcon returns for null.
            resouceIconRes = Resources.getResourceIcon(guidanceExtraBeanResourceExt);
        }
        // Uses the same mask as the block above, so every value applied here was read in this same
        // pass.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.desc, guidanceExtraBeanChatResourceSize);
            // setSrc receives the drawable id that getResourceIcon chose from the extension.
            DataBindingAdapter.setSrc(this.icon, resouceIconRes);
            TextViewBindingAdapter.setText(this.title, guidanceExtraBeanResourceName);
        }
    }

    @NonNull
    public static ChatItemResourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatItemResourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatItemResourceBinding) DataBindingUtil.inflate(inflater, R.layout.chat_item_resource, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ChatItemResourceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatItemResourceBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the tag check applies here too.
        return bind(inflater.inflate(R.layout.chat_item_resource, null, false), bindingComponent);
    }

    @NonNull
    public static ChatItemResourceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatItemResourceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must name this layout, or a RuntimeException is thrown.
        if ("layout/chat_item_resource_0".equals(view.getTag())) {
            return new ChatItemResourceBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
