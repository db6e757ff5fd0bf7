/*
 * Describes one article catalog: its ids, parent link, ordering, post counts and fold status, plus
 * a few UI flags. Android can pass it between components as a Parcel. Getters and setters expose
 * each field. writeToParcel and CREATOR turn the persisted fields into a flat sequence and back,
 * so the two must stay in step.
 */
package edu.cylalix.net.article.models;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("CanBeFinal")
public class ArticleCatalog implements Parcelable {
    /**
     * 用户ID
     */
    private String userid;
    /**
     * 标题
     */
    private String title;
    /**
     * 是否为主目录
     */
    private int mainCatalog;
    /**
     * 目录ID
     */
    private int id;
    private int parentid;// 父级栏目id
    private int issystem;// 是否是系统默认目录
    private int order;// 栏目顺序
    private String type;// 个人账号为 personal
    private int postcount;// 文章总数
    private int postcount_public;// 已公开的文章 个人账号有
    private String fold_status;// 0:不折叠 1:折叠
    private String platformCode;// 平台代码，老师:teacher 学生:student

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public int getMainCatalog() {
        return mainCatalog;
    }
    public void setMainCatalog(int mainCatalog) {this.mainCatalog = mainCatalog;}
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getIssystem() {
        return issystem;
    }

    public void setIssystem(int issystem) {
        this.issystem = issystem;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPostcount() {
        return postcount;
    }

    public void setPostcount(int postcount) {
        this.postcount = postcount;
    }

    public int getPostcount_public() {
        return postcount_public;
    }

    public void setPostcount_public(int postcount_public) {
        this.postcount_public = postcount_public;
    }

    public String getFold_status() {
        return fold_status;
    }

    public void setFold_status(String fold_status) {
        this.fold_status = fold_status;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }




    /**
     * UI-only flag, marked transient. Like checked and showDivider, it is never written by
     * writeToParcel, so a copy rebuilt from a Parcel reads false here.
     */
    private transient boolean addSubCatalog;
    /**
     * 目录是否已经选中的标记,(transient删除该字段的序列化,避免额外操作)
     * 0:未选中,1:选中
     */
    private transient int checked;
    /**
     * 是否显示分隔线
     */
    private boolean showDivider;

    /**
     * showDivider is not transient, but writeToParcel still skips it, so it resets to false after
     * a Parcel round trip.
     */
    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean isAddSubCatalog() {
        return addSubCatalog;
    }

    public void setAddSubCatalog(boolean addSubCatalog) {
        this.addSubCatalog = addSubCatalog;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        // 0 means the parceled content holds no file descriptors; every value written is a String
        // or an int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes five Strings and seven ints in a fixed order. createFromParcel reads them back by
        // position with no tags, so adding, removing or reordering a write needs the same change
        // there. For example, swapping the id and parentid writes would leave id holding the
        // parent's value after unparceling.
        dest.writeString(this.userid);
        dest.writeString(this.title);
        dest.writeInt(this.mainCatalog);
        dest.writeInt(this.id);
        dest.writeInt(this.parentid);
        dest.writeInt(this.issystem);
        dest.writeInt(this.order);
        dest.writeString(this.type);
        dest.writeInt(this.postcount);
        dest.writeInt(this.postcount_public);
        dest.writeString(this.fold_status);
        dest.writeString(this.platformCode);
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild instances, so the name
     * and modifiers must stay as they are.
     */
    public final static Parcelable.Creator<ArticleCatalog> CREATOR = new Parcelable.Creator<ArticleCatalog>() {
        @Override
        public ArticleCatalog createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, so fields not read from the Parcel keep
            // their defaults: addSubCatalog false, checked 0, showDivider false.
            ArticleCatalog articleCatalog = new ArticleCatalog();
            articleCatalog.userid = source.readString();
            articleCatalog.title = source.readString();
            articleCatalog.mainCatalog = source.readInt();
            articleCatalog.id = source.readInt();
            articleCatalog.parentid = source.readInt();
            articleCatalog.issystem = source.readInt();
            articleCatalog.order = source.readInt();
            articleCatalog.type = source.readString();
            articleCatalog.postcount = source.readInt();
            articleCatalog.postcount_public = source.readInt();
            articleCatalog.fold_status = source.readString();
            articleCatalog.platformCode = source.readString();
            return articleCatalog;
        }

        @Override
        public ArticleCatalog[] newArray(int size) {
            // Returns an array of nulls of the requested size for the Parcel reader to fill.
            return new ArticleCatalog[size];
        }
    };
}
