/*
 * Full-screen PopupWindow offering publish actions for text, photo and post, plus a cancel
 * control. On show, each option in the panel becomes visible on a staggered delay and drops into
 * place with an overshooting evaluator. Closing schedules a delayed dismiss. Option clicks go to
 * the optional callback and are recorded as analytics events. The post option is hidden when the
 * stored user's login platform code matches one value, and both init and showAnimation check that
 * code.
 */
package net.cylalix.app.eyu.ui.spatial.view.widget;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.UmengEvent;

public class SpatialHomePublishPanel extends PopupWindow implements View.OnClickListener {
	
	/**
	 * Supplies resources, the window manager for display size, the inflater and the context for
	 * analytics events.
	 */
	private Activity mContext;
	
	private LinearLayout mPanelLayout;
	private OnPublishPanelCallback mCallback;
	private int mWidth;
	private int mHeight;
	private RelativeLayout mRootLayout;

	private int statusBarHeight;
	/**
	 * Created on the constructing thread's Looper, so the delayed Runnables run there. Construct
	 * the panel on the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Read from storage in init and checked again in showAnimation. The stored object must exist,
	 * or getLoginPlatformCode throws.
	 */
	private JyUser jyUser;
	
	public SpatialHomePublishPanel(Activity context) {
		mContext= context;
		init();
	}
	
	public void setOnPublishPanelListener(OnPublishPanelCallback callback) {
		mCallback = callback;
	}

	/**
	 * 获得状态栏的高度
	 *
	 * @return
	 */
	private int getStatusBarHeight() {
		// Looks up the platform's status-bar dimen by name. A zero size falls back to 60 px. If
		// the lookup returns resource id 0, getDimensionPixelSize throws
		// Resources.NotFoundException instead.
		Resources resources = mContext.getResources();
		int resourceId = resources.getIdentifier("status_bar_height",
				"dimen", "android");
		int height = resources.getDimensionPixelSize(resourceId);
		Log.v("hkx", "Status height:" + height);
		if(height==0){
			height=60;
		}
		return height;
	}

	public void init() {
		statusBarHeight = getStatusBarHeight();
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		// Sizes the popup to the whole display in pixels, so the root background catches taps
		// anywhere outside the panel.
		setWidth(mWidth);
		setHeight(mHeight);

		mRootLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.spatial_home_publish_panel_layout, null);
		setContentView(mRootLayout);
		ImageView cancel = (ImageView) mRootLayout.findViewById(R.id.iv_publish_cancel);
		mPanelLayout = (LinearLayout) mRootLayout.findViewById(R.id.layout_panel);
		LinearLayout textlLayout = (LinearLayout) mRootLayout.findViewById(R.id.layout_publish_text);
		LinearLayout photoLayout = (LinearLayout) mRootLayout.findViewById(R.id.layout_publish_photo);
		LinearLayout postLayout = (LinearLayout) mRootLayout.findViewById(R.id.layout_publish_post);

		cancel.setOnClickListener(this);
		textlLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		postLayout.setOnClickListener(this);
		
		// A tap on the background has no case in onClick, so it reaches default and closes the
		// panel.
		mRootLayout.setOnClickListener(this);

		jyUser = (JyUser)EyuApplication.I.readObject("eyu.user");
		// Hidden with GONE here; showAnimation skips the same view so it is never made visible
		// again.
		if ("654024".equals(jyUser.getLoginPlatformCode())) {
			postLayout.setVisibility(View.GONE);
		}
		
		// Focus lets the window take key events such as back, and outside touches can reach it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		
		mPanelLayout.setFocusable(true);
		mPanelLayout.setFocusableInTouchMode(true);
		// Returning false lets the back event continue. closeWindow acts only while the popup is
		// showing.
		mPanelLayout.setOnKeyListener(new View.OnKeyListener() {  
            @Override  
            public boolean onKey(View v, int keyCode, KeyEvent event) {  
                if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  
                	closeWindow();
                }  
                return false;  
            }  
        });  
	}

	/**
	 * 显示popupWindow
	 *
	 * @param parent
	 */
	public void showMoreWindow(View parent) {
		// Only schedules delayed Runnables, so the children animate after the popup below is
		// shown.
		showAnimation(mPanelLayout);
		// Below API 20 the popup drops down under the anchor; from API 20 on it is placed at the
		// bottom, offset by the status-bar height.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
			this.showAsDropDown(parent, 0, 0);
		} else {
			this.showAtLocation(parent, Gravity.BOTTOM, 0, statusBarHeight);
		}
	}
	
	public void closeWindow() {
		if (isShowing()) {
			closeAnimation(mPanelLayout);
		}
	}
	/**
	 * 入场
	 * @param linearLayout
	 */
	private void showAnimation(ViewGroup linearLayout) {
		// The index counts skipped children too, so delays follow layout position. Example: the
		// child at index 2 appears at 100 ms and slides from -600 px to 0 over 300 ms.
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			final View child = linearLayout.getChildAt(i);
			if (child.getId() == R.id.iv_publish_cancel) {
				continue;
			}
			if (child.getId() == R.id.layout_publish_post ) {
				if ("654024".equals(jyUser.getLoginPlatformCode())) {
					continue;
				}
			}
			child.setOnClickListener(this);
			child.setVisibility(View.INVISIBLE);
			
			mHandler.postDelayed(new Runnable() {
				public void run() {
					child.setVisibility(View.VISIBLE);
					ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child,
							"translationY", -600, 0);

					fadeAnim.setDuration(300);
					// The evaluator's duration cancels out, since t/d equals the fraction, so any
					// non-zero value gives the same curve.
					KickBackAnimator kickAnimator = new KickBackAnimator();
					kickAnimator.setDuration(150);
					fadeAnim.setEvaluator(kickAnimator);
					fadeAnim.start();
				}
			}, i * 50);
			
		}
	}
	/**
	 * 退场
	 * @param linearLayout
	 */
	private void closeAnimation(ViewGroup linearLayout) {
		// No exit animation runs. Only the layout_publish_text child schedules the dismiss, after
		// 80 + (childCount - i) * 30 ms. Example: 4 children with text at index 1 gives 80 + 90 =
		// 170 ms.
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			final View child = linearLayout.getChildAt(i);
			if (child.getId() == R.id.iv_publish_cancel) {
				continue;
			}
			child.setOnClickListener(this);
			if (child.getId() == R.id.layout_publish_text) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						dismiss();
					}
				}, 80+(linearLayout.getChildCount()-i)*30);
			}
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// The three publish options fire the callback, when one is set, and log an event, but do
		// not close the panel themselves. Cancel and any other view close it. Analytics tracking
		// runs after the switch for every branch.
		switch (view.getId()) {
		case R.id.layout_publish_text:
			if (mCallback != null) {
				mCallback.onPublishText();
			}
			UmengEvent.addSpatialEvent(mContext, "action_spatial_shuoshuo_pulish");
			BaseActivity.addAction("MESSAGE-JXB0014-1");
			break;
		case R.id.layout_publish_photo:
			if (mCallback != null) {
				mCallback.onPublishPhoto();
			}
			UmengEvent.addSpatialEvent(mContext, "action_spatial_xiangce_pulish");
			BaseActivity.addAction("MESSAGE-JXB0014-2");
			break;
		case R.id.layout_publish_post:
			if (mCallback != null) {
				mCallback.onPublishPost();
			}
			UmengEvent.addSpatialEvent(mContext, "action_spatial_wenzhang_pulish");
			BaseActivity.addAction("MESSAGE-JXB0014-3");
			break;
		case R.id.iv_publish_cancel:
			closeWindow();
			break;
		default:
			closeWindow();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);

	}
	
	public interface OnPublishPanelCallback {
		public void onPublishText();
		public void onPublishPhoto();
		public void onPublishPost();
	}

	class KickBackAnimator implements TypeEvaluator<Float> {

		/**
		 * The standard back-easing constant, which gives about 10% overshoot past the end value.
		 */
		private final float s = 1.70158f;

		float mDuration = 0;

		public void setDuration(float d) {
			mDuration = d;
		}

		/**
		 * Because t/d reduces to the fraction, the result is b + c·(f−1)²·((s+1)(f−1)+s) + c, with
		 * f the fraction. It gives b at f = 0 and b + c at f = 1.
		 */
		public Float evaluate(float fraction, Float startValue, Float endValue) {

			float t = mDuration * fraction;
			float b = startValue.floatValue();
			float c = endValue.floatValue() - startValue.floatValue();
			float d = mDuration;
			return calculate(t, b, c, d);
		}

		/**
		 * Example: from -600 to 0 at f = 0.8, t = -0.2 gives 0.04 · 1.16126 + 1 ≈ 1.0464. The
		 * value is -600 + 600 · 1.0464 ≈ 27.9 px, just past the target, before settling at 0.
		 */
		public Float calculate(float t, float b, float c, float d) {
			t = (t / d) - 1;
			return Float.valueOf(c * ((t) * t * ((s + 1) * t + s) + 1) + b);
		}

	}

}
