/*
 * Shows the list of article types the user can subscribe to. It loads the list from the server
 * when created and lets each row subscribe, unsubscribe or open that type's article list. onCreate
 * fetches the list through AppTeachSubscribeManager, and setSubscribe builds the adapter once the
 * result arrives. The adapter's callbacks then start AppTeachSubManager or AppTeachUnSubManager
 * requests, which flip the row's flag on success. Both request handlers share the isChange field,
 * which records whether any subscription changed so exit can report RESULT_OK to the caller.
 */
package net.cylalix.app.eyu.ui.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.adapter.AppTeachSubscribeAdapter;
import net.cylalix.app.eyu.entity.ArticleType;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AppTeachSubManager;
import net.cylalix.app.eyu.manager.AppTeachSubscribeManager;
import net.cylalix.app.eyu.manager.AppTeachUnSubManager;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 订阅中心
 */
public class AppTeachSubscribeActivity extends BaseActivity {
	private TextView title;
	private ImageButton leftBtn;
	private ListView listview;
	private AppTeachSubscribeAdapter adapter;
	private JyUser jyUser;
	/**
	 * Set to true after any successful subscribe or unsubscribe and never reset, so a single
	 * change during the session is enough for exit to return RESULT_OK.
	 */
	private boolean isChange=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_teach_subscribe);
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		initTitle();
		listview = (ListView) findViewById(R.id.listView1);
		// Runs after listview is looked up, because setSubscribe sets the adapter on that field
		// when the load finishes.
		loadSubscribe();
	}

	private void initTitle() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		title = (TextView)findViewById(R.id.title);
		jyUser.getUsertype();
		title.setText("订阅中心");
		
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				exit();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	private void loadSubscribe() {
		AppTeachSubscribeManager subscribeManager = new AppTeachSubscribeManager();
		subscribeManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<ArticleType>>() {

			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String error) {
				// The progress dialog is dismissed and the message shown only when the error text
				// is non-empty; a null or empty message leaves both as they are.
				if(!TextUtils.isEmpty(error)){
					dismissdialog();
					Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(List<ArticleType> result) {
				dismissdialog();
				// A null list leaves the ListView without an adapter, so no rows appear.
				if(result != null){
					setSubscribe(result);
				}
			}
		});
		subscribeManager.loadSubscribeList();
		
	}

	private void setSubscribe(List<ArticleType> result) {
		// A new adapter is built for each loaded list, and the adapter field keeps it so the
		// subscribe and unsubscribe handlers can redraw the changed row.
		adapter = new AppTeachSubscribeAdapter(getBaseContext(), result);
		listview.setAdapter(adapter);
		adapter.setOnSubscribeListener(new AppTeachSubscribeAdapter.OnSubscribeListener() {
			@Override
			public void onUnSubscribe(ArticleType articleType) {
				unSubscribe(articleType);
			}
			@Override
			public void onSubscribe(ArticleType articleType) {
				subscribe(articleType);		
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's ArticleType supplies both the screen title and the kindId extra
				// for AppTeachListActivity.
				ArticleType articleType = (ArticleType) parent.getAdapter().getItem(position);
				Intent intent = new Intent(AppTeachSubscribeActivity.this, AppTeachListActivity.class);
				intent.putExtra("title_name", articleType.getArticleTypeName());
				intent.putExtra("kindId", articleType.getArticleTypeId());
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
			
		});

	}
	


    private void subscribe(final ArticleType articleType) {
    	AppTeachSubManager subManager = new AppTeachSubManager();
		subManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialog();	
			}
			@Override
			public void OnError(String error) {
				if(!TextUtils.isEmpty(error)){
					dismissdialog();
					Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void OnEnd(String result) {
				dismissdialog();
				// Only the exact reply "000000" counts as success; a null, empty or any other
				// reply shows the failure toast and leaves the row's flag unchanged.
				if(!TextUtils.isEmpty(result) && "000000".equals(result)){
					Toast.makeText(getBaseContext(), R.string.app_teach_sub_successed, Toast.LENGTH_SHORT).show();
					// The row's ArticleType is marked subscribed and passed to updateArticle so
					// the list shows the new state without reloading from the server.
					articleType.setIsSubscribe(true);
					isChange=true;
					adapter.updateArticle(articleType);
				}else{
					Toast.makeText(getBaseContext(), R.string.app_teach_sub_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
		subManager.subscribe(articleType.getArticleTypeId());
	}
    
    private void unSubscribe(final ArticleType articleType) {
    	AppTeachUnSubManager unsubManager = new AppTeachUnSubManager();
    	unsubManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialog();	
			}
			@Override
			public void OnError(String error) {
				if(!TextUtils.isEmpty(error)){
					dismissdialog();
					Toast.makeText(getBaseContext(), error, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void OnEnd(String result) {
				dismissdialog();
				// Same success test as subscribe; on success the flag is cleared instead of set.
				if(!TextUtils.isEmpty(result) && "000000".equals(result)){
					Toast.makeText(getBaseContext(), R.string.app_teach_unsub_successed, Toast.LENGTH_SHORT).show();
					articleType.setIsSubscribe(false);
					isChange=true;
					adapter.updateArticle(articleType);
				}else{
					Toast.makeText(getBaseContext(), R.string.app_teach_unsub_fail, Toast.LENGTH_SHORT).show();
				}
			}
		});
		unsubManager.unSubscribe(articleType.getArticleTypeId());
	}
    
	@Override
	public void onBackPressed() {
		// The back key goes through exit just like the title's back button, so both ways of
		// leaving report a change to the caller.
		exit();
	}

	private void exit(){
		// Without a change no result is set, so the caller receives the default RESULT_CANCELED.
		if(isChange){
			setResult(RESULT_OK);
		}
		finish();
	}
}
