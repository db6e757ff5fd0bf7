/*
 * Shows one practice notification: its text, owner, due date and attached resources, plus tabs
 * listing students who have and have not confirmed it, with a bottom bar whose action depends on
 * the user type. onCreate runs initParams (who is viewing, default class), then initData (the
 * intent action decides the class source), builds the views, and schedules a programmatic
 * pull-down refresh. The refresh calls requestSubmitData; on success it refills the detail bean,
 * class data, title, bottom bar and header, then calls requestAlreadyComfirmData to rebuild both
 * student lists and their counts. Teachers can switch class from the title popup and send
 * reminders to unconfirmed students. Students and parents confirm from the bottom bar, which edits
 * the lists locally and posts a Bundle on the EventBus.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ArchivesFilter;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.tim.timApp.ui.WorkMsgListActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.adapter.ArchivesFilterAdapter;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.work.adapter.PopRvAdapter;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.HomeWorkUncommitList;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.WorkClassInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkExtraBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse2;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkNotificationConfirmManager;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkUnCommitManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetaillManager;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.ViewHolder;
import net.cylalix.app.eyu.widget.CollapsibleTextView;
import net.cylalix.app.eyu.widget.EmojiEditText;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase.Mode;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshScrollView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all screen state in fields filled in onCreate and by network callbacks, so most helpers
 * assume initViews has already run and that the views they touch exist.
 */
public class WorkNotificationDetailActivity extends SwipeBackActivity{

    /**
     * The action tells the screen where header data comes from: a list launch carries the whole
     * item, while a message launch carries only ids and must wait for the detail response.
     */
    private static final String ACTION_START_FROM_LIST = "ACTION_START_FROM_LIST";
    private static final String ACTION_START_FROM_MESSAGE = "ACTION_START_FROM_MESSAGE";
    
    private static final String ALL_CLASS = "全部班级";
	/**
	 * Sentinel class id meaning "every class"; refreshTotalNum compares mClassId with the literal
	 * "0", so this value and that literal must stay equal.
	 */
	public static final String ALL_CLASS_ID = "0";
    
    /**
     * Screen name read from the intent extra "nextActivity"; onBack uses it to decide what to open
     * before finishing.
     */
    private String nextActivity;
    private LayoutInflater mInflater;
    private int mScreenWidth;
    private int mScreenHeight;
    private JyUser mJyUser;
    private String mUserType;
    
    /**
     * For parents this is replaced by the selected child's id, so detail requests, confirmations
     * and the local list edits all refer to the child.
     */
    private String mUserId;
    private String mUserName;
    /**
     * Class id sent with both the detail request and the list request; ALL_CLASS_ID asks for every
     * class of the practice.
     */
    private String mClassId;
    private String mClassName;
    private String mHwId;
    /**
     * Per-class entries carrying cid, name and count strings; taken from the list item or from the
     * detail response, depending on mAction.
     */
    private List<WorkClassInfoBean> mClassInfoList;
    
    /**
     * Set only for ACTION_START_FROM_LIST; every read of it is guarded by a check of that action.
     */
    private NewHomeWorkItem mWorkItem;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout mTopLayout;
    private LinearLayout mComfirmLayout;
    private LinearLayout mUnComfirmLayout;
    private LinearLayout mExtraLayout;
    private TextView mTitleTv;
    private ListView mExpandListView;
    private PopupWindow mPopupWindow;
    private PopupWindow mFilterPopupWindow;
    private TextView mExtraNumTv;
    private View mEmptyExtraView;
    private RelativeLayout mEmptyLayout1;
    private RelativeLayout mEmptyLayout2;
    private ImageView mEmptyImg1;
    private TextView mEmptyTv1;
    private TextView mEmptyTv2;
    
    /** 
    * 头部布局对象
    */
    private View mHeaderLayout;
    private ImageView mHeaderIcon;
    private TextView mHeaderDateTv;
    private CollapsibleTextView mHeaderDescTv;
    private TextView mHeaderTeacherNameTv;
    
    /**
     * 老师
     * 已确认、末确认tab
     */
    private View lay_tab_confirm;
    private View lay_tab_confirm_bar;
    private LinearLayout mBottomLayout;

	/**
	 * 老师，提醒练习。学生家长，确认练习
	 */
	private TextView mTipsTv;
	private EmojiEditText mEditText;
	private TextView mHintTv;
    
    private static final int MAX_LINE_NUM = 4;
    /**
     * Attached resources of the practice, filled only from the detail response; until then the
     * header shows the "no resources" state.
     */
    private List<WorkExtraBean> mNewWorkExtraBeanList;
    
    /**
     * Backing data for the two tabs: replaced wholesale by requestAlreadyComfirmData, and edited
     * in place after a successful confirm. mUnConfirmItems also supplies the receiver ids for
     * reminders.
     */
    private List<HomeWorUncommitkItem> mConfirmItems = new ArrayList<HomeWorUncommitkItem>();
    private List<HomeWorUncommitkItem> mUnConfirmItems = new ArrayList<HomeWorUncommitkItem>();
    
    /**教师已确认、末确认switch**/
    private boolean isUnCommitView = false;
    /**已确认人总数**/
    private int mCompeletNum = 0;
    /**学生总人数**/
    private int mTotalNum = 0;
    
    /**
     * Null until the first successful detail response; sendMessage, and initClassData and
     * refreshHeaderView in message mode, read it without a null check, so they must run after that
     * response.
     */
    private WorkDetailInfoBean mWorkDetailInfoBean;
    /**
     * Set when a detail load starts and cleared only when the load fails or the follow-up list
     * request finishes, so repeated pull-downs cannot start overlapping loads.
     */
    private boolean isRequesting = false;
    
    private String mAction;
    
	/**
	 * List entry point: passes the item so the header can be drawn before any network response.
	 */
	public static void launch(Context context, String hwId, NewHomeWorkItem workItem) {
		Intent intent = new Intent(context, WorkNotificationDetailActivity.class);
		intent.setAction(ACTION_START_FROM_LIST);
		intent.putExtra("HwId", hwId);
		intent.putExtra("WorkItem", workItem);
		context.startActivity(intent);
	}
	
	/**
	 * Message entry point: passes only ids; the class id is checked in initData before use.
	 */
	public static void launchFromMessage(Context context, String hwId, String studentCid) {
		Intent intent = new Intent(context, WorkNotificationDetailActivity.class);
		intent.setAction(ACTION_START_FROM_MESSAGE);
		intent.putExtra("HwId", hwId);
		intent.putExtra("StudentCid", studentCid);
		context.startActivity(intent);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.work_notification_detail_activity);

		// initParams must run first: it sets the user type and default class that initData and
		// every view helper rely on.
		initParams();

		initData();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    private void initParams() {
    	
        mInflater = LayoutInflater.from(this);

        mScreenWidth = DisplayUtil.getScreenWidth(this);
        mScreenHeight = DisplayUtil.getScreenHeight(this);

		// The cached user object stored under "eyu.user" must exist here; the next lines
		// dereference it without a null check.
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mUserType = mJyUser.getUsertype();
		mUserId = mJyUser.getPersonid();
		mUserName = mJyUser.getName();

		Log.e("WorkNotify", "initParams, mUserId="+mUserId);
		
		// Parents default to the first child, then the loop lets a selected child override it;
		// with no break, the last selected child wins. Example: children A, B (selected), C gives
		// B.
		if(mUserType.equals(UserType.PARENT.toString())){
			String childs = mJyUser.getChilds();
			List<JyUser> jyUsers = JyUserPaserManager.parser(childs);
			if(jyUsers!=null && jyUsers.size()!=0){
				int cnt=jyUsers.size();
				JyUser childJyUser = jyUsers.get(0);
				mUserId = childJyUser.getPersonid();
				mUserName = childJyUser.getName();
				for(int i=0;i<cnt;i++){
					if(jyUsers.get(i).isChildIsSelect()){
						mUserId = jyUsers.get(i).getPersonid();
						
						mUserName = jyUsers.get(i).getName();
					}
				}
			}
		}
		// Students and parents start on the first class in their own class list; teachers start on
		// all classes. Any other user type leaves mClassId and mClassName null.
		if (mUserType.equals(UserType.PARENT.toString())
				|| mUserType.equals(UserType.STUDENT.toString())) {
			
			List<ClassEntity> classEntities = ClassEntitysManager.paserClassEntities(mJyUser.getClassEntitys());
			if (classEntities != null && !classEntities.isEmpty()) {
				mClassId = classEntities.get(0).getClassId();
				mClassName = classEntities.get(0).getClassName();
			}
			
		} else if (mUserType.equals(UserType.TEACHER.toString())) {
			
			//老师查看全部班级
			mClassId = ALL_CLASS_ID;
			mClassName = ALL_CLASS;
		}
		
		
    }

    private void initData() {
        Intent intent=getIntent();
        if (null != intent) {
        	
        	// Both launchers always set an action; the equals calls below would throw on an intent
        	// that has none.
        	mAction = intent.getAction();

            nextActivity=intent.getStringExtra("nextActivity");
            
            mHwId = intent.getStringExtra("HwId");
            
            // Only the list path can fill class data now; in message mode the class list is not
            // known until the detail response arrives.
            if (mAction.equals(ACTION_START_FROM_LIST)) {
            	
            	mWorkItem = (NewHomeWorkItem) intent.getSerializableExtra("WorkItem");

            	initClassData();
            	
            } else if (mAction.equals(ACTION_START_FROM_MESSAGE)) {

            	String studentCid = intent.getStringExtra("StudentCid");
            	// Rejects placeholder values a message can carry: empty, "0", "null", "cid" or
            	// anything containing a space. Example: "null" is ignored, and with no class from
            	// initParams the id falls back to "0".
            	if (!TextUtils.isEmpty(studentCid) && 
            		!studentCid.equals("0") && 
            		!studentCid.equals("null") && 
            		!studentCid.equals("cid") && 
            		!studentCid.contains(" ")) {
            		
            		mClassId = intent.getStringExtra("StudentCid");
            	}
            	if (TextUtil.isEmpty(mClassId)) {
            		mClassId = ALL_CLASS_ID;
            	}
            }
            
            // Views are built before any data is loaded; delayRefreshDetailData then starts the
            // first load.
            initViews();
            
            delayRefreshDetailData();
        }
    }
    
    /**
     * In message mode this reads mWorkDetailInfoBean, so it is only called there after a detail
     * response. A null or empty class list keeps the previous class.
     */
    private void initClassData() {
    	if (mAction.equals(ACTION_START_FROM_LIST)) {

    		mClassInfoList = mWorkItem.getClassInfoBeans();
		} else {
			mClassInfoList = mWorkDetailInfoBean.getHwClasses();
		}
    	
        if (mClassInfoList != null && !mClassInfoList.isEmpty()) {
        	// A teacher with exactly one class is pinned to it; with several, the screen opens on
        	// all classes. Example: two classes give id "0" and the "all classes" name.
        	if (mUserType.equals(UserType.TEACHER.toString())) {
        		if (mClassInfoList.size() == 1) {
    	    		mClassId = mClassInfoList.get(0).getCid();
    	    		mClassName = mClassInfoList.get(0).getcName();
        		} else if(mClassInfoList.size() > 1) {
        			//老师查看全部班级
        			mClassId = ALL_CLASS_ID;
        			mClassName = ALL_CLASS;
        		}
        	} else if (mUserType.equals(UserType.PARENT.toString()) || 
					   mUserType.equals(UserType.STUDENT.toString())) {
	    		mClassId = mClassInfoList.get(0).getCid();//学生端，传进来的是cid字段
	    		mClassName = mClassInfoList.get(0).getcName();
					   }
    	}
    }
    
	/**
	 * Order matters: initHeaderView creates the views that initEmptyLayout, initListView and
	 * initTabView use. The header is only filled now for list launches, because message launches
	 * have no data yet.
	 */
	private void initViews() {
		
		initTitleView();
		
		initBottomView();
		initHeaderView();
		initEmptyLayout();
		initListView();
		initTabView();
		setTabEnble();
		if (mAction.equals(ACTION_START_FROM_LIST)) {
			refreshHeaderView();
		}
	}
	
	/**
	 * Also called after every detail response, so it rebuilds the filter popup and re-sets the
	 * click listener each time. Only a teacher with more than one class gets a tappable title with
	 * a dropdown arrow.
	 */
	private void initTitleView() {

		mTitleTv = (TextView) findViewById(R.id.title);
		mTitleTv.setText(mClassName);
		initFilterMenu();
		if (mUserType.equals(UserType.TEACHER.toString())) {

			if (mClassInfoList != null && mClassName != null) {
				if (mClassInfoList.size() > 1) {
					mTitleTv.setText(mClassName);
					mTitleTv.setBackgroundResource(R.drawable.button_selector);
					mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_zone_filter), null);
					mTitleTv.setOnClickListener(new OnClickListener() {
						
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							
							// The filter list is built on every tap from the current class list,
							// with the "all classes" entry inserted at index 0 so it always comes
							// first.
							List<ArchivesFilter> filters = new ArrayList<ArchivesFilter>();
							for (WorkClassInfoBean bean : mClassInfoList) {
								ArchivesFilter filter = new ArchivesFilter();
								filter.setId(bean.getCid());
								filter.setName(bean.getcName());
								filters.add(filter);
							}

							ArchivesFilter allClassFilter = new ArchivesFilter();
							allClassFilter.setId(ALL_CLASS_ID);
							allClassFilter.setName(ALL_CLASS);
							filters.add(0, allClassFilter);
							
							showFilterMenu(filters);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				} else {
					mTitleTv.setText(mClassName);
				}
			}
		} else {
			// Students and parents always see a fixed title, replacing the class name set above.
			mTitleTv.setText("练习详情");
		}

		ImageButton leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBack();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		leftBtn.setVisibility(View.VISIBLE);
	}
	
	private void initBottomView() {

		mBottomLayout = (LinearLayout) findViewById(R.id.layout_commit);
		
		mEditText = (EmojiEditText) findViewById(R.id.msg_edit);
		mHintTv = (TextView) findViewById(R.id.tv_hint);
		mTipsTv = (TextView) findViewById(R.id.tips);

		// One bar with two meanings: teachers get a confirmation dialog before a reminder is sent;
		// students and parents send their confirmation directly.
		mBottomLayout.setOnClickListener(new OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {

				if (mUserType.equals(UserType.TEACHER.toString())) {

					showSendMessageDialog();
				} else {
					sendConfirm();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		// refreshBottomView sets the text and enabled state; setBottomVisible decides whether the
		// bar is shown at all.
		refreshBottomView();
		setBottomVisible();
	}
	
	private void initHeaderView() {

		// Inflated without a parent; initListView adds it to the scroll content later.
		mHeaderLayout = mInflater.inflate(R.layout.work_notification_detail_header, null);
		mHeaderIcon = (ImageView) ViewHolder.get(mHeaderLayout, R.id.iv_icon);
		mHeaderDescTv = (CollapsibleTextView) ViewHolder.get(mHeaderLayout, R.id.tv_header_desc);
		mHeaderTeacherNameTv = (TextView) ViewHolder.get(mHeaderLayout, R.id.tv_teacher_name);
		mHeaderDateTv = (TextView) ViewHolder.get(mHeaderLayout, R.id.tv_date);
		mExtraNumTv = (TextView) ViewHolder.get(mHeaderLayout, R.id.tv_extra_num);
		mExtraLayout = (LinearLayout) ViewHolder.get(mHeaderLayout, R.id.layout_extra);
		mEmptyExtraView = ViewHolder.get(mHeaderLayout, R.id.view_empty_extra);
		mEmptyLayout1 = (RelativeLayout) ViewHolder.get(mHeaderLayout, R.id.layout_no_data);
		mEmptyImg1 = (ImageView) ViewHolder.get(mHeaderLayout, R.id.img_icon);
		mEmptyTv1 = (TextView) ViewHolder.get(mHeaderLayout, R.id.tv_no_data);
		mEmptyLayout2 = (RelativeLayout) ViewHolder.get(mHeaderLayout, R.id.layout_no_data2);
		mEmptyTv2 = (TextView) ViewHolder.get(mHeaderLayout, R.id.tv_no_data2);

		// Two copies of the tab strip: lay_tab_confirm scrolls with the header, while
		// lay_tab_confirm_bar sits in the activity layout and is shown as a pinned copy. It starts
		// hidden.
		lay_tab_confirm = ViewHolder.get(mHeaderLayout, R.id.lay_tab_confirm);
		lay_tab_confirm_bar = this.findViewById(R.id.lay_tab_confirm_bar);

		lay_tab_confirm_bar.setVisibility(View.GONE);
		
		// Students and parents cannot see the unconfirmed tab in either copy.
		if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
			lay_tab_confirm.findViewById(R.id.rb_tab_2).setVisibility(View.INVISIBLE);
			lay_tab_confirm_bar.findViewById(R.id.rb_tab_2).setVisibility(View.INVISIBLE);
		}
	}
	
	private void initEmptyLayout() {

		// The same empty-state image is used for every user type; only the texts differ.
		mEmptyImg1.setImageResource(R.drawable.icon_guidance_no_commit_data);
		
		if (mUserType.equals(UserType.TEACHER.toString())) {
			
			mEmptyTv1.setText("还没有学生确认练习哦");
			mEmptyTv2.setText("所有学生已确认");
		} else if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
			
			mEmptyTv1.setText("赶紧确认练习吧");
		}
	}
    
	private void initListView() {
		
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.notification_detail_content);
		contentLayout.setTag("ContentLayout");
		
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.detail_scrollview);

		
		mScrollView.setMyScrollChangedListener(new MyScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				
				// Pins the tab bar once the scroll offset reaches the header tab's top. Example: a
				// tab top of 600 px and a scrollY of 650 show the pinned copy; a scrollY of 500
				// hides it.
				if (lay_tab_confirm.getTop() <= ((ScrollView) mScrollView.getRefreshableView()).getScrollY()){
					lay_tab_confirm_bar.setVisibility(View.VISIBLE);
				} else {
					lay_tab_confirm_bar.setVisibility(View.GONE);
				}
			}
		});
		
		// 设置模式 上拉、下拉、双向
		mScrollView.setMode(Mode.PULL_FROM_START);

		mTopLayout = (LinearLayout) contentLayout.findViewById(R.id.item_up);
		
		// The header (text, resources and the scrolling tab strip) becomes the first block of the
		// scroll content, above the two student lists.
		mTopLayout.addView(mHeaderLayout);
		mUnComfirmLayout = (LinearLayout) contentLayout.findViewById(R.id.layout_unconfirm_list);
		mComfirmLayout = (LinearLayout) contentLayout.findViewById(R.id.layout_confirm_list);
		
		mComfirmLayout.setVisibility(View.VISIBLE);
		mUnComfirmLayout.setVisibility(View.GONE);

		// 根据上拉、下拉的状态不同，设置完全不同的文本内容
		ILoadingLayout startLabels = mScrollView.getLoadingLayoutProxy(false, true);
		// 上拉Label
		startLabels.setPullLabel("滑动加载更多练习");
		// 正在载入 Label
		startLabels.setRefreshingLabel("正在载入...");
		// 松开Label
		startLabels.setReleaseLabel("放开刷新...");

		mScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// onPostExecute ends the refresh animation as soon as requestSubmitData returns;
				// the response callbacks call onRefreshComplete again when the data arrives.
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						requestSubmitData();
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						mScrollView.onRefreshComplete();
						super.onPostExecute(result);
					}

				}.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

				// Pull-up loads nothing and only ends the refresh animation.
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						mScrollView.onRefreshComplete();
						super.onPostExecute(result);
					}

				}.execute();
			}
		});

	}
	
	private void initTabView() {

		((RadioGroup) lay_tab_confirm.findViewById(R.id.mtab_group)).setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {

				// 已确认
				case R.id.rb_tab_1: {
					
					isUnCommitView = false;
					
					mComfirmLayout.setVisibility(View.VISIBLE);
					mUnComfirmLayout.setVisibility(View.GONE);
					
					// Switching tabs changes the content height, so the scroll view is asked to
					// lay out again.
					mScrollView.requestLayout();
					
					RadioButton rb_tab_confirm = (RadioButton) lay_tab_confirm_bar.findViewById(R.id.rb_tab_1);
					if (!rb_tab_confirm.isChecked()) {
						rb_tab_confirm.setChecked(true);
					}
					break;
				}

				// 未确认
				case R.id.rb_tab_2: {
					
					isUnCommitView = true;
					
					mComfirmLayout.setVisibility(View.GONE);
					mUnComfirmLayout.setVisibility(View.VISIBLE);
					
					mScrollView.requestLayout();
					
					RadioButton rb_tab_unconfirm = (RadioButton) lay_tab_confirm_bar.findViewById(R.id.rb_tab_2);
					if (!rb_tab_unconfirm.isChecked()) {
						rb_tab_unconfirm.setChecked(true);
					}
					break;
				}

				default:
					break;
				}
				
				// Both helpers read isUnCommitView, so they run after it has been updated in the
				// switch.
				setBottomVisible();
				setEmptyLayoutVisible();
				SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
			}
		});

		((RadioGroup) lay_tab_confirm_bar.findViewById(R.id.mtab_group)).setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Checking the header button from here fires the header listener, which switches
				// the list layouts; this listener only updates the flag.
				switch (checkedId) {

				// 已确认
				case R.id.rb_tab_1: {
					
					isUnCommitView = false;
					
					RadioButton rb_tab_confirm = (RadioButton) lay_tab_confirm.findViewById(R.id.rb_tab_1);
					if (!rb_tab_confirm.isChecked()) {
						rb_tab_confirm.setChecked(true);
					}
					break;
				}

				// 未确认
				case R.id.rb_tab_2: {
					
					isUnCommitView = true;

					RadioButton rb_tab_unconfirm = (RadioButton) lay_tab_confirm.findViewById(R.id.rb_tab_2);
					if (!rb_tab_unconfirm.isChecked()) {
						rb_tab_unconfirm.setChecked(true);
					}
					break;
				}

				default:
					break;
				}
				
				setBottomVisible();
				setEmptyLayoutVisible();
				SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
			}
		});
	}
	
	/**
	 * Students and parents get the confirmed tab unchecked and disabled; with the unconfirmed tab
	 * already hidden, isUnCommitView stays false and the confirmed list remains shown.
	 */
	private void setTabEnble() {

		if (mUserType.equals(UserType.PARENT.toString()) || mUserType.equals(UserType.STUDENT.toString())) {
			((RadioButton)lay_tab_confirm.findViewById(R.id.rb_tab_1)).setChecked(false);
			((RadioButton)lay_tab_confirm_bar.findViewById(R.id.rb_tab_1)).setChecked(false);
			
			((RadioButton)lay_tab_confirm.findViewById(R.id.rb_tab_1)).setEnabled(false);
			((RadioButton)lay_tab_confirm_bar.findViewById(R.id.rb_tab_1)).setEnabled(false);
		}
	}

	private void refreshBottomView() {
		
		// Starts disabled so that any case not matched below leaves the bar inactive.
		mBottomLayout.setEnabled(false);

		if (mUserType.equals(UserType.TEACHER.toString())) {
			
			mTipsTv.setText("催练习");
			mHintTv.setText("点催练习，提醒未确认的学生确认练习");
			mBottomLayout.setEnabled(true);
		} else if (mUserType.equals(UserType.PARENT.toString())) {
			
			mHintTv.setVisibility(View.VISIBLE);
			
			mTipsTv.setText("家长确认");
			mHintTv.setText("温馨提示：确认您的孩子已知晓老师布置的练习");
			
			// hasSubmit 1 enables the bar and 2 marks it confirmed and disabled; any other value,
			// or no detail yet, leaves it disabled. Parents therefore cannot confirm before the
			// detail loads.
			if (mWorkDetailInfoBean != null) {
				
				int hasSubmit = mWorkDetailInfoBean.getHasSubmit();
				
				if (hasSubmit == 1) {
					mBottomLayout.setEnabled(true);
					mTipsTv.setText("家长确认");
				} else if (hasSubmit == 2) {
					mBottomLayout.setEnabled(false);
					mTipsTv.setText("已确认");
				}
			}
		} else if (mUserType.equals(UserType.STUDENT.toString())) {
			
			mHintTv.setVisibility(View.VISIBLE);
			
			mTipsTv.setText("确认");
			mHintTv.setText("温馨提示：确认已知晓老师布置的练习");
			
			if (mWorkDetailInfoBean != null) {
				
				int hasSubmit = mWorkDetailInfoBean.getHasSubmit();
				if (hasSubmit == 1) {
					mBottomLayout.setEnabled(true);
					mTipsTv.setText("确认");
				} else if (hasSubmit == 2) {
					mBottomLayout.setEnabled(false);
					mTipsTv.setText("已确认");
				}
			}
		}
	}
	
	private void refreshHeaderView() {
		
		String textString = "";
		String ownerName = "";
		String planFinishTime = "";
		
		// In message mode the header reads mWorkDetailInfoBean, so it is only called there after a
		// detail response.
		if (mAction.equals(ACTION_START_FROM_LIST)) {

			textString = mWorkItem.getContent();
			ownerName = mWorkItem.getOwnerName();
			planFinishTime = mWorkItem.getPlanFinishTime();
		} else {
			
			textString = mWorkDetailInfoBean.getContent();
			ownerName = mWorkDetailInfoBean.getOwnerName();
			planFinishTime = mWorkDetailInfoBean.getPlanFinishTime();
		}
		
		// Each line break gets six spaces so every paragraph lines up with the six-space indent
		// added to the first line below. Example: "a\nb" shows as "      a" and "      b". The
		// copy text keeps the inner indents but not the first one.
		textString = textString.replaceAll("\n", "\n      ");
		
		final String copyTextStr = textString;
		
		mHeaderIcon.setImageResource(R.drawable.icon_work_notify);
		
		// The text collapses to 8 lines with a "展开全文..." link, and is shown in full up to 9 lines.
		mHeaderDescTv.setDefaultLineCount(8);//默认行数
		mHeaderDescTv.setShowMaxLineCount(9);//最大行数
		mHeaderDescTv.setShrinkupText("收起");
		mHeaderDescTv.setShrinkupColor(0xFF353535);
		mHeaderDescTv.setSpreadText("展开全文...");
		mHeaderDescTv.setSpreadColor(0xFF81BE6B);
		mHeaderDescTv.setDesc("      "+textString);
		mHeaderDescTv.setOnLongClickListener(new OnLongClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View view) {
				
				// Highlights the text while the copy popup is open; the popup's dismiss listener
				// clears it again.
				mHeaderDescTv.getDescTv().setBackgroundColor(Color.parseColor("#E3EFDF"));
				String[] items = new String[] { "复制" };
				int xoff;
				int yoff;
				Rect rect = new Rect();
				int res = R.drawable.chat_pop_lt;
				view.getDrawingRect(rect);
				int[] location = new int[2];
		        view.getLocationOnScreen(location);
				// Converts the view's drawing rect into screen coordinates so it can be compared
				// with the title's screen rect.
				rect.left = location[0];
				rect.top = location[1];
				rect.right += location[0];
				rect.bottom += location[1];

				// If the text's top is hidden under the title, the popup's offset is set so it
				// appears at the title's top edge; otherwise it is lifted above the view by its
				// height plus 54 dp. The x offset is half the width minus 30 dp: a 600 px width at
				// density 3 gives 300 - 90 = 210.
				if (rect.top < getTitleRect().bottom) {
					yoff = -rect.bottom + getTitleRect().top;
				} else {
					yoff = -rect.height() - DisplayUtil.dip2px(WorkNotificationDetailActivity.this, 54);
				}
				xoff = rect.width() / 2 - DisplayUtil.dip2px(WorkNotificationDetailActivity.this, 30);
				initPopWindow(res, copyTextStr, items);
				mPopupWindow.showAsDropDown(view, xoff, yoff);
				return true;
			}
		});
		
		
		mHeaderTeacherNameTv.setText(ownerName);

		mHeaderDateTv.setText(DateUtil.parserWorkDate(planFinishTime));
		
		// For a list launch this is still null on the first call, so the "暂无学习资源" state shows
		// until the detail response supplies the resources.
		initHeaderExtraLayout(mNewWorkExtraBeanList);
	}
	
	private void delayRefreshDetailData() {
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The pull-down listener is the only caller of requestSubmitData, so the first
				// detail load depends on this programmatic refresh 500 ms after the views are
				// built.
				mScrollView.setRefreshing();
			}
		}, 500);
	}
	
    /**
     * The same path serves the title back button and the system back key. "MainActivity" opens the
     * main screen on tab 0 for students and tab 1 otherwise; "MessageListActivity" opens the
     * message list. The activity finishes in every case.
     */
    void onBack(){
        if(!TextUtils.isEmpty(nextActivity)){
            if(nextActivity.equals("MainActivity")){
                Intent intent=new Intent(this, MainActivity.class);
                if(mJyUser.getUsertype().equals(UserType.STUDENT.toString()))
                {
                    intent.putExtra("tabIndex",0);
                }else{
                    intent.putExtra("tabIndex",1);
                }
                startActivity(intent);
            }else if(nextActivity.equals("MessageListActivity")){
			    WorkMsgListActivity.launchSelf(this);
            }
        }
        finish();
    }
	
    
    
    private void initFilterMenu() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
        final View menuView = inflater.inflate(R.layout.archives_filter_panel, null );  
        mExpandListView = (ListView) menuView.findViewById(R.id.listView1);
        // A full-screen popup whose list sits inside a wider panel; touches on the panel outside
        // the list dismiss it.
        mFilterPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mExpandListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Menu or Back dismisses the popup on the first press only; returning false lets
                // the event continue normally.
                if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
                    if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                        mFilterPopupWindow.dismiss();
                    }
                }
                return false;
            }
        });
        mFilterPopupWindow.setTouchable(true);
        mFilterPopupWindow.setFocusable(true);

         menuView.setOnTouchListener(new View.OnTouchListener() {
             @Override
             public boolean onTouch(View v, MotionEvent event) {
                 View view = menuView.findViewById(R.id.listView1);
                 int x = (int) event.getX();
                 int y = (int) event.getY();
                 Rect rect = new Rect();
                 view.getHitRect(rect);
                 // Only a finger lift outside the list's hit rect dismisses; returning true
                 // consumes every touch on the panel itself.
                 if (event.getAction() == MotionEvent.ACTION_UP && !rect.contains(x, y)) {
                     if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                         mFilterPopupWindow.dismiss();
                     }
                 }
                 return true;
             }
         });
         mFilterPopupWindow.setOutsideTouchable(true);
         mFilterPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
         mFilterPopupWindow.update();
        // Every dismissal, by any route, restores the down arrow and hides the cover view.
        mFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_zone_filter), null);
                setWindowAlpha(1.0f);
            }
        });
    }

    private void showFilterMenu(List<ArchivesFilter> archivesFilters) {
        ArchivesFilterAdapter adapter = new ArchivesFilterAdapter(this, archivesFilters);
        // The adapter gets the current title so it can tell which entry is selected.
        adapter.setTitle(mTitleTv.getText().toString());
        mExpandListView.setAdapter(adapter);
        mExpandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
                if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
                    mFilterPopupWindow.dismiss();
                }
                ArchivesFilter archivesFilter = (ArchivesFilter) parent.getAdapter().getItem(position);
                String classId = archivesFilter.getId();
                String className = archivesFilter.getName();
                // Picking the class already shown does nothing. Otherwise only the lists and
                // counts are reloaded for the new class, not the practice detail.
                if (!className.equals(mClassName)) {
                    mTitleTv.setText(className);
                    if (classId.equals(ALL_CLASS_ID)) {
                    	mClassId = ALL_CLASS_ID;
                    	mClassName = ALL_CLASS;
					} else {
						mClassId = archivesFilter.getId();
						mClassName = archivesFilter.getName();
					}

                    requestAlreadyComfirmData();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        int[] location = new int[2];
        mTitleTv.getLocationOnScreen(location);
        // On API 24 the popup is placed with showAtLocation at the title's global bottom minus 7
        // dp; other versions drop down from the title with the same -7 dp offset.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            mTitleTv.getGlobalVisibleRect(rect);
            mFilterPopupWindow.showAtLocation(mTitleTv, Gravity.NO_GRAVITY, 0, rect.bottom - DisplayUtil.dip2px(this,7));
        } else {
            mFilterPopupWindow.showAsDropDown(mTitleTv,0,-DisplayUtil.dip2px(this,7));
        }
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_zone_filter_up), null);
        setWindowAlpha(0.4f);
    }

    /**
     * Window alpha is not changed: the view_cover view is hidden for 1.0 and shown for any other
     * value, so 0.4f only means "dim".
     */
    private void setWindowAlpha(float alpha) {
        View mask = findViewById(R.id.view_cover);
        if (alpha == 1.0f) {
            mask.setVisibility(View.GONE);
        } else {
            mask.setVisibility(View.VISIBLE);
        }
    }
    
    private void sendMessage() {
    	
    	JSONObject msgJsonObject = new JSONObject();
    	try {
			
    		// Needs mWorkDetailInfoBean. Content longer than 60 characters is cut to its first 60
    		// plus "..."; either way it is quoted and followed by the reminder phrase. Example:
    		// 100 characters give the first 60 and "...".
    		String mHwContent = mWorkDetailInfoBean.getContent();
    		mHwContent = !TextUtils.isEmpty(mHwContent) && mHwContent.length() > 60 ? "\"" + mHwContent.substring(0, 60) + "...\" 要记得及时确认哦" : "\"" + mHwContent + "\" 要记得及时确认哦";
    		
    		msgJsonObject.put("catagoryid", 2);
    		msgJsonObject.put("subtype", "t4");
    		msgJsonObject.put("msgdesc", mHwContent);
    		msgJsonObject.put("headiconid", EyuPreference.I().getPersonId());
    		msgJsonObject.put("headiconurl", "headiconurl");
    		msgJsonObject.put("workid", mHwId);
    		msgJsonObject.put("catagoryname", "提醒练习");
    		msgJsonObject.put("workiconurl", "aaa");
    		msgJsonObject.put("cid", mClassId);
    		msgJsonObject.put("coursename", "");//课程
    		String desc = interceptionText(mWorkDetailInfoBean.getContent());
			msgJsonObject.put("jobcontforshort", desc);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	HomeWorkSendRemindManager remindManager = new HomeWorkSendRemindManager();
    	remindManager.setOnWebLoadListener(new OnWebLoadListener<String>() {
    		
    		@Override
    		public void OnStart() {
    		}
    		
    		@Override
    		public void OnError(String message) {
    			
    			dismissdialog();
				if (!TextUtils.isEmpty(message)) {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				}
    		}
    		
			@Override
			public void OnEnd(String result) {

				dismissdialog();

				// The reminder counts as sent only when the manager's result string is exactly
				// "200"; anything else shows the failure toast.
				if (!TextUtils.isEmpty(result) && "200".equals(result)) {

					Toast.makeText(getApplicationContext(), "发送提醒成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "发送提醒失败", Toast.LENGTH_LONG).show();
				}
			}
		});
    	// Receivers are the unconfirmed students currently loaded; the event is logged right after
    	// the request is made, whatever its outcome.
    	remindManager.sendRemind(updateReceiveIds(), msgJsonObject.toString(), this);
    	HashMap<String, String> map = new HashMap<String, String>();
    	map.put("type", "work_teacher_send_remind_homework");
    	UmengEvent.addEvent(this, "action_job", map);
    }
    
    /**
     * Joins the sids of the unconfirmed students with commas, without a trailing comma. Example:
     * s1, s2, s3 give "s1,s2,s3"; an empty list gives "".
     */
    private String updateReceiveIds() {
    	
    	String ids = "";
    	if (mUnConfirmItems != null) {
    		
    		int size = mUnConfirmItems.size();
    		if (size > 0) {
    			
    			StringBuffer buffer = new StringBuffer();
    			
    			for (int i = 0; i < size; i++) {
					
    				HomeWorUncommitkItem item = mUnConfirmItems.get(i);
    				buffer.append(item.getSid());
    				if (i != size - 1) {
    					buffer.append(",");
    				}
				}
    			
    			ids = buffer.toString();
    		}
    	}
    	return ids;
    }
    
    /**
     * Empty text becomes a single space; text longer than 40 characters keeps only its first 39
     * (substring end is exclusive). Text of exactly 40 characters is returned unchanged.
     */
    private String interceptionText(String text) {
    	String desc = text;
        if (TextUtils.isEmpty(text)) {
            desc = " ";
        } else if (text.length() > 40) {
            desc = text.substring(0, 39);
        }
        return desc;
    }
    
    /**
     * Same screen-coordinate conversion as the long-press handler, applied to the title, so the
     * two rects can be compared.
     */
    private Rect getTitleRect() {
        Rect rect = new Rect();
        mTitleTv.getDrawingRect(rect);
        int[] location = new int[2];
        mTitleTv.getLocationOnScreen(location);
        rect.left = location[0];
        rect.top = location[1];
        rect.right += location[0];
        rect.bottom += location[1];
        return rect;
    }

    /**
     * A new popup is built on every long press. It is focusable and closes on outside touches,
     * with a background drawable set so that outside touches reach it. Dismissing it clears the
     * text highlight.
     */
    private void initPopWindow(int res, final String content, String... str) {
        View view = LayoutInflater.from(this).inflate(R.layout.chat_pop_view, null);
        view.setBackgroundResource(res);
        mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            	mHeaderDescTv.getDescTv().setBackgroundColor(Color.parseColor("#00000000"));
            }
        });
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
        WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            Paint paint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // Draws a white 1 px vertical divider at the right edge of every child except the
                // last. Example: three menu items get two dividers.
                int size = parent.getChildCount();
                for (int i = 0; i < size - 1; i++) {
                    View child = parent.getChildAt(i);
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeWidth(1);
                    paint.setColor(Color.parseColor("#ffffff"));
                    c.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        recycler.setAdapter(new PopRvAdapter(this, str, content, mPopupWindow));
    }
    
    
    
    
    private void refreshTotalNum() {
    	List<WorkClassInfoBean> classInfoList;
    	// Uses the same source choice as initClassData, so in message mode it needs
    	// mWorkDetailInfoBean.
    	if (mAction.equals(ACTION_START_FROM_LIST)) {
    		classInfoList = mWorkItem.getClassInfoBeans();
		} else {
			classInfoList = mWorkDetailInfoBean.getHwClasses();
		}
		
		int tempCompeleteNum = 0;
		int tempTotalNum = 0;
		if (classInfoList != null && !classInfoList.isEmpty()) {
			
			//根据指定cid查找总数
			if (!mClassId.equals("0")) {
				
				for (int i = 0; i < classInfoList.size(); i++) {

					WorkClassInfoBean classInfoBean = classInfoList.get(i);
					String cid = classInfoBean.getCid();
					if (mClassId.equals(cid)) {
						tempCompeleteNum = Integer.parseInt(classInfoBean.getCompeletNum());
						tempTotalNum = Integer.parseInt(classInfoBean.getTotalNum());
						break;
					}
				}
			} else {
				
				//查找所有的已确认、总人数
				for (int i = 0; i < classInfoList.size(); i++) {

					WorkClassInfoBean classInfoBean = classInfoList.get(i);
					tempCompeleteNum += Integer.parseInt(classInfoBean.getCompeletNum());
					tempTotalNum += Integer.parseInt(classInfoBean.getTotalNum());
				}
			}
		}
		
		// Only the total is stored; callers set mCompeletNum from the size of the confirmed list.
		mTotalNum = tempTotalNum;
    }
    
	private void setBottomVisible() {

		// Teachers see the bar only on the unconfirmed tab while someone is still unconfirmed.
		// Example: 28 of 30 confirmed on the unconfirmed tab shows it. Both counters start at 0,
		// so it stays hidden until the lists load.
		if (mUserType.equals(UserType.TEACHER.toString())) {
			
			if (mCompeletNum == mTotalNum) {
				mBottomLayout.setVisibility(View.GONE);
			} else {
				
				if (isUnCommitView) {
					mBottomLayout.setVisibility(View.VISIBLE);
				} else {
					mBottomLayout.setVisibility(View.GONE);
				}
			}
		} else if (mUserType.equals(UserType.PARENT.toString()) || 
				   mUserType.equals(UserType.STUDENT.toString())) {
			
			mBottomLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setEmptyLayoutVisible() {

		// Unconfirmed tab: the first empty view is always hidden, and teachers see the "所有学生已确认"
		// view when every student has confirmed. Confirmed tab: the first empty view shows when
		// nobody has confirmed.
		if (isUnCommitView) {

			mEmptyLayout1.setVisibility(View.GONE);
			mEmptyLayout2.setVisibility(View.GONE);
			
			if (mUserType.equals(UserType.TEACHER.toString())) {
				if (mCompeletNum == mTotalNum) {
					mEmptyLayout2.setVisibility(View.VISIBLE);
				} else {
					mEmptyLayout2.setVisibility(View.GONE);
				}
			} 
		} else {
			if (mCompeletNum == 0) {
				mEmptyLayout1.setVisibility(View.VISIBLE);
			} else {
				mEmptyLayout1.setVisibility(View.GONE);
			}
			mEmptyLayout2.setVisibility(View.GONE);
		}
	}
    
	private void refreshSubmitNumView() {
		
		if (mConfirmItems != null) {
			// The count labels use the loaded list sizes, not the per-class numbers from the
			// detail response.
			setSubmitViewNum(mConfirmItems.size(), mUnConfirmItems.size());
		}
	}
	
	
	/**
	 * Updates both tab copies so the pinned bar and the header tabs always show the same counts.
	 */
	private void setSubmitViewNum(int submitnum, int unsubmitnum) {

		((RadioButton) lay_tab_confirm.findViewById(R.id.rb_tab_1)).setText(String.format("已确认%d人", submitnum));

		((RadioButton) lay_tab_confirm_bar.findViewById(R.id.rb_tab_1)).setText(String.format("已确认%d人", submitnum));

		((RadioButton) lay_tab_confirm.findViewById(R.id.rb_tab_2)).setText(String.format("未确认%d人", unsubmitnum));

		((RadioButton) lay_tab_confirm_bar.findViewById(R.id.rb_tab_2)).setText(String.format("未确认%d人", unsubmitnum));
	}
    
	private void initHeaderExtraLayout(List<WorkExtraBean> extraList) {
		
		if (extraList != null && !extraList.isEmpty()) {
			
			// Clears old rows first, because the header is refreshed after every detail response.
			mExtraLayout.removeAllViews();
			mExtraLayout.setVisibility(View.VISIBLE);
			mEmptyExtraView.setVisibility(View.GONE);
			mExtraNumTv.setText("学习资源");
			
			int size = extraList.size();
			int leftPadding = DisplayUtil.dip2px(this, 12);
			int rightPadding = DisplayUtil.dip2px(this, 12);
			int margin = DisplayUtil.dip2px(this, 1);
			// Row width budget for a 4-column grid. Example at density 3 on a 1080 px screen: 36 +
			// 36 + 3*2*3 = 90, so each cell is floor((1080 - 90) / 4) = 247 px square.
			int itemWidth = leftPadding + rightPadding + margin*2*(4-1);
			int imgwidth = (int) Math.floor((mScreenWidth - itemWidth)/(double)4);
			
			LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(imgwidth, imgwidth);
			childLp.leftMargin = margin;
			childLp.rightMargin = margin;
			
			// Rows = ceil(size / 4); the last row takes whatever is left. Example: 6 items give 2
			// rows, indices 0 to 3 and then 4 to 5.
			int line = (int) Math.ceil(size / (double)4);
			for (int j = 0; j < line; j++) {
				LinearLayout lineLayout = createChildExtraLayout();
				int maxNum = 0;
				if (j == line - 1) {
					maxNum = size;
				} else {
					maxNum = (j + 1) * 4;
				}
				for (int i = j * 4; i < maxNum; i++) {

					View view = createChildExtraView(extraList.get(i), extraList, imgwidth, imgwidth);
					// Unsupported types return null and are skipped, so a row can hold fewer than
					// 4 cells; a row left with no cells is not added.
					if (view != null) {
						lineLayout.addView(view, childLp);
					}
				}

				if (lineLayout.getChildCount() > 0) {
					LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					
					// Only rows after the first get a top gap of two margins.
					if (j == 0) {
						lineLp.topMargin = 0;
						lineLp.bottomMargin = 0;
						lineLp.leftMargin = 0;
						lineLp.rightMargin = 0;
					} else {
						lineLp.topMargin = margin * 2;
						lineLp.bottomMargin = 0;
						lineLp.leftMargin = 0;
						lineLp.rightMargin = 0;
					}
					mExtraLayout.addView(lineLayout, lineLp);
				}
			}
			
			Log.e("WorkNotify", "mExtraLayout.getChildCount()="+mExtraLayout.getChildCount());
			
		} else{
			
			mExtraLayout.setVisibility(View.GONE);
			mEmptyExtraView.setVisibility(View.VISIBLE);
			mExtraNumTv.setText("暂无学习资源");
		}
	}

	@SuppressWarnings("deprecation")
	private LinearLayout createChildExtraLayout() {
		LinearLayout childExtraLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT;
		childExtraLayout.setLayoutParams(lp);
		// Horizontal row with a weight sum of 4; the cells themselves use the fixed widths
		// computed by the caller.
		childExtraLayout.setWeightSum(4);
		childExtraLayout.setOrientation(LinearLayout.HORIZONTAL);
		return childExtraLayout;
	}
	
	private View createChildExtraView(WorkExtraBean extraBean, List<WorkExtraBean> extraList, int itemWidht, int itemHeight) {
		View view = null;
		
		// Types are checked in this order: picture, audio, video, office, courseware; the first
		// match wins, and an unknown or null entry yields null.
		if (extraBean != null) {
			String extraType = extraBean.getResourceExt();
			if (MediaUtils.isSupportPic(extraType)) {
				view = createHeaderExtraPicView(extraBean, extraList, itemWidht, itemHeight);
			} else if (MediaUtils.isSupportAudio(extraType)) {
				view = createHeaderExtraAudioView(extraBean, itemWidht, itemHeight);
			} else if (MediaUtils.isSupportVideo(extraType)) {
				view = createHeaderExtraVideoView(extraBean, itemWidht, itemHeight);
			} else if (MediaUtils.isSupportOffice(extraType)) {
				view = createHeaderExtraOfficeView(extraBean, itemWidht, itemHeight);
			}  else if (MediaUtils.isSupportCourseware(extraType)) {
				view = createHeaderExtraCoursewareView(extraBean, itemWidht, itemHeight);
			} 
		}
		return view;
	}
	
	private View createHeaderExtraPicView(WorkExtraBean extraBean, final List<WorkExtraBean> extraList, int itemWidth, int itemHeight) {
		
		View headerExtraPicItem = mInflater.inflate(R.layout.work_detail_extra_image_item, null);
		ImageView iv_logo = (ImageView) headerExtraPicItem.findViewById(R.id.iv_logo);
		
		iv_logo.setScaleType(ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));

		final String url = extraBean.getFileUrl1();
		String thumbUrl = extraBean.getThumbUrl();
		ImageLoader.getInstance().displayImage(thumbUrl, iv_logo, EyuApplication.displayOptions(true, true));
		
		// The full-size URL is stored as the tag so the click handler can find this picture's
		// position among all pictures.
		headerExtraPicItem.setTag(url);
		
		headerExtraPicItem.setOnClickListener(new OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				
				ImagePackage imagePackage = new ImagePackage();
				List<String> urls = new ArrayList<String>();
				// Collects the full-size URLs of the picture resources only, in list order, so the
				// viewer can page through them.
				for (int i = 0; i < extraList.size(); i++) {
					
					WorkExtraBean workExtraBean = extraList.get(i);
					String extraType = workExtraBean.getResourceExt();
					if (MediaUtils.isSupportPic(extraType)) {
						String url = extraList.get(i).getFileUrl1();
						urls.add(url);
					}
				}
				
				int index = 0;
				// Opens at the first URL equal to this item's tag; if none matches, the viewer
				// starts at 0. Duplicate URLs always resolve to the first one.
				for (int i = 0; i < urls.size(); i++) {
					
					Object object = v.getTag();
					if (object != null) {
						
						String tag = (String) object;
						if (tag.equals(urls.get(i))) {
							index = i;
							break;
						}
					}
				}
				
				imagePackage.setUrls(urls);
				WorkExtraUtil.openPic(WorkNotificationDetailActivity.this, imagePackage, index);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraPicItem;
	}
	
	private View createHeaderExtraAudioView(WorkExtraBean extraBean, int itemWidth, int itemHeight) {
		View headerExtraAudioItem = mInflater.inflate(R.layout.work_detail_extra_audio_item, null);
		headerExtraAudioItem.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
		final TextView durationTv = (TextView) headerExtraAudioItem.findViewById(R.id.tv_time_length);
		final String url = extraBean.getFileUrl1();
		// The duration is filled in asynchronously; the label keeps its layout default until then
		// or if reading fails.
		setAudioDuration(durationTv, url);
		headerExtraAudioItem.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				WorkExtraUtil.openAudio(WorkNotificationDetailActivity.this, url);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraAudioItem;
	}

	private void setAudioDuration(final TextView tv, final String url) {

		new Thread() {
			public void run() {
				super.run();
				// Preparing a MediaPlayer on the remote URL blocks, hence the background thread.
				// The duration in milliseconds is kept in the view's tag, and the player is always
				// stopped and released.
				MediaPlayer md = new MediaPlayer();
				try {
					md.setDataSource(url);
					md.prepare();
					final int duration = md.getDuration();
					tv.setTag(duration);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (md != null) {
						try {
							md.stop();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						md.release();
					}
				}
	            // Formats on the UI thread, and only when a duration was stored. Example: 95000 ms
	            // formats as "01:35" with the mm:ss pattern.
	            runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                    
	    				try {
	    					Object object = tv.getTag();
	    					if (tv != null && object != null) {
	    						int tag = (Integer) object;
	    						SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
	    						String durStr = sdf.format(new Date(tag));
	    						if (!TextUtils.isEmpty(durStr)) {
	    							tv.setText(durStr);
	    						}
	    					}
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}
	                }
	            });
			};
		}.start();
	}
	
	private View createHeaderExtraVideoView(WorkExtraBean extraBean, int itemWidth, int itemHeight) {
		
		View headerExtraVideoItem = mInflater.inflate(R.layout.work_detail_extra_video_item, null);
		ImageView iv_logo = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo);
		
		iv_logo.setScaleType(ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
		
		ImageView iv_logo_cover = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo_cover);
		iv_logo_cover.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));

		final String url = extraBean.getFileUrl1();
		String iconurl = extraBean.getThumbUrl();
		ImageLoader.getInstance().displayImage(iconurl, iv_logo, EyuApplication.displayOptions(true, true));
		
		headerExtraVideoItem.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {

				String ext = extraBean.getResourceExt();
				
				// Types this device cannot play go to the preview screen, together with whether a
				// local copy already exists; playable video prefers fileUrl2 and falls back to
				// fileUrl1.
				if (MediaUtils.isNoSupportVideoPlay(ext)) {
					// Local path = guidance folder + separator + resource id + original name, with
					// no separator between id and name. Example: id "r1" and name "a.mp4" give
					// ".../r1a.mp4".
					String filePath = FileUtil.getWorkGuidanceFilePath()
							+ File.separator + extraBean.getResourceId()
							+ extraBean.getResourceOldName();
					
					boolean isExist = FileUtil.checkFileExist(filePath);
					
					GuidancePreviewActivity.launch(WorkNotificationDetailActivity.this, 
												   convertGuidanceBean(extraBean), 
												   isExist, 
												   true);
				} else {
					String fileUrl2 = extraBean.getFileUrl2();
					if (!TextUtils.isEmpty(fileUrl2)) {
						
						WorkExtraUtil.openVideo(WorkNotificationDetailActivity.this, fileUrl2);
					} else {
						
						WorkExtraUtil.openVideo(WorkNotificationDetailActivity.this, url);
					}
				}
				
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraVideoItem;
	}
	
	private View createHeaderExtraOfficeView(WorkExtraBean extraBean, int itemWidth, int itemHeight) {
		
		View headerExtraVideoItem = mInflater.inflate(R.layout.work_detail_extra_office_item, null);
		ImageView iv_logo = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo);
		
		final TextView tv_name = (TextView) headerExtraVideoItem.findViewById(R.id.tv_name);
		
		String fileName = extraBean.getResourceOldName();
		if (!TextUtils.isEmpty(fileName)) {
			// Shows the name without its last extension. Example: "report.v2.docx" shows
			// "report.v2"; a name with no dot is shown as is.
			int dotIndex = fileName.lastIndexOf(".");
			String name = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
			tv_name.setText(name);
		}
		
		iv_logo.setScaleType(ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));

		String extName = extraBean.getResourceExt();
		
		// The icon is chosen by an exact match on the extension; any other extension keeps the
		// layout's default image.
		if ("ppt".equals(extName) || "pptx".equals(extName)) {
			
			iv_logo.setImageResource(R.drawable.icon_work_extra_square_ppt);

		} else if ("doc".equals(extName) || "docx".equals(extName)) {

			iv_logo.setImageResource(R.drawable.icon_work_extra_square_doc);

		} else if ("xls".equals(extName) || "xlsx".equals(extName)) {

			iv_logo.setImageResource(R.drawable.icon_work_extra_square_xls);

		} else if ("pdf".equals(extName)) {

			iv_logo.setImageResource(R.drawable.icon_work_extra_square_pdf);

		} else if ("txt".equals(extName)) {

			iv_logo.setImageResource(R.drawable.icon_work_extra_square_txt);

		}
		
		headerExtraVideoItem.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				
				String fid = extraBean.getFid();
				String preview_url = extraBean.getFileUrl1();

				// Uses the same local path rule as video resources, so a file stored for either
				// type is found here too.
				String filePath = FileUtil.getWorkGuidanceFilePath()
						+ File.separator + extraBean.getResourceId()
						+ extraBean.getResourceOldName();
				
				Log.d("T9"," fid = " + fid + " preview_url "  +" = " + preview_url);

				boolean isExist = FileUtil.checkFileExist(filePath);
				
				GuidancePreviewActivity.launch(WorkNotificationDetailActivity.this, 
											   convertGuidanceBean(extraBean), 
											   isExist, 
											   true);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraVideoItem;
	}
	
	private View createHeaderExtraCoursewareView(WorkExtraBean extraBean, int itemWidth, int itemHeight) {
		
		View headerExtraVideoItem = mInflater.inflate(R.layout.work_detail_extra_office_item, null);
		ImageView iv_logo = (ImageView) headerExtraVideoItem.findViewById(R.id.iv_logo);
		
		final TextView tv_name = (TextView) headerExtraVideoItem.findViewById(R.id.tv_name);

		final String fileName = extraBean.getResourceOldName();
		String name = WorkExtraUtil.getCoursewareName(fileName);
		tv_name.setText(name);
		
		iv_logo.setScaleType(ScaleType.CENTER_CROP);
		iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
		iv_logo.setImageResource(R.drawable.icon_work_extra_square_courseware);
		
		headerExtraVideoItem.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				
				String url = extraBean.getFileUrl2();
				// Courseware needs fileUrl2 as its preview address; without it only a toast is
				// shown.
				if (TextUtils.isEmpty(url)) {
					Toast.makeText(WorkNotificationDetailActivity.this, "找不到预览地址", Toast.LENGTH_SHORT).show();
				} else {
					// The viewer's id, name and platform code are appended with "&", so the
					// preview URL is expected to already carry a query string.
					url = url +"&userId=" + mUserId + "&userName=" + mUserName + "&platformCode=" + mJyUser.getPlatformCode();
					Log.e("WorkNotify", "url = " + url);
					
					final String fileName = extraBean.getResourceOldName();
					String name = WorkExtraUtil.getCoursewareName(fileName);
					
					Intent in = new Intent(WorkNotificationDetailActivity.this, X5BrowserActivity.class);
					// The flags and extras set how the browser screen shows this page: fixed
					// title, zoom enabled with controls, overview mode, and automatic landscape.
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					in.putExtra("url", url);
					in.putExtra("title", name);
					
					in.putExtra("isChangelessTitle", true);				// 是否不可改标题
					in.putExtra("showTitle", true);						// 是否显示标题区域
					in.putExtra("isSupportZoom", true);					// 是否支持缩放
					in.putExtra("isBuiltInZoomControls", true);			// 是否显示缩放按钮
					in.putExtra("isLoadWithOverviewMode", true);		// 是否宽图显示
					in.putExtra("isCanbeAutoLandscape", true);			// 是否可以随着内容改变切换为横屏(布局)

					WorkNotificationDetailActivity.this.startActivity(in);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return headerExtraVideoItem;
	}

	
	private void setUnsubmitLayout() {
		
        // Fully rebuilt from mUnConfirmItems on each call.
        mUnComfirmLayout.removeAllViews();
		for(int i=0;i<mUnConfirmItems.size();i++){
			mUnComfirmLayout.addView(initSubmitItem(mUnConfirmItems.get(i)));
		}
	}
	
	private void setSubmitLayout() {
		
		// Any confirmation hides both empty views at once; setEmptyLayoutVisible then decides the
		// final state.
		if(mConfirmItems.size()>0){
			mEmptyLayout1.setVisibility(View.GONE);
			mEmptyLayout2.setVisibility(View.GONE);
		}
		
		mComfirmLayout.removeAllViews();
		for(int i=0;i<mConfirmItems.size();i++){
			mComfirmLayout.addView(initSubmitItem(mConfirmItems.get(i)));
		}
	}

	private View initSubmitItem(HomeWorUncommitkItem item) {

		View layout = mInflater.inflate(R.layout.item_confirm_layout, null);
		TextView tv = (TextView) layout.findViewById(R.id.tv_name);
		ImageView iv_photo = (ImageView) layout.findViewById(R.id.iv_photo);

		tv.setText(item.getsName());

		// The avatar URL is the QUERYHEADBYID prefix followed by the student's sid.
		ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + item.getSid(),
				iv_photo, WorkUtil.defaultOptions());

		return layout;
	}

	/**
	 * 老师：
	 * 请求这个作业下所有班级列表，已确认、未确认
	 * 并请求"已确认"列表
	 */
	private void requestSubmitData() {

		// Guards the whole chain: the flag set here stays true through requestAlreadyComfirmData
		// and is cleared only by a failure path or by that request's callbacks.
		if(isRequesting) {
			return;
		}
		isRequesting = true;
		
		NewHomeWorkDetaillManager manager = new NewHomeWorkDetaillManager();
		manager.setOnWebLoadListener(new OnWebLoadListener<WorkResponse2>() {

			@Override
			public void OnStart() {
                Log.e("WorkNotify", "OnStart");
			}

			@Override
			public void OnError(String error) {
                Log.e("WorkNotify", "OnError, error=" + error);

				if(!TextUtils.isEmpty(error) && !isFinishing()) {
					Toast.makeText(WorkNotificationDetailActivity.this, error, Toast.LENGTH_SHORT).show();
				}

				mScrollView.onRefreshComplete();
				
				isRequesting = false;
			}

			@Override
			public void OnEnd(WorkResponse2 result) {

                Log.e("WorkNotify", "OnEnd, result="+result);
				
				if(result != null){
					
					// "000000" means success: the data string is parsed with Gson into a
					// WorkDetailBean. The calls below must follow in this order, because each
					// reads the new bean and the class chosen by initClassData.
					if(result.getResult().equals("000000")){
						
						String resultData = result.getData();
						
						Gson gson = new Gson();
						Type type = new TypeToken<WorkDetailBean>() {}.getType();
						WorkDetailBean workDetailBean = gson.fromJson(resultData, type);
						
						mWorkDetailInfoBean = workDetailBean.getHwInfo();
                        mNewWorkExtraBeanList = mWorkDetailInfoBean.getFileResources();

						initClassData();
						initTitleView();
						refreshBottomView();
						refreshHeaderView();

						//每次请求刷新后，内部接口需重新请求
						requestAlreadyComfirmData();
					}else if(result.getResult().equals("000001")){
						requestFailed("请求失败");
					}else if(result.getResult().equals("000003")){
						requestFailed("无此练习");
					}else if(result.getResult().equals("000004")){
						requestFailed("该练习已删除");
					}else{
						requestFailed("请求失败");
					}
					
				}else{
					requestFailed("请求数据异常");
				}
			}
		});

		// Everyone other than a teacher, parents included, is sent as a student, using mUserId
		// (the selected child for parents).
		String userType = UserType.STUDENT.toString();
		if(mUserType.equals(UserType.TEACHER.toString())){
			userType =  UserType.TEACHER.toString();
		}

		manager.request(1, mUserId, userType, mHwId, mClassId);

	}
	
	/**
	 * Ends the refresh and releases the request guard before showing the toast, which is skipped
	 * once the activity is finishing.
	 */
	private void requestFailed(String desc){
		mScrollView.onRefreshComplete();
		isRequesting = false;
		if(!isFinishing() && !TextUtils.isEmpty(desc)) {
			Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 老师：
	 * 根据班级id请求这个班级下已确认、未确认列表
	 */
	private void requestAlreadyComfirmData() {

		// Called after each detail load and after a class is picked in the filter. A response
		// without an unconfirmed list leaves the current lists unchanged, but still ends the
		// refresh and clears the flag.
		HomeWorkUnCommitManager manager = new HomeWorkUnCommitManager();
		manager.setOnWebLoadListener(new OnWebLoadListener<HomeWorkUncommitList>() {

			@Override
			public void OnStart() {}

			@Override
			public void OnError(String error) {
				mScrollView.onRefreshComplete();
				isRequesting = false;
			}
			@Override
			public void OnEnd(HomeWorkUncommitList result) {

				if (result != null && result.getUncommitkItems() != null) {

					mConfirmItems.clear();
					mConfirmItems.addAll(result.getCommitkItems());
					mUnConfirmItems.clear();
					mUnConfirmItems.addAll(result.getUncommitkItems());
					
					// The confirmed count is the list size; refreshTotalNum then sets the total
					// for the current class, and the visibility helpers compare the two.
					mCompeletNum = mConfirmItems.size();
					
					refreshTotalNum();
					refreshSubmitNumView();
					setUnsubmitLayout();
					setSubmitLayout();
					setEmptyLayoutVisible();
					setBottomVisible();
				}
				mScrollView.onRefreshComplete();
				isRequesting = false;
			}
		});
		manager.homeWork(mHwId, mClassId);
	}
	
	
	private void sendConfirm() {

		// Disabled at once so a second tap cannot send a duplicate confirmation while the request
		// runs.
		mBottomLayout.setEnabled(false);
		showDialog("请稍候");
		
		HomeWorkNotificationConfirmManager manager = new HomeWorkNotificationConfirmManager();
		manager.setOnWebLoadListener(new OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				if(!isFinishing()){
				    dismissdialog();
                }
				mBottomLayout.setEnabled(true);
				if (mUserType.equals(UserType.PARENT.toString())) {
					
					mTipsTv.setText("家长确认");
				} else if (mUserType.equals(UserType.STUDENT.toString())) {

					mTipsTv.setText("确认");
				}
				Toast.makeText(WorkNotificationDetailActivity.this, "确认失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnEnd(String result) {

                if(!isFinishing()){
                    dismissdialog();
                }

				try {
					JSONObject json = null;
					if (result != null) {

						json = new JSONObject(result);

						if (json != null) {
							
							String resultCode = json.optString("result");
							
							// Only a JSON body with result "000000" counts as success; any other
							// code restores the button and its label and shows a failure toast.
							if (resultCode.equals("000000")) {

								mBottomLayout.setEnabled(false);
								mTipsTv.setText("已确认");
								// The list is updated locally without reloading: a stand-alone
								// item with the viewer's name is added to the confirmed list.
								HomeWorUncommitkItem item = new HomeWorUncommitkItem();
								item.setsName(mUserName);
								item.setIsCommit("2");
								mConfirmItems.add(item);
								
								// Removes the viewer's own entry, matched by sid against mUserId.
								// The break right after the remove is required, since going on
								// iterating after a removal would throw
								// ConcurrentModificationException.
								for (HomeWorUncommitkItem tempItem : mUnConfirmItems) {
									if (tempItem.getSid().equals(mUserId)) {
										mUnConfirmItems.remove(tempItem);
										break;
									}
								}
								
								mCompeletNum = mConfirmItems.size();
								
								refreshSubmitNumView();
								setUnsubmitLayout();
								setSubmitLayout();
								setEmptyLayoutVisible();
								sendConfirmSuccessMsg();
							} else {
								
								mBottomLayout.setEnabled(true);
								if (mUserType.equals(UserType.PARENT.toString())) {
									
									mTipsTv.setText("家长确认");
								} else if (mUserType.equals(UserType.STUDENT.toString())) {

									mTipsTv.setText("确认");
								}
								Toast.makeText(WorkNotificationDetailActivity.this, "确认失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		manager.send(mUserId, mHwId);
	}

	/**
	 * Posts a Bundle on the default EventBus so other screens can update this practice; hasSubmit
	 * 2 is the same value refreshBottomView treats as confirmed.
	 */
	private void sendConfirmSuccessMsg() {

		Bundle bundle = new Bundle();
		bundle.putBoolean("submitSuccess", true);
		bundle.putString("hwId", mHwId);
		bundle.putString("classId", mClassId);
		bundle.putInt("hasSubmit", 2);
		
		bundle.putInt("isAdd", 1);
		EventBus.getDefault().post(bundle);
	}
	
	@Override
	public void onBackPressed() {
		// Routes the system back key through onBack, giving it the same navigation as the title
		// back button.
		onBack();
	}




	/**
	 * Copies the fields the preview screen needs: fileUrl4 becomes the file URL and fileUrl1 the
	 * download URL.
	 */
	private GuidanceExtraBean convertGuidanceBean(WorkExtraBean bean) {
		GuidanceExtraBean guidanceExtraBean = new GuidanceExtraBean();
		guidanceExtraBean.setResourceId(bean.getResourceId());
		guidanceExtraBean.setResourceName(bean.getResourceOldName());
		guidanceExtraBean.setResourceSize(bean.getResourceSize());
		guidanceExtraBean.setResourceExt(bean.getResourceExt());
		guidanceExtraBean.setFileUrl(bean.getFileUrl4());
		String downUrl = bean.getFileUrl1();
		guidanceExtraBean.setDownloadUrl(downUrl);
		return guidanceExtraBean;
	}


	
	private void showSendMessageDialog() {

		String title = "确定对未确认练习的学生发送练习提醒？";

		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		// The right button closes the dialog before sendMessage runs; the left button only closes
		// it.
		dialogBuilder.withTitle(title).withMessage(null)
				.withDividerColor(null).withButtonLeftText("取消")
				.withButtonRightText("催练习")
				.setButtonLeftClick(new OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).setButtonRightClick(new OnClickListener() {

					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						dialogBuilder.dismiss();
						sendMessage();
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				}).show();
	}
}
