/*
 * Holds a paged summary of comments on a discussion. Top-level page counters and a result string
 * sit beside three kinds of per-person rows: PageVOBean entries, per-person comment counts, and
 * members without comments. Each row class has a static parseDataFromBoutiqueJson that copies one
 * JSON object into a new instance with opt getters, so a missing key yields "" or 0 rather than an
 * exception. The top-level bean has no parser and is filled only through its setters.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechCommentBean implements Serializable{

    private int pageNumber;
    private int commentTotalCount;
    private int pageSize;
    /**
     * Plain string copied from the response; nothing in this class interprets it.
     */
    private String result;
    private PageVOBean pageVO;
    /**
     * Per-person rows whose count field is an int, unlike EntityListBean's string count.
     */
    private List<PageCommentListBean> pageCommentList;
    /**
     * Rows for members listed as not having commented; their commentCount is never set by the
     * parser and stays 0.
     */
    private List<MemberUnCommentVOListBean> memberUnCommentVOList;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getCommentTotalCount() {
        return commentTotalCount;
    }

    public void setCommentTotalCount(int commentTotalCount) {
        this.commentTotalCount = commentTotalCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }





    public List<PageCommentListBean> getPageCommentList() {
        return pageCommentList;
    }

    public void setPageCommentList(List<PageCommentListBean> pageCommentList) {
        this.pageCommentList = pageCommentList;
    }



    public PageVOBean getPageVO() {
        return pageVO;
    }

    public void setPageVO(PageVOBean pageVO) {
        this.pageVO = pageVO;
    }

    public List<MemberUnCommentVOListBean> getMemberUnCommentVOList() {
        return memberUnCommentVOList;
    }

    public void setMemberUnCommentVOList(List<MemberUnCommentVOListBean> memberUnCommentVOList) {
        this.memberUnCommentVOList = memberUnCommentVOList;
    }


    /**
     * Page metadata plus the row list; currentPageNum, perPageSize and totalCount are stored as
     * given, and nothing here checks them against entityList's size.
     */
    public static class PageVOBean implements Serializable{

        private int perPageSize;
        private int currentPageNum;
        private int totalCount;
        private List<EntityListBean> entityList;

        public int getCurrentPageNum() {
            return currentPageNum;
        }

        public void setCurrentPageNum(int currentPageNum) {
            this.currentPageNum = currentPageNum;
        }

        public int getPerPageSize() {
            return perPageSize;
        }

        public void setPerPageSize(int perPageSize) {
            this.perPageSize = perPageSize;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<EntityListBean> getEntityList() {
            return entityList;
        }

        public void setEntityList(List<EntityListBean> entityList) {
            this.entityList = entityList;
        }

        /**
         * One person's row on the page; every field is a String, including the comment count.
         */
        public static class EntityListBean implements Serializable{

            private String discussionId;
            private String personId;
            /**
             * Filled from the JSON key "haveComment", so it holds whatever text that key carries,
             * not a parsed number.
             */
            private String commentCount;
            private String lastCommentTime;
            private String personName;
            private String personPhone;
            private String loginPlatformCode;
            private String userType;
            public String getPersonName() {
                return personName;
            }

            public void setPersonName(String personName) {
                this.personName = personName;
            }

            public String getPersonPhone() {
                return personPhone;
            }

            public void setPersonPhone(String personPhone) {
                this.personPhone = personPhone;
            }


            public String getPersonId() {
                return personId;
            }

            public void setPersonId(String personId) {
                this.personId = personId;
            }

            public String getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(String commentCount) {
                this.commentCount = commentCount;
            }



            public String getDiscussionId() {
                return discussionId;
            }

            public void setDiscussionId(String discussionId) {
                this.discussionId = discussionId;
            }



            public String getLastCommentTime() {
                return lastCommentTime;
            }

            public void setLastCommentTime(String lastCommentTime) {
                this.lastCommentTime = lastCommentTime;
            }


            public String getLoginPlatformCode() {
                return loginPlatformCode;
            }

            public void setLoginPlatformCode(String loginPlatformCode) {
                this.loginPlatformCode = loginPlatformCode;
            }

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }
            /**
             * personName and userType are assigned only when the key exists and is not JSON null,
             * so either case leaves them null. The other fields always go through optString, so {}
             * gives "" for personPhone but null for personName.
             */
            public static EntityListBean parseDataFromBoutiqueJson(JSONObject jsonObject) throws JSONException {
                EntityListBean info = new EntityListBean();

                info.discussionId = jsonObject.optString("discussionId");
                info.personId = jsonObject.optString("personId");
                if(!jsonObject.isNull("personName")){
                    info.personName = jsonObject.optString("personName");
                }
                info.personPhone = jsonObject.optString("personPhone");
                info.loginPlatformCode =  jsonObject.optString("loginPlatformCode");
                info.lastCommentTime =   jsonObject.optString("lastCommentTime");
                // The key "haveComment" feeds commentCount; there is no "commentCount" key read.
                info.commentCount =   jsonObject.optString("haveComment");
                if(!jsonObject.isNull("userType")){
                    info.userType =  jsonObject.optString("userType");
                }
                return info;
            }

        }
    }

    /**
     * One person's comment tally: count is an int, and personPhone is never set by the parser, so
     * it stays null unless a setter is used.
     */
    public static class PageCommentListBean implements Serializable{

        private String discussionId;
        private String personId;
        private String lastCommentTime;
        private String personName;
        private String personPhone;
        private String loginplatformcode;
        private int count;

        public String getDiscussionId() {
            return discussionId;
        }

        public void setDiscussionId(String discussionId) {
            this.discussionId = discussionId;
        }


        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public String getPersonPhone() {
            return personPhone;
        }

        public void setPersonPhone(String personPhone) {
            this.personPhone = personPhone;
        }

        public String getLoginplatformcode() {
            return loginplatformcode;
        }

        public void setLoginplatformcode(String loginplatformcode) {
            this.loginplatformcode = loginplatformcode;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getLastCommentTime() {
            return lastCommentTime;
        }

        public void setLastCommentTime(String lastCommentTime) {
            this.lastCommentTime = lastCommentTime;
        }
        /**
         * count comes from optInt, which gives 0 for a missing or non-numeric value and converts a
         * numeric string such as "3" to 3. The platform code is read from the lower-case key
         * "loginplatformcode", unlike the camel-case key used by the other row classes.
         */
        public static PageCommentListBean parseDataFromBoutiqueJson(JSONObject jsonObject) throws JSONException {
            PageCommentListBean info = new PageCommentListBean();

            info.discussionId = jsonObject.optString("discussionId");
            info.personId = jsonObject.optString("personId");
            info.personName =  jsonObject.optString("personName");
            info.loginplatformcode = jsonObject.optString("loginplatformcode");
            info.count = jsonObject.optInt("count");
            info.lastCommentTime =   jsonObject.optString("lastCommentTime");
            return info;
        }

    }

    /**
     * discussionId, lastCommentTime and loginPlatformCode are typed Object, but the parser stores
     * Strings in them, so after parsing the getters return Strings that callers must cast.
     */
    public static class MemberUnCommentVOListBean implements Serializable{

        private Object discussionId;
        private String personId;
        private int commentCount;
        private Object lastCommentTime;
        private String personName;
        private String personPhone;
        private Object loginPlatformCode;

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public String getPersonPhone() {
            return personPhone;
        }

        public void setPersonPhone(String personPhone) {
            this.personPhone = personPhone;
        }


        public String getPersonId() {
            return personId;
        }

        public void setPersonId(String personId) {
            this.personId = personId;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public Object getDiscussionId() {
            return discussionId;
        }

        public void setDiscussionId(Object discussionId) {
            this.discussionId = discussionId;
        }

        public Object getLastCommentTime() {
            return lastCommentTime;
        }

        public void setLastCommentTime(Object lastCommentTime) {
            this.lastCommentTime = lastCommentTime;
        }


        public Object getLoginPlatformCode() {
            return loginPlatformCode;
        }

        public void setLoginPlatformCode(Object loginPlatformCode) {
            this.loginPlatformCode = loginPlatformCode;
        }

        /**
         * Every field read here goes through optString, so absent keys become "", and commentCount
         * is left at its default 0.
         */
        public static MemberUnCommentVOListBean parseDataFromBoutiqueJson(JSONObject jsonObject) throws JSONException {
            MemberUnCommentVOListBean info = new MemberUnCommentVOListBean();
            info.discussionId = jsonObject.optString("discussionId");
            info.personId = jsonObject.optString("personId");
            info.personName = jsonObject.optString("personName");
            info.personPhone = jsonObject.optString("personPhone");
            info.loginPlatformCode =  jsonObject.optString("loginPlatformCode");
            info.lastCommentTime =   jsonObject.optString("lastCommentTime");
            return info;
        }
    }
}
