/*
 * Lists local files for picking, using two row kinds: type 1 for folders and a back-to-parent row,
 * type 2 for selectable files. Data comes from two AsyncTasks: LoadDataTask browses one directory
 * with folders first and a back row, and LoadFileTask gathers files from fixed subfolders of
 * FileManageActivity.ROOT_PATH, newest first. Both report through CallBack, and MyCallBack feeds
 * results back into this adapter. Item clicks either reload another directory or toggle a file in
 * the shared static FileManageActivity.pathList, then announce the change over EventBus.
 */
package net.cylalix.app.eyu.ui.filemanager.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivityV6;
import net.cylalix.app.eyu.ui.filemanager.model.FileBean;
import net.cylalix.app.eyu.ui.filemanager.model.FileChooseEvent;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;

public class FileManageAdapter extends BaseMultiItemQuickAdapter<FileBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    public static final String[] FILE_TYPE = new String[]{"image/bmp",
            "image/jpeg", "image/png",
            "video/3gpp",
            "video/x-ms-asf",
            "video/x-msvideo",
            "video/vnd.mpegurl",
            "video/x-m4v",
            "video/quicktime",
            "video/mp4",
            "video/mpeg",
            "audio/x-mpegurl",
            "audio/mp4a-latm",
            "audio/x-mpeg",
            "audio/mpeg",
            "audio/ogg",
            "audio/x-wav",
            "audio/x-ms-wma",
            "application/msword",
            "application/pdf",
            "application/vnd.ms-powerpoint",
            "text/plain",
            "application/vnd.ms-works", "application/x-gtar",
            "application/x-gzip",
            "application/x-compress",
            "application/zip"
    };
    /**
     * Extensions accepted by both file filters; matching is a suffix test on the full path, so
     * .doc and .docx need separate entries.
     */
    public static final String[] FREQUENCE_EXT = new String[]{".doc", ".docx", ".ppt", ".pptx",
            ".xls", ".xlsx",
            ".mp3",

            ".mp4", ".avi",
            ".pdf",
            ".png", ".bmp", ".gif", ".jpg", ".jpeg", ".image",
            ".txt", ".html", ".tir",
            ".url",
            ".zip"};

    /**
     * Two-digit year, month, day, then the AM/PM marker directly followed by 24-hour hours and
     * minutes. SimpleDateFormat is not thread-safe; here it is only used from convert.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd aHH:mm");

    /**
     * Registers the two row layouts by item type and makes the adapter its own click handler; pos
     * keeps its default of 0.
     */
    public FileManageAdapter(List<FileBean> data) {
        super(data);
        addItemType(1, R.layout.adapter_file_manage_one_item);
        addItemType(2, R.layout.adapter_file_manage_two_item);
        setOnItemClickListener(this);
    }

    /**
     * Mode switch: -1 selects the resource folder icon for type-1 rows and makes folder clicks
     * call FileManageActivityV6.showNext instead of loading the folder in place.
     */
    private int pos;

    public FileManageAdapter(List<FileBean> data, int pos) {
        super(data);
        addItemType(1, R.layout.adapter_file_manage_one_item);
        addItemType(2, R.layout.adapter_file_manage_two_item);
        setOnItemClickListener(this);
        this.pos = pos;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                // An empty prePath marks a real folder; a non-empty one marks the back row that
                // LoadDataTask puts at the top.
                if (EmptyUtils.isEmpty(item.prePath)) {
                    if (pos == -1) {
                        // setGone(line, position != 0) shows the divider on every row except the
                        // first.
                        helper.setImageResource(R.id.image, R.mipmap.rc_resources_folder_icon)
                                .setText(R.id.title, item.fileName)
                                .setGone(R.id.line, helper.getAdapterPosition() != 0);
                    } else {
                        helper.setImageResource(R.id.image, R.drawable.file_dir_icon)
                                .setText(R.id.title, item.fileName)
                                .setGone(R.id.line, helper.getAdapterPosition() != 0);
                    }
                } else {
                    helper.setImageResource(R.id.image, R.drawable.icon_back_up)
                            .setGone(R.id.line, helper.getAdapterPosition() != 0);
                    // Back row title: the root gets a fixed label, any other parent is named by
                    // its last path segment, e.g. prePath /storage/emulated/0/Download gives the
                    // prefix followed by Download.
                    if (FileManageActivity.ROOT_PATH.equalsIgnoreCase(item.prePath)) {
                        helper.setText(R.id.title, "返回内部存储");
                    } else {
                        helper.setText(R.id.title, "返回" + item.prePath.substring(item.prePath.lastIndexOf(File.separator) + 1));
                    }
                }

                break;
            case 2:
                helper.setText(R.id.title, item.fileName)
                        .setChecked(R.id.checkbox, item.choose);

                // The source label is hidden when there is no resource text; of the two loaders,
                // only findFileData sets it.
                if (EmptyUtils.isEmpty(item.resource)) {
                    helper.setGone(R.id.resource, false);
                } else {
                    helper.setGone(R.id.resource, true)
                            .setText(R.id.resource, item.resource);
                }
                int iconValue;
                // Icon lookup uses the text after the last dot; with no dot lastIndexOf is -1 and
                // the whole path is passed, e.g. /a/b/report.pdf yields pdf.
                if (EmptyUtils.isEmpty(item.path)) {
                    iconValue = Resources.getResourceIcon("");
                } else {
                    iconValue = Resources.getResourceIcon(item.path.substring(item.path.lastIndexOf(".") + 1));
                }

                // When the extension maps to the image icon, the file itself is loaded as a
                // thumbnail, falling back to a default image on error.
                if (iconValue == R.mipmap.icon_work_extra_image) {
                    ImageView iconIm = helper.getView(R.id.icon);
                    GlideLoader.with(mContext)
                            .load(item.path)
                            .error(R.drawable.icon_image_default)
                            .into(iconIm);
                } else {
                    helper.setImageResource(R.id.icon, iconValue);
                }

                helper.setText(R.id.time, format.format(item.createTime))
                        .setText(R.id.size, FileUtil.formatFileSize(item.fileSize))
                        .setGone(R.id.line, helper.getAdapterPosition() != 0);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mData directly, so the back row at index 0 is handled like any other
        // item.
        FileBean fileBean = mData.get(position);
        if (!EmptyUtils.isEmpty(fileBean.prePath)) {
            //上一级目录返回
            loadData(fileBean.prePath, new MyCallBack(mContext));
        } else {
            if (fileBean.isDir) {
                //进入当前目录
                if (pos == -1) {
                    // In pos -1 mode the context must be a FileManageActivityV6; any other context
                    // makes this cast throw ClassCastException.
                    FileManageActivityV6 activityV6 = (FileManageActivityV6) mContext;
                    activityV6.showNext(FileManageActivityV6.POS_RESOURCE, "0", fileBean.fileName);
                } else {
                    loadData(fileBean.path, new MyCallBack(mContext));
                }
            } else {
                //点击文件 是否超过限制长度
                if (!fileBean.choose && (FileManageActivity.pathList.size() + FileManageActivityV6.resourcesBeans.size()) == FileManageActivity.limit) {
                    ToastUtil.showToast(mContext, "最多选择" + FileManageActivity.limit + "个文件");
                    return;
                }
                // The length cap applies only when maxLength is positive and compares curLength as
                // it already stands, without this file's size.
                if (!fileBean.choose && FileManageActivity.maxLength > 0 && FileManageActivity.curLength > FileManageActivity.maxLength) {
                    ToastUtil.showToast(mContext, "文件长度超过限制");
                    return;
                }

                // pathList and the bean's choose flag change together, so rows rebuilt from disk
                // later show the same checked state.
                if (fileBean.choose) {
                    //取消选中
                    FileManageActivity.pathList.remove(fileBean.path);
                    fileBean.choose = false;
                } else {
                    FileManageActivity.pathList.add(fileBean.path);
                    fileBean.choose = true;
                }
                // Two events go out: one carrying the new state and path, then a plain String that
                // subscribers for String receive.
                EventBus.getDefault().post(new FileChooseEvent(fileBean.choose, fileBean.path));
                EventBus.getDefault().post("FileManageActivity");
                notifyItemChanged(position);
            }
        }
    }

    private static boolean isExist(String path) {
        return FileManageActivity.pathList.contains(path);
    }

    public static final String QQ_IMAGE_PATH = "/tencent/QQ_Images/";
    public static final String WX_IAMGE_PATH = "/tencent/MicroMsg/WeiXin/";
    public static final String WX_FILE_PATH = "/tencent/MicroMsg/Download/";
    public static final String QQ_FILE_PATH = "/tencent/QQfile_recv/";

    /**
     * Collects files only, not folders, from the listed subfolders without descending into them,
     * then sorts the combined list newest first. wx 0 reads all four folders, 1 only the MicroMsg
     * ones, any other value only the QQ_* ones; a missing folder adds nothing.
     */
    private static List<FileBean> findFileData(int wx) {
        LFileFilter1 fileFilter1 = new LFileFilter1(FREQUENCE_EXT);
        FileComparator1 fileComparator1 = new FileComparator1();
        List<FileBean> fileBeans = new ArrayList<>();
        List<File> files = new ArrayList<>();
        if (wx == 0) {
            //获取QQ和微信的文件列表
            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + QQ_FILE_PATH, fileFilter1, false));
            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + QQ_IMAGE_PATH, fileFilter1, false));

            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + WX_FILE_PATH, fileFilter1, false));
            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + WX_IAMGE_PATH, fileFilter1, false));
            Collections.sort(files, fileComparator1);
        } else if (wx == 1) {
            //获取微信文件
            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + WX_FILE_PATH, fileFilter1, false));
            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + WX_IAMGE_PATH, fileFilter1, false));
            Collections.sort(files, fileComparator1);
        } else {
            //获取QQ文件
            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + QQ_FILE_PATH, fileFilter1, false));
            files.addAll(getFileListByDirPath(FileManageActivity.ROOT_PATH + QQ_IMAGE_PATH, fileFilter1, false));
            Collections.sort(files, fileComparator1);
        }
        for (File f : files) {
            FileBean fileBean = new FileBean();
            fileBean.path = f.getAbsolutePath();
            // The source label depends only on whether the path contains MicroMsg; every other
            // file gets the other label.
            fileBean.resource = f.getAbsolutePath().contains("MicroMsg") ? "微信" : "QQ";
            fileBean.fileName = f.getName();
            fileBean.createTime = f.lastModified();
            fileBean.fileSize = f.length();
            // Files already in pathList start checked, so selections survive a reload.
            if (FileManageActivity.pathList.contains(f.getAbsolutePath())) {
                fileBean.choose = true;
            }
            fileBeans.add(fileBean);
        }
        return fileBeans;
    }

    /**
     * Each call starts a fresh AsyncTask; results come back through callBack on the main thread.
     */
    public static void loadData(int wx, CallBack callBack) {
        new LoadFileTask(callBack).execute(wx);
    }

    public static void loadData(String path, CallBack callBack) {
        new LoadDataTask(callBack).execute(path);
    }

    /**
     * onLoad runs on the main thread before the background work and onSuccess after it; a null
     * callBack skips both.
     */
    static class LoadFileTask extends AsyncTask<Integer, Void, List<FileBean>> {
        private CallBack callBack;

        public LoadFileTask(CallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callBack != null) {
                callBack.onLoad();
            }
        }

        @Override
        protected List<FileBean> doInBackground(Integer... integers) {
            // Only the first argument is used.
            return findFileData(integers[0]);
        }

        @Override
        protected void onPostExecute(List<FileBean> fileBeans) {
            super.onPostExecute(fileBeans);
            if (callBack != null) {
                callBack.onSuccess(fileBeans);
            }

        }
    }

    /**
     * Inner, not static, so its callbacks can call this adapter's setEmptyView and setNewData.
     */
    private class MyCallBack implements CallBack {

        private Context context;

        public MyCallBack(Context context) {
            this.context = context;
        }

        @Override
        public void onLoad() {
            setEmptyView(EmptyViewUtil.createDataLoadView(context));
        }

        @Override
        public void onSuccess(List<FileBean> list) {
            setNewData(list);
            // Replacing the loading view after the new data means an empty result shows the
            // no-files message.
            setEmptyView(EmptyViewUtil.createListEmptyView(context, "暂无可用文件"));
        }
    }

    static class LoadDataTask extends AsyncTask<String, Void, List<FileBean>> {

        private CallBack callBack;

        public LoadDataTask(CallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callBack != null) {
                callBack.onLoad();
            }
        }

        @Override
        protected List<FileBean> doInBackground(String... param) {
            List<FileBean> fileBeans = new ArrayList<>();
            // One directory level: folders always pass LFileFilter, files only with a known
            // extension; sorted folders first, then by name ignoring case.
            List<File> files = getFileListByDirPath(param[0], new LFileFilter(FREQUENCE_EXT), true);

            if (!EmptyUtils.isEmpty(files)) {
                for (File f : files) {
                    FileBean bean = new FileBean();
                    // Folder beans get no size and are never pre-checked.
                    if (f.isDirectory()) {
                        bean.isDir = true;
                        bean.fileName = f.getName();
                        bean.path = f.getAbsolutePath();
                        bean.createTime = f.lastModified();
                    } else {
                        bean.isDir = false;
                        bean.fileName = f.getName();
                        bean.createTime = f.lastModified();
                        bean.path = f.getAbsolutePath();
                        bean.fileSize = f.length();
                        if (isExist(f.getAbsolutePath())) {
                            bean.choose = true;
                        }
                    }
                    fileBeans.add(bean);
                }
            }

            // Every directory except ROOT_PATH (compared ignoring case) gets a back row at index 0
            // holding only prePath, the parent path.
            if (!FileManageActivity.ROOT_PATH.equalsIgnoreCase(param[0])) {
                FileBean bean = new FileBean();
                File file = new File(param[0]);
                bean.prePath = file.getParent();
                fileBeans.add(0, bean);
            }
            return fileBeans;
        }

        @Override
        protected void onPostExecute(List<FileBean> fileBeans) {
            super.onPostExecute(fileBeans);
            if (callBack != null) {
                callBack.onSuccess(fileBeans);
            }
        }
    }

    public interface CallBack {
        void onLoad();

        void onSuccess(List<FileBean> list);
    }

    /**
     * Returns an empty list when listFiles gives null, as it does for a missing path, a
     * non-directory or an I/O error; sorting with FileComparator happens only when needSort is
     * true.
     */
    public static List<File> getFileListByDirPath(String path, FileFilter filter, boolean needSort) {
        File directory = new File(path);
        File[] files = directory.listFiles(filter);
        List result = new ArrayList<>();

        if (files == null) {
            result = new ArrayList<>();
        } else {

            for (int i = 0; i < files.length; i++) result.add(files[i]);
            if (needSort) {
                Collections.sort(result, new FileComparator());
            }
        }
        return result;
    }

    /**
     * Folders before files, then by name ignoring case, e.g. folder zeta sorts before file
     * alpha.txt.
     */
    static class FileComparator implements Comparator<File> {
        public int compare(File f1, File f2) {
            if (f1 == f2) {
                return 0;
            }
            if (f1.isDirectory() && f2.isFile()) {
                return -1;
            } else if (f1.isFile() && f2.isDirectory()) {
                return 1;
            } else {
                return f1.getName().compareToIgnoreCase(f2.getName());
            }
        }
    }

    /**
     * Newest first by lastModified; equal times compare as 0, and Collections.sort is stable, so
     * they keep their listing order.
     */
    static class FileComparator1 implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            if (o1.lastModified() > o2.lastModified()) {
                return -1;
            } else if (o1.lastModified() < o2.lastModified()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Accepts every directory, and any file whose path ends with a listed extension written all
     * lower or all upper case, e.g. .pdf or .PDF but not .Pdf; a null or empty list accepts every
     * file.
     */
    static class LFileFilter implements FileFilter {
        private String[] mTypes;

        public LFileFilter(String[] types) {
            mTypes = types;
        }

        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }
            if (mTypes == null || mTypes.length <= 0) {
                return true;
            }
            for (int i = 0; i < mTypes.length; i++) {
                if (file.getAbsolutePath().endsWith(mTypes[i].toLowerCase())
                        || file.getAbsolutePath().endsWith(mTypes[i].toUpperCase())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Same extension test as LFileFilter, but directories are rejected, so only files are
     * collected.
     */
    static class LFileFilter1 implements FileFilter {
        private String[] mTypes;

        public LFileFilter1(String[] types) {
            mTypes = types;
        }

        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return false;
            }
            if (mTypes == null || mTypes.length <= 0) {
                return true;
            }
            for (int i = 0; i < mTypes.length; i++) {
                if (file.getAbsolutePath().endsWith(mTypes[i].toLowerCase())
                        || file.getAbsolutePath().endsWith(mTypes[i].toUpperCase())) {
                    return true;
                }
            }
            return false;
        }
    }
}
