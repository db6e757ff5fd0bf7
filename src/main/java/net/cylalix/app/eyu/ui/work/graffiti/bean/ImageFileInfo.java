/*
 * Holds one submitted picture with its graffiti overlay and its rotation, and loads both as
 * bitmaps. The overlay comes from graffitiPath when that is set, otherwise from paintDownloadUrl.
 * setGraffitiInfo and deleteGraffitiInfo change these sources, so they decide whether
 * loadImageBitmap fetches one bitmap or two. The angle to show is rotateDegree from the
 * constructor plus localDegree, which starts at 0, reduced modulo 360. loadImageBitmap reads the
 * fields on an IO thread and reports the result to an OnImageLoadListener on the Android main
 * thread.
 */
package net.cylalix.app.eyu.ui.work.graffiti.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;

/**
 * 图片信息
 */
public class ImageFileInfo implements Serializable {

    private int type;// 图片类型
    private String sid;// 学生id
    private String answerId;
    private String resourceId;// 资源id
    private String fileUrl;// 图片原图的地址
    private String paintFid;// 涂鸦内容的fileId
    private String paintDownloadUrl;// 涂鸦内容的下载地址
    private String paintViewUrl;// 涂鸦内容的预览地址
    private String graffitiPath;// 涂鸦内容的本地路径
    private int rotateDegree;// 图片对应的旋转角度
    /**
     * Starts at 0 because the constructor does not set it; getTotalDegree and isPictureRotate add
     * it to rotateDegree.
     */
    private int localDegree; // 本地旋转的角度
    private int revise = 0;  // 批改状态

    public ImageFileInfo(int type, String sid, String answerId, String resourceId, String fileUrl, String paintFid, String paintDownloadUrl, String paintViewUrl, int rotate, int revise) {
        this.type = type;
        this.sid = sid;
        this.answerId = answerId;
        this.resourceId = resourceId;
        this.fileUrl = fileUrl;
        this.paintFid = paintFid;
        this.paintDownloadUrl = paintDownloadUrl;
        this.paintViewUrl = paintViewUrl;
        this.rotateDegree = rotate;
        this.revise = revise;
    }

    public int getRevise() {
        return revise;
    }

    public void setRevise(int revise) {
        this.revise = revise;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getPaintFid() {
        return paintFid;
    }

    public void setPaintFid(String paintFid) {
        this.paintFid = paintFid;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getPaintDownloadUrl() {
        return paintDownloadUrl;
    }

    public void setPaintDownloadUrl(String paintDownloadUrl) {
        this.paintDownloadUrl = paintDownloadUrl;
    }

    public String getPaintViewUrl() {
        return paintViewUrl;
    }

    public void setPaintViewUrl(String paintViewUrl) {
        this.paintViewUrl = paintViewUrl;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getGraffitiPath() {
        return graffitiPath;
    }

    public void setGraffitiPath(String graffitiPath) {
        this.graffitiPath = graffitiPath;
    }


    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    public int getLocalDegree() {
        return localDegree;
    }

    public void setLocalDegree(int localDegree) {
        this.localDegree = localDegree;
    }

    /**
     * 获取涂鸦的图片地址，优先使用本地路径
     */
    public String getTuYaPictureUri() {
        if (!TextUtils.isEmpty(graffitiPath )) {
            return "file://" + graffitiPath  ;
        }
        return paintDownloadUrl;
    }

    /**
     * 设置涂鸦的信息，包含下载地址和预览地址
     *
     * @param paintFid
     * @param paintDownloadUrl
     * @param paintViewUrl
     */
    public void setGraffitiInfo(String paintFid, String paintDownloadUrl, String paintViewUrl) {
        // Only the remote fields change and graffitiPath is left as it is, so a local path set
        // earlier still takes priority in getTuYaPictureUri.
        this.paintFid = paintFid;
        this.paintDownloadUrl = paintDownloadUrl;
        this.paintViewUrl = paintViewUrl;
    }

    /**
     * 判断图片是否旋转过
     */
    public boolean isPictureRotate() {
        // Uses the same sum as getTotalDegree: 270 stored plus 90 local gives 360 % 360 = 0, so
        // false; 270 plus 180 gives 90, so true.
        return (rotateDegree + localDegree) % 360 != 0;
    }

    /**
     * 图片的总旋转角度，由原有角度和本地旋转角度计算
     */
    public int getTotalDegree() {
        // Java's % keeps the sign, so a negative sum such as -90 plus 0 returns -90, not 270.
        return ( rotateDegree + localDegree) % 360;
    }

    /**
     * 删除掉涂鸦的相关信息
     */
    public void deleteGraffitiInfo() {
        // Clearing the path as well as the URLs makes getTuYaPictureUri return null, so
        // loadImageBitmap then loads only the original picture.
        paintFid = null;
        paintDownloadUrl = null;
        paintViewUrl = null;
        graffitiPath = null;
    }

    /**
     * 下载图片
     */
    public void loadImageBitmap(final OnImageLoadListener listener) {
        // Called synchronously on the caller's thread, before any loading is scheduled.
        if (listener != null) {
            listener.onLoadingStarted();
        }
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Bitmap> e) throws Exception {
                // Runs on the IO scheduler. The original is always emitted first and the overlay
                // second, and the observer relies on that order to tell them apart.
                Bitmap backBitmap = ImageLoader.getInstance().loadImageSync(getFileUrl() );
                e.onNext(backBitmap);// 原图
                String tuya_url = getTuYaPictureUri();
                // An empty overlay source means only one item is emitted, so frontBitmap stays
                // null in the result.
                if (!TextUtils.isEmpty(tuya_url)) {
                    Bitmap frontBitmap = ImageLoader.getInstance().loadImageSync(tuya_url );
                    e.onNext(frontBitmap);// 涂鸦图
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    // Each call builds a new observer, so these two fields hold the pair for one
                    // load only.
                    Bitmap backBitmap;// 原图
                    Bitmap frontBitmap;// 涂鸦图

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull Bitmap bitmap) {
                        // The first bitmap fills backBitmap and any later one fills frontBitmap.
                        if (backBitmap == null) {
                            backBitmap = bitmap;
                        } else {
                            frontBitmap = bitmap;
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An exception from the loading block ends the stream here and skips
                        // onComplete, so the listener gets onLoadingFailed instead of partial
                        // bitmaps.
                        if (listener != null) {
                            listener.onLoadingFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            // Success needs at least one bitmap; frontBitmap may be null when
                            // there was no overlay.
                            if (backBitmap == null && frontBitmap == null) {
                                listener.onLoadingFailed();
                            } else {
                                listener.onLoadingComplete(backBitmap, frontBitmap);
                            }
                        }
                    }
                });
    }


    /**
     * onLoadingComplete and onLoadingFailed arrive on the Android main thread; onLoadingStarted
     * runs on whichever thread called loadImageBitmap.
     */
    public interface OnImageLoadListener {
        /**
         * 开始加载
         */
        void onLoadingStarted();

        /**
         * 加载完
         *
         * @param backBitmap  原图
         * @param frontBitmap 涂鸦图
         */
        void onLoadingComplete(Bitmap backBitmap, Bitmap frontBitmap);

        /**
         * 加载失败
         */
        void onLoadingFailed();
    }

}
