/*
 * Holds app configuration from the server: identifiers, display fields, integer feature flags and
 * a nested AppInfoUrlEntity of base URLs. It is passed between components as a Parcelable. Gson
 * can fill it through the SerializedName keys, or instance() can parse the same keys by hand with
 * org.json. writeToParcel and the Parcel constructor must keep exactly the same field order,
 * because Parcel data carries no field names.
 */
package com.ixnevel.corelib.entity.baseinfov2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoEntity implements Parcelable {
    /**
     * 产品ID
     */
    @SerializedName("app_id")
    public String appId;
    /**
     * 评测引擎ID
     */
    @SerializedName("engine_id")
    public String engineId;
    /**
     * app 名称
     */
    @SerializedName("app_name")
    public String appName;
    /**
     * app secretKey
     */
    @SerializedName("secretKey")
    public String secretKey;
    /**
     * app icon
     */
    @SerializedName("appicon")
    public String appIcon;
    /**
     * app company_info
     */
    @SerializedName("company_info")
    public String companyInfo;
    /**
     * 是否支持支付
     */
    @SerializedName("pay_able")
    public int payAble;
    /**
     * 该应用是否注册 1：需要 0: 无需
     */
    @SerializedName("isregister")
    public int isRegister;
    /**
     * 该应用课程是否允许切换 1：允许 0: 禁止
     */
    @SerializedName("ischangeclass")
    public int isChangeClass;
    /**
     * 是否显示我的学校
     */
    @SerializedName("show_school")
    public int isShowSchool;
    /**
     * 是否显示我的班级
     */
    @SerializedName("show_myclass")
    public int isShowMyClass;
    /**
     * url 集合 实体对象
     */
    @SerializedName("url")
    public AppInfoUrlEntity urlEntity;

    /**
     * Empty constructor used by instance(); Gson can also use it when deserializing reflectively.
     */
    public AppInfoEntity() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so a new field must be added at
     * the same position in both.
     */
    protected AppInfoEntity(Parcel in) {
        appId = in.readString();
        engineId = in.readString();
        appName = in.readString();
        secretKey = in.readString();
        appIcon = in.readString();
        companyInfo = in.readString();
        payAble = in.readInt();
        isRegister = in.readInt();
        isChangeClass = in.readInt();
        isShowSchool = in.readInt();
        isShowMyClass = in.readInt();
        // The nested class's loader lets the Parcel find AppInfoUrlEntity's CREATOR; a null
        // written by writeParcelable comes back as null.
        urlEntity = in.readParcelable(AppInfoUrlEntity.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<AppInfoEntity> CREATOR = new Creator<AppInfoEntity>() {
        @Override
        public AppInfoEntity createFromParcel(Parcel in) {
            return new AppInfoEntity(in);
        }

        @Override
        public AppInfoEntity[] newArray(int size) {
            return new AppInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static AppInfoEntity instance(String res) {
        // optString and optInt yield "" and 0 for missing keys, so absent flags read as 0. Any
        // JSONException returns null instead of a partly filled entity. That includes malformed
        // input and a "url" key that is missing or not an object.
        AppInfoEntity entity = null;
        try {
            entity = new AppInfoEntity();
            JSONObject jsonObject = new JSONObject(res);
            String appId = jsonObject.optString("app_id");
            String engineId = jsonObject.optString("engine_id");
            String appName = jsonObject.optString("app_name");
            String secretKey = jsonObject.optString("secretKey");
            String appIcon = jsonObject.optString("appicon");
            String companyInfo = jsonObject.optString("company_info");
            int payAble = jsonObject.optInt("pay_able");
            int isRegister = jsonObject.optInt("isregister");
            int isChangeClass = jsonObject.optInt("ischangeclass");
            int isShowSchool = jsonObject.optInt("show_school");
            int isShowMyClass = jsonObject.optInt("show_myclass");
            // Unlike the other keys, "url" is mandatory here: getJSONObject throws when it is
            // absent.
            JSONObject urlJsonObject = jsonObject.getJSONObject("url");
            String h5Url = urlJsonObject.optString("m");
            String apiV1 = urlJsonObject.optString("api");
            String apiV2 = urlJsonObject.optString("api2");
            entity.appId = appId;
            entity.engineId = engineId;
            entity.appName = appName;
            entity.secretKey = secretKey;
            entity.appIcon = appIcon;
            entity.companyInfo = companyInfo;
            entity.payAble = payAble;
            entity.isRegister = isRegister;
            entity.isChangeClass = isChangeClass;
            entity.isShowSchool = isShowSchool;
            entity.isShowMyClass = isShowMyClass;
            // Only the keys "m", "api" and "api2" are copied; any other entry in the url object is
            // dropped.
            AppInfoUrlEntity urlEntity = new AppInfoUrlEntity();
            urlEntity.h5Url = h5Url;
            urlEntity.apiV1 = apiV1;
            urlEntity.apiV2 = apiV2;
            entity.urlEntity = urlEntity;
        } catch (JSONException e) {
            e.printStackTrace();
            entity = null;
        }
        return entity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor's read order exactly.
        dest.writeString(appId);
        dest.writeString(engineId);
        dest.writeString(appName);
        dest.writeString(secretKey);
        dest.writeString(appIcon);
        dest.writeString(companyInfo);
        dest.writeInt(payAble);
        dest.writeInt(isRegister);
        dest.writeInt(isChangeClass);
        dest.writeInt(isShowSchool);
        dest.writeInt(isShowMyClass);
        // writeParcelable also records the class name, so a null urlEntity is written as null and
        // read back as null.
        dest.writeParcelable(urlEntity, flags);

    }

}
