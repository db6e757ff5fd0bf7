/*
 * Builds the settings screen for one message category in code: a title bar plus one or two
 * switches. onCreate maps the type to an identifier through MessageDisturb and reads each switch's
 * current state from local records. Each toggle passes the new state to MessageDisturb or
 * TopChatBean, whose callback reports success.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Switch;

import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.model.TopChatBean;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * Settings of one message category: no disturbing and (optionally) keeping it on top of the list.
 * A change is kept locally and sent to the server; a refusal is told.
 */
public class MessageSettingsActivity extends BaseActivity {

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_SHOW_TOP = "showTop";

    /**
     * Shows the top switch by default.
     */
    public static void enterIn(Context context, int type) {
        enterIn(context, type, true);
    }

    public static void enterIn(Context context, int type, boolean showTop) {
        Intent intent = new Intent(context, MessageSettingsActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_SHOW_TOP, showTop);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // Both switches look up their local records by this identifier, not by the type.
        String identifier = MessageDisturb.getIdentifierByType(type);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleActionBar titleBar = new TitleActionBar(this);
        titleBar.setTitle("消息设置");
        titleBar.onBackBtnClick(v -> finish());
        root.addView(titleBar);

        Switch disturb = row(root, "消息免打扰");
        // The checked state is set before the listener is attached, so setting the initial value
        // sends no change.
        disturb.setChecked(MessageDisturb.isDisturb(null, identifier));
        // The switch keeps its new position whatever the callback reports.
        disturb.setOnCheckedChangeListener((button, checked) ->
                MessageDisturb.setDisturbStatus(checked, type, identifier, ok -> tellIfRefused(ok)));

        if (getIntent().getBooleanExtra(EXTRA_SHOW_TOP, true)) {
            Switch top = row(root, "置顶消息");
            TopChatBean topBean = TopChatBean.getTopBeanByIdentifier(null, identifier);
            // No local record counts as not on top.
            top.setChecked(topBean != null && topBean.getIsTop());
            top.setOnCheckedChangeListener((button, checked) ->
                    TopChatBean.setTopChatStatus(checked, type, identifier, ok -> tellIfRefused(ok)));
        }
        setContentView(root);
    }

    /**
     * Adds a full-width switch row with 15dp padding to root and returns it so the caller can wire
     * it.
     */
    private Switch row(LinearLayout root, String text) {
        Switch s = new Switch(this);
        s.setText(text);
        s.setTextSize(16);
        s.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DensityUtil.dp2px(this, 15);
        s.setPadding(pad, pad, pad, pad);
        root.addView(s, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return s;
    }

    private void tellIfRefused(boolean ok) {
        // A successful change stays silent.
        if (!ok) ToastUtil.showToast(this, "设置失败，请稍后重试");
    }
}
