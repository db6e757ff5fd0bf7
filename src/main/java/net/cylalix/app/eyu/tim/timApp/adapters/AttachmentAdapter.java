/*
 * Shows attachment thumbnails sized so that three fit across the screen. Image attachments are
 * loaded from their URL; other files get an icon chosen by file extension. The last cell can carry
 * a "remain" label, and a tap on that cell goes to the PointPositionClick callback. Other taps
 * open an attachment through DataBindUtil, using the separate total list at the tapped position.
 * Callers supply remain, total and click through the setters.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.app.eyu.tim.timApp.utils.ImageUtils;
import net.cylalix.app.eyu.tim.timApp.utils.LoadImageUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class AttachmentAdapter extends BaseQuickAdapter<MsgAttachmentBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    /**
     * Text for the label on the last cell; when non-empty, a tap on the last cell goes to click
     * instead of opening an attachment.
     */
    public void setRemain(String remain) {
        this.remain = remain;
    }

    private String remain;

    private List<MsgAttachmentBean> total;

    public void setTotal(List<MsgAttachmentBean> total) {
        this.total = total;
    }

    private PointPositionClick click;

    public void setClick(PointPositionClick click) {
        this.click = click;
    }

    public AttachmentAdapter(int layoutResId) {
        super(layoutResId);
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgAttachmentBean item) {

        // Cell width is (screen width − 66dp) / 3. On a 1080 px screen at density 3, 66dp is 198
        // px, so (1080 − 198) / 3 = 294 px. Every cell except the last adds a 3dp (9 px) gap,
        // giving 303 px, while the image inside stays 294 px.
        int width = (int) ((mContext.getResources().getDisplayMetrics().widthPixels -
                DensityUtil.dp2px(mContext, 66)) / 3.0d);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        int gap = 0 ;
        if(helper.getAdapterPosition() != mData.size() -1) gap = DensityUtil.dp2px(mContext, 3);
        layoutParams.width = width + gap;
        layoutParams.height = width + gap;
        ImageView imageView = helper.getView(R.id.showImage);
        RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imgParam.width = width;
        imgParam.height = width;

        // setGone with true makes a view visible: showRemain appears only on the last cell when
        // remain is set, and the divider line appears on every cell except the last.
        helper.setGone(R.id.showRemain, !EmptyUtils.isEmpty(remain) && helper.getAdapterPosition() == mData.size() -1)
                .setText(R.id.showRemain, remain)
                .setGone(R.id.line, helper.getAdapterPosition() == mData.size() -1? false : true);

        if (item.isImageType()) {
            loadImageByImageLoader(item.getAttachUrl(), imageView);

        } else {
            imageView.setImageResource(ImageUtils.getResourceByFileExt(item.getFileExt()));
        }
    }


    private void loadImageByImageLoader(String filePath, ImageView mImageView) {

        LoadImageUtil.loadAttachment(mImageView, filePath);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap on the last cell goes to the callback only when remain is non-empty and click is
        // set; otherwise the tap opens the attachment at that position in total, if total is
        // non-empty.
        if(!EmptyUtils.isEmpty(remain) && position == mData.size() - 1 && click != null) {
            click.doNext();
        }else if(!EmptyUtils.isEmpty(total)){
            DataBindUtil.attachmentItemClick(mContext, total, position);
        }
    }

    public interface PointPositionClick {
        void doNext();
    }
}
