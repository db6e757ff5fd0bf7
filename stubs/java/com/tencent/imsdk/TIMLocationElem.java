// Stands in for Tencent IM SDK's TIMLocationElem.
package com.tencent.imsdk;

public class TIMLocationElem extends TIMElem {
    /**
     * These can be set but not read back here; the SDK also offers getters.
     */
    private double latitude, longitude;
    private String desc;

    public TIMLocationElem() {
        super(TIMElemType.Location);
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
