/*
 * Shows a modal dialog asking the user to accept the service agreement and the privacy policy.
 * Back and outside touches are disabled, so the only way out is the cancel or confirm button. Each
 * button dismisses the dialog and then reports the choice to the optional Listener. Two text
 * labels open the policy pages in X5BrowserActivity, and show() widens the window to 80% of the
 * screen width.
 */
package net.cylalix.app.eyu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener  {

	Listener listener ;
	public PrivacyPolicyDialog(Context context,Listener listener) {
		super(context, R.style.dialogStyle);
		this.listener = listener;
		// Both flags are off so the user has to pick a button; closing the dialog any other way
		// would leave the listener never told of a decision.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_policy);
		TextView tv1 = findViewById(R.id.tv1);
		TextView tv2 = findViewById(R.id.tv2);
		// The link titles are built from the app_name string, so the labels follow whatever name
		// the app resource holds.
		tv1.setText(String.format("《%s用户服务协议》",getContext().getResources().getString(R.string.app_name)));
		tv2.setText(String.format("《%s用户隐私政策》",getContext().getResources().getString(R.string.app_name)));
		tv1.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				StringBuilder builder = new StringBuilder();
				builder.append("https://www.portal.example/introductionTxt/service.html");
				X5BrowserActivity.launchSelf(getContext(), builder.toString(), "用户协议", true, false);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				StringBuilder builder = new StringBuilder();
				builder.append("https://www.portal.example/introductionTxt/privacy.html");
				X5BrowserActivity.launchSelf(getContext(), builder.toString(), "隐私政策", true, false);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
	}

	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams mParams = getWindow().getAttributes();
		// The width is set after super.show() has created the window attributes. Example: a 1080
		// px screen gives 1080 * 0.8 = 864 px, and the int cast drops any fraction.
		int screenWidth = (int) (ScreenUtils.getScreenWidth() * 0.8f);
		mParams.width = screenWidth;
		getWindow().setAttributes(mParams);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The dialog is dismissed before the callback runs, so the listener sees it already
		// closed; with a null listener it just closes. Click tracking runs for every view,
		// including ids that match no case.
		switch (v.getId()) {
			case R.id.cancel:
				dismiss();
				if (listener != null) {
					listener.cancel();
				}
				break;
			case R.id.confirm:
				dismiss();
				if (listener != null) {
					listener.confirm();
				}
				break;
			default :
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public interface Listener {

		void cancel();

		void confirm();

	}
}
