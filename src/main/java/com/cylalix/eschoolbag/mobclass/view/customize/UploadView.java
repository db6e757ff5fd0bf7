/*
 * Upload progress panel that inflates its layout, sizes its children through ViewUtil and shows
 * one progress value in a circular ring, a wave fill and a text line. It starts at zero with an
 * empty label, a hidden icon and a hidden retry button. setProgress drives the indicators, while
 * setRetry and hideCancel switch the buttons for a failed or uncancellable upload.
 */
package com.cylalix.eschoolbag.mobclass.view.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.CircleProgress;

public class UploadView extends FrameLayout {
	private Context mContext;
	private View rootView;
	private CircleProgress circleProgress;
	private WaveLoadingView waveProgress;
	private ImageView ivIcon;
	private TextView tvProgress;
	private Button btnCancel;
	private Button btnRetry;
	private int progress;
	private boolean isHideCancel = false;
	
	public UploadView(Context context) {
		this(context, null);
	}

	public UploadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UploadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Inflated without a parent, so the layout's own root size is not applied; the addView
		// call below makes it fill this frame.
		rootView = LayoutInflater.from(mContext).inflate(R.layout.view_upload_file, null);
		addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		initView();
	}

	private void initView() {
		circleProgress = (CircleProgress) rootView.findViewById(R.id.circle_progress);
		waveProgress = (WaveLoadingView) rootView.findViewById(R.id.wave_progress);
		ivIcon = (ImageView) rootView.findViewById(R.id.iv_icon);
		tvProgress = (TextView) rootView.findViewById(R.id.tv_progress);
		btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
		btnRetry = (Button) rootView.findViewById(R.id.btn_retry);

		circleProgress.setStrokeWidth(2);
		ViewUtil.size_y(mContext, 360, 360, circleProgress);
		ViewUtil.size_y(mContext, 360, 360, waveProgress);
		ViewUtil.size_y(mContext, 120, 120, ivIcon);
		ViewUtil.margins_y(mContext, 0, 100, 0, 80, tvProgress);
		ViewUtil.font(mContext, 40, tvProgress);
		ViewUtil.size_y(mContext, 196, 64, btnCancel);
		ViewUtil.size_y(mContext, 196, 64, btnRetry);
		
		circleProgress.setProgress(0);
		waveProgress.setProgressValue(0);
		tvProgress.setText("");
		btnRetry.setVisibility(GONE);
		ivIcon.setVisibility(View.INVISIBLE);
	}

	public void setOnCancelClickListener(OnClickListener listener) {
		btnCancel.setOnClickListener(listener);
	}

	public void setOnRetryClickListener(OnClickListener listener) {
		btnRetry.setOnClickListener(listener);
	}

	/**
	 * Values under 100 keep the icon invisible, and 100 or more show it; the same number goes into
	 * the text, formatted with the pushing_progress string, and into both progress views.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		if (progress < 100) {
			ivIcon.setVisibility(View.INVISIBLE);
		} else {
			ivIcon.setVisibility(View.VISIBLE);
		}
		
		tvProgress.setText(String.format(mContext.getString(R.string.pushing_progress), progress));
		circleProgress.setProgress(progress);
		waveProgress.setProgressValue(progress);
	}
	
	public void setText(String text) {
		tvProgress.setText(text);
	}
	
	public void hideCancel() {
		isHideCancel = true;
		btnCancel.setVisibility(View.GONE);
	}
	
	/**
	 * Cancel ends up gone whether or not hideCancel ran first, which leaves retry as the only
	 * button.
	 */
	public void setRetry() {
		btnRetry.setVisibility(View.VISIBLE);
		if (!isHideCancel) {
			btnCancel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the last value given to setProgress, or 0 if it was never called.
	 */
	public int getProgress() {
		return progress;
	}
}
