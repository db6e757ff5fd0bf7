/*
 * Holder for the quick adapter that binds its row view when it is constructed.
 */
package net.cylalix.app.eyu.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Row holder that also holds the row's data binding (null for rows that are not bound layouts,
 * such as the load-more row).
 */
public class BaseBindingViewHolder<B extends ViewDataBinding> extends BaseViewHolder {

    private final B binding;

    public BaseBindingViewHolder(View view) {
        super(view);
        B b;
        try {
            // bind throws IllegalArgumentException for a view that is not a data-binding layout.
            // Catching it lets such rows still get a holder, with a null binding that convert code
            // must check.
            b = DataBindingUtil.bind(view);
        } catch (IllegalArgumentException e) {
            b = null;
        }
        binding = b;
    }

    public B getBinding() {
        return binding;
    }
}
