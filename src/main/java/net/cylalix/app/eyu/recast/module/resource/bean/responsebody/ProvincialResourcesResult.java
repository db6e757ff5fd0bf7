/*
 * Maps a provincial resources reply with pagination totals and a product list. Each product
 * converts on demand into the app's shared ResInfo type.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import net.cylalix.app.eyu.entity.ResInfo;

import java.util.List;

/**
 * One page of provincial resources; each product becomes a ResInfo of resource type 4.
 */
public class ProvincialResourcesResult extends BaseResponseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * totalCount and numPerPage are read back as sent, so callers derive the page count from
         * them.
         */
        private PaginationBean pagination;
        private List<ProductBean> productList;

        public PaginationBean getPagination() {
            return pagination;
        }

        public List<ProductBean> getProductList() {
            return productList;
        }
    }

    public static class PaginationBean {
        private int totalCount;
        /**
         * This is the server's page size, which may differ from the 20 that was asked for.
         */
        private int numPerPage;

        public int getTotalCount() {
            return totalCount;
        }

        public int getNumPerPage() {
            return numPerPage;
        }
    }

    public static class ProductBean {
        private String resId;
        private String title;
        private String fileExt;
        /**
         * long, matching ResInfo's setFileLength.
         */
        private long fileLength;
        private String format;
        private String productCode;
        private String productName;
        private String creatorName;
        private String createTime;

        /**
         * Builds a new ResInfo on each call and copies the fields one to one; ResInfo fields that
         * the product lacks keep their defaults.
         */
        public ResInfo toResInfo() {
            ResInfo info = new ResInfo();
            info.setResId(resId);
            info.setTitle(title);
            info.setFileExt(fileExt);
            info.setFileLength(fileLength);
            info.setFormat(format);
            info.setProductCode(productCode);
            info.setProductName(productName);
            info.setCreatorName(creatorName);
            info.setCreateTime(createTime);
            info.setResourceType(4);
            return info;
        }
    }
}
