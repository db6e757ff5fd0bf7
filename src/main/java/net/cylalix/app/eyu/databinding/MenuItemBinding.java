/*
 * Binds a menu entry that can show a menu icon and title, a channel logo and name, or both, plus a
 * width that depends on an item count. Each of the three setters and each observed change on the
 * MenuMain sets its own bit in mDirtyFlags and requests a rebind. executeBindings reads the
 * snapshot of bits and updates only the views tied to them, hiding the menu views or the channel
 * views when EmptyUtils reports that object as empty. Only the MenuMain is observed for property
 * changes; the channel and count change only through their setters.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.MenuMain;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.edu.common.util.EmptyUtils;

public class MenuItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the tv_second id to binding index 6, so that view is found by id rather than by a
     * binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_second, 6);
    }
    @NonNull
    public final LinearLayout ll;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final ImageView channelLogo;
    @NonNull
    private final ImageView menuIcon;
    @NonNull
    private final TextView menuTitle;
    @NonNull
    public final TextView tvFirst;
    @NonNull
    public final TextView tvSecond;
    /**
     * Observed as local field 0, so changes to its name or resId reach onChangeMenu.
     */
    @Nullable
    private MenuMain mMenu;
    @Nullable
    private MyChannel mMychannel;
    @Nullable
    private Integer mCount;

    public MenuItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ll = (LinearLayout) bindings[1];
        this.ll.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.channelLogo = (ImageView) bindings[2];
        this.channelLogo.setTag(null);
        this.menuIcon = (ImageView) bindings[3];
        this.menuIcon.setTag(null);
        this.menuTitle = (TextView) bindings[4];
        this.menuTitle.setTag(null);
        this.tvFirst = (TextView) bindings[5];
        this.tvFirst.setTag(null);
        // Unlike the other views, its tag is not cleared, since it is located through
        // sViewsWithIds.
        this.tvSecond = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x20 is part of every mask in executeBindings, so a full invalidation refreshes
            // every bound view.
            mDirtyFlags = 0x20L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.menu == variableId) {
            setMenu((MenuMain) variable);
        }
        else if (BR.mychannel == variableId) {
            setMychannel((MyChannel) variable);
        }
        else if (BR.count == variableId) {
            setCount((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMenu(@Nullable MenuMain Menu) {
        // Registering first moves observation off the previous menu, so its later changes no
        // longer dirty this binding.
        updateRegistration(0, Menu);
        this.mMenu = Menu;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.menu);
        super.requestRebind();
    }
    @Nullable
    public MenuMain getMenu() {
        return mMenu;
    }
    /**
     * No observation is registered here, so edits made inside the same MyChannel object are not
     * picked up until this setter is called again.
     */
    public void setMychannel(@Nullable MyChannel Mychannel) {
        this.mMychannel = Mychannel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.mychannel);
        super.requestRebind();
    }
    @Nullable
    public MyChannel getMychannel() {
        return mMychannel;
    }
    /**
     * Bit 0x4 drives only the width of ll.
     */
    public void setCount(@Nullable Integer Count) {
        this.mCount = Count;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.count);
        super.requestRebind();
    }
    @Nullable
    public Integer getCount() {
        return mCount;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMenu((MenuMain) object, fieldId);
        }
        return false;
    }
    /**
     * Returns true only for the all-properties, resId and name changes, each marking just the
     * views that depend on it.
     */
    private boolean onChangeMenu(MenuMain Menu, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.resId) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.name) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MenuMain menu = mMenu;
        int menuVisibility = 0;
        String mychannelName = null;
        MyChannel mychannel = mMychannel;
        int mychannelVisibility = 0;
        int countInt = 0;
        String menuName = null;
        int menuResId = 0;
        String mychannelLogourl = null;
        Integer count = mCount;

        // Mask 0x39 covers bits 0x1, 0x8, 0x10 and 0x20; a name change alone (0x10) enters here
        // but skips visibility and resId, so only the title text is rewritten.
        if ((dirtyFlags & 0x39L) != 0) {
            if ((dirtyFlags & 0x21L) != 0) {
                // Emptiness is rechecked only when the menu object is replaced or fully
                // invalidated, never for a single-property change.
                boolean menuEmpty = EmptyUtils.isEmpty(menu);
                if ((dirtyFlags & 0x21L) != 0) {
                    if(menuEmpty) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // hide the menu views when there is no menu
                menuVisibility = ((menuEmpty) ? (View.GONE) : (View.VISIBLE));
            }
            // Menu values stay null or 0 when the menu is null.
            if ((dirtyFlags & 0x31L) != 0 && menu != null) {
                // read menu.name
                menuName = menu.getName();
            }
            if ((dirtyFlags & 0x29L) != 0 && menu != null) {
                // read menu.resId
                menuResId = menu.getResId();
            }
        }
        // Bit 0x2 or 0x20; name and logo URL stay null when no channel is set.
        if ((dirtyFlags & 0x22L) != 0) {

                if (mychannel != null) {
                    // read mychannel.name
                    mychannelName = mychannel.getName();

                    // read mychannel.logourl
                    mychannelLogourl = mychannel.getLogourl();
                }
                // One emptiness result drives both channel views, so logo and name are always
                // shown or hidden together.
                boolean mychannelEmpty = EmptyUtils.isEmpty(mychannel);
                if ((dirtyFlags & 0x22L) != 0) {
                    if(mychannelEmpty) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                // hide the channel views when there is no channel
                mychannelVisibility = ((mychannelEmpty) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x24L) != 0) {
                // A null count is unboxed to 0, e.g. setCount(null) results in setMenuWidth(ll,
                // 0).
                countInt = DynamicUtil.safeUnbox(count);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            DataBindingAdapter.setMenuWidth(this.ll, countInt);
        }
        // The logo URL is loaded even when the channel is hidden, so a null URL reaches loadImage
        // for a missing channel.
        if ((dirtyFlags & 0x22L) != 0) {
            this.channelLogo.setVisibility(mychannelVisibility);
            DataBindingAdapter.loadImage(this.channelLogo, mychannelLogourl);
            TextViewBindingAdapter.setText(this.tvFirst, mychannelName);
            this.tvFirst.setVisibility(mychannelVisibility);
        }
        // Runs for bits 0x1, 0x8 or 0x20, so setting a new menu or changing its resId alone
        // refreshes the icon.
        if ((dirtyFlags & 0x29L) != 0) {
            DataBindingAdapter.setSrc(this.menuIcon, menuResId);
        }
        // Menu icon and title share one visibility value.
        if ((dirtyFlags & 0x21L) != 0) {
            this.menuIcon.setVisibility(menuVisibility);
            this.menuTitle.setVisibility(menuVisibility);
        }
        // Runs for bits 0x1, 0x10 or 0x20; a resId change alone (0x8) leaves the title untouched.
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.menuTitle, menuName);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static MenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (MenuItemBinding)DataBindingUtil.<MenuItemBinding>inflate(inflater, R.layout.menu_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static MenuItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.menu_item, null, false), bindingComponent);
    }
    @NonNull
    public static MenuItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MenuItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views whose root tag does not name this layout, so a binding is never built over
        // the wrong view tree.
        if (!"layout/menu_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MenuItemBinding(bindingComponent, view);
    }
}
