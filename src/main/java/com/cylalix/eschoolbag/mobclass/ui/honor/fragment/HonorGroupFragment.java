/*
 * Group version of HonorFragment: a two-column grid backed by HonorGroupAdapter. initHeadId goes
 * through the current class's students, gives each group id seen for the first time a head image
 * from HonorHead.getGroupHead, and counts the members of each group. setData runs that count
 * again, then sets on each group bean its member count and the sort value at the same index in
 * sortBeanList, and passes the list to the adapter.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.HonorAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.HonorGroupAdapter;
import com.cylalix.eschoolbag.mobclass.ui.honor.adapter.IHonorListener;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorGroupBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.SortBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.HonorHead;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HonorGroupFragment extends HonorFragment implements IHonorListener {
    private List<HonorGroupBean> mData = new ArrayList<>();

    /**
     * mHeadId is never cleared, so a group keeps its head image across calls, while mNum is
     * cleared and rebuilt on each initHeadId.
     */
    private Map<String, Integer> mHeadId = new HashMap<>();
    private Map<String, Integer> mNum = new HashMap<>();

    public static HonorGroupFragment newInstance() {
        HonorGroupFragment fragment = new HonorGroupFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public HonorAdapter getAdapter() {
        HonorAdapter adapter = new HonorGroupAdapter(mInstance);
        return adapter;
    }

    @Override
    public void initHeadId() {
        List<ClassHeartBeatStudentBean> students = AppData.getData().getCurrentClassStudents();
        mNum.clear();
        for (int i = 0; i < students.size(); i++) {
            String groupId = students.get(i).getgId();
            Log.d(TAG, "initHeadId: " + groupId);
            // Example: students with group ids A, A, B give mNum {A: 2, B: 1}, and A and B each
            // get a head image only the first time they are seen.
            if (mHeadId.get(groupId) == null) {
                mHeadId.put(groupId, HonorHead.getGroupHead());
            }

            if (mNum.get(groupId) == null) {
                mNum.put(groupId, 1);
            } else {
                mNum.put(groupId, mNum.get(groupId) + 1);
            }
        }
        setHeadID(mHeadId);
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them;
     * newInstance is the factory to use.
     */
    public HonorGroupFragment() {

    }

    @Override
    public void bindWidget(View view) {
        super.bindWidget(view);

        rvHonor.setNumColumns(2);

        ViewUtil.margins(mInstance, 30, 10, 30, 0, rvHonor);
        rvHonor.setHorizontalSpacing(ViewUtil.x(mInstance, 30));
    }

    public void setData(List<HonorGroupBean> honorGroupBeanList, List<SortBean> sortBeanList) {
        // Recounts members so the numbers match the class's current student list.
        initHeadId();
        for (int i = 0; i < honorGroupBeanList.size(); i++) {
            Log.d(TAG, "setData: " + honorGroupBeanList.get(i).getId() + "  ");
            int num = 0;
            // A group with no students in the class is missing from mNum and gets 0.
            if (mNum.get(honorGroupBeanList.get(i).getId()) != null) {
                num = mNum.get(honorGroupBeanList.get(i).getId());
            }

            Log.d(TAG, "setData: " + num);
            // Pairs the lists by index, so sortBeanList must be in the same order and at least as
            // long as honorGroupBeanList; a shorter list throws IndexOutOfBoundsException.
            honorGroupBeanList.get(i).setSort(sortBeanList.get(i).getSort());
            honorGroupBeanList.get(i).setNum(num);
        }
        // Clearing first means each setData replaces the groups instead of adding to them.
        mData.clear();
        mData.addAll(honorGroupBeanList);
        setGroup(mData);
    }


}
