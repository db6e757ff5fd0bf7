/*
 * Base screen for the bind-child flow. It registers with the event bus on create and unregisters
 * on destroy. When the "bind_child_success" string event arrives on the main thread it finishes,
 * so each registered screen of the flow closes at once.
 */
package net.cylalix.app.eyu.ui.register;

import android.os.Bundle;

import edu.cylalix.net.article.event.EventBusWrapper;

import net.cylalix.app.eyu.ui.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseBindChildActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusWrapper.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusWrapper.unRegister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if ("bind_child_success".equals(msg)) {
            finish();
        }
    }
}
