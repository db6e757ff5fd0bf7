/*
 * Shows two swipeable pages, a friend-recommendation list and a follow list, and lets the user
 * follow or unfollow people from either. Loading is chained: getRemomentList fetches
 * recommendations over HTTP, and its callbacks, directly or through buildFriendRecommentData, then
 * start getAttensList through AamAttenManager. Both pages are plain views kept in viewList and
 * shown by a PagerAdapter. Tab taps and page swipes both pass through setTabSelection, which keeps
 * the tab highlight and empty tips in step. Follow and unfollow results update the item in
 * mRecommentList or mFansList, then rebuild that page's rows from the list.
 */
package net.cylalix.app.eyu.ui.addressbook.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.FansItemBean;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.SpringScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the back controls and both tab containers share the single onClick
 * at the end of the class.
 */
public class AttensNewListActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mTitle;
	private ImageButton mLeftBtn;
	private TextView mLeftText;
	private LayoutInflater mInflater;
	
	private TextView mEmptyNotify;
	
	private SpringScrollView mMyFansLayout;//关注通知手势滑动
	private SpringScrollView mRecommendLayout;//好友推荐手势滑动
	private LinearLayout ll_mMyFansLayout;//拿来装view的容器
	private LinearLayout ll_mRecommendLayout;//拿来装view的容器
	
	FrameLayout tabLeftLayout;//左边切换控件
	FrameLayout tabRightLayout;//右边切换控件
	TextView tabLeftTv;
	TextView tabRightTv;
	ImageView tabLeftLine;
	ImageView tabRightLine;
	ViewPager viewPager;
	private List<View> viewList;
	
	TextView tv_empty_rec_tips;//见不到数据时显示的空提示
	TextView tv_empty_notity_tips;
	
	public static final int NOTIFY = 0;
	public static final int RECOMMENT = 1;
	/**
	 * Logged-in user; its person id, space URL and user type feed every request here, and its
	 * person id also keys the stored token.
	 */
	private JyUser mUser;
	/**
	 * Recommendations; parseData only appends to it, and each Contact's send flag picks between
	 * the add and already-followed buttons.
	 */
	private ArrayList<Contact> mRecommentList = new ArrayList<Contact>();
	/**
	 * Follow-list entries; cleared and refilled on each response with result "000000", and each
	 * status string picks which button a row shows.
	 */
	private ArrayList<FansItemBean> mFansList = new ArrayList<FansItemBean>();
	
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attens_new_list_main);
		initView();
	}

	
	private void initView(){
		// Read before any request, since both loaders and the follow actions take the person id
		// from it.
		mUser = (JyUser)EyuApplication.I.readObject("eyu.user");
		
		mInflater = LayoutInflater.from(this);
		
		mLeftText = (TextView)findViewById(R.id.leftText);
		mLeftText.setOnClickListener(this);
		
		mLeftBtn = (ImageButton)findViewById(R.id.leftBtn);
		mLeftBtn.setOnClickListener(this);
		
		// The field named tabLeftLayout holds the view with id tab_right, and the other way round;
		// onClick routes by view id, so the tab_left view opens page 0 and the tab_right view
		// opens page 1.
		tabLeftLayout = (FrameLayout) findViewById(R.id.tab_right);
		tabRightLayout = (FrameLayout) findViewById(R.id.tab_left);
		tabLeftTv = (TextView) findViewById(R.id.tab_left_tv);
		tabRightTv = (TextView) findViewById(R.id.tab_right_tv);
		tabLeftLine = (ImageView) findViewById(R.id.tab_left_line);
		tabRightLine = (ImageView) findViewById(R.id.tab_right_line);
		LayoutInflater inflater  = getLayoutInflater();
		// Both pages are inflated once without a parent and kept for the activity's life; the
		// adapter adds and removes these same instances.
		mMyFansLayout = (SpringScrollView)inflater.inflate(R.layout.attens_list_firend_notify, null);
		mRecommendLayout = (SpringScrollView)inflater.inflate(R.layout.attens_list_friend_recommend, null);
		// Each page layout has its own tv_empty_tips, so the lookup is scoped to the inflated page
		// rather than to the activity.
		tv_empty_rec_tips=(TextView)mRecommendLayout.findViewById(R.id.tv_empty_tips);
		tv_empty_notity_tips=(TextView)mMyFansLayout.findViewById(R.id.tv_empty_tips);
		ll_mMyFansLayout = (LinearLayout)mMyFansLayout.findViewById(R.id.friend_notify_layout);
		ll_mRecommendLayout = (LinearLayout)mRecommendLayout.findViewById(R.id.friend_recommend_layout);
		viewPager=(ViewPager)findViewById(R.id.viewpager);
		viewList = new ArrayList<View>();
		
		// This order fixes the page indices: 0 is recommendations and 1 is the follow list,
		// matching the cases in setTabSelection.
		viewList.add( mRecommendLayout);
		viewList.add( mMyFansLayout);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// Keeps the tab highlight in step when the user swipes instead of tapping a tab.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int positon) {
				setTabSelection(positon);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		// The page listener is attached after setCurrentItem(0), so the first tab state is set
		// here by hand; curTabIndex starts at -1, so this call passes the guard.
		setTabSelection(0);
		tabLeftLayout.setOnClickListener(this);
		tabRightLayout.setOnClickListener(this);
		
		// Only the recommendation request starts here. The follow list request is started once
		// the recommendation request ends, whether it succeeds, fails or returns an empty list.
		getRemomentList();

	}

	/**
	 * -1 means no tab chosen yet. Holding the last index lets setTabSelection ignore the repeat
	 * call that a tab tap followed by setCurrentItem produces.
	 */
	int curTabIndex = -1;

	/**
	 * Resets both tabs, then activates the chosen one and shows its empty tip only if its list is
	 * empty at that moment. Example: tapping tab_right while page 0 shows calls this with 1, then
	 * setCurrentItem(1) fires onPageSelected(1), which returns at the guard.
	 */
	protected void setTabSelection(int index) {
		if(curTabIndex == index){
			return;
		}
		curTabIndex = index;
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		clearSelectViews();
		hideFragments(transaction);
		switch (index) {
		case 0:
			tabLeftTv.setActivated(true);
			tabLeftLine.setVisibility(View.VISIBLE);
			// The tip state reflects the list when the tab is chosen; for the recommendation page
			// the load callbacks set it again as results arrive.
			if (mRecommentList.size()>0){
				tv_empty_rec_tips.setVisibility(View.GONE);
			}else {
				tv_empty_rec_tips.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			tabRightTv.setActivated(true);
			tabRightLine.setVisibility(View.VISIBLE);
			if (mFansList.size()>0){
				tv_empty_notity_tips.setVisibility(View.GONE);
			}else {
				tv_empty_notity_tips.setVisibility(View.VISIBLE);
			}

			break;
		}
		transaction.commit();
	}
	



	private void hideFragments(FragmentTransaction transaction) {
	}
	
	private void clearSelectViews() {
		tabLeftTv.setActivated(false);
		tabLeftLine.setVisibility(View.INVISIBLE);
		tabRightTv.setActivated(false);
		tabRightLine.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Pages are the prebuilt views themselves, so instantiateItem returns the view as the page key
	 * and isViewFromObject compares by identity.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Only detaches the view; instantiateItem adds the same instance back when the page
			// returns.
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(viewList.get(position));

			return viewList.get(position);
		}

	};


	/**
	 * Runs after the recommendation request ends. On result "000000" it replaces mFansList with
	 * the parsed items; an error callback or any other code leaves the old list and rows as they
	 * are.
	 */
	private void getAttensList(){
		AamAttenManager aamFamsManager = new AamAttenManager();
		aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String e) {
			}

			@Override
			public void OnEnd(String t) {
				try{
					if (!TextUtils.isEmpty(t)){
						JSONObject jb = new JSONObject(t);

						String result = jb.optString("result");
						if (result != null && result.equals("000000")) {
							// optJSONArray gives null when "list" is absent; the length call then
							// throws and the catch below ends the callback silently.
							JSONArray list = jb.optJSONArray("list");
							mFansList.clear();
							
							if (list.length() > 0) {
								for (int i = 0; i < list.length(); i++) {
									JSONObject json = list.getJSONObject(i);
									// Items the parser returns as null are skipped, so mFansList
									// may hold fewer entries than the array.
									FansItemBean item = FansItemBean.parseDataFromBoutiqueJson(json);
									if (null != item) {
										mFansList.add(item);
									}
								}
								// If every item was rejected, mFansList is empty, no rebuild
								// happens and the old rows stay on screen.
								if (null != mFansList && mFansList.size()>0 ){
									//关注列表有数据且好友推荐也有数据
									buildMyFansData();
								}

							}else {
								// On an empty list the old rows in ll_mMyFansLayout are
								// removed and the tip becomes visible.
								ll_mMyFansLayout.removeAllViews();
								tv_empty_notity_tips.setVisibility(View.VISIBLE);
							}

						}
					}
				}catch(Exception e){
				}
			}
		});
		// The person id is the only user value passed; the other two arguments are sent as fixed
		// strings.
		aamFamsManager.queryAttensList(mUser.getPersonid(), "0", "100");
	}
	
	/**
	 * A loading dialog opens first. It is closed on failure, on a non-"000000" code, on the
	 * empty-list path or in buildFriendRecommentData. On a parse error nothing closes it.
	 */
	private void getRemomentList(){

		showDialog();
		// The token is stored per user under the person id plus "_space_token"; an unset token is
		// sent as an empty value.
		String token = EyuPreference.I().getString(mUser.getPersonid() + "_space_token", "");
		FinalHttp http = new FinalHttp();
		// Asks for page 1 with 12 per page; no later page is requested anywhere in this class.
		String url = mUser.getSpaceUrl() + "/index.php?r=openapi/friendship/friendship"+
				"&access_token="+token+"&userid="+mUser.getPersonid()+"&usertype="+mUser.getUsertype()+
				"&page="+1+"&num="+12;
		Log.i("T9", "get remomentList, userid = " + mUser.getPersonid());
		http.get(url, new AjaxCallBack<String>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failure still starts the follow-list request, so that page loads without
				// recommendations.
				super.onFailure(t, errorNo, strMsg);
				dismissdialog();
				getAttensList();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try{
					// An empty body matches no branch: the dialog stays open and getAttensList is
					// not started.
					if(!TextUtils.isEmpty(t)){
						JSONObject object = new JSONObject(t);
						if (object.getString("code").equals("000000")) {
							// parseData appends, so these results are added to whatever
							// mRecommentList already holds.
							parseData(t);
							if (null != mRecommentList && mRecommentList.size()>0 ){
								// buildFriendRecommentData itself closes the dialog and starts
								// getAttensList, which is why this branch does neither.
								buildFriendRecommentData();
							}else {
								//空页面
								tv_empty_rec_tips.setVisibility(View.VISIBLE);
								dismissdialog();
								getAttensList();
							}
						} else {
							dismissdialog();
							getAttensList();
						}
					}
				}catch(Exception e){
				}
			}

		});
	}
	
	/**
	 * A missing or non-array "data" makes getJSONArray throw; the catch swallows it and the list
	 * is left unchanged. Example: an array of three objects where one lacks "orgname" adds two
	 * contacts.
	 */
	private void parseData(String data) {
		try {
			JSONObject json = new JSONObject(data);
			JSONArray array = json.getJSONArray("data");
			if (null != array && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					Contact contact = parseContact(object);
					if (null != contact) {
						mRecommentList.add(contact);
					}
				}
				
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Every one of the six fields is read with getString, so one missing key yields null for the
	 * whole entry instead of a partly filled Contact. The send flag starts false, so the row first
	 * offers the add button.
	 */
	private Contact parseContact(JSONObject object) {
		Contact contact = null;
		try {
			contact = new Contact();
			contact.setPersonId(object.getString("personid"));
			contact.setName(object.getString("username"));
			contact.setUserType(object.getString("usertype"));
			contact.setOrgid(object.getString("orgid"));
			contact.setOrgname(object.getString("orgname"));
			contact.setDesc(object.getString("usertype_desc"));
			contact.setSend(false);
		} catch (Exception e) {
			contact = null;
		}
		return contact;
	}
	
	/**
	 * Clears the page and adds one horizontal wrapper per fan, each holding the row from
	 * createFansItemView; called after a load and after each follow or unfollow on this page.
	 */
	private void buildMyFansData() {
		ll_mMyFansLayout.removeAllViews();
		LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		for (int i=0; i<mFansList.size(); i++) {
			LinearLayout lineLayout = createChildExtraLayout();
			View view	= createFansItemView(i);
			if (null != view) {
				lineLayout.addView(view, childLp);
			}
			ll_mMyFansLayout.addView(lineLayout, childLp);
		}
	}
	
	/**
	 * Besides rebuilding the rows, it hides the empty tip, closes the dialog and starts
	 * getAttensList. It is also called after a follow or unfollow on a recommendation, so those
	 * actions reload the follow list too.
	 */
	private void buildFriendRecommentData() {
		ll_mRecommendLayout.removeAllViews();
		LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i=0; i<mRecommentList.size(); i++) {
			LinearLayout lineLayout = createChildExtraLayout();
			View view	= createFriendItemView(i);
			if (null != view) {
				lineLayout.addView(view, childLp);
			}
			
			ll_mRecommendLayout.addView(lineLayout, childLp);
		}
		tv_empty_rec_tips.setVisibility(View.GONE);
		dismissdialog();
		getAttensList();
	}
	
	/**
	 * Gives each row a full-width, content-high horizontal container.
	 */
	private LinearLayout createChildExtraLayout() {
		LinearLayout childExtraLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		childExtraLayout.setLayoutParams(lp);
		childExtraLayout.setOrientation(LinearLayout.HORIZONTAL);
		return childExtraLayout;
	}
	
	/**
	 * Listeners keep the index i and look the item up in mFansList again when clicked, so the list
	 * must still hold that entry at that index.
	 */
	private View createFansItemView(final int i) {
		final FansItemBean item = mFansList.get(i);
		
		View view = mInflater.inflate(R.layout.fans_add_new_item, null);
		final RoundedImageView icon = (RoundedImageView)view.findViewById(R.id.icon);
		TextView nameText = (TextView)view.findViewById(R.id.name);
		TextView iconNameText = (TextView)view.findViewById(R.id.icon_name);
		TextView desText = (TextView)view.findViewById(R.id.des);
		TextView school = (TextView)view.findViewById(R.id.school);
		Button add_atten = (Button)view.findViewById(R.id.add_atten);
		Button already_attend = (Button)view.findViewById(R.id.already_attend);
		Button all_both_attend = (Button)view.findViewById(R.id.all_both_attend);
		ImageView line = (ImageView)view.findViewById(R.id.con_parent_image04);
		
		// The divider under a row is hidden only for the last row.
		if (i==mFansList.size()-1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		
		String name = item.name;
		nameText.setText(name);
		school.setText(item.orgaName);
		ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID+item.personid, icon,displayOptions());
		
		// add_atten is hidden first, then status picks one button: "0" shows already_attend, "1"
		// shows all_both_attend, any other value shows add_atten. The two buttons not chosen keep
		// the visibility the layout gives them, apart from add_atten, which stays hidden.
		add_atten.setVisibility(View.GONE);
		if(item.status.equals("0")) {
			already_attend.setVisibility(View.VISIBLE);
		} else if(item.status.equals("1")) {
			all_both_attend.setVisibility(View.VISIBLE);
		} else {
			add_atten.setVisibility(View.VISIBLE);
		}
		
		add_atten.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				AamAddfans(false, i);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		// Both follow-state buttons open the same cancel dialog with isRecomments false.
		already_attend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				showCancelAttenedDialog(false, i);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		all_both_attend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				showCancelAttenedDialog(false, i);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		
		// A tap anywhere on the row is forwarded to the avatar, so both open the same page.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				icon.performClick();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Only the id and name are copied from the fan item, and that is all gotoSpatial
				// is given here.
				Contact contact = new Contact();
				contact.setPersonId(item.personid);
				contact.setName(item.name);
				AddressBookUtil.gotoSpatial(AttensNewListActivity.this, contact);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		return view;
	}
	
	private View createFriendItemView(final int i) {
		final Contact item = mRecommentList.get(i);
		View view = mInflater.inflate(R.layout.fans_add_new_item, null);
		final RoundedImageView icon = (RoundedImageView)view.findViewById(R.id.icon);
		TextView nameText = (TextView)view.findViewById(R.id.name);
		TextView iconNameText = (TextView)view.findViewById(R.id.icon_name);
		TextView desText = (TextView)view.findViewById(R.id.des);
		TextView school = (TextView)view.findViewById(R.id.school);
		Button add_atten = (Button)view.findViewById(R.id.add_atten);
		Button already_attend = (Button)view.findViewById(R.id.already_attend);
		Button all_both_attend = (Button)view.findViewById(R.id.all_both_attend);
		ImageView line = (ImageView)view.findViewById(R.id.con_parent_image04);
		
		RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.root);
		
		if (i==mRecommentList.size()-1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		
		String name = item.getName();
		nameText.setText(name);
		school.setText(item.getOrgname());
		ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID+item.getPersonId(), icon,displayOptions());
		
		// The send flag, set by a successful add and cleared by a successful cancel, switches
		// between add_atten and already_attend; all_both_attend is never touched for
		// recommendations.
		if (item.isSend()) {
			add_atten.setVisibility(View.GONE);
			already_attend.setVisibility(View.VISIBLE);
		} else {
			add_atten.setVisibility(View.VISIBLE);
			already_attend.setVisibility(View.GONE);
		}
		
		add_atten.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				AamAddfans(true, i);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		already_attend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				showCancelAttenedDialog(true, i);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				icon.performClick();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Recommendation rows pass the parsed Contact itself, with its org and type
				// fields, unlike fan rows.
				AddressBookUtil.gotoSpatial(AttensNewListActivity.this, item);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		return view;
	}
	
/**
 * Sends a follow request for the item at position in the list chosen by isRecomments, and on
 * success updates that item and rebuilds its page. A busy dialog opens at start and closes on
 * error or end.
 */
private void AamAddfans (final boolean isRecomments, final int position){
		
		AamAttenManager aamFamsManager = new AamAttenManager();
		aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialog("请稍候...");
			}

			@Override
			public void OnError(String e) {
				dismissdialog();
			}

			@Override
			public void OnEnd(String t) {
				dismissdialog();
				try{
				if (!TextUtils.isEmpty(t)){
					try{
						JSONObject jb = new JSONObject(t);
						
						String result = jb.optString("result");
						// Both "000000" and "301113" are handled as success here, while
						// AamCancelfans accepts only "000000". Any other code shows the server's
						// desc text as a long toast.
						if (result != null && (result.equals("000000") || result.equals("301113"))){
							if(isRecomments) {
								mRecommentList.get(position).setSend(true);
								buildFriendRecommentData();
							} else {
								FansItemBean bean = mFansList.get(position);
									// Status after a follow: "3" becomes "1" (all_both_attend
									// shown), any other value becomes "0" (already_attend shown).
									if (bean.status.equals("3")) {
										bean.status = "1";
									} else {
										bean.status = "0";
									}
								buildMyFansData();
							}
							
						}else {
							String desc = jb.optString("desc");
							ToastUtil.showLongToast(AttensNewListActivity.this, desc);
						}
					} catch(JSONException e){
						e.printStackTrace();
					}
				}
				}catch(Exception e){
				}
			}
		});
		// The request is sent only after the listener is set, so its callbacks reach the handler
		// above.
		if (isRecomments) {
			aamFamsManager.AamAddfans(mRecommentList.get(position).getPersonId());
		} else {
			aamFamsManager.AamAddfans(mFansList.get(position).personid);
		}
		
	}

	/**
	 * Only button 2 of the action sheet starts the cancel; any other choice does nothing.
	 */
	private void showCancelAttenedDialog(final boolean isRecomments, final int position) {

		ActionSheet.cancelAttenedDialog(this, new ActionSheet.OnActionSheetSelected() {
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
					case 2:
						AamCancelfans(isRecomments, position);
						break;
				}
			}
		}, null, false);
	}

	/**
	 * Counterpart of AamAddfans for unfollowing; on success it clears the send flag or moves the
	 * status, then rebuilds the same page.
	 */
	private void AamCancelfans (final boolean isRecomments, final int position){
		
		AamAttenManager aamFamsManager = new AamAttenManager();
		aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
				showDialog("请稍候...");
			}

			@Override
			public void OnError(String e) {
				dismissdialog();
			}

			@Override
			public void OnEnd(String t) {
				dismissdialog();
				try{
				if (!TextUtils.isEmpty(t)){
					if (!TextUtils.isEmpty(t)){
						try{
							JSONObject jb = new JSONObject(t);
							
							String result = jb.optString("result");
							if (result != null && "000000".equals(result)){
							    if(isRecomments) {
							    	mRecommentList.get(position).setSend(false);
							    	buildFriendRecommentData();
								} else {
                                    FansItemBean bean = mFansList.get(position);
                                    // Example: "1" becomes "3" and "0" or any other value becomes
                                    // "2"; both show add_atten. A later follow then turns "3" back
                                    // into "1" and "2" into "0".
                                    if (bean.status.equals("1")) {
                                        bean.status = "3";
                                    }else {
                                        bean.status = "2";
                                    }
									buildMyFansData();
								}
							}else {
								String desc = jb.optString("desc");
								ToastUtil.showLongToast(AttensNewListActivity.this, desc);
							}
						} catch(JSONException e){
							e.printStackTrace();
						}
					}
				}
				}catch(Exception e){
					
				}
			}
		});
		if (isRecomments) {
			aamFamsManager.AamCancelfans(mRecommentList.get(position).getPersonId());
		} else {
			aamFamsManager.AamCancelfans(mFansList.get(position).personid);
		}
		
	}
	
	
	@Override
	protected void onResume (){
		super.onResume();

	}
	
	@Override
	protected void onDestroy (){
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
	super.onBackPressed();
	}
	
	/**
	 * Shared by both row builders: images are cached in memory and on disk, EXIF orientation is
	 * applied, the view is cleared before loading, and the default small avatar covers loading, an
	 * empty URL and failure. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	public static DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(true);
		builder.showImageOnLoading(R.drawable.ico_user_default_small);
		builder.showImageForEmptyUri(R.drawable.ico_user_default_small);
		builder.showImageOnFail(R.drawable.ico_user_default_small);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}


	/**
	 * Both back controls close the screen. Tab taps set the tab first and then the page, so the
	 * page change that follows hits the curTabIndex guard. Each click is then passed to the
	 * analytics tracker.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.leftBtn:
			case R.id.leftText:
				this.finish();
				break;
			case R.id.tab_left:
				setTabSelection(0);
				viewPager.setCurrentItem(0);
				break;
			case R.id.tab_right:
				setTabSelection(1);
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
}
