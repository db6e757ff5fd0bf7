/*
 * Shows a four-column grid of the class's students for one question, backed by
 * WrittingItemAdapter. Submissions and the contrast flag are kept in fields, so the host can set
 * them before the view is built; initData then pushes them into the new adapter. Changes in the
 * pick count are forwarded to the host when it is a WrittingGetActivity.
 */
package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.activity.WrittingGetActivity;
import com.cylalix.eschoolbag.mobclass.ui.adapter.WrittingItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品征集: one question's page, the class's students with the ones who handed in work marked. In
 * contrast mode works can be picked for comparison; the host shows how many are picked.
 */
public class WrittingFragment extends JFragment {
    private static final String INDEX = "index";
    private WrittingItemAdapter adapter;
    private final List<String> submitData = new ArrayList<>();
    private boolean contrastVisible;

    /** The page of question index (0 based). */
    public static WrittingFragment newInstance(int index) {
        WrittingFragment fragment = new WrittingFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initRootView() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(4);
        bindWidget(grid);
        initWidget();
        initData();
        return grid;
    }

    @Override
    public void bindWidget(View rootView) {
        // A new adapter is made each time the view is created, tied to the host activity recorded
        // in onAttach.
        adapter = new WrittingItemAdapter(mInstance);
        ((GridView) rootView).setAdapter(adapter);
    }

    @Override
    public void initWidget() {
        adapter.setOnWrittingGetListener(new WrittingItemAdapter.OnWrittingGetListener() {
            @Override
            public void onSelect(int num) {
                // Hosts of any other type are not told the count.
                if (mInstance instanceof WrittingGetActivity) {
                    ((WrittingGetActivity) mInstance).setSelectSize(num);
                }
            }
        });
    }

    @Override
    public void initData() {
        List<ClassHeartBeatStudentBean> students = AppData.getData().getCurrentClassStudents();
        // When AppData returns null, the adapter's setData is skipped.
        if (students != null) {
            adapter.setData(students);
        }
        // Replays the fields that may have been set before the view existed.
        adapter.setSubmitData(submitData);
        adapter.setVisible(contrastVisible);
    }

    /** The students who handed in work for this question. */
    public void setSubmitData(List<String> data) {
        // Copies into the fragment's own list, so later changes to the caller's list do not show;
        // the adapter gets this copy.
        submitData.clear();
        submitData.addAll(data);
        if (adapter != null) {
            adapter.setSubmitData(submitData);
        }
    }

    /** Shows or hides the pick boxes; hiding drops the picks. */
    public void setContrastVisible(boolean visible) {
        contrastVisible = visible;
        if (adapter != null) {
            adapter.setVisible(visible);
        }
    }

    public List<String> getSelectData() {
        // Before the view exists there is no adapter, so the result is a new empty list and the
        // size is 0.
        return adapter == null ? new ArrayList<String>() : adapter.getSelectData();
    }

    public int getSelectSize() {
        return getSelectData().size();
    }
}
