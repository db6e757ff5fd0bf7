/*
 * Shows a detail page for a resource type with no dedicated viewer: the title, the size and an
 * icon from the bean. If the bean carries an HTML path, it also shows an embedded web view that
 * loads that path. All setup happens in onActivityCreated, which reads the bean that onCreate took
 * from the arguments. The page-progress callback and onTouch share the isOnTouch flag, so taps and
 * drags are ignored while a page is still loading. A short tap is forwarded to the host's
 * onAttacher, and a vertical drag calls its invisibilityTopAndBottom, in both cases only when the
 * host is a ResourcesDetailDefaultActivity.
 */
package net.cylalix.app.eyu.ui.netdisk;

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
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

public class ResourcesDetailOtherFragment extends Fragment implements View.OnTouchListener{
    private BaseActivity mActivity;
    private JyUser mJyUser;
    
    ResourcesBean resourceInfo;
    private View mParentView;
    
    private LinearLayout llnotsupport;
    private LinearLayout llWebview;
    private WebView mWebView;
    private ProgressBar mOpenLoadingBar;
    
    private TextView tvFileName;
    
    /**
     * False while the web page is loading and true once progress reaches 100. onTouch reads it to
     * decide whether to react at all.
     */
    private boolean isOnTouch=true;
    
    /**
     * x1/y1 hold the ACTION_DOWN point and x2/y2 the ACTION_UP point. onTouch compares them to
     * tell a tap from a drag.
     */
    private float x1=0,y1= 0,x2=0,y2 = 0;
    
    /**
     * Stores the bean under "resourceInfo", which onCreate reads back, so the bean must be
     * Serializable.
     */
    public static ResourcesDetailOtherFragment newInstance(ResourcesBean resourceInfo){
        
        ResourcesDetailOtherFragment  fragment = new ResourcesDetailOtherFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", resourceInfo);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            resourceInfo = (ResourcesBean)getArguments().getSerializable("resourceInfo");
            
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.resources_detail_other_fragment, null);
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mActivity =  (BaseActivity) getActivity();
        UmengEvent.addNetdiskEvent(mActivity, "action_person_resource_brower_unknown");

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        mParentView = getView();
        tvFileName = (TextView)mParentView.findViewById(R.id.tv_name);
        // resourceInfo must be non-null from here on. The title is written to tv_name in either
        // branch.
        if(TextUtils.isEmpty(resourceInfo.getTitle())){
            tvFileName.setText(resourceInfo.getTitle());
        } else {
            tvFileName.setText(resourceInfo.getTitle());
        }
        
        String fileSize = "";
        // A length of zero or less counts as unknown and shows a fixed placeholder. Positive
        // lengths are formatted by WorkExtraUtil.formetFileSize.
        if(resourceInfo.getFileLength()>0) {
            fileSize = WorkExtraUtil.formetFileSize(resourceInfo.getFileLength());
        } else {
            fileSize = "未知大小";
        }
        
        ((TextView)mParentView.findViewById(R.id.tv_size)).setText(fileSize);
        mParentView.findViewById(R.id.iv_icon).setBackgroundResource(resourceInfo.getResourceIcon());
        
        llnotsupport = (LinearLayout)mParentView.findViewById(R.id.layout_type_other_notsupport);
        llWebview = (LinearLayout)mParentView.findViewById(R.id.layout_type_other_webview);
        // The web branch runs only for a non-null, non-empty HTML path. Otherwise neither layout's
        // visibility is changed here, and they keep whatever the XML sets.
        if (resourceInfo.getHtml4Path() != null && !resourceInfo.getHtml4Path().equals("")) {
            llWebview.setVisibility(View.VISIBLE);
            llnotsupport.setVisibility(View.GONE);
            mWebView = (WebView) mParentView.findViewById(R.id.webview);
            // The web view is shown here and loads the HTML path once it is configured.
            mWebView.setVisibility(View.VISIBLE);
            // mOpenLoadingBar is assigned only in this branch. The progress callback is also
            // registered only here, so it never sees a null bar.
            mOpenLoadingBar = (ProgressBar) mParentView.findViewById(R.id.myProgressBar);
            
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.getSettings().getDomStorageEnabled();
            mWebView.getSettings().getAllowContentAccess();
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setDisplayZoomControls(false);// 去掉缩放控件
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            

            mWebView.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar hides and touches are accepted again. Any lower value shows
                    // the bar, updates it and blocks touch handling. Example: progress 40 sets the
                    // bar to 40 and isOnTouch to false.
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
            mWebView.setOnTouchListener(this);
            mWebView.setWebViewClient(new WebViewClient(){
                
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded in this same web view, and returning true tells the web
                    // view the load was handled here.
                    mWebView.loadUrl(url);
                    return true;
                }

                });
            // The load starts only after both clients and the touch listener are attached, so the
            // first progress callbacks already reach onProgressChanged.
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
        // While a page loads, all events are ignored, including ACTION_DOWN, so x1/y1 keep their
        // last values.
        if(isOnTouch){
            if (event.getAction() == MotionEvent.ACTION_UP) {
                x2 = event.getX();
                y2 = event.getY();
                // Tap test with a 20 px tolerance on each axis. Example: down at (100,200) and up
                // at (110,215) counts as a tap and calls onAttacher. Up at (130,200) moves 30 px
                // in x and does not.
                if(Math.abs(x2 - x1)<20.0f && Math.abs(y2 - y1)<20.0f){
                    if(mActivity instanceof ResourcesDetailDefaultActivity) {
                        ((ResourcesDetailDefaultActivity) mActivity).onAttacher();
                    }
                }
                // Resetting the down point after each release means an ACTION_UP without a
                // recorded ACTION_DOWN is measured from (0,0).
                x1 = 0;
                y1 = 0;
            }else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                x1 = event.getX();
                y1 = event.getY();
            }else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Vertical drag over 20 px either way hides the top and bottom bars when the
                // host is a ResourcesDetailDefaultActivity.
                if(Math.abs(event.getY() - y1)>20 && mActivity instanceof ResourcesDetailDefaultActivity){
                    ((ResourcesDetailDefaultActivity) mActivity).invisibilityTopAndBottom();
                }
            }
        }
        // Returning false leaves every event to the web view as well, so scrolling and zooming
        // still work.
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
