/*
 * Data-binding adapters for interactive class videos. One sets up a NiceVideoPlayer from a video
 * bean with no title and hides its back button. The other shows a duration given in seconds as
 * mm:ss, or hides the view.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.databinding.BindingAdapter;
import android.view.View;
import android.widget.TextView;

import com.valvara.NiceVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import net.cylalix.app.eyu.tim.timApp.model.InteractiveClassVideoBean;
import net.cylalix.edu.common.util.EmptyUtils;

public class InteractiveClassAdapterHelper {

    @BindingAdapter("initVideoPlayer")
    public static void initVideoPlayer(NiceVideoPlayer videoPlayer, InteractiveClassVideoBean data) {
        videoPlayer.setUp(data.getVideoUrl(), data.getVideoThumb(), "", null);
        videoPlayer.hideBackBtn();
    }

    @BindingAdapter("setVideoTime")
    public static void setVideoTime(TextView tv, String time) {
        try {
            if (!EmptyUtils.isEmpty(time)) {
                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                // Seconds become milliseconds, and the zone's raw offset is subtracted so the
                // local-time formatter counts from zero. For example, "75" gives 75000 ms, shown
                // as "01:15".
                String hms = formatter.format(Integer.valueOf(time) * 1000 - TimeZone.getDefault().getRawOffset());
                tv.setText(hms);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A non-numeric value throws here and hides the view, the same as an empty one.
            tv.setVisibility(View.GONE);
        }

    }

}
