/*
 * Shows a learning-guide resource and lets the user download, open, share or save it to the net
 * disk. onCreate reads the intent extras, then initParameters decides the mode, then initView
 * builds the screen. initX5 runs last and adds the document reader view. With a file URL the page
 * loads in the WebView, and taps toggle the share and download bars. Without one, a card shows the
 * icon, name and size. Downloading, cancelling, opening and the delete step all use the path built
 * by getGuidanceFilePath, so a download lands where openGuidanceFile and isFileExists later look
 * for it.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.io.IOException;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.GuidanceShareManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.AppChooseContactActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesShareExtraActivity;
import net.cylalix.app.eyu.ui.netdisk.ResourceShareExpandDialog;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidancePreviewActivity extends BaseActivity implements
		View.OnTouchListener, View.OnClickListener, TbsReaderView.ReaderCallback {
	/**
	 * Carries no value inside this class; the launch methods pass their extras under their own
	 * literal keys.
	 */
	private static final String EXTRA_URL = "extra_url";
	private static final String FILE_NAME = "name";
	private static final int FORWORD_TO_PEOPLE = 0;
	private static final int SHARE_CLASS_CIRCLE = 1;
	private static final int COLLECT = 2;
	/**
	 * Subtracted from the screen width in openFile when the width is larger, e.g. 1080 becomes
	 * 760.
	 */
	private static final int MAX_WIDTH = 320;
	private static final int MAX_HEIGH = 630;
	private WebView mWebView;
	/**
	 * x1 and y1 hold where the last ACTION_DOWN landed and are reset to 0 after each ACTION_UP. x2
	 * and y2 hold the matching ACTION_UP point, and onTouch compares the two to tell a tap from a
	 * drag.
	 */
	private float x1 = 0;
	private float x2 = 0;
	private float y1 = 0;
	private float y2 = 0;
	private int mScreenWidth;
	private int mScreenHeigh;
	/**
	 * Cleared while the WebView reports progress below 100, so taps during loading do not toggle
	 * the overlay bars.
	 */
	private boolean isOnTouch = true;// 是否触屏
	private RelativeLayout mShareLayout;
	private RelativeLayout mDownLayout;
	private ImageButton mLeftbButton;
	private ImageButton mRightButton;
	private TextView mDownLoadText;
	private TextView mGoonDownLoadText;
	private TextView mOpenFileText;
	private ProgressBar mProgressBar;
	private TextView mUploadSize;
	private LinearLayout mDownload_bottom_info_layout;
	private ImageButton mDownloadCancelButton;
	private ProgressBar mOpenLoadingBar;
	private RelativeLayout mGuidanceInfoLayout;

	private ImageView mIconView;
	private TextView mName;
	private TextView mSize;
	private TextView mTitTextView;

	/**
	 * Set in initParameters when the extra bean has a non-empty file URL. It picks the WebView
	 * preview over the info card and enables tap handling in onTouch.
	 */
	private boolean isDisplayTitle;
	/**
	 * Comes from the "IsExist" extra and only decides which bottom button bottomDislpay shows
	 * first.
	 */
	private boolean isFileExist;

	private GuidanceExtraBean mExtraBean;
	private HttpHandler<File> mDownloadHandler;
	private HttpUtils mHttpUtils;
	private String mFilePath;
	private TbsReaderView mTbsReaderView;
	RelativeLayout rtContainerDoc;

	/**
	 * Formatted total size, set in initView before any download starts, so the progress text can
	 * show "current/total".
	 */
	private String mExtraSize;
	private boolean isDisplayCollect = true;

	private String chartshare = "";
	private ImageButton rightBtn2;
	private JyUser jyUser;
	private ResourcesBean resourceInfo;

	/**
	 * Created when the activity is constructed, so messages are handled on the main thread.
	 * Overriding dispatchMessage means every message lands here, bypassing handleMessage. The byte
	 * count from sendMessage is turned into text such as "下载中...(1.2M/3.4M)".
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			long size = msg.getData().getLong("downloadSize");
			Log.e("T9", "dispatchMessage =" + size);
			mUploadSize.setVisibility(View.VISIBLE);
			mUploadSize.setText("下载中...(" + WorkExtraUtil.formetFileSize(size) + "/"
					+ mExtraSize + ")");
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_guidance);
		// The extras must be read before initParameters, because it checks mExtraBean to set
		// isDisplayTitle, and initView depends on that flag.
		isFileExist = getIntent().getBooleanExtra("IsExist", false);
		isDisplayCollect = getIntent().getBooleanExtra("isDisplayCollect", true);
		mExtraBean = (GuidanceExtraBean) getIntent().getSerializableExtra(
				"GuidanceExtraBean");
		chartshare = getIntent().getStringExtra("chartshare");
		resourceInfo = (ResourcesBean) getIntent().getSerializableExtra(
				"resourceInfo");
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		initParameters();
		initView();
	}

	private void initView() {
		mTitTextView = (TextView) findViewById(R.id.title);
		// Falls back to a fixed title when the resource has no name.
		mTitTextView
				.setText(TextUtils.isEmpty(mExtraBean.getResourceName()) ? "导学预览"
						: mExtraBean.getResourceName());

		mIconView = (ImageView) findViewById(R.id.iv_extra_icon);
		mName = (TextView) findViewById(R.id.name);
		mSize = (TextView) findViewById(R.id.size);
		mUploadSize = (TextView) findViewById(R.id.uploadsize);
		mLeftbButton = (ImageButton) findViewById(R.id.leftBtn);
		mLeftbButton.setOnClickListener(this);

		mRightButton = (ImageButton) findViewById(R.id.rightBtn2);
		// The share button is shown only for the "chartshare" caller, which is the same case
		// onClick sends to ResourceShareExpandDialog.
		if (null != chartshare && chartshare.equals("chartshare")) {
			mRightButton.setVisibility(View.VISIBLE);
		} else {
			mRightButton.setVisibility(View.GONE);
		}
		mRightButton.setOnClickListener(this);

		mDownLoadText = (TextView) findViewById(R.id.download);
		mExtraSize = WorkExtraUtil.formetFileSize(mExtraBean.getResourceSize());
		mDownLoadText.setText("下载(" + mExtraSize + ")");
		mDownLoadText.setOnClickListener(this);
		mGoonDownLoadText = (TextView) findViewById(R.id.download_next);
		mGoonDownLoadText.setOnClickListener(this);
		mOpenFileText = (TextView) findViewById(R.id.open_file);
		mOpenFileText.setOnClickListener(this);

		mProgressBar = (ProgressBar) findViewById(R.id.download_progress);
		mDownloadCancelButton = (ImageButton) findViewById(R.id.download_cacel);
		mDownloadCancelButton.setOnClickListener(this);
		mDownload_bottom_info_layout = (LinearLayout) findViewById(R.id.download_bottom_info_layout);

		mGuidanceInfoLayout = (RelativeLayout) findViewById(R.id.guidanceInfoLayot);
		mShareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
		mShareLayout.setOnClickListener(this);
		mDownLayout = (RelativeLayout) findViewById(R.id.downloadLayout);
		// The bottom download bar starts visible only in portrait, matching what
		// onConfigurationChanged does on rotation.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mDownLayout.setVisibility(View.VISIBLE);
		} else {
			mDownLayout.setVisibility(View.GONE);
		}
		mDownload_bottom_info_layout.setOnClickListener(this);
		mOpenLoadingBar = (ProgressBar) findViewById(R.id.myProgressBar);
		mWebView = (WebView) findViewById(R.id.guidancewebview);
		// Wide viewport plus overview mode fits the page to the screen width, and the zoom
		// settings allow pinch zoom without the on-screen zoom buttons.
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);// 加载自适应
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.d("T9", "newProgress = " + newProgress);
				// At 100 the page is done: the bar hides and taps are allowed again. Any lower
				// value shows the bar and blocks the overlay toggle in onTouch.
				if (newProgress == 100) {
					isOnTouch = true;
					// 加载完毕，进度条消失
					mOpenLoadingBar.setVisibility(View.INVISIBLE);
				} else {
					isOnTouch = false;
					// 开始加载
					if (View.INVISIBLE == mOpenLoadingBar.getVisibility()) {
						mOpenLoadingBar.setVisibility(View.VISIBLE);
					}
					// 更新进度
					mOpenLoadingBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		mWebView.setOnTouchListener(this);
		// File URL present: load it in the WebView. Otherwise hide the WebView and show the name
		// and size card.
		if (isDisplayTitle) {
			openFile();
		} else {
			initGuidanceInfo();
		}

		// init bottom download info display;
		bottomDislpay();
		// Must come after the views above exist; it also sets the mTbsReaderView that onDestroy
		// stops.
		initX5();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mDownLayout.setVisibility(View.GONE);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mDownLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shrinks the stored screen size by the fixed margins only when the result stays positive, so
	 * a 300-pixel width is left as is. It then loads the bean's file URL.
	 */
	private void openFile() {
		int width = mScreenWidth - MAX_WIDTH;
		int heigh = mScreenHeigh - MAX_HEIGH;
		if (width > 0) {
			mScreenWidth = width;
		}
		if (heigh > 0) {
			mScreenHeigh = heigh;
		}
		String newUrl = mExtraBean.getFileUrl();
		mWebView.loadUrl(newUrl);
	}

	/**
	 * Already downloaded: offer only "open". Otherwise offer only "download". The "continue"
	 * button is hidden here and reappears after a cancel.
	 */
	private void bottomDislpay() {
		if (isFileExist) {
			mDownLoadText.setVisibility(View.GONE);
			mGoonDownLoadText.setVisibility(View.GONE);
			mOpenFileText.setVisibility(View.VISIBLE);
		} else {
			mDownLoadText.setVisibility(View.VISIBLE);
			mGoonDownLoadText.setVisibility(View.GONE);
			mOpenFileText.setVisibility(View.GONE);
		}
	}

	private void initGuidanceInfo() {
		mWebView.setVisibility(View.GONE);
		mGuidanceInfoLayout.setVisibility(View.VISIBLE);
		String extName = mExtraBean.getResourceExt();
		mIconView.setImageResource(Resources.getResourceIcon(extName));
		String name = mExtraBean.getResourceName();
		mName.setText(name);
		long size = mExtraBean.getResourceSize();
		mSize.setText(WorkExtraUtil.formetFileSize(size));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
		// Relies on initX5 having run in onCreate.
		mTbsReaderView.onStop();
	}

	@SuppressWarnings("deprecation")
	private void initParameters() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;// 获取屏幕的宽度
		mScreenHeigh = dm.heightPixels;

		// A null bean leaves isDisplayTitle false, but initView still reads the bean for the title
		// and size.
		if (null != mExtraBean
				&& !TextUtils.isEmpty(mExtraBean.getFileUrl())) {
			isDisplayTitle = true;
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity Context.
	 */
	public static void launch(Context mContext,
			GuidanceExtraBean guidanceExtraBean, boolean isExist,
			boolean isDisplayCollect) {
		Intent intent = new Intent(mContext, GuidancePreviewActivity.class);
		intent.putExtra("GuidanceExtraBean", guidanceExtraBean);
		intent.putExtra("IsExist", isExist);
		intent.putExtra("isDisplayCollect", isDisplayCollect);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Same as the overload above, plus the share mode string and the net-disk resource the share
	 * dialog needs.
	 */
	public static void launch(Context mContext,
			GuidanceExtraBean guidanceExtraBean, boolean isExist,
			boolean isDisplayCollect, String chartshare,
			ResourcesBean resourceInfo) {
		Intent intent = new Intent(mContext, GuidancePreviewActivity.class);
		intent.putExtra("GuidanceExtraBean", guidanceExtraBean);
		intent.putExtra("IsExist", isExist);
		intent.putExtra("isDisplayCollect", isDisplayCollect);
		intent.putExtra("chartshare", chartshare);
		intent.putExtra("resourceInfo", resourceInfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns false, so the WebView still gets every event for scrolling and zooming.
		if (isDisplayTitle && isOnTouch) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				x2 = event.getX();
				y2 = event.getY();
				Log.d("T9", " x2 = " + x2 + " x1 = " + x1 + " y2 = " + y2
						+ " y1=" + y1);
				// Counts as a tap when both offsets are under 20 pixels. For example, down at
				// (100,200) and up at (105,210) toggles each bar. Up at (150,200) hides both.
				if ((x2 - x1 < 20 || x2 - x1 < -20)
						&& (y2 - y1 < 20 || y2 - y1 < -20)) {
					if (mShareLayout.getVisibility() == View.VISIBLE) {
						mShareLayout.setVisibility(View.GONE);
					} else {
						mShareLayout.setVisibility(View.VISIBLE);
					}

					if (mDownLayout.getVisibility() == View.VISIBLE) {
						mDownLayout.setVisibility(View.GONE);
					} else {
						mDownLayout.setVisibility(View.VISIBLE);
					}
				} else {
					mShareLayout.setVisibility(View.GONE);
					mDownLayout.setVisibility(View.GONE);
				}
				x1 = 0;
				y1 = 0;
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x1 = event.getX();
				y1 = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Dragging more than 20 pixels downward hides both bars at once, before the finger
				// lifts.
				if ((event.getY() - y1) > 20) {
					mShareLayout.setVisibility(View.GONE);
					mDownLayout.setVisibility(View.GONE);
				}
			}
		}
		return false;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		if (view.getId() == R.id.download) {
			downloadFile();
		} else if (view.getId() == R.id.download_next) {
			downloadFile();
		} else if (view.getId() == R.id.download_cacel) {
			downloadCancel();
		} else if (view.getId() == R.id.leftBtn) {
			finish();
		} else if (view.getId() == R.id.rightBtn2) {
			// The button is only visible in the "chartshare" case, so the action sheet is the path
			// for any other value.
			if (null != chartshare) {
				if (chartshare.equals("chartshare")) {
					new ResourceShareExpandDialog(this, resourceInfo).show();
				} else {
					showSheetDialog();
				}
			} else {
				showSheetDialog();
			}
		} else if (view.getId() == R.id.open_file) {
			openGuidanceFile();
		}
		// Recorded for analytics after whichever branch ran, including finish.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	private void showSheetDialog() {
		ActionSheet.showSheetByCollection(this, new ActionSheet.OnActionSheetSelected() {
			@Override
			public void onClick(int whichButton) {
				add2Netdisk(whichButton);
			}
		}, null, false);

	}

	/**
	 * Only the first sheet entry (index 0) does anything, and it uploads to the net disk; other
	 * choices are ignored.
	 */
	private void add2Netdisk(int whichButton) {
		if (whichButton == FORWORD_TO_PEOPLE) {
			upLoadResToNetdisk();
		}
	}

	/**
	 * 上传资源到网盘
	 */
	private void upLoadResToNetdisk() {
		// If the JSON puts fail, the exception is only printed and the request still goes out with
		// whatever fields were set.
		JSONObject params = new JSONObject();
		try {
			params.put("userId", jyUser.getPersonid());
			params.put("userName", jyUser.getName());
			params.put("title", mExtraBean.getResourceName());
			params.put("resForm", "2");
			params.put("url", mExtraBean.getDownloadUrl());
			params.put("resSource", "练习资源");
		} catch (Exception e) {
			e.printStackTrace();
		}
		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialog("收藏中...");
			}

			@Override
			public void OnError(String error) {
				if (isDialogShowing()) {
					dismissdialog();
				}
				ToastUtil.showLongToast(GuidancePreviewActivity.this, error);
			}

			@Override
			public void OnEnd(String result) {
				if (isDialogShowing()) {
					dismissdialog();
				}
				// The server marks success with result "000000". Any other code, or a body that is
				// not JSON, shows the failure toast. A null result shows nothing.
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result);
						if (object.optString("result").equals("000000")) {
							ToastUtil.showLongToast(
									GuidancePreviewActivity.this, "资源添加成功");
						} else {
							ToastUtil.showLongToast(
									GuidancePreviewActivity.this, "资源添加失败");
						}
					} catch (JSONException e) {
						ToastUtil.showLongToast(GuidancePreviewActivity.this,
								"资源添加失败");
						e.printStackTrace();
					}
				}
			}
		});
		manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
	}

	private boolean isStudentAccount() {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		// True only when the stored user's type string equals UserType.STUDENT.toString().
		return user.getUsertype().equals(UserType.STUDENT.toString()) ? true
				: false;
	}

	@SuppressWarnings("unused")
	private void addAttachs(int whichButton) {
		if (whichButton == FORWORD_TO_PEOPLE) {
			forwordToFriend();
		} else if (SHARE_CLASS_CIRCLE == whichButton) {
			ArchivesShareExtraActivity.launch(this, mExtraBean);
		} else if (COLLECT == whichButton) {
			addCollection();
		}
	}

	private void forwordToFriend() {
		Intent intent = new Intent(this, AppChooseContactActivity.class);
		intent.putExtra("extraBean", mExtraBean);
		startActivity(intent);
	}

	private void addCollection() {
		GuidanceShareManager shareManager = new GuidanceShareManager();
		shareManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String error) {
			}

			@Override
			public void OnEnd(String result) {
				// result 1收藏成功，2.重复收藏，3收藏失败
				Log.d("T9", " collect result = " + result);

				// Result codes other than "1" to "3" produce no toast.
				if ("1".equals(result)) {
					Toast.makeText(GuidancePreviewActivity.this,
							R.string.setting_col_succeed, Toast.LENGTH_SHORT)
							.show();
				} else if ("2".equals(result)) {
					Toast.makeText(GuidancePreviewActivity.this,
							R.string.setting_col_repeat, Toast.LENGTH_SHORT)
							.show();
				} else if ("3".equals(result)) {
					Toast.makeText(GuidancePreviewActivity.this,
							R.string.setting_col_fail, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		shareManager.addCollection(EyuPreference.I().getPersonId(),
				mExtraBean);
	}

	/**
	 * 文件存在直接打开文件
	 */
	private void openGuidanceFile() {
		String path = getGuidanceFilePath();
		// A rejected path, meaning one that leaves the guidance folder, makes the open tap do
		// nothing.
		if (path == null) {
			return;
		}
		displayFile(this, new File(path));
	}

	/**
	 * Joins the resource id and name directly, with no separator, under the guidance folder. It
	 * returns null when the canonical path leaves that folder, e.g. a name containing "../x". The
	 * trailing separator is added so a sibling folder whose name starts the same way, such as
	 * "guidance2" next to "guidance", does not pass the prefix check.
	 */
	private String getGuidanceFilePath() {
		String base = FileUtil.getWorkGuidanceFilePath();
		String path = base + File.separator + mExtraBean.getResourceId()
				+ mExtraBean.getResourceName();
		try {
			String basePath = new File(base + File.separator).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			if (!new File(path).getCanonicalPath().startsWith(basePath)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return path;
	}

	/**
	 * After a successful download, every progress widget is hidden and only "open" stays, the same
	 * state bottomDislpay shows when the file already exists.
	 */
	private void downloadEnd() {
		mDownload_bottom_info_layout.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		mUploadSize.setVisibility(View.GONE);
		mDownloadCancelButton.setVisibility(View.GONE);
		mDownLoadText.setVisibility(View.GONE);
		mGoonDownLoadText.setVisibility(View.GONE);
		mOpenFileText.setVisibility(View.VISIBLE);
	}

	private void downloadCancel() {
		// Cancelling also deletes the partial file, so "continue" restarts the download from
		// scratch instead of resuming.
		if (mDownloadHandler != null) {
			mDownloadHandler.cancel();
			deleteFile();
		}
		// 点击取消后隐藏等待框
		mDownload_bottom_info_layout.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		mUploadSize.setVisibility(View.GONE);
		mDownloadCancelButton.setVisibility(View.GONE);
		mGoonDownLoadText.setVisibility(View.VISIBLE);
	}

	private void deleteFile() {
		String saveFilePath = getGuidanceFilePath();
		if (!TextUtils.isEmpty(saveFilePath)) {
			File mf = new File(saveFilePath);
			if (mf.exists()) {
				mf.delete();
			}
		}
	}

	private void downloadFile() {
		mDownLoadText.setVisibility(View.GONE);
		mGoonDownLoadText.setVisibility(View.GONE);
		mDownload_bottom_info_layout.setVisibility(View.VISIBLE);
		mUploadSize.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mDownloadCancelButton.setVisibility(View.VISIBLE);
		if (mExtraBean != null) {
			String url = mExtraBean.getDownloadUrl();
			Log.d("T9", " url = " + url);
			mHttpUtils = new HttpUtils();
			String saveFilePath = getGuidanceFilePath();
			// The progress bar maximum is the bean's size cast to int, and onLoading writes the
			// current byte count as progress. Both count in bytes.
			if (!TextUtils.isEmpty(url) && saveFilePath != null) {

				mProgressBar
						.setMax((int) mExtraBean.getResourceSize());
				mDownloadHandler = mHttpUtils.download(url, saveFilePath,
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								Log.d("T9", " onSuccess ");
								// The bottom buttons change only on success. After a failure only
								// a toast appears and the progress views stay as they were.
								downloadEnd();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Log.d("T9", " onFailure =  " + msg);
								Toast.makeText(GuidancePreviewActivity.this,
										" 下载失败", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
								super.onLoading(total, current, isUploading);
								Log.e("T9", "onLoading, total=" + total
										+ " current = " + current);
								mProgressBar.setProgress((int) current);
								// The callback also forwards the byte count to the handler, which
								// updates the size text.
								sendMessage(current);
							}
						});
			} else {
				Toast.makeText(this, " 下载失败", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Wraps the byte count in a Bundle under "downloadSize", the key the handler reads back.
	 */
	private void sendMessage(long current) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putLong("downloadSize", current);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	@Override
	public void onCallBackAction(Integer action, Object data, Object extra) {

	}

	private void initX5() {
		rtContainerDoc = (RelativeLayout) findViewById(R.id.rt_doc_container);

		// The reader view is added on every launch, but its container is shown only when the
		// guidance file is already on disk.
		mTbsReaderView = new TbsReaderView(this, this);
		rtContainerDoc.addView(mTbsReaderView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		mFilePath = getGuidanceFilePath();
		if (isFileExists()) {
			rtContainerDoc.setVisibility(View.VISIBLE);
			displayFile(this, new File(mFilePath));
		} else {
			rtContainerDoc.setVisibility(View.GONE);
		}
	}

	// 文档类文件用 TbsReaderView 打开，其他文件交给系统打开
	private void displayFile(Context context, File file) {
		if (FileUtil.isDoc(FileUtil
				.getExtensionName(file.getAbsolutePath()))) {
			// The check uses the path from getGuidanceFilePath, not the file argument, so a
			// rejected path keeps the reader hidden.
			if (isFileExists()) {
				rtContainerDoc.setVisibility(View.VISIBLE);
				Bundle bundle = new Bundle();
				bundle.putString("filePath", file.getAbsolutePath());
				// tempPath points the reader at the external storage root for its working files.
				bundle.putString("tempPath", Environment
						.getExternalStorageDirectory().getPath());
				String format = FileUtil.getExtensionName(file
						.getAbsolutePath());
				// preOpen reports whether the reader can handle this extension, and openFile is
				// called only when it returns true.
				boolean result = mTbsReaderView.preOpen(format, false);
				if (result)
					mTbsReaderView.openFile(bundle);
			} else {
				rtContainerDoc.setVisibility(View.GONE);
			}
		} else {
			rtContainerDoc.setVisibility(View.GONE);
			FileUtil.openFile(context, file);
		}
	}

	/**
	 * False both when the file is missing and when getGuidanceFilePath rejects the path.
	 */
	private boolean isFileExists() {
		String filePath = getGuidanceFilePath();
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

}
