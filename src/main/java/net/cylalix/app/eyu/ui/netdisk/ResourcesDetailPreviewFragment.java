/*
 * Loads the resource's URL in an embedded web view and copies the page title into the host
 * activity's title view. A loading bar tracks progress. The host must be a
 * ResourcesDetailDefaultActivity, because onActivityCreated casts to it directly and later calls
 * its members without a check. onActivityCreated reads the screen size, configures the web view
 * and then calls openFile. A progress callback sets isOnTouch, which onTouch reads to ignore
 * touches until loading reaches 100. Each onPause reloads the page.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;

public class ResourcesDetailPreviewFragment extends Fragment implements View.OnTouchListener {

    /**
     * Subtracted from the screen width and height in openFile whenever the result stays positive.
     */
    private static final int MAX_WIDTH = 320;
    private static final int MAX_HEIGH = 630;
    private ResourcesDetailDefaultActivity mActivity;
    private JyUser mJyUser;

    ResourcesBean resourceInfo;

    private View mParentView;

    private ProgressBar mOpenLoadingBar;
    private WebView mWebView;
    private int mScreenWidth;
    private int mScreenHeigh;

    /**
     * Written by the progress callback: false while a page loads and true at 100. onTouch acts
     * only while it is true.
     */
    private boolean isOnTouch = true;

    /**
     * x1/y1 hold the ACTION_DOWN point and x2/y2 the ACTION_UP point used by the tap test in
     * onTouch.
     */
    private float x1 = 0, y1 = 0, x2 = 0, y2 = 0;

    /**
     * Stores the bean under "resourceInfo", which onCreate reads back, so it must be Serializable.
     */
    public static ResourcesDetailPreviewFragment newInstance(ResourcesBean resourceInfo) {

        ResourcesDetailPreviewFragment fragment = new ResourcesDetailPreviewFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", resourceInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            resourceInfo = (ResourcesBean) getArguments().getSerializable("resourceInfo");

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.netdisk_resource_detail_preview_fragment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Throws ClassCastException if this fragment is hosted by any other activity type.
        mActivity = (ResourcesDetailDefaultActivity) getActivity();
        mParentView = getView();

        DisplayMetrics dm = new DisplayMetrics();
        // Raw display pixels. openFile later shrinks these fields in place.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeigh = dm.heightPixels;

        mWebView = (WebView) mParentView.findViewById(R.id.webview);
        mWebView.setOnTouchListener(this);
        mOpenLoadingBar = (ProgressBar) mParentView.findViewById(R.id.myProgressBar);

        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);//网页Title的回调相关函数
                // Writes straight into the host's tvTitle, so each page title replaces the
                // activity's title text.
                mActivity.tvTitle.setText(title);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                Log.d("T9", "newProgress = " + newProgress);
                if (newProgress == 100) {
                    mOpenLoadingBar.setVisibility(View.INVISIBLE);
                    isOnTouch = true;
                } else {
                    if (View.INVISIBLE == mOpenLoadingBar.getVisibility()) {
                        mOpenLoadingBar.setVisibility(View.VISIBLE);
                    }
                    mOpenLoadingBar.setProgress(newProgress);
                    isOnTouch = false;
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean shouldOverrideUrlLoading = false;
                if (url.startsWith("http") || url.startsWith("www")) {
                    mWebView.loadUrl(url);
                    shouldOverrideUrlLoading = true;
                }
                return shouldOverrideUrlLoading;
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load instead of proceeding.
                handler.cancel();
            }

        });

        openFile();

    }

    private void openFile() {
        // Subtracts MAX_WIDTH and MAX_HEIGH only when the result is positive. Example: a 1080x1920
        // screen becomes 760x1290, while a 300 px width stays 300. The fields are overwritten, so
        // a second call would subtract again.
        int mScreenWidth2 = mScreenWidth - MAX_WIDTH;
        int mScreenHeigh2 = mScreenHeigh - MAX_HEIGH;
        if (mScreenWidth2 > 0) {
            mScreenWidth = mScreenWidth2;
        }
        if (mScreenHeigh2 > 0) {
            mScreenHeigh = mScreenHeigh2;
        }

        // The logged URL has the adjusted size appended as playWidth and playHeight, but the load
        // below uses getUrl() as it is.
        String newUrl = resourceInfo.getUrl() + "&playWidth=" + mScreenWidth + "&playHeight=" + mScreenHeigh;
        Log.d("ResourcesDetailPreview", "newUrl:" + newUrl);
        mWebView.loadUrl(resourceInfo.getUrl());
    }

    @Override
    public void onPause() {
        // Runs on every pause, before super.onPause(), and reloads the current page.
        mWebView.reload();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isOnTouch) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                x2 = event.getX();
                y2 = event.getY();
                // Tap test with a 20 px tolerance on each axis between down and up. Example: down
                // (50,80) and up (60,95) calls onAttacher.
                if (Math.abs(x2 - x1) < 20.0f && Math.abs(y2 - y1) < 20.0f) {
                    if (mActivity instanceof ResourcesDetailDefaultActivity) {
                        mActivity.onAttacher();
                    }
                }
                x1 = 0;
                y1 = 0;
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                x1 = event.getX();
                y1 = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Only a downward drag counts here, with no absolute value. Example: down at y=100
                // and a move to 125 calls invisibilityTopAndBottom, while a move to 75 does not.
                if (event.getY() - y1 > 20) {
                    mActivity.invisibilityTopAndBottom();
                }
            }
        }
        // Returning false passes every event on to the web view, so its own scrolling and link
        // handling still run.
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
