/*
 * Request body for collecting a resource. It maps the resource's numeric type to an id, a type
 * code and sometimes productCode and isLocal. One constructor reads a ResInfo plus chapter
 * arguments, and the other reads a ResourcesBean that also supplies the chapter. productCode and
 * isLocal have no accessors and are set only by these constructors. collectionScore is set only
 * through its setter.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

public class CollectionResBody {
    private String id;
    private String userSessionId;
    private String userId;
    private String userName;
    private String collectionScore;
    private String type;
    private String chapterId;
    private String chapterName;
    private String productCode;
    private String isLocal;


    public CollectionResBody(JyUser jyUser, ResInfo localResInfo, String chapterId, String chapterName) {
        // A null user leaves the three identity fields null, and the rest of the body is still
        // built.
        if (jyUser != null) {
            this.userSessionId = jyUser.getUsessionid();
            this.userId = jyUser.getPersonid();
            this.userName = jyUser.getName();

        }
        if (localResInfo != null) {
            // Type 3 gives resId, productCode, type "2" and isLocal "1". Type 2 gives shareId and
            // type "1", with no productCode or isLocal. Type 4 gives resId, productCode, type "3"
            // and isLocal "0". Any other value leaves id and type null.
            if (localResInfo.getResourceType() == 3) {
                this.id = localResInfo.getResId();
                this.productCode = localResInfo.getProductCode();
                this.type = "2";
                this.isLocal = "1";
            } else if (localResInfo.getResourceType() == 2) {
                this.id = localResInfo.shareId;
                this.type = "1";
            } else if (localResInfo.getResourceType() == 4) {
                this.id = localResInfo.getResId();
                this.productCode = localResInfo.getProductCode();
                this.type = "3";
                this.isLocal = "0";
            }
        }
        // The chapter arguments are stored even when localResInfo is null.
        this.chapterId = chapterId;
        this.chapterName = chapterName;
    }

    public CollectionResBody(JyUser jyUser, ResourcesBean resourcesBean) {
        if (jyUser != null) {
            this.userSessionId = jyUser.getUsessionid();
            this.userId = jyUser.getPersonid();
            this.userName = jyUser.getName();

        }
        if (resourcesBean != null) {
            // The mapping here is the same as in the ResInfo constructor, except that the share id
            // is read through getShareId.
            if (resourcesBean.getResourceType() == 3) {
                this.id = resourcesBean.getResId();
                this.productCode = resourcesBean.getProductCode();
                this.type = "2";
                this.isLocal = "1";
            } else if (resourcesBean.getResourceType() == 2) {
                this.id = resourcesBean.getShareId();
                this.type = "1";
            } else if (resourcesBean.getResourceType() == 4) {
                this.id = resourcesBean.getResId();
                this.productCode = resourcesBean.getProductCode();
                this.type = "3";
                this.isLocal = "0";
            }
            // The chapter is copied from the bean for every resource type, including the unmatched
            // ones, but only when the bean is non-null.
            this.chapterId = resourcesBean.getChapterId();
            this.chapterName = resourcesBean.getChapterName();

        }
    }

    public String getUserSessionId() {
        return userSessionId;
    }

    public void setUserSessionId(String userSessionId) {
        this.userSessionId = userSessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCollectionScore() {
        return collectionScore;
    }

    public void setCollectionScore(String collectionScore) {
        this.collectionScore = collectionScore;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }
}
