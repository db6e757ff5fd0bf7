/*
 * Web view whose two constructors both call initSettings, so pages get the same settings whether
 * the view is created in code or from a layout.
 */
package net.cylalix.app.eyu.ui.gateway;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view (on the X5 core where it is loaded): JavaScript, DOM storage, file access
 * and wide-viewport pages are on, as the H5 pages of the platform need.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        // A wide viewport with overview mode shows the page zoomed out to fit the screen width,
        // and user zoom is turned off.
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
