/*
 * Binds one chat row built from the chat_item_template layout to a Template. It fills a title, a
 * type name and two images, a large and a small one. setTemplate marks bit 0x2 and requests a
 * rebind. executeBindings then reads all four Template fields at once and pushes them into the
 * views. setMessage only stores the message and schedules no rebind, and no view here reads it.
 * The static inflate and bind helpers reach the constructor only for a root tagged for this
 * layout.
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

import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.Template;

public class ChatItemTemplateBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final net.cylalix.edu.common.widget.ratio.RatioImageView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    // variables
    @Nullable
    private ChatMessage mMessage;
    @Nullable
    private Template mTemplate;

    public ChatItemTemplateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable slot is reserved, and onFieldChange switches on index 0, but setMessage
        // never calls updateRegistration, so no message sends events here.
        super(bindingComponent, root, 1);
        // The 5 layout views come back in index order and are cast to the exact widget types
        // assigned below, including the RatioImageView at index 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (net.cylalix.edu.common.widget.ratio.RatioImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Starts with the full-rebind bit so the first pass fills all four views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops any pending bits; 0x4 by itself still passes the 0x6 check in
                // executeBindings.
                mDirtyFlags = 0x4L;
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
            // Returns false for ids other than message and template; a value of the wrong type
            // throws ClassCastException at the cast.
            if (net.cylalix.app.eyu.BR.message == variableId) {
                setMessage((ChatMessage) variable);
            }
            else if (net.cylalix.app.eyu.BR.template == variableId) {
                setTemplate((Template) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Sets no dirty bit and requests no rebind, so a new message changes no view until another
     * change or invalidateAll triggers a pass, and even then executeBindings never reads it.
     */
    public void setMessage(@Nullable ChatMessage Message) {
        this.mMessage = Message;
    }
    @Nullable
    public ChatMessage getMessage() {
        return mMessage;
    }
    /**
     * The Template is not registered for change events, so edits to its fields show only after
     * this setter or invalidateAll runs again.
     */
    public void setTemplate(@Nullable Template Template) {
        this.mTemplate = Template;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.template);
        super.requestRebind();
    }
    @Nullable
    public Template getTemplate() {
        return mTemplate;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMessage((ChatMessage) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessage(ChatMessage Message, int fieldId) {
        // Only BR._all sets bit 0x1, and executeBindings masks with 0x6, so this bit alone leads
        // to no view update.
        if (fieldId == net.cylalix.app.eyu.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so setter calls made while binding queue bits for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String templateBigImg = null;
        java.lang.String templateTitle = null;
        java.lang.String templateTypeName = null;
        java.lang.String templateSmallImg = null;
        net.cylalix.app.eyu.tim.timApp.model.Template template = mTemplate;

        // Example: flags 0x1 give 0x1 & 0x6 = 0, so nothing is read; flags 0x2 or 0x4 read all
        // four fields, which stay null when template is null.
        if ((dirtyFlags & 0x6L) != 0) {



                if (template != null) {
                    // read template.bigImg
                    templateBigImg = template.bigImg;
                    // read template.title
                    templateTitle = template.title;
                    // read template.typeName
                    templateTypeName = template.typeName;
                    // read template.smallImg
                    templateSmallImg = template.smallImg;
                }
        }

        // All four views update together; a null template passes null text and null image URLs, so
        // earlier content is not kept.
        if ((dirtyFlags & 0x6L) != 0) {

            // The large image goes to the RatioImageView at index 2 and the small one to the plain
            // ImageView at index 3.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadImage(this.mboundView2, templateBigImg);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, templateTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, templateTypeName);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadImage(this.mboundView3, templateSmallImg);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): template
        flag 2 (0x4L): null
    flag mapping end*/

    @NonNull
    public static ChatItemTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatItemTemplateBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.chat_item_template, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemTemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemTemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, then passed to bind so the tag check still applies.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.chat_item_template, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemTemplateBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemTemplateBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects roots from any other layout, including untagged ones, before views are mapped by
        // index.
        if (!"layout/chat_item_template_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemTemplateBinding(bindingComponent, view);
    }
}
