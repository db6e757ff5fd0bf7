/*
 * Posts the file and the user id as body parameters directly through xUtils rather than through
 * the shared loader, so the caller's RequestCallBack receives the reply.
 */
package net.cylalix.app.eyu.manager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import net.cylalix.app.eyu.utils.HttpActions;

/** Uploads the photo of a QR-code answer sheet; the reply carries the file's "fid". */
public class CommintQrcodeResoureManager {

	public void upload(File file, String userId, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("file", file);
		// A new HttpUtils is created for each upload and given a 60000 ms (one minute) timeout for
		// the file transfer.
		new HttpUtils().configTimeout(60000).send(HttpRequest.HttpMethod.POST, HttpActions.UPLOAD_ATTACHMENT, params, callBack);
	}
}
