package net.cylalix.app.eyu.ui.gateway;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.DownloadListener;

import java.io.File;
import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.AppTeachDetail;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.module.api.converter.HeaderInterceptor;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.SSoundActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesImagePraiseActivity;
import net.cylalix.app.eyu.ui.archives.utils.DownloadImgUtils;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.imagepreview.GraffitiImagePreviewActivity;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoRecordActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class X5BrowserActivity extends BaseActivity implements  DownloadListener{

	int fileLoaction;
	private boolean isShowTitle;
	int isShowingTips;
	int isToNetDisk;
	View leftBtn;
	AppTeachDetail mAppTeachDetail;
	private JyUser mJyUser;
	private RelativeLayout  mTitleBar;
	private X5WebView mWebView;
    private String rangelevel;
	LinearLayout rightBtn;
	private int uploadFileType;
	private boolean payFinish = false;
	private int extra_type;
	private long maxLength;
	private String mFlagId;
	private boolean bCrop;

	private void takePicture(final Activity activity, final int reqCode) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PermissionsUtil.request((FragmentActivity) activity, new PermissionsUtil.RequestListener() {
					@Override
					public void onResult(boolean granted) {
						if(granted){
							launchCamera(reqCode);
						}else{
							ToastUtil.showToast("需要打开相应权限才能拍照！");
						}
					}
				}, PermissionsUtil.PERMISSIONS_TAKE_PICTURE);
			}
		});
	}

	private void recordVideo(final Activity activity,final long durationTime,final int reqCode) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PermissionsUtil.request((FragmentActivity) activity, new PermissionsUtil.RequestListener() {
					@Override
					public void onResult(boolean granted) {
						if(granted){
							Intent intent = new Intent(X5BrowserActivity.this, VideoRecordActivity.class);
							intent.putExtra("maxLength", durationTime);
							startActivityForResult(intent, reqCode);
						}else{
							ToastUtil.showToast("需要打开相应权限才能拍视频！");
						}
					}
				}, PermissionsUtil.PERMISSIONS_RECORD_VIDEO);
			}
		});
	}

	// Throws any throwable without declaring it as a checked exception.
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private class JInterface {
		public String recordCallback = "";
		public int recordMaxlength = 120;

		/**
		 * 第三方登录
		 */
		@JavascriptInterface
		public void thirdLoginSuccess(final String ticket) {
			Intent intent = new Intent();
			intent.putExtra("ticket",ticket);
			setResult(RESULT_OK,intent);
			finish();
		}

		@JavascriptInterface
		public void getTicket(){
			runOnUiThread(() -> {
				CommonApi.getInstance().getTicket(X5BrowserActivity.this,X5BrowserActivity.this,new CommonApi.CallBack<String>() {
					@Override
					public void onSuccess(String ticket) {
						String js = "javascript:mothed.setTicket('"+ticket+"')";
						mWebView.loadUrl(js);
					}

					@Override
					public void onFail(String msg) {
						ToastUtil.showToast(msg);
						String js = "javascript:mothed.setTicket('error')";
						mWebView.loadUrl(js);
					}
				});
			});
		}

		@JavascriptInterface
		public boolean isUseContact7() {
			return mJyUser.isUseContact7();
		}

		@JavascriptInterface
		public String getUsertype() {
			return mJyUser.getUsertype();
		}

		@JavascriptInterface
		public String getSusertype() {
			return mJyUser.getSusertype();
		}
		@JavascriptInterface
		public String getUserTypeV7() {
			return mJyUser.getUserTypeV7();
		}


		@JavascriptInterface
		public void enterExamList() {
			SSoundActivity.enterIn(getActivity(), 3);
		}

		@JavascriptInterface
		public void enterDobList() {
			SSoundActivity.enterIn(getActivity(), 0);
		}

		@JavascriptInterface
		public void enterSSWork() {
			SSoundActivity.enterIn(getActivity(), 1);
		}

		@JavascriptInterface
		public void enterSSPractice() {
			SSoundActivity.enterIn(getActivity(), 2);
		}
		
		@JavascriptInterface
		public void returnapp() {
			finishThisPage();
		}

		@JavascriptInterface
		public void showdialog() {
			showDialog("加载中...");
		}
		@JavascriptInterface
		public void dismissdialog() {
			dismissdialog();
		}


		@JavascriptInterface
		public void isShowShareBtn(boolean isShowShareBtn) {
			if (isShowShareBtn) {
				rightBtn.setVisibility(View.VISIBLE);
			} else {
				rightBtn.setVisibility(View.GONE);
			}
		}
		
		@JavascriptInterface
		public void isShowTitle(boolean iShow) {
			if (iShow) {
				mTitleBar.setVisibility(View.VISIBLE);
			} else {
				mTitleBar.setVisibility(View.GONE);
			}
		}
		@JavascriptInterface
		public void showToast(String toast) {
			ToastUtil.showToast(toast);
		}
		
		@JavascriptInterface
		public void returnAppwithRefresh(String refreshWeb,String jsMethod) {
			Bundle bundle = new Bundle();
			bundle.putString("refreshWeb", refreshWeb);
			bundle.putString("jsMethod", jsMethod);
			EventBus.getDefault().post(bundle);
			finishThisPage();
		}

		@JavascriptInterface
		public void showReturnBtn() {
			payFinish = true;
			mWebView.clearHistory();
			leftBtn.setVisibility(View.VISIBLE);
		}
		
		@JavascriptInterface
		public void sysCapture(final String FlagId,boolean useCrop) {
			mFlagId = FlagId;
			bCrop = useCrop;
			startActionCamera();
		}
		
		
		@JavascriptInterface
		public void gainPicture(final String FlagId,final String Limit) {
			mFlagId = FlagId;
			openJSCustomGallery(Integer.valueOf(Limit).intValue());
			
		}
		@JavascriptInterface
		public String getUserInfo() {
			if (mJyUser == null) {
				mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

			}
			 Gson gson = new Gson();
			 String str = gson.toJson(mJyUser, JyUser.class);
			 return str;
		}
		@JavascriptInterface
		public void getUserInfoStr() {
			String jsx = "javascript:mothed.setUserInfoStr('"+mJyUser.getOrgString()+"')";
			runOnUiThread(() -> mWebView.evaluateJavascript(jsx,
					s -> Log.e("",s)));
		}
		@JavascriptInterface
		public void loadresourse(final String resId) {
			getResDetail(null, resId);
		}

		@JavascriptInterface
		public void previewFile(String resourceOldName,long resourceSize,String resourceExt,String downUrl) {
			ResourcesBean rb = new ResourcesBean();
			rb.setTitle(resourceOldName);
			rb.setFileExt(resourceExt);
			rb.setFileLength(resourceSize);
			rb.setDownUrl(downUrl);
			rb.setResourceType(9);
			ResourcesDetailDefaultActivity.launchActivity(X5BrowserActivity.this, rb, 1);
		}
		@JavascriptInterface
		public void loadresourse(String cmsGatewayUrl, final String resId) {
			getResDetail(cmsGatewayUrl, resId);
		}
		
		@JavascriptInterface
		public void reloadapp() {
			finishThisPage();
			sendFlashPageMsg();
		}
		
		
		@JavascriptInterface
		public void openAudio(final String filePath) {
			WorkExtraUtil.openAudio(X5BrowserActivity.this, filePath);
			
		}
		@JavascriptInterface
		public void preImage(final String filePath) {
			ArrayList<String> urls = new ArrayList<>();
			urls.add(filePath);
			SpatialImagePreviewActivity.launch(X5BrowserActivity.this,urls,0);
		}
		@JavascriptInterface
		public void preImageList(final String imagePathlist,int index) {
			
			ArrayList<String> urls = new ArrayList<>();
			JSONObject jsonObject;

			try {
				jsonObject = new JSONObject(imagePathlist);
				JSONArray imgupload = jsonObject.optJSONArray("imagelist");
				for (int i = 0; i < imgupload.length(); i++) {
					urls.add(imgupload.getString(i));
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if( urls.size()>0 ) {
				SpatialImagePreviewActivity.launch(X5BrowserActivity.this, urls, index);
			}
		}
		
		
		/**
		 * 打开图片
		 */
		@JavascriptInterface
		public void openImage(String imgList) {
			if (!TextUtils.isEmpty(imgList)) {
				String[] strList = imgList.split(",");
				ArrayList<String> images = new ArrayList<String>();
				for (String image : strList) {
					images.add(image);
				}
				AppTeachDetail appDetail = new AppTeachDetail();
				appDetail.setImgList(images);
				Intent i = new Intent(X5BrowserActivity.this, ArchivesImagePraiseActivity.class);
				i.putStringArrayListExtra("imgurls", images);
				X5BrowserActivity.this.startActivity(i);
			}
		}
		@JavascriptInterface
		public void preGraffitiImageList(final String imagePathlist,int index) {
			GraffitiImagePreviewActivity.launch(X5BrowserActivity.this, imagePathlist,index);
		}
		
		@JavascriptInterface
		public void playVideo(final String filePath) {
			WorkExtraUtil.openVideo(X5BrowserActivity.this, filePath);
		}

		@JavascriptInterface
		public void loadRangeChoose(String messageCode,String json){
			rangelevel = messageCode;
			getRangeJsonString(messageCode, json);
		}
		
		@JavascriptInterface
		public void uploadImage(long maxtime) {
			extra_type = 5;
			maxLength=maxtime;
			isShowingTips = 0;
			uploadFileType = 0;
			isToNetDisk = 0;
			if (mJyUser.isUniversalUploadBaiduCloud() == false) {
			    fileLoaction = 0;
			} else {
                fileLoaction = 1;
            }
			Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
	        intent.putExtra("max_count", 9);
	        intent.putExtra("come_from", "from_webview");
	        intent.putExtra("maxFileLength", 1000*maxtime);
	        startActivityForResult(intent, 1005);
		}
		@JavascriptInterface
		public void postCatchedException(String requrl,String reqparams,String errorinfo){
			reportError4log(requrl, reqparams, errorinfo);
		}
		@JavascriptInterface
		public void TakephotoShooting(int type,final int fileId,final int limit){
			if( 1 == type ){
				openJSCustomGallery(limit);
				return;
			}
			ArrayList<ActionSheet.ActionItem>  items = new ArrayList<ActionSheet.ActionItem>();
			ActionSheet.ActionItem item01 = new ActionSheet.ActionItem("拍摄",Color.BLACK);
			item01.hint="照片或拍摄";
			items.add(item01);
			items.add(new ActionSheet.ActionItem("从相册选取",Color.BLACK));
			ActionSheet.showActionItemSheet(getActivity(), items, new ActionSheet.OnActionSheetSelected() {
				@Override
				public void onClick(int whichButton) {
					if (whichButton == 0) {
						addPicture(whichButton, limit);
					}else if (whichButton == 1) {
						addPicture(whichButton, limit);
					}
				}
			});
			
		}
		@JavascriptInterface
		public void chooseFile(final int limit,final long maxSize){
			FileManageActivityV6.launchForResult(X5BrowserActivity.this,limit,maxSize,"0",1003);
		}
		@JavascriptInterface
		public String getAccessToken(String url){
			return HeaderInterceptor.getOpenapigatewayToken(url);
		}

		@JavascriptInterface
		public void uploadVoice(long maxtime) {
			extra_type = 6;
			isShowingTips = 0;
			uploadFileType = 2;
			isToNetDisk = 0;
			if (mJyUser.isUniversalUploadBaiduCloud() == false) {
			    fileLoaction = 0;
			} else {
                fileLoaction = 1;
            }
			Intent i = new Intent(getActivity(), AudioRecordActivityV6.class);
			i.putExtra("mLimit", 1);
			i.putExtra("come_from", "from_webview");
			i.putExtra("maxRecordTime", (int)maxtime / 1000);
            i.putExtra("isCanSelectAudio", true);
			startActivityForResult(i, 1007);

		}

		@JavascriptInterface
		public void uploadVoiceV6(int maxRecordTime) {
			uploadVoiceV6(maxRecordTime, false);
		}

        @JavascriptInterface
        public void uploadVoiceV6(int maxRecordTime,boolean isCanSelectAudio) {
            AudioRecordActivityV6.enter(X5BrowserActivity.this,maxRecordTime,isCanSelectAudio);
        }

        @JavascriptInterface
        public void uploadLocalVoice() {
			extra_type = 6;
			UploadAudioFrequencyActivity.launchSelf(X5BrowserActivity.this);
		}

		
		@JavascriptInterface
	     public void uploadVideo(long maxtime) {
			chooseFileUpload(1, 0, 1, 0, 1, 0, maxtime);
		   }
		   @JavascriptInterface
	     public void uploadwork(String workid) {
	 		
		   }
		   @JavascriptInterface
		   public void uploadwork(String workid,String taskPackId,String quesId) {
		   }


		@JavascriptInterface
		public void updateusessionid(){
			rePostUserSession();
		}
		@JavascriptInterface
		public String getUsessionid(){
			String usessionid= EyuPreference.I().getString("usessionid", "");
			return usessionid;
		}
		
		@JavascriptInterface
		public void shareToApp(int type, String title, String content, String articleUrl, String imgUrl) {
			shareUrl(getActivity(), title, content, articleUrl, imgUrl,true);
		}

		@JavascriptInterface
		public void shareImageToApp(String title, String content, String imgUrl) {

		}

		@JavascriptInterface
		public void shareImage(final String imgUrl) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					showDialog();
				}
				
				@Override
				protected String doInBackground(Void... voids) {
					File file = FileUtil.saveFileWithPath("share");
					boolean hasDown = DownloadImgUtils.downloadImgByUrl(imgUrl, file);
					return hasDown ? file.getAbsolutePath() : "";
				}
				
				@Override
				protected void onPostExecute(String s) {
					super.onPostExecute(s);
					dismissdialog();
					if (TextUtils.isEmpty(s)) {
						ToastUtil.showToast(getActivity(),"图片下载失败");
					} else {
						final ShareDialog shareDialog = new ShareDialog(getActivity(), "", "", "", s, 2);
						shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								shareDialog.dismiss();
							}
						});
						shareDialog.show();
					}
				}
			}.execute();
		}
		@JavascriptInterface
		public void saveImage(String type, final String image) {
			if("1".equals(type)){
				final String take_photo_save_path = FileUtil.BASEPATH + "/";
				final String fileName = System.currentTimeMillis() + ".png";
				final File newfile = new File(take_photo_save_path, fileName);
				if (!newfile.exists()) {
					newfile.getParentFile().mkdirs();
				}
				new AsyncTask<Void, Void, String>() {
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						showDialog();
					}
					
					@Override
					protected String doInBackground(Void... voids) {
						boolean hasDown = DownloadImgUtils.downloadImgByUrl(image, newfile);
						return hasDown ? newfile.getAbsolutePath() : "";
					}
					
					@Override
					protected void onPostExecute(String s) {
						super.onPostExecute(s);
						dismissdialog();
						if (TextUtils.isEmpty(s)) {
							ToastUtil.showToast(getActivity(),"图片保存失败");
						} else {
							ToastUtil.showToast(getActivity(),"图片保存成功："+s);
						}
					}
				}.execute();
			}else if("2".equals(type)){
				final String imagePath = FileUtil.BASEPATH + "/"  + System.currentTimeMillis() + ".png";
				if(FileUtil.GenerateImage(image,imagePath)){
					ToastUtil.showToast("图片保存成功："+imagePath);
				}else{
					ToastUtil.showToast(getActivity(),"图片保存失败");
				}
			}
		}
		
		@JavascriptInterface
		public void shareImage(String type,final String image) {
			if("1".equals(type)){
				shareImage(image);
			}else if("2".equals(type)){
				final String imagePath = FileUtil.BASEPATH + "/"  + System.currentTimeMillis() + ".png";
				if(FileUtil.GenerateImage(image,imagePath)){
					final ShareDialog shareDialog = new ShareDialog(getActivity(), "", "", "", imagePath, 2);
					shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							shareDialog.dismiss();
						}
					});
					shareDialog.show();
				}else{
					ToastUtil.showToast(getActivity(),"图片保存失败");
				}
			}
		}
		
		@JavascriptInterface
		public void startPageByClassName(String className) {
			try{
				Intent intent = new Intent();
				intent.setClassName(X5BrowserActivity.this, className);
				X5BrowserActivity.this.startActivity(intent);
			}catch (Exception e){
				ToastUtil.showToast("找不到页面："+className);
			}
		}
	}


}
