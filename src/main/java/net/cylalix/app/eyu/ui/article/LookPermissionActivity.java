/*
 * Shows the four visibility keys as radio buttons and returns the chosen key as the "key" result
 * extra. Button ids are the index plus one, so onCheckedChanged maps a checked id straight back
 * into KEYS.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Who may see an article: public, followers, friends or only me. The current "key" starts
 * checked; picking one hands its key back as "key".
 */
public class LookPermissionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Package visible. Indices match NAMES, and the button at index i has id i + 1.
     */
    static final String[] KEYS = {"public", "follow", "friend", "private"};
    private static final int[] NAMES = {R.string.look_permission_public, R.string.look_permission_follow,
            R.string.look_permission_friend, R.string.look_permission_private};

    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.options)
    RadioGroup options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_permission);
        ButterKnife.bind(this);
        pageTitle.setText(R.string.visible_range);
        String key = getIntent().getStringExtra("key");
        for (int i = 0; i < KEYS.length; i++) {
            RadioButton option = new RadioButton(this);
            option.setId(i + 1);
            option.setText(NAMES[i]);
            options.addView(option);
            // An empty or unknown key counts as public, as on the settings screen.
            if (KEYS[i].equals(key) || (i == 0 && !java.util.Arrays.asList(KEYS).contains(key))) {
                option.setChecked(true);
            }
        }
        // The listener is added after the initial check, so preselecting the current key does not
        // return a result and close the screen at once.
        options.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Intent intent = new Intent();
        // For example, id 2 gives KEYS[1], "follow". Any pick returns at once, while cancel
        // finishes with no result set.
        intent.putExtra("key", KEYS[checkedId - 1]);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.cancel)
    public void onViewClick() {
        finish();
    }
}
