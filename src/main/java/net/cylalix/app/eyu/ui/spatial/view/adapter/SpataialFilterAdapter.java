/*
 * Lists filter option strings, painting the option equal to the current title in blue and every
 * other option in dark grey.
 */
package net.cylalix.app.eyu.ui.spatial.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.ViewHolder;

public class SpataialFilterAdapter extends ArrayAdapter<String> {

    private LayoutInflater mInflater;
    private String mTitle;

    public SpataialFilterAdapter(Context context, List<String> archives) {
        // Resource id 0 is passed because getView below inflates its own layout.
        super(context, 0, archives);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the title; the caller must refresh the list for the highlight to move.
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String SpataialFilter = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spataial_item_filter, null);
        }
        TextView tv_name = ViewHolder.get(convertView, R.id.textView1);
        tv_name.setText(SpataialFilter);
        // Colors are applied only when a title is set, and matching is exact and case-sensitive.
        if (!TextUtils.isEmpty(mTitle)) {
            if (SpataialFilter.equals(mTitle)) {
                tv_name.setTextColor(Color.parseColor("#4991E1"));
            }
            else {
                tv_name.setTextColor(Color.parseColor("#212121"));
            }
        }
        return convertView;
    }

}
