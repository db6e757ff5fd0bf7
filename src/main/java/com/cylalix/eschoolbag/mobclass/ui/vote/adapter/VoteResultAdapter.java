/*
 * Shows one row per vote option: its name, a progress bar for its share of the total and its vote
 * count. Rows appear in the order given to setDatas. ViewPagerAdapter sorts them by score first,
 * so row 0 is the leading option. The colour of the first row's bar depends on the static
 * VoteDetailActivity.detailType.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.VoteDetailActivity;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.ResultInfo;

import java.util.ArrayList;
import java.util.List;

public class VoteResultAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty. setDatas replaces it with the caller's list without copying it.
     */
    private List<ResultInfo> datas = new ArrayList<>();

    public VoteResultAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<ResultInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ResultInfo getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View rootView, ViewGroup viewGroup) {
        ViewHolder viewholder = null;
        if (rootView == null) {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.item_vote_result, viewGroup, false);
            viewholder = new ViewHolder(rootView);
            rootView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) rootView.getTag();
        }

        // The row index is passed so setData can tell the first row from the others.
        viewholder.setData(i, getItem(i));
        return rootView;
    }

    public class ViewHolder {
        public TextView tvName;
        public ProgressBar progressBar;
        public TextView tv_result;


        public ViewHolder(View contentView) {
            tvName = contentView.findViewById(R.id.tv_name);
            progressBar = contentView.findViewById(R.id.progressBar);
            tv_result = contentView.findViewById(R.id.tv_result);
        }

        public void setData(int i, ResultInfo data) {
            tvName.setText(data.getName());
            // 首项在投票未开始(0)和进行中(2)以外的状态下高亮
            if (i == 0 && VoteDetailActivity.detailType != 0
                    && VoteDetailActivity.detailType != 2) {
                // Both branches set a drawable on every bind because rows are recycled. Without
                // the else branch, a reused first row would keep the orange bar.
                progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bar_progress_orange));
            } else {
                progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bar_progress_green));
            }
            int Progress = 0;
            try {
                // Integer math truncates the share. Example: 2 votes out of 3 gives 200 / 3 = 66.
                // A total of 0 throws ArithmeticException, which is caught here, so the bar stays
                // at 0.
                Progress = data.getScore() * 100 / data.getTotal();
                Log.e("VoteResultAdapter", "Progress：" + Progress);
            } catch (Exception e) {
                e.printStackTrace();

            }
            progressBar.setProgress(Progress);

            // Appending an empty string turns the int into text. setText with an int argument
            // would be read as a resource id.
            tv_result.setText(data.getScore() + "");

        }
    }
}
