/*
 * Placeholder list entry made fresh by instance(); it inherits isReading and adds only an untyped
 * tag.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * A blank row; tag carries the item it stands in for when that item has nothing to show.
 */
public class SSTypeEmptyEntity extends SSTypeEntity {
    public Object tag;

    public static SSTypeEmptyEntity instance() {
        return new SSTypeEmptyEntity();
    }
}
