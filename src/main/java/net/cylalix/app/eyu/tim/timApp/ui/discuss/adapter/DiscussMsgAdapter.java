/*
 * Renders a discussion chat as a RecyclerView, choosing one of seven layouts for each record.
 * getItemViewType picks a system, template, template2 or plain layout from the message type, and a
 * right or left side depending on whether the sender is the current user. onBindViewHolder binds
 * the record and the shared listener, adds the shared groupCategoryId for left-side layouts, and
 * for template types parses the record content into a Template or Template2. setUserId has to be
 * called before items are laid out, because every non-system message is compared against userId.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.cylalix.app.eyu.databinding.DiscussChatItemMainLeftBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemMainRightBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemSystemBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemTemplate2LeftBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemTemplate2RightBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemTemplateLeftBinding;
import net.cylalix.app.eyu.databinding.DiscussChatItemTemplateRightBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.Template;
import net.cylalix.app.eyu.tim.timApp.model.Template2;
import net.cylalix.app.eyu.tim.timApp.utils.GsonUtil;

import org.json.JSONObject;

public class DiscussMsgAdapter extends JBaseDataBindingAdapter<DiscussChatRecord, ViewDataBinding> {

    public static final int VIEW_LEFT_MAIN = 0;
    public static final int VIEW_RIGHT_MAIN = 1;
    public static final int VIEW_TYPE_SYSTEM = 2;
    public static final int VIEW_LEFT_TEMPLATE = 3;
    public static final int VIEW_RIGHT_TEMPLATE = 4;
    public static final int VIEW_LEFT_TEMPLATE2 = 5;
    public static final int VIEW_RIGHT_TEMPLATE2 = 6;

    /**
     * Compared with each record's personId to decide whether the message is the current user's
     * (right side). It is dereferenced for every non-system message, so it must be set first.
     */
    String userId;
    /**
     * One observable instance is bound into every left-side item, so setGroupCategoryId updates
     * all bound rows without rebinding.
     */
    public final ObservableField<String> groupCategoryId = new ObservableField<>();

    /**
     * Callbacks that layouts call through the binding variable set in onBindViewHolder. Overloads
     * separate actions on a top-level message from actions on one of its comments.
     */
    public interface OnClickListener {
        void onItemClick(View v, DiscussChatRecord data);

        void onItemClick(View v, DiscussChatRecord mainData, DiscussCommentBean data);

        boolean onItemLongClick(View v, DiscussChatRecord data);

        boolean onItemLongClick(View v, DiscussChatRecord mainData, DiscussCommentBean data);

        void onAvatarClick(View v, String personId);

        void onVoiceClick(View v, DiscussChatRecord mainData, DiscussCommentBean data);

        void onChatAttachClick(View v, DiscussChatRecord mainData, int position);

        void onReplyClick(View v, DiscussChatRecord msg);

        void onPraiseClick(View v, DiscussChatRecord msg);

        void onRetryClick(View view, DiscussChatRecord mainData);

        void onRetryClick(View view, DiscussCommentBean comment);
    }

    OnClickListener listener;


    /**
     * A null list leaves the inherited list field untouched, and a non-null list is stored without
     * copying.
     */
    public DiscussMsgAdapter(List<DiscussChatRecord> messageList, OnClickListener listener) {
        if (messageList != null) {
            list = messageList;
        }
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGroupCategoryId(String id) {
        groupCategoryId.set(id);
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        JDataBindingViewHolder holder;
        switch (viewType) {
            case VIEW_LEFT_MAIN:
                holder = new JDataBindingViewHolder<>(DiscussChatItemMainLeftBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case VIEW_RIGHT_MAIN:
                holder = new JDataBindingViewHolder<>(DiscussChatItemMainRightBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case VIEW_TYPE_SYSTEM:
                holder = new JDataBindingViewHolder<>(DiscussChatItemSystemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case VIEW_LEFT_TEMPLATE:
                holder = new JDataBindingViewHolder<>(DiscussChatItemTemplateLeftBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case VIEW_RIGHT_TEMPLATE:
                holder = new JDataBindingViewHolder<>(DiscussChatItemTemplateRightBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case VIEW_LEFT_TEMPLATE2:
                holder = new JDataBindingViewHolder<>(DiscussChatItemTemplate2LeftBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case VIEW_RIGHT_TEMPLATE2:
                holder = new JDataBindingViewHolder<>(DiscussChatItemTemplate2RightBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            // An unknown view type falls back to the plain left-hand layout.
            default:
                holder = new JDataBindingViewHolder<>(DiscussChatItemMainLeftBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<ViewDataBinding> holder, int position) {
        DiscussChatRecord recordBean = list.get(position);
        holder.getBinding().setVariable(18, recordBean);
        holder.getBinding().setVariable(33, listener);
        int viewType = getItemViewType(position);
        // Only left-side layouts receive groupCategoryId; right-side ones never get it set.
        if (viewType == VIEW_LEFT_MAIN || viewType == VIEW_LEFT_TEMPLATE || viewType == VIEW_LEFT_TEMPLATE2) {//左边
            holder.getBinding().setVariable(26, groupCategoryId);
        }

        // The record content is expected to be a JSON object whose "actionParam" field holds the
        // template JSON as a string. If the content is not JSON or the Gson parse throws, the
        // exception is printed and template stays null. Null is still bound, so a recycled view
        // does not keep the previous template.
        if (viewType == VIEW_LEFT_TEMPLATE || viewType == VIEW_RIGHT_TEMPLATE) {
            String content = recordBean.getContent();
            Template template = null;
            try {
                JSONObject object = new JSONObject(content);
                template = GsonUtil.parseJson(object.optString("actionParam"), Template.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.getBinding().setVariable(61, template);
        } else if (viewType == VIEW_LEFT_TEMPLATE2 || viewType == VIEW_RIGHT_TEMPLATE2) {
            String content = recordBean.getContent();
            Template2 template = null;
            try {
                JSONObject object = new JSONObject(content);
                template = GsonUtil.parseJson(object.optString("actionParam"), Template2.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.getBinding().setVariable(62, template);
        }
        // Forces the bindings to apply inside this call, so view sizes are correct before the
        // RecyclerView measures the row.
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemViewType(int position) {
        DiscussChatRecord recordBean = list.get(position);

        // Message type 6 is always shown as a system row regardless of sender. Types 7 and 8 and
        // all others are split by sender. For example, a type 7 record whose personId equals
        // userId gives VIEW_RIGHT_TEMPLATE (4), and from anyone else VIEW_LEFT_TEMPLATE (3).
        if (recordBean.getMsgType() == 6) {//系统回复的消息

            return VIEW_TYPE_SYSTEM;
        } else if (recordBean.getMsgType() == 7) {
            return userId.equals(recordBean.getPersonId()) ? VIEW_RIGHT_TEMPLATE : VIEW_LEFT_TEMPLATE;
        } else if (recordBean.getMsgType() == 8) {
            return userId.equals(recordBean.getPersonId()) ? VIEW_RIGHT_TEMPLATE2 : VIEW_LEFT_TEMPLATE2;
        }

        return userId.equals(recordBean.getPersonId()) ? VIEW_RIGHT_MAIN : VIEW_LEFT_MAIN;
    }
}
