/*
 * Lists ArchivesGood entries one row each, showing the grade and its count, with an optional
 * history button that reports its row's item to an OnSectionItemClick listener. getView reuses
 * recycled rows and resets the button's visibility and click handler on every call.
 */
package net.cylalix.app.eyu.ui.archives.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ArchivesGood;
import net.cylalix.app.eyu.utils.ViewHolder;

/**
 * 班级列表
 *
 */
public class SectionAdapter extends ArrayAdapter<ArchivesGood> {
    private LayoutInflater mInflater;
    private boolean mShowHistory;
    private OnSectionItemClick mOnSectionItemClick;

    public void setOnSectionItemClick(OnSectionItemClick onSectionItemClick) {
        this.mOnSectionItemClick = onSectionItemClick;
    }

    public SectionAdapter(Context context, List<ArchivesGood> objects, boolean showHistory) {
        // The resource id 0 passed to ArrayAdapter is not used by getView, which inflates
        // archives_item_section itself.
        super(context, 0, objects);
        mInflater = LayoutInflater.from(context);
        mShowHistory = showHistory;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ArchivesGood archivesGood = getItem(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.archives_item_section, null);
        }

        TextView tv_section = ViewHolder.get(convertView, R.id.tv_section);
        TextView tv_good = ViewHolder.get(convertView, R.id.tv_good);
        ImageButton btn_history = ViewHolder.get(convertView, R.id.btn_history);

        // Visibility is set in both branches because a recycled row keeps whatever state it had
        // before.
        if (mShowHistory){
            btn_history.setVisibility(View.VISIBLE);
        }
        else {
            btn_history.setVisibility(View.GONE);
        }

        tv_section.setText(archivesGood.getGrade());
        // Appending an empty string makes the count a string, so setText shows it as text.
        tv_good.setText(archivesGood.getCount() + "");

        // A new listener is set on each call so a recycled button reports the item now in this
        // row; with no listener registered, the click is only tracked.
        btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (mOnSectionItemClick != null) {
                    mOnSectionItemClick.onSection(archivesGood);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        return convertView;
    }

    public interface OnSectionItemClick {
        void onSection(ArchivesGood archivesGood);
    }
}
