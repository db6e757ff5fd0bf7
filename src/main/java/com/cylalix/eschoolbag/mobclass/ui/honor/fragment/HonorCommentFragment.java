/*
 * Shows a two-column grid of comment options, loading the praise list or the desired list
 * depending on the index argument. Tapping a cell posts an EventHonorComment with the index and
 * the tapped CommentInfo on the default EventBus, where any subscriber may handle it. initData
 * fills honorAdapter, which bindWidget creates, so bindWidget has to run first.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.fragment.JFragment;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.HonorCommentAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.EventHonorComment;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.CommentInfo;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.HonorComment;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HonorCommentFragment extends JFragment {
    private int index = 0;
    /**
     * Holds the comment options handed to the adapter in initData.
     */
    private List<CommentInfo> mData = new ArrayList<>();
    protected HonorCommentAdapter honorAdapter;
    protected GridView mGridView;


    /**
     * The index goes into the arguments so it is still there if the fragment is re-created;
     * initData reads it back.
     */
    public static HonorCommentFragment newInstance(int index) {
        HonorCommentFragment fragment = new HonorCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_honor;
    }

    @Override
    public void bindWidget(View view) {
        mGridView = (GridView)view.findViewById(R.id.rv_honor);
        honorAdapter = new HonorCommentAdapter(mInstance);
        mGridView.setAdapter(honorAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Sends the index loaded in initData, so the receiver can tell which list the
                // tapped comment came from.
                EventBus.getDefault().post(new EventHonorComment(index, honorAdapter.getItem(position)));
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
    }

    @Override
    public void initWidget() {
        // Two columns; ViewUtil then sets the grid's size and its vertical spacing from design
        // values.
        mGridView.setNumColumns(2);
        ViewUtil.size_x(mInstance, 620, 0, mGridView);
        mGridView.setVerticalSpacing(ViewUtil.y(mInstance, 30));
    }

    @Override
    public void initData() {

        index = getArguments().getInt("index");
        Log.i(TAG, "initData mData.size :" + mData.size() );
        // 0 loads the praise list, and any other value loads the desired list.
        if (index == 0) {
            mData.addAll(HonorComment.getPraiseList());
        } else {
            mData.addAll(HonorComment.getDesiredList());
        }
        Log.i(TAG, "mData.size :" + mData.size() );
        honorAdapter.setData(mData);
    }
}
