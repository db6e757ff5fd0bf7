// Stand-in for Tencent COS's COSXMLUploadTask: copies the local file into the stand-in bucket on a worker thread and reports success with the object's local file URL as accessUrl.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class COSXMLUploadTask extends COSXMLTask {
    private final CosXmlService service;
    private final CosXmlRequest request;
    private final String srcPath;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    void begin() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                copy();
            }
        }, "cos-upload");
        thread.setDaemon(true);
        thread.start();
    }

    private void copy() {
        File src = new File(srcPath);
        File dest = service.objectFile(request.getBucket(), request.getCosPath());
        long total = src.length();
        long done = 0;
        try {
            if (!src.isFile()) {
                throw new IOException("no such file: " + srcPath);
            }
            dest.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (cancelled) {
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    progress(done, total);
                }
            }
            if (cancelled) {
                dest.delete();
                return;
            }
            CosXmlResult result = new CosXmlResult();
            result.httpCode = 200;
            result.accessUrl = dest.toURI().toString();
            success(request, result);
        } catch (IOException e) {
            fail(request, new CosXmlClientException(e.getMessage()));
        }
    }
}
