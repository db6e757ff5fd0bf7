/*
 * Holds a recording's audioUrl and a ResultBean with an int overall score, wordPhoneString and a
 * list of DetailsBean entries, each pairing charX with its own int score. All three levels
 * implement Serializable, so the whole tree serializes together, and every field has a getter
 * only.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A word or sentence read aloud: the recording and the speech engine's score.
 */
public class OralWordBean implements Serializable {
    private String audioUrl;
    /**
     * Null unless filled, so getResult() needs a check before reading overall or details.
     */
    private OralWordBean.ResultBean result;

    public String getAudioUrl() {
        return audioUrl;
    }

    public OralWordBean.ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private int overall;
        private String wordPhoneString;
        private List<OralWordBean.ResultBean.DetailsBean> details;

        public int getOverall() {
            return overall;
        }

        public String getWordPhoneString() {
            return wordPhoneString;
        }

        public List<OralWordBean.ResultBean.DetailsBean> getDetails() {
            return details;
        }

        public static class DetailsBean implements Serializable {
            private String charX;
            private int score;

            public String getCharX() {
                return charX;
            }

            public int getScore() {
                return score;
            }

        }
    }
}
