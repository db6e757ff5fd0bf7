/*
 * One contributed-article row with public fields for source, author, category, review status and
 * region codes. status is an int and publishdate a long, unlike the String ids.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class ContributeArticle implements HarvestInterface {
    public String portal_id;
    public String id;
    //标题
    public String title;
    //内容连接
    public String link;
    //学校名称
    public String schoolname;
    //学校id
    public String schoolid;
    //投稿人ID
    public String userid;
    //    投稿人姓名
    public String username;
    //    原创作者ID
    public String ousername;
    //    原创作者姓名
    public String ousernamestr;
    public String modeid;
    public String categoryid;
    public String categoryname;
    //    审核状态
    public int status;
    //投稿时间
    public long publishdate;
    //审核原因
    public String reason;
    //文章ID
    public String postid;
    //原文章id
    public String opostid;
    //投稿类型
    public String fromtype;
    public String ofromtype;
    //投稿序号
    public String listorder;

    public String areaCode;
    public String provinceCode;
    public String cityCode;

    /**
     * Always returns TYPE_TOUGAO (2), so every contribution is the same HarvestInterface row kind
     * whatever its status.
     */
    @Override
    public int getItemsType() {
        return TYPE_TOUGAO;
    }
}
