/*
 * Supplies four sort-option rows for a ListView, each pairing an icon from drawables with a label
 * from strings at the same position. It keeps a single selected position. A row click stores that
 * position, reports it to the IHonorSortListener if one is set, and calls notifyDataSetChanged so
 * every visible row redraws its selected state. Row views are recycled, with a ViewHolder kept in
 * each view's tag.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.dialog;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class HonorSortAdapter extends BaseAdapter {
    private IHonorSortListener listener;
    public void setListener(IHonorSortListener listener) {
        this.listener = listener;
    }

    /**
     * drawables and strings are parallel arrays indexed by row position. getCount uses
     * drawables.length, so both arrays must keep the same length or strings[position] throws.
     */
    private int[] drawables = new int[]{
            R.drawable.honor_sort_score,
            R.drawable.honor_sort_name,
            R.drawable.honor_sort_happy,
            R.drawable.honor_sort_sad
    };

    private int[] strings = new int[]{
            R.string.sort_totalscore,
            R.string.sort_name,
            R.string.sort_add_score,
            R.string.sort_subscore
    };
    /**
     * Starts at 0, so the first row shows as selected until a click or setSelectPosition changes
     * it. Only equality is tested, so a value outside 0 to 3 leaves no row highlighted.
     */
    private int selectPosition = 0;
    private Context mContext;
    private LayoutInflater mInflater;

    public HonorSortAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return drawables.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed drawable resource id for the row, not its label.
        return drawables[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A holder is built only when a row is inflated, so the sizing in its constructor runs
        // once per view. Recycled views reuse the holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dialog_honor_sort_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(position);
        return convertView;
    }

    private class ViewHolder {
        private View layoutRoot;
        private ImageView ivIcon;
        private TextView tvName;

        public ViewHolder(View convertView) {
            layoutRoot = convertView.findViewById(R.id.layout_root);
            ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            tvName = (TextView) convertView.findViewById(R.id.tv_name);


            ViewUtil.list_size(mContext, 0, 86, layoutRoot);

            ViewUtil.size_y(mContext, 40, 40, ivIcon);

            ViewUtil.font(mContext, 32, tvName);
            ViewUtil.padding_y(mContext, 30, 0, 30, 0, layoutRoot);
        }

        public void setData(final int position) {
            ivIcon.setImageResource(drawables[position]);
            tvName.setText(mContext.getString(strings[position]));
            // Both branches set the selected state because a recycled view still carries the state
            // of the row it showed before.
            if (position == selectPosition) {
                ivIcon.setSelected(true);
                tvName.setSelected(true);
            } else {
                ivIcon.setSelected(false);
                tvName.setSelected(false);
            }

            // A fresh listener is set on every bind so it captures this bind's position; a
            // recycled view therefore reports the row it now shows.
            layoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The position is stored before the callback, so a listener that reads
                    // getSelectPosition already sees the new value.
                    selectPosition = position;
                    Log.d("HonorSortDialog", "onClick: " + selectPosition);
                    if (listener != null) {
                        Log.d("HonorSortDialog", "onClick222: " + selectPosition);
                        listener.onSortIndex(selectPosition);
                    }
                    // Redraws every row so the highlight moves from the old row to the new one.
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Changes the highlight without calling the listener.
     */
    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    public interface IHonorSortListener {
        void onSortIndex(int position);
    }
}
