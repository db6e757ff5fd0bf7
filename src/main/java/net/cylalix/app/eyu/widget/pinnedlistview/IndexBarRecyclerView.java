/*
 * A RecyclerView that serves as the IIndexBarFilter for an IndexBarView: a touch on the bar
 * scrolls the list to the chosen section, and the list's own scrolling feeds the first visible row
 * back to the bar so the highlighted letter follows it. Both directions shift positions by a
 * header count so that bar positions line up with adapter rows.
 */
package net.cylalix.app.eyu.widget.pinnedlistview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class IndexBarRecyclerView extends RecyclerView implements
		IIndexBarFilter {

	public IndexBarRecyclerView(Context context) {
		super(context);
	}

	public IndexBarRecyclerView(Context context,
			@Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexBarRecyclerView(Context context,
			@Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Passed negated to scrollToPositionWithOffset, so a positive value puts the target row's top
	 * that many pixels above the list's start edge.
	 */
	public int offset = 0;
	LinearLayoutManager manager;
	IndexBarView indexbarView;
	int headerCount = 0;

	@Override
	public void filterList(float sideIndexY, int listSectionsValue,
			String zimu) {
		// Header rows of a BaseQuickAdapter come before the data rows, so the jump position is
		// shifted by their count, while the JIANTOU marker jumps to row 0.
		manager = (LinearLayoutManager) getLayoutManager();
		Adapter adapter = getAdapter();
		int count = 0;
		if (manager != null) {
			if (adapter instanceof BaseQuickAdapter) {
				count = ((BaseQuickAdapter) adapter).getHeaderLayoutCount();
			}
			if (listSectionsValue == IndexBarView.JIANTOU) {
				manager.scrollToPosition(0);
			} else {
				manager.scrollToPositionWithOffset(
						listSectionsValue + count, -offset);
			}
		}
	}

	public void setIndexbarView(IndexBarView indexbarView, int headerCount) {
		this.indexbarView = indexbarView;
		this.headerCount = headerCount;
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		if (indexbarView != null) {
			manager = (LinearLayoutManager) getLayoutManager();
			// Requires a LinearLayoutManager. Subtracting headerCount turns the adapter row into
			// an item position the bar can match against its section list.
			int firstVisibleItem = manager.findFirstVisibleItemPosition();
			indexbarView.setCurrentSectionPosition(firstVisibleItem
					- headerCount);
		}
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

}
