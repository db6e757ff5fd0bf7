/*
 * Uploads a locally drawn graffiti image in two steps. First it sends the file at getGraffitiPath
 * through UploadFileManager, with this object as the callback. On success it stores the returned
 * urls in the ImageFileInfo and posts a paint record to WORK_IMAGE_PAINT. Errors from either step
 * go to the same OnWebLoadListener, which also receives the result of the second request.
 */
package net.cylalix.app.eyu.ui.work.graffiti;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.ui.work.graffiti.bean.ImageFileInfo;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadGraffitiManager extends RequestCallBack<String> {
    private ImageFileInfo mPictureInfo;
    private AbstractWebLoadManager.OnWebLoadListener listener;
    private String userId;

    public UploadGraffitiManager(String userId, ImageFileInfo pictureInfo, AbstractWebLoadManager.OnWebLoadListener listener) {
        this.mPictureInfo = pictureInfo;
        this.listener = listener;
        this.userId = userId;
    }

    public void uploadTuYaPicture() {
        File file = new File(mPictureInfo.getGraffitiPath());
        // A missing file ends the upload here with an error to the listener, and no request is
        // made.
        if(file.exists()){
            UploadFileManager manager = new UploadFileManager();
            manager.uploadBaiduCloud(file, userId, this);
        } else{
            if(listener!=null)
                listener.OnError("文件不存在");
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            // Missing keys do not throw; only a body that is not valid JSON reaches the catch.
            JSONObject jsonObject = new JSONObject(responseInfo.result);
            // In the argument order also used in PictureViewFragment, resourceUrl, downUrl and
            // previewUrl fill the paint fid, download url and view url that upLoadPaint sends.
            mPictureInfo.setGraffitiInfo(
                    jsonObject.optString("resourceUrl"),
                    jsonObject.optString("downUrl"),
                    jsonObject.optString("previewUrl"));
            upLoadPaint();
        } catch (JSONException e) {
            e.printStackTrace();
            if(listener!=null){
                listener.OnError("文件上传失败");
            }
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if(listener!=null){
            listener.OnError(msg);
        }
    }

    public void upLoadPaint(){
        JSONObject params = new JSONObject();
        // A failing put is only logged, and the request is still sent with the fields added before
        // it.
        try {
            params.put("type", mPictureInfo.getType());
            params.put("answerId", mPictureInfo.getAnswerId());
            params.put("resourceId", mPictureInfo.getResourceId());
            params.put("paintFid", mPictureInfo.getPaintFid());
            params.put("paintDownloadUrl", mPictureInfo.getPaintDownloadUrl());
            params.put("paintViewUrl", mPictureInfo.getPaintViewUrl());
            params.put("degree", mPictureInfo.getRotateDegree());
        } catch (Exception e) {
            e.printStackTrace();
        }

        BaseWebLoadManager manager = new BaseWebLoadManager();
        // The listener gets this request's result directly; this class never sees it.
        manager.setOnWebLoadListener(listener);
        manager.startWorkJSONObjectLoad(HttpActions.WORK_IMAGE_PAINT, params);
    }
}
