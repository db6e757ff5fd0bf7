/*
 * Holds the data for a module description row: the HTML title the description delegate renders.
 * The factory sets only that title.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

public class SSTypeModuleDescEntity extends SSTypeEntity {

    public String title;

    public static SSTypeModuleDescEntity instance(String title) {
        SSTypeModuleDescEntity ssTypeTitleEntity = new SSTypeModuleDescEntity();
        ssTypeTitleEntity.title = title;
        return ssTypeTitleEntity;
    }
}
