/*
 * Shows a member's card built in code: a title bar, an info text and a send-message button. The
 * button stays disabled until ChatUtils returns the user for the "personId" extra. When the user
 * is found, the name and optional phone fill the text and the button opens a one-to-one chat; when
 * the lookup returns null, a not-found message is shown instead.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * A chat member's card (name, phone) with "send message" to a one-to-one chat.
 */
public class TIMUserInfoActivity extends BaseActivity {

    /**
     * The extra key "personId" must match the one read in onCreate.
     */
    public static void launchSelf(Context context, String personId) {
        Intent intent = new Intent(context, TIMUserInfoActivity.class);
        intent.putExtra("personId", personId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = DensityUtil.dp2px(this, 15);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleActionBar titleBar = new TitleActionBar(this);
        titleBar.setTitle("详细资料");
        titleBar.onBackBtnClick(v -> finish());
        root.addView(titleBar);
        TextView info = new TextView(this);
        info.setPadding(pad, pad, pad, pad);
        root.addView(info);
        Button chat = new Button(this);
        chat.setText("发消息");
        // The button stays disabled until the lookup delivers a user, so a tap can never use a
        // missing user.
        chat.setEnabled(false);
        root.addView(chat);
        setContentView(root);

        ChatUtils.getInstance().getUserInfo(getIntent().getStringExtra("personId"), user -> {
            // The callback can arrive after the screen has started closing, so it stops without
            // touching the views.
            if (isFinishing()) return;
            if (user == null) {
                info.setText("未找到该用户");
                return;
            }
            // When getMobnum() is null, only the name is shown, with no trailing newline.
            info.setText(user.getName() + (user.getMobnum() == null ? "" : "\n" + user.getMobnum()));
            chat.setEnabled(true);
            // The chat peer id is the login platform code followed directly by the person id, with
            // no separator.
            chat.setOnClickListener(v -> C2CChatActivity.navToChat(this, user.getLoginPlatformCode() + user.getPersonid(), user.getName()));
        });
    }
}
