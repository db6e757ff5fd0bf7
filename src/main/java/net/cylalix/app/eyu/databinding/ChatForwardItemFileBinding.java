/*
 * Binds one ChatForwardMsg.ForwardFile to a row showing a type icon, a file name and a size
 * string. A setter or invalidateAll marks bits in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits and pushes all three values to the views. The
 * icon is not read from the file object. Instead, Resources.getResourceIcon turns the file's
 * fileType into an int resource, and DataBindingAdapter.setSrc applies it. All view fields are
 * private, so callers can reach the row only through setForwardFile or setVariable; the static
 * inflate and bind methods build instances.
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
import net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg;

public class ChatForwardItemFileBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final RelativeLayout container;
    @NonNull
    private final ImageView fileIcon;
    @NonNull
    private final TextView fileName;
    @NonNull
    private final TextView fileSize;
    private ChatForwardMsg.ForwardFile mForwardFile;
    // dirty flag
    private long mDirtyFlags = -1;

    public ChatForwardItemFileBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Index order fixes the mapping: 0 container, 1 fileIcon, 2 fileName, 3 fileSize, which is
        // four views in all.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);

        this.container = (RelativeLayout) bindings[0];
        this.container.setTag(null);
        this.fileIcon = (ImageView) bindings[1];
        this.fileIcon.setTag(null);
        this.fileName = (TextView) bindings[2];
        this.fileName.setTag(null);
        this.fileSize = (TextView) bindings[3];
        this.fileSize.setTag(null);

        setRootTag(root);
        // Sets flag 1 (0x2), so the first executeBindings fills the views even if no file has been
        // set yet.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR: any pending 0x1 bit is replaced, but 0x2 lies inside the
            // same 0x3 mask, so every view is still refreshed.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id except BR.forwardFile. A wrong non-null type under that id throws
     * ClassCastException from the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.forwardFile == variableId) {
            setForwardFile((ChatForwardMsg.ForwardFile) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setForwardFile(@Nullable ChatForwardMsg.ForwardFile ForwardFile) {
        this.mForwardFile = ForwardFile;
        synchronized (this) {
            // OR keeps earlier pending bits; the set is written before the lock, and only the flag
            // update is synchronized.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.forwardFile);
        super.requestRebind();
    }

    @Nullable
    public ChatForwardMsg.ForwardFile getForwardFile() {
        return mForwardFile;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // ForwardFile is not observed, so changing fileName or fileType in place needs another
        // setForwardFile call to show.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and zeroing together under the lock keeps a concurrent setter's bit for the
            // following pass.
            mDirtyFlags = 0;
        }
        // Zero stays the value handed to setSrc only if the 0x3 check were false, which cannot
        // happen when the adapters below run.
        int fileResource = 0;
        net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg.ForwardFile forwardFile = mForwardFile;
        java.lang.String forwardFileFileName = null;
        java.lang.String forwardFileGetFileSizeStr = null;
        java.lang.String forwardFileFileType = null;

        if ((dirtyFlags & 0x3L) != 0) {


            // getFileSizeStr is a method call, so it runs on every pass that has a non-null file.
            if (forwardFile != null) {
                // read forwardFile.fileName
                forwardFileFileName = forwardFile.fileName;
                // read forwardFile.getFileSizeStr()
                forwardFileGetFileSizeStr = forwardFile.getFileSizeStr();
                // read forwardFile.fileType
                forwardFileFileType = forwardFile.fileType;
            }

            // read Resources.getResourceIcon(forwardFile.fileType)
            fileResource = net.cylalix.app.eyu.recast.data.Resources.getResourceIcon(forwardFileFileType);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both blocks share the 0x3 mask, so the three views are always updated together and
            // never one without the others.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setSrc(this.fileIcon, fileResource);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.fileName, forwardFileFileName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.fileSize, forwardFileGetFileSizeStr);
        }
    }

    @NonNull
    public static ChatForwardItemFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatForwardItemFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The view is inflated with no parent and then checked by bind against the expected layout
        // tag.
        return bind(inflater.inflate(R.layout.chat_forward_item_file, null, false), bindingComponent);
    }

    @NonNull
    public static ChatForwardItemFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatForwardItemFileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatForwardItemFileBinding) DataBindingUtil.inflate(inflater, R.layout.chat_forward_item_file, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ChatForwardItemFileBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatForwardItemFileBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws RuntimeException for a missing or foreign tag rather than building a binding over
        // the wrong views.
        if (!"layout/chat_forward_item_file_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatForwardItemFileBinding(bindingComponent, view);
    }
/* flag mapping
        flag 0 (0x1L): forwardFile
        flag 1 (0x2L): null
    flag mapping end*/
}
