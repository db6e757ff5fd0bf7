/*
 * Lists post categories from the presenter and lets the user mark one as selected, then returns
 * that category when leaving. The category id sent by the caller goes from the intent into
 * mCategoryId and, once data loads, becomes the adapter's selected index. Taps on child categories
 * move that index. Both the title back button and the system back key return the bean at the
 * current index.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseMvpActivity;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostCategoryBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialSelectCategoryView;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialSelectCategoryPresenter;
import net.cylalix.app.eyu.ui.spatial.view.adapter.SpatialSelectCategoryAdapter;

/**
 * 选择分类
 */

public class SpatialSelectCategoryActivity extends BaseMvpActivity<SpatialSelectCategoryView, SpatialSelectCategoryPresenter> implements SpatialSelectCategoryView, View.OnClickListener {

    /**
     * Extra key for the SpatialPostCategoryBean returned in the result Intent.
     */
    public static final String SELECT_CATEGORY = "select_category";

    /**
     * Id of the category the caller already chose; null or empty means no row is preselected here.
     */
    private String mCategoryId;

    /**
     * Shared with the adapter, so the selected index in the adapter always points into this list.
     */
    private List<SpatialPostCategoryBean> mList = new ArrayList<>();

    private SpatialSelectCategoryAdapter mAdapter;

    private ListView mListView;

    /**
     * categoryId may be null; onLoadDataComplete checks it with TextUtils.isEmpty before matching.
     */
    public static void launchForResult(Activity activity, String categoryId, int requestCode) {
        Intent intent = new Intent(activity, SpatialSelectCategoryActivity.class);
        intent.putExtra("CategoryId", categoryId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.spatial_select_category_activity);


        // initData must come before loadData so mCategoryId is known when results arrive, and
        // initAdapter before initUI because setAdapter uses mAdapter.
        initData();
        initAdapter();

        initUI();

        presenter.loadData();
    }

    @NonNull
    @Override
    public SpatialSelectCategoryPresenter createPresenter() {
        return new SpatialSelectCategoryPresenter();
    }

    private void initData() {
        Intent intent = getIntent();

        if (intent != null) {
            mCategoryId = intent.getStringExtra("CategoryId");
        }
    }

    private void initAdapter() {
        mAdapter = new SpatialSelectCategoryAdapter(this, mList);

    }

    private void initUI() {
        TextView titleTv = findViewById(R.id.title);
        ImageButton backBtn = findViewById(R.id.leftBtn);
        mListView = findViewById(R.id.list_view);

        titleTv.setText("选择分类");
        backBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    private void finishAndSetResult() {
        // With an empty list no result is set and the caller sees RESULT_CANCELED; otherwise the
        // bean at the adapter's current index is returned.
        if (!mList.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra(SELECT_CATEGORY, mList.get(mAdapter.getSelectedIndex()));
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so leaving with the back key also returns the
        // selection; finishAndSetResult does the finish.
        finishAndSetResult();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finishAndSetResult();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onLoadDataComplete(List<SpatialPostCategoryBean> data) {
        // Replaces rather than appends, so a second load does not duplicate rows.
        mList.clear();
        mList.addAll(data);

        if (!TextUtils.isEmpty(mCategoryId)) {
            // Linear search where the first row with a matching id wins. Example: id "7" found at
            // index 3 selects index 3. With no match the adapter's index is left unchanged.
            for (int i = 0; i < mList.size(); i++) {
                if (mCategoryId.equals(mList.get(i).id)) {
                    mAdapter.setSelectedIndex(i);
                    break;
                }
            }
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadDataError(String errorMsg) {
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShowLoading() {
        // Loading is bracketed by the base class dialog, shown here and dismissed in
        // onHideLoading.
        showDialog();
    }

    @Override
    public void onHideLoading() {
        dismissdialog();
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // This plain ListView has no header row, so position indexes mList directly.
            SpatialPostCategoryBean data = mList.get(position);

            // top-level categories (parentid "0") cannot be selected
            if (!data.parentid.equals("0")) {

                if (mAdapter != null) {
                    mAdapter.setSelectedIndex(position);
                    mAdapter.notifyDataSetChanged();
                }
            }

            // Taps on top-level rows still reach analytics tracking even though the selection
            // stays the same.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };
}
