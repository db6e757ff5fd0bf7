/*
 * Builds a compound check control from an inflated layout: an image and an index label whose
 * selected state mirrors the checked flag, plus an optional text label. Styled attributes set the
 * initial flag, text, size, colour and spacing. A tap on the click area flips the flag, updates
 * both views, then tells the registered listener the new value.
 */
package net.cylalix.app.eyu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.URLImageParser;

public class MyCheckBox extends LinearLayout implements View.OnClickListener{
	
	/**
	 * Null until set, in which case onClick skips the callback.
	 */
	private OnMyCheckBoxClickListener mListener;
	private String mText;
	private int mTextSize;
	private int mTextColor;
	private boolean mChecked;
	private String mCheckIndexStr;
	private int mSpacing;
	private TextView mTextView;
	private ImageView mCheckBox;
	private TextView mCheckIndexTv;
	
	public MyCheckBox(Context context) {
		this(context, null);
	}
	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by index within the mycheckbox styleable. Defaults apply when an
		// attribute is absent, for example 24 for the margin before the text and 14 sp for its
		// size.
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.mycheckbox);
		mChecked=a.getBoolean(4, false);
		mTextSize=a.getInt(2, 14);
		mTextColor=a.getColor(3, 0xFF333333);
		mText = a.getString(1);
		mSpacing = a.getInt(0, 24);
		mCheckIndexStr = a.getString(5);
		a.recycle();
		
		// Attaching to this makes the inflated views children of this layout, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.widget_my_checkbox, this, true);
		mCheckBox = (ImageView) findViewById(R.id.my_checkbox);
		mCheckBox.setSelected(mChecked);
		mCheckIndexTv = (TextView) findViewById(R.id.tv_check_index);
		mCheckIndexTv.setText(mCheckIndexStr);
		mCheckIndexTv.setSelected(mChecked);
		mTextView = (TextView) findViewById(R.id.my_checkbox_text);
		// Margin, size, colour and visibility are applied only when the text attribute is given,
		// so without it the label keeps its layout defaults.
		if(mText != null ){
		mTextView.setText(mText);
		LayoutParams lp = new LayoutParams(
	            ViewGroup.LayoutParams.WRAP_CONTENT, 
	            ViewGroup.LayoutParams.WRAP_CONTENT);  
		lp.setMargins(mSpacing, 0, 0, 0);   
		mTextView.setLayoutParams(lp); 
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,mTextSize);
		mTextView.setTextColor(mTextColor);
		mTextView.setVisibility(VISIBLE);
		}
		View clickArea = findViewById(R.id.my_checkbox_linearLayout);
		clickArea.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		
		// Both views are set from the old flag negated before the flag itself flips, so they and
		// mChecked end up equal.
		mCheckBox.setSelected(!mChecked);
		mCheckIndexTv.setSelected(!mChecked);
		mChecked=!mChecked;
		if(mListener!=null){
			// The listener receives the new state, for example true after tapping an unchecked
			// box.
			mListener.onMyCheckBoxClick(this, mChecked);
		}
		
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	public interface OnMyCheckBoxClickListener{
		public void onMyCheckBoxClick(View v, boolean isChecked);
	}
	
	public void setOnMyCheckBoxClickListener(OnMyCheckBoxClickListener mListener){
		this.mListener=mListener;
	}
	
	/**
	 * Updates the flag and both views without calling the listener.
	 */
	public void setChecked(boolean isAllCheck){
		this.mChecked=isAllCheck;
		mCheckBox.setSelected(isAllCheck);
		mCheckIndexTv.setSelected(isAllCheck);
	}
	
	public boolean isChecked(){
		// Re-reads the state from the image's selected flag, so mChecked follows any direct change
		// to that view.
		mChecked = mCheckBox.isSelected();
		return mChecked;
	}
	
	/**
	 * Returns the attribute text, because setText leaves mText unchanged.
	 */
	public String getText(){
		return mText;
	}
	
	public void setText(String url){
		// Null or empty input is ignored, so the current label stays.
		if (!TextUtils.isEmpty(url)) {
			// The string is parsed as HTML, with URLImageParser supplying drawables for image
			// tags.
			URLImageParser p = new URLImageParser(mTextView);
			Spanned htmlSpan = Html.fromHtml(url, p, null);
			mTextView.setText(htmlSpan);
		}
	}

	public void setIndexText(String url){
		if (!TextUtils.isEmpty(url)) {
			mCheckIndexTv.setText(url);
		}
	}
}
