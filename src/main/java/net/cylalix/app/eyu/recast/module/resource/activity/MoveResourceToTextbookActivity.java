/*
 * Lets the user pick a textbook chapter and move one or more resources into it. The launch methods
 * pass the list as an extra, and onCreate takes the resource type from the first entry only. The
 * move button then picks one of two paths by that type. Type 1 sends the whole list to the chapter
 * in a single moveCloud request. Type 0 uploads each resource to the chapter chosen in
 * ChooseChapterFragment and, when an upload succeeds, deletes that resource from the disk. On
 * success each path shows a toast, posts an RxBus event and finishes.
 */
package net.cylalix.app.eyu.recast.module.resource.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CloudUploadBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.DelDiskResBody;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.MoveCloudBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;
import net.cylalix.app.eyu.recast.module.resource.fragment.ChooseChapterFragment;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.reactivestreams.Publisher;

// 移动资源到教材章节
public class MoveResourceToTextbookActivity extends RxBaseActivity {

    /**
     * Type of the first resource in the list; the whole list is moved by this one value, so a
     * mixed list follows its first entry's type.
     */
    private int mResType;
    private ArrayList<ResourcesBean> mResList;

    /**
     * Found in the layout by initViews; it gives the chosen chapter id and name at the moment a
     * move starts.
     */
    ChooseChapterFragment mChooseChapterFragment;

    /**
     * The list must hold at least one entry, because onCreate reads element 0 to get the type.
     */
    public static void launch(Context context, ArrayList<ResourcesBean> fileList) {
        Intent intent = new Intent(context, MoveResourceToTextbookActivity.class);
        intent.putExtra("ResList", fileList);
        context.startActivity(intent);
    }

    /**
     * Wraps one resource in a one-element list so both launch paths write the same extra.
     */
    public static void launch(Context context, ResourcesBean fileBean) {
        ArrayList<ResourcesBean> fileList = new ArrayList<>();
        fileList.add(fileBean);
        launch(context, fileList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc__activity_move_file_to_textbook);
        ButterKnife.bind(this);
        mResList = (ArrayList<ResourcesBean>) getIntent().getSerializableExtra("ResList");
        mResType = mResList.get(0).getResourceType();
        initViews();
    }

    private void initViews() {
        Button btnMove = (Button) findViewById(R.id.btn_move);
        // The label shows how many resources will move, e.g. three resources give "移动(3)".
        btnMove.setText(String.format("移动(%d)", mResList.size()));

        mChooseChapterFragment = (ChooseChapterFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_choose_chapter);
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
    }

    /**
     * Moves the whole list to the chapter in one request. Binding to DESTROY disposes the request
     * if the activity is destroyed first, so the callbacks never act on a closed screen.
     */
    public void onMoveResource(String chapterId) {
        HttpApi.Instanse().getCourseCenterService()
                .moveCloud(new MoveCloudBody(getJyUser(), mResList, chapterId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseResponseResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<BaseResponseResult>(this) {
                    @Override
                    public void doOnNext(BaseResponseResult result) {
                        // Only a result of "000000" counts as success; then event 8 is posted with
                        // the moved list and the screen closes.
                        if ("000000".equals(result.getResult())) {
                            ToastUtil.showToast("移动成功");
                            RxBus.postEvent(8, mResList);
                            finish();
                        } else {
                            if (TextUtils.isEmpty(result.getResultDesc())) {
                                ToastUtil.showToast("移动资源失败");
                            } else {
                                ToastUtil.showToast("当前网络异常，请稍后再试");
                            }
                        }
                    }
                });
    }

    /**
     * Builds one upload-then-delete chain per resource through getMoveFlowable. flatMap subscribes
     * to each chain without waiting for the previous one, so requests can overlap and finish in
     * any order.
     */
    public void onMoveNetdiskResource() {
        // 网盘资源逐个上传到所选章节，成功后从网盘删除
        Flowable.fromIterable(mResList)
                .flatMap(new Function<ResourcesBean, Publisher<BaseResponseResult>>() {
                    @Override
                    public Publisher<BaseResponseResult> apply(@NonNull ResourcesBean resourcesBean) throws Exception {
                        return getMoveFlowable(resourcesBean);
                    }
                })
                .subscribe(new BaseSubscriber<BaseResponseResult>(this) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ToastUtil.showToast("移动成功");
                        RxBus.postEvent(6);
                        finish();
                    }

                    @Override
                    public void doOnNext(BaseResponseResult result) {

                    }
                });
    }

    /**
     * Chain for one resource: upload it to the chapter now selected in the fragment, then request
     * its deletion from the disk with getUserId_2. The chapter id and name are read each time this
     * method runs, i.e. once per resource as flatMap maps it.
     */
    private Flowable<BaseResponseResult> getMoveFlowable(final ResourcesBean resourcesBean) {
        return HttpApi.Instanse().getCourseCenterService()
                .cloudUpload3(new CloudUploadBody(getJyUser(), resourcesBean,
                        mChooseChapterFragment.getChapterId(), mChooseChapterFragment.getChapterName()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BaseResponseResult>bindUntilEvent(ActivityEvent.DESTROY))
                .flatMap(new Function<BaseResponseResult, Publisher<BaseResponseResult>>() {
                    @Override
                    public Publisher<BaseResponseResult> apply(@NonNull BaseResponseResult baseResponseResult) throws Exception {
                        if ("000000".equals(baseResponseResult.getResult())) {
                            return HttpApi.Instanse().getCmsGatewayService()
                                    .delDiskRes(new DelDiskResBody(resourcesBean, getUserId_2()))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(MoveResourceToTextbookActivity.this.getActivity().<BaseResponseResult>bindUntilEvent(ActivityEvent.DESTROY));
                        } else {
                            // When the upload result is not "000000", no delete request is made
                            // and the resource stays on the disk.
                            ToastUtil.showToast("当前网络异常，请稍后再试");
                            return FlowableCreator.createEmptyFlowable();
                        }
                    }
                });
    }

    @OnClick({R.id.leftBtn, R.id.btn_move})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.btn_move:
                // No move starts until a chapter is chosen; an empty or null id only shows a
                // prompt.
                String chapterId = mChooseChapterFragment.getChapterId();
                if (TextUtils.isEmpty(chapterId)) {
                    ToastUtil.showToast("请先选择教材章节");
                    return;
                }

                // Any type other than 0 or 1 makes the button do nothing.
                if (mResType == 0) {

                    onMoveNetdiskResource();

                } else if (mResType == 1) {

                    onMoveResource(chapterId);

                }

                break;
        }
    }

}
