/*
 * Base list item type; its only state is the isReading flag.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * An item shown on the exam screen; isReading marks the item being played or answered now.
 */
public class SSTypeEntity {
    public boolean isReading;
}
