// Stand-in for Tencent COS's CosXmlClientException: a request that failed on this side (e.g. unreadable file).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) {
        super(message);
    }
}
