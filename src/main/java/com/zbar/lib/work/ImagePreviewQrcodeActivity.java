/*
 * Shows a preview of one local image and uploads it when the user taps upload. Two static
 * launchers fill the intent: one adds a QrcodeWork and the other a HwId; the intent action only
 * decides whether HwId is read. An upload compresses the image and posts it. The success callback
 * then posts an EventBus Bundle, saves the returned fid and, if a QrcodeWork is present, submits
 * an answer record that carries that fid; otherwise it finishes. The fields mLoading and
 * mUploadDialog are shared by the click, callback and back-key paths, so back during an upload
 * asks before leaving.
 */
package com.zbar.lib.work;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.QrcodeWork;
import net.cylalix.app.eyu.manager.CommintQrcodeResoureManager;
import net.cylalix.app.eyu.manager.CommintQrcodeWorkManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.work.UploadDialog;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ImagePreviewQrcodeActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mCancelButton;

	private TextView mUploadButton;

	private String mImgPath;

	private ImageView mImageView;

	private UploadDialog mUploadDialog;

	/**
	 * Set only from the publish launcher's extra; when it is null, a successful upload finishes
	 * the activity instead of calling commintWork.
	 */
	QrcodeWork mQrcodeWork;

	/**
	 * Reused scratch list holding exactly one path, because CompressImage takes a list.
	 */
	private ArrayList<String> photos = new ArrayList<String>();

	/**
	 * True from the start of an upload until the upload callback returns or the user confirms
	 * abandoning it; it makes back and cancel show a confirmation instead of finishing.
	 */
	private boolean mLoading = false;

	private String mUserId;

	/**
	 * Filled only when the action is STUDENT_COMMIT_HOMEWORK_AGAIN; it stays null on the publish
	 * path.
	 */
	private String mHwId;

	/**
	 * Defaults to empty, but initData replaces it with the intent action, which may be null; that
	 * is why it is checked with TextUtils.isEmpty rather than equals alone.
	 */
	private String mAction = "";

	/**
	 * Both launchers pass the same ImgPath and UserId extras. Only the action string and the third
	 * extra differ, and initData reads them back by these exact keys.
	 */
	public static void launchToPublish(Context context, String imgPath,
			String userId, QrcodeWork qrcodeWork) {
		Intent i = new Intent(context, ImagePreviewQrcodeActivity.class);
		i.setAction("TEACHER_PUBLISH_HOMEWORK");
		i.putExtra("ImgPath", imgPath);
		i.putExtra("UserId", userId);
		i.putExtra("QrcodeWork", qrcodeWork);
		context.startActivity(i);
	}

	public static void launchToCommit(Context context, String imgPath,
			String userId, String hwId) {
		Intent i = new Intent(context, ImagePreviewQrcodeActivity.class);
		i.setAction("STUDENT_COMMIT_HOMEWORK_AGAIN");
		i.putExtra("ImgPath", imgPath);
		i.putExtra("UserId", userId);
		i.putExtra("HwId", hwId);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_img_preview);
		initData();
		initUI();
		// initData must run first, because previewImg reads the mImgPath it sets.
		previewImg(mImgPath);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			mImgPath = intent.getStringExtra("ImgPath");
			mUserId = intent.getStringExtra("UserId");
			mQrcodeWork = (QrcodeWork) intent.getSerializableExtra("QrcodeWork");
			mAction = intent.getAction();
			if (!TextUtils.isEmpty(mAction)) {
				if (mAction.equals("STUDENT_COMMIT_HOMEWORK_AGAIN")) {
					mHwId = intent.getStringExtra("HwId");
				}
			}
		}
	}

	private void initUI() {
		mCancelButton = (TextView) findViewById(R.id.btn_cancel);
		mUploadButton = (TextView) findViewById(R.id.upload);
		mImageView = (ImageView) findViewById(R.id.img);

		mCancelButton.setOnClickListener(this);
		mUploadButton.setOnClickListener(this);

	}

	private void previewImg(String path) {
		if (!TextUtils.isEmpty(path)) {
			ImageLoader.getInstance().displayImage("file://" + path,
					mImageView, EyuApplication.defaultOptions());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
			keyBackClicked();
		} else if (v.getId() == R.id.upload) {
			if (NetWorkUtil.isAvailable(this)) {
				// The order matters: upLoadPic creates mUploadDialog, which the upload callbacks
				// then dismiss and update. Calling them the other way round would leave the dialog
				// unset when progress arrives.
				upLoadPic();
				studentCommitHomework();
			} else {
				Toast.makeText(this, R.string.network_offline,
						Toast.LENGTH_LONG).show();
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Compresses the current image and returns the first compressed path. If the compressor
	 * returns null or an empty list, the original mImgPath is returned unchanged, so the upload
	 * still has a file.
	 */
	private String changeCompressPath() {
		String path = mImgPath;
		photos.clear();
		photos.add(mImgPath);
		ArrayList<String> list = CompressImage.compressedImagesPaths(photos);
		if (null != list && list.size() > 0) {
			path = list.get(0);
		}
		return path;
	}

	private void upLoadPic() {
		mUploadDialog = new UploadDialog(this, R.style.NewLoading);
		mUploadDialog.show();
		// The total is one file, so setCurrent(1) at 100 percent progress marks it done.
		mUploadDialog.setTotal(1);
		mUploadButton.setEnabled(false);
		mLoading = true;
	}

	/**
	 * Posts a Bundle keyed by upload_status, work_pic, path and extra_type=1 for EventBus
	 * subscribers. The toast appears only when a resource id could be parsed from the response.
	 */
	private void sendSuccessMsg(String jsons) {
		Bundle mbBundle = new Bundle();
		mbBundle.putString("upload_status", Constant.UPLOAD_SUCCESS);
		String resId = WorkUtil.getResourceId(jsons);
		mbBundle.putString("work_pic", resId);
		mbBundle.putString("path", mImgPath);
		mbBundle.putInt("extra_type", 1);
		EventBus.getDefault().post(mbBundle);
		if(!TextUtils.isEmpty(resId)){
			ToastUtil.showToast(ImagePreviewQrcodeActivity.this, "图片文件上传成功");
		}
	}

	/**
	 * Posts a different Bundle shape, SubmitSuccess=true plus ResId, so subscribers can tell it
	 * from the sendSuccessMsg event by its keys.
	 */
	private void sendSubmitSuccessMsg(String jsons) {
		Bundle mbBundle = new Bundle();
		mbBundle.putBoolean("SubmitSuccess", true);
		String resId = WorkUtil.getResourceId(jsons);
		mbBundle.putString("ResId", resId);
		EventBus.getDefault().post(mbBundle);
		if(!TextUtils.isEmpty(resId)){
			ToastUtil.showToast(ImagePreviewQrcodeActivity.this, "图片文件上传成功");
		}
	}

	private void studentCommitHomework() {

		CommintQrcodeResoureManager mCommintQrcodeResoureManager = new CommintQrcodeResoureManager();

		// The file sent is the compressed copy when compression produced one.
		File f = new File(changeCompressPath());
		mCommintQrcodeResoureManager.upload(f,mUserId, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("peng", "onSuccess, responseInfo=" + responseInfo);
				// A null responseInfo skips everything, leaving the dialog shown and mLoading
				// true.
				if (responseInfo != null) {
					Log.e("peng", "onSuccess, responseInfo.result="
							+ responseInfo.result);
					sendSubmitSuccessMsg(responseInfo.result);

					mUploadDialog.dismiss();
					mLoading = false;
					
					JSONObject mObject;
					try {
						mObject = new JSONObject(responseInfo.result);
						// fid must be stored before commintWork runs, because that request sends
						// it. If parsing fails, fid keeps its earlier value, which is null on the
						// first upload.
						fid = mObject.getString("fid");
						System.out.println("sid = "+fid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (mQrcodeWork != null) {
						commintWork();
					} else {
						ImagePreviewQrcodeActivity.this.finish();
					}
					
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("peng", "onFailure, error=" + msg);
				ToastUtil.showToast(ImagePreviewQrcodeActivity.this, "图片文件上传失败");
				// On failure the activity closes rather than letting the user retry from this
				// screen.
				mUploadDialog.dismiss();
				ImagePreviewQrcodeActivity.this.finish();
				mLoading = false;
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					Log.e("peng", "onLoading, progress=" + current * 100 / total
							+ "%");
					// The multiplication stays in long arithmetic before the cast; for example
					// total=2000 and current=500 give 25.
					int progress = (int) (current * 100 / total);
					mUploadDialog.setProgress(progress);
					if (progress == 100)
						mUploadDialog.setCurrent(1);
				}
				super.onLoading(total, current, isUploading);
			}
		});
	}
	/**
	 * The file id taken from the upload response and used only by commintWork.
	 */
	private String fid; 
	void commintWork(){
		// Answer submission combines fields from the stored user object, read under the key
		// eyu.user, with lesson, page and question ids from the scanned QrcodeWork.
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		CommintQrcodeWorkManager mCommintQrcodeWorkManager = new CommintQrcodeWorkManager();
		mCommintQrcodeWorkManager.uploadPicWork(
				user.getPersonid(),
				user.getName(),
				user.getPlatformCode(),
				mQrcodeWork.data.resCodeInfo.lessonId,
				mQrcodeWork.data.resCodeInfo.pageId,
				mQrcodeWork.data.resCodeInfo.queId,
				user.getClassid(),
				user.getClassname(),
				fid,
				"", new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("yes ="+responseInfo.result);
						JSONObject mJSONObject;
						try {
							mJSONObject = new JSONObject(responseInfo.result);
							String res =  mJSONObject.getString("result");
							System.out.println("result = "+res);
							// Only a result field equal to 000000 finishes the activity. Any other
							// value, a JSON error or a failure callback shows a toast and keeps
							// the screen open, with mLoading already cleared.
							if(res.equals("000000")){
								ToastUtil.showToast(ImagePreviewQrcodeActivity.this, "提交答题成功");
								ImagePreviewQrcodeActivity.this.finish();
							}else{
								ToastUtil.showToast(ImagePreviewQrcodeActivity.this, "提交答题失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("peng", "commintWork onFailure, error=" + msg);
						ToastUtil.showToast(ImagePreviewQrcodeActivity.this, "提交答题失败");
					}
				});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so that it follows the same path as the cancel button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyBackClicked();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void keyBackClicked() {
		if (mLoading) {
			showInterruptDialog();
		} else {
			finish();
		}
	}

	private void showInterruptDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("当前任务正在上传中，您确定要放弃吗?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Choosing the negative button keeps the upload going and re-shows its progress
				// dialog if one was created.
				if (mUploadDialog != null)
					mUploadDialog.show();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				// mLoading is cleared before finish, so the flag no longer reports an upload in
				// progress.
				mLoading = false;
				finish();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.show();
	}
}
