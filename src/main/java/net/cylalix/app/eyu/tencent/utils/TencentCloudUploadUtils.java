/*
 * Uploads a local file to a fixed Tencent COS bucket and region, then registers the stored object
 * with the app's file center over HTTP. The listener always follows the same order: srcFile, start
 * with the upload task, progress during the transfer, then either success or fail, and finally
 * complete, exactly once per call on every path. Success is reported only after both the COS
 * upload and the registration have worked; COS callbacks arrive on the SDK's threads, while
 * registration results arrive on the main thread.
 */
package net.cylalix.app.eyu.tencent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.utils.HttpActions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * 腾讯云对象存储上传：文件传到桶里业务类型目录下，再到文件中心登记，回调对象地址和文件中心的返回。
 */
public class TencentCloudUploadUtils {
    private static final String REGION = "ap-shanghai";
    private static final String BUCKET = "eyu-resource";

    /** 上传回调；srcFile 报出实际上传的文件。 */
    public static abstract class CosXmlListener {
        /**
         * Receives the running upload task, which lets the caller keep a handle on the transfer.
         */
        public abstract void start(COSXMLTask task);

        public abstract void progress(long complete, long target);

        public void srcFile(File file) {
        }

        public abstract void success(String url, Object result);

        public abstract void fail(Throwable throwable);

        public abstract void complete();
    }

    /** 腾讯云存储的地址（图片、音视频请求时要带 Referer）。 */
    public static boolean isTencentCloudUrl(String url) {
        // A plain substring check, so any URL containing this host suffix counts, whatever its
        // scheme or path.
        return url != null && url.contains(".myqcloud.com");
    }

    public static void uploadFile(String path, Context context, String businessType, CosXmlListener listener) {
        uploadFile(path, context, businessType, null, listener);
    }

    /** fileName 为空时对象名取随机 id 加原扩展名。 */
    public static void uploadFile(String path, Context context, String businessType, String fileName, CosXmlListener listener) {
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        // A missing path, a folder or a file that does not exist fails at once, on the caller's
        // thread, before any network work starts.
        if (file == null || !file.isFile()) {
            listener.fail(new IllegalArgumentException("文件不存在：" + path));
            listener.complete();
            return;
        }
        listener.srcFile(file);
        String name = file.getName();
        // The extension keeps its dot and comes after the last dot, but only when that dot is not
        // the first character: "a.b.mp4" gives ".mp4", while ".nomedia" and "readme" give nothing.
        String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
        // The object key is businessType/yyyyMMdd/name+ext, for example "chat/<day>/3f2a…9c.jpg".
        // The date uses the device's time zone. A given fileName must come without an extension,
        // because the original extension is always appended.
        String key = businessType + "/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "/"
                + (TextUtils.isEmpty(fileName) ? UUID.randomUUID().toString().replace("-", "") : fileName) + ext;
        CosXmlService service = new CosXmlService(context.getApplicationContext(),
                new CosXmlServiceConfig.Builder().setRegion(REGION).isHttps(true).builder());
        // The COS service and transfer manager are built anew for every upload.
        COSXMLUploadTask task = new TransferManager(service, new TransferConfig.Builder().build())
                .upload(BUCKET, key, file.getAbsolutePath(), null);
        // Progress goes straight through from the COS SDK as bytes done and total bytes.
        task.setCosXmlProgressListener(listener::progress);
        task.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // Success here only means the object is stored; the listener hears of it after
                // finishUpload's registration call comes back.
                finishUpload(file, businessType, key, result.accessUrl, listener);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                // Prefers the client-side error when both kinds are given; one of the two is
                // passed on as the failure.
                listener.fail(clientException != null ? clientException : serviceException);
                listener.complete();
            }
        });
        // Called after both listeners are attached, so the caller gets a task that already reports
        // progress and its result.
        listener.start(task);
    }

    /** 到文件中心登记上传好的对象，取得 fid 和下载、预览地址。 */
    private static void finishUpload(File file, String businessType, String key, String url, CosXmlListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        JyUser user = EyuApplication.I.getJyUser();
        // The person and platform fields are sent only while a user is signed in; all the other
        // fields are always sent.
        if (user != null) {
            params.put("personId", user.getPersonid());
            params.put("platformCode", user.getLoginPlatformCode());
        }
        params.put("bucket", BUCKET);
        params.put("key", key);
        params.put("url", url);
        params.put("businessType", businessType);
        params.put("fileName", file.getName());
        // The file size is read now, after the upload, so it counts the file as it is at
        // registration time.
        params.put("fileSize", file.length());
        HttpApi.Instanse().getTimService(HttpActions.IM_RELATION).finishUploadFile(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody body) {
                        FileCenteResourceResponseBean bean = null;
                        try {
                            // Reading the body or parsing it can throw; bean then stays null and
                            // the branch below reports a failure.
                            bean = new Gson().fromJson(body.string(), FileCenteResourceResponseBean.class);
                        } catch (Exception ignored) {
                            // answered as a failure below
                        }
                        // Only code "000000" with a data part counts as registered; anything else,
                        // even an HTTP-level success, becomes fail.
                        if (bean == null || !"000000".equals(bean.getCode()) || bean.getData() == null) {
                            listener.fail(new IllegalStateException("文件登记失败"));
                        } else {
                            // The local path is added before the bean reaches the listener, which
                            // receives the COS URL and this bean.
                            bean.setLocalpath(file.getAbsolutePath());
                            listener.success(url, bean);
                        }
                        listener.complete();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // An HTTP or network error also ends in fail then complete, after
                        // BaseSubscriber's own handling.
                        listener.fail(t);
                        listener.complete();
                    }
                });
    }
}
