/*
 * Shows a list of class members as rows with an avatar, a name and an account line. getView
 * inflates a row only when no recycled view is offered, caches its three child views in a
 * ViewHolder stored as the view's tag, and then setView fills them from the bean at that position.
 * The adapter reads the list object passed to its constructor on every call, so later changes to
 * that same list appear the next time rows are drawn.
 */
package net.cylalix.app.eyu.ui.classmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.classmanagement.bean.ClassmanagementMemberBean;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;

public class ClassManagementAddMemberByStudentAdapter extends ArchivesAutoLoadAdapter<ClassmanagementMemberBean> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Same list object handed to the superclass; getCount, getItem and getView all read this
     * field.
     */
    private List<ClassmanagementMemberBean> mMemberList;

    public ClassManagementAddMemberByStudentAdapter(Context context, List<ClassmanagementMemberBean> memberList) {
        super(context, memberList);
        this.mContext = context;
        this.mMemberList = memberList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, which keeps getView from being asked for any position.
        return mMemberList == null ? 0 : mMemberList.size();
    }

    @Override
    public ClassmanagementMemberBean getItem(int position) {
        // Returns null only when there is no list; otherwise position must lie in 0..size-1 or
        // List.get throws.
        return mMemberList == null ? null : mMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder as tag, so the findViewById lookups below
        // run once per inflated row, not once per bind.
        if (convertView == null) {
            // With a null root the inflater attaches nothing to the parent, and the layout's root
            // parameters are not resolved against it.
            convertView = mLayoutInflater.inflate(R.layout.class_management_add_member_by_student_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_user_logo = (RoundedImageView) convertView.findViewById(R.id.iv_user_logo);
            viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // No null check here, because getCount returns 0 for a null list and the view is then
        // never requested.
        ClassmanagementMemberBean bean = mMemberList.get(position);
        setView(viewHolder, bean);
        return convertView;
    }

    private void setView(ViewHolder viewHolder, ClassmanagementMemberBean bean) {
        // The avatar URL is the head-query endpoint with the person id appended, e.g. id 42 gives
        // QUERYHEADBYID + "42"; the loader fetches it asynchronously into the rounded view using
        // WorkUtil's default options.
        ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + bean.getPersonid(), viewHolder.iv_user_logo, WorkUtil.defaultOptions());
        viewHolder.tv_user_name.setText(bean.getName());
        viewHolder.tv_account.setText(String.format("账号:%s", bean.getAccount()));
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return 0;
    }

    /**
     * Holds the row's child views so rebinding a recycled row skips the view lookups.
     */
    class ViewHolder {
        RoundedImageView iv_user_logo;
        TextView tv_user_name;
        TextView tv_account;
    }
}
