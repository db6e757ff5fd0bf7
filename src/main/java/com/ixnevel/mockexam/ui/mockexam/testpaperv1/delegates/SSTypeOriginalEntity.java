/*
 * Holds the data for a question-text row: the question name as HTML and an optional picture URL.
 * They come from a factory that takes the name first and the picture second.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

public class SSTypeOriginalEntity extends SSTypeEntity {


    public String pic;
    public String qName;


    public static SSTypeOriginalEntity instance(String qname, String pic) {
        SSTypeOriginalEntity ssTypeTitleEntity = new SSTypeOriginalEntity();
        ssTypeTitleEntity.qName = qname;
        ssTypeTitleEntity.pic = pic;
        return ssTypeTitleEntity;
    }
}
