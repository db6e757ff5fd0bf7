/*
 * Shows one post's detail with its comment list beneath it. launch passes the post id as the
 * "PostId" extra; onCreate reads it, sets up the title bar, builds the comment adapter, inflates a
 * header that stays hidden, attaches the header and adapter to the list inside the pull-to-refresh
 * wrapper, and then asks the presenter for the detail. The presenter answers through the
 * SpatialPostDetailView callbacks. onLoadDataComplete stores the bean and fills the header from
 * it, onLoadDataError shows a toast, and the loading callbacks show or dismiss the base class
 * dialog. The init calls must run in this order, because each one reads fields that an earlier one
 * sets.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseMvpActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostDetailBean;
import net.cylalix.app.eyu.ui.spatial.callback.SpatialPostDetailView;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialPostDetailPresenter;
import net.cylalix.app.eyu.ui.spatial.view.adapter.SpatialDetailAdapter;
import net.cylalix.app.eyu.ui.spatial.view.widget.SpatialPraiseLayout;
import net.cylalix.app.eyu.ui.work.WorkDateUtil;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;

/**
 * 空间
 */
public class SpatialPostDetailActivity extends BaseMvpActivity<SpatialPostDetailView, SpatialPostDetailPresenter> implements SpatialPostDetailView, View.OnClickListener {

    /**
     * The pull-to-refresh wrapper from the layout. mListView is the list inside it, taken from
     * getRefreshableView, and it holds both the header and the comment rows.
     */
    private ArchivesPullToRefreshAutoLoadListView mScrollView;
    private ArchivesAutoListView mListView;
    private View mHeaderLayout;

    private SpatialDetailAdapter mAdapter;
    /**
     * Comment rows handed to mAdapter when the adapter is built in initAdatper.
     */
    private List<SpatialCommentBean> mSpatialCommentList = new ArrayList<>();

    /**
     * Read from the "PostId" extra in initData and passed unchanged to the presenter. It is null
     * if the activity was started without that extra.
     */
    private String mPostId;
    /**
     * Null until onLoadDataComplete sets it. refreshHeaderView and the tv_content click both
     * dereference it.
     */
    private SpatialPostDetailBean mDetailBean;

    private TextView mTitleTv;
    private TextView mUserNameTv;
    private TextView mPublishDateTv;
    private WebView mContentTv;

    private TextView mBrowseNumTv;

    private LinearLayout mPraiseLayout;
    private ImageView mPraiseIv;
    private TextView mPraiseTv;
    private LinearLayout mCommentNumLayout;
    private ImageView mCommentNumIv;
    private TextView mCommentNumTv;
    private LinearLayout mShareLayout;
    private ImageView mShareIv;

    private SpatialPraiseLayout mPraiseUserLayout;

    public static void launch(Context context, String postId) {
        Intent intent = new Intent(context, SpatialPostDetailActivity.class);
        // The key must match the one initData reads.
        intent.putExtra("PostId", postId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spatial_post_detail_activity);
        // initData must come first so mPostId is set before the request. initHeaderView and
        // initAdatper must run before initListView, which attaches mHeaderLayout and mAdapter to
        // the list.
        initData();
        initUI();
        initAdatper();
        initHeaderView();
        initListView();
        // The request goes out last, because its completion callback writes into the header views
        // bound above.
        presenter.getDetailData(mPostId);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // With no intent, mPostId stays null and the presenter is called with null.
        if (intent != null) {
            mPostId = intent.getStringExtra("PostId");
        }
    }

    private void initUI() {
        TextView titleTv = (TextView) this.findViewById(R.id.title);
        ImageButton backBtn = (ImageButton) this.findViewById(R.id.leftBtn);
        // The title is a string resource with a fixed suffix appended.
        titleTv.setText(getString(R.string.user_harvest) + "详情");
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
    }


    private void initAdatper() {
        mAdapter = new SpatialDetailAdapter(this, mSpatialCommentList);
    }

    private void initHeaderView() {
        // Inflated with no parent, so it is not attached to anything until initListView adds it as
        // the list header.
        mHeaderLayout = LayoutInflater.from(this).inflate(R.layout.spatial_post_detail_header_layout, null);
        mTitleTv = (TextView) mHeaderLayout.findViewById(R.id.tv_title);
        mUserNameTv = mHeaderLayout.findViewById(R.id.tv_user_name);
        mPublishDateTv = mHeaderLayout.findViewById(R.id.tv_publish_date);
        mContentTv = (WebView) mHeaderLayout.findViewById(R.id.tv_content);
        TextView dateTv = (TextView) mHeaderLayout.findViewById(R.id.tv_date);
        mBrowseNumTv = (TextView) mHeaderLayout.findViewById(R.id.tv_browse_num);
        mPraiseLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.layout_praise);
        mPraiseIv = (ImageView) mHeaderLayout.findViewById(R.id.iv_praise);
        mPraiseTv = (TextView) mHeaderLayout.findViewById(R.id.tv_praise);
        mCommentNumLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.layout_comment_num);
        mCommentNumIv = (ImageView) mHeaderLayout.findViewById(R.id.iv_comment_num);
        mCommentNumTv = (TextView) mHeaderLayout.findViewById(R.id.tv_comment_num);
        mShareLayout = (LinearLayout) mHeaderLayout.findViewById(R.id.layout_share);
        mShareIv = (ImageView) mHeaderLayout.findViewById(R.id.iv_share);
        mPraiseUserLayout = mHeaderLayout.findViewById(R.id.layout_praise_user);
        // Kept hidden so an empty header never shows. refreshHeaderView makes it visible once data
        // arrives.
        mHeaderLayout.setVisibility(View.GONE);
        dateTv.setVisibility(View.GONE);
        mBrowseNumTv.setVisibility(View.VISIBLE);
        mPraiseLayout.setOnClickListener(this);
        mCommentNumLayout.setOnClickListener(this);
        mShareLayout.setOnClickListener(this);
    }


    private void initListView() {
        mScrollView = (ArchivesPullToRefreshAutoLoadListView) this.findViewById(R.id.listView);
        // The arguments select only the start-side loading layout, which matches the
        // PULL_FROM_START mode set below. The labels therefore apply to the top pull indicator
        // only.
        ILoadingLayout mILoadingLayout = mScrollView.getLoadingLayoutProxy(true, false);
        mILoadingLayout.setPullLabel("滑动加载");
        mILoadingLayout.setRefreshingLabel("正在载入...");
        mILoadingLayout.setReleaseLabel("放开刷新...");
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView = mScrollView.getRefreshableView();
        mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {

            }
        });
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {

            }
        });

        // The header is added before the adapter is set, so it sits above the comment rows.
        mListView.addHeaderView(mHeaderLayout);
        mListView.setAdapter(mAdapter);
    }

    private void refreshHeaderView() {
        // Assumes mDetailBean is non-null. It is only called from onLoadDataComplete after the
        // field is assigned.
        mTitleTv.setText(mDetailBean.title);
        mUserNameTv.setText(mDetailBean.username);
        // updatetime is treated as seconds and converted to milliseconds. For example, 1500000000
        // becomes 1500000000000. The long literal makes the product long, so values above about
        // 2147483 seconds don't overflow int.
        mPublishDateTv.setText(WorkDateUtil.formatDate(mDetailBean.updatetime*1000L,WorkDateUtil.format5));
        // The post body is HTML rendered in a WebView. A null base URL means relative links and
        // images have no base to resolve against.
        mContentTv.loadDataWithBaseURL(null, mDetailBean.content, "text/html",
                "utf-8", null);
        // %s prints the view count through its string form, whatever its numeric type.
        mBrowseNumTv.setText(String.format("浏览%s次", mDetailBean.view_count));
        // Concatenating with "" turns the count into text. Passing an int to setText would instead
        // be read as a string resource id.
        mPraiseTv.setText("" + mDetailBean.like_count);
        mCommentNumTv.setText("" + mDetailBean.comment_count);
        mPraiseUserLayout.setVisibility(View.GONE);
        // Shown last, so the header only appears after every field above has been filled.
        mHeaderLayout.setVisibility(View.VISIBLE);
    }

    // 编码
    public String encode(String src) {
        StringBuilder buf = new StringBuilder(src.length() + 16);
        for (int i = 0; i < src.length(); i++) {
            char ch = src.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || (".-*_".indexOf(ch) > -1)) {
                buf.append(ch);
            } else {
                byte[] bytes = new String(new char[] { ch }).getBytes();
                for (int j = 0; j < bytes.length; j++) {
                    buf.append('%');
                    buf.append(digits.charAt((bytes[j] & 0xf0) >> 4));
                    buf.append(digits.charAt(bytes[j] & 0xf));
                }
            }
        }
        return buf.toString();
    }
    final String digits = "0123456789ABCDEF";

    @NonNull
    @Override
    public SpatialPostDetailPresenter createPresenter() {
        return new SpatialPostDetailPresenter();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both cases act, and then the tracking call below runs for every click, including ids
        // that match no case.
        switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.tv_content:
                // Opens the raw HTML content in a separate screen and reads mDetailBean, so it
                // needs a loaded detail.
                SpatialPostContentActivity.launch(this, mDetailBean.content);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onLoadDataComplete(SpatialPostDetailBean data) {
        // Must be stored before refreshHeaderView, which reads the field rather than taking a
        // parameter.
        this.mDetailBean = data;
        refreshHeaderView();
    }

    @Override
    public void onLoadDataError(String errorMessage) {
        // On failure the header stays hidden unless an earlier load had already filled it.
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShowLoading() {
        this.showDialog();
    }

    @Override
    public void onHideLoading() {
        this.dismissdialog();
    }
}
