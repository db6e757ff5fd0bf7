/*
 * Lists the names of VoteMemberInfo items as centred white 18sp text, one new TextView for each
 * position, over a list supplied through setDatas.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonInfoAdapter extends BaseAdapter {
    private List<VoteMemberInfo> datas = new ArrayList<VoteMemberInfo>();
    private Context mContext;

    public PersonInfoAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself and redraws; the list must be non-null, because getCount
     * calls size on it.
     */
    public void setDatas(List<VoteMemberInfo> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public VoteMemberInfo getItem(int position) {
        return this.datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // No recycling: a full-size TextView is built on each call, with 20dp top padding and 12dp
        // bottom padding.
        TextView textView = new TextView(this.mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setPadding(0, ViewUtil.dip2px(mContext, 20),
                0, ViewUtil.dip2px(mContext, 12));
        textView.setText(getItem(position).getName());
        return textView;
    }


}
