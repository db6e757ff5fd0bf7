/*
 * Shows up to ten replies under one main chat record, using a text layout for comment type 1 and
 * an audio layout for every other type. setMainPosition supplies the main record and the
 * DiscussMsgAdapter.OnClickListener, and each bound row sends its clicks to that listener along
 * with that record and the reply. If no listener has been set, clicks are only passed to
 * SensorsDataAutoTrackHelper and long presses are not consumed. The list, listener and main record
 * are plain fields, and each bind reads them again.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.databinding.DiscussChatItemReplyAudioBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemReplyTextBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;

public class DiscussReplyAdapter extends JBaseDataBindingAdapter<DiscussCommentBean, ViewDataBinding> {

    /**
     * A null argument is skipped, so the list field keeps whatever the base adapter gave it
     * instead of being set to null.
     */
    public DiscussReplyAdapter(List<DiscussCommentBean> data) {
        if(data != null){
            this.list = data;
        }
    }

    /**
     * Unlike the constructor, this accepts null; getItemCount then reports zero rows.
     */
    public void setData(List<DiscussCommentBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    DiscussMsgAdapter.OnClickListener listener;
    DiscussChatRecord mainRecord;

    /**
     * Must be called before clicks can reach a listener. The handlers read both fields when the
     * click happens, not when the row is bound, so a later call also changes rows that are already
     * on screen.
     */
    public void setMainPosition(DiscussChatRecord mainRecord, DiscussMsgAdapter.OnClickListener listener) {
        this.mainRecord = mainRecord;
        this.listener = listener;
    }

    // Shows at most 10 replies
    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        } else {
            // With 15 replies this returns 10. With 4 replies it returns the base adapter's own
            // count.
            return list.size()>10?10:super.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        DiscussCommentBean record = list.get(position);
        // Only 1 or 2 is ever returned. For example, commentType 1 gives 1 (text) and commentType
        // 3 gives 2 (audio).
        return record.getCommentType() == 1 ? 1 : 2;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        JDataBindingViewHolder<ViewDataBinding> holder = null;
        switch (viewType) {
            case 1: {
                holder = new JDataBindingViewHolder<>(
                        DiscussChatItemReplyTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                );
                break;
            }
            case 2: {
                holder = new JDataBindingViewHolder<>(
                        DiscussChatItemReplyAudioBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                );
                break;
            }
            // getItemViewType produces only 1 or 2, so this adapter's own types never reach this
            // branch.
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<ViewDataBinding> holder, int position) {
        DiscussCommentBean record = list.get(position);
        // 53 is the generated data-binding variable id for the comment
        holder.getBinding().setVariable(53, record);
        holder.getBinding().executePendingBindings();
        // All handlers are set again on every bind so that a recycled holder captures the current
        // record rather than the one it showed before.
        holder.getBinding().getRoot().setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, mainRecord, record);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        holder.getBinding().getRoot().setOnLongClickListener(v -> {
            // Returns true, consuming the long press, only when a listener exists and that
            // listener reports it handled the event.
            return listener != null && listener.onItemLongClick(v, mainRecord, record);
        });

        // Both layouts are looked up for sending_iv. Its click goes to onRetryClick with the reply
        // alone, without the main record.
        holder.getBinding().getRoot().findViewById(R.id.sending_iv).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetryClick(v, record);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        if (getItemViewType(position) == 2) {
            holder.getBinding().getRoot().findViewById(R.id.voice_linear).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onVoiceClick(v, mainRecord, record);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            holder.getBinding().getRoot().findViewById(R.id.voice_linear).setOnLongClickListener(v -> {
                // Passes the row's root view rather than voice_linear, so the listener gets the
                // same anchor view as a long press on the row itself.
                return listener != null && listener.onItemLongClick(holder.getBinding().getRoot(), mainRecord, record);
            });
        }

        // Text rows set reply_text's own handlers to match the row's. Its long press also passes
        // the root view as the anchor.
        if (holder.getBinding() instanceof DiscussChatItemReplyTextBinding) {
            DiscussChatItemReplyTextBinding binding = (DiscussChatItemReplyTextBinding) holder.getBinding();
            binding.replyText.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, mainRecord, record);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            binding.replyText.setOnLongClickListener(v -> listener != null && listener.onItemLongClick(binding.getRoot(), mainRecord, record));
        }
    }

}
