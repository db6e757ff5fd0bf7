/*
 * Binds review history entries into list rows. Each row shows a label chosen by the type given at
 * construction, then the entry's score followed by "分". The row whose layout position equals
 * clickPosition is marked selected.
 */
package net.cylalix.app.eyu.ui.review;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.cylalix.app.eyu.R;

/**
 * @Description 阅卷历史列表item适配器
 */

public class ReviewHistoryListAdapter extends BaseQuickAdapter<ReviewHistoryListInfo.ResultBean, BaseViewHolder> {

    private int type;
    /**
     * -1 matches no layout position, so no row starts out selected.
     */
    private int clickPosition = -1;

    public ReviewHistoryListAdapter(int layoutResId, int type) {
        super(layoutResId);
        this.type = type;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
        // A full refresh rebinds both the previously and the newly selected rows so their selected
        // state changes.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ReviewHistoryListInfo.ResultBean item) {
        if (clickPosition == helper.getLayoutPosition()) {
            helper.getView(R.id.item_layout).setSelected(true);
        } else {
            helper.getView(R.id.item_layout).setSelected(false);
        }

        //3 显示学生名，2 显示题目名，1 显示序号
        if (type == 3) {
            helper.setText(R.id.item_name, item.getStudentName());
        } else if (type == 2) {
            helper.setText(R.id.item_name, item.getAnswerSheetItem().getName());
        } else if (type == 1) {
            // Numbering is 1-based from the row's layout position, e.g. the first row shows "1".
            helper.setText(R.id.item_name, String.valueOf(helper.getLayoutPosition() + 1));
        }

        helper.setText(R.id.item_score, item.getScore() + "分");
    }
}
