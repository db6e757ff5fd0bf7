/*
 * Publishes photos into a space album. The selected local files are uploaded one at a time, the
 * image key returned for each is collected, and the whole set is then saved to the chosen album
 * along with the text. uploadPhotoList starts the batch and stores the album id and content.
 * uploadPhoto then calls itself from each success callback until the list is drained, and finally
 * calls savePhotoToAlbum. mUploadedImgList, mAlbumId and mContent are the state shared across
 * these asynchronous callbacks. The last selected album is remembered per user as Gson JSON in
 * preferences. A default album is created when nothing is remembered yet.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialAlbumBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialPublishPhotoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布空间相册
 */

public class SpatialPublishPhotoPresenter extends MvpBasePresenter<SpatialPublishPhotoView> {
    private JyUser mJyUser;
    /**
     * Person id of the cached user; it is part of the preference key and is sent with every API
     * request made here.
     */
    private String mUserId;
    private String mUserType;

    /**
     * Album id and text are held from uploadPhotoList until savePhotoToAlbum runs after the last
     * upload succeeds.
     */
    private String mAlbumId;
    private String mContent;
    /**
     * Upload results in upload order for the current batch only; uploadPhotoList clears it.
     */
    private List<UploadedImageInfo> mUploadedImgList = new ArrayList<>();

    public SpatialPublishPhotoPresenter() {
        init();
    }

    private void init() {
        // The two literals join into "eyu.user", the same key the other presenters read the cached
        // user from.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu" +
                ".user");
        mUserId = mJyUser.getPersonid();
        mUserType = mJyUser.getUsertype();
    }

    /**
     * Overwrites the remembered album under "SpatialSelectAlbum_" plus the user id, so each user
     * on the device keeps their own choice.
     */
    public void saveSelectAlbumData(SpatialAlbumBean task) {
        Gson gson = new Gson();
        Type type = new TypeToken<SpatialAlbumBean>() {
        }.getType();
        String json = gson.toJson(task, type);
        EyuPreference.I().putString("SpatialSelectAlbum_" + mUserId, json);
    }

    public SpatialAlbumBean readSelectAlbumData() {
        // Returns null when nothing is stored and starts an asynchronous createAlbum. The new
        // album reaches the view later through onCreateAlbumScusess and is saved then, so a later
        // call returns it. Example: on a fresh install the first call gives null, and once the
        // create succeeds the key holds the default album's name and server id.
        String json = EyuPreference.I().getString("SpatialSelectAlbum_" + mUserId, "");
        SpatialAlbumBean bean = null;
        if (TextUtils.isEmpty(json)) {
            createAlbum("手机相册", "自动创建默认相册", 1);
        } else {
            Gson gson = new Gson();
            Type type = new TypeToken<SpatialAlbumBean>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }
        return bean;
    }

    /**
     * 批量上传图片
     *
     * @param filePathList 图片path列表
     */
    public void uploadPhotoList(List<String> filePathList, String albumId, String content) {
        this.mAlbumId = albumId;
        this.mContent = content;
        // Clearing keeps a repeated batch from saving keys left over from an earlier run.
        this.mUploadedImgList.clear();

        // uploadPhoto removes entries as it goes, so it works on this copy and leaves the caller's
        // list unchanged.
        List<String> tempFileList = new ArrayList<>();
        tempFileList.addAll(filePathList);

        uploadPhoto(tempFileList);
    }

    /**
     * 新建相册
     *
     * @param title     相册标题
     * @param content   相册描述
     * @param rangeType 可见权限
     */
    public void createAlbum(final String title, final String content, int rangeType) {
        // Each request gets its own SpatailApi so that this listener only sees the response to
        // this call.
        SpatailApi spatailApi = new SpatailApi();
        spatailApi.setOnWebLoadListener(new AbstractWebLoadManager
                .OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                SpatialPublishPhotoView view = getView();
                if (view != null) {

                }
            }

            @Override
            public void OnError(String error) {
                SpatialPublishPhotoView view = getView();
                if (view != null) {
                    view.onHideLoading();
                }
            }

            @Override
            public void OnEnd(String ret) {
                SpatialPublishPhotoView view = getView();
                if (view != null) {
                    view.onHideLoading();
                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(ret);
                        // On "000000" the new album id comes from the result JSON, and the album
                        // is saved as the selected one before the view is told.
                        if(requestBean.code.equals("000000")) { //正常
                            String result = requestBean.result;
                            String albumId = new JSONObject(result).optString("id");
                            SpatialAlbumBean bean = new SpatialAlbumBean();
                            bean.name = title;
                            bean.id = albumId;
                            saveSelectAlbumData(bean);

                            view.onCreateAlbumScusess(bean);

                        } else if(requestBean.code.equals("200001")) { //相册已经存在
                            // Code 200001 means the album already exists. Here the id is read from
                            // the top level of the raw response ret rather than from result, then
                            // saved and reported like a new album. Any other code only hides the
                            // loading indicator.
                            String albumId = new JSONObject(ret).optString("id");

                            SpatialAlbumBean bean = new SpatialAlbumBean();
                            bean.name = title;
                            bean.id = albumId;
                            saveSelectAlbumData(bean);

                            view.onCreateAlbumScusess(bean);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        spatailApi.createAlbum(mUserId, title,content, rangeType);
    }

    /**
     * Uploads sequentially by consuming the head of the list and recursing from the success
     * callback. Example: with [a, b], a is uploaded and recorded, the call recurses with [b], b is
     * uploaded, and the call recurses with [], which hides loading and saves. An error code or
     * error callback stops the chain, so the remaining files are not uploaded and nothing is
     * saved.
     */
    private void uploadPhoto(List<String> tempFileList) {
        // Also reached at once when the caller passes an empty list; the save then goes out with
        // an empty key array.
        if (tempFileList.isEmpty()) {
            SpatialPublishPhotoView view = getView();
            if(view != null) {
                view.onHideLoading();
            }
            savePhotoToAlbum();
        } else {
            final String filePath = tempFileList.get(0);
            // The head is removed before the request so that the recursive call sees only the
            // files still waiting.
            tempFileList.remove(0);
            SpatailApi spatailApi = new SpatailApi();
            spatailApi.setOnWebLoadListener(new
                                                    AbstractWebLoadManager
                                                            .OnWebLoadListener<String>
                                                            () {
                @Override
                public void OnStart() {
                    SpatialPublishPhotoView view = getView();
                    if (view != null) {
                        view.onShowLoading("");
                    }
                }

                @Override
                public void OnError(String error) {
                    SpatialPublishPhotoView view = getView();
                    if (view != null) {
                        view.onHideLoading();
                        view.onUploadPhotoError(error);
                    }
                }

                @Override
                public void OnEnd(String ret) {
                    SpatialPublishPhotoView view = getView();
                    // The recursion happens only inside this check, so if the view has detached
                    // the chain stops quietly after the current file.
                    if (view != null) {
                        try {
                            SpatialRequestBean requestBean = SpatialRequestBean.paserBean(ret);
                            if(requestBean.code.equals("000000")) { //正常
                                String result = requestBean.result;
                                JSONObject jsonObject = new JSONObject(result);
                                String imgUrl = jsonObject.optString("imgurl");
                                String imgKey = jsonObject.optString("imgkey");

                                // filePath is the final local captured above, so each record is
                                // paired with the file this request uploaded.
                                mUploadedImgList.add(new UploadedImageInfo(filePath, imgUrl, imgKey));
                                uploadPhoto(tempFileList);
                            } else {
                                view.onHideLoading();
                                view.onUploadPhotoError(requestBean.message);
                            }

                        } catch (JSONException e) {
                            view.onUploadPhotoError(e.getMessage());
                            e.printStackTrace();
                        }

                    }
                }
            });
            spatailApi.uploadAlbumPhoto(mUserId, filePath);
        }
    }

    /**
     * Sends the collected image keys, in upload order, with the stored album id and content.
     */
    private void savePhotoToAlbum() {
        SpatailApi spatailApi = new SpatailApi();
        spatailApi.setOnWebLoadListener(new AbstractWebLoadManager
                .OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                SpatialPublishPhotoView view = getView();
                if (view != null) {
                    view.onHideLoading();
                    view.onSavePhotoError(error);
                }
            }

            @Override
            public void OnEnd(String ret) {
                SpatialPublishPhotoView view = getView();
                if (view != null) {
                    try {
                        SpatialRequestBean requestBean = SpatialRequestBean.paserBean(ret);
                        if(requestBean.code.equals("000000")) { //正常
                            view.onSavePhotoToAblumComplete();
                        } else {
                            view.onSavePhotoError(requestBean.message);
                        }
                    } catch (Exception e) {
                        view.onSavePhotoError(e.getMessage());
                        e.printStackTrace();
                    }
                    // Loading is hidden after success, an error code, or an exception alike.
                    view.onHideLoading();
                }
            }
        });

        JSONArray imgurls = new JSONArray();
        for(int i=0; i < mUploadedImgList.size(); i++) {
            // Only imgKey is sent, even though the array is named imgurls.
            imgurls.put(mUploadedImgList.get(i).imgKey);
        }
        spatailApi.savePhotoToAlbum(mUserId, mAlbumId, imgurls, mContent);
    }


    /**
     * Inner class pairing a local path with the server url and key for one uploaded image; only
     * imgKey is read in this class.
     */
    class UploadedImageInfo {
        String localPath;
        String imgUrl;
        String imgKey;

        public UploadedImageInfo(String lcPath, String url, String key) {
            localPath = lcPath;
            imgUrl = url;
            imgKey = key;
        }
    }

}
