/*
 * Shows one cell per group for a random student pick and moves each cell through a status cycle
 * held in its GroupBean. Tapping an idle or finished cell makes it wait, blinks its tip text and
 * sends a GroupStartSinglePick command through sendData. setStatus(RandomGroupData) later stores
 * the picked student's name and sets status 2, and the bind for status 2 plays a short reveal.
 * When the reveal ends, the bound group becomes status 3 and can be tapped again. Every state
 * change is followed by notifyDataSetChanged so that getView rebinds the cells.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.GroupBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.RandomGroupData;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendRandomGroup;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RandomGroupAdapter extends JAdapter {

    private Context mContext;
    private List<GroupBean> mData = new ArrayList<>();
    private LayoutInflater inflater;

    public RandomGroupAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Appends to the current items instead of replacing them, so groups already present are kept.
     */
    public void setData(List<GroupBean> data) {
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Gives every group the same status and clears its student name, so isAllPickFinish returns
     * false for any non-empty list afterwards; setAllStatus(0), for example, returns every cell to
     * idle.
     */
    public void setAllStatus(int status) {
        for (GroupBean bean : mData) {
            bean.setStatus(status);
            bean.setStudentName("");
        }
        notifyDataSetChanged();
    }

    /**
     * Updates only the first group whose id equals the result's group id, taking the student's
     * name from AppData, and sets status 2 so the next bind starts the reveal; an unmatched id
     * changes no group but still redraws.
     */
    public void setStatus(RandomGroupData data) {
        for (GroupBean bean : mData) {
            if (bean.getGroupId().equals(data.getGroupID())) {
                bean.setStudentName(AppData.getData().getSNameById(data.getStudentID()));
                bean.setStatus(2);
                break;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * A group counts as finished once its student name is non-empty, so an empty list gives true,
     * and three groups with one empty name give false.
     */
    public boolean isAllPickFinish() {
        for (GroupBean bean : mData) {
            if (TextUtils.isEmpty(bean.getStudentName())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public GroupBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_random_group, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            // The row was inflated with parent, so its params are the AbsListView kind the cast
            // expects; width and height then come from ViewUtil.x of 196 and ViewUtil.y of 136.
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            layoutParams.width = ViewUtil.x(mContext, 196);
            layoutParams.height = ViewUtil.y(mContext, 136);
            convertView.setLayoutParams(layoutParams);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(getItem(position));
        return convertView;
    }


    public class ViewHolder {

        View layoutGroup;
        TextView tvGroupName;
        TextView tvStudentName;
        TextView tvTips;
        /**
         * Blinks the tip while a group waits; there is one per holder, so it belongs to the row
         * view, not to a group.
         */
        Animator animator;
        /**
         * The reveal played after a pick; its end listener moves the bound group to status 3.
         */
        AnimatorSet animatorSet;

        public ViewHolder(View convertView) {
            layoutGroup = convertView.findViewById(R.id.layout_group);
            tvTips = (TextView) convertView.findViewById(R.id.tv_tips);
            tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            tvStudentName = (TextView) convertView.findViewById(R.id.tv_student_name);

            tvTips.setTextSize(ViewUtil.font(mContext, 24));
            tvGroupName.setTextSize(ViewUtil.font(mContext, 32));
            tvStudentName.setTextSize(ViewUtil.font(mContext, 36));

            RelativeLayout.LayoutParams tvTipsLayoutParams = (RelativeLayout.LayoutParams) tvTips.getLayoutParams();
            tvTipsLayoutParams.topMargin = ViewUtil.y(mContext, 6);
            tvTips.setLayoutParams(tvTipsLayoutParams);

            layoutGroup.setPadding(ViewUtil.y(mContext, 4), 0, ViewUtil.y(mContext, 4), 0);

            RelativeLayout.LayoutParams tvStudentNameLayoutParams = (RelativeLayout.LayoutParams) tvStudentName.getLayoutParams();
            tvStudentNameLayoutParams.topMargin = ViewUtil.y(mContext, 48);
            tvStudentName.setLayoutParams(tvStudentNameLayoutParams);

            RelativeLayout.LayoutParams tvGroupNameLayoutParams = (RelativeLayout.LayoutParams) tvGroupName.getLayoutParams();
            tvGroupNameLayoutParams.topMargin = ViewUtil.y(mContext, 48);
            tvGroupName.setLayoutParams(tvGroupNameLayoutParams);

            // Reveal, run together for 200 ms: the group name moves up by ViewUtil.x of -60 and
            // shrinks to 70% at 60% opacity, while the student name fades in and the tip fades
            // out.
            ObjectAnimator groupNameTranslationY = ObjectAnimator.ofFloat(tvGroupName, "translationY", 0.0f, ViewUtil.x(mContext, -60));
            ObjectAnimator groupNameAlpha = ObjectAnimator.ofFloat(tvGroupName, "alpha", 1.0f, 0.6f);
            ObjectAnimator groupNameScaleX = ObjectAnimator.ofFloat(tvGroupName, "scaleX", 1.0f, 0.7f);
            ObjectAnimator groupNameScaleY = ObjectAnimator.ofFloat(tvGroupName, "scaleY", 1.0f, 0.7f);
            ObjectAnimator studentNameAlpha = ObjectAnimator.ofFloat(tvStudentName, "alpha", 0.0f, 1.0f);
            ObjectAnimator tipsAlpha = ObjectAnimator.ofFloat(tvTips, "alpha", 1.0f, 0.0f);
            int duration = 200;
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(groupNameTranslationY, groupNameScaleX, groupNameScaleY, studentNameAlpha, groupNameAlpha, tipsAlpha);
            animatorSet.setDuration(duration);

            // Ten alpha keyframes over 2000 ms give nine linear segments of about 222 ms each, so
            // the tip pulses between full and half opacity and finishes at half, which the
            // listener added in setData resets to 1.
            animator = ObjectAnimator.ofFloat(tvTips, "alpha", 1.0f, 0.5f, 1.0f, 0.5f, 1.0f, 0.5f, 1.0f, 0.5f, 1.0f, 0.5f);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(2000);
        }

        // Status: 0 idle, 1 selected (waiting), 2 student picked (animating), 3 pick finished
        public void setData(final GroupBean data) {
            tvGroupName.setText(data.getGroupName());
            // Statuses 0 and 1 both undo the reveal transforms on the group name, because a
            // recycled holder may have been left moved and shrunk by an earlier reveal.
            if (data.getStatus() == 0) {
                tvGroupName.setTranslationY(0f);
                tvGroupName.setScaleX(1.0f);
                tvGroupName.setScaleY(1.0f);
                tvGroupName.setAlpha(1f);
                tvGroupName.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                tvTips.setAlpha(1f);
                tvTips.setVisibility(View.INVISIBLE);
                tvStudentName.setVisibility(View.INVISIBLE);
                layoutGroup.setBackgroundResource(R.drawable.drawable_item_random_normal);
            } else if (data.getStatus() == 1) {
                tvGroupName.setTranslationY(0f);
                tvGroupName.setScaleX(1.0f);
                tvGroupName.setScaleY(1.0f);
                tvGroupName.setAlpha(1f);
                tvGroupName.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
                tvStudentName.setVisibility(View.INVISIBLE);
                tvTips.setAlpha(1f);
                tvTips.setVisibility(View.VISIBLE);
                layoutGroup.setBackgroundResource(R.drawable.drawable_item_random_select);
                // The isStarted check stops repeated binds during the wait from restarting the
                // blink at its first frame.
                if (!animator.isStarted()) {
                    animator.start();
                }
            } else if (data.getStatus() == 2) {
                // The student name starts transparent so the reveal can fade it in, and the blink
                // is stopped so two animators never drive the tip's alpha at once.
                tvStudentName.setVisibility(View.VISIBLE);
                tvStudentName.setAlpha(0f);
                tvStudentName.setText(data.getStudentName());
                if (animator.isStarted()) {
                    animator.cancel();
                }
                // Repeated binds while the reveal runs leave it running instead of restarting it.
                if (!animatorSet.isStarted()) {
                    animatorSet.start();
                }
            }

            // Status 3 leaves the group name's transforms as they are, so after a reveal it stays
            // raised and shrunk above the student name; only the color, the tip and clickability
            // change here.
            if (data.getStatus() == 3) {
                tvGroupName.setTextColor(mContext.getResources().getColor(R.color.color_d9ece2));
                tvTips.setVisibility(View.INVISIBLE);
                layoutGroup.setClickable(true);
            }

            // The previous listener is removed on every bind, so only the currently bound item is
            // put into status 3 when the set ends.
            animatorSet.removeAllListeners();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Setting the status alone changes no view; the redraw is what applies the
                    // status 3 styling.
                    data.setStatus(3);
                    notifyDataSetChanged();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Both end and cancel restore full tip opacity, because the blink stops at
                    // half opacity or partway through a pulse.
                    tvTips.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    tvTips.setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            layoutGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Clicking an idle or finished group sends GroupStartSinglePick with its group
                    // id and disables the cell until status 3 makes it clickable again. Because 3 is
                    // caught here, the later status 3 branch is never reached.
                    if (data.getStatus() == 0 || data.getStatus() == 3) {
                        data.setStatus(1);
                        layoutGroup.setClickable(false);
                        notifyDataSetChanged();
                        // sendData, inherited from JAdapter, receives the bytes that GsonUtils
                        // builds from the GroupStartSinglePick command and a SendRandomGroup
                        // holding this group's id.
                        sendData(GsonUtils.getByte(CommandProtocol.GroupStartSinglePick, new SendRandomGroup(data.getGroupId())));
                    } else if (data.getStatus() == 1) {
                        // A tap while waiting moves the group to 2 without a new name, so the
                        // reveal shows whatever name the bean holds, which after setAllStatus is
                        // empty.
                        data.setStatus(2);
                        notifyDataSetChanged();
                    } else if (data.getStatus() == 3) {
                        data.setStatus(0);
                        notifyDataSetChanged();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }
    }
}
