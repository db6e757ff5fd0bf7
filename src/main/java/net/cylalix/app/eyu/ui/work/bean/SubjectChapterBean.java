/*
 * Carries the chosen subject, textbook and chapter ids and names. Every field starts as an empty
 * string, not null.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * 选择科目,章节的bean
 */
public class SubjectChapterBean implements Serializable {
    public  String chapterId="";//章节id
    public  String chapterName="";//章节名字
    public  String subjectId="";//科目id
    public  String subjectName="";//科目名字
    public  String textbookId="";//课本id
    public  String textbookName="";
}
