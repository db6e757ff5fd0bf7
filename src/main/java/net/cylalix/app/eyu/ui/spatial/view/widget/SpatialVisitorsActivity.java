/*
 * Shows the visitors to one user's space, a paged and pull-to-refresh list with visitor totals,
 * where the user id comes from the launching intent. Each refresh or load-more calls
 * getVisitorlist with the field mCurrentPage. The response handler updates the totals, drops
 * entries whose visitor id equals that user id, and then either replaces the shared mVisitorList
 * (page 1) or appends to it. The handler advances mCurrentPage only after a page that still has
 * rows once filtered. VisitorsAdapter reads mVisitorList directly and shows a date header wherever
 * a row's date differs from the row above it.
 */
package net.cylalix.app.eyu.ui.spatial.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialVisitorBean;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.json.JSONObject;

/**
 * 空间访客
 */

public class SpatialVisitorsActivity extends BaseActivity {

    private SpatialVisitorBean mSpatialVisitorBean;
    /**
     * Backing list for VisitorsAdapter; a first-page response swaps in a new list object, and
     * later pages are appended to it.
     */
    private List<SpatialVisitorBean.DataBean.ListsBean> mVisitorList = new ArrayList();
    private TextView mTotal;
    private TextView mTodayTotal;
    private ListView mListView;
    private TextView mLeftText;
    private TextView mTitle;
    private ImageButton mLeftBtn;
    /**
     * Id of the user whose visitors are listed; set to an empty string in onCreate when the intent
     * has no non-empty value.
     */
    private String userId;
    private VisitorsAdapter mVisitorAdapter;
    /**
     * Next page to request: starts at 1, resets to 1 on refresh, and only the success handler
     * advances it.
     */
    private int mCurrentPage = 1;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spatial_visitor_view);
        // read before initView so the title can compare against it
        userId = getIntent().getStringExtra("userId");
        initView();

        // When the id is missing, nothing is requested, but the empty string keeps later refresh
        // requests and removeMe comparisons from working on null.
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        } else {
            //获取访客列表
            getVisitorlist(userId, mCurrentPage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTotal = (TextView) findViewById(R.id.total_num);
        mTodayTotal = (TextView) findViewById(R.id.today_num);

        mTitle = ((TextView) findViewById(R.id.title));
        // The title depends on whether the stored user's person id equals userId; a null userId
        // makes equals false, so the title reads "最近访客".
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (jyUser.getPersonid().equals(userId)) {
            mTitle.setText("我的访客");
        } else {
            mTitle.setText("最近访客");
        }
        mLeftText = (TextView) findViewById(R.id.leftText);
        mLeftText.setVisibility(View.GONE);
        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.listview);
        mVisitorAdapter = new VisitorsAdapter();
        mListView.setAdapter(mVisitorAdapter);

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 tells the response handler to replace the list instead of
                // appending.
                mCurrentPage = 1;//请求第一页
                getVisitorlist(userId, mCurrentPage);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is not advanced here, so a failed or empty load-more asks for the same
                // page again next time.
                getVisitorlist(userId, mCurrentPage);
            }
        });

    }

    /**
     * 访客数量
     *
     * @param userId
     */
    public void getVisitorcount(String userId) {
        SpatailApi spatialApi = new SpatailApi();
        spatialApi.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String asynError) {
                Toast.makeText(SpatialVisitorsActivity.this, asynError, Toast.LENGTH_LONG).show();
            }

            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        // "000000" is the code this handler treats as success.
                        if ("000000".equals(jsonObject.getString("code"))) {
                            JSONObject jsonCount = jsonObject.getJSONObject("data");
                            int total = jsonCount.optInt("total");
                            int todayTotal = jsonCount.optInt("todayTotal");
                            mTotal.setText("访客总量: " + total);
                            mTodayTotal.setText("今日访客: " + todayTotal);
                        } else {
                            Toast.makeText(SpatialVisitorsActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        spatialApi.getVisitorcount(userId);
    }

    /**
     * Returns a new list and leaves the input unchanged; for example visitor ids [u1, me, u2] with
     * userId "me" give [u1, u2].
     */
    public ArrayList<SpatialVisitorBean.DataBean.ListsBean> removeMe(List<SpatialVisitorBean.DataBean.ListsBean> oldDatas) {
        ArrayList<SpatialVisitorBean.DataBean.ListsBean> datas = new ArrayList<>();
        for (SpatialVisitorBean.DataBean.ListsBean bean : oldDatas) {
            if (!bean.getVisitorid().equals(userId)) {
                datas.add(bean);
            }
        }
        return datas;
    }

    /**
     * 访客列表
     *
     * @param userId
     */
    public void getVisitorlist(String userId, int currentPage) {
        SpatailApi spatialApi = new SpatailApi();
        spatialApi.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String asynError) {
                Toast.makeText(SpatialVisitorsActivity.this, asynError, Toast.LENGTH_LONG).show();
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
            }

            @Override
            public void OnEnd(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        // The whole response is parsed into the bean, which is kept in a field;
                        // the totals below are read again from the raw JSON.
                        mSpatialVisitorBean = new Gson().fromJson(result, SpatialVisitorBean.class);
                        if ("000000".equals(mSpatialVisitorBean.getCode())) {
                            JSONObject jsonCount = new JSONObject(result).getJSONObject("data");
                            int total = jsonCount.optInt("total");
                            // This response names today's count "daytotal", while the count
                            // request reads "todayTotal".
                            int todayTotal = jsonCount.optInt("daytotal");
                            mTotal.setText("访客总量: " + total);
                            mTodayTotal.setText("今日访客: " + todayTotal);
                            List<SpatialVisitorBean.DataBean.ListsBean> pageList = mSpatialVisitorBean.getData().getLists();
                            if (pageList != null && pageList.size() > 0) {
                                //每一页的数据要先去掉自己
                                List<SpatialVisitorBean.DataBean.ListsBean> newPageList = removeMe(pageList);
                                if (newPageList.size() > 0) {
                                    // Example: refresh requests page 1, whose rows replace the
                                    // list, and the page becomes 2; load-more then requests 2,
                                    // appends its rows, and the page becomes 3.
                                    if (mCurrentPage == 1) {
                                        mVisitorList.clear();
                                        // The adapter reads the field on every call, so it sees
                                        // this new list object after notifyDataSetChanged.
                                        mVisitorList = newPageList;
                                        mSmartRefreshLayout.finishRefresh();
                                    } else {
                                        mVisitorList.addAll(newPageList);
                                        mSmartRefreshLayout.finishLoadMore();
                                    }
                                    mCurrentPage++;
                                    mVisitorAdapter.notifyDataSetChanged();
                                } else {
                                    finishEmptyPage();
                                }
                            } else {
                                // Also reached when the server returns no list or an empty one.
                                finishEmptyPage();
                            }
                        } else {
                            Toast.makeText(SpatialVisitorsActivity.this, mSpatialVisitorBean.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        spatialApi.getVisitorlist(userId, currentPage);
    }

    /**
     * On the first page the old rows are cleared so stale visitors disappear; on later pages they
     * are kept. Both indicators are stopped because the caller does not track which gesture made
     * the request.
     */
    private void finishEmptyPage() {
        if (mCurrentPage == 1) {
            mVisitorList.clear();
            mVisitorAdapter.notifyDataSetChanged();
        }
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity directly and consumes the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds rows straight from the outer mVisitorList field, so its count always follows the
     * current list object.
     */
    public class VisitorsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mVisitorList.size();
        }

        @Override
        public Object getItem(int position) {
            return mVisitorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids are not stable across reloads.
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            final SpatialVisitorBean.DataBean.ListsBean bean = mVisitorList.get(position);

            // A new row is inflated only when no recycled view is offered; otherwise the
            // ViewHolder stored in the tag avoids repeated findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.spatial_visitor_item, null);
                viewHolder.date = (TextView) convertView.findViewById(R.id.date);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.line = convertView.findViewById(R.id.date_line);
                viewHolder.root = (RelativeLayout) convertView.findViewById(R.id.root);
                viewHolder.headimg = (RoundedImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String currentDate = bean.getDate_name();
            // The first row always shows its date header, replaced by "今天" when the date matches
            // today. Later rows show a header only when their date differs from the previous row.
            // For example, dates [A, A, B] put headers on rows 0 and 2, and row 2 shows the raw
            // date even if it is today.
            if (position == 0) {
                viewHolder.date.setVisibility(View.VISIBLE);
                viewHolder.line.setVisibility(View.VISIBLE);
                if (isSomeDay(currentDate)) {
                    viewHolder.date.setText("今天");
                } else {
                    viewHolder.date.setText(currentDate);
                }
            } else {
                String preDate = mVisitorList.get(position - 1).getDate_name();
                if (currentDate.equals(preDate)) {
                    viewHolder.date.setVisibility(View.GONE);
                    viewHolder.line.setVisibility(View.GONE);
                } else {
                    viewHolder.date.setVisibility(View.VISIBLE);
                    viewHolder.line.setVisibility(View.VISIBLE);
                    viewHolder.date.setText(currentDate);
                }
            }

            viewHolder.name.setText(bean.getVisitorname());
            // lasttime is multiplied by 1000L, so it is treated as seconds and passed to
            // formatDate as milliseconds; the long literal keeps the product from being done in
            // int arithmetic.
            viewHolder.time.setText(WorkUtil.formatDate(bean.getLasttime() * 1000L, WorkUtil.format1));
            // The avatar URL is the visitor id appended to QUERYHEADBYID.
            ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + bean.getVisitorid(), viewHolder.headimg, displayOptions());
            // The listener is set again on every bind so that a recycled row opens the visitor now
            // in that position, not the one it was built for.
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Contact contact = new Contact();
                    contact.setPersonId(bean.getVisitorid());
                    contact.setName(bean.getVisitorname());
                    AddressBookUtil.gotoSpatial(SpatialVisitorsActivity.this, contact);
                }
            });

            return convertView;

        }

    }

    /**
     * True only when the date string equals today's date formatted with WorkUtil.format; an empty
     * string, null or any exception gives false.
     */
    private boolean isSomeDay(String date) {
        try {
            if (!TextUtil.isEmpty(date)) {
                String today = WorkUtil.formatDate(System.currentTimeMillis(), WorkUtil.format);
                return date.equals(today);
            }
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Holds the views of a row so a recycled row can be rebound without looking them up again.
     */
    public static class ViewHolder {
        public TextView date, name, time;
        public View line;
        public RelativeLayout root;
        public RoundedImageView headimg;
    }

    /**
     * Builds a new options object on every call. Images are cached in memory and on disk. The same
     * default avatar is shown while loading, for an empty URL and on failure. Resetting the view
     * before loading keeps a recycled row from briefly showing the previous visitor's image, and
     * RGB_565 uses two bytes per pixel instead of four.
     */
    public DisplayImageOptions displayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.resetViewBeforeLoading(true);
        builder.showImageOnLoading(R.drawable.ico_user_default_small);
        builder.showImageForEmptyUri(R.drawable.ico_user_default_small);
        builder.showImageOnFail(R.drawable.ico_user_default_small);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions options = builder.build();
        return options;
    }
}
