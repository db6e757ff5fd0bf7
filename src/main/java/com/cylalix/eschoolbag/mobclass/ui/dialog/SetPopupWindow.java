/*
 * Builds a settings drop-down menu from an inflated layout with three rows: about, FAQ and
 * disconnect. The about and FAQ rows start their activities, and the disconnect row posts an
 * EventQuit on the default EventBus for subscribers to handle. Each row closes the popup after its
 * action. When AppContext.isDiandi() is true, the about row is hidden. Sizes, fonts and margins
 * are set through ViewUtil from fixed numbers, and showPopupWindow anchors the menu below a given
 * view, shifted left and up.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventQuit;
import com.cylalix.eschoolbag.mobclass.ui.activity.AboutActivity;
import com.cylalix.eschoolbag.mobclass.ui.activity.FAQActivity;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;

public class SetPopupWindow {
	private PopupWindow popupWindow;
	private View popView;
	private Context mContext;

	private View viewRoot;
	private View viewAbout;
	private View viewFAQ;
	private View viewDisconnect;

	public SetPopupWindow(Context context) {
		mContext = context;

		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popView = layoutInflater.inflate(R.layout.popupwindow_setting, null);

		// The width is ViewUtil.y applied to 254.
		int width = ViewUtil.y(mContext, 254);

		// -2 is WRAP_CONTENT, so the height follows the visible rows, which shrinks it when the
		// about row is gone.
		popupWindow = new PopupWindow(popView, width, -2);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Focusable plus outside-touchable with a background drawable lets a touch outside the
		// menu, or back, close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		viewRoot = popView.findViewById(R.id.layout_root);
		viewAbout = popView.findViewById(R.id.layout_about);
		viewFAQ = popView.findViewById(R.id.layout_faq);
		viewDisconnect = popView.findViewById(R.id.layout_disconnect);

		viewDisconnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup only announces the quit with true. What disconnecting does is left to
				// EventBus subscribers.
				EventBus.getDefault().post(new EventQuit(true));
				popupWindow.dismiss();
			}
		});
		viewAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started from the stored context as given; the popup is dismissed after the start
				// call.
				mContext.startActivity(new Intent(mContext, AboutActivity.class));
				popupWindow.dismiss();
			}
		});
		viewFAQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, FAQActivity.class));
				popupWindow.dismiss();
			}
		});
		
		// Checked after the listeners are attached; hiding the view is enough because a GONE view
		// takes no clicks or space.
		if (AppContext.isDiandi()) {
			viewAbout.setVisibility(View.GONE);
		}

		// Runs after inflation so all row, icon and text views already exist.
		resetViewSize();
	}

	private void resetViewSize() {
		ViewUtil.size_y(mContext, 0, 82, viewAbout);
		ViewUtil.size_y(mContext, 0, 82, viewFAQ);
		ViewUtil.size_y(mContext, 0, 82, viewDisconnect);

		View ivAbout = popView.findViewById(R.id.iv_about);
		View ivFAQ = popView.findViewById(R.id.iv_faq);
		View ivQuit = popView.findViewById(R.id.iv_disconnect);
		TextView tvAbout = (TextView) popView.findViewById(R.id.tv_about);
		TextView tvFAQ = (TextView) popView.findViewById(R.id.tv_faq);
		TextView tvQuit = (TextView) popView.findViewById(R.id.tv_disconnect);

		ViewUtil.font(mContext, 24, tvAbout);
		ViewUtil.font(mContext, 24, tvFAQ);
		ViewUtil.font(mContext, 24, tvQuit);

		ViewUtil.size_y(mContext, 34, 34, ivAbout);
		ViewUtil.size_y(mContext, 34, 34, ivFAQ);
		ViewUtil.size_y(mContext, 34, 34, ivQuit);

		ViewUtil.margins_y(mContext, 0, 0, 8, 0, ivAbout);
		ViewUtil.margins_y(mContext, 0, 0, 8, 0, ivFAQ);
		ViewUtil.margins_y(mContext, 0, 0, 8, 0, ivQuit);
	}

	public void showPopupWindow(View parent) {
		// Negative offsets move the popup left by the scaled 152 and up by 13 dp relative to the
		// anchor's bottom-left corner.
		int x = ViewUtil.y(mContext, 152);
		int y = ViewUtil.dip2px(mContext, 13.0F);
		popupWindow.showAsDropDown(parent, -x, -y);
	}

}
