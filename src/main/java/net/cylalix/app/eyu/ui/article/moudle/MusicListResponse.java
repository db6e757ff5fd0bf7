/*
 * Typed response whose payload is a MusicListResult; every other part of its structure comes from
 * BaseResult.
 */
package net.cylalix.app.eyu.ui.article.moudle;

public class MusicListResponse extends BaseResult<MusicListResult> {

}
