/*
 * Fragment that shows one of two dashboard views in a web view. It gets a ticket, builds the page
 * address from the user's decision-service base URL, the ticket and the login platform code, and
 * loads it. The page can call back through a "jslistener" bridge to ask for a fresh ticket or to
 * open an address in X5BrowserActivity. isTrustedPage compares the current page's origin with the
 * base URL so that bridge work only proceeds for that origin.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tencent.smtt.sdk.CookieSyncManager;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.article.view.widget.ScrollWebView;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

public class X5BrowserForDataFragment extends BaseFragment {
    @BindView(R.id.web_view)
    ScrollWebView webView;
    Unbinder unbinder;

    /**
     * The type goes into the arguments bundle, so it survives the fragment being recreated;
     * onViewCreated falls back to 1 if it is missing.
     */
    public static Fragment newInstance(int type) {
        X5BrowserForDataFragment fragment = new X5BrowserForDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_data, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bridge is added before any page loads, so the first page can already call it.
        webView.addJavascriptInterface(new JSBridge(), "jslistener");
        CookieSyncManager.createInstance(getActivity());
        // The cookie sync runs before the ticket request and the page load, so the page sees
        // current cookies.
        CookieSyncManager.getInstance().sync();
        int type = getArguments().getInt("type", 1);
        CommonApi.getInstance().getTicket(this, getActivity(), new CommonApi.CallBack<String>() {
            @Override
            public void onSuccess(String resutlt) {
                StringBuilder builder = new StringBuilder();
                String prefix = EyuApplication.I.getJyUser().getEduDecisionUrl();
                // Ensures exactly one separator: a base "x" becomes "x/", and "x/" stays unchanged
                // before the path is appended.
                if (!prefix.endsWith("/")) {
                    prefix = prefix + "/";
                }
                builder.append(prefix)
                        .append("mobile/cockpit/index.htm?ticket=")
                        .append(resutlt)
                        .append("&loginPlatformCode=")
                        .append(EyuApplication.I.getJyUser().getLoginPlatformCode());
                // Type 1 selects the dynamic view; every other value, including 0, selects the
                // report view.
                if (type == 1) {
                    builder.append("#/dataCockpit/dynamic");
                } else {
                    builder.append("#/dataCockpit/report");
                }
                webView.loadUrl(builder.toString());
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtil.showToast(errorMsg);
            }
        });
    }


    @Override
    public void onDestroyView() {
        // The load call comes before unbind, while webView is still bound; after unbind the field
        // can no longer be used.
        webView.loadUrl("");
        super.onDestroyView();
        unbinder.unbind();
    }

    // Must be called on the UI thread.
    private boolean isTrustedPage() {
        // Compares scheme and host ignoring case, and the port exactly. The path is not compared,
        // so any page on the same origin passes.
        String current = webView == null ? null : webView.getUrl();
        String base = EyuApplication.I.getJyUser().getEduDecisionUrl();
        if (current == null || base == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri trusted = Uri.parse(base);
        // Uri.getPort returns -1 when no port is written, so a base without a port only matches
        // pages that also omit one. For example, ":8080" against no port fails.
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(trusted.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(trusted.getHost())
                && page.getPort() == trusted.getPort();
    }

    private class JSBridge {

        @JavascriptInterface
        public void getTicket() {
            // The bridge method is called off the main thread, so the work moves to the UI thread,
            // where isTrustedPage and webView may be used.
            getActivity().runOnUiThread(() -> CommonApi.getInstance().getTicket(X5BrowserForDataFragment.this, getActivity(), new CommonApi.CallBack<String>() {
                @Override
                public void onSuccess(String resutlt) {
                    // The origin is checked when the ticket arrives, not when it was asked for, so
                    // a page that navigated away in between does not receive it.
                    if (!isTrustedPage()) {
                        return;
                    }
                    // The ticket is put inside single quotes in a script URL and delivered to the
                    // page's mothed.setTicket.
                    String js = "javascript:mothed.setTicket('" + resutlt + "')";
                    webView.loadUrl(js);
                }

                @Override
                public void onFail(String error) {
                    ToastUtil.showToast(error);
                    // On failure the page gets the literal 'error' so its setTicket handler still
                    // runs.
                    String js = "javascript:mothed.setTicket('error')";
                    webView.loadUrl(js);
                }
            }));

        }

        @JavascriptInterface
        public void openNewX5WebBroserActivity(final String url) {
            // The origin check and the launch both run on the UI thread. The url is passed to
            // X5BrowserActivity unchanged, with the title shown.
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
    }
}
