/*
 * Renders a mixed search-result list in which each SearchResultBean's type selects one of six
 * data-binding row layouts. getItemViewType maps the bean's type to an integer from 1 to 6, and
 * onCreateViewHolder inflates the binding that matches that integer. onBindViewHolder then gives
 * every row the same two binding variables: the bean, and the activity stored by setActivity.
 * setActivity has to run before rows are bound, or the activity variable is bound as null.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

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
import net.cylalix.app.eyu.tim.timApp.model.SearchResultBean;
import net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity;

public class SearchListAdapter extends JBaseDataBindingAdapter<SearchResultBean, ViewDataBinding> {

    /**
     * Activity shared by every row binding; null until setActivity is called.
     */
    private SearchHistoryRecordActivity activity;

    public void setActivity(SearchHistoryRecordActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each case inflates with attachToParent false, so the parent only supplies layout params
        // and the list attaches the view later.
        JDataBindingViewHolder<ViewDataBinding> holder = null;
        // These integers must match those returned by getItemViewType: 1 title, 2 contact, 3 more,
        // 4 group or chat, 5 divide, 6 empty.
        switch (viewType){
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
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<ViewDataBinding> holder, int position) {
        // Variables are set by id on the generic ViewDataBinding, so one bind path serves all six
        // layouts. The first value is the row's bean and the second is the activity.
        holder.getBinding().setVariable(16, list.get(position));
        holder.getBinding().setVariable(48, activity);
    }

    @Override
    public int getItemViewType(int position) {
        SearchResultBean data = list.get(position);
        // The initial 0 is never returned, because every branch below overwrites it.
        int type = 0;
        switch (data.type) {
            case Title:
                type = 1;
                break;
            case Contact:
                type = 2;
                break;
            case More:
                type = 3;
                break;
            case GroupOrChat:
                type = 4;
                break;
            case Divide:
                type = 5;
                break;
            // Any enum value not listed above falls through to 6, so the empty layout is the
            // catch-all.
            default:
                type = 6;
                break;
        }
        return type;
    }

}
