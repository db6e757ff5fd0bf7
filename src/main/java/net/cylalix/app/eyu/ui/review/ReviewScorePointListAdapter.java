/*
 * Shows one row per scoring point of a question and keeps a parallel list of entered scores, where
 * index i of the score list belongs to point i and -1 means no score yet. A tap on a row selects
 * that point, and keypad input passed to addItemInputScore is then written to the selected point
 * after range checks. Each change is reported through OnItemListener.showItemScore or
 * onClearItemScore. getTotalScore, isEveryPointFinish and getScoreList read the same score list,
 * which the adapter edits in place. The point list must be set before setScoreList, because an
 * empty score list is rebuilt to match its size.
 */
package net.cylalix.app.eyu.ui.review;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.util.CollectionUtils;

/**
 * @Description 评卷得分点适配器
 */

public class ReviewScorePointListAdapter
        extends RecyclerView.Adapter<ReviewScorePointListAdapter.PointViewHolder> {

    //列表数据
    private List<ReviewHistoryListInfo.ResultBean.ScorePointListBean> scorePointList;

    //自定义条目接口
    private OnItemListener onItemListener;

    //选中得分点的下标
    private int selectedIndex = -1;

    /**
     * Scores indexed like scorePointList, with -1 marking an unscored point; it is the list
     * reference passed in, so writes here are seen by the caller that passed it and by
     * getScoreList callers.
     */
    private ArrayList<Float> mScoreList;

    /**
     * 没有分数时的默认值
     */
    private final float defaultScore = -1;

    public ReviewScorePointListAdapter(
            List<ReviewHistoryListInfo.ResultBean.ScorePointListBean> list,
            ArrayList<Float> scoreList
    ) {
        // The points are assigned first because setScoreList sizes a default score list from them.
        this.scorePointList = list;
        setScoreList(scoreList);
    }

    /**
     * 自定义条目接口实现
     *
     * @param onItemListener 接口
     */
    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * 设置选中得分点
     *
     * @param index 得分点下标
     */
    public void setSelectIndex(int index) {
        // An index past the last point clears the selection, e.g. with 3 points index 3 gives -1;
        // a negative index is stored as given and matches no row.
        if (scorePointList == null || scorePointList.size() - 1 < index) {
            selectedIndex = -1;
        } else {
            selectedIndex = index;
        }

        notifyDataSetChanged();
    }

    /**
     * 获取选中得分点的下标
     *
     * @return 得分点下标
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 清除得分点分数
     *
     * @param selectedIndex 选中下标
     */
    public void clearItemScore(int selectedIndex) {
        // Out-of-range indexes and a null entry leave everything unchanged; the same index is then
        // used on scorePointList, so both lists are expected to have the same length.
        if (CollectionUtils.isEmpty(mScoreList)
                || selectedIndex > mScoreList.size() - 1) return;

        if (mScoreList.get(selectedIndex) == null) return;

        LogUtils.d("pointAdapter selectedIndex:" + selectedIndex);

        mScoreList.set(selectedIndex, defaultScore);
        notifyDataSetChanged();

        // The listener is told that the point now shows an empty score.
        if (onItemListener != null)
            onItemListener.showItemScore(selectedIndex, "", scorePointList.get(selectedIndex));
    }

    /**
     * 获取得分点填写的分数
     *
     * @param scoreIndex 下标
     * @return 分数
     */
    public String getItemScore(int scoreIndex) {
        String itemScore = "";
        // Gives "" for an out-of-range index or an unscored (-1) point, otherwise the score
        // without trailing zeros, e.g. 2.5 gives "2.5".
        if (CollectionUtils.isEmpty(mScoreList) || scoreIndex >= mScoreList.size()) return itemScore;

        float score = mScoreList.get(scoreIndex);
        if (score < 0)
            itemScore = "";
        else itemScore = FormatUtils.formatFloatDeleteEndZero(score);

        return itemScore;
    }

    /**
     * 加入点击键盘事件分数
     *
     * @param scoreType 分数类型
     * @param inputText 键盘值
     */
    public void addItemInputScore(int scoreType, @NonNull String inputText) {
        // Input is ignored until a point is selected and both lists hold an entry for it.
        if (selectedIndex < 0) return;
        if (CollectionUtils.isEmpty(scorePointList) || selectedIndex > scorePointList.size() - 1
                || scorePointList.get(selectedIndex) == null) return;
        if (CollectionUtils.isEmpty(mScoreList) || selectedIndex > mScoreList.size() - 1
                || mScoreList.get(selectedIndex) == null) return;

        LogUtils.d("selectedIndex:" + selectedIndex);

        ReviewHistoryListInfo.ResultBean.ScorePointListBean pointData =
                scorePointList.get(selectedIndex);

        /*
         * 1 表示满分，0 表示0分，其他为键盘输入的分数
         */
        if (scoreType == 1) {
            // Type 1 copies the point's full score, e.g. 10 for a 10-point item.
            mScoreList.set(selectedIndex, pointData.getScore());
            notifyDataSetChanged();

            if (onItemListener != null)
                onItemListener.showItemScore(
                        selectedIndex,
                        FormatUtils.formatFloatDeleteEndZero(pointData.getScore()),
                        pointData
                );
        } else if (scoreType == 0) {
            // Type 0 writes zero, replacing whatever was entered.
            mScoreList.set(selectedIndex, 0f);
            notifyDataSetChanged();
            if (onItemListener != null)
                onItemListener.showItemScore(
                        selectedIndex,
                        "0",
                        pointData
                );
        } else {
            // Any other type appends the key text to the current score, so successive digits build
            // up a number.
            float value = mScoreList.get(selectedIndex);
            String oldScoreString = "";
            float itemTotalScore;
            //去掉未输入值默认的-1值
            if (value >= 0) {
                // Float text always carries a decimal part (3 becomes "3.0"), which
                // formatFloatDeleteEndZero strips below before the key is appended.
                oldScoreString = value + "";
            }

            try {
                if (StringUtils.isNotEmpty(oldScoreString)) {
                    // A score ending in .5 takes no further digits; 2.5 with key "1" would
                    // otherwise become 2.51.
                    if (oldScoreString.endsWith(".5")) {
                        ToastUtils.showShort("输入的分数不满足要求");
                        return;
                    }
                    // e.g. stored 3 and key "5": "3.0" becomes "3", then "35", parsed as 35; a
                    // stored 0 gives "05", so the key simply replaces it.
                    itemTotalScore = Float.parseFloat(
                            FormatUtils.formatFloatDeleteEndZero(oldScoreString) + inputText
                    );
                } else {
                    // With no score yet, the key text alone becomes the new score.
                    itemTotalScore = Float.parseFloat(inputText);
                }

                // The result must lie between 0 and the point's full score; with a full score of
                // 10 the 35 above is rejected and the stored 3 stays.
                if (itemTotalScore > pointData.getScore() || itemTotalScore < 0) {
                    ToastUtils.showShort("输入的分数不满足要求");
                    return;
                }

                // Only an accepted value is stored, redrawn and reported.
                mScoreList.set(selectedIndex, itemTotalScore);
                notifyDataSetChanged();
                if (onItemListener != null)
                    onItemListener.showItemScore(
                            selectedIndex,
                            FormatUtils.formatFloatDeleteEndZero(itemTotalScore),
                            pointData);
            } catch (NumberFormatException e) {
                // Key text that does not parse, alone or appended, leaves the score as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前题目中总共的分数
     *
     * @return 当前题目总分
     */
    public float getTotalScore() {
        // Adds up every entry of the score list as stored; an empty list gives 0.
        float totalScore = 0;
        if (CollectionUtils.isNotEmpty(mScoreList)) {
            for (int i = 0; i < mScoreList.size(); i++) {
                try {
                    float chilScore = mScoreList.get(i);
                    totalScore += chilScore;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return totalScore;
    }

    /**
     * 设置得分点分数
     *
     * @param scoreList 分数列表
     */
    public void setScoreList(ArrayList<Float> scoreList) {
        // The given list is kept by reference; only when it is empty while points exist is it
        // replaced by a new list with one -1 per point, e.g. 3 points give [-1, -1, -1].
        mScoreList = scoreList;
        if (CollectionUtils.isEmpty(scoreList) && CollectionUtils.isNotEmpty(scorePointList)) {
            mScoreList = new ArrayList<>(scorePointList.size());
            for (int i = 0; i < scorePointList.size(); i++) {
                mScoreList.add(i, defaultScore);
            }
        }
    }

    /**
     * 保存现状
     *
     * @return 当前分数列表
     */
    public List<Float> getScoreList() {
        // Returns the live list, not a copy, so later edits made by the adapter show through.
        return mScoreList;
    }

    /**
     * 得分点是否都填写完整
     *
     * @return true 为填写
     */
    public boolean isEveryPointFinish() {
        // Any negative (unscored) entry makes the result false; an empty score list counts as
        // finished.
        if (CollectionUtils.isNotEmpty(mScoreList)) {
            for (int i = 0; i < mScoreList.size(); i++) {
                if (mScoreList.get(i) < 0) return false;
            }
        }
        return true;
    }

    /**
     * 刷新数据的方法
     *
     * @param data 刷新的数据
     */
    public void setData(List<ReviewHistoryListInfo.ResultBean.ScorePointListBean> data) {
        // Only the point list changes: the score list keeps its size and entries, and nothing is
        // redrawn until a notify call.
        this.scorePointList = data;
    }

    public List<ReviewHistoryListInfo.ResultBean.ScorePointListBean> getData() {
        return scorePointList;
    }

    @Override
    public PointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_score_point_list, parent, false);
        return new PointViewHolder(rootView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@android.support.annotation.NonNull final PointViewHolder holder,
                                 @SuppressLint("RecyclerView") final int position) {
        // Each bind logs the point as JSON through Gson.
        final ReviewHistoryListInfo.ResultBean.ScorePointListBean point = scorePointList.get(position);
        LogUtils.d("pointAdapter position:" + position + " data:" + new Gson().toJson(point));

        if (selectedIndex == position) {
            holder.itemRootLayout.setBackgroundResource(R.drawable.shape_review_score_board_item_select);
        } else {
            holder.itemRootLayout.setBackgroundResource(R.drawable.shape_review_score_board_item_normal);
        }

        // Here the field still holds the text of this holder's previous binding; visibility is
        // decided again once the new text is set.
        if (!StringUtils.isEmpty(holder.itemScorePoint.getText().toString()) && selectedIndex == position) {
            holder.itemClearScore.setVisibility(View.VISIBLE);
        } else {
            holder.itemClearScore.setVisibility(View.GONE);
        }

        holder.itemPointIndex.setText(point.getName() + "");
        holder.itemScorePoint.setHint(
                "满分" + FormatUtils.formatFloatDeleteEndZero(point.getScore()) + "分"
        );

        // The watcher from the previous binding captured another position, so it is detached
        // before the text is replaced; the new watcher is attached only after setText, so this
        // setText triggers neither.
        holder.itemScorePoint.removeTextChangedListener(holder.scoreWatcher);
        if (CollectionUtils.isNotEmpty(mScoreList) && mScoreList.size() > position) {
            // A stored score shows with "分", e.g. 2.5 as "2.5分"; -1 or a missing entry leaves the
            // field empty so the full-score hint appears.
            holder.itemScorePoint.setText(
                    mScoreList.get(position) < 0 ? "" :
                            FormatUtils.formatFloatDeleteEndZero(mScoreList.get(position)) + "分");
        } else {
            holder.itemScorePoint.setText("");
        }

        holder.itemClearScore.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // Clearing the text also fires the current watcher, which hides the clear button;
                // the score is reset to -1 without a list refresh.
                holder.itemScorePoint.setText("");
                mScoreList.set(position, defaultScore);

                if (onItemListener != null) {

                    onItemListener.onClearItemScore(
                            v,
                            position,
                            point
                    );

                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        /*
         * 有分数且选中时显示清除按钮
         */
        if (StringUtils.isNotEmpty(holder.itemScorePoint.getText().toString()) && selectedIndex == position) {
            holder.itemClearScore.setVisibility(View.VISIBLE);
        } else {
            holder.itemClearScore.setVisibility(View.GONE);
        }

        /*
         * 输入框内容变化时更新清除按钮的显示
         */
        holder.scoreWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // position is the one captured at bind time, checked against the current selection
                // on each edit.
                if (s != null && s.length() > 0 && selectedIndex == position) {
                    holder.itemClearScore.setVisibility(View.VISIBLE);
                } else {
                    holder.itemClearScore.setVisibility(View.GONE);
                }
            }
        };
        holder.itemScorePoint.addTextChangedListener(holder.scoreWatcher);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // setSelectIndex already refreshes the list; the listener then gets the point, or
                // null if the position is out of range, and the point's formatted score.
                setSelectIndex(position);
                notifyDataSetChanged();

                if (onItemListener != null) {

                    onItemListener.onClick(
                            v,
                            position,
                            scorePointList != null && scorePointList.size() > position ?
                                    scorePointList.get(position) : null,
                            getItemScore(position)
                    );

                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A tap on the EditText is handled by the field itself, so it repeats the row's selection
        // and callback.
        holder.itemScorePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                setSelectIndex(position);
                notifyDataSetChanged();

                if (onItemListener != null) {

                    onItemListener.onClick(
                            v,
                            position,
                            scorePointList != null && scorePointList.size() > position ?
                                    scorePointList.get(position) : null,
                            getItemScore(position)
                    );

                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    public int getItemCount() {
        // No points means no rows.
        return CollectionUtils.isEmpty(scorePointList) ? 0 : scorePointList.size();
    }


    class PointViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemRootLayout;
        private TextView itemPointIndex;
        private EditText itemScorePoint;
        private ImageView itemClearScore;
        /**
         * Kept on the holder so that the next binding can remove it before writing new text.
         */
        private TextWatcher scoreWatcher;

        PointViewHolder(View itemView) {
            super(itemView);
            itemRootLayout = itemView.findViewById(R.id.item_root_layout);
            itemPointIndex = itemView.findViewById(R.id.item_point_index);
            itemScorePoint = itemView.findViewById(R.id.item_score_point);
            itemClearScore = itemView.findViewById(R.id.item_clear_score);
        }

    }


    /**
     * 自定义item事件响应
     */
    public interface OnItemListener {

        /**
         * 得分点的点击事件
         *
         * @param itemView     itemView
         * @param index        得分点下标
         * @param pointData    点数据
         * @param inputingText 输入分数显示
         */
        void onClick(View itemView, int index,
                     ReviewHistoryListInfo.ResultBean.ScorePointListBean pointData,
                     String inputingText);

        /**
         * 得分点的点击清除分数事件
         *
         * @param itemView  itemView
         * @param index     得分点下标
         * @param pointData 点数据
         */
        void onClearItemScore(View itemView, int index,
                              ReviewHistoryListInfo.ResultBean.ScorePointListBean pointData);

        /**
         * 得分点填入分数
         *
         * @param index     得分点下标
         * @param score     分数
         * @param pointData 点数据
         */
        void showItemScore(int index, String score,
                           ReviewHistoryListInfo.ResultBean.ScorePointListBean pointData);

    }


}
