/*
 * Lists a notice's per-class reading figures. Rows come from the beanList extra, and the countBean
 * extra is appended as the last row. ClassStatisticsAdapter renders them with the needConfirm flag
 * and name type 0.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassNotifyStatisticsBean;
import net.cylalix.app.eyu.ui.message.adapter.ClassStatisticsAdapter;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

/**
 * 通知的阅读统计：每个班的接收人数、已读（需确认时还有已确认）及占比，末行为总计。
 */
public class ClassNotifyStatisticsInfoActivity extends SwipeBackActivity {
	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_nofity_list_view);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		View leftBtn = findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(v -> finish());

		ArrayList<ClassNotifyStatisticsBean> rows = new ArrayList<>();
		// The unchecked cast trusts the sender to have stored an ArrayList of
		// ClassNotifyStatisticsBean under beanList. A missing extra just leaves rows without class
		// entries.
		ArrayList<ClassNotifyStatisticsBean> beanList =
				(ArrayList<ClassNotifyStatisticsBean>) getIntent().getSerializableExtra("beanList");
		if (beanList != null) {
			rows.addAll(beanList);
		}
		ClassNotifyStatisticsBean countBean = (ClassNotifyStatisticsBean) getIntent().getSerializableExtra("countBean");
		// It is appended after the per-class rows so the total is always last. If the extra is
		// absent, no total row appears.
		if (countBean != null) {
			rows.add(countBean);
		}
		ClassStatisticsAdapter adapter = new ClassStatisticsAdapter(this, rows, getIntent().getIntExtra("needConfirm", 0));
		adapter.setNameType(0);
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
	}
}
