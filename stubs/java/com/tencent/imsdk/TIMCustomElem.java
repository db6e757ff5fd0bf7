// Stands in for Tencent IM SDK's TIMCustomElem: app-defined bytes with a description.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data;
    private String desc = "";

    public TIMCustomElem() {
        super(TIMElemType.Custom);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
