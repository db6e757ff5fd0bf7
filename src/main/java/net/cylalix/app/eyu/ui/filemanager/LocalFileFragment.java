/*
 * Builds the rows of a file-picking list from FileManageAdapter.loadData and keeps their ticks in
 * step with the rest of the picker. The fragment stays registered on the default EventBus from
 * onCreate to onDestroy, and each FileChooseEvent redraws the row whose path matches. Initial
 * ticks are read from the shared FileManageActivity.pathList when the load finishes, so that list
 * decides which rows start ticked.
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
import net.cylalix.app.eyu.ui.filemanager.adapter.LocalFileAdapter;
import net.cylalix.app.eyu.ui.filemanager.model.FileBean;
import net.cylalix.app.eyu.ui.filemanager.model.FileChooseEvent;
import net.cylalix.app.eyu.ui.loacl.media.loadhelper.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's local page: a "我的网盘" folder row (when resources are offered) that opens the net
 * disk, then the files received through WeChat and QQ, newest first, ticked as they are picked.
 */
public class LocalFileFragment extends Fragment {
    /**
     * Created in onCreateView and null before that, which the event handler checks for.
     */
    private LocalFileAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; EventBus calls onEventMainThread for every
        // FileChooseEvent posted in between.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frequence_use_file, container, false);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The pos argument is passed to the adapter unchanged, and without arguments it is -1.
        adapter = new LocalFileAdapter(null, getArguments() == null ? -1 : getArguments().getInt("pos"));
        adapter.bindToRecyclerView(recycler);
        // The folder row is shown unless arguments exist and set showResource to false; a missing
        // key also counts as true.
        final boolean showResource = getArguments() == null || getArguments().getBoolean("showResource", true);
        FileManageAdapter.loadData(0, new FileManageAdapter.CallBack() {
            @Override
            public void onLoad() {
                // The loading view is shown while the adapter has no rows yet.
                adapter.setEmptyView(EmptyViewUtil.createDataLoadView(getActivity()));
            }

            @Override
            public void onSuccess(List<FileBean> list) {
                List<LocalMedia> data = new ArrayList<>();
                // itemType 1 marks the net-disk folder row, which carries only a title.
                if (showResource) {
                    LocalMedia disk = new LocalMedia();
                    disk.title = "我的网盘";
                    disk.itemType = 1;
                    data.add(disk);
                }
                // A null list leaves just the folder row, or no rows at all when showResource is
                // false.
                if (list != null) {
                    for (FileBean bean : list) {
                        LocalMedia media = new LocalMedia(bean.path, bean.fileSize, null);
                        media.title = bean.fileName;
                        // createTime is divided by 1000 for modifyDate, e.g. 123456000 becomes
                        // 123456.
                        media.modifyDate = bean.createTime / 1000;
                        media.itemType = 2;
                        // A row starts ticked when its path is already in the shared pathList, so
                        // it agrees with picks made on other pages.
                        media.choose = FileManageActivity.pathList.contains(bean.path);
                        data.add(media);
                    }
                }
                adapter.setNewData(data);
                // This is set after the data, so the empty hint appears only when data is empty,
                // which never happens while the folder row is present.
                adapter.setEmptyView(EmptyViewUtil.createListEmptyView(getActivity(), "暂无可用文件"));
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileChooseEvent event) {
        // Drops events that arrive before onCreateView has made the adapter, and events that carry
        // no path.
        if (event == null || event.path == null || adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            LocalMedia media = adapter.getData().get(i);
            // equals is called on event.path, so a row whose path is null simply never matches.
            if (event.path.equals(media.getPath())) {
                media.choose = event.choose;
                adapter.notifyItemChanged(i);
                // Stops at the first row with that path, so a later row with the same path stays
                // unchanged.
                break;
            }
        }
    }
}
