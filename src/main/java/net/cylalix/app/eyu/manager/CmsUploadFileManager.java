/*
 * Uploads one local file over HTTP with xUtils and reports the outcome to a caller-supplied
 * RequestCallBack as a small JSON resource description. upload2CMS posts the file in one request
 * to NETDISK_UPLOAD_CONTENT. upload first asks CMS_CREATE_FID for a file id, then uploadFile sends
 * the content to CMS_FILE_RESUME with that id. mHandler holds the latest request started, so
 * cancelUpload stops whichever stage is running. On success the callback gets a ResponseInfo built
 * here, whose result is that JSON text.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import net.cylalix.app.eyu.util.StringUtils;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsUploadFileManager {
	File file;
	HttpHandler<String> mHandler;
	/**
	 * userId is sent only on the two-step path through upload; upload2CMS does not send it.
	 */
	String userId;
	RequestCallBack<String> callBack;

	public CmsUploadFileManager(File file, String userId,
			RequestCallBack<String> callBack) {
		this.file = file;
		this.userId = userId;
		this.callBack = callBack;
	}

	public void cancelUpload() {
		// The flag is set before cancelling, so a success reply that still arrives for upload2CMS
		// is dropped instead of reported.
		isUploadCancel = true;
		if (mHandler != null) {
			mHandler.cancel();
		}
	}

	private boolean isUploadCancel = false;

	public void upload2CMS() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("fileData", file);
		HttpUtils http = new HttpUtils();
		mHandler = http.send(HttpRequest.HttpMethod.POST,
				HttpActions.NETDISK_UPLOAD_CONTENT, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo != null) {
							Log.d("upload2CMS",
									"uploadFile:" + responseInfo.result);
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(responseInfo.result);
								String fid = jsonObject.optString("fid");
								String md5 = jsonObject.optString("md5");
								String downUrl = jsonObject
										.optString("downUrl");
								String errCode = jsonObject
										.optString("stateCode");
								// A stateCode of "000000", or a reply without one, counts as
								// success, because optString gives "" for a missing key. With a
								// null callBack the failure branch below is skipped too, so
								// nothing is reported.
								if (callBack != null
										&& (errCode.equals("000000") || TextUtils
												.isEmpty(errCode))) {
									JSONObject extraObject = new JSONObject();
									extraObject.put("resourceId", fid);
									extraObject.put("resourceName",
											file.getName());
									extraObject.put("resourceSize",
											file.length());
									// The extension is the text after the last dot, e.g.
									// "notes.v2.pdf" splits into three parts and gives "pdf"; a
									// name with no dot gives one part and no resourceExt.
									String[] strs = file.getName().split("\\.");
									if (strs != null && strs.length > 1) {
										String ext = strs[strs.length - 1];
										extraObject.put("resourceExt", ext);
									}
									
									extraObject.put("resourceUrl", fid);
									extraObject.put("localpath",
											file.getAbsolutePath());
									extraObject.put("sourceFrom", "1");
									extraObject.put("md5", md5);
									if(!StringUtils.isEmpty(downUrl)){
										extraObject.put("downUrl", downUrl);
									}

									// Headers are null, so callers read the resource fields from
									// result rather than from the server reply.
									ResponseInfo<String> mResponseInfo = new ResponseInfo<String>(
											null, extraObject.toString(), false);

									if (isUploadCancel) {
										return;
									}
									callBack.onSuccess(mResponseInfo);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Reached when the response is null, the JSON does not parse, or the state
						// code is not a success code.
						if (callBack != null) {
							callBack.onFailure(null, "上传失败");
							mHandler = null;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures call callBack with no null check, so the constructor
						// needs a non-null callBack.
						callBack.onFailure(error, msg);
						mHandler = null;
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						callBack.onLoading(total, current, isUploading);
					}

					@Override
					public void onStart() {
						super.onStart();
						callBack.onStart();
					}

				});
	}

	public void upload() {
		// Requests a file id from the CMS first, then uploads the file content with it
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("fileMd5", FileUtil.getFileMD5(file));
		params.addBodyParameter("fileLength", file.length() + "");
		params.addBodyParameter("filePathLocal", file.getAbsolutePath());
		HttpUtils http = new HttpUtils();
		mHandler = http.send(HttpRequest.HttpMethod.POST,
				HttpActions.CMS_CREATE_FID, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo != null) {
							try {
								Log.d("CmsUploadFile",
										"upload:" + responseInfo.result);
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								// The reply must carry result "000000" and a data object. Each
								// getString throws when its key is missing, which falls through to
								// the failure report below.
								if (jsonObject.optString("result").equals(
										"000000")) {
									JSONObject data = jsonObject
											.getJSONObject("data");
									String fid = data.getString("fid");
									String fileMd5 = data.getString("fileMd5");
									String fileNameLocal = data
											.getString("fileNameLocal");
									String filePos = data.getString("filePos");
									String fileSize = data.getString("fileSize");
									String fileExt = data.getString("fileExt");
									// The id, md5, local name and position come from the server
									// reply, not from the local file, and are passed on to the
									// content upload.
									uploadFile(fid, fileMd5, fileNameLocal,
											filePos);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (callBack != null) {
							callBack.onFailure(null, "上传失败");
							mHandler = null;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onFailure(error, msg);
						mHandler = null;
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Progress of this id request is not forwarded; only the content upload in
						// uploadFile passes onLoading to callBack.
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onStart() {
						super.onStart();
						// callBack.onStart fires here once for the whole two-step upload, because
						// the onStart in uploadFile does nothing.
						callBack.onStart();
					}

				});
	}

	private void uploadFile(final String fid, final String fileMd5,
			String fileNameLocal, String filePos) {
		Log.d("CmsUploadFile", "uploadFile start:" + fid);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("fid", fid);
		params.addBodyParameter("fileLength", file.length() + "");
		params.addBodyParameter("fileMd5", fileMd5);
		params.addBodyParameter("fileNameLocal", fileNameLocal);
		params.addBodyParameter("filePos", filePos);
		// The whole file goes as the single "part" field, and the server-given filePos is sent
		// alongside it.
		params.addBodyParameter("part", file);
		HttpUtils http = new HttpUtils();
		// Replacing mHandler here points cancelUpload at the content request instead of the
		// finished id request.
		mHandler = http.send(HttpRequest.HttpMethod.POST,
				HttpActions.CMS_FILE_RESUME, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo != null) {
							Log.d("CmsUploadFile",
									"uploadFile:" + responseInfo.result);
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(responseInfo.result);
								// Success needs result "000000" and a data object holding bosKey;
								// without either, control falls to the failure report.
								if (jsonObject.optString("result").equals(
										"000000")) {
									JSONObject data = jsonObject
											.getJSONObject("data");
									String bosKey = data.getString("bosKey");
									if (callBack != null) {
										JSONObject extraObject = new JSONObject();
										extraObject.put("resourceId", fid);
										extraObject.put("resourceName",
												file.getName());
										extraObject.put("resourceSize",
												file.length());
										String[] strs = file.getName().split(
												"\\.");
										if (strs != null && strs.length > 1) {
											String ext = strs[strs.length - 1];
											extraObject.put("resourceExt", ext);
										}
										// This resource JSON has no localpath, sourceFrom or
										// downUrl, unlike the one built in upload2CMS.
										extraObject.put("resourceUrl", fid);

										extraObject.put("md5", fileMd5);

										ResponseInfo<String> mResponseInfo = new ResponseInfo<String>(
												null, extraObject.toString(),
												false);
										callBack.onSuccess(mResponseInfo);
									}
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (callBack != null) {
							callBack.onFailure(null, "上传失败");
						}
						mHandler = null;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callBack.onFailure(error, msg);
						mHandler = null;
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						callBack.onLoading(total, current, isUploading);
					}

					@Override
					public void onStart() {
					}

				});

	}

}
