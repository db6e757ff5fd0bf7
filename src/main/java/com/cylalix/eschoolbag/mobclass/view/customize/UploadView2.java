/*
 * Upload progress panel with a logo, a line progress bar, a percent label, a cancel button and a
 * delayed tip. setProgress updates the label and the bar together. showTipsDelayed hides the tip,
 * then after five seconds picks its text from the upload file and shows it. The delay runs on a
 * Handler created in the constructor, so it posts to the looper of the thread that built the view.
 */
package com.cylalix.eschoolbag.mobclass.view.customize;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.LineProgress;

import java.io.File;

public class UploadView2 extends FrameLayout {
	private Context mContext;
	private View rootView;
	private ImageView ivLogo;
	private LineProgress lineProgress;
	private TextView tvProgress;
	private TextView tvTips;
	private Button btnCancel;
	private int progress = 0;
	private Handler handler;
	private String uploadPath;

	public UploadView2(Context context) {
		this(context, null);
	}

	public UploadView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UploadView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new Handler();
		mContext = context;
		rootView = LayoutInflater.from(mContext).inflate(R.layout.view_upload_file2, null);
		addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		initView();
	}

	private void initView() {
		ivLogo = (ImageView) rootView.findViewById(R.id.iv_logo);
		lineProgress = (LineProgress) rootView.findViewById(R.id.progress);
		tvProgress = (TextView) rootView.findViewById(R.id.tv_progress);
		tvTips = (TextView) rootView.findViewById(R.id.tv_tips);
		btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);

		ViewUtil.size_y(mContext, 238, 180, ivLogo);
		ViewUtil.margins_y(mContext, 121, 74, 121, 0, ivLogo);
		ViewUtil.size_y(mContext, 110, 12, lineProgress);
		ViewUtil.margins_y(mContext, 0, 12, 0, 0, lineProgress);
		ViewUtil.font(mContext, 34, tvProgress);
		ViewUtil.margins_y(mContext, 0, 28, 0, 0, tvProgress);
		ViewUtil.font(mContext, 28, tvTips);
		ViewUtil.margins_y(mContext, 0, 18, 0, 0, tvTips);
		ViewUtil.size_y(mContext, 240, 90, btnCancel);
		ViewUtil.margins_y(mContext, 0, 100, 0, 60, btnCancel);
		ViewUtil.font(mContext, 32, btnCancel);

		// The bar starts drawn at 80 until the first setProgress call; the tip text is filled in
		// but kept invisible.
		lineProgress.setProgress(80);
		lineProgress.setBgColor(Color.parseColor("#9cccf2"));
		lineProgress.setMaskColor(Color.parseColor("#47a3e6"));
		tvProgress.setText("");
		tvTips.setText(R.string.upload_file_tips);
		tvTips.setVisibility(View.INVISIBLE);
	}

	public void setOnCancelClickListener(OnClickListener listener) {
		btnCancel.setOnClickListener(listener);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		tvProgress.setText(String.format(mContext.getString(R.string.pushing_progress), progress));
		lineProgress.setProgress(progress);
	}
	
	/**
	 * Removing the pending runnable before posting makes repeated calls restart the five-second
	 * wait, so only the last path is checked; e.g. two calls 3 seconds apart show the tip 5
	 * seconds after the second call.
	 */
	public void showTipsDelayed(String path) {
		this.uploadPath = path;
		tvTips.setVisibility(View.INVISIBLE);
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 5000);
	}
	
	public void setText(String text) {
		tvProgress.setText(text);
	}
	
	/**
	 * Shows the tip at once, but a still-pending showTipsDelayed run will later replace this text.
	 */
	public void setTips(String tips) {
		tvTips.setText(tips);
		tvTips.setVisibility(View.VISIBLE);
	}
	
	public void hideCancel() {
		btnCancel.setVisibility(View.GONE);
	}
	
	public int getProgress() {
		return progress;
	}

	/**
	 * An existing file that TextUtil.isBigFile accepts gets upload_file_tips; an empty path, a
	 * missing file or a file it rejects gets upload_file_tips2. The tip is made visible in every
	 * case.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (!TextUtils.isEmpty(uploadPath)) {
				File file = new File(uploadPath);
				if (file != null && file.exists() && TextUtil.isBigFile(file)) {
					tvTips.setText(R.string.upload_file_tips);
				} else {
					tvTips.setText(R.string.upload_file_tips2);
				}
			} else {
				tvTips.setText(R.string.upload_file_tips2);
			}
			tvTips.setVisibility(View.VISIBLE);
		}
	};
}
