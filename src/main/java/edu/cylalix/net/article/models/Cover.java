/*
 * Serializable image record holding an image address, its thumbnail and an offset string, plus the
 * public imageUrl and check fields used when picking images.
 */
package edu.cylalix.net.article.models;

import java.io.Serializable;

@SuppressWarnings("CanBeFinal")
public class Cover implements Serializable {
    /**
     * Fixed at 102 so serialized Cover objects stay readable while this value is unchanged; all
     * five fields are serialized, since none is transient.
     */
    public static final long serialVersionUID = 102L;
    /*
    * img	图片绝对地址
app_thumb	缩略图绝对地址
app_offset	封面封底图在原图中的位置，以像素值为单位
    * */

    private String img;
    // 图片绝对地址
    private String app_thumb;
    // 缩略图绝对地址
    private String app_offset;// 首图扩展属性,用于相册多选选择首图时,用户的选择的列表index

    /**
     * 网络图片地址
     */
    public String imageUrl;
    /**
     * 图片是否选中
     */
    public boolean check;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getApp_thumb() {
        return app_thumb;
    }

    public void setApp_thumb(String app_thumb) {
        this.app_thumb = app_thumb;
    }

    public String getApp_offset() {
        return app_offset;
    }

    public void setApp_offset(String app_offset) {
        this.app_offset = app_offset;
    }
}
