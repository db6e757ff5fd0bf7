/*
 * Describes one settings entry as a key, name, value and description, with two public boolean
 * flags. It can travel between Android components as a Parcel.
 */
package edu.cylalix.net.article.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleSetting implements Parcelable {
    public String key;
    public String name;// 功能按钮的名称
    public String value;
    public String desc;
    public boolean selected;
    public boolean goNextPage;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the four Strings are written, in the same order createFromParcel reads them.
        // selected and goNextPage are left out, so a rebuilt copy has both false.
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeString(this.desc);
    }

    public final static Parcelable.Creator<ArticleSetting> CREATOR = new Parcelable.Creator<ArticleSetting>() {
        @Override
        public ArticleSetting createFromParcel(Parcel source) {
            ArticleSetting articleSetting = new ArticleSetting();
            articleSetting.key = source.readString();
            articleSetting.name = source.readString();
            articleSetting.value = source.readString();
            articleSetting.desc = source.readString();
            return articleSetting;
        }

        @Override
        public ArticleSetting[] newArray(int size) {
            return new ArticleSetting[size];
        }
    };
}
