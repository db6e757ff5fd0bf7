/*
 * Grid adapter that shows one cell per group with its name, member count, added and subtracted
 * scores, an avatar and, when ranked by total score, a rank badge. It keeps its own list of
 * groups, which setGroup fills and sortData reorders in place, while the selection and sort state
 * come from HonorAdapter. Each bound cell takes its check-mode look from isCheck and isSelect. A
 * tap on a cell either toggles that group's id in the selection or passes the id to the listener.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorGroupBean;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 组荣誉表adapter
 */

public class HonorGroupAdapter extends HonorAdapter {

    /**
     * The positions used by getId, getItem and the holders all index into this list, so its order
     * is the displayed and sorted order.
     */
    private List<HonorGroupBean> mData = new ArrayList<>();

    public HonorGroupAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void setGroup(List<HonorGroupBean> data) {
        setData(data);
    }

    /**
     * Copies the list (not the beans) into mData, so later adds or removes on the caller's list do
     * not reach the adapter.
     */
    public void setData(List<HonorGroupBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void sortData(Comparator c) {
        Log.w("sortData:","HonorGroupAdapter 。。。。。。。。。。。。。。。。。。。。。。。。。");

        // Reorders mData in place; the refresh then rebinds every cell at its new position.
        Collections.sort(mData, c);

        notifyDataSetChanged();
    }

    @Override
    public String getId(int position) {
        return getItem(position).getId();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public HonorGroupBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getHeadId(String userAccount) {
        // Falls back to honor_group1 when the group id has no entry in mHeadId or maps to 0; an
        // unknown id and a stored 0 both give the default avatar.
        int headId;
        if (mHeadId.get(userAccount) == null) {
            headId = R.drawable.honor_group1;
        } else {
            headId = mHeadId.get(userAccount);
            if (headId == 0) {
                headId = R.drawable.honor_group1;
            }
        }
        return headId;
    }

    @Override
    public ViewHolder getViewHolder(View convertView) {
        return new GroupViewHolder(convertView);
    }

    @Override
    public View getConvertView(ViewGroup parent) {
        return mInflater.inflate(R.layout.item_honor_group_grid, parent, false);
    }

    public class GroupViewHolder extends HonorAdapter.ViewHolder {
        View layoutRoot;
        ImageView ivCheck;
        ImageView ivHead;
        View layoutContent;
        ImageView ivMask;
        ImageView ivScore;
        TextView tvName;
        TextView tvNum;
        TextView tvAddScore;
        TextView tvSubScore;

        public GroupViewHolder(View convertView) {
            super(convertView);
            layoutRoot = convertView.findViewById(R.id.layout_root);
            ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
            ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            layoutContent = convertView.findViewById(R.id.layout_content);
            ivMask = (ImageView) convertView.findViewById(R.id.iv_mask);
            ivScore = (ImageView) convertView.findViewById(R.id.iv_score);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);
            tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            tvAddScore = (TextView) convertView.findViewById(R.id.tv_addscore);
            tvSubScore = (TextView) convertView.findViewById(R.id.tv_subscore);

            // Sizes and margins are applied once, when the holder is created, because the same
            // cell view is then reused for other positions.
            ViewUtil.size_x(mContext, 330, 350, layoutRoot);
            ViewUtil.margins_x(mContext, 0, 30, 0, 0, layoutRoot);
            ViewUtil.size_x(mContext, 44, 44, ivCheck);
            ViewUtil.size_x(mContext, 330, 300, layoutContent);
            ViewUtil.size_x(mContext, 150, 150, ivHead);
            ViewUtil.margins_x(mContext, 20, 0, 0, 0, ivHead);
            ViewUtil.font(mContext, 34, tvName);
            ViewUtil.font(mContext, 34, tvNum);
            ViewUtil.font(mContext, 46, tvAddScore);
            ViewUtil.font(mContext, 46, tvSubScore);
            ViewUtil.margins_x(mContext, 40, 0, 0, 10, tvAddScore);
            ViewUtil.margins_x(mContext, 0, 0, 40, 10, tvSubScore);
            ViewUtil.size_x(mContext, 50, 60, ivScore);
            ViewUtil.margins_x(mContext, 0, 20, 40, 0, ivScore);
        }

        @Override
        public void bind(int position) {
            final HonorGroupBean honorBean = mData.get(position);
            // In check mode, the check mark and mask are shown, and the mark's selected state
            // follows whether this group's id is in the selection; outside check mode, both are
            // hidden.
            if (isCheck()) {
                ivCheck.setVisibility(View.VISIBLE);
                ivMask.setVisibility(View.VISIBLE);
                if (isSelect(honorBean.getId())) {
                    ivCheck.setSelected(true);
                } else {
                    ivCheck.setSelected(false);
                }
            } else {
                ivCheck.setVisibility(View.GONE);
                ivMask.setVisibility(View.GONE);
            }

            tvName.setText(honorBean.getName());
            tvNum.setText(String.format(Locale.CHINA, mContext.getString(R.string.format_people), honorBean.getNum()));
            // Concatenating with an empty string passes each score to setText as text.
            tvAddScore.setText("" + honorBean.getPlusScore());
            tvSubScore.setText("" + honorBean.getSubScore());
            ivHead.setBackgroundResource(getHeadId(honorBean.getId()));
            // A rank 1, 2 or 3 badge shows only when the group's total is positive and the list is
            // sorted by total score (index 0); for example, rank 1 with total 0 shows no badge.
            // INVISIBLE keeps the badge's space in the layout.
            if (honorBean.getSort() == 1 && honorBean.getTotalScore() > 0 && getSortIndex() == 0) {
                ivScore.setImageResource(R.drawable.honor_sort1);
                ivScore.setVisibility(View.VISIBLE);
            } else if (honorBean.getSort() == 2 && honorBean.getTotalScore() > 0 && getSortIndex() == 0) {
                ivScore.setImageResource(R.drawable.honor_sort2);
                ivScore.setVisibility(View.VISIBLE);
            } else if (honorBean.getSort() == 3 && honorBean.getTotalScore() > 0 && getSortIndex() == 0) {
                ivScore.setImageResource(R.drawable.honor_sort3);
                ivScore.setVisibility(View.VISIBLE);
            } else {
                ivScore.setVisibility(View.INVISIBLE);
            }

            // Both listeners are set again on every bind because the view may be recycled and each
            // handler captures this position's group. A long press calls listener.onLongClick only
            // outside check mode, and it always returns true so the event is consumed.
            layoutRoot.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isCheck() && listener != null) {
                        listener.onLongClick();
                    }
                    return true;
                }
            });

            layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // In check mode, a tap toggles this id and refreshes the list so the check
                    // mark updates. Otherwise the id goes to the listener, or, with no listener,
                    // the group name is shown as a toast.
                    if (isCheck()) {
                        if (isSelect(honorBean.getId())) {
                            removeSelect(honorBean.getId());
                        } else {
                            addSelect(honorBean.getId());
                        }
                        notifyDataSetChanged();
                    } else if (listener != null) {
                        listener.onClick(honorBean.getId());
                    } else {
                        CCToast.toast(honorBean.getName());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
