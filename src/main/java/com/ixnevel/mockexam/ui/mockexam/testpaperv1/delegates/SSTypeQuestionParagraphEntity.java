/*
 * Holds the data for an auxiliary passage title row: an HTML title, a problem id that starts
 * empty, and an optional picture URL. The factory overwrites all three.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

public class SSTypeQuestionParagraphEntity extends SSTypeEntity {


    public String title;
    public String problemId = "";
    public String pic;

    public static SSTypeQuestionParagraphEntity instance(String paragraph, String problemId, String pic) {
        SSTypeQuestionParagraphEntity ssTypeTitleEntity = new SSTypeQuestionParagraphEntity();
        ssTypeTitleEntity.title = paragraph;
        ssTypeTitleEntity.problemId = problemId;
        ssTypeTitleEntity.pic = pic;
        return ssTypeTitleEntity;
    }
}
