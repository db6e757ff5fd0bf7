/*
 * Feeds a list of students' honor rows to a list view. It keeps its own copy of HonorBean rows and
 * sorts them with a caller's comparator while keeping the "all" row first. For each row it binds
 * the rank, name, scores and head picture. A row shows either the total score with a medal for the
 * top three or separate plus and minus scores, depending on isShowTotalScore(). In check mode,
 * taps toggle selection by id and the "all" row selects or clears every row; otherwise taps and
 * long presses go to the listener, with a toast of the name as fallback.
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
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.HonorBean;
import com.cylalix.eschoolbag.mobclass.util.CCToast;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HonorStudentAdapter extends HonorAdapter {

    /**
     * Adapter-owned copy of the rows. getCount, getItem and bind all read it, and only setData
     * replaces its contents.
     */
    private List<HonorBean> mData = new ArrayList<>();

    public HonorStudentAdapter(Context context) {
        super(context);
        // mContext is inherited, and the holder uses it for the ViewUtil sizing calls and the
        // colour lookups in bind.
        mContext = context;
    }

    @Override
    public void setStudent(List<HonorBean> studentList) {
        setData(studentList);
    }

    /**
     * Copies the given list instead of keeping it, so later changes to the caller's list don't
     * show until the next call. A null list makes addAll throw NullPointerException.
     */
    public void setData(List<HonorBean> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void sortData(Comparator comparator) {

        // Sorts a copy, so mData keeps its old order until setData swaps the new order in and
        // refreshes the list.
        List<HonorBean> honorList = new ArrayList<>();
        honorList.addAll(mData);

        // keep the "all" entry pinned at the top while sorting the rest
        HonorBean honorAll = null;
        // Only index 0 is checked, so an ALL_ID row anywhere else is sorted like any other row.
        if (!honorList.isEmpty() && honorList.get(0).getId().equals(ALL_ID)) {
            honorAll = honorList.get(0);
            honorList.remove(0);
        }

        Collections.sort(honorList, comparator);

        if (null != honorAll) {
            honorList.add(0, honorAll);
        }
        Log.w("sortData:", "HonorStudentAdaptr 。。。。。。。。。。。。。。。。。。。。。。。。。");

        setData(honorList);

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
    public HonorBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getHeadId(String id) {
        // A zero from the inherited head-id lookup falls back to honor_head1.
        int headId = mHeadId.get(id);
        if(headId==0){
            headId = R.drawable.honor_head1;
        }
        return headId;
    }

    public int getHeadId(String id, int sex) {
        int headId;

        // The "all" row always uses the stored head lookup, whatever its sex value.
        if (ALL_ID.equals(id)){
            headId=getHeadId(id);
            return headId;
        }

        Log.d(TAG, "getHeadId:sex= " + sex);

        // A sex of -2 also uses the stored lookup instead of the id parity.
        if (sex == -2) {
            headId = getHeadId(id);
        } else {
            // parity of the id's last hex digit picks one of two heads
            int jiou = Integer.parseInt(id.substring(id.length() - 1, id.length()), 16) % 2;
            // -1 is HonorBean's default sex, so rows with no sex set share the head1/head2 pair
            // with sex 1.
            if (sex == 1 || sex == -1) {
                headId = jiou == 0 ? R.drawable.honor_head1 : R.drawable.honor_head2;
            } else {
                headId = jiou == 0 ? R.drawable.honor_head3 : R.drawable.honor_head4;
            }
        }

        return headId;
    }

    @Override
    public ViewHolder getViewHolder(View convertView) {
        return new StudentViewHolder(convertView);
    }

    @Override
    public View getConvertView(ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params apply without adding the view here.
        return mInflater.inflate(R.layout.item_honor_list, parent, false);
    }

    public class StudentViewHolder extends HonorAdapter.ViewHolder {

        View layoutRoot;

        ImageView ivCheck;
        ImageView ivHead;
        TextView tvSort;
        TextView tvName;
        TextView tvScore;
        ImageView ivScore;

        View layoutScore;
        TextView tvAddScore;
        TextView tvSubScore;

        View viewLine;

        public StudentViewHolder(View itemView) {
            super(itemView);

            layoutRoot = itemView.findViewById(R.id.layout_root);

            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
            ivHead = (ImageView) itemView.findViewById(R.id.iv_head);
            tvSort = (TextView) itemView.findViewById(R.id.tv_sort);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvScore = (TextView) itemView.findViewById(R.id.tv_score);
            ivScore = (ImageView) itemView.findViewById(R.id.iv_score);

            layoutScore = itemView.findViewById(R.id.layout_score);
            tvAddScore = (TextView) itemView.findViewById(R.id.tv_addscore);
            tvSubScore = (TextView) itemView.findViewById(R.id.tv_subscore);

            viewLine = itemView.findViewById(R.id.view_line);

            // Sizing runs once per holder, so bind only has to change content and visibility.
            ViewUtil.list_size_y(mContext, 0, 160, layoutRoot);

            ViewUtil.size_y(mContext, 74, 104, ivCheck);
            ViewUtil.padding_y(mContext, 30, 30, 0, 30, ivCheck);
            ViewUtil.size_y(mContext, 96, 96, ivHead);
            ViewUtil.margins_y(mContext, 30, 0, 30, 0, ivHead);
            ViewUtil.font(mContext, 30, tvSort);
            ViewUtil.margins_y(mContext, 0, 0, 14, 0, tvSort);
            ViewUtil.font(mContext, 30, tvName);
            ViewUtil.font(mContext, 36, tvScore);
            ViewUtil.size_y(mContext, 120, 0, tvScore);
            ViewUtil.margins_y(mContext, 30, 0, 50, 0, tvScore);
            ViewUtil.font(mContext, 36, tvAddScore);
            ViewUtil.font(mContext, 36, tvSubScore);
            ViewUtil.margins_y(mContext, 60, 0, 70, 0, tvSubScore);
            ViewUtil.size_y(mContext, 50, 60, ivScore);
            ViewUtil.margins_y(mContext, 0, 0, 120, 0, ivScore);

        }

        @Override
        public void bind(int position) {

            // Final so the click listeners below capture this row's bean.
            final HonorBean honorBean = mData.get(position);

            Log.d(TAG, "bind: ---" + honorBean.getName() + "---"+honorBean.getFormatName()+"---");

            // Every visibility and selected state is set on each bind, because holders are reused
            // across rows and would otherwise keep an earlier row's state.
            if (isCheck()) {
                ivCheck.setVisibility(View.VISIBLE);

                if (isSelect(honorBean.getId())) {
                    ivCheck.setSelected(true);
                } else {
                    ivCheck.setSelected(false);
                }
            } else {
                ivCheck.setVisibility(View.GONE);
            }

            tvSort.setText(honorBean.getSort() + "");
            tvName.setText(honorBean.getName());
            tvScore.setText(honorBean.getTotalScore() + "");
            tvAddScore.setText(honorBean.getPlusScore() + "");
            tvSubScore.setText(honorBean.getSubScore() + "");

            ivHead.setImageResource(getHeadId(honorBean.getId(), honorBean.getSex()));

            if (isShowTotalScore()) {
                // These are made visible again first because an earlier bind of this holder may
                // have hidden them.
                tvSort.setVisibility(View.VISIBLE);
                ivScore.setVisibility(View.VISIBLE);
                tvScore.setVisibility(View.VISIBLE);

                layoutScore.setVisibility(View.INVISIBLE);

                // Sort 0 means the row has no rank, so the rank text is cleared and no medal is
                // shown.
                if (honorBean.getSort() == 0) {
                    tvSort.setText("");
                    ivScore.setVisibility(View.INVISIBLE);
                }


                // The medal and the orange score appear only when the total is positive, the rank
                // is at most 3 and getSortIndex() is not 1. For example, sort 2, total 5 and
                // sortIndex 0 show honor_sort2, while the same row with total 0 gets the white
                // score and no medal. A sort of 0 passes this test but keeps the medal hidden from
                // the step above.
                if (honorBean.getTotalScore() > 0 && honorBean.getSort() <= 3 && getSortIndex() != 1) {

                    tvScore.setTextColor(mContext.getResources().getColor(R.color.color_f7a049));

                    if (honorBean.getSort() == 1) {
                        ivScore.setImageResource(R.drawable.honor_sort1);
                    } else if (honorBean.getSort() == 2) {
                        ivScore.setImageResource(R.drawable.honor_sort2);
                    } else if (honorBean.getSort() == 3) {
                        ivScore.setImageResource(R.drawable.honor_sort3);
                    }

                } else {
                    ivScore.setVisibility(View.INVISIBLE);
                    tvScore.setVisibility(View.VISIBLE);
                    // Resets the colour to white so a reused holder doesn't keep orange from a
                    // medal row.
                    tvScore.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                }
            } else {
                tvSort.setText("");
                ivScore.setVisibility(View.INVISIBLE);
                tvScore.setVisibility(View.INVISIBLE);
                layoutScore.setVisibility(View.VISIBLE);
            }

            // Returning true consumes the long press, so the click listener doesn't also fire. In
            // check mode the long press is swallowed with no callback.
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
                    if (isCheck()) {

                        // The "all" row toggles every selection and returns early, so the per-row
                        // toggle below never sees ALL_ID. Tracking is called before the return so
                        // this path is still recorded.
                        if (ALL_ID.equals(honorBean.getId())) {
                            if (isSelectAll()) {
                                cancelAll();
                            } else {
                                selectAll();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }

                        if (isSelect(honorBean.getId())) {
                            removeSelect(honorBean.getId());
                        } else {
                            addSelect(honorBean.getId());
                        }
                        // Refreshes every row so each check icon shows the new selection.
                        notifyDataSetChanged();

                    } else {
                        if (listener != null) {
                            listener.onClick(honorBean.getId());
                        } else {
                            CCToast.toast(honorBean.getName());
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
