/*
 * Holds eight distinct integer indices, 0 through 7, that name editing modules.
 */
package edu.cylalix.net.article.constant;

public final class ModuleConfig {

    public static final int INDEX_MAIN = 0;
    public static final int INDEX_STICKER = 1;
    public static final int INDEX_FILTER = 2;
    public static final int INDEX_CROP = 3;
    public static final int INDEX_ROTATE = 4;
    public static final int INDEX_ADDTEXT = 5;
    public static final int INDEX_PAINT = 6;
    public static final int INDEX_BEAUTY = 7;
}
