/*
 * Shows the class's students as a grid of name tiles grouped under section headers, one heartbeat
 * student bean per tile. updateData replaces the rows and refreshes the grid. getView paints each
 * tile as connected or not from the bean's tId. A tap opens the monitoring dialog for that
 * student, shows a no-service hint, or toasts that the student is not connected. The header id is
 * the bean's section and the header text is its group name.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.ui.dialog.AllStudentMonitoringDialog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudentGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * Rows in display order, filled by copying from the list passed in, so later changes to the
     * caller's list do not reach the grid until updateData is called again.
     */
    private List<ClassHeartBeatStudentBean> mDatas = new ArrayList<ClassHeartBeatStudentBean>();

    private Context mContext;
    private LayoutInflater mInflater;

    public StudentGridAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public StudentGridAdapter(Context context, List<ClassHeartBeatStudentBean> datas) {
        mContext = context;
        mDatas.addAll(datas);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<ClassHeartBeatStudentBean> mStudentBean) {
        updateData(mStudentBean);
    }

    /**
     * Replaces every row with the contents of data and then notifies, so the grid redraws from the
     * new list; an empty list leaves an empty grid.
     */
    public void updateData(List<ClassHeartBeatStudentBean> data) {
        Log.d("StudentGroupAdapter", "updateData: holder.gridView.getAdapter() != null");
        if (mDatas != null) {
            if (!mDatas.isEmpty()) {
                mDatas.clear();
            }
            mDatas.addAll(data);
        } else {
            mDatas = new ArrayList<>();
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ClassHeartBeatStudentBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Sizing and font scaling are applied only when a tile is first inflated; a recycled view
        // keeps them and just has its Holder read back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_student, null);
            holder = new Holder();
            holder.text = convertView.findViewById(R.id.grid_text);
            ViewUtil.size_x(mContext, 160, 100, holder.text);
            ViewUtil.font(mContext, 28, holder.text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ClassHeartBeatStudentBean studentList = mDatas.get(position);
        String getsName = studentList.getsName();
        String gettId = studentList.gettId();
        holder.text.setText(getsName);

        // A student counts as connected when tId is neither null nor empty, which picks the
        // selected background; otherwise the normal one is used.
        boolean isCommit = (!TextUtils.isEmpty(gettId) ? true : false);
        if (isCommit) {
            holder.text.setBackgroundResource(R.drawable.ic_stu_mon_name_select);
        } else {
            holder.text.setBackgroundResource(R.drawable.ic_stu_mon_name_normal);
        }
        // A new listener is set on each bind, so a recycled view acts on the row it now shows; it
        // re-reads the bean through getItem(position) at tap time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ClassHeartBeatStudentBean mList = getItem(position);
                String studentName = mList.getsName();
                String studentId = mList.getsId();
                String tId = mList.gettId();
                // Uses the same connected test as the background. A connected student with the
                // service installed gets the monitoring dialog keyed by name and sId, and a
                // connected one without it gets the no-service hint. An unconnected student gets a
                // toast with their name filled into the not_connect text.
                if (tId != null && tId.length() > 0) {
                    if(mList.isInstalledService()) {
                        AllStudentMonitoringDialog mDialog = new AllStudentMonitoringDialog(mContext, studentName, studentId);
                        mDialog.show();
                    }else{
                        showMonitorHintDialog();
                    }
                } else {
                    CCToast.toastOnce(String.format(mContext.getString(R.string.not_connect), studentName));
                }
                // Click tracking runs after whichever branch was taken.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return convertView;
    }

    class Holder {
        TextView text;
    }

    /**
     * Rows whose beans share a section value report the same header id, and the header shows that
     * row's group name.
     */
    @Override
    public long getHeaderId(int position) {
        return getItem(position).getSection();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_student_demo_group, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.setData(getItem(position));
        return convertView;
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
     * Shows the shared no-service dialog with the device_no_server_error text.
     */
    private void showMonitorHintDialog() {
        DialogUtil.showNoServerDialog(mContext, mContext.getString(R.string.device_no_server_error));
    }
}
