/*
 * Base list adapter for honor rows that keeps the shared multi-select state and the current sort,
 * and leaves data storage, ids, row views and sorting to subclasses. Selection lives in selectData
 * as ids returned by getId and matters while isCheck is true. Changes that can affect the
 * all-selected state are reported through listener.setSelectAll. getView uses the view-holder
 * pattern via getConvertView and getViewHolder, and setSortIndex picks a comparator and hands it
 * to the subclass's sortData.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorGroupBean;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.SortAddScore;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.SortName;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.SortSubScore;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.SortTotalScore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 荣誉表adapter
 */

public abstract class HonorAdapter extends BaseAdapter {
    protected final String TAG = getClass().getSimpleName();
    protected IHonorListener listener;
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Maps an account id to an avatar drawable resource for subclasses' getHeadId; setmHeadId
     * replaces this map reference rather than copying entries into it.
     */
    protected Map<String, Integer> mHeadId = new HashMap<>();
    private List<String> selectData = new ArrayList<>();
    private boolean isCheck = false;
    public static String ALL_ID = "all";
    private boolean isShowTotalScore = true;
    /**
     * Starts at -1, so the first setSortIndex call with any index from 0 to 3 always differs and
     * triggers a sort.
     */
    private int sortIndex = -1;
    private Comparator sort;

    public HonorAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setListener(IHonorListener l) {
        this.listener = l;
    }

    /**
     * Does nothing by default; a subclass overrides whichever of setStudent or setGroup matches
     * its data.
     */
    public void setStudent(List<HonorBean> data) {

    }

    public void setGroup(List<HonorGroupBean> data) {

    }

    public List<String> getSelectData() {
        return selectData;
    }

    /**
     * Builds a fresh list of ids in the current display order on each call.
     */
    public List<String> getAllData() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            ids.add(getId(i));
        }
        return ids;
    }

    public void setSelectData(List<String> data) {
        selectData.clear();
        selectData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Compares counts only: with 5 rows and 4 ids selected, one addSelect makes this true.
     * Duplicate ids in selectData would also be counted.
     */
    public boolean isSelectAll() {
        return selectData.size() == getCount();
    }

    /**
     * Removing any id means not everything is selected, so the listener gets false without
     * checking; the list is not refreshed here, which is left to the caller.
     */
    public void removeSelect(String id) {
        selectData.remove(id);
        if (listener != null)
            listener.setSelectAll(false);
    }

    public void addSelect(String id) {
        selectData.add(id);
        if (listener != null)
            listener.setSelectAll(isSelectAll());
    }

    public abstract String getId(int position);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view gets its holder stored as the tag, and a recycled view reuses that
        // holder; bind then refreshes the row content for the new position.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = getConvertView(parent);
            viewHolder = getViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(position);
        return convertView;
    }

    public boolean isSelect(String id) {
        return selectData.contains(id);
    }

    public void selectAll() {
        selectData.clear();
        for (int i = 0; i < getCount(); i++) {
            selectData.add(getId(i));
        }
        if (listener != null)
            listener.setSelectAll(true);
        notifyDataSetChanged();
    }

    public void cancelAll() {
        selectData.clear();
        if (listener != null)
            listener.setSelectAll(false);
        notifyDataSetChanged();
    }

    /**
     * Leaving check mode drops the selection without telling the listener, unlike cancelAll.
     */
    public void setCheck(boolean b) {
        isCheck = b;
        if (!isCheck()) {
            selectData.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isCheck() {
        return isCheck;
    }

    public abstract int getHeadId(String userAccount);

    public abstract class ViewHolder {
        public ViewHolder(View view) {
        }

        public abstract void bind(int position);
    }

    public abstract ViewHolder getViewHolder(View view);

    public abstract View getConvertView(ViewGroup parent);

    public void setmHeadId(Map<String, Integer> mHeadId) {
        this.mHeadId = mHeadId;
    }

    public abstract void sortData(Comparator sort);

    public boolean isShowTotalScore() {
        return isShowTotalScore;
    }

    public void setShowTotalScore(boolean showTotalScore) {
        isShowTotalScore = showTotalScore;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * Index 0 sorts by total score and is the only choice that turns the total-score display on; 1
     * sorts by name, 2 by added score and 3 by subtracted score. Repeating the current index does
     * nothing. An index outside 0 to 3 is still stored, and sortData runs with the comparator last
     * set, or with null if none was set.
     */
    public void setSortIndex(int sortIndex) {
        Log.e("HonorAdapter", "setSortIndex: sortIndex=" + this.sortIndex + " position=" + sortIndex);
        if (this.sortIndex != sortIndex) {
            this.sortIndex = sortIndex;
            switch (this.sortIndex) {
                case 0:
                    sort = new SortTotalScore();
                    setShowTotalScore(true);
                    break;
                case 1:
                    sort = new SortName();
                    setShowTotalScore(false);
                    break;
                case 2:
                    sort = new SortAddScore();
                    setShowTotalScore(false);
                    break;
                case 3:
                    sort = new SortSubScore();
                    setShowTotalScore(false);
                    break;
            }
            sortData(sort);
        }
    }
}
