/*
 * Base for adapters whose holders wrap a data binding of type B, fixing the holder type for
 * BaseRvAdapter.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.databinding.ViewDataBinding;

import java.util.List;

/**
 * 通用adapter 简化代码
 */
public abstract class JBaseDataBindingAdapter<T, B extends ViewDataBinding> extends BaseRvAdapter<T, JDataBindingViewHolder<B>> {

    public JBaseDataBindingAdapter() {
        super(null);
    }

    public JBaseDataBindingAdapter(List<T> list) {
        super(list);
    }
}
