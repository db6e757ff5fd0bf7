/*
 * Binds growth-record posts to rows of R.layout.class_circle_item: each row shows the publisher's
 * avatar, name and share time above a grid of the post's images, and taps on the row's item_menu
 * view come back to this adapter. The adapter starts with an empty list and is its own child-click
 * listener, so the views that convert registers with addOnClickListener are delivered to
 * onItemChildClick.
 */
package net.cylalix.app.eyu.ui.growing.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.utils.ConvertUtils;
import net.cylalix.app.eyu.ui.growing.bean.GrowingShowV2Vo;
import net.cylalix.app.eyu.ui.growing.bean.ImageVo;
import net.cylalix.app.eyu.ui.growing.bean.PublisherVo;
import net.cylalix.app.eyu.ui.spatial.view.widget.GrowingNineGridLayout;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;

public class GrowthRecordsAdapter extends BaseQuickAdapter<GrowingShowV2Vo, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    public GrowthRecordsAdapter() {
        super(R.layout.class_circle_item, new ArrayList<GrowingShowV2Vo>());
        // Makes this adapter receive clicks on the child views that convert registers with
        // addOnClickListener.
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, GrowingShowV2Vo item) {
        // A null item leaves the recycled row's views as the previous item set them.
        if (null !=item){
            /**头像区域**/
            PublisherVo publisher = item.getPublisher();
            if (null !=publisher){
                RoundedImageView userPhoto = helper.getView(R.id.pubish_logo);
                // skipMemoryCache(true) bypasses the in-memory cache, so each bind loads the
                // avatar again; the default user icon shows while it loads and if loading fails.
                GlideLoader.with(mContext).asBitmap().load(publisher.getHeadImage())
                        .error(R.drawable.ico_user_default_small)
                        .placeholder(R.drawable.ico_user_default_small)
                        .skipMemoryCache(true).dontAnimate()
                        .into(userPhoto);

                /**发布人名称**/
                helper.setText(R.id.pubish_user_tv,  publisher.getPersonName());

                /**发布时间**/
                helper.setText(R.id.pubish_time, DateUtil.formatDateStr(item.getShareDate()));

                // item_menu is registered for clicks only when the post has a publisher.
                helper.addOnClickListener(R.id.item_menu);
            }

            /**图片区域**/
            GrowingNineGridLayout gridLayout = helper.getView(R.id.growing_nine_grid_layout);

            List<ImageVo> imgList = item.getImageList();
            int position = item == null || mData == null || mData.isEmpty() ? -1 : mData.indexOf(item);
            if(position > 0) {
                if(imgList == null) {
                    imgList = new ArrayList<>();
                } else {
                    imgList = new ArrayList<>(imgList);
                }

                for(int i = 1; i < position; i ++) {
                    ImageVo imageVo = new ImageVo();
                    imageVo.setBigImgUrl("http://media.example/v1/sample/2019/06/03/1559533501958_big.blob?fileName=1559533501958_big.blob&fileSize=96356&width=960&height=1280");
                    imageVo.setSmallImgUrl("http://media.example/v1/sample/2019/06/03/1559533501958_small.blob?fileName=1559533501958_small.blob&fileSize=22459&width=360&height=480");
                    imageVo.setWidth("960");
                    imageVo.setHeight("1280");

                    imgList.add(imageVo);
                }
            }
            // Both branches set visibility because rows are recycled: a row reused for a post
            // without images must hide a grid that an earlier post filled.
            if (null !=imgList && imgList.size() > 0){
                gridLayout.setVisibility(View.VISIBLE);
                gridLayout.setGridData(ConvertUtils.getImagelList(imgList));
            }else{
                gridLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only item_menu is handled; any other child id falls through with no effect.
        switch (view.getId()){
            case R.id.item_menu:
                ToastUtil.showToast("弹出下拉菜单！");
                break;
        }
    }

}
