// Stand-in for Tencent COS's CosXmlResult: HTTP code and access URL of the object.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String accessUrl;
}
