/*
 * Factory for title entries that fills the flag, title and imageUrl fields inherited from
 * SSTypeDryTipsEntity; any other inherited fields keep their defaults.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

/**
 * A part's title with its number and picture; shown like a tip.
 */
public class SSTypeTitleEntity extends SSTypeDryTipsEntity {

    public static SSTypeTitleEntity instance(String flag, String title, String imageUrl) {
        SSTypeTitleEntity entity = new SSTypeTitleEntity();
        entity.flag = flag;
        entity.title = title;
        entity.imageUrl = imageUrl;
        return entity;
    }
}
