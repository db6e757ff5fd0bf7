/*
 * Serves one of two lists to a list view, chosen by mCurType. Type 1 shows the unsubmitted items
 * given through setUnSubmitList, and any other type shows the base adapter's members with their
 * scores. getCount and getView branch on the same field, so the row count always matches the list
 * being drawn. Each setter redraws at once.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.work.bean.ExamMemberBean;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;

import java.util.List;

/**
 * The students of a test: those who handed in with their scores (type 0), or those who did not (type 1).
 */
public class ExamDetailTeacherAdapter extends ArchivesAutoLoadAdapter<ExamMemberBean> {
    /**
     * Defaults to 0, so the submitted members show until setCurType(1). Any value other than 1
     * behaves like 0.
     */
    private int mCurType;
    /**
     * Null until set, and with type 1 and no list the adapter shows no rows.
     */
    private List<HomeWorUncommitkItem> mUnSubmitList;

    public ExamDetailTeacherAdapter(Context context, List<ExamMemberBean> list) {
        super(context, list);
    }

    public void setCurType(int curType) {
        mCurType = curType;
        notifyDataSetChanged();
    }

    public void setUnSubmitList(List<HomeWorUncommitkItem> unSubmitList) {
        mUnSubmitList = unSubmitList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mCurType == 1) {
            return mUnSubmitList == null ? 0 : mUnSubmitList.size();
        }
        return super.getCount();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Returns 0 for every row. getView here builds plain rows and does not read this id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        view.setPadding(30, 24, 30, 24);
        if (mCurType == 1) {
            view.setText(mUnSubmitList.get(position).getsName());
        } else {
            ExamMemberBean bean = getItem(position);
            // For example, a member with score 95 reads "name    95分".
            view.setText(bean.getUserName() + "    " + bean.getScore() + "分");
        }
        return view;
    }
}
