/*
 * Shows the detail screen for a one-to-one or group chat. It reads the chat id, name, user type
 * and flags from the launching Intent, then fills a member strip, a member count, the group name
 * and the often and notification checkboxes from the local greenDAO database. Two background tasks
 * feed the views: MemberTask builds a contact list for the count and the often box, and
 * LoadGroupTask runs on each resume and passes the Group row to notifyInfo, which stores the
 * members and creator and rebuilds the strip. Group events from the EventBus, registered in
 * onCreate and unregistered in onDestroy, can change the chat id and name, rerun MemberTask, or
 * close this screen and the chat screen.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.GroupDao;
import net.cylalix.app.eyu.recast.db.greendao.UserDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.contact.DelContactActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.ChangeNameActivity;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.ui.message.GroupMemberActivity;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StringFunction;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class ChatDatailForOftenGroupActivity extends BaseActivity {

	/**
	 * Starts as the "chatName" extra and is replaced by group events 2 and 4. It is passed on to
	 * ChangeNameActivity, AddressBookActivity and DelContactActivity.
	 */
	private String mChatName;
	private String mChatUserType;
	
	private ImageButton mLeftBtn;
	private Button mExitBtn;
	private CheckBox mMsgBox;
	private CheckBox mHeadBox;
	private CheckBox mOftenBox;
	private TextView mTitle;
	private TextView mClearMsg;
	private TextView mGroupName;
	private TextView mGroupNum;

	private DaoSession mDaoSession;
	private UserDao mUserDao;
	private LayoutInflater mInflater;

 
	/**
	 * Raw member string from Group.members, split with StringFunction.stringToArray. It stays null
	 * until LoadGroupTask finds the group, so the member row and the strip do nothing before then.
	 */
	private String mMembers;

	private RelativeLayout mGroupLayout,mGroupNameLayout;
	/**
	 * Group id or partner person id, depending on isGroup. Event handlers compare it with the
	 * groupId of each incoming bundle.
	 */
	private String mChatId;
	private boolean isOpen=false;
	private int isGroup=0; //0单聊  1群聊

	private LinearLayout mGroupMemberLayout;
	/**
	 * Members resolved to Contacts by buildMemberLayout. It is cleared and refilled only when at
	 * least one member id matches a stored User; otherwise it keeps its earlier contents. A copy
	 * without the marker entries is passed to the add and remove screens.
	 */
	private ArrayList<Contact> mContacts=new ArrayList<Contact>();
	/**
	 * Written both by MemberTask on its background thread and by notifyInfo on the UI thread;
	 * isCreater reads it to decide whether the "-" entry appears.
	 */
	private String mCreaterId;
	private JyUser mUser;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_chat_often_group_detail);
		// Missing extras leave the strings null, isOpen false and isGroup 0.
		if (getIntent() != null) {
			mChatName = getIntent().getStringExtra("chatName");
			mChatId = getIntent().getStringExtra("chatId");
			mChatUserType = getIntent().getStringExtra("chatUserType");
			isOpen=getIntent().getBooleanExtra("isOpen",false);
			isGroup=getIntent().getIntExtra("isGroup", 0);
		}
		// initDb must come first because buildMemberLayout, reached from onResume, queries through
		// mUserDao.
		initDb();
		initView();
		// From here on, group events arrive in onEventMainThread until onDestroy unregisters this
		// activity.
		EventBus.getDefault().register(this);
	}
	
	
	void initDb() {
		mDaoSession=EyuApplication.I.getDaoSession();
		mUserDao =mDaoSession.getUserDao();
	}


	private void initView() {
		mUser=(JyUser) EyuApplication.I.readObject("eyu.user");
		mInflater=LayoutInflater.from(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText("聊天详情");
		mGroupName = (TextView) findViewById(R.id.group_name);
		mGroupNum = (TextView) findViewById(R.id.member_num);
		mGroupMemberLayout=(LinearLayout) findViewById(R.id.group_member);
		mGroupNameLayout=(RelativeLayout) findViewById(R.id.name_ll);
		// Opens the rename screen with the current id, name and flags. The name label here is
		// reloaded from the database by LoadGroupTask when this screen resumes.
		mGroupNameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ChatDatailForOftenGroupActivity.this, ChangeNameActivity.class);
				intent.putExtra("chatId", mChatId);
				intent.putExtra("chatName", mChatName);
				intent.putExtra("isGroup", isGroup);
				intent.putExtra("isOpen", isOpen);
				startActivity(intent);
			}
		});
		
		mClearMsg = (TextView) findViewById(R.id.look_chat_message);
		mClearMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 showDelChatDialog();
			}
		});
		
		mHeadBox = (CheckBox) findViewById(R.id.head_box);
		mHeadBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mOftenBox = (CheckBox) findViewById(R.id.oftenBox);
		// Passes 1 when the box ends up checked and 0 otherwise. Event 10 later sets the box from
		// the "often" value it carries.
		mOftenBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setGroupOften(mOftenBox.isChecked()?1:0);
			}
		});

		mExitBtn = (Button) findViewById(R.id.exit);
		mExitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirmation before leaving the group. Closing this screen after leaving is
				// handled by event 6 in onEventMainThread.
				final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
						.getInstance(ChatDatailForOftenGroupActivity.this);
				dialogBuilder.withTitle("确定退出讨论组").withMessage("退出后不会通知讨论组其他成员，且无法继续接收此讨论组的聊天消息")
						.withDividerColor(null).withButtonLeftText("取消")
						.withButtonRightText("确定")
						.setButtonLeftClick(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogBuilder.dismiss();
							}
						}).setButtonRightClick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogBuilder.dismiss();
								if (isGroup==1) {
								}
							}
						}).show();
			}
		});

		mMsgBox = (CheckBox) findViewById(R.id.messageNotifyBox);
		// The box starts from Group.state in notifyInfo and is switched here as 1 or 0.
		mMsgBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setGroupState(mMsgBox.isChecked()?1:0);
			}
		});
		
		mGroupLayout = (RelativeLayout) findViewById(R.id.group_layout);
		mGroupLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against the time before notifyInfo has set mMembers.
				if (!TextUtils.isEmpty(mMembers)) {
					Intent intent = new Intent(ChatDatailForOftenGroupActivity.this,GroupMemberActivity.class);
					intent.putExtra("chatId", mChatId);
					intent.putExtra("members", mMembers);
					startActivity(intent);
				}
			}
			});

		mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The argument becomes MemberTask.retry, here 1. Event 11 runs the task again with 0.
		new MemberTask().execute(1);
	}

	/**
	 * Asks for confirmation, then clears stored messages for mChatId through AddressBookUtil,
	 * passing isGroup so the one-to-one and group cases can be told apart.
	 */
	private void showDelChatDialog() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(ChatDatailForOftenGroupActivity.this);
		dialogBuilder.withTitle("清空聊天记录").withMessage(null).withDividerColor(null)
				.withButtonLeftText("取消").withButtonRightText("删除")
				.setButtonLeftClick(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).setButtonRightClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
                        AddressBookUtil.delChatMsgById(mChatId,isGroup);
					}
				}).show();	
	}

	/**
	 * A null or empty list changes nothing, so all three views keep their earlier state. The count
	 * is list.size(), which includes the "+" entry and, for the creator, the "-" entry: 3 members
	 * seen by the creator give "5人". notifyInfo later overwrites the count with the number of
	 * member ids.
	 */
	private void setupUI(List<Contact> list,int often) {
		if (list != null && list.size() > 0) {
			mGroupNum.setText(list.size() + "人");
			mGroupName.setText(mChatName);
			mOftenBox.setChecked(often==1?true:false);
		}
	}

	
	/**
	 * Returns true only when createrId is non-empty and equals the stored account or person id;
	 * null or empty gives false.
	 */
	private boolean isCreater(String createrId) {
		String account = EyuPreference.I().getAccount();
		String personId = EyuPreference.I().getPersonId();
		
		if (!TextUtils.isEmpty(createrId)) {
			if (createrId.equals(account) || createrId.equals(personId)) {
				return true;
			}else {
				return false;
			}
		}else{
			return false;
		}
	}

	

	/**
	 * Marker entry: the person id "+" is what createMemberView and getContact test for, not the
	 * object itself.
	 */
	private Contact addContact() {
		Contact addItem = new Contact();
		addItem.setPersonId("+");
		addItem.setName("+");
		return addItem;
	}
	
	private Contact delContact() {
		Contact delItem = new Contact();
		delItem.setPersonId("-");
		delItem.setName("-");
		return delItem;
	}


	/**
	 * Builds the member list off the UI thread. `often` is read from the Group row in the
	 * background and handed to setupUI in onPostExecute.
	 */
	private class MemberTask extends AsyncTask<Integer, Integer, List<Contact> > {
		int retry=0;
		int often=0;
		
		@Override
		protected List<Contact> doInBackground(Integer... params) {
			List<Contact> mList = new ArrayList<Contact>();
			if (params!=null && params.length>0) {
				retry=params[0];
			}
			// A one-to-one chat needs no database work: the list is the partner plus the "+"
			// entry.
			if (isGroup==0) {
				//单聊
				Contact chatItem = new Contact();
				chatItem.setPersonId(mChatId);
				chatItem.setName(mChatName);
                chatItem.setUserType(mChatUserType);
                chatItem.setIsGroup(0);
				mList.add(chatItem);

				Contact addItem = new Contact();
				addItem.setPersonId("+");
				addItem.setName("+");
				mList.add(addItem);
			}else{
				//群聊
				DaoSession  daoSession= EyuApplication.I.getDaoSession();
				GroupDao groupDao = daoSession.getGroupDao();
				QueryBuilder<Group> gQb = groupDao.queryBuilder();
				gQb.where(GroupDao.Properties.GroupId.eq(mChatId));
				// greenDAO's unique() returns null when no row matches and throws when several
				// rows share the id.
				Group group = gQb.unique();
				
				if (group!=null) {
					often=group.getOften();
					String ms= group.getMembers();
					// Member ids with no stored User are dropped, and the result is ordered by
					// User.Id rather than by their place in the member string.
					List<String> inValues=StringFunction.stringToArray(ms);
					UserDao userDao = daoSession.getUserDao();
					QueryBuilder<User> uQb = userDao.queryBuilder();
					uQb.where(UserDao.Properties.PersonId.in(inValues));
					uQb.orderAsc(UserDao.Properties.Id);
					List<User> uList = uQb.list();
					mCreaterId=group.getCreaterId();
					if (uList!=null && uList.size()>0) {
						mList.clear();
						for (User u : uList) {
							Contact contact=new Contact();
							String personId=u.getPersonId();
			    			String account=u.getAccount();
			    			String name=u.getName();
			    			String userType=u.getUserType();
			    			contact.setPersonId(personId);
			    			contact.setAccount(account);
			    			contact.setName(name);
			    	        contact.setUserType(userType);
			    			// The creator flag matches on either the account or the person id, the
			    			// same test isCreater applies to the current user.
			    			if (!TextUtils.isEmpty(mCreaterId)) {
								if (mCreaterId.equals(account) || mCreaterId.equals(personId)) {
									contact.setIsCreater(true);
								}
							}
			    			mList.add(contact);
						}
					}
					// Once the group row is found, "+" is added; "-" follows only when the current
					// user created the group.
					mList.add(addContact());
					if (isCreater(mCreaterId)) {
						mList.add(delContact());
					}
				}else{
					// With no group row the returned list stays empty, so setupUI leaves the views
					// as they are.
					if (retry==1) {
					}
				}
			}
			return mList;
		}
		
		@Override
		protected void onPostExecute(List<Contact> result) {
			// Runs on the UI thread, so setupUI can touch views.
			setupUI(result,often);
		}
	}

	
	private void setGroupOften(final int often) {
		
	}
	
	
	private void setGroupState(final int state) {
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the group row each time the screen comes to the foreground, so the views match
		// the database at that moment.
		new LoadGroupTask().execute(mChatId);
	}
	
	private class LoadGroupTask extends AsyncTask<String, Integer,Group>{
		
		@Override
		protected Group doInBackground(String... params) {
			Group group=null;
			if (params!=null && params.length!=0) { 
				// Uses the DbManager session and list() with the first match, so duplicate group
				// ids do not throw here. The result is null when no id is given or no row matches.
				GroupDao groupDao = DbManager.getDaoSession().getGroupDao();
				QueryBuilder<Group> gQb = groupDao.queryBuilder();
				gQb.where(GroupDao.Properties.GroupId.eq(params[0]));
				List<Group> gList = gQb.list();
				if (gList!=null && gList.size()>0) {
					group=gList.get(0);
				}
			}
			return group;
		}
		
		@Override
		protected void onPostExecute(Group result) {
			if (result!=null) {
				notifyInfo(result);
			}
		}
	}
	
	/**
	 * Runs on the UI thread. State "1" checks the notification box, any other non-empty value
	 * unchecks it, and an empty state leaves it alone. The count here is the number of member ids,
	 * including ids with no stored User.
	 */
	private void notifyInfo(Group group) {
		mGroupName.setText(group.getGroupName());
		mMembers= group.getMembers();
		mCreaterId=group.getCreaterId();
		if (!TextUtils.isEmpty(mMembers)) {
			List<String> ids = StringFunction.stringToArray(mMembers);
			mGroupNum.setText(ids.size()+"人");	
		}
		
		String state=group.getState();
		if (!TextUtils.isEmpty(state)) {
			if ("1".equals(state)) {
				mMsgBox.setChecked(true);
			}else{
				mMsgBox.setChecked(false);
			}
		}
		// Must run last because the strip reads mMembers and mCreaterId, which are set just above.
		buildMemberLayout();
	}
	

	
	/**
	 * Issues one unique() query per member id on the UI thread. Ids without a User row are
	 * skipped, so strip order follows the member string.
	 */
	private void buildMemberLayout() {
		if (!TextUtils.isEmpty(mMembers)) {
			mGroupMemberLayout.removeAllViews();
			List<String> list = StringFunction.stringToArray(mMembers);
			List<User> mList=new ArrayList<User>();
				for (String personid : list) {
					
					QueryBuilder<User> uQb = mUserDao.queryBuilder();
					uQb.where(UserDao.Properties.PersonId.eq(personid));
					User user = uQb.unique();
					if (user!=null) {
						mList.add(user);
					}
				}	
			
            if (mList != null && mList.size() > 0) {
                mContacts.clear();
                for (User u : mList) {
                    Contact contact = new Contact();
                    String personId = u.getPersonId();
                    String account = u.getAccount();
                    String name = u.getName();
                    String userType = u.getUserType();
                    contact.setPersonId(personId);
                    contact.setAccount(account);
                    contact.setName(name);
                    contact.setUserType(userType);
                    if (!TextUtils.isEmpty(mCreaterId)) {
                        if (mCreaterId.equals(account) || mCreaterId.equals(personId)) {
                            contact.setIsCreater(true);
                        }
                    }
                    mContacts.add(contact);
                }
            }
			
	        // Slots that fit across the screen after a 55dp margin, at 58dp each, using integer
	        // division. If dip2px gives 165 and 174 px on a 1080 px screen, (1080-165)/174 = 5.
	        int maxCount = (DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(this, 55)) / DisplayUtil.dip2px(this, 58);
            int userCount = 0;
			// Reserves one slot for "+" and, for the creator, one more for "-". With 5 slots, the
			// creator sees 3 members plus both markers; others see 4 members plus "+".
			if (isCreater(mCreaterId)) {
				userCount=maxCount-2;
			}else{
				userCount=maxCount-1;
			}
            // Caps the count at the members actually resolved. If maxCount is below the reserved
            // slots, userCount goes negative and the loop adds no members.
            if (mContacts.size() < userCount) {
                userCount = mContacts.size();
            }

            ArrayList<Contact> tempUsers = new ArrayList<Contact>();
            for (int i = 0; i < userCount; i++) {
                tempUsers.add(mContacts.get(i));
            }
			if (isCreater(mCreaterId)) {
				tempUsers.add(addContact());
				tempUsers.add(delContact());
			}else{
				tempUsers.add(addContact());
			}
            LayoutParams childLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Each entry is wrapped in its own horizontal LinearLayout before being added to the
            // strip, and both get wrap-content params.
            for (int i = 0; i < tempUsers.size(); i++) {
                LinearLayout lineLayout=createChildExtraLayout();
                View view=createMemberView(tempUsers.get(i));
                if (view!=null) {
                	lineLayout.addView(view, childLp);
				}
                mGroupMemberLayout.addView(lineLayout, childLp);
            }
			
		}

	}

    /**
     * The MATCH_PARENT params set here are replaced by the params given to addView in
     * buildMemberLayout.
     */
    private LinearLayout createChildExtraLayout() {
        LinearLayout childExtraLayout = new LinearLayout(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
       childExtraLayout.setLayoutParams(lp);
        childExtraLayout.setOrientation(LinearLayout.HORIZONTAL);
        return childExtraLayout;
    }
	
	/**
	 * "+" and "-" get selector backgrounds with no image. Any other id loads its head image from
	 * HttpActions.QUERYHEADBYID plus the person id through ImageLoader.
	 */
	private View createMemberView(final Contact user){
		View view=mInflater.inflate(R.layout.address_group_member_view, null);
		RoundedImageView roundedImageView = (RoundedImageView) view.findViewById(R.id.icon);
		if (user.getPersonId().equals("+")) {
			roundedImageView.setImageDrawable(null);
			roundedImageView.setBackgroundResource(R.drawable.chat_member_add_selector);
		}else if(user.getPersonId().equals("-")){
			roundedImageView.setImageDrawable(null);
			roundedImageView.setBackgroundResource(R.drawable.chat_member_less_selector);
		} else {
			String picUrl = HttpActions.QUERYHEADBYID+user.getPersonId();
			ImageLoader.getInstance().displayImage(picUrl, roundedImageView,
					EyuApplication.displayOptions(true, true));
		}
		
		roundedImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "+" opens AddressBookActivity with editType 1 and display_group 1. "-" opens
				// DelContactActivity with isBack true for groups. Both receive the current members
				// without markers; any other entry goes to AddressBookUtil.gotoSpatial.
				if (user.getPersonId().equals("+")) {
						Intent intent=new Intent(ChatDatailForOftenGroupActivity.this,AddressBookActivity.class);
						intent.putExtra("contacts", getContact(mContacts));
						intent.putExtra("chatId", mChatId);
						intent.putExtra("chatName", mChatName);
						intent.putExtra("editType", 1); 
						intent.putExtra("display_group",1);
						startActivity(intent);
			     }else if (user.getPersonId().equals("-")) {
						Intent isStudent = new Intent(ChatDatailForOftenGroupActivity.this,DelContactActivity.class);
						isStudent.putExtra("contacts", getContact(mContacts));
						isStudent.putExtra("isBack", isGroup==1? true:false);
						isStudent.putExtra("chatId", mChatId);
						isStudent.putExtra("chatName", mChatName);
						isStudent.putExtra("isGroup", isGroup);
						startActivity(isStudent);
				}else{
					AddressBookUtil.gotoSpatial(ChatDatailForOftenGroupActivity.this,user);
				}
			}
		}); 
		return view;
	}
	
	/**
	 * Works on a copy, so the passed list keeps its marker entries. Entries whose person id is "+"
	 * or "-" are collected first and removed after the loop, so removing them never disturbs the
	 * index walk.
	 */
	private ArrayList<Contact> getContact(ArrayList<Contact> list){
		ArrayList<Contact> setList=new ArrayList<Contact>(list);
		ArrayList<Contact> delList=new ArrayList<Contact>();
		for (int i = 0; i < setList.size(); i++) {
			Contact contact = setList.get(i);
			if (contact.getPersonId().equals("+") || contact.getPersonId().equals("-")) {
				delList.add(contact);
			}
		}
		if (delList.size()>0) {
			setList.removeAll(delList);
		}
		return setList;
	}
	
    
  /**
   * Builds a Contact with pinyin and first letter for sorting. HanziConver's first result is
   * upper-cased in the default locale: "ZHANG" gives zimu "Z". An empty pinyin leaves zimu empty.
   */
  private Contact convertUser(User u) {
		HanziConver inst = HanziConver.getInst(EyuApplication.I);
		Contact contact=new Contact();
		String personId=u.getPersonId();
		String account=u.getAccount();
		String name=u.getName();
    	String userType=u.getUserType();
		contact.setPersonId(personId);
		contact.setAccount(account);
		contact.setName(name);
		String[] pinYin = inst.getPinYinFromFile(name);
		String pinyin = pinYin[0].toUpperCase(Locale.getDefault());
		String zimu = pinyin;
		if(pinyin.length() > 0) {
			zimu = pinyin.substring(0, 1);
		}
		contact.setPinYin(pinyin);
		contact.setZimu(zimu);
    	contact.setUserType(userType);
		return contact;
	}
  
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so no events reach a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

 
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	


	/**
	 * Image options with memory and disk caching; an empty or failing URI shows the contanct_group
	 * drawable, and bitmaps are decoded as ARGB_8888.
	 */
	public DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.showImageForEmptyUri(R.drawable.contanct_group);
		builder.showImageOnFail(R.drawable.contanct_group);
		builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		return builder.build();
	}
	
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
	    if (bundle != null) {
	        String broadcast = bundle.getString("broadcast");
	        if (!TextUtils.isEmpty(broadcast)) {
	            if (broadcast.equals("net.cylalix.app.eyu.broadcast.Group")) {
	            	String groupId;
	            	String groupName;
	            	int action = bundle.getInt("action");
	            	switch (action) {
					// Replaces the chat id and name without comparing them to the current chat.
					case    2:
		            	 mChatId=bundle.getString("groupId");
		            	 mChatName=bundle.getString("groupName");
						break;
					case    3:
		            	 groupId = bundle.getString("groupId");
		                 // Only the current group counts. Code 0 shows a failure toast. Code 1
		                 // closes this screen and ChatActivity only when the current person id no
		                 // longer appears in the members string.
		                 if (mChatId.equals(groupId)) {
		                     int code = bundle.getInt("code", -1);
		                     String members = bundle.getString("members");
							if (code == 0) {
								Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
							} else if (code == 1) {
								if (!members.contains(EyuPreference.I().getPersonId())) {
									Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
									EyuApplication.I.finishActivity(ChatActivity.class);
									finish();
								}
							} 
						} 
						break;
					case    4:
		            	 groupId=bundle.getString("groupId");
		            	 groupName=bundle.getString("groupName");
		            	 // Only a non-empty name for this group is kept. The visible label updates
		            	 // when LoadGroupTask next runs.
		            	 if (!TextUtils.isEmpty(groupName) && mChatId.equals(groupId)) {
		            		mChatName=groupName;
						}
						break;
					case    8:
						String state=bundle.getString("state");
						break;
					case   10:
						groupId=bundle.getString("groupId");
						int often=bundle.getInt("often", 0);
						 // After syncing the box, it posts an action 1 group bundle so the chat
						 // list refreshes. This activity receives that bundle too, but action 1
						 // falls to the default branch.
						 if (mChatId.equals(groupId)) {
							 mOftenBox.setChecked(often==1?true:false);
							//通知刷新聊天列表 
							Bundle mbundle=new Bundle();
							mbundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.Group");
							mbundle.putInt("action", 1);
							EventBus.getDefault().post(mbundle);
						}
						break; 
					case   11:
							// Rebuilds the member count and often box from the database, passing 0
							// as the retry flag.
							new MemberTask().execute(0);
						break;
					case   6:  //退出
	                	 groupId = bundle.getString("groupId");
	                     if (mChatId.equals(groupId)) {
	                         int code = bundle.getInt("code", -1);
	                         String createrId=bundle.getString("createrId");
	                         // A missing createrId becomes "" so the equals call below cannot fail
	                         // on null.
	                         if (TextUtils.isEmpty(createrId)) {
	                        	 createrId="";
						}
							// Code 0 shows a failure toast. Code 1 closes this screen and
							// ChatActivity only when the creator named in the event is the current
							// person.
							if (code == 0) {
								Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
							} else if (code == 1) {
								if (createrId.equals(EyuPreference.I().getPersonId())) {
									Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
									EyuApplication.I.finishActivity(ChatActivity.class);
									finish();
								}
							} 
						} 
						break;
					default:
						break;
					}
	            }
	        }
	    }
	}
}
