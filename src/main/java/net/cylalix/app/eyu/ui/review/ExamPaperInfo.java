/*
 * Models the marking service's reply for the next item to mark, read-only. retCode and msg
 * describe the reply. A single ResultBean holds the exam and answer sheet item ids, mark ids, the
 * student's name, score fields, marking progress, the answer slices and the score points. The
 * nested beans carry the item name, each slice's pictures and text, and each score point's value.
 */
package net.cylalix.app.eyu.ui.review;

import java.util.List;

/**
 * The reply giving the next paper or question to mark: the answer slices, score points and progress.
 */
public class ExamPaperInfo {
    private String retCode;
    private String msg;
    /**
     * A single item, unlike the history reply, which holds a list.
     */
    private ExamPaperInfo.ResultBean result;

    public String getRetCode() {
        return retCode;
    }

    public String getMsg() {
        return msg;
    }

    public ExamPaperInfo.ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String examId;
        private String answerSheetItemId;
        private String markId;
        private String fetchMarkerId;
        private String studentName;
        /**
         * scores and score are both strings, so any sum or comparison needs parsing first.
         */
        private String scores;
        private String score;
        /**
         * markWay is a plain int code; its values are not named here.
         */
        private int markWay;
        /**
         * Progress is markedCount of totalMarkCount; for example, 12 of 40 leaves 28.
         */
        private int markedCount;
        private int totalMarkCount;
        private ExamPaperInfo.ResultBean.AnswerSheetItemBean answerSheetItem;
        /**
         * One entry per answer slice, each with seq, two picture fields and submitContent.
         */
        private List<ExamPaperInfo.ResultBean.ExamineeSheetSlicesBean> examineeSheetSlices;
        /**
         * Each score point pairs a name with a float score.
         */
        private List<ExamPaperInfo.ResultBean.ScorePointListBean> scorePointList;

        public String getExamId() {
            return examId;
        }

        public String getAnswerSheetItemId() {
            return answerSheetItemId;
        }

        public String getMarkId() {
            return markId;
        }

        public String getFetchMarkerId() {
            return fetchMarkerId;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getScores() {
            return scores;
        }

        public String getScore() {
            return score;
        }

        public int getMarkWay() {
            return markWay;
        }

        public int getMarkedCount() {
            return markedCount;
        }

        public int getTotalMarkCount() {
            return totalMarkCount;
        }

        public ExamPaperInfo.ResultBean.AnswerSheetItemBean getAnswerSheetItem() {
            return answerSheetItem;
        }

        public List<ExamPaperInfo.ResultBean.ExamineeSheetSlicesBean> getExamineeSheetSlices() {
            return examineeSheetSlices;
        }

        public List<ExamPaperInfo.ResultBean.ScorePointListBean> getScorePointList() {
            return scorePointList;
        }

        /**
         * Only the item's name is read from answerSheetItem.
         */
        public static class AnswerSheetItemBean {
            private String name;

            public String getName() {
                return name;
            }

        }

        public static class ExamineeSheetSlicesBean {
            private String imgAddress;
            private String imgUrl;
            private String submitContent;
            /**
             * seq numbers the slice; the list itself keeps the order of the reply.
             */
            private int seq;

            public String getImgAddress() {
                return imgAddress;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getSubmitContent() {
                return submitContent;
            }

            public int getSeq() {
                return seq;
            }

        }

        public static class ScorePointListBean {
            private String name;
            /**
             * A float, so half points such as 1.5 keep their fraction.
             */
            private float score;

            public String getName() {
                return name;
            }

            public float getScore() {
                return score;
            }

        }
    }
}
