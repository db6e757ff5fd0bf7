/*
 * Holds typed references to the ten views of the chat_forward_dialog layout: a header with a
 * CircleImageView and a name, a content text and an image, an EditText, and a row with cancel and
 * send buttons. It declares no variables, so setVariable refuses every id and executeBindings only
 * clears the dirty flags. Callers fill the views and wire their clicks directly through the public
 * fields. Instances are built by inflate or bind, and bind first checks the layout tag.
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

import net.cylalix.app.eyu.R;

public class ChatForwardDialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so these nine ids take slots 1 to 9, and the constructor asks
        // mapBindings for 10.
        sViewsWithIds.put(R.id.head_layout, 1);
        sViewsWithIds.put(R.id.head_iv, 2);
        sViewsWithIds.put(R.id.name_tv, 3);
        sViewsWithIds.put(R.id.content_tv, 4);
        sViewsWithIds.put(R.id.chat_iv, 5);
        sViewsWithIds.put(R.id.et_content, 6);
        sViewsWithIds.put(R.id.btn_layout, 7);
        sViewsWithIds.put(R.id.cancel_btn, 8);
        sViewsWithIds.put(R.id.send_btn, 9);
    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.LinearLayout headLayout;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView headIv;
    @NonNull
    public final android.widget.TextView nameTv;
    @NonNull
    public final android.widget.TextView contentTv;
    @NonNull
    public final android.widget.ImageView chatIv;
    @NonNull
    public final android.widget.EditText etContent;
    @NonNull
    public final android.widget.LinearLayout btnLayout;
    @NonNull
    public final android.widget.TextView cancelBtn;
    @NonNull
    public final android.widget.TextView sendBtn;

    public ChatForwardDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Removes the layout marker tag from the root after mapping; setRootTag then ties the root
        // to this binding.
        this.mboundView0.setTag(null);
        this.headLayout = (android.widget.LinearLayout) bindings[1];
        this.headIv = (de.hdodenhof.circleimageview.CircleImageView) bindings[2];
        this.nameTv = (android.widget.TextView) bindings[3];
        this.contentTv = (android.widget.TextView) bindings[4];
        this.chatIv = (android.widget.ImageView) bindings[5];
        this.etContent = (android.widget.EditText) bindings[6];
        this.btnLayout = (android.widget.LinearLayout) bindings[7];
        this.cancelBtn = (android.widget.TextView) bindings[8];
        this.sendBtn = (android.widget.TextView) bindings[9];
        setRootTag(root);
        // Schedules a pass. With no variables, 0x1 is the only dirty bit this layout uses.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        boolean variableSet = true;
        // Always false, because the layout has no variables; whatever id the caller passes is
        // reported as not set.
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the constructor passes 0), so field changes never mark
        // this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // There is nothing to write to the views. Clearing the flags is what makes
            // hasPendingBindings return false after the pass.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ChatForwardDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatForwardDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ChatForwardDialogBinding>inflate(inflater, R.layout.chat_forward_dialog, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ChatForwardDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatForwardDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, so the view gets no parent layout params and must pass bind's
        // tag check.
        return ChatForwardDialogBinding.bind(inflater.inflate(R.layout.chat_forward_dialog, null, false), bindingComponent);
    }

    @NonNull
    public static ChatForwardDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatForwardDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from any other layout lacks this tag and is rejected with a RuntimeException
        // before its children are cast.
        if (!"layout/chat_forward_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatForwardDialogBinding(bindingComponent, view);
    }
}
