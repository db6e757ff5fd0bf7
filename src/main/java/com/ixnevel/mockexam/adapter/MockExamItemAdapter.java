/*
 * Binds MockExamAddressEntity items to the item_mock_exam_item layout; convert switches on
 * getItemType with only a default branch, so no view changes for any type.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;

import com.example.ui.adapter.BaseAdapter;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.address.MockExamAddressEntity;
import com.singsound.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 模考列表适配器
 */
public class MockExamItemAdapter extends BaseAdapter<MockExamAddressEntity> {

    public MockExamItemAdapter(Context context, List<MockExamAddressEntity> data) {
        super(context, R.layout.item_mock_exam_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MockExamAddressEntity item) {
        switch (item.getItemType()) {
            default:
                break;
        }
    }
}
