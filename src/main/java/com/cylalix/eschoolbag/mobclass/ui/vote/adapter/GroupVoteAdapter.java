/*
 * Backs a list of vote groups in which each row shows a group name, a head image chosen by row
 * position, and a checkbox. The selected flag lives on each VoteMemberInfo item, not in the views.
 * A checkbox change writes the flag to its item, recounts selected items across the whole list,
 * and passes that count to the OnSelectStateListener. getSelectedDatas reads the same flags, so it
 * always agrees with what the listener was last told.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GroupVoteAdapter extends BaseAdapter {
   /**
    * Four head drawables: getGroupHead picks one at random, while row binding cycles through them
    * by position.
    */
   private static int[] groupHead={R.drawable.honor_group1, R.drawable.honor_group2, R.drawable.honor_group3, R.drawable.honor_group4};
    private List<VoteMemberInfo> datas = new ArrayList<VoteMemberInfo>();
    private Context mContext;

    /**
     * Returns one of the four drawable ids at random, using a new Random on each call, so the
     * result is not tied to any row and may differ between calls.
     */
    public static int getGroupHead() {
        Random random = new Random();
        int index=random.nextInt(groupHead.length);
        int headId=groupHead[index];
        return headId;
    }

    /**
     * Notified with the number of selected groups whenever a selection changes.
     */
    public interface OnSelectStateListener{
        void onSelectNum(int num);
    }
    /**
     * While null, selection changes still update the items but no count is reported.
     */
    private OnSelectStateListener onSelectStateListener;

    public void setOnSelectStateListener(OnSelectStateListener onSelectStateListener) {
        this.onSelectStateListener = onSelectStateListener;
    }

    public GroupVoteAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so selection flags set here are visible
     * to the caller. The list must not be null, since getCount calls size on it.
     */
    public void setDatas(List<VoteMemberInfo> list) {
        this.datas = list;
        notifyDataSetChanged();
    }

    public List<VoteMemberInfo> getDatas() {
        return this.datas;
    }

    /**
     * Builds a new list on each call, in list order, holding only items whose flag is set; it is
     * empty when nothing is selected.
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
        // The id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and given a holder only when there is no recycled view; otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_vote_group, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setData(position,getItem(position));
        return convertView;
    }

    public class ViewHolder {
        public ImageView group_img;
        public CheckBox group_check;
        public TextView group_name;

        public ViewHolder(View view){
            this.group_name =  (TextView)view.findViewById(R.id.group_name);
            this.group_img =  (ImageView)view.findViewById(R.id.group_img);
            this.group_check =  (CheckBox)view.findViewById(R.id.group_check);

            // Sizing and font run once per inflated row, not on every bind.
            ViewUtil.size_x(mContext, 160, 100, this.group_name);
            ViewUtil.font(mContext, 28,group_name);
        }

        public void setData(int position, final VoteMemberInfo data) {
            this.group_name.setText(data.getName());
            // The index wraps over the four heads, e.g. position 5 gives 5%4 = 1, which is
            // honor_group2; this stays in range only while groupHead has four entries.
            this.group_img.setImageResource(groupHead[position%4]);
            // The old listener is removed before setChecked. Otherwise restoring the state on a
            // recycled row would fire the listener bound to the previous item, write into that
            // item and report a count.
            this.group_check.setOnCheckedChangeListener(null);
            this.group_check.setChecked(data.isSelected());

            this.group_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    data.setSelected(isChecked);
                    // The count is taken over the whole list rather than adjusted by one, so it
                    // matches the data even after a rebind. For example, three flagged items give
                    // 3.
                    int count=0;
                    for (VoteMemberInfo datum : datas) {
                        if (datum.isSelected()) {
                            count++;
                        }
                    }
                    Log.e("eeeeeeeeeeeeeeeeee","count................."+count);
                    if(onSelectStateListener != null) {
                        onSelectStateListener.onSelectNum(count);
                    }
                    // Reports the tap to the Sensors Data analytics SDK after the state change is
                    // handled.
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                }
            });
        }
    }


}
