// Stand-in for AndroidUtilCode 1.x (com.blankj.utilcode.util) ActivityUtils: starts activities from the top activity, or from the application in a new task.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void startActivity(Intent intent) {
        List<Activity> list = Utils.activities();
        Context context = list.isEmpty() ? Utils.getApp() : list.get(list.size() - 1);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivity(Class<? extends Activity> clz) {
        startActivity(null, clz);
    }

    public static void startActivity(Bundle extras, Class<? extends Activity> clz) {
        Intent intent = new Intent(Utils.getApp(), clz);
        if (extras != null) intent.putExtras(extras);
        startActivity(intent);
    }
}
