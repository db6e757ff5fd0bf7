/*
 * Request body for adding a collection entry. The constructor sets only userId, productCode and
 * collectionType "1", and leaves contentId, productName, TITLE, fileSize and fileName null.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

public class CmsAddcollectsBody {
    String contentId;
    String userId;
    String productCode;
    String collectionType;
    String productName;
    String TITLE;
    String fileSize;
    String fileName;

    public CmsAddcollectsBody(String userId, String productCode) {
        this.userId = userId;
        this.productCode = productCode;
        this.collectionType = "1";
    }
}
