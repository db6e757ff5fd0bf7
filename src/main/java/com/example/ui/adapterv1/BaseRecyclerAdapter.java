/*
 * Holds the rows in mTList. The row type is a layout resource id: getItemViewType returns
 * getItemType, and onCreateViewHolder inflates that id directly, so subclasses must return valid
 * layouts. onBindViewHolder calls bindDataToView, then wires click and long-click to the
 * OnItemClickListener with the row's data and current position. The add methods insert into mTList
 * and notify only the inserted range, so existing rows are not rebound. BaseViewHolder caches
 * findViewById results per id and returns itself from its setters so calls can be chained.
 */
package com.example.ui.adapterv1;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over mTList whose item types are layout resources: getItemType gives the layout
 * of a row, bindDataToView fills it; clicks go to the OnItemClickListener with the row's data.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {

    protected List<T> mTList = new ArrayList<>();

    private OnItemClickListener<T> mItemClickListener;

    public interface OnItemClickListener<T> {
        void onClick(View view, BaseViewHolder holder, T data, int position);

        void onLongClick(View view, BaseViewHolder holder, T data, int position);
    }

    public void setItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    public void addAll(List<T> items) {
        // A null or empty list changes nothing and sends no notification.
        if (items == null || items.isEmpty()) return;
        int start = mTList.size();
        mTList.addAll(items);
        // The new rows start at the old size. For example, 3 rows plus 2 notifies positions 3 and
        // 4.
        notifyItemRangeInserted(start, items.size());
    }

    /** Items of a narrower type; goes through addAll(List), so a subclass's override applies. */
    public void addAll(Collection<? extends T> items) {
        addAll(new ArrayList<T>(items));
    }

    public void add(T item) {
        mTList.add(item);
        notifyItemInserted(mTList.size() - 1);
    }

    public void add(T item, int position) {
        // position must lie from 0 to the current size, or ArrayList throws
        // IndexOutOfBoundsException.
        mTList.add(position, item);
        notifyItemInserted(position);
    }

    /** The layout resource of the row at position. */
    protected abstract int getItemType(int position);

    protected abstract void bindDataToView(@NonNull BaseViewHolder holder, T data, int position);

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is used as the layout resource to inflate.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
        final T data = mTList.get(position);
        bindDataToView(holder, data, position);
        // Listeners are attached only when a listener is set at bind time, so rows bound before
        // setItemClickListener get them only when they are bound again.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(v ->
                    mItemClickListener.onClick(v, holder, data, holder.getAdapterPosition()));
            holder.itemView.setOnLongClickListener(v -> {
                mItemClickListener.onLongClick(v, holder, data, holder.getAdapterPosition());
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }

    @Override
    public int getItemCount() {
        return mTList.size();
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public View getItemView() {
            return itemView;
        }

        public View getView(@IdRes int id) {
            // The first lookup of an id searches the hierarchy; later lookups come from the cache.
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }

        public BaseViewHolder setText(@IdRes int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
            return this;
        }

        public BaseViewHolder setTextColor(@IdRes int id, int color) {
            ((TextView) getView(id)).setTextColor(color);
            return this;
        }
    }
}
