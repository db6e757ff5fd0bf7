/*
 * Hosts a spatial-resources screen inside SpatialResourcesActivity: it binds its layout with
 * ButterKnife, decides from the activity's user id whether the viewed resources belong to the
 * signed-in user, and shows a single MyResourcesSpatialFragment page in a ViewPager. Tab
 * highlighting follows page changes through onPageSelected, and header clicks go through
 * onViewClicked. A flag saying the network disk was created is kept both in a field and in SPUtils
 * preferences. createNetdisk calls the gateway, and on success saves that flag and posts event 1
 * on RxBus. Binding must happen in onCreateView before onActivityCreated touches any view, and it
 * is undone in onDestroyView.
 */
package net.cylalix.app.eyu.recast.module.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.adapter.BaseFragmentPagerAdapter;
import net.cylalix.app.eyu.recast.module.resource.bean.ScanNewResourcesResult;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateNetdiskBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CreateNetdiskResult;
import net.cylalix.app.eyu.recast.module.resource.dialog.ResourceClassificationDialog;
import net.cylalix.app.eyu.recast.module.resource.fragment.MyResourcesSpatialFragment;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.recast.utils.SPUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.spatial.view.SpatialResourcesActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

public class ResourcesSpatialFragment extends RxBaseFragment
{
    @BindView(R.id.title_bar)
    RelativeLayout titleLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tab_left_tv)
    TextView tabLeftTv;
    @BindView(R.id.tab_left_line)
    ImageView tabLeftLine;
    @BindView(R.id.tab_left)
    FrameLayout tabLeftLayout;
    @BindView(R.id.tab_right_tv)
    TextView tabRightTv;
    @BindView(R.id.tab_right_line)
    ImageView tabRightLine;
    @BindView(R.id.tab_right)
    FrameLayout tabRightLayout;
    @BindView(R.id.btn_classify)
    ImageView btnClassify;
    @BindView(R.id.btn_upload)
    ImageView btnUpload;
    @BindView(R.id.btn_enter_classroom)
    ImageView enterClassroomBtn;
    @BindView(R.id.ll_netdisk_new_dialog1)
    LinearLayout llNetdiskNewDialog1;
    @BindView(R.id.ll_netdisk_new_dialog2)
    LinearLayout llNetdiskNewDialog2;
    @BindView(R.id.ll_netdisk_new_dialog3)
    LinearLayout llNetdiskNewDialog3;
    @BindView(R.id.layout_new_resource)
    LinearLayout layoutNewResource;
    @BindView(R.id.layout_pic_extra)
    LinearLayout mDCIMPicItemLayout;
    @BindView(R.id.layout_pic_extra2)
    LinearLayout mQQPicItemLayout;
    @BindView(R.id.notes3)
    TextView notes3;
    @BindView(R.id.tvFileSourceTip) TextView tvFileSourceTip;
    @BindView(R.id.tv_upload_count) TextView tvUploadCount;
    /**
     * Holder returned by ButterKnife.bind; onDestroyView uses it to clear every bound field, so
     * views must not be used after that.
     */
    Unbinder unbinder;
    /**
     * Index of the highlighted tab; it starts at -1 so the first onPageSelected(0) call never hits
     * the early return and the tab styles are applied once.
     */
    int curTabIndex = -1;

    /**
     * Mirror of the stored preference; it stays false until readIsCreateNetdisk runs.
     */
    boolean isCreateNetdisk = false;
    private String userId;
    private String currClick;
    ScanNewResourcesResult mScanNewResourcesResult;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.rc_fragment_resources_main, container, false);
        // Binding must happen before the next line, since enterClassroomBtn is null until
        // ButterKnife fills it.
        unbinder = ButterKnife.bind(this, view);
        enterClassroomBtn.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Cached before any use below; getJyUser returns null until this runs.
        mJyUser = EyuApplication.I.getJyUser();
        readIsCreateNetdisk();
        // The host is cast to SpatialResourcesActivity, so this fragment only works inside that
        // activity; with no activity, userId stays null.
        if(getActivity() != null) {
            userId = ((SpatialResourcesActivity) getActivity()).getUserId_2();
        }
        // With a null userId the equals check also fails, so that case is treated as viewing
        // another user. The right tab is relabelled and isMyResources cleared for child pages to
        // read.
        if(!mJyUser.getPersonid().equals(userId)){
            tabRightTv.setText(R.string.rc_resources);
            isMyResources = false;
        }
        // The upload button and left tab are hidden, leaving the right tab as the visible one.
        findViewById(R.id.btn_upload).setVisibility(View.GONE);
        findViewById(R.id.tab_left).setVisibility(View.GONE);
        // The adapter gets one page only, so position 0 is the sole page.
        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(new MyResourcesSpatialFragment());
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragments));
        viewPager.setCurrentItem(0);
        // Calling it directly makes the tab styles match page 0 whether or not the pager reports
        // the selection itself; the -1 start value keeps any second call for page 0 harmless.
        onPageSelected(0);

        initNewResourceView();
        NetdiskUploadManager.instance().readCacheList();
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the bound views; a second unbind of the same holder throws, so this must run once
        // per onCreateView.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_classify, R.id.btn_upload, R.id.tab_left, R.id.tab_right, R.id.btn_close1, R.id.addtores1, R.id.btn_close2, R.id.addtores2, R.id.addtores3, R.id.btn_upload_listarray, R.id.btn_enter_classroom, R.id.leftBtn})
    public void onViewClicked(View view) {
        // Of the ids wired by the annotation, only the three cases below act; clicks on the others
        // reach this method and do nothing.
        switch (view.getId()){
            case R.id.leftBtn:
                getActivity().finish();
                break;
            case R.id.tab_right:
                // Skips the pager call when the right tab is already current.
                if (curTabIndex != 1)
                {
                    viewPager.setCurrentItem(1, true);
                }
                break;
            case R.id.btn_classify:// 切换分类方式
                // The popup is built on each click and anchored under the title bar, with a flag
                // taken from the current user.
                new ResourceClassificationDialog(getActivity(), getJyUser().isOpenProvincialResources())
                        .showPopupWindow(titleLayout);
                break;
        }
    }

   @OnPageChange(R.id.viewpager)
    public void onPageSelected(int position)
    {
        // A repeated selection of the same page returns early, so styles are only rewritten on a
        // real change. Positions other than 0 and 1 update the index but change no styles.
        if (curTabIndex == position)
        {
            return;
        }
        curTabIndex = position;
        switch (position)
        {
            case 0:
                tabLeftTv.setActivated(true);
                tabLeftLine.setVisibility(View.VISIBLE);
                tabRightTv.setActivated(false);
                tabRightLine.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tabLeftTv.setActivated(false);
                tabLeftLine.setVisibility(View.INVISIBLE);
                tabRightTv.setActivated(true);
                tabRightLine.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void saveIsCreateNetdisk()
    {
        // Written to preferences first so the flag survives restarts, then mirrored in the field;
        // this is the only place it is set, and always to true.
        SPUtils.Instance().putBoolean("isCreateNetdisk", true);
        isCreateNetdisk = true;
    }

    private void readIsCreateNetdisk()
    {
        // Defaults to false when the key was never written.
        isCreateNetdisk = SPUtils.Instance().getBoolean("isCreateNetdisk", false);
    }

    public boolean isCreateNetdisk()
    {
        return isCreateNetdisk;
    }

    JyUser mJyUser;
    @Override
    public JyUser getJyUser()
    {
        return mJyUser;
    }

    /**
     * 是否为自己的资源
     */
    public boolean isMyResources = true;

    public String getUserId()
    {
        return userId;
    }

    public void createNetdisk()
    {
        // The request runs on an IO thread and is delivered on the main thread.
        // bindUntilEvent(DESTROY) disposes the subscription when the fragment is destroyed, so a
        // late reply is dropped after that.
        HttpApi.Instanse().getCmsGatewayService()
                .createNetdisk(new CreateNetdiskBody(mJyUser.getPersonid()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseSubscriber<CreateNetdiskResult>(getContext()) {
                    @Override
                    public void doOnNext(CreateNetdiskResult result) {
                        // Either of the two result codes counts as success: the flag is saved and
                        // event 1 is posted on RxBus for listeners. Any other non-null result
                        // shows a network-error toast, and a null result is ignored.
                        if(result!=null && ("000000".equals(result.getResult()) || "01001403".equals(result.getResult()))){
                            saveIsCreateNetdisk();
                            RxBus.postEvent(1);
                        }else if(result!=null) {
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                        }
                    }
                });
    }
    private BaseActivity mActivity;
    private ArrayList<File> mSelectedImageList = new ArrayList<>();
    private ArrayList<File> mSelectedFileList = new ArrayList<>();
    private ArrayList<File> muploadList = new ArrayList<>();
    private void initNewResourceView(){
        // The host is cast to BaseActivity, so it must extend that class.
        mActivity = (BaseActivity) getActivity();
            // Returning true consumes every touch on the new-resource panel, so touches do not
            // fall through to views beneath it.
            layoutNewResource.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });


    }
}
