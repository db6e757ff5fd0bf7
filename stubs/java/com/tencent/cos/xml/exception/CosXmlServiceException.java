// Stand-in for Tencent COS's CosXmlServiceException: an error answered by the COS service (never here).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
