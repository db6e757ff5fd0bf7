/*
 * Bundles one resource detail with its follow state, collect id, recommended Goods and comments.
 * commentCount is boxed, so it may be null, and it is kept apart from the comment list's size.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;

import net.cylalix.app.eyu.ui.resource_module.bean.CommentBean;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;

public class ResourceDetailResult {
    public ResourceDetail detail;
    public boolean attention;
    public String collectId;
    public List<Goods> recommends;
    public List<CommentBean> commentList;
    public Integer commentCount;
}
