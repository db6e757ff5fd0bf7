/*
 * Shows a music-picking list whose rows come from one mixed list of objects, with each object's
 * runtime type choosing the row layout. getItemViewType maps the item to a code from 1 to 4,
 * onCreateViewHolder inflates the matching data-binding layout for that code, and onBindViewHolder
 * passes the item and the hosting activity into the binding. The activity is handed to every row,
 * so row layouts can call back into it.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.cylalix.app.eyu.databinding.AdapterAddMusicItemCategoryBinding;
import net.cylalix.app.eyu.databinding.AdapterAddMusicItemLocaleBinding;
import net.cylalix.app.eyu.databinding.AdapterAddMusicItemMusicBinding;
import net.cylalix.app.eyu.databinding.AdapterAddMusicItemNoMusicBinding;
import net.cylalix.app.eyu.tim.timApp.adapters.JBaseDataBindingAdapter;
import net.cylalix.app.eyu.tim.timApp.adapters.JDataBindingViewHolder;
import net.cylalix.app.eyu.ui.article.AddMusicNewActivity;
import net.cylalix.app.eyu.ui.article.moudle.music.EmptyMusic;
import net.cylalix.app.eyu.ui.article.moudle.music.MCategory;

public class AddMusicNewAdapter extends JBaseDataBindingAdapter<Object, ViewDataBinding> {

    /**
     * Set once in the constructor and passed into every row binding on each bind.
     */
    private AddMusicNewActivity activity;

    public AddMusicNewAdapter(AddMusicNewActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public JDataBindingViewHolder<ViewDataBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Raw type; the holder stays null only for a viewType outside 1 to 4, and getItemViewType
        // never returns such a value.
        JDataBindingViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new JDataBindingViewHolder<>(AdapterAddMusicItemLocaleBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case 2:
                viewHolder = new JDataBindingViewHolder<>(AdapterAddMusicItemNoMusicBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case 3:
                viewHolder = new JDataBindingViewHolder<>(AdapterAddMusicItemCategoryBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
            case 4:
                viewHolder = new JDataBindingViewHolder<>(AdapterAddMusicItemMusicBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull JDataBindingViewHolder<ViewDataBinding> holder, int position) {
        // The row at position 0 gets only the activity variable and never the item, so its layout
        // cannot read item data.
        if (position != 0) {
            holder.getBinding().setVariable(16, list.get(position));
        }
        holder.getBinding().setVariable(49, activity);
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = list.get(position);
        // String gives 1 (locale layout), EmptyMusic gives 2, MCategory gives 3, and any other
        // object gives 4 (music layout). For example, a list of a String header, an EmptyMusic, an
        // MCategory and a track yields codes 1, 2, 3, 4.
        return obj instanceof String ? 1 : (obj instanceof EmptyMusic ? 2 : (obj instanceof MCategory ? 3 : 4));
    }
}
