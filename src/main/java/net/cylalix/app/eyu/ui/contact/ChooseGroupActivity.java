/*
 * Shows the user's open groups and frequently used discussion groups in a sectioned list, and
 * opens a chat when a group is tapped. A background GroupTask reads matching Group rows through
 * greenDAO. setupUI turns each row into a Contact item and hands the list to a GroupHeaderAdapter.
 * The empty view's retry and certain group broadcasts received over EventBus rerun the same task.
 * Each run rebuilds the shared mNewContact list and installs a new adapter.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.GroupDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact.adapter.GroupHeaderAdapter;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class ChooseGroupActivity extends BaseActivity implements View.OnClickListener {
	private static String TAG = ChooseGroupActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_contact_view);
		// Registration here is paired with the unregister in onDestroy, so Bundle events reach
		// onEventMainThread only while the activity is alive.
		EventBus.getDefault().register(this);
		initUI();
	}
	
	private ImageButton mLeftBtn;
	private TextView mCancelTextView;
	private TextView mTitleTextView;
	private PinnedSectionListView mSectionlistview;
	private GroupHeaderAdapter mContactAdapter;
	private EmptyView mEmpty_view;

	private void initUI() {
		// The dialog is dismissed in setupUI when groups are found, and in onPostExecute when none
		// are.
		showDialog();
		this.findViewById(R.id.contact_ti_parent).setVisibility(View.VISIBLE);
		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setOnClickListener(this);
		mCancelTextView = (TextView)findViewById(R.id.cancel);
		mCancelTextView.setText(R.string.goback);
		mCancelTextView.setOnClickListener(this);
		mTitleTextView = (TextView)findViewById(R.id.title);
		mTitleTextView.setText(R.string.select_group);
		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setVisibility(View.VISIBLE);
		// This replaces the listener set a few lines above, so a tap on the left button finishes
		// the activity without passing through onClick.
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		mSectionlistview = (PinnedSectionListView) findViewById(R.id.pinsectionlistview);
		mSectionlistview.setShadowVisible(false);
		mSectionlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
				// Each item is a Contact built in setupUI, whose personId holds the group id.
				Contact contactItem=(Contact) parent.getAdapter().getItem(position);				
				String personId=contactItem.getPersonId();
				// Items with an empty id, or with the signed-in user's own person id, open
				// nothing, but the click is still tracked below.
				if (!TextUtils.isEmpty(personId)&&!personId.equals(EyuPreference.I().getPersonId())) {
					Intent intent = new Intent(ChooseGroupActivity.this, ChatActivity.class);
					intent.putExtra("chatId", personId);
					String realName=contactItem.getName();
					intent.putExtra("chatName", realName);
					intent.putExtra("chatUserType", "");
					intent.putExtra("isOpen", contactItem.getIsOpen());
					intent.putExtra("isGroup", 1);
					ChooseGroupActivity.this.startActivity(intent); 
				}		
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		mEmpty_view=(EmptyView) findViewById(R.id.empty_view);
		// Retry from the empty view reruns the same query as the first load.
		mEmpty_view.setOnLoadListener(new EmptyView.OnLoadListener() {

			@Override
			public void onLoad() {
				new GroupTask().execute(8l);
			}
		});
		
		
		new GroupTask().execute(8l);
		
		
	}
	
	/**
	 * The query runs in doInBackground and the result is applied in onPostExecute. params is never
	 * read, so the argument passed to execute has no effect.
	 */
	private class GroupTask extends AsyncTask<Long, Integer, List<Group>>{

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected List<Group> doInBackground(Long... params) {
			DaoSession daoSession = EyuApplication.I.getDaoSession();			
			GroupDao groupsDao = daoSession.getGroupDao();
			QueryBuilder<Group> gQb = groupsDao.queryBuilder();
			// open groups and frequently used discussion groups, open ones first
			gQb.where(gQb.or(GroupDao.Properties.IsOpen.eq(true),GroupDao.Properties.Often.eq(1)));
			// isOpen is sorted descending, so open groups (true) come before discussion groups.
			gQb.orderDesc(GroupDao.Properties.IsOpen);
			List<Group> list = gQb.list();
			return list;
		}
		
		@Override
		protected void onPostExecute(final List<Group> result) {
			// The loading animation is stopped only while the empty view is showing.
			if (mEmpty_view!=null&&mEmpty_view.getVisibility()==View.VISIBLE) {
				mEmpty_view.stopAnimation();
			}
			// A null or empty result leaves the current list and empty view as they were and only
			// closes the dialog.
			if (result != null && result.size()>0) {
				setupUI(result);
				mEmpty_view.setVisibility(View.GONE);
			} else {
				dismissdialog();
			}
		}
	}
	
	
	
	private void setupUI(final List<Group> result) {
		
		dismissdialog();
		List<Integer> sectionPos=new ArrayList<Integer>();
		List<Contact> gList=new ArrayList<Contact>();
		List<Contact> dList=new ArrayList<Contact>();
		HanziConver inst = HanziConver.getInst(EyuApplication.I);	
		for (Group g : result) {
			Contact item=new Contact();
			String name=g.getGroupName();
			String personId=g.getGroupId();
			int isGroup=1;
			boolean isOpen=g.getIsOpen();
			// All items in a section share one label. So pinYin and zimu depend only on isOpen,
			// not on the group name, and every item in a section gets the same initial.
			String sectionGroupName=isOpen?"我的群":"我的常用讨论组";
			String pinYin = inst.getPinYinFromFile(sectionGroupName)[0].toUpperCase(Locale.getDefault());
			String zimu=pinYin;
			// If the pinyin lookup returns an empty string, zimu stays empty instead of failing on
			// substring.
			if (pinYin.length() > 0) {
				zimu = pinYin.substring(0, 1);
			}
			String photo=g.getPhoto();
			String state=g.getState();		
			
			
			item.setName(name);
			item.setPinYin(pinYin);
			item.setZimu(zimu);
			item.setPersonId(personId);
			item.setIsGroup(isGroup);
			item.setIsOpen(isOpen);
			item.setPhoto(photo);
			item.setState(state);			
			
			// Splitting into two lists keeps open groups ahead of discussion groups in
			// mNewContact, whatever order the query returns.
			if (isOpen) {
				gList.add(item);
			}else {
				dList.add(item);
			}
		}		
		
		sectionPos.clear();
		// Clearing first makes each reload replace the rows instead of appending to them.
		mNewContact.clear();
		
		if (gList.size()>0) {			
			mNewContact.addAll(gList);
		}
		
		if (dList.size()>0) {
			mNewContact.addAll(dList);
		}
		
		
		
		if(this==null){
			return;
		}
		// A new adapter is built on every load over the same mNewContact instance. sectionPos is
		// passed empty.
		mContactAdapter = new GroupHeaderAdapter(ChooseGroupActivity.this, mNewContact, sectionPos,null);
		mSectionlistview.setAdapter(mContactAdapter);

	}

	
	protected void onResume() {
		super.onResume();

	};

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		

	}

	

	private List<Contact> mNewContact = new ArrayList<Contact>();

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Both the back button and the cancel text close the screen. The back button's listener is
		// replaced in initUI, so in practice only cancel arrives here.
		if (v.getId() == R.id.leftBtn || v.getId() == R.id.cancel) {
			finish();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		// Only Bundles whose "broadcast" value names the group broadcast are handled; all other
		// events are ignored.
		if(bundle!=null && bundle.getString("broadcast")!=null && !TextUtils.isEmpty(bundle.getString("broadcast"))){
			if(bundle.getString("broadcast").equals("net.cylalix.app.eyu.broadcast.Group")) {
				int action=bundle.getInt("action");
				// The listed action codes reload the group list; any other action leaves it
				// unchanged.
				switch (action) {
				case 1:					
				case 3:
				case 4:
				case 6:
				case 8:
				case 9:
				case 10:
					new GroupTask().execute();
					break;
				default:
					break;
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and returns true, so the event is consumed instead of
		// passed to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
