/*
 * Binds one link entry of a discussion topic list: the link bean's name fills the title text, and
 * a click on the root layout passes the bean to the presenter's onItemClick. The setters and
 * observed bean changes only raise bits in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits under the object lock and updates just the views whose bits are set.
 * Instances come from the static inflate and bind methods, which require the root view to carry
 * this layout's tag.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;

public class DiscussTopicLinkItemBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the icon is looked up by resource id, into slot 2 of the array the constructor
        // reads; slots 0 and 1 are filled without an entry here.
        sViewsWithIds.put(R.id.link_icon, 2);
    }
    @NonNull
    public final android.widget.ImageView linkIcon;
    @NonNull
    public final android.widget.TextView linkTitle;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    /**
     * Bit 0x1 marks the link bean, 0x2 the presenter and 0x4 a full rebind; the starting value of
     * -1 is replaced by 0x4 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    @Nullable
    private MsgAttachmentBean mLinkBean;
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.TopicLinkAdapter mPresenter;

    public DiscussTopicLinkItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the count of observed local fields; the link bean is field 0, matching
        // updateRegistration(0, ...) and the single case in onFieldChange.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.linkIcon = (android.widget.ImageView) bindings[2];
        this.linkTitle = (android.widget.TextView) bindings[1];
        this.linkTitle.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback25 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending setter bits collapse into the
                // full-rebind bit, which executeBindings treats as covering both the title and the
                // listener.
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
            // An object of the wrong type makes the cast throw ClassCastException; any other id
            // returns false without touching state.
            if (BR.presenter == variableId) {
                setPresenter((net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.TopicLinkAdapter) variable);
            }
            else if (BR.linkBean == variableId) {
                setLinkBean((MsgAttachmentBean) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setPresenter(@Nullable net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.TopicLinkAdapter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Binding never reads the presenter, because the click handler reads mPresenter at
            // click time, so this bit alone changes no view: 0x2 & 0x5 = 0 and 0x2 & 0x4 = 0.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.TopicLinkAdapter getPresenter() {
        return mPresenter;
    }

    public void setLinkBean(@Nullable MsgAttachmentBean LinkBean) {
        // The observer moves from the previous bean to the new one before the field is replaced,
        // so this bean's later notifications reach onFieldChange as local field 0.
        updateRegistration(0, LinkBean);
        this.mLinkBean = LinkBean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.linkBean);
        super.requestRebind();
    }
    @Nullable
    public MsgAttachmentBean getLinkBean() {
        return mLinkBean;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLinkBean((MsgAttachmentBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLinkBean(MsgAttachmentBean LinkBean, int fieldId) {
        // Only a whole-object change notification marks the title dirty; a single-property change
        // returns false and leaves the flags as they are.
        if (fieldId == BR._all) {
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
            // Reading and clearing in one locked step means a setter running during binding leaves
            // fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.TopicLinkAdapter presenter = mPresenter;
        java.lang.String linkBeanLinkName = null;
        net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean linkBean = mLinkBean;

        // After setLinkBean the flags are 0x1, and 0x1 & 0x5 = 0x1 refreshes the title while 0x1 &
        // 0x4 = 0 skips the listener.
        if ((dirtyFlags & 0x5L) != 0) {



                if (linkBean != null) {
                    // read linkBean.linkName
                    linkBeanLinkName = linkBean.getLinkName();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.linkTitle, linkBeanLinkName);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback25);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // linkBean
        net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean linkBean = mLinkBean;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;
        // presenter
        net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter.TopicLinkAdapter presenter = mPresenter;



        // The latest presenter and bean are used even while a rebind is pending; with no presenter
        // the click is dropped, but a null bean is still passed on.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {


            presenter.onItemClick(callbackArg_0, linkBean);
        }
    }
    @NonNull
    public static DiscussTopicLinkItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussTopicLinkItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (DiscussTopicLinkItemBinding)DataBindingUtil.<DiscussTopicLinkItemBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.discuss_topic_link_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DiscussTopicLinkItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussTopicLinkItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.discuss_topic_link_item, null, false), bindingComponent);
    }
    @NonNull
    public static DiscussTopicLinkItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DiscussTopicLinkItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view inflated from another layout fails this check, and the exception reports the tag
        // actually found.
        if (!"layout/discuss_topic_link_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscussTopicLinkItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): linkBean
        flag 1 (0x2L): presenter
        flag 2 (0x4L): null
    flag mapping end*/
}
