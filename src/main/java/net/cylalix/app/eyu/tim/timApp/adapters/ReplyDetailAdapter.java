/*
 * Shows one reply thread as a mixed list: a DiscussChatRecord is the main post (view type 1) and
 * any other object is a comment (view type 2). getItemViewType and onCreateViewHolder must agree
 * on these numbers, and each type inflates its own binding. onBindViewHolder pushes the item, and
 * for comments its position, into the binding along with both listeners. A listener set after rows
 * are bound reaches only rows bound later.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.cylalix.app.eyu.databinding.ReplyDetailCommentBinding;
import net.cylalix.app.eyu.databinding.ReplyDetailMainBinding;
import net.cylalix.app.eyu.tim.callback.OnVoiceReplyClickListener;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.intefac.ClickPresenter;

/**
 * 功能描述：回帖详情
 */

public class ReplyDetailAdapter extends JBaseDataBindingAdapter<Object, ViewDataBinding> {
    /**
     * 点击事件
     */
    private ClickPresenter<Object> clickPresenter;
    /**
     * 语音点击事件回调
     */
    private OnVoiceReplyClickListener voiceClick;

    public void setClickPresenter(ClickPresenter<Object> clickPresenter) {
        this.clickPresenter = clickPresenter;
    }

    public void setVoiceClick(OnVoiceReplyClickListener voiceClick) {
        this.voiceClick = voiceClick;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only returns 1 or 2, so the default branch with its null holder is never
        // reached.
        JDataBindingViewHolder holder = null;
        switch (viewType){
            case 1:
                /**
                 *主楼
                 */
                holder = new JDataBindingViewHolder<>(ReplyDetailMainBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false));
                break;
            case 2:
                /**
                 * 评论
                 */
                holder = new JDataBindingViewHolder<>(ReplyDetailCommentBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<ViewDataBinding> holder, int position) {
        Object o = list.get(position);
        // 数字为数据绑定生成的变量 id
        if(o instanceof DiscussChatRecord){
            holder.getBinding().setVariable(43,o);
        }else{
            holder.getBinding().setVariable(11,o);
            holder.getBinding().setVariable(15,position);
        }
        // Both listeners go to every row; either is null if its setter was never called.
        holder.getBinding().setVariable(49,clickPresenter);
        holder.getBinding().setVariable(69,voiceClick);
        // Applies the bindings now instead of on the next frame, so a recycled row never briefly
        // shows the previous item's data.
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemViewType(int position) {

        // The type is chosen by the item's class alone; adding a new kind of item means extending
        // this method and the switch in onCreateViewHolder together.
        Object o = list.get(position);
        if(o instanceof  DiscussChatRecord){
            return 1;
        }else {
            return 2;
        }
    }
}
