/*
 * Lets the user mark up one image, named by path in the "image" extra, by doodling in a chosen
 * colour, applying mosaic, or rotating and cropping, then saves the result as a JPEG and returns
 * its path. The decoded bitmap is turned upright from its EXIF rotation and held in currentBitmap,
 * which each edit mode replaces when the user confirms. Three overlaid views share the work:
 * CanvasViewLib takes strokes and is the one shown in preview, while MosaicView and Crop_ImageView
 * are swapped in for their modes. Which toolbar controls are visible serves as the mode state, so
 * onClick reads their isShown to decide what the confirm button commits. Cropping is asynchronous;
 * the result comes back through onCropImageComplete to handleCropResult, which either reloads the
 * canvas or saves on a worker thread and posts to a main-looper Handler that ends the activity.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.utils.LocalFileControl;
import com.cylalix.eschoolbag.mobclass.util.ImageUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.cropper.Crop_ImageView;
import com.cylalix.eschoolbag.mobclass.view.graffiti.CanvasViewLib;
import com.cylalix.eschoolbag.mobclass.view.graffiti.MosaicView;
import com.cylalix.eschoolbag.mobclass.view.graffiti.OnCanvasCallback;
import com.cylalix.eschoolbag.mobclass.view.pickerview.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EditPicActivity extends BaseActivity implements View.OnClickListener, Crop_ImageView.OnSetImageUriCompleteListener, Crop_ImageView.OnCropImageCompleteListener {
    private static final String TAG = EditPicActivity.class.getSimpleName();
    /**
     * Order of the six palette buttons; setLinerColorAndBtnState walks it so that only the clicked
     * id ends up selected.
     */
    private static final int[] COLOR_BTN_IDS = {
            R.id.color_btn_0, R.id.color_btn_1, R.id.color_btn_2, R.id.color_btn_3, R.id.color_btn_4, R.id.color_btn_5};


    public static final int EDIT_PHOTO_BY_CUSTOM = 550;
    public static final int GAIN_PHOTO_BY_CUSTOM = 551;

    /**
     * Set to 0 by previewStatus; no other value is assigned anywhere in this class.
     */
    public int status = 0;


    private Crop_ImageView mCrop_ImageView;
    ImageView img_back;//返回
    RelativeLayout cover_view;//得到焦点，拦截事件
    TextView tv_left;//退出按钮


    TextView tv_title;//标题
    TextView tv_right;//完成按钮
    RelativeLayout status_undo_layout;//正常模式
    ImageView img_pen;//涂鸦按钮
    ImageView img_mosaic;//马赛克按钮
    ImageView img_crop;//旋转裁剪按钮
    ImageView img_prev;//撤销按钮
    LinearLayout color_select_layout;//颜色选择
    ImageView img_mosaic_edit;//马赛克效果编辑 编辑模式
    ImageView img_rotate_edit;//旋转裁剪 编辑模式


    private CanvasViewLib mCanvasView;
    private MosaicView mMosaicView;

    /**
     * 原图路径
     */
    private String mFilePath;


    private MediaScannerConnection msc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a non-empty path there is nothing to edit, so the activity closes before
        // inflating its layout.
        mFilePath = getIntent().getStringExtra("image");
        if (TextUtils.isEmpty(mFilePath)) {
            finish();
        } else {
            setContentView(R.layout.activity_edit_pic);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Starts the pen in the fourth palette colour and marks that button as selected.
            setLinerColorAndBtnState(R.id.color_btn_3);

            currentBitmap = Utils.getBmpFromLocal(mFilePath);

            int degree = 0;
            // The EXIF rotation is applied to the pixels themselves, so every view loaded from
            // currentBitmap shows the image upright; a failure here is only logged and the
            // unrotated bitmap is kept.
            try {
                degree = ImageUtils.getBitmapExifRotate(mFilePath);
                if (degree > 0) {
                    currentBitmap = ImageUtils.rotate(currentBitmap, degree, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "degree:" + e.toString());
            }


            Log.i(TAG, "degree:" + degree);

            // A null bitmap means decoding failed, so the user is told and the screen closes
            // without loading any view.
            if (currentBitmap == null) {
                Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                loadCropData(currentBitmap);
                // Bound to the main looper, so messages sent from the crop-saving worker thread
                // are handled on the UI thread, where setResult and finish run.
                mHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case CONFIRM_FINISHED:
                                Log.v(TAG, "filePath = " + msg.obj);
                                setResultIntentFinished((String) msg.obj);
                                break;
                            case CONFIRM_COMMAND_FINISHED:
                                setResultIntentFinished((String) msg.obj);
                                break;
                        }
                    }
                };

                // Sizes the canvas and mosaic views to the image, then opens in preview with only
                // the canvas visible.
                loadGraffitData(currentBitmap);
                mCanvasView.setVisibility(View.VISIBLE);
                mCrop_ImageView.setVisibility(View.GONE);
                mMosaicView.setVisibility(View.GONE);
            }


        }

    }

    @Override
    protected void initView() {
        // The activity is both listener objects: crop results arrive in onCropImageComplete and
        // URI loads in onSetImageUriComplete.
        mCrop_ImageView = (Crop_ImageView) findViewById(R.id.cropImageView);
        mCrop_ImageView.setOnSetImageUriCompleteListener(this);
        mCrop_ImageView.setOnCropImageCompleteListener(this);

        cover_view = (RelativeLayout) findViewById(R.id.cover_view);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_left = (TextView) findViewById(R.id.tv_left);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        status_undo_layout = (RelativeLayout) findViewById(R.id.status_undo_layout);
        img_pen = (ImageView) findViewById(R.id.img_pen);
        img_mosaic = (ImageView) findViewById(R.id.img_mosaic);
        img_crop = (ImageView) findViewById(R.id.img_crop);
        img_prev = (ImageView) findViewById(R.id.img_prev);
        color_select_layout = (LinearLayout) findViewById(R.id.color_select_layout);
        img_mosaic_edit = (ImageView) findViewById(R.id.img_mosaic_edit);
        img_rotate_edit = (ImageView) findViewById(R.id.img_rotate_edit);

        img_back.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        img_pen.setOnClickListener(this);
        img_mosaic.setOnClickListener(this);
        img_crop.setOnClickListener(this);
        img_rotate_edit.setOnClickListener(this);
        img_prev.setOnClickListener(this);


        mCanvasView = (CanvasViewLib) findViewById(R.id.canvasViewlib);
        mCanvasView.setOnCallback(new OnCanvasCallback() {
            @Override
            public void onSingleTap() {
                hideOrShowOperationLayout();
            }

            @Override
            public void onUndoStateChanged(boolean enable) {
            }
        });

        mMosaicView = (MosaicView) this.findViewById(R.id.mosaicView);

        // onClick has no branch for cover_view, so its clicks only reach the analytics call at the
        // end of onClick.
        cover_view.setOnClickListener(this);
        findViewById(R.id.color_btn_0).setOnClickListener(this);
        findViewById(R.id.color_btn_1).setOnClickListener(this);
        findViewById(R.id.color_btn_2).setOnClickListener(this);
        findViewById(R.id.color_btn_3).setOnClickListener(this);
        findViewById(R.id.color_btn_4).setOnClickListener(this);
        findViewById(R.id.color_btn_5).setOnClickListener(this);

    }


    @Override
    protected void resetViewSize() {

        // Width and height are scaled through ViewUtil.x, but setMargins takes raw pixels, so the
        // 36 px side margins do not scale with the screen.
        RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.width = ViewUtil.x(mInstance, 21);
        arrowLayoutParams.height = ViewUtil.x(mInstance, 37);
        arrowLayoutParams.setMargins(36, 0, 36, 0);
        arrowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        img_back.setLayoutParams(arrowLayoutParams);

        ViewUtil.font(this, 28, ((TextView) findViewById(R.id.tv_left)));
        ViewUtil.font(this, 32, ((TextView) findViewById(R.id.tv_title)));
        ViewUtil.font(this, 28, ((TextView) findViewById(R.id.tv_right)));

    }

    @Override
    protected void initParams() {
    }


    /**
     * Ends with RESULT_OK and an intent that has no extras; the filePath argument is not used.
     */
    private void setResultIntentFinished(String filePath) {

        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void hideOrShowOperationLayout() {

    }


    private Handler mHandler;
    /**
     * Both message codes are handled the same way by mHandler; only CONFIRM_COMMAND_FINISHED is
     * sent in this class.
     */
    private static final int CONFIRM_FINISHED = 1004;
    private static final int CONFIRM_COMMAND_FINISHED = 1005;

    /**
     * Fits bmp into the screen minus two 56dp bars and the status bar; at density 3 with a 2340 px
     * screen and a 72 px status bar, that gives 2340 - (168 * 2 + 72) = 1932 px of height.
     */
    private void loadCropData(Bitmap bmp) {

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        mCrop_ImageView.setImageBitmap(bmp,
                displayMetrics.widthPixels,
                displayMetrics.heightPixels - (dp2px(mInstance, 56) * 2 + statusbar_height(mInstance)),
                ViewUtil.x(this, 0), ViewUtil.x(this, 10));
    }

    private void loadGraffitData(Bitmap bmp) {
        if (null != bmp) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int w = displayMetrics.widthPixels;
            int h = displayMetrics.heightPixels - (dp2px(mInstance, 56) * 2 + statusbar_height(mInstance));
            // Aspect-fit: a wider-than-area image fills the width, otherwise the height. With
            // w=1080 and h=1932 (ratio about 0.559), a 4000x3000 image (1.333) gets 1080x810 and a
            // 1000x3000 image (0.333) gets 644x1932.
            float rateWH = w / (float) (h);
            float rateWHBmp = bmp.getWidth() / (float) (bmp.getHeight());

            // The same params object is given to the mosaic view below, so both views overlay at
            // identical size.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.mCanvasView.getLayoutParams();
            if (rateWHBmp >= rateWH) {
                layoutParams.width = w;
                layoutParams.height = (int) (w / rateWHBmp);
            } else {
                layoutParams.height = h;
                layoutParams.width = (int) (h * rateWHBmp);
            }
            this.mCanvasView.setLayoutParams(layoutParams);
            // clearAll runs before setBitmap because bmp already has earlier strokes or mosaic
            // merged into it.
            this.mCanvasView.clearAll();
            this.mCanvasView.setBitmap(bmp);

            mMosaicView.setLayoutParams(layoutParams);
            mMosaicView.clearAll();
            mMosaicView.setImageBitmap(bmp);

        }

    }

    /**
     * Decodes from a path and applies the EXIF rotation itself, fits against the full screen
     * height with no bars subtracted, and sets only the canvas, not the mosaic view.
     */
    private void loadGraffitData(String filePath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int digree = 0;
        if (null != exif) {
            // A missing tag defaults to ORIENTATION_FLIP_VERTICAL, which falls to the default case
            // and leaves 0; only the three pure rotations are handled, never flips.
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_FLIP_VERTICAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
                default:
                    digree = 0;
                    break;
            }
        }
        Bitmap bmp = Utils.getBmpFromLocal(filePath);
        if (digree != 0) {
            Matrix m = new Matrix();
            m.postRotate(digree);
            // For 90 or 270 degrees the width and height swap, so the ratios below are taken from
            // the rotated bitmap.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int w = displayMetrics.widthPixels;
        int h = displayMetrics.heightPixels;
        float rateWH = w / (float) (h);
        float rateWHBmp = bmp.getWidth() / (float) (bmp.getHeight());

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.mCanvasView.getLayoutParams();
        if (rateWHBmp >= rateWH) {
            layoutParams.width = w;
            layoutParams.height = (int) (w / rateWHBmp);
        } else {
            layoutParams.height = h;
            layoutParams.width = (int) (h * rateWHBmp);
        }
        this.mCanvasView.setLayoutParams(layoutParams);
        this.mCanvasView.clearAll();
        this.mCanvasView.setBitmap(bmp);

    }


    /**
     * previewStatus hides the three edit-mode controls, and the confirm branch of onClick relies
     * on their isShown state to tell which mode was active.
     */
    public void previewStatus() {
        status = 0;

        status_undo_layout.setVisibility(RelativeLayout.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        img_prev.setVisibility(View.GONE);

        img_mosaic_edit.setVisibility(View.GONE);
        img_rotate_edit.setVisibility(View.GONE);
        color_select_layout.setVisibility(View.GONE);


        mCanvasView.setVisibility(View.VISIBLE);
        mCrop_ImageView.setVisibility(View.GONE);
        mMosaicView.setVisibility(View.GONE);

        cover_view.setVisibility(View.VISIBLE);
        img_back.setVisibility(View.VISIBLE);
        tv_left.setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // These are separate ifs with no return, so after any branch, even one that calls
        // finish(), control reaches the analytics call at the end.
        int i = v.getId();
        if (i == R.id.img_back) {
            finish();
        }

        // Cancel goes back to preview, clears both views and sets the canvas scale back to 1.0;
        // currentBitmap is not changed.
        if (i == R.id.tv_left) {
            previewStatus();

            mCanvasView.clearAll();
            mCanvasView.setScale(1.0f);

            mMosaicView.clearAll();
        }


        if (i == R.id.tv_right) {
            Log.i(TAG, "R.id.tv_right..........................");
            // status_undo_layout is visible only in preview, so this is the final save; otherwise
            // tv_right commits the edit mode that is active.
            if (status_undo_layout.isShown()) {
                String mImageFilePath = "";
                try {
                    // The file name comes from the current time to the second, inside the image
                    // folder from LocalFileControl; missing parent folders are created first.
                    mImageFilePath = LocalFileControl.getInstance(mInstance).getIMGPath() + "/" + _getPhotoFilename(new Date());
                    File filePic = new File(mImageFilePath);
                    if (!filePic.exists()) {
                        filePic.getParentFile().mkdirs();
                        filePic.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(filePic);

                    // getMarkBitmap gives the canvas image with its strokes, and that is what gets
                    // written as a JPEG at quality 100.
                    currentBitmap = mCanvasView.getMarkBitmap();
                    currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();

                    insertImage(filePic);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "R.id.tv_right.........................." + e.toString());
                }

                Intent intent = new Intent();
                intent.putExtra("image", mImageFilePath);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Each commit block calls previewStatus first, which hides color_select_layout,
                // img_mosaic_edit and img_rotate_edit, so the later isShown tests fail and at most
                // one mode commits per click.
                if (color_select_layout.isShown()) {
                    previewStatus();
                    currentBitmap = mCanvasView.getMarkBitmap();
                    if (null != currentBitmap) {
                        // The RGB_565 copy is mutable, drops alpha and uses two bytes per pixel;
                        // it becomes the new base image for both the canvas and the mosaic view.
                        loadGraffitData(currentBitmap.copy(Bitmap.Config.RGB_565, true));
                    }
                }
                if (img_mosaic_edit.isShown()) {
                    previewStatus();
                    // The mosaic result is read by rendering the view into its drawing cache;
                    // createBitmap copies it before the cache is switched off.
                    mMosaicView.setDrawingCacheEnabled(true);
                    currentBitmap = Bitmap.createBitmap(mMosaicView.getDrawingCache());
                    mMosaicView.setDrawingCacheEnabled(false);
                    if (null != currentBitmap) {
                        loadGraffitData(currentBitmap.copy(Bitmap.Config.RGB_565, true));
                    }
                }


                if (img_rotate_edit.isShown()) {
                    v.setSelected(true);
                    previewStatus();
                    // The crop finishes asynchronously, and its bitmap comes back through
                    // onCropImageComplete to handleCropResult.
                    mCrop_ImageView.getCroppedImageAsync();
                }
            }
        }


        // Pen mode keeps the canvas that preview already shows and adds the palette and the undo
        // button.
        if (i == R.id.img_pen) {
            status_undo_layout.setVisibility(RelativeLayout.GONE);
            tv_title.setVisibility(View.GONE);
            img_prev.setVisibility(View.VISIBLE);

            color_select_layout.setVisibility(View.VISIBLE);
            cover_view.setVisibility(View.GONE);
            img_back.setVisibility(View.GONE);
            tv_left.setVisibility(View.VISIBLE);
        }

        // MosaicView still holds the bitmap last passed to loadGraffitData, so strokes drawn on
        // the canvas since the last commit are not in it.
        if (i == R.id.img_mosaic) {
            status_undo_layout.setVisibility(RelativeLayout.GONE);
            tv_title.setVisibility(View.GONE);
            img_prev.setVisibility(View.VISIBLE);

            img_mosaic_edit.setVisibility(View.VISIBLE);

            cover_view.setVisibility(View.GONE);
            img_back.setVisibility(View.GONE);
            tv_left.setVisibility(View.VISIBLE);


            mCanvasView.setVisibility(View.GONE);
            mCrop_ImageView.setVisibility(View.GONE);
            mMosaicView.setVisibility(View.VISIBLE);

        }

        // The crop view is reloaded from the canvas's marked bitmap, so strokes drawn so far carry
        // into the crop; the undo button is not shown in this mode.
        if (i == R.id.img_crop) {
            status_undo_layout.setVisibility(RelativeLayout.GONE);
            tv_title.setVisibility(View.GONE);

            img_rotate_edit.setVisibility(View.VISIBLE);
            cover_view.setVisibility(View.GONE);


            mCanvasView.setVisibility(View.GONE);
            mCrop_ImageView.setVisibility(View.VISIBLE);


            currentBitmap = mCanvasView.getMarkBitmap();

            if (null != currentBitmap) {
                loadCropData(currentBitmap.copy(Bitmap.Config.RGB_565, true));
            } else {
                Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
            }
            img_back.setVisibility(View.GONE);
            tv_left.setVisibility(View.VISIBLE);
        }

        if (i == R.id.img_prev) {
            // Undo goes to both views, whichever mode is active.
            mCanvasView.clearOnce();
            mMosaicView.undo();
        }

        if (i == R.id.img_rotate_edit) {
            // Each tap turns the crop image a further 90 degrees.
            mCrop_ImageView.rotateImage(90);
        }


        if (i == R.id.color_btn_0 || i == R.id.color_btn_1 || i == R.id.color_btn_2 || i == R.id.color_btn_3 || i == R.id.color_btn_4 || i == R.id.color_btn_5) {
            setLinerColorAndBtnState(v.getId());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void setViewSelected(View v) {
    }


    private void setLinerColorAndBtnState(int id) {
        // An id outside the palette leaves the paint colour unchanged, and the loop below then
        // deselects all six buttons.
        if (id == R.id.color_btn_0) {
            mCanvasView.setPaintColor(Color.parseColor("#96da3e"));
        } else if (id == R.id.color_btn_1) {
            mCanvasView.setPaintColor(Color.parseColor("#21c0ff"));
        } else if (id == R.id.color_btn_2) {
            mCanvasView.setPaintColor(Color.parseColor("#ff8200"));
        } else if (id == R.id.color_btn_3) {
            mCanvasView.setPaintColor(Color.parseColor("#ff1100"));
        } else if (id == R.id.color_btn_4) {
            mCanvasView.setPaintColor(Color.parseColor("#ffffff"));
        } else if (id == R.id.color_btn_5) {
            mCanvasView.setPaintColor(Color.parseColor("#000000"));
        }

        int len = COLOR_BTN_IDS.length;
        for (int index = 0; index < len; index++) {
            if (COLOR_BTN_IDS[index] == id) {
                findViewById(COLOR_BTN_IDS[index]).setSelected(true);
            } else {
                findViewById(COLOR_BTN_IDS[index]).setSelected(false);
            }
        }
    }

    @Override
    public void onCropImageComplete(Crop_ImageView view, Crop_ImageView.CropResult result) {
        handleCropResult(result);
    }

    @Override
    public void onSetImageUriComplete(Crop_ImageView view, Uri uri, Exception error) {
        if (error == null) {
            Toast.makeText(this, "Image load successful", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Image load failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropResult(Crop_ImageView.CropResult result) {
        // When isConfirmClick is set, the crop is saved to the app's pictures folder and the
        // activity ends through mHandler; otherwise the cropped bitmap becomes the new base for
        // further editing.
        if (result.getError() == null) {
            if (isConfirmClick) {
                // The save runs off the UI thread, and mHandler brings the path back to the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String filePath = Utils.saveBitmap(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(), "eschoolbag_cropper.jpg", result.getBitmap());
                        Message msg = mHandler.obtainMessage(CONFIRM_COMMAND_FINISHED);
                        msg.obj = filePath;
                        mHandler.sendMessage(msg);
                    }
                }).start();
            } else {
                loadGraffitData(result.getBitmap());
            }

        } else {
            // The confirm click has already called previewStatus, so on failure the user is left
            // in preview with the canvas unchanged.
            Log.e("AIC", "Failed to crop image", result.getError());
            Toast.makeText(this, "Image crop failed: " + result.getError().getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    private Bitmap currentBitmap;

    private boolean isConfirmClick;

    /**
     * Adding 0.5 rounds to the nearest pixel: 56dp at density 2.75 is 154.0, giving 154, and at
     * density 3 it gives 168.
     */
    private int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }

    private int statusbar_height(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the system dimension is not found, and the height then
        // stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 使用给定时间作为图片文件名
     */
    private String _getPhotoFilename(Date date) {
        // Pattern letters: "HH" is the zero-padded hour of a 24-hour clock, and "mm" and "ss" are
        // zero-padded. For 14:05:07 the part after the day is "140507", so the name length is fixed
        // and morning and afternoon times differ.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // Two saves within the same second produce the same name, and FileOutputStream then
        // overwrites the earlier file.
        return dateFormat.format(date) + ".jpg";
    }

    public void insertImage(File file) {
        try {
            String path = file.getAbsolutePath();
            // The scan broadcast asks the system media scanner to index the new file so that other
            // apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            // The client scans the path once the connection reports it is connected, and
            // disconnects after the scan completes; msc is kept in a field so both callbacks can
            // reach it.
            msc = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    msc.disconnect();
                }

                @Override
                public void onMediaScannerConnected() {
                    msc.scanFile(path, null);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
