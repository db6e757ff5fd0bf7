/*
 * Keeps one shared upload queue and moves its entries through a transfer step and then a
 * registration step. Callers add files or existing resources, then startUploadRes picks the next
 * entry. Local files go to a CMS or Baidu-cloud store through a transfer manager, and
 * UploadCallback hands the transfer response on to a registration request. That request targets
 * the personal netdisk, a class space or a lesson-chapter store, and UploadCloudListener ends it
 * in onResUploadSuccess or onResUploadFailed, which restart the queue. The busy flag isUplpading
 * lets only one file transfer run at a time, and progress goes out through EventBus and RxBus.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cylalix.analytics.AnalyticsInfo;
import com.cylalix.analytics.AnalyticsManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.moudle.UploadProgressEvent;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesUploadBean;
import net.cylalix.app.eyu.ui.resource_module.api.ResourceApi;
import net.cylalix.app.eyu.ui.resources.ResourcesClassficationChooseActivity;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网盘资源上传+上传到我的云盘
 */
public class NetdiskUploadManager {
    public static String TAG = "NetdiskUploadManager";
    /**
     * Lazily created singleton; clearAllUploadFiles sets it back to null so the next instance()
     * call builds a manager with empty lists.
     */
    private static NetdiskUploadManager uploadManager;
    /**
     * Queue shared by all add, pause and delete methods and by both callbacks; an entry leaves it
     * only on delete, success or clear, so failed and paused entries stay visible.
     */
    private ArrayList<ResourcesUploadBean> resUploadList = new ArrayList<>();
    /**
     * Busy flag for the single file transfer: set by getNetdiskCapacity and upload2Netdisk,
     * cleared by pause, delete, failure, success and clear. While it is true, startUploadRes does
     * nothing.
     */
    private boolean isUplpading = false;
    /**
     * Held only so cancelUpload can stop the running Baidu-cloud transfer; at most one of the two
     * managers is created per transfer.
     */
    private UploadFileManager baiduUploadFileManager;
    private CmsUploadFileManager cmsUploadFileManager;
    /**
     * Refreshed on every startUploadRes pass and read by upload2Netdisk, createRes2Netdisk and
     * onResUploadSuccess, so those depend on startUploadRes having run first.
     */
    private JyUser mJyUser;
    /**
     * Status-4 entries whose registration request is in flight, so a later startUploadRes pass
     * does not send the same entry twice.
     */
    private ArrayList<ResourcesUploadBean> savingList = new ArrayList<>();

    private NetdiskUploadManager() {
        isUplpading = false;
    }

    public static NetdiskUploadManager instance() {
        // The null check and assignment are not synchronized, so callers are expected to use the
        // manager from one thread.
        if (uploadManager == null) {
            uploadManager = new NetdiskUploadManager();
        }
        return uploadManager;
    }

    /**
     * 读取缓存的上传列表
     */
    public void readCacheList() {
        // The key combines the current person id, so each user only restores the list saved for
        // them by clearAllUploadFiles.
        Serializable obj = EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_resUploadList");
        if (obj != null) {
            ArrayList<ResourcesUploadBean> CacheList = (ArrayList) obj;
            for (ResourcesUploadBean bean : CacheList) {
                // No transfer survives a restart, so an entry that was mid-transfer (status 1) is
                // reset to waiting (0). Paused, failed and status-4 entries keep their status.
                if (bean.uploadStatus == 1) {
                    bean.uploadStatus = 0;
                }
            }
            resUploadList.addAll(CacheList);
            // The cache is deleted after merging so a second call cannot add the same entries
            // again.
            EyuApplication.I.delCache(EyuPreference.I().getPersonId() + "_resUploadList");
            startUploadRes();
        }
    }

    public ArrayList<ResourcesUploadBean> getUploadList() {
        // Returns the queue itself rather than a copy; any change a caller makes alters what
        // startUploadRes will process.
        return resUploadList;
    }

    /**
     * 上传到我的网盘-加入上传列表，开始上传
     */
    public void addUploadFiles(List<File> files, String parentCatalogId) {
        addUploadFiles(files, parentCatalogId, false);
    }

    /**
     * 上传到我的网盘-加入上传列表，开始上传
     */
    public void addUploadFiles(List<File> files, String parentCatalogId, boolean isTipsForSaveDisk) {
        // Missing files are skipped silently; an empty or all-missing list still reaches
        // startUploadRes, which then finds nothing new to start.
        for (File file : files) {
            if (file.exists()) {
                ResourcesUploadBean bean = new ResourcesUploadBean();
                bean.setFile(file);
                bean.fileType = ResourcesUploadBean.FileType.PERSON;
                bean.setParentCatalogId(parentCatalogId);
                // Only changes the wording of the success and failure toasts.
                bean.setTipsForSaveDisk(isTipsForSaveDisk);
                resUploadList.add(bean);
            }
        }

        startUploadRes();
    }

    /**
     * 上传到班级空间-加入上传列表，开始上传
     */
    public void addUploadClassFiles(List<File> files, String groupId, String parentCatalogId) {
        // The busy flag is left as it is, so startUploadRes does not start a second transfer
        // while one is still running.
        for (File file : files) {
            if (file.exists()) {
                ResourcesUploadBean bean = new ResourcesUploadBean();
                bean.setFile(file);
                bean.fileType = ResourcesUploadBean.FileType.CLASSFILE;
                bean.setParentCatalogId(parentCatalogId);
                // For class files chapterId repeats the group id and chapterName repeats the
                // parent catalog id, so later code can read either pair.
                bean.groupId = groupId;
                bean.chapterId = groupId;
                bean.chapterName = parentCatalogId;
                resUploadList.add(bean);
            }
        }

        startUploadRes();
    }

    /**
     * 过程备课保存到云平台：章节资源上传
     */
    public void addUploadTeachFiles(List<File> files, String chapterId, String chapterName) {
        for (File file : files) {
            if (file.exists()) {
                ResourcesUploadBean bean = new ResourcesUploadBean();
                bean.setFile(file);
                bean.fileType = ResourcesUploadBean.FileType.TEACHFILE;
                // Teaching files use the chapter name as their parent catalog id, and the chapter
                // id serves as both groupId and chapterId.
                bean.setParentCatalogId(chapterName);
                bean.groupId = chapterId;
                bean.chapterId = chapterId;
                bean.chapterName = chapterName;
                resUploadList.add(bean);
            }
        }

        startUploadRes();
    }

    /**
     * 过程备课保存到平台：章节资源上传
     */
    public void addUploadTeachFiles(List<File> files, List<ResourcesBean> resourcesBeans,String chapterId, String chapterName) {
        // Either list may be null; each non-null one is enqueued, and startUploadRes still runs at
        // the end.
        if (files != null) {
            for (File file : files) {
                if (file.exists()) {
                    ResourcesUploadBean bean = new ResourcesUploadBean();
                    bean.setFile(file);
                    bean.fileType = ResourcesUploadBean.FileType.TEACHFILE;
                    bean.setParentCatalogId(chapterName);
                    bean.groupId = chapterId;
                    bean.chapterId = chapterId;
                    bean.chapterName = chapterName;
                    resUploadList.add(bean);
                }
            }
        }

        if (resourcesBeans!=null){
            for (ResourcesBean file : resourcesBeans) {
                ResourcesUploadBean bean = new ResourcesUploadBean();
                bean.resourcesBean = file;
                bean.fileType = ResourcesUploadBean.FileType.TEACHFILE;
                bean.setParentCatalogId(chapterName);
                bean.groupId = chapterId;
                bean.chapterId = chapterId;
                // Existing resources need no transfer: status 4 makes startUploadRes send them
                // straight to registration through upLoadTeachResToCloud, and no File is set on
                // them.
                bean.setUploadStatus(4);
                bean.chapterName = chapterName;
                resUploadList.add(bean);
            }
        }
        startUploadRes();
    }

    /**
     * 上传到班级空间-加入上传列表，开始上传
     *
     */
    public void addUploadClassFiles(List<File> files, List<ResourcesBean> resourcesBeans,String groupId, String parentCatalogId) {
        if (files != null) {
            for (File file : files) {
                if (file.exists()) {
                    ResourcesUploadBean bean = new ResourcesUploadBean();
                    bean.setFile(file);
                    bean.fileType = ResourcesUploadBean.FileType.CLASSFILE;
                    bean.setParentCatalogId(parentCatalogId);
                    bean.groupId = groupId;
                    bean.chapterId = groupId;
                    bean.chapterName = parentCatalogId;
                    resUploadList.add(bean);
                }
            }
        }

        if (resourcesBeans!=null){
            for (ResourcesBean file : resourcesBeans) {
                ResourcesUploadBean bean = new ResourcesUploadBean();
                bean.resourcesBean = file;
                bean.fileType = ResourcesUploadBean.FileType.CLASSFILE;
                bean.setParentCatalogId(parentCatalogId);
                bean.groupId = groupId;
                bean.chapterId = groupId;
                // Status 4 routes these class-space entries to createRes2Netdisk with the existing
                // resource, skipping the file transfer and capacity check.
                bean.setUploadStatus(4);
                bean.chapterName = parentCatalogId;
                resUploadList.add(bean);
            }
        }
        startUploadRes();
    }

    /**
     * 上传到我的网盘-加入上传列表，开始上传
     */
    public void addUploadFile(File file) {
        // Uses catalog id "0" for the target folder and always sends the added notification.
        addUploadFile(file, "0", true);
    }

    /**
     * 上传到我的网盘-加入上传列表，开始上传
     */
    public void addUploadFile(File fileSrc, final String parentCatalogId, boolean needNotify) {
        // The image test runs in compute and its result arrives in deliver. The entry is enqueued
        // only in deliver (or in the compression callback), so it reaches the queue after this
        // method returns.
        FlowableCreator.create(new FlowableCreator.OnWork<Boolean>() {
            @Override
            public Boolean compute() {
                return FileUtil.isImageFile(fileSrc.getAbsolutePath());
            }

            @Override
            public void deliver(Boolean isImageFile) {
                if (isImageFile) {
                    // Images are compressed first, with 300 passed as the size argument, and the
                    // compressed file, not the original, is what gets queued and uploaded.
                    ImageUtil.compressImage(fileSrc.getAbsolutePath(), 300, file -> {
                        ResourcesUploadBean bean = new ResourcesUploadBean();
                        bean.setFile(file);
                        bean.fileType = ResourcesUploadBean.FileType.PERSON;
                        bean.setParentCatalogId(parentCatalogId);
                        resUploadList.add(bean);
                        startUploadRes();

                        if (needNotify) {
                            // State 0 is the value passed here after an entry is added.
                            notifyActivitys(0);
                        }
                    });
                } else {
                    ResourcesUploadBean bean = new ResourcesUploadBean();
                    bean.setFile(fileSrc);
                    bean.fileType = ResourcesUploadBean.FileType.PERSON;
                    bean.setParentCatalogId(parentCatalogId);
                    resUploadList.add(bean);
                    startUploadRes();
                    if (needNotify) {
                        notifyActivitys(0);
                    }
                }
            }
        });
    }

    /**
     * 按指定类型上传单个文件
     */
    public void addUploadFile(File file, String groupId, String parentCatalogId, boolean needNotify, ResourcesUploadBean.FileType fileType) {
        // Unlike the list-based adders, this one neither checks that the file exists nor
        // compresses images; fileType decides later whether the capacity check is skipped.
        ResourcesUploadBean bean = new ResourcesUploadBean();
        bean.setFile(file);
        bean.fileType = fileType;
        bean.setParentCatalogId(parentCatalogId);
        bean.groupId = groupId;
        bean.chapterId = groupId;
        bean.chapterName = parentCatalogId;
        resUploadList.add(bean);
        startUploadRes();

        if (needNotify) {
            notifyActivitys(0);
        }
    }

    /**
     * 开启上传
     */
    private void startUploadRes() {
        // Returns at once while a transfer or capacity check is running; entries added meanwhile
        // wait until success, failure, pause or delete clears the flag and calls this again.
        if (resUploadList == null || resUploadList.size() <= 0 || isUplpading) {
            return;
        }
        mJyUser = EyuApplication.I.getJyUser();
        for (ResourcesUploadBean bean : resUploadList) {
            // Scans in list order. The first waiting (status 0) entry is started and ends the
            // pass, so with entries [A status 4, B status 0, C status 4] A is registered, B
            // starts, and C waits for a later pass.
            if (bean.getUploadStatus() == 0) {
                /**
                 * 班级空间、备课上传的文件
                 * 不需要获取剩余容量
                 */
                if (bean.fileType == ResourcesUploadBean.FileType.CLASSFILE
                        || bean.fileType == ResourcesUploadBean.FileType.TEACHFILE) {
                    // Class and teaching files go straight to the transfer; personal netdisk files
                    // first pass the capacity check, which then calls upload2Netdisk itself.
                    upload2Netdisk(bean);
                } else {
                    getNetdiskCapacity(bean);
                }
                // Only one waiting entry is started per pass; the success and failure paths call
                // this method again to start the next.
                return;
            } else if (bean.getUploadStatus() == 4 && !savingList.contains(bean)) {
                // Status-4 registrations do not set the busy flag, so several can be in flight
                // together and alongside one file transfer.
                savingList.add(bean);
                /**
                 *  过程备课上传到平台
                 */
                if (bean.fileType == ResourcesUploadBean.FileType.TEACHFILE){
                    upLoadTeachResToCloud(bean, bean.resourcesBean);
                }else{
                    createRes2Netdisk(bean, bean.resourcesBean);
                }
            }
        }
    }

    /**
     * 删除上传文件
     */
    public void deleteUploadFile(ResourcesUploadBean uploadBean) {
        // Removing the active entry frees the busy flag and starts the next entry. The transfer
        // itself is not cancelled, but its later callback fails the contains check and no
        // registration follows.
        if (resUploadList.contains(uploadBean)) {
            resUploadList.remove(uploadBean);
            if (uploadBean.getUploadStatus() == 1) {
                isUplpading = false;
                startUploadRes();
            }
        }
        // State 1 is sent whether or not the entry was found, and event 13 carries the entry's
        // parent catalog id.
        notifyActivitys(1);
        RxBus.postEvent(13, uploadBean.getParentCatalogId());
    }

    /**
     * 暂停资源上传
     */
    public void pauseUploadFile(ResourcesUploadBean uploadBean) {
        // Only the active entry (status 1) needs its transfer cancelled. Its status becomes 2
        // before cancelUpload, so a failure reported by the cancelled transfer takes the else
        // branch of UploadCallback.onFailure instead of marking it failed.
        if (uploadBean.getUploadStatus() == 1) {
            isUplpading = false;
            uploadBean.setUploadStatus(2);
            cancelUpload();
            startUploadRes();
        } else {
            uploadBean.setUploadStatus(2);
        }
    }

    /**
     * 继续上传
     */
    public void startUploadFile(ResourcesUploadBean uploadBean) {
        // An active entry is left alone. Any other status becomes 0, but it only starts if nothing
        // is busy and no earlier entry in the list is also waiting.
        if (uploadBean.getUploadStatus() != 1) {
            uploadBean.setUploadStatus(0);
            startUploadRes();
        }
    }


    /**
     * 全部暂停
     */
    public void pauseAllUploadFiles() {
        // Every entry becomes 2, including status-4 entries, which startUploadRes will then no
        // longer register.
        if (resUploadList != null && resUploadList.size() > 0) {
            for (ResourcesUploadBean bean : resUploadList) {
                if (bean.getUploadStatus() != 2) {
                    bean.setUploadStatus(2);
                }
            }
        }
        // Clears the flag, cancels any transfer and notifies with state 4, but does not call
        // startUploadRes, because no entry is left waiting.
        isUplpading = false;
        cancelUpload();
        notifyActivitys(4);
    }

    /**
     * 是否正在上传
     */
    public boolean isUploading() {
        return isUplpading;
    }

    /**
     * 取消上传
     */
    private void cancelUpload() {
        // Each manager is cancelled and dropped, so a second call does nothing; an entry
        // mid-capacity-check has no manager yet and is not cancelled here.
        if (cmsUploadFileManager != null) {
            cmsUploadFileManager.cancelUpload();
            cmsUploadFileManager = null;
        }
        if (baiduUploadFileManager != null) {
            baiduUploadFileManager.cancelBaiduCloudMultipartUpload();
            baiduUploadFileManager = null;
        }
    }

    /**
     * 清空全部
     */
    public void clearAllUploadFiles() {
        if (resUploadList.size() > 0) {
            // The whole list, statuses included, is saved under the per-person key that
            // readCacheList later restores. With an empty list nothing is saved and the singleton
            // is kept.
            EyuApplication.I.saveObject(resUploadList, EyuPreference.I().getPersonId() + "_resUploadList");
            resUploadList.clear();
            isUplpading = false;
            notifyActivitys(1);
            // Dropping the singleton means the next instance() call returns a new manager, while
            // this one's pending callbacks still act on its own lists.
            uploadManager = null;
        }
    }

    /**
     * 上传资源失败
     */
    private void onResUploadFailed(ResourcesUploadBean uploadBean) {
        // savingList is cleared even for status-4 entries; those keep status 4, so the next
        // startUploadRes pass sends their registration again.
        savingList.remove(uploadBean);
        if (resUploadList.contains(uploadBean)) {
            Log.d(TAG, "onResUploadFailed:" + (uploadBean.getFile() != null ? uploadBean.getFile().getName() : ""));
            // Only an active entry is marked failed (3) and frees the queue; failures for other
            // statuses just leave savingList.
            if (uploadBean.getUploadStatus() == 1) {
                isUplpading = false;
                uploadBean.setUploadStatus(3);
                startUploadRes();

                // Reads getFile().getName(), so this toast expects a file-backed entry, which
                // every status-1 entry is.
                String notice = String.format("资源文件\"%s\""
                        + (uploadBean.isTipsForSaveDisk ? "保存到网盘失败！" : "上传失败！"), uploadBean.getFile().getName());
                ToastUtil.showToast(EyuApplication.context, notice);
                // Sends the EventBus failure event with the file, then RxBus state 3.
                uploadMusicFail(uploadBean);
                notifyActivitys(3);
            }
        }
    }

    /**
     * 上传资源成功
     */
    private void onResUploadSuccess(ResourcesUploadBean uploadBean) {
        // Success is handled once: the entry leaves both lists, and only an active entry (status
        // 1) releases the busy flag and starts the next one.
        if (resUploadList.contains(uploadBean)) {
            resUploadList.remove(uploadBean);
            savingList.remove(uploadBean);
            if (uploadBean.getUploadStatus() == 1) {
                isUplpading = false;
                startUploadRes();
            }
            // 统计
            BaseActivity.addpoint(mJyUser.getPersonid(),"JF000356", mJyUser.getLoginPlatformCode(),"传资源");
            // Status-4 entries have no File, so their toast uses the resource title instead of the
            // file name.
            if (uploadBean.getFile() != null) {
            String notice = String.format("资源文件\"%s\""
                    + (uploadBean.isTipsForSaveDisk ? "保存到网盘成功" : "上传成功"), uploadBean.getFile().getName());
            ToastUtil.showToast(EyuApplication.context, notice);
            }else if (uploadBean.resourcesBean!=null) {
                String notice = String.format("资源文件\"%s\""
                                + (uploadBean.isTipsForSaveDisk ? "保存到网盘成功" : "上传成功"),
                        uploadBean.resourcesBean.getTitle());
                ToastUtil.showToast(EyuApplication.context, notice);
            }
            // EventBus status 4 marks registration success, RxBus state 2 notifies the screens,
            // and event 3 carries the parent catalog id.
            uploadMusicSuccess(uploadBean);
            notifyActivitys(2);
            RxBus.postEvent(3, uploadBean.getParentCatalogId());
        }
    }

    /**
     * 通知相关界面
     *
     * @param state 上传状态
     */
    public void notifyActivitys(int state) {
        // Every UI notification goes through RxBus event 5 with the state as payload; callers here
        // pass 0 added, 1 removed or cleared, 2 success, 3 failure and 4 all paused.
        RxBus.postEvent(5, state);
    }

    /**
     * UploadProgressEvent status values used in this class: 0 transfer started, 1 progress, 2
     * transfer done, 3 failure, 4 registration done.
     */
    public void uploadMusicSuccess(ResourcesUploadBean uploadBean) {
        UploadProgressEvent event = new UploadProgressEvent();
        event.status = 4;
        event.file = uploadBean.getFile();
        EventBus.getDefault().post(event);
    }

    /**
     * Failure event with no file attached; used when the failing transfer no longer belongs to an
     * active queued entry.
     */
    public void uploadMusicFail() {
        UploadProgressEvent event = new UploadProgressEvent();
        event.status = 3;
        EventBus.getDefault().post(event);
    }

    /**
     * A null entry still posts the failure event, just without a file.
     */
    public void uploadMusicFail(ResourcesUploadBean uploadBean) {
        UploadProgressEvent event = new UploadProgressEvent();
        event.status = 3;
        if (uploadBean != null) {
            event.file = uploadBean.getFile();
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 获取网盘剩余容量
     */
    private void getNetdiskCapacity(ResourcesUploadBean bean) {
        // The flag is set before the asynchronous request, so startUploadRes cannot start a second
        // entry while the capacity answer is pending.
        isUplpading = true;
        ResourceApi.getInstance().getNetDiskCapacity(new ResourceApi.CallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any result code other than "000000" is thrown as an exception carrying the
                    // server description, so it lands in onFail below.
                    if (jsonObject.optString("result").equals("000000")) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        Long maxCapacity = dataObject.optLong("maxCapacity");
                        Long usedCapacity = dataObject.optLong("usedCapacity");
                        // The file must be strictly smaller than the free space: with maxCapacity
                        // 1000, usedCapacity 400 and a 600-byte file, 600 < 600 is false and every
                        // entry is paused.
                        if (bean.file.length() < (maxCapacity - usedCapacity)) {
                            upload2Netdisk(bean);
                        } else {
                            // At this point the entry is still status 0, so pauseAllUploadFiles
                            // sets it to 2 along with all the others.
                            isUplpading = false;
                            ToastUtil.showToast("上传失败，网盘容量不足!");
                            pauseAllUploadFiles();
                            uploadMusicFail(bean);
                        }
                    } else {
                        // A parse error or missing data object also reaches the catch and goes
                        // through onFail.
                        throw new Exception(jsonObject.optString("resultDesc"));
                    }
                } catch (Exception e) {
                    onFail(e.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                // Failing to read capacity pauses the whole queue rather than only this entry, and
                // the user must resume entries by hand.
                isUplpading = false;
                pauseAllUploadFiles();
                ToastUtil.showToast("获取容量失败");
                uploadMusicFail(bean);
            }
        });
    }

    /**
     * 上传资源到网盘
     */
    private void upload2Netdisk(ResourcesUploadBean uploadBean) {
        Log.d(TAG, "upload2Netdisk:" + uploadBean.getFile().getName());
        // Status 1 marks this as the active entry; the callbacks, delete, pause and
        // onResUploadFailed all test for it.
        uploadBean.setUploadStatus(1);
        isUplpading = true;
        File file = uploadBean.getFile();
        String localFile = file.getPath();

        // The user's storage setting picks the backend; both get an UploadCallback bound to this
        // entry, and the manager is kept in a field so cancelUpload can stop it.
        if (!mJyUser.isNetDiskUseBaiduCloud()) {
            cmsUploadFileManager = new CmsUploadFileManager(file, mJyUser.getPersonid(), new UploadCallback(uploadBean));
            cmsUploadFileManager.upload2CMS();
        } else {
            baiduUploadFileManager = new UploadFileManager();
            baiduUploadFileManager.uploadNetdiskBaiduCloud(file, mJyUser.getPersonid(), new UploadCallback(uploadBean));
        }
    }

    /**
     * 任务：过程备课保存云平台-老接口-判断资源文件存储云平台
     */
    private void upLoadTeachResToCloud(ResourcesUploadBean bean, File file, String result) {
        // Registers a newly transferred teaching file on the platform using the ids from the
        // transfer response, then lets UploadCloudListener decide success or failure.
        JyUser jyUser = EyuApplication.I.getJyUser();
        String resourceId = null, previewUrl = null, downloadUrl = null;
        String sourceFrom = null;
        String previewUrlParam = "https://filecenter.example/filecenter/upload/viewHtml5ByFid.html?fid=";
        String downloadUrlParam = "https://filecenter.example/filecenter/upload/download?fid=";
        String md5 = null;

        try {
            // optString returns "" for a missing key, so resourceId stays null only when the
            // response is not valid JSON.
            JSONObject jsonObject = new JSONObject(result);
            resourceId = jsonObject.optString("resourceUrl");
            previewUrl = jsonObject.optString("previewUrl");
            downloadUrl = jsonObject.optString("downUrl");
            sourceFrom = jsonObject.optString("sourceFrom");
            md5 = jsonObject.optString("md5");
            // An empty md5 from the server is replaced by one computed from the local file.
            if (EmptyUtils.isEmpty(md5)) {//从文件获取md5
                md5 = FileUtil.getFileMD5(file);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A bad response, missing md5 or a deleted local file fails the active entry right away
        // and starts the next one.
        if (resourceId==null || md5==null || !file.exists()){
            onResUploadFailed(bean);
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", jyUser.getUsessionid());
            params.put("userId", jyUser.getPersonid());
            params.put("title", file.getName());
            // fileSize is the formatted size text from getDataSize, while fileLength is the raw
            // byte count.
            params.put("fileSize", ResourcesClassficationChooseActivity.getDataSize(file.length()));
            params.put("fileLength", file.length());
            params.put("userName", jyUser.getName());
            params.put("fId", resourceId);
            params.put("courseChapterId", bean.chapterId);
            params.put("courseChapterName", bean.chapterName);
            params.put("fileExt", getFileExit(file.getName()));
            params.put("thumbnailUrl", "");
            params.put("md5", md5);
            params.put("platformCode", jyUser.getPlatformCode());
            params.put("sourceFrom", sourceFrom);
            //预览和下载地址由资源id生成
            params.put("resDownloadUrl", downloadUrl);
            params.put("resViewUrl", previewUrl);
            // The preview and download fields are built by appending the resource id to fixed
            // prefixes, while resDownloadUrl and resViewUrl pass the server's own values through.
            params.put("previewUrl", previewUrlParam + resourceId);
            params.put("downloadUrl", downloadUrlParam + resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success and failure are both decided by UploadCloudListener on this entry.
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new UploadCloudListener(bean));
        manager.startWorkJSONObjectLoad(HttpActions.UPLOAD_RESOURCES, params);
    }

    /**
     * 任务：过程备课保存云平台-已有资源
     */
    private void upLoadTeachResToCloud(ResourcesUploadBean bean, ResourcesBean result) {
        // Registers an existing platform resource to the chapter: the fid, title, size and
        // extension come from the resource rather than from a transfer response.
        JyUser jyUser = EyuApplication.I.getJyUser();
        String resourceId = result.getFid();

        JSONObject params = new JSONObject();
        try {
            params.put("userSessionId", jyUser.getUsessionid());
            params.put("userId", jyUser.getPersonid());
            params.put("title", result.getTitle());
            params.put("fileSize", ResourcesClassficationChooseActivity.getDataSize(result.getFileLength()));
            params.put("fileLength", result.getFileLength());
            params.put("userName", jyUser.getName());
            params.put("fId", resourceId);
            params.put("courseChapterId", bean.chapterId);
            params.put("courseChapterName", bean.chapterName);
            params.put("fileExt", result.getFileExt());
            params.put("thumbnailUrl", "");
            // The md5 is taken from the entry's file field, not from the resource.
            params.put("md5", FileUtil.getFileMD5(bean.file));//从文件获取md5
            params.put("platformCode", jyUser.getPlatformCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new UploadCloudListener(bean));
        manager.startWorkJSONObjectLoad(HttpActions.UPLOAD_RESOURCES, params);
    }

    /**
     * 任务：上传资源写入到CMS网盘
     */
    private void createRes2Netdisk(ResourcesUploadBean uploadBean, String result) {
        // Registers a freshly transferred file either in the class space or in the personal
        // netdisk, using the transfer response.
        String resourceId = null;
        String md5 = null;
        File file = uploadBean.getFile();
        String currentPath = file.getAbsolutePath();

        try {
            JSONObject jsonObject = new JSONObject(result);
            // getString throws on a missing key, so a missing resourceUrl or md5 leaves the value
            // null and leads to the failure branch below.
            resourceId = jsonObject.getString("resourceUrl");
            md5 = jsonObject.getString("md5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a missing id, a missing md5 or a missing file, the bean is marked failed and the
        // queue moves on.
        if (resourceId==null || md5==null || !file.exists()){
            onResUploadFailed(uploadBean);
            return;
        }

        // Class-space uploads always send "0" as the source; other uploads send a label picked
        // from folder names in the local path, checked in this order, falling back to the first
        // label.
        String res = "0";
        if (uploadBean.fileType != ResourcesUploadBean.FileType.CLASSFILE) {
            res = "手机";
            if (currentPath.contains("QQfile_recv") || currentPath.contains("QQ_Images")) {
                res = "手机QQ";
            } else if (currentPath.contains("MicroMsg")) {
                res = "微信";
            } else if (currentPath.contains("DingTalk")) {
                res = "钉钉";
            }
        }

        JSONObject params = new JSONObject();
        try {
            if (uploadBean.fileType == ResourcesUploadBean.FileType.CLASSFILE) {
                params.put("userId", mJyUser.getPersonid());
                params.put("groupId", uploadBean.groupId);
                params.put("userName", mJyUser.getName());
                params.put("title", file.getName());
                // The resource id must parse as a long; a NumberFormatException is caught by the
                // outer catch, and no request is started.
                params.put("fid", Long.valueOf(resourceId));
                params.put("resForm", "1");
                params.put("resSource", res);
                params.put("ownerType", "1");
                params.put("orgId", mJyUser.getOrgid());
                String discussCode = uploadBean.getParentCatalogId();
                params.put("parentId", discussCode);

                BaseWebLoadManager manager = new BaseWebLoadManager();
                manager.setOnWebLoadListener(new UploadCloudListener(uploadBean));
                // Class-space resources go to the CMS gateway address held on the user, and the
                // queued parent catalog id is sent as parentId.
                String url = mJyUser.getCmsGatewayUrl() + "/cms-gateway/createResource";
                manager.startJsonLoad(url, params);
            } else {
                params.put("userId", mJyUser.getPersonid());
                params.put("userName", mJyUser.getName());
                params.put("title", file.getName());
                params.put("fid", Long.valueOf(resourceId));
                params.put("resForm", "1");
                params.put("resSource", res);
                String parentCatalogId = uploadBean.getParentCatalogId();
                // An empty parent catalog id is left out of the request entirely instead of being
                // sent as "".
                if (!TextUtils.isEmpty(parentCatalogId))
                    params.put("parentCatalogId", parentCatalogId);

                BaseWebLoadManager manager = new BaseWebLoadManager();
                manager.setOnWebLoadListener(new UploadCloudListener(uploadBean));
                manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 过程备课保存到平台-云平台已有资源
     */
    private void createRes2Netdisk(ResourcesUploadBean uploadBean, ResourcesBean result) {
        // Same two targets as the overload above, but the id and title come from an existing
        // resource and no local file is involved.
        String resourceId = result.getFid();
        String res = "0";
        if (uploadBean.fileType != ResourcesUploadBean.FileType.CLASSFILE) {
            // Existing resources put into the netdisk always use one fixed source label; class
            // space again uses "0".
            res = "我的网盘";
        }

        JSONObject params = new JSONObject();
        try {
            if (uploadBean.fileType == ResourcesUploadBean.FileType.CLASSFILE) {
                params.put("userId", mJyUser.getPersonid());
                params.put("groupId", uploadBean.groupId);
                params.put("userName", mJyUser.getName());
                params.put("title", result.getTitle());
                params.put("fid", Long.valueOf(resourceId));
                params.put("resForm", "1");
                params.put("resSource", res);
                params.put("ownerType", "1");
                params.put("orgId", mJyUser.getOrgid());
                String discussCode = uploadBean.getParentCatalogId();
                params.put("parentId", discussCode);

                BaseWebLoadManager manager = new BaseWebLoadManager();
                manager.setOnWebLoadListener(new UploadCloudListener(uploadBean));
                String url = mJyUser.getCmsGatewayUrl() + "/cms-gateway/createResource";
                manager.startJsonLoad(url, params);
            } else {
                params.put("userId", mJyUser.getPersonid());
                params.put("userName", mJyUser.getName());
                params.put("title", result.getTitle());
                params.put("fid", Long.valueOf(resourceId));
                params.put("resForm", "1");
                params.put("resSource", res);
                String parentCatalogId = uploadBean.getParentCatalogId();
                if (!TextUtils.isEmpty(parentCatalogId))
                    params.put("parentCatalogId", parentCatalogId);

                BaseWebLoadManager manager = new BaseWebLoadManager();
                manager.setOnWebLoadListener(new UploadCloudListener(uploadBean));
                manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getFileExit(String filename) {
        // Returns the text after the last dot: "a.b.pdf" gives "pdf", "notes" gives "", and
        // "notes." gives "" because the substring starts at the string's length.
        int index = filename.lastIndexOf(".");
        return index >= 0 && index < filename.length() ? filename.substring(index + 1) : "";
    }

    /**
     * Bound to one queue entry; it forwards transfer events to EventBus and, on success, starts
     * that entry's registration request.
     */
    private class UploadCallback extends RequestCallBack<String> {
        private ResourcesUploadBean uploadBean;

        public UploadCallback(ResourcesUploadBean uploadBean) {
            this.uploadBean = uploadBean;
        }

        @Override
        public void onStart() {
            // Status 0 with the file tells listeners the transfer has begun.
            super.onStart();
            UploadProgressEvent event = new UploadProgressEvent();
            event.status = 0;
            event.file = uploadBean.getFile();
            EventBus.getDefault().post(event);
        }

        // 上传成功到网盘
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                // If the response is not JSON, only the progress event is skipped; the
                // registration below still runs with the raw text.
                JSONObject jsonObject = new JSONObject(responseInfo.result);

                UploadProgressEvent event = new UploadProgressEvent();
                event.status = 2;
                String downUrl = jsonObject.optString("downUrl");
                event.downUrl = downUrl;
                String fid = jsonObject.optString("resourceId");
                event.fid = fid;
                event.progress = 100;
                event.info = responseInfo.result;
                event.path = this.uploadBean.getFile().getPath();
                event.file = this.uploadBean.getFile();
                EventBus.getDefault().post(event);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 上传成功到网盘-再保存到云平台
            if (resUploadList.contains(uploadBean)
                    && uploadBean.getUploadStatus() == 1) {
                // Registration runs only if the entry is still queued and still active, so a
                // deleted or paused entry stops after the transfer. Teaching files go to
                // upLoadTeachResToCloud and the rest to createRes2Netdisk.
                if (uploadBean.fileType == ResourcesUploadBean.FileType.TEACHFILE){
                    upLoadTeachResToCloud(uploadBean, uploadBean.getFile(), responseInfo.result);
                }else{
                    createRes2Netdisk(uploadBean, responseInfo.result);
                }
            }
        }

        // 上传失败
        @Override
        public void onFailure(HttpException error, String msg) {
            // A failure message is always shown as a toast; the cancel message from the HTTP
            // library gets its own fixed text instead.
            if (!EmptyUtils.isEmpty(msg)) {
                if ("canceled by user".equalsIgnoreCase(msg))
                    ToastUtil.showToast("上传已取消");
                else
                    ToastUtil.showToast(msg);
            }
            // A transfer failure of the active bean marks it failed and starts the next bean.
            if (resUploadList.contains(uploadBean) && uploadBean.getUploadStatus() == 1) {
                onResUploadFailed(uploadBean);
            } else {
                uploadMusicFail();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (isUploading) {
                // The cast to double keeps the division from rounding down to 0: 512 of 2048 bytes
                // gives 0.25, times 100, which is 25.
                int progress = (int) (((double) current / total) * 100);
                UploadProgressEvent event = new UploadProgressEvent();
                event.status = 1;
                event.progress = progress;
                event.file = uploadBean.getFile();
                // Progress is stored on the entry too, so a list screen can show it without having
                // received the events.
                uploadBean.setUploadProgress(progress);
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * 老接口保存到平台
     */
    private class UploadCloudListener implements AbstractWebLoadManager.OnWebLoadListener<String> {
        /**
         * The entry whose registration result this listener handles; every path through OnEnd ends
         * in onResUploadSuccess or onResUploadFailed.
         */
        private ResourcesUploadBean uploadBean;

        public UploadCloudListener(ResourcesUploadBean uploadBean) {
            this.uploadBean = uploadBean;
        }

        @Override
        public void OnStart() {
        }

        @Override
        public void OnError(String msg) {
            Log.e("wang", "OnError, msg =" + msg);
            // A transport error fails the entry the same way as a rejected response.
            onResUploadFailed(uploadBean);
        }

        @Override
        public void OnEnd(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only result code "000000" counts as success; any other code, bad JSON or a
                    // null result fails the entry.
                    if (jsonObject.optString("result").equals("000000")) {
                        if (uploadBean.fileType == ResourcesUploadBean.FileType.TEACHFILE){
                            // Teaching-file success posts a refresh Bundle on EventBus and RxBus
                            // event 9 with the chapter id instead of copying the file.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ResListRefresh", true);
                            bundle.putInt("resType", 0);
                            EventBus.getDefault().post(bundle);
                            RxBus.postEvent(9, uploadBean.chapterId);
                        }else{
                            //保存资源文件，用于离线播放
                            JSONObject contentData = jsonObject.optJSONObject("data");
                            String contentid = contentData != null ? contentData.optString("contentId") : "";
                            // optString returns "" when the key is missing, so a missing contentId
                            // skips the copy. A missing "data" object also gives "".
                            if (!contentid.equals("")) {
                                File file = uploadBean.getFile();
                                // Only file-backed entries under 100 MiB (104,857,600 bytes) are
                                // copied; larger files and resource-only entries are not.
                                if (file != null && file.length() < 100 * 1024 * 1024) {
                                    // The copy is named by contentId plus the original extension:
                                    // content "77" from "/x/a.mp3" becomes "77.mp3" in the
                                    // resources folder.
                                    String newfilepath = FileUtil.getResourcesFilePath() + File.separator + contentid + "." + FileUtil.getExtensionName(file.getPath());
                                    File newfile = new File(newfilepath);
                                    FileUtil.copyfile(file, newfile, false);
                                }
                            }
                        }
                        //老接口埋点信息
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // The analytics event is sent only when the response has a data object,
                        // and always before the success handling.
                        if (dataObject != null) {
                            String resId = dataObject.optString("resId");
                            // Beans created from existing resources (status 4) have no File,
                            // so their size comes from the resource.
                            onAnalytics(resId, uploadBean.groupId, "" + (uploadBean.getFile() != null
                                    ? uploadBean.getFile().length() : uploadBean.resourcesBean.getFileLength()));
                        }

                        // Success is handled last, after the file copy and analytics, so an
                        // exception thrown by them would prevent it.
                        onResUploadSuccess(uploadBean);
                    } else {
                        onResUploadFailed(uploadBean);
                    }
                } catch (JSONException e) {
                    onResUploadFailed(uploadBean);
                }
            } else {
                onResUploadFailed(uploadBean);
            }
        }
    }

    private void onAnalytics(String fid, String classId, String fileSize) {
        // Sends one "UploadClassRes" event whose properties are the resource id, the group id as
        // team context and the size as text.
        AnalyticsInfo info = new AnalyticsInfo();
        info.putObject("resource", fid).put("context_team", classId).put("fileSize", fileSize);
        AnalyticsManager.track("UploadClassRes", info);
    }
}
