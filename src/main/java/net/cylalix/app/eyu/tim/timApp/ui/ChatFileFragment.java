/*
 * Lists the files of one conversation. onActivityCreated asks ChatImageAndFileBean for the
 * conversation's records by identifier, keeps those of type 2, and show fills a one-line list with
 * their file names. The identifier travels in the arguments bundle set by newInstance. A tap opens
 * the file at the record's url through FileUtil.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ChatImageAndFileBean;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.utils.FileUtil;

/**
 * The files received or sent in one conversation (kept when they were downloaded); a tap opens one.
 */
public class ChatFileFragment extends BaseFragment {

    /**
     * The record type taken as a file; every other type is dropped from this list.
     */
    private static final int TYPE_FILE = 2;
    private RecyclerView recyclerView;
    private View noData;

    public static ChatFileFragment newInstance(String identifier) {
        Bundle bundle = new Bundle();
        bundle.putString("identifier", identifier);
        ChatFileFragment fragment = new ChatFileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the image page's layout, which must contain the recyclerView and no_data views.
        View root = inflater.inflate(R.layout.fragment_chat_img, container, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        noData = root.findViewById(R.id.no_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String identifier = getArguments().getString("identifier", "");
        ChatImageAndFileBean.getChatImageOrFileByIdentifier(identifier, beans -> {
            List<ChatImageAndFileBean> files = new ArrayList<>();
            // A null result is treated as an empty list, which brings up the no-data view.
            if (beans != null) {
                for (ChatImageAndFileBean bean : beans) {
                    if (bean.getType() == TYPE_FILE) files.add(bean);
                }
            }
            show(files);
        });
    }

    private void show(List<ChatImageAndFileBean> files) {
        // Skips drawing when the view was never created.
        if (recyclerView == null) return;
        noData.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        BaseQuickAdapter<ChatImageAndFileBean, BaseViewHolder> adapter =
                new BaseQuickAdapter<ChatImageAndFileBean, BaseViewHolder>(android.R.layout.simple_list_item_1, files) {
                    @Override
                    protected void convert(BaseViewHolder helper, ChatImageAndFileBean item) {
                        ((TextView) helper.getView(android.R.id.text1)).setText(new File(item.getUrl()).getName());
                    }
                };
        // files is the same list the adapter holds, so the click position indexes it directly.
        adapter.setOnItemClickListener((a, view, position) ->
                FileUtil.openFile(getActivity(), new File(files.get(position).getUrl())));
        recyclerView.setAdapter(adapter);
    }
}
