/*
 * Maps a reply listing address sets under data.playPrevAndThumb. Each entry carries the resId it
 * belongs to, so callers match entries back to their resources by id rather than by position.
 */
package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

import java.util.List;

/**
 * Play, preview, download and thumbnail addresses of the asked resources, one entry per resId.
 */
public class GetPlayPrevAndThumbUrlResult extends BaseResponseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is null when the reply has no data block.
         */
        private List<PlayPrevAndThumbBean> playPrevAndThumb;

        public List<PlayPrevAndThumbBean> getPlayPrevAndThumb() {
            return playPrevAndThumb;
        }

        public static class PlayPrevAndThumbBean {
            /**
             * This is the key for matching an entry to the resource that was asked for.
             */
            private String resId;
            private String thumbnailUrl;
            private String prevUrl;
            private String downUrl;
            private String playUrl;
            /**
             * A further path kept alongside the play, preview, download and thumbnail addresses.
             */
            private String html4Path;

            public String getResId() {
                return resId;
            }

            public String getThumbnailUrl() {
                return thumbnailUrl;
            }

            public String getPrevUrl() {
                return prevUrl;
            }

            public String getDownUrl() {
                return downUrl;
            }

            public String getPlayUrl() {
                return playUrl;
            }

            public String getHtml4Path() {
                return html4Path;
            }
        }
    }
}
