/*
 * Reusable confirm/cancel dialog built on the dialog_hint layout. Views are bound in the
 * constructor, so the chainable setters work before show. Both buttons call the optional
 * CommonCallback and then dismiss. sendData lets subclasses send command bytes over the MainSocket
 * singleton. show and dismiss both do nothing when the dialog is already in the target state.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;

public class CommonDialog extends Dialog {
	protected Context mContext;
	/**
	 * Public, and also set through setOnCommonCallback; when null, the buttons only dismiss.
	 */
	public CommonCallback listener;
	private TextView tvMessage;
	private TextView tvTitle;
	private TextView tvCancle;
	private TextView tvConfirm;
	private View viewline;

	public void setOnCommonCallback(CommonCallback l) {
		listener = l;
	}

	public CommonDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		mContext = context;
		setContentView(R.layout.dialog_hint);
		initView();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	private void initView() {
		tvMessage = (TextView) findViewById(R.id.dialog_hint);
		viewline = findViewById(R.id.dialog_line);
		tvConfirm = (TextView) findViewById(R.id.dialog_tv_ok);
		tvCancle = (TextView) findViewById(R.id.dialog_tv_cancle);
		tvTitle = (TextView) findViewById(R.id.dialog_title);
		// The title starts hidden. showTitle and setTitleMsg reveal it, and show hides it again if
		// its text is still empty.
		tvTitle.setVisibility(View.GONE);
		tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				if (listener != null) {
					listener.onConfirm();
				}
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		tvCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				if (listener != null) {
					listener.onCancle();
				}
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

	/**
	 * Overridden to do nothing, so titles passed to setTitle never appear; setTitleMsg sets the
	 * title shown in the layout.
	 */
	@Override
	public void setTitle(CharSequence title) {
	}

	/**
	 * Hides the cancel button and its divider line, leaving only confirm.
	 */
	public CommonDialog setOneButton() {
		viewline.setVisibility(View.GONE);
		tvCancle.setVisibility(View.GONE);
		return this;
	}

	public CommonDialog setMessage(String  msg) {
		tvMessage.setText(msg);
		return this;
	}
	
	public CommonDialog setMessageLines(int maxLines){
		tvMessage.setMaxLines(maxLines);
		return this;
	}
	
	public CommonDialog showTitle(){
		tvTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public CommonDialog setTitleMsg(String msg){
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(msg);
		return this;
	}

	public CommonDialog setCancleButton(String  msg) {
		tvCancle.setText(msg);
		return this;
	}

	public CommonDialog setConfirmButton(String msg) {
		tvConfirm.setText(msg);
		return this;
	}

	/**
	 * Returns the socket's own success flag, which subclasses use to decide what to do next.
	 */
	protected boolean sendData(byte[] data) {
		return MainSocket.getSocket().sendData(data);
	}

    /**
     * Guarded so that a second dismiss, for example from a button handler after the callback
     * already closed the dialog, does nothing.
     */
    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

	@Override
	public void show() {

		// For example, calling showTitle without any text would show an empty bar; this hides it
		// again.
		if(tvTitle != null) {
			if (TextUtils.isEmpty(tvTitle.getText())) {
				tvTitle.setVisibility(View.GONE);
			}
		}
		if (!isShowing()) {
			// Exceptions from super.show are printed and swallowed, so a failed show leaves the
			// dialog hidden instead of crashing the caller.
			try {
				super.show();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
}
