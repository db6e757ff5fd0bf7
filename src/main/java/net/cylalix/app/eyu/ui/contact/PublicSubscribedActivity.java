/*
 * Shows the user's subscribed article types in a list, drawn from the local greenDAO table and
 * refreshed from the server. On create, the cached rows with IsSubscribe true are shown at once. A
 * POST with the user id and type then fetches the article type list as JSON, which is upserted
 * into the table before the subscribed rows are queried and shown again. subcribedList is the
 * shared state: queryLocalDb replaces it, and both the adapter and the item click handler read it.
 * An EventBus Bundle carrying a non-empty "subcribe" value triggers the same requery, and the
 * right button opens PublicNoSubscribedActivity.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ArticleType;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.greendao.ArticleTypeDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.app.AppTeachPushActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class PublicSubscribedActivity extends BaseActivity {
    
    private TextView title;
    private ImageButton leftBtn, rightBtn;
    private EmptyView empty_view;
    private ListView listview;
    private ListAdapter adapter;
    private LinearLayout mRelativeLayout;
    private ArticleTypeDao mArticleTypeDao;
    private DaoSession daoSession;
    /**
     * Replaced wholesale by each queryLocalDb call; the current adapter keeps the list object it
     * was built with, so a new query reaches the screen only once setListAdapter or the bus
     * handler sets a new adapter.
     */
    private List<ArticleType> subcribedList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.tab_publicnum_view);
        // Paired with the unregister in onDestroy, so the bus stops delivering Bundles to this
        // activity once it is destroyed.
        EventBus.getDefault().register(PublicSubscribedActivity.this);
        // The DAO must be set before setupUI runs, because setupUI queries the table straight
        // away.
        daoSession = EyuApplication.I.getDaoSession();
        mArticleTypeDao = daoSession.getArticleTypeDao();
        initUI();
        setupUI();
    }

    /**
     * Bus handler for a Bundle. Only a non-empty "subcribe" value causes the subscribed list to be
     * read again from the database. The adapter is rebuilt from the new result, even when it is
     * empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle msg) {
        if (msg != null) {
            String subcribe = msg.getString("subcribe");
            if (!TextUtils.isEmpty(subcribe)) {
                queryLocalDb();
                if(subcribedList != null){
                    adapter = new ListAdapter(PublicSubscribedActivity.this, subcribedList);
                    listview.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(PublicSubscribedActivity.this);
    }

    private void initUI() {
        // The dialog shown here is dismissed at the start of setupUI, right after initUI returns,
        // so it does not wait for the network load.
        showDialog();
        title = (TextView) findViewById(R.id.title);
        mRelativeLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        title.setText("公众号");
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        leftBtn.setVisibility(View.VISIBLE);
        rightBtn = (ImageButton) findViewById(R.id.rightBtn);
        rightBtn.setImageResource(R.drawable.pop_right);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent i = new Intent(PublicSubscribedActivity.this, PublicNoSubscribedActivity.class);
                PublicSubscribedActivity.this.startActivity(i);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes straight into subcribedList, which matches the adapter's rows
                // only while both come from the same query result.
                if (subcribedList != null && subcribedList.size() > 0) {
                    Intent i = new Intent(PublicSubscribedActivity.this, AppTeachPushActivity.class);
                    i.putExtra("subType", subcribedList.get(position).getArticleTypeId());
                    i.putExtra("subTypeName", subcribedList.get(position).getArticleTypeName());
                    // The cast requires ArticleType to implement Serializable; if it does not,
                    // tapping a row throws ClassCastException.
                    i.putExtra("articleType", (Serializable) subcribedList.get(position));
                    PublicSubscribedActivity.this.startActivity(i);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        empty_view = (EmptyView) findViewById(R.id.empty_view);
        // A retry from the empty view goes through the same loadSubscribe request that setupUI
        // starts.
        empty_view.setOnLoadListener(new EmptyView.OnLoadListener() {

            @Override
            public void onLoad() {
                loadSubscribe();
            }
        });
        // The animation started here is stopped only in loadSubscribe's onSuccess; onFailure
        // leaves it running.
        empty_view.startAnimation();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadSubscribe() {

        // Posts the user id and real type. On success the body is parsed as List<ArticleType> and
        // upserted, so rows with matching keys are replaced and new ones are added, while rows
        // absent from the response stay in the table.
        AjaxParams params = new AjaxParams();
        params.put("userId", EyuPreference.I().getPersonId());
        params.put("userType", EyuPreference.I().getRealType());
        
        FinalHttp fh = new FinalHttp();
        fh.post(HttpActions.TEACH_GETARTICLETYPELIST, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                Log.d(result);
                // An empty body skips parsing and the database, but the animation below is still
                // stopped.
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<ArticleType>>() {
                    }.getType();
                    List<ArticleType> articleTypeList = gson.fromJson(result, type);
                    // All rows are written in one transaction. The requery that follows keeps only
                    // rows with IsSubscribe true, so unsubscribed types in the response are stored
                    // but not listed.
                    mArticleTypeDao.insertOrReplaceInTx(articleTypeList);
                    queryLocalDb();
                    setListAdapter();
                }
                empty_view.stopAnimation();
            }

            // Nothing happens on failure, so the list keeps whatever the earlier local query
            // showed.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

            }
        });
    }
    /**
     * The adapter is replaced whenever a list has been read, including an empty one, and the
     * empty view is not changed here.
     */
    void setListAdapter(){
        if(subcribedList != null){
            adapter = new ListAdapter(PublicSubscribedActivity.this, subcribedList);
            listview.setAdapter(adapter);
        }
    }
    private void setupUI() {
        // The order is local query, then adapter, then network, so cached rows appear first and
        // are replaced when the request succeeds.
        super.dismissdialog();
        queryLocalDb();
        setListAdapter();
        loadSubscribe();
    }
    
    void queryLocalDb(){
        QueryBuilder<ArticleType> qb = mArticleTypeDao.queryBuilder();
        // Only rows whose IsSubscribe column equals true are returned, in the table's default
        // order.
        qb.where(ArticleTypeDao.Properties.IsSubscribe.eq(true));
        subcribedList = qb.list();
    }
    
    private class ListAdapter extends ArrayAdapter<ArticleType> {

        public ListAdapter(Context context, List<ArticleType> value) {
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // ArrayAdapter's default view creation.
            super(context, 0, value);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ArticleType item = getItem(position);
            // On first inflation the holder caches the row's child views in the tag, so recycled
            // rows skip the findViewById lookups.
            if (convertView == null) {
                // Inflating with a null parent means the row root's layout params are not resolved
                // against the ListView.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.tab_publicnum_list_item, null);

                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.subTitle = (TextView) convertView.findViewById(R.id.subTitle);
                holder.rImageView = (RoundedImageView) convertView.findViewById(R.id.riv);
                holder.subscribeBtn = (ImageButton) convertView.findViewById(R.id.subscribeBtn);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(item.getArticleTypeName());
            holder.subTitle.setText(item.getArticleTitle());
            // A fresh options object is built for each row. An empty or failing image URI shows
            // the default subscribe icon instead.
            ImageLoader.getInstance().displayImage(item.getArticleSubImage(), holder.rImageView, displayOptions());
            return convertView;
        }

        /**
         * Caches images in memory and on disk, honours EXIF orientation, and decodes in RGB_565 at
         * two bytes per pixel rather than four for ARGB_8888. For example, a 100×100 image takes
         * 20,000 bytes instead of 40,000.
         */
        public DisplayImageOptions displayOptions() {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            builder.showImageForEmptyUri(R.drawable.icon_subscribe_default);
            builder.showImageOnFail(R.drawable.icon_subscribe_default);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            DisplayImageOptions displayOptions = builder.build();
            return displayOptions;
        }

        /**
         * Holds one row's child views so that getView can rebind a recycled row by reading its
         * tag.
         */
        class ViewHolder {
            public TextView title;
            public TextView subTitle;
            public RoundedImageView rImageView;
            public ImageButton subscribeBtn;
        }
    }

}
