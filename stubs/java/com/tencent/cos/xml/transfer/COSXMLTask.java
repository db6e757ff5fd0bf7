// Stand-in for Tencent COS's COSXMLTask: a transfer that reports progress and its result on the main looper, and can be cancelled.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public abstract class COSXMLTask {
    /**
     * Listeners run on the main looper here, whereas the Tencent COS SDK calls them on its own
     * worker threads.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    protected volatile boolean cancelled;
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    protected void progress(final long complete, final long target) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && progressListener != null) {
                    progressListener.onProgress(complete, target);
                }
            }
        });
    }

    protected void success(final CosXmlRequest request, final CosXmlResult result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && resultListener != null) {
                    resultListener.onSuccess(request, result);
                }
            }
        });
    }

    protected void fail(final CosXmlRequest request, final CosXmlClientException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && resultListener != null) {
                    resultListener.onFail(request, e, null);
                }
            }
        });
    }
}
