/*
 * Lists document file paths and lets the user upload one of them. initData starts an AsyncTask
 * that reads the paths from MediaUtils.getDocFormMedia off the main thread, and initVideo then
 * sorts them, gives them to DocAdapter and toggles the empty label. Upload clicks from the adapter
 * branch on AppData's remote control object type: type 2 goes to CommonFileUpload, and any other
 * type goes to a reused UploadFileDialog2. A successful dialog upload records the path, refreshes
 * the list and forwards the path to FileSelectorActivity. onDestroy cancels the load task if it is
 * still running.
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
import com.cylalix.eschoolbag.mobclass.fileselector.adapter.DocAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.MediaUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TimeFileComparator;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog2;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class DocFragment extends JFragment {

    private TextView tvEmpty;
    private DocAdapter adapter;
    /**
     * Holds the load task so onDestroy can cancel it.
     */
    private AsyncTask loadData;
    /**
     * Cached dialog, set back to null on dismiss so the next upload builds a fresh one.
     */
    private UploadFileDialog2 uploadFileDialog;
    private ListView lvFile;

    public static DocFragment getFragment() {
        DocFragment fragment = new DocFragment();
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
        adapter = new DocAdapter(mInstance);
        lvFile.setAdapter(adapter);
        adapter.setOnUploadClickListener(new OnUploadClickListener() {
            @Override
            public void onUpload(String data) {
                int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
                Log.i(TAG, "remoteControlObjetType:"+remoteControlObjetType);
                // type 2 goes through the common upload path
                if(remoteControlObjetType != 2){
                    uploadFile(data);
                }else{
                    CommonFileUpload commonFileUpload = new CommonFileUpload(mInstance);
                    commonFileUpload.commonUploadFile(data);
                }
            }

            @Override
            public void onOpen(String data) {
                Log.d(TAG, "onOpen: "+data);
            }
        });
        // Stays hidden until initVideo decides from the loaded list.
        tvEmpty.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        loadData();
    }

    /**
     * Builds a dialog only when none is cached, and the dismiss listener clears the cache, so a
     * dismissed dialog is never shown again.
     */
    private UploadFileDialog2 createUploadDialog() {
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

    private void uploadFile(String data) {
        File file = new File(data);
        //上传大文件限制
        if (file != null && file.isFile() && file.exists() && TextUtil.isBigFile(file)) {
            toast(getString(R.string.too_lager));
        } else {
            // The return value is ignored because createUploadDialog also stores the dialog in the
            // field used below.
            createUploadDialog();
            uploadFileDialog.startUploadFile(data);
            uploadFileDialog.show();
        }
    }

    /**
     * Shared by every dialog built in createUploadDialog.
     */
    private UploadFileDialog2.OnUploadFileListener uploadFileListener = new UploadFileDialog2.OnUploadFileListener() {
        @Override
        public void onSuccess(String path) {
            // The path is stored in the shared AppData before the adapter is told to redraw.
            AppData.getData().addUploadedFile(path);
            // 通知列表刷新
            adapter.notifyDataSetChanged();

            //发送上传文件的消息
            ((FileSelectorActivity) (getActivity())).sendUploadMsg(path);
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onOffLine() {
            // Going offline closes the whole host activity, not just the dialog.
            getActivity().finish();
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a task in RUNNING state is cancelled; cancel(true) also interrupts its worker
        // thread.
        if (loadData != null && !loadData.isCancelled() && loadData.getStatus() == AsyncTask.Status.RUNNING) {
            loadData.cancel(true);
            loadData = null;
        }
    }

    private void loadData() {
        loadData = new AsyncTask<Void, Void, List<String>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<String> doInBackground(Void... params) {
                // Returns null if cancelled before the query runs; AsyncTask then calls
                // onCancelled instead of onPostExecute, so initVideo does not receive that null.
                return isCancelled() ? null : MediaUtils.getDocFormMedia();
            }

            @Override
            protected void onPostExecute(List<String> result) {
                super.onPostExecute(result);
                initVideo(result);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
                if (loadData.isCancelled()) {
                    return;
                }
            }
        }.execute();
    }

    private void initVideo(List<String> result) {
        // Sorts the list in place, so the result must be non-null and mutable.
        Collections.sort(result, new TimeFileComparator());
        adapter.setData(result);
        // For example, zero paths leaves an empty adapter and shows the empty label.
        if (result.size() > 0) {
            tvEmpty.setVisibility(View.GONE);
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }
}
