/*
 * Runs a resource screen: a two-page ViewPager of child fragments with tab headers, an
 * upload-count badge, a classroom-connect button and three overlay panels that offer newly found
 * images, files or a copied link. Lifecycle callbacks load the user, build the pager and register
 * with EventBus, and each resume asks ScanNewResourcesManager to rescan after 100 ms. A type-4
 * BaseEventBean carries a ScanNewResourcesResult, which fills the panels. Ticked panel items
 * collect in per-panel selection lists, and an add click copies one list into muploadList. After a
 * network-type check, that list goes to NetdiskUploadManager. A copied link is sent to a server
 * call that creates a disk resource instead.
 */
package net.cylalix.app.eyu.recast.module.resource;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.Unbinder;

import com.MobClass;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventConnectStatus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.adapter.BaseFragmentPagerAdapter;
import net.cylalix.app.eyu.recast.module.resource.bean.ScanNewResourcesResult;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateNetdiskBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CreateNetdiskResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.CreateFolderDialog;
import net.cylalix.app.eyu.recast.module.resource.dialog.ResourceClassificationDialog;
import net.cylalix.app.eyu.recast.module.resource.fragment.MyResourcesFragment;
import net.cylalix.app.eyu.recast.module.resource.fragment.RecentUploadFragment;
import net.cylalix.app.eyu.recast.module.resource.helper.ScanNewResourcesManager;
import net.cylalix.app.eyu.recast.rx.BaseEventBean;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.recast.utils.SPUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;
import net.cylalix.app.eyu.ui.netdisk.NetDiskUploadListActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends RxBaseFragment so both server calls can be cut off with
 * bindUntilEvent(FragmentEvent.DESTROY), and overrides its getJyUser to return the user cached in
 * onActivityCreated.
 */
public class ResourcesMainFragment extends RxBaseFragment {

    @BindView(R.id.title_bar)
    RelativeLayout titleLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.btn_upload)
    ImageView btnUpload;
    @BindView(R.id.btn_classify)
    ImageView btnClassify;
    @BindView(R.id.btn_upload_listarray)
    FrameLayout btnUploadListarray;
    @BindView(R.id.tv_upload_count)
    TextView tvUploadCount;
    @BindView(R.id.btn_enter_classroom)
    ImageView enterClassroomBtn;
    Unbinder unbinder;

    @BindView(R.id.tab_left)
    FrameLayout tabLeftLayout;
    @BindView(R.id.tab_right)
    FrameLayout tabRightLayout;
    @BindView(R.id.tab_left_tv)
    TextView tabLeftTv;
    @BindView(R.id.tab_right_tv)
    TextView tabRightTv;
    @BindView(R.id.tab_left_line)
    ImageView tabLeftLine;
    @BindView(R.id.tab_right_line)
    ImageView tabRightLine;

    @BindView(R.id.ll_netdisk_new_dialog1)
    LinearLayout llNetdiskNewDialog1;//相册
    @BindView(R.id.ll_netdisk_new_dialog2)
    LinearLayout llNetdiskNewDialog2;//QQ相册
    @BindView(R.id.ll_netdisk_new_dialog3)
    LinearLayout llNetdiskNewDialog3;//webviewurl
    /**
     * Full-screen overlay whose touches are all consumed by the listener set in
     * initNewResourceView.
     */
    @BindView(R.id.layout_new_resource)
    LinearLayout layoutNewResource;//新文件全屏窗口
    /**
     * Holds one inflated item per scanned image or video of panel 1; rebuilt by buildImageItem and
     * emptied by closeNewResourcesDialog1.
     */
    @BindView(R.id.layout_pic_extra)
    LinearLayout mDCIMPicItemLayout;
    /**
     * Holds one inflated item per scanned file of panel 2; rebuilt by buildQQImageItem and emptied
     * by closeNewResourcesDialog2.
     */
    @BindView(R.id.layout_pic_extra2)
    LinearLayout mQQPicItemLayout;
    @BindView(R.id.notes3)
    TextView notes3;
    @BindView(R.id.tvFileSourceTip)
    TextView tvFileSourceTip;

    /**
     * Assigned in initNewResourceView; the upload, item-building and clipboard methods all use it,
     * so they need onActivityCreated to have run first.
     */
    private BaseActivity mActivity;

    /**
     * List order fixes the page indices: index 0 is the first fragment added, index 1 the second,
     * matching the cases in onPageSelected.
     */
    List<Fragment> mFragments;


    /**
     * Starts at -1 so the first onPageSelected(0) passes the "changed" check and applies the tab
     * styling.
     */
    int curTabIndex = -1;
    /**
     * In-memory copy of the "isCreateNetdisk" preference; read once in onActivityCreated and set
     * to true by saveIsCreateNetdisk, and nothing here sets it back to false.
     */
    boolean isCreateNetdisk = false;
    JyUser mJyUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.rc_fragment_resources_main, container, false);
        // Binding must happen here, before onActivityCreated touches viewPager, the tab views and
        // layoutNewResource.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached user; getUserId, createNetdisk and CreateResToNetdisk all read it, so they rely
        // on this line having run.
        mJyUser = EyuApplication.I.getJyUser();
        readIsCreateNetdisk();

        mFragments = new ArrayList<>();

        mFragments.add(new RecentUploadFragment());
        mFragments.add(new MyResourcesFragment());

        // Child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragments));

        viewPager.setCurrentItem(0);
        // Called directly so the tab styling and classroom-button visibility are set here rather
        // than left to the pager listener; with curTabIndex at -1 the guard lets it through.
        onPageSelected(0);

        // Must run before any upload or panel code, since it assigns mActivity.
        initNewResourceView();

        // Registered only after the views and mActivity are ready, because the three
        // onEventMainThread handlers update views; unregistered in onDestroyView.
        EventBus.getDefault().register(this);

        // Loads the upload manager's cache before onResume reads getUploadList().size() for the
        // badge, since onResume runs after onActivityCreated.
        NetdiskUploadManager.instance().readCacheList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recounts pending uploads each time the screen returns, for example after leaving
        // NetDiskUploadListActivity.
        refreshUploadView();
        // 检查当前的班级平台是否已经连接成功
        if (MobClass.isConnect()) {
            // Same image choice as the EventConnectStatus handler, so the button matches the state
            // whether it is checked on resume or changes while visible.
            enterClassroomBtn.setBackgroundResource(R.mipmap.netdisk_resources_suspension_btn_up);
        } else {
            enterClassroomBtn.setBackgroundResource(R.mipmap.netdisk_resources_suspension_btn_down);
        }

        // Scan is posted 100 ms later instead of run inline in onResume; the same delay is used
        // when the Bundle event reports the screen visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ScanNewResourcesManager.scanAndCheck();
            }
        }, 100);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the binding from onCreateView and, next, the EventBus registration from
        // onActivityCreated.
        unbinder.unbind();

        EventBus.getDefault().unregister(this);
    }


    @OnClick({R.id.leftBtn, R.id.btn_upload, R.id.tab_left, R.id.tab_right, R.id.addtores1, R.id.addtores2, R.id.addtores3, R.id.btn_close1, R.id.btn_close2, R.id.btn_enter_classroom,
            R.id.btn_classify, R.id.btn_upload_listarray})
    public void onViewClicked(View view) {
        // One handler for every ButterKnife-bound click; the view id selects the action.
        switch (view.getId()) {
            case R.id.leftBtn:
                this.getActivity().finish();
                break;
            case R.id.btn_upload:
                // Action sheet index picks the upload source: 0 files, 1 images, 2 audio, 3 video,
                // 4 new folder.
                ActionSheet.showActionItemSheet(getActivity(), ActionSheet.getResourceBottom(), new ActionSheet.OnActionSheetSelected() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                // Started through the host activity with request code 10, so the
                                // result is delivered to that activity rather than to this
                                // fragment.
                                FileManageActivity.launchForResult(ResourcesMainFragment.this.getActivity(), 10, "0");
                                break;
                            case 1:
                                Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);
                                // At most 9 images can be picked; the request code 291 result is
                                // also delivered to the host activity.
                                intent.putExtra("max_count", 9);
                                intent.putExtra("come_from", "from_webview");
                                getActivity().startActivityForResult(intent, 291);
                                break;
                            case 2:

                                UploadAudioFrequencyActivity.launchSelfForResult(getActivity(), false, 18, 1800);
                                break;
                            case 3:
                                Resources.openVideoChooseFromNetdiskRes(getActivity(), getUserId(), "0");
                                break;
                            case 4:  //新建文件夹
                                // Creates the folder under the "0" parent, the same value passed
                                // to the file manager and video chooser above.
                                CreateFolderDialog dialog = new CreateFolderDialog(getActivity(), getUserId(), "0");
                                dialog.show();
                                break;

                            default:
                                break;
                        }

                    }
                });
                break;
            case R.id.tab_left:
                // Skips the scroll when the tab is already current; the resulting page change then
                // updates the tab styling in onPageSelected.
                if (curTabIndex != 0)
                    viewPager.setCurrentItem(0, true);
                break;
            case R.id.tab_right:
                if (curTabIndex != 1)
                    viewPager.setCurrentItem(1, true);
                break;
            case R.id.btn_upload_listarray:
                Intent intent = new Intent(mActivity, NetDiskUploadListActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_enter_classroom:
                // Starts the classroom login; the button image itself only changes on resume or
                // when an EventConnectStatus event arrives.
                MobClass.login(getContext());
                break;

            case R.id.btn_close1:
                //相册X
                closeNewResourcesDialog1();
                break;
            case R.id.addtores1:
                //添加到资源列表
                currClick = "IMG";
                // muploadList is reused for every add, so it is cleared and refilled from the
                // panel's current selection each time.
                muploadList.clear();
                muploadList.addAll(mSelectedImageList);
                upLoadFiles();
                break;

            case R.id.btn_close2:
                //QQ微信新文件X
                closeNewResourcesDialog2();
                break;
            case R.id.addtores2:
                //添加到资源列表
                currClick = "FILE";
                muploadList.clear();
                muploadList.addAll(mSelectedFileList);
                upLoadFiles();
                break;

            case R.id.addtores3:
                // The link is read from mScanNewResourcesResult, not from the clipboard, so
                // clearing the clipboard before the request does not lose it.
                cleanClipBard();
                closeNewResourcesDialog3();
                //添加到资源列表
                CreateResToNetdisk(mScanNewResourcesResult.getClipUrl());
                break;
            case R.id.btn_classify:
                // Popup is anchored to the title bar and told whether the user has provincial
                // resources enabled.
                new ResourceClassificationDialog(getActivity(), getJyUser().isOpenProvincialResources()).showPopupWindow(titleLayout);
                break;

            default:
                break;
        }
    }

    @OnPageChange(R.id.viewpager)
    public void onPageSelected(int position) {
        if (curTabIndex != position) {
            curTabIndex = position;
            switch (position) {
                case 0:
                    tabLeftTv.setActivated(true);
                    tabLeftLine.setVisibility(View.VISIBLE);

                    tabRightTv.setActivated(false);
                    tabRightLine.setVisibility(View.INVISIBLE);

                    // The classroom button is shown only on page 0 and hidden with GONE on page 1.
                    enterClassroomBtn.setVisibility(View.VISIBLE);

                    break;
                case 1:
                    tabLeftTv.setActivated(false);
                    tabLeftLine.setVisibility(View.INVISIBLE);

                    tabRightTv.setActivated(true);
                    tabRightLine.setVisibility(View.VISIBLE);

                    enterClassroomBtn.setVisibility(View.GONE);
                    break;
            }
        }

    }

    /**
     * Persists the flag first, then mirrors it in the field so isCreateNetdisk() answers without
     * another preference read.
     */
    public void saveIsCreateNetdisk() {
        SPUtils.Instance().putBoolean("isCreateNetdisk", true);
        isCreateNetdisk = true;
    }

    private void readIsCreateNetdisk() {
        // Defaults to false when the key has never been written.
        isCreateNetdisk = SPUtils.Instance().getBoolean("isCreateNetdisk", false);
    }

    public boolean isCreateNetdisk() {
        return isCreateNetdisk;
    }


    @Override
    public JyUser getJyUser() {
        return mJyUser;
    }

    public String getUserId() {
        // Valid only after onActivityCreated has set mJyUser.
        return mJyUser.getPersonid();
    }

    public void createNetdisk() {
        // Request runs on the io scheduler, its result is handled on the main thread, and it is
        // dropped once the fragment reaches DESTROY.
        HttpApi.Instanse().getCmsGatewayService()
                .createNetdisk(new CreateNetdiskBody(mJyUser.getPersonid()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<CreateNetdiskResult>(getContext()) {
                    @Override
                    public void doOnNext(CreateNetdiskResult result) {
                        if (result != null) {
                            // Both "000000" and "01001403" are treated as success: the flag is
                            // saved and RxBus event 1 is posted. Any other code shows a
                            // network-error toast, and a null result does nothing.
                            if ("000000".equals(result.getResult()) || "01001403".equals(result.getResult())) {
                                saveIsCreateNetdisk();
                                RxBus.postEvent(1);
                            } else {

                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        }
                    }
                });
    }


    private void initNewResourceView() {
        // Assumes the host is a BaseActivity; the cast fails for any other activity type.
        mActivity = (BaseActivity) getActivity();
        layoutNewResource.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the overlay so it does not pass through
                // to the views beneath.
                return true;
            }
        });
    }

    private void refreshUploadView() {
        // Badge shows the manager's pending-upload count, e.g. 3 entries shows "3"; with 0 entries
        // the whole badge is hidden with GONE.
        int count = NetdiskUploadManager.instance().getUploadList().size();
        if (count > 0) {
            btnUploadListarray.setVisibility(View.VISIBLE);
            tvUploadCount.setText(count + "");
        } else {
            btnUploadListarray.setVisibility(View.GONE);
        }
    }

    private ArrayList<File> mSelectedImageList = new ArrayList<>();
    private ArrayList<File> mSelectedFileList = new ArrayList<>();
    /**
     * Latest scan result from a type-4 event; the show methods and the addtores3 click read it.
     */
    ScanNewResourcesResult mScanNewResourcesResult;
    /**
     * Scratch list handed to NetdiskUploadManager; refilled from mSelectedImageList or
     * mSelectedFileList on each add click.
     */
    private ArrayList<File> muploadList = new ArrayList<>();

    /**
     * Holds "IMG" or "FILE", set by the add clicks before upLoadFiles runs.
     */
    private String currClick;

    /**
     * Does the actual hand-off once the network check allows it; with an empty selection it only
     * shows a toast and leaves the panel open.
     */
    private void upLoadFilesinner() {
        int size = muploadList.size();
        if (size == 0) {
            ToastUtil.showLongToast(mActivity, "请选择需要上传的文件！");
            return;
        } else {
            // "FILE" closes panel 2; any other value closes panel 1.
            if (currClick.equals("FILE")) {
                closeNewResourcesDialog2();
            } else {
                closeNewResourcesDialog1();
            }
            // Queues the selected files under parent "0"; the badge refresh that follows shows the
            // new count.
            NetdiskUploadManager.instance().addUploadFiles(muploadList, "0");

            //3 刷新
            refreshUploadView();
        }
    }

    private void upLoadFiles() {
        // Network type 0 asks for confirmation first, and only "继续上传" continues to
        // upLoadFilesinner. Type 1 uploads at once, and any other value shows the offline toast.
        if (NetWorkUtil.networkType(mActivity)==0) {
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mActivity);
            dialogBuilder.withTitle("您正在使用非wifi网络，上传文件会产生流量费用，是否继续上传？")
                    .withMessage(null)
                    .withDividerColor(null)
                    .withButtonLeftText("继续上传")
                    .withButtonRightText("取消上传")
                    .setButtonLeftClick(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            upLoadFilesinner();
                            dialogBuilder.dismiss();
                            // Analytics tracking call made after the click has been handled.
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    })
                    .setButtonRightClick(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            dialogBuilder.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    })
                    .show();
        } else if (1 == NetWorkUtil.networkType(getContext())) {
            upLoadFilesinner();
        } else {
            Toast.makeText(mActivity, R.string.network_offline, Toast.LENGTH_LONG).show();
        }
    }

    /******************
     * 在资源盘上方弹出窗口
     ********************/

    private void showNewResourcesDialod1() {
        llNetdiskNewDialog1.setVisibility(View.VISIBLE);
        // Rebuilds panel 1's item row from the scan's DCIM list each time the panel is shown.
        buildImageItem(mScanNewResourcesResult.getDCIMFiles());
    }

    private void showNewResourcesDialod2() {
        llNetdiskNewDialog2.setVisibility(View.VISIBLE);
        // An empty or null tip from the scan falls back to the built-in text.
        if(TextUtils.isEmpty(mScanNewResourcesResult.getFileSourceTip())){
            tvFileSourceTip.setText("将从QQ/微信/钉钉接收到的文件添加到资源列表");
        }else{
            tvFileSourceTip.setText(mScanNewResourcesResult.getFileSourceTip());
        }
        buildQQImageItem(mScanNewResourcesResult.getQQWinXinFiles());
    }

    private void showNewResourcesDialod3(String clipUrl) {
        llNetdiskNewDialog3.setVisibility(View.VISIBLE);
        notes3.setText(clipUrl);
    }

    private void closeNewResourcesDialog1() {
        llNetdiskNewDialog1.setVisibility(View.GONE);
        // Removing the item views also drops their checkbox listeners; the selection list itself
        // is only cleared on the next build.
        mDCIMPicItemLayout.removeAllViews();
    }

    private void closeNewResourcesDialog2() {
        llNetdiskNewDialog2.setVisibility(View.GONE);
        mQQPicItemLayout.removeAllViews();
    }


    private void closeNewResourcesDialog3() {
        // Closing without adding also clears the clipboard, so addtores3 clears it twice.
        cleanClipBard();
        llNetdiskNewDialog3.setVisibility(View.GONE);
    }


    /**
     * Builds one thumbnail item per file; the selection list is cleared first, so every item
     * starts unticked and the list tracks the ticks from here on.
     */
    private void buildImageItem(List<File> mAllFileList) {
        Log.d("T9", " d mAllFileList size = " + mAllFileList.size());

        mDCIMPicItemLayout.removeAllViews();
        mDCIMPicItemLayout.setVisibility(View.VISIBLE);
        // 创建布局管理器
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        mSelectedImageList.clear();
        // Filled only after the loop, but the click listeners read it at click time, so each one
        // sees the full list.
        final ArrayList<File> mnewImagesList = new ArrayList<>();
        for (int i = 0; i < mAllFileList.size(); i++) {
            View item = layoutInflater.inflate(R.layout.resource_image_share_item, null);
            final File imageItem = mAllFileList.get(i);
            final ImageView iv_logo = (ImageView) item.findViewById(R.id.iv_logo);
            ImageView iv_play = (ImageView) item.findViewById(R.id.iv_play);
            iv_logo.setBackgroundColor(Color.parseColor("#e0e0e0"));
            final CheckBox iv_check = (CheckBox) item.findViewById(R.id.btn_check);

            iv_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        iv_check.setButtonDrawable(R.drawable.icon_cbox_true_nr);
                        // Selection is kept in tick order and removal uses File equality, so
                        // unticking removes that item's file.
                        mSelectedImageList.add(imageItem);

                    } else {
                        iv_check.setButtonDrawable(R.drawable.icon_cbox_false_nr);
                        mSelectedImageList.remove(imageItem);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });

            final String suffix = imageItem.getName().toLowerCase();
            // Position of this item in mAllFileList, which equals its position in mnewImagesList
            // once it is filled.
            final int index = i;
            iv_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    ImagePackage imagePackage = new ImagePackage();
                    List<String> urls = new ArrayList<>();
                    for (int i = 0; i < mnewImagesList.size(); i++) {
                        urls.add(mnewImagesList.get(i).getPath());
                    }
                    imagePackage.setUrls(urls);
                    // Opens the viewer on all panel paths at this item's index, e.g. with three
                    // files a tap on the second opens three URLs at index 1.
                    WorkExtraUtil.openPic(mActivity, imagePackage, index);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            String thumbPath = imageItem.getPath();

            if (!TextUtils.isEmpty(thumbPath)) {
                // Loaded as a local file URI built from the file's path.
                ImageLoader.getInstance().displayImage("file:///" + thumbPath, iv_logo);
            }

            // Lower-cased name makes the check case-insensitive: "CLIP.MP4" gets the play overlay,
            // "photo.jpg" does not.
            if (suffix.endsWith("mp4") || suffix.endsWith("avi")) {
                //是视频
                iv_play.setVisibility(View.VISIBLE);
            } else {
                iv_play.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 5 dp left gap between items, converted to pixels for this screen.
            params.leftMargin = DisplayUtil.dip2px(mActivity, 5f);
            mDCIMPicItemLayout.addView(item, params);
        }


        mnewImagesList.clear();
        mnewImagesList.addAll(mAllFileList);
    }

    /**
     * Same row-building as buildImageItem, except each item shows a type icon and file name, and
     * tapping the icon toggles the checkbox instead of opening a viewer.
     */
    private void buildQQImageItem(List<File> mFiles) {
        Log.d("T9", " d mFiles size = " + mFiles.size());

        mQQPicItemLayout.removeAllViews();
        mQQPicItemLayout.setVisibility(View.VISIBLE);
        // 创建布局管理器
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        mSelectedFileList.clear();

        for (int i = 0; i < mFiles.size(); i++) {
            View item = layoutInflater.inflate(R.layout.resource_image_share_item, null);
            final File imageItem = mFiles.get(i);
            final ImageView iv_logo = (ImageView) item.findViewById(R.id.iv_logo);
            ImageView iv_play = (ImageView) item.findViewById(R.id.iv_play);
            TextView tv_filename = (TextView) item.findViewById(R.id.tv_filename);
            iv_logo.setBackgroundColor(Color.parseColor("#e0e0e0"));
            final CheckBox iv_check = (CheckBox) item.findViewById(R.id.btn_check);

            iv_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        iv_check.setButtonDrawable(R.drawable.icon_cbox_true_nr);
                        mSelectedFileList.add(imageItem);
                    } else {
                        iv_check.setButtonDrawable(R.drawable.icon_cbox_false_nr);
                        mSelectedFileList.remove(imageItem);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });

            String thumbPath = imageItem.getPath();
            String suffix = imageItem.getName().toLowerCase();
            // Type icon chosen by the lower-cased name is shown first; the ImageLoader call below
            // may then replace it with a thumbnail.
            iv_logo.setImageResource(Resources.getResourceIcon(suffix));
            tv_filename.setText(imageItem.getName());

            iv_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Routes the tap through the checkbox, so the change listener updates
                    // mSelectedFileList exactly as a direct tick would.
                    iv_check.performClick();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            if (!TextUtils.isEmpty(thumbPath)) {
                ImageLoader.getInstance().displayImage("file:///" + thumbPath, iv_logo);
            }

            if (suffix.endsWith("mp4") || suffix.endsWith("avi")) {
                //是视频
                iv_play.setVisibility(View.VISIBLE);
            } else {
                iv_play.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DisplayUtil.dip2px(mActivity, 5f);
            mQQPicItemLayout.addView(item, params);
        }
    }

    private void cleanClipBard() {
        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the clipboard text so the copied link is no longer held there.
        cm.setText("");
    }

    private void CreateResToNetdisk(String neturl) {
        // Shown before the request so the user sees progress while it runs.
        ToastUtil.showLongToast(mActivity, "正在添加资源，请稍候...");
        HttpApi.Instanse().getCmsGatewayService()
                .createDiskResource(new CreateDiskResourceBody(mJyUser, neturl))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseResponseResult>() {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        // Success is only "000000". After a 1-second delay a success toast shows
                        // and RxBus event 3 is posted with "0". A null result or any other code
                        // shows the failure toast at once.
                        if (result != null && "000000".equals(result.getResult())) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showLongToast(mActivity, "资源添加成功");
                                    RxBus.postEvent(3, "0");
                                }
                            }, 1000);

                        } else {

                            ToastUtil.showLongToast(mActivity, "资源添加失败");
                        }
                    }
                });
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (bundle != null) {
            // A missing key reads as false, so only a bundle that sets it to true triggers a
            // rescan.
            boolean fragmentVisiable = bundle.getBoolean("NetdiskMainFragmentVisiable");
            if(fragmentVisiable){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScanNewResourcesManager.scanAndCheck();
                    }
                }, 100);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEventBean eventBean) {
        if (eventBean != null) {
            // Type 5 only refreshes the upload badge; type 4 carries a ScanNewResourcesResult as
            // its payload.
            if (eventBean.getType() == 5) {
                //任务列表变更
                refreshUploadView();
            } else if (eventBean.getType() == 4) {
                //新增文件
                mScanNewResourcesResult = (ScanNewResourcesResult) eventBean.getEvent();
                // Each non-empty part of the result opens its own panel, so the link panel, the
                // file panel and the image panel can all be shown by one event.
                if (!TextUtils.isEmpty(mScanNewResourcesResult.getClipUrl())) {
                    showNewResourcesDialod3(mScanNewResourcesResult.getClipUrl());
                }

                if (mScanNewResourcesResult.getQQWinXinFiles() != null && mScanNewResourcesResult.getQQWinXinFiles().size() > 0) {
                    showNewResourcesDialod2();
                }
                if (mScanNewResourcesResult.getDCIMFiles() != null && mScanNewResourcesResult.getDCIMFiles().size() > 0) {
                    showNewResourcesDialod1();
                }
            }
        }

    }
    // 检查当前的班级平台是否已经连接成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventConnectStatus eventConnectStatus) {
        if (eventConnectStatus != null) {
            // Uses the same two images as onResume, keeping the button consistent while the screen
            // stays visible.
            if (eventConnectStatus.isConnected()) {
                enterClassroomBtn.setBackgroundResource(R.mipmap.netdisk_resources_suspension_btn_up);
            } else {
                enterClassroomBtn.setBackgroundResource(R.mipmap.netdisk_resources_suspension_btn_down);
            }
        }
    }

}
