/*
 * Serializable data holder for a paged server reply: a result string, a PageVOBean with page
 * number, page size, total count and a list of per-person entries, plus a second, separate list of
 * per-person entries. Each nested entry type has a static parse method that copies selected keys
 * out of one JSONObject. Nothing here walks a JSON array, so the caller builds both lists and sets
 * them. Every nested class is Serializable as well, so the whole object can go through Java
 * serialization as long as the list objects assigned to it are serializable.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain getters and setters only; no field is filled or checked in this class, so every field
 * stays null until a setter or the caller's parsing assigns it.
 */
public class SpeechViewBean implements Serializable {
    private String result;
    private PageVOBean pageVO;
    /**
     * Kept apart from pageVO.entityList and filled only through setMemberUnViewVOList; the two
     * lists use different entry types and different parse rules.
     */
    private List<MemberUnViewVOListBean> memberUnViewVOList;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public PageVOBean getPageVO() {
        return pageVO;
    }

    public void setPageVO(PageVOBean pageVO) {
        this.pageVO = pageVO;
    }

    public List<MemberUnViewVOListBean> getMemberUnViewVOList() {
        return memberUnViewVOList;
    }

    public void setMemberUnViewVOList(List<MemberUnViewVOListBean> memberUnViewVOList) {
        this.memberUnViewVOList = memberUnViewVOList;
    }

    /**
     * Must stay Serializable because the outer bean holds a list of it; a non-serializable element
     * would make serializing the outer object fail.
     */
    public static class MemberUnViewVOListBean implements Serializable {
        private String isView;

        private String personId;
        private String personName;
        private String personPhone;
        private String viewTime;
        private String discussionId;
        private String loginPlatformCode;

        public String getIsView() {
            return isView;
        }

        public void setIsView(String isView) {
            this.isView = isView;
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

        public String getViewTime() {
            return viewTime;
        }

        public void setViewTime(String viewTime) {
            this.viewTime = viewTime;
        }

        public String getDiscussionId() {
            return discussionId;
        }

        public void setDiscussionId(String discussionId) {
            this.discussionId = discussionId;
        }

        public String getLoginPlatformCode() {
            return loginPlatformCode;
        }

        public void setLoginPlatformCode(String loginPlatformCode) {
            this.loginPlatformCode = loginPlatformCode;
        }

        /**
         * Copies five keys with optString, which returns a default string instead of throwing when
         * a key is absent. isView and viewTime are not read here, so they stay null unless a
         * setter fills them later.
         */
        public static MemberUnViewVOListBean parseDataFromBoutiqueJson(JSONObject jsonObject) throws JSONException {
            MemberUnViewVOListBean info = new MemberUnViewVOListBean();
            info.discussionId = jsonObject.optString("discussionId");
            info.personId = jsonObject.optString("personId");
            info.personName = jsonObject.optString("personName");
            info.personPhone = jsonObject.optString("personPhone");
            info.loginPlatformCode = jsonObject.optString("loginPlatformCode");

            return info;
        }
    }

    /**
     * Paging block: currentPageNum, perPageSize and totalCount are ints, so they read 0 until set,
     * and entityList stays null until setEntityList is called.
     */
    public static class PageVOBean implements Serializable {

        private int currentPageNum;
        private int perPageSize;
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
         * One per-person row inside a page; unlike MemberUnViewVOListBean it also carries
         * userType.
         */
        public static class EntityListBean implements Serializable {

            private String personId;
            private String userType;
            private String discussionId;
            private String loginPlatformCode;

            private String isView;

            private String personName;
            private String personPhone;

            private String viewTime;

            public String getDiscussionId() {
                return discussionId;
            }

            public String getLoginPlatformCode() {
                return loginPlatformCode;
            }

            public String getPersonPhone() {
                return personPhone;
            }

            public void setPersonPhone(String personPhone) {
                this.personPhone = personPhone;
            }

            public String getPersonName() {
                return personName;
            }

            public void setPersonName(String personName) {
                this.personName = personName;
            }


            public void setViewTime(String viewTime) {
                this.viewTime = viewTime;
            }

            public void setDiscussionId(String discussionId) {
                this.discussionId = discussionId;
            }

            public void setLoginPlatformCode(String loginPlatformCode) {
                this.loginPlatformCode = loginPlatformCode;
            }

            public String getIsView() {
                return isView;
            }

            public void setIsView(String isView) {
                this.isView = isView;
            }

            public String getPersonId() {
                return personId;
            }

            public void setPersonId(String personId) {
                this.personId = personId;
            }

            public Object getViewTime() {
                return viewTime;
            }


            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }

            /**
             * Builds one row from a JSON object. Nullable keys are guarded with isNull and the
             * rest are copied directly. For example
             * {"personId":"a","haveView":"1","viewTime":null} gives personId "a", isView "1" and
             * viewTime left null.
             */
            public static EntityListBean parseDataFromBoutiqueJson(JSONObject jsonObject) throws JSONException {
                EntityListBean info = new EntityListBean();
                info.discussionId = jsonObject.optString("discussionId");
                info.personId = jsonObject.optString("personId");
                // The JSON key is haveView, not isView, so a server reply that uses isView leaves
                // this field as the optString default.
                info.isView = jsonObject.optString("haveView");
                // isNull is true both for a missing key and for JSON null, so in either case
                // personName stays null instead of getting whatever text optString would return.
                if (!jsonObject.isNull("personName")) {
                    info.personName = jsonObject.optString("personName");

                }
                // personPhone and loginPlatformCode have no isNull guard, so they always get the
                // optString result, even when the reply holds JSON null.
                info.personPhone = jsonObject.optString("personPhone");
                info.loginPlatformCode = jsonObject.optString("loginPlatformCode");

                // The same guard as personName: viewTime and userType stay null when the key is
                // missing or null.
                if (!jsonObject.isNull("viewTime")) {
                    info.viewTime = jsonObject.optString("viewTime");
                }
                if (!jsonObject.isNull("userType")) {
                    info.userType =  jsonObject.optString("userType");
                }

                return info;
            }
        }
    }
}
