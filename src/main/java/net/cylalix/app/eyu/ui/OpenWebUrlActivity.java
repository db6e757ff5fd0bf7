/*
 * Shows a web page in a ProgressWebView on a swipe-back screen. The caller passes the address in
 * the Intent under WEB_URL, and onCreate reads it before initView loads it once. The title is
 * always the common-problem string whatever page is shown, and the back button just finishes the
 * activity.
 */
package net.cylalix.app.eyu.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.ProgressWebView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

/**
 * @description 页面：打开网页链接
 */
public class OpenWebUrlActivity extends SwipeBackActivity {
    /**
     * Intent extra key that callers must use to pass the address to load.
     */
    public static final String WEB_URL = "web_url";
    private String mUrl;
    private TextView mTitle;
    private ImageButton mLeftBtn;
    private ProgressWebView mProgressWebView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_webview_layout);
        // Read before initView, which loads it at once; mUrl is null if the extra is absent.
        mUrl = getIntent().getStringExtra(WEB_URL);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(R.string.common_problem);
        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mProgressWebView = (ProgressWebView) findViewById(R.id.loadingWebView);

        mProgressWebView.loadUrl(mUrl);
    }

    /**
     * Both overrides only call super and add no behaviour of their own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
