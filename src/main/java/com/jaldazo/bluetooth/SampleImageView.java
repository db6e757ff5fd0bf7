/*
 * A custom View that shows one notebook page as a bitmap, lets the user pan, pinch-zoom and
 * double-tap it, and draws handwriting strokes over it. changePage looks up the page geometry and
 * calls setPage, which loads the page image or its background and builds the fit matrices. onDraw
 * then draws either the composited bitmap or, when zoomed, the background with every stroke
 * redrawn as vectors. Edit mode is entered by setViewSize, which must run before changePage so
 * mCanvas exists, and setOpType turns touches into new strokes or a selection rectangle. Each edit
 * repaints mBitmap through mCanvas and appends a StrokeOperatationInfo, which Undo replays by
 * stroke index and saveChanges writes to disk.
 */
package com.jaldazo.bluetooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.midera.mobile.Dot;
import com.cylalix.bluetoothpen.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SampleImageView extends View {
	/**
	 * Gesture states kept in mode. opType does not use these constants; it is compared against the
	 * literals 1 (rectangle select), 2 and 3 (hand-drawn strokes).
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/**
	 * Chooses how setPage picks paper_scale. FIT_SCREEN takes the smaller of the two screen ratios
	 * and centres the page. The other two use one ratio alone with a zero offset.
	 */
	public enum ZoomFitType {
		FIT_SCREEN,
		FIT_WIDTH,
		FIT_HEIGHT
	};

	/**
	 * Default to the display size in Init; setViewSize replaces them, and every fit, clamp and
	 * recentre calculation reads these two values.
	 */
	int widthScreen;
	int heightScreen;
	int densityDpi;
	NoteInfo mNoteinfo;

	private Context mContext = null;

	private boolean bDrawEditMode = false;
	private boolean bReEditMode=false;

	private Path mPathwithHand = null;
	private int mPathColor = Color.WHITE;
	private float mPathWidth = 1;
	
	/**
	 * Shared with the caller through setStrokeList. Operation records and deleted markers refer to
	 * strokes by their position in this list, so it must not be reordered while history exists.
	 */
	public ArrayList<Stroke> mStrokes;
	private int sectionId = -1;
	private int ownerId = -1;
	private int noteId = -1;
	private int pageId = -1;
	/**
	 * Screen pixels per page unit after the ×100 scaling in setPage; multiplying paper_width by it
	 * gives docWidth.
	 */
	private float paper_scale = 0f;
	/**
	 * Bitmap pixels per page unit, taken from the width only; moveToPenupPoint uses it to place a
	 * pen position on the bitmap.
	 */
	private float bitmap_scale=0f;
	private float offsetX = 0;
	private float offsetY = 0;
	/**
	 * Set only in edit mode. They map page units to bitmap pixels so that strokes drawn into
	 * mCanvas land at bitmap resolution, with scale 1 and no screen offset.
	 */
	float original_width_ratio = 1;
	float original_height_ratio = 1;

	private float paper_offsetX = 0;
	private float paper_offsetY = 0;
	private float paper_width = 0f;
	private float paper_height = 0f;

	float docWidth = 0f;
	float docHeight = 0f;
	/**
	 * Screen position of the bitmap's top-left corner. Every screen-to-page conversion subtracts
	 * these and every page-to-screen conversion adds them, so they must follow any change to the
	 * matrix translation.
	 */
	float xLeft = 0;
	float yTop = 0;

	private ZoomFitType mZoomFitType = ZoomFitType.FIT_SCREEN;

	private Bitmap mBitmap = null;
	private Bitmap mbackBitmap=null;
	private String mbackImagePath="";
	private String mpageImagePath = "";

	private Paint mPaint = null;

	private boolean bStrokeshasLoaded = false;
	/**
	 * Set by each edit (new stroke, recolour, resize, delete) and cleared by saveChanges; while it
	 * is false, saving only shows a toast.
	 */
	public boolean bStrokehasChanged = false;

	private ArrayList<Dot> mDotArray = new ArrayList<>();
	/**
	 * When true, the next draw renders strokes as vectors at the current zoom; the draw methods
	 * clear it. Gestures set it false so that moving frames only scale the cheaper bitmap.
	 */
	boolean bDrawStroke = true;
	boolean bDrawDots = false;

	int lastStrokesIndex = 0;

	private Paint mRectSelectPaint = null;
	private Paint mRectSelectPaintFill = null;
	private int opType = NONE;
	/**
	 * -1 before any selection, 0 while the rectangle is being dragged, 1 after the finger lifts.
	 * changeSelectRect and deleteSelectRect act only at 1.
	 */
	private int selectDone = -1;
	/**
	 * Rectangle corners in screen pixels. resetRect sets them to -1, and the positive-start checks
	 * elsewhere treat that as no selection.
	 */
	float startx_Rect = 0f;
	float starty_Rect = 0f;
	float endx_Rect = 0f;
	float endy_Rect = 0f;

	Canvas mCanvas=null;

	/**
	 * Created by setViewSize. curOperationIndex is the last applied entry, so it equals size-1
	 * after a new edit and becomes -1 once every entry is undone.
	 */
	List<StrokeOperatationInfo> mStrokeOperationList=null;
	int curOperationIndex=0;

	EditStateNotify undoStateNotify=null;

	protected LocalBroadcastManager localBroadcastManager;

	/**
	 * Every message falls into the default branch, so the sends from the draw methods cause no
	 * action here.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg != null) {
				switch (msg.what) {
				default:
					break;
				}
			}
		}
	};

	public SampleImageView(Context context) {
		super(context);
		Init(context);
	}

	public SampleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	public SampleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	public void Init(Context context) {
		Log.i("SampleImageView", "Init");

		mContext = context;

		localBroadcastManager = LocalBroadcastManager.getInstance(context);

		// Screen dimensions taken from the display as a default; the edit path overrides them
		// through setViewSize.
		widthScreen = getWidth1();
		heightScreen = getHeight1();

		densityDpi = DisplayUtil.getDisplayDensityDpi(context);

		mPaint = new Paint(Paint.DITHER_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStyle(Paint.Style.STROKE);

		mRectSelectPaint=new Paint(Paint.DITHER_FLAG);
		mRectSelectPaint.setAntiAlias(true);
		mRectSelectPaint.setStrokeCap(Paint.Cap.ROUND);
		mRectSelectPaint.setStrokeWidth(DisplayUtil.getDisplayDensity(context));
		mRectSelectPaint.setColor(0xFF23BD90);
		mRectSelectPaint.setStyle(Paint.Style.STROKE);

		mRectSelectPaintFill=new Paint(Paint.DITHER_FLAG);
		mRectSelectPaintFill.setAntiAlias(true);
		mRectSelectPaintFill.setColor(0x5023BD90);
		mRectSelectPaintFill.setStyle(Paint.Style.FILL);

		bDrawStroke=false;

		setLayerType(LAYER_TYPE_HARDWARE, null);
	}

	/**
	 * Stores the caller's list reference, not a copy, so strokes added or removed here are visible
	 * to the caller.
	 */
	public void setStrokeList(ArrayList<Stroke> stroke) {
		mStrokes = stroke;
	}


	/**
	 * Lays out a page whose size and origin are given in page units; each is multiplied by 100
	 * before use. It returns early if either the screen or the page has no positive size, leaving
	 * the previous layout in place.
	 */
	private void setPage(float width, float height, float dx, float dy,
						 String backImagePath) {

		if (widthScreen <= 0 || heightScreen <= 0 || width <= 0 || height <= 0)
			return;

		paper_offsetX = dx * 100;
		paper_offsetY = dy * 100;
		paper_width = width * 100;
		paper_height = height * 100;

		// Example: a 1080×1920 screen and a 20×30 page give paper sizes 2000×3000 and ratios 0.54
		// and 0.64. FIT_SCREEN picks 0.54, so docWidth is 1080 and docHeight is 1620.
		float widthratio = widthScreen / paper_width;
		float heightratio = heightScreen / paper_height;

		if (mZoomFitType == ZoomFitType.FIT_SCREEN)
			paper_scale = Math.min(widthratio, heightratio);
		else if (mZoomFitType == ZoomFitType.FIT_WIDTH)
			paper_scale = widthratio;
		else
			paper_scale = heightratio;

		docWidth = paper_width * paper_scale;
		docHeight = paper_height * paper_scale;
		float mw = widthScreen - docWidth;

		// The vertical free space also subtracts 64 dp before halving. In the example, offsetX is
		// 0 and offsetY is half of 300 px minus 64 dp.
		float mh = heightScreen - docHeight
				- DisplayUtil.dip2px(mContext, 64);

		if (mZoomFitType == ZoomFitType.FIT_SCREEN) {
			offsetX = mw / 2;
			offsetY = mh / 2;
		} else {
			offsetX = 0;
			offsetY = 0;
		}

		xLeft = offsetX;
		yTop = offsetY;

		mpageImagePath = PenDataStorageUtil.getPageImagePath(sectionId,
				ownerId, noteId, pageId);
		Bitmap bitmap;
		// Edit mode loads the stored page image with a different loader and marks strokes as
		// loaded; view mode leaves bStrokeshasLoaded false until a double tap or pinch sets it.
		if(bDrawEditMode) {
			bitmap = BitmapUtil.getBitmapFromFilePath(mpageImagePath);
			bStrokeshasLoaded=true;
		} else {
			bitmap = BitmapUtil.getBitmapFromPath(mpageImagePath);
			bStrokeshasLoaded=false;
		}

		Bitmap background = null;

		// The saved page image wins; the background image is only a fallback. A path containing
		// android_asset is loaded from the app assets by its file name alone.
		if (bitmap != null)
			background = bitmap;
		else {
			if (backImagePath.contains("android_asset")) {
				String assetpath = backImagePath.substring(backImagePath.lastIndexOf('/')+1);
				background = BitmapUtil
						.getBitmapFromAssertPath(mContext, assetpath);
			} else {

				background = BitmapUtil.getBitmapFromPath(backImagePath);
			}
		}

		// A failed load keeps whatever bitmap was shown before; the lines below read mBitmap's
		// size without a check, so a bitmap must exist by this point.
		if (background != null)
			mBitmap = background;


		// In edit mode, mCanvas is bound to the page bitmap, so later strokes, undo and selection
		// edits paint straight into the bitmap that saveChanges writes.
		if(bDrawEditMode && mBitmap!=null && mCanvas!=null) {
			mCanvas.setBitmap(mBitmap);
			original_width_ratio = mBitmap.getWidth() / paper_width;
			original_height_ratio = mBitmap.getHeight() / paper_height;
		}

		bitmap_scale=mBitmap.getWidth()/paper_width;

		// minScale maps the bitmap onto docWidth. For example, docWidth 1080 and a 2160 px bitmap
		// give 0.5. maxScale is derived from the page width, the display density and the bitmap
		// width, and double-tap zooms to it.
		curScale=minScale=docWidth/mBitmap.getWidth();
		maxScale=(float)(width*1.524*densityDpi/mBitmap.getWidth()/25.4);
		matrix1.reset();
		matrix1.postScale(curScale,curScale);
		matrix1.postTranslate(offsetX, offsetY);

		// matrix1 is the working copy that gestures and clamping edit; matrix is what gets drawn;
		// savedMatrix is the state at the start of each gesture.
		matrix.set(matrix1);
		savedMatrix.set(matrix);

		Log.i("SampleImageView","Dpi:"+densityDpi+",minscale:"+minScale+",maxscale:"+maxScale);

		invalidate();
	}

	/**
	 * Enables re-edit mode for good and asks for a vector redraw. Type 1 clears any earlier
	 * rectangle, which calls undoStateNotify, so setViewSize must have supplied it first.
	 */
	public void setOpType(int type) {
		opType=type;
		if(bReEditMode==false)
			bReEditMode=true;

		if(type==1) {
			resetRect();
		}
		bDrawStroke=true;
		this.invalidate();
	}

	/**
	 * The -1 corners fail the positive-start tests in drawing and the selection methods, which
	 * hides the rectangle and disables the selection edits until a new drag.
	 */
	private void resetRect() {
		endy_Rect=-1f;
		endx_Rect=-1f;
		starty_Rect=-1f;
		startx_Rect=-1f;
		undoStateNotify.ChangSelectState(0);
	}

	/**
	 * Switches the view into edit mode and creates the canvas, path and history that the edit
	 * methods use without null checks. Call it before changePage so that setPage can bind mCanvas
	 * to the loaded bitmap.
	 */
	public void setViewSize(int width, int height, EditStateNotify notify) {
		Log.i("SampleImageView","setViewSize");
		widthScreen = width;
		heightScreen = height;
		undoStateNotify=notify;
		bDrawEditMode = true;
		bReEditMode = false;

		mCanvas=new Canvas();
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG
						| Paint.FILTER_BITMAP_FLAG));
        mStrokeOperationList=new ArrayList<>();
		mPathwithHand=new Path();
	}

	public int getWidth1() {
		return DisplayUtil.getScreenWidth(mContext);
	}

	public int getHeight1() {
		return DisplayUtil.getScreenHeight(mContext);
	}

	/**
	 * Accepts an externally produced bitmap only if it is for the page currently shown; otherwise
	 * it does nothing. The previous bitmap is recycled before the swap, so no other holder may
	 * still draw it.
	 */
	public void setMBitmap(Bitmap mBitmap,int childsectionId, int childownerId, int childnoteId, int childpageId,float x_down,float y_down) {

		if(this.mBitmap!=null && this.mBitmap.equals(mBitmap) && !this.mBitmap.isRecycled())
			return;

		if(mBitmap.isRecycled()) {
			Log.e("---","isRecycled");
		} else {

			if (sectionId == childsectionId && ownerId==childownerId && noteId==childnoteId && pageId==childpageId) {

				if (this.mBitmap!=null && !this.mBitmap.isRecycled()) {
					this.mBitmap.recycle();
					this.mBitmap=null;
				}
				this.mBitmap = mBitmap;

				invalidate();
			}
		}

	}


	/**
	 * Buffers dots until PEN_UP, then folds the whole buffer, including the PEN_UP dot, into one
	 * Stroke whose page ids and colour come from the first dot. Outside re-edit mode the stroke is
	 * only used to recentre the view and is then discarded.
	 */
	public synchronized void addDot(Dot dot, boolean draw) {

		if (dot.type == Dot.DotType.PEN_UP) {


			mDotArray.add(dot);

			Stroke s = null;

            for (Dot d : mDotArray) {
                if (s == null) {
                    s = new Stroke(d.SectionID, d.OwnerID, d.BookID,
                            d.PageID, d.color);
					s.thickness=BluetoothUtils.penWidth;
                }
                s.add(d);
            }


			if(s!=null && bReEditMode) {

				int color=dot.color;
				// opType 2 tags the stroke as type 3 with the pen width. opType 3 tags it as type
				// 4 with the other width, and ANDs the colour with 0x50FFFFFF, which lowers the
				// alpha byte so the stroke draws translucent.
				if(opType==2) {
					s.type=3;
					s.color=color;
					s.thickness= BluetoothUtils.penWidth;
				} else if(opType==3) {
					s.type=4;
					color &= 0x50FFFFFF;
					s.color=color;
					s.thickness= BluetoothUtils.nitepenWidth;
				}


				 // The stroke is painted into the page bitmap at scale 1 with no screen offset, so
				 // it stays in the bitmap when the view is zoomed out.
				 PenStrokesUtil.drawStrokeInPath(mCanvas,mPaint,s,color,s.thickness,
						paper_offsetX,paper_offsetY,original_width_ratio,
						original_height_ratio, 1, 0f, 0f);


				// The stroke's index is the list size before the add. Its record has original type
				// 7 and new type s.type, so undoing it hides the stroke and redoing it shows it
				// again.
				int strokeindex=mStrokes.size();
                StrokeOperatationInfo operatationInfo=new StrokeOperatationInfo(0);
                // type 7 marks a deleted stroke
                operatationInfo.addStrokeWithIndex(strokeindex, 7, s.type);
                mStrokeOperationList.add(operatationInfo);
                curOperationIndex=mStrokeOperationList.size()-1;
				changeUndoState();

				bStrokehasChanged = true;

				mStrokes.add(s);
			}

			// The buffer is cleared whether or not a stroke was kept, so the next PEN_DOWN starts
			// a fresh stroke.
			mDotArray.clear();


			if (draw) {

				moveToPenupPoint(dot.x, dot.y);

				bDrawStroke = true;
			}

			this.invalidate();

		} else {

			// Non-final dots only trigger a redraw. In view mode, renderStroke draws the partial
			// stroke when bDrawDots is set.
			mDotArray.add(dot);

			if (draw) {

				bDrawDots = true;
				this.invalidate();
			} else if(bDrawEditMode) {
				this.invalidate();
			}
		}

	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

         // View mode draws from pen data; edit mode (after setViewSize) also draws the live hand
         // path and the selection rectangle.
         if(!bDrawEditMode) {
			 drawWithPen(canvas);
		 } else {
			drawWithPhone(canvas);
		 }
	}

	private void drawWithPen(Canvas canvas) {


		if(mBitmap==null) {
			messageHandler.sendEmptyMessage(0);
			return;
		} else if(mBitmap.isRecycled()) {
			messageHandler.sendEmptyMessage(0);
			return;
		}

		float mycurscale[]=new float[9];
		matrix.getValues(mycurscale);

		// At the fitted scale, or while a gesture is moving, the composited bitmap is scaled by
		// the matrix. Otherwise only the blank background is drawn here, and renderStrokes redraws
		// every stroke sharply on top of it.
		if(mycurscale[0]==minScale || !bDrawStroke) {
			canvas.drawBitmap(mBitmap, matrix, null);
		} else {
			if (mbackBitmap == null) {
				if (mbackImagePath.contains("android_asset")) {
					String assetpath = mbackImagePath.substring(mbackImagePath.lastIndexOf('/') + 1);
					mbackBitmap = BitmapUtil.getBitmapFromAssertPath(getContext(), assetpath);
				} else {
					mbackBitmap = BitmapUtil.getBitmapFromPath(mbackImagePath);
				}
			}
			if (mbackBitmap != null) {
				canvas.drawBitmap(mbackBitmap, matrix, null);
			}
		}

		if (bDrawStroke) {
			if(mycurscale[0]!=minScale)
				renderStrokes(canvas, mPaint);
			// bDrawStroke is cleared here; the dots branch below depends only on bDrawDots.
			bDrawStroke = false;
		}

		if (mycurscale[0]!=minScale && bDrawDots) {
			if (mDotArray.size() > 0)
				renderStroke(canvas, mPaint, mDotArray);
			bDrawStroke = false;
			bDrawDots = false;
		}
	}

	/**
	 * Turns a screen touch into a page-coordinate Dot. Example: curScale 0.5, bitmap width 2000
	 * and paper_width 4000 give scalex 0.25, so pointx 300 with xLeft 50 maps to (250/0.25 +
	 * 0)/100 = 10.
	 */
	private void addPointToDots(float pointx,float pointy,int type) {
		// While a second finger is down the touch belongs to the pinch, so no dot or path point is
		// added.
		if(pointsTouch==true) {
			return;
		}
		float scalex = curScale * mBitmap.getWidth() / paper_width;
		float scaley = curScale * mBitmap.getHeight() / paper_height;

		float x = ((pointx - xLeft) / scalex + paper_offsetX) / 100;
		float y = ((pointy - yTop) / scaley + paper_offsetY) / 100;

		Dot.DotType dotType = Dot.DotType.PEN_UP;

		if (type==1)
			dotType = Dot.DotType.PEN_UP;
		else if (type==0) {
			addPointbegin=true;
			dotType = Dot.DotType.PEN_DOWN;
			mPathwithHand.moveTo(pointx, pointy);
			lastx=pointx;
			lasty=pointy;
		} else {
			dotType = Dot.DotType.PEN_MOVE;

			// Each move draws a quadratic curve through the previous point to the midpoint of the
			// two touches, which smooths the live path compared with straight segments.
			float cx = (lastx + pointx) / 2;
			float cy = (lasty + pointy) / 2;

			mPathwithHand.quadTo(lastx,lasty,cx,cy);
			lastx = pointx;
			lasty = pointy;
		}

		// addPointbegin is set only by a down event, so moves or an up that arrive without a
		// preceding down (for example after a pinch cleared it) add no dots.
		if(addPointbegin) {
			int mycolor;
			int pathWidth;

			if(opType==2) {
				mycolor= BluetoothUtils.penColor;
				pathWidth= BluetoothUtils.penWidth;
			} else {
				mycolor= BluetoothUtils.nitepenColor;
				pathWidth= BluetoothUtils.nitepenWidth;
			}

			mPathColor = mycolor;
			// The live path is drawn in screen pixels, so its width follows the zoom: pen width 2
			// at curScale 0.5 gives 3 px.
			mPathWidth = pathWidth * curScale * 3;

			// Splits the page coordinate into whole and hundredths parts for the Dot constructor;
			// x = 10.37 gives wx 10 and fx 37.
			int wx = (int) x, wy = (int) y;
			int fx = (int) ((x - wx) * 100), fy = (int) ((y - wy) * 100);

			Dot temp = new Dot(0, sectionId, ownerId, noteId, pageId, System
					.currentTimeMillis(), wx, wy, fx, fy,
					PenStrokesUtil.MAXFORCE, 0, dotType);

			temp.color = mycolor;

			addDot(temp, false);

		}

		// The path is reset after the PEN_UP dot has been stored, and bDrawStroke makes the next
		// draw show the committed stroke.
		if(type==1) {
			addPointbegin=false;
			mPathwithHand.reset();
			bDrawStroke=true;
		}

	}

	float lastx=0f;
	float lasty=0f;

	private void drawWithPhone(Canvas canvas) {

		float mycurscale[]=new float[9];
		matrix.getValues(mycurscale);

		// Same choice as drawWithPen: the background plus vector strokes when zoomed and a stroke
		// redraw is due, otherwise the edited bitmap that mCanvas paints into.
		if(mycurscale[0]!=minScale && bDrawStroke) {

			if (mbackBitmap == null) {
				if (mbackImagePath.contains("android_asset")) {
					String assetpath = mbackImagePath.substring(mbackImagePath.lastIndexOf('/')+1);
					mbackBitmap = BitmapUtil.getBitmapFromAssertPath(getContext(), assetpath);
				} else {
					mbackBitmap = BitmapUtil.getBitmapFromPath(mbackImagePath);
				}
			}

			if (mbackBitmap != null)
				canvas.drawBitmap(mbackBitmap, matrix, null);

		} else  {

			if (mBitmap.isRecycled()) {
				messageHandler.sendEmptyMessage(0);
				return;
			}

			canvas.drawBitmap(mBitmap, matrix, null);

		}

		if(bDrawStroke) {
			if(mycurscale[0]!=minScale)
				renderStrokes(canvas, mPaint);
			bDrawStroke=false;
		}

		// The live hand path is in screen coordinates and is drawn last so it sits over the page.
		// For opType 3 its colour gets the same translucent mask as type 4 strokes.
		if(!mPathwithHand.isEmpty()) {
			if(opType==2) {
				mPaint.setColor(mPathColor);
			} else {
				mPaint.setColor(mPathColor & 0x50FFFFFF);
			}
			mPaint.setStrokeWidth(mPathWidth);
			canvas.drawPath(mPathwithHand,mPaint);
		}

		if(opType==1)
		{
			// A rectangle is drawn only once both start corners are positive and it has non-zero
			// width and height. The corners are sorted, so dragging in any direction gives the
			// same rectangle.
			if(startx_Rect>0.0 && starty_Rect>0.0 && startx_Rect!=endx_Rect && starty_Rect!=endy_Rect) {
				float startX=startx_Rect<endx_Rect?startx_Rect:endx_Rect;
				float startY=starty_Rect<endy_Rect?starty_Rect:endy_Rect;
				float endX=startx_Rect>endx_Rect?startx_Rect:endx_Rect;
				float endY=starty_Rect>endy_Rect?starty_Rect:endy_Rect;

				// While dragging (0) the rectangle itself is drawn filled and outlined; after lift
				// (1) the strokes it touches are highlighted together with their combined bounds.
				if(selectDone==1) {
					renderStrokesInRect(canvas,mPaint,new RectF(startX,startY,endX,endY));
				} else if(selectDone==0) {
					canvas.drawRect(startX,startY,endX,endY,mRectSelectPaintFill);
					canvas.drawRect(startX,startY,endX,endY,mRectSelectPaint);
				}
			}
		}

	}

	/**
	 * Any id of -1 leaves the current page untouched. The note is looked up by the key
	 * section_owner_note, and its usable size is its extent minus its start offset. Clearing
	 * mbackBitmap makes the draw and edit paths reload the new page's background on demand.
	 */
	public void changePage(int childsectionId, int childownerId, int childnoteId, int childpageId) {

		if(childsectionId==-1 ||childownerId==-1||childnoteId==-1||childpageId==-1) return;

		pageId=childpageId;

		this.sectionId = childsectionId;
		this.ownerId=childownerId;
		this.noteId=childnoteId;

		String noteStringId = String.format("%d_%d_%d", sectionId, ownerId, noteId);

		mNoteinfo=NoteInfo.getNoteInfoByBookId(noteStringId);

		if(mNoteinfo != null) {
			float width = mNoteinfo.width - mNoteinfo.startX;
			float height = mNoteinfo.height - mNoteinfo.startY;
			float dx = mNoteinfo.startX;
			float dy = mNoteinfo.startY;

			String path = mNoteinfo.getPagebackImagePath(pageId);
			mbackImagePath = path;
			mbackBitmap = null;

			setPage(width, height, dx, dy, path);
		}
	}

	public void saveChanges() {

		Log.i("SampleImageView","saveChanges");

		if(bStrokehasChanged==false) {
			Toast.makeText(mContext, "亲,您还没有修改哦!", Toast.LENGTH_LONG).show();
			return;
		}

		// An empty list returns without saving and leaves the changed flag set.
		int ssize = mStrokes.size();

		if(ssize==0) return;

        // Strokes marked deleted are removed through the iterator, so positions shift. The history
        // below is cleared for that reason, since its records address strokes by their old
        // positions.
        for (Iterator<Stroke> strokearray = mStrokes.iterator(); strokearray.hasNext(); ) {
            Stroke ns=strokearray.next();
            if(ns.type==7) {
                strokearray.remove();
            }
        }

		BitmapUtil.saveBitmapToFile(mBitmap,mpageImagePath,true);

		Toast.makeText(mContext, "亲,保存成功!", Toast.LENGTH_LONG).show();
		bStrokehasChanged = false;

		mStrokeOperationList.clear();
		curOperationIndex=0;
		changeUndoState();
	}


	/**
	 * operatetype 1 redoes the entry after curOperationIndex; any other value undoes the current
	 * entry and then moves the index back. Example: one recorded stroke with index 0; undo applies
	 * entry 0's original type 7 and leaves -1; redo moves to 0 and restores the new type.
	 */
	public void Undo(int operatetype) {

		int opindex=curOperationIndex;

		int count=mStrokeOperationList.size();
		if(count==0) {
			changeUndoState();
			return;
		}

		if(operatetype==1) {
			opindex++;
			if(opindex>=count) {
				changeUndoState();
				return;
			} else {
				curOperationIndex++;
			}
		} else {
			curOperationIndex--;
		}

		StrokeOperatationInfo operatationInfo= mStrokeOperationList.get(opindex);

        int ssize = mStrokes.size();

		// The bitmap is rebuilt from scratch: the background is drawn first, stretched to the
		// bitmap's size when their widths differ, and then each remaining stroke is repainted over
		// it.
		if(mbackBitmap==null) {

			if (mbackImagePath.contains("android_asset")) {
				String assetpath = mbackImagePath.substring(mbackImagePath.lastIndexOf('/') + 1);
				mbackBitmap = BitmapUtil.getBitmapFromAssertPath(getContext(), assetpath);
			} else {
				mbackBitmap = BitmapUtil.getBitmapFromPath(mbackImagePath);
			}
		}

		if(mbackBitmap!=null) {
			if (mBitmap != null && mBitmap.getWidth() != mbackBitmap.getWidth()) {
				RectF dstrect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
				mCanvas.drawBitmap(mbackBitmap, null, dstrect, null);
			} else {
				mCanvas.drawBitmap(mbackBitmap, 0, 0, null);
			}
		}

        for (int i = 0; i < ssize; i++) {

            Stroke stroke = mStrokes.get(i);
            // Only strokes named in this entry change: optype 0 and 1 swap the type, 2 the colour
            // and 3 the thickness, taking the original value on undo and the new value on redo.
            if (operatationInfo.strokeinfo.containsKey(i)) {
                if(operatationInfo.optype==1
                        || operatationInfo.optype==0) {
                    StrokeOperatationInfo.OperatationInfo operation = operatationInfo.strokeinfo.get(i);
                    if(operatetype==0) {
                        stroke.type = operation.oritype;
                    } else {
                        stroke.type = operation.lasttype;
                    }
                } else if(operatationInfo.optype==2) {
                    StrokeOperatationInfo.OperatationInfo operation = operatationInfo.strokeinfo.get(i);
                    if(operatetype==0) {
                        stroke.color = operation.oriColor;
                    } else {
                        stroke.color = operation.lastColor;
                    }
                } else if(operatationInfo.optype==3) {
                    StrokeOperatationInfo.OperatationInfo operation = operatationInfo.strokeinfo.get(i);
                    if(operatetype==0) {
                        stroke.thickness = operation.orilineWidth;
                    } else {
                        stroke.thickness = operation.lastlineWidth;
                    }
                }
            }

            // Type 7 strokes stay in the list so their indexes remain valid for history, but they
            // are never painted.
            if(stroke.type==7)
                continue;

            if (stroke.type==3|| stroke.type==4) {
                int color = stroke.color;
                if (stroke.type == 4)
                    color &= 0x50FFFFFF;

                PenStrokesUtil.drawStrokeInPath(mCanvas, mPaint, stroke, color, stroke.thickness,
                        paper_offsetX, paper_offsetY, original_width_ratio, original_height_ratio, 1, 0f, 0f);

            } else {
                PenStrokesUtil.drawStroke(mCanvas,mPaint,stroke,paper_offsetX,paper_offsetY,original_width_ratio,original_height_ratio,1,0f,0f,0,0);
            }

        }
		changeUndoState();
		this.invalidate();
	}

	/**
	 * Reports 0 for an empty history, 1 when at the newest entry, 2 when everything is undone and
	 * 3 in between. It does nothing until setViewSize has supplied a listener.
	 */
	private void changeUndoState() {

		if(undoStateNotify!=null) {
			int count=mStrokeOperationList.size();
			if(count==0) {
				undoStateNotify.ChangeUndoState(0);
			} else {
				if(curOperationIndex==count-1) {
					undoStateNotify.ChangeUndoState(1);
				}else if(curOperationIndex<0) {
					undoStateNotify.ChangeUndoState(2);
				} else {
					undoStateNotify.ChangeUndoState(3);
				}
			}
		}
	}
	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
    }

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		setLayerType(LAYER_TYPE_NONE, null);

		release();

		Log.i("SampleImageView","finalize");
	}

	/**
	 * Setting rendersbreak stops any renderStrokes loop. Only edit mode drops the canvas and
	 * bitmap references.
	 */
	public void release() {
		rendersbreak=true;
		if(bDrawEditMode) {
			Log.i("SampleImageView", "release");
			mCanvas = null;
			mBitmap = null;
		}
	}


	PointF mid = new PointF();

	Matrix matrix = new Matrix();
	Matrix matrix1 = new Matrix();
	Matrix savedMatrix = new Matrix();
	/**
	 * curScale tracks the displayed zoom between minScale (fitted) and maxScale; setPage
	 * overwrites all three for each page.
	 */
	float curScale=1,minScale=1,maxScale=5f;
	float x_down=0,y_down=0;

	int mode = NONE;
	float oldDist = 1f;

	/**
	 * temptime, x_down and y_down keep the previous tap so ACTION_DOWN can detect a double tap.
	 */
	long temptime=0;
	boolean doubleclick=false;

	/**
	 * rendersbreak stops the stroke-render loop; it is true at the fitted scale and in view mode
	 * while a touch is active.
	 */
	boolean rendersbreak=false;
	boolean pointsTouch=false;
	boolean addPointbegin=false;


	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:

				if(bReEditMode==false)
					rendersbreak=true;

				// In re-edit mode one finger draws or selects instead of panning; a pinch already
				// in progress still takes precedence.
				if(mode!=ZOOM && bReEditMode==true) {
					if(opType==1) {
						startx_Rect=endx_Rect=event.getX();
						starty_Rect=endy_Rect=event.getY();
						selectDone=0;
						undoStateNotify.ChangSelectState(0);
						break;
					}
					else if(opType==2) {
						addPointToDots(event.getX(),event.getY(),0);
						break;
					} else if(opType==3) {
						addPointToDots(event.getX(),event.getY(),0);
						break;
					}
					break;
				}

				bDrawStroke=false;

				long difftime=System.currentTimeMillis()-temptime;

				mode = DRAG;
				float doubleclickdistance=Math.abs(event.getX()-x_down)+Math.abs(event.getY()-y_down);
				x_down = event.getX();
				y_down = event.getY();

				// A second down within 500 ms and within 100 px (horizontal plus vertical
				// distance) of the previous one counts as a double tap.
				if(difftime<500 && doubleclickdistance<100) {
					doubleclick=true;
					if(bStrokeshasLoaded==false)
						bStrokeshasLoaded=true;
				} else
					doubleclick=false;

				// When zoomed, the parent may not intercept the touch, so the drag pans the page.
				// At the fitted scale the parent keeps the gesture unless it is a double tap.
				if (curScale > minScale && curScale <= maxScale) {
					getParent().requestDisallowInterceptTouchEvent(true);
				} else if(curScale==minScale) {
					if(doubleclick==false)
						getParent().requestDisallowInterceptTouchEvent(false);
					else
						getParent().requestDisallowInterceptTouchEvent(true);
				}

				savedMatrix.set(matrix);

				temptime=System.currentTimeMillis();

				break;
			case MotionEvent.ACTION_UP:
				if(mode!=ZOOM && bReEditMode==true) {

					if(opType==1) {
						if(selectDone==0) {
							selectDone=1;
							if(checkIfInSelectRect())
								undoStateNotify.ChangSelectState(1);
						}
						bDrawStroke=true;
						invalidate();
						break;
					} else if(opType==2) {
						addPointToDots(event.getX(),event.getY(),1);
						break;
					} else if(opType==3) {
						addPointToDots(event.getX(),event.getY(),1);
						break;
					}
					break;
				}

				// A finger that travelled more than 100 px before lifting cancels the double tap.
				if((Math.abs(event.getX()-x_down)+Math.abs(event.getY()-y_down))>100)
					doubleclick=false;

				if(curScale==minScale) {
					if(doubleclick==false) {
						getParent().requestDisallowInterceptTouchEvent(false);
						break;
					} else {

						// Double tap at the fitted scale zooms to maxScale around the tap point.
						// Example: minScale 0.5 and maxScale 2 post a 4× scale.
						float scale2=maxScale/minScale;
						matrix1.postScale(scale2, scale2, x_down, y_down);
						matrix.set(matrix1);
						curScale=maxScale;
						bDrawStroke=true;
					}
				} else {
					// Double tap while zoomed rebuilds the matrix at minScale around the tap
					// point, returning to the fitted view.
					if(doubleclick==true) {
						matrix1.reset();
						matrix1.postScale(minScale, minScale, x_down, y_down);
						matrix.set(matrix1);
						curScale=minScale;
					}

					if(event.getX()!=x_down || event.getY()!=y_down)
						bDrawStroke=true;
				}

				// After any release the translation is clamped so the page covers the screen or is
				// centred, and xLeft/yTop are updated to match.
				if(matrixTransCheck(true)) {
					matrix.set(matrix1);
					if(curScale!=minScale)
						bDrawStroke=true;
				}

				if(curScale==minScale)
					rendersbreak=true;
				else
					rendersbreak=false;

				savedMatrix.set(matrix);
				invalidate();
				mode = NONE;
				break;

			// On lifting one finger of a pinch, the scale is clamped to [minScale, maxScale]
			// before the translation, since the allowed translation depends on the final size.
			case MotionEvent.ACTION_POINTER_UP:
				pointsTouch=false;
				if(matrixScaleCheck()==true) {
					matrix.set(matrix1);
				}

				if(matrixTransCheck(true)) {
					matrix.set(matrix1);
				}

				savedMatrix.set(matrix);
				bDrawStroke=true;
				if(curScale==minScale)
					rendersbreak=true;
				else
					rendersbreak=false;

				invalidate();
				getParent().requestDisallowInterceptTouchEvent(false);
				if(opType==1)
					resetRect();
				mode = NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				bDrawStroke=false;
				pointsTouch=true;

				if(bReEditMode==false)
					rendersbreak=true;

				// A second finger cancels any stroke in progress, so half a stroke is not
				// committed when the pinch ends.
				if(bReEditMode==true && opType>1) {
					if(mDotArray!=null)
						mDotArray.clear();
					addPointbegin=false;
				}

				getParent().requestDisallowInterceptTouchEvent(true);
				mode = ZOOM;

				if(bStrokeshasLoaded==false)
					bStrokeshasLoaded=true;

				oldDist = spacing(event);

				savedMatrix.set(matrix);

				midPoint(mid, event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == ZOOM) {

					// Each move starts from the matrix saved at pinch start, so the ratio to the
					// starting finger distance is applied once rather than compounding. The
					// midpoint shift pans the page with the fingers.
					matrix1.set(savedMatrix);

					float newDist = spacing(event);
					float scale = newDist / oldDist;

					PointF midtemp=new PointF();

					if(midPoint(midtemp, event))
					{
						matrix1.postTranslate(midtemp.x - mid.x,
								midtemp.y - mid.y);
					}
					matrix1.postScale(scale, scale, mid.x, mid.y);

					matrix.set(matrix1);


					invalidate();

				} else if (opType==1) {
					if(startx_Rect>0.0 && starty_Rect>0.0) {
						endx_Rect=event.getX();
						endy_Rect=event.getY();
					}
					invalidate();
				} else if(opType==2) {
					addPointToDots(event.getX(),event.getY(),2);
					break;
				} else if(opType==3) {
					addPointToDots(event.getX(),event.getY(),2);
					break;
				} else if (mode == DRAG)
				{

					matrix1.set(savedMatrix);

					matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);


					// At the fitted scale a drag changes matrix1 only, so the page visibly stays
					// put.
					if(curScale!=minScale) {
						matrix.set(matrix1);
						invalidate();
					}
				}
				break;
		}
		return true;
	}

	/**
	 * Clamps the working matrix's scale using the mapped bitmap width. Example: bitmap 2000 px,
	 * x-scale 0.3 gives width 600; with docWidth 1000 and minScale 0.5 it is too narrow, so
	 * postScale by 0.5/0.3 about the pinch centre sets the scale to 0.5. It returns whether a
	 * correction was applied.
	 */
	private boolean matrixScaleCheck() {

		boolean checkScaleflag=false;

		float scale=1;

		float f[]=new float[9];
		matrix1.getValues(f);

		float x1 = f[0] * 0 + f[1] * 0 + f[2];
		float y1 = f[3] * 0 + f[4] * 0 + f[5];
		float x2 = f[0] * mBitmap.getWidth() + f[1] * 0 + f[2];
		float y2 = f[3] * mBitmap.getWidth() + f[4] * 0 + f[5];
		float x3 = f[0] * 0 + f[1] * mBitmap.getHeight() + f[2];
		float y3 = f[3] * 0 + f[4] * mBitmap.getHeight() + f[5];
		float x4 = f[0] * mBitmap.getWidth() + f[1] * mBitmap.getHeight() + f[2];
		float y4 = f[3] * mBitmap.getWidth() + f[4] * mBitmap.getHeight() + f[5];


		float width = Math.abs(x2 - x1);


		// Within range, curScale is recomputed from the mapped width so later conversions match
		// the pinch result.
		if (width < docWidth) {
			scale =minScale;
			checkScaleflag = true;
		} else if (width > mBitmap.getWidth() * maxScale) {
			scale = maxScale;
			checkScaleflag = true;
		} else
			scale = width / mBitmap.getWidth();

		curScale=scale;
		Log.i("SampleImageView","curscale:"+curScale);

		if(checkScaleflag==true)
			matrix1.postScale(scale / f[0], scale / f[0], mid.x, mid.y);

		return checkScaleflag;
	}

	/**
	 * Computes the shift that keeps the mapped bitmap in bounds. With setmatrix true it applies
	 * the shift to matrix1; in every case xLeft and yTop are set to where the top-left ends up.
	 */
	private boolean matrixTransCheck(boolean setmatrix) {

		boolean checkTransflag=false;

		float f[]=new float[9];
		matrix1.getValues(f);

		float x1 = f[0] * 0 + f[1] * 0 + f[2];
		float y1 = f[3] * 0 + f[4] * 0 + f[5];
		float x2 = f[0] * mBitmap.getWidth() + f[1] * 0 + f[2];
		float y2 = f[3] * mBitmap.getWidth() + f[4] * 0 + f[5];
		float x3 = f[0] * 0 + f[1] * mBitmap.getHeight() + f[2];
		float y3 = f[3] * 0 + f[4] * mBitmap.getHeight() + f[5];
		float x4 = f[0] * mBitmap.getWidth() + f[1] * mBitmap.getHeight() + f[2];
		float y4 = f[3] * mBitmap.getWidth() + f[4] * mBitmap.getHeight() + f[5];

		float scale = f[0];

		float width = Math.abs(x2 - x1);
		float height = Math.abs(y3 - y1);


		float offsetx=0;
		float offsety=0;

		// Horizontally the bitmap must cover the screen. When it is narrower than the screen both
		// tests fire, and the bitmap is centred instead.
		if (x1 > 0) {
			offsetx=0 - x1;
			checkTransflag=true;
		}

		if ( x1 < widthScreen - width){
			offsetx=widthScreen - width - x1;
			checkTransflag=true;
		}

		// Example: screen 1080, bitmap width 800 and x1 100 give offsetx 40, placing the left edge
		// at 140, which centres the bitmap.
		if (width < widthScreen)
			offsetx=(widthScreen - width) / 2 - x1;

		// If the bitmap is shorter than the screen, offy is the centred margin and the bitmap is
		// pushed into that band; if it is taller, neither its top nor its bottom may leave a gap.
		float offy = (heightScreen - height) / 2;
		if (offy >= 0) {
			if (y1 > offy) {
				offsety= offy - y1;
				checkTransflag=true;
			} else if (y1 + height < heightScreen - offy) {
				offsety= heightScreen - offy - y1 - height;
				checkTransflag=true;
			}
		} else {

			if (y1 > 0) {
				offsety= 0 - y1;
				checkTransflag=true;
			}

			if ( y1 + height < heightScreen ) {
				offsety= heightScreen - y1 - height;
				checkTransflag=true;
			}
		}

		if(checkTransflag==true) {

			if(setmatrix==true) {
				matrix1.postTranslate(offsetx, offsety);
				xLeft=x1+offsetx;
				yTop=y1+offsety;
			} else {
				xLeft=x1;
				yTop=y1;
			}
		} else {
			xLeft=x1;
			yTop=y1;
		}


		return checkTransflag;

	}


	/**
	 * Distance between the first two pointers, or 0 when only one is down.
	 */
	private float spacing(MotionEvent event) {

		float x = 0, y = 0;
		int count = event.getPointerCount();

		if (count > 1) {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		}
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Leaves point unchanged and returns false with a single pointer; ACTION_MOVE then skips the
	 * pan part of the pinch.
	 */
	private boolean midPoint(PointF point, MotionEvent event) {

		boolean pointOK = false;
		float x = 0, y = 0;
		int count = event.getPointerCount();
		if (count > 1) {

			x = event.getX(0) + event.getX(1);
			y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
			pointOK = true;
		}

		return pointOK;
	}

	/**
	 * After a pen-up at a zoomed scale, recentres the view on the pen position if it lies outside
	 * the middle 80% of the screen. Example: widthScreen 1000 allows 100–900 px; a point at 950
	 * shifts the page by 500 − 950 = −450.
	 */
	private void moveToPenupPoint(float x, float y) {

		if(x<=0 || y<=0) return;

		// Page units are converted to bitmap pixels first, then to screen pixels through the saved
		// matrix's scale and translation.
		float realx=(x*100-paper_offsetX)*bitmap_scale;
		float realy=(y*100-paper_offsetY)*bitmap_scale;

		if(curScale==minScale)
			return;

		matrix1.set(savedMatrix);

		float f[]=new float[9];
		matrix1.getValues(f);


		float x1 = f[0] * 0 + f[1] * 0 + f[2];
		float y1 = f[3] * 0 + f[4] * 0 + f[5];
		float midx=x1+f[0]*realx;
		float midy=y1+f[0]*realy;

		if(midx>widthScreen*1.0/10 && midx<9.0*widthScreen/10 && midy>heightScreen*1.0/10 && midy<9.0*heightScreen/10)
			return;
		else {
			matrix1.postTranslate(widthScreen/2-(midx), heightScreen/2-(midy));
			matrix.set(matrix1);
			savedMatrix.set(matrix);

			xLeft = widthScreen/2+x1-(midx);
			yTop  = heightScreen/2+y1-(midy);
		}
	}

	/**
	 * Maps page coordinates to the screen with the current zoom: scalex is screen pixels per page
	 * unit, and xLeft/yTop give the origin. Types 3 and 4 draw as paths with their own colour and
	 * thickness; other types use the pen renderer, which also receives the screen size.
	 */
	private void renderStrokes(Canvas canvas, Paint paint) {


		float scalex = curScale * mBitmap.getWidth() / paper_width;
		float scaley = curScale * mBitmap.getHeight() / paper_height;

		int ssize = mStrokes.size();

		// The loop stops at once when rendersbreak is set, so a new touch does not wait for a long
		// redraw.
		for (int i = 0; i < ssize&&rendersbreak==false; i++) {

			Stroke stroke = mStrokes.get(i);

			if(stroke.type==7)
				continue;

			if (stroke.type==3|| stroke.type==4) {
				int color = stroke.color;
				if (stroke.type == 4)
					color &= 0x50FFFFFF;

				PenStrokesUtil.drawStrokeInPath(canvas, paint, stroke, color, stroke.thickness, paper_offsetX, paper_offsetY, scalex, scaley, curScale, xLeft, yTop);
			} else {

				PenStrokesUtil.drawStroke(canvas, paint, stroke,
						paper_offsetX, paper_offsetY, scalex, scaley,
						curScale, xLeft, yTop, widthScreen, heightScreen);
			}
		}

	}

	/**
	 * Converts the screen rectangle into page units with the inverse of renderStrokes' mapping and
	 * reports whether any non-deleted stroke's bounds overlap it. intersect changes its receiver,
	 * so each test works on a copy of the stroke bounds.
	 */
	private boolean checkIfInSelectRect() {

		float scalex = curScale * mBitmap.getWidth() / paper_width;
		float scaley = curScale * mBitmap.getHeight() / paper_height;

		int ssize = mStrokes.size();

		if(!(startx_Rect!=endx_Rect && starty_Rect != endy_Rect))
			return false;

		float startX=startx_Rect<endx_Rect?startx_Rect:endx_Rect;
		float startY=starty_Rect<endy_Rect?starty_Rect:endy_Rect;
		float endX=startx_Rect>endx_Rect?startx_Rect:endx_Rect;
		float endY=starty_Rect>endy_Rect?starty_Rect:endy_Rect;

		RectF selectRect=new RectF(1000,1000,0,0);

		for (int i = 0; i < ssize; i++) {

			Stroke stroke = mStrokes.get(i);

			RectF strokeRect = stroke.getRectArea();

			RectF checkRect=new RectF(strokeRect);

			RectF pointRect=new RectF();

			pointRect.left=((startX - xLeft) / scalex + paper_offsetX) / 100;
			pointRect.right=((endX - xLeft) / scalex + paper_offsetX) / 100;
			pointRect.top=((startY - yTop) / scaley + paper_offsetY) / 100;
			pointRect.bottom=((endY - yTop) / scaley + paper_offsetY) / 100;

			if(strokeRect != null && checkRect.intersect(pointRect) && stroke.type!=7) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Highlights every stroke whose bounds overlap the selection, drawn translucent at three times
	 * its thickness, and outlines their combined bounds back in screen coordinates. A stroke is
	 * skipped when the overlap equals the whole selection, that is, when the selection lies inside
	 * its bounds.
	 */
	private void renderStrokesInRect(Canvas canvas, Paint paint,RectF rectF) {

		float scalex = curScale * mBitmap.getWidth() / paper_width;
		float scaley = curScale * mBitmap.getHeight() / paper_height;

		int ssize = mStrokes.size();

		// selectRect starts with left and top at 1000 and right and bottom at 0, so the first
		// matching stroke sets all four sides; if nothing matches, right stays 0 and no outline is
		// drawn.
		RectF selectRect=new RectF(1000,1000,0,0);

		for (int i = 0; i < ssize; i++) {

			Stroke stroke = mStrokes.get(i);

			RectF strokeRect = stroke.getRectArea();

			RectF checkRect=new RectF(strokeRect);

			RectF pointRect=new RectF();

			pointRect.left=((rectF.left - xLeft) / scalex + paper_offsetX) / 100;
			pointRect.right=((rectF.right - xLeft) / scalex + paper_offsetX) / 100;
			pointRect.top=((rectF.top - yTop) / scaley + paper_offsetY) / 100;
			pointRect.bottom=((rectF.bottom - yTop) / scaley + paper_offsetY) / 100;

			if(strokeRect == null || !checkRect.intersect(pointRect) || (checkRect.width()==pointRect.width() && checkRect.height()==pointRect.height()) || stroke.type==7)
				continue;

            if(strokeRect!=null) {
                if(selectRect.left>strokeRect.left)
                    selectRect.left=strokeRect.left;
                if(selectRect.top>strokeRect.top)
                    selectRect.top=strokeRect.top;
                if(selectRect.right<strokeRect.right)
                    selectRect.right=strokeRect.right;
                if(selectRect.bottom<strokeRect.bottom)
                    selectRect.bottom=strokeRect.bottom;
            }

			PenStrokesUtil.drawStrokeInPath(canvas, paint, stroke, 0x5023BD90, stroke.thickness*3, paper_offsetX, paper_offsetY, scalex, scaley, curScale, xLeft, yTop);
		}

		if(selectRect.right>0 && selectRect.bottom>0) {
            selectRect.left = (selectRect.left * 100 - paper_offsetX) * scalex + xLeft;
            selectRect.right = (selectRect.right * 100 - paper_offsetX) * scalex + xLeft;
            selectRect.top = (selectRect.top * 100 - paper_offsetY) * scaley + yTop;
            selectRect.bottom = (selectRect.bottom * 100 - paper_offsetY) * scaley + yTop;
            canvas.drawRect(selectRect,mRectSelectPaint);
        }
	}

	/**
	 * Builds a temporary stroke from the dots buffered so far, so a stroke in progress is visible
	 * before its PEN_UP dot arrives.
	 */
	private void renderStroke(Canvas canvas, Paint paint,ArrayList<Dot> dots) {

		float scalex = curScale * mBitmap.getWidth() / paper_width;
		float scaley = curScale * mBitmap.getHeight() / paper_height;

		Stroke s = null;

		for (Dot d : dots) {
			if (s == null) {
				s = new Stroke(d.SectionID, d.OwnerID, d.BookID,
						d.PageID, d.color);
				s.thickness=BluetoothUtils.penWidth;
			}
			s.add(d);
		}

		if (s != null) {

			if(bReEditMode) {
				int color=s.color;
				if(opType==3) {
					color &= 0x50FFFFFF;
				}

				PenStrokesUtil.drawStrokeInPath(canvas, paint, s, color, s.thickness, paper_offsetX, paper_offsetY, scalex, scaley, curScale, xLeft, yTop);
			} else {
				PenStrokesUtil.drawStrokeOld(canvas, paint, s,
					paper_offsetX, paper_offsetY, scalex, scaley,
					curScale, xLeft, yTop, widthScreen, heightScreen);
			}

		}
	}


	private void renderPath(Canvas canvas, Paint paint,Path path) {

		int mycolor;
		int pathWidth;

		if(opType==2) {
			mycolor=BluetoothUtils.penColor;
			pathWidth=BluetoothUtils.penWidth;
		} else {
			mycolor=BluetoothUtils.nitepenColor;
			pathWidth=BluetoothUtils.nitepenWidth;
		}
	}

	/**
	 * Recolours (opColorOrWidth 0) or re-thickens (otherwise) every stroke whose bounds meet the
	 * finished selection. It records each old and new value in one history entry, then repaints
	 * the whole bitmap.
	 */
	public void changeSelectRect(int opColorOrWidth,int value) {

		if(opType!=1 || selectDone!=1 || startx_Rect <=0.0 || starty_Rect <=0.0 || startx_Rect==endx_Rect || starty_Rect==endy_Rect)
			return;

		bDrawStroke=true;


		float startX=startx_Rect<endx_Rect?startx_Rect:endx_Rect;
		float startY=starty_Rect<endy_Rect?starty_Rect:endy_Rect;
		float endX=startx_Rect>endx_Rect?startx_Rect:endx_Rect;
		float endY=starty_Rect>endy_Rect?starty_Rect:endy_Rect;

		float scalex = curScale * mBitmap.getWidth() / paper_width;
		float scaley = curScale * mBitmap.getHeight() / paper_height;

		int ssize = mStrokes.size();

		// 2: color change, 3: line width change
		int opcode=2;
		if(opColorOrWidth!=0)
			opcode=3;

		if(mbackBitmap==null) {

			if (mbackImagePath.contains("android_asset")) {
				String assetpath = mbackImagePath.substring(mbackImagePath.lastIndexOf('/') + 1);
				mbackBitmap = BitmapUtil.getBitmapFromAssertPath(getContext(), assetpath);
			} else {
				mbackBitmap = BitmapUtil.getBitmapFromPath(mbackImagePath);
			}
		}

		if(mbackBitmap!=null) {
			if (mBitmap != null && mBitmap.getWidth() != mbackBitmap.getWidth()) {
				RectF dstrect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
				mCanvas.drawBitmap(mbackBitmap, null, dstrect, null);
			} else {
				mCanvas.drawBitmap(mbackBitmap, 0, 0, null);
			}
		}

		StrokeOperatationInfo operatationInfo=new StrokeOperatationInfo(opcode);

		for (int i = 0; i < ssize; i++) {

			Stroke stroke = mStrokes.get(i);

			RectF strokeRect = stroke.getRectArea();

			RectF checkRect=new RectF(strokeRect);

			RectF pointRect=new RectF();

			pointRect.left=((startX - xLeft) / scalex + paper_offsetX) / 100;
			pointRect.right=((endX - xLeft) / scalex + paper_offsetX) / 100;
			pointRect.top=((startY - yTop) / scaley + paper_offsetY) / 100;
			pointRect.bottom=((endY - yTop) / scaley + paper_offsetY) / 100;

			// The new value is recorded and applied before the type-7 check, so deleted strokes in
			// the selection change too and undo restores them as well.
			if(strokeRect != null && checkRect.intersect(pointRect)) {
                if(opColorOrWidth==0) {
					operatationInfo.addStrokeWithColor(i,stroke.color,value);
                    stroke.color=value;
                } else {
					operatationInfo.addStrokeWithLineWidth(i,stroke.thickness,value);
                    stroke.thickness=value;
                }
			}

            if(stroke.type==7)
                continue;

            if (stroke.type==3|| stroke.type==4) {
                int colortemp = stroke.color;
                if (stroke.type == 4)
                    colortemp &= 0x50FFFFFF;
                PenStrokesUtil.drawStrokeInPath(mCanvas, mPaint, stroke, colortemp, stroke.thickness,
                        paper_offsetX, paper_offsetY, original_width_ratio, original_height_ratio, 1, 0f, 0f);
            } else {
                PenStrokesUtil.drawStroke(mCanvas, mPaint, stroke, paper_offsetX, paper_offsetY, original_width_ratio,
                        original_height_ratio, 1, 0f, 0f,0,0);
            }

		}
        // New entries are appended after the last one and the index moves to the end, whatever
        // curOperationIndex was before.
        mStrokeOperationList.add(operatationInfo);
        curOperationIndex=mStrokeOperationList.size()-1;
        bStrokehasChanged=true;
        changeUndoState();

		invalidate();
	}

	/**
	 * Marks every stroke whose bounds meet the selection as type 7, recording its previous type
	 * for undo, repaints the bitmap without them, and clears the selection.
	 */
	public void deleteSelectRect() {

		if(opType!=1 || selectDone!=1 || startx_Rect <=0.0 || starty_Rect <=0.0) {
			Toast.makeText(mContext, "亲!请选择要删除的区域哦!", Toast.LENGTH_LONG).show();
			return;
		}

		// A zero-width or zero-height rectangle returns without a message.
		if(startx_Rect==endx_Rect || starty_Rect==endy_Rect) {
			return;
		}

		bDrawStroke=true;

		float startX=startx_Rect<endx_Rect?startx_Rect:endx_Rect;
		float startY=starty_Rect<endy_Rect?starty_Rect:endy_Rect;
		float endX=startx_Rect>endx_Rect?startx_Rect:endx_Rect;
		float endY=starty_Rect>endy_Rect?starty_Rect:endy_Rect;

		float scalex = curScale * mBitmap.getWidth() / paper_width;
		float scaley = curScale * mBitmap.getHeight() / paper_height;

		int ssize = mStrokes.size();

		if(mbackBitmap==null) {

			if (mbackImagePath.contains("android_asset")) {
				String assetpath = mbackImagePath.substring(mbackImagePath.lastIndexOf('/') + 1);
				mbackBitmap = BitmapUtil.getBitmapFromAssertPath(getContext(), assetpath);
			} else {
				mbackBitmap = BitmapUtil.getBitmapFromPath(mbackImagePath);
			}
		}

		if(mbackBitmap!=null) {
			if (mBitmap != null && mBitmap.getWidth() != mbackBitmap.getWidth()) {
				RectF dstrect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
				mCanvas.drawBitmap(mbackBitmap, null, dstrect, null);
			} else {
				mCanvas.drawBitmap(mbackBitmap, 0, 0, null);
			}
		}

		StrokeOperatationInfo operatationInfo=new StrokeOperatationInfo(1);

		for (int i = 0; i < ssize; i++) {

			Stroke stroke = mStrokes.get(i);

			RectF strokeRect = stroke.getRectArea();

			RectF checkRect=new RectF(strokeRect);

			RectF pointRect=new RectF();

			pointRect.left=((startX - xLeft) / scalex + paper_offsetX) / 100;
			pointRect.right=((endX - xLeft) / scalex + paper_offsetX) / 100;
			pointRect.top=((startY - yTop) / scaley + paper_offsetY) / 100;
			pointRect.bottom=((endY - yTop) / scaley + paper_offsetY) / 100;

			if(strokeRect != null && checkRect.intersect(pointRect)) {
				operatationInfo.addStrokeWithIndex(i,stroke.type, 7);
				stroke.type=7;
			}

            if(stroke.type==7)
                continue;

            if (stroke.type==3|| stroke.type==4) {
                int color = stroke.color;
                if (stroke.type == 4)
                    color &= 0x50FFFFFF;
                PenStrokesUtil.drawStrokeInPath(mCanvas, mPaint, stroke, color, stroke.thickness,
                        paper_offsetX, paper_offsetY, original_width_ratio, original_height_ratio, 1, 0f, 0f);
            } else {
                PenStrokesUtil.drawStroke(mCanvas, mPaint, stroke, paper_offsetX, paper_offsetY, original_width_ratio,
                        original_height_ratio, 1, 0f, 0f,0,0);
            }

		}

		mStrokeOperationList.add(operatationInfo);
		curOperationIndex=mStrokeOperationList.size()-1;
		bStrokehasChanged=true;

		resetRect();
		selectDone=0;

		changeUndoState();

		undoStateNotify.ChangSelectState(0);

		invalidate();
	}

	public void refreshStrokes(String notepage) {
		// The key is section_owner_note_page, compared with the argument ignoring case; an empty
		// argument or another page returns at once.
		String notepagec=sectionId+"_"+ownerId+"_"+noteId+"_"+pageId;
		if(TextUtils.isEmpty(notepage) || !notepagec.equalsIgnoreCase(notepage))
			return;

	}
}
