/*
 * Binds local folder and file rows for a file picker and handles taps on them. Folder rows (item
 * type 1) make the hosting FileManageActivityV6 open the next level. File rows (type 2) toggle
 * selection. Selection state lives in static collections on FileManageActivity and
 * FileManageActivityV6 that other adapters also use, so the count limit and the total-size limit
 * are checked against every source together. After each toggle the adapter posts events on the
 * default EventBus and rebinds the tapped row.
 */
package net.cylalix.app.eyu.ui.filemanager.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.filemanager.model.FileChooseEvent;
import net.cylalix.app.eyu.ui.loacl.media.loadhelper.LocalMedia;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;

public class LocalFileAdapter extends BaseMultiItemQuickAdapter<LocalMedia, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    public final static String WX_FILE_PATH = "/tencent/MicroMsg/Download/";  //微信接收文件地址
    public final static String WX_IAMGE_PATH = "/tencent/MicroMsg/WeiXin/";  //微信接收图片地址
    public final static String QQ_FILE_PATH = "/tencent/QQfile_recv/";  //QQ接收文件地址
    public final static String QQ_IMAGE_PATH = "/tencent/QQ_Images/";  //QQ接收图片地址

    /**
     * MIME type strings, grouped as image, video, audio, document and archive kinds.
     */
    public final static String[] FILE_TYPE = {"image/bmp", "image/jpeg", "image/png",
            "video/3gpp", "video/x-ms-asf", "video/x-msvideo", "video/vnd.mpegurl",
            "video/x-m4v", "video/quicktime", "video/mp4", "video/mpeg",
            "audio/x-mpegurl", "audio/mp4a-latm", "audio/x-mpeg", "audio/mpeg",
            "audio/ogg", "audio/x-wav", "audio/x-ms-wma",
            "application/msword", "application/pdf",
            "application/vnd.ms-powerpoint", "text/plain", "application/vnd.ms-works",
            "application/x-gtar", "application/x-gzip", "application/x-compress",
            "application/zip"};

    /**
     * Extensions are stored with their leading dot.
     */
    public final static String[] FREQUENCE_EXT = {".doc", ".docx", ".ppt",
            ".pptx", ".xls", ".xlsx",
            ".mp3", ".mp4", ".avi",
            ".pdf", ".png", ".bmp",
            ".gif", ".jpg", ".jpeg",
            ".image", ".txt", ".html",
            ".tir", ".url", ".zip"};

    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it at 0.
     */
    private int pos;
    /**
     * The pattern puts the am/pm marker before a 24-hour hour field; this per-adapter
     * SimpleDateFormat instance is used only from convert.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd aHH:mm");

    public LocalFileAdapter(List<LocalMedia> data) {
        super(data);
        // Type 1 rows use the folder layout and type 2 rows the file layout; convert binds only
        // these two types.
        addItemType(1, R.layout.adapter_file_manage_one_item);
        addItemType(2, R.layout.adapter_file_manage_two_item);
        // The adapter is its own click listener, so every row tap arrives in onItemClick below.
        setOnItemClickListener(this);
    }

    public LocalFileAdapter(List<LocalMedia> data, int pos) {
        super(data);
        addItemType(1, R.layout.adapter_file_manage_one_item);
        addItemType(2, R.layout.adapter_file_manage_two_item);
        setOnItemClickListener(this);
        this.pos = pos;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {
        switch (helper.getItemViewType()) {
            // Folder rows get a fixed folder icon and only the title.
            case 1:
                helper.setImageResource(R.id.image, R.mipmap.rc_resources_folder_icon)
                        .setText(R.id.title, item.title)
                        .setGone(R.id.line, helper.getAdapterPosition() == 0 ? false : true);
                break;
            case 2:
                helper.setText(R.id.title, item.title + "")
                        .setChecked(R.id.checkbox, item.choose);

                int id = 0;
                if (EmptyUtils.isEmpty(item.getPath())) {
                    id = Resources.getResourceIcon("");
                } else {
                    // Takes the text after the last dot as the extension, so /sdcard/a/report.pdf
                    // gives pdf; with no dot, lastIndexOf returns -1, and substring(0) passes the
                    // whole path.
                    id = Resources.getResourceIcon(item.getPath().substring(item.getPath().lastIndexOf(".") + 1));
                }
                // Image files get a real thumbnail loaded from their path, with a default drawable
                // if loading fails; other types keep the static type icon.
                if (id == R.mipmap.icon_work_extra_image) {
                    ImageView icon = helper.getView(R.id.icon);
                    GlideLoader.with(mContext).load(item.getPath()).error(R.drawable.icon_image_default).into(icon);
                } else {
                    helper.setImageResource(R.id.icon, id);
                }
                // modifyDate is treated as seconds and scaled to milliseconds, and the 1000L
                // literal makes the product a long, since 1,700,000,000 * 1000 would overflow an
                // int; the size text comes from getDuration, formatted as a file size.
                helper.setText(R.id.time, format.format(item.modifyDate * 1000L))
                        .setText(R.id.size, FileUtil.formatFileSize(item.getDuration()))
                        .setGone(R.id.line, helper.getAdapterPosition() == 0 ? false : true);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LocalMedia fileBean = mData.get(position);
        if (fileBean.itemType == 1) {
            // The cast requires the adapter's context to be a FileManageActivityV6; any other host
            // throws ClassCastException here.
            FileManageActivityV6 activityV6 = (FileManageActivityV6) mContext;
            activityV6.showNext(FileManageActivityV6.POS_RESOURCE, "0", fileBean.title);
        } else {
            // 选中、取消选中
            if (!fileBean.choose && FileManageActivity.pathList.size() + FileManageActivityV6.resourcesBeans.size() + FileManageActivityV6.resInfos.size() == FileManageActivity.limit) {
                ToastUtil.showToast(mContext, "最多选择" + FileManageActivity.limit + "个文件");
            } else if (!fileBean.choose && FileManageActivity.maxLength > 0 && getAllLeng(fileBean.getPath()) > FileManageActivity.maxLength) {
                ToastUtil.showToast(mContext, "文件大小超出限制，最大支持" + WorkExtraUtil.formatFileSizeNoPoint(FileManageActivity.maxLength));
            } else {
                // choose is flipped before anything is posted, so the events carry the new state.
                if (fileBean.choose) {
                    FileManageActivity.pathList.remove(fileBean.getPath());
                    fileBean.choose = false;
                } else {
                    FileManageActivity.pathList.add(fileBean.getPath());
                    fileBean.choose = true;
                }
                // Listeners get a typed event with the path and the new state, then a plain string
                // event; notifyItemChanged then rebinds the checkbox.
                EventBus.getDefault().post(new FileChooseEvent(fileBean.choose, fileBean.getPath()));
                EventBus.getDefault().post("FileManageActivity");
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Sums the on-disk lengths of the chosen local files plus the candidate; a path that no longer
     * exists adds 0, so the result can undercount.
     */
    public long getAllLeng(String filePath) {
        long le = 0l;
        if (EmptyUtils.isNotEmpty(FileManageActivity.pathList)) {
            for (String path : FileManageActivity.pathList) {
                File file = new File(path);
                if (file.exists()) {
                    le = le + file.length();
                }
            }
        }
        File file = new File(filePath);
        if (file.exists()) {
            le = le + file.length();
        }
        return le;
    }
}
