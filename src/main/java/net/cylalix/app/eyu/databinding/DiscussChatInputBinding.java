/*
 * Holds typed references to the ten views of the chat input bar layout, with no bound variables
 * and no observed objects. The constructor maps the views once and leaves a pass pending.
 * executeBindings then only clears that flag, so the views change only through code that uses the
 * public fields. Instances come from the inflate and bind factories, which check the root view's
 * tag first.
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

import net.cylalix.app.eyu.R;

public class DiscussChatInputBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // These ids fill slots 1 through 9; slot 0 is the root, which is found by its binding tag
        // instead.
        sViewsWithIds.put(R.id.btn_voice, 1);
        sViewsWithIds.put(R.id.text_panel, 2);
        sViewsWithIds.put(R.id.input, 3);
        sViewsWithIds.put(R.id.res_rv, 4);
        sViewsWithIds.put(R.id.btnEmoticon, 5);
        sViewsWithIds.put(R.id.btn_add, 6);
        sViewsWithIds.put(R.id.btn_send, 7);
        sViewsWithIds.put(R.id.morePanel, 8);
        sViewsWithIds.put(R.id.emoticonPanel, 9);
    }
    // views
    @NonNull
    public final android.widget.ImageButton btnAdd;
    @NonNull
    public final android.widget.ImageButton btnEmoticon;
    @NonNull
    public final android.widget.TextView btnSend;
    @NonNull
    public final android.widget.ImageButton btnVoice;
    @NonNull
    public final net.cylalix.app.eyu.tim.timApp.ui.view.EmojiGroupView emoticonPanel;
    @NonNull
    public final net.cylalix.app.eyu.widget.EmojiEditText input;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final net.cylalix.app.eyu.tim.timApp.ui.view.MoreGroupView morePanel;
    @NonNull
    public final android.support.v7.widget.RecyclerView resRv;
    @NonNull
    public final android.widget.LinearLayout textPanel;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public DiscussChatInputBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots, which is why onFieldChange never asks for a rebind.
        super(bindingComponent, root, 0);
        // Ten slots, the root plus the nine id-mapped views; only the root's tag is cleared, and
        // the other views' tags are not touched here.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.btnAdd = (android.widget.ImageButton) bindings[6];
        this.btnEmoticon = (android.widget.ImageButton) bindings[5];
        this.btnSend = (android.widget.TextView) bindings[7];
        this.btnVoice = (android.widget.ImageButton) bindings[1];
        this.emoticonPanel = (net.cylalix.app.eyu.tim.timApp.ui.view.EmojiGroupView) bindings[9];
        this.input = (net.cylalix.app.eyu.widget.EmojiEditText) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.morePanel = (net.cylalix.app.eyu.tim.timApp.ui.view.MoreGroupView) bindings[8];
        this.resRv = (android.support.v7.widget.RecyclerView) bindings[4];
        this.textPanel = (android.widget.LinearLayout) bindings[2];
        setRootTag(root);
        // Leaves one pending pass, so hasPendingBindings reports true until the first
        // executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because there are no variables whose changes need
                // separate tracking.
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
        // Accepts any id and returns true without storing anything, since this class has no
        // variable fields to set.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags is the whole pass, because there are no expressions to evaluate
            // or views to update.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static DiscussChatInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (DiscussChatInputBinding)DataBindingUtil.<DiscussChatInputBinding>inflate(inflater, R.layout.discuss_chat_input, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussChatInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so no container supplies layout params before the view is
        // bound.
        return bind(inflater.inflate(R.layout.discuss_chat_input, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussChatInputBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussChatInputBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Ensures the view was inflated from discuss_chat_input; any other tag, including none,
        // throws.
        if (!"layout/discuss_chat_input_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussChatInputBinding(bindingComponent, view);
    }
    
}
