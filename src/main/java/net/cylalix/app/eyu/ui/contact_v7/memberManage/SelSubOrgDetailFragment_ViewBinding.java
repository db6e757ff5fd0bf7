/*
 * Connects SelSubOrgDetailFragment to its layout. The constructor finds four views by id, checks
 * their types and stores them in the fragment's fields, and it fails if any of them is missing.
 * unbind clears those fields and the stored target, so the fragment holds no view references
 * afterwards.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.views.indexBar.IndexBar;
import net.cylalix.app.eyu.widget.OrganziTabView;

public class SelSubOrgDetailFragment_ViewBinding implements Unbinder {

    private SelSubOrgDetailFragment target;

    @UiThread
    public SelSubOrgDetailFragment_ViewBinding(SelSubOrgDetailFragment target, View source) {
        this.target = target;

        target.tabView = Utils.findRequiredViewAsType(source, R.id.tabView, "field 'tabView'", OrganziTabView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mIndexBar = Utils.findRequiredViewAsType(source, R.id.index_bar, "field 'mIndexBar'", IndexBar.class);
        target.mTvSideBarHint = Utils.findRequiredViewAsType(source, R.id.tv_side_bar_hint, "field 'mTvSideBarHint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelSubOrgDetailFragment target = this.target;
        // A null target means unbind has already run, so a second call throws here instead of
        // clearing the fields again. Clearing target before the fields is what makes any repeat
        // call fail fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabView = null;
        target.mRecyclerView = null;
        target.mIndexBar = null;
        target.mTvSideBarHint = null;
    }
}
