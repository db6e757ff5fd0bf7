/*
 * Lists the device's videos: an AsyncTask started in initData queries MediaUtils, then the result
 * is sorted with TimeVideoComparator and shown in a VideoAdapter, with a text view for the empty
 * case. Upload taps go through CommonFileUpload when AppData reports remote-control object type 2.
 * Otherwise they go through a lazily created UploadFileDialog2 after a size check. A successful
 * dialog upload is recorded in AppData and reported to the host FileSelectorActivity.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.CommonFileUpload;
import com.cylalix.eschoolbag.mobclass.fileselector.FileSelectorActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.OnUploadClickListener;
import com.cylalix.eschoolbag.mobclass.fileselector.adapter.VideoAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Video;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.MediaUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TimeVideoComparator;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog2;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Desc: 视频文件加载，视频文件来源于android数据库media表的视频记录
 */

public class VideoFragment extends JFragment {
    private ListView lvFile;
    private TextView tvEmpty;

    private VideoAdapter adapter;
    /**
     * Kept so onDestroy can cancel the media query while it runs.
     */
    private AsyncTask loadData;
    private UploadFileDialog2 uploadFileDialog;

    public static VideoFragment getFragment() {
        VideoFragment fragment = new VideoFragment();
        return fragment;
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_file_other;
    }

    @Override
    public void bindWidget(View view) {
        lvFile = (ListView) view.findViewById(R.id.lv_file);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
    }

    @Override
    public void initWidget() {
        adapter = new VideoAdapter(mInstance);
        lvFile.setAdapter(adapter);


        adapter.setOnUploadClickListener(new OnUploadClickListener() {
            @Override
            public void onUpload(String path) {
                // Type 2 uses CommonFileUpload without the size check; every other type goes
                // through uploadFile.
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
            public void onOpen(String path) {
                // Opening a video only logs the path.
                Log.d(TAG, "onOpen: " + path);
            }
        });
    }

    @Override
    public void initData() {
        loadData();
    }

    /**
     * On success the path is added to AppData's uploaded set and the list redrawn, then the host,
     * which must be a FileSelectorActivity, is told. Going offline finishes the activity; errors
     * and cancels do nothing.
     */
    private UploadFileDialog2.OnUploadFileListener uploadFileListener = new UploadFileDialog2.OnUploadFileListener() {
        @Override
        public void onSuccess(String path) {
            AppData.getData().addUploadedFile(path);
            adapter.notifyDataSetChanged();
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
        // Reuses the open dialog; the dismiss listener clears the field, so the next upload
        // creates a fresh dialog wired to uploadFileListener.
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
        // Only an existing regular file that TextUtil calls big is refused with a toast; any other
        // path opens the dialog.
        if(file != null && file.isFile() && file.exists() && TextUtil.isBigFile(file)){ // 文件过大
            toast(getString(R.string.too_lager));
        }
        else{
            createUploadDialog();
            uploadFileDialog.startUploadFile(path);
            uploadFileDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels only a task still RUNNING; cancel(true) may interrupt the media query.
        if (loadData != null && !loadData.isCancelled() && loadData.getStatus() == AsyncTask.Status.RUNNING) {
            loadData.cancel(true);
            loadData = null;
        }
    }

    private void loadData() {
        loadData = new AsyncTask<Void, Void, List<Video>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<Video> doInBackground(Void... params) {
                // A task cancelled before it starts returns null without querying the media store.
                if (isCancelled()) {
                    return null;
                }

                List<Video> videos = MediaUtils.getVideosFromMedia();

                return videos;
            }

            @Override
            protected void onPostExecute(List<Video> result) {
                super.onPostExecute(result);
                // Runs on the UI thread, so initVideo can touch the adapter and views directly.
                initVideo(result);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                if (loadData.isCancelled()) {
                    return;
                }
            }
        }.execute();
    }

    private void initVideo(List<Video> result) {
        // Sorts the list in place before the adapter gets it, so rows follow TimeVideoComparator's
        // order.
        Collections.sort(result, new TimeVideoComparator());

        adapter.setData(result);
        // The empty-state text is visible only when the query returned zero videos.
        if(result.size() > 0){
            tvEmpty.setVisibility(View.GONE);
        }
        else{
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }
}
