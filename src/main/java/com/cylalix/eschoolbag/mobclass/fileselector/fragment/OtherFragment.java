/*
 * Lets the user browse storage volumes and directories and pick a file to upload. initData builds
 * a root list with one clickable row per volume path from StorageUtils. Taps on a row, on the
 * header or on an expandable adapter item, and the Back key, all lead to uploadListView. That
 * method either shows the root list again or reads a directory's children on a worker thread and
 * passes them to the adapter through mHandler. Uploads go through CommonFileUpload or a
 * size-checked UploadFileDialog2, chosen by the remote-control object type in AppData.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.CommonFileUpload;
import com.cylalix.eschoolbag.mobclass.fileselector.FileSelectorActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.OnUploadClickListener;
import com.cylalix.eschoolbag.mobclass.fileselector.ViewFileHeader;
import com.cylalix.eschoolbag.mobclass.fileselector.adapter.OtherAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.FileUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.StorageUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog2;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.io.File;
import java.util.List;

/**
 * Desc:加载其它文件
 */
public class OtherFragment extends JFragment {
    /**
     * List header that holds the directory currently shown; clicking it moves one level up.
     */
    private ViewFileHeader header;
    private ListView lvFile;
    private LinearLayout layoutRoot;

    private OtherAdapter fileAdapter;
    private UploadFileDialog2 uploadFileDialog;

    /**
     * Kept so onDestroy can cancel the volume-path task while it runs.
     */
    private AsyncTask loadData;
    /**
     * Each uploadListView call into a directory starts a new listing thread and overwrites this
     * reference.
     */
    private LoadCurrentPageFilelistThrad mLoadCurrPageThread = null;

    public static OtherFragment getFragment() {
        OtherFragment fragment = new OtherFragment();
        return fragment;
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_file_other2;
    }

    @Override
    public void bindWidget(View view) {
        layoutRoot = (LinearLayout) findViewById(R.id.layout_rootpath);
        lvFile = (ListView) view.findViewById(R.id.lv_file);
    }

    @Override
    public void initWidget() {
        // Fetched with the activity here, while later calls in this class pass null.
        StorageUtils.getUtils(getActivity());
        fileAdapter = new OtherAdapter(mInstance);
        header = new ViewFileHeader(mInstance);
        // Added before setAdapter, which older Android versions require for ListView headers; the
        // header also takes list position 0.
        lvFile.addHeaderView(header);
        lvFile.setAdapter(fileAdapter);

        // 点击头部视图返回上一级
        header.setOnClickListener(v -> {
            String parent = FileUtils.getParentString(header.getCurrentPath());
            if (FileUtils.isDirectory(parent)) {
                uploadListView(parent);
            }
        });

        fileAdapter.setOnUploadClickListener(new OnUploadClickListener() {
            @Override
            public void onUpload(String path) {
                // Type 2 goes through CommonFileUpload; any other value takes the dialog path,
                // which first checks the file size.
                int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
                Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
                if (remoteControlObjetType != 2) {
                    uploadFile(path);
                } else {
                    CommonFileUpload commonFileUpload = new CommonFileUpload(mInstance);
                    commonFileUpload.commonUploadFile(path);
                }
            }

            @Override
            public void onExpand(String path) {
                uploadListView(path);
            }

            // Opening a file is a no-op in this fragment.
            @Override
            public void onOpen(String path) {
            }
        });

        // Starts on the root list with the file list GONE; uploadListView later swaps the two
        // using INVISIBLE.
        layoutRoot.setVisibility(View.VISIBLE);
        lvFile.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) may interrupt the background thread; only a task still RUNNING is
        // cancelled.
        if (loadData != null && !loadData.isCancelled() && loadData.getStatus() == AsyncTask.Status.RUNNING) {
            loadData.cancel(true);
            loadData = null;
        }
    }

    @Override
    public void initData() {
        // Clears earlier rows so that running initData again does not add duplicate volume rows.
        layoutRoot.removeAllViews();

        loadData = new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<String> doInBackground(Void... params) {
                // If the task was cancelled before it started, null is returned and getVolumePaths
                // is skipped.
                if (isCancelled()) {
                    return null;
                }

                List<String> volumePaths = StorageUtils.getUtils(getActivity()).getVolumePaths();

                return volumePaths;
            }

            @Override
            protected void onPostExecute(List<String> result) {
                super.onPostExecute(result);
                // Each volume adds two children, a row sized by ViewUtil.y(mInstance, 140) and a
                // 1-pixel divider, so two volumes give row, line, row, line.
                rootPath = result;
                for (int i = 0; i < rootPath.size(); i++) {
                    layoutRoot.addView(createRootPathView(rootPath.get(i)), LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.y(mInstance, 140));
                    layoutRoot.addView(createLineView(), LinearLayout.LayoutParams.MATCH_PARENT, 1);
                }
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                if (loadData.isCancelled()) {
                    return;
                }
            }
        }.execute();
    }

    /**
     * 处理返回按键
     */
    @Override
    public boolean onBackPressed(){
        // false leaves Back to the caller while the root list is showing. On the file list the key
        // is always consumed, even when the parent is not a directory and nothing changes.
        boolean consumedFlag = false; // 是否已经处理了返回键事件

        if(layoutRoot.getVisibility() == View.VISIBLE){ // 目录列表页面，不进行处理
            consumedFlag = false;
        }
        else{ // 文件列表页面，则处理
            String parent = FileUtils.getParentString(header.getCurrentPath());
            if (FileUtils.isDirectory(parent)) {
                uploadListView(parent);
            }
            consumedFlag = true;
        }

        return consumedFlag;
    }

    /**
     * Volume paths from the last initData load, assigned in onPostExecute.
     */
    private List<String> rootPath;

    /**
     * 点击文件夹刷新文件列表
     */
    private void uploadListView(String path) {
        Log.d(TAG, "uploadListView: path=" +path+ " time="+System.currentTimeMillis());
        // 如果点击的是根目录，则返回根目录列表视图
        boolean flag = StorageUtils.getUtils(null).isRootPathParent(path);
        if (flag) {
            layoutRoot.setVisibility(View.VISIBLE);
            lvFile.setVisibility(View.INVISIBLE);
            Log.d(TAG, "uploadListView: path1=" +path+ " time="+System.currentTimeMillis());
        } else {
            layoutRoot.setVisibility(View.INVISIBLE);
            lvFile.setVisibility(View.VISIBLE);
            // 刷新头部和列表中文件列表
            header.setCurrentPath(path);

            //异步读取文件列表
            mLoadCurrPageThread = new LoadCurrentPageFilelistThrad(path);
            // Directory reading runs off the UI thread; the result returns as a what=1 message to
            // mHandler.
            mLoadCurrPageThread.start();

            Log.d(TAG, "uploadListView: path2=" +path+ " time="+System.currentTimeMillis());
        }
    }

    /**
     * 创建并返回根目录列表项view
     */
    private View createRootPathView(final String rootPath) {
        // Row layout: a folder icon followed by the volume's name, laid out horizontally and
        // centred vertically.
        LinearLayout linearLayout = new LinearLayout(mInstance);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundResource(R.drawable.btn_file_item_bg);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icIcon = new ImageView(mInstance);
        TextView tvName = new TextView(mInstance);

        linearLayout.addView(icIcon);
        linearLayout.addView(tvName);

        tvName.setTextColor(getResources().getColor(R.color.color_ffffff));
        // Icon size, margins and font are scaled through ViewUtil from 100x100, 20-unit side
        // margins and size 28.
        ViewUtil.size_y(mInstance, 100, 100, icIcon);
        ViewUtil.margins_y(mInstance, 20, 0, 20, 0, icIcon);
        ViewUtil.font(mInstance, 28, tvName);

        icIcon.setImageResource(R.drawable.type_folder);

        // Recognised root paths show the name StorageUtils gives them; other paths show their file
        // name from FileUtils.
        if(StorageUtils.getUtils(null).isRootPath(rootPath)){
            tvName.setText(StorageUtils.getUtils(null).getRootPathName(rootPath));
        }
        else {
            tvName.setText(FileUtils.getFileName(rootPath));
        }

        // The final parameter is captured so each row opens its own volume.
        linearLayout.setOnClickListener(v -> uploadListView(rootPath));

        return linearLayout;
    }

    /**
     * 创建并返回根目录目录间的分隔线
     */
    private View createLineView() {
        View v = new View(mInstance);
        // Height comes from the caller, which adds it with a height of 1.
        v.setBackgroundColor(getResources().getColor(R.color.color_2b303a));
        return v;
    }

    /**
     * On success the path is recorded in AppData and the list redrawn before the host is told. The
     * cast requires the host activity to be a FileSelectorActivity. Going offline closes the
     * activity; errors and cancels are ignored.
     */
    private UploadFileDialog2.OnUploadFileListener uploadFileListener = new UploadFileDialog2.OnUploadFileListener() {
        @Override
        public void onSuccess(String path) {
            AppData.getData().addUploadedFile(path);
            fileAdapter.notifyDataSetChanged();
            ((FileSelectorActivity) getActivity()).sendUploadMsg(path);
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onOffLine() {
            getActivity().finish();
        }
    };

    private UploadFileDialog2 createUploadDialog() {
        // One dialog at a time; dismissing it clears the field, so the next upload builds a new
        // one.
        if (uploadFileDialog == null) {
            uploadFileDialog = new UploadFileDialog2(mInstance);
            uploadFileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    uploadFileDialog = null;
                }
            });
            uploadFileDialog.setOnUploadFileListener(uploadFileListener);
        }
        return uploadFileDialog;
    }

    private void uploadFile(String path) {
        File file = new File(path);
        // The toast appears only for an existing regular file that TextUtil judges too big.
        // Directories and missing paths still go to the dialog.
        if(file != null && file.isFile() && file.exists() && TextUtil.isBigFile(file)){ // 文件过大
            toast(getString(R.string.too_lager));
        }
        else{
            // Return value unused; createUploadDialog has already set uploadFileDialog.
            createUploadDialog();
            uploadFileDialog.startUploadFile(path);
            uploadFileDialog.show();
        }
    }

    /**
     * Lists one directory off the UI thread and posts the child paths to mHandler.
     */
    class LoadCurrentPageFilelistThrad extends Thread
    {
        /**
         * The constructor always replaces this default.
         */
        private String path = "/";

        public LoadCurrentPageFilelistThrad(String path)
        {
            this.path = path;
        }

        @Override
        public void run()
        {
            List<String> childPaths = FileUtils.getChildPaths(path);
            // 结果交给主线程更新列表
            Message msg = new Message();
            msg.what = 1;
            msg.obj = childPaths;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Built with no Looper argument, so it runs messages on the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                {
                    // Only LoadCurrentPageFilelistThrad sends what=1, always with a List<String>
                    // of child paths.
                    List<String> paths = (List<String>)msg.obj;
                    fileAdapter.setData(paths);
                }
                break;
                default:
                    break;
            }
        }
    };

}
