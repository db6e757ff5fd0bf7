/*
 * Shows the attachments of one chat message in a list, choosing one of two item layouts for each
 * attachment from the value its getFromFile returns. The constructor takes the attachment list and
 * a tag, and setMainPosition can later supply the owning chat record and a listener. Each bind
 * pushes the tag and the attachment into the binding and tints the file area by tag. Clicks go to
 * the listener when one is set, and otherwise to DataBindUtil.attachmentItemClick with the whole
 * list.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.AttachFileBinding;
import net.cylalix.app.eyu.databinding.AttachItemBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;
import net.cylalix.app.eyu.tim.timApp.utils.DataBindUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class AttachAdapter extends JBaseDataBindingAdapter<MsgAttachmentBean, ViewDataBinding> {
    public static final int COMMON_TYPE = 0;
    public static final int FILE_TYPE = 1;
    public String tag;
    DiscussMsgAdapter.OnClickListener listener;
    DiscussChatRecord mainRecord;

    @Override
    public int getItemViewType(int position) {
        MsgAttachmentBean msgAttachmentBean = list.get(position);
        // The value from getFromFile is used directly as the view type, so it is expected to be
        // COMMON_TYPE (0) or FILE_TYPE (1).
        return msgAttachmentBean.getFromFile();
    }

    public AttachAdapter(List<MsgAttachmentBean> imgList, String tag) {
        // When EmptyUtils.isEmpty reports the input empty, a new ArrayList is used. Otherwise the
        // caller's list is stored as it is, so later changes to it show up in this adapter.
        if (EmptyUtils.isEmpty(imgList))
            list = new ArrayList<>();
        else
            list = imgList;
        this.tag = tag;
    }


    /**
     * Until this is called, listener and mainRecord stay null: a click takes the DataBindUtil path
     * and a long click returns false.
     */
    public void setMainPosition(DiscussChatRecord discussChatRecord, DiscussMsgAdapter.OnClickListener listener) {
        this.mainRecord = discussChatRecord;
        this.listener = listener;
    }

    @Override
    @NonNull
    public JDataBindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        JDataBindingViewHolder holder = null;
        switch (viewType) {
            case COMMON_TYPE:
                holder = new JDataBindingViewHolder<>(AttachItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case FILE_TYPE:
                holder = new JDataBindingViewHolder<>(AttachFileBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<ViewDataBinding> holder, int position) {
        ViewDataBinding binding = holder.getBinding();
        if (binding != null) {
            binding.setVariable(4, tag);
            binding.setVariable(2, list.get(position));
            // findViewById returns null for a layout without file_layout, so only layouts that
            // have it get a background. A tag of "discuss_chat_left" selects #F9F9F9 and any other
            // tag selects #C5E2FA.
            View fileLayout = binding.getRoot().findViewById(R.id.file_layout);
            if (fileLayout != null) {
                fileLayout.setBackgroundColor(Color.parseColor("discuss_chat_left".equals(tag) ? "#F9F9F9" : "#C5E2FA"));
            }
            // Applies the just-set variables at once, so a recycled view never briefly shows the
            // previous attachment.
            binding.executePendingBindings();

            // The position captured at bind time is passed on. The listener gets the owning record
            // plus that index, and the fallback gets the full list plus that index.
            binding.getRoot().setOnClickListener(v -> {
                if (listener != null) {
                    listener.onChatAttachClick(v, mainRecord, position);
                } else {
                    DataBindUtil.attachmentItemClick(v.getContext(), list, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            binding.getRoot().setOnLongClickListener(v -> {
                return listener != null ? listener.onItemLongClick(v, mainRecord) : false;
            });
        }
    }
}
