/*
 * Shows the name, size and icon of a resource that has no dedicated viewer. When the resource has
 * an HTML preview path, it hides the not-supported panel and loads that path in a WebView. All
 * setup happens in onActivityCreated, after the view exists. The page-load progress callback sets
 * isOnTouch, and onTouch ignores gestures while loading; a short tap goes to the host's onAttacher
 * and a vertical drag past 20 pixels goes to invisibilityTopAndBottom. onTouch returns false, so
 * the WebView still handles every event itself.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

public class ResourcesDetailOtherFragment extends Fragment implements View.OnTouchListener{
    ResourcesBean resourceInfo;
    private JyUser mJyUser;

    private LinearLayout llnotsupport, llWebview;

    private View mParentView;

    private BaseActivity mActivity;

    private TextView tvFileName;

    private WebView mWebView;
    private ProgressBar mOpenLoadingBar;

    /**
     * True once a page has fully loaded, and before any progress is reported; onTouch reacts to
     * gestures only while it is true.
     */
    private boolean isOnTouch = true;

    /**
     * x1 and y1 hold the ACTION_DOWN point of the current gesture; x2 and y2 hold its ACTION_UP
     * point.
     */
    private float x1 = 0;

    private float x2 = 0;

    private float y1 = 0;

    private float y2 = 0;

    /**
     * Only the resource is passed; onCreate reads it back under "resourceInfo".
     */
    public static ResourcesDetailOtherFragment newInstance(ResourcesBean resourceInfo) {
        ResourcesDetailOtherFragment fragment = new ResourcesDetailOtherFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", resourceInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public ResourcesDetailOtherFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            resourceInfo = (ResourcesBean) getArguments().getSerializable("resourceInfo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.resources_detail_other_fragment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mActivity = (BaseActivity) getActivity();
        UmengEvent.addNetdiskEvent(mActivity, "action_person_resource_brower_unknown");
        // getView() is non-null here because onActivityCreated runs after onCreateView has
        // returned the inflated layout.
        mParentView = getView();
        tvFileName = (TextView) mParentView.findViewById(R.id.tv_name);
        if (TextUtils.isEmpty(resourceInfo.getTitle())) {
            tvFileName.setText(resourceInfo.getTitle());
        } else {
            tvFileName.setText(resourceInfo.getTitle());
        }
        // Lengths above zero are formatted by WorkExtraUtil.formetFileSize; zero or a negative
        // length keeps the fixed unknown-size label.
        String fileSize = "未知大小";
        if (resourceInfo.getFileLength() > 0) {
            fileSize = WorkExtraUtil.formetFileSize(resourceInfo.getFileLength());
        }
        ((TextView) mParentView.findViewById(R.id.tv_size)).setText(fileSize);
        mParentView.findViewById(R.id.iv_icon).setBackgroundResource(resourceInfo.getResourceIcon());
        llnotsupport = (LinearLayout) mParentView.findViewById(R.id.layout_type_other_notsupport);
        llWebview = (LinearLayout) mParentView.findViewById(R.id.layout_type_other_webview);

        // Both null and "" count as no preview. In that case neither panel's visibility is
        // changed, mWebView stays null and no touch listener is attached.
        if (resourceInfo.getHtml4Path() != null && !resourceInfo.getHtml4Path()
                .equals("")) {
            llWebview.setVisibility(View.VISIBLE);
            llnotsupport.setVisibility(View.GONE);
            mWebView = (WebView) mParentView.findViewById(R.id.webview);
            // Kept hidden while it is configured, and shown just before loadUrl.
            mWebView.setVisibility(View.GONE);
            mOpenLoadingBar = (ProgressBar) mParentView.findViewById(R.id.myProgressBar);

            // Turns on JavaScript, file access, pinch zoom without on-screen controls, and a
            // wide-viewport layout that fits the page to the screen for the preview.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().getDomStorageEnabled();
            mWebView.getSettings().getAllowContentAccess();
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setDisplayZoomControls(false);
            mWebView.getSettings().setSavePassword(false);
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            // 加载进度
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden and touches are enabled again. At, for example, 40
                    // the bar is shown and set to 40, and touches are ignored until loading ends.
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
            // Registered so that onTouch sees the WebView's gestures.
            mWebView.setOnTouchListener(this);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every followed link loads inside this same WebView; returning true tells the
                    // WebView the URL has already been handled.
                    mWebView.loadUrl(url);
                    return true;
                }
            });
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(resourceInfo.getHtml4Path());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events that arrive while isOnTouch is false are dropped, including ACTION_DOWN, so x1
        // and y1 then keep their reset value of 0.
        if (isOnTouch) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                x2 = event.getX();
                y2 = event.getY();
                // 判断是触摸 还是移动
                if (Math.abs(x2 - x1) < 20 && Math.abs(y2 - y1) < 20) {
                    if (mActivity instanceof ResourcesDetailDefaultActivity) {
                        ((ResourcesDetailDefaultActivity) mActivity).onAttacher();
                    }
                }
                // 回归初始值
                x1 = 0;
                y1 = 0;
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                x1 = event.getX();
                y1 = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // 区分左右滑动和上下滑动
                if (Math.abs(event.getY() - y1) > 20) {
                    ((ResourcesDetailDefaultActivity) mActivity).invisibilityTopAndBottom();
                }
            }

        }
        // Returning false lets the WebView handle the event too, so scrolling, zooming and links
        // keep working.
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
