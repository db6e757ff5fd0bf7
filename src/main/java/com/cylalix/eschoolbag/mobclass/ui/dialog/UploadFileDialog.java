/*
 * Shows a full-screen upload progress dialog around an UploadView2 whose progress starts at 0.
 * Callers drive it through setText and setProgress. It can only be closed by the view's cancel
 * button, which dismisses it and then tells the optional dismiss listener.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.customize.UploadView2;

public class UploadFileDialog extends Dialog {

	private Context mContext;

	private View viewRoot;
	private UploadView2 uploadView;

	private OnDialogDismissListener listener;

	public UploadFileDialog(Context context) {
		super(context, R.style.ThemeDialog);
		mContext = context;
		setContentView(R.layout.dialog_uploadfile);
		getWindow().setLayout(-1, -1);
		// Back and outside touches are both disabled, so the cancel button or caller code are the
		// only ways to close it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		viewRoot = findViewById(R.id.layout_root);
		uploadView = (UploadView2) viewRoot.findViewById(R.id.upload_view);

		// ViewUtil.size_y is called with 480 and 0 for the upload view.
		ViewUtil.size_y(mContext, 480, 0, uploadView);
		uploadView.setProgress(0);
		uploadView.setOnCancelClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismiss runs first, so the listener sees the dialog already closed.
				dismiss();
				if (listener != null) {
					listener.onDismiss();
				}
			}
		});
	}

	public interface OnDialogDismissListener {
		public void onDismiss();
	}

	public void setOnDialogDismissListener(OnDialogDismissListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		// Repeated show calls are ignored while the dialog is up, and progress is not reset.
		if (!isShowing()) {
			super.show();
		}
	}

	public void setText(String text) {
		uploadView.setText(text);
	}

	public void setProgress(int progress) {
		uploadView.setProgress(progress);
	}

	public int getProgress() {
		return uploadView.getProgress();
	}

}
