/*
 * Carries an app's three base URLs, for H5 pages, API v1 and API v2, mapped from the keys "m",
 * "api" and "api2". It travels as the nested Parcelable inside AppInfoEntity and is filled either
 * by Gson or by AppInfoEntity.instance().
 */
package com.ixnevel.corelib.entity.baseinfov2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppInfoUrlEntity implements Parcelable {
    /**
     * H5 url
     */
    @SerializedName("m")
    public String h5Url;
    /**
     * Api v1
     */
    @SerializedName("api")
    public String apiV1;
    /**
     * Api v2
     */
    @SerializedName("api2")
    public String apiV2;

    public AppInfoUrlEntity() {
        super();
    }

    /**
     * Reads the three strings in the order writeToParcel writes them, so the two methods must
     * change together.
     */
    protected AppInfoUrlEntity(Parcel in) {
        h5Url = in.readString();
        apiV1 = in.readString();
        apiV2 = in.readString();
    }

    public static final Creator<AppInfoUrlEntity> CREATOR = new Creator<AppInfoUrlEntity>() {
        @Override
        public AppInfoUrlEntity createFromParcel(Parcel in) {
            return new AppInfoUrlEntity(in);
        }

        @Override
        public AppInfoUrlEntity[] newArray(int size) {
            return new AppInfoUrlEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(h5Url);
        dest.writeString(apiV1);
        dest.writeString(apiV2);
    }
}
