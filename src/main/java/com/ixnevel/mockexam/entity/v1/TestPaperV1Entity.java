/*
 * Gson fills the whole tree by field name, including the private fields of the nested beans, which
 * expose only getters. AnswerHomeActivity keeps data.paper_detail and data.paper_page_list for the
 * exam screen and reads nothing else from this object.
 */
package com.ixnevel.mockexam.entity.v1;

import java.util.List;

/**
 * A new-layout paper: its details and its pages, each page a list of items (titles, audio,
 * questions) played and answered in order.
 */
public class TestPaperV1Entity {
    /**
     * Response envelope fields; status and msg are not read by the code shown here.
     */
    public String status;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public PaperDetailDataBean paper_detail;
        /**
         * The outer list holds the paper's pages in order and each inner list holds one page's
         * items, so [0][0] is the first item of the first page.
         */
        public List<List<PaperPageListBean>> paper_page_list;

        public static class PaperDetailDataBean {
            private String id;
            private String name;
            /**
             * Minutes, not seconds: AnswerHomeActivity multiplies by 60, so 90 becomes 5400
             * seconds of exam time.
             */
            private int time;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /** Exam minutes. */
            public int getTime() {
                return time;
            }
        }

        /**
         * An item of a page. stitle_type 3 is an answerable question, 7 a listening question,
         * others titles and tips; order_time lists the steps (wait_time, play_time, answer_time)
         * in the order they run; times are seconds; is_audio 1 means the answer is spoken.
         */
        public static class PaperPageListBean {
            private String id;
            /**
             * Kept as text, so the type codes arrive as strings such as "3", not as numbers.
             */
            private String stitle_type;
            private String title;
            private String qname;
            private String pic;
            private String flag;
            private String flag_auto;
            private String flag_manually;
            private String display;
            /**
             * The options of a choice item, each with its own flag, text and picture.
             */
            private List<SelectedBean> selected;
            private List<String> order_time;
            /**
             * wait_time, playtime, playnumber and answer_time are all strings and must be parsed
             * before any arithmetic.
             */
            private String wait_time;
            private String playtime;
            private String playnumber;
            private String audio_url;
            private String answer_time;
            private int is_audio;
            private String answer;

            public String getId() { return id; }
            public String getStitle_type() { return stitle_type; }
            public String getTitle() { return title; }
            public String getQname() { return qname; }
            public String getPic() { return pic; }
            public String getFlag() { return flag; }
            public String getFlag_auto() { return flag_auto; }
            public String getFlag_manually() { return flag_manually; }
            public String getDisplay() { return display; }
            public List<SelectedBean> getSelected() { return selected; }
            public List<String> getOrder_time() { return order_time; }
            public String getWait_time() { return wait_time; }
            public String getPlaytime() { return playtime; }
            public String getPlaynumber() { return playnumber; }
            public String getAudio_url() { return audio_url; }
            public String getAnswer_time() { return answer_time; }
            public int getIs_audio() { return is_audio; }
            /** The reference answer (the text to read for a spoken answer). */
            public String getAnswer() { return answer; }

            /**
             * One option of a choice item. Like the outer beans it has only getters, so its values
             * can only come from parsing.
             */
            public static class SelectedBean {
                private String flag;
                private String title;
                private String pic;

                public String getFlag() { return flag; }
                public String getTitle() { return title; }
                public String getPic() { return pic; }
            }
        }
    }
}
