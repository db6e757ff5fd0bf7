/*
 * Backs a list of OptType options in which each cell shows the option's icon and text plus a badge
 * that reads add or subtract, depending on the isAdd mode. The adapter owns its list: setDatas
 * copies the given items in, and getData hands out that same list, not a copy. remove(int) and
 * addData refresh the view, while remove(OptType) and insert only change the list and leave the
 * refresh to the caller.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class EditConfigAdapter extends BaseAdapter {
    private static final String TAG = "OptAdapter";
    private List<OptType> mDatas = new ArrayList<OptType>();
    private Context mContext;
    private LayoutInflater inflater;// 用来实例xml布局文件
    /**
     * Read only at bind time. setAdd does not refresh, so a mode change shows only on cells bound
     * after it.
     */
    private boolean isAdd = false;//是否增加操作

    public EditConfigAdapter(Context context, boolean isAdd) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        setAdd(isAdd);
    }

    public void setDatas(List<OptType> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public OptType getItem(int index) {
        return mDatas.get(index);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertview == null) {
            convertview = inflater.inflate(R.layout.item_edit_config,
                    parent, false);
            // Inflating with the parent and attachToRoot false gives the row layout params. These
            // are then overwritten once, at creation, with a scaled 250 by 215 cell size.
            ViewGroup.LayoutParams layoutParams = convertview.getLayoutParams();
            layoutParams.width = ViewUtil.x(mContext, 250);
            layoutParams.height = ViewUtil.y(mContext, 215);
            convertview.setLayoutParams(layoutParams);

            viewHolder = new ViewHolder(convertview);
            convertview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertview.getTag();
        }
        viewHolder.setData(getItem(position));
        return convertview;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    private class ViewHolder {

        private ImageView ivIcon;
        private TextView tvTitle;
        private ImageView ivType;

        public ViewHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivType = (ImageView) view.findViewById(R.id.iv_type);

            ViewUtil.size_y(mContext, 44, 44, ivType);
            ViewUtil.margins_y(mContext, 0, 30, 42, 0, ivType);

            ViewUtil.size_y(mContext, 90, 90, ivIcon);
            ViewUtil.margins_y(mContext, 0, 0, 0, 10, ivIcon);

            ViewUtil.font(mContext, 32, tvTitle);
            ViewUtil.margins_y(mContext, 0, 0, 0, 10, tvTitle);
        }

        public void setData(OptType item) {
            int resId = item.getResId();
            int txtId = item.getTxtId();
            ivIcon.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            // getResId is applied as the icon's background, not its image, and getTxtId is used as
            // a string resource id.
            ivIcon.setBackgroundResource(resId);
            tvTitle.setText(txtId);
            if (isAdd) {
                ivType.setImageResource(R.drawable.ic_config_add);
            } else {
                ivType.setImageResource(R.drawable.ic_config_sub);
            }
        }

    }

    /**
     * Removes the first item equal to this one by equals(), without calling notifyDataSetChanged.
     */
    public void remove(OptType item) {
        mDatas.remove(item);
    }

    public void insert(OptType item, int newIndex) {
        // newIndex must be between 0 and the current size, or ArrayList throws
        // IndexOutOfBoundsException. No refresh is triggered.
        mDatas.add(newIndex, item);
    }

    public void remove(int position) {
        // Removes by index. This overload is chosen for int arguments, while OptType arguments
        // pick remove(OptType).
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public void addData(OptType item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public List<OptType> getData() {
        return mDatas;
    }
}
