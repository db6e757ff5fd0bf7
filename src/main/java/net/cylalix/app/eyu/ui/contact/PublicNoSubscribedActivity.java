/*
 * Lists the locally stored article types whose IsSubscribe flag is false. A tapped row opens
 * PublicNoSubscribeDetailActivity. On create, the DAO is obtained first, then cached rows are
 * shown, and the server list is fetched and written into the database with insert-or-replace. Each
 * refresh rereads the database with queryLoaclDb before setListAdapter rebuilds the adapter,
 * because setListAdapter only displays whatever subcribedList holds. A sticky EventBus Bundle with
 * "subcribe" set to "1", posted by the detail screen after a subscribe, triggers the same reread.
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
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class PublicNoSubscribedActivity extends BaseActivity {

	private TextView title;

	private ImageButton rightBtn;

	private EmptyView empty_view;

	private ImageButton leftBtn;

	/**
	 * Filled only by queryLoaclDb. Row positions map straight to indexes here, since the list has
	 * no header.
	 */
	private List<ArticleType> subcribedList;

	private ListView listview;

	private ListAdapter adapter;

	private DaoSession daoSession;
	private ArticleTypeDao mArticleTypeDao;

	private LinearLayout mRelativeLayout;
	private TextView mTip;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_publicnum_view);
		// Paired with the unregister in onDestroy. Because the handler is sticky, the most
		// recently posted Bundle is also delivered at registration.
		EventBus.getDefault().register(this);

		daoSession = EyuApplication.I.getDaoSession();
		mArticleTypeDao = daoSession.getArticleTypeDao();

		initUI();
		setupUI();

	}

	/**
	 * Only "1" causes a reload: a null Bundle, a missing key or "0" is ignored. After a subscribe,
	 * the reread drops that type, since the query keeps only rows whose flag is false.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventStickyMainThread(Bundle bundle) {
		if (bundle != null) {
			String subcribe = bundle.getString("subcribe");
			if (!TextUtils.isEmpty(subcribe)) {
				if (TextUtils.equals("1", subcribe)) {
					queryLoaclDb();
					setListAdapter();
				}
			}
		}
	}

 
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initUI() {
		// Closed again by setupUI, which onCreate runs right after this method.
		showDialog();

		mRelativeLayout = (LinearLayout) this.findViewById(R.id.emptyLayout);
		mTip = (TextView) this.findViewById(R.id.emptyTv);

		title = (TextView) this.findViewById(R.id.title);
		title.setText("公众号");

		leftBtn = (ImageButton) this.findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		leftBtn.setVisibility(View.VISIBLE);

		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PublicNoSubscribedActivity.this,
						PublicNoSubscribeDetailActivity.class);
				// The adapter wraps this same list object, so the position indexes it directly.
				intent.putExtra("articleType", (Serializable)subcribedList.get(position));
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		empty_view = (EmptyView) this.findViewById(R.id.empty_view);
		// The empty view's reload callback repeats the same server fetch.
		empty_view
				.setOnLoadListener(new net.cylalix.app.eyu.widget.EmptyView.OnLoadListener() {

					@Override
					public void onLoad() {
						loadSubscribe();
					}
				});
		empty_view.startAnimation();
		loadSubscribe();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadSubscribe() {

		AjaxParams params = new AjaxParams();
		params.put("userId", EyuPreference.I().getPersonId());
		params.put("userType", EyuPreference.I().getRealType());

		FinalHttp http = new FinalHttp();

		http.post(HttpActions.TEACH_GETARTICLETYPELIST, params,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(String t) {
						Log.d(t);
						List<ArticleType> articleTypes;
						// An empty body leaves the database and list untouched, but the loading
						// animation is still stopped.
						if (!TextUtils.isEmpty(t)) {
							Gson gson = new Gson();
							Type listType = new TypeToken<List<ArticleType>>() {
							}.getType();
							// Gson expects a top-level JSON array of ArticleType objects.
							articleTypes = gson.fromJson(t, listType);
							// Runs in one transaction. Rows whose key already exists are replaced
							// by the server's version, and new keys are inserted.
							mArticleTypeDao.insertOrReplaceInTx(articleTypes);
							queryLoaclDb();
							setListAdapter();
						}
						empty_view.stopAnimation();

					}

					// A failed request leaves the database, the list and the empty view as they
					// were.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

					}

				});
	}

	/**
	 * An empty result sets an empty adapter, so rows that are no longer unsubscribed are
	 * cleared.
	 */
	void setListAdapter() {
		// subcribedList is null only before the first query; after that qb.list() supplies a list,
		// possibly empty.
		if (subcribedList != null) {
			adapter = new ListAdapter(this, subcribedList);
			listview.setAdapter(adapter);
		}
	}

	/**
	 * Cached rows appear at once from the database, and the server fetch replaces them when it
	 * returns.
	 */
	private void setupUI() {
		dismissdialog();
		queryLoaclDb();
		setListAdapter();
		loadSubscribe();

	}

	void queryLoaclDb() {
		QueryBuilder<ArticleType> qb = mArticleTypeDao.queryBuilder();
		// Keeps only types whose subscription flag is false, meaning those the user has not
		// subscribed to.
		qb.where(ArticleTypeDao.Properties.IsSubscribe.eq(false));
		subcribedList = qb.list();
	}

	private class ListAdapter extends ArrayAdapter<ArticleType> {
		public ListAdapter(Context context, List<ArticleType> objects) {
			// Resource id 0 is passed because getView inflates its own row layout and never uses
			// the default one.
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArticleType mArticleType = getItem(position);
			ViewHolder holder = null;
			// A new row view is inflated only when none is recycled; a recycled view carries its
			// holder in the tag, which skips the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.tab_publicnum_list_item, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.subTitle = (TextView) convertView
						.findViewById(R.id.subTitle);
				holder.rImageView = (RoundedImageView) convertView
						.findViewById(R.id.riv);
				holder.subscribeBtn = (ImageButton) convertView
						.findViewById(R.id.subscribeBtn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(mArticleType.getArticleTypeName());
			holder.subTitle.setText(mArticleType.getArticleTitle());
			ImageLoader.getInstance().displayImage(
					mArticleType.getArticleSubImage(), holder.rImageView,
					displayOptions());
			return convertView;
		}

		class ViewHolder {
			public TextView title;
			public TextView subTitle;
			public RoundedImageView rImageView;
			public ImageButton subscribeBtn;
		}

		/**
		 * Builds a fresh options object for each displayed row. An empty URI or a failed load
		 * shows the default subscribe icon. RGB_565 uses 2 bytes per pixel, half of ARGB_8888.
		 */
		public DisplayImageOptions displayOptions() {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.considerExifParams(true);
			builder.showImageForEmptyUri(R.drawable.icon_subscribe_default);// resource
																			// or
																			// drawable
			builder.showImageOnFail(R.drawable.icon_subscribe_default);// resource
																		// or
																		// drawable
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			return builder.build();
		}

	}

}
