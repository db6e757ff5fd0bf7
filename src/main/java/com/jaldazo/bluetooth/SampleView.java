/*
 * Draws pen dots onto a page bitmap. addDot only queues each dot. A daemon worker thread started
 * in Init drains the queue. For each dot it switches page when the dot's section, owner, book or
 * page id differs from the current one, draws the dot, then broadcasts it locally as
 * "action_pen_dot". changePage saves the previous page's bitmap, and setPage loads the new page's
 * image and works out the scale factors. drawDot turns dots into smoothed quadratic curves painted
 * on mCanvas, which wraps mBitmap. drawDot, changePage and release are synchronized on the view,
 * so drawing, page switches and teardown do not interleave.
 */
package com.jaldazo.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.midera.mobile.Dot;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SampleView extends View {

    private static final String TAG = SampleView.class.getSimpleName();
    private Context mContext = null;
    /**
     * Consumer of mDotQueueForDB; each Init call creates and starts a new one.
     */
    DotThread mDBThread = null;

    public enum ZoomFitType {
        FIT_SCREEN, FIT_WIDTH, FIT_HEIGHT
    }

    /**
     * The value -1 means no page has been loaded yet; changePage skips saving a previous image
     * while noteId or pageId is still -1.
     */
    private int sectionId = -1;
    private int ownerId = -1;
    private int noteId = -1;
    private int pageId = -1;

    /**
     * Bitmap pixels per paper unit, where paper units are real coordinates times 100; these stay 0
     * until setPage finds a bitmap.
     */
    private float paper_scalex = 0;
    private float paper_scaley = 0; //缩放比例
    private float paper_offsetX = 0;
    private float paper_offsetY = 0; //偏移
    private float paper_width = 0;
    private float paper_height = 0;
    private float thicknessScale = 1.0f; //线宽

    private ZoomFitType mZoomFitType = ZoomFitType.FIT_SCREEN;

    private Paint mPaint = null;
    private Bitmap mBitmap = null;

    private Canvas mCanvas;

    /**
     * Cached so the paint colour is only reset when a dot's colour actually changes.
     */
    private int lastcolor = 0xFF000000;
    /**
     * Stroke state: -1 before any stroke, 0 while the pen is down or moving, 1 after a pen-up;
     * PEN_UP only draws when this is 0.
     */
    private int lastevent = -1;
    private Path mPathwithPen = null;
    /**
     * Points in the path not yet painted; the path is flushed to the canvas once this reaches 4.
     */
    private int mPathPoints = 0;
    private Dot lastdot;
    public NoteInfo mNoteinfo;
    /**
     * Cleared when changePage moves to different ids and set again at the end of setPage, even if
     * no bitmap was found; getMBitmap returns nothing while it is false.
     */
    boolean canGetmBitmap;
    boolean isRuning = true;
    float lastpenWidth = 0;
    /**
     * A concurrent queue lets addDot offer from any thread without a lock; its monitor is used
     * only for wait and notify with the worker.
     */
    private Queue<Dot> mDotQueueForDB = new ConcurrentLinkedQueue<Dot>();
    protected LocalBroadcastManager localBroadcastManager;

    public SampleView(Context context) {
        super(context);
        Init(context);
    }

    public SampleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public SampleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context);
    }

    public void Init(Context context) {
        mContext = context;
        localBroadcastManager = LocalBroadcastManager.getInstance(context);

        mCanvas = new Canvas();
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        mPaint = new Paint(Paint.DITHER_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setColor(lastcolor);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // Initial width only; drawDot sets a new width before each drawPath.
        int penWidthLine = BluetoothUtils.penWidth;
        mPaint.setStrokeWidth(penWidthLine);

        mPathwithPen = new Path();
        Log.i(TAG, "Init");

        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        isRuning = true;

        mDBThread = new DotThread();
        // As a daemon, the worker does not keep the process's JVM alive on its own.
        mDBThread.setDaemon(true);
        mDBThread.start();
    }


    /**
     * Real lengths are multiplied by 100 to match dot coordinates (x * 100 + fx). Example: a paper
     * width of 2.0 becomes 200, and a 1000-pixel-wide bitmap gives paper_scalex = 5.
     */
    private void setPage(float paper_realwidth, float paper_realheight, float realoffsetX, float realoffsetY, String backImagePath) {
        if (paper_realwidth <= 0 || paper_realheight <= 0) {
            return;
        }
        paper_offsetX = realoffsetX * 100;
        paper_offsetY = realoffsetY * 100;
        paper_width = paper_realwidth * 100;
        paper_height = paper_realheight * 100;

        Bitmap bitmap = null;
        // The saved page image comes first so earlier ink survives a page switch; the background
        // image is only a fallback.
        String path = PenDataStorageUtil.getPageImagePath(sectionId, ownerId, noteId, pageId);
        bitmap = BitmapUtil.getBitmapFromPath(path);
        if (null == bitmap) {
            // Asset paths are reduced to the file name after the last '/' before the asset lookup.
            if (backImagePath.contains("android_asset")) {
                String assetpath = backImagePath
                        .substring(backImagePath.lastIndexOf('/') + 1);
                bitmap = BitmapUtil.getBitmapFromAssertPath(getContext(),
                        assetpath);
            } else {
                bitmap = BitmapUtil.getBitmapFromPath(backImagePath);
            }
        }
        if (null != bitmap) {
            mBitmap = bitmap;
            try {
                // Recreated because release sets mCanvas to null.
                if (mCanvas == null) {
                    mCanvas = new Canvas();
                    mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                }
                mCanvas.setBitmap(mBitmap);
                thicknessScale = 1.0f;
            } catch (Exception e) {
                Log.i(SampleView.class.getSimpleName(), "setBitmap is recycle");
                e.printStackTrace();
            }
            // The scales are computed even when setBitmap threw.
            paper_scalex = mBitmap.getWidth() / paper_width;
            paper_scaley = mBitmap.getHeight() / paper_height;
        }
        canGetmBitmap = true;
    }


    public void refreshPage() {
        changePage(sectionId, ownerId, noteId, pageId);

    }

    /**
     * Returns the bitmap only when all four ids match the current page and setPage has run for it.
     */
    public Bitmap getMBitmap(int childsectionId, int childownerId,
                             int childnoteId, int childpageId) {
        if (sectionId == childsectionId && ownerId == childownerId
                && noteId == childnoteId && pageId == childpageId && canGetmBitmap) {
            return mBitmap;
        } else {
            return null;
        }
    }

    public synchronized void drawDot(Dot dot) {
        if (mCanvas == null) {
            return;
        }
        //绘制笔锋
        float penWidthLine = BluetoothUtils.penWidth * 1.0f;
        // Width scales with pen pressure and is clamped to at least 1. Example: penWidth 2, scale
        // 1, pressure 0.1 gives 0.8, which becomes 1.
        penWidthLine = 4 * penWidthLine * thicknessScale * PenStrokesUtil.getPenPressure(dot.force);
        if (penWidthLine < 1) {
            penWidthLine = 1;
        }

        // Example: x = 3, fx = 40, offset 100 and scale 5 give (300 + 40 - 100) * 5 = 1200 pixels.
        float x = (dot.x * 100 + dot.fx - paper_offsetX) * paper_scalex;
        float y = (dot.y * 100 + dot.fy - paper_offsetY) * paper_scaley;

        //点类型
        //笔点开始(pen down)
        if (dot.type == Dot.DotType.PEN_DOWN) {
            if (dot.color != lastcolor) {
                mPaint.setColor(dot.color);
                lastcolor = dot.color;
            }
            // A pen-down only starts the path; nothing is painted until moves arrive.
            mPathwithPen.moveTo(x, y);
            lastpenWidth = 0;
            mPathPoints = 1;
            lastdot = dot;
            lastevent = 0;
        } else if (dot.type == Dot.DotType.PEN_MOVE) {
            // A move with no open stroke starts a new path at this point instead of curving from a
            // stale lastdot.
            if (lastevent != 0) {
                lastevent = 0;
                if (dot.color != lastcolor) {
                    mPaint.setColor(dot.color);
                    lastcolor = dot.color;
                }
                mPathwithPen.moveTo(x, y);
                lastpenWidth = 0;
                mPathPoints = 1;
            } else {
                float lastx = (lastdot.x * 100 + lastdot.fx - paper_offsetX) * paper_scalex;
                float lasty = (lastdot.y * 100 + lastdot.fy - paper_offsetY) * paper_scaley;

                // The previous dot is the control point and the midpoint is the end point, so
                // consecutive curves meet with matching tangents.
                float cx = (lastx + x) / 2;
                float cy = (lasty + y) / 2;

                mPathwithPen.quadTo(lastx, lasty, cx, cy);

                mPathPoints++;

                // mPathPoints starts at 1, so the path is painted after every three curves. It
                // then restarts at the last midpoint so the stroke continues without a gap.
                if (mPathPoints >= 4) {
                    float width = penWidthLine;


                    // The width changes by at most 1 per flush; smaller changes are averaged.
                    // Example: last 3 and target 6 gives 4, while last 3 and target 3.6 gives 3.3.
                    if (lastpenWidth != 0) {
                        float val = width - lastpenWidth;
                        if (Math.abs(val) > 1.0f) {
                            width = (val > 0.0f) ? lastpenWidth + 1.0f : lastpenWidth - 1.0f;
                        } else {
                            width = (lastpenWidth + width) / 2.0f;
                        }
                    }

                    mPaint.setStrokeWidth(width);
                    mCanvas.drawPath(mPathwithPen, mPaint);
                    lastpenWidth = width;

                    mPathwithPen.reset();
                    mPathwithPen.moveTo(cx, cy);
                    mPathPoints = 1;
                }
            }

            lastdot = dot;
        } else if (dot.type == Dot.DotType.PEN_UP) {
            // A repeated pen-up, or a pen-up before any stroke, draws nothing.
            if (lastevent != -1 && lastevent != 1) {
                lastevent = 1;
                float lastx = (lastdot.x * 100 + lastdot.fx - paper_offsetX) * paper_scalex;
                float lasty = (lastdot.y * 100 + lastdot.fy - paper_offsetY) * paper_scaley;

                float cx = (lastx + x) / 2;
                float cy = (lasty + y) / 2;

                // The last curve ends at the midpoint between the last move and the pen-up point,
                // then the remaining path is painted.
                mPathwithPen.quadTo(lastx, lasty, cx, cy);
                float width = penWidthLine;

                if (lastpenWidth != 0) {
                    float val = width - lastpenWidth;
                    if (Math.abs(val) > 1.0f) {
                        width = (val > 0.0f) ? lastpenWidth + 1.0f : lastpenWidth - 1.0f;
                    } else {
                        width = (lastpenWidth + width) / 2.0f;
                    }
                }

                mPaint.setStrokeWidth(width);
                mCanvas.drawPath(mPathwithPen, mPaint);
                mPathwithPen.reset();
                mPathPoints = 0;
                lastpenWidth = 0;
            }
        }
    }

    /**
     * Sets the stroke's thickness to the shared pen width; a null stroke or a stroke without dots
     * is left unchanged.
     */
    public static void setStrokeWidth(Stroke stroke, Context context) {
        if (stroke == null || stroke.getDots() == null || stroke.getDots().isEmpty()) {
            return;
        }

        stroke.get(0);
        stroke.thickness = BluetoothUtils.penWidth;
    }

    /**
     * Both branches queue the dot, and the worker thread does any page switch, so dots stay in
     * arrival order.
     */
    public void addDot(Dot dot) {
        if (sectionId == dot.SectionID && ownerId == dot.OwnerID
                && noteId == dot.BookID && pageId == dot.PageID) {
            this.drawDotinsert(dot);
        } else {
            // A dot from another page is queued as well; the worker saves the current page image
            // and loads the new page before drawing it.
            this.drawDotinsert(dot);
        }
    }

    /**
     * Saves the old page's bitmap only when an id changes. The ids, NoteInfo lookup and setPage
     * still run on every call, so refreshPage reloads the current page from its saved image.
     */
    public synchronized void changePage(int sectionId, int ownerId, int noteId, int pageId) {
         String noteStringId = String.format("%d_%d_%d", sectionId, ownerId, noteId);
        Log.i(TAG, "changePage:" + noteStringId + " " + pageId);
        if (this.pageId != pageId
                || this.sectionId != sectionId
                || this.ownerId != ownerId
                || this.noteId != noteId) {
            if (this.noteId != -1 && this.pageId != -1) {
                // 保存上一页的图片
                String lastImagePath = PenDataStorageUtil
                        .getPageImagePath(this.sectionId,
                                this.ownerId, this.noteId, this.pageId);
                BitmapUtil.saveBitmapToFile(mBitmap,
                        lastImagePath, true);
            }
            canGetmBitmap = false;
        }
        this.pageId = pageId;
        this.sectionId = sectionId;
        this.ownerId = ownerId;
        this.noteId = noteId;

        mNoteinfo = NoteInfo.getNoteInfoByBookId(noteStringId);
        if(mNoteinfo != null){
            // The page extent is the note's width and height minus its start offsets, which
            // setPage also uses as the coordinate origin.
            float width = mNoteinfo.width-mNoteinfo.startX;
            float height = mNoteinfo.height-mNoteinfo.startY;
            float dx= mNoteinfo.startX;
            float dy = mNoteinfo.startY;
            String imagePath = mNoteinfo.getPagebackImagePath(pageId);
            setPage(width,height,dx,dy,imagePath);
        }

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.setLayerType(View.LAYER_TYPE_NONE, null);
        this.release();
        Log.i(SampleView.class.getSimpleName(), "finalize");
    }

    /**
     * Clearing isRuning and interrupting stop the worker even while it waits; the null canvas
     * makes later drawDot calls return early.
     */
    public synchronized void release() {

        Log.i(SampleView.class.getSimpleName(), "release");
        isRuning = false;
        if (mDBThread.isAlive()) {
            mDBThread.interrupt();
        }
        mCanvas = null;
        mBitmap = null;
    }

    private void drawDotinsert(Dot dot) {
        // The offer happens before the notify. Because the worker checks for emptiness and waits
        // under the same lock, a dot added between its check and its wait still wakes it.
        mDotQueueForDB.offer(dot);

        synchronized (mDotQueueForDB) {
            mDotQueueForDB.notifyAll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void saveBitmap() {
        String path = PenDataStorageUtil.getPageImagePath(sectionId, ownerId, noteId, pageId);
        BitmapUtil.saveBitmapToFile(mBitmap, path, false);
    }

    private final class DotThread extends Thread {
        public DotThread() {
        }

        @Override
        public void run() {
            this.setName(this.getClass().getSimpleName());
            // isRuning is only checked between queue drains, so a running drain finishes first.
            while (isRuning) {
                while (!mDotQueueForDB.isEmpty()) {
                    Dot dot = mDotQueueForDB.poll();
                    if (dot != null) {
                        // The page switch must come before drawDot, because the scale and offset
                        // used to place the dot belong to its own page.
                        if (sectionId != dot.SectionID || ownerId != dot.OwnerID
                                || noteId != dot.BookID || pageId != dot.PageID) {
                            changePage(dot.SectionID, dot.OwnerID, dot.BookID, dot.PageID);
                        }
                        //drawdot
                        drawDot(dot);

                        // 广播更新队列
                        Intent intent = new Intent("action_pen_dot");
                        intent.putExtra("dot", dot);
                        localBroadcastManager.sendBroadcast(intent);
                    }
                }
                try {
                    synchronized (mDotQueueForDB) {
                        if (mDotQueueForDB.isEmpty()) {
                            mDotQueueForDB.wait();
                        }
                    }

                } catch (InterruptedException e) {
                    // An interrupt, sent by release, ends the thread.
                    Log.i(TAG, "DotConsumerThread Interrupted!!" + e);
                    return;
                }
            }

            Log.i(TAG, "drawDotTheard end");
        }
    }
}
