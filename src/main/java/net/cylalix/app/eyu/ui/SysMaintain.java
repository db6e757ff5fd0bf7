/*
 * Shows a maintenance notice built from the launching intent: the "desc" extra rendered as HTML,
 * and a help line formatted with the "phone" extra.
 */
package net.cylalix.app.eyu.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.TitleActionBar;

public class SysMaintain extends BaseActivity {

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.help)
    TextView help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sysmaintain);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        actionBar.onBackBtnClick(v -> finish());
        // The launching intent must carry "desc". Newlines become <br/> so Html.fromHtml keeps the
        // line breaks; for example, "a\nb" becomes "a<br/>b".
        String tip = getIntent().getStringExtra("desc").replaceAll("\\n","<br/>");
        tips.setText(Html.fromHtml(tip));
        String phone = getIntent().getStringExtra("phone");
        help.setText(getString(R.string.app_close_site_help, phone));
    }
}
