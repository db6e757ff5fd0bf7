/*
 * Common base for the contact tab fragments, with factory methods that choose the concrete
 * subclass; refreshAdapter is an empty hook that subclasses may override.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import android.os.Bundle;

import java.util.ArrayList;

import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.contact_v6.organize.DeptListFragment;

public class ContactBaseFragment extends BaseFragment {

    public static final int CONTACT_MAIN = 0;
    public static final int CONTACT_FRIEND = 1;
    /**
     * Shares the value 0 with CONTACT_MAIN, so this type also yields a ContactMainFragment.
     */
    public static final int CONTACT_MAIN_V7 = 0;

    public static final int ORGANIZE_DEPT = 3;

    public void refreshAdapter() {
    }

    /**
     * Returns null for any type other than 0 or 1, including ORGANIZE_DEPT.
     */
    public static ContactBaseFragment newInstance(int type) {
        ContactBaseFragment fragment = null;
        switch (type) {
            case CONTACT_MAIN:
                fragment = new ContactMainFragment();
                break;
            case CONTACT_FRIEND:
                fragment = new FriendsFragment();
                break;
        }
        return fragment;
    }

    public static ContactBaseFragment newInstance(ArrayList<TabBean> tabBeans) {
        ContactBaseFragment fragment = new DeptListFragment();
        Bundle bundle = new Bundle();
        // The list is stored as a Serializable under the key "tabBeans" for DeptListFragment to
        // read back.
        bundle.putSerializable("tabBeans", tabBeans);
        fragment.setArguments(bundle);
        return fragment;
    }

}
