/*
 * Shows a file attached to an IM chat message, downloads it when no local copy exists, and then
 * opens it with a player, a viewer fragment or another app. onCreate reads the ChatMessage extra
 * and either completes at once from an existing file or starts a download. srartDownload resolves
 * the SDK message through ChatMessageUtil, and downloadFile picks the element type and fetches
 * into the resources folder. The SDK callbacks then drive downloadProgress, downloadComplete or
 * downloadFail. The shared state is chatMessage, whose path is set to the target file before
 * completion or failure runs, and downloadState, which the action button reads to choose between
 * opening and retrying.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.conversation.ProgressInfo;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ActivityImChatFileBinding;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.utils.ChatMessageUtil;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioRecordActivityV6;
import net.cylalix.app.eyu.ui.loacl.media.audio.Mp3Bean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailVideoFragment;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.FileUtil;

/**
 * Receives clicks for the back and action buttons, and action callbacks from the document reader
 * view.
 */
public class ImFileActivity extends BaseActivity implements View.OnClickListener, TbsReaderView.ReaderCallback {
    ChatMessage chatMessage;
    /**
     * Supplied only by the three-argument open; it is null when the two-argument open was used,
     * and it is passed unchanged to the document detail screen.
     */
    ResourcesBean rb;
    ActivityImChatFileBinding binding;
    /**
     * Created only by initX5; onDestroy stops it only when it has been set.
     */
    private TbsReaderView mTbsReaderView;
    /**
     * Download state: 0 not started, 1 downloading, 2 complete, 3 failed. The action button opens
     * the file in state 2, restarts the download in 0 or 3, and does nothing in 1.
     */
    int downloadState = 0;

    public static void open(Context context, ChatMessage message) {
        Intent i = new Intent(context, ImFileActivity.class);
        i.putExtra("ChatMessage", message);
        ActivityUtils.startActivity(i);
    }

    /**
     * Same as the other open, but also carries the resource that the document branch of openFile
     * passes on.
     */
    public static void open(Context context, ChatMessage message, ResourcesBean rb) {
        Intent i = new Intent(context, ImFileActivity.class);
        i.putExtra("ChatMessage", message);
        i.putExtra("resourcesBean", rb);
        ActivityUtils.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_im_chat_file);
        // chatMessage must be present, since initView and the size check below dereference it
        // straight away.
        chatMessage = (ChatMessage) getIntent().getSerializableExtra("ChatMessage");
        rb = (ResourcesBean) getIntent().getSerializableExtra("resourcesBean");
        initView();
        // A file already at the message's path skips the download and is opened at once. Otherwise
        // only sizes under 20 * 1024 * 1024 = 20,971,520 bytes download automatically, and an
        // unknown size of 0 also passes. A 25 MB file leaves downloadState at 0, so a press of the
        // action button starts it.
        if (FileUtils.isFileExists(chatMessage.getPath())) {
            downloadComplete();
        } else if (chatMessage.getFileSize() < 20 * 1024 * 1024) {
            srartDownload();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mTbsReaderView) {
            mTbsReaderView.onStop();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Back finishes the screen, and the action button acts on downloadState. Clicks on other
        // views, including the cancel view wired in initView, do nothing here beyond the tracking
        // call.
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.btn_upload:
                if (downloadState == 2) {
                    openFile(chatMessage.getPath());
                } else if (downloadState == 0 || downloadState == 3) {
                    srartDownload();
                }
                break;
        }
        // Every click is reported to the analytics helper after the switch, including the one that
        // finishes the screen.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o2) {
        // Only logs the reader's action code and its first argument; the second argument is
        // ignored.
        Log.e("WLY-onCallBackAction", "integer:" + integer);
        Log.e("WLY-onCallBackAction", "Object:" + o);
    }

    private void initView() {
        binding.tvName.setText(chatMessage.getFileName());
        // A size of zero or less keeps the placeholder label instead of a formatted size.
        String size = "未知大小";
        if (chatMessage.getFileSize() > 0) {
            size = WorkExtraUtil.formetFileSize(chatMessage.getFileSize());
        }
        binding.tvSize.setText(size);
        binding.ivIcon.setBackgroundResource(Resources.getResourceIcon(chatMessage.getFileExt()));
        binding.downloadCacel.setVisibility(View.GONE);
        binding.title.setText(chatMessage.getFileName());
        binding.btnUpload.setOnClickListener(this);
        binding.downloadCacel.setOnClickListener(this);
        binding.leftBtn.setOnClickListener(this);
    }


    /**
     * 开始下载文件
     */
    private void srartDownload() {
        binding.btnUpload.setText("开始下载");
        binding.downloadProgress.setMax(100);
        binding.downloadProgress.setProgress(0);
        binding.uploadsize.setText("下载中...");
        // Swaps the action button for the progress area; downloadComplete and downloadFail swap
        // them back.
        binding.downloadBottomInfoLayout.setVisibility(View.VISIBLE);
        binding.btnUpload.setVisibility(View.GONE);
        // State 1 makes action-button clicks do nothing until the download completes or fails.
        downloadState = 1;
        downloadFile();
    }

    /**
     * 下载中
     */
    private void downloadProgress(long size, long total) {
        // SDK progress can arrive after the screen has started closing, so those updates are
        // dropped.
        if (isFinishing()) return;
        if (size <= 0) {
            binding.downloadProgress.setProgress(0);
        } else {
            // The percentage is computed in long arithmetic, so large sizes don't overflow before
            // the division. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
            int progress = (int) (size * 100 / total);
            binding.downloadProgress.setProgress(progress);
        }
    }

    /**
     * 下载失败
     */
    private void downloadFail() {
        // Deletes whatever sits at chatMessage's path, so callers point the path at the partial
        // download first. The button then becomes a retry, and state 3 lets a click restart.
        if (isFinishing()) return;
        binding.downloadBottomInfoLayout.setVisibility(View.GONE);
        binding.btnUpload.setVisibility(View.VISIBLE);
        binding.btnUpload.setText("下载失败，请重试");
        FileUtil.deleteFile(chatMessage.getPath());
        downloadState = 3;
    }

    /**
     * 下载结束
     */
    private void downloadComplete() {
        // The message is saved before the finishing check, so the resolved path is stored even
        // when the screen is already closing.
        ChatMessageUtil.insertOrUpdateMsg(chatMessage);
        if (isFinishing()) return;
        // Completion counts only if the file really exists; otherwise it is handled as a failure,
        // which also deletes that path.
        if (FileUtils.isFileExists(chatMessage.getPath())) {
            binding.downloadBottomInfoLayout.setVisibility(View.GONE);
            binding.btnUpload.setVisibility(View.VISIBLE);
            downloadState = 2;
            // The label depends on whether FileUtil.isCustomFile accepts the extension.
            if (FileUtil.isCustomFile(chatMessage.getFileExt())) {
                binding.btnUpload.setText("打开文件");
            } else {
                binding.btnUpload.setText("用其他应用打开");
            }
            // The file is opened at once after each successful download, and also on entry when it
            // already exists; the audio branch of openFile closes this screen.
            openFile(chatMessage.getPath());
        } else {
            downloadFail();
        }
    }

    /**
     * 取消下载
     */
    private void downloadCancel() {
        downloadFail();
    }

    /**
     * 初始化x5引擎
     */
    private void initX5() {
        // The reader reports back through onCallBackAction. The container is cleared first, so
        // repeated calls don't stack reader views.
        mTbsReaderView = new TbsReaderView(this, this);
        binding.rtDocContainer.removeAllViews();
        //添加到布局中
        binding.rtDocContainer.addView(mTbsReaderView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void openFile(String path) {

        // Branches are tested in order, each combining a message type with an extension check, and
        // the first match wins. For example, a type 4 message whose extension MediaUtils reports
        // as audio goes to the audio player, not to the document screen.
        if (chatMessage.getMsgType() == 2 || MediaUtils.isSupportAudio(FileUtils.getFileExtension(path))) {
            Mp3Bean mp3Bean = new Mp3Bean(chatMessage.getFileName(), path);
            ArrayList<Mp3Bean> datas = new ArrayList<>();
            datas.add(mp3Bean);
            // The player receives a one-item list, and this screen closes behind it.
            AudioRecordActivityV6.enterIn(this, datas);
            finish();
        } else if (chatMessage.getMsgType() == 10 || MediaUtils.isSupportVideo(FileUtils.getFileExtension(path))) {
            ResourcesBean resourcesBean = new ResourcesBean();
            resourcesBean.setLocalPath(path);
            // The type is set to mp4 whatever the real extension, so the fragment always receives
            // video as the file type here.
            resourcesBean.setFileExt("mp4");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, ResourcesDetailVideoFragment.newInstance(resourcesBean, false))
                    .commit();
        } else if (chatMessage.getMsgType() == 3 || MediaUtils.isSupportPic(FileUtils.getFileExtension(path))) {
            ResourcesBean resourcesBean = new ResourcesBean();
            // The local path also serves as the download URL in the image case.
            resourcesBean.setDownUrl(path);
            resourcesBean.setLocalPath(path);
            resourcesBean.setFileExt("jpg");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, ResourcesDetailVideoFragment.newInstance(resourcesBean, false))
                    .commit();
        } else if (chatMessage.getMsgType() == 4 && FileUtil.isDoc(FileUtil.getExtensionName(path))) {
            // Passes rb, which is null unless the three-argument open supplied it.
            ResourcesDetailDefaultActivity.launchActivity(this, rb, 1);
        } else {
            // Every remaining file is handed to FileUtil.openFile as a local File.
            FileUtil.openFile(this, new File(path));
        }
    }

    /**
     * 下载文件
     */
    private void downloadFile() {
        // Resolves the SDK message for chatMessage asynchronously; a null result means there is
        // nothing to fetch and counts as a failure.
        ChatMessageUtil.findMessage(chatMessage, message -> {
            if (message != null) {
                downloadFile(message);
            } else {
                downloadFail();
            }
        });
    }

    private void downloadFile(TIMMessage timMessage) {
        // Only the first element is examined. Each supported type tries, in order, the SDK's own
        // local path, then a copy in the resources folder, then a download. A message with no
        // elements, or with another element type, fails at once.
        if (timMessage.getElementCount() > 0) {
            TIMElemType timE = timMessage.getElement(0).getType();
            switch (timE) {
                case File:
                    final TIMFileElem fileElem = (TIMFileElem) timMessage.getElement(0);
                    if (FileUtils.isFileExists(fileElem.getPath())) {
                        chatMessage.setPath(fileElem.getPath());
                        downloadComplete();
                    } else {
                        final String fileName = chatMessage.getFileName();
                        // Checks the shared resources folder before downloading, so a file saved
                        // earlier for the same attachment is reused; the SDK uuid in the name keeps
                        // different files with the same name apart.
                        final String filePath = getFileDownloadPath(fileElem.getUuid() + "_" + fileName);
                        if (FileUtils.isFileExists(filePath)) {
                            chatMessage.setPath(filePath);
                            downloadComplete();
                        } else {
                            fileElem.getToFile(filePath, getProgressCallBack(), getResultCallBack(filePath));
                        }
                    }
                    break;
                case Image:
                    final TIMImageElem imageElem = (TIMImageElem) timMessage.getElement(0);
                    if (FileUtils.isFileExists(imageElem.getPath())) {
                        chatMessage.setPath(imageElem.getPath());
                        downloadComplete();
                    } else {

                        List<TIMImage> imageList = imageElem.getImageList();
                        for (TIMImage image : imageList) {
                            // Only the original-size image is fetched. Its URL is stored as the
                            // message content, and the file is saved as uuid.jpg.
                            if (image.getType() == TIMImageType.Original) {
                                final String filePath = getFileDownloadPath(image.getUuid() + ".jpg");
                                chatMessage.setContent(image.getUrl());
                                if (FileUtils.isFileExists(filePath)) {
                                    chatMessage.setPath(filePath);
                                    downloadComplete();
                                } else {
                                    image.getImage(filePath, getProgressCallBack(), getResultCallBack(filePath));
                                }
                            }
                        }
                    }
                    break;
                case Video:
                    final TIMVideoElem videoElem = (TIMVideoElem) timMessage.getElement(0);
                    final TIMVideo video = videoElem.getVideoInfo();
                    if (FileUtils.isFileExists(videoElem.getVideoPath())) {
                        chatMessage.setPath(videoElem.getVideoPath());
                        downloadComplete();
                    } else {
                        // Video copies are named by the SDK uuid with a fixed .mp4 extension;
                        // sound below uses .mp3 the same way.
                        final String filePath = getFileDownloadPath(video.getUuid() + ".mp4");
                        if (FileUtils.isFileExists(filePath)) {
                            chatMessage.setPath(filePath);
                            downloadComplete();
                        } else {
                            video.getVideo(filePath, getProgressCallBack(), getResultCallBack(filePath));
                        }
                    }
                    break;
                case Sound:
                    final TIMSoundElem soundElem = (TIMSoundElem) timMessage.getElement(0);
                    if (FileUtils.isFileExists(soundElem.getPath())) {
                        chatMessage.setPath(soundElem.getPath());
                        downloadComplete();
                    } else {
                        final String filePath = getFileDownloadPath(soundElem.getUuid() + ".mp3");
                        if (FileUtils.isFileExists(filePath)) {
                            chatMessage.setPath(filePath);
                            downloadComplete();
                        } else {
                            soundElem.getSoundToFile(filePath, getProgressCallBack(), getResultCallBack(filePath));
                        }
                    }
                    break;
                default:
                    downloadFail();
                    break;
            }
        } else {
            downloadFail();
        }
    }


    private String getFileDownloadPath(String fileName) {
        // getName keeps only the last path segment, so a name with separators stays inside the
        // resources folder; for example, "a/b/report.pdf" becomes "report.pdf". A null name is
        // concatenated as the text null.
        String name = fileName == null ? null : new File(fileName).getName();
        return FileUtil.getResourcesFilePath() + File.separator + name;
    }

    private TIMValueCallBack<ProgressInfo> getProgressCallBack() {
        return new TIMValueCallBack<ProgressInfo>() {
            // Progress errors are ignored; failure is reported only through the result callback.
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(ProgressInfo progressInfo) {
                // Called repeatedly with the bytes so far and the total, and feeds the percent
                // bar.
                downloadProgress(progressInfo.getCurrentSize(), progressInfo.getTotalSize());
            }
        };
    }

    private TIMCallBack getResultCallBack(final String filePath) {
        return new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // Points the message at the target file, so downloadFail removes the partial copy.
                chatMessage.setPath(filePath);
                downloadFail();
            }

            @Override
            public void onSuccess() {
                // Records the target file before completion, which checks that the file exists and
                // saves the message with that path.
                chatMessage.setPath(filePath);
                downloadComplete();
            }
        };
    }
}
