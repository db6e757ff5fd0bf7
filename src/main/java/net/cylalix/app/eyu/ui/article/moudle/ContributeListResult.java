/*
 * Response with code, message and an inner Result holding a ContributeArticle list and a total
 * that is an Integer and may be null.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.ArrayList;

public class ContributeListResult {

    public String code;
    public String message;
    public Result result;

    public class Result{
        public ArrayList<ContributeArticle> list;
        public Integer total;
    }

}
