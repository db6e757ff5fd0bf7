/*
 * Wraps an EmojiEditText with a character counter. A TextWatcher re-measures the text after every
 * edit and tells the optional listener whether the text is unusable. The counter is shown in grey
 * near the limit and in red past it. mMaxCount is read on each edit, so setMaxCount affects only
 * later edits, not the current text.
 */
package net.cylalix.app.eyu.ui.spatial.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.EmojiEditText;

public class SpatialEditTextLayout extends RelativeLayout {
	private Context mContext;
	private EmojiEditText mEditTv;
	private LinearLayout mLimitLayout;
	private TextView mCountTv;
	private TextView mMaxCountTv;
	
	/**
	 * The limit in chars until setMaxCount is called.
	 */
	private static final int DEFAULT_MAX_COUNT = 1000;
	private int mMaxCount = DEFAULT_MAX_COUNT;
	
	/**
	 * Optional; every callback checks it for null first.
	 */
	private EditTextListener mEditTextListener;
	
	public SpatialEditTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	public SpatialEditTextLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		this.mContext = context;
		init();
	}

	public SpatialEditTextLayout(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	public void setEditTextListener(EditTextListener editTextListener) {
		mEditTextListener = editTextListener;
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.spatial_edittext_layout, this);
		
		mEditTv = (EmojiEditText) findViewById(R.id.edit);
		mLimitLayout = (LinearLayout) findViewById(R.id.tv_limit_layout);
		mCountTv = (TextView) findViewById(R.id.tv_count);
		mMaxCountTv = (TextView) findViewById(R.id.tv_max_count);
		// mTextWatcher is a field initializer, so it is already assigned here: field initializers
		// run before the constructor body that calls init.
		mEditTv.addTextChangedListener(mTextWatcher);
	}
	
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (s!=null) {
				// This counts UTF-16 chars, so an emoji made of a surrogate pair counts as 2.
				int length = s.length();
				// The listener flag is true for empty text and for text over the limit, which also
				// shows the red counter.
				if (length>0 && length <= mMaxCount) {
					if (mEditTextListener!=null) {
						mEditTextListener.onEditTextOutOfLimit(false);
					}
					// The counter appears only in the last 101 chars before the limit. With max
					// 1000, length 900 shows it, since 900 > 899, and length 899 hides it.
					if (length > mMaxCount-100-1) {
						mLimitLayout.setVisibility(View.VISIBLE);
						mCountTv.setText(String.valueOf(length));
						mCountTv.setTextColor(Color.parseColor("#888888"));
					}else{
						mLimitLayout.setVisibility(View.INVISIBLE);
					}
				}else if(length == 0){
					if (mEditTextListener!=null) {
						mEditTextListener.onEditTextOutOfLimit(true);
					}
					mLimitLayout.setVisibility(View.INVISIBLE);
				}else{
					if (mEditTextListener!=null) {
						mEditTextListener.onEditTextOutOfLimit(true);
					}
					mLimitLayout.setVisibility(View.VISIBLE);
					mCountTv.setText(String.valueOf(length));
					mCountTv.setTextColor(Color.parseColor("#E14326"));
				}
			}
		}
	};
	
	/**
	 * Only toggles visibility; the next text change sets it again from the length rules.
	 */
	public void showLimit() {
		mLimitLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideLimit() {
		mLimitLayout.setVisibility(View.INVISIBLE);
	}
	/**
	 * Updates the max label at once, but the counter and listener state stay stale until the next
	 * edit.
	 */
	public void setMaxCount(int maxCount) {
		mMaxCount = maxCount;
		mMaxCountTv.setText(""+mMaxCount);
	}
	
	/**
	 * Receives true when the text is empty or longer than the max, and false otherwise.
	 */
	public interface EditTextListener {
		public void onEditTextOutOfLimit(boolean isOutOfLimit);
	}
	
}
