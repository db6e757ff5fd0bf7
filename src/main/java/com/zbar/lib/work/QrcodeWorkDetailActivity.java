/*
 * Shows a full-screen WebView with JavaScript on, loading the url extra. The back key steps back
 * through the page history before it closes the screen.
 */
package com.zbar.lib.work;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The resource a scanned homework code points to, shown as the web page of the "url" extra.
 */
public class QrcodeWorkDetailActivity extends AppCompatActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        String url = getIntent().getStringExtra("url");
        // With no url extra, the page stays blank.
        if (url != null) mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) mWebView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super, so the WebView's resources are freed along with the screen.
        mWebView.destroy();
        super.onDestroy();
    }
}
