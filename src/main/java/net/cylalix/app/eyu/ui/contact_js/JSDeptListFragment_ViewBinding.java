/*
 * Binds the five views JSDeptListFragment needs from its inflated layout. The constructor finds
 * each by id and stores it in the fragment's field, typed where needed. unbind clears those fields
 * and can run only once.
 */
package net.cylalix.app.eyu.ui.contact_js;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.OrganziTabView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class JSDeptListFragment_ViewBinding implements Unbinder {
    private JSDeptListFragment target;

    @UiThread
    public JSDeptListFragment_ViewBinding(JSDeptListFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source, naming the field in the message.
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.lvGroup = Utils.findRequiredViewAsType(source, R.id.lv_group, "field 'lvGroup'", PinnedSectionListView.class);
        target.paddingTop = Utils.findRequiredView(source, R.id.paddingTop, "field 'paddingTop'");
        target.indexbar = Utils.findRequiredViewAsType(source, R.id.indexbar, "field 'indexbar'", IndexBarView.class);
        target.tabView = Utils.findRequiredViewAsType(source, R.id.tabView, "field 'tabView'", OrganziTabView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JSDeptListFragment target = this.target;
        // A second call finds target already null and throws, so each binding can be cleared only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyView = null;
        target.lvGroup = null;
        target.paddingTop = null;
        target.indexbar = null;
        target.tabView = null;
    }
}
