/*
 * Flattens an id and a name into a Parcel and rebuilds them in the same order through CREATOR.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A teacher picked for a class: passed between the pick screens as a parcel. */
public class SelectCheckTeacherListInfo implements Parcelable {
    private String id;
    private String name;

    public SelectCheckTeacherListInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id before name; createFromParcel reads in that order, so both sides must change
        // together.
        dest.writeString(id);
        dest.writeString(name);
    }

    public static final Creator<SelectCheckTeacherListInfo> CREATOR = new Creator<SelectCheckTeacherListInfo>() {
        @Override
        public SelectCheckTeacherListInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first string read becomes id and the
            // second becomes name.
            return new SelectCheckTeacherListInfo(in.readString(), in.readString());
        }

        @Override
        public SelectCheckTeacherListInfo[] newArray(int size) {
            return new SelectCheckTeacherListInfo[size];
        }
    };
}
