/*
 * Makes the quick adapter build BaseBindingViewHolder instead of its plain holder. Every row view
 * the adapter creates through createBaseViewHolder comes here, header and load-more views
 * included.
 */
package net.cylalix.app.eyu.adapter;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Quick adapter whose rows are data-bound layouts; convert gets the row's binding through the
 * holder.
 */
public abstract class BaseDataBindingAdapter<T, B extends ViewDataBinding> extends BaseQuickAdapter<T, BaseBindingViewHolder<B>> {

    public BaseDataBindingAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected BaseBindingViewHolder<B> createBaseViewHolder(View view) {
        return new BaseBindingViewHolder<>(view);
    }
}
