// Stands in for Tencent IM SDK's TIMFaceElem: an emoticon by index with optional data.
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
    private int index;
    private byte[] data;

    public TIMFaceElem() {
        super(TIMElemType.Face);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
