package net.cylalix.app.eyu.ui.article.moudle;

/**
 * 电子校报
 */
public class JDXListResponse extends BaseResult<JDXResult> {
}
