/*
 * Unlike BaseResult, result here is the status code itself, not a payload; both fields are
 * read-only.
 */
package net.cylalix.app.eyu.ui.article.moudle;

/**
 * Reply of the dislike service: result "000000" on success, else desc says why.
 */
public class ReportResponse {
    private String result;
    private String desc;

    public String getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }
}
