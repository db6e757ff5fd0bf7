/*
 * Supplies H5Fragment with the homework list on tab 0: newInstance stores that URL, the inner
 * toolbar flag and the back-button choice as arguments, and pageUrl rebuilds the same URL from
 * AppConfigs.H5_URL on every call.
 */
package com.ixnevel.mhomework.ui;

import com.ixnevel.h5.ui.H5Fragment;
import com.ixnevel.h5.utils.H5PathUtils;

/**
 * The 作业库 page of the practice web app, hosted with its own toolbar.
 */
public class HomeWorkFragment extends H5Fragment {

    /** isDisplayHomeAsUpEnabled: the page's toolbar shows a back button. */
    public static HomeWorkFragment newInstance(boolean isDisplayHomeAsUpEnabled) {
        HomeWorkFragment fragment = new HomeWorkFragment();
        android.os.Bundle bundle = H5PathUtils.pageArguments(H5PathUtils.h5Complete(0));
        bundle.putBoolean(BUNDLE_DISPLAY_HOME, isDisplayHomeAsUpEnabled);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The web app's h5Url is known once the base info has come. */
    @Override
    protected String pageUrl() {
        return H5PathUtils.h5Complete(0);
    }
}
