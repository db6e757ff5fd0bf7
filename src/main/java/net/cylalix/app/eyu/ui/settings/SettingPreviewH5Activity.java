/*
 * Loads the "h5_url" page in a ProgressWebView with JavaScript on and shows the page title once
 * loading finishes. Both the title bar button and system back step through the page history before
 * closing.
 */
package net.cylalix.app.eyu.ui.settings;

import android.os.Bundle;
import android.view.View;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.widget.ProgressWebView;

/**
 * Opens one of the user's H5 pages (articles, albums, experience, points; extra "h5_url"); the
 * title bar shows only when "isShowTitleBar" is true, the page's own header is used otherwise.
 */
public class SettingPreviewH5Activity extends BaseActivity {
	private ProgressWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_webview_layout);
		final TextView title = (TextView) findViewById(R.id.title);
		ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		// A missing extra defaults to true, so the bar shows unless the caller turns it off.
		boolean showTitleBar = getIntent().getBooleanExtra("isShowTitleBar", true);
		title.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
		leftBtn.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		webView = (ProgressWebView) findViewById(R.id.loadingWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The title text is set even when the bar is hidden; it shows only when visible.
				title.setText(view.getTitle());
			}
		});
		// Loaded after the client is set, so onPageFinished also fires for the first page.
		webView.loadUrl(getIntent().getStringExtra("h5_url"));
	}

	@Override
	public void onBackPressed() {
		// Steps back through the web history first and leaves the activity only from the first
		// page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
