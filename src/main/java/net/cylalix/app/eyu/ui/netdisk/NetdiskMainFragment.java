/*
 * Shows the signed-in user's network-disk resources in a paged, pull-to-refresh list, and offers
 * to add new material found on the device. On first use it asks the server to create the disk and
 * stores that per person in EyuPreference. After that, each full reload goes through
 * refreshResList, whose onRefresh listener calls requestResList and then requestPlayprevList; both
 * write into the same resourcesList the adapter shows. Each resume runs scanAndCheck, which looks
 * for a clipboard web address, today's files in messaging-app folders and new camera media,
 * opening one inline panel per source. Chosen files are queued on NetdiskUploadManager, and
 * EventBus events report upload state, tag edits and classroom connection.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MobClass;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventConnectStatus;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.rx.BaseEventBean;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImageUtils;
import net.cylalix.app.eyu.ui.loacl.media.video.VideoUtils;
import net.cylalix.app.eyu.ui.netdisk.adapter.ResourcesListAdapter;
import net.cylalix.app.eyu.ui.netdisk.bean.PlayPreBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesUploadBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.work.SlidePreviewImageActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetdiskMainFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code shared by checkPermissions and onRequestPermissionsResult; only results
     * carrying this code are inspected for denials.
     */
    public static final int PERMISSION_REQUESTCODE_CAMERA_SAN = 100;
    /**
     * Boolean key read from Bundle events in onEventMainThread(Bundle); a true value schedules a
     * list reload 100 ms later.
     */
    public static final String KEY_UPLOAD_SUCCESS = "NetdiskResUploadSuccess";
    public static final String KEY_EDITTAG_SUCCESS = "NetdiskResedittagSuccess";
    /**
     * True once the server has confirmed the disk exists. Restored from EyuPreference in
     * onActivityCreated, set by createNetdisk, and checked by the refresh listener to choose
     * between loading the list and creating the disk.
     */
    public boolean isCreateNetdisk = false;
    /**
     * The very list object handed to ResourcesListAdapter in initListView, so after that point it
     * must only be changed in place (clear/add); it is also what gets cached per person and saved
     * in the instance state.
     */
    public ArrayList<ResourcesBean> resourcesList = new ArrayList<ResourcesBean>();
    /**
     * Preview records returned by requestPlayprevList; entries are only appended here, and the
     * URLs they carry are copied onto matching resourcesList items.
     */
    public ArrayList<PlayPreBean> playpreList = new ArrayList<PlayPreBean>();
    private View mParentView;
    private BaseActivity mActivity;
    private JyUser mJyUser;
    private boolean isClassOnline = false;
    private Button enterClassroomBtn;
    private ArchivesPullToRefreshAutoLoadListView mAutoLoadListView;
    private ResourcesListAdapter mAdapter;
    private LinearLayout emptyLayoutResource;
    private LinearLayout layout_howtocolleweb;
    private LinearLayout layout_howtoclass;
    private Button btn_empty;
    private Button addUrlRes;
    private Button mAddImageBtn;
    /**
     * Gate for the sequential single-file upload chain: upLoadResFile and upLoadResToNetdisk do
     * nothing unless it is true, and the chain sets it false when the last file finishes.
     */
    private boolean mLoading = false;
    private LinearLayout mDCIMPicItemLayout;
    /**
     * Camera files ticked in the first panel; rebuilt empty each time buildImageItem runs, and
     * copied into muploadList when the add button is pressed.
     */
    private ArrayList<File> mSelectedImageList = new ArrayList<File>();
    private LinearLayout mQQPicItemLayout;
    private ArrayList<File> mSelectedFileList = new ArrayList<File>();
    /**
     * Files for the current upload batch. onClick refills it from one selection list,
     * upLoadFilesinner hands it to NetdiskUploadManager, and getNextImgPath removes finished
     * entries from the front of the chain.
     */
    private ArrayList<File> muploadList = new ArrayList<File>();
    private LinearLayout ll_netdisk_new_dialog1;
    private LinearLayout ll_netdisk_new_dialog2;
    private LinearLayout ll_netdisk_new_dialog3;
    private int mCurrentUploadCount = 1;
    private TextView notes3;
    private TextView tvFileSourceTip;
    private TextView tv_upload_count;
    /**
     * Permissions requested together under PERMISSION_REQUESTCODE_CAMERA_SAN on a fresh start.
     */
    final String[] permissions_camera = new String[]{
            Manifest.permission.CAMERA
    };
    private View uploadListarrayLayout;
    private TextView uploadCountTv;
    private File mSdcardpath;

    /**
     * Wires the whole screen once the host activity exists. The order matters: mParentView and
     * mJyUser must be set before initViews and initNewResourceView use them, and initViews may
     * swap resourcesList for the cached copy before initListView binds the adapter to it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.d("NetdiskMainFragment", "onActivityCreated:" + (savedInstanceState == null));
        super.onActivityCreated(savedInstanceState);
        mActivity = (BaseActivity) getActivity();
        mParentView = getView();
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        initViews();
        initNewResourceView();
        // Registration is paired with the unregister call in onDestroyView, so handlers only run
        // while this view exists.
        EventBus.getDefault().register(this);

        // The upload manager's cached queue is loaded first so that refreshUploadView shows the
        // count of uploads left from an earlier session.
        NetdiskUploadManager.instance().readCacheList();
        refreshUploadView();
        readIsCreateNetdisk();
        // A fresh start builds the list and then either creates the disk or reloads the list; both
        // are posted with a delay, so they run after this method returns and after initListView
        // has set mAutoLoadListView and the refresh listener.
        if (savedInstanceState == null) {
            initListView();
            if (!isCreateNetdisk) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        createNetdisk();
                    }
                }, 100);
            } else {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshResList();
                    }
                }, 500);
            }
            // Asks for the camera permission only on a fresh start; a restored fragment skips the
            // request.
            checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN, permissions_camera);
        } else {
            // Restore path: the saved list and paging state replace whatever initViews read from
            // the cache, before initListView binds the adapter. No network request is started
            // here, so the user sees the saved list until the next refresh.
            resourcesList = (ArrayList<ResourcesBean>) savedInstanceState.getSerializable("resourcesList");
            playpreList = (ArrayList<PlayPreBean>) savedInstanceState.getSerializable("playpreList");
            curPageIndex = savedInstanceState.getInt("curPageIndex");
            totalPageCount = savedInstanceState.getInt("totalPageCount");
            if (resourcesList.size() == 0) {
            }
            this.initListView();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout_* attributes on the layout's root element are
        // not applied; the host container decides the size.
        return inflater.inflate(R.layout.netdisk_main_fragment, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("NetdiskMainFragment", "onSaveInstanceState");
        // Stores the same four values that the restore branch of onActivityCreated reads back
        // under matching keys.
        super.onSaveInstanceState(outState);
        outState.putSerializable("resourcesList", resourcesList);
        outState.putSerializable("playpreList", playpreList);
        outState.putInt("curPageIndex", curPageIndex);
        outState.putInt("totalPageCount", totalPageCount);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in onDestroyView rather than onDestroy, because the handlers touch views
        // that become invalid once the view is torn down.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles generic Bundle events. Both flags are checked independently, so one bundle can
     * trigger both a list reload and a device scan, each posted 100 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            boolean uploadResSuccess = bundle.getBoolean(KEY_UPLOAD_SUCCESS);
            if (uploadResSuccess) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshResList();
                    }
                }, 100);
            }

            // A visibility flag triggers the same scan as onResume, so a fragment shown without
            // being resumed still offers new files; scanAndCheck's own guard drops the call if a
            // scan is already running.
            boolean fragmentVisiable = bundle.getBoolean("NetdiskMainFragmentVisiable");
            if (fragmentVisiable) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        scanAndCheck();
                    }
                }, 100);
            }
        }
    }


    /**
     * Upload-state events: only type 5 is handled, and its payload must be an Integer or the cast
     * throws. Any such event updates the queue badge, and state 2 also reloads the resource list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEventBean eventBean) {
        if (eventBean != null && eventBean.getType() == 5) {
            int state = (Integer) eventBean.getEvent();
            refreshUploadView();
            if (state == 2) {
                refreshResList();
            }
        }
    }

    /**
     * Applies an edited tag list to the displayed item with the same resId. The tag list is
     * replaced in place on the first match only and the loop stops there; an event with no
     * matching item changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResourcesBean resinfo) {
        if (resinfo != null) {
            for (int i = 0; i < resourcesList.size(); i++) {
                if (resinfo.getResId().equals(resourcesList.get(i).getResId())) {
                    resourcesList.get(i).getTagNameList().clear();
                    resourcesList.get(i).getTagNameList().addAll(resinfo.getTagNameList());
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Mirrors the classroom connection on the enter-classroom button: the "up" image when
     * connected, "down" otherwise; onResume and initViews apply the same rule from
     * MobClass.isConnect().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConnectStatus eventConnectStatus) {
        if (eventConnectStatus != null) {
            if (eventConnectStatus.isConnected()) {
                enterClassroomBtn.setBackgroundResource(R.mipmap.netdisk_resources_suspension_btn_up);
            } else {
                enterClassroomBtn.setBackgroundResource(R.mipmap.netdisk_resources_suspension_btn_down);
            }
        }
    }

    /**
     * Shows the upload-queue button with the number of queued uploads, or hides it when the queue
     * is empty; for example, three queued files show "3".
     */
    private void refreshUploadView() {
        int count = NetdiskUploadManager.instance().getUploadList().size();
        if (count > 0) {
            uploadListarrayLayout.setVisibility(View.VISIBLE);
            uploadCountTv.setText("" + count);
        } else {
            uploadListarrayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the three inline panels for new material (camera media, received files, clipboard web
     * address) and their close and add buttons. Must run after mParentView is set.
     */
    private void initNewResourceView() {
        LinearLayout layoutNewResource = (LinearLayout) mParentView.findViewById(R.id.layout_new_resource);
        // Returning true consumes every touch on the panel container, so touches inside it do not
        // reach the list behind it.
        layoutNewResource.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ll_netdisk_new_dialog1 = (LinearLayout) mParentView.findViewById(R.id.ll_netdisk_new_dialog1);
        ll_netdisk_new_dialog2 = (LinearLayout) mParentView.findViewById(R.id.ll_netdisk_new_dialog2);
        ll_netdisk_new_dialog3 = (LinearLayout) mParentView.findViewById(R.id.ll_netdisk_new_dialog3);
        mDCIMPicItemLayout = (LinearLayout) mParentView.findViewById(R.id.layout_pic_extra);
        mQQPicItemLayout = (LinearLayout) mParentView.findViewById(R.id.layout_pic_extra2);
        mParentView.findViewById(R.id.btn_close1).setOnClickListener(this);
        mParentView.findViewById(R.id.btn_close2).setOnClickListener(this);

        tv_upload_count = (TextView) mParentView.findViewById(R.id.tv_upload_count);

        mParentView.findViewById(R.id.addtores1).setOnClickListener(this);
        mParentView.findViewById(R.id.addtores2).setOnClickListener(this);
        mParentView.findViewById(R.id.addtores3).setOnClickListener(this);
        mParentView.findViewById(R.id.btn_upload_listarray).setOnClickListener(this);
        // This replaces the onClick(this) listener set on the same button a few lines above; both
        // paths clear the clipboard, close the third panel and create a link resource from
        // clipUrl.
        addUrlRes = (Button) mParentView.findViewById(R.id.addtores3);
        addUrlRes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cleanClipBard();
                closeNewResourcesDialog3();
                CreateResToNetdisk(clipUrl);
            }
        });
        mAddImageBtn = (Button) mParentView.findViewById(R.id.addtores1);
        mAddImageBtn.setOnClickListener(this);
        notes3 = (TextView) mParentView.findViewById(R.id.notes3);
        tvFileSourceTip = (TextView) mParentView.findViewById(R.id.tvFileSourceTip);
    }

    /**
     * Queues the current batch on NetdiskUploadManager. An empty muploadList only shows a long
     * toast asking for files. Otherwise the panel that produced the batch, chosen by currClick, is
     * closed, and the badge is refreshed to include the new entries.
     */
    private void upLoadFilesinner() {
        int size = muploadList.size();
        if (size == 0) {
            ToastUtil.showLongToast(mActivity, "请选择需要上传的文件！");
        } else {
            // currClick is "FILE" for the received-files panel and "IMG" for the camera panel; any
            // other value, including null, would throw or close the camera panel.
            if (currClick.equals("FILE")) {
                ll_netdisk_new_dialog2.setTag("closed");
                ll_netdisk_new_dialog2.setVisibility(View.GONE);
            } else {
                ll_netdisk_new_dialog1.setTag("closed");
                ll_netdisk_new_dialog1.setVisibility(View.GONE);
            }
            // Passes the list object itself, not a copy; onClick clears and refills muploadList
            // for the next batch.
            NetdiskUploadManager.instance().addUploadFiles(muploadList, "0");
            refreshUploadView();
        }
    }

    /**
     * Applies the network policy before queuing. networkType 0 shows a confirmation dialog whose
     * left button queues and right button cancels, 1 queues directly, and any other value shows
     * the offline toast. Each branch re-queries the network type, so a change between the two
     * checks selects a later branch.
     */
    private void upLoadFiles() {
        if (NetWorkUtil.networkType(mActivity) == 0) {
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mActivity);
            dialogBuilder.withTitle("您正在使用非wifi网络，上传文件会产生流量费用，是否继续上传？").withMessage(null)
                    .withDividerColor(null).withButtonLeftText("继续上传").withButtonRightText("取消上传")
                    .setButtonLeftClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upLoadFilesinner();
                            dialogBuilder.dismiss();
                        }
                    }).setButtonRightClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                }
            }).show();
        } else if (NetWorkUtil.networkType(getContext()) == 1) {
            upLoadFilesinner();
        } else {
            Toast.makeText(mActivity, R.string.network_offline, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts one step of the sequential upload chain for a single file. The upload service depends
     * on the user: isNetDiskUseBaiduCloud() false sends it through CmsUploadFileManager, true
     * through UploadFileManager. In both cases an UploadCallback carrying the path continues the
     * chain.
     */
    private void upLoadResFile(String currentPath) {
        ToastUtil.showLongToast(mActivity, "正在添加资源，请稍候...");
        // When mLoading is false only the progress toast appears; no upload is started.
        if (mLoading) {
            if (TextUtils.isEmpty(currentPath)) {
                ToastUtil.showLongToast(mActivity, "资源失败！");
                mLoading = false;
            }
            File file = new File(currentPath);
            if (!mJyUser.isNetDiskUseBaiduCloud()) {
                CmsUploadFileManager cmsmanager = new CmsUploadFileManager(file, mJyUser.getPersonid(), new UploadCallback(currentPath));
                cmsmanager.upload2CMS();
            } else {
                UploadFileManager manager = new UploadFileManager();
                manager.uploadNetdiskBaiduCloud(file, mJyUser.getPersonid(), new UploadCallback(currentPath));
            }
        }
    }

    /**
     * Receives the raw file-upload response and passes it with the file path to
     * upLoadResToNetdisk, which registers the uploaded file as a disk resource.
     */
    class UploadCallback extends RequestCallBack<String> {
        private String currentImgPath;

        public UploadCallback(String currentImgPath) {
            this.currentImgPath = currentImgPath;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // An empty path ends the chain by clearing mLoading; otherwise the JSON body in
            // responseInfo.result is used in the next step.
            String nextPath = currentImgPath;
            if (TextUtils.isEmpty(nextPath)) {
                mLoading = false;
            } else {
                upLoadResToNetdisk(nextPath, responseInfo.result);
            }
        }

        /**
         * A failed upload only shows a toast; mLoading is left unchanged and the remaining files
         * are not attempted.
         */
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtil.showLongToast(mActivity, "资源添加失败");
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (isUploading) {
                // Integer arithmetic in long before the float conversion gives whole percentages:
                // 512 of 2048 bytes gives 51200 / 2048 = 25. The value is only logged.
                float progress = 100L * current / total;
                Log.d("peng", " progress =" + progress);
            }
        }
    }

    /**
     * Second step of the chain: reads resourceUrl and md5 from the upload response, then posts a
     * create-resource request describing the file. The request is sent only while mLoading is
     * true.
     */
    private void upLoadResToNetdisk(String currentPath, String result) {
        if (mLoading) {
            String resourceId = null;
            String md5 = null;
            File file = new File(currentPath);
            try {
                JSONObject jsonObject = new JSONObject(result);
                resourceId = jsonObject.getString("resourceUrl");
                md5 = jsonObject.getString("md5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSON error leaves resourceId or md5 null, and the file may also have been deleted
            // since the upload; in either case a failure toast ends this step without contacting
            // the server.
            if (resourceId == null || md5 == null || !file.exists()) {
                onResUploadFailed();
                return;
            }
            // The resSource label is chosen from folder names in the path: QQfile_recv or
            // QQ_Images, then MicroMsg, then DingTalk, checked in that order, with the default
            // label for anything else. For example, a path under tencent/MicroMsg/Download gets
            // the MicroMsg label.
            String res = "手机相册";
            if (currentPath.contains("QQfile_recv") || currentPath
                    .contains("QQ_Images")) {
                res = "手机QQ";
            } else if (currentPath.contains("MicroMsg")) {
                res = "微信";
            } else if (currentPath.contains("DingTalk")) {
                res = "钉钉";
            }
            JSONObject params = new JSONObject();
            try {
                params.put("userId", mJyUser.getPersonid());
                params.put("userName", mJyUser.getName());
                params.put("title", file.getName());
                // fid must parse as a long; a non-numeric resourceUrl throws here, the generic
                // catch swallows it, and the request is sent without fid, resForm and resSource,
                // since those puts come later.
                params.put("fid", Long.parseLong(resourceId));
                params.put("resForm", "1");
                params.put("resSource", res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaseWebLoadManager manager = new BaseWebLoadManager();
            manager.setOnWebLoadListener(new UploadCloudListener(currentPath));
            manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
        }
    }

    private void onResUploadFailed() {
        ToastUtil.showLongToast(mActivity, "资源添加失败");
    }

    /**
     * Handles the create-resource response for one file and either advances to the next file in
     * muploadList or, after the last one, ends the chain, refreshes the list and copies the file
     * locally.
     */
    class UploadCloudListener implements AbstractWebLoadManager.OnWebLoadListener<String> {
        private String currentFilePath;

        public UploadCloudListener(String currentPath) {
            currentFilePath = currentPath;
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnError(String content) {
            Log.e("wang", "OnError, msg =" + content);
            onResUploadFailed();
        }

        @Override
        public void OnEnd(String content) {
            if (content != null) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String result = jsonObject.optString("result");
                    if (result.equals("000000")) {
                        // getNextImgPath also removes the finished file from muploadList, so this
                        // call both advances the chain and shrinks the batch by one.
                        String nextPath = getNextImgPath(currentFilePath);
                        if (TextUtils.isEmpty(nextPath)) {
                            mLoading = false;
                            notifyNetdiskResUploadSuccess();
                            // Only the final file of a batch reaches this copy; earlier files go
                            // to the else branch below. The copy is skipped when contentId is
                            // empty or data has no contentId.
                            String contentid = jsonObject.optJSONObject("data").optString("contentId");
                            if (!contentid.equals("")) {
                                // 上传成功后将原文件复制到资源文件夹
                                File file = new File(currentFilePath);
                                // The copy is named by the server contentId plus the source
                                // extension: contentId "a1" for "/sdcard/x/clip.mp4" gives
                                // "<resources dir>/a1.mp4".
                                String newfilepath = FileUtil.getResourcesFilePath() + File.separator + contentid + "." + FileUtil.getExtensionName(currentFilePath);
                                File newfile = new File(newfilepath);
                                FileUtil.copyfile(file, newfile, false);
                            }
                            ToastUtil.showLongToast(mActivity, "资源添加成功！");
                        } else {
                            // A non-empty next path continues the chain by uploading that file;
                            // mCurrentUploadCount counts the steps.
                            mCurrentUploadCount++;
                            upLoadResFile(nextPath);
                        }
                    } else {
                        onResUploadFailed();
                    }
                } catch (JSONException e) {
                    onResUploadFailed();
                }
            } else {
                onResUploadFailed();
            }
        }
    }

    /**
     * Removes the first entry of muploadList whose absolute path equals preImgPath and returns the
     * path of the new first entry, or "" when the list is empty. Example: [a, b, c] with a gives b
     * and leaves [b, c]. An unknown path removes nothing and returns the current first entry.
     */
    private String getNextImgPath(String preImgPath) {
        File fileItem;
        int size = muploadList.size();
        for (int i = 0; i < size; i++) {
            fileItem = muploadList.get(i);
            if (preImgPath.equals(fileItem.getAbsolutePath())) {
                muploadList.remove(i);
                --size;
                break;
            }
        }
        String nextPath = "";
        if (size > 0) {
            nextPath = muploadList.get(0).getAbsolutePath();
        }
        return nextPath;
    }

    private void notifyNetdiskResUploadSuccess() {
        refreshResList();
    }

    /**
     * Opens the camera-media panel and rebuilds its thumbnails from mAllFileList, which clears the
     * previous selection.
     */
    private void showNewResourcesDialod1() {
        ll_netdisk_new_dialog1.setTag("opened");
        ll_netdisk_new_dialog1.setVisibility(View.VISIBLE);
        buildImageItem();
    }

    /**
     * Opens the received-files panel and rebuilds its items from mFiles.
     */
    private void showNewResourcesDialod2() {
        ll_netdisk_new_dialog2.setTag("opened");
        ll_netdisk_new_dialog2.setVisibility(View.VISIBLE);
        buildQQImageItem();
    }

    /**
     * Opens the clipboard panel and shows the detected address, so clipUrl must already be set by
     * isClipBoardweb.
     */
    private void showNewResourcesDialod3() {
        ll_netdisk_new_dialog3.setTag("opened");
        ll_netdisk_new_dialog3.setVisibility(View.VISIBLE);
        notes3.setText(clipUrl);

    }

    private void closeNewResourcesDialog1() {
        ll_netdisk_new_dialog1.setTag("closed");
        ll_netdisk_new_dialog1.setVisibility(View.GONE);
    }

    private void closeNewResourcesDialog2() {
        ll_netdisk_new_dialog2.setTag("closed");
        ll_netdisk_new_dialog2.setVisibility(View.GONE);
    }

    /**
     * Clears the clipboard before hiding the panel, so the next scan finds no address and does not
     * offer the same link again.
     */
    private void closeNewResourcesDialog3() {
        cleanClipBard();
        ll_netdisk_new_dialog3.setTag("closed");
        ll_netdisk_new_dialog3.setVisibility(View.GONE);
    }

    /**
     * Builds one 80 dp thumbnail row per camera file in mAllFileList, with a checkbox that adds or
     * removes the file from mSelectedImageList and a play badge on mp4 and avi names.
     */
    private void buildImageItem() {
        Log.d("T9", " d mAllFileList size = " + mAllFileList.size());
        mDCIMPicItemLayout.removeAllViews();
        mDCIMPicItemLayout.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        // Selections are reset with each rebuild, since the checkboxes are new and all start
        // unticked.
        mSelectedImageList.clear();
        // Filled only after the loop, so each thumbnail's click handler sees the complete file
        // list; it is a separate copy, which keeps previews working after btn_close1 clears
        // mAllFileList.
        ArrayList<File> mnewImagesList = new ArrayList<File>();
        for (int i = 0; i < mAllFileList.size(); i++) {
            View item = layoutInflater.inflate(R.layout.resource_image_share_item, null);
            final File imageItem = mAllFileList.get(i);
            ImageView iv_logo = (ImageView) item.findViewById(R.id.iv_logo);
            ImageView iv_play = (ImageView) item.findViewById(R.id.iv_play);
            iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_logo.setBackgroundColor(Color.parseColor("#e0e0e0"));
            // dip2px converts the fixed 80 dp square and the 5 dp left margin below to pixels for
            // the device's screen density.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtil.dip2px(mActivity, 80), DisplayUtil.dip2px(mActivity, 80));
            iv_logo.setLayoutParams(lp);
            final CheckBox iv_check = (CheckBox) item.findViewById(R.id.btn_check);
            // The listener changes the checkbox drawable itself, so ticked state and image stay in
            // step whether the box or (in the second panel) the thumbnail was tapped.
            iv_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        iv_check.setButtonDrawable(R.drawable.icon_cbox_true_nr);
                        mSelectedImageList.add(imageItem);
                    } else {
                        iv_check.setButtonDrawable(R.drawable.icon_cbox_false_nr);
                        mSelectedImageList.remove(imageItem);
                    }
                }
            });
            String suffix = imageItem.getName().toLowerCase();
            final int index = i;
            // Opens the preview at this item's index in a URL list built in the same order as the
            // thumbnails, so tapping the third thumbnail opens index 2.
            iv_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePackage imagePackage = new ImagePackage();
                    List<String> urls = new ArrayList<>();
                    for (int i = 0; i < mnewImagesList.size(); i++) {
                        urls.add(mnewImagesList.get(i).getPath());
                    }
                    imagePackage.setUrls(urls);
                    WorkExtraUtil.openPic(mActivity, imagePackage, index);
                }
            });
            String thumbPath = imageItem.getPath();
            if (!TextUtils.isEmpty(thumbPath)) {
                ImageLoader.getInstance().displayImage("file:///" + thumbPath, iv_logo);
            }
            if (suffix.endsWith("mp4") || suffix.endsWith("avi")) {
                iv_play.setVisibility(View.VISIBLE);
            } else {
                iv_play.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.leftMargin = DisplayUtil.dip2px(mActivity, 5);
            mDCIMPicItemLayout.addView(item, itemLayoutParams);
        }
        // Snapshot of the files shown, read later by the preview click handlers.
        mnewImagesList.clear();
        mnewImagesList.addAll(mAllFileList);
    }

    /**
     * Builds one row per file in mFiles for the received-files panel, with the file name under an
     * icon; ticking adds the file to mSelectedFileList and unticking removes it.
     */
    private void buildQQImageItem() {
        Log.d("T9", " d mFiles size = " + mFiles.size());
        mQQPicItemLayout.removeAllViews();
        mQQPicItemLayout.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        mSelectedFileList.clear();
        for (int i = 0; i < mFiles.size(); i++) {
            View item = layoutInflater.inflate(R.layout.resource_image_share_item, null);
            final File imageItem = mFiles.get(i);
            ImageView iv_logo = (ImageView) item.findViewById(R.id.iv_logo);
            ImageView iv_play = (ImageView) item.findViewById(R.id.iv_play);
            TextView tv_filename = (TextView) item.findViewById(R.id.tv_filename);
            iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv_logo.setBackgroundColor(Color.parseColor("#e0e0e0"));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DisplayUtil.dip2px(mActivity, 80), DisplayUtil.dip2px(mActivity, 80));
            iv_logo.setLayoutParams(lp);
            final CheckBox iv_check = (CheckBox) item.findViewById(R.id.btn_check);
            iv_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        iv_check.setButtonDrawable(R.drawable.icon_cbox_true_nr);
                        mSelectedFileList.add(imageItem);
                    } else {
                        iv_check.setButtonDrawable(R.drawable.icon_cbox_false_nr);
                        mSelectedFileList.remove(imageItem);
                    }
                }
            });
            String thumbPath = imageItem.getPath();
            String suffix = imageItem.getName().toLowerCase();
            // A type icon from the lower-case name is set first; ImageLoader below then loads the
            // file itself into the same view, which replaces the icon when the file can be shown
            // as an image.
            iv_logo.setImageResource(Resources.getResourceIcon(suffix));
            tv_filename.setText(imageItem.getName());
            // Tapping the icon toggles the checkbox, so selection works from either control.
            iv_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_check.performClick();
                }
            });
            if (!TextUtils.isEmpty(thumbPath)) {
                ImageLoader.getInstance().displayImage("file:///" + thumbPath, iv_logo);
            }
            if (suffix.endsWith("mp4") || suffix.endsWith("avi")) {
                iv_play.setVisibility(View.VISIBLE);
            } else {
                iv_play.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.leftMargin = DisplayUtil.dip2px(mActivity, 5);
            mQQPicItemLayout.addView(item, itemLayoutParams);
        }

    }


    /**
     * Replaces the clipboard text with an empty string; isClipBoardweb then finds no address.
     */
    private void cleanClipBard() {
        ClipboardManager cmb1 = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb1.setText("");
    }


    /**
     * Creates a link-type resource (resForm "2") from a web address. On a success code the toast
     * and list reload run one second later; other codes and parse errors show a failure toast, and
     * a null response does nothing.
     */
    private void CreateResToNetdisk(String neturl) {
        ToastUtil.showLongToast(mActivity, "正在添加资源，请稍候...");
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String content) {
                ToastUtil.showLongToast(mActivity, content);
            }

            @Override
            public void OnEnd(String content) {
                // A null body is ignored here without a toast, unlike the upload listener, which
                // reports it as a failure.
                if (content != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String result = jsonObject.optString("result");
                        if (result.equals("000000")) {
                            // Delays the success toast and list reload by 1000 ms before
                            // refreshResList runs.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtil.showLongToast(mActivity, "资源添加成功");
                                    notifyNetdiskResUploadSuccess();
                                }
                            }, 1000);
                        } else {
                            ToastUtil.showLongToast(mActivity, "资源添加失败");
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(mActivity, "资源添加失败");
                        e.printStackTrace();
                    }
                }
            }
        });
        // The user id and name come from the JyUser read in onActivityCreated, so this must not
        // run before that.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", mJyUser.getPersonid());
            params.put("userName", mJyUser.getName());
            params.put("resForm", "2");
            params.put("url", neturl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Re-syncs the classroom button from MobClass.isConnect(), since connection events may have
     * fired while the fragment was paused, then schedules a device scan 100 ms later.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MobClass.isConnect()) {
            enterClassroomBtn.setBackgroundResource(R.mipmap.netdisk_resources_suspension_btn_up);
        } else {
            enterClassroomBtn.setBackgroundResource(R.mipmap.netdisk_resources_suspension_btn_down);
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                scanAndCheck();
            }
        }, 100);
    }

    /**
     * Requests the whole permission set as soon as one permission is found not granted; below API
     * 23 (Android M), runtime checks are skipped entirely.
     */
    protected void checkPermissions(int requestCode, String[] permissions) {
        if (!shouldCheckPermission()) {
            return;
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, requestCode);
                return;
            }
        }
    }

    /**
     * Only the first denied result matters: any denial under the camera code triggers a single
     * failure toast, and grants need no action.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        if (permsRequestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    onRequestPermissionsFailed(permsRequestCode, grantResults);
                    return;
                }
            }
        }
    }

    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
            ToastUtil.showLongToast(mActivity, R.string.camera_no_permission);
        }
    }

    /**
     * Runtime permission requests exist only from API 23 (Android M) onward.
     */
    private boolean shouldCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Opens the slide previewer on a single image with an empty title and file name, starting at
     * index 0.
     */
    private void openHelpdeskPci(String uri) {
        ImagePackage imagePackage = new ImagePackage();
        List<String> urls = new ArrayList<>();
        urls.add(uri);
        imagePackage.setUrls(urls);
        List<String> NameList = new ArrayList<>();
        NameList.add("");
        imagePackage.setFileNameList(NameList);
        imagePackage.setTitle("");
        Intent intent = new Intent(mActivity, SlidePreviewImageActivity.class);
        intent.putExtra("imagePackage", imagePackage);
        intent.putExtra("index", 0);
        startActivity(intent);
    }

    /**
     * Central click handler for the header, panel and toolbar buttons. The two add buttons
     * (addtores1 and addtores2) reset the counter, copy that panel's selection into muploadList
     * and start upLoadFiles.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_howtocolleweb:
                Intent intenthowtocolleweb = new Intent(mActivity, NetdiskHelpdeskActivity.class);
                intenthowtocolleweb.putExtra("ishowtocollectweb", true);
                startActivity(intenthowtocolleweb);
                break;
            case R.id.layout_howtoclass:
                startActivity(new Intent(mActivity, NetdiskHelpdeskActivity.class));
                break;
            case R.id.leftBtn:
                mActivity.finish();
                break;
            case R.id.btn_upload:
            case R.id.btn_empty:
                showUploadDialog();
                break;
            case R.id.search_ll:
                startActivity(new Intent(mActivity, SearchResourcesActivity.class));
                break;
            case R.id.btn_upload_listarray:
                Intent intent = new Intent(mActivity, NetDiskUploadListActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_enter_classroom:
                MobClass.login(mActivity);
                break;
            // Closing the camera panel saves the current time as the new check point, so the next
            // scan only offers media newer than now; the list and its views are cleared as well.
            case R.id.btn_close1:
                saveCheckDICMTime();
                closeNewResourcesDialog1();
                mAllFileList.clear();
                mDCIMPicItemLayout.removeAllViews();
                break;
            // Saving the time before uploading means these files are not offered again on the next
            // resume even if the upload fails.
            case R.id.addtores1:
                saveCheckDICMTime();
                currClick = "IMG";
                mCurrentUploadCount = 1;
                muploadList.clear();
                muploadList.addAll(mSelectedImageList);
                upLoadFiles();
                break;
            // Same pattern for the received-files panel, using its own saved check time and
            // mFiles.
            case R.id.btn_close2:
                saveCheckQQWeiXinFilesTime();
                closeNewResourcesDialog2();
                mFiles.clear();
                mQQPicItemLayout.removeAllViews();
                break;
            case R.id.addtores2:
                saveCheckQQWeiXinFilesTime();
                currClick = "FILE";
                mCurrentUploadCount = 1;
                muploadList.clear();
                muploadList.addAll(mSelectedFileList);
                upLoadFiles();
                break;
            // The click listener set in initNewResourceView replaces this one for addtores3, and
            // runs the same steps.
            case R.id.addtores3:
                cleanClipBard();
                closeNewResourcesDialog3();
                CreateResToNetdisk(clipUrl);
                break;
        }
    }

    /**
     * Appends one ResourcesUploadBean per file to the application-wide ResourcesUploadList with
     * speed "0KB/S" and percent "0", then shows the new total size of that list in
     * tv_upload_count.
     */
    private void addTasktoList(ArrayList<File> mSelectedImageList) {

        for (File file : mSelectedImageList) {
            ResourcesUploadBean resuploadbean = new ResourcesUploadBean();
            resuploadbean.file = file;
            resuploadbean.uploadspeed = "0KB/S";
            resuploadbean.uploadpercent = "0";
            EyuApplication.ResourcesUploadList.add(resuploadbean);
        }
        String count = String.valueOf(EyuApplication.ResourcesUploadList.size());
        tv_upload_count.setText(count);
    }

    /**
     * Binds the toolbar and classroom button and loads the cached resource list. Inside
     * MainActivity the back button is hidden and the classroom button shown; in any other host it
     * is the reverse.
     */
    private void initViews() {
        enterClassroomBtn = (Button) mParentView.findViewById(R.id.btn_enter_classroom);
        if (MobClass.isConnect()) {
            enterClassroomBtn.setBackgroundResource(R.mipmap.netdisk_resources_suspension_btn_up);
        } else {
            enterClassroomBtn.setBackgroundResource(R.mipmap.netdisk_resources_suspension_btn_down);
        }
        mParentView.findViewById(R.id.btn_upload).setOnClickListener(this);
        mParentView.findViewById(R.id.leftBtn).setOnClickListener(this);
        enterClassroomBtn.setOnClickListener(this);

        uploadListarrayLayout = mParentView.findViewById(R.id.btn_upload_listarray);
        // Same view id as tv_upload_count in initNewResourceView; both fields refer to one badge.
        uploadCountTv = (TextView) mParentView.findViewById(R.id.tv_upload_count);

        // 缓存获取资源列表
        Serializable temp = EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_resourcesList");
        // The cache key is the person id plus "_resourcesList", the same key requestResList and
        // requestPlayprevList write, so each account sees its own last list before the network
        // answers.
        if (temp != null) {
            resourcesList = (ArrayList<ResourcesBean>) temp;
        }

        if (mActivity instanceof MainActivity) {
            mParentView.findViewById(R.id.leftBtn).setVisibility(View.GONE);
            enterClassroomBtn.setVisibility(View.VISIBLE);
        } else {
            mParentView.findViewById(R.id.leftBtn).setVisibility(View.VISIBLE);
            enterClassroomBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Deletes the per-person cached list under the same key initViews reads.
     */
    private void removeCache() {
        EyuApplication.I.delCache(EyuPreference.I().getPersonId() + "_resourcesList");
    }

    /**
     * Builds the list with a search header, empty view and help rows. Load-more pages forward
     * while curPageIndex is below totalPageCount, and pull-to-refresh either reloads from page 1
     * or, when no disk exists yet, asks to create one.
     */
    private void initListView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.netdisk_search_header, null);

        contentView.findViewById(R.id.search_ll).setOnClickListener(this);

        emptyLayoutResource = (LinearLayout) mParentView.findViewById(R.id.lay_res_empty);
        layout_howtocolleweb = (LinearLayout) mParentView.findViewById(R.id.layout_howtocolleweb);
        layout_howtoclass = (LinearLayout) mParentView.findViewById(R.id.layout_howtoclass);
        mParentView.findViewById(R.id.layout_howtocolleweb).setOnClickListener(this);
        mParentView.findViewById(R.id.layout_howtoclass).setOnClickListener(this);

        mAutoLoadListView = (ArchivesPullToRefreshAutoLoadListView) mParentView.findViewById(R.id.listView);
        ILoadingLayout mILoadingLayout = mAutoLoadListView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setPullLabel("下拉刷新");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");
        final ArchivesAutoListView listView = mAutoLoadListView.getRefreshableView();
        mAutoLoadListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The adapter keeps this list reference, which is why other methods only mutate
        // resourcesList in place.
        mAdapter = new ResourcesListAdapter(mActivity, resourcesList);
        listView.setAdapter(mAdapter);

        mAutoLoadListView.setEmptyView(emptyLayoutResource);

        listView.addHeaderView(contentView);
        // The percent argument is only logged. With 3 pages and curPageIndex 2, this asks for page
        // 3; at page 3 it only stops the loading indicators.
        listView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int percent) {
                Log.e("wang", "onLoadMore-----> count = " + percent);
                if (curPageIndex < totalPageCount) {
                    curPageIndex++;
                    requestResList();
                } else {
                    listView.hideLoadingView();
                    mAutoLoadListView.onRefreshComplete();
                }
            }
        });
        // Resetting to page 1 makes requestResList clear the list when the response arrives.
        // Without a disk, createNetdisk runs instead and the spinner stops at once; a successful
        // creation starts a new refresh.
        mAutoLoadListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
                Log.d("NetdiskMainFragment", "mAutoLoadListView onRefresh");
                if (isCreateNetdisk) {
                    curPageIndex = 1;
                    totalPageCount = 0;
                    requestResList();
                } else {
                    createNetdisk();
                    mAutoLoadListView.onRefreshComplete();
                }
            }
        });

        // Opens a tapped resource: help entries (format FMT100) open the help screen, with the
        // collect-web variant chosen by its resId; every other format opens the resource detail
        // screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below 2 are rows ahead of the data, including the search header added
                // above; position 2 maps to resourcesList index 0.
                if (position >= 2) {
                    mActivity.addAction("RESOURCE-JXB004"); //点击资源
                    ResourcesBean resourcesInfo = resourcesList.get(position - 2);
                    if (!resourcesInfo.getFormat().equals("FMT100")) {
                        ResourcesDetailDefaultActivity.launchActivity(mActivity, resourcesInfo, 1);
                    } else {
                        if (resourcesInfo.getResId().contains("howtocollectweb")) {
                            Intent intenthowtocolleweb = new Intent(mActivity, NetdiskHelpdeskActivity.class);
                            intenthowtocolleweb.putExtra("ishowtocollectweb", true);
                            startActivity(intenthowtocolleweb);
                        } else {
                            startActivity(new Intent(mActivity, NetdiskHelpdeskActivity.class));
                        }
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // This uses the same offset of 2 and the same position guard as the click handler.
                // A long press on a header row is ignored.
                if (position < 2) {
                    return false;
                }
                ResourcesBean resourcesInfo = resourcesList.get(position - 2);
                if (!resourcesInfo.getFormat().equals("FMT100")) {
                    String type = mJyUser.getUsertype();
                    if (type.equals(UserType.STUDENT.toString()) || type.equals(UserType.PARENT.toString())) {
                        new ResourceExpandDialog(mActivity, false, resourcesInfo).show();
                    } else {
                        new ResourceExpandDialog(mActivity, resourcesInfo).show();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Page cursor, 1-based. Load-more increments it, failures undo the increment, and refresh
     * resets it to 1; it is saved in the instance state with totalPageCount.
     */
    private int curPageIndex;
    private int totalPageCount;
    /**
     * Items requested per page, also used to derive totalPageCount and to decide when help rows
     * are appended.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Loads page curPageIndex of the user's resources with empty title, tag and format filters. On
     * success it replaces (page 1) or extends the list, appends help rows on a short page, starts
     * the preview-URL request and caches the list. On any failure, a page advance is undone and
     * help rows fill an empty list.
     */
    private void requestResList() {
        UmengEvent.addNetdiskEvent(mActivity, "action_person_resource_list");
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String content) {
                ToastUtil.showLongToast(mActivity, content);
                // Undoing the increment lets the next load-more ask for the same page again: a
                // failure on page 3 sets the cursor back to 2.
                if (curPageIndex > 1) {
                    curPageIndex--;
                }
                mAutoLoadListView.onRefreshComplete();
                mAutoLoadListView.getRefreshableView().hideLoadingView();
                // An empty list gets the help rows so the screen is not blank after an error.
                if (resourcesList.size() < 1) {
                    try {
                        addHelp2ListEnd();
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnEnd(String content) {
                if (content != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String result = jsonObject.optString("result");
                        if (result.equals("000000")) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            JSONArray array = dataObject.optJSONArray("list");
                            // Ceiling division for the page count: a totalCount of 23 gives 2.3,
                            // rounded up to 3 pages. A missing totalCount throws and is handled by
                            // the catch branch.
                            double pageCount = dataObject.getInt("totalCount") / (double) PAGE_SIZE;
                            totalPageCount = (int) Math.ceil(pageCount);

                            // Only the first page replaces the list; later pages append to it.
                            if (curPageIndex == 1) {
                                resourcesList.clear();
                            }
                            // With totalCount 23, page 3 returns 3 items, fewer than 10, so help
                            // rows are added after them; with totalCount 20, page 2 returns 10 and
                            // none are added.
                            if (array != null) {
                                Gson gson = new Gson();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    ResourcesBean info = gson.fromJson(object.toString(), ResourcesBean.class);
                                    if (info != null) {
                                        resourcesList.add(info);
                                    }
                                }
                                if (array.length() < PAGE_SIZE) {  //如果小于一页的个数，补上如何采集帮助
                                    addHelp2ListEnd();
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            requestPlayprevList();
                        } else {
                            ToastUtil.showLongToast(mActivity, "获取资源列表失败！");
                            if (curPageIndex > 1) {
                                curPageIndex--;
                            }
                            // On a non-success code, help rows are only added when nothing is
                            // shown yet; an existing list is kept as it was.
                            if (resourcesList == null || resourcesList.size() == 0) {
                                addHelp2ListEnd();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showLongToast(mActivity, "获取资源列表失败！");
                        if (resourcesList == null || resourcesList.size() == 0) {
                            try {
                                addHelp2ListEnd();
                                mAdapter.notifyDataSetChanged();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } else {
                    // A null body shows the empty layout directly; the list is left unchanged.
                    emptyLayoutResource.setVisibility(View.VISIBLE);

                }

                mAutoLoadListView.onRefreshComplete();
                mAutoLoadListView.getRefreshableView().hideLoadingView();

                // Caches the list after every parsed response, including failures, so the next
                // start shows the latest state.
                EyuApplication.I.saveObject(resourcesList, EyuPreference.I().getPersonId() + "_resourcesList");
            }
        });
        // Request body: a query object with the user id and blank filters, plus a page object with
        // curPage and numPerPage.
        JSONObject jsonParams = new JSONObject();
        try {
            JSONObject queryInfo = new JSONObject();
            queryInfo.put("title", "");
            queryInfo.put("tagName", "");
            queryInfo.put("format", "");
            queryInfo.put("userId", mJyUser.getPersonid());
            jsonParams.putOpt("query", queryInfo);

            JSONObject pageInfo = new JSONObject();
            pageInfo.put("curPage", curPageIndex);
            pageInfo.put("numPerPage", PAGE_SIZE);
            jsonParams.putOpt("page", pageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startJsonLoad(HttpActions.NETDISK_QUERY_RESOURCES, jsonParams);
    }

    /**
     * Parses a fixed two-entry response and appends its entries as help rows (format FMT100). For
     * student and parent users, the method returns on reaching the bannar_howtoclass entry; since
     * that entry comes second, they get only the collect-web row.
     */
    private void addHelp2ListEnd() throws JSONException {
        String helpString = "{\n" +
                "  \"result\": \"000000\",\n" +
                "  \"resultDesc\": \"success\",\n" +
                "  \"data\": {\n" +
                "    \"totalCount\": 2,\n" +
                "    \"list\": [\n" +
                "      {\n" +
                "        \"contentId\": \"R.drawable.howtocollectweb\",\n" +
                "        \"title\": \"使用帮助\",\n" +
                "        \"resSource\": \"家校帮\",\n" +
                "        \"createTime\": \"\",\n" +
                "        \"resId\": \"drawable://bannar_howtocollectweb\",\n" +
                "        \"userId\": \"fa2f1ee9f2f54d08bcfc28ab5628cc64\",\n" +
                "        \"userName\": \"家校帮\",\n" +
                "        \"format\": \"FMT100\",\n" +
                "        \"type\": \"1\",\n" +
                "        \"fileExt\": \"jpg\"\n" +
                "      },    \n" +
                "      {\n" +
                "        \"contentId\": \"R.drawable.howtoclass\",\n" +
                "        \"title\": \"R.drawable.howtoclass\",\n" +
                "        \"resSource\": \"家校帮\",\n" +
                "        \"createTime\": \"\",\n" +
                "        \"resId\": \"drawable://bannar_howtoclass\",\n" +
                "        \"userId\": \"fa2f1ee9f2f54d08bcfc28ab5628cc64\",\n" +
                "        \"userName\": \"家校帮\",\n" +
                "        \"format\": \"FMT100\",\n" +
                "        \"type\": \"1\",\n" +
                "        \"fileExt\": \"jpg\"\n" +
                "      }\n" +
                "    ]\n" +
                "  }\n" +
                "}";
        // Replaces every occurrence of the fixed name literal in the JSON with the app_name string
        // resource before parsing.
        helpString = helpString.replace("家校帮", getString(R.string.app_name));
        JSONObject jsonObject = new JSONObject(helpString);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        JSONArray array = dataObject.optJSONArray("list");
        if (array != null) {
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                ResourcesBean info = gson.fromJson(object.toString(), ResourcesBean.class);
                if (info != null) {
                    //如何采集始终显示，如何上课只允许非学生非家长显示
                    if ((mJyUser.getUsertype().equals(UserType.STUDENT.toString())
                            || mJyUser.getUsertype().equals(UserType.PARENT.toString()))
                            && info.getResId().contains("bannar_howtoclass")) {
                        // Returning stops the loop, so any entry after this one would also be
                        // dropped for these user types.
                        return;
                    }
                    resourcesList.add(info);
                }
            }
        }
    }

    /**
     * Asks for preview and thumbnail URLs for the shown resources with formats FMT01, FMT02 and
     * FMT04, then copies the returned URLs onto the resourcesList items with matching resId and
     * redraws the list. Errors are ignored.
     */
    private void requestPlayprevList() {

        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String content) {

            }

            @Override
            public void OnEnd(String content) {
                if (content != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String result = jsonObject.optString("result");
                        if (result.equals("000000")) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            JSONArray array = dataObject.optJSONArray("playPrevAndThumb");
                            if (array != null) {
                                Gson gson = new Gson();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    PlayPreBean info = gson.fromJson(object.toString(), PlayPreBean.class);
                                    if (info != null) {
                                        playpreList.add(info);
                                        // Every list item with the same resId is updated, not just
                                        // the first, so duplicate entries all receive the URLs.
                                        for (int s = 0; s < resourcesList.size(); s++) {
                                            if (resourcesList.get(s).getResId().equals(info.resId)) {
                                                resourcesList.get(s).setThumbnailUrl(info.thumbnailUrl);
                                                resourcesList.get(s).setPrevUrl(info.prevUrl);
                                                resourcesList.get(s).setDownUrl(info.downUrl);
                                                resourcesList.get(s).setPlayUrl(info.playUrl);
                                                resourcesList.get(s).setHtml4Path(info.html4Path);
                                            }
                                        }
                                    }
                                }
                            }

                            mAdapter.notifyDataSetChanged();
                        }


                        // Saves the cache even when the result code is not a success, so the list
                        // fetched by requestResList is stored either way.
                        EyuApplication.I.saveObject(resourcesList, EyuPreference.I().getPersonId() + "_resourcesList");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        JSONObject jsonParams = new JSONObject();
        try {
            // Only resIds of the three listed formats are sent; other items keep whatever URLs
            // they already had.
            JSONArray resIdArr = new JSONArray();
            for (int i = 0; i < resourcesList.size(); i++) {
                if (resourcesList.get(i).getFormat().equals("FMT01") || resourcesList.get(i).getFormat().equals("FMT02") || resourcesList.get(i).getFormat().equals("FMT04"))
                    resIdArr.put(resourcesList.get(i).getResId());
            }
            jsonParams.put("type", "2");
            jsonParams.put("bcePicSpec", "1");
            jsonParams.put("resIdArr", resIdArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.startJsonLoad(HttpActions.NETDISK_GETPLAYPREV_URL, jsonParams);
    }

    /**
     * Asks the server to create this user's disk; a success code or 01001403 counts as created.
     * Then the flag is persisted and the list reloaded; any other code switches the list to manual
     * refresh, so later pulls do not start a refresh on their own.
     */
    private void createNetdisk() {
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String content) {
                if (!mActivity.isFinishing()) {
                    ToastUtil.showLongToast(mActivity, content);
                }
            }

            @Override
            public void OnEnd(String content) {
                if (content != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String result = jsonObject.optString("result");
                        // 01001403 is handled exactly like success, so a repeat call for an
                        // existing disk still loads the list.
                        if (result.equals("000000")) {
                            isCreateNetdisk = true;
                        } else if (result.equals("01001403")) {
                            isCreateNetdisk = true;
                        }
                        Log.d("onRefresh", "isCreateNetdisk:" + isCreateNetdisk);

                        if (isCreateNetdisk) {
                            saveIsCreateNetdisk();
                            refreshResList();
                        } else {
                            // Leaves isCreateNetdisk false, so a later refresh listener call would
                            // try createNetdisk again.
                            mAutoLoadListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(mActivity, "获取资源失败");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(mActivity, "获取资源失败");
                }
            }
        });


        JSONObject json = new JSONObject();
        try {
            json.put("diskType", "0");
            json.put("uid", mJyUser.getPersonid());
            Log.d("-------uid---------:", "mJyUser.getPersonid():" + mJyUser.getPersonid());
            // The capacity is sent as a decimal string exactly as written.
            json.put("maxCapacity", "16106127360");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the other requests, the endpoint is prefixed with the user's own CMS gateway URL.
        manager.startJsonLoad(mJyUser.getCmsGatewayUrl() + HttpActions.NETDISK_CREATE_NETDISK, json);
    }

    /**
     * Issues no request itself: it ends any running refresh, hides the empty view and sets the
     * list refreshing, so the actual load happens in the onRefresh listener from initListView. It
     * must not be called before initListView has run.
     */
    public void refreshResList() {
        mAutoLoadListView.onRefreshComplete();
        emptyLayoutResource.setVisibility(View.GONE);
        mAutoLoadListView.setRefreshing();
    }

    /**
     * Per-person key, so another account on the same device still goes through disk creation.
     */
    private void saveIsCreateNetdisk() {
        EyuPreference.I().putBoolean("isCreateNetdisk_" + mJyUser.getPersonid(), true);
    }

    private void readIsCreateNetdisk() {
        isCreateNetdisk = EyuPreference.I().getBoolean("isCreateNetdisk_" + mJyUser.getPersonid(), false);
    }

    /**
     * Stores now as the check point for camera media; getAllResourceFromDCIM and btn_close1 both
     * call it.
     */
    private void saveCheckDICMTime() {
        EyuPreference.I().putLong("DicmFils_" + mJyUser.getPersonid(), System.currentTimeMillis());
    }

    private void saveCheckQQWeiXinFilesTime() {
        EyuPreference.I().putLong("QQWeiXinFiles_" + mJyUser.getPersonid(), System.currentTimeMillis());
    }

    /**
     * With no saved check point, the default is getTodayZero(), so a first scan looks back from
     * that time.
     */
    private Long readCheckDICMTime() {
        return EyuPreference.I().getLong("DicmFils_" + mJyUser.getPersonid(), getTodayZero());
    }

    private Long readCheckQQWeiXinFilesTime() {
        return EyuPreference.I().getLong("QQWeiXinFiles_" + mJyUser.getPersonid(), getTodayZero());
    }

    /**
     * Returns the current time minus nine hours (32,400,000 ms); at 15:00 it returns 06:00 the
     * same day. All the scan cut-offs use it as their floor.
     */
    public long getTodayZero() {
        Date date = new Date();
        return date.getTime() - 9 * 3600 * 1000;
    }

    /**
     * Which panel started the current batch: "IMG" or "FILE", set in onClick and read by
     * upLoadFilesinner.
     */
    private String currClick;

    /**
     * Shows an action sheet with image and video buttons. Each button records an action code and
     * an analytics event, opens its picker and dismisses the sheet; tapping outside also dismisses
     * it.
     */
    public void showUploadDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.ActionSheet);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_resources_upload_type, null);
        layout.findViewById(R.id.btn_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.addAction("RESOURCE-JXB002"); //上传图片
                openCustomGallery();
                dialog.dismiss();
                UmengEvent.addResourceEvent(mActivity, "action_resource_upload_image");
            }
        });
        layout.findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.addAction("RESOURCE-JXB003"); //上传视频
                openVideoChooseActivity();
                dialog.dismiss();
                UmengEvent.addResourceEvent(mActivity, "action_resource_upload_video");
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Starts the multi-pick gallery through an app-specific action with a limit of 9 and the user
     * id, requesting a result with code 1.
     */
    private void openCustomGallery() {
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai");
        intent.putExtra("limit", 9);
        intent.putExtra("UserId", mJyUser.getPersonid());
        startActivityForResult(intent, 1);
    }

    /**
     * 跳转视频选择界面
     */
    private void openVideoChooseActivity() {
        // Unlike the gallery, the video picker is started without a request code and gets no user
        // id, only the limit of 9.
        Intent intent = new Intent("net.cylalix.app.eyu.ACTION_VIDEO_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai");
        intent.putExtra("limit", 9);
        startActivity(intent);
    }

    /**
     * Set while a scan is in progress, so the overlapping triggers from onResume and the
     * visibility event run only one scan at a time.
     */
    boolean isScanAndChecking = false;

    /**
     * Runs the three device checks in order. The clipboard and received-files checks run
     * synchronously on the main thread; the camera-media check runs in a background task, whose
     * completion clears the guard flag and fills mAllFileList.
     */
    private void scanAndCheck() {
        if (isScanAndChecking) {
            return;
        }
        isScanAndChecking = true;

        isClipBoardweb();
        if (!TextUtils.isEmpty(clipUrl)) {
            showNewResourcesDialod3();
        }

        // 展示QQ、微信、钉钉中新接收的文件
        getAllResourceFromQQ();
        // getAllResourceFromQQ has already refilled mFiles, so the panel opens only when today's
        // received files exist.
        if (mFiles.size() > 0) {
            showNewResourcesDialod2();
        }

        // Only the media lookup goes off the main thread; the list and panel are updated in
        // onPostExecute, back on the UI thread.
        new AsyncTask<Void, Void, List<File>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<File> doInBackground(Void... params) {
                return getAllResourceFromDCIM();
            }

            @Override
            protected void onPostExecute(List<File> result) {
                super.onPostExecute(result);
                // The guard is cleared only here, so if the task is never executed or never
                // completes, every later scan returns at once.
                isScanAndChecking = false;
                mAllFileList.clear();
                if (result != null && result.size() > 0) {
                    mAllFileList.addAll(result);
                }
                // 展示相册中新增的图片和视频
                if (mAllFileList.size() > 0) {
                    showNewResourcesDialod1();
                }
            }
        }.execute();
    }

    /**
     * Sets clipUrl to the whole clipboard text when a web address appears anywhere in it, or to ""
     * otherwise; text around the address is kept as well.
     */
    private void isClipBoardweb() {
        String clipcontent = "";
        // Matches an http or https scheme, then a dotted host with a 2 to 6 letter top-level part
        // or a dotted IPv4 address, then optional ports and a path.
        Pattern urlpattern = Pattern.compile("((http|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager cm = (android.content.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            try {
                // An empty clipboard, or a first item with no text (a null getText() throws and is
                // caught), returns early and leaves clipUrl at its previous value.
                if (!cm.hasPrimaryClip()) {
                    return;
                }
                ClipData clipdata = cm.getPrimaryClip();
                ClipData.Item item = clipdata.getItemAt(0);
                clipcontent = item.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            // Only reached on API level 11 and below, using the older text-only clipboard service.
            ClipboardManager c = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (c.hasText()) {
                clipcontent = c.getText().toString();
            }
        }
        // find() succeeds on a partial match, so the address may sit anywhere in the clip.
        Matcher urlMatcher = urlpattern.matcher(clipcontent);
        if (urlMatcher.find()) {
            clipUrl = clipcontent;
        } else {
            clipUrl = "";
        }
    }


    /**
     * Folder paths under the external storage root that the scans read; the five messaging and
     * DingTalk folders are read by getAllResourceFromQQ.
     */
    private static final String DCIM_FILE_PATH = "/DCIM/Camera";
    private static final String WX_IAMGE_PATH = "/tencent/MicroMsg/WeiXin";
    private static final String WX_FILE_PATH = "/tencent/MicroMsg/Download";
    private static final String QQ_IMAGE_PATH = "/tencent/QQ_Images";
    private static final String QQ_FILE_PATH = "/tencent/QQfile_recv";
    private static final String DINGD_FILE_PATH = "/DingTalk";

    /**
     * Cut-off times compared with file modification times; lastCheckFilesTime must be set before
     * isToday runs, because it is unboxed there.
     */
    private Long lastCheckDICMTime;
    private Long lastCheckFilesTime;

    /**
     * Returns the camera images and videos newer than the later of the saved check point and
     * getTodayZero(), and moves the check point to now. If the lookup throws, the result is null
     * and the check point is left unchanged.
     */
    private ArrayList<File> getAllResourceFromDCIM() {
        ArrayList<File> files = null;
        lastCheckDICMTime = readCheckDICMTime();
        long today = getTodayZero();
        // Clamping example: a check point from yesterday at 15:00 with now at 15:00 today becomes
        // 06:00 today, so at most nine hours of media are offered.
        if (lastCheckDICMTime < today) {
            lastCheckDICMTime = today;
        }
        try {
            files = ImageUtils.getImageFiles(mActivity, lastCheckDICMTime);
            files.addAll(VideoUtils.getVideoFiles(mActivity, lastCheckDICMTime));
            // The check point advances only after both lookups succeed.
            saveCheckDICMTime();
        } catch (Exception e) {
            e.printStackTrace();
            files = null;
        }
        return files;
    }

    /**
     * Camera media found by the last scan; the source list for the first panel, replaced by each
     * scan and cleared when that panel closes.
     */
    private ArrayList<File> mAllFileList = new ArrayList<File>();
    /**
     * Files received today in the messaging-app folders; the source list for the second panel,
     * rebuilt by getAllResourceFromQQ.
     */
    private ArrayList<File> mFiles = new ArrayList<File>();
    /**
     * The clipboard text containing a web address, or "" when none was found; shown in the third
     * panel and sent by CreateResToNetdisk.
     */
    private String clipUrl = "";

    /**
     * Refills mFiles from five folders, keeping files modified after the saved cut-off. Image
     * folders use image_filefiter; file folders use filefiter, isToday and suffixSupport. It then
     * writes the source tip for the second panel. Nothing happens when external storage is not
     * mounted.
     */
    private void getAllResourceFromQQ() {
        mFiles.clear();
        lastCheckFilesTime = readCheckQQWeiXinFilesTime();
        // The new check point is saved before scanning, so files found now are not offered again
        // on the next scan even if the panel is closed without adding them.
        saveCheckQQWeiXinFilesTime();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mSdcardpath = Environment.getExternalStorageDirectory();
            try {
                String path = Environment.getExternalStorageDirectory().toString();

                String qq_image_path = path + QQ_IMAGE_PATH;
                File albumdir = new File(qq_image_path);
                // A missing folder makes listFiles return null, which each block skips.
                File[] imgfile = albumdir.listFiles(image_filefiter);
                if (imgfile != null) {
                    int img_len = imgfile.length;
                    for (int i = 0; i < img_len; i++) {
                        if (isToday(imgfile[i].lastModified())) {
                            mFiles.add(imgfile[i]);
                        }
                    }
                    Log.d("T9", " QQ IMGE size = " + mFiles.size());
                }

                String wx_image_path = path + WX_IAMGE_PATH;
                File wxFile = new File(wx_image_path);
                File[] wximgfile = wxFile.listFiles(image_filefiter);
                if (wximgfile != null) {
                    int wx_img_len = wximgfile.length;
                    for (int j = 0; j < wx_img_len; j++) {
                        if (isToday(wximgfile[j].lastModified())) {
                            mFiles.add(wximgfile[j]);
                        }
                    }
                    Log.d("T9", " wx IMG size = " + wximgfile.length);
                }

                String qq_file_path = path + QQ_FILE_PATH;
                File qqFile = new File(qq_file_path);
                // The file folders are filtered by extension here and by date and suffixSupport
                // below.
                File[] qqfile = qqFile.listFiles(filefiter);
                if (qqfile != null) {
                    int qq_file_len = qqfile.length;
                    for (int i = 0; i < qq_file_len; i++) {
                        File file = qqfile[i];
                        if (isToday(file.lastModified())) {
                            String suffix = file.getName().toLowerCase();
                            // suffixSupport is applied after filefiter, so a file needs to pass
                            // both lists.
                            if (suffixSupport(suffix))
                                mFiles.add(file);
                        }
                    }
                }

                String wx_file_path = path + WX_FILE_PATH;
                File wxFiles = new File(wx_file_path);
                File[] wxfile = wxFiles.listFiles(filefiter);
                if (wxfile != null) {
                    int wx_file_len = wxfile.length;
                    for (int i = 0; i < wx_file_len; i++) {
                        File file = wxfile[i];
                        if (isToday(file.lastModified())) {
                            String suffix = file.getName().toLowerCase();
                            if (suffixSupport(suffix)) {
                                mFiles.add(file);
                            }
                        }
                    }
                }

                String dingd_file_path = path + DINGD_FILE_PATH;
                File ddFiles = new File(dingd_file_path);
                File[] ddfile = ddFiles.listFiles(filefiter);
                if (ddfile != null) {
                    int dd_file_len = ddfile.length;
                    for (int i = 0; i < dd_file_len; i++) {
                        File file = ddfile[i];
                        if (isToday(file.lastModified())) {
                            String suffix = file.getName().toLowerCase();
                            if (suffixSupport(suffix))
                                mFiles.add(file);
                        }
                    }
                }

                // Builds the source list shown in the tip: each source label is added once, in
                // first-seen order, joined by the ideographic comma. For example, files from the
                // QQ_Images and MicroMsg folders give two labels.
                String res = "";
                for (int i = 0; i < mFiles.size(); i++) {
                    String currentPath = mFiles.get(i).getAbsolutePath();
                    if (currentPath.contains("/tencent/QQ") && !res.contains("QQ")) {
                        if (!res.trim().equals("")) {
                            res += "、QQ";
                        } else {
                            res += "QQ";
                        }
                    } else if (currentPath.contains("MicroMsg") && !res.contains("微信")) {
                        if (!res.trim().equals("")) {
                            res += "、微信";
                        } else {
                            res += "微信";
                        }
                    } else if (currentPath.contains("DingTalk") && !res.contains("钉钉")) {
                        if (!res.trim().equals("")) {
                            res += "、钉钉";
                        } else {
                            res += "钉钉";
                        }
                    }
                }
                // The tip text is set even when mFiles is empty, in which case the source list
                // inside it is blank.
                tvFileSourceTip.setText(String.format("将从%s接收到的文件添加到资源列表", res));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Case is handled by the callers, which lower-case the name first. The first three checks have
     * no leading dot, so any name ending in those letters passes, such as "xmp4".
     */
    private boolean suffixSupport(String suffix) {
        return suffix.endsWith("mp3") || suffix.endsWith("mp4") || suffix.endsWith("avi") ||
                suffix.endsWith(".txt") || suffix.endsWith(".ppt") || suffix.endsWith(".pptx")
                || suffix.endsWith(".doc") || suffix.endsWith(".docx") || suffix.endsWith(".xls") || suffix.endsWith(".xlsx") || suffix
                .endsWith(".png") || suffix.endsWith(".jpeg") || suffix.endsWith(".jpg") || suffix
                .endsWith(".bmp") || suffix.endsWith(".pdf") || suffix.endsWith(".zip");
    }

    /**
     * Accepts common image and video extensions by lower-cased name, with no date check.
     */
    private FileFilter dcim_filefiter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String tmp = file.getName().toLowerCase();
            return tmp.endsWith(".png") || tmp.endsWith(".jpg") || tmp.endsWith(".jpeg") || tmp
                    .endsWith(".gif") || tmp.endsWith(".mp4") || tmp.endsWith(".avi");
        }
    };

    /**
     * Used on the image folders; combines the today check with an image-extension test, so the
     * later isToday check on those files repeats the same test.
     */
    private FileFilter image_filefiter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String tmp = file.getName().toLowerCase();
            return isToday(file.lastModified()) && (tmp.endsWith(".png") || tmp.endsWith(".jpg") || tmp
                    .endsWith(".jpeg") || tmp.endsWith(".gif"));
        }
    };

    /**
     * Extension list for the file folders; dates are checked separately by the caller.
     */
    private FileFilter filefiter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String tmp = file.getName().toLowerCase();
            return tmp.endsWith(".png") || tmp.endsWith(".jpg") || tmp.endsWith(".jpeg") || tmp
                    .endsWith(".gif") || tmp.endsWith(".txt") || tmp.endsWith(".ppt") || tmp
                    .endsWith(".pptx") || tmp.endsWith(".doc") || tmp.endsWith(".docx") || tmp
                    .endsWith(".xls") || tmp.endsWith(".xlsx") || tmp.endsWith(".pdf") || tmp
                    .endsWith(".zip") || tmp.endsWith(".mp3") || tmp.endsWith(".mp4") || tmp
                    .endsWith(".avi");
        }
    };

    /**
     * Same clamp-and-compare rule as isToday but against lastCheckDICMTime, which must be non-null
     * before this runs.
     */
    private boolean isDICMToday(long time) {
        long today = getTodayZero();
        if (lastCheckDICMTime < today) {
            lastCheckDICMTime = today;
        }
        return time > lastCheckDICMTime;
    }

    /**
     * True only for times strictly after the clamped cut-off: with a cut-off of 06:00, a file
     * modified at 05:59 is rejected and one at 06:01 accepted. The clamp also moves
     * lastCheckFilesTime forward.
     */
    private boolean isToday(long time) {
        long today = getTodayZero();
        if (lastCheckFilesTime < today) {
            lastCheckFilesTime = today;
        }
        return time > lastCheckFilesTime;
    }

    /**
     * Only forwards to the superclass; becoming visible again triggers a scan through the Bundle
     * event with the visibility flag instead.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
