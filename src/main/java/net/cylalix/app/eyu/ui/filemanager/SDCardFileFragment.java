/*
 * Lists the storage root through FileManageAdapter.loadData and keeps each row's tick in step with
 * FileChooseEvents posted on the default EventBus. Registration lasts from onCreate to onDestroy,
 * and the handler redraws only the one row whose FileBean path equals the event's.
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

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.helper.EmptyViewUtil;
import net.cylalix.app.eyu.ui.filemanager.adapter.FileManageAdapter;
import net.cylalix.app.eyu.ui.filemanager.model.FileBean;
import net.cylalix.app.eyu.ui.filemanager.model.FileChooseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's storage page: the folders and the pickable files of the phone's storage, starting
 * at its root; the adapter opens folders and ticks files.
 */
public class SDCardFileFragment extends Fragment {
    /**
     * Null until onCreateView runs, and the event handler returns early while it is.
     */
    private FileManageAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frequence_use_file, container, false);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The pos argument is passed to the adapter; without arguments the value is 3, unlike -1
        // on the local page.
        adapter = new FileManageAdapter(null, getArguments() == null ? 3 : getArguments().getInt("pos"));
        adapter.bindToRecyclerView(recycler);
        FileManageAdapter.loadData(FileManageActivity.ROOT_PATH, new FileManageAdapter.CallBack() {
            @Override
            public void onLoad() {
                adapter.setEmptyView(EmptyViewUtil.createDataLoadView(getActivity()));
            }

            @Override
            public void onSuccess(List<FileBean> list) {
                // A null result becomes an empty list, so the adapter never holds null and the
                // empty hint set next can show.
                adapter.setNewData(list == null ? new ArrayList<FileBean>() : list);
                adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "暂无可用文件"));
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must stay paired with the register in onCreate, because EventBus keeps a reference to
        // this subscriber until this line runs.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileChooseEvent event) {
        // Drops events that arrive before onCreateView, and events that carry no path.
        if (event == null || event.path == null || adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            // equals is called on the event path, so a FileBean with a null path never matches;
            // only the first match is changed.
            if (event.path.equals(adapter.getData().get(i).path)) {
                adapter.getData().get(i).choose = event.choose;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
