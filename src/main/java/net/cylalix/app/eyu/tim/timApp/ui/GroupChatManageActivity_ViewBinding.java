/*
 * Looks up the views of a group chat management screen, stores them in fields of the activity, and
 * sends clicks on six row layouts to the activity's single onViewClicked handler. The constructor
 * fails at once if any id is missing or has the wrong type. Each clickable row is also kept in a
 * private field so that unbind can detach its listener. unbind then clears every field it set, and
 * it can run only once, because it nulls the target first and throws on a second call.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class GroupChatManageActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the bindings as already cleared.
     */
    private GroupChatManageActivity target;

    /**
     * These fields keep the clickable rows so unbind can still reach them after the activity's own
     * fields are nulled.
     */
    private View view2131756027;
    private View view2131756029;
    private View view2131756031;
    private View view2131756033;
    private View view2131756034;
    private View view2131756035;

    @UiThread
    public GroupChatManageActivity_ViewBinding(GroupChatManageActivity target) {
        // Searches from the window's decor view, so every bound id must be present in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupChatManageActivity_ViewBinding(final GroupChatManageActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws instead of returning null when the id is absent or the
        // view has another type; the quoted text names the field in that error.
        target.ivSwitchOnlyGroupMasterManage = Utils.findRequiredViewAsType(source, R.id.iv_switch_only_group_master_manage, "field 'ivSwitchOnlyGroupMasterManage'", ImageView.class);
        target.ivSwitchGroupChatInviteConfirm = Utils.findRequiredViewAsType(source, R.id.iv_switch_group_chat_invite_confirm, "field 'ivSwitchGroupChatInviteConfirm'", ImageView.class);
        target.ivSwitchOnlyGroupMasterCallEveryone = Utils.findRequiredViewAsType(source, R.id.iv_switch_only_group_master_call_everyone, "field 'ivSwitchOnlyGroupMasterCallEveryone'", ImageView.class);
        // Fetched as a plain View first so the same reference can be cast into the activity field
        // and also stored for listener removal.
        view = Utils.findRequiredView(source, R.id.layout_only_group_master_manage, "field 'mLayoutOnlyGroupMasterManage' and method 'onViewClicked'");
        target.mLayoutOnlyGroupMasterManage = Utils.castView(view, R.id.layout_only_group_master_manage, "field 'mLayoutOnlyGroupMasterManage'", RelativeLayout.class);
        view2131756027 = view;
        // The debouncing listener suppresses rapid repeat clicks. All six rows call the same
        // onViewClicked, which has to tell them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_group_chat_invite_confirm, "field 'mLayoutGroupChatInviteConfirm' and method 'onViewClicked'");
        target.mLayoutGroupChatInviteConfirm = Utils.castView(view, R.id.layout_group_chat_invite_confirm, "field 'mLayoutGroupChatInviteConfirm'", RelativeLayout.class);
        view2131756029 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_only_group_master_call_everyone, "field 'mLayoutOnlyGroupMasterCallEveryone' and method 'onViewClicked'");
        target.mLayoutOnlyGroupMasterCallEveryone = Utils.castView(view, R.id.layout_only_group_master_call_everyone, "field 'mLayoutOnlyGroupMasterCallEveryone'", RelativeLayout.class);
        view2131756031 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_transfer_group_master, "field 'layoutTransferGroupMaster' and method 'onViewClicked'");
        target.layoutTransferGroupMaster = Utils.castView(view, R.id.layout_transfer_group_master, "field 'layoutTransferGroupMaster'", RelativeLayout.class);
        view2131756035 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The action bar, dimiss and ownerMangerView get no listener, so no private field keeps
        // them.
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", TitleActionBar.class);
        view = Utils.findRequiredView(source, R.id.layout_set_group_ban, "field 'layoutSetGroupBan' and method 'onViewClicked'");
        target.layoutSetGroupBan = Utils.castView(view, R.id.layout_set_group_ban, "field 'layoutSetGroupBan'", RelativeLayout.class);
        view2131756033 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_group_manage, "field 'layourGroupManage' and method 'onViewClicked'");
        target.layourGroupManage = Utils.castView(view, R.id.layout_group_manage, "field 'layourGroupManage'", RelativeLayout.class);
        view2131756034 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.dimiss = Utils.findRequiredViewAsType(source, R.id.dimiss, "field 'dimiss'", TextView.class);
        target.ownerMangerView = Utils.findRequiredViewAsType(source, R.id.owner_manager_view, "field 'ownerMangerView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied into a local before the field is cleared, so the nulling below still has an
        // object to act on.
        GroupChatManageActivity target = this.target;
        // A second call throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivSwitchOnlyGroupMasterManage = null;
        target.ivSwitchGroupChatInviteConfirm = null;
        target.ivSwitchOnlyGroupMasterCallEveryone = null;
        target.mLayoutOnlyGroupMasterManage = null;
        target.mLayoutGroupChatInviteConfirm = null;
        target.mLayoutOnlyGroupMasterCallEveryone = null;
        target.layoutTransferGroupMaster = null;
        target.actionBar = null;
        target.layoutSetGroupBan = null;
        target.layourGroupManage = null;
        target.dimiss = null;
        target.ownerMangerView = null;

        // Removing the listeners breaks the link from each row back to the activity through the
        // anonymous listener.
        view2131756027.setOnClickListener(null);
        view2131756027 = null;
        view2131756029.setOnClickListener(null);
        view2131756029 = null;
        view2131756031.setOnClickListener(null);
        view2131756031 = null;
        view2131756033.setOnClickListener(null);
        view2131756033 = null;
        view2131756034.setOnClickListener(null);
        view2131756034 = null;
        view2131756035.setOnClickListener(null);
        view2131756035 = null;
    }
}
