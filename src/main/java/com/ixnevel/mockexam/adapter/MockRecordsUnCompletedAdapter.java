/*
 * Renders unfinished mock-exam records as a title plus a deadline line built from exaEnddate. When
 * the list is empty it shows an icon, a message and a button, and a button click is forwarded with
 * code 2 to the hosting context when that context implements ExceptionViewCallBack.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;
import android.view.View;

import com.example.ui.adapter.BaseAdapter;
import com.example.ui.widget.adapterview.DubbingHistoryEmptyView;
import com.ixnevel.corelib.callback.ExceptionViewCallBack;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.singsound.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 未完成列表adapter
 *
 */

public class MockRecordsUnCompletedAdapter extends BaseAdapter<MockExamRecordsEntity> {

    public MockRecordsUnCompletedAdapter(Context context, List<MockExamRecordsEntity> data) {
        super(context, R.layout.item_records_un_completed_new, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MockExamRecordsEntity item) {
        helper.setText(R.id.title, item.astring);
        // exaEnddate is shown as received, with no parsing or formatting.
        helper.setText(R.id.time, "截止时间：" + item.exaEnddate);  //截止时间
    }

    @Override
    public void setEmptyDataView() {
        DubbingHistoryEmptyView   emptyView = new DubbingHistoryEmptyView(mBaseContext, getEmptyView());
        //默认使用的是空内容的view
        emptyView.mIconResId = R.drawable.ic_base_empty;
        emptyView.mTitle = mBaseContext.getString(R.string.string_empty_test_paper);
        emptyView.mEmptyButton = mBaseContext.getString(R.string.string_empty_btn_go_test_paper);
        //跳转页面
        emptyView.mEmptyButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the context does not implement the callback, the button click does nothing.
                if (mBaseContext instanceof ExceptionViewCallBack){
                    ((ExceptionViewCallBack) mBaseContext).exceptionViewCallBack(view,2);
                }

            }
        };
        setEmptyView(emptyView);
    }
}
