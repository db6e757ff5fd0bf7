/*
 * Holds shared constants: a resource page size of 20 and a set of punctuation and control
 * characters.
 */
package net.cylalix.app.eyu.recast.data;

public class ConstData {
    public static final int RESOURCE_PAGE_SIZE = 20;

    public static final String RESOURCE_NAME_DIGITS = "/\\:*?<>|，。？！：《》\"\n\t";
}
