/*
 * Lets the user pick and order the tools (OptType items) shown elsewhere, with state held in two
 * adapters. initParams reads the saved id list for a key chosen from the current class's state and
 * splits every available tool into the selected ones, in saved order, and the rest; initView hands
 * these lists to the draggable pager and the backup grid. Tapping a pager item moves it to the
 * grid, tapping a grid item appends it to the pager, and dragging reorders. The title bar's right
 * button joins the pager's ids with "_", stores them under the same key, posts an EventConfig and
 * closes.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.OptConfig;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventConfig;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.ui.adapter.EditConfigAdapter;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.IndicatorView;
import com.cylalix.eschoolbag.mobclass.view.gridviewpager.DraggableGridViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑配置文件Activity
 */
public class EditConfigActivity extends BaseActivity {

	private View layoutTitle;// 自定义标题
	private View viewBack;// 返回键
	private TextView tvTitle;// 标题
	private TextView tvRight;// 右键

	private View layoutTips;// 顶部提示区

	private DraggableGridViewPager dragPager;// 可拖拽的ViewPager,上部
	private IndicatorView indicatorView;
	private GridView gvBak;// 备用列表，下部

	/**
	 * Every tool available for Config_Key; dragConfig holds the selected ones in saved order,
	 * bakConfig holds those whose ids are not saved.
	 */
	private List<OptType> allConfig = new ArrayList<OptType>();
	private List<OptType> dragConfig = new ArrayList<OptType>();
	private List<OptType> bakConfig = new ArrayList<OptType>();

	private EditConfigAdapter dragAdapter;
	private EditConfigAdapter bakAdapter;

	private TextView tvTips1;
	private TextView tvTips2;

	/**
	 * Chosen once in initParams and used both to read the saved list and to write it back in
	 * saveData.
	 */
	private String Config_Key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_tools);
	}

	@Override
	protected void initParams() {
		// Key choice: when getTeacherLoginType() is non-zero the key is "OPTCONFIG_UNLOGIN"; when
		// it is 0 the key depends on isAuthorized().
		ClassSuperBean superBean = AppData.getData().getCurrentClass();
		if (superBean.getTeacherLoginType() == 0) {
			if (!superBean.isAuthorized()) {
				Config_Key = "OPTCONFIG_UNAUTH";
			} else {
				Config_Key = "OPTCONFIG";
			}
		} else {
			Config_Key = "OPTCONFIG_UNLOGIN";
		}

		String config = OptConfig.getConfig(mInstance, Config_Key);
		Log.d(TAG, "initParams: config = " + config);
		// The stored value is ids joined by "_", e.g. "3_1_5" gives [3, 1, 5]; a part that is not
		// a number makes parseInt throw NumberFormatException.
		String[] configs = config.split("_");
		List<Integer> configId = new ArrayList<Integer>();
		for (int i = 0; i < configs.length; i++) {
			configId.add(Integer.parseInt(configs[i]));
		}
		dragConfig.clear();
		bakConfig.clear();
		allConfig.clear();
		allConfig.addAll(OptConfig.getAllConfig(mInstance, Config_Key));
		Map<Integer, OptType> allConfigMap = new HashMap<Integer, OptType>();
		// Builds an id lookup and, in getAllConfig's order, puts into bakConfig each tool whose id
		// is absent from the saved list.
		for (int i = 0; i < allConfig.size(); i++) {
			OptType type = allConfig.get(i);
			allConfigMap.put(type.getId(), type);
			if (!configId.contains(type.getId())) {
				bakConfig.add(type);
			}
		}
		OptType type;
		// Walks the saved ids in order; an id with no matching tool, or a tool with id 0, is
		// skipped, so dragConfig keeps only known tools.
		for (int i = 0; i < configId.size(); i++) {
			type = allConfigMap.get(configId.get(i));
			if (type == null || type.getId() == 0) {

			} else {
				dragConfig.add(type);
			}
		}
	}

	@Override
	protected void initView() {
		layoutTitle = findViewById(R.id.layout_title);
		viewBack = findViewById(R.id.view_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);

		layoutTips = findViewById(R.id.layout_tips);
		tvTips1 = (TextView) findViewById(R.id.tv_tips1);
		tvTips2 = (TextView) findViewById(R.id.tv_tips2);

		dragPager = (DraggableGridViewPager) findViewById(R.id.drag_pager);
		indicatorView = (IndicatorView) findViewById(R.id.indicator_view);
		gvBak = (GridView) findViewById(R.id.gv_bak);

		// Each pager page shows 3 columns by 2 rows, i.e. six tools, so for example seven selected
		// tools make two pages.
		dragPager.setColCount(3);
		dragPager.setRowCount(2);

		dragAdapter = new EditConfigAdapter(mInstance, false);
		dragAdapter.setDatas(dragConfig);
		dragPager.setAdapter(dragAdapter);

		bakAdapter = new EditConfigAdapter(mInstance, true);
		bakAdapter.setDatas(bakConfig);
		gvBak.setAdapter(bakAdapter);
		// Called after the adapter is set so the indicator gets the page count of the loaded data.
		uploadIndicatorView();
		dragPager.setOnPageChangeListener(new DraggableGridViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				indicatorView.setIndex(page);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		dragPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				removeData(position);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		dragPager.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press so it is not also handled as a click.
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
				return true;
			}
		});

		dragPager
				.setOnRearrangeListener(new DraggableGridViewPager.OnRearrangeListener() {

					@Override
					public void onRearrange(int oldIndex, int newIndex) {
						Log.i(TAG,
								"OnRearrangeListener.onRearrange from="
										+ oldIndex + ", to=" + newIndex);
						// Moves the dragged tool inside dragAdapter; the joined id string built
						// below is only logged, while storing the order happens in saveData from
						// dragAdapter's data.
						OptType title = dragAdapter.getItem(oldIndex);
						dragAdapter.remove(title);
						dragAdapter.insert(title, newIndex);
						dragAdapter.notifyDataSetChanged();
						List<OptType> saveConfig = new ArrayList<OptType>();
						saveConfig.addAll(dragAdapter.getData());
						String config = "";
						for (int i = 0; i < saveConfig.size(); i++) {
							config = config + saveConfig.get(i).getId();
							if (i < saveConfig.size() - 1) {
								config = config + "_";
							}
						}
						Log.d(TAG, "saveData: config" + config);
					}
				});

		gvBak.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				addData(position);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		viewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				saveData();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	private void saveData() {
		List<OptType> saveConfig = new ArrayList<OptType>();
		saveConfig.addAll(dragAdapter.getData());
		String config = "";
		// Same format initParams parses: tools with ids 3, 1, 5 become "3_1_5", with no trailing
		// "_".
		for (int i = 0; i < saveConfig.size(); i++) {
			config = config + saveConfig.get(i).getId();
			if (i < saveConfig.size() - 1) {
				config = config + "_";
			}
		}
		Log.d(TAG, "saveData: config = " + config);
		OptConfig.setConfig(mInstance, Config_Key, config);
		// Subscribers receive the new ordered list, then the activity closes.
		EventBus.getDefault().post(new EventConfig(saveConfig));
		finish();
	}

	/**
	 * 从备用列表添加到拖拽列表，并翻到最后一页
	 */
	private void addData(int position) {
		OptType title = bakAdapter.getItem(position);
		dragAdapter.addData(title);
		bakAdapter.remove(position);
		// When the pager already shows its last page the method returns here; otherwise it jumps
		// to the last page so the appended tool is visible.
		if (dragPager.getPageCount() - 1 == dragPager.getCurrentItem()) {
			return;
		} else {
			// Posted 100 ms later, after which it scrolls to the last page and refreshes the
			// indicator.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dragPager.setCurrentItem(dragPager.getPageCount() - 1,
							true);
					uploadIndicatorView();
				}
			}, 100);
		}
	}

	/**
	 * 从拖拽列表移到备用列表，至少保留六个
	 */
	private void removeData(int position) {
		// A count below 7 means six or fewer are selected, so removal is refused; with seven, one
		// may be removed, leaving six.
		if (dragAdapter.getCount() < 7) {
			toast(getString(R.string.save_min_six_tools));
		} else {
			OptType title = dragAdapter.getItem(position);
			if (dragAdapter.getCount() > 0) {
				dragAdapter.remove(position);
			}
			bakAdapter.addData(title);

			// If the removal dropped the page being shown, e.g. removing the only item on page 2,
			// the pager is moved back to the new last page.
			if (dragPager.getPageCount() - 1 < dragPager.getCurrentItem()) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dragPager.setCurrentItem(dragPager.getPageCount() - 1,
								true);
					}
				}, 100);
			}
			// The indicator is refreshed 100 ms later, so the page count reflects the removal.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					uploadIndicatorView();
				}
			}, 100);
		}

	}

	/**
	 * Keeps the indicator's dot count and highlighted dot equal to the pager's page count and
	 * current page.
	 */
	private void uploadIndicatorView() {
		indicatorView.setCount(dragPager.getPageCount());
		indicatorView.setIndex(dragPager.getCurrentItem());
	}

	@Override
	protected void resetViewSize() {
		// Applies fixed size, font and margin values to the title bar, tips area, pager and
		// indicator through ViewUtil, passing mInstance with each.
		ViewUtil.titleHeight(mInstance, layoutTitle);
		ViewUtil.font(mInstance, 34, tvTitle);
		ViewUtil.font(mInstance, 34, tvRight);
		ViewUtil.margins_x(mInstance, 0, 0, 30, 0, tvRight);

		ViewUtil.size_y(mInstance, 0, 60, layoutTips);
		ViewUtil.margins_x(mInstance, 30, 0, 10, 0, tvTips1);
		ViewUtil.font(mInstance, 28, tvTips1);
		ViewUtil.font(mInstance, 26, tvTips2);

		ViewUtil.size_y(mInstance, 0, 460, dragPager);
		ViewUtil.size_y(mInstance, 0, 40, indicatorView);

	}

}
