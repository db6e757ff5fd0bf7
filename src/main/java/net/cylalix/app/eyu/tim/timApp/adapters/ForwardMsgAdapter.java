/*
 * Renders a list of forwarded chat messages and handles taps and long presses on them. Each row
 * inflates a shared frame binding and puts a content binding, chosen from the message's msgType,
 * inside the frame's container. onBindViewHolder casts that content binding back by the same type
 * rule, so the two type switches must stay in step. While binding, each message is given its
 * neighbours' sender and time and told whether it is last. The frame layout gets this adapter as
 * its listener, which routes taps to onItemClick and onAvatarClick, while text rows get a
 * long-press copy dialog.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.ChatForwardItemAppRecommendBinding;
import net.cylalix.app.eyu.databinding.ChatForwardItemFileBinding;
import net.cylalix.app.eyu.databinding.ChatForwardItemForwardBinding;
import net.cylalix.app.eyu.databinding.ChatForwardItemImageBinding;
import net.cylalix.app.eyu.databinding.ChatForwardItemMsgBinding;
import net.cylalix.app.eyu.databinding.ChatForwardItemTextBinding;
import net.cylalix.app.eyu.databinding.ChatForwardItemVideoBinding;
import net.cylalix.app.eyu.recast.module.resource.dialog.ResourceExpandDialog;
import net.cylalix.app.eyu.tim.timApp.adapters.viewholder.ChatViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.ChatForwardMsg;
import net.cylalix.app.eyu.tim.timApp.model.RecommendAppBean;
import net.cylalix.app.eyu.tim.timApp.ui.ForwardMsgActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.EmojiTextView;

public class ForwardMsgAdapter extends BaseRvAdapter<ChatForwardMsg, ChatViewHolder> {

    public ForwardMsgAdapter(List<ChatForwardMsg> list) {
        super(list);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the raw msgType, so onCreateViewHolder receives the same value that
        // onBindViewHolder switches on.
        return list.get(position).msgType;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ChatForwardItemMsgBinding binding = ChatForwardItemMsgBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ViewDataBinding sub_binding = null;
        // Types 1 and 888666900 share the text layout, and any type not listed also falls back to
        // it, which lets the bind step show placeholder text for unknown types.
        if (viewType == 1 || viewType == 888666900) {
            sub_binding = ChatForwardItemTextBinding.inflate(LayoutInflater.from(parent.getContext()), binding.container, true);
        } else if (viewType == 2) {
            sub_binding = ChatForwardItemImageBinding.inflate(LayoutInflater.from(parent.getContext()), binding.container, true);
        } else if (viewType == 7) {
            sub_binding = ChatForwardItemVideoBinding.inflate(LayoutInflater.from(parent.getContext()), binding.container, true);
        } else if (viewType == 3) {
            sub_binding = ChatForwardItemFileBinding.inflate(LayoutInflater.from(parent.getContext()), binding.container, true);
        } else if (viewType == 888666901) {
            sub_binding = ChatForwardItemForwardBinding.inflate(LayoutInflater.from(parent.getContext()), binding.container, true);
        } else if (viewType == 888666899) {
            sub_binding = ChatForwardItemAppRecommendBinding.inflate(LayoutInflater.from(parent.getContext()), binding.container, true);
        } else {
            sub_binding = ChatForwardItemTextBinding.inflate(LayoutInflater.from(parent.getContext()), binding.container, true);
        }

        // The holder keeps both bindings: the frame for shared fields and the inflated content for
        // type-specific data.
        return new ChatViewHolder(binding, sub_binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        final ChatForwardMsg chatForwardMsg = list.get(position);

        // Only text content gets a long-press handler; it captures this bind's position and
        // message, and a later rebind of the holder replaces it.
        if (holder.getContentBinding() instanceof ChatForwardItemTextBinding) {
            ((ChatForwardItemTextBinding) holder.getContentBinding()).chatEtv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClick(v, position, chatForwardMsg);
                }
            });
        }
        // The first row has no predecessor and skips this call; other rows pass the previous
        // message's sender id and time.
        if (position > 0) {
            chatForwardMsg.setShowHead(list.get(position - 1).senderId, list.get(position - 1).msgTime);
        }

        // Every row except the last passes the next message's time; the last row is marked with
        // setLast instead.
        if (position < list.size() - 1) {
            chatForwardMsg.setShowBottomLine(list.get(position + 1).msgTime);
        }
        if (position == list.size() - 1) {
            chatForwardMsg.setLast();
        }
        ChatForwardItemMsgBinding binding = ((ChatForwardItemMsgBinding) holder.getMainBinding());
        binding.setForwardMessage(chatForwardMsg);
        binding.setPosition(position);
        binding.setListener(this);
        // Read through getItemViewType so the branch matches the type used when the holder was
        // created.
        final int messageType = getItemViewType(position);

        if (messageType == 1 || messageType == 888666900) {
            ChatForwardItemTextBinding sub_binding = (ChatForwardItemTextBinding) holder.getContentBinding();
            // Each cast assumes msgEntity holds the class that goes with msgType, a String for the
            // text types; a mismatch throws ClassCastException here.
            sub_binding.setContent((String) chatForwardMsg.msgEntity);
        } else if (messageType == 2) {
            ChatForwardItemImageBinding sub_binding = (ChatForwardItemImageBinding) holder.getContentBinding();
            sub_binding.setForwardImage((ChatForwardMsg.ForwardImage) chatForwardMsg.msgEntity);
        } else if (messageType == 7) {
            ChatForwardItemVideoBinding sub_binding = (ChatForwardItemVideoBinding) holder.getContentBinding();
            sub_binding.setForwardVideo((ChatForwardMsg.ForwardVideo) chatForwardMsg.msgEntity);
        } else if (messageType == 3) {
            ChatForwardItemFileBinding sub_binding = (ChatForwardItemFileBinding) holder.getContentBinding();
            sub_binding.setForwardFile((ChatForwardMsg.ForwardFile) chatForwardMsg.msgEntity);
        } else if (messageType == 888666901) {
            ChatForwardItemForwardBinding sub_binding = (ChatForwardItemForwardBinding) holder.getContentBinding();
            sub_binding.setForwardMsgList((ArrayList<ChatForwardMsg>) chatForwardMsg.msgEntity);
        } else if (messageType == 888666899) {
            ChatForwardItemAppRecommendBinding sub_binding = (ChatForwardItemAppRecommendBinding) holder.getContentBinding();
            sub_binding.setRecommendAppBean((RecommendAppBean) chatForwardMsg.msgEntity);
        } else {
            ChatForwardItemTextBinding sub_binding = (ChatForwardItemTextBinding) holder.getContentBinding();
            // Reached for types without their own layout; the holder is a text binding because
            // onCreateViewHolder used the same fallback.
            sub_binding.setContent("未知消息");
        }

    }

    /**
     * 点击头像
     */
    public void onAvatarClick(View v, String senderId) {
        // Opens the sender's profile page using the id passed in from the layout.
        ClassUserInfoActivity.enterIn(v.getContext(), senderId);
    }

    /**
     * 长按
     */
    public boolean onItemLongClick(View v, int p, ChatForwardMsg msg) {
        // Only type 1 opens the copy dialog; other types do nothing, yet true is still returned so
        // the long press is consumed.
        final int messageType = msg.msgType;
        if (messageType == 1) {
            // 长按展示操作框
            final View tv = v instanceof EmojiTextView ? v : v.findViewById(R.id.chat_etv);
            // The grey highlight stays until the dialog reports a choice or a cancel, and both
            // reset the background to transparent.
            tv.setBackgroundColor(Color.parseColor("#c6c6c6"));//设置背景色变灰
            showCopyDialog(tv, msg.msgEntity.toString());
        }
        return true;
    }

    /**
     * Builds a one-option dialog; choosing the copy entry puts content on the clipboard and shows
     * a confirmation toast.
     */
    private void showCopyDialog(final View view, final String content) {
        List<String> detailList = new ArrayList<>();
        detailList.add("复制");
        ResourceExpandDialog dialog = new ResourceExpandDialog(view.getContext(), detailList);
        //监听点击弹窗正常布局里的item
        dialog.setOnItemClickListener(new ResourceExpandDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, String item) {
                view.setBackgroundColor(Color.TRANSPARENT);
                switch (item) {
                    case "复制":
                        ClipboardHelp.copy(view.getContext(), content);
                        ToastUtil.showToast("已复制到粘贴板");
                        break;
                    default:
                        ToastUtil.showToast(item);
                        break;
                }
            }
        }).setOnCancelClickListener(new ResourceExpandDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }).show();
    }

    /**
     * Acts on types 2, 7, 3, 888666901 and 888666899; any other type is ignored.
     */
    public void onItemClick(View v, int position, ChatForwardMsg msg) {
        final int messageType = msg.msgType;
        if (messageType == 2) {
            // Collects every image URL in list order and finds the tapped image's place among
            // them. For types [1,2,1,2,2] and position 3, URLs come from positions 1, 3 and 4;
            // when i is 3 the list holds one URL, so index is 1.
            ArrayList<String> urls = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < list.size(); i++) {
                ChatForwardMsg tempmsg = list.get(i);
                if (tempmsg.msgType == 2) {
                    if (i == position) {
                        index = urls.size();
                    }
                    ChatForwardMsg.ForwardImage image = (ChatForwardMsg.ForwardImage) tempmsg.msgEntity;
                    urls.add(image.originImageUrl);
                }
            }
            // Opens the preview with all collected image URLs and the computed start index.
            SpatialImagePreviewActivity.launch(v.getContext(), urls, index, false);
        } else if (messageType == 7) {
            ChatForwardMsg.ForwardVideo video = (ChatForwardMsg.ForwardVideo) msg.msgEntity;
            WorkExtraUtil.openVideo(v.getContext(), video.getFilePath());
        } else if (messageType == 3) {
            //打开资源
            ChatForwardMsg.ForwardFile file = (ChatForwardMsg.ForwardFile) msg.msgEntity;
            // Wraps the forwarded file as a resource with an empty id, using the same path for
            // download and preview.
            ResourcesBean rb = new ResourcesBean();
            rb.setResId("");
            rb.setFileExt(file.fileType);
            rb.setTitle(file.fileName);
            rb.setFileLength(file.fileSize);
            rb.setDownUrl(file.getFilePath());
            rb.setPrevUrl(file.getFilePath());
            // An extension of url, in any letter case, is opened as a web page in the browser with
            // sharing enabled; every other file goes to the resource detail screen.
            if ("url".equalsIgnoreCase(rb.getFileExt())) {
                Intent intent = new Intent(v.getContext(), X5BrowserActivity.class);
                intent.putExtra("url", rb.getDownUrl());
                intent.putExtra("showShare", true);
                v.getContext().startActivity(intent);
            } else {
                ResourcesDetailDefaultActivity.launchActivity(v.getContext(), rb);
            }
        } else if (messageType == 888666901) {
            ArrayList<ChatForwardMsg> msgList = (ArrayList<ChatForwardMsg>) msg.msgEntity;
            // A nested forward opens another forward-message screen with the message list and
            // msgEntityJson.
            ForwardMsgActivity.launch(v.getContext(), msgList, msg.msgEntityJson);
        } else if (messageType == 888666899) {
            RecommendAppBean appBean = (RecommendAppBean) msg.msgEntity;
            // Recommended apps open their redirect URL in the browser without the share extra.
            Intent intent = new Intent(v.getContext(), X5BrowserActivity.class);
            intent.putExtra("url", appBean.redirectUrl);
            v.getContext().startActivity(intent);

        }
    }


}
