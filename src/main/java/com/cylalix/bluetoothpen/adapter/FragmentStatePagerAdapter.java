/*
 * Shows one fragment per RecyclerView row. Each row is an empty FrameLayout with its own generated
 * id; binding puts the position's fragment into it, and recycling or rebinding takes that fragment
 * out. Before a fragment leaves, its state is saved under the row's position and passed back to
 * getItem the next time that position is bound. Subclasses create fragments in getItem and are
 * told of each removed one in onDestroyItem.
 */
package com.cylalix.bluetoothpen.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A RecyclerView adapter whose pages are fragments: each row is a container the page's fragment
 * is put into when bound; a recycled row's fragment is removed (its state kept for the position)
 * and handed to onDestroyItem.
 */
public abstract class FragmentStatePagerAdapter extends RecyclerView.Adapter<FragmentStatePagerAdapter.FragmentViewHolder> {
    private final FragmentManager mFragmentManager;
    /**
     * Saved state is kept by adapter position, so it follows the position, not the item. It is
     * replaced each time that position's fragment is removed.
     */
    private final SparseArray<Fragment.SavedState> mSavedStates = new SparseArray<>();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position, Fragment.SavedState fragmentSavedState);

    public abstract void onDestroyItem(int position, Fragment fragment);

    @NonNull
    @Override
    public FragmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        // Each container gets its own id because fragment transactions find their container by
        // view id; rows sharing an id could receive the wrong fragment.
        container.setId(View.generateViewId());
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FragmentViewHolder(container);
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentViewHolder holder, int position) {
        // A holder can be rebound without being recycled, so its previous fragment is taken out
        // first, with its state saved under the old position.
        removeFragment(holder);
        Fragment fragment = getItem(position, mSavedStates.get(position));
        holder.fragment = fragment;
        holder.position = position;
        mFragmentManager.beginTransaction().replace(holder.itemView.getId(), fragment).commitAllowingStateLoss();
    }

    @Override
    public void onViewRecycled(@NonNull FragmentViewHolder holder) {
        removeFragment(holder);
        super.onViewRecycled(holder);
    }

    private void removeFragment(FragmentViewHolder holder) {
        Fragment fragment = holder.fragment;
        if (fragment == null) return;
        if (fragment.isAdded()) {
            mSavedStates.put(holder.position, mFragmentManager.saveFragmentInstanceState(fragment));
            mFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        onDestroyItem(holder.position, fragment);
        holder.fragment = null;
    }

    public static class FragmentViewHolder extends RecyclerView.ViewHolder {
        Fragment fragment;
        int position = RecyclerView.NO_POSITION;

        FragmentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
