/*
 * Lists the user's guidance items with a title, resource count, update date and a push button.
 * getView reuses rows through ViewHolder and fills them with setView. A push click hands that
 * row's bean to OnBtnClickedListener and is then recorded by the Sensors Data click tracker.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.work.bean.WorkMyGuidanceBean;
import net.cylalix.app.eyu.utils.DateUtil;

public class WorkMyGuidanceAdapter extends ArchivesAutoLoadAdapter<WorkMyGuidanceBean> {

    private List<WorkMyGuidanceBean> mList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String mUserId;
    private String mUserType;
    private OnBtnClickedListener mOnBtnClickedListener;

    public WorkMyGuidanceAdapter(Context context, List<WorkMyGuidanceBean> list, OnBtnClickedListener onBtnClickedListener) {
        super(context, list);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
        mOnBtnClickedListener = onBtnClickedListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public WorkMyGuidanceBean getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.work_my_guidance_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.btn_push = (TextView) convertView.findViewById(R.id.btn_push);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_resource_num = (TextView) convertView.findViewById(R.id.tv_resource_num);
            viewHolder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final because the click listener built in setView captures it.
        final WorkMyGuidanceBean bean = mList.get(position);
        setView(viewHolder, bean);

        return convertView;
    }

    private void setView(ViewHolder viewHolder, final WorkMyGuidanceBean bean) {
        viewHolder.tv_title.setText(bean.getTitle());
        // %s accepts any type, so a resource count of 5 shows as "含(5)条资源".
        String resourceStr = "含(%s)条资源";
        viewHolder.tv_resource_num.setText(String.format(resourceStr, bean.getResourceCount()));
        // The update date is shown as converted by DateUtil.parserWorkDate, not as stored.
        viewHolder.tv_create_time.setText(DateUtil.parserWorkDate(bean.getUpdateDate()));

        // A new listener is set on every bind, so a recycled row pushes its current bean and not
        // the one it first showed.
        viewHolder.btn_push.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without a listener the click still reaches the tracking call below.
                if (mOnBtnClickedListener != null) {
                    mOnBtnClickedListener.onPushBtnClicked(bean);
                }
                // Records the click for analytics after the listener has run.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    class ViewHolder {
        TextView btn_push;
        TextView tv_title;
        TextView tv_resource_num;
        TextView tv_create_time;
    }

    /**
     * Implemented by the host; called on the UI thread from the push button's click handler.
     */
    public interface OnBtnClickedListener {
        void onPushBtnClicked(WorkMyGuidanceBean bean);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }
}
