/*
 * Presents post categories as one flat list. Rows whose parentid is "0" act as group headers, and
 * all other rows are selectable sub-categories. Both kinds share a single row layout, and getView
 * shows one of its two sections by toggling visibility. One selected position, held in
 * mSelectedIndex, gets a check mark when that row is a sub-category.
 */
package net.cylalix.app.eyu.ui.spatial.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostCategoryBean;

public class SpatialSelectCategoryAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<SpatialPostCategoryBean> mList;
    /**
     * Defaults to the first row; if that row is a header, no check mark appears until another
     * index is set.
     */
    private int mSelectedIndex = 0;

    public SpatialSelectCategoryAdapter(Context context, List<SpatialPostCategoryBean> list) {
        mContext = context;
        mList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged to redraw the check mark.
     */
    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this assumes mList is non-null.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.spatial_select_category_item, null);
            holder = new ViewHolder();
            holder.layout_parent_category = (LinearLayout) convertView.findViewById(R.id.layout_parent_category);
            holder.tv_parent_category = (TextView) convertView.findViewById(R.id.tv_parent_category);
            holder.layout_sub_category = (LinearLayout) convertView.findViewById(R.id.layout_sub_category);
            holder.iv_sub_checked = (ImageView) convertView.findViewById(R.id.iv_sub_checked);
            holder.tv_sub_category = (TextView) convertView.findViewById(R.id.tv_sub_category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SpatialPostCategoryBean categoryBean = mList.get(position);
        // parentid must be non-null. Header rows show only their title.
        if (categoryBean.parentid.equals("0")) {
            holder.layout_parent_category.setVisibility(View.VISIBLE);
            holder.layout_sub_category.setVisibility(View.GONE);
            holder.tv_parent_category.setText(categoryBean.title);
        } else {
            holder.layout_parent_category.setVisibility(View.GONE);
            holder.layout_sub_category.setVisibility(View.VISIBLE);
            if (mSelectedIndex == position) {
                holder.iv_sub_checked.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the check mark's space, so sub-category titles
                // stay aligned whether or not they are checked.
                holder.iv_sub_checked.setVisibility(View.INVISIBLE);
            }

            // Shows the title followed by the post count; for example, title "News" and postcount
            // 5 give "News(5)".
            holder.tv_sub_category.setText(String.format("%s(%d)", categoryBean.title, categoryBean.postcount));
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout layout_parent_category;
        TextView tv_parent_category;
        LinearLayout layout_sub_category;
        ImageView iv_sub_checked;
        TextView tv_sub_category;
    }
}
