/*
 * Binds five views of a ContactMainFragment's layout to its fields and later clears them. The
 * constructor looks up each view by id in source, and findRequiredViewAsType fails when a view is
 * missing or of the wrong class, naming the quoted field in the message. unbind sets the same five
 * fields back to null and may succeed only once per binding.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarRecyclerView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexLayout;

public class ContactMainFragment_ViewBinding implements Unbinder {
    private ContactMainFragment target;

    @UiThread
    public ContactMainFragment_ViewBinding(ContactMainFragment target, View source) {
        // The target is kept so that unbind can reach the same fragment later.
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", IndexBarRecyclerView.class);
        target.indexLayout = Utils.findRequiredViewAsType(source, R.id.indexLayout, "field 'indexLayout'", IndexLayout.class);
        target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleActionBar.class);
        target.mCustomEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mCustomEmptyView'", CustomEmptyView.class);
        target.noPermissionView = Utils.findRequiredViewAsType(source, R.id.nopermission_contact_layout, "field 'noPermissionView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactMainFragment target = this.target;
        // Clearing target below makes a second unbind throw here, not silently do nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference before nulling the fields means this binding no longer holds on
        // to the fragment.
        this.target = null;

        target.recyclerView = null;
        target.indexLayout = null;
        target.title_bar = null;
        target.mCustomEmptyView = null;
        target.noPermissionView = null;
    }
}
