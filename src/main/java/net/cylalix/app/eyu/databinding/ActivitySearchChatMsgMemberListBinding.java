/*
 * Binds the member-list search layout to its views and evaluates no data expressions. The
 * constructor maps the root and five id-carrying views into a six-slot array, exposes them as
 * fields, and calls invalidateAll. The rebind that follows runs executeBindings, which only clears
 * the flags. The MemberListActivity listener is stored and returned, but no view or click reads it
 * here. The static inflate and bind helpers check the root view's layout tag before constructing.
 */
package net.cylalix.app.eyu.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ActivitySearchChatMsgMemberListBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Resource ids map to slots 1 to 5. The root is found in slot 0 by its tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.message_search_RelativeLayout, 1);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.action_bar, 2);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.empty_view, 3);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.recycler_view, 4);
        sViewsWithIds.put(net.cylalix.app.eyu.R.id.indexbar, 5);
    }
    // views
    @NonNull
    public final net.cylalix.app.eyu.widget.TitleActionBar actionBar;
    @NonNull
    public final net.cylalix.app.eyu.widget.EmptyView emptyView;
    @NonNull
    public final net.cylalix.app.eyu.widget.pinnedlistview.IndexLayout indexbar;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Declared as a plain View and marked nullable, unlike the other fields, so callers must cast
     * it and null-check it before use.
     */
    @Nullable
    public final android.view.View messageSearchRelativeLayout;
    @NonNull
    public final net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView recyclerView;
    // variables
    @Nullable
    private net.cylalix.app.eyu.tim.timApp.search.MemberListActivity mListener;
    /**
     * Bit 0x1 is named for the listener and bit 0x2 for full invalidation, but executeBindings
     * tests neither. The bits only drive hasPendingBindings.
     */
    private long mDirtyFlags = -1L;

    public ActivitySearchChatMsgMemberListBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 slots: the root plus the five id-only views. Each is cast below to its declared widget
        // type.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.actionBar = (net.cylalix.app.eyu.widget.TitleActionBar) bindings[2];
        this.emptyView = (net.cylalix.app.eyu.widget.EmptyView) bindings[3];
        this.indexbar = (net.cylalix.app.eyu.widget.pinnedlistview.IndexLayout) bindings[5];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's binding tag after mapping.
        this.mboundView0.setTag(null);
        this.messageSearchRelativeLayout = (android.view.View) bindings[1];
        this.recyclerView = (net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView) bindings[4];
        setRootTag(root);
        // Schedules a single rebind, which clears the flags so hasPendingBindings turns false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with the invalidation bit 0x2.
                mDirtyFlags = 0x2L;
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
        // Only BR.listener is accepted. Other ids return false, and a value of the wrong type
        // fails the cast.
        if (net.cylalix.app.eyu.BR.listener == variableId) {
            setListener((net.cylalix.app.eyu.tim.timApp.search.MemberListActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the value. It sets no dirty bit and requests no rebind or notification, because
     * no view depends on the listener.
     */
    public void setListener(@Nullable net.cylalix.app.eyu.tim.timApp.search.MemberListActivity Listener) {
        this.mListener = Listener;
    }
    @Nullable
    public net.cylalix.app.eyu.tim.timApp.search.MemberListActivity getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observable fields, so nothing ever triggers a rebind from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock. No view is updated, so a pass only resets
        // hasPendingBindings.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivitySearchChatMsgMemberListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySearchChatMsgMemberListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ActivitySearchChatMsgMemberListBinding)android.databinding.DataBindingUtil.<ActivitySearchChatMsgMemberListBinding>inflate(inflater, net.cylalix.app.eyu.R.layout.activity_search_chat_msg_member_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivitySearchChatMsgMemberListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySearchChatMsgMemberListBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(net.cylalix.app.eyu.R.layout.activity_search_chat_msg_member_list, null, false), bindingComponent);
    }
    @NonNull
    public static ActivitySearchChatMsgMemberListBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySearchChatMsgMemberListBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the tag for variant 0 of this layout. Any other or missing tag
        // throws a RuntimeException that shows the tag found.
        if (!"layout/activity_search_chat_msg_member_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySearchChatMsgMemberListBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
