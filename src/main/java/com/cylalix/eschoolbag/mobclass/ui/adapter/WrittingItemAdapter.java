/*
 * Shows students in a grouped grid for collecting written work, marking who has submitted. The
 * teacher can open one student's work or pick several to compare. mData holds the rows, submitData
 * the sIds of students who submitted, and selectData the sIds picked while isVisible is on.
 * Tapping a student who has not submitted only toasts. In selection mode a tap toggles that
 * student, up to six, and reports the count. Otherwise it sends a zoom-in command over the main
 * socket and, if the send succeeds, opens the detail screen.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendStudentId;
import com.cylalix.eschoolbag.mobclass.ui.activity.WrittingGetDetailsActivity;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class WrittingItemAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter{
    private Context mContext;
    private LayoutInflater inflater;
    private List<ClassHeartBeatStudentBean> mData = new ArrayList<>();
    /**
     * Student sIds that have submitted. Rows are looked up here by sId to choose the tile
     * background and to allow taps.
     */
    private List<String> submitData = new ArrayList<>();
    /**
     * sIds picked in selection mode, at most six. Taps add and remove them, and they are cleared
     * when selection mode is turned off.
     */
    private List<String> selectData = new ArrayList<>();
    /**
     * Selection mode flag. When true, each tile shows its check box and taps on submitted students
     * toggle selection instead of opening details.
     */
    private boolean isVisible = false;

    private OnWrittingGetListener listener;

    public WrittingItemAdapter(Context mContext){
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnWrittingGetListener(OnWrittingGetListener l){
        this.listener = l;
    }

    public void setData(List<ClassHeartBeatStudentBean> data){
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setSubmitData(List<String> data){
        submitData.clear();
        submitData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends without removing sIds already present, so the same id can appear more than once.
     */
    public void addSubmitData(List<String> data){
        submitData.addAll(data);
        notifyDataSetChanged();
    }

    public boolean isVisible(){
        return isVisible;
    }

    /**
     * Leaving selection mode drops every pick, so turning it back on starts from an empty
     * selection.
     */
    public void setVisible(boolean visible){
        isVisible = visible;
        if(!isVisible){
            clearSelect();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so later taps and clearSelect change what the caller
     * holds.
     */
    public List<String> getSelectData(){
        return selectData;
    }

    public void clearSelect(){
        selectData.clear();
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return mData.size();
    }

    @Override public ClassHeartBeatStudentBean getItem(int position) {
        return mData.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_writting,parent,false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        }else {
            mHolder = (ViewHolder)convertView.getTag();
        }
        mHolder.setData(mData.get(position));
        return convertView;
    }

    /**
     * Rows whose beans share a section value share a header id, and the header text is that row's
     * group name.
     */
    @Override public long getHeaderId(int position) {
        return getItem(position).getSection();
    }

    @Override public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_student_demo_group, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.setData(getItem(position));
        return convertView;
    }

    public class ViewHolder{
        public TextView mStudentName;
        public CheckBox mCheckBox;
        public RelativeLayout mLayout;

        public ViewHolder(View convertView){
            mStudentName = convertView.findViewById(R.id.stu_name);
            mCheckBox = convertView.findViewById(R.id.iv_stu_check);
            mLayout = (RelativeLayout)convertView.findViewById(R.id.stu_item_layout);

            // Sizing and font are applied once per inflated view and kept when the view is
            // recycled.
            ViewUtil.size_x(mContext, 160, 100, mStudentName);
            ViewUtil.font(mContext, 28, mStudentName);

            ViewUtil.size_y(mContext, 44, 44, mCheckBox);

        }

        /**
         * Each rebind reads submit and selection state by sId, so a recycled row shows the state
         * of the student it now holds.
         */
        public void setData(final ClassHeartBeatStudentBean data){
            mStudentName.setText(""+data.getsName());
            boolean isCommit = submitData.contains(data.getsId());
            if(isCommit){
                mStudentName.setBackgroundResource(R.drawable.ic_stu_mon_name_select);
            }else{
                mStudentName.setBackgroundResource(R.drawable.ic_stu_mon_name_normal);
            }
            mCheckBox.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            boolean isSelect = selectData.contains(data.getsId());
            mCheckBox.setChecked(isSelect);
            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    String studentID = data.getsId();
                    // Click tracking is called before every early return as well as at the end, so
                    // each tap is recorded whichever path it takes.
                    if(!submitData.contains(studentID)){
                        CCToast.toastOnce(mContext.getString(R.string.student_not_submit_works));
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    // The check box is updated directly here rather than by redrawing the grid.
                    // Example: with six sIds selected, tapping a seventh student toasts the limit
                    // and changes nothing, while tapping one of the six deselects it and reports
                    // 5.
                    if(isVisible){
                        if(selectData.contains(data.getsId())){
                            selectData.remove(data.getsId());
                            mCheckBox.setChecked(false);
                        }else {
                            if(selectData.size() >= 6){
                                CCToast.toastOnce(mContext.getString(R.string.maxnum_6_compare));
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                return;
                            }
                            selectData.add(data.getsId());
                            mCheckBox.setChecked(true);
                        }
                        if(listener != null){
                            listener.onSelect(selectData.size());
                        }
                    }else{
                        //跳转到详情页面
                        String studentName=data.getsName();
                        String gName=data.getgName();
                        // The detail screen opens only when sendData returns true; if the send
                        // fails, the tap does nothing visible. The stuNum passed to it is the
                        // current size of submitData.
                        boolean sendData = MainSocket.getSocket().sendData(
                                GsonUtils.getByte(CommandProtocol.ZoomInWriting, new SendStudentId(studentID)));
                        if(sendData){
                            CCLog.d("放大学生作品"+studentID+"学生姓名"+studentName);
                            int studentsNum = submitData.size();
                            Intent mIntent = new Intent(mContext,WrittingGetDetailsActivity.class);
                            mIntent.putExtra("studentID",studentID);
                            mIntent.putExtra("stuName",studentName);
                            mIntent.putExtra("groupName",gName);
                            mIntent.putExtra("stuNum",studentsNum);
                            mContext.startActivity(mIntent);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    protected class HeaderViewHolder {
        public TextView tvName;

        public HeaderViewHolder(View convertView) {
            tvName = (TextView) convertView.findViewById(R.id.tv_group_name);
        }

        public void setData(ClassHeartBeatStudentBean data) {
            tvName.setText(data.getgName());
        }
    }

    /**
     * Receives the number of selected students after each toggle in selection mode.
     */
    public interface OnWrittingGetListener{
        void onSelect(int num);
    }
}
