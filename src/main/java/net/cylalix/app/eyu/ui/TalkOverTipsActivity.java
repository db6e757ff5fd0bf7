/*
 * Shows the web page given in the "url" extra, or a default tips page, and exposes a jslistener
 * bridge to it. The bridge calls that fetch a ticket or open a new browser screen first run
 * isTrustedPage on the UI thread. That check compares the WebView's current URL with the starting
 * one by scheme and host. The action bar back button asks for confirmation and then leaves the
 * app, while the system back key just closes the screen.
 */
package net.cylalix.app.eyu.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.article.view.widget.ScrollWebView;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

public class TalkOverTipsActivity extends BaseActivity {

    /** The page the screen was opened with; only pages of its origin may use the bridge. */
    private Uri startUri;

    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    @BindView(R.id.web_view)
    ScrollWebView webView;
    ImmersionBar immersionBar;

    public static void launcher(Context context, String url) {
        Intent intent = new Intent(context, TalkOverTipsActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiry_talk_over_tips);
        ButterKnife.bind(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        initUI();


    }

    private void initUI() {
        String url = getIntent().getStringExtra("url");
        webView.setCallBack(title -> {
            actionBar.setTitle(title);
        });

        actionBar.onBackBtnClick(v -> doBack());

        if (EmptyUtils.isEmpty(url)) {
            url = "http://help-portal.example/introductionTxt/tips.html";
        }
        // startUri is set before loading, so isTrustedPage always has a reference to compare
        // against once the bridge is reachable.
        startUri = Uri.parse(url);
        webView.loadUrl(url);
        webView.addJavascriptInterface(new JSBridge(), "jslistener");
    }


    @Override
    protected void onDestroy() {
        webView.loadUrl("");
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }

    private boolean isTrustedPage() {
        String current = webView.getUrl();
        if (current == null) {
            return false;
        }
        Uri uri = Uri.parse(current);
        return uri.getHost() != null && uri.getHost().equals(startUri.getHost()) && uri.getScheme().equals(startUri.getScheme());
    }

    private void doBack() {
        MessageDialogUtils.showTipsDialog(this,
                "您确认要退出吗？",
                "取消", "确认",
                () -> {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startActivity(i);
                    new Handler().postDelayed(() -> EyuApplication.I.finishAllActivity(), 500);
                });
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    private class JSBridge{

        @JavascriptInterface
        public void getTicket() {

            // The check runs inside runOnUiThread because it reads the WebView's URL, which must
            // be done on the UI thread.
            getActivity().runOnUiThread(() -> {
                if (!isTrustedPage()) {
                    return;
                }
                CommonApi.getInstance().getTicket(TalkOverTipsActivity.this, getActivity(),
                    new CommonApi.CallBack<String>() {
                        @Override
                        public void onSuccess(String o) {
                            // The check is repeated when the ticket arrives, because the page may
                            // have navigated away while the request was running.
                            if (!isTrustedPage()) {
                                return;
                            }
                            String ticket = o;
                            String js = "javascript:mothed.setTicket('" + ticket + "')";
                            webView.loadUrl(js);
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            ToastUtil.showToast(errorMsg);
                            // On failure the page gets the literal string 'error' in place of a
                            // ticket.
                            String js = "javascript:mothed.setTicket('error')";
                            webView.loadUrl(js);
                        }
                    });
            });
        }

        @JavascriptInterface
        public void openNewX5WebBroserActivity(String url) {
            getActivity().runOnUiThread(() -> {
                if (!isTrustedPage()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), X5BrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("showTitle", true);
                startActivity(intent);
            });
        }

        //返回app
        @JavascriptInterface
        public void returnapp() {
            // Closes only this screen, with no page check and no confirmation dialog.
            finish();
        }



    }
}
