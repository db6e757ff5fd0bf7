/*
 * Builds video beans from a single InteractiveClass whose fields hold comma-separated values, then
 * binds each bean to a row along with the list size and the row's position. The constructor splits
 * the big-image, small-image, size, time and resId strings and pairs their entries by index. The
 * big-image entries decide how many videos there are.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.databinding.VideoListItemBinding;
import net.cylalix.app.eyu.entity.InteractiveClass;
import net.cylalix.app.eyu.tim.timApp.model.InteractiveClassVideoBean;
import net.cylalix.edu.common.util.EmptyUtils;

public class VideoListAdapter extends JBaseDataBindingAdapter<InteractiveClassVideoBean, VideoListItemBinding> {
    public VideoListAdapter(InteractiveClass c) {
        if (c != null) {
            // The i-th entry of each string belongs to the i-th video. For example, bigImage "a,b"
            // with smallImage "x" yields thumbs "x" and "", because a shorter list gives "" for
            // missing positions.
            String[] url = c.getBigImage().split(",");
            String[] thumb = c.getSmallImage().split(",");
            String[] size = c.getSize().split(",");
            String[] time = c.getTime().split(",");
            String[] resId = c.getResId().split(",");
            if (!EmptyUtils.isEmpty(url)) {
                List<InteractiveClassVideoBean> list = new ArrayList<>();
                for (int i = 0; i < url.length; i++) {
                    InteractiveClassVideoBean bean = new InteractiveClassVideoBean();
                    bean.setVideoUrl(url[i]);
                    bean.setVideoThumb(EmptyUtils.isEmpty(thumb) ? "" : thumb.length > i ? thumb[i] : "");
                    bean.setResId(EmptyUtils.isEmpty(resId) ? "" : resId.length > i ? resId[i] : "");
                    bean.setSize(EmptyUtils.isEmpty(size) ? "" : size.length > i ? size[i] : "");
                    bean.setTime(EmptyUtils.isEmpty(time) ? "" : time.length > i ? time[i] : "");
                    list.add(bean);
                }
                // The built beans replace the adapter's data; a null class leaves the data unset.
                setNewData(list);
            }
        }
    }



    @NonNull
    @Override
    public JDataBindingViewHolder<VideoListItemBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JDataBindingViewHolder<>(VideoListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<VideoListItemBinding> holder, int position) {
        holder.getBinding().setBean(list.get(position));
        // Each row receives the total and its own index, e.g. count 3 and current 0 for the first
        // of three videos.
        holder.getBinding().setCount(list.size());
        holder.getBinding().setCurrent(position);
    }

}
