/*
 * Lists students for a vote. Rows whose item type is 1 are selectable, while others are shown
 * dimmed with no checkbox. Selection is toggled by tapping the whole row, because the checkbox
 * itself does not take clicks. The flag is stored on each VoteMemberInfo, at most 15 items may be
 * selected, and after each change the OnSelectStateListener receives a recount of flagged items in
 * the whole list.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class StudentVoteAdapter extends BaseAdapter {
    private List<VoteMemberInfo> datas = new ArrayList<VoteMemberInfo>();
    private Context mContext;
    String TAG="StudentVoteAdapter";
    public StudentVoteAdapter(Context context) {
        mContext = context;
    }

    /**
     * Notified with the number of selected students whenever a selection changes.
     */
    public interface OnSelectStateListener{
        void onSelectNum(int num);
    }
    /**
     * While null, selection still changes on the items but no count is reported.
     */
    private OnSelectStateListener onSelectStateListener;

    public void setOnSelectStateListener(OnSelectStateListener onSelectStateListener) {
        this.onSelectStateListener = onSelectStateListener;
    }

    /**
     * Keeps the caller's list itself, so the selection flags set here are visible to the caller.
     */
    public void setDatas(List<VoteMemberInfo> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    public List<VoteMemberInfo> getDatas() {
        return this.datas;
    }

    /**
     * Builds a new list on each call, in list order, holding only the flagged items; it is empty
     * when none are flagged.
     */
    public List<VoteMemberInfo> getSelectedDatas() {
        List<VoteMemberInfo> tempDatas = new ArrayList<VoteMemberInfo>();
        for (VoteMemberInfo voteMemberInfo : this.datas) {
            if(voteMemberInfo.isSelected())
                tempDatas.add(voteMemberInfo);
        }
        return tempDatas;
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
    public View getView( final int position,  View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_vote_select_student, parent, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Binding sets a new click listener on every call, so a recycled row always acts on its
        // current item.
        holder.setData(getItem(position));
        return convertView;
    }

    public class ViewHolder {
        public RelativeLayout layout_file;
        public CheckBox ivCheck;
        public TextView tvName;

        public ViewHolder(View view){
            this.layout_file = (RelativeLayout)view.findViewById(R.id.layout_file);
            this.ivCheck =  (CheckBox)view.findViewById(R.id.iv_check);
            this.tvName =  (TextView)view.findViewById(R.id.tv_name);

            // Sizing runs once per inflated row, not on every bind.
            ViewUtil.size_y(mContext, 56, 56, this.ivCheck);
            ViewUtil.margins_y(mContext,0,16,0,16, this.ivCheck);
            ViewUtil.font(mContext, 28,tvName);
        }

        public void setData(final VoteMemberInfo data) {
            this.tvName.setText(data.getName());
            // The checkbox takes no clicks, so every tap goes to the row listener, which applies
            // the 15-item limit.
            this.ivCheck.setClickable(false);

            this.layout_file.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {

                    Log.e(TAG,"setOnClickListener.................");
                    // For rows not of type 1 a tap is only reported to analytics, and selection is
                    // left unchanged.
                    if (data.getType() != 1) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    } else {
                        // This count is taken before toggling, so it tells whether adding one more
                        // would go past the limit.
                        int count = 0;
                        for (VoteMemberInfo datum : datas) {
                            if (datum.isSelected()) {
                                count++;
                            }
                        }
                        // at most 15 students can be selected
                        if (count == 15 && !ivCheck.isChecked()) {
                            Toast.makeText(mContext, mContext.getString(R.string.vote_max_select), Toast.LENGTH_SHORT).show();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        // The box flips first and its new state is then copied into the item, so
                        // view and data agree.
                        ivCheck.setChecked(ivCheck.isChecked() ? false: true);
                        data.setSelected(ivCheck.isChecked());
                        if (onSelectStateListener != null) {
                            // The count is taken again after the change, so the listener gets the
                            // new total, e.g. 14 after clearing one of 15.
                            count = 0;
                            for (VoteMemberInfo datum : datas) {
                                if (datum.isSelected()) {
                                    count++;
                                }
                            }
                            onSelectStateListener.onSelectNum(count);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }


                }
            });

            // Visibility and background are set on every bind, in both branches, because a
            // recycled view may come from a row of the other type.
            if(data.getType() != 1) {
                ivCheck.setVisibility(View.GONE);
                layout_file.setBackgroundColor(Color.parseColor("#5a6676"));
            }
            if(data.getType() == 1){
                ivCheck.setVisibility(View.VISIBLE);
                layout_file.setBackgroundColor(Color.parseColor("#262a30"));
            }

            // The checked state is restored last. No change listener is attached to this checkbox,
            // so setting it here triggers no callback.
            this.ivCheck.setChecked(data.isSelected());
        }
    }


}
