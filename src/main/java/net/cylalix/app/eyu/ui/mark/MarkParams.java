/*
 * Holds the image list the H5 marking page passes in; each SourceImgListBean pairs a resourceId
 * with its resourceUrl.
 */
package net.cylalix.app.eyu.ui.mark;

import java.util.List;

/**
 * What the H5 marking page hands the native marking screen: the answer's images.
 */
public class MarkParams {
    /**
     * Has no setter, and getSourceImgList returns this field as it is, so it is null until
     * something fills it.
     */
    private List<MarkParams.SourceImgListBean> sourceImgList;

    public List<MarkParams.SourceImgListBean> getSourceImgList() {
        return sourceImgList;
    }

    public static class SourceImgListBean {
        private String resourceId;
        private String resourceUrl;

        public String getResourceId() {
            return resourceId;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

    }
}
