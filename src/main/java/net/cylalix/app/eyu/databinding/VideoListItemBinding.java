/*
 * Binds one video list row: the duration text and the player come from a bean, and an indicator
 * view is hidden when the row is the last in the list. setCurrent, setCount and setBean each store
 * a value, raise their own dirty bit and ask for a rebind. executeBindings consumes those bits and
 * updates only the views the bits cover. No variable is observed for field changes, so an edit
 * inside the bean shows only after setBean or invalidateAll.
 */
package net.cylalix.app.eyu.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;

public class VideoListItemBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // These two views are found by id rather than by binding tag, at indices 4 and 5. That is
        // why the constructor does not clear their tags.
        sViewsWithIds.put(R.id.layout_bottomout, 4);
        sViewsWithIds.put(R.id.item_video_image, 5);
    }
    // views
    @NonNull
    public final android.widget.ImageView itemVideoImage;
    @NonNull
    public final android.widget.TextView itemVideoTime;
    @NonNull
    public final android.widget.RelativeLayout layoutBottomout;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final com.valvara.NiceVideoPlayer videoPlayer;
    @NonNull
    private final android.view.View mLastItemIndicator;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.model.InteractiveClassVideoBean mBean;
    @Nullable
    private java.lang.Integer mCurrent;
    @Nullable
    private java.lang.Integer mCount;
    // dirty flag
    private long mDirtyFlags = -1L;

    public VideoListItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable slots, so onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // Six views are mapped, at indices 0 to 5, as the casts below use them.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.itemVideoImage = (android.widget.ImageView) bindings[5];
        this.itemVideoTime = (android.widget.TextView) bindings[2];
        this.itemVideoTime.setTag(null);
        this.layoutBottomout = (android.widget.RelativeLayout) bindings[4];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mLastItemIndicator = (android.view.View) bindings[3];
        this.mLastItemIndicator.setTag(null);
        this.videoPlayer = (com.valvara.NiceVideoPlayer) bindings[1];
        this.videoPlayer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 belongs to both masks 0xb and 0xc, so a full refresh updates the indicator,
                // the time text and the player together.
                mDirtyFlags = 0x8L;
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
            // Unknown variable ids return false and leave all three fields as they were.
            if (BR.current == variableId) {
                setCurrent((java.lang.Integer) variable);
            }
            else if (BR.count == variableId) {
                setCount((java.lang.Integer) variable);
            }
            else if (BR.bean == variableId) {
                setBean((net.cylalix.app.eyu.tim.timApp.model.InteractiveClassVideoBean) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setCurrent(@Nullable java.lang.Integer Current) {
        this.mCurrent = Current;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.current);
        super.requestRebind();
    }
    @Nullable
    public java.lang.Integer getCurrent() {
        return mCurrent;
    }
    public void setCount(@Nullable java.lang.Integer Count) {
        this.mCount = Count;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.count);
        super.requestRebind();
    }
    @Nullable
    public java.lang.Integer getCount() {
        return mCount;
    }
    public void setBean(@Nullable net.cylalix.app.eyu.tim.timApp.model.InteractiveClassVideoBean Bean) {
        this.mBean = Bean;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.bean);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.model.InteractiveClassVideoBean getBean() {
        return mBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered for change events, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer Current = mCurrent;
        int lastItemIndicatorVisibility = 0;
        java.lang.Integer Count = mCount;
        java.lang.String beanTime = null;
        net.cylalix.app.eyu.tim.timApp.model.InteractiveClassVideoBean Bean = mBean;

        // 0xb covers current (0x1), count (0x2) and full refresh (0x8). A bean-only change leaves
        // the indicator as it is.
        if ((dirtyFlags & 0xbL) != 0) {
            // safeUnbox turns null into 0. With count 5 and current 4, the test is 4 == 4, so the
            // indicator is GONE. With current 2 it is VISIBLE. With count null the target is -1,
            // so a current of 0 keeps it visible.
            boolean currentCountN = false;

                // read safeUnbox(current) == safeUnbox(count) - 1
                currentCountN = (android.databinding.DynamicUtil.safeUnbox(Current)) == ((android.databinding.DynamicUtil.safeUnbox(Count)) - (1));
            if((dirtyFlags & 0xbL) != 0) {
                if(currentCountN) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read safeUnbox(current) == safeUnbox(count) - 1 ? View.GONE : View.VISIBLE
                lastItemIndicatorVisibility = ((currentCountN) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // 0xc covers bean (0x4) and full refresh (0x8). A null bean leaves the time text null and
        // still sends null to the player helper.
        if ((dirtyFlags & 0xcL) != 0) {

                if (Bean != null) {
                    // read bean.time
                    beanTime = Bean.getTime();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // The time text and the player are both refreshed from the same bean, so they always
            // reflect one value.
            net.cylalix.app.eyu.tim.timApp.utils.InteractiveClassAdapterHelper.setVideoTime(this.itemVideoTime, beanTime);
            net.cylalix.app.eyu.tim.timApp.utils.InteractiveClassAdapterHelper.initVideoPlayer(this.videoPlayer, Bean);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // Applied only when current, count or a full refresh changed, using the visibility
            // computed above.
            this.mLastItemIndicator.setVisibility(lastItemIndicatorVisibility);
        }
    }

    @NonNull
    public static VideoListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static VideoListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (VideoListItemBinding)android.databinding.DataBindingUtil.<VideoListItemBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.video_list_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static VideoListItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static VideoListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.video_list_item, null, false), bindingComponent);
    }
    @NonNull
    public static VideoListItemBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static VideoListItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root view tagged for this layout, and throws a RuntimeException that
        // shows the actual tag for any other view.
        if (!"layout/video_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VideoListItemBinding(bindingComponent, view);
    }
}
