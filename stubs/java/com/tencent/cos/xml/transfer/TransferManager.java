// Stand-in for Tencent COS's TransferManager: starts uploads into the stand-in bucket of CosXmlService.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        // config is ignored here; the COS SDK sizes multipart uploads by it.
        this.service = service;
    }

    /** Uploads the local file srcPath as object cosPath of bucket; uploadId (resume) is not used. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, bucket, cosPath, srcPath);
        task.begin();
        return task;
    }
}
