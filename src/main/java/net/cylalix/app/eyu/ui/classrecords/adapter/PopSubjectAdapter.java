/*
 * Adapts a list of subject beans to the platform's one-line list row, showing each subject's name.
 * It keeps the caller's list, so changes to that list show after notifyDataSetChanged.
 */
package net.cylalix.app.eyu.ui.classrecords.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.entity.ClassRecSubjectBean;

/**
 * The subjects offered in the recorded-lessons filter, one name a row; items are the beans themselves.
 */
public class PopSubjectAdapter extends BaseAdapter {
    private final Context context;
    private final List<ClassRecSubjectBean.DataBean> subjects;

    public PopSubjectAdapter(Context context, List<ClassRecSubjectBean.DataBean> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only their text is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(subjects.get(position).getSubjectName());
        return convertView;
    }
}
