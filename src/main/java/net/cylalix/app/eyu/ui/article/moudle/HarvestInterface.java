/*
 * Defines row kinds 0 to 3, with getItemsType reporting which kind an object is.
 */
package net.cylalix.app.eyu.ui.article.moudle;

/**
 * 收获组
 *
 */
public interface HarvestInterface {
    //TAB
    int TYPE_TAB0_HEADER = 0;
    int TYPE_CUSTOM = 1;
    //投稿
    int TYPE_TOUGAO = 2;
    int TYPE_CAOGAO = 3;

    int getItemsType();
}
