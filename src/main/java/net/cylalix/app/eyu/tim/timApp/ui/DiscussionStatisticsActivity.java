/*
 * Shows a class discussion's two statistics pages under a title bar and a row of two tabs, all
 * built in code. launch passes the discussion bean and the starting tab in the intent. onCreate
 * builds the views, and show swaps in the chosen tab's fragment, creating each one at most once.
 * smsDiscussRemind is a separate static helper: it opens the SMS screen with a reminder to several
 * numbers and records when it ran under a key.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.fragment.SpeechDetialFragment;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.fragment.SpeechViewFragment;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;

/**
 * Statistics of a class discussion: tab 0 who has spoken, tab 1 who has looked.
 */
public class DiscussionStatisticsActivity extends BaseActivity {

    /**
     * Tab labels for speech and view statistics. Their order matches the fragments array and the
     * index that show takes.
     */
    private static final String[] TABS = {"发言统计", "查看统计"};
    private final TextView[] tabViews = new TextView[2];
    private final Fragment[] fragments = new Fragment[2];
    private ClassMessageBean setting;
    private int containerId;

    /**
     * The setting bean travels as a Serializable extra. A tab value of 1 opens the second page;
     * any other value opens the first.
     */
    public static void launch(Context context, ClassMessageBean setting, int tab) {
        Intent intent = new Intent(context, DiscussionStatisticsActivity.class);
        intent.putExtra("setting", setting);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }

    /**
     * Reminds the members who have not taken part by a text message (the phone's SMS screen,
     * filled in); key names the reminder, whose time is kept.
     */
    public static void smsDiscussRemind(Activity activity, List<String> phoneList, String subject, String sender, String key) {
        // A fixed Chinese sentence naming the sender and quoting the subject.
        String body = sender + "提醒您：请及时参与班级讨论“" + subject + "”。";
        // All numbers are joined by semicolons into one smsto URI, so they appear together on one
        // compose screen. An empty list gives a bare "smsto:" with no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", phoneList)));
        intent.putExtra("sms_body", body);
        activity.startActivity(intent);
        // The time is saved as soon as the SMS screen opens, whether or not the user sends. apply
        // writes it in the background.
        EyuApplication.I.getSharedPreferences("discuss_remind", Context.MODE_PRIVATE).edit()
                .putLong(key, System.currentTimeMillis()).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent lacks it; the title then falls back to a fixed label, and the
        // fragments receive null.
        setting = (ClassMessageBean) getIntent().getSerializableExtra("setting");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleActionBar titleBar = new TitleActionBar(this);
        titleBar.setTitle(setting == null ? "讨论统计" : setting.getSubject());
        titleBar.onBackBtnClick(v -> finish());
        root.addView(titleBar);

        LinearLayout tabs = new LinearLayout(this);
        int pad = DensityUtil.dp2px(this, 12);
        for (int i = 0; i < TABS.length; i++) {
            final int index = i;
            TextView tv = new TextView(this);
            tv.setText(TABS[i]);
            tv.setGravity(android.view.Gravity.CENTER);
            tv.setPadding(pad, pad, pad, pad);
            tv.setOnClickListener(v -> show(index));
            tabs.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabViews[i] = tv;
        }
        root.addView(tabs);

        FrameLayout container = new FrameLayout(this);
        // The container needs an id so the fragment manager can place fragments into it.
        containerId = View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Any tab extra other than 1 opens tab 0, so the index never goes past the two-element
        // arrays.
        show(getIntent().getIntExtra("tab", 0) == 1 ? 1 : 0);
    }

    private void show(int index) {
        // Fragments are created lazily and kept, so switching back reuses the same instance and
        // its arguments.
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? SpeechDetialFragment.instance(setting) : SpeechViewFragment.instance(setting);
        }
        // commitAllowingStateLoss lets a tap after state saving still switch pages, but that
        // change is lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragments[index]).commitAllowingStateLoss();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
            // The selected tab is blue and the other is grey.
            tabViews[i].setTextColor(i == index ? 0xff4a9ff5 : 0xff666666);
        }
    }
}
