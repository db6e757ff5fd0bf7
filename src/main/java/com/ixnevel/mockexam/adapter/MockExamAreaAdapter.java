/*
 * Binds MockExamAreaEntity items to the item_mock_exam_area layout; convert sets nothing, so every
 * row shows the layout as it was inflated.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;

import com.example.ui.adapter.BaseAdapter;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.address.MockExamAreaEntity;
import com.singsound.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 模考试卷-区域选择适配器
 */
public class MockExamAreaAdapter extends BaseAdapter<MockExamAreaEntity> {

    public MockExamAreaAdapter(Context context, List<MockExamAreaEntity> data) {
        super(context, R.layout.item_mock_exam_area, data);
    }
    @Override
    protected void convert(BaseViewHolder holder, MockExamAreaEntity item) {

    }

}
