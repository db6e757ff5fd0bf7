/*
 * Acts as a routing screen that runs each time it resumes, picks a destination from the stored
 * login flag and the intent's "data" extra, and then closes itself. A logged-out user goes to the
 * login screen. A logged-in user with non-empty data goes either to a custompush deep link or to
 * MainActivity.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Intent;
import android.net.Uri;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.tim.timApp.utils.IMLoginUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.utils.CommonUtils;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * 推送消息的中转页面：根据登录状态跳转到对应界面
 */
public class PushRedirectActivity extends BaseActivity {
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent;
        boolean ifHasLogin = EyuPreference.I().getBoolean("ifhaslogin", false);
        if (!ifHasLogin) {
            intent = new Intent(PushRedirectActivity.this, LoginNewActivity.class);
            startActivity(intent);
        }else{
            String data = getIntent().getStringExtra("data");
            // A logged-in user with empty or missing data gets no new screen, and this activity
            // simply finishes.
            if(!EmptyUtils.isEmpty(data)){
                if (IMLoginUtils.isIMLogin() && CommonUtils.isExistActivity(this, MainActivity.class)) {
                    // The data is URL-encoded so that characters such as & or = stay inside the
                    // single data query parameter.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("custompush://com.huawei.push/push_shanghai_detail?data="+Uri.encode(data)));
                    startActivity(intent);
                } else {
                    intent = new Intent(PushRedirectActivity.this, MainActivity.class);
                    // The new-task flag starts MainActivity in its own task when it is not already
                    // running.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }
        // Runs on every path, so this routing screen never stays on the back stack.
        finish();

    }
}
