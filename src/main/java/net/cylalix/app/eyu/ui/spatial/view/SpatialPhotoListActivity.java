/*
 * Lists the photos of one album in a grid with sticky headers, driven by a presenter. The album id
 * from the launching intent is given to the presenter before the first refresh. The presenter
 * reports back through the SpatialPhotoListView callbacks, which clear or append to mPhotoList and
 * refresh the adapter that shares that list. Scrolling to the bottom asks for more data, and
 * tapping a photo opens the preview with every loaded image URL.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseMvpActivity;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPhotoBean;
import net.cylalix.app.eyu.ui.spatial.callback.AutoLoadListener;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialPhotoListView;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialPhotoListPresenter;
import net.cylalix.app.eyu.ui.spatial.view.adapter.SpatialPhotoListAdapter;
import net.cylalix.app.eyu.widget.LoadingLayout;
import net.cylalix.app.eyu.widget.stickygridheaders.StickyGridHeadersGridView;

public class SpatialPhotoListActivity extends BaseMvpActivity<SpatialPhotoListView, SpatialPhotoListPresenter> implements SpatialPhotoListView, View.OnClickListener {
    /**
     * The adapter gets this same list instance and getData returns it, so it is changed in place,
     * never replaced; that keeps the grid and the presenter seeing the same photos.
     */
    private List<SpatialPhotoBean> mPhotoList = new ArrayList<>();
    private StickyGridHeadersGridView mGridView;
    private SpatialPhotoListAdapter mAdapter;
    private LoadingLayout mLoadingLayout;

    private String mAlbumId;

    /**
     * The album id travels in the "AlbumId" extra that initData reads.
     */
    public static void launch(Context context, String albumId) {
        Intent intent = new Intent(context, SpatialPhotoListActivity.class);
        intent.putExtra("AlbumId", albumId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spatial_photo_list_activity);
        // Order matters here. The presenter gets the album id before refreshData, and the adapter
        // exists before initGridView attaches it, so the first load has a grid to fill.
        initData();
        initUI();
        initAdatper();
        initGridView();
        presenter.refreshData();
    }

    private void initData() {
        mAlbumId = getIntent().getStringExtra("AlbumId");
        presenter.setAlbumId(mAlbumId);
    }

    private void initUI() {
        TextView titleTv = (TextView) findViewById(R.id.title);
        ImageButton backBtn = (ImageButton) findViewById(R.id.leftBtn);
        mGridView = (StickyGridHeadersGridView) findViewById(R.id.grid_view);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.layout_load_more);

        titleTv.setText("相册");

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(SpatialPhotoListActivity.this);
    }

    private void initAdatper() {
        mAdapter = new SpatialPhotoListAdapter(this, mPhotoList);
    }

    private void initGridView() {
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        mGridView.setOnScrollListener(mAutoLoadListener);
    }

    @NonNull
    @Override
    public SpatialPhotoListPresenter createPresenter() {
        return new SpatialPhotoListPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fires on each scroll to the bottom and ignores the stop flag, so every call asks the
     * presenter for more data.
     */
    AutoLoadListener mAutoLoadListener = new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
        @Override
        public void onScrollBottom(boolean stop) {
            presenter.loadMoreData();
        }
    });

    /**
     * Collects every loaded photo's image URL in list order, so entry i of the result is the image
     * of mPhotoList entry i; the tapped position is passed on as the start index.
     */
    private ArrayList<String> getPhotoUrlList() {
        ArrayList<String> urlList = new ArrayList<>();
        for (int i = 0; i < mPhotoList.size(); i++) {
            urlList.add(mPhotoList.get(i).image);
        }
        return urlList;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i("peng", "position = " + position);
            ArrayList<String> urlList = getPhotoUrlList();
            SpatialImagePreviewActivity.launch(SpatialPhotoListActivity.this, urlList, position, parent);
        }
    };

    private void showLoadMoreItem() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.startLoading();
    }

    private void hideLoadMoreItem() {
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingLayout.completeLoading();
    }

    // 下面是SpatialPhotoListView接口实现
    @Override
    public void clearLoadData() {
        // Empties the shared list in place and notifies the adapter so the grid shows no stale
        // photos.
        mPhotoList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadDataStart() {
        showLoadMoreItem();
    }

    @Override
    public void onLoadDataComplete(List<SpatialPhotoBean> list) {
        // Appends rather than replaces, so loaded data accumulates until clearLoadData runs.
        mPhotoList.addAll(list);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadHasMoreData(boolean hasMore) {

    }

    @Override
    public void onLoadDataError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHideLoading() {
        hideLoadMoreItem();
    }

    @Override
    public List<SpatialPhotoBean> getData() {
        return mPhotoList;
    }
}
