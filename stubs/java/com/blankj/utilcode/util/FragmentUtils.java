// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode.util) FragmentUtils: add, show and hide support-library fragments.
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static void add(FragmentManager fm, Fragment add, int containerId) {
        fm.beginTransaction().add(containerId, add, add.getClass().getName()).commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    public static void show(Fragment show) {
        FragmentManager fm = show.getFragmentManager();
        if (fm != null) fm.beginTransaction().show(show).commitAllowingStateLoss();
    }

    public static void hide(Fragment hide) {
        FragmentManager fm = hide.getFragmentManager();
        if (fm != null) fm.beginTransaction().hide(hide).commitAllowingStateLoss();
    }
}
