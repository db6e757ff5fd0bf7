/*
 * Uploads photos for a space post and publishes the post. uploadPhotoList clears the previous
 * results, copies the paths and uploads them one at a time, recursing from each success callback.
 * Each response becomes a SpatialPostPhotoBean tagged with its local path. The full list goes to
 * the view through onUploadPhotoComplete. addPost is a separate request that sends the post fields
 * with the user's id, name and type. It does not read the uploaded photo list, so the view decides
 * how the two calls relate.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialPublishPostView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布空间动态
 */

public class SpatialPublishPostPresenter extends MvpBasePresenter<SpatialPublishPostView> {
    private JyUser mJyUser;
    private String mUserId;
    /**
     * Name and type come from the cached user and are sent only by addPost.
     */
    private String mUserName;
    private String mUserType;
    /**
     * Photo beans collected for the current upload batch, in upload order.
     */
    private List<SpatialPostPhotoBean> mUploadedPhotoList = new ArrayList<>();

    public SpatialPublishPostPresenter() {
        init();
    }

    private void init() {
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        mUserId = mJyUser.getPersonid();
        mUserName = mJyUser.getName();
        mUserType = mJyUser.getUsertype();
    }

    /**
     * 发布动态
     * @param categoryId 动态分类
     * @param title 标题
     * @param content 内容
     * @param external_type 动态类型
     */

    public void addPost(String categoryId, String title, String content, String external_type) {
        // On "000000" the result must be a JSON object holding an "info" object; the view receives
        // only a completion signal. Any other code passes the server message to onLoadDataError.
        SpatailApi spatailApi = new SpatailApi();
        spatailApi.setOnWebLoadListener(new AbstractWebLoadManager
                .OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                SpatialPublishPostView view = getView();
                if (view != null) {
                    view.onShowLoading(null);
                }
            }

            @Override
            public void OnError(String error) {
                SpatialPublishPostView view = getView();
                if (view != null) {
                    view.onLoadDataError(error);
                    view.onHideLoading();
                }
            }

            @Override
            public void OnEnd(String ret) {
                SpatialPublishPostView view = getView();
                if (view != null) {
                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(ret);
                        if(requestBean.code.equals("000000")) { //正常
                            String result = requestBean.result;

                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject infoObj = jsonObject.optJSONObject("info");
                            String postId = infoObj.optString("id");

                            view.onLoadDataComplete();

                        } else {
                            view.onLoadDataError(requestBean.message);
                        }

                    } catch (JSONException e) {
                        view.onLoadDataError(e.getMessage());
                        e.printStackTrace();
                    }
                    // Loading is hidden after success, an error code, or a JSON failure.
                    view.onHideLoading();
                }
            }
        });
        spatailApi.addPost(mUserId, mUserName, mUserType, categoryId, title, content, external_type);
    }

    /**
     * 上传动态关联的图片
     */

    public void uploadPhotoList(List<String> filePathList) {
        // Cleared so that an earlier batch's photos are not handed to the view again.
        this.mUploadedPhotoList.clear();

        List<String> tempFileList = new ArrayList<>();
        // A copy, because uploadPhoto removes entries while it works through them.
        tempFileList.addAll(filePathList);

        uploadPhoto(tempFileList);
    }

    private void uploadPhoto(List<String> tempFileList) {
        // An empty list, whether drained or passed in empty, ends the chain and gives the view the
        // collected list, which may be empty.
        if (tempFileList.isEmpty()) {
            SpatialPublishPostView view = getView();
            if(view != null) {
                view.onHideLoading();
                view.onUploadPhotoComplete(mUploadedPhotoList);
            }
        } else {
            final String filePath = tempFileList.get(0);
            // The head is removed before the request so that the recursive call continues with the
            // files still waiting.
            tempFileList.remove(0);
            SpatailApi spatailApi = new SpatailApi();
            spatailApi.setOnWebLoadListener(new
                                                    AbstractWebLoadManager
                                                            .OnWebLoadListener<String>
                                                            () {
                @Override
                public void OnStart() {
                    SpatialPublishPostView view = getView();
                    if (view != null) {
                        view.onShowLoading("正在上传");
                    }
                }

                @Override
                public void OnError(String error) {
                    SpatialPublishPostView view = getView();
                    if (view != null) {
                        view.onHideLoading();
                        // Upload failures reach the view without a message, whether from the error
                        // callback, an error code, or bad JSON.
                        view.onUploadPhotoError();
                    }
                }

                @Override
                public void OnEnd(String ret) {
                    SpatialPublishPostView view = getView();
                    if (view != null) {
                        try {
                            SpatialRequestBean requestBean = SpatialRequestBean.paserBean(ret);
                            if(requestBean.code.equals("000000")) { //正常
                                String result = requestBean.result;
                                JSONObject jsonObject = new JSONObject(result);
                                // Photo data sits under "info" in result. The local path is added
                                // so the view can match each server record to the file it chose.
                                JSONObject imgObj = jsonObject.optJSONObject("info");
                                SpatialPostPhotoBean bean = SpatialPostPhotoBean.paserBean(imgObj);
                                bean.localPath = filePath;
                                mUploadedPhotoList.add(bean);
                                // The chain continues only while the view is attached, because
                                // this call sits inside the null check.
                                uploadPhoto(tempFileList);
                            } else {
                                view.onHideLoading();

                                view.onUploadPhotoError();
                            }

                        } catch (JSONException e) {
                            view.onHideLoading();
                            view.onUploadPhotoError();
                            e.printStackTrace();
                        }

                    }
                }
            });
            spatailApi.uploadPostPhoto(mUserId, filePath);
        }
    }

}
