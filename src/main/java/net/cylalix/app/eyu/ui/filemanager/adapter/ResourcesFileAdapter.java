/*
 * Lists network-disk folders and files for the same picker and handles taps on them. A folder tap
 * asks the hosting FileManageActivityV6 to open either the textbook view or a resource folder. A
 * file tap toggles selection in the shared static map FileManageActivityV6.resourcesBeans, keyed
 * by resource id. The count limit sums all three shared selection collections, as the local
 * adapter does, but no size limit is checked on tap. Each toggle posts a string event on the
 * default EventBus and rebinds the row.
 */
package net.cylalix.app.eyu.ui.filemanager.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.utils.DateUtils;
import net.cylalix.app.eyu.recast.widget.refreshlayout.JxbLoadMoreView;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class ResourcesFileAdapter extends BaseMultiItemQuickAdapter<ResourcesBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    public ResourcesFileAdapter(@Nullable List<ResourcesBean> data) {
        super(data);
        addItemType(1, R.layout.adapter_file_manage_one_item);
        addItemType(2, R.layout.adapter_file_manage_two_item);
        // Types 2 and 3 share the file layout and convert binds them the same way.
        addItemType(3, R.layout.adapter_file_manage_two_item);
        // Adds a custom footer view for paged loading of further items.
        setLoadMoreView(new JxbLoadMoreView());
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourcesBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.setImageResource(R.id.image, R.mipmap.rc_resources_folder_icon)
                        .setText(R.id.title, item.getTitle() + "")
                        .setGone(R.id.line, helper.getAdapterPosition() == 0 ? false : true);
                break;
            case 2:
            case 3:
                helper.setText(R.id.title, item.getTitle() + "")
                        .setChecked(R.id.checkbox, item.choose);
                // Every file row gets the same fixed source label; the size is left blank when
                // fileLength is 0 or negative.
                helper.setText(R.id.resource, "网盘")
                        .setText(R.id.time, DateUtils.format(item.getCreateTime(), "yyyy/MM/dd aHH:mm"))
                        .setText(R.id.size,item.getFileLength()>0?FileUtil.formatFileSize(item.getFileLength()):"")
                        .setImageResource(R.id.icon, Resources.getResourceIcon(item.getFileExt()));
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ResourcesBean item = getItem(position);
        if (item.isFolder()) {
            // A folder whose dirId equals the fixed textbook-resources string opens the textbook
            // position with id "0"; any other folder opens by its contentId and title.
            if("教材资源".equals(item.getDirId())){
                FileManageActivityV6 activityV6 = (FileManageActivityV6) mContext;
                activityV6.showNext(FileManageActivityV6.POS_TEXTBOOK, "0", "教材资源");
            }else{
                FileManageActivityV6 activityV6 = (FileManageActivityV6) mContext;
                activityV6.showNext(FileManageActivityV6.POS_RESOURCE, item.getContentId(), item.getTitle());
            }
        } else if (!item.choose && FileManageActivity.pathList.size() + FileManageActivityV6.resourcesBeans.size() + FileManageActivityV6.resInfos.size() == FileManageActivity.limit) {
            ToastUtil.showToast(mContext,"最多选择"+FileManageActivity.limit+"个文件");
        } else {
            //选中、取消选中
            if (item.choose) {
                // Removal and insertion are keyed by resId, so two beans with the same resId share
                // one entry in the map.
                FileManageActivityV6.resourcesBeans.remove(item.getResId());
                item.choose = false;
            } else {
                FileManageActivityV6.resourcesBeans.put(item.getResId(), item);
                item.choose = true;
            }
            // Unlike the local adapter, no FileChooseEvent is posted here.
            EventBus.getDefault().post("FileManageActivity");
            notifyItemChanged(position);
        }
    }

    /**
     * Totals the on-disk sizes of the chosen local files plus the stored fileLength of every
     * selected network resource and resource info; missing local files add 0.
     */
    public long getAllLeng() {
        long le = 0l;
        for (String path : FileManageActivity.pathList) {
            File file = new File(path);
            if (file.exists()) {
                le = le + file.length();
            }
        }
        for (ResourcesBean info : FileManageActivityV6.resourcesBeans.values()) {
            le = le + info.getFileLength();
        }
        for (ResInfo info : FileManageActivityV6.resInfos.values()) {
            le = le + info.getFileLength();
        }
        return le;
    }
}
