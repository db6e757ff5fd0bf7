/*
 * Read-only detail list for dictation review. Each row shows the learner's answer for a sentence,
 * coloured dark when it equals the sentence text with spaces removed and orange otherwise,
 * followed by the correct text.
 */
package net.cylalix.app.eyu.ui.work.spoken.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.work.spoken.bean.SpokenWorkInfo;
import net.cylalix.app.eyu.widget.SimpleBaseAdapter;

public class SpokenHWReviewListenWriteListDetailAdapter extends SimpleBaseAdapter<SpokenWorkInfo.SentenceInfo> {
    private List<SpokenWorkInfo.SentenceInfo> dataList;

    public List<String> answers;

    public SpokenHWReviewListenWriteListDetailAdapter(Context context, List<SpokenWorkInfo.SentenceInfo> list, List<String> answers) {
        super(context, list);
        dataList = list;
        this.answers = answers;
    }

    @Override
    public SpokenWorkInfo.SentenceInfo getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public int getItemResource() {
        return R.layout.listitem_oral_work_review_listen_detail;

    }
    @Override
    public View getItemView(final int position, View convertView, final ViewHolder holder) {
        final TextView tv_write = (TextView) holder.getView(R.id.tv_write);
        final TextView tv_write_answer = (TextView) holder.getView(R.id.tv_write_answer);

        final SpokenWorkInfo.SentenceInfo spokenWorkInfo = dataList.get(position);

        // answers may be shorter than dataList. Rows past its end keep tv_write unchanged, but
        // they still get the correct text below.
        if (position < answers.size()) {
            tv_write.setText( answers.get(position));
            // Spaces are removed from both sides before comparing, and the comparison is
            // case-sensitive.
            if(answers.get(position).replaceAll(" ","").trim().equals(spokenWorkInfo.getText().replaceAll(" ", "").trim())) {
                tv_write.setTextColor(context.getResources().getColor(R.color.color_ff353535));
            }else{
                tv_write.setTextColor(context.getResources().getColor(R.color.color_ff6c10));
            }
        }
        tv_write_answer.setText("答案："+spokenWorkInfo.getText());
        return convertView;
    }


}
