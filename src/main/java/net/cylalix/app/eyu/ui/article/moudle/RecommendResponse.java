/*
 * Response holding a result code, a description and a list of related Goods. The nested Recommend
 * type spells out per-item recommendation fields, but the list does not hold Recommend objects.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import java.util.List;

import net.cylalix.app.eyu.ui.tabspec.bean.Goods;

/**
 * 相关推荐
 */
public class RecommendResponse {
    public String result;
    public String desc;
    public List<Goods> related;

    /**
     * Inner, non-static class, so creating one in code needs an enclosing RecommendResponse
     * instance.
     */
    public class Recommend {
        public String itemId;
        public String resType;
        public String businessId;
        public String title;
        public String orgaid;
        public String resPlayUrl;
        public String resPreviewUrl;
        public String authorId;
        public String createDatetime;
        public String updateDatetime;
        public String platformCode;
        public String category;
        public Integer useNum;
        public String userPlatformCode;
        public String tags;
        public String authorName;
        public String authorIdPlatformcode;
        public String imgUrl;
    }
}
