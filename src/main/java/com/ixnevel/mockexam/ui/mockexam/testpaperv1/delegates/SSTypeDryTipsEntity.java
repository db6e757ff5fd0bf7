/*
 * Holds the data for a title-tips row: a flag and title that the delegate joins and renders as
 * HTML, and an optional image URL. The factory sets all three.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

public class SSTypeDryTipsEntity extends SSTypeEntity {


    public String flag;

    public String title;

    public String imageUrl;

    public static SSTypeDryTipsEntity instance(String flag, String title, String imageUrl) {
        SSTypeDryTipsEntity ssTypeTitleEntity = new SSTypeDryTipsEntity();
        ssTypeTitleEntity.title = title;
        ssTypeTitleEntity.imageUrl = imageUrl;
        ssTypeTitleEntity.flag = flag;
        return ssTypeTitleEntity;
    }
}
