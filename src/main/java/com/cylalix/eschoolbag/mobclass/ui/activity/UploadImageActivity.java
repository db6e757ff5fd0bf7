/*
 * Lets the user pick up to six images, shows them in a grid and sends them to the current class
 * address when Send is tapped. On first setup with an empty list the image-wall picker opens, and
 * its result (or the preview editor's) replaces the selection through onActivityResult. Sending
 * shows a progress dialog while UploadService runs on a background thread, and it retries once
 * after an error. Success comes either from the service listener or from an EventUpLoad bus event,
 * and after a one-second delay the activity closes and usually opens ViewImageActivity or
 * ResourceActivity, depending on NewVersion.isLow240().
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventUpLoad;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadService;
import com.cylalix.eschoolbag.mobclass.ui.adapter.UploadImageAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImagePreviewEditActivity;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImageWallActivity;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadImageActivity extends BaseActivity {
	private UploadImageAdapter mPicAdapter;
	private GridView mShowGridView;
	private BackView mBack;
	private TextView tvTitle;
	private Button mUploadPic;
	private View viewTitle;
	/**
	 * One request code is shared by the picker and the preview editor, so onActivityResult handles
	 * both the same way.
	 */
	private int PHOTO_REQ = 1;
	private int limit = 6;
	/**
	 * The same list object is given to the adapter and to UploadService, so refilling it in place
	 * updates both.
	 */
	private ArrayList<String> mData = new ArrayList<String>();
	/**
	 * Holds the selected paths that came back with source 1, pruned by dealCameraData to those
	 * still in mData.
	 */
	private ArrayList<String> cameraData = new ArrayList<String>();
	private UploadFileDialog uploadFileDialog;
	private UploadService uploadService;
	/**
	 * Lets a second onSuccess finish at once instead of restarting the delayed success sequence.
	 */
	private boolean isUpdateFinish = false;
	/**
	 * Retries left after an error: initView sets 0, and each Send tap sets 1, so one tap gets at
	 * most one automatic retry.
	 */
	private int reconnectNum = 1;
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0){
				// Cancels a pending uploadedRunnable so the next screen is not opened twice when
				// both the event path and the listener path report success.
				mHandler.removeCallbacks(uploadedRunnable);
				finish();
				if (NewVersion.isLow240()) {
					Intent mIntent = new Intent(mInstance, ViewImageActivity.class);
					startActivity(mIntent);
				}else{
					Intent mIntent = new Intent(mInstance, ResourceActivity.class);
					startActivity(mIntent);
				}
			}
		}
	};
	long lastClick = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_image);
		setPcControledNeedFinish(false);
		MobclickAgent.onEvent(mInstance, "suitangpaizhao");
		EventAgent.onEvent(EventID.PHOTOTIMES);
	}

	@Override
	protected void initParams() {
		if (mData==null||mData.isEmpty()){
			ImageWallActivity.launchForResult(mInstance, mData, limit, PHOTO_REQ);
		}
	}

	@Override
	protected void initView() {
		reconnectNum = 0;
		viewTitle = findViewById(R.id.layout_title);
		mBack = (BackView) findViewById(R.id.view_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		mShowGridView = (GridView) findViewById(R.id.gv_image);
		mShowGridView.setSelector(android.R.color.transparent);
		// The adapter reads mData, and onActivityResult refills that list before calling setData.
		mPicAdapter = new UploadImageAdapter(this, mData);
		mShowGridView.setAdapter(mPicAdapter);

		mUploadPic = (Button) findViewById(R.id.btn_upload);
		mUploadPic.setText(getString(R.string.send));
		mUploadPic.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				reconnectNum = 1;
				uploadFile();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		mShowGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = (String) mPicAdapter.getItem(position);
				// An item with an empty path reopens the picker with the current selection instead
				// of the preview editor.
				if (TextUtils.isEmpty(path)) {
					ImageWallActivity.launchForResult(mInstance, mData, limit, PHOTO_REQ);
				} else {
					if (noDoubleClick()) {
						SensorsDataAutoTrackHelper.trackListView(parent, view, position);
						return;
					}
					ImagePreviewEditActivity.launchForResult(mInstance, mData, position, PHOTO_REQ);
					
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
	}
	

	@Override
	protected void resetViewSize() {
		// Grid height, spacing, title height and button size are scaled through ViewUtil from
		// fixed design values such as 540 and 20.
		ViewUtil.size_y(mInstance, 540, 0, mShowGridView);
		ViewUtil.margins_y(mInstance, 0, 20, 0, 0, mShowGridView);
		mShowGridView.setHorizontalSpacing(ViewUtil.y(mInstance, 20));
		mShowGridView.setVerticalSpacing(ViewUtil.y(mInstance, 20));
		ViewUtil.titleHeight(mInstance, viewTitle);
		ViewUtil.font(mInstance, 34, tvTitle);
		ViewUtil.size_y(mInstance, 360, 120, mUploadPic);
		ViewUtil.margins_y(mInstance, 0, 0, 0, 70, mUploadPic);
		ViewUtil.font(mInstance, 36, mUploadPic);
	}

	/**
	 * Returns true when called within 1000 ms of the last accepted click, and lastClick moves only
	 * on accepted clicks. With lastClick 0, calls at 5000, 5600 and 6200 return false, true and
	 * false, because 6200 − 5000 = 1200.
	 */
	public boolean noDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClick > 1000) {
			lastClick = time;
			return false;
		}
		return true;
	}

	private UploadFileDialog createUploadDialog() {
		if (uploadFileDialog == null) {
			uploadFileDialog = new UploadFileDialog(mInstance);
			uploadFileDialog.setOnDialogDismissListener(new UploadFileDialog.OnDialogDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
		}
		return uploadFileDialog;
	}

	/**
	 * 上传文件
	 */
	private void uploadFile() {
		final List<String> uploadFile = mData;
		createUploadDialog();
		uploadFileDialog.setProgress(0);
		uploadFileDialog.show();
		String ip = AppData.getData().getCurrentClassIP();
		int port = AppData.getData().getBigFileListenPort().getMultiBigFileListenPort();
		Log.e(TAG, "port:"+port);
		if (port != 0) {
			uploadService = new UploadService(ip, port);
			uploadService.setOnUploadListener(new UploadService.OnUploadListener() {

				@Override
				public void onStart() {
					uploadFileDialog.setText(getString(R.string.start_push));
				}

				@Override
				public void onProgress(int currentSize,int size) {
					// The 100L makes the product a long, so large byte counts cannot overflow int.
					// For example, 30,000,000 × 100 exceeds the int range, while 512 of 2048 gives
					// 25.
					uploadFileDialog.setProgress((int)(currentSize * 100L / size));
				}

				@Override
				public void onError(String e) {
					// The failed service is stopped and dropped, because a retry builds a new
					// UploadService.
					if (uploadService != null) {
						uploadService.stopUpload();
						uploadService = null;
					}
					if (reconnectNum < 1) {
						uploadFileDialog.dismiss();
						toast(e);
						mUploadPic.setText(R.string.resend);
					} else {
						// uploadFile runs before the decrement, so the retry starts with
						// reconnectNum still 1. Its own error then sees 0 and gives up with a
						// toast and the "resend" label.
						uploadFile();
						reconnectNum--;
					}
				}

				@Override
				public void onSuccess() {
					reconnectNum = 1;
					if (isUpdateFinish) {
						finish();
					} else {
						uploadFileDialog.setText(getString(R.string.push_success));
						isUpdateFinish = true;
						if (uploadService != null) {
							uploadService.stopUpload();
							uploadService = null;
						}
						uploadFileDialog.setProgress(100);
						// The dialog stays at 100% for one second before uploadedRunnable closes
						// the screen.
						mHandler.postDelayed(uploadedRunnable, 1000);
					}
				}

				@Override
				public void onSendSuccess() {
				}

				@Override
				public void onResult(String result) {
					
				}
			});
			// setFilePaths and startUpload run off the main thread, and the listener's dialog
			// updates come back from the service.
			new Thread() {
				public void run() {
					uploadService.setFilePaths(uploadFile,cameraData);
					uploadService.startUpload();
				};
			}.start();
		} else {
			// A port of 0 means no listen port is known, so nothing is sent.
			toast(getString(R.string.data_error));
			uploadFileDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == PHOTO_REQ) {
			if (data != null) {
				ArrayList<String> select = data.getStringArrayListExtra("select");
				Log.i(TAG, "select:" + select);
				// An empty or missing selection closes the screen, since there is nothing to
				// upload.
				if (select == null || select.isEmpty()) {
					finish();
				} else {
					mData.clear();
					mData.addAll(select);
					int source = data.getIntExtra("source", 0);
					// Only a result marked with source 1 adds to cameraData. Later results from
					// other sources keep the earlier entries only while their paths are still
					// selected.
					if (source == 1){
						cameraData.addAll(select);
					}
					dealCameraData();
					mPicAdapter.setData(mData);
					mUploadPic.setText(R.string.send);
				}
			}
		}
	}
	
	private void dealCameraData(){
		for (int i = 0; i < cameraData.size(); i++) {
			String data = cameraData.get(i);
			if(!mData.contains(data)){
				cameraData.remove(data);
				// Steps back after a removal so the element that shifted into index i is not
				// skipped. With cameraData [a, b] and mData [b], a is removed, i returns to 0 and
				// b is kept.
				i --;
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the image memory cache that the grid's thumbnails used.
		Glide.get(mInstance).clearMemory();
		// Dismisses the quit-confirmation dialog so it is not left showing after the activity
		// ends.
		if(commonHintDialog != null){
			if(commonHintDialog.isShowing())
				commonHintDialog.dismiss();
			commonHintDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The grid is redrawn 100 ms after each resume, using a new Handler on the main thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Log.d(TAG,"onResume Runnable");
				if (mPicAdapter != null){
					mPicAdapter.notifyDataSetChanged();
				}
			}
		}, 100);
	}
	
	private Runnable uploadedRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "T: 上传成功");
			try{
				// A failing dismiss is only logged, so the toast and navigation still run.
				uploadFileDialog.dismiss();
			}catch (Exception e){
				CCLog.d(TAG,e.toString());
			}
			toast(R.string.push_success);
			finish();
			//判断是否推屏，然后决定是否去勾选页面
			int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
			Log.i(TAG,"remoteControlObjetType:"+remoteControlObjetType);
			if (remoteControlObjetType == 2) {	//电脑推屏不需要返回
				
			}else{
				if (NewVersion.isLow240()) {
					Intent mIntent = new Intent(mInstance,ViewImageActivity.class);
					startActivity(mIntent);
				}else{
					Intent mIntent = new Intent(mInstance,ResourceActivity.class);
					startActivity(mIntent);
				}
			}
		}
	};
	private CommonDialog commonHintDialog;
	/**
	 * The dialog is built once and reused. Confirming stops any running upload before the activity
	 * finishes, and the cancel button keeps the upload going.
	 */
	private void showHintDialog() {
		if(commonHintDialog == null){
			commonHintDialog = new CommonDialog(mInstance);
			commonHintDialog.setMessage(getString(R.string.make_sure_quit_with_pushing_in_server));
			commonHintDialog.setCancleButton(getString(R.string.waiting_pushing));
			commonHintDialog.setConfirmButton(getString(R.string.quit_anyway));
			commonHintDialog.setOnCommonCallback(new CommonCallback() {
				@Override
				public void onConfirm() {
					if (uploadService != null) {
						uploadService.stopUpload();
						uploadService = null;
					}
					finish();
				}
			});
			
		}
		commonHintDialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// While the progress dialog is up, Back asks for confirmation instead of leaving
		// mid-upload.
		if(uploadFileDialog != null && uploadFileDialog.isShowing()){
			showHintDialog();
		}else{
			finish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventUpLoad eventUpLoad) {
		if (eventUpLoad != null && eventUpLoad.isFinish) {
			Log.d(TAG, "onEventMainThread: isFinish="+eventUpLoad.isFinish);
			// Success from the bus finishes through mHandler message 0 after one second, without
			// the remote-control check that uploadedRunnable does.
			mHandler.sendEmptyMessageDelayed(0,1000);
		}else if(eventUpLoad != null && !eventUpLoad.isFinish){
			if (uploadFileDialog != null){
				uploadFileDialog.dismiss();
			}
			toast(R.string.upload_error_retry);
		}
	}
}
