/*
 * Hosts NetdiskMainFragment full screen in the window's content view.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The net disk as a screen of its own (outside the main tabs): it shows NetdiskMainFragment.
 */
public class NetdiskMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and replacing it again would discard that fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new NetdiskMainFragment()).commit();
        }
    }
}
