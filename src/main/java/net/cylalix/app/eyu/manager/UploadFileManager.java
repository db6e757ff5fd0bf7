/*
 * Uploads files in two ways. upload, uploadForImg and commitHomework send a multipart POST through
 * xUtils HttpUtils, each adding platform codes and the session id from
 * addPlatformCodeAndSessionId, and each returns the HttpHandler. uploadBaiduCloud and
 * uploadNetdiskBaiduCloud both go through tencentCloudUploads, which uploads to Tencent COS and
 * reports start, progress, result and failure to the caller's RequestCallBack, and partly through
 * EventBus. The COS task started last is kept so cancelBaiduCloudMultipartUpload can stop it. A
 * per-file counter map tracks uploads in progress.
 */
package net.cylalix.app.eyu.manager;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.cos.xml.transfer.COSXMLTask;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tencent.utils.FileCenteResourceResponseBean;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.ui.article.moudle.UploadProgressEvent;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NetWorkUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileManager {
	String uploadUrl = HttpActions.UPLOAD_ATTACHMENT;
	String imgUpLoadUrl = HttpActions.UPLOAD_CHAT_IMG;
	HttpHandler<String> mHandler;
	private Executor executor = Executors.newSingleThreadExecutor();
	/**
	 * new Handler() binds to the Looper of the thread that builds this manager, so it must be
	 * built on a thread that has a Looper, normally the main thread. Offline failures are posted
	 * there.
	 */
	private Handler handler = new Handler();
	private boolean isMultiUploadCancel = false;
	/**
	 * Counts how many uploads of each File are in progress. Counts are decremented but entries are
	 * never removed, so a finished file stays in the map with 0.
	 */
	private HashMap<File, Integer> mUploadingFileMap = new HashMap<File, Integer>();


	/**
	 * 方法描述：向服务器端上传附件的方法
	 */
	public HttpHandler<String> upload(File file, String userId,
			RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params = addPlatformCodeAndSessionId(params);

		// The userId sent is the personid of the stored "eyu.user" object.
		params.addBodyParameter("userId",
				((JyUser) (EyuApplication.I.readObject("eyu.user")))
						.getPersonid());
		params.addBodyParameter("fileData", file);
		HttpUtils http = new HttpUtils();
		// The handler is also kept in mHandler, replacing the one from any earlier upload or
		// uploadForImg call.
		mHandler = http.send(HttpRequest.HttpMethod.POST, uploadUrl, params, callBack);
		return mHandler;
	}

	private void addUploadingFile(File file) {
		if (mUploadingFileMap.containsKey(file)) {
			int count = mUploadingFileMap.get(file);
			mUploadingFileMap.put(file, count + 1);
		} else {
			mUploadingFileMap.put(file, 1);
		}
	}

	private void removeUploadingFile(File file) {
		if (mUploadingFileMap.containsKey(file)) {
			int count = mUploadingFileMap.get(file);
			// The count never drops below 0: a file at 1 goes to 0 and stays at 0 on further
			// calls.
			if (count > 0) {
				count--;
			}
			mUploadingFileMap.put(file, count);
		}
	}

	private void removeAllUploadingFile() {
		// Each file is decremented once, not cleared, so a file added twice keeps a count of 1.
		// Updating existing keys is not a structural change, so iterating keySet here does not
		// throw.
		for (File file : mUploadingFileMap.keySet()) {
			removeUploadingFile(file);
		}
	}

	private boolean isValidUploadFile(File file) {
		if (mUploadingFileMap.containsKey(file)) {
			int count = mUploadingFileMap.get(file);
			if (count > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only the most recently started COS task is held. Starting another upload overwrites it, so
	 * cancel reaches only that one.
	 */
	private COSXMLTask task;
    public void uploadBaiduCloud(final File file, String userId,
    		final RequestCallBack<String> callBack) {
    	tencentCloudUploads(file,userId,callBack,"web");
	}
    
    
    private void saveHomeworkCmsParams(String destName, String userId, File file, String fileMD5) {
		try {
			// Records are kept per person in preferences as one JSON array, which grows by one
			// entry on each call; a second call leaves two entries.
			String key = EyuPreference.I().getPersonId()+"_homework_cms_params";
			String value = EyuPreference.I().getString(key, "");
			JSONArray jsonArray;
			if(TextUtils.isEmpty(value)){
				jsonArray = new JSONArray();
			} else {
				// Stored text that is not a JSON array throws here, and the catch skips saving the
				// new entry.
				jsonArray = new JSONArray(value);
			}
			JSONObject params = new JSONObject();
			params.put("bosKey", destName);
			params.put("userId", userId);
			params.put("fileName", file.getName());
			params.put("md5", fileMD5);
			params.put("fileLength", file.length());
			jsonArray.put(params);
			EyuPreference.I().putString(key, jsonArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    public void uploadNetdiskBaiduCloud(File file, String userId,
    		RequestCallBack<String> callback) {
    	tencentCloudUploads(file,userId,callback,"netdisk");
   	}
	
    public void tencentCloudUploads(final File file, String userId, final RequestCallBack<String> callBack,final String businessType) {
		// The network check is skipped when EyuApplication.I is null. When offline, the failure is
		// posted through handler with a null error, and no counter or task is touched.
		if ((EyuApplication.I != null) && (!NetWorkUtil.isAvailable(EyuApplication.I))) {
			if (callBack != null) {
				handler.post(new Runnable() {
					public void run() {
						callBack.onFailure(null, "当前网络无法连接");
					}
				});
			}
			return;
		}
		// The counter is raised before the upload starts, so isValidUploadFile sees the file as
		// uploading.
		addUploadingFile(file);
		this.isMultiUploadCancel=false;
		// businessType is passed on unchanged: "web" from uploadBaiduCloud and "netdisk" from
		// uploadNetdiskBaiduCloud.
		TencentCloudUploadUtils.uploadFile(file.getAbsolutePath(), EyuApplication.context, businessType, new TencentCloudUploadUtils.CosXmlListener() {
			@Override
			public void start(COSXMLTask task) {
				if (callBack != null) {
					callBack.onStart();
				}
				// Storing the task lets cancel() stop this upload later.
				UploadFileManager.this.task = task;
				UploadProgressEvent event = new UploadProgressEvent();
				event.status = 0;
				event.file = file;
				EventBus.getDefault().post(event);
			}
			@Override
			public void progress(long complete, long target) {
				Log.e("HKX"," currentLen :" +complete+",totalLen"+file.length() );
				// Gives the percent of bytes sent; e.g. complete 512 of target 2048 gives 25,
				// which is posted as the string "uploadAudio_25".
				int progress = (int) (((double) complete/target)*100);
				if (callBack != null) {
					callBack.onLoading(target, complete, true);
				}
				EventBus.getDefault().post("uploadAudio_"+progress);
			}
			@Override
			public void success(String url,Object obj) {
				if (callBack != null) {
					FileCenteResourceResponseBean data=(FileCenteResourceResponseBean) obj;
					// The reported file is rebuilt from the local path in the result bean, and it
					// shadows the method's file argument.
					File file=new File(data.getLocalpath());
					try {
						JSONObject extra = new JSONObject();
						extra.put("resourceName", file.getName());
						extra.put("resourceSize", file.length());
						// The extension is the text after the last dot, e.g. "a.b.mp3" gives
						// "mp3". A name with no dot gets no resourceExt key.
						String[] fs = file.getName().split("\\.");
						if (fs != null && fs.length > 1) {
							String ext = fs[fs.length - 1];
							extra.put("resourceExt", ext);
						}
						// resourceId and resourceUrl both carry the file id.
						extra.put("resourceId", data.getData().getFid());
						extra.put("resourceUrl", data.getData().getFid());
						extra.put("downUrl", data.getData().getDownloadUrl());
						extra.put("previewUrl", data.getData().getPreviewUrl());
						extra.put("sourceFrom", "2");
						extra.put("md5", FileUtil.getFileMD5(file));
						extra.put("localpath", file.getAbsolutePath());
						// The JSON text is wrapped as a ResponseInfo result, so callers handle it
						// like a normal xUtils HTTP reply.
						ResponseInfo<String> responseInfo = new ResponseInfo(null, extra.toString(), false);
						callBack.onSuccess(responseInfo);
					}catch (JSONException e){
						// A JSON error becomes a failure callback carrying the exception's
						// message.
						fail(e);
					}
				}
			}
			@Override
			public void fail(Throwable exception) {
				if (callBack != null) {
					// A null exception is reported with a fixed message instead of a null string.
					callBack.onFailure(null, exception==null?"上传失败":exception.getMessage());
				}
			}
			@Override
			public void complete() {

			}
		});
	}

    public void cancelBaiduCloudMultipartUpload() {

    	// Sets the flag, drops each file's count by one, then cancels the held COS task if there
    	// is one.
    	isMultiUploadCancel = true;
    	removeAllUploadingFile();
    	cancel();
    }
    
    /**
   	 * 图片上传服务器
   	 */
   	public HttpHandler<String> uploadForImg(File file,
   			RequestCallBack<String> callBack) {
   		RequestParams params = new RequestParams();
   		params=addPlatformCodeAndSessionId(params);
   		JyUser jyUser = (JyUser) EyuApplication.I
				.readObject("eyu.user");
   		params.addBodyParameter("personId", jyUser.getPersonid());
		params.addBodyParameter("upFile", file);
		params.addBodyParameter("userName", jyUser.getName());
   		HttpUtils http = new HttpUtils();
   		mHandler = http.send(HttpRequest.HttpMethod.POST, imgUpLoadUrl, params, callBack);
   		return mHandler;
   	}

	public void setUploadUrl(String url) {
		// Only upload uses uploadUrl, so this redirects that method alone.
		uploadUrl = url;
	}
	/**
	 * 方法描述：向服务器端上传作业文件
	 */
	public HttpHandler<String> commitHomework(File file, String userId,
			String hwId, RequestCallBack<String> callback) {
		RequestParams params = new RequestParams();
		params=addPlatformCodeAndSessionId(params);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("hwId", hwId);
		params.addBodyParameter("fileData", file);
		HttpUtils httpUtils = new HttpUtils();
		// This handler is returned but not stored in mHandler.
		HttpHandler<String> mHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				HttpActions.COMMIT_HOMEWORK, params, callback);
   		return mHandler;
	}


	/*
	 * 上传文件统一添加平台码和会话参数
	 * */
	private RequestParams addPlatformCodeAndSessionId(RequestParams params){
		// Values are read from preferences under keys prefixed with the account name, e.g. account
		// "t01" reads "t01_platformCode"; an absent key sends an empty string. The same params
		// object is changed and returned.
		params.addBodyParameter("platformCode",
				EyuPreference.I().getString(EyuPreference.I().getAccount()+ "_platformCode",""));
		params.addBodyParameter("loginPlatformCode",
				EyuPreference.I().getString(EyuPreference.I().getAccount()+"_loginPlatformCode",""));
		params.addBodyParameter("userSessionId",
				((JyUser) (EyuApplication.I.readObject("eyu.user")))
						.getUsessionid());
		return params;
	}
	private void cancel() {
		if (task != null)
			task.cancel();
	}
	
}
