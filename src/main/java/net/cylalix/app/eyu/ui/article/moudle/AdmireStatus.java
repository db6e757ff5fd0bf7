/*
 * Holds one boolean, isAdmire, which is false until set.
 */
package net.cylalix.app.eyu.ui.article.moudle;

/**
 * 点赞，收藏状态
 *
 */
public class AdmireStatus {

    public boolean isAdmire;
}
