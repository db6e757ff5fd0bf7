/*
 * Backs a RecyclerView of score points for reviewing an exam answer, keeping one score per point
 * in scoreList at the same index as scorePointList, with -1 meaning not yet scored. Tapping a row
 * or its field selects it through setSelectIndex. Keypad input then reaches addItemInputScore,
 * which writes the selected slot and reports the new text through OnItemListener.showItemScore.
 * Every score change refreshes all rows, and each bind rebuilds the row's text, highlight, clear
 * button and text watcher from selectedIndex and scoreList. The caller reads results back through
 * getScoreList, getTotalScore and isEveryPointFinish.
 */
package net.cylalix.app.eyu.ui.review;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class ScorePointListAdapter extends RecyclerView.Adapter<ScorePointListAdapter.PointViewHolder> {
    /**
     * Score point definitions; each item supplies the row name and its maximum score through
     * getScore().
     */
    private List<ExamPaperInfo.ResultBean.ScorePointListBean> scorePointList;
    /**
     * Parallel to scorePointList by index; a negative entry marks an unscored point.
     */
    private ArrayList<Float> scoreList;
    /**
     * Any negative value means no row is selected, since bindings compare it to the row position
     * and addItemInputScore rejects values below zero.
     */
    private int selectedIndex = -1;//默认选择为无


    /**
     * Stored into scoreList to mark a point as unscored; getItemScore and the bound text show it
     * as empty.
     */
    private final float defaultScore = -1;

    private OnItemListener onItemListener;

    public ScorePointListAdapter(List<ExamPaperInfo.ResultBean.ScorePointListBean> list, ArrayList<Float> scoreList) {
        this.scorePointList = list;
        // Must run after scorePointList is assigned, because an empty scoreList is rebuilt with
        // one default entry per score point.
        setScoreList(scoreList);
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public void setSelectIndex(int index) {
        // An index past the last item becomes -1, but a negative index is stored unchanged. The
        // full refresh redraws the old and new highlight.
        this.selectedIndex = (scorePointList == null || scorePointList.size() - 1 < index) ? -1 : index;
        notifyDataSetChanged();
    }

    /**
     * 获取当前选中的位置
     *
     * @return
     */
    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * 删除某个位置的分值，恢复到未评分状态
     *
     * @param index
     */
    public void clearItemScore(int index) {
        // Out-of-range indexes are ignored, so the listener is only told about real slots.
        if (CollectionUtils.isEmpty(scoreList) || index > scoreList.size() - 1) {
            return;
        }
        if (scoreList.get(index) == null) {
            return;
        }

        LogUtils.d("pointAdapter selectedIndex:" + index);

        scoreList.set(index, defaultScore);
        notifyDataSetChanged();
        if (onItemListener != null) {
            // An empty string tells the listener the point is back to unscored.
            onItemListener.showItemScore(index, "", scorePointList.get(index));
        }

    }


    /**
     * 获取某个位置的的分值
     *
     * @param position
     * @return
     */
    public String getItemScore(int position) {
        String itemScore = "";

        if (CollectionUtils.isNotEmpty(scoreList) && position < scoreList.size()) {

            float score = scoreList.get(position);
            // A negative stored score, such as the -1 default, is returned as an empty string, and
            // so is any position outside scoreList.
            itemScore = score < 0 ? "" : FormatUtils.formatFloatDeleteEndZero(score);
        }
        return itemScore;
    }


    /**
     * 追加分值
     *
     * @param addScore
     */
    public void addItemInputScore(int type, @NonNull String addScore) {
        //未选中任何得分点
        if (selectedIndex < 0) {
            return;
        }
        if (CollectionUtils.isEmpty(scorePointList) || selectedIndex > scorePointList.size() - 1) {
            return;
        }
        if (scorePointList.get(selectedIndex) == null) {
            return;
        }

        // The null checks guard the float unboxing done later on this slot.
        if (CollectionUtils.isEmpty(scoreList) || selectedIndex > scoreList.size() - 1) {
            return;
        }
        if (scoreList.get(selectedIndex) == null) {
            return;
        }

        LogUtils.d("selectedIndex:" + selectedIndex);

        ExamPaperInfo.ResultBean.ScorePointListBean item = scorePointList.get(selectedIndex);
        // type 1 awards the item's full score, type 0 awards zero, and any other type treats
        // addScore as typed digits appended to the current value.
        if (type == 1) {//点击得分
            scoreList.set(selectedIndex, item.getScore());
            notifyDataSetChanged();
            if (onItemListener != null) {
                onItemListener.showItemScore(selectedIndex, FormatUtils.formatFloatDeleteEndZero(item.getScore()), item);
            }
        } else if (type == 0) {//点击失分
            scoreList.set(selectedIndex, 0f);
            notifyDataSetChanged();
            if (onItemListener != null) {
                onItemListener.showItemScore(selectedIndex, "0", item);
            }
        } else {//点击数字

            float lastValue = scoreList.get(selectedIndex);
            String originalScore = "";
            // An unscored slot (-1) leaves originalScore empty, so the typed text is parsed alone.
            if (lastValue >= 0) {
                originalScore = lastValue + "";
            }

            try {
                float floatTotal;
                if (StringUtils.isNotEmpty(originalScore)) {
                    // Nothing may be appended after a half point: a stored 2.5 gives "2.5", and
                    // the input is refused with a toast.
                    if (originalScore.endsWith(".5")) {
                        ToastUtils.showShort("输入的分数不满足要求");
                        return;
                    } else {
                        originalScore = FormatUtils.formatFloatDeleteEndZero(originalScore);
                        // The stored value's string, for example "1.0", is passed through
                        // FormatUtils.formatFloatDeleteEndZero before addScore is appended and the
                        // result parsed.
                        floatTotal = Float.parseFloat(originalScore + addScore);
                    }
                } else {
                    floatTotal = Float.parseFloat(addScore);
                }

                // The new value must lie between 0 and the item's maximum, inclusive. With a
                // maximum of 10, digits that would make 12 are refused and the old score stays.
                if (floatTotal <= item.getScore() && floatTotal >= 0) {
                    scoreList.set(selectedIndex, floatTotal);
                    notifyDataSetChanged();
                    if (onItemListener != null) {
                        onItemListener.showItemScore(selectedIndex, FormatUtils.formatFloatDeleteEndZero(floatTotal), item);
                    }
                } else {
                    ToastUtils.showShort("输入的分数不满足要求");
                }
            } catch (NumberFormatException e) {
                // Text that does not parse leaves the slot unchanged.
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取总分
     *
     * @return
     */
    public float getTotalScore() {
        float totalScore = 0f;
        if (CollectionUtils.isNotEmpty(scoreList)) {
            for (int i = 0; i < scoreList.size(); i++) {
                try {
                    Float score = scoreList.get(i);
                    totalScore += score;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return totalScore;
    }

    public void setScoreList(ArrayList<Float> scoreList) {
        this.scoreList = scoreList;
        // A null or empty list means no scoring yet, so a fresh list of defaults is built. If
        // scorePointList is also empty, the given list is kept as is.
        if (CollectionUtils.isEmpty(scoreList)) {//未评分
            if (CollectionUtils.isNotEmpty(scorePointList)) {
                this.scoreList = new ArrayList<>(scorePointList.size());
                for (int i = 0; i < scorePointList.size(); i++) {
                    this.scoreList.add(i, defaultScore);
                }
            }
        }
    }

    public List<Float> getScoreList() {
        return this.scoreList;
    }

    /**
     * Reports false as soon as any slot is negative (unscored), and true for an empty or missing
     * list.
     */
    public boolean isEveryPointFinish() {
        if (CollectionUtils.isNotEmpty(scoreList)) {
            for (int i = 0; i < scoreList.size(); i++) {
                if (scoreList.get(i) < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setData(List<ExamPaperInfo.ResultBean.ScorePointListBean> data) {
        // Only the definitions are replaced; scoreList keeps its old size, and no refresh is
        // triggered.
        this.scorePointList = data;
    }

    public List<ExamPaperInfo.ResultBean.ScorePointListBean> getData() {
        return this.scorePointList;
    }


    @Override
    public PointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_score_point_list, parent, false);

        PointViewHolder holder = new PointViewHolder(view);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@android.support.annotation.NonNull final PointViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final ExamPaperInfo.ResultBean.ScorePointListBean item = scorePointList.get(position);
        LogUtils.d("pointAdapter position:" + position + " data:" + new Gson().toJson(item));

        //是否选中并高亮
        if (selectedIndex == position) {
            holder.itemRootLayout.setBackgroundResource(R.drawable.shape_review_score_board_item_select);
        } else {
            holder.itemRootLayout.setBackgroundResource(R.drawable.shape_review_score_board_item_normal);
        }

        //是否显示清除按钮
        if (StringUtils.isEmpty(holder.itemScorePoint.getText().toString()) || selectedIndex != position) {
            holder.itemClearScore.setVisibility(View.GONE);
        } else {
            holder.itemClearScore.setVisibility(View.VISIBLE);
        }

        ExamPaperInfo.ResultBean.ScorePointListBean itemBean = item;
        holder.itemPointIndex.setText(itemBean.getName() + "");
        holder.itemScorePoint.setHint(String.format("满分%s分", FormatUtils.formatFloatDeleteEndZero(itemBean.getScore())));
        // The old watcher is detached first so the programmatic setText below does not run it with
        // the previous position's state.
        holder.itemScorePoint.removeTextChangedListener(holder.scoreWatcher);
        if (CollectionUtils.isNotEmpty(scoreList) && scoreList.size() > position) {
            // Scored values are shown with a "分" suffix. Unscored ones leave the field empty so
            // the full-score hint shows.
            holder.itemScorePoint.setText((scoreList.get(position) >= 0) ? (FormatUtils.formatFloatDeleteEndZero(scoreList.get(position)) + "分") : "");
        } else {
            holder.itemScorePoint.setText("");
        }

        holder.itemClearScore.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides the clear button. The slot is
                // reset to the default without a list refresh.
                holder.itemScorePoint.setText("");
                scoreList.set(position, defaultScore);
                if (onItemListener != null) {
                    onItemListener.onClearItemScore(v, position, item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //根据输入框输入的值操作是否显示清除按钮
        if (StringUtils.isNotEmpty(holder.itemScorePoint.getText().toString()) && selectedIndex == position) {
            holder.itemClearScore.setVisibility(View.VISIBLE);
        } else {
            holder.itemClearScore.setVisibility(View.GONE);
        }

        // A new watcher per bind captures this position, so the clear button follows later edits
        // of the field.
        holder.scoreWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the field has text and this row is the
                // selected one.
                if (s != null && s.length() > 0 && selectedIndex == position) {//非空且被选中
                    holder.itemClearScore.setVisibility(View.VISIBLE);
                } else {
                    holder.itemClearScore.setVisibility(View.GONE);
                }
            }
        };
        holder.itemScorePoint.addTextChangedListener(holder.scoreWatcher);

        // Row and field taps act the same way: select this position, redraw, and pass the listener
        // the item, or null if it is out of range, with its current score text.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                setSelectIndex(position);
                notifyDataSetChanged();
                if (onItemListener != null) {
                    ExamPaperInfo.ResultBean.ScorePointListBean item = scorePointList != null && scorePointList.size() > position ? scorePointList.get(position) : null;
                    onItemListener.onClick(v, position, item, getItemScore(position));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        holder.itemScorePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                setSelectIndex(position);
                notifyDataSetChanged();
                if (onItemListener != null) {
                    ExamPaperInfo.ResultBean.ScorePointListBean item = scorePointList != null && scorePointList.size() > position ? scorePointList.get(position) : null;
                    onItemListener.onClick(v, position, item, getItemScore(position));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }


    @Override
    public int getItemCount() {
        // Row count follows scorePointList only; scoreList length does not limit it.
        return CollectionUtils.isEmpty(scorePointList) ? 0 : scorePointList.size();
    }

    /**
     * Callbacks to the hosting screen: row selection, clearing through the row's button, and each
     * score change made through the adapter's methods.
     */
    public interface OnItemListener {
        void onClick(View view, int position, ExamPaperInfo.ResultBean.ScorePointListBean itemBean, String itemScore);

        void onClearItemScore(View view, int position, ExamPaperInfo.ResultBean.ScorePointListBean itemBean);

        void showItemScore(int position, String itemScore, ExamPaperInfo.ResultBean.ScorePointListBean itemBean);
    }

    class PointViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemRootLayout;
        private TextView itemPointIndex;
        private EditText itemScorePoint;
        private ImageView itemClearScore;
        /**
         * Kept on the holder so the next bind can remove this watcher before attaching its own.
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
}
