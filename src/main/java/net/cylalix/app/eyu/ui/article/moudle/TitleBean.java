package net.cylalix.app.eyu.ui.article.moudle;

/**
 * description: 我的 -收藏 title
 */
public class TitleBean {
    /**
     * Values for type; any other value matches neither constant.
     */
    public static final int HARVEST = 1;  //我的收藏
    public static final int RESOURCE = 2; //资源收藏
    public int type ;  // 1 - 我的收藏 2 -资源收藏
    public String name;
    /**
     * Marks whether this title is shown at the top.
     */
    public boolean top;
}
