/*
 * Activity base that sets up the toolbar on first request. getToolbar looks it up by id, sets its
 * title and gives it a back icon whose click calls onNavigationClick, which finishes the activity.
 */
package com.ixnevel.corelib.core.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixnevel.corelib.R;

/**
 * Screen base with the practice toolbar: its navigation button closes the screen.
 */
public class BaseV2Activity extends AppCompatActivity {
    protected Toolbar mToolbar;

    protected Toolbar getToolbar(String title) {
        // Setup runs once; later calls return the cached toolbar and ignore the title. A layout
        // without the toolbar id returns null, and setup is tried again on the next call.
        if (mToolbar == null) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            if (mToolbar != null) {
                mToolbar.setTitle(title);
                mToolbar.setNavigationIcon(R.drawable.ic_svg_navigation_back);
                mToolbar.setNavigationOnClickListener(BaseV2ActivityNavigationClickListener.create(this));
            }
        }
        return mToolbar;
    }

    static void onNavigationClick(BaseV2Activity activity, View view) {
        activity.finish();
    }
}
