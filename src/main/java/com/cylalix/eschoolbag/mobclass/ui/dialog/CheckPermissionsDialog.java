/*
 * Modal dialog that lists four permission titles with their descriptions, plus an error line that
 * can be shown or hidden. The constructor inflates the layout and fixes the window width through
 * ViewUtil.x. It turns off cancelling by back press and by outside touch, then scales every view's
 * size, spacing and font through ViewUtil. The main button and the close icon each notify the
 * optional listener and then dismiss. setDenide only toggles the error line.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class CheckPermissionsDialog extends Dialog {
	
	private Context mContext;
	
    private View viewRoot;
	private ImageView viewClose;
	private TextView tvTitle;
	private TextView tvTitle1;
	private TextView tvContent1;
	private TextView tvTitle2;
	private TextView tvContent2;
	private TextView tvTitle3;
	private TextView tvContent3;
	private TextView tvTitle4;
	private TextView tvContent4;
	private TextView tvError;
	private Button btnOpen;

	/**
	 * May stay null; the two controls then only dismiss the dialog.
	 */
	private OnPermissionsDialogListener listener;

	public CheckPermissionsDialog(Context context) {
		super(context, R.style.ThemeDialog);
		mContext = context;
		setContentView(R.layout.dialog_check_permissions);
        // Only the width is set here, scaled from 480 design units; the height is left as the
        // theme gives it.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        getWindow().getWindowManager().getDefaultDisplay();
        attributes.width = ViewUtil.x(getContext(), 480);
        getWindow().setAttributes(attributes);
        // With both flags off, back presses and outside touches do nothing, so the button and the
        // close icon are the on-screen ways to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
		
        viewRoot = findViewById(R.id.layout_root);
		viewClose = (ImageView) findViewById(R.id.view_close);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle1 = (TextView) findViewById(R.id.tv_permissions_title1);
		tvContent1 = (TextView) findViewById(R.id.tv_permissions_content1);
		tvTitle2 = (TextView) findViewById(R.id.tv_permissions_title2);
		tvContent2 = (TextView) findViewById(R.id.tv_permissions_content2);
		tvTitle3 = (TextView) findViewById(R.id.tv_permissions_title3);
		tvContent3 = (TextView) findViewById(R.id.tv_permissions_content3);
		tvTitle4 = (TextView) findViewById(R.id.tv_permissions_title4);
		tvContent4 =  (TextView) findViewById(R.id.tv_permissions_content4);
		tvError = (TextView) findViewById(R.id.tv_permissions_error);
		btnOpen = (Button) findViewById(R.id.btn_connect);
		
		btnOpen.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				if (listener != null) {
					listener.onOpen();
				}
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		viewClose.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				if (listener != null) {
					listener.onClose();
				}
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		
		// Every padding, size, margin and font below is given to ViewUtil in design units rather
		// than raw pixels, so these numbers must stay in the same units as the 480 width above.
		ViewUtil.padding_y(mContext, 40, 40, 40, 40, viewRoot);
		ViewUtil.size_y(mContext, 48, 48, viewClose);
		ViewUtil.padding_y(mContext, 6, 6, 6, 6, viewClose);
		ViewUtil.size_y(mContext, 320, 0, tvTitle);
		ViewUtil.margins_y(mContext, 0, -60, 0, 0, tvTitle);
		ViewUtil.font(mContext, 30, tvTitle);
		ViewUtil.margins_y(mContext, 0, 14, 0, 0, tvTitle1);
		ViewUtil.font(mContext, 24, tvTitle1);
		ViewUtil.font(mContext, 24, tvContent1);
		ViewUtil.margins_y(mContext, 0, 14, 0, 0, tvTitle2);
		ViewUtil.font(mContext, 24, tvTitle2);
		ViewUtil.font(mContext, 24, tvContent2);
		ViewUtil.margins_y(mContext, 0, 14, 0, 0, tvTitle3);
		ViewUtil.font(mContext, 24, tvTitle3);
		ViewUtil.font(mContext, 24, tvContent3);
		ViewUtil.margins_y(mContext, 0, 14, 0, 0, tvTitle4);
		ViewUtil.font(mContext, 24, tvTitle4);
		ViewUtil.font(mContext, 24, tvContent4);
		ViewUtil.font(mContext, 24, tvError);
		ViewUtil.size_y(mContext, 258, 98, btnOpen);
		ViewUtil.margins_y(mContext, 0, 24, 0, 0, btnOpen);
		ViewUtil.font(mContext, 30, btnOpen);
	}

	/**
	 * isDenide decides whether the error line shows. GONE removes it from the layout rather than
	 * leaving blank space.
	 */
	public void setDenide(boolean isDenide) {
		if (isDenide) {
			tvError.setVisibility(View.VISIBLE);
			btnOpen.setText(R.string.check_permissions_open2);
		} else {
			tvError.setVisibility(View.GONE);
			btnOpen.setText(R.string.check_permissions_open2);
		}
	}

	public void setOnPermissionsDialogListener(OnPermissionsDialogListener l) {
		listener = l;
	}

	/**
	 * Skips super.show when the dialog is already visible, so calling show again does nothing.
	 */
	@Override
	public void show() {
		if (!isShowing()) {
			super.show();
		}
	}

	/**
	 * onOpen fires for the main button and onClose for the close icon, each just before the dialog
	 * dismisses.
	 */
	public interface OnPermissionsDialogListener {

		void onOpen();

		void onClose();
	}

}
