/*
 * A push landing screen that only forwards. It reads the same data= JSON from the intent URI, and
 * for a category that XgMessageTask.redirectCategory accepts it does one of two things: it
 * re-sends the JSON as an xgpush link view intent when the main or launch screen exists, or it
 * starts LaunchActivity when no login screen exists either.
 */
package net.cylalix.app.eyu.getui.task;

import android.content.Intent;
import android.net.Uri;

import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LaunchActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.utils.CommonUtils;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONObject;

public class XgPushRedirectActivity2 extends BaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        try {
            String uri = getIntent().toUri(1);
            // With no payload the method returns early, yet the finally block still closes the
            // screen.
            if (EmptyUtils.isEmpty(uri) || uri.indexOf("data=") == -1) {
                return;
            }
            String dataJson = uri.substring(uri.lastIndexOf("data=") + 5, uri
                    .lastIndexOf("#"));
            JSONObject data = new JSONObject(dataJson);
            boolean isMainLaunch = CommonUtils.isExistActivity(this, MainActivity.class) ||
                    CommonUtils.isExistActivity(this, LaunchActivity.class);
            boolean isLoginLaunch = CommonUtils.isExistActivity(this, LoginNewActivity.class);
            //跳转
            if (XgMessageTask.redirectCategory(data.optInt("category"))) {
                if (isMainLaunch) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("xgpush://shanghai/link?data=" + dataJson));
                    startActivity(intent);
                } else {
                    if (!isLoginLaunch) {
                        startActivity(new Intent(XgPushRedirectActivity2.this, LaunchActivity.class));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including parse errors and the early return, so the screen is
            // always closed after one resume.
            finish();
        }
    }
}
