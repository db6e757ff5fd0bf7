/*
 * Scanning screen that is completed by subclasses: a CaptureView decodes QR codes, and a list
 * shows the classes already logged in. Either route ends in the subclass's loginClass. Decoded
 * text goes through handleDecode to a QrcodeHandler, whose callbacks lead to connect (a
 * ScanHandler that may log in, call entry or report a connection error), to login, or to
 * restartPreview. Permissions are checked at the end of initView: success resumes the scanner, and
 * failure or denial opens a dialog that either retries or closes the screen. Class lists arrive as
 * EventAllList events, and the network service runs only between onResume and onPause.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.handler.QrcodeHandler;
import com.cylalix.eschoolbag.mobclass.handler.ScanHandler;
import com.cylalix.eschoolbag.mobclass.service.NewNetManagerService;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.EventAllList;
import com.cylalix.eschoolbag.mobclass.service.socketclient.SocketClient;
import com.cylalix.eschoolbag.mobclass.ui.adapter.ClassSuperAdapter;
import com.cylalix.eschoolbag.mobclass.ui.authorize.AuthMainActivity;
import com.cylalix.eschoolbag.mobclass.ui.authorize.AuthUser;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CheckPermissionsDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.ConnectErrorDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.PinCodeDialog;
import com.cylalix.eschoolbag.mobclass.util.PermissionUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.zbar.core.CaptureView;
import com.zbar.core.util.OnResultListener;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply entry and loginClass; every login path in this class ends in loginClass.
 */
public abstract class ScanQRActivity extends BaseActivity {
	/**
	 * Request code used for the camera permission group; each permission callback below acts only
	 * on this code.
	 */
	public static final int PERMISSION_REQUESTCODE_CAMERA_PIC = 101;
	//顶端：返回
	private View leftBack;
	
	//顶端右：教学管理平台登录帮助
	private View ivLoginHelp;
	
	//已登录的班级列表
	private ArrayList<ClassSuperBean> loginedClassList = new ArrayList<ClassSuperBean>();
	//已登录的班级列表：布局
	private View layoutLoginedClass;
	//已登录的班级列表：列表
	private ListView lvLoginedClass;
	//已登录的班级列表：适配器
	private ClassSuperAdapter mClassAdapter;
	//无已登录的班级列表：布局
	private View layoutEmpty;
	//无已登录的班级列表：图标
	private ImageView ivEmpty;
	//无已登录的班级列表：提示
	private TextView tvEmpty;
	
	//二维码识别控件
	private CaptureView scannerView;
	//退出延时处理
	private Runnable exitRunnable;
	private Handler mHandler;
	//二维码识别结果处理器
	private ScanHandler scanHandler;
	//PC服务连接错误提醒
	private ConnectErrorDialog connectErrorDialog;
	//二维码结果处理器
	private QrcodeHandler qrcodeHandler;
	//权限检测提示框
	protected CheckPermissionsDialog permissionsDialog;
	
	/**
	 * All five permissions are requested together under PERMISSION_REQUESTCODE_CAMERA_PIC, so the
	 * success callback fires only when the whole group is granted.
	 */
	final String[] permissions_camera = {	Manifest.permission.CAMERA,
											Manifest.permission.READ_EXTERNAL_STORAGE,
											Manifest.permission.RECORD_AUDIO,
											Manifest.permission.READ_PHONE_STATE,
											Manifest.permission.WRITE_EXTERNAL_STORAGE
										};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_qr);
		Log.e(TAG, "onCreate........");
		// If the socket is already connected, the current class is logged in right away instead of
		// waiting for a scan.
		if(SocketClient.getClient().isConnected()) {
			loginClass(AppData.getData().getCurrentClass());
		}
		setPcControledNeedFinish(false);
		setOffLineNeedFinish(false);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void allClass(EventAllList loginedList){
		// The list is cleared first, so a null event leaves it empty. The adapter is handed this
		// same list object.
		loginedClassList.clear();
		if(loginedList != null){
			loginedClassList.addAll(loginedList.getAllClass());
		}
		mClassAdapter.setData(loginedClassList);
		
		// INVISIBLE keeps the ListView's space in the layout while the empty-state layout is shown
		// in its place.
		if(loginedClassList.isEmpty()) {
			lvLoginedClass.setVisibility(View.INVISIBLE);
			layoutEmpty.setVisibility(View.VISIBLE);
		} else {
			lvLoginedClass.setVisibility(View.VISIBLE);
			layoutEmpty.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void initParams() {
		exitRunnable = new Runnable() {
			@Override
			public void run() {
				finish();
			}
		};
		mHandler = new Handler();
	}

	@Override
	protected void initView() {
		//顶端：返回
		leftBack = findViewById(R.id.view_back);
		leftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		// The back button is shown only when isDiandi is true; otherwise it takes no space.
		if(AppContext.isDiandi()){
			leftBack.setVisibility(View.VISIBLE);
		}else{
			leftBack.setVisibility(View.GONE);
		}
		ivLoginHelp = findViewById(R.id.iv_help);
		String locale = Locale.getDefault().toString().toLowerCase();
		Log.d(TAG, "initView: "+locale);
		Log.d(TAG, "initView: 22"+Locale.CHINA.toString());
		Log.d(TAG, "initView: 33"+Locale.ENGLISH.toString());
		Log.d(TAG, "initView: 44"+Locale.TRADITIONAL_CHINESE.toString());
		Log.d(TAG, "initView: 55"+Locale.CHINESE.toString());
		// 当前语言环境是中文
		if(locale.contains("zh") && locale.contains("cn")){
			ivLoginHelp.setVisibility(View.VISIBLE);
		}else{
			ivLoginHelp.setVisibility(View.GONE);
		}
		//已登录的班级列表：布局
		layoutLoginedClass = findViewById(R.id.layout_class);
		//已登录的班级列表：列表
		lvLoginedClass = (ListView) findViewById(R.id.lv_class);
		//无已登录的班级列表：布局
		layoutEmpty = findViewById(R.id.layout_empty);
		//无已登录的班级列表：图标
		ivEmpty = (ImageView) findViewById(R.id.iv_empty);
		//无已登录的班级列表：提示
		tvEmpty = (TextView) findViewById(R.id.tv_empty);
		
		// The empty state is shown until the first EventAllList arrives and decides between the
		// list and the empty layout.
		layoutEmpty.setVisibility(View.VISIBLE);
		ivLoginHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				startActivity(new Intent(mInstance, GuideActivity.class));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		mClassAdapter = new ClassSuperAdapter(mInstance);
		lvLoginedClass.setAdapter(mClassAdapter);
		lvLoginedClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final ClassSuperBean classSuperBean = loginedClassList.get(position);
				// Only remote-control types 3 and -1 react to a tap; other rows are only tracked.
				if(classSuperBean.getRemoteControlType() == 3 || classSuperBean.getRemoteControlType() == -1) {
					// With no PIN the class is logged in directly. Otherwise the PIN saved under
					// the teacher id plus "：pincode" (a full-width colon) is compared: a match
					// logs in, and a mismatch or no saved value opens PinCodeDialog, whose onPass
					// logs in.
					if(TextUtils.isEmpty(classSuperBean.getRemoteControlPincode())){
						// From 0 marks a login from the list; scanned logins set 1 in
						// onLoginClass.
						classSuperBean.setFrom(0);
						//登陆的是中心平台
						AppData.getData().setRemoteControlObjetType(1);
						loginClass(classSuperBean);
					}else{
						String pincode = PreferencesUtil.getStringData(mInstance, classSuperBean.getTeacherId() + "：pincode");
						if(pincode != null && pincode.equals(classSuperBean.getRemoteControlPincode())){
							classSuperBean.setFrom(0);
							//登陆的是中心平台
							AppData.getData().setRemoteControlObjetType(1);
							loginClass(classSuperBean);
						}else{
							PinCodeDialog pinCodeDialog = new PinCodeDialog(mInstance,classSuperBean);
							pinCodeDialog.setPinCodeListener(new PinCodeDialog.PinCodeListener() {
								@Override
								public void onbackCode(String code) {
									
								}

								@Override
								public void onPass() {
									classSuperBean.setFrom(0);
									//登陆的是中心平台
									AppData.getData().setRemoteControlObjetType(1);
									loginClass(classSuperBean);
								}
							});
							pinCodeDialog.setCanceledOnTouchOutside(true);
							pinCodeDialog.show();
						}
					}
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		scannerView = (CaptureView) findViewById(R.id.scanner_view);
		scannerView.setDrawText(getString(R.string.scan_and_start_class), 26, Color.parseColor("#80abc6fd"), false, 40);
		scannerView.setFrameTopMargin(223);
		scannerView.setOnHandleResult(new OnResultListener() {
			@Override
			public void handleResult(String result) {
				Log.e(TAG, "handleResult: " + result);
				handleDecode(result);
			}
		});

		// The scanner is started only by onRequestPermissionsSuccess, so preview begins after the
		// permission check passes.
		checkPermissions(PERMISSION_REQUESTCODE_CAMERA_PIC,permissions_camera);
	}
	
	protected void setTipsText(int stringid) {
		// Replaces the scanner's text with a string resource, placed at a height scaled from 60 by
		// ViewUtil.y_dp.
		scannerView.setDrawText(getString(stringid), false, ViewUtil.y_dp(mInstance, 60));
	}

	@Override
	protected void resetViewSize() {
		//顶端
			//标题栏
			View layoutTop = findViewById(R.id.layout_top);
			ViewUtil.titleHeight(mInstance, layoutTop);
		
			ViewUtil.size_y(mInstance, 46, 46, ivLoginHelp);
			ViewUtil.margins_y(mInstance, 0, 30, 30, 0, ivLoginHelp);
			
		//已登录的班级列表
			ViewUtil.size_y(mInstance, 0, 658, layoutLoginedClass);
			ViewUtil.padding(mInstance, 30, 0, 30, 30, layoutLoginedClass);
			lvLoginedClass.setDividerHeight(ViewUtil.y(mInstance, 30));
		//无已登录的班级列表
			ViewUtil.size_y(mInstance, 216, 146, ivEmpty);
			ViewUtil.font(mInstance, 36, tvEmpty);
			ViewUtil.margins_y(mInstance, 0, 27, 0, 0, tvEmpty);
	}
	
	protected void showConnectErrorDialog(String ssid) {
		// The dialog is built once and reused; show receives the SSID that failed to connect.
		if(connectErrorDialog == null) {
			connectErrorDialog = new ConnectErrorDialog(mInstance);
		}
		connectErrorDialog.show(ssid);
	}

	@Override
	protected void onRequestPermissionsSuccess(boolean request,int requestCode) {
		if(requestCode == PERMISSION_REQUESTCODE_CAMERA_PIC){
			scannerView.onResume();
		}
	}

	@Override
	protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
		if(requestCode == PERMISSION_REQUESTCODE_CAMERA_PIC) {
			showCheckPermissionsDialog(false);
		}
	}

	@Override
	protected void onRequestPermissionsDenide(int requestCode, int[] grantResults) {
		if(requestCode == PERMISSION_REQUESTCODE_CAMERA_PIC) {
			showCheckPermissionsDialog(true);
		}
	}

	@Override
	protected void onResume() {
	    super.onResume();
		// An open connection error dialog is dismissed whenever the screen returns to the
		// foreground.
		if(connectErrorDialog!=null && connectErrorDialog.isShowing()){
			connectErrorDialog.dismiss();
		}
		if(scannerView != null){
			scannerView.onResume();
		}
		// Paired with stopService in onPause, so the network service runs only while this screen
		// is in the foreground.
		NewNetManagerService.startService(mInstance);
		if(exitRunnable != null) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	    scannerView.onPause();
		NewNetManagerService.stopService(mInstance);
	}
	
	public void restartPreview() {
		// The preview restarts after 1000 ms; this is used after a connection error and when a
		// handler asks to rescan.
		scannerView.restartPreviewAfterDelay(1000L);
	}

	public void handleDecode(String result) {
		// Created on the first decode and reused. isIntelligentClass decides whether the text goes
		// to handleResult or to handleError.
		if (qrcodeHandler == null) {
			qrcodeHandler = new QrcodeHandler(mInstance);
			qrcodeHandler.setOnQrcodeListener(new QrcodeHandler.OnQrcodeListener() {
				@Override
				public void onConnect(String result) {
					Log.e(TAG, "onConnect: " + result);
					connect(result);
				}

				@Override
				public void onLogin(String guid) {
					login(guid);
				}

				@Override
				public void onRestartScanner() {
					restartPreview();
				}
			});
		}
		if (qrcodeHandler.isIntelligentClass(result)) {
			qrcodeHandler.handleResult(result);
		} else {
			qrcodeHandler.handleError(result);
		}
	}
	
	protected void showCheckPermissionsDialog(boolean denide) {
		if(permissionsDialog == null){
			permissionsDialog = new CheckPermissionsDialog(mInstance);
		}
		permissionsDialog.setDenide(denide);
		// When denied, Open goes to the permission settings through gotoMiuiPermission; otherwise
		// Open asks for the permissions again. In both cases Close shows an error toast and
		// finishes.
		if(denide) {
			permissionsDialog.setOnPermissionsDialogListener(new CheckPermissionsDialog.OnPermissionsDialogListener() {
				@Override
				public void onClose() {
					toast(R.string.check_permissions_error);
					finish();
				}

				@Override
				public void onOpen() {
					PermissionUtils.gotoMiuiPermission(mInstance);
				}
			});
		} else {
			permissionsDialog.setOnPermissionsDialogListener(new CheckPermissionsDialog.OnPermissionsDialogListener() {
				@Override
				public void onClose() {
					toast(R.string.check_permissions_error);
					finish();
				}

				@Override
				public void onOpen() {
					checkPermissions(PERMISSION_REQUESTCODE_CAMERA_PIC,permissions_camera);
				}
			});
		}
		permissionsDialog.show();
	}

	private void connect(String result) {
		// Built on the first connect and reused, so the listener below is set only once.
		if (scanHandler == null) {
			Log.i("scanHandler","scanHandler==null");
			scanHandler = new ScanHandler(mInstance);
			scanHandler.setOnScanHandlerListener(new ScanHandler.OnScanHandlerListener() {
				@Override
				public void onFinish() {
				}

				@Override
				public void onRestartPreview() {
					restartPreview();
				}

				@Override
				public void onLoginClass(ClassSuperBean superBean) {
					// From 1 marks a class reached by scanning, unlike the 0 set for list taps.
					superBean.setFrom(1);
					loginClass(superBean);
				}

				@Override
				public void onConnectError(String ssid) {
					restartPreview();
					showConnectErrorDialog(ssid);
				}

				@Override
				public void onEntry() {
					entry();
				}
			});
		}
		scanHandler.handlerResult(result);
	}

	private void login(String guid) {
		// Login by GUID happens only when isDiandi is true, and only with a stored AuthUser;
		// without one the user is asked to log in first.
		if(AppContext.isDiandi()) {
			AuthUser authUser = AuthUser.getUser();
			if (authUser == null) {
				toast(getString(R.string.pleash_login_first));
			} else {
				AuthMainActivity.launch(this,guid, authUser.getAccount(), authUser.getPassword(), authUser.getDesPassword(), authUser.getUserPlatformCode(), authUser.getLoginPlatformCode());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 100 is handled; the class is read from the
		// "CLASSINFO" extra and passed to loginClass.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				//登陆结束返回数据
				case 100:
					ClassSuperBean superBean = (ClassSuperBean) data.getSerializableExtra("CLASSINFO");
					loginClass(superBean);
					break;
			}
		}
	}

	/**
	 * Called by ScanHandler's onEntry callback after a scanned connection.
	 */
	protected abstract void entry();

	protected abstract void loginClass(ClassSuperBean superBean);

}
