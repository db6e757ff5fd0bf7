/*
 * Shows the current user's type-99 messages from the local greenDAO store as a pull-to-refresh
 * list, and lets the user delete one message or clear them all. The list only loads from the
 * pull-down listener: onCreate builds the title bar and list, then a delayed setRefreshing starts
 * InitTask. InitTask reads up to 500 messages off the UI thread, parses each JSON body into an
 * ArchivesMessage, inserts a separator row after the unread ones, stamps read times and writes the
 * messages back. Its onPostExecute refills the shared mArchivesMessageList, zeroes the unread
 * counter and posts an EventBus bundle to hide the discovery dot. Tapping a row opens
 * ArchivesDetailActivity; deleting goes through a confirmation dialog first.
 */
package net.cylalix.app.eyu.ui.archives;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesPraise;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.ArchivesMessage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.greendao.ArchivesPraiseDao;
import net.cylalix.app.eyu.recast.db.greendao.ArchivesShowDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.archives.adapter.ArchivesMessageAdapter;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshListView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivesMessageActivity extends SwipeBackActivity{

    private PullToRefreshListView cmListView;

    private ArchivesMessageAdapter adapter;

    private List<ArchivesMessage> mArchivesMessageList = new ArrayList<ArchivesMessage>();

    private View emptyView;
    
    private ImageButton leftBtn;
    
    private TextView title;
    
    private Button rightBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.archives_message_activity);
        initTitle();
        initView();
        
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Clears both unread markers once the list is loaded: the per-person DiscoveryDot flag and the
     * alertMsg counter. It then posts a Bundle with visible=false on the default EventBus so
     * subscribers for that broadcast name can hide their dot. The DiscoveryDot key takes its
     * person id from the stored "eyu.user" object, while alertMsg uses EyuPreference's own person
     * id.
     */
    private void resetDiscoveryDot() {
        JyUser mJyUser = (JyUser) EyuApplication.I
                .readObject("eyu.user");
        EyuPreference.I().putBoolean("DiscoveryDot" + mJyUser.getPersonid(), false);
        
        EyuPreference.I().putInt("alertMsg"+EyuPreference.I().getPersonId(), 0);
        
        Bundle mBundle = new Bundle();
        mBundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.discovery");
        mBundle.putBoolean("visible", false);
        EventBus.getDefault().post(mBundle);
    }
    
    private void initTitle() {
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        
        title = (TextView) findViewById(R.id.title);
        // rightBtn3 serves as the clear button; it passes an empty id to delMessageDialog, which
        // selects the clear-all branch there.
        rightBtn = (Button) findViewById(R.id.rightBtn3);
        
        title.setText("消息列表");
        rightBtn.setText("清空");
        leftBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finishActivity();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
            	delMessageDialog("", 0);
            	SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    /**
     * The back arrow and onBackPressed both end here, so the caller receives RESULT_OK.
     */
    private void finishActivity() {
        this.setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }
    
    private void loadData() {
        // A new task is built on every call because an AsyncTask instance can be executed only
        // once.
        InitTask task = new InitTask();
        task.execute();
    }
    
    
    /**
     * Hides the clear button when there is nothing to clear. A separator row is only added between
     * real messages, so a non-empty list always holds at least one message.
     */
    private void setEmptyView(){
    	if(mArchivesMessageList.size()==0){
    		rightBtn.setVisibility(View.GONE);
    		emptyView.setVisibility(View.VISIBLE);
    	}else{
    		rightBtn.setVisibility(View.VISIBLE);
    		emptyView.setVisibility(View.GONE);
    	}
    }

    private void initView() {
        cmListView = (PullToRefreshListView) findViewById(R.id.listView1);
        emptyView = (CustomEmptyView)findViewById(R.id.archive_empty_layout);
        ILoadingLayout startLabels = cmListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");
        
        cmListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is read through the parent's adapter with the raw position, while
				// position-1 is passed as the index into mArchivesMessageList, which assumes one
				// row sits in front of the data. Separator rows are ignored so they can't be
				// deleted.
				ArchivesMessage archivesMessage = (ArchivesMessage) parent.getAdapter().getItem(position);
				if(!archivesMessage.isHistoryItem()){
					delMessageDialog(archivesMessage.getId(), position-1);
				}
				return true;
			}
		});
        cmListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Overscroll stays off while loading and is switched back on in
                // InitTask.onPostExecute.
                cmListView.setPullToRefreshOverScrollEnabled(false);
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

        });
        
        // The adapter holds mArchivesMessageList itself, so later clear, addAll and remove calls
        // show up after notifyDataSetChanged.
        adapter = new ArchivesMessageAdapter(this, mArchivesMessageList);
        cmListView.setAdapter(adapter);
        
        cmListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArchivesMessage archivesMessage = (ArchivesMessage)parent.getAdapter().getItem(position);
                if(!archivesMessage.isHistoryItem()){
	                queryArchivesShow(archivesMessage.getGroupupId());
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        
        // loadData is called only from the pull-down listener, so this delayed programmatic
        // refresh is what starts the first load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	cmListView.setRefreshing();
            }
        }, 500);
    }
    
    /**
     * Runs on the UI thread. It looks up non-deleted ArchivesShow rows whose Id equals the
     * message's groupupId and attaches each row's praises, newest first. The first match, or null
     * when none match, goes to ArchivesDetailActivity together with the id.
     */
    private void queryArchivesShow(String id) {
        DaoSession daoSession = ((EyuApplication)EyuApplication.I).getDaoSession();
        ArchivesShowDao archivesShowDao = daoSession.getArchivesShowDao();
        
        QueryBuilder<ArchivesShow> qb = archivesShowDao.queryBuilder();
        qb.where(ArchivesShowDao.Properties.Id.eq(id));
        qb.where(ArchivesShowDao.Properties.Delete.eq(false));
        List<ArchivesShow> archivesShows = qb.list();
        
        for (ArchivesShow aShow:archivesShows) {
            ArchivesPraiseDao praiseDao = daoSession.getArchivesPraiseDao();
            QueryBuilder<ArchivesPraise> apqb = praiseDao.queryBuilder();
            apqb.where(ArchivesPraiseDao.Properties.Archives_id.eq(aShow.getId()));
            apqb.orderDesc(ArchivesPraiseDao.Properties.CreateTime);
            List<ArchivesPraise> archivesPraises = apqb.list();
            aShow.setArchivesPraises(archivesPraises);
        }
        
        ArchivesShow archivesShow = null;
        
        if(archivesShows.size()>0) {
            archivesShow = archivesShows.get(0);
        }
        
        Intent intent = new Intent(this, ArchivesDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
        
        startActivity(intent);
    }

    /**
     * Turns stored type-99 Message rows into display items off the UI thread and publishes them on
     * the UI thread.
     */
    private class InitTask extends AsyncTask<Void, Void, List<ArchivesMessage>> {
    	private int newMessageCount;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The unread count is read before the load, because onPostExecute zeroes it
            // afterwards.
            newMessageCount = EyuPreference.I().getInt("alertMsg"+EyuPreference.I().getPersonId(), 0);
        }
        @Override
        protected List<ArchivesMessage> doInBackground(Void... params) {
            List<ArchivesMessage> list = new ArrayList<ArchivesMessage>();
            DaoSession daoSession = ((EyuApplication)EyuApplication.I).getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            QueryBuilder<Message> qb =  messageDao.queryBuilder();
            // Only type-99 rows, newest first, capped at 500.
            qb.where(MessageDao.Properties.Type.eq(99));
            qb.orderDesc(MessageDao.Properties.CreateTime);
            qb.limit(500);
            List<Message> messages = qb.list();
            Log.e("mira", "message size = "+messages.size());
            // With no rows, an empty list is returned and nothing is written back.
            if(messages==null||messages.size()<=0) return list;
            try {
                for(int i=0;i<messages.size();i++){
                	Message msg = messages.get(i);
                	// Every loaded message is stamped as read now; the stamp is persisted by
                	// insertOrReplaceInTx after the loop.
                	msg.setReadTime(System.currentTimeMillis());
                	String msgContent = msg.getContent();
                	JSONObject json = new JSONObject(msgContent);
                	String content = json.optString("content");
                	String fromRealname = json.optString("fromRealname");
                	String fromUserType = json.optString("fromUsertype");
                	String groupupId = json.optString("groupupId");
                	String groupupContent = json.optString("groupupContent");
                	String groupupPicurl = json.optString("groupupPicurl");
                	String gType = json.optString("type");
                	ArchivesMessage item = new ArchivesMessage();
                	item.setId(msg.getMsgId());
                	item.setFromId(msg.getFromId());
                	item.setFromName(fromRealname);
                	item.setFromUserType(fromUserType);
                	item.setContent(content);
                	item.setCreateTime(msg.getCreateTime());
                	item.setGroupupId(groupupId);
                	item.setType(gType);
                	item.setGroupupContent(groupupContent);
                	item.setGroupupPicurl(groupupPicurl);
                	list.add(item);
                	// Puts a separator after the first newMessageCount items. Example: a count of
                	// 3 with 10 messages puts it after index 2. A count of 3 with exactly 3
                	// messages hits i == size-1, so no separator. A count of 0 never matches.
                	if(i == newMessageCount-1&&i!=messages.size()-1){//这里messages.size()-1是为了防止"以上为新消息"后面没有消息，还显示"以上为新消息"
                		ArchivesMessage historeyItem = new ArchivesMessage();
                		historeyItem.setIsHistoryItem(true);
                		list.add(historeyItem);
                	}
                }
                // Reached only if every message parsed. A JSONException on any message skips this
                // write-back and returns the items built so far.
                messageDao.insertOrReplaceInTx(messages);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return list;
        }
        @Override
        protected void onPostExecute(List<ArchivesMessage> result) {
            super.onPostExecute(result);
            EyuPreference.I().putInt("alertMsg"+EyuPreference.I().getPersonId(), 0);
            cmListView.setPullToRefreshOverScrollEnabled(true);
            cmListView.onRefreshComplete();
            Log.e("mira", "result size = "+result.size());
            // Clearing and refilling keeps the same list instance the adapter holds.
            mArchivesMessageList.clear();
            mArchivesMessageList.addAll(result);
            if(adapter!=null) adapter.notifyDataSetChanged();
            setEmptyView();
            //消灭动态栏全局消息红点
    		resetDiscoveryDot();
        }
    	
    }
    
    /**
     * An empty id means clear everything; otherwise id is the MsgId to delete and position is its
     * index in mArchivesMessageList.
     */
    private void delMessageDialog(final String id, final int position){
    	final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
    	if(TextUtils.isEmpty(id)){
    		dialogBuilder.withTitle("您确定要清空列表吗？");
    		dialogBuilder.withButtonRightText("清空");
    	}else{
    		dialogBuilder.withTitle("您确定要删除吗？");
    		dialogBuilder.withButtonRightText("删除");
    	}
		dialogBuilder
		.withMessage(null)
		.withDividerColor(null)
		.withButtonLeftText("取消")
		.setButtonLeftClick(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View view) {
						dialogBuilder.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(view);
					}
				})
		.setButtonRightClick(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				dialogBuilder.dismiss();
				// Both delete paths change mArchivesMessageList before this refresh of the
				// adapter.
				if(TextUtils.isEmpty(id)) {deleteAllMessage();}else{deleteMessage(id,position);}
				if(adapter!=null) adapter.notifyDataSetChanged();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		}).show();
    }
    
    /**
     * Deletes the rows with this MsgId without detaching entities cached in the greenDAO session,
     * then drops the matching list entry.
     */
    private void deleteMessage(final String id,final int position) {
        DaoSession daoSession = ((EyuApplication)EyuApplication.I).getDaoSession();
        MessageDao messageDao = daoSession.getMessageDao();
        QueryBuilder<Message> mQb =  messageDao.queryBuilder();
        mQb.where(MessageDao.Properties.MsgId.eq(id));
        DeleteQuery<Message> bd = mQb.buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
        // The size check skips removal when position lies past the end of the list.
        if(mArchivesMessageList.size()>position)mArchivesMessageList.remove(position);
        setEmptyView();
    }
    
    /**
     * Deletes every type-99 row, the same filter InitTask loads with, so nothing remains for a
     * reload to show.
     */
    private void deleteAllMessage(){
    	DaoSession daoSession = ((EyuApplication)EyuApplication.I).getDaoSession();
    	MessageDao messageDao = daoSession.getMessageDao();
    	QueryBuilder<Message> mQb =  messageDao.queryBuilder();
        mQb.where(MessageDao.Properties.Type.eq(99));
        DeleteQuery<Message> bd = mQb.buildDelete();
        bd.executeDeleteWithoutDetachingEntities();
        mArchivesMessageList.clear();
        setEmptyView();
    }
}
