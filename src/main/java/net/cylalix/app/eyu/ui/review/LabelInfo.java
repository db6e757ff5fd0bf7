/*
 * Holds a marker's labels for one mark as mutable beans, so they can be built as well as read. It
 * carries the mark id and a list of DataBean. Each DataBean has the label's text in comments, its
 * own mark and marker ids, an index, and a box given as x, y, w and h.
 */
package net.cylalix.app.eyu.ui.review;

import java.util.List;

/**
 * The text labels a marker put on a paper, with their places.
 */
public class LabelInfo {
    private String markId;
    /**
     * Each DataBean has its own markId as well; nothing here keeps it equal to this one.
     */
    private List<LabelInfo.DataBean> data;

    public String getMarkId() {
        return markId;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    public List<LabelInfo.DataBean> getData() {
        return data;
    }

    public void setData(List<LabelInfo.DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String comments;
        private String markId;
        private String markerId;
        /**
         * index is a plain int with no range check here.
         */
        private int index;
        /**
         * x and y place the box and w and h size it, all as whole numbers.
         */
        private int x;
        private int y;
        private int w;
        private int h;

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getMarkId() {
            return markId;
        }

        public void setMarkId(String markId) {
            this.markId = markId;
        }

        public String getMarkerId() {
            return markerId;
        }

        public void setMarkerId(String markerId) {
            this.markerId = markerId;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }

    }
}
