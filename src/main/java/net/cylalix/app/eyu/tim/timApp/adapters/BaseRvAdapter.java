/*
 * Base RecyclerView adapter that owns a mutable list and pairs each change to it with the matching
 * notify call, so subclasses only create and bind views. The list is never null, because the
 * constructor and setNewData substitute an empty ArrayList. Lists passed in are kept by reference,
 * so later changes made through the adapter also change the caller's list.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.support.v7.widget.RecyclerView;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.edu.common.util.EmptyUtils;

public abstract class BaseRvAdapter<T, B extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<B> {

    public List<T> list;

    public BaseRvAdapter(List<T> list) {
        if(list != null) this.list = list;
        else this.list = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends the whole list at the end and notifies one inserted range.
     */
    public void addData(List<T> list) {
        addData(this.list.size(), list);
    }

    public void addData(int position, T t) {
        list.add(position, t);
        notifyItemInserted(position);
    }

    public void addData(int position, List<T> list) {
        this.list.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    public void addData(T t) {
        addData(list.size(), t);
    }

    /**
     * The index is looked up before removal so the notification gets the old position; an element
     * that is absent is ignored. When duplicates exist, the first equal element is removed.
     */
    public void removeData(T t) {
        int position = list.indexOf(t);
        if(position == -1) return;
        list.remove(t);
        notifyItemRemoved(position);
    }

    /**
     * No bounds check: an invalid position throws IndexOutOfBoundsException from the list.
     */
    public void removeData(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setNewData(@Nullable List<T> data) {
        this.list = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /**
     * An out-of-range index is ignored without notification.
     */
    public void setData(int index, T t) {
        if(index >= list.size() || index < 0) return;
        list.set(index, t);
        notifyItemChanged(index);
    }

    public List<T> getData() {
        return list;
    }

    /**
     * Returns null for an empty list.
     */
    public T getLastData() {
        return !EmptyUtils.isEmpty(list) ? list.get(list.size() - 1) : null;
    }
}
