/*
 * Lists resource classifications as checkboxes, with at most one marked as chosen. The constructor
 * preselects the entry whose metaDataId equals the given id. Checking any box moves changeIndex
 * there and redraws the list, so each row re-derives its checked state. getSelectedClassficationId
 * then reads back the chosen id.
 */
package net.cylalix.app.eyu.ui.resources.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ResClassfication;
import net.cylalix.app.eyu.widget.SimpleBaseAdapter;

public class UpdateClassficationAdapter extends SimpleBaseAdapter<ResClassfication> {

    /**
     * -1 means no selection. It stays -1 when curClassficationId is null or matches no entry.
     */
    private int changeIndex = -1;

    public UpdateClassficationAdapter(Context context, List<ResClassfication> data, String curClassficationId) {
        super(context, data);
        // The break keeps the first matching entry when ids repeat.
        for (int i=0; i<data.size(); i++) {
            ResClassfication typeInfo = data.get(i);
            if (curClassficationId != null && curClassficationId.equals(typeInfo.metaDataId)) {
                changeIndex = i;
                break;
            }
        }
    }

    @Override
    public int getItemResource() {
        return R.layout.resources_classfication_dialog_gridview_item;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        CheckBox cb = (CheckBox)holder.getView(R.id.cb);
        cb.setText(data.get(position).metaDataName);
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(changeIndex == position ? true : false);
        // The recycled view's old listener is cleared before setChecked, so no listener
        // sees that call.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a check event changes changeIndex; an uncheck leaves it as it was.
                if (isChecked) {
                    changeIndex = position;
                    notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        return convertView;
    }
    
    public String getSelectedClassficationId() {
        // Returns null for -1, and also if the list has shrunk so the stored index is out of
        // range.
        if (changeIndex >= 0 && changeIndex < data.size()) {
            return data.get(changeIndex).metaDataId;
        }
        return null;
    }

}
