/*
 * Shows a full-screen help overlay without background dimming and with its own window animation.
 * Its tips row, icon, text and hand image get sizes, font size and margins from fixed numbers
 * scaled by ViewUtil. A tap anywhere on the root closes it.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class SendBoardHelpDialog extends Dialog {

	private Context mContext;

	private View layoutRoot;
	private View layoutTips;
	private View ivIcon;
	private TextView tvTip;
	private View ivHand;

	public SendBoardHelpDialog(Context context) {
		super(context, R.style.ThemeDialog);
		mContext = context;
		setContentView(R.layout.dialog_sendboard_help);
		// -1 is MATCH_PARENT, so the overlay covers the whole screen.
		getWindow().setLayout(-1, -1);
		Window dialogWindow = getWindow();
		// Clearing the dim flag leaves the screen behind visible at full brightness under the
		// overlay.
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);

		layoutRoot = findViewById(R.id.layout_root);
		layoutTips = findViewById(R.id.layout_tips);
		ivIcon = findViewById(R.id.iv_icon);
		tvTip = (TextView) findViewById(R.id.tv_tips);
		ivHand = findViewById(R.id.iv_help_hand);

		ViewUtil.margins_x(mContext, 0, 0, 0, 90, layoutTips);

		ViewUtil.size_x(mContext, 36, 36, ivIcon);
		ViewUtil.font(mContext, 34, tvTip);
		ViewUtil.margins_x(mContext, 30, 0, 0, 0, tvTip);

		ViewUtil.size_x(mContext, 110, 218, ivHand);
		ViewUtil.margins_x(mContext, 0, 180, 100, 0, ivHand);

		// The root fills the window, so any tap on the overlay dismisses it.
		layoutRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		// Skips repeated show calls while the overlay is already up.
		if (!isShowing()) {
			super.show();
		}
	}

}
