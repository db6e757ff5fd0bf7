/*
 * Column tree node passed between screens as a Parcelable. writeToParcel and the Parcel
 * constructor move the two public flags, id, name, url, parentid, showDivider and catname in one
 * fixed order. child and son are not written, so a column rebuilt from a Parcel has both null.
 * catname, child and son have getters only here.
 */
package edu.cylalix.net.article.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * A column (class, studio, JDX entry) an article can be put in; a mainCategory item is the group
 * header of the columns whose parentid is its id. As the server sends them, a column carries its
 * sub-columns in child (list) or son (map by id), and its name in catname.
 */
public class ArticleColumn implements Parcelable {
    /**
     * mainCategory marks a group header and checked is the pick state; both are public fields and
     * both travel in the Parcel.
     */
    public boolean mainCategory;
    public boolean checked;
    private String id;
    private String name;
    private String url;
    private String parentid;
    private boolean showDivider;
    private String catname;
    private List<ArticleColumn> child;
    private Map<String, ArticleColumn> son;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public String getCatname() {
        return catname;
    }

    public List<ArticleColumn> getChild() {
        return child;
    }

    public Map<String, ArticleColumn> getSon() {
        return son;
    }

    public ArticleColumn() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; changing one side without
     * the other shifts every later value. Each boolean comes back from a single byte, with nonzero
     * meaning true.
     */
    protected ArticleColumn(Parcel in) {
        mainCategory = in.readByte() != 0;
        checked = in.readByte() != 0;
        id = in.readString();
        name = in.readString();
        url = in.readString();
        parentid = in.readString();
        showDivider = in.readByte() != 0;
        catname = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false, which the Parcel
        // constructor reads back with != 0.
        dest.writeByte((byte) (mainCategory ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(parentid);
        dest.writeByte((byte) (showDivider ? 1 : 0));
        dest.writeString(catname);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this to rebuild columns, one at a time or as arrays, from a Parcel; it must be
     * public, static and named CREATOR.
     */
    public static final Creator<ArticleColumn> CREATOR = new Creator<ArticleColumn>() {
        @Override
        public ArticleColumn createFromParcel(Parcel in) {
            return new ArticleColumn(in);
        }

        @Override
        public ArticleColumn[] newArray(int size) {
            return new ArticleColumn[size];
        }
    };
}
