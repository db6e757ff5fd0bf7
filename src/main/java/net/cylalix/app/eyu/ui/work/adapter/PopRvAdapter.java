/*
 * Shows a popup's action buttons, one per label string, each copying or just closing the popup.
 * onBindViewHolder sets a label and a click handler. The handler copies the stored content to the
 * clipboard when the label contains "复制". It then dismisses the popup for every label.
 */
package net.cylalix.app.eyu.ui.work.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.ClipboardHelp;

public class PopRvAdapter extends  RecyclerView.Adapter<PopRvViewHolder> {

    private Context mContext;
    private String[] mItems;
    private String mContent;
    private PopupWindow mPopupWindow;

    public PopRvAdapter(Context context, String[] mItems,String content,PopupWindow popupWindow) {
        mContext = context;
        this.mItems = mItems;
        this.mContent = content;
        mPopupWindow = popupWindow;
    }

    @Override
    public PopRvViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.chat_pop_view_item, viewGroup, false);
        return new PopRvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PopRvViewHolder holder, int position) {
        // Final so that the click handler can test this row's label.
        final String label = mItems[position];
        holder.btn.setText(label);
        
        holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Matches by substring, so any label that contains "复制" copies the content.
				if (label.contains("复制")) {
					ClipboardHelp.copy(mContext,mContent);
				}
				if(mPopupWindow != null){
					mPopupWindow.dismiss();
 				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
    }

    @Override
    public int getItemCount() {
        // The item count is the array length; the array passed in must not be null.
        return mItems.length;
    }

}
