/*
 * Extends the base adapter with per-class item delegates and two single-row modes, first loading
 * and empty. While either mode is on, getItemCount reports one row, and getItemType and
 * onBindViewHolder send that row to the first-load layout or to the empty pair instead of the
 * delegate manager. An observer, registered only while the adapter is attached to a RecyclerView,
 * turns empty mode on after any data change that leaves the list empty. The add methods turn it
 * off before inserting. mIsFirstLoading starts false and only subclasses can raise it.
 */
package com.example.ui.adapterv1;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import java.util.HashMap;
import java.util.List;

public class MultiItemAdapter extends BaseRecyclerAdapter<Object> {
    @LayoutRes
    private int FIRST_LOAD_LAYOUT =0;

    private ItemDelegateManager mItemDataDelegates;

    protected boolean isShowEmpty;

    protected boolean mIsFirstLoading = false;

    /**
     * first is the data object and second is the delegate that supplies the empty layout and binds
     * that object.
     */
    private Pair<?, ? extends ItemDataDelegates> mEmptyPair;

    public MultiItemAdapter() {
        mItemDataDelegates = new ItemDelegateManager();
    }

    @Override
    public void addAll(List<Object> items) {
        hideEmptyType();
        super.addAll(items);
    }

    @Override
    public void add(Object item) {
        hideEmptyType();
        super.add(item);
    }

    @Override
    public void add(Object item, int position) {
        hideEmptyType();
        super.add(item, position);
    }

    /**
     * Cleared before each insert so that getItemCount and getItemType go back to the real list for
     * the new rows.
     */
    private void hideEmptyType(){
        if(isShowEmpty){
            isShowEmpty = false;
        }
    }

    /**
     * Only ever sets the flag; leaving empty mode is done by the add methods, not by this observer
     * path.
     */
    private void showEmpty(){
        if(isEmptyData()){
            isShowEmpty = true;
        }
    }

    public void addItemDelegate(HashMap<Class, ItemDataDelegates> itemDataDelegates) {
        mItemDataDelegates.addItemDelegate(itemDataDelegates);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int  position) {
        // The first-loading row is bound once: bindFirstView clears the flag, so the next bind
        // takes the normal paths.
        if (mIsFirstLoading) {
            bindFirstView(holder);
              return;
        }

        if (isShowEmpty){
            if (mEmptyPair == null) {
                throw new IllegalArgumentException("no  empty params");
            }
            // The empty row is always bound with position 0, whatever position RecyclerView
            // passed.
            Object data = mEmptyPair.first;
            mEmptyPair.second.handlerWayForItem(data, holder, 0);

            return;
        }

        super.onBindViewHolder(holder, position);
    }

    /**
     * An override that neither calls super nor clears mIsFirstLoading keeps every later bind on
     * this path.
     */
    protected void bindFirstView(BaseViewHolder holder) {
        mIsFirstLoading = false;
    }

    @Override
    protected void bindDataToView(@NonNull BaseViewHolder holder, Object data, int position) {
        if(mItemDataDelegates == null) {
            throw new IllegalArgumentException("no handler way");
        }

        mItemDataDelegates.handlerWayForItem(data, holder, position);
    }


    /**
     * A layout id of 0 leaves first-loading mode off.
     */
    public void setFirstLayout(@LayoutRes int layout) {
        FIRST_LOAD_LAYOUT = layout;
    }


    /**
     * Example: setEmptyLayout(new Pair<>(EmptyEntity.createNoNetEmpty(), new EmptyDelegate()))
     * makes the empty row show the no-network entity.
     */
    public void setEmptyLayout(Pair<?, ? extends ItemDataDelegates> pair){
        mEmptyPair = pair;
    }

    @Override
    protected int getItemType(int position) {
        if (shouldShowFirstLoading()){
            return FIRST_LOAD_LAYOUT;
        }

        // The empty delegate receives the real, empty or null list, and a position that is 0
        // because getItemCount reports one row.
        if (isShowEmpty && mEmptyPair!=null){
            return mEmptyPair.second.getItemType(mTList, position);
        }

        if(mItemDataDelegates == null) {
            throw new IllegalArgumentException("No layout item ");
        }

        return mItemDataDelegates.getItemType(mTList, position);
    }

    private boolean shouldShowFirstLoading() {
        return mIsFirstLoading && FIRST_LOAD_LAYOUT != 0;
    }

    /**
     * Each callback re-checks emptiness after the change, so removing the last item or a full
     * refresh with no data switches to the empty row.
     */
    private RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            showEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            showEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            showEmpty();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            showEmpty();
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registered only while attached, so data changes made before attachment never turn on
        // empty mode.
        registerAdapterDataObserver(observer);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(observer);
    }

    @Override
    public int getItemCount() {
        // Example: five items with no mode on give 5, while an empty list after a change gives 1,
        // the empty row.
        return shouldShowFirstLoading() || isShowEmpty ? 1 : super.getItemCount();
    }

    public boolean isEmptyData(){
        return mTList == null || mTList.isEmpty();
    }

    /**
     * Every position takes one span unless a subclass overrides this.
     */
    public int getSpanSize(int position, RecyclerView.LayoutManager layoutManager) {
        return 1;
    }
}
