/*
 * Shows a waiting dialog with changeable text and image that closes itself about one second after
 * being shown. The show override refuses to open once the owning activity is finishing or while
 * the dialog is already showing, and it schedules the delayed dismissal. A single Handler and
 * Runnable are shared by all scheduling calls. Each schedule first removes the pending run, so
 * only one dismissal is ever queued.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;

public class WaitingDialog extends Dialog {

	private Activity mContext;
	private ImageView ivWaiting;
	private TextView tvWaiting;
	
	public WaitingDialog(Activity context) {
		super(context, R.style.ThemeDialog);
		mContext = context;
		setContentView(R.layout.dialog_waiting);
		ivWaiting = (ImageView) findViewById(R.id.iv_waiting);
		tvWaiting = (TextView) findViewById(R.id.tv_waiting_text);
	}

	public void setWaitingText(String txt) {
		tvWaiting.setText(txt);
	}
	
	public void setWaitingBg(int bgId){
		ivWaiting.setImageResource(bgId);
	}

	public void showWithThread() {
		show();
		// show already scheduled the dismissal, so this replaces that pending run with a new
		// one-second timer.
		mHandler.removeCallbacks(dismissRunnable);
		mHandler.postDelayed(dismissRunnable, 1000);
	}

	/**
	 * Restarts the one-second countdown rather than closing at once; calling it repeatedly keeps
	 * pushing the close back.
	 */
	public void closeDialog() {
		mHandler.removeCallbacks(dismissRunnable);
		mHandler.postDelayed(dismissRunnable, 1000);
	}

	@Override
	public void show() {
		// A finishing activity cannot host a new window, so the dialog is not shown then; the
		// timer also starts only when it actually opens.
		if (!mContext.isFinishing() && !isShowing()) {
			super.show();
			closeDialog();
		}
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
			// Each real dismissal makes the dialog cancelable again for later shows.
			setCancelable(true);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog, so the
	 * delayed dismiss runs on that thread.
	 */
	private Handler mHandler = new Handler();
	private Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			// Skips the dismiss if the dialog was already closed some other way before the timer
			// fired.
			if (isShowing()) {
				dismiss();
			}
		}
	};

}
