/*
 * Renders the HTML string from the "Content" extra in a WebView that fills the screen. launch is
 * the way in, since onCreate reads nothing but that extra.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Shows a guidance's rich (HTML) content.
 */
public class WorkGuidanceWebActivity extends BaseActivity {

    public static void launch(Context context, String content) {
        Intent intent = new Intent(context, WorkGuidanceWebActivity.class);
        intent.putExtra("Content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // A null base URL leaves relative links and images in the content nothing to resolve
        // against, and the text is read as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("Content"), "text/html", "utf-8", null);
    }
}
