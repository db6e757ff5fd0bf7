package net.cylalix.app.eyu.ui.tabspec.appManage.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member, department or role chosen for an app's visible range.
 */
public class SelectCheckListInfo implements Parcelable {
    private String id;
    private String name;

    public SelectCheckListInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    protected SelectCheckListInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectCheckListInfo> CREATOR = new Creator<SelectCheckListInfo>() {
        @Override
        public SelectCheckListInfo createFromParcel(Parcel in) {
            return new SelectCheckListInfo(in);
        }

        @Override
        public SelectCheckListInfo[] newArray(int size) {
            return new SelectCheckListInfo[size];
        }
    };
}
