/*
 * Shows a resource's page in a Tencent X5 WebView hosted by ResourcesDetailDefaultActivity, with a
 * progress bar while it loads and touch gestures that show or hide the host's bars.
 * onActivityCreated does the setup in order: it reads the screen size, finds the views, configures
 * the WebView and its two clients, then calls openFile to load the page. The chrome client copies
 * the page title into the host's title view and clears isOnTouch while a load is running, so
 * onTouch ignores gestures until progress reaches 100. The host is cast without a check, so it
 * must be a ResourcesDetailDefaultActivity.
 */
package net.cylalix.app.eyu.ui.resource_module;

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

public class ResourcesDetailPreviewFragment  extends Fragment implements View.OnTouchListener {
	/**
	 * Subtracted from the screen size in openFile to get the play area.
	 */
	private static final int MAX_WIDTH = 320;
	private static final int MAX_HEIGH = 630;
	private JyUser mJyUser;
	ResourcesBean resourceInfo;
	private WebView mWebView;
	private View mParentView;
	private ProgressBar mOpenLoadingBar;// 打开网页时progressbar
	private ResourcesDetailDefaultActivity mActivity;
	private int mScreenWidth;
	private int mScreenHeigh;
	/**
	 * Gates onTouch; starts true so gestures work before the first progress callback, and goes
	 * false while progress is below 100.
	 */
	private boolean isOnTouch = true;

	/**
	 * Stores the bean under "resourceInfo" for onCreate to read back; without this factory
	 * resourceInfo stays null, and openFile dereferences it.
	 */
	public static ResourcesDetailPreviewFragment newInstance(ResourcesBean resourceInfo) {
		ResourcesDetailPreviewFragment fragment = new ResourcesDetailPreviewFragment();
		Bundle args = new Bundle();
		args.putSerializable("resourceInfo",resourceInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			resourceInfo = (ResourcesBean) getArguments().getSerializable("resourceInfo");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.netdisk_resource_detail_preview_fragment,null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mJyUser = EyuApplication.I.getJyUser();
		mActivity = (ResourcesDetailDefaultActivity) getActivity();
		mParentView = getView();
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the default display's size in pixels.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeigh = dm.heightPixels;

		mWebView = (WebView) mParentView.findViewById(R.id.webview);
		mWebView.setOnTouchListener(this);
		mOpenLoadingBar = (ProgressBar) mParentView
				.findViewById(R.id.myProgressBar);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView webView, String title) {
				super.onReceivedTitle(webView, title);
				mActivity.tvTitle.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.d("T9","newProgress = "+newProgress);
				if (newProgress == 100) {
					mOpenLoadingBar.setVisibility(View.INVISIBLE);// 进度条消失
					isOnTouch = true;
				} else {
					// A new load after a finished one finds the bar hidden, so it is shown again
					// before its progress is set.
					if (View.INVISIBLE == mOpenLoadingBar.getVisibility()) {
						mOpenLoadingBar.setVisibility(View.VISIBLE);
					}
					mOpenLoadingBar.setProgress(newProgress);// 赋值webview加载的进度
					isOnTouch = false;
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links starting with "http" or "www" load in this same WebView and are consumed
				// by returning true; any other scheme returns false and is left to the WebView's
				// default handling.
				if (url.startsWith("http")||url.startsWith("www")) {
                    mWebView.loadUrl(url);
                    return true;
                }
				return false;
			}

			public void onReceivedSslError(WebView view,
										   SslErrorHandler handler,
										   SslError error) {
				// Any SSL error cancels the load instead of proceeding.
				handler.cancel();
			}
		});
		openFile();
	}


	private void openFile() {
		// Example: a 1080x1920 screen gives 760 and 1290; a screen no wider than 320 keeps its
		// width unchanged.
		int move_width = mScreenWidth - MAX_WIDTH;
		int move_heigh =  mScreenHeigh - MAX_HEIGH ;

		if(move_width > 0){
			mScreenWidth = move_width ;
		}
		if(move_heigh > 0){
			mScreenHeigh = move_heigh ;
		}

		// Appends the adjusted size as playWidth and playHeight query parameters.
		String newUrl = (resourceInfo.getUrl()+"&playWidth="+mScreenWidth+"&playHeight="+mScreenHeigh);
		Log.d("ResourcesDetailPreview","newUrl:"+ newUrl);

		mWebView.loadUrl(resourceInfo.getUrl());
	}

	@Override
	public void onPause() {
		// Reloads the current page every time the fragment pauses.
		mWebView.reload();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * x1 and y1 hold the ACTION_DOWN point; x2 and y2 hold the ACTION_UP point.
	 */
	private float x1 = 0;
	private float x2 = 0;
	private float y1 = 0;
	private float y2 = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(isOnTouch){
			if (event.getAction() == MotionEvent.ACTION_UP) {
				x2 = event.getX();
				y2 = event.getY();
				// A tap is any gesture that moved less than 20 px on both axes: down at (100,200)
				// and up at (110,215) counts and calls onAttacher.
				if(Math.abs(x2 - x1) < 20 && Math.abs(y2 - y1) < 20 ){
					if(mActivity instanceof ResourcesDetailDefaultActivity){
						//根据已经完全显示的标题栏状态进行显示和隐藏标题栏和底部操作栏
						mActivity.onAttacher();
					}
				}
				// Clears the down point so the next gesture starts from a fresh ACTION_DOWN.
				x1 = 0;
				y1 = 0;
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x1 = event.getX();
				y1 = event.getY();
			}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Dragging more than 20 px downward from the down point hides the bars; this fires
				// on every move event past that threshold.
				if(event.getY() - y1 > 20){
					mActivity.invisibilityTopAndBottom();
				}
			}
		}
		// Returning false lets the WebView still receive each event, so scrolling and links keep
		// working.
		return false;
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// These overrides only forward lifecycle events to the Sensors analytics helper.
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
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
