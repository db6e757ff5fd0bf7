/*
 * Opens the resource's file service address, DOWNADDRESS plus the id, in a WebView titled with the
 * resource name.
 */
package net.cylalix.app.eyu.ui.app;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.cylalix.app.eyu.entity.ResourceEntity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Shows a lesson resource that is not a video (the ResourceEntity extra "res") in a web view.
 */
public class OnlinePreViewActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceEntity res = (ResourceEntity) getIntent().getSerializableExtra("res");
		WebView webView = new WebView(this);
		// With a WebViewClient set, links load inside this view instead of being handed to an
		// outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		setTitle(res.getResourceName());
		webView.loadUrl(HttpActions.DOWNADDRESS + res.getId());
	}
}
