/*
 * Scans QR codes with the live CaptureView or from one gallery image decoded by a ZXing
 * QRCodeReader, and passes the text to handleDecode(String). handleDecode checks the text against
 * an ordered chain of prefixes, substrings and patterns, and the first match wins. Each match
 * opens a screen, calls the server, or returns the text to the caller. The jyUser read in onCreate
 * is shared by almost every branch. mQrcodeWork links the numeric-code lookup to handAction and to
 * the later camera result. Beep and vibration are set up again on every onResume and fire on each
 * live decode.
 */
package com.tallalix.zbar.scanqr;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FlashlightUtils;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.client.android.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.handler.QrcodeHandler;
import com.cylalix.eschoolbag.mobclass.handler.ScanHandler;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.WkActivity;
import com.cylalix.eschoolbag.mobclass.ui.authorize.AuthMainActivity;
import com.cylalix.eschoolbag.mobclass.ui.authorize.AuthUser;
import com.cylalix.eschoolbag.mobclass.ui.dialog.ConnectErrorDialog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.zbar.core.CaptureView;
import com.zbar.core.util.OnResultListener;
import com.zbar.lib.decode.InactivityTimer;
import com.zbar.lib.work.ImagePreviewQrcodeActivity;
import com.zbar.lib.work.QrcodeAudioRecordActivity;
import com.zbar.lib.work.QrcodeVideoRecordActivity;
import com.zbar.lib.work.QrcodeWorkDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ConfirmLoginBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsInfoBean;
import net.cylalix.app.eyu.entity.QrcodeWork;
import net.cylalix.app.eyu.entity.ResCodeInfo;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ConfirmLoginManager;
import net.cylalix.app.eyu.manager.GetWorkByCodeManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.JoinGroupWithQrActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.StudioArticleDetailActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.classinfo.JoinClassWithQrActivity;
import net.cylalix.app.eyu.ui.classmanagement.bean.ClassmanagementJyUserBean;
import net.cylalix.app.eyu.ui.classmanagement.manager.ClassManagementManager;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.discovery.ConfirmLoginActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.UriHelper;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptureZbarActivity extends BaseActivity {

	private static final String TAG = CaptureZbarActivity.class
			.getSimpleName();
	
	/**
	 * Opens the scanner without the "needResult" extra, so scanned codes are routed to their
	 * matching screens.
	 */
	public static void show(Context context){
		context.startActivity(new Intent(context, CaptureZbarActivity.class));
	}

	/**
	 * Sets the "needResult" extra. handleDecode then checks it before any other rule: any
	 * non-empty text goes back unchanged as the "QRCodeResult" extra with RESULT_OK, and the
	 * activity finishes.
	 */
	public static void showForResult(Activity mActivity,int requestCode){
		Intent intent = new Intent(mActivity, CaptureZbarActivity.class);
		intent.putExtra("needResult",true);
		mActivity.startActivityForResult(intent,requestCode);
	}

	private ImageButton leftBtn;
	private TextView title;
	private CaptureView scannerView;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private QrcodeHandler qrcodeHandler;
	private ScanHandler scanHandler;
	private ConnectErrorDialog connectErrorDialog;
	private String qrcode;
	private JyUser jyUser;
	/**
	 * When the launching intent sets "h5_forword", class-invite codes are URL-decoded and returned
	 * to the caller as "qr_content" instead of opening the join screen, and quick-join codes are
	 * refused with a toast.
	 */
	private boolean h5_forword = false;
	/**
	 * Requested from initView with request code 100; onRequestPermissionsFailed closes the scanner
	 * when that request is denied.
	 */
	private static final String[] PERMISSIONS_CAMERA = { Manifest.permission.CAMERA };
	private boolean needResult = false;
	public static final String COME_FROM = "from_webview";
	private ImageButton btnFlash;
	private Handler mHandler;
	private Runnable exitRunnable;
	private InactivityTimer inactivityTimer;
	private QrcodeWork mQrcodeWork;
	/**
	 * Equals the request code that handAction case 1 passes when it starts UseCameraActivity, so
	 * the photo comes back through onActivityResult's PICK_FROM_CAMERA branch.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	/**
	 * Request code for the single-image picker started by choosePhoto.
	 */
	private static final int PICK_IMAGE_CODE = 32;


	/** 声音播放 */
	private MediaPlayer mediaPlayer;

	/**
	 * Reset to true on every onResume and cleared when the ringer mode is not normal, so silent
	 * and vibrate modes get no beep.
	 */
	private boolean playBeep;

	/**
	 * Set to true on every onResume; no code in this class clears it.
	 */
	private boolean vibrate;

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = mediaPlayer -> mediaPlayer.seekTo(0);

	/**
	 * Applied to both the left and right channel of the beep player, at one tenth of full volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;

	/**
	 * Vibration length in milliseconds for each decode.
	 */
	private static final long VIBRATE_DURATION = 200L;

	/**
	 * Holds this activity for anonymous listeners and dialog builders, where a plain "this" would
	 * refer to the inner class.
	 */
	private CaptureZbarActivity mInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both the layout and initView must run before anything else, because initView looks up
		// the views and starts the camera permission request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zbar_capture);
		mInstance = this;
		if(getIntent() != null){
			// Read before initView runs, so the h5 routing flag is set before any scan result can
			// arrive.
			h5_forword = getIntent().getBooleanExtra("h5_forword", false);
		}

		initView();
		// The cached user is read once here and then shared by most routing branches.
		// handleDecodeHudong and clearServiceCache read the stored user again on their own.
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		// The result-only mode is read again here without the null guard used for h5_forword.
		needResult = this.getIntent().getBooleanExtra("needResult",false);
		// The timer is shut down in onDestroy and notified only from handleDecode(Result, Bitmap).
		inactivityTimer = new InactivityTimer(this);

	}

	@Override
	protected void onRequestPermissionsFailed(int requestCode, int[] permissions) {
		// 100 is the code initView passes to checkPermissions, so a denied camera permission ends
		// the scanner.
		if (100 == requestCode) {
			finish();
		}
	}

	@Override
	protected void onRequestPermissionsSuccess(boolean isgranted, int requestCode) {

	}

	private void initView() {
		// The title view id comes from a different R class than the other views in this layout.
		title = (TextView) findViewById(com.ixnevel.h5.R.id.title);
		title.setText("扫描二维码");
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(view -> {
			finish();
		});
		leftBtn.setVisibility(View.VISIBLE);


		TextView button = (TextView) findViewById(R.id.rightBtn6);
		button.setVisibility(View.VISIBLE);
		button.setText(R.string.user_picture);
		button.setOnClickListener(view -> {
			choosePhoto();
		});

		btnFlash = (ImageButton) findViewById(R.id.btn_flash);
		btnFlash.setOnClickListener(flashListener);

		scannerView = (CaptureView) this.findViewById(R.id.scanner_view);
		// Draws the hint text inside the scanning frame, with size 30, a translucent colour, false
		// and 40 passed as the remaining options.
		scannerView.setDrawText("将二维码放入框内，即可自动扫描",30, Color.parseColor("#80abc6fd"),false,40);
		// Each live decode beeps and vibrates first, then goes through the same string routing as
		// gallery images.
		scannerView.setOnHandleResult(new OnResultListener() {
			@Override
			public void handleResult(String result) {
				Log.i(TAG, "result:" + result);
				playBeepSoundAndVibrate();
                handleDecode(result);
            }
		});

		// Asked for last, after the scanner view and its result listener are wired up.
		checkPermissions(100, PERMISSIONS_CAMERA);
	}

	/**
	 * Toggles the flashlight based on its current state and swaps the icon to match. If setting
	 * the status throws, the exception is printed and the icon is left as it was.
	 */
	private View.OnClickListener flashListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if(FlashlightUtils.isFlashlightOn()){
					FlashlightUtils.setFlashlightStatus(false);
					btnFlash.setImageResource(R.drawable.flash_off);
					return;
				}
				FlashlightUtils.setFlashlightStatus(true);
				btnFlash.setImageResource(R.drawable.flash_on);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Limits the picker to one image and tags the request with COME_FROM, so the chosen path comes
	 * back under PICK_IMAGE_CODE.
	 */
	private void choosePhoto() {
		Intent intent = new Intent(this, ImagesSelectorActivity.class);
		intent.putExtra("max_count", 1);
		intent.putExtra("come_from", COME_FROM);
		startActivityForResult(intent, PICK_IMAGE_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; cancelled picks and captures leave the scanner as it
		// is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_FROM_CAMERA:
				// The captured image path is published with the stored user's personid and the
				// mQrcodeWork loaded by the earlier numeric-code lookup.
				String path = data.getStringExtra("image_path");
				JyUser mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
				ImagePreviewQrcodeActivity.launchToPublish(this, path, mJyUser.getPersonid(), mQrcodeWork);
				break;
			case PICK_IMAGE_CODE:
				try {
					// Only the first returned path is used. A missing intent or list throws inside
					// the try and is only printed.
					List<String> mFileUrls = data.getStringArrayListExtra("urls");
					if (mFileUrls.size() > 0) {
						String filepath = mFileUrls.get(0);
						if (!TextUtils.isEmpty(filepath)) {
							Uri uri = UriHelper.getUri(filepath);
							handleAlbumPic(uri);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Request code 100 here is an activity result carrying a "CLASSINFO" extra, which is
			// handed to loginClass.
			case 100:
				ClassSuperBean superBean = (ClassSuperBean) data.getSerializableExtra("CLASSINFO");
				loginClass(superBean);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a "recognizing" progress dialog, then decodes in a Runnable posted through
	 * runOnUiThread. A null result shows a "recognition failed" toast; any decoded text goes
	 * through handleDecode(String).
	 */
	private void handleAlbumPic(Uri uri) {
		showDialog("识别中...");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Result result = scanningImage(uri);
				dismissdialog();
				if (result != null) {
					handleDecode(result.getText());
				} else {
					Toast.makeText(CaptureZbarActivity.this, "识别失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private Bitmap scanBitmap;

	/**
	 * 扫描二维码图片的方法
	 * 
	 * @param uri 图片的Uri
	 */
	public Result scanningImage(Uri uri) {
		if (uri == null) {
			return null;
		}
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); // 设置二维码内容的编码
		// The loaded bitmap is kept in the scanBitmap field; 1080 and 2280 are passed to
		// BitmapUtil.decodeUri as the target size.
		scanBitmap = BitmapUtil.decodeUri(this, uri, 1080, 2280);
		RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
		// HybridBinarizer turns the RGB luminance into the black-and-white matrix the QR reader
		// needs.
		BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		Result result = null;
		try {
			result = reader.decode(bitmap1, hints);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The null check matters because onResume can run before the view is found, but in normal
		// flow onCreate has already set it.
		if (scannerView != null) {
			scannerView.onResume();
		}

		// Both are cleared on each resume; they are not read anywhere else in this class.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal turns the beep off for this session, but vibration
		// stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Builds the player only once; after that mediaPlayer is non-null and the call returns at
		// once.
		initBeepSound();

		vibrate = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (scannerView != null) {
			scannerView.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Shuts the inactivity timer down before the base class tears the activity down.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * The raw beep is read through a file descriptor with offset and length, because a raw
	 * resource is one slice of the packaged file. On IOException the player is dropped to null, so
	 * playBeepSoundAndVibrate plays no sound but still vibrates.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// Makes the volume keys adjust the music stream the beep plays on while this screen is
			// shown.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// beepListener seeks back to 0 when playback ends, so the same prepared player can
			// start again on the next scan.
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		// Sound needs both the ringer check and a prepared player. Vibration depends only on the
		// vibrate flag.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * @param rawResult   返回的扫描结果
	 * @param barcode   返回的二维码图片
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();

		playBeepSoundAndVibrate();
		if (rawResult == null || TextUtil.isEmpty(rawResult.getText())) {
			showErrorDialog("未发现二维码");
			return;
		}
		handleDecode(rawResult.getText());
	}


	/**
	 * @param rs  返回的扫描结果
	 */
	public void handleDecode(String rs) {
		// Order matters because the first matching rule wins. For example, an http URL containing
		// "invite/addClassView" is taken by the invite branch before the generic browser branch.
		// Empty text shows the "no QR code found" dialog.
		if (TextUtil.isEmpty(rs)) {
			showErrorDialog("未发现二维码");
			return;
		}
		Log.d("T9","scan result = "+rs);
		dismissdialog();
		// The raw text is stored so the numeric-lookup dialogs can show it after the network reply
		// comes back.
		qrcode = rs;

		String reg = "[0-9]+";

		String flag_edu_assistant = "TyEduTeachingAssistant";

		// Created before the branch chain because the intelligent-class test further down calls
		// it.
		if (qrcodeHandler == null) {
			qrcodeHandler = new QrcodeHandler(mInstance);
		}
		if(needResult){
			Intent data = new Intent();
			data.putExtra("QRCodeResult", rs);
			setResult(RESULT_OK,data);
			finish();
		}else if (rs.startsWith(flag_edu_assistant)){
			// Skips the prefix plus one separator character. For example,
			// "TyEduTeachingAssistant:abc" passes "abc" on as the login token.
			confirmLoginJiaoYuZhuShou(rs.substring(flag_edu_assistant.length() + 1));
		}else if(rs.startsWith("#zhid")){
			// Drops only the leading '#'. For example, "#zhid42" becomes "zhid42", which is sent
			// as the sign parameter of the SSO URL.
			String zhid = rs.substring(1, rs.length());
			String zhidUrl = "http://quality.example:8008/quality/index.html?sign="+zhid;
			MainNewFragmentV7.ssoLoigin(zhidUrl,jyUser, this, true,null);
		}else if (rs.matches(reg)) {
			// The lookup stores the parsed QrcodeWork in mQrcodeWork. Both handAction and the
			// later PICK_FROM_CAMERA result depend on that field.
			GetWorkByCodeManager manager = new GetWorkByCodeManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

				@Override
				public void OnStart() {
				}

				@Override
				public void OnError(String error) {
					// On network failure the raw code is shown, and OK, cancel or back all finish
					// the scanner.
					AlertDialog.Builder builder = new AlertDialog.Builder(mInstance)
							.setTitle(R.string.app_name).setMessage("二维码扫描结果:" + qrcode)
							.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dismissdialog();
									finish();

								}

							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dismissdialog();
									finish();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									dismissdialog();
									finish();
								}
							});
					builder.create();
					builder.show();
				}

				@Override
				public void OnEnd(String result) {
					// An empty reply does nothing, so the scanner stays open with no message.
					if (!TextUtils.isEmpty(result)) {

						Gson mg = new Gson();
						try {
							mQrcodeWork = mg.fromJson(result, QrcodeWork.class);

							// Resources flagged "Y" for teachers are refused to student and parent
							// accounts with a dialog that finishes on any action.
							if (!TextUtils.isEmpty(mQrcodeWork.data.resCodeInfo.forTeacher)
									&& mQrcodeWork.data.resCodeInfo.forTeacher.equals("Y")
									&& (jyUser.getUsertype().equals(UserType.STUDENT.toString())
											|| jyUser.getUsertype().equals(UserType.PARENT.toString()))) {
								AlertDialog.Builder builder = new AlertDialog.Builder(mInstance)
										.setTitle(R.string.app_name).setMessage("教师专用资源，无法访问")
										.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												finish();
											}

										}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												finish();
											}
										}).setOnCancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												finish();
											}
										});
								builder.create();
								builder.show();
								return;
							}

							// doAction is parsed as an int. Missing nested fields or a non-numeric
							// value throw, and the catch below falls back to showing the raw code.
							handAction(Integer.valueOf(mQrcodeWork.data.resCodeInfo.doAction));
							return;
						} catch (Exception e) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mInstance)
									.setTitle(R.string.app_name).setMessage("二维码扫描结果:" + qrcode)
									.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}

									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dismissdialog();
											finish();
										}
									}).setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											dismissdialog();
											finish();
										}
									});
							builder.create();
							builder.show();
						}
					}
				}
			});
			// The code is sent with the user's personid, name and platformCode, so this branch
			// needs a non-null jyUser.
			manager.get(rs, jyUser.getPersonid(), jyUser.getName(), jyUser.getPlatformCode());
			return;
		} else if (rs.contains("invite/addClassView") || rs.contains("invite/addGroupView")) {
			try {
				if (h5_forword) {

					// The text is URL-decoded before it is returned or parsed, so the query values
					// are already unescaped.
					String qr_content = URLDecoder.decode(rs, "utf-8");
					Intent intent = new Intent();
					intent.putExtra("qr_content", qr_content);
					setResult(RESULT_OK,intent);
					finish();
				} else {
					String qr_content = URLDecoder.decode(rs, "utf-8");
					if (!TextUtils.isEmpty(qr_content)) {
						// NetUtil.URLRequest splits the decoded query; the class code is read
						// under the lowercase key "classcode".
						Map<String, String> maps = NetUtil.URLRequest(qr_content);
						String classType = maps.get("classtype");
						String classCode = maps.get("classcode");
						// Opens the join screen with mode 1 and the parsed class code, then closes
						// the scanner.
						JoinClassWithQrActivity.lauchActivity(this, 1, classCode);
						finish();
					}
				}
			} catch (Exception e) {
			}
		} else if (rs.contains("joinClassInvite")) {
			try {
				if (h5_forword) {
					String qr_content = URLDecoder.decode(rs, "utf-8");
					Intent intent = new Intent();
					intent.putExtra("qr_content", qr_content);
					setResult(RESULT_OK,intent);
					finish();
				} else {
					String qr_content = URLDecoder.decode(rs, "utf-8");
					if (!TextUtils.isEmpty(qr_content)) {
						Map<String, String> maps = NetUtil.URLRequest2(qr_content);
						String classCode = maps.get("classCode");
						JoinClassWithQrActivity.lauchActivity(this, 1, classCode);
						finish();
					}
				}
			} catch (Exception e) {
			}
			return;
		} else if (rs.contains("loadpage/addgroup")) {
			try {
				String qr_content = URLDecoder.decode(rs, "utf-8");
				if (!TextUtils.isEmpty(qr_content)) {
					Map<String, String> maps = NetUtil.URLRequest3(qr_content);
					String groupId = maps.get("groupId");
					String loginPlatformCode = maps.get("loginPlatformCode");
					CommonGroupBeanDao groupBeanDao = DbManager.getDaoSession(EyuApplication.I).
							getCommonGroupBeanDao();
					CommonGroupBean groupBean  = CommonGroupBean.getGroupBeanById(groupId, groupBeanDao);
					if (groupBean != null) {
						GroupChatActivity.navToChat(this, groupBean.getMsgIdentifier(), groupBean.getGroupName());
					} else {
						JoinGroupWithQrActivity.enterIn(this, groupId, loginPlatformCode);
					}
					finish();
				}
			} catch (Exception e) {
			}
			return;
		} else if (qrcodeHandler.isIntelligentClass(rs)) {
			net.cylalix.app.eyu.log.Log.e("HKX" + rs);
			handleDecodeHudong(rs);
		} else if (rs.startsWith("WHTYQRCodeCard_")) {
			Intent intent = new Intent();
			// replace removes every occurrence of the marker, not just the leading one, before the
			// text is decoded.
			rs = rs.replace("WHTYQRCodeCard_", "");
			try {
				String qr_content = URLDecoder.decode(rs, "utf-8");
				if (!TextUtils.isEmpty(qr_content)) {
					// Needs exactly three "_"-separated parts: personid, platformcode and
					// loginplatformcode. For example, "p1_pc_lpc" opens the contact for p1. Any
					// other count returns without finishing, so the scanner stays open.
					String[] strs = qr_content.split("_");
					Contact contact = new Contact();
					if (strs.length != 3) {
						return;
					}
					loadData(strs[0], strs[1], strs[2]);
				}
			} catch (Exception e) {

			}
			finish();
			return;
		} else if (rs.startsWith("TyEduQuicklyJoinClass_")) {
			// 快速入班码splicedQrcodeContent = TyEduQuicklyJoinClass_ + classCode;
			String classCode;
			try {
				if (h5_forword) {
					// In h5 mode quick-join codes are refused with a toast asking for a class code
					// made by the latest app version.
					Toast.makeText(this, String.format("请扫描%s最新版本生成的班级二维码", getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					String qr_content = URLDecoder.decode(rs, "utf-8");
					if (!TextUtils.isEmpty(qr_content)) {
						String[] split = qr_content.split("_");
						// Takes the part after the first underscore. For example,
						// "TyEduQuicklyJoinClass_AB12CD34" gives "AB12CD34"; a code with its own
						// underscore is cut at that point.
						classCode = split[1];
						joinClassWithClassCode(classCode);
					} else {
						finish();
					}
				}
			} catch (Exception e) {

			}
		}else if (rs.startsWith("WHTYQRCodeArticle_")) {
			//分享文章返回的二维码
			rs = rs.replace("WHTYQRCodeArticle_", "");
			try {
				String qr_content = URLDecoder.decode(rs, "utf-8");
				// The decoded payload is JSON. Field "t" picks the article kind, and types other
				// than 0 and 1 open nothing.
				JSONObject obj = new JSONObject(qr_content);
				int type = obj.optInt("t");
				String id = obj.optString("id");
				String code = obj.optString("code");
				String aid = obj.optString("aid");
				String name = obj.optString("name");
				String sid = obj.optString("sid");
				if(type == 0){
					//家校文章
					ArticleDetailActivity.launchSelf(this,id,code);
				}else if(type == 1){
					//工作室文章
					StudioArticleDetailActivity.launchSelf(this,id,sid,code,aid,name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (rs.contains("?r=api/QRcode/index")|| rs.contains("portal/frontend/json/index/scan-qrcode")) {
			confirmLoginFirst(rs);
			return;
		}
		else if(rs.contains("appname=zhxy")){
			MainNewFragmentV7.ssoLoigin(rs,jyUser, this, true,null);
		}  else if (rs.contains("action=ssologin")) {
			// Adds the user's platform codes and a fixed versionCode of 661 to the scanned URL
			// before single sign-on.
			String url = rs + "&loginPlatformCode=" + jyUser.getLoginPlatformCode() + "&platformCode=" + jyUser.getPlatformCode() + "&versionCode=661";
			MainNewFragmentV7.ssoLoigin(url,jyUser, this, true,null);
		} else if(rs.toLowerCase().startsWith("http://") || rs.toLowerCase().startsWith("https://")) {
			if (jyUser != null) {
				Intent drag = new Intent(getActivity(), X5BrowserActivity.class);
				drag.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (rs != null && !"".equals(rs)) {
					if (rs != null && rs.contains("?")) {
						drag.putExtra("url", rs + "&personid=" + jyUser.getPersonid());
					} else {
						drag.putExtra("url", rs + "?personid=" + jyUser.getPersonid());
					}
				}
				startActivity(drag);
				finish();
			}
		}else{
			// Unrecognised text is shown as-is, and OK finishes the scanner.
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.app_name)
					.setMessage("二维码内容：" + rs).setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.create();
			builder.show();
		}

	}


	/**
	 * Reads the stored user again instead of using the cached field. Only TEACHER accounts
	 * continue; other types get a toast and the scanner stays open.
	 */
	private void handleDecodeHudong(String rs) {
		dismissdialog();

		JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		String userType = jyUser.getUsertype();

		Log.d("handleDecodeHudong", "handleDecodeHudong: userType=" + userType);

		if (!UserType.TEACHER.toString().equals(userType)) {
			ToastUtil.showToast(mInstance, "仅支持教师用户连接移动讲台");
		} else {

			if (qrcodeHandler == null) {
				qrcodeHandler = new QrcodeHandler(mInstance);
			}
			// The listener is replaced on every call and maps each QrcodeHandler outcome to
			// restarting the preview, logging in, or connecting.
			qrcodeHandler.setOnQrcodeListener(new QrcodeHandler.OnQrcodeListener() {

				@Override
				public void onRestartScanner() {
					restartPreview();
					dismissdialog();
				}

				@Override
				public void onLogin(String guid) {
					login(guid);
					dismissdialog();
				}

				@Override
				public void onConnect(String guid) {
					connect(guid);
					dismissdialog();
				}
			});
			qrcodeHandler.handleResult(rs);
		}
	}

	/**
	 * The ScanHandler and its listener are created on the first connect and reused for later
	 * scans; the callbacks lead to loginClass, entry, or a connect-error dialog.
	 */
	private void connect(String guid){
		if (scanHandler == null) {
			scanHandler = new ScanHandler(mInstance);
			scanHandler.setOnScanHandlerListener(new ScanHandler.OnScanHandlerListener() {

				@Override
				public void onRestartPreview() {
					restartPreview();
				}

				@Override
				public void onLoginClass(ClassSuperBean superBean) {
					net.cylalix.app.eyu.log.Log.e("eee", "onLoginClass............");
					loginClass(superBean);
				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onEntry() {
					net.cylalix.app.eyu.log.Log.e("eee", "onEntry............");
					entry();
				}

				@Override
				public void onConnectError(String ssid) {
					// Restarts the preview before the error dialog, so scanning resumes after the
					// one-second delay.
					restartPreview();
					showConnectErrorDialog(ssid);
				}
			});
		}
		scanHandler.handlerResult(guid);
	}

	/**
	 * Acts only when AppContext.isDiandi() is true and a stored AuthUser with a password exists;
	 * it then passes the stored credentials and guid to AuthMainActivity.
	 */
	private void login(String guid){
		boolean isDiandi = AppContext.isDiandi();
		if (isDiandi) {
			AuthUser authUser = AuthUser.getUser();
			if(authUser == null){
				CCToast.toastOnce(getString(R.string.pleash_login_first));
				return;
			}
			if(TextUtils.isEmpty(authUser.getPassword())){
				ToastUtil.showToast(mInstance,"获取帐号信息失败！请手动登录PC互动课堂后再扫码！");
				return;
			}
			AuthMainActivity.launch(this, guid,authUser.getAccount(),authUser.getPassword(),authUser.getDesPassword(),authUser.getUserPlatformCode(),authUser.getLoginPlatformCode());
		}
	}

	/**
	 * Opens TeacherControllerActivity in mode 1 with the class info. The scanner finishes only
	 * when AppContext.isDiandi() is true.
	 */
	protected void loginClass(ClassSuperBean classSuperBean) {
		Intent intent = new Intent(mInstance, TeacherControllerActivity.class);
		intent.putExtra("CLASSINFO", classSuperBean);
		intent.putExtra("type", 1);
		intent.putExtra("from", "--CaptureZbarActivity loginClass");
		startActivity(intent);
		if (AppContext.isDiandi()) {
			finish();
		}
	}

	/**
	 * Opens WkActivity in mode 2 and, like loginClass, finishes only when AppContext.isDiandi() is
	 * true.
	 */
	protected void entry() {
		net.cylalix.app.eyu.log.Log.e("eee", "entry............");
		Intent intent = new Intent(this, WkActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("from", "--CaptureZbarActivity loginClass");
		startActivity(intent);
		if (AppContext.isDiandi()) {
			finish();
		}
	}

	protected void showConnectErrorDialog(String ssid) {
		// Created once and reused, so repeated connect failures update the same dialog with the
		// new ssid.
		if (connectErrorDialog == null) {
			connectErrorDialog = new ConnectErrorDialog(this);
		}
		connectErrorDialog.show(ssid);
	}

	/**
	 * The teaching-class test runs first, so an all-digit code such as "12345678" is a teaching
	 * class even though it also fits the 8-character rule. "AB12CD34" is a normal class. A code
	 * that fits neither rule does nothing.
	 */
	private void joinClassWithClassCode(final String classCode) {
		if (TextUtil.isEmpty(classCode)) {
			finish();
			return;
		}

		if (isTeachClass(classCode)) {
			getTeachClassInfo(classCode);
		} else if (isNormalClass(classCode)) {
			// User type "1" cannot join a normal class; the scanner shows a toast and finishes.
			if (jyUser.getUsertype().equals("1")) {
				Toast.makeText(this, "不支持加行政班", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			getClassInfo(classCode);
		}
	}

	/**
	 * A "result" of "000000" opens the confirm dialog with the parsed class. Any other result
	 * toasts the server's "desc" text, and only when that text is not empty.
	 */
	private void getClassInfo(final String classCode) {
		final ClassManagementManager manager = new ClassManagementManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnEnd(String result) {
				dismissdialog();
				if (TextUtils.isEmpty(result)) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.optString("result");
					String desc = jsonObject.optString("desc");
					if (code != null && code.equals("000000")) {
						ClassmanagementJyUserBean bean = ClassmanagementJyUserBean.paserBean(jsonObject);
						showConfirmClassCodeDialog(classCode, bean);
					} else if (!TextUtils.isEmpty(desc)) {
						Toast.makeText(CaptureZbarActivity.this, desc, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(CaptureZbarActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			}
		});
		manager.getClassInfoByCode(classCode);
	}

	/**
	 * Success also needs a "list" in the reply before the body is parsed as NewGroupsInfoBean.
	 * Otherwise a "no class found" toast is shown.
	 */
	private void getTeachClassInfo(final String classCode) {
		final ClassManagementManager manager = new ClassManagementManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnEnd(String result) {
				dismissdialog();
				if (TextUtils.isEmpty(result)) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.optString("result");
					if (code != null && "000000".equals(code)) {
						if (jsonObject.has("list")) {
							Gson gson = new Gson();
							NewGroupsInfoBean newGroupsInfoBean = gson.fromJson(result, NewGroupsInfoBean.class);
							showTeachClassConfirmDialog(classCode, newGroupsInfoBean);
						} else {
							Toast.makeText(CaptureZbarActivity.this, "没有查询到相关班级信息", Toast.LENGTH_SHORT).show();
						}
					} else {
						String desc = jsonObject.optString("desc");
						Toast.makeText(CaptureZbarActivity.this, desc, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
				if (!TextUtils.isEmpty(error)) {
					Toast.makeText(CaptureZbarActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			}
		});
		manager.getTeachClassInfo(classCode);
	}

	/**
	 * Shows the school and class name with cancel and join buttons. Showing the dialog and each
	 * button press log separate analytics events under the same event id.
	 */
	private void showConfirmClassCodeDialog(final String classCode, final ClassmanagementJyUserBean bean) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_join_class_confirm, null);
		TextView tv_school_name = (TextView) view.findViewById(R.id.tv_school);
		TextView tv_class_name = (TextView) view.findViewById(R.id.tv_class);
		tv_school_name.setText(bean.getOrganame());
		tv_class_name.setText(bean.getClassname());
		dialogBuilder.setCustomView(view);
		dialogBuilder.isCancelableOnTouchOutside(false);
		dialogBuilder
				.withTitle(null)
				.withMessage(null)
				.withDividerColor(null)
				.withButtonLeftText("取消")
				.withButtonRightText("加入")
				.setButtonLeftClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						HashMap<String, String> map = new HashMap<>();
						map.put("type", "action_student_join_class_cancel_to_join");
						UmengEvent.addEvent(CaptureZbarActivity.this, "action_student_join_class", map);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				})
				.setButtonRightClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						joinClass(classCode, bean);
						HashMap<String, String> map = new HashMap<>();
						map.put("type", "action_student_join_class_confirm_to_join");
						UmengEvent.addEvent(CaptureZbarActivity.this, "action_student_join_class", map);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				})
				.show();

		HashMap<String, String> map = new HashMap<>();
		map.put("type", "action_student_join_class_show_classinfo");
		UmengEvent.addEvent(this, "action_student_join_class", map);
	}

	/**
	 * On success the class id is taken from the first group in the bean, or left empty if the list
	 * is empty. The server cache is then cleared and the user is inserted locally with class kind
	 * 1.
	 */
	private void joinTeachClass(final String classCode, final NewGroupsInfoBean bean) {
		final ClassManagementManager manager = new ClassManagementManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnEnd(String result) {
				dismissdialog();
				if (TextUtils.isEmpty(result)) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.optString("result");
					if (code != null && "000000".equals(code)) {
						String classid = "";
						if (bean.getList() != null && bean.getList().size() > 0) {
							classid = bean.getList().get(0).getGroupId();
						}
						// 清除服务器端班级缓存
						clearServiceCache(classid);

						Contact person = new Contact();
						person.setName(jyUser.getName());
						person.setClassid(classid);
						person.setPersonId(jyUser.getPersonid());
						person.setUserType(jyUser.getUsertype());
						// Maps the account type to a contact role; anything other than parent or
						// student is stored as "teacher".
						if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {
							person.setType("parent");
						} else if (UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
							person.setType("student");
						} else {
							person.setType("teacher");
						}

						ClassLoadHelper.insertPersonToClass(classid, 1, person);

					} else {
						String desc = jsonObject.optString("desc");
						Toast.makeText(CaptureZbarActivity.this, desc, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String error) {

			}
		});
		manager.joinTeachClass(classCode);
	}

	/**
	 * Reads the first group and that group's first member, so the bean must hold at least one of
	 * each.
	 */
	private void showTeachClassConfirmDialog(final String classCode, final NewGroupsInfoBean bean) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_join_class_confirm, null);
		TextView tv_school_name = (TextView) view.findViewById(R.id.tv_school);
		TextView tv_class_name = (TextView) view.findViewById(R.id.tv_class);
		tv_school_name.setText(bean.getList().get(0).getMemberList().get(0).getOrgaName());
		tv_class_name.setText(bean.getList().get(0).getGroupName());

		dialogBuilder.setCustomView(view);
		dialogBuilder.isCancelableOnTouchOutside(false);
		dialogBuilder
				.withTitle(null)
				.withMessage(null)
				.withDividerColor(null)
				.withButtonLeftText("取消")
				.withButtonRightText("加入")
				.setButtonLeftClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						HashMap<String, String> map = new HashMap<>();
						map.put("type", "action_student_join_class_cancel_to_join");
						UmengEvent.addEvent(CaptureZbarActivity.this, "action_student_join_class", map);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				})
				.setButtonRightClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						joinTeachClass(classCode, bean);
						HashMap<String, String> map = new HashMap<>();
						map.put("type", "action_student_join_class_confirm_to_join");
						UmengEvent.addEvent(CaptureZbarActivity.this, "action_student_join_class", map);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				})
		.show();

		HashMap<String, String> map = new HashMap<>();
		map.put("type", "action_student_join_class_show_classinfo");
		UmengEvent.addEvent(this, "action_student_join_class", map);
	}

	/**
	 * Same flow as joinTeachClass but uses the bean's own class id and inserts with class kind 0.
	 */
	private void joinClass(final String classCode, final ClassmanagementJyUserBean bean) {
		final ClassManagementManager manager = new ClassManagementManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnEnd(String result) {
				dismissdialog();
				if (TextUtils.isEmpty(result)) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.optString("result");
					if (code != null && "000000".equals(code)) {
						// 清除服务器端班级缓存
						clearServiceCache(bean.getClassid());

						Contact person = new Contact();
						person.setName(jyUser.getName());
						person.setClassid(bean.getClassid());
						person.setPersonId(jyUser.getPersonid());
						person.setUserType(jyUser.getUsertype());
						if (UserType.PARENT.toString().equals(jyUser.getUsertype())) {
							person.setType("parent");
						} else if (UserType.STUDENT.toString().equals(jyUser.getUsertype())) {
							person.setType("student");
						} else {
							person.setType("teacher");
						}
						ClassLoadHelper.insertPersonToClass(bean.getClassid(), 0, person);

					} else {
						String desc = jsonObject.optString("desc");
						Toast.makeText(CaptureZbarActivity.this, desc, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnError(String error) {

			}
		});
		manager.joinClass(classCode);
	}

	//判断是否是教师班级：纯数字
	public static boolean isTeachClass(String classCode) {
		boolean b = false;
		if (TextUtil.isEmpty(classCode)) {
			b = false;
			return b;
		}

		Pattern p = Pattern.compile("[0-9]*"); //正则表达式
		b = p.matcher(classCode).matches();
		return b;
	}

	//判断是否是普通班级：字母+数字 共8位
	public static boolean isNormalClass(String classCode) {
		boolean b = false;
		if (TextUtil.isEmpty(classCode)) {
			b = false;
			return b;
		}

		Pattern p = Pattern.compile("[a-zA-Z0-9]*"); //正则表达式
		b = p.matcher(classCode).matches();
		if (b && classCode.length() == 8) {
			b = true;
		} else {
			b = false;
		}

		return b;
	}

	/**
	 * Shows a success toast and posts the same "update_join_class_success" bundle that
	 * updateClassList sends.
	 */
	private void sendJoinClassSuccess() {
		ToastUtil.showToast(this, "加入班级成功！");
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "update_join_class_success");
		EventBus.getDefault().post(bundle);
	}

	/**
	 * Resumes live scanning after a 1000 ms delay.
	 */
	private void restartPreview() {
		dismissdialog();
		scannerView.restartPreviewAfterDelay(1 * 1000);
	}

	/**
	 * Action codes come from the scanned work: 0 opens the work detail page, 1 the photo capture,
	 * 2 video recording, and 3 audio recording. Other values do nothing.
	 */
	private void handAction(int action) {
		switch (action) {
			case 1:// 打开选择拍照界面
				Intent intent = new Intent(this, UseCameraActivity.class);
				// Request code 1 routes the captured photo to the PICK_FROM_CAMERA branch in
				// onActivityResult.
				startActivityForResult(intent, 1);
				break;
			case 2:// 打开录制视频界面
				QrcodeVideoRecordActivity.launchToCommit(this, "", "");
				break;
			case 3://打开录音界面
				QrcodeAudioRecordActivity.launchToCommit(this, "", "", mQrcodeWork);
				break;
			case 0:// 打开作业详情界面
				Intent mIntent = new Intent(this, QrcodeWorkDetailActivity.class);
				ResCodeInfo codeInfo = mQrcodeWork.data.resCodeInfo;
				// Puts the resource fields into the query string as they are, without
				// URL-encoding.
				mIntent.putExtra("url", HttpActions.GET_LISTEN_BY_SCAN_QRCODE + "?resId=" + codeInfo.resId + "&resCodeDesc="
						+ codeInfo.resCodeDesc + "&preQRCode=" + codeInfo.preQRCode + "&nextQRCode=" + codeInfo.nextQRCode);
				startActivity(mIntent);
				break;
		}

	}

	// 扫码后确认WEB页面登录
	private void confirmLoginFirst(String url) {
		String[] tokenParts = url.split("token=");
		if (tokenParts.length < 2) {
			showErrorDialog("二维码解析异常");
			return;
		}
		final String picToken = tokenParts[1];
		ConfirmLoginManager manager = new ConfirmLoginManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnEnd(String result) {
				try {
					net.cylalix.app.eyu.log.Log.e("confirmLoginFirst" + result);
					Gson mg = new Gson();
					ConfirmLoginBean info = mg.fromJson(result, ConfirmLoginBean.class);
					// A code of 1 opens the confirm screen in flag 0 mode with the URL prefix, the
					// token and, when present, the confirm and cancel URLs. Any other code shows
					// the server message as both a dialog and a toast.
					if (info.getCode() == 1) {
						dismissdialog();
						Intent intent = new Intent(CaptureZbarActivity.this, ConfirmLoginActivity.class);
						intent.putExtra("flag", 0);
						intent.putExtra("baseUrl", info.getUrl_pre());
						intent.putExtra("picToken", picToken);
						if (!EmptyUtils.isEmpty(info.getResult())) {
							intent.putExtra("confirm_url", info.getResult().getConfirm_url());
							intent.putExtra("cancel_url", info.getResult().getCancel_url());
						}
						startActivity(intent);
						finish();
					} else {
						showErrorDialog(info.getMsg());
						ToastUtil.showToast(CaptureZbarActivity.this, info.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(CaptureZbarActivity.this, "二维码解析异常");
					dismissdialog();
				}
			}

			@Override
			public void OnError(String error) {
				showErrorDialog(error);
			}
		});
		// The platform code is appended to the query; with no cached user no request is sent and
		// no message is shown.
		if (jyUser != null) {
			manager.startFormLoadGet(url + "&jxb=YOUR_JXB_KEY_" + jyUser.getPlatformCode(), null);
		}

	}

	/**
	 * Clears any progress dialog first. Both the OK button and any dismissal finish the scanner,
	 * so an error always ends the scan.
	 */
	private void showErrorDialog(String rs) {
		dismissdialog(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示").setMessage(rs)
				.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();
	}
	/**
	 * Delegates to the no-argument dismissdialog().
	 */
	private void dismissdialog(boolean reScanning){
		dismissdialog();
	}
	/**
	 * Opens the confirm screen in flag 1 mode with the token cut from the scanned code, then
	 * closes the scanner.
	 */
	private void confirmLoginJiaoYuZhuShou(String jiaoyuzhushou) {
		dismissdialog();
		Intent intent = new Intent(this, ConfirmLoginActivity.class);
		intent.putExtra("flag", 1);
		intent.putExtra("picToken", jiaoyuzhushou);
		startActivity(intent);
		finish();
	}
	/**
	 * The last flag is true when the card's login platform differs from the current user's, so the
	 * detail screen can treat the contact as coming from another platform.
	 */
	private void loadData(String personid, String platformcode, String loginplatformcode) {
		// 进入到联系人详情
		ClassUserInfoActivity.enterIn(this, personid, loginplatformcode, !loginplatformcode.equals(jyUser.getLoginPlatformCode()));
	}

	/**
	 * Sends the user's session fields and the class id to the cache-clear API on the io scheduler,
	 * with no observeOn. Success and error take the same path: for isUseContact7 users the class
	 * list is reloaded, an update is posted and the scanner finishes; otherwise login() runs.
	 */
	public void clearServiceCache(final String id) {
		JyUser mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
		params.put("platformCode", mJyUser.getPlatformCode());
		params.put("usessionid", mJyUser.getUsessionid());
		params.put("personid", mJyUser.getPersonid());
		params.put("userType", mJyUser.getUsertype());
		params.put("classid", id);
		HttpApi.Instanse().getDeptApi().cacheClearGet(params)
		.subscribeOn(Schedulers.io())
				.subscribe(new BaseSubscriber<ResponseBody>() {
					@Override
					public void doOnNext(ResponseBody result) {
						if (EyuApplication.I.getJyUser().isUseContact7()) {
							ClassLoadHelper.getClassList();
							updateClassList();
							CaptureZbarActivity.this.finish();
						} else {
							login();
						}
					}
					@Override
					public void onError(Throwable e) {
						super.onError(e);
						if (EyuApplication.I.getJyUser().isUseContact7()) {
							ClassLoadHelper.getClassList();
							updateClassList();
							CaptureZbarActivity.this.finish();
						} else {
							login();
						}
					}
				});
	}

	/**
	 * Logs in again with the stored account and password so the app user holds the new class. Only
	 * a reply whose result is "000000" replaces the user, posts the update and finishes; failures
	 * leave the scanner open.
	 */
	private void login() {
		final JyUser user = EyuApplication.I.getJyUser();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("studentCanLogin", "true");
		map.put("username", user.getAccount());
		map.put("password", EyuPreference.I().getPwd());
		map.put("loginPlatformCode", user.getLoginPlatformCode());
		map.put("platformCode", user.getPlatformCode());

		HttpApi.Instanse().getRegisterService(HttpActions.EDU_MESSAGER).mocklogin(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResponseBody>(this, "", false) {
					@Override
					public void doOnNext(ResponseBody result) {
						String t;
						try {
							t = result.string();
							JyUser user = JyUser.parseJSON(t);
							if (user != null && "000000".equals(user.getResult())) {
								EyuApplication.I.setJyUser(user);
								updateClassList();
								CaptureZbarActivity.this.finish();
							}
						} catch (Exception e) {
						}
					}
					@Override
					public void onError(Throwable e) {
						super.onError(e);
					}
				});
	}

	/**
	 * Posts a Bundle whose "broadcast" value is "update_join_class_success" on the default
	 * EventBus, so subscribers can refresh their class lists.
	 */
	private void updateClassList() {
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "update_join_class_success");
		EventBus.getDefault().post(bundle);
	}
}
