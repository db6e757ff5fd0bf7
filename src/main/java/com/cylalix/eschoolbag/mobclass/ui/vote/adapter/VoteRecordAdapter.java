/*
 * Lists past votes, one row each, showing the title, a question count and the participation rate.
 * setDatas keeps the caller's list itself rather than a copy, and getView binds rows through a
 * ViewHolder stored in the row's tag. The rate is voted divided by voted plus unvoted, as a
 * percentage rounded half up to one decimal.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VoteRecordAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so no rows show before setDatas. After that call it is the caller's own list.
     */
    private List<VoteDetailInfo> datas = new ArrayList<>();


    public VoteRecordAdapter(Context context) {
        mContext = context;
    }

    public void setDatas(List<VoteDetailInfo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public VoteDetailInfo getItem(int i) {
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
            rootView = LayoutInflater.from(mContext).inflate(R.layout.item_vote_record, viewGroup, false);
            viewholder = new ViewHolder(rootView);
            rootView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) rootView.getTag();
        }

        viewholder.setData(getItem(i));
        return rootView;
    }


    public class ViewHolder {
        public TextView item_name;
        public TextView question_num_textview;
        public TextView vote_rate;


        public ViewHolder(View contentView) {
            item_name = contentView.findViewById(R.id.item_name);
            question_num_textview = contentView.findViewById(R.id.question_num_textview);
            vote_rate = contentView.findViewById(R.id.vote_rate);
        }

        public void setData(VoteDetailInfo data) {
            item_name.setText(data.getClassVoteTitle());
            // Only vote type 0 shows a question count. Every other type shows a dash.
            if (data.getVoteType() == 0) {
                question_num_textview.setText(mContext.getString(R.string.vote_item) + ":" + data.getQuestionNum());
            } else {
                question_num_textview.setText("--");
            }
            double vote_rate_d = 0;
            try {
                // A zero total leaves the rate at 0 instead of dividing by zero. Example: 7 voted
                // and 3 unvoted gives 70.0; 1 voted and 2 unvoted gives 33.33…, which rounds to
                // 33.3.
                if (data.getVotedNum() + data.getUnvotedNum() > 0) {
                    vote_rate_d = data.getVotedNum() * 100.0 / (data.getVotedNum() + data.getUnvotedNum());
                    // new BigDecimal(double) holds the exact binary value, and setScale(1,
                    // HALF_UP) rounds it to one decimal before it is turned back into a double.
                    vote_rate_d = (double) (new BigDecimal(vote_rate_d).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // The double is concatenated directly, so a whole rate reads as 70.0%.
            vote_rate.setText(mContext.getString(R.string.vote_rate) + ":" + vote_rate_d + "%");
        }
    }
}
