/*
 * Lists the Audio entries returned by MediaUtils.getAudiosFromMedia and lets the user upload them.
 * initData starts an AsyncTask that queries off the main thread. onPostExecute sorts the result
 * with TimeAudioComparator, gives it to AudioAdapter and shows the empty label only for an empty
 * list. Upload clicks are routed by the remote control type in AppData: type 2 goes to
 * CommonFileUpload, any other value to a size check and then a shared UploadFileDialog2. A
 * successful dialog upload records the path in AppData, redraws the list and reports the path to
 * the host activity.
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
import com.cylalix.eschoolbag.mobclass.fileselector.adapter.AudioAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Audio;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.MediaUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TimeAudioComparator;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog2;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * 音频资源页面
 *
 */
public class AudioFragment extends JFragment {

    private ListView lvFile;
    private TextView tvEmpty;

    private AudioAdapter adapter;
    /**
     * Raw type, held so that onDestroy can cancel a load still in progress.
     */
    private AsyncTask loadData;

    /**
     * Non-null only while a dialog is open; the dismiss listener in createUploadDialog sets it
     * back to null.
     */
    private UploadFileDialog2 uploadFileDialog;

    public static AudioFragment getFragment() {
        AudioFragment fragment = new AudioFragment();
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
        adapter = new AudioAdapter(mInstance);
        lvFile.setAdapter(adapter);
        adapter.setOnUploadClickListener(new OnUploadClickListener() {
            @Override
            public void onUpload(String path) {
                int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
                Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
                // The value 2 sends the path straight to CommonFileUpload with no size check and
                // no dialog; every other value goes through uploadFile.
                if (remoteControlObjetType != 2) {
                    uploadFile(path);
                } else {
                    CommonFileUpload commonFileUpload = new CommonFileUpload(mInstance);
                    commonFileUpload.commonUploadFile(path);
                }
            }

            @Override
            public void onOpen(String path) {
                Log.d(TAG, "onOpen: " + path);
            }
        });
    }

    @Override
    public void initData() {
        loadData();
    }

    private UploadFileDialog2.OnUploadFileListener uploadFileListener=new UploadFileDialog2.OnUploadFileListener() {
        @Override
        public void onSuccess(String path) {
            // After recording the path, the host is told through sendUploadMsg, which requires the
            // host to be a FileSelectorActivity; any other host makes the cast throw
            // ClassCastException.
            AppData.getData().addUploadedFile(path);
            adapter.notifyDataSetChanged();
            ((FileSelectorActivity)getActivity()).sendUploadMsg(path);
        }

        @Override
        public void onError(String error) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onOffLine() {
            // Finishes the host activity, closing every page it holds.
            getActivity().finish();
        }
    };
    private UploadFileDialog2 createUploadDialog(){
        // Lazy creation: while a dialog is open it is reused, so repeated clicks feed the same
        // dialog instead of stacking new ones.
        if(uploadFileDialog==null) {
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
        // Refuses only an existing regular file that TextUtil.isBigFile flags; a missing path
        // falls through to the dialog.
        if (file != null && file.isFile() && file.exists() && TextUtil.isBigFile(file)) {
            toast(getString(R.string.too_lager));
        } else {
            // Called for its side effect on uploadFileDialog, which the next two lines then use.
            createUploadDialog();
            uploadFileDialog.startUploadFile(path);
            uploadFileDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only a task that is still running; a finished task has already delivered its
        // list.
        if(loadData!=null&&!loadData.isCancelled()&&loadData.getStatus() == AsyncTask.Status.RUNNING){
            loadData.cancel(true);
            loadData = null;
        }

    }

    private void loadData(){
        loadData = new AsyncTask<Void,Void,List<Audio>>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<Audio> doInBackground(Void... param) {
                List<Audio> audios=null;
                // The task's own flag is checked, because the loadData field may not yet be
                // assigned when this background thread starts.
                if(!isCancelled()) {
                    audios = MediaUtils.getAudiosFromMedia();
                }else {
                    return null;
                }
                return audios;
            }

            @Override
            protected void onPostExecute(List<Audio> list) {
                super.onPostExecute(list);
                // Runs on the main thread after a load that was not cancelled, so it can update
                // the adapter and the label.
                initVideo(list);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                if(loadData.isCancelled()) {

                }
            }
        }.execute();
    }

    private void initVideo(List<Audio> list) {
        // Sorts the list in place before setData copies it into the adapter.
        Collections.sort(list, new TimeAudioComparator());
        adapter.setData(list);
        // An empty result shows the empty label over the list; any entry hides it.
        if(list.size()>0) {
            tvEmpty.setVisibility(View.GONE);
        }else {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

}
