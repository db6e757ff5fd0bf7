/*
 * Shows upload progress in a fixed-size dialog that ignores touches outside it, with a round
 * progress bar, an optional "current / total" counter row and a tip text. Both constructors store
 * the context and build the views through initUI, so the setters below can be called as soon as
 * the dialog exists. setTotal is what reveals the counter row; setCurrent and setProgress only
 * update views that are already built.
 */
package net.cylalix.app.eyu.ui.work;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.widget.RoundProgressBar;

public class UploadDialog extends Dialog{
	private RoundProgressBar mRoundProgressBar;
	private TextView dialog_tips;
	private Context context;
	private LinearLayout layoutProgresstext;
	private TextView progressText_current;
	private TextView progressText_total;
	
	public UploadDialog(Context context) {
		super(context);
		this.context = context;
		initUI();
	}
	
	public UploadDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initUI();
	}

	/**
	 * Inflates the layout with no parent, caches the child views, installs it as the content view
	 * and then fixes the window size at 223 by 211 dp, converted by DisplayUtil.dip2px.
	 */
	private void initUI() {
		setCanceledOnTouchOutside(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.upload_roundprogressbar, null);
		mRoundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
		// Each new dialog starts with an empty ring.
		mRoundProgressBar.setProgress(0f);
		layoutProgresstext = (LinearLayout) view.findViewById(R.id.layout_progresstext);
		progressText_current = (TextView) view.findViewById(R.id.progressText_current);
		progressText_total = (TextView) view.findViewById(R.id.progressText_total);
		dialog_tips = (TextView) view.findViewById(R.id.dialog_tips);
		setContentView(view);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width =  DisplayUtil.dip2px(getContext(), 223f);
		params.height =  DisplayUtil.dip2px(getContext(), 211f);
		getWindow().setAttributes(params);
	}
	
	public void setProgress(float progress){
		mRoundProgressBar.setProgress(progress);
	}
	
	/**
	 * The counter row is only made visible here, so calling setCurrent alone changes text in a row
	 * that may still be hidden.
	 */
	public void setTotal(int num){
		layoutProgresstext.setVisibility(View.VISIBLE);
		// Concatenating with an empty string turns the int into text, because
		// TextView.setText(int) would treat the number as a string resource id.
		progressText_total.setText(""+num);
	}
	
	public void setCurrent(int num){
		progressText_current.setText(""+num);
	}
	
	public void setTips(String tips) {
		dialog_tips.setText(tips);
	}
}
