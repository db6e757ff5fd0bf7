/*
 * Binds one forwarded-video record to a layout made of a RelativeLayout root, an ImageView and a
 * TextView. A caller gets an instance through inflate or bind, then passes the record in with
 * setForwardVideo or setVariable. Each change sets a bit in mDirtyFlags and requests a rebind.
 * When executeBindings runs, it reads and clears the flags under the instance lock, then passes
 * the record's snapshotUrl and duration to DataBindingAdapter for the image and text views. The
 * record is also watched on observable slot 0, so a whole-object notification from it marks the
 * binding dirty.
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

public class ChatForwardItemVideoBinding extends ViewDataBinding {
    /**
     * Both lookup tables are null because the layout has no included layouts and no views that are
     * mapped by id alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg.ForwardVideo mForwardVideo;
    // dirty flags: bit 0 forwardVideo, bit 1 invalidate all
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ChatForwardItemVideoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable slots, and setForwardVideo uses slot 0 for the record.
        super(bindingComponent, root, 1);
        // Collects the 3 views into an array in layout order, and each one is cast below, so a
        // layout that changes a view's type fails here with a ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Forces a full first pass, so the views show the null-record defaults before any record
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 (0x2) means invalidate all, and it replaces the all-ones start value; any
                // nonzero value still passes the 0x3 mask in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value a new instance starts
            // with.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Any other variable id returns false, which tells the caller this layout does not use
            // it; a forwardVideo value of another type throws at the cast.
            if (net.cylalix.app.eyu.BR.forwardVideo == variableId) {
                setForwardVideo((net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg.ForwardVideo) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setForwardVideo(@Nullable net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg.ForwardVideo ForwardVideo) {
        // Moves observation on slot 0 to the new record, so notifications from the previous record
        // stop marking this binding dirty.
        updateRegistration(0, ForwardVideo);
        this.mForwardVideo = ForwardVideo;
        synchronized(this) {
            // Bit 0 marks the record as changed, and the rebind is only scheduled, so several
            // setter calls in a row are handled by one executeBindings pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(net.cylalix.app.eyu.BR.forwardVideo);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg.ForwardVideo getForwardVideo() {
        return mForwardVideo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeForwardVideo((net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg.ForwardVideo) object, fieldId);
        }
        return false;
    }
    private boolean onChangeForwardVideo(net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg.ForwardVideo ForwardVideo, int fieldId) {
        // Only a whole-object notification (BR._all) marks the binding dirty; a notification for
        // any single property returns false and leaves the views as they are.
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
        // These defaults apply when the record is null, and duration 0 and a null URL are still
        // passed to the adapters.
        long dirtyFlags = 0;
        int forwardVideoDuration = 0;
        String forwardVideoSnapshotUrl = null;
        synchronized(this) {
            // Reading and clearing the flags in one locked step means a setter that runs during
            // this pass sets new bits for the next pass, and its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg.ForwardVideo forwardVideo = mForwardVideo;

        // Mask 0x3 covers bit 0 (record changed) and bit 1 (invalidate all), and either bit
        // refreshes both views: e.g. flags 0x2 after construction with no record give
        // loadImage(null) and duration 0.
        if ((dirtyFlags & 0x3L) != 0) {

                if (forwardVideo != null) {
                    // read forwardVideo.duration
                    forwardVideoDuration = forwardVideo.duration;
                    // read forwardVideo.snapshotUrl
                    forwardVideoSnapshotUrl = forwardVideo.snapshotUrl;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.loadImage(this.mboundView1, forwardVideoSnapshotUrl);
            net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter.setChatVideoDuration(this.mboundView2, forwardVideoDuration);
        }
    }
    @NonNull
    public static ChatForwardItemVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatForwardItemVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds the binding, and it attaches the result
        // to root only when attachToRoot is true.
        return (ChatForwardItemVideoBinding)DataBindingUtil.<ChatForwardItemVideoBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.chat_forward_item_video, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ChatForwardItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatForwardItemVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the new view is not attached anywhere, and then checks its
        // tag through bind.
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.chat_forward_item_video, null, false), bindingComponent);
    }
    @NonNull
    public static ChatForwardItemVideoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ChatForwardItemVideoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag this layout assigns to it, and any other view fails here
        // with a RuntimeException that shows the tag it found.
        if (!"layout/chat_forward_item_video_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ChatForwardItemVideoBinding(bindingComponent, view);
    }
}
