/*
 * Hosts ResourcesFragment as a whole screen, placed straight into the window's content view with
 * no layout of its own.
 */
package net.cylalix.app.eyu.ui.resources;

import android.os.Bundle;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The teaching resources (my, shared and boutique resources by textbook and chapter) as a
 * screen of its own: it shows ResourcesFragment.
 */
public class ResourcesMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, and replacing again would build a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ResourcesFragment()).commit();
        }
    }
}
