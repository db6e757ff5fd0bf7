/*
 * Paged file query for a group: pageNum and pageSize, plus a QueryCond holding the group id and a
 * parent id.
 */
package net.cylalix.app.eyu.ui.classinfo.bean;

public class ClassFileReq {
    public int pageNum;
    /**
     * Defaults to 20; only the four-argument constructor overrides it.
     */
    public int pageSize = 20;
    public QueryCond queryCond;

    public ClassFileReq(String groupId, int pageNum, String parentId) {
        QueryCond queryCond = new QueryCond(groupId, parentId);
        this.pageNum = pageNum;
        this.queryCond = queryCond;
    }

    /**
     * No parent id is given, so QueryCond stores "0" as parentId.
     */
    public ClassFileReq(String groupId, int pageNum) {
        QueryCond queryCond = new QueryCond(groupId);
        this.pageNum = pageNum;
        this.queryCond = queryCond;
    }

    public ClassFileReq(String groupId, int pageNum, int pageSize, String parentId) {
        QueryCond queryCond = new QueryCond(groupId, parentId);
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.queryCond = queryCond;
    }

    /**
     * Nested condition object; every constructor of the outer request builds one, so queryCond is
     * set in all three.
     */
    public static class QueryCond {
        public String groupId;
        public String parentId;

        public QueryCond(String groupId, String parentId) {
            this.groupId = groupId;
            this.parentId = parentId;
            this.parentId = parentId;
        }

        /**
         * The single-argument form fixes parentId at "0", the same value the two-argument request
         * constructor relies on.
         */
        public QueryCond(String groupId) {
            this.groupId = groupId;
            this.parentId = "0";
        }
    }
}
