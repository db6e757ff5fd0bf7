/*
 * Lists one score per group, where each row shows "group N" with minus and plus buttons. A tap
 * writes the new score into groupAwardsList, updates the text and sends the 1-based group index
 * and new score over the socket. It then rebinds the rows with notifyDataSetChanged. The buttons
 * keep scores within 0..maxScore; a tap at the top shows a toast and sends nothing. Row height,
 * icon sizes and fonts are scaled through ViewUtil when views are created.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendGroupIndex;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreAdapter extends JAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private Toast mToast;
    private List<Integer> groupAwardsList = new ArrayList<>();
    /**
     * Upper limit for the plus button; the same value is put into the limit toast's text.
     */
    private int maxScore = 99;

    public ScoreAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void setData(List<Integer> datas) {
        groupAwardsList.clear();
        groupAwardsList.addAll(datas);
        notifyDataSetChanged();
    }

    public void addData(Integer data) {
        groupAwardsList.add(data);
        notifyDataSetChanged();
    }

    /**
     * Removing a row renumbers every later group, because names come from position + 1.
     */
    public void deleteData(int position) {
        groupAwardsList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groupAwardsList.size();
    }

    @Override
    public Integer getItem(int position) {
        return groupAwardsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The scaled 220 height is applied only when a row is inflated; recycled rows keep it.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_score, parent, false);
            AbsListView.LayoutParams convertViewLayoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
            convertViewLayoutParams.height = ViewUtil.x(mContext, 220);
            convertView.setLayoutParams(convertViewLayoutParams);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(getItem(position), position);
        return convertView;
    }

    /**
     * Reuses one Toast so that quick repeated taps replace the message instead of queueing new
     * toasts.
     */
    public void showToast(String text) {
        // 只有mToast==null时才重新创建，否则只需更改提示文字
        if (mToast == null) {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    private class ViewHolder {

        ImageView ivMiuns, ivAdd;
        TextView tvName, tvScore;

        public ViewHolder(View view) {
            ivMiuns = (ImageView) view.findViewById(R.id.iv_group_minus_score);
            ivAdd = (ImageView) view.findViewById(R.id.iv_group_add_score);
            tvName = (TextView) view.findViewById(R.id.tv_group_name);
            tvScore = (TextView) view.findViewById(R.id.tv_group_score);
            RelativeLayout.LayoutParams ivMiunsLayoutParams = (RelativeLayout.LayoutParams) ivMiuns.getLayoutParams();
            ivMiunsLayoutParams.width = ViewUtil.x(mContext, 109);
            ivMiunsLayoutParams.height = ViewUtil.x(mContext, 116);
            ivMiuns.setLayoutParams(ivMiunsLayoutParams);

            RelativeLayout.LayoutParams ivAddLayoutParams = (RelativeLayout.LayoutParams) ivAdd.getLayoutParams();
            ivAddLayoutParams.width = ViewUtil.x(mContext, 109);
            ivAddLayoutParams.height = ViewUtil.x(mContext, 116);
            ivAdd.setLayoutParams(ivAddLayoutParams);

            tvName.setTextSize(ViewUtil.font(mContext, 32));
            tvScore.setTextSize(ViewUtil.font(mContext, 140));

            // Recolors on every setText, including the one in setData: exactly "0" (after trim) is
            // shown grey, and any other value is shown yellow.
            tvScore.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable edi) {
                    if (edi.toString().trim().equals("0")) {
                        tvScore.setTextColor(mContext.getResources().getColor(R.color.color_B3C0CE));
                    } else {
                        tvScore.setTextColor(mContext.getResources().getColor(R.color.yellow_text_color));
                    }
                }
            });
        }

        /**
         * Both click listeners are recreated on each bind and capture this row's score and
         * position. Each tap therefore works from the bound value, and the following
         * notifyDataSetChanged rebinds the rows with the stored new value.
         */
        public void setData(int score, int position) {
            tvName.setText(String.format(mContext.getString(R.string.group_num), position + 1));
            tvScore.setText("" + score);

            ivMiuns.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Scores never go below 0. Example: score 3 at position 0 becomes 2; list[0]
                    // is set to 2 and RemoveAwardForSelectedGroup is sent with group 1 and score
                    // 2.
                    if (score > 0) {
                        int minusScore = score - 1;
                        groupAwardsList.set(position, minusScore);
                        tvScore.setText("" + minusScore);
                        sendData(GsonUtils.getByte(CommandProtocol.RemoveAwardForSelectedGroup, new SendGroupIndex(position + 1, minusScore)));
                        notifyDataSetChanged();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            ivAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // At 98 a tap sends 99; at 99 (maxScore) only the toast is shown, and the list
                    // and the socket are not touched.
                    if (score < maxScore) {
                        int addScore = score + 1;
                        groupAwardsList.set(position, addScore);
                        tvScore.setText("" + addScore);
                        MainSocket.getSocket().sendData(GsonUtils.getByte(CommandProtocol.AddAwardForSelectedGroup, new SendGroupIndex(position + 1, addScore)));
                        notifyDataSetChanged();
                    } else {
                        showToast(String.format(mContext.getString(R.string.max_score), maxScore));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
