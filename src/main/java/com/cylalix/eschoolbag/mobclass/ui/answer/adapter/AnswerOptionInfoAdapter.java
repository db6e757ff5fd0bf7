/*
 * Builds one round option button per AnswerOptionInfo entirely in code, with no layout file, for
 * an adapter-backed list or grid. setDatas swaps in the list and asks the widget to redraw, and
 * getCount, getItem and getView then read from that list. Each getView call creates a new centered
 * vertical container holding one TextView. The TextView's size depends on the screen width, and
 * its background depends on whether the option is the right one.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerOptionInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AnswerOptionInfoAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before setDatas runs. setDatas keeps the caller's list
     * reference rather than a copy, and passing null would make getCount throw.
     */
    private List<AnswerOptionInfo> datas = new ArrayList<AnswerOptionInfo>();
    private Context mContext;

    public AnswerOptionInfoAdapter(Context context) {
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
        // The position doubles as the id, so ids follow the order of the current list and change
        // when setDatas supplies a new order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call allocates a fresh container and TextView.
        LinearLayout linearLayout1 = new LinearLayout(mContext);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        linearLayout1.setGravity(Gravity.CENTER);

        // -1 is the value of MATCH_PARENT, so the container wraps its width but fills the parent's
        // height, with a floor of 70dp set just below.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, -1);
        params1.gravity = Gravity.CENTER;
        linearLayout1.setLayoutParams(params1);
        linearLayout1.setMinimumHeight(ViewUtil.dip2px(mContext, 70));

        linearLayout1.setGravity(Gravity.CENTER);
        TextView textView = new TextView(mContext);


        // Use smaller option buttons when seven 40dp buttons with margins don't fit the screen width
        LinearLayout.LayoutParams params2;
        // The threshold is 7 × 40dp + 8 × 10dp = 280 + 80 = 360dp, converted through dip2px before
        // it is compared with screen_w.
        if (ViewUtil.screen_w(mContext) > ViewUtil.dip2px(mContext, 40) * 7 + ViewUtil.dip2px(mContext, 10) * 8) {
            params2 = new LinearLayout.LayoutParams(ViewUtil.dip2px(mContext, 40), ViewUtil.dip2px(mContext, 40));
        } else {
            params2 = new LinearLayout.LayoutParams(ViewUtil.dip2px(mContext, 38), ViewUtil.dip2px(mContext, 38));
        }

        // A 5dp margin on every side puts 10dp between neighbouring buttons, which matches the
        // 10dp gaps counted in the width check above.
        params2.setMargins(ViewUtil.dip2px(mContext, 5), ViewUtil.dip2px(mContext, 5), ViewUtil.dip2px(mContext, 5), ViewUtil.dip2px(mContext, 5));

        params2.gravity = Gravity.CENTER;
        textView.setLayoutParams(params2);
        textView.setGravity(Gravity.CENTER);

        // Both branches set the same white 23sp text and option name. Only the background differs:
        // the pressed drawable marks the right option and the normal drawable marks the rest.
        if(getItem(position).isRightOption()) {
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            textView.setText(getItem(position).getOptionName());
            textView.setBackgroundResource(R.drawable.answer_options_pressed_bg);
        } else {
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            textView.setText(getItem(position).getOptionName());
            textView.setBackgroundResource(R.drawable.answer_options_normal_bg);
        }

        linearLayout1.addView(textView);
        return linearLayout1;
    }
}
