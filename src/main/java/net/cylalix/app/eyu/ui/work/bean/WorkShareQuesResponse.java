/*
 * Mirrors the JSON of one page of the shared question bank as nested classes: result and data at
 * the top, page info and the question list inside data, and options inside each question. Apart
 * from setIsJoin there are only getters, so a reflection-based JSON mapper fills the tree by field
 * name and callers then read it.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the shared question bank.
 */
public class WorkShareQuesResponse implements Serializable {
    private String result;
    /**
     * Nothing gives data a default, so it may be null after mapping and should be checked before
     * its page info or list is read.
     */
    private WorkShareQuesResponse.DataBean data;

    public String getResult() {
        return result;
    }

    public WorkShareQuesResponse.DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private WorkShareQuesResponse.PageInfoBean pageInfo;
        /**
         * list may also be null when it is not set.
         */
        private List<WorkShareQuesResponse.DataBean.ListBean> list;

        public WorkShareQuesResponse.PageInfoBean getPageInfo() {
            return pageInfo;
        }

        public List<WorkShareQuesResponse.DataBean.ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String id;
            private String content;
            private String answer;
            private String analysis;
            private String difficulty;
            private int type;
            private int isJoin;
            /**
             * favNum and favorite are the fields this question adds over
             * WorkMyQuesResponse.DataBean.ListBean. Both are plain ints and stay 0 when absent.
             */
            private int favNum;
            private int favorite;
            private List<WorkShareQuesResponse.DataBean.ListBean.OptionListBean> optionList;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getAnswer() {
                return answer;
            }

            public String getAnalysis() {
                return analysis;
            }

            public String getDifficulty() {
                return difficulty;
            }

            public int getType() {
                return type;
            }

            public int getIsJoin() {
                return isJoin;
            }

            /**
             * setIsJoin is the only setter in the tree, so isJoin is the one value that can be
             * changed on a loaded question.
             */
            public void setIsJoin(int isJoin) {
                this.isJoin = isJoin;
            }

            public int getFavNum() {
                return favNum;
            }

            public int getFavorite() {
                return favorite;
            }

            public List<WorkShareQuesResponse.DataBean.ListBean.OptionListBean> getOptionList() {
                return optionList;
            }

            public static class OptionListBean implements Serializable {
                private String content;
                /**
                 * orderABC is the option's label, kept next to its content.
                 */
                private String orderABC;

                public String getContent() {
                    return content;
                }

                public String getOrderABC() {
                    return orderABC;
                }

            }
        }
    }

    public static class PageInfoBean implements Serializable {
        /**
         * Both ints default to 0, so an unset page info reads as page 0 of 0.
         */
        private int currPage;
        private int totalPage;

        public int getCurrPage() {
            return currPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

    }
}
