/*
 * Response with code, message and an inner non-static Result holding ArticleDetail items and a
 * total; a Result needs an enclosing instance.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.ArrayList;

public class ArticleListResult {

    public String code;
    public String message;
    public net.cylalix.app.eyu.ui.article.moudle.ArticleListResult.Result result;

    public class Result{
        public ArrayList<ArticleDetail> list;
        public int total;
    }

}
