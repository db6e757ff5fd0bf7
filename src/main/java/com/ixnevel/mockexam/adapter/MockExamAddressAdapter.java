/*
 * Lays out each AreaEntity as a name label over a FlowLayout of city cells, three to a row, and
 * keeps at most one city selected across every row. The two maps keyed by entity id are shared by
 * all bound rows and record the selected entity and the cell view last bound for it. A click
 * clears every recorded selection, marks and records the clicked city, restyles the affected
 * cells, rebinds the list, then passes the city to the listener. updateItemChildView is the one
 * place where the isSelect flag becomes text colour and background.
 */
package com.ixnevel.mockexam.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ui.adapter.BaseAdapter;
import com.example.ui.utils.DeviceUtil;
import com.example.ui.utils.DisplayUtil;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.entity.v0.address.AreaEntity;
import com.ixnevel.mockexam.entity.v0.address.MockExamAreaEntity;
import com.singsound.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 模考-选择区域-内部适配器
 *
 */
public class MockExamAddressAdapter extends BaseAdapter<AreaEntity> {

    private int mDisplayWidth = 0;
    private static final int mLineNums = 3; //每行个数
    private static final int mItemPadding = 12; //水平方向的分割线
    private static final int mItemPaddingBottom = 8; //垂直方向的分割线
    private int mItemWidth;


    private AreaItemOnClickListener mAreaItemOnClickListener ;   //选择地区的监听

    /**
     * 已选中的地区及其视图
     */
    private Map<String, MockExamAreaEntity> mMockExamAreaEntities = new HashMap<>();
    private Map<String, View> mMockExamAreaViews = new HashMap<>();


    public MockExamAddressAdapter(Context context, List<AreaEntity> datas) {
        super(context, R.layout.item_mock_records_address, datas);
        mDisplayWidth = DeviceUtil.getDisplayWidth(mBaseContext);

        // Each cell gets a third of the screen width after one 12dp padding is subtracted. For
        // example, with a 1080px screen and dip2px returning 36, each cell is (1080 - 36) / 3 =
        // 348px wide.
        mItemWidth = (mDisplayWidth - (DisplayUtil.dip2px(mBaseContext, mItemPadding))) / mLineNums;

    }

    @Override
    protected void convert(BaseViewHolder holder, final AreaEntity item) {
        int paddingLeft = DisplayUtil.dip2px(mBaseContext, mItemPadding);
        TextView addressT  = holder.getView(R.id.a_name);
        addressT.setText(item.name);

        FlowLayout autoLL = (FlowLayout) holder.getView(R.id.address_item);
        // The 12dp left padding here and each cell's 12dp right padding are the horizontal gaps
        // that the width formula above reserves.
        autoLL.setPadding(paddingLeft, 0, 0, 0);

        ViewGroup.MarginLayoutParams autoLP = (ViewGroup.MarginLayoutParams) autoLL.getLayoutParams();
        autoLL.setLayoutParams(autoLP);

        // Bound views are reused, so the old cells must be removed first or each rebind would
        // append another set of cities.
        autoLL.removeAllViews();

        for (int i = 0; i < item.citys.size(); i++) {
            // The view is inflated without a parent, so its size comes only from the layout params
            // built just below.
            final View childItemView = LayoutInflater.from(mBaseContext).inflate(R.layout.item_address_child, null);
            ViewGroup.MarginLayoutParams childItemLP = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            childItemLP.width = mItemWidth;
            childItemLP.height = DisplayUtil.dip2px(mBaseContext,44);
            childItemView.setLayoutParams(childItemLP);
            childItemView.setPadding(0, 0, paddingLeft, DisplayUtil.dip2px(mBaseContext, mItemPaddingBottom));
            autoLL.addView(childItemView);

            final MockExamAreaEntity examAreaEntity = item.citys.get(i);

            // Rebinding records cities that are already flagged as selected, so the next click can
            // clear them, and points the view map at the newest cell.
            if (examAreaEntity.isSelect) {
                mMockExamAreaEntities.put(examAreaEntity.id, examAreaEntity);
                mMockExamAreaViews.put(examAreaEntity.id,childItemView);
            }

            updateItemChildView(childItemView, examAreaEntity);

            childItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 取消之前的所有选中项
                    for (String key : new ArrayList<>(mMockExamAreaEntities.keySet())) {
                        System.out.println("key= " + key + " and value= " + mMockExamAreaEntities.get(key));
                        MockExamAreaEntity entity = mMockExamAreaEntities.remove(key);
                        entity.isSelect = false;
                        View view = mMockExamAreaViews.remove(key);
                        // A city recorded through updateMockExamArea has no stored view, so only
                        // its flag is cleared here.
                        if (view != null) {
                            updateItemChildView(view,entity);
                        }
                    }
                    examAreaEntity.isSelect = true;
                    mMockExamAreaEntities.put(examAreaEntity.id, examAreaEntity);
                    mMockExamAreaViews.put(examAreaEntity.id,childItemView);
                    updateItemChildView(childItemView,examAreaEntity);
                    // Rebinding every row makes cells that are not in the view map show their
                    // cleared flags too.
                    notifyDataSetChanged();

                    //更新地区
                    if (mAreaItemOnClickListener != null) {
                        // The listener is optional; with none set, the click only changes the
                        // selection.
                        mAreaItemOnClickListener.onAreaItemOnClick(examAreaEntity);
                    }
                }
            });

        }
    }

    private void updateItemChildView(View childItemView, MockExamAreaEntity examAreaEntity) {

            TextView cityTV = (TextView) childItemView.findViewById(R.id.title);
            if (examAreaEntity.isSelect) {
                cityTV.setTextColor(ContextCompat.getColor(mBaseContext,R.color.cityBtnText));
                cityTV.setBackgroundResource(R.drawable.btn_city_select_un);
            } else {
                cityTV.setTextColor(ContextCompat.getColor(mBaseContext,R.color.color_000000_60));
                cityTV.setBackgroundResource(R.drawable.btn_city_select);
            }
            cityTV.setText(examAreaEntity.name);
    }

    /**
     * 记录选中的地区
     * @param examAreaEntity
     */
    public void updateMockExamArea(MockExamAreaEntity examAreaEntity) {

        // Only the entity is recorded, not its view, and its isSelect flag is left as it is; the
        // next click will still clear it.
        mMockExamAreaEntities.put(examAreaEntity.id, examAreaEntity);
    }

    /**
     * 设置地区选择监听
     *
     * @param listener
     */
    public void setAreaItemOnClickListener(AreaItemOnClickListener listener) {
        mAreaItemOnClickListener = listener;
    }

    /**
     * 地区选择回调
     */
    public interface AreaItemOnClickListener {
        /**
         * 城市选择-点击回调
         */
        void onAreaItemOnClick(MockExamAreaEntity examAreaEntity);
    }



}
