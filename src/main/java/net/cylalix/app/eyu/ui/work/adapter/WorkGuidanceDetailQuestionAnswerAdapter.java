/*
 * Binds each member's result for a guidance question into a row: avatar, name, right-answer count,
 * score and finish time. getView reuses rows through ViewHolder and fills them with setView, then
 * hides the divider under the last row.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.ui.work.bean.WorkGuidanceQuestionMemberBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;

public class WorkGuidanceDetailQuestionAnswerAdapter extends ArchivesAutoLoadAdapter<WorkGuidanceQuestionMemberBean> {

    private List<WorkGuidanceQuestionMemberBean> mList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String mUserId;
    private String mUserType;

    public WorkGuidanceDetailQuestionAnswerAdapter(Context context, List<WorkGuidanceQuestionMemberBean> list) {
        super(context, list);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public WorkGuidanceQuestionMemberBean getItem(int position) {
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
            convertView = mLayoutInflater.inflate(R.layout.exam_detail_teacher_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_user_logo = (RoundedImageView) convertView.findViewById(R.id.iv_user_logo);
            viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.tv_right_num = (TextView) convertView.findViewById(R.id.tv_right_num);
            viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Binding comes after the holder branch so new and recycled rows are refilled the same
        // way.
        WorkGuidanceQuestionMemberBean memberBean = mList.get(position);
        setView(viewHolder, memberBean);

        // Only the last row hides view_line, so with 4 members only position 3 has no divider.
        // Other rows must set it visible again, because a recycled view may come from the former
        // last row.
        if (position == mList.size() - 1) {
            viewHolder.view_line.setVisibility(View.GONE);
        } else {
            viewHolder.view_line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private void setView(ViewHolder viewHolder, WorkGuidanceQuestionMemberBean memberBean) {
        // The avatar URL is HttpActions.QUERYHEADBYID followed by the user id; ImageLoader loads
        // it into the rounded view with WorkUtil.defaultOptions.
        String url = HttpActions.QUERYHEADBYID + memberBean.getUserId();
        ImageLoader.getInstance().displayImage(url, viewHolder.iv_user_logo, WorkUtil.defaultOptions());
        viewHolder.tv_user_name.setText(memberBean.getUserName());
        // %d needs an integer from getRightNum, so 7 gives "正确7题". The score goes through %s and
        // prints any type, so 85.5 gives "得分85.5分".
        viewHolder.tv_right_num.setText(String.format("正确%d题", memberBean.getRightNum()));
        viewHolder.tv_score.setText(String.format("得分%s分", memberBean.getScore()));
        // The finish time is shown as stored, without formatting.
        viewHolder.tv_date.setText(memberBean.getFinishTime());
    }

    class ViewHolder {
        RoundedImageView iv_user_logo; // 用户头像
        TextView tv_user_name; // 用户名称
        TextView tv_right_num; // 正确
        TextView tv_score; // 得分
        TextView tv_date; // 完成时间
        View view_line;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }
}
