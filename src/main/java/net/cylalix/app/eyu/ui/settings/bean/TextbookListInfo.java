/*
 * Models the textbook query reply: result, resultDesc and a list of DataBean. DataBean carries a
 * textbook's id and name plus the ids and names of its period, subject, edition and volume. It
 * implements Parcelable so it can go into an Intent: writeToParcel writes the ten strings, and
 * CREATOR reads them back through the Parcel constructor.
 */
package net.cylalix.app.eyu.ui.settings.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of the textbook service's textbook query; a textbook is passed between the material
 * screens as a Parcelable.
 */
public class TextbookListInfo {
    private String result;
    private String resultDesc;
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Its only constructor reads from a Parcel, and it has no setters.
     */
    public static class DataBean implements Parcelable {
        private String textbookId;
        private String textbookName;
        private String periodId;
        private String periodName;
        private String subjectId;
        private String subjectName;
        private String editionId;
        private String editionName;
        private String volumeId;
        private String volumeName;

        /**
         * Reads in exactly the order writeToParcel writes. Moving or adding a field on one side
         * only shifts every later string into the wrong field.
         */
        protected DataBean(Parcel in) {
            textbookId = in.readString();
            textbookName = in.readString();
            periodId = in.readString();
            periodName = in.readString();
            subjectId = in.readString();
            subjectName = in.readString();
            editionId = in.readString();
            editionName = in.readString();
            volumeId = in.readString();
            volumeName = in.readString();
        }

        public String getTextbookId() {
            return textbookId;
        }

        public String getTextbookName() {
            return textbookName;
        }

        public String getPeriodId() {
            return periodId;
        }

        public String getPeriodName() {
            return periodName;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public String getEditionId() {
            return editionId;
        }

        public String getEditionName() {
            return editionName;
        }

        public String getVolumeId() {
            return volumeId;
        }

        public String getVolumeName() {
            return volumeName;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order must match the Parcel constructor: textbook, period, subject, edition, volume,
            // each as id then name. writeString accepts null, so missing fields come back as null.
            dest.writeString(textbookId);
            dest.writeString(textbookName);
            dest.writeString(periodId);
            dest.writeString(periodName);
            dest.writeString(subjectId);
            dest.writeString(subjectName);
            dest.writeString(editionId);
            dest.writeString(editionName);
            dest.writeString(volumeId);
            dest.writeString(volumeName);
        }

        @Override
        public int describeContents() {
            // 0, since none of the fields is a file descriptor.
            return 0;
        }

        /**
         * Android reads this public static CREATOR field to unparcel the bean, so renaming it
         * breaks reading from an Intent.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                // Returns an array of the given size, all null, for Parcel's array reads.
                return new DataBean[size];
            }
        };
    }
}
