/*
 * Shows a paged list of albums and returns the one the user taps to the calling activity as a
 * result. The presenter loads data on create, on pull-to-refresh, on reaching the list end, and
 * after a new album is created. Results come back through the view callbacks, which change
 * mAlbumList in place. The adapter holds that same list, so a notify is enough to redraw. Back
 * finishes with no result, so the caller sees RESULT_CANCELED.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseMvpActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialAlbumBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialSelectAlbumView;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialSelectAlbumPresenter;
import net.cylalix.app.eyu.ui.spatial.view.adapter.SpatialSelectAlbumAdapter;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

/**
 * 选择相册
 */

public class SpatialSelectAlbumActivity extends BaseMvpActivity<SpatialSelectAlbumView, SpatialSelectAlbumPresenter> implements SpatialSelectAlbumView, View.OnClickListener {

    /**
     * Extra key under which finishAndSetResult stores the chosen SpatialAlbumBean in the result
     * Intent.
     */
    public static final String SELECT_ALBUM = "select_album";

    /**
     * Request code for the create-album screen; onActivityResult matches on it to reload the list.
     */
    private static final int REQUEST_CREATE_ALBUM_CODE = 101;

    /**
     * The adapter is built with this same list object, so it must be mutated in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<SpatialAlbumBean> mAlbumList = new ArrayList<>();

    private SpatialSelectAlbumAdapter mAdapter;

    private ArchivesPullToRefreshAutoLoadListView mScrollView;

    private ArchivesAutoListView mListView;

    /**
     * The caller gets RESULT_OK with the SELECT_ALBUM extra only when an album is tapped; leaving
     * any other way gives no result data.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SpatialSelectAlbumActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.spatial_select_album_activity);

        // Order matters: initListView reads mScrollView set in initUI and passes mAdapter built in
        // initAdatper to setAdapter, and the first refreshData comes only after the list is wired.
        initUI();
        initAdatper();
        initListView();

        presenter.refreshData();
    }

    private void initUI() {
        TextView titleTv = findViewById(R.id.title);
        ImageButton backBtn = findViewById(R.id.leftBtn);
        TextView createAlbumTv = findViewById(R.id.rightBtn6);
        mScrollView = findViewById(R.id.listView);

        titleTv.setText("选择相册");
        createAlbumTv.setText("新建相册");
        backBtn.setVisibility(View.VISIBLE);
        createAlbumTv.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(this);
        createAlbumTv.setOnClickListener(this);
    }

    private void initAdatper() {
        mAdapter = new SpatialSelectAlbumAdapter(this, mAlbumList);
    }

    private void initListView() {
        // Sets the texts the pull-to-refresh loading layout shows while pulling, loading and after
        // release.
        ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setPullLabel("滑动加载");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");

        mListView = mScrollView.getRefreshableView();
        // Reaching the end of the list asks the presenter for the next page; the page number given
        // here is not passed on, since loadMoreData takes no argument.
        mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                presenter.loadMoreData();
            }


        });
        // A pull reloads from the start; the new rows arrive through clearLoadData and
        // onLoadDataComplete below.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {

                presenter.refreshData();
            }
        });

        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mAdapter);
    }

    @NonNull
    @Override
    public SpatialSelectAlbumPresenter createPresenter() {
        return new SpatialSelectAlbumPresenter();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;

            case R.id.rightBtn6:
                SpatialCreateAlbumActivity.launchForResult(this, REQUEST_CREATE_ALBUM_CODE);
                break;
        }
        // Analytics tracking runs after every click, whichever button it was.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed creation triggers a reload so the new album appears; a cancelled create
        // screen leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CREATE_ALBUM_CODE:
                    data.getStringExtra("create_album_id");
                    presenter.refreshData();
                    break;
            }
        }
    }

    /**
     * Example: the first album row is reported as position 1 and maps to mAlbumList index 0.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Log.i("peng", "position = " + position);
            // the list has a header row, so item positions are offset by one
            SpatialAlbumBean albumBean = mAlbumList.get(position - 1);
            finishAndSetResult(albumBean);
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };

    /**
     * Sets RESULT_OK with the album before finish, so the launching activity receives it in its
     * onActivityResult.
     */
    private void finishAndSetResult(SpatialAlbumBean albumBean) {
        Intent intent = new Intent();
        intent.putExtra(SELECT_ALBUM, albumBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void clearLoadData() {
        // Empties the shared list so rows from a refresh replace the old ones instead of following
        // them.
        mAlbumList.clear();

        // mAdapter is null only before initAdatper runs, so the guard covers a callback that
        // arrives that early.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadDataStart() {

    }


    @Override
    public void onLoadDataComplete(List<SpatialAlbumBean> data) {
        // Appends, so each loaded page follows the rows already shown; an empty page adds nothing
        // but still redraws.
        mAlbumList.addAll(data);

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadHasMoreData(boolean hasMore) {

        if (mAdapter != null) {
            // Tells the adapter whether further pages exist, which it can use for its footer row.
            mAdapter.setHasMoreData(hasMore);
        }
    }

    @Override
    public void onLoadDataError(String errorMsg) {
        // Stops the pull-to-refresh spinner so the list can be pulled again, then shows the
        // presenter's error text.
        mScrollView.onRefreshComplete();
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onHideLoading() {
        // Stops both the load-more footer and the pull header, since either one may have started
        // the load.
        mListView.hideLoadingView();
        mScrollView.onRefreshComplete();
    }
}
