/*
 * Shows a list of history entries, writing each entry's historyName into the tv_group text view of
 * the row layout passed to the constructor; the activity is only stored.
 */
package net.cylalix.app.eyu.ui.app.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.app.choose.HistoryEntry;

public class HisoryChooseAdapter extends BaseQuickAdapter<HistoryEntry,BaseViewHolder> {

    Activity activity;

    public HisoryChooseAdapter(Activity activity,int res, @Nullable List<HistoryEntry> datas) {
        super(res, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryEntry item) {
        helper.setText(R.id.tv_group,item.historyName);
    }
}
