/*
 * Shows each question of a vote as one ViewPager page, and each page lists that question's options
 * ranked by vote count. setData copies the questions and keeps the whole VoteDetailInfo, whose
 * voted plus unvoted count becomes the total for every option. Each page is inflated fresh in
 * instantiateItem and bound through ViewHolder, which builds sorted ResultInfo rows for a
 * VoteResultAdapter. setPrimaryItem stores the shown page in questionIndex, and the option click
 * handler reads it when it opens VoteOptionsInfoActivity for an option with at least one vote.
 */
package com.cylalix.eschoolbag.mobclass.ui.vote.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.activity.VoteOptionsInfoActivity;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.ResultInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.RectFDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    String TAG = "ViewPagerAdapter";
    private Context mContext;
    /**
     * Index of the page the pager last made primary. It stays 0 until the first setPrimaryItem
     * call, and the click handler reads it at click time.
     */
    public int questionIndex = 0;
    /**
     * Set by setData. ViewHolder.setData reads its voted and unvoted counts, and the click handler
     * passes the whole object on to the next activity.
     */
    VoteDetailInfo voteDetailInfo;
    /**
     * The adapter's own copy of the question list. getCount and instantiateItem read from it, and
     * setData refills it in place.
     */
    private List<VoteDetailInfo.Questions> datas = new ArrayList<>();

    public ViewPagerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Callbacks to the host: the total page count whenever a page is built, and the current page
     * whenever it becomes primary.
     */
    public interface OnPageListener {
        void onPageNum(int num);

        void onPageChange(int position);
    }

    private OnPageListener onPageListener;

    public void setonPageListener(OnPageListener onPageListener) {
        this.onPageListener = onPageListener;
    }

    public void setData(VoteDetailInfo voteDetailInfo) {
        this.voteDetailInfo = voteDetailInfo;
        // A null question list keeps the previous pages. Only the detail object is replaced, so
        // later totals and click extras come from the new object.
        if (voteDetailInfo.getQuestions() != null) {
            datas.clear();
            datas.addAll(voteDetailInfo.getQuestions());
        }
        Log.e(TAG, "setData...............");
        // getItemPosition returns POSITION_NONE, so this call makes the pager destroy and rebuild
        // every live page with the new data.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // 因为每次都是创建新的布局, 相当于每次都是新的数据, 没有复用, 这个设置是为child刷新使用
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager can call this many times for the same page, so the listener may get the same
        // position more than once.
        super.setPrimaryItem(container, position, object);
        Log.e(TAG, "setPrimaryItem:" + position);
        questionIndex = position;
        if (onPageListener != null) {
            onPageListener.onPageChange(position);//返回当前页码
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.e(TAG, "instantiateItem:" + position);
        if (onPageListener != null) {
            // This runs on every page creation, so the listener receives the same total several
            // times.
            onPageListener.onPageNum(getCount());//返回总页码
        }

        // The view is inflated without being attached, then added by hand. The same view is
        // returned as the key object that isViewFromObject compares and destroyItem removes.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.vote_listview, container, false);
        ViewHolder viewholder = new ViewHolder(rootView);
        viewholder.setData(datas.get(position));
        container.addView(rootView);
        Log.e(TAG, "instantiateItem...............");
        return rootView;
    }

    public class ViewHolder {
        public LinearLayout result_layout;
        public TextView index_textview;
        public ListView listView;

        public ViewHolder(View contentView) {
            result_layout = contentView.findViewById(R.id.result_layout);
            index_textview = contentView.findViewById(R.id.index_textview);
            listView = contentView.findViewById(R.id.result_listview);

            // The background has an entry only for the non-pressed state. While the view is
            // pressed, no state matches and the StateListDrawable shows no fill.
            int radis = ViewUtil.x(mContext,8);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, new RectFDrawable(Color.parseColor("#4A505F")).setRadius(radis));
            result_layout.setBackgroundDrawable(stateListDrawable);

        }

        public void setData(final VoteDetailInfo.Questions questions) {
            index_textview.setText(questions.getTitle());
            final VoteResultAdapter voteResultAdapter = new VoteResultAdapter(mContext);
            final ArrayList<ResultInfo> infos = new ArrayList<>();
            // Every option gets the same total, voted plus unvoted. Each option also keeps i as
            // its original index, because the sort below reorders the rows. Example: with 3, 5 and
            // 0 votes out of 10 students, the rows are (3,10,0), (5,10,1) and (0,10,2).
            for (int i = 0; i < questions.getOptions().size(); i++) {
                Log.e(TAG, "data.getOptions().get(i).getStudentIds().size():" + questions.getOptions().get(i).getStudentIds().size());
                ResultInfo resultInfo = new ResultInfo(questions.getOptions().get(i).getTitle()
                        , questions.getOptions().get(i).getStudentIds().size()
                        , voteDetailInfo.getUnvotedNum() + voteDetailInfo.getVotedNum(), i);
                infos.add(resultInfo);
            }

            // The comparator returns the sign of o2 minus o1, so scores are sorted in descending
            // order. Collections.sort is stable, so tied options keep their original order.
            // Example: scores 3, 5, 0 become 5, 3, 0, with original indexes 1, 0, 2.
            Collections.sort(infos, new Comparator<ResultInfo>() {

                @Override
                public int compare(ResultInfo o1, ResultInfo o2) {
                    int pd = o2.getScore() - o1.getScore();
                    if (pd > 0) {
                        return 1;
                    } else if (pd < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            voteResultAdapter.setDatas(infos);
            listView.setAdapter(voteResultAdapter);
            Log.e(TAG, "infos.size():" + infos.size() + "");


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    /** 任务ID(投票队列ID）、
                     * 试题顺序号、选项顺序号 **/

                    Log.e(TAG, "   questionIndex:" + questionIndex + "     optionsIndex:" + position);
                    // position indexes the sorted list, so the extra sent is getOriginalIndex
                    // rather than position. Options with zero votes open nothing, but the click is
                    // still tracked.
                    if (infos.get(position).getScore() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, VoteOptionsInfoActivity.class);
                        // This is the adapter's current page at click time, not a value captured
                        // when this page was bound.
                        intent.putExtra("questionIndex", questionIndex);//试题顺序号
                        intent.putExtra("optionsIndex", infos.get(position).getOriginalIndex());  //选项顺序号
                        intent.putExtra(VoteDetailInfo.class.getSimpleName(), voteDetailInfo);
                        mContext.startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }
    }
}
