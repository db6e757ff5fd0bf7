/*
 * Holds the views of the activity_chat_discuss layout and the binding of the discuss_topic_layout
 * included inside it. Construction maps the view tree once into a 15-slot array, copies each slot
 * into a typed field, then schedules a first binding pass. Change tracking uses two bits in
 * mDirtyFlags: 0x1 is set when the included topic binding reports a whole-object change, and 0x2
 * is set by invalidateAll. executeBindings reads and clears those bits under the instance lock. It
 * then applies the root's source adapter and drives the included binding's own pass.
 */
package net.cylalix.app.eyu.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import net.cylalix.app.eyu.BR;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindingAdapter;
import net.cylalix.app.eyu.tim.uiLibrary.DiscussChatInput;
import net.cylalix.app.eyu.widget.TitleActionBar;

@SuppressWarnings("unchecked")
public class ActivityChatDiscussBinding extends ViewDataBinding {

    /**
     * Describes which slot holds the root view of an included layout and which slot receives that
     * layout's binding; mapBindings reads it while walking the tree.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout view ids to fixed slot numbers so mapBindings can place views that carry an id
     * but no binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 1 (topicContainer) hosts the discuss_topic_layout include, and its binding object
        // lands in slot 2 of the 15-slot array.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(1,
                new String[]{"discuss_topic_layout"},
                new int[]{2},
                new int[]{R.layout.discuss_topic_layout});
        // Slots 3 to 14 are filled by id; slots 0 and 1 are not listed because they are reached
        // through binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.container, 4);
        sViewsWithIds.put(R.id.refreshLayout, 5);
        sViewsWithIds.put(R.id.chat_rv, 6);
        sViewsWithIds.put(R.id.refresh_footer, 7);
        sViewsWithIds.put(R.id.unread_tip_layout, 8);
        sViewsWithIds.put(R.id.unread_count_tv, 9);
        sViewsWithIds.put(R.id.praise_ani, 10);
        sViewsWithIds.put(R.id.bottom_ui, 11);
        sViewsWithIds.put(R.id.input_panel, 12);
        sViewsWithIds.put(R.id.discuss_close, 13);
        sViewsWithIds.put(R.id.new_message_tv, 14);
    }

    // views
    @NonNull
    public final LinearLayout bottomUi;
    @NonNull
    public final RecyclerView chatRv;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final RelativeLayout discussChatRoot;
    @NonNull
    public final TextView discussClose;
    @NonNull
    public final DiscussChatInput inputPanel;
    @NonNull
    public final TextView newMessageTv;
    @NonNull
    public final ImageView praiseAni;
    @NonNull
    public final ClassicsFooter refreshFooter;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final TitleActionBar titleBar;
    @NonNull
    public final FrameLayout topicContainer;
    @NonNull
    public final TextView unreadCountTv;
    @NonNull
    public final LinearLayout unreadTipLayout;
    // included layout
    @Nullable
    public final DiscussTopicLayoutBinding topicBinding;

    /**
     * The 1 passed to super reserves one observable local field, which is the included topic
     * binding watched through onFieldChange.
     */
    public ActivityChatDiscussBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.bottomUi = (LinearLayout) bindings[11];
        this.chatRv = (RecyclerView) bindings[6];
        this.container = (FrameLayout) bindings[4];
        this.discussChatRoot = (RelativeLayout) bindings[0];
        // The root and topicContainer are the views mapBindings found by tag, so their tags are
        // cleared once they are captured.
        this.discussChatRoot.setTag(null);
        this.discussClose = (TextView) bindings[13];
        this.inputPanel = (DiscussChatInput) bindings[12];
        this.newMessageTv = (TextView) bindings[14];
        this.praiseAni = (ImageView) bindings[10];
        this.refreshFooter = (ClassicsFooter) bindings[7];
        this.refreshLayout = (SmartRefreshLayout) bindings[5];
        this.titleBar = (TitleActionBar) bindings[3];
        this.topicBinding = (DiscussTopicLayoutBinding) bindings[2];
        // Registers the included binding as a child so its changes reach onFieldChange as local
        // field 0 and it is tied to this binding's lifecycle.
        setContainedBinding(this.topicBinding);
        this.topicContainer = (FrameLayout) bindings[1];
        this.topicContainer.setTag(null);
        this.unreadCountTv = (TextView) bindings[9];
        this.unreadTipLayout = (LinearLayout) bindings[8];
        setRootTag(root);
        // Runs after every field is assigned, because invalidateAll touches topicBinding and
        // requestRebind may bind soon after.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs the flag, so a pending 0x1 is replaced by 0x2; the next pass
            // then does the full work.
            mDirtyFlags = 0x2L;
        }
        // Invalidates the included binding too, so a full refresh covers both layouts.
        topicBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding has any dirty bit or the included binding still has
        // unexecuted changes.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (topicBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is accepted and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field, the topic binding registered in the
        // constructor; any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeTopicBinding(((DiscussTopicLayoutBinding) object), fieldId);
        }
        return false;
    }

    private boolean onChangeTopicBinding(DiscussTopicLayoutBinding TopicBinding, int fieldId) {
        // Only a whole-object change (BR._all) marks bit 0x1 and asks for a rebind; a
        // single-property change returns false.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one locked step means a flag set by another thread after this
        // point waits for the next pass rather than being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // setSrc runs only on a full invalidation; with flags 0x1 alone (topic change) the test
        // 0x1 & 0x2 is 0, so only the included binding below is executed.
        if ((dirtyFlags & 0x2L) != 0) {
            DataBindingAdapter.setSrc(this.discussChatRoot, false);
        }
        executeBindingsOn(topicBinding);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static ActivityChatDiscussBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the application-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatDiscussBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which builds the binding for the layout and can attach
        // the result to root.
        return DataBindingUtil.<ActivityChatDiscussBinding>inflate(inflater, R.layout.activity_chat_discuss, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityChatDiscussBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatDiscussBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then validates and wraps the new root
        // through bind.
        return ActivityChatDiscussBinding.bind(inflater.inflate(R.layout.activity_chat_discuss, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityChatDiscussBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityChatDiscussBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry exactly this layout tag; a view from any other layout, or one with
        // no tag, raises a RuntimeException before any binding is built.
        if (!"layout/activity_chat_discuss_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityChatDiscussBinding(bindingComponent, view);
    }
}
