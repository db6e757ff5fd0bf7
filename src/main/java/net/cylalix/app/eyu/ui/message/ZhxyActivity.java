/*
 * Lists app messages stored as type 80 rows, optionally limited to one subType taken from the
 * launch intent, and marks them read once they are shown. onCreate and onNewIntent check the
 * intent URI: if it carries "data=", XgMessageTask handles it first and LoadTask runs from its
 * callback; otherwise LoadTask runs at once. LoadTask parses each row's JSON content into a Zhxy
 * with Gson, gives the list to the adapter, scrolls to the newest entry and then calls
 * updateMsgReadTime. A "zhxy_msg_end" string from the event bus starts another load, which depends
 * on the registration made in onCreate and removed in onDestroy.
 */
package net.cylalix.app.eyu.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.Zhxy;
import net.cylalix.app.eyu.getui.task.XgMessageTask;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.message.adapter.ZhxyAdapter;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class ZhxyActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private ListView listview;
	private ZhxyAdapter adapter;
	private PopupWindow filterPopup;
	private int filterIndex = 0;
	/**
	 * Each LoadTask run replaces this list rather than refilling it. It holds the Message rows
	 * behind the Zhxy items that were last loaded.
	 */
	private List<Message> messages = new ArrayList<Message>();
    private String subType,subTypeName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhxy);
        EventBusWrapper.register(this);
        subType = getIntent().getStringExtra("subType");
        subTypeName = getIntent().getStringExtra("subTypeName");
		initUI();
	}

	private void initUI() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("应用消息");
		ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ZhxyAdapter(this);
		listview.setAdapter(adapter);
        //判断是否为快捷打开
        String uri1 = getIntent().toUri(Intent.URI_INTENT_SCHEME);
        if (!EmptyUtils.isEmpty(uri1) && uri1.indexOf("data=") != -1) {
            onSchemaIntent();
        }else{
            new LoadTask().execute();
        }
	}
    //快捷打开
    private void onSchemaIntent(){
        XgMessageTask.onSchemaIntent(getIntent(), ZhxyActivity.this, new ChatUtils.CallBack() {
            @Override
            public void doNext(Object object) {
                new LoadTask().execute();
            }
        });
    }

	@SensorsDataInstrumented
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;
		default:
			break;
		}
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	/**
	 * Runs on the main thread after a non-empty load. Each row with read time 0 is stamped with
	 * the current milliseconds and saved one at a time; rows already read are left alone. The
	 * Bundle event is posted whenever the list is non-empty, even if no row changed.
	 */
	private void updateMsgReadTime() {
		if (messages != null && messages.size() > 0) {
			for (int i = 0, size = messages.size(); i < size; i++) {
				Message message = messages.get(i);
				if(message.getReadTime() == 0){
					Long currentTime = System.currentTimeMillis();
					message.setReadTime(currentTime);
					DaoSession daoSession = EyuApplication.I.getDaoSession();
					MessageDao messageDao = daoSession.getMessageDao();
					messageDao.updateInTx(message);
				}
			}
			Bundle bundle = new Bundle();
			bundle.putString("broadcast",
					"net.cylalix.app.eyu.broadcast.MsgPush");
			bundle.putString("operate", "update");
			bundle.putString("table", "history");
			EventBus.getDefault().post(bundle);
		}
	}
	/**
	 * Pairs an agent id with its display name.
	 */
	public class Filter {
		private int agentid;
		private String agentname;

		public Filter(int agentid, String agentname) {
			this.agentid = agentid;
			this.agentname = agentname;
		}

		public int getAgentid() {
			return agentid;
		}

		public void setAgentid(int agentid) {
			this.agentid = agentid;
		}

		public String getAgentname() {
			return agentname;
		}

		public void setAgentname(String agentname) {
			this.agentname = agentname;
		}

	}
    private class LoadTask extends AsyncTask<Void, Void, List<Zhxy>> {
		@Override
		protected List<Zhxy> doInBackground(Void... args) {
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> mQb = messageDao.queryBuilder();
			// Loads messages of type 80, oldest first, limited to the subType when one was given. It
			// replaces the messages field, which updateMsgReadTime later walks.
			if (EmptyUtils.isEmpty(subType)) {
				mQb.where(MessageDao.Properties.Type.eq(80));
			} else {
				mQb.where(mQb.and(MessageDao.Properties.Type.eq(80), MessageDao.Properties.SubType.eq(subType)));
			}
			mQb.orderAsc(MessageDao.Properties.CreateTime);
			messages = mQb.list();
			List<Zhxy> zlist = new ArrayList<Zhxy>();
			if(messages != null && messages.size() > 0){
				for (Message msg : messages) {
					// Each row's content must be JSON that fits Zhxy, and a new Gson parser is
					// built for every row. zlist keeps the query order, so index i of zlist
					// matches index i of messages.
					Zhxy zhxy = new Gson().fromJson(msg.getContent(), Zhxy.class);
					zlist.add(zhxy);
				}

			}
			return zlist;
		}

		@Override
		protected void onPostExecute(List<Zhxy> result) {
			// An empty result leaves the adapter's previous list in place and skips the read-time
			// update.
			if (result != null && result.size() > 0) {
				adapter.setList(result);
				if (listview != null) {
					// With oldest-first order the newest message is last, so selecting count - 1
					// shows it. With 3 items the list jumps to index 2.
					listview.setSelection(listview.getAdapter().getCount() - 1);
				}
				updateMsgReadTime();
			}
		}

	}

	private class FilterTask extends AsyncTask<Integer, Void, List<Zhxy>> {

		@Override
		protected List<Zhxy> doInBackground(Integer... params) {
			// An agentid of -1 keeps every message; any other value keeps only the Zhxy items with
			// that agent id. For example, with agents 5, 7, 5 and agentid 5, two items remain.
			int agentid = params[0];
			DaoSession daoSession = EyuApplication.I.getDaoSession();
			MessageDao messageDao = daoSession.getMessageDao();
			QueryBuilder<Message> mQb = messageDao.queryBuilder();
            // Unlike LoadTask, this filters on the subType passed in the launch intent even when it
            // is empty.
            mQb.where(mQb.and(MessageDao.Properties.Type.eq(80),MessageDao.Properties.SubType.eq(subType)));
			mQb.orderAsc(MessageDao.Properties.CreateTime);
			List<Message> messages = mQb.list();
			List<Zhxy> zlist = new ArrayList<Zhxy>();
			if(messages != null && messages.size() > 0){
				for (Message msg : messages) {
					Zhxy zhxy = new Gson().fromJson(msg.getContent(), Zhxy.class);
					if(agentid == -1 || agentid == zhxy.getAgentid()){
						zlist.add(zhxy);
					}
				}
			}
			return zlist;
		}

		@Override
		protected void onPostExecute(List<Zhxy> result) {
			// As in LoadTask, an empty result keeps the earlier list. Unlike LoadTask, this
			// neither scrolls nor marks messages read.
			if (result != null && result.size() > 0) {
				adapter.setList(result);
			}
		}

	}
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if ("zhxy_msg_end".equals(msg)) {
            new LoadTask().execute();
        }
    }
    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the URI check and onSchemaIntent
        // below read the new launch data rather than the first one.
        setIntent(intent);
        //判断是否为快捷打开
        String uri1 = getIntent().toUri(Intent.URI_INTENT_SCHEME);
        if (!EmptyUtils.isEmpty(uri1) && uri1.indexOf("data=") != -1) {
			onSchemaIntent();
        }else{
            new LoadTask().execute();
        }
    }
	@Override
	protected void onDestroy() {
        EventBusWrapper.unRegister(this);
		super.onDestroy();
	}
}
