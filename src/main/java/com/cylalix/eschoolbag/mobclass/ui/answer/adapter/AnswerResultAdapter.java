/*
 * Shows one result row per answer option: the option label, a progress bar giving that option's
 * share of answers, and its answer count. getView inflates item_answer_result only when no
 * recycled view is offered. It caches the row's child views in a ViewHolder stored as the view's
 * tag. setData then refills those cached views for the row's position. setDatas replaces the list
 * reference and triggers a redraw.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerOptionInfo;

import java.util.ArrayList;
import java.util.List;

public class AnswerResultAdapter extends BaseAdapter {

    private List<AnswerOptionInfo> datas = new ArrayList<AnswerOptionInfo>();
    private Context mContext;

    public AnswerResultAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(List<AnswerOptionInfo> newDatas) {
        datas = newDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public AnswerOptionInfo getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // With attachToRoot false, the inflated row takes layout params from the parent, but the
        // list attaches it itself. The tag lets recycled rows skip findViewById.
        if(null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_answer_result, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(position, getItem(position));
        return convertView;
    }

    public class ViewHolder {
        public RelativeLayout answer_layout;
        public TextView tv_options;
        public ProgressBar progressBar;
        public TextView tv_num;

        public ViewHolder(View convertView) {
            answer_layout = (RelativeLayout) convertView.findViewById(R.id.answer_layout);
            tv_options = (TextView) convertView.findViewById(R.id.tv_options);
            progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            tv_num = (TextView) convertView.findViewById(R.id.tv_num);
        }

        /**
         * Every branch below sets both states of each property, because a recycled row would
         * otherwise keep the previous row's colour and backgrounds.
         */
        public void setData(int position, AnswerOptionInfo data) {
            tv_options.setText(data.getOptionName());

            // The right option gets white text on the pressed drawable. Other options get dark
            // text on the normal drawable, the same backgrounds AnswerOptionInfoAdapter uses.
            if(data.isRightOption()) {
                tv_options.setTextColor(Color.parseColor("#ffffff"));
                tv_options.setBackgroundResource(R.drawable.answer_options_pressed_bg);
            } else {
                tv_options.setTextColor(Color.parseColor("#383d46"));
                tv_options.setBackgroundResource(R.drawable.answer_options_normal_bg);
            }

            // Striped rows: positions 0, 2, 4… use the pressed row background and odd positions
            // use the normal one.
            if(position % 2 == 0) {
                answer_layout.setBackgroundResource(R.drawable.answer_result_pressed_bg);
            } else {
                answer_layout.setBackgroundResource(R.drawable.answer_result_normal_bg);
            }

            progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.bar_progress_green));
            // Stays 0 if the division below throws, so the bar shows empty.
            int Progress = 0;
            try {
                // Multiplying before dividing keeps an integer percentage. For example, num 3 and
                // total 7 give 300 / 7 = 42, while dividing first would give 0 for any num below
                // total. A total of 0 throws ArithmeticException, which the catch absorbs.
                Progress = data.getNum()*100/data.getTotal();
                Log.e("VoteResultAdapter", "Progress：" + Progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressBar.setProgress(Progress);
            // Concatenating with "" makes a String. Passing the int to setText directly would
            // select the overload that treats it as a resource id.
            tv_num.setText("" + data.getNum());
        }
    }
}
