package net.cylalix.app.eyu.tim.timApp.ui;

import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.discuss.DiscussMainActivity;
import net.cylalix.app.eyu.tim.timApp.adapters.MsgListAdapter;
import net.cylalix.app.eyu.tim.timApp.model.intefac.IMenu;
import net.cylalix.app.eyu.tim.vm.MsgViewModel;
import net.cylalix.app.eyu.ui.BaseFragment;

/**
 * One page of a message category screen: position 0 the messages going on, 1 those ended, as the
 * host screen's MsgViewModel gives them.
 */
public class MessageClassificationFragment extends BaseFragment {

    protected MsgListAdapter adapter;
    protected int position;

    public static Fragment getInstance(int position) {
        return withPosition(new MessageClassificationFragment(), position);
    }

    /**
     * Shared by subclasses, so every page stores its position under the key that onCreateView
     * reads.
     */
    static Fragment withPosition(Fragment fragment, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        position = getArguments() == null ? 0 : getArguments().getInt("position");
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no data; the empty view shows until the model publishes.
        adapter = new MsgListAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.rc_msg_empty_view);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MsgViewModel model = hostModel();
        if (model != null) {
            MutableLiveData<Map<String, List<? extends IMenu>>> liveData = model.getLiveData();
            liveData.observe(this, this::show);
        }
    }

    /**
     * Only these two hosts provide a model. Any other host gets null, and the page stays empty
     * unless a subclass feeds show itself.
     */
    private MsgViewModel hostModel() {
        if (getActivity() instanceof MessageClassificationActivity) {
            return ((MessageClassificationActivity) getActivity()).getModel();
        }
        if (getActivity() instanceof DiscussMainActivity) {
            return ((DiscussMainActivity) getActivity()).getModel();
        }
        return null;
    }

    protected void show(Map<String, List<? extends IMenu>> map) {
        // Any position other than 0 reads DONE; for example, 1 and 2 both show the ended list.
        List<? extends IMenu> list = map == null ? null : map.get(position == 0 ? MsgViewModel.TODO : MsgViewModel.DONE);
        // Copies into a new list, so the adapter does not hold the model's own list. A null map or
        // missing key gives an empty list and the empty view.
        adapter.setNewData(list == null ? new ArrayList<>() : new ArrayList<Object>(list));
    }
}
