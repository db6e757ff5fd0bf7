/*
 * Shows each filter's name in a text row. The row whose name equals the title set through setTitle
 * is coloured with the app colour, and the other rows are dark grey.
 */
package net.cylalix.app.eyu.ui.archives.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ArchivesFilter;
import net.cylalix.app.eyu.utils.ViewHolder;

public class ArchivesFilterAdapter extends ArrayAdapter<ArchivesFilter> {
    private LayoutInflater mInflater;
    /**
     * When null or empty, getView leaves the text colour of every row untouched.
     */
    private String mTitle;

    public ArchivesFilterAdapter(Context context, List<ArchivesFilter> archives) {
        super(context, 0, archives);
        mInflater = LayoutInflater.from(context);
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ArchivesFilter archivesFilter = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.archives_item_filter, null);
        }
        TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.textView1);
        tv_name.setText(archivesFilter.getName());
        if (!TextUtils.isEmpty(mTitle)) {
            // Exact, case-sensitive match on the name: a title "Year" highlights only a filter
            // named exactly "Year".
            if (archivesFilter.getName().equals(mTitle)) {
                tv_name.setTextColor(ContextCompat.getColor(parent.getContext(),R.color.app_color));
            } else {
                tv_name.setTextColor(Color.parseColor("#212121"));
            }
        }
        return convertView;
    }

}
