/*
 * Collects a web link's address and title, checks them, and hands them back to the calling screen
 * as a LinkBean result. initUI wires up the two clear buttons and the add button. It also adds
 * text watchers that show each clear button only while its field has text, and makes a tap on the
 * space view close the screen without a result. addLinkExtra validates in this order: empty URL,
 * URL format, then empty title. It shows one toast for the first failure, and only when every
 * check passes does it set RESULT_OK with the bean and finish.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.LinkBean;

/**
 * 添加网络链接
 */
public class AddLinkExtraActivity extends BaseActivity {
    private EditText et_link_url;
    private EditText et_link_title;
    private TextView add;
    private ImageButton mUrlClear;
    private ImageButton mTitleClear;
    private View spaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_link_extra_view);

        initUI();
    }

    /**
     * This must run after setContentView, since every findViewById here looks up views in that
     * layout.
     */
    private void initUI() {
        et_link_url = (EditText) findViewById(R.id.et_link_url);
        et_link_title = (EditText) findViewById(R.id.et_link_title);
        add = (TextView) findViewById(R.id.add);
        mUrlClear = (ImageButton) findViewById(R.id.url_clear);
        mTitleClear = (ImageButton) findViewById(R.id.title_clear);
        spaceView = findViewById(R.id.view_space);

        mUrlClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_link_url.getText().clear();
            }
        });
        mTitleClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_link_title.getText().clear();
            }
        });
        et_link_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires on every edit, so the clear button follows the field: it appears at
                // the first character and is removed from the layout again when the field is
                // emptied, including by the clear button itself.
                if (s.length() > 0) {
                    mTitleClear.setVisibility(View.VISIBLE);
                } else {
                    mTitleClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_link_url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mUrlClear.setVisibility(View.VISIBLE);
                } else {
                    mUrlClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLinkExtra();
            }
        });
        // Finishing here sets no result, so the caller gets the default canceled result code.
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addLinkExtra(){
        // Both values are trimmed first, so input of only spaces counts as empty, and leading or
        // trailing spaces never reach the pattern check or the saved bean.
        final String mUrl = et_link_url.getText().toString().trim();
        final String mTitle = et_link_title.getText().toString().trim();
        if (TextUtils.isEmpty(mUrl)) {
            Toast.makeText(this,"请输入网页链接",Toast.LENGTH_SHORT).show();
        }else if (!Patterns.WEB_URL.matcher(mUrl).matches()){
            Toast.makeText(this,"请输入有效的网页链接",Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mTitle)) {
            Toast.makeText(this,"请输入网页标题",Toast.LENGTH_SHORT).show();
        } else {
            LinkBean linkBean = new LinkBean();
            linkBean.setLink_url(mUrl);
            linkBean.setLink_title(mTitle);
            Intent data = new Intent();
            // The caller must read the result back under the "linkBean" key.
            data.putExtra("linkBean", linkBean);
            setResult(RESULT_OK, data);
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
