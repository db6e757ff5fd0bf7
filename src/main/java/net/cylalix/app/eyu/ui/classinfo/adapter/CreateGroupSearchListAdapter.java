/*
 * Search-result list built on data binding, where each SearchResultBean becomes a title, contact,
 * "more", group-or-chat, divider or empty-state row according to its type. getItemViewType turns
 * the bean's type into a number from 1 to 6, and onCreateViewHolder inflates the matching
 * generated binding for that number. onBindViewHolder passes the row's bean and the hosting
 * SearchHistoryRecordActivity into the binding, so the layouts themselves supply the text and
 * click handling.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.cylalix.app.eyu.databinding.AdapterSearchResultContactBinding;
import net.cylalix.app.eyu.databinding.AdapterSearchResultDivideBinding;
import net.cylalix.app.eyu.databinding.AdapterSearchResultEmptyBinding;
import net.cylalix.app.eyu.databinding.AdapterSearchResultGroupChatBinding;
import net.cylalix.app.eyu.databinding.AdapterSearchResultMoreBinding;
import net.cylalix.app.eyu.databinding.AdapterSearchResultTitleBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.tim.timApp.model.SearchResultBean;
import net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity;

public class CreateGroupSearchListAdapter  extends JBaseDataBindingAdapter<SearchResultBean, ViewDataBinding> {
    private SearchHistoryRecordActivity activity;

    /**
     * Must be called before rows are bound; until then onBindViewHolder passes null as the
     * activity variable.
     */
    public void setActivity(SearchHistoryRecordActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        JDataBindingViewHolder<ViewDataBinding> holder = null;

        // These numbers must stay in step with getItemViewType: 1 title, 2 contact, 3 more, 4
        // group or chat, 5 divider, 6 empty.
        switch (viewType) {
            case 1:
                holder = new JDataBindingViewHolder<>(AdapterSearchResultTitleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case 2:
                holder = new JDataBindingViewHolder<>(AdapterSearchResultContactBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case 3:
                holder = new JDataBindingViewHolder<>(AdapterSearchResultMoreBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case 4:
                holder = new JDataBindingViewHolder<>(AdapterSearchResultGroupChatBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case 5:
                holder = new JDataBindingViewHolder<>(AdapterSearchResultDivideBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case 6:
                holder = new JDataBindingViewHolder<>(AdapterSearchResultEmptyBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            // getItemViewType only ever returns 1 to 6, so the null holder from this branch is
            // never reached through that path.
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<ViewDataBinding> holder, int position) {
        // Binding variable ids 16 and 48 receive the bean at this position and the activity; the
        // layouts bound here must declare variables with those ids.
        holder.getBinding().setVariable(16, list.get(position));
        holder.getBinding().setVariable(48, activity);
    }

    @Override
    public int getItemViewType(int position) {
        SearchResultBean resultBean = list.get(position);
        int i;
        // Any type without its own case, including a type added later, is drawn with the
        // empty-result layout, view type 6.
        switch (resultBean.type) {
            case Title:
                i = 1;
                break;
            case Contact:
                i = 2;
                break;
            case More:
                i = 3;
                break;
            case GroupOrChat:
                i = 4;
                break;
            case Divide:
                i = 5;
                break;
            default:
                i = 6;
                break;
        }
        return i;
    }
}
