/*
 * Binds ResourcesBean rows into four layouts, one per item type, in a multi-type list with a
 * load-more footer. getDefItemViewType maps each item's format code to a type from 1 to 4, and
 * convert first fills the views for that type. convert then fills the rows every layout shares:
 * time, tags and source. Thumbnails are loaded with GlideLoader bound to the fragment given at
 * construction, and the same fragment supplies the Context for date text.
 * BaseViewHolder.setGone(id, true) shows a view and false removes it from layout.
 */
package net.cylalix.app.eyu.recast.module.resource.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.widget.refreshlayout.JxbLoadMoreView;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.RequestListener;

public class RecentUploadAdapter extends BaseMultiItemQuickAdapter<ResourcesBean, BaseViewHolder> {
    /**
     * Used for GlideLoader's with(...) in the image and video cases and for getContext() when
     * formatting the time.
     */
    RxBaseFragment fragment;
    public RecentUploadAdapter(RxBaseFragment fragment, @Nullable List<ResourcesBean> data) {
        super(data);
        this.fragment = fragment;
        // These type numbers must match the values getDefItemViewType returns and the cases in
        // convert; a type with no registered layout has no view to inflate.
        addItemType(1, R.layout.rc_item_res_recent_upload_link);
        addItemType(2, R.layout.rc_item_res_recent_upload_image);
        addItemType(3, R.layout.rc_item_res_recent_upload_video);
        addItemType(4, R.layout.rc_item_res_recent_upload_other);
        setLoadMoreView(new JxbLoadMoreView());
    }

    //按format区分条目类型：1链接 2图片 3视频 4其他
    @Override
    protected int getDefItemViewType(int position) {
        ResourcesBean item = getItem(position);
        // A null format is written back into the item as "FMT06", which changes the list data
        // itself, and it falls through to type 4. This also keeps the later getFormat().equals
        // call in convert from meeting null.
        if (item.getFormat() == null) {
            item.setFormat("FMT06");
        }
        // "0" gives 1, "FMT02" or "FMT100" gives 2, "FMT04" gives 3, and anything else gives 4.
        // For example "FMT100" yields 2, while "FMT06" yields 4.
        return item.getFormat().equals("0") ?
                1 : ((item.getFormat().equals("FMT02") || item.getFormat().equals("FMT100")) ?
                2 : item.getFormat().equals("FMT04") ?
                3 : 4);

    }

    @Override
    protected void convert(BaseViewHolder helper, ResourcesBean item) {

        switch (helper.getItemViewType()) {
            case 1://[头条]
                helper.setText(R.id.tv_titleurl, item.getTitle());
                break;
            case 2://图片
                // FMT100 image items show one of two bundled banners, not a downloaded thumbnail,
                // so the no-image placeholder is removed at once.
                if (item.getFormat().equals("FMT100")) {
                    helper.setGone(R.id.iv_noimagepreimg, false);
                    // The banner is chosen by a substring of the resource id: an id containing
                    // "howtocollectweb" gets that banner, and any other id gets the class banner.
                    if (item.getResId().contains("howtocollectweb")) {
                        helper.setImageResource(R.id.iv_imageimg, R.drawable.bannar_howtocollectweb);
                    } else {
                        helper.setImageResource(R.id.iv_imageimg, R.drawable.bannar_howtoclass);
                    }
                } else {
                    ImageView iv_imageimg = helper.getView(R.id.iv_imageimg);
                    // The placeholder stays visible until the listener's onResourceReady removes
                    // it, so a load that never succeeds leaves the placeholder showing.
                    helper.setGone(R.id.iv_noimagepreimg, true);
                    GlideLoader.with(fragment)
                            .load(item.getImageThumbnailUrl())
                            .listener(new RequestListener() {
                                @Override
                                public boolean onResourceReady(Object resource, Object model) {
                                    helper.setGone(R.id.iv_noimagepreimg, false);
                                    return false;
                                }
                            })
                            .into(iv_imageimg);
                }
                break;
            case 3://视频
                ImageView iv_imagevideo = helper.getView(R.id.iv_imagevideo);
                GlideLoader.with(fragment)
                        .load(item.getImageThumbnailUrl())
                        .into(iv_imagevideo);
                break;
            case 4://文件和其他文件
                helper.setText(R.id.tv_titleother, item.getTitle());//标题
                helper.setBackgroundRes(R.id.iv_iconother, Resources.getResourceIcon(item.getFileExt()));//图标
                // A length of zero or less shows the fixed "unknown size" text instead of a
                // formatted size.
                if (item.getFileLength() > 0) {
                    helper.setText(R.id.tv_fileSizeother, FileUtil.formatFileSize(item.getFileLength()));//大小
                } else {
                    helper.setText(R.id.tv_fileSizeother, "未知大小");//大小
                }
                helper.setText(R.id.tv_fileExtother, item.getFileExt());//扩展名
                break;
            default:
                break;
        }

        // An empty createTime clears the field, so a recycled row keeps no old text.
        if (TextUtil.isEmpty(item.getCreateTime())) {
            helper.setText(R.id.tv_time, "");
        } else {
            try {
                // The time is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and turned into
                // display text by DateUtil. Any exception, for example a string in another
                // pattern, falls back to the raw string.
                long sTime = DateUtil.stringToLong(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                helper.setText(R.id.tv_time, DateUtil.getDateStr(fragment.getContext(), sTime).trim());
            }catch (Exception e) {
                helper.setText(R.id.tv_time, item.getCreateTime());
            }
        }
        // Tags are joined with "、" and no separator follows the last one, so ["A","B","C"] becomes
        // "A、B、C". A null or empty list removes the tag layout.
        if (item.getTagNameList() != null&&item.getTagNameList().size()>0) {
            StringBuilder tagBuilder = new StringBuilder("");
            for (int i = 0; i < item.getTagNameList().size(); i++) {
                tagBuilder.append(item.getTagNameList().get(i));
                if (i < item.getTagNameList().size()-1){
                    tagBuilder.append("、");
                }
            }
            helper.setText(R.id.tv_tag, tagBuilder.toString());
            helper.setGone(R.id.latout_tag, true);
            helper.setGone(R.id.tv_tag, true);
        } else {
            helper.setGone(R.id.latout_tag, false);
        }
        // The source gets a "来源：" prefix. BaseViewHolder.setVisible(false) makes the view
        // invisible but keeps its space, unlike setGone.
        if (!TextUtil.isEmpty(item.getResSource())) {
            helper.setText(R.id.tv_source, "来源："+item.getResSource());
            helper.setVisible(R.id.tv_source, true);
        } else {
            helper.setVisible(R.id.tv_source, false);
        }
    }
}
