/*
 * Shows a list popup, sized to its content, whose ListView is filled by a TestAdapter built from
 * the context. It is focusable and closes on outside touches. showPopupWindow places it at the
 * bottom centre of the window that holds the given view.
 */
package com.cylalix.eschoolbag.mobclass.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.adapter.TestAdapter;

/**
 * 弹出菜单
 */
public class SetPopupWindow2 {
	private PopupWindow popupWindow;
	private View popView;
	private Context mContext;
	
	private ListView listView;
	private TestAdapter testAdapter;
	
	public SetPopupWindow2(Context context) {
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popView = layoutInflater.inflate(R.layout.popupwindow_setting2, null);
		
		// Both dimensions wrap the list, so the popup grows with the adapter's rows.
		int width = LayoutParams.WRAP_CONTENT;
		int height = LayoutParams.WRAP_CONTENT;
		
		popupWindow = new PopupWindow(popView, width, height);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		listView = (ListView)popView.findViewById(R.id.listview);
		testAdapter = new TestAdapter(mContext);
		listView.setAdapter(testAdapter);
	}

	public void showPopupWindow(View parent){
		// With showAtLocation, the parent view supplies the window token; the position comes from
		// the gravity and zero offsets.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 0);
	}
	
}
