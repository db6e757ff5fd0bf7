/*
 * Response wrapping one page of comments: a CommentBean list plus paging values kept as a
 * string-to-string map.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.ui.resource_module.bean.CommentBean;

public class ResourceCommentResponse {
    public String result;
    public ResourceComment data;

    public class ResourceComment {
        public List<CommentBean> commentList;
        public Map<String, String> page;
    }
}
