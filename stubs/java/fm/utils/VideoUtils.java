// Stand-in for the fm.* video player fork's VideoUtils: finds the activity behind a view's context.
package fm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AppCompatActivity;

public class VideoUtils {
    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static AppCompatActivity getAppCompActivity(Context context) {
        Activity activity = scanForActivity(context);
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }
}
