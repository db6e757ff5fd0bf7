/*
 * Draws a vertical strip of one-letter labels, one per entry of mListSections, where each entry is
 * a position in mListItems and the label is the first character of that item's getZimu(). setData
 * must run before drawing or touching, because it supplies both lists and the IIndexBarFilter that
 * receives jumps. Each onDraw pass fits the slots into the view height and stores the slot height
 * and top offset, which filterListItem later uses to map a touch y back to a slot. From a down
 * through each move, the touched slot's item position and letter go to the filter, and the bar
 * repaints with that slot highlighted.
 */
package net.cylalix.app.eyu.widget.pinnedlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.utils.DisplayUtil;

public class IndexBarOrganizeMemberView extends View {
	List<OrganizeMember> mListItems;
	Paint mIndexPaint;
	float mSideIndexY;
	boolean mIsIndexing = false;
	/**
	 * Index into mListSections of the highlighted slot, or -1 for none until a touch or
	 * setCurrentSectionPosition picks one.
	 */
	int mCurrentSectionPosition = -1;
	/**
	 * Each value is a position in mListItems where a section starts, kept in display order.
	 */
	public List<Integer> mListSections = new ArrayList<Integer>();
	IIndexBarFilter mIndexBarFilter;
	/**
	 * Top offset of the first slot, recomputed in onDraw, so touch mapping reads whatever the last
	 * draw produced.
	 */
	float mBarMargin;
	float mIndexbarMargin;
	int mode;
	int defaultColor, selectedColor;
	float defaultTextSize, selectedTextSise;
	Context context;
	float sectionHeight;

	public IndexBarOrganizeMemberView(Context context) {
		super(context);
		init(context, null);
	}

	public IndexBarOrganizeMemberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public IndexBarOrganizeMemberView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Attribute indices are positional within the IndexBar styleable: 0 and 1 are colors, 2 and 4
	 * are text sizes, 5 is the mode, 6 the margin and 7 the slot height. Without attrs, the
	 * colors, margin and slot height stay 0, and only the text size gets a fallback below.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.IndexBar);
			defaultTextSize = typedArray.getDimensionPixelOffset(2,
					DisplayUtil.sp2px(context, 12));
			selectedTextSise = typedArray.getDimensionPixelOffset(4,
					DisplayUtil.sp2px(context, 12));
			defaultColor = typedArray.getColor(0, android.R.color.black);
			selectedColor = typedArray.getColor(1, android.R.color.black);
			sectionHeight = typedArray.getDimension(7, context.getResources()
					.getDimension(R.dimen.index_bar_section_height));
			mIndexbarMargin = typedArray.getDimension(6, context
					.getResources().getDimension(R.dimen.index_bar_view_margin));
			mode = typedArray.getInt(5, 0);
			typedArray.recycle();
		}
		mIndexPaint = new Paint();
		mIndexPaint.setColor(context.getResources().getColor(R.color.black));
		mIndexPaint.setAntiAlias(true);
		// The field is 0 when attrs is null or the attribute resolves to zero, and both cases fall
		// back to 12sp.
		defaultTextSize = defaultTextSize == 0 ? DisplayUtil.sp2px(context, 12)
				: defaultTextSize;
		mIndexPaint.setTextSize(defaultTextSize);
	}

	public void setData(PinnedSectionOrganizeMemberListView listView,
			List<OrganizeMember> listItems, List<Integer> listSections) {
		mListItems = listItems;
		mListSections = listSections;
		mIndexBarFilter = listView;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With one section or none, nothing is drawn, so a bar with a single letter stays blank.
		if (mListSections == null || mListSections.size() <= 1) {
			return;
		}
		mBarMargin = mIndexbarMargin;
		int count = mListSections.size();
		float height = sectionHeight;
		// Example: 30 slots of 20px plus two 10px margins need 620px, so in a 500px view the
		// height becomes (500-20)/30 = 16 after truncation and is stored for touches. If the slots
		// fit instead, for example 10 slots of 20px, the column is centred and mBarMargin =
		// (500-200)/2 = 150.
		if (height * count + mIndexbarMargin * 2 > getMeasuredHeight()) {
			height = (int) ((getMeasuredHeight() - mIndexbarMargin * 2) / count);
			sectionHeight = height;
		} else {
			mBarMargin = (getMeasuredHeight() - height * count) / 2.0F;
		}
		// Space above the ascent-to-descent text box that centres the glyphs inside each slot.
		float paddingTop = (height - (mIndexPaint.descent() - mIndexPaint
				.ascent())) / 2;
		for (int i = 0; i < mListSections.size(); i++) {
			if (i == mCurrentSectionPosition)
				mIndexPaint.setColor(selectedColor);
			else
				mIndexPaint.setColor(defaultColor);
			float x = (getMeasuredWidth() - mIndexPaint.measureText(getSectionText(mListSections
					.get(i)))) / 2;
			canvas.drawText(getSectionText(mListSections.get(i)), x, mBarMargin
					+ height * i + paddingTop + mIndexPaint.descent()
					- mIndexPaint.ascent(), mIndexPaint);
		}

	}

	/**
	 * The argument is an item position (a value taken from mListSections), not a slot index.
	 */
	public String getSectionText(int i) {
		String zz = mListItems.get(i).getZimu();
		if (zz.length() > 0) {
			zz = zz.substring(0, 1);
		}
		return zz;

	}

	public int getSectionNum() {
		return mListSections.size();
	}

	/**
	 * Takes an item position and highlights the slot whose section starts exactly there. A
	 * position inside a section gives indexOf -1, which clears the highlight.
	 */
	public void setCurrentSectionPosition(int position) {
		int sectionPosition = mListSections.indexOf(position);
		if (sectionPosition != -1 || sectionPosition != mCurrentSectionPosition) {
			mCurrentSectionPosition = sectionPosition;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// When unconstrained, the bar is about one glyph wide: the text size plus horizontal
			// padding.
			result = (int) mIndexPaint.getTextSize() + getPaddingLeft()
					+ getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// The height takes the parent's spec size whatever the mode.
			result = specSize;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	void filterListItem(float y) {
		mSideIndexY = y;
		// y arrives in parent coordinates, so getTop() is removed first. Example: local y 95,
		// margin 15 and slot height 20 give slot 4. An out-of-range result still overwrites the
		// highlight but triggers no callback.
		mCurrentSectionPosition = (int) ((mSideIndexY - getTop() - mBarMargin) / sectionHeight);
		if (mCurrentSectionPosition >= 0
				&& mCurrentSectionPosition < mListSections.size()) {
			int position = mListSections.get(mCurrentSectionPosition);
			String zz = mListItems.get(position).getZimu();
			if (zz.length() > 0) {
				zz = zz.substring(0, 1);
			}
			mIndexBarFilter.filterList(mSideIndexY, position, zz);
			invalidate();
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsIndexing = true;
			// getTop() is added here because filterListItem subtracts it again.
			filterListItem(event.getY() + getTop());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mIsIndexing) {
				filterListItem(event.getY() + getTop());
				return true;
			}
			break;
		// Only the down and active move events are consumed; the up event just ends the drag.
		case MotionEvent.ACTION_UP:
			if (mIsIndexing) {
				mIsIndexing = false;
			}
			break;
		}
		return false;
	}
}
