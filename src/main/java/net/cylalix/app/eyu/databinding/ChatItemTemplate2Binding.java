/*
 * Binds one chat row built from the chat_item_template2 layout to a Template2 and a ChatMessage.
 * Setters store a value, set its bit in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits, then pushes only the affected fields into the five mapped views.
 * Template2 supplies the type name, title, content list and image visibility. The image load also
 * receives the message, so it reruns when either variable changes. The static inflate and bind
 * helpers reach the constructor only for a root tagged for this layout.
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
import net.cylalix.app.eyu.tim.timApp.model.Template2;
import net.cylalix.edu.common.util.EmptyUtils;

public class ChatItemTemplate2Binding extends ViewDataBinding  {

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
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final edu.cylalix.net.article.widget.NoScrollListView mboundView4;
    // variables
    @Nullable
    private Template2 mTemplate2;
    @Nullable
    private ChatMessage mMessage;

    public ChatItemTemplate2Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 1 reserves one observable slot; index 0 is the one setMessage registers and
        // onFieldChange switches on.
        super(bindingComponent, root, 1);
        // mapBindings returns the 5 layout views in index order, so bindings[0] to bindings[4]
        // match mboundView0 to mboundView4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (edu.cylalix.net.article.widget.NoScrollListView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit so the first executeBindings fills every view, not just those
        // whose variables were set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: it replaces any pending bits with 0x4, and 0x4
                // alone passes both the 0x6 and 0x7 checks in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or invalidateAll until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Unknown ids return false and leave the binding untouched; a known id with an object
            // of the wrong type fails the cast with ClassCastException.
            if (net.cylalix.app.eyu.BR.template2 == variableId) {
                setTemplate2((Template2) variable);
            }
            else if (net.cylalix.app.eyu.BR.message == variableId) {
                setMessage((ChatMessage) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setTemplate2(@Nullable Template2 Template2) {
        this.mTemplate2 = Template2;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.template2);
        super.requestRebind();
    }
    @Nullable
    public Template2 getTemplate2() {
        return mTemplate2;
    }
    public void setMessage(@Nullable ChatMessage message) {
        updateRegistration(0, message);
        this.mMessage = message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.message);
        super.requestRebind();
    }
    @Nullable
    public ChatMessage getMessage() {
        return mMessage;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMessage((ChatMessage) object, fieldId);
        }
        return false;
    }
    /**
     * Only a BR._all notification marks the message dirty; a notification for a single property
     * returns false and schedules no rebind.
     */
    private boolean onChangeMessage(ChatMessage Message, int fieldId) {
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
            // Reading and clearing under the lock means a setter running during this pass sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int template2ImgUrlVisibility = 0;
        java.lang.String template2ImgUrl = null;
        java.util.List<net.cylalix.app.eyu.tim.timApp.model.Template2.KeyValue> template2Content = null;
        net.cylalix.app.eyu.tim.timApp.model.Template2 template2 = mTemplate2;
        java.lang.String template2TypeName = null;
        java.lang.String template2Title = null;
        net.cylalix.app.eyu.tim.timApp.model.ChatMessage message = mMessage;

        // 0x7 covers message, template2 and full rebind, the inputs of the image load at the end.
        if ((dirtyFlags & 0x7L) != 0) {



                if (template2 != null) {
                    // read template2.imgUrl
                    template2ImgUrl = template2.imgUrl;
                }
            // 0x6 is template2 or full rebind; a message-only change (0x1) skips the visibility
            // and leaves it 0.
            if ((dirtyFlags & 0x6L) != 0) {
                template2ImgUrlVisibility = (EmptyUtils.isNotEmpty(template2ImgUrl)) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                    if (template2 != null) {
                        // read template2.content
                        template2Content = template2.content;
                        // read template2.typeName
                        template2TypeName = template2.typeName;
                        // read template2.title
                        template2Title = template2.title;
                    }
            }
        }

        // Example: flags 0x1 give 0x1 & 0x6 = 0, so text, list and visibility stay as they are and
        // only the image load below runs; flags 0x2 run both blocks.
        if ((dirtyFlags & 0x6L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setTemplateContent(this.mboundView4, template2Content);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, template2TypeName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, template2Title);
            this.mboundView3.setVisibility(template2ImgUrlVisibility);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // With template2 null the URL argument is null, yet the call still runs, with the
            // message, on any dirty bit.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadImageForTemplate(this.mboundView3, message, template2ImgUrl);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): template2
        flag 2 (0x4L): null
    flag mapping end*/

    @NonNull
    public static ChatItemTemplate2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemTemplate2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate picks the binding from the layout, so the cast relies on
        // R.layout.chat_item_template2 mapping to this class.
        return (ChatItemTemplate2Binding)DataBindingUtil.<ViewDataBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.chat_item_template2, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatItemTemplate2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemTemplate2Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, so layout params from a container are not applied; bind then
        // checks the root tag.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.chat_item_template2, null, false), bindingComponent);
    }
    @NonNull
    public static ChatItemTemplate2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatItemTemplate2Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other root, including one with a null tag, is rejected before the constructor maps
        // views by index.
        if (!"layout/chat_item_template2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatItemTemplate2Binding(bindingComponent, view);
    }
}
