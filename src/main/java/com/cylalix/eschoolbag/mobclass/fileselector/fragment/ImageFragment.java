/*
 * Lets the user pick images from the device's albums and push the chosen files over a socket
 * upload to the current class address. bindWidget wires the grid, the album drawer and the upload
 * button, then starts an AsyncTask that reads the albums and hands them to initAlbum, which builds
 * a combined "all" album and fills the grid through loadWall. Tapping a thumbnail opens an editor
 * whose result is merged back in onActivityResult, and uploadFile drives an UploadService on a
 * worker thread while a progress dialog reports back. A finished upload ends in either
 * uploadedRunnable or a message to mHandler, which close the activity and may open a follow-up
 * screen.
 */
package com.cylalix.eschoolbag.mobclass.fileselector.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.adapter.ImageAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.adapter.ImageFolderAdapter;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.Album;
import com.cylalix.eschoolbag.mobclass.fileselector.entity.AlbumImage;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.MediaUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TimeImageComparator;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventUpLoad;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadService;
import com.cylalix.eschoolbag.mobclass.ui.activity.EditPicActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ResourceActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.ViewImageActivity;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件选择器-选择图片
 */
public class ImageFragment extends JFragment {
    /**
     * Shown only as the second number in the upload button label, for example "2" of "6"; nothing
     * here stops more than this many images being selected.
     */
    public static int limit = 6;
    private GridView gvImage;
    private ListView lvFolder;
    private TextView tvFolder;
    private Button btnUpload;
    /**
     * Kept so onDestroy can cancel the album scan if it is still running.
     */
    private AsyncTask loadData;
    private View viewCover;
    private List<Album> mAllAlbums;
    /**
     * The album whose images fill the grid; initAlbum starts it at the combined album and a drawer
     * tap replaces it.
     */
    private Album currentAlbum;
    private ImageFolderAdapter folderAdapter;
    private ImageAdapter imageAdapter;
    private View viewBottom;

    public static ImageFragment getFragment() {
        ImageFragment fragment = new ImageFragment();
        return fragment;
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_file_image;
    }


    @Override
    public void bindWidget(View view) {
        gvImage = (GridView) findViewById(R.id.gv_photo);
        viewCover = findViewById(R.id.view_lv_cover);
        lvFolder = (ListView) findViewById(R.id.lv_folder);
        viewBottom = findViewById(R.id.layout_bottom);
        tvFolder = (TextView) findViewById(R.id.tv_folder);
        btnUpload = (Button) findViewById(R.id.btn_upload);
        // The folder label toggles the drawer, and the dimmed cover closes it when tapped; both
        // views start GONE so showFolder can fade them in from a known state.
        tvFolder.setEnabled(true);
        tvFolder.setClickable(true);
        tvFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lvFolder.getVisibility() == View.VISIBLE) {
                    hideFolder();
                } else {
                    showFolder();
                }
            }
        });
        viewCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFolder();
            }
        });
        viewCover.setVisibility(View.GONE);
        lvFolder.setVisibility(View.GONE);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFile();
            }
        });
        gvImage.setFastScrollEnabled(false);
        imageAdapter = new ImageAdapter(mInstance);
        // The adapter is given this fragment's selection list, so the selection and selectData
        // start out as one shared list.
        imageAdapter.setSelectData(selectData);
        imageAdapter.setOnItemCheckListener(new ImageAdapter.OnItemCheckListener() {
            @Override
            public void onCheck(List<String> data) {
                // An empty selection disables upload; otherwise the label shows the count against
                // limit, for example 3 of 6.
                if (data.size() > 0) {
                    btnUpload.setText(String.format(getString(R.string.upload2), data.size(), limit));
                    btnUpload.setEnabled(true);
                } else {
                    btnUpload.setText(R.string.upload);
                    btnUpload.setEnabled(false);
                }
            }
        });
        gvImage.setAdapter(imageAdapter);
        gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is stored so onActivityResult can find which image the
                // editor changed.
                mCurrentSelectedPos = position;
                Intent intent = new Intent();
                intent.setClass(mInstance, EditPicActivity.class);
                intent.putExtra("image", mImages.get(mCurrentSelectedPos));
                // Request code 400 is the one onActivityResult treats as an edited picture coming
                // back.
                startActivityForResult(intent, 400);
            }
        });
        lvFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 in mAllAlbums is the combined album, so this index lines up with the
                // drawer rows built in loadFloder.
                folderAdapter.setSelectPosition(position);
                currentAlbum = mAllAlbums.get(position);
                loadWall(currentAlbum);
                hideFolder();
            }
        });
        // The album scan starts only after every listener and adapter above exists, since its
        // result writes straight into them.
        loadImages();
    }

    @Override
    public void initWidget() {
        // Clears Glide's in-memory image cache before the grid loads its thumbnails.
        Glide.get(mInstance).clearMemory();
        // The same 10-unit value from ViewUtil serves as the grid's side margins and its cell
        // spacing, so the gaps stay even.
        int m = ViewUtil.x(mInstance, 10);
        ViewUtil.margins_x(mInstance, 0, m, 0, m, gvImage);
        gvImage.setHorizontalSpacing(m);
        gvImage.setVerticalSpacing(m);

        ViewUtil.size_y(mInstance, 0, 420, lvFolder);
        ViewUtil.size_y(mInstance, 0, 100, viewBottom);
        ViewUtil.font(mInstance, 28, btnUpload);
        ViewUtil.font(mInstance, 28, tvFolder);
    }

    @Override
    public void initData() {

    }

    /**
     * State for one upload run: the dialog is reused across runs, while uploadService is rebuilt
     * on each attempt and set to null once stopped.
     */
    private UploadFileDialog uploadFileDialog;
    private UploadService uploadService;
    private ArrayList<String> selectData = new ArrayList<>();
    private List<String> mImages = new ArrayList<>();
    /**
     * Retries left after an upload error: one at the start, used up by the first failure and set
     * back to 1 by a success.
     */
    private int reconnectNum = 1;
    /**
     * Marks that a first success was already handled, so a later onSuccess finishes the activity
     * at once.
     */
    private boolean isUpdateFinish = false;

    private UploadFileDialog createUploadDialog() {
        // Builds the dialog once; closing it stops whatever upload service is active at that time.
        if (uploadFileDialog == null) {
            uploadFileDialog = new UploadFileDialog(mInstance);
            uploadFileDialog.setOnDialogDismissListener(new UploadFileDialog.OnDialogDismissListener() {
                @Override
                public void onDismiss() {
                    if (uploadService != null) {
                        uploadService.stopUpload();
                    }
                }
            });
        }
        return uploadFileDialog;
    }

    private void uploadFile() {
        // Captured as final so the worker thread below uploads the selection as it stood when
        // upload was pressed.
        final List<String> uploadFile = imageAdapter.getSelectData();
        createUploadDialog();
        uploadFileDialog.setProgress(0);
        uploadFileDialog.show();


        String ip = AppData.getData().getCurrentClassIP();
        int port = AppData.getData().getBigFileListenPort().getMultiBigFileListenPort();
        Log.e(TAG, "port:" + port);
        // A port of 0 means no listening port is known, so it returns before a service is created,
        // leaving the dialog already shown at 0%.
        if (port == 0) {
            return;
        }
        uploadService = new UploadService(ip, port);
        uploadService.setOnUploadListener(new UploadService.OnUploadListener() {
            @Override
            public void onStart() {
                uploadFileDialog.setText(getString(R.string.start_push));
            }

            @Override
            public void onProgress(int current, int total) {
                // Multiplying as a long keeps current * 100 from overflowing int on large
                // transfers; for example current 3 and total 4 give 300 / 4 = 75%.
                uploadFileDialog.setProgress((int) (current * 100L / total));
            }

            @Override
            public void onError(String msg) {

                // The failed service is stopped and dropped first, so a retry always starts from a
                // new UploadService.
                if (uploadService != null) {
                    uploadService.stopUpload();
                    uploadService = null;
                }
                // Starting from reconnectNum = 1, the first error calls uploadFile again and
                // leaves 0; a second error lands here, closes the dialog and offers a resend.
                if (reconnectNum < 1) {
                    uploadFileDialog.dismiss();
                    toast(msg);
                    btnUpload.setText(R.string.resend);
                } else {
                    uploadFile();
                    reconnectNum--;
                }
            }

            @Override
            public void onSuccess() {

                reconnectNum = 1;
                // The first success only shows the success text, stops the service and schedules
                // uploadedRunnable one second later; the activity closes from there.
                if (isUpdateFinish) {
                    getActivity().finish();
                } else {
                    uploadFileDialog.setText(getString(R.string.push_success));
                    isUpdateFinish = true;
                    if (uploadService != null) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    mHandler.postDelayed(uploadedRunnable, 1000);
                }
            }

            @Override
            public void onResult(String text) {
            }

            @Override public void onSendSuccess() {
            }
        });


        // setFilePaths and startUpload run on a new thread rather than the UI thread; progress and
        // results come back through the listener above.
        new Thread() {
            @Override
            public void run() {
                uploadService.setFilePaths(uploadFile, null);
                uploadService.startUpload();
            }
        }.start();

    }

    /**
     * Index into mImages of the thumbnail last opened in the editor.
     */
    private int mCurrentSelectedPos = 0;
    private Runnable uploadedRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "T: 上传成功");
            // A failing dismiss is caught and logged, so the toast, finish and navigation below
            // still happen.
            try {

                uploadFileDialog.dismiss();
            } catch (Exception e) {
                CCLog.d(TAG, e.toString());
            }
            toast(R.string.push_success);
            getActivity().finish();
            int remoteControlObjetType = AppData.getData().getRemoteControlObjetType();
            Log.i(TAG, "remoteControlObjetType:" + remoteControlObjetType);
            // Type 2 just closes the activity; any other type opens the image viewer or the
            // resource screen, picked by NewVersion.isLow240().
            if (remoteControlObjetType == 2) {// 此类型不需要跳转

            } else {
                if (NewVersion.isLow240()) {
                    Intent intent = new Intent(mInstance, ViewImageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mInstance, ResourceActivity.class);
                    startActivity(intent);
                }
            }
        }
    };
    /**
     * Handles message 0 sent by onUploadFinish, and first drops any pending uploadedRunnable so
     * both completion paths do not navigate.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mHandler.removeCallbacks(uploadedRunnable);
            if (msg.what == 0) {
                // The delayed message can arrive after the activity has gone or begun finishing;
                // it does nothing then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().finish();
                if (NewVersion.isLow240()) {
                    Intent intent = new Intent(mInstance, ViewImageActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mInstance, ResourceActivity.class);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Swaps the grid to one album; mImages becomes that album's path list, which grid clicks and
     * editor results index by position.
     */
    private void loadWall(Album floder) {
        tvFolder.setText(floder.getName());
        mImages = floder.getImages2();
        imageAdapter.setData(mImages);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages and runnables are removed so neither completion path finishes or
        // navigates from a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
        // Only a loader that is still running is cancelled; per AsyncTask, a cancelled task skips
        // onPostExecute, so initAlbum never runs then.
        if (loadData != null && !loadData.isCancelled() && loadData.getStatus() == AsyncTask.Status.RUNNING) {
            loadData.cancel(true);
            loadData = null;
        }
    }

    //load images use asynctask
    private void loadImages() {
        Log.d(TAG, "loadImages: 获取图片");
        loadData = new AsyncTask<Void, Void, List<Album>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<Album> doInBackground(Void... voids) {
                // A task cancelled before it runs returns no albums and skips the media query.
                if (isCancelled())
                    return null;
                return MediaUtils.getAlbums(mInstance);
            }

            @Override
            protected void onPostExecute(List<Album> albums) {
                super.onPostExecute(albums);
                initAlbum(albums);
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                if (loadData.isCancelled()) {

                }
            }
        }.execute();
    }

    /**
     * The drawer's height covers at most four rows of 180 design units, so 7 albums still give 4 *
     * 180 = 720 and the rest scroll.
     */
    private void loadFloder() {
        folderAdapter = new ImageFolderAdapter(mInstance);
        folderAdapter.setData(mAllAlbums);
        lvFolder.setAdapter(folderAdapter);
        int size = mAllAlbums.size();
        size = size <= 4 ? mAllAlbums.size() : 4;
        ViewUtil.size_y(mInstance, 0, size * 180, lvFolder);
    }

    private void initAlbum(List<Album> albums) {
        log("result initAlbum1");
        //将所有相册聚合
        Album allAlbum = new Album();
        allAlbum.setId("-1");
        allAlbum.setName(getString(R.string.all_album));
        allAlbum.setCheck(true);
        List<AlbumImage> images = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            images.addAll(album.getImages());
            Collections.sort(album.getImages(), new TimeImageComparator());
        }
        Collections.sort(images, new TimeImageComparator());
        allAlbum.addImage(images);
        currentAlbum = allAlbum;
        mAllAlbums = new ArrayList<>();
        mAllAlbums.add(allAlbum);
        // The scanned albums are reversed and placed after the combined album, so the combined
        // album is always row 0 in the drawer.
        Collections.reverse(albums);
        mAllAlbums.addAll(albums);
        // With no albums found, the bottom bar with the folder label and upload button is hidden.
        if (albums == null || albums.isEmpty()) {
            viewBottom.setVisibility(View.GONE);
        }
        loadWall(currentAlbum);
        loadFloder();
    }

    private void showFolder() {
        // Nothing to show before the album scan has finished or when it found nothing.
        if (mAllAlbums == null || mAllAlbums.isEmpty())
            return;
        int height = gvImage.getMeasuredHeight();
        int size = mAllAlbums.size();
        size = size <= 4 ? mAllAlbums.size() : 4;
        int layoutHeight = ViewUtil.y(mInstance, size * 180);
        layoutHeight *= 1;
        // The list slides up from its own height to 0 while the cover fades from 0 to 1, both over
        // 200 ms at a constant rate.
        ObjectAnimator tranY = ObjectAnimator.ofFloat(lvFolder, "translationY", layoutHeight, 0);
        tranY.setDuration(200);
        tranY.setInterpolator(new LinearInterpolator());

        ObjectAnimator alpha = ObjectAnimator.ofFloat(viewCover, "alpha", 0, 1);
        alpha.setDuration(200);
        alpha.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(tranY, alpha);
        // Start values are applied before the views become visible, so the drawer never flashes in
        // its final place.
        lvFolder.setTranslationY(layoutHeight);
        viewCover.setAlpha(0f);
        lvFolder.setVisibility(View.VISIBLE);
        viewCover.setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    private void hideFolder() {
        int height = gvImage.getMeasuredHeight();
        int size = mAllAlbums.size() > 4 ? 4 : mAllAlbums.size();
        int layoutHeight = ViewUtil.y(mInstance, size * 180);
        layoutHeight *= 1;
        // The reverse of showFolder: the list slides down by its height and the cover fades out,
        // using the same four-row cap.
        ObjectAnimator tranY = ObjectAnimator.ofFloat(lvFolder, "translationY", 0, layoutHeight);
        tranY.setDuration(200);
        tranY.setInterpolator(new LinearInterpolator());

        ObjectAnimator alpha = ObjectAnimator.ofFloat(viewCover, "alpha", 1, 0);
        alpha.setDuration(200);
        alpha.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(tranY, alpha);
        lvFolder.setTranslationY(layoutHeight);
        viewCover.setAlpha(1f);
        lvFolder.setVisibility(View.VISIBLE);
        viewCover.setVisibility(View.VISIBLE);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The views are made GONE only when the animation ends, so the slide stays visible
                // until then.
                lvFolder.setVisibility(View.GONE);
                viewCover.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request 100 returns a full selection list under "select", which replaces the
            // adapter's selection and refreshes the button label.
            if (requestCode == 100) {
                ArrayList<String> paths = data.getStringArrayListExtra("select");
                imageAdapter.setSelectData(paths);
                if (paths.size() > 0) {
                    btnUpload.setText(String.format(getString(R.string.upload2), paths.size(), limit));
                    btnUpload.setEnabled(true);
                } else {
                    btnUpload.setText(R.string.upload);
                    btnUpload.setEnabled(false);
                }
            } else if (requestCode == 400) {
                Log.i("eee", "requestCode == 400   mCurrentSelectedPos:" + mCurrentSelectedPos);
                try {
                    String editpic = data.getStringExtra("image");
                    Log.i("eee", "editpic == " + editpic);
                    if (editpic != null && mImages != null) {
                        // Selection entries equal to the original image at the edited position are
                        // replaced by the edited file's path, so the edited version gets uploaded.
                        selectData = imageAdapter.getSelectData();
                        Log.i("eee", "selectData:" + selectData.toString());
                        for (int i = 0; i < selectData.size(); i++) {
                            if (selectData.get(i).equals(mImages.get(mCurrentSelectedPos))) {
                                selectData.set(i, editpic);
                            }
                        }
                        // The edited path is inserted at the tapped position, so the grid shows it
                        // there and the earlier entry moves down one place.
                        mImages.add(mCurrentSelectedPos, editpic);

                        Log.i("eee", selectData.toString());
                    }
                    imageAdapter.setData(mImages);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A finished event schedules message 0 for one second later so mHandler can close the
     * activity; an unfinished event closes the dialog and asks for a retry; null does nothing.
     */
    public void onUploadFinish(EventUpLoad eventUpLoad) {
        if (eventUpLoad != null && eventUpLoad.isFinish) {
            Log.d(TAG, "onEventMainThread: isFinish=" + eventUpLoad.isFinish);
            mHandler.sendEmptyMessageDelayed(0, 1000);
        } else if (eventUpLoad != null && !eventUpLoad.isFinish) {
            if (uploadFileDialog != null)
                uploadFileDialog.dismiss();
            toast(R.string.upload_error_retry);
        }
    }
}
