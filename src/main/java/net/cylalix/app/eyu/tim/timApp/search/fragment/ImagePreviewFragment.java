/*
 * Shows one chat message's image full-screen in a lazily loaded fragment. It uses the file on disk
 * when that file exists and the remote address otherwise. newInstance stores the message in the
 * arguments under "chatMessage", and initVariables reads it back under the same key. initViews
 * inflates the layout and hands long presses to the activity-wide view model, then initData starts
 * the load. initData uses model, which only initViews assigns, so the views must be built before
 * data is loaded.
 */
package net.cylalix.app.eyu.tim.timApp.search.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.SearchMsgImagePreviewFragmentBinding;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.search.vm.SearchImageViewModel;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.ImageConfig;
import net.cylalix.edu.common.imageloader.RequestListener;
import net.cylalix.edu.common.widget.BaseLazyFragment;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * @Description 图片预览
 */
public class ImagePreviewFragment extends BaseLazyFragment {
    SearchMsgImagePreviewFragmentBinding binding;
    SearchImageViewModel model;
    /**
     * Read in initVariables and used by both the long-press handler and initData; it is null if
     * the bundle has no "chatMessage" entry.
     */
    ChatMessage message;

    public static ImagePreviewFragment newInstance(ChatMessage message) {

        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putSerializable("chatMessage", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initVariables(Bundle savedInstanceState) {
        // The key must match the one newInstance writes, and the cast expects the stored value to
        // be a ChatMessage.
        message = (ChatMessage) savedInstanceState.getSerializable("chatMessage");
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.search_msg_image_preview_fragment,
                container, false);
        //需在activity级别持有
        model = ViewModelProviders.of(getActivity()).get(SearchImageViewModel.class);
        // A long press passes the message to the shared view model, which shows the operations;
        // returning true consumes the event, so no ordinary click follows it.
        binding.photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                model.onItemLongClick((BaseActivity) getActivity(), message);
                return true;
            }
        });
        return binding.getRoot();
    }

    @Override
    protected void initData() {
        // Both addresses come from the shared view model, and the local path is tried first.
        String path = model.getImagePath(message);
        String url = model.getImageUrl(message);
        ImageConfig.Builder builder = GlideLoader.with(getActivity());
        // 本地文件不存在时加载网络地址
        if (!FileUtils.isFileExists(path)) {
            path = url;
        }
        // The progress bar is shown when the request starts and hidden on both success and
        // failure; on failure a short toast also tells the user the image cannot be shown.
        builder.load(path).diskCacheStrategy(CacheStrategy.DATA)
                .listener(new RequestListener() {
                    @Override
                    public void start(Object model) {
                        binding.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable Exception e, Object model) {
                        binding.progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "图片无法显示", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model) {
                        binding.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                }).into(binding.photoView);
    }
}
