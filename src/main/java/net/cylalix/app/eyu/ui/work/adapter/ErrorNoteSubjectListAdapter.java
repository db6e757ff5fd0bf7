/*
 * Shows one plain TextView row for each ErrorNoteSubjectBean, with the subject name and its
 * wrong-question count. setList swaps in a new backing list and redraws, and until it is called
 * the list is empty.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.cylalix.app.eyu.entity.ErrorNoteSubjectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The subjects of the error notebook, each with how many questions went wrong.
 */
public class ErrorNoteSubjectListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Starts empty so getCount works before setList. setList then keeps the caller's list object
     * itself rather than a copy.
     */
    private List<ErrorNoteSubjectBean> mList = new ArrayList<ErrorNoteSubjectBean>();

    public ErrorNoteSubjectListAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<ErrorNoteSubjectBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ErrorNoteSubjectBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id, so ids follow the current order rather than the
        // subjects.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView, which every row made here is.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        // The padding is in pixels, not dp, so it looks smaller on denser screens.
        view.setPadding(30, 24, 30, 24);
        ErrorNoteSubjectBean bean = getItem(position);
        // For example, a subject with error count 7 reads "name    错题7道".
        view.setText(bean.getSubject_name() + "    错题" + bean.getError_count() + "道");
        return view;
    }
}
