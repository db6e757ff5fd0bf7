/*
 * Binds one ChatForwardMsg.ForwardImage to a frame holding the picture and a download-state icon.
 * Unlike the other items, it watches the image object for changes. setForwardImage registers the
 * object as local field 0, so later property callbacks reach onFieldChange. Three flag bits split
 * the work. 0x1 means the object was replaced or changed as a whole, 0x2 means only
 * imgDownloadState changed, and 0x4 comes from invalidateAll. executeBindings always refreshes the
 * state icon, but reloads the picture only for 0x1 or 0x4, so a download-progress update does not
 * reload the image. The static inflate and bind methods build instances.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg;

public class ChatForwardItemImageBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // iv has no binding expression, so it is found through its id and placed at index 2
        // instead of being located through a binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv, 2);
    }

    @NonNull
    public final ImageView iconDefaule;
    @NonNull
    public final ImageView iv;
    @NonNull
    public final FrameLayout layout;
    private ChatForwardMsg.ForwardImage mForwardImage;
    // dirty flag
    private long mDirtyFlags = -1;

    public ChatForwardItemImageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observed local fields, matching the single slot 0 used by
        // updateRegistration.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);

        this.iconDefaule = (ImageView) bindings[1];
        this.iconDefaule.setTag(null);
        this.iv = (ImageView) bindings[2];
        // iv's tag is left as it is; only views found through binding tags have their tags
        // cleared.
        this.layout = (FrameLayout) bindings[0];
        this.layout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies inside both masks, 0x7 and 0x5, so the first pass sets the state icon and
            // loads the picture.
            mDirtyFlags = 0x4L;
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

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.forwardImage == variableId) {
            setForwardImage((ChatForwardMsg.ForwardImage) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setForwardImage(@Nullable ChatForwardMsg.ForwardImage ForwardImage) {
        // Registration comes first, which moves the listener from any previous image to this one;
        // a null argument just drops the old registration.
        updateRegistration(0, ForwardImage);
        this.mForwardImage = ForwardImage;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.forwardImage);
        super.requestRebind();
    }

    @Nullable
    public ChatForwardMsg.ForwardImage getForwardImage() {
        return mForwardImage;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeForwardImage((ChatForwardMsg.ForwardImage) object, fieldId);
        }
        return false;
    }

    private boolean onChangeForwardImage(ChatForwardMsg.ForwardImage ForwardImage, int fieldId) {
        // BR._all means every property may have changed, so it is treated like a new object (0x1).
        // Returning true lets the base class schedule a rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.imgDownloadState) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Stays 0 when forwardImage is null, so chatImgDownload is then given state 0.
        int imgDownloadState = 0;
        net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg.ForwardImage forwardImage = mForwardImage;

        if ((dirtyFlags & 0x7L) != 0) {


            if (forwardImage != null) {
                // read forwardImage.getImgDownloadState()
                imgDownloadState = forwardImage.getImgDownloadState();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.chatImgDownload(this.iconDefaule, imgDownloadState);
        }
        // Example: a callback for imgDownloadState sets 0x2; 0x2 & 0x7 is non-zero, so the icon
        // updates, but 0x2 & 0x5 is 0, so loadChatImg is skipped.
        if ((dirtyFlags & 0x5L) != 0) {

            // Receives the whole object, which may be null, rather than a URL, and the adapter
            // decides how to load it into the frame.
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadChatImg(this.layout, forwardImage);
        }
    }

    @NonNull
    public static ChatForwardItemImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatForwardItemImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The view is inflated without a parent, and bind then checks its layout tag.
        return bind(inflater.inflate(R.layout.chat_forward_item_image, null, false), bindingComponent);
    }

    @NonNull
    public static ChatForwardItemImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatForwardItemImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ChatForwardItemImageBinding) DataBindingUtil.inflate(inflater, R.layout.chat_forward_item_image, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ChatForwardItemImageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ChatForwardItemImageBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views that do not carry this layout's root tag, including untagged views, by
        // throwing RuntimeException.
        if (!"layout/chat_forward_item_image_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatForwardItemImageBinding(bindingComponent, view);
    }
/* flag mapping
        flag 0 (0x1L): forwardImage
        flag 1 (0x2L): forwardImage.imgDownloadState
    flag mapping end*/
}
