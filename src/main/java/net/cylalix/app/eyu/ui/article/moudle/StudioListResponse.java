/*
 * Typed response whose payload is a StudioResult; all other structure comes from BaseResult.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class StudioListResponse extends BaseResult<StudioResult> {

}
