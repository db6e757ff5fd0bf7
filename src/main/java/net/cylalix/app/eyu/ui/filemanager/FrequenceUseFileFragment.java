/*
 * Shows the files for one position in a RecyclerView, loaded through FileManageAdapter.loadData,
 * and keeps each row's checked mark in step with FileChooseEvent messages from the event bus. The
 * pos and showResource arguments come from the creator's Bundle. At position -1 with showResource
 * set, a "我的网盘" folder row is placed at the top of the loaded list. Registration on the default
 * bus lasts from onCreate to onDestroy, while the view binding lasts only from onCreateView to
 * onDestroyView.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.filemanager.adapter.FileManageAdapter;
import net.cylalix.app.eyu.ui.filemanager.model.FileBean;
import net.cylalix.app.eyu.ui.filemanager.model.FileChooseEvent;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FrequenceUseFileFragment extends Fragment {
    @BindView(R.id.recycler)
    RecyclerView recycler;
    /**
     * Read from the pos argument. The value -1 is loaded as position 0 and is the only position
     * that gets the net-disk row.
     */
    int position;
    FileManageAdapter adapter;
    boolean showResource;
    Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(FrequenceUseFileFragment.this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frequence_use_file, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    public void init() {
        // getArguments must be set before the view is created, because pos is read here without a
        // null check.
        position = getArguments().getInt("pos");
        showResource = getArguments().getBoolean("showResource", true);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts with no data; MyCallBack fills it once loading finishes.
        adapter = new FileManageAdapter(null, position);
        adapter.bindToRecyclerView(recycler);
        // -1 is mapped to 0 only for loading; the adapter itself was built with -1.
        if (-1 == position) {
            FileManageAdapter.loadData(0, new MyCallBack());
        } else {
            FileManageAdapter.loadData(position, new MyCallBack());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(FrequenceUseFileFragment.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileChooseEvent event) {
        // Updates and redraws only the first row whose path equals the event's path. Nothing
        // happens if the event, the path or the list is empty.
        if (EmptyUtils.isEmpty(event)) return;
        boolean choose = event.choose;
        String path = event.path;
        if (EmptyUtils.isEmpty(path) || EmptyUtils.isEmpty(adapter) || EmptyUtils.isEmpty(adapter.getData()))
            return;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (path.equals(adapter.getData().get(i).path)) {
                adapter.getData().get(i).choose = choose;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * These overrides call super and then report the lifecycle step to the analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Receives loadData's callbacks: onLoad shows a loading view, and onSuccess swaps in the
     * loaded rows.
     */
    private class MyCallBack implements FileManageAdapter.CallBack {
        @Override
        public void onLoad() {
            adapter.setEmptyView(EmptyViewUtil.createDataLoadView(getActivity()));
        }

        @Override
        public void onSuccess(List<FileBean> data) {
            // A null result is treated as an empty list, so the net-disk row can still be added.
            if (data == null)
                data = new ArrayList<FileBean>();
            if (position == -1 && showResource) {
                FileBean r = new FileBean();
                r.fileName = "我的网盘";
                r.isDir = true;
                // Index 0 puts the folder row ahead of all loaded files.
                data.add(0, r);
            }
            adapter.setNewData(data);
            // The empty view is set after the data, so it appears only when the list has no rows.
            adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "暂无可用文件"));
        }

    }
}
