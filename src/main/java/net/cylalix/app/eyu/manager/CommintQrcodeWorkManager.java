/*
 * Sends every argument as a POST body parameter under its own name, bypassing the shared loader,
 * so the reply reaches the caller's RequestCallBack unparsed. The picture must be uploaded first,
 * because its fid goes into this request.
 */
package net.cylalix.app.eyu.manager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.cylalix.app.eyu.utils.HttpActions;

/** Submits the answer of a QR-code question: who answered, where the question sits and the uploaded picture's fid. */
public class CommintQrcodeWorkManager {

	public void uploadPicWork(String personId, String name, String platformCode, String lessonId, String pageId,
	                          String queId, String classId, String className, String fid, String content,
	                          RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("personId", personId);
		params.addBodyParameter("name", name);
		params.addBodyParameter("platformCode", platformCode);
		params.addBodyParameter("lessonId", lessonId);
		params.addBodyParameter("pageId", pageId);
		params.addBodyParameter("queId", queId);
		params.addBodyParameter("classId", classId);
		params.addBodyParameter("className", className);
		params.addBodyParameter("fid", fid);
		params.addBodyParameter("content", content);
		// Unlike the upload, this call configures no timeout, so HttpUtils keeps its own default.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, HttpActions.COMMIT_HOMEWORK, params, callBack);
	}
}
