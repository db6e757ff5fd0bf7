/*
 * Binds each ResourcesBean to one reused row layout that holds four alternative sections: web
 * link, picture, video and other file. The bean's format string picks which section is shown, and
 * the other three are hidden. Picture and video thumbnails load asynchronously through Universal
 * Image Loader. Each image view's tag holds the resource id, so a recycled row clears its old
 * image only when it now shows a different resource. Below the chosen section, shared rows show
 * the creation time, the joined tag names and the source, each hidden when its data is missing.
 * The current user is read once at construction and later supplies the user type on a click and
 * the person id in a class request.
 */
package net.cylalix.app.eyu.ui.netdisk.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MobClass;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.netdisk.ResourceExpandDialog;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.SimpleViewHolder;
import net.cylalix.app.eyu.widget.swipe.implments.SwipeItemMangerImpl;

/**
 * Keeps its own reference to the list, so getCount, getItem and getView all read dataList directly
 * rather than anything held by the base class.
 */
public class ResourcesListAdapter extends ArchivesAutoLoadAdapter<ResourcesBean> {

    /**
     * Replaced wholesale by setList; the positions given to getView and getItem index straight
     * into it.
     */
    private List<ResourcesBean> dataList;
    private BaseActivity context;
    private JyUser mJyUser;

    public ResourcesListAdapter(BaseActivity context, List<ResourcesBean> list) {
        super(context,list);
        this.dataList = list;
        this.context = context;
        // Read only here, so a change of stored user after construction is not seen by this
        // adapter.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public void setMode(SwipeItemMangerImpl.Mode mode) {
        super.setMode(mode);
    }

    @Override
    public SwipeItemMangerImpl.Mode getMode() {
        return super.getMode();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever setList swaps in a list with a
        // different order.
        return position;
    }

    @Override
    public ResourcesBean getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up at
     * the next redraw; notifyDataSetChanged triggers that redraw.
     */
    public void setList(List<ResourcesBean> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ResourcesBean resourcesInfo = dataList.get(position);

        // The convertView may be a recycled row, so every visibility and image set below must be
        // set again on each bind; that is why each format branch sets all four section
        // visibilities.
        SimpleViewHolder viewHolder = SimpleViewHolder.get(context, convertView,
                parent, R.layout.netdisk_resources_list_item_url);
        //网页
        TextView tv_titleurl = (TextView) viewHolder.getView(R.id.tv_titleurl);
        View layout_itemurl = viewHolder.getView(R.id.layouturl);
        //图文推荐
        ImageView iv_imageimg = (ImageView) viewHolder.getView(R.id.iv_imageimg);
        final ImageView iv_noimagepreimg = (ImageView) viewHolder.getView(R.id.iv_noimagepreimg);
        View layout_itemimg = viewHolder.getView(R.id.layoutimg);
        //视频
        ImageView iv_imagevideo = (ImageView) viewHolder.getView(R.id.iv_imagevideo);
        TextView tv_video_time = (TextView) viewHolder.getView(R.id.tv_video_timevideo);
        View layout_itemvideo = viewHolder.getView(R.id.layoutvideo);
        //其它类型
        TextView tv_titleother = (TextView) viewHolder.getView(R.id.tv_titleother);
        TextView tv_fileSize = (TextView) viewHolder.getView(R.id.tv_fileSizeother);
        TextView tv_fileExt = (TextView) viewHolder.getView(R.id.tv_fileExtother);
        ImageView iv_icon = (ImageView) viewHolder.getView(R.id.iv_iconother);
        View layout_itemother = viewHolder.getView(R.id.layoutother);
        // The placeholder is hidden first, and the tag checks below show it again only when the
        // picture has to be reset for a new resource.
        iv_noimagepreimg.setVisibility(View.GONE);
        // The tag records which resource's image the view currently holds. A recycled row that
        // showed id "A" and is now bound to "B" sees a different tag: its image is cleared to
        // transparent, the placeholder is shown and the tag becomes "B". Binding "A" again to a
        // row still tagged "A" leaves the loaded image alone.
        if (iv_imageimg.getTag() != null) {
            String tagid = (String) iv_imageimg.getTag();
            //资源标识改变了则重新加载
            if (!tagid.equals(resourcesInfo.getResId())) {
                iv_imageimg.setTag(resourcesInfo.getResId());
                iv_imageimg.setImageResource(net.cylalix.app.eyu.R.color.transparent);
                iv_noimagepreimg.setVisibility(View.VISIBLE);
            }
        } else {
            iv_imageimg.setTag(resourcesInfo.getResId());
            iv_imageimg.setImageResource(net.cylalix.app.eyu.R.color.transparent);
            iv_noimagepreimg.setVisibility(View.VISIBLE);
        }
        // Same reset rule for the video thumbnail, without a placeholder.
        if (iv_imagevideo.getTag() != null) {
            String tagid = (String) iv_imagevideo.getTag();
            //资源标识改变了则重新加载
            if (!tagid.equals(resourcesInfo.getResId())) {
                iv_imagevideo.setTag(resourcesInfo.getResId());
                iv_imagevideo.setImageResource(net.cylalix.app.eyu.R.color.transparent);
            }
        } else {
            iv_imagevideo.setTag(resourcesInfo.getResId());
            iv_imagevideo.setImageResource(net.cylalix.app.eyu.R.color.transparent);
        }

        // The default is written back into the bean, so later reads see it. "FMT06" matches none
        // of the branches below and falls to the other-file section.
        if (resourcesInfo.getFormat() == null) {
            resourcesInfo.setFormat("FMT06");
        }
        // Format "0" is a web link and shows only the title.
        if (resourcesInfo.getFormat().equals("0")) {
            tv_titleurl.setText(resourcesInfo.getTitle());
            layout_itemurl.setVisibility(View.VISIBLE);
            layout_itemimg.setVisibility(View.GONE);
            layout_itemvideo.setVisibility(View.GONE);
            layout_itemother.setVisibility(View.GONE);
        } else if (resourcesInfo.getFormat().equals("FMT02")
                || resourcesInfo.getFormat().equals("FMT100")) {
            // "FMT02" and "FMT100" share the picture section.
            layout_itemurl.setVisibility(View.GONE);
            layout_itemimg.setVisibility(View.VISIBLE);
            layout_itemvideo.setVisibility(View.GONE);
            layout_itemother.setVisibility(View.GONE);
            // "FMT100" uses bundled banner images instead of a download. The banner is chosen by
            // whether the resource id contains "howtocollectweb", and the placeholder is hidden
            // because the image is local.
            if (resourcesInfo.getFormat().equals("FMT100")) {
                iv_noimagepreimg.setVisibility(View.GONE);
                if (resourcesInfo.getResId().contains("howtocollectweb")) {
                    iv_imageimg.setImageResource(R.drawable.bannar_howtocollectweb);
                } else {
                    iv_imageimg.setImageResource(R.drawable.bannar_howtoclass);
                }
            } else {
                // A non-empty thumbnail URL is preferred; when it is null or empty, the download
                // URL itself is handed to the loader.
                if (resourcesInfo.getThumbnailUrl() != null && !resourcesInfo.getThumbnailUrl().equals("")) {
                    // The placeholder is hidden only in onLoadingComplete. On failure or cancel it
                    // stays visible over the transparent image.
                    ImageLoader.getInstance().displayImage(resourcesInfo.getThumbnailUrl(), iv_imageimg,
                            EyuApplication.displayOptions(true, true), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    iv_noimagepreimg.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                }
                            });
                } else {
                    // No thumbnail exists, so the file's own download URL is loaded as the
                    // picture, with the same placeholder handling.
                    String playUrl = resourcesInfo.getDownUrl();
                    ImageLoader.getInstance().displayImage(playUrl, iv_imageimg,
                            EyuApplication.displayOptions(true, true), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    iv_noimagepreimg.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                }
                            });

                }
            }
        } else if (resourcesInfo.getFormat().equals("FMT04")) {
            layout_itemurl.setVisibility(View.GONE);
            layout_itemimg.setVisibility(View.GONE);
            layout_itemvideo.setVisibility(View.VISIBLE);
            layout_itemother.setVisibility(View.GONE);
            // The duration label is hidden every time in this branch.
            tv_video_time.setVisibility(View.GONE);
            // Without a thumbnail nothing is loaded, and the view keeps whatever the tag check
            // above left in it.
            if (resourcesInfo.getThumbnailUrl() != null && !resourcesInfo.getThumbnailUrl().equals("")) {
                ImageLoader.getInstance().displayImage(resourcesInfo.getThumbnailUrl(), iv_imagevideo,
                        EyuApplication.displayOptions(true, true));
            }
        } else {
            // Every other format, including the "FMT06" default, uses the generic file section.
            layout_itemurl.setVisibility(View.GONE);
            layout_itemimg.setVisibility(View.GONE);
            layout_itemvideo.setVisibility(View.GONE);
            layout_itemother.setVisibility(View.VISIBLE);
            tv_titleother.setText(resourcesInfo.getTitle());
            // The type icon is set as the view's background, not its image source.
            iv_icon.setBackgroundResource(resourcesInfo.getResourceIcon());
            // A length of 0 or less shows the "unknown size" text instead of a formatted size.
            if (resourcesInfo.getFileLength() > 0) {
                tv_fileSize.setText(FileUtil.formatFileSize(resourcesInfo.getFileLength()));
            } else {
                tv_fileSize.setText("未知大小");
            }
            tv_fileExt.setText(resourcesInfo.getFileExt());
        }

        TextView tags = (TextView) viewHolder.getView(R.id.tv_tag);
        TextView source = (TextView) viewHolder.getView(R.id.tv_source);
        TextView timestamp = (TextView) viewHolder.getView(R.id.tv_time_bottom);
        // The creation time is parsed with the "yyyy-MM-dd HH:mm:ss" pattern and turned into a
        // display string. If parsing or formatting throws, the raw string is shown instead.
        try {
            long sTime = DateUtil.stringToLong(resourcesInfo.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
            timestamp.setText(DateUtil.getDateStr(context,sTime).trim());
        } catch (Exception e1) {
            timestamp.setText(resourcesInfo.getCreateTime());
        }

        LinearLayout llbotton = (LinearLayout) viewHolder.getView(R.id.bottom);
        LinearLayout lltop = (LinearLayout) viewHolder.getView(R.id.top);
        // Tag names are joined with "、" and no separator after the last one, so ["A","B","C"]
        // becomes "A、B、C". The bottom row is hidden when the list is null or empty.
        if (resourcesInfo.getTagNameList() != null && resourcesInfo.getTagNameList().size() > 0) {
            String tagsName = "";
            for (int i = 0; i < resourcesInfo.getTagNameList().size(); i++) {
                if (i < resourcesInfo.getTagNameList().size() - 1) {
                    tagsName += resourcesInfo.getTagNameList().get(i) + "、";
                } else {
                    tagsName += resourcesInfo.getTagNameList().get(i);
                }
            }
            tags.setText("" + tagsName);
            llbotton.setVisibility(View.VISIBLE);
            tags.setVisibility(View.VISIBLE);
        } else {
            llbotton.setVisibility(View.GONE);
        }

        // The source row is hidden when the source is null or empty; otherwise it is shown with
        // the "来源：" prefix.
        if (resourcesInfo.getResSource() == null || resourcesInfo.getResSource().equals("")) {
            lltop.setVisibility(View.GONE);
        } else {
            lltop.setVisibility(View.VISIBLE);
            source.setText("来源：" + resourcesInfo.getResSource());
        }

        // Reads the user type at click time, so mJyUser and its user type must be non-null by
        // then.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                String type = mJyUser.getUsertype();

                // Students and parents get the dialog built with the extra false argument. Every
                // other user type gets the two-argument constructor.
                if (type.equals(UserType.STUDENT.toString()) || type.equals(UserType.PARENT.toString())) {
                    ResourceExpandDialog dialog = new ResourceExpandDialog(context, false, resourcesInfo);
                    dialog.show();
                } else {
                    ResourceExpandDialog dialog = new ResourceExpandDialog(context, resourcesInfo);
                    dialog.show();
                }
                // The analytics click record is made after the dialog has been shown.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };

        return viewHolder.getConvertView();
    }

    /**
     * 向手机助手发送一个上课请求
     */
    private void queryMobileClass(ResourcesBean resourcesBean) {

        // Captured once so both callbacks push the same URL.
        final String url = resourcesBean.getDownUrl();
        AjaxParams ajaxParams = new AjaxParams();
        // The request carries the current user's person id as the teacher id.
        ajaxParams.put("teacherId", mJyUser.getPersonid());
        BaseWebLoadManager manager = new BaseWebLoadManager();
        // OnError and OnEnd both push the same resource through MobClass.push, so the push happens
        // whether the query fails or succeeds. The response is only logged.
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                MobClass.push(context, url, resourcesBean.getTitle(), resourcesBean.getFileExt(), true);
            }

            @Override
            public void OnEnd(String result) {

                // Any exception thrown by logging or pushing is caught and printed, so it does not
                // leave the callback.
                try {
                    Log.d("QUERY_MOBILE_CLASS", "OnEnd: " + result);
                    MobClass.push(context, url, resourcesBean.getTitle(), resourcesBean.getFileExt(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The listener is attached before this GET request starts.
        manager.startFormLoadGet(HttpActions.QUERY_MOBILE_CLASS, ajaxParams);
    }


}
