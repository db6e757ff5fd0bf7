/*
 * setCallBack installs a fresh WebChromeClient on each call, replacing whatever client was set
 * before. A null callback still installs a client that only calls super. Each received title is
 * passed straight through, unfiltered.
 */
package net.cylalix.app.eyu.ui.article.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import net.cylalix.app.eyu.ui.gateway.X5WebView;

/**
 * Web view of the help and data pages; it passes each loaded page's title to a callback (e.g. to
 * show it in the title bar).
 */
public class ScrollWebView extends X5WebView {

    public interface CallBack {
        void onTitle(String title);
    }

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(final CallBack callBack) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (callBack != null) {
                    callBack.onTitle(title);
                }
            }
        });
    }
}
