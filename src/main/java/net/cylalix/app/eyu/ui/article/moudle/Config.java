package net.cylalix.app.eyu.ui.article.moudle;

public class Config {
    public String title;//标题
    /**
     * Both child and parent are plain counts that start at 0.
     */
    public int child;//文章条数
    public int parent;//父项个数
    public int pid;
    /**
     * Defaults to false, which means collapsed.
     */
    public boolean flag;//是否展开
}
