/*
 * Shows a camera preview on a SurfaceView and passes its NV21 frames to a Streamer. The surface
 * callbacks drive the camera's lifecycle. surfaceCreated opens and configures the camera through
 * initCamera and switchPreviewSize, which also hands the chosen size to Streamer.Config and sizes
 * the reusable frame buffer; surfaceDestroyed releases the camera. Each frame comes back through
 * onPreviewFrame, which returns the buffer to the camera, updates a frame-rate estimate and thins
 * frames before pushing them while the streamer is started.
 */
package com.cylalix.rtmpstreamer;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements
		SurfaceHolder.Callback, Camera.PreviewCallback {
	private final static String TAG = "CameraPreview";

	private SurfaceHolder mHolder;

	private Camera mCamera = null;

	private StreamerTcpActivity activity;

	private Streamer mStreamer;

	private int mPreviewbuffSize;

	private byte[] mPreviewbuff;

	private int mWidth;
	private int mHeight;

	/**
	 * The context must be a StreamerTcpActivity or the cast fails. It is used later to read the
	 * screen size for layout.
	 */
	public CameraPreview(Context context, Streamer streamer) {
		super(context);
		activity = (StreamerTcpActivity) context;
		mStreamer = streamer;
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	public Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c; // returns null if camera is unavailable
	}

	/**
	 * Does nothing while a camera is held, so format and size are set only on the first open after
	 * each release.
	 */
	public void initCamera() {

		if (mCamera == null) {
			mCamera = getCameraInstance();

			// getCameraInstance returns null on failure; there is nothing to set up then.
			if (mCamera == null)
				return;
			Camera.Parameters params = mCamera.getParameters();
			List<Integer> supportedPreviewFormats = params
					.getSupportedPreviewFormats();
			for (int i = 0; i < supportedPreviewFormats.size(); i++) {
				Log.i(TAG, "supportedPreviewFormats[" + i + "]="
						+ getImageFormatString(supportedPreviewFormats.get(i)));
			}
			params.setPreviewFormat(ImageFormat.NV21);
			mCamera.setParameters(params);
			
			switchPreviewSize(1280, 720);
		}
	}

	/**
	 * Caps both bounds at 1280x720 and picks the nearest supported size; if that size's height
	 * still exceeds 720, it picks again for 1280x720. The result sets the preview size, the
	 * Streamer config (10 fps, 8000 Hz audio), the buffer size and finally this view's layout.
	 */
	public void switchPreviewSize(int screenwidth, int screenheight) {

		CCLog.d(TAG, "screenSize0=" + screenwidth + "*" + screenheight);

		// No camera could be opened, so there is no preview to resize.
		if (mCamera == null)
			return;
		Camera.Parameters params = mCamera.getParameters();

		// Cap the requested size at 1280x720
		if (screenheight > 720)
			screenheight = 720;

		if (screenwidth > 1280)
			screenwidth = 1280;

		final List<Camera.Size> supportedPreviewSizes = params
				.getSupportedPreviewSizes();
		for (int i = 0; i < supportedPreviewSizes.size(); i++) {
			CCLog.d(TAG, "supportedPreviewSizes[" + i + "]="
					+ supportedPreviewSizes.get(i).width + "x"
					+ supportedPreviewSizes.get(i).height);
		}

		Camera.Size screen = getCurrentSize(supportedPreviewSizes, screenwidth,
				screenheight);
		CCLog.d(TAG, "screenSize1=" + screen.width + "*" + screen.height);
		if (screen.height > 720) {
			screen = getCurrentSize(supportedPreviewSizes, 1280, 720);
		}
		CCLog.d(TAG, "screenSize2=" + screen.width + "*" + screen.height);

		params.setPreviewSize(screen.width, screen.height);
		int previewWidth = screen.width;
		int previewHeight = screen.height;
		Streamer.Config(previewWidth, previewHeight, 10, 8000);

		// NV21 uses 12 bits per pixel, so 1280x720 needs 1280*720*12/8 = 1382400 bytes.
		// onPreviewFrame pushes only frames of exactly this length.
		mPreviewbuffSize = previewWidth * previewHeight
				* ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
		mPreviewbuff = new byte[mPreviewbuffSize];

		List<int[]> fpslist = params.getSupportedPreviewFpsRange();
		for (int i = 0; i < fpslist.size(); i++) {
			int[] fps = fpslist.get(i);
			String fpsstr = "";
			for (int j = 0; j < fps.length; j++) {
				fpsstr += (" " + fps[j]);
			}
			Log.i(TAG, "supportedPreviewFpsRange[" + i + "]=" + fpsstr);
		}

		List<String> focusModes = params.getSupportedFocusModes();

		// Continuous video focus wins and ends the loop. Continuous picture is set when seen, but
		// a later continuous video entry can still replace it.
		for (int i = 0; i < focusModes.size(); i++) {
			if (focusModes.get(i).equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				break;
			} else if (focusModes.get(i).equals(
					Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
		}


		try {
			mCamera.setParameters(params);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "mCamera.setParameters..........." 
					+ e.toString());
			// Retries with the capped default size, unless that would select the same size again.
			if (!getCurrentSize(supportedPreviewSizes, 1280, 720).equals(screen))
				switchPreviewSize(1280, 720);
		}

		Log.d(TAG, "initCamera: mWidth=" + previewWidth 
				+ " mHeight=" + previewHeight);

		// Scale the preview to cover the whole screen while keeping its aspect ratio
		FrameLayout.LayoutParams mPreviewLayoutParams = (FrameLayout.LayoutParams) this
				.getLayoutParams();
		// For a 1080x1920 screen and a 1280x720 preview, height = 1080*720/1280 = 607, which is
		// below 1920. So the view becomes 1920*1280/720 = 3413 wide by 1920 high and extends past
		// the screen sideways.
		int width = ViewUtil.screen_w(activity);
		int height = ViewUtil.screen_w(activity) * previewHeight / previewWidth;
		if (height < ViewUtil.screen_h(activity)) {
			height = ViewUtil.screen_h(activity);
			width = ViewUtil.screen_h(activity) * previewWidth / previewHeight;
		}

		mPreviewLayoutParams.width = width;
		mPreviewLayoutParams.height = height;

		this.setLayoutParams(mPreviewLayoutParams);
	}

	/**
	 * Needs a camera opened by initCamera. It hands the single buffer to the camera before
	 * starting, so frames arrive through onPreviewFrame.
	 */
	public void startPreview() {
		mCamera.setPreviewCallbackWithBuffer(this);
		mCamera.addCallbackBuffer(mPreviewbuff);
		mCamera.startPreview();
	}

	public void stopPreview() {
		mCamera.setPreviewCallback(null);
		mCamera.stopPreview();
	}

	/**
	 * Picks the size whose height is closest to the target and breaks ties by closest width; on a
	 * full tie the later entry wins because of the <= test. For a 1280x720 target, 1280x720 beats
	 * 960x720. An empty list fails at get(0).
	 */
	public Camera.Size getCurrentSize(List<Camera.Size> allSupportedPictureSizes,
							   int screenWidth, int screenHeight) {
		Camera.Size tempSize = allSupportedPictureSizes.get(0);

		for (int i = 0; i < allSupportedPictureSizes.size(); i++) {

			int off1 = Math.abs(allSupportedPictureSizes.get(i).height
					- screenHeight);
			int off0 = Math.abs(tempSize.height - screenHeight);

			if (off1 < off0) {

				tempSize = allSupportedPictureSizes.get(i);

			} else if (off1 == off0) {
				int off11 = Math.abs(allSupportedPictureSizes.get(i).width
						- screenWidth);
				int off00 = Math.abs(tempSize.width - screenWidth);
				if (off11 <= off00) {

					tempSize = allSupportedPictureSizes.get(i);

				}
			}

		}
		Log.e(TAG, "tempSize:" + tempSize.width + "     " + tempSize.height);
		return tempSize;
	}

	/**
	 * Frames reach onPreviewFrame only when a Streamer was given; otherwise the preview shows with
	 * no frame callback.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			initCamera(); // open the camera and start the preview on this surface
			if (mCamera == null)
				return;
			mCamera.setPreviewDisplay(holder);
			if (mStreamer != null) {
				mCamera.setPreviewCallbackWithBuffer(this);
				mCamera.addCallbackBuffer(mPreviewbuff);
			} else
				mCamera.setPreviewCallbackWithBuffer(null);

			mCamera.startPreview();

		} catch (IOException e) {
			Log.d(TAG, "Error setting camera preview: " + e.getMessage());
		}
	}

	/**
	 * Setting mCamera to null lets the next surfaceCreated reopen and reconfigure the camera.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera == null)
			return;
		mCamera.setPreviewCallback(null);
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	/**
	 * Gives a readable name for logging; formats other than the six listed map to UNKNOWN.
	 */
	public static String getImageFormatString(int imageFormat) {
		String formatName = "";
		switch (imageFormat) {
		case ImageFormat.JPEG: {
			formatName = "JPEG";
			break;
		}
		case ImageFormat.RGB_565: {
			formatName = "RGB_565";
			break;
		}
		case ImageFormat.NV16: {
			formatName = "NV16";
			break;
		}
		case ImageFormat.NV21: {
			formatName = "NV21";
			break;
		}
		case ImageFormat.YUY2: {
			formatName = "YUY2";
			break;
		}
		case ImageFormat.YV12: {
			formatName = "YV12";
			break;
		}
		default: {
			formatName = "UNKNOWN";
			break;
		}
		}
		return formatName;
	}

	long fpCount = 0L;
	long fpinterval = 0L;

	/**
	 * The buffer goes back to the camera on every frame, so frame delivery continues even while
	 * the streamer is stopped and nothing is pushed.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (mPreviewbuff == null) {
			mPreviewbuff = new byte[mPreviewbuffSize];
		}
		mCamera.addCallbackBuffer(mPreviewbuff);

		if (Streamer.isStarted()) {

			statistics();
			fpCount++;

			// Drop every fpinterval-th frame when the frame rate is high
			if (fpinterval == 0 || fpCount % fpinterval != 0) {
				if (data != null && data.length == mPreviewbuffSize)
					mStreamer.push(data);
			}
		}
	}

	int tempCount = 0;
	long tempTimestamp = System.currentTimeMillis();

	/**
	 * Counts frames and, once at least a second has passed, turns the count into a rate. For
	 * example, 25 frames over 1000 ms give 25, so fpinterval becomes 2; 17 gives 3; anything below
	 * 15 gives 0. After the reset the count restarts at one, because it includes the current
	 * frame.
	 */
	public void statistics() {
		long timestamp = System.currentTimeMillis();
		long timespace = timestamp - tempTimestamp;

		if (timespace >= 1000) {

			int fps = (int) ((tempCount * 1.0) / (timespace * 1.0 / 1000));
			tempTimestamp = System.currentTimeMillis();

			if (fps >= 20)
				fpinterval = 2;
			else if (fps >= 15 && fps < 20)
				fpinterval = 3;
			else
				fpinterval = 0;

			String fpsText = String.format("fps:%d,interval:%d", fps, fpinterval);
			Log.i("statistics", fpsText);
			tempCount = 0;
		}

		tempCount++;
	}

}
