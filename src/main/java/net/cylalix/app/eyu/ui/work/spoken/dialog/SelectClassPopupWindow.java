/*
 * Shows a full-screen popup listing classes under a title view and reports the chosen class.
 * showClassPopupWindow turns each WorkClassInfoBean into an ArchivesFilter for
 * ArchivesFilterAdapter, places the popup, then calls onSelectClassPopupWindowShow. A tap on a
 * row, a tap outside the list, or the back or menu key dismisses the popup. Every dismissal
 * reaches onSelectClassPopupWindowDismiss through the dismiss listener.
 */
package net.cylalix.app.eyu.ui.work.spoken.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ArchivesFilter;
import net.cylalix.app.eyu.ui.archives.adapter.ArchivesFilterAdapter;
import net.cylalix.app.eyu.ui.work.bean.WorkClassInfoBean;
import net.cylalix.app.eyu.utils.DisplayUtil;

/**
 * 选择班级
 * 
 */
public class SelectClassPopupWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {
	ListView mExpandListView;
	LayoutInflater mInflater;
	OnSelectClassPWListener mListener;
	private View mRootView;
	private Context mContext;

	/**
	 * Both dimensions are MATCH_PARENT, so the root view covers the screen and can catch taps that
	 * fall outside the list.
	 */
	public SelectClassPopupWindow(Activity context, OnSelectClassPWListener listener) {
		super(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mContext = context;
		mListener = listener;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = mInflater.inflate(R.layout.archives_filter_panel, null);
		setContentView(mRootView);
		mExpandListView = (ListView) mRootView.findViewById(R.id.listView1);
		mExpandListView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Acts only on events with a repeat count of zero; returning false leaves the key
				// event unconsumed for other handlers.
				if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getRepeatCount() == 0) {
					if (isShowing()) {
						dismiss();
					}
				}

				return false;
			}
		});

		setTouchable(true);
		setFocusable(true);
		mRootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The list's hit rectangle is compared with the release point, so lifting a finger
				// outside the list dismisses the popup; returning true consumes every touch that
				// reaches the root.
				View view = mRootView.findViewById(R.id.listView1);
				int x = (int) event.getX();
				int y = (int) event.getY();
				Rect frame = new Rect();
				view.getHitRect(frame);

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (!frame.contains(x, y) && isShowing()) {
						dismiss();
					}
				}
				return true;
			}
		});

		setOutsideTouchable(true);

		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		update();

		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mListener.onSelectClassPopupWindowDismiss();
			}
		});
	}

	/**
	 * Builds a fresh adapter on each call and passes it the title's current text; classInfoList is
	 * iterated directly, so it must not be null.
	 */
	public void showClassPopupWindow(TextView titleTv,List<WorkClassInfoBean> classInfoList) {
		ArrayList<ArchivesFilter> archivesFilters = new ArrayList<>();
		for (WorkClassInfoBean element : classInfoList) {
			ArchivesFilter archivesFilter = new ArchivesFilter();
			archivesFilter.setId(element.getCid());
			archivesFilter.setName(element.getcName());
			archivesFilters.add(archivesFilter);
		}
		ArchivesFilterAdapter mAdapter = new ArchivesFilterAdapter(mContext,archivesFilters);
		mAdapter.setTitle(titleTv.getText().toString());
		mExpandListView.setAdapter(mAdapter);
		mExpandListView.setOnItemClickListener(this);
			
		int[] location = new int[2];
		titleTv.getLocationOnScreen(location);
		// On API 24 the popup is placed by absolute position: its top is the title's visible
		// bottom minus 7dp. For example, a bottom of 300px with 7dp converting to 21px puts it at
		// y=279. Other versions drop it below the title, shifted up by the same 7dp.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
			Rect rect = new Rect();
			titleTv.getGlobalVisibleRect(rect);
			int h = rect.bottom;
			this.showAtLocation(titleTv, Gravity.NO_GRAVITY, 0,
					h - DisplayUtil.dip2px(mContext, 7));
		} else {
			// 在titleTv下面显示
			this.showAsDropDown(titleTv, 0, -DisplayUtil.dip2px(mContext, 7));
		}

		mListener.onSelectClassPopupWindowShow();
	}

	@SensorsDataInstrumented
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dismissing first fires onSelectClassPopupWindowDismiss before onPopupWindowSelectClass
		// receives the row's id and name.
		if (isShowing()) {
			dismiss();
		}
		ArchivesFilter archivesFilter = (ArchivesFilter)parent.getAdapter().getItem(position);
		mListener.onPopupWindowSelectClass(archivesFilter.getId(), archivesFilter.getName());
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

}
