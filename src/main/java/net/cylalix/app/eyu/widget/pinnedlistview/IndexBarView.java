/*
 * Vertical letter index bar for lists of Contact, Organize or DeptBean items, where mListSections
 * holds the item positions at which sections start and each slot shows that item's zimu letter,
 * optionally after an arrow slot marked by JIANTOU. setData supplies the lists and the
 * IIndexBarFilter, and initSize, also run on each size change, fits the slots into the height left
 * below headerTop. A touch maps y to a slot and reports its position and letter to the filter, and
 * during a drag shouldRefreshIndexBar stops list scrolling from moving the highlight. With
 * showCenterIndex set, the parent IndexLayout shows a large letter during the drag and hides it
 * afterwards.
 */
package net.cylalix.app.eyu.widget.pinnedlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.utils.DisplayUtil;

public class IndexBarView extends View {
	/**
	 * Raw list because items may be Contact, Organize or DeptBean, and the letter lookups dispatch
	 * on the type.
	 */
	List mListItems;
	Paint mIndexPaint;
	// Section value of the arrow entry that scrolls back to the top
	public static final int JIANTOU = -100;
	/**
	 * Set only by the four-argument setData; when true, slot 0 is the arrow.
	 */
	public boolean drawJiantou;

	float mSideIndexY;
	boolean mIsIndexing = false;
	boolean showCenterIndex = false;
	int mCurrentSectionPosition = -1;
	public List<Integer> mListSections = new ArrayList<Integer>();
	IIndexBarFilter mIndexBarFilter;
	float mBarMargin;
	float mIndexbarMargin;
	int mode;
	int defaultColor, selectedColor;
	float defaultTextSize, selectedTextSise;
	Context context;
	float sectionHeight;
	/**
	 * Slot height from attributes, kept so initSize can restart from it, while sectionHeight holds
	 * the fitted value.
	 */
	float oldsectionHeight;
	float paddingTop = 0;
	/**
	 * Pixels reserved above the first slot: drawing adds it and touch mapping subtracts it.
	 * initSize only reads it, so it must be set before setData or a size change to take effect in
	 * the layout.
	 */
	public int headerTop;

	public IndexBarView(Context context) {
		super(context);
		init(context, null);
	}

	public IndexBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);

	}

	public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.IndexBar);
			defaultTextSize = typedArray.getDimensionPixelOffset(2,
					DisplayUtil.sp2px(context, 12));
			selectedTextSise = typedArray.getDimensionPixelOffset(4,
					DisplayUtil.sp2px(context, 12));
			showCenterIndex = typedArray.getBoolean(3, false);
			defaultColor = typedArray.getColor(0, 0xffa9a9a9);
			selectedColor = typedArray.getColor(1, getResources()
					.getColor(R.color.blue));
			oldsectionHeight = typedArray.getDimension(7, context
					.getResources().getDimension(R.dimen.index_bar_section_height));
			sectionHeight = oldsectionHeight;
			mIndexbarMargin = typedArray.getDimension(6, context
					.getResources().getDimension(R.dimen.index_bar_view_margin));
			mode = typedArray.getInt(5, 0);
			typedArray.recycle();
		} else {
			defaultTextSize = DisplayUtil.sp2px(context, 12);
			selectedTextSise = DisplayUtil.sp2px(context, 12);
			defaultColor = 0xffa9a9a9;
			selectedColor = getResources().getColor(R.color.blue);
			oldsectionHeight = context
					.getResources()
					.getDimension(R.dimen.index_bar_section_height);
			sectionHeight = oldsectionHeight;
			mIndexbarMargin = context
					.getResources().getDimension(R.dimen.index_bar_view_margin);
			mode = 0;
		}
		mIndexPaint = new Paint();
		mIndexPaint.setColor(context.getResources().getColor(R.color.black));
		mIndexPaint.setAntiAlias(true);
		defaultTextSize = defaultTextSize == 0 ? DisplayUtil.sp2px(context, 12)
				: defaultTextSize;
		mIndexPaint.setTextSize(defaultTextSize);
	}

	public void setShowCenterIndex(boolean showCenterIndex) {
		this.showCenterIndex = showCenterIndex;
	}

	/**
	 * Resets the highlight to slot 0. initSize only recomputes once the view has a measured
	 * height, and otherwise onSizeChanged does it later.
	 */
	public void setData(IIndexBarFilter listView, List listItems,
			List<Integer> listSections) {
		mListItems = listItems;
		mListSections = listSections;
		mIndexBarFilter = listView;
		initSize();
		requestLayout();
		mCurrentSectionPosition = 0;
	}

	public void setData(IIndexBarFilter listView, List listItems,
			List<Integer> listSections, boolean drawJiantou) {
		mListItems = listItems;
		mListSections = listSections;
		this.drawJiantou = drawJiantou;
		mIndexBarFilter = listView;
		// The marker is inserted into the caller's own list, which from then on holds one more
		// entry than there are item sections.
		if (drawJiantou)
			mListSections.add(0, JIANTOU);
		initSize();
		requestLayout();
		mCurrentSectionPosition = 0;

	}

	/**
	 * Cleared while a finger is on the bar so that scroll callbacks can't move the highlight away
	 * from the touched slot.
	 */
	boolean shouldRefreshIndexBar = true;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mListSections == null || mListSections.size() <= 0) {
			return;
		}

		for (int i = 0; i < mListSections.size(); i++) {
			if (i == mCurrentSectionPosition)
				mIndexPaint.setColor(selectedColor);
			else
				mIndexPaint.setColor(defaultColor);
			float x = (getMeasuredWidth() - mIndexPaint
					.measureText(getSectionText(mListSections.get(i)))) / 2;
			// The y is the slot top (margin + i·height + headerTop) plus the centring padding and
			// the full text height.
			canvas.drawText(getSectionText(mListSections.get(i)), x, mBarMargin
					+ sectionHeight * i + headerTop + paddingTop
					+ mIndexPaint.descent() - mIndexPaint.ascent(), mIndexPaint);

		}

	}

	public void setHeaderTop(int headerTop) {
		this.headerTop = headerTop;
	}

	/**
	 * Takes a value from mListSections: JIANTOU yields the arrow, and any other value is an item
	 * position. A DeptBean's zimu is returned whole rather than cut to one character, and unknown
	 * item types give an empty label.
	 */
	public String getSectionText(int i) {
		String zz = "";
		if (i == JIANTOU) {
			zz = "↑";
		} else {
			Object obj = mListItems.get(i);
			if (obj instanceof Contact) {
				zz = ((Contact) mListItems.get(i)).getZimu();
				if (TextUtils.isEmpty(zz)) {
					zz = "";
				} else if (zz.length() > 0) {
					zz = zz.substring(0, 1);
				}
			} else if (obj instanceof Organize) {
				zz = ((Organize) mListItems.get(i)).getZimu();
				if (TextUtils.isEmpty(zz)) {
					zz = "";
				} else if (zz.length() > 0) {
					zz = zz.substring(0, 1);
				}
			} else if (obj instanceof DeptBean) {
				zz = ((DeptBean) obj).zimu;
			}
		}
		return zz;
	}

	public int getSectionNum() {
		return mListSections.size();
	}

	/**
	 * Takes an item position, usually the first visible row. A negative position selects slot 0,
	 * and a position that doesn't start a section leaves the highlight as it is but still
	 * repaints.
	 */
	public void setCurrentSectionPosition(int position) {
		if (shouldRefreshIndexBar) {
			int sectionPosition = mListSections.indexOf(position);
			if (sectionPosition != mCurrentSectionPosition) {
				if (position<0) {
					mCurrentSectionPosition = 0;
				}else if (sectionPosition != -1) {
					mCurrentSectionPosition = sectionPosition;
				}

				invalidate();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initSize();
	}

	private void initSize() {
		if (this.getMeasuredHeight() > 0) {

			mBarMargin = mIndexbarMargin;
			// Restarts from the attribute height each time, so a taller view can grow the slots
			// back.
			sectionHeight = oldsectionHeight;
			int count = mListSections.size();
			// Example: 26 slots of 20px, a margin of 10 and headerTop 40 need 580px, so a 500px
			// view gets slots of (500-20-40)/26 = 16 after truncation. With 10 slots, 200px fits
			// and mBarMargin = (500-200-40)/2 = 130.
			if (sectionHeight * count + mIndexbarMargin * 2 + headerTop > getMeasuredHeight()) {
				sectionHeight = (int) ((getMeasuredHeight()
						- mIndexbarMargin * 2 - headerTop) / count);
			} else {
				mBarMargin = (getMeasuredHeight() - sectionHeight * count - headerTop) / 2.0F;
			}
			paddingTop = (sectionHeight - (mIndexPaint.descent() - mIndexPaint
					.ascent())) / 2;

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
		// y is view-local. Example: y 210, headerTop 40, margin 130 and slot height 20 give
		// (210-40-130)/20 = slot 2. The int cast truncates toward zero, so a touch less than one
		// slot above the first slot still lands on slot 0.
		mSideIndexY = y - headerTop;
		mCurrentSectionPosition = (int) ((mSideIndexY - mBarMargin) / sectionHeight);
		// With the arrow shown, slot 0 sends JIANTOU instead of an item position.
		if (drawJiantou && mCurrentSectionPosition == 0) {
			mIndexBarFilter.filterList(mSideIndexY, JIANTOU, getTouchZimu());
			invalidate();
		} else if (mCurrentSectionPosition >= 0
				&& mCurrentSectionPosition < mListSections.size()) {
			int position = mListSections.get(mCurrentSectionPosition);
			Object obj = mListItems.get(position);
			String zz = "";

			if (obj instanceof Contact) {
				zz = ((Contact) mListItems.get(position)).getZimu();
			} else if (obj instanceof Organize) {
				zz = ((Organize) mListItems.get(position)).getZimu();
			} else if (obj instanceof DeptBean) {
				zz = ((DeptBean) mListItems.get(position)).zimu;
			}
			// A null zimu becomes empty so the length check below works for every item type.
			if (TextUtils.isEmpty(zz)) {
				zz = "";
			}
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
			// Freezes list-driven highlighting until an up or cancel event.
			shouldRefreshIndexBar = false;
			filterListItem(event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mIsIndexing) {
				filterListItem(event.getY());
				// The parent is cast to IndexLayout, so with showCenterIndex set the bar must sit
				// directly inside one. It receives the raw touch y and is skipped when the letter
				// is empty.
				if (showCenterIndex) {
					String zz=getTouchZimu();
					if (!TextUtils.isEmpty(zz)) {
						((IndexLayout) getParent()).drawCircle(event.getY(),
								zz);
					}
				
				}
				return true;
			}
			break;
		// Up and cancel both re-enable list-driven highlighting and hide the bubble, and neither
		// consumes the event.
		case MotionEvent.ACTION_UP:
			shouldRefreshIndexBar = true;
			if (mIsIndexing) {
				mIsIndexing = false;
			}
			if (showCenterIndex) {
				((IndexLayout) getParent()).dismissCircle();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			shouldRefreshIndexBar = true;
			if (showCenterIndex) {
				((IndexLayout) getParent()).dismissCircle();
			}
			break;
		}
		return false;
	}

	/**
	 * Letter for the currently highlighted slot, cut to one character for every item type, or
	 * empty when the slot is out of range.
	 */
	public String getTouchZimu() {
		String zz = "";
		if (drawJiantou && mCurrentSectionPosition == 0) {
			zz = "↑";
		} else if (mCurrentSectionPosition >= 0
				&& mCurrentSectionPosition < mListSections.size()) {
			int position = mListSections.get(mCurrentSectionPosition);
			Object obj = mListItems.get(position);
			

			if (obj instanceof Contact) {
				zz = ((Contact) mListItems.get(position)).getZimu();
			} else if (obj instanceof Organize) {
				zz = ((Organize) mListItems.get(position)).getZimu();
			} else if (obj instanceof DeptBean) {
				zz = ((DeptBean) mListItems.get(position)).zimu;
			}
			if (TextUtils.isEmpty(zz)) {
				zz = "";
			}
			if (zz.length() > 0) {
				zz = zz.substring(0, 1);
			}
		}
		return zz;
	}
}
