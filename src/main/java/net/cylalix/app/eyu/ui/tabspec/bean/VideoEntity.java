/*
 * Video record holding ids, int flags and counts, and a large detail image as an ImageEntity.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import java.util.List;

public class VideoEntity {
    public String video_id;
    public ImageEntity detail_video_large_image;
    public int video_type;
    public int direct_play;
    public int video_preloading_flag;
    public String video_third_monitor_url;
    public int video_watching_count;
    public int video_watch_count;
    public int show_pgc_subscribe;
    public int progress;
    public int group_flags;
    /**
     * video_url is a wildcard list, so its elements can only be read as Object.
     */
    public List<?> video_url;
}
