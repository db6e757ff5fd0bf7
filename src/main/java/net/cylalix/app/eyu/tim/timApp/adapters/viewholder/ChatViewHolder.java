/*
 * Recycler view holder that keeps the data binding of the row's root and, optionally, a second
 * binding for its content, exposing both through getters. With the one-argument constructor the
 * content binding stays null.
 */
package net.cylalix.app.eyu.tim.timApp.adapters.viewholder;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

public class ChatViewHolder extends RecyclerView.ViewHolder {

    ViewDataBinding mainBinding;
    ViewDataBinding contentBinding;

    public ChatViewHolder(ViewDataBinding mainBinding) {
        super(mainBinding.getRoot());
        this.mainBinding = mainBinding;
    }

    public ChatViewHolder(ViewDataBinding mainBinding, ViewDataBinding contentBinding) {
        this(mainBinding);
        this.contentBinding = contentBinding;
    }

    public ViewDataBinding getMainBinding() {
        return mainBinding;
    }

    public ViewDataBinding getContentBinding() {
        return contentBinding;
    }

}
