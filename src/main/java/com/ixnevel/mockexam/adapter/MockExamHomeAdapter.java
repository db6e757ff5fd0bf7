/*
 * Binds mock exam paper entries to list rows showing a title, a tag, a done marker and an action
 * label. The label's text and colour depend on the paper's isVip and free fields and on the user's
 * VIP flag from UserInfoConfigs. An empty list shows an icon and a "no papers" message.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.example.ui.adapter.BaseAdapter;
import com.example.ui.widget.adapterview.DubbingHistoryEmptyView;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.MockExamItemEntity;
import com.singsound.library.adapter.base.BaseViewHolder;
import com.singsound.mrouter.core.UserInfoConfigs;

import java.util.List;

/**
 * 模考试卷adapter
 */
public class MockExamHomeAdapter extends BaseAdapter<MockExamItemEntity> {

    public MockExamHomeAdapter(Context context, List<MockExamItemEntity> data) {
        super(context, R.layout.item_mock_exam_home_new, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MockExamItemEntity item) {
        boolean completed = "1".equals(item.completed);
        View itemState = helper.getView(R.id.item_state);
        itemState.setBackgroundResource(R.drawable.bg_mock_exam_list_completed_new);
        helper.setText(R.id.title, item.aname);
        helper.setText(R.id.tag, item.tag);
        helper.setVisible(R.id.ic_mock_exam_tag_done, item.isCompleted()); //测试试卷是否已完成
        TextView vipView = helper.getView(R.id.title_vip);
        int colorTip = ContextCompat.getColor(helper.itemView.getContext(), R.color.white);
        int colorVip = ContextCompat.getColor(helper.itemView.getContext(), R.color.color_yellow);
        // Rows are reused, so the colour is reset to white first; otherwise the yellow from an
        // earlier "upgrade" row would stay.
        vipView.setTextColor(colorTip); //默认颜色
        // Only papers with isVip 0 are gated: a VIP user (getIsVip() == 1) or a paper with free ==
        // 1 gets "start answering" with its icons cleared, anyone else gets the yellow "upgrade
        // VIP". Any other isVip value always shows "start answering" and keeps its icons.
        if (item.isVip == 0) {
            // VIP用户或免费试卷可直接答题
            boolean singsoundOpenVip = UserInfoConfigs.getInstance().getIsVip() == 1;
            if (singsoundOpenVip) {
                vipView.setCompoundDrawables(null, null, null, null);
                vipView.setText("马上答题");
            } else if (item.free == 1) {
                vipView.setCompoundDrawables(null, null, null, null);
                vipView.setText("马上答题");
            } else {
                vipView.setTextColor(colorVip);
                vipView.setText("升级VIP");
            }
        }else {
            vipView.setText("马上答题");
        }
    }

    @Override
    public void setEmptyDataView() {
        // This empty view has no button, unlike the ones in the records adapters.
        DubbingHistoryEmptyView emptyView = new DubbingHistoryEmptyView(mBaseContext, getEmptyView());
        //默认使用的是空内容的view
        emptyView.mIconResId = R.drawable.ic_base_empty;
        emptyView.mTitle = mBaseContext.getString(R.string.string_empty_no_much_paper);
        setEmptyView(emptyView);
    }
}
