/*
 * Shows the signed-in user's fans in a ListView under a pull-to-refresh layout, paged ten at a
 * time, with a list header of up to three recommended contacts. Setup reads the stored user, wires
 * the views, then starts two independent requests: a plain HTTP GET for recommendations and a
 * paged fans query through AamAttenManager. Fans pages fill mFansList, which FansAdapter renders,
 * while mCurrentPage tracks the next page and tells each response whether it is a refresh or a
 * load-more. Follow and unfollow buttons send requests whose success updates either a fan's status
 * or a recommendation's send flag, then redraw the matching view.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansListActivity extends BaseActivity{

	/**
	 * Stored user loaded in initView; every request reads its person id, and the recommendation
	 * URL also reads its space URL and user type, so it must be set before getFansList or
	 * getRemomentList runs.
	 */
	private JyUser mUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fans_list_view);
		initView();
	}
	
	public static final int RECOMMENT = 1;
	public static final int NOTIFY = 0;

	private LayoutInflater mInflater;
	private SmartRefreshLayout mSmartRefreshLayout;
	private ListView mListView;
	
	private TextView mTitle;
	private TextView mLeftText;
	private ImageButton mLeftBtn;
	
	private TextView no_fans;
	private TextView no_notify;
	private LinearLayout mRecommendLayout;
	private TextView mAllFansText;

	/**
	 * Header inflated once with no parent; it holds the recommendation rows, the no_notify and
	 * no_fans texts and the all-fans heading, and is attached to the list only once
	 * recommendations arrive.
	 */
	private View mHeadView;
	private FansAdapter mFansAdapter;
	/**
	 * One-based number of the next fans page to ask for. Refresh resets it to 1, each non-empty
	 * page advances it, and responses compare it with 1 to tell a refresh from a load-more.
	 */
	private int mCurrentPage = 1;
	private ArrayList<Contact> mRecommentList = new ArrayList<>();//推荐的好友
	/**
	 * Reassigned to a new list when a first page arrives, so readers must go through the field, as
	 * FansAdapter does, rather than keep a reference.
	 */
	private ArrayList<FansItemBean> mFansList = new ArrayList<>();//全部粉丝
	
	private void initView(){

		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		
		mInflater = LayoutInflater.from(this);
		mHeadView = mInflater.inflate(R.layout.fans_head_view, null);
		
		mTitle= (TextView) findViewById(R.id.title);
		mTitle.setText("粉丝");
		mLeftText = (TextView) findViewById(R.id.leftText);
		mLeftText.setText("我");
		mLeftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mLeftBtn= (ImageButton) findViewById(R.id.leftBtn);

		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		mRecommendLayout = (LinearLayout) mHeadView.findViewById(R.id.friend_recommend_layout);
		no_notify = (TextView) mHeadView.findViewById(R.id.no_notify);
		mAllFansText = (TextView) mHeadView.findViewById(R.id.friend_notify);
		no_fans = (TextView) mHeadView.findViewById(R.id.no_fans);
		
		mListView = (ListView) findViewById(R.id.listview);
		mFansAdapter = new FansAdapter();
		mListView.setAdapter(mFansAdapter);
		
		mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
		// Pull-down restarts from page 1 before fetching, so the response sees mCurrentPage == 1
		// and replaces the list instead of appending.
		mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshlayout) {
				mCurrentPage = 1;
				getFansList(mCurrentPage);
			}
		});
		// Load-more fetches mCurrentPage as is, because it was already advanced past the last page
		// that arrived.
		mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
				getFansList(mCurrentPage);
			}
		});
		// The two requests run independently; the header is added only when the recommendations
		// answer, whichever finishes first.
		getRemomentList();
		getFansList(1);
	}
	
	/**
	 * Requests one page of fans and merges the answer into mFansList. The argument picks the
	 * range, but the callback reads mCurrentPage at response time to decide between replacing and
	 * appending.
	 */
	private void getFansList(int current) {
		
		AamAttenManager aamFamsManager = new AamAttenManager();
		aamFamsManager.setOnWebLoadListener(new OnWebLoadListener<String>(){

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
				// Only a first-page request can be a pull-down refresh, so only then is the
				// refresh spinner stopped; the load-more spinner is stopped either way.
				if (mCurrentPage == 1){
					mSmartRefreshLayout.finishRefresh();
				}
				mSmartRefreshLayout.finishLoadMore();
			}

			@Override
			public void OnEnd(String t) {
				try {
					if(!TextUtils.isEmpty(t)){
						JSONObject json = new JSONObject(t);
						String result = json.optString("result");
						// "000000" is the success code; any other result falls to the branch that
						// only stops the spinners.
						if(result !=null && result.equals("000000")){
							JSONArray pJAry = json.optJSONArray("list");
							if(pJAry != null && pJAry.length()>0){
								ArrayList<FansItemBean> list = new ArrayList<>();
								for(int i = 0;i<pJAry.length();i++){
									JSONObject obj = pJAry.getJSONObject(i);
									// Entries for which parseDataFromBoutiqueJson returns null are
									// skipped rather than failing the page.
									FansItemBean bean = FansItemBean.parseDataFromBoutiqueJson(obj);
									if(null != bean){
										list.add(bean);
									}
								}
								// If every entry failed to parse, the list stays empty and neither
								// mFansList nor mCurrentPage changes.
								if(null != list && list.size() > 0){
									if (mCurrentPage == 1) {
										mFansList.clear();
										// The old list object is emptied and the field then points
										// at the new page, dropping all earlier pages.
										mFansList = list;
										mSmartRefreshLayout.finishRefresh();
									} else {
										mFansList.addAll(list);
										mSmartRefreshLayout.finishLoadMore();
									}
									// Only a non-empty page advances the counter, so an empty
									// later page leaves it where it was and the next load-more
									// asks for the same range again.
									mCurrentPage++;
									mFansAdapter.notifyDataSetChanged();
								}
							}else{

								// An empty first page clears the list and hides the all-fans
								// heading in the list header. An empty later page changes nothing but stopping the
								// spinner.
								if (mCurrentPage == 1) {
									mFansList.clear();
									mFansAdapter.notifyDataSetChanged();
									mAllFansText.setVisibility(View.GONE);
									mSmartRefreshLayout.finishRefresh();
								}
							}
							// Runs on every success-code response, so the load-more spinner stops
							// even after a replaced first page.
							mSmartRefreshLayout.finishLoadMore();
						}else {
							if (mCurrentPage == 1){
								mSmartRefreshLayout.finishRefresh();
							}
							mSmartRefreshLayout.finishLoadMore();
						}
					}
				} catch (Exception e) {
					mSmartRefreshLayout.finishLoadMore();
				}
			}
			
		});
		// Page p maps to start (p - 1) * 10 and end p * 10; page 3 sends "20" and "30", page 1
		// sends "0" and "10".
		aamFamsManager.queryFansList(mUser.getPersonid(), String.valueOf((current-1)*10), String.valueOf(current*10));
	}

	/**
	 * Fetches recommended contacts with a GET built from the user's space URL, a token saved under
	 * the person id plus "_space_token" (empty if absent) and a fixed page 1 of 12 items. Failures
	 * and bad JSON are dropped silently.
	 */
	private void getRemomentList() {
		String token = EyuPreference.I().getString(mUser.getPersonid() + "_space_token", "");
		FinalHttp http = new FinalHttp();
		String url = mUser.getSpaceUrl() + "/index.php?r=openapi/friendship/friendship&access_token=" + token 
				+ "&userid="+mUser.getPersonid()+"&usertype="+ mUser.getUsertype() + "&page=1&num=" + 12;
		Log.i("T9", "get remomentList, userid = " + mUser.getPersonid());
		
		http.get(url, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					if (!TextUtils.isEmpty(t)) {
						JSONObject json = new JSONObject(t);
						// getString throws when "code" is missing, and the catch below swallows
						// it, so such a reply changes nothing on screen.
						if (json.getString("code").equals("000000")) {
							parseData(t);
							if(mRecommentList!=null &&(mRecommentList.size()>0))
							{
								buildFriendRecommentData();
								// The header is attached only here, after its rows are built, so
								// with no recommendations the list has no header at all.
								mListView.addHeaderView(mHeadView);
							}
							else{
								no_notify.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});

	}
	/**
	 * Appends one Contact per usable element of the "data" array. A missing array throws inside
	 * getJSONArray and the catch leaves the list as it was; elements that parseContact rejects are
	 * skipped.
	 */
	private void parseData(String t) {
		try {
			JSONObject json = new JSONObject(t);
			JSONArray pJAry = json.getJSONArray("data");
			if(pJAry != null && pJAry.length()>0){
				for(int i =0;i<pJAry.length();i++){
					JSONObject obj = pJAry.getJSONObject(i);
					Contact contact = parseContact(obj);
					if(null != contact){
						mRecommentList.add(contact);
					}
				}
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Builds a Contact from six required string keys; getString throws on any missing key, which
	 * makes the result null so the caller drops the entry. The send flag starts false and is later
	 * toggled by follow and unfollow.
	 */
	private Contact parseContact(JSONObject json) {
		Contact contact = null;
		try {
			contact = new Contact();
			contact.setPersonId(json.getString("personid"));
			contact.setName(json.getString("username"));
			contact.setUserType(json.getString("usertype"));
			contact.setOrgid(json.getString("orgid"));
			contact.setOrgname(json.getString("orgname"));
			contact.setDesc(json.getString("usertype_desc"));
			contact.setState("0");
			contact.setSend(false);
		} catch (Exception e) {
			contact = null;
		}
		return contact;
	}
	
	/**
	 * Rebuilds the recommendation header from scratch, so it is called again after any send flag
	 * changes. Each of the first three contacts gets its own row; five contacts give three rows
	 * and a "see more" link, three give three rows and no link.
	 */
	private void buildFriendRecommentData() {

		mRecommendLayout.setVisibility(View.VISIBLE);
		mRecommendLayout.removeAllViews();

		int index = 0;
		LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < mRecommentList.size(); i++) {
			if(i == 3){
				break;
			}
			LinearLayout lineLayout = createChildExtraLayout();
			View view = createFriendItemView(index);
			if (null != view) {
				lineLayout.addView(view, childLp);
			}
			index++;
			mRecommendLayout.addView(lineLayout, childLp);
		}
		if(mRecommentList.size()>3){
			TextView textView = new TextView(this);
			textView.setText("查看更多");
			textView.setGravity(Gravity.CENTER);
			textView.setHeight(DisplayUtil.dip2px(this, 40));
			textView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FansListActivity.this, MayIntrestListActivity.class);
					intent.putExtra("mRecommentList", mRecommentList);
					startActivity(intent);
				}
			});
			mRecommendLayout.addView(textView, childLp);
		}
	}
	
	private LinearLayout createChildExtraLayout() {
		LinearLayout childExtraLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		childExtraLayout.setLayoutParams(lp);
		childExtraLayout.setOrientation(LinearLayout.HORIZONTAL);
		return childExtraLayout;
	}
	
	/**
	 * Binds one fans row outside the adapter: name, organisation, avatar by person id, and a
	 * button chosen by status. Status "1" shows the mutual button, which opens the unfollow sheet;
	 * "0" and any other value show the follow button.
	 */
	private View createFansItemView(final int i){
		final FansItemBean item = mFansList.get(i);
		View view = mInflater.inflate(R.layout.fans_add_new_item, null);
		final RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.icon);
		TextView nameText = (TextView) view.findViewById(R.id.name);
		TextView schoolTxt = (TextView) view.findViewById(R.id.icon_name);
		TextView desTxt = (TextView) view.findViewById(R.id.des);
		TextView school = (TextView) view.findViewById(R.id.school);
		Button add_atten = (Button) view.findViewById(R.id.add_atten);
		Button already_attend = (Button) view.findViewById(R.id.already_attend);
		Button all_both_attend = (Button) view.findViewById(R.id.all_both_attend);
		ImageView line = (ImageView) view.findViewById(R.id.con_parent_image04);

		if (i == mFansList.size() -1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		String name = item.name;
		nameText.setText(name);
		school.setText(item.orgaName);
		ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + item.personid, icon, displayOptions());
		already_attend.setVisibility(View.GONE);
		add_atten.setVisibility(View.GONE);
		if(item.status.equals("0")){
			add_atten.setVisibility(View.VISIBLE);
		}else if(item.status.equals("1")){
			all_both_attend.setVisibility(View.VISIBLE);
		}else{
			add_atten.setVisibility(View.VISIBLE);
		}
		add_atten.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AamAddfans(false, i);
			}
		});

		all_both_attend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCancelAttenedDialog(false, i);
			}
		});
		already_attend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AamAddfans(false, i);
			}
		});
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				icon.performClick();
			}
		});
		icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Contact contact = new Contact();
				contact.setPersonId(item.personid);
				contact.setName(item.name);
				AddressBookUtil.gotoSpatial(FansListActivity.this, contact);
			}
		});
		return view;
	}

	/**
	 * Follows the person at position in the recommendations (isRecomments true) or the fans list.
	 * The listener is set before the request so its callbacks show and dismiss the wait dialog. On
	 * success a recommendation gets its send flag set and the header rebuilt, while a fan gets
	 * status "1"; otherwise the server's desc is shown in a long toast.
	 */
	private void AamAddfans(final boolean isRecomments, final int position) {
		AamAttenManager aamFamsManager = new AamAttenManager();
		aamFamsManager.setOnWebLoadListener(new OnWebLoadListener<String>(){

			@Override
			public void OnStart() {
				showDialog("请稍候...");
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
			}

			@Override
			public void OnEnd(String t) {
				dismissdialog();
				try {
					if(!TextUtils.isEmpty(t)){
						try {
							JSONObject json =new JSONObject(t);
							String result = json.optString("result");
							if(result != null && (result.equals("000000") || result.equals("301113"))){
								Toast.makeText(FansListActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
								if(isRecomments){
									mRecommentList.get(position).setSend(true);
									buildFriendRecommentData();
								}else{
									mFansList.get(position).status = "1";
									if(mFansAdapter != null){
										mFansAdapter.notifyDataSetChanged();
									}
								}
							}else {
								String desc = json.optString("desc");
								ToastUtil.showLongToast(FansListActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
				}
			}
			
		});
		if(isRecomments){
			aamFamsManager.AamAddfans(mRecommentList.get(position).getPersonId());
		}else{
			aamFamsManager.AamAddfans(mFansList.get(position).personid);
		}
	}

	/**
	 * Asks for confirmation in an action sheet; only button 2 goes on to unfollow, and any other
	 * choice does nothing.
	 */
	private void showCancelAttenedDialog(final boolean isRecomments, final int position) {
		ActionSheet.cancelAttenedDialog(this, new ActionSheet.OnActionSheetSelected() {
			@Override
			public void onClick(int whichButton) {
				if(whichButton == 2)
					AamCancelfans(isRecomments, position);
			}

		}, null, false);
	}
	/**
	 * Unfollows the person at position, mirroring AamAddfans but accepting only "000000". A
	 * recommendation gets its send flag cleared and the header rebuilt. A fan with status "1"
	 * becomes "3", any other becomes "2"; the adapter shows the follow button for both.
	 */
	private void AamCancelfans(final boolean isRecomments, final int position) {
		AamAttenManager aamFamsManager = new AamAttenManager();
		aamFamsManager.setOnWebLoadListener(new OnWebLoadListener<String>(){

			@Override
			public void OnStart() {
				showDialog("请稍候...");
			}

			@Override
			public void OnError(String error) {
				dismissdialog();
			}

			@Override
			public void OnEnd(String t) {
				dismissdialog();
				try {
					if(!TextUtils.isEmpty(t) && !TextUtils.isEmpty(t)){
						try {
							JSONObject json =new JSONObject(t);
							String result = json.optString("result");
							if(result != null && result.equals("000000")){
								if(isRecomments){
									mRecommentList.get(position).setSend(false);
									buildFriendRecommentData();
								}else{
									FansItemBean fansItemBean = mFansList.get(position);
									if(fansItemBean.status.equals("1")){//相互关注
										fansItemBean.status = "3";
										}else{
										fansItemBean.status = "2";
										}
									if(mFansAdapter != null){
										mFansAdapter.notifyDataSetChanged();
									}
								}
							}else{
								String desc = json.optString("desc");
								ToastUtil.showLongToast(FansListActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						}
					} catch (Exception e) {
					}
			}
			
		});
		if(isRecomments){
			aamFamsManager.AamCancelfans(mRecommentList.get(position).getPersonId());
		}else{
			aamFamsManager.AamCancelfans(mFansList.get(position).personid);
		}
	}
	/**
	 * Binds one recommendation row for the header. A false send flag shows the follow button, a
	 * true one shows the followed button, which opens the unfollow sheet; the mutual button is
	 * always hidden here. Tapping the row or avatar opens that contact's space.
	 */
	private View createFriendItemView(final int i){
		final Contact item = mRecommentList.get(i);
		View view = mInflater.inflate(R.layout.fans_add_new_item, null);
		final RoundedImageView icon = (RoundedImageView) view.findViewById(R.id.icon);
		TextView nameText = (TextView) view.findViewById(R.id.name);
		TextView schoolTxt = (TextView) view.findViewById(R.id.icon_name);
		TextView desTxt = (TextView) view.findViewById(R.id.des);
		TextView school = (TextView) view.findViewById(R.id.school);
		Button add_atten = (Button) view.findViewById(R.id.add_atten);
		Button already_attend = (Button) view.findViewById(R.id.already_attend);
		Button all_both_attend = (Button) view.findViewById(R.id.all_both_attend);
		all_both_attend.setVisibility(View.GONE);
		ImageView line = (ImageView) view.findViewById(R.id.con_parent_image04);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.root);

		// Compared with the whole list, not the three shown rows, so with more than three contacts
		// the third row keeps its divider.
		if (i == mRecommentList.size() -1) {
			line.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
		}
		String name = item.getName();
		nameText.setText(name);
		school.setText(item.getOrgname());
		ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + item.getPersonId(), icon, displayOptions());
		if (item.isSend()) {
			add_atten.setVisibility(View.GONE);
			already_attend.setVisibility(View.VISIBLE);
		} else {
			add_atten.setVisibility(View.VISIBLE);
			already_attend.setVisibility(View.GONE);
		}
		add_atten.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AamAddfans(true, i);
			}
		});

		already_attend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCancelAttenedDialog(true, i);
			}
		});
		all_both_attend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCancelAttenedDialog(true, i);
			}
		});

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				icon.performClick();
			}
		});
		icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddressBookUtil.gotoSpatial(FansListActivity.this, item);
			}
		});
		return view;
	}
	@Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds new options on each call: memory and disk caching, the default small avatar while
     * loading, for an empty URI and on failure, and RGB_565 bitmaps at two bytes per pixel.
     * Resetting before loading keeps a recycled row from showing the previous person's avatar.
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
     * Serves mFansList to the ListView; it reads the outer field on every call, so both replacing
     * and appending are picked up after notifyDataSetChanged.
     */
    public class FansAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mFansList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFansList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a row and its ViewHolder when one is passed in, otherwise inflates and tags a new
		 * one. Every visible state and listener is set again on each bind because a recycled row
		 * keeps whatever its last position left.
		 */
		@Override
		public View getView(final int i, View view, ViewGroup parent) {
            final FansItemBean item = mFansList.get(i);
            ViewHolder holder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.fans_add_new_item, null);
                holder = new ViewHolder();
                holder.icon = (RoundedImageView) view.findViewById(R.id.icon);
                holder.nameText = (TextView) view.findViewById(R.id.name);
                holder.school = (TextView) view.findViewById(R.id.school);
                holder.add_atten = (Button) view.findViewById(R.id.add_atten);
                holder.already_attend = (Button) view.findViewById(R.id.already_attend);
                holder.all_both_attend = (Button) view.findViewById(R.id.all_both_attend);
                holder.line = (ImageView) view.findViewById(R.id.con_parent_image04);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Only the current last row hides its divider; after a load-more the visible rows
            // rebind, so the old last row gets its divider back.
            if (i == mFansList.size() -1) {
    			holder.line.setVisibility(View.GONE);
    		} else {
    			holder.line.setVisibility(View.VISIBLE);
    		}
    		String name = item.name;
    		holder.nameText.setText(name);
    		holder.school.setText(item.orgaName);
    		ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + item.personid, holder.icon, displayOptions());
    		// All three buttons are hidden first so a recycled row cannot keep a button from
    		// another status.
    		holder.already_attend.setVisibility(View.GONE);
    		holder.add_atten.setVisibility(View.GONE);
    		holder.all_both_attend.setVisibility(View.GONE);
    		// "1" shows the mutual button, which leads to the unfollow sheet; "0" and every other
    		// status, such as "2" or "3" after an unfollow, show the follow button.
    		if(item.status.equals("0")){
    			holder.add_atten.setVisibility(View.VISIBLE);
    		}else if(item.status.equals("1")){
    			holder.all_both_attend.setVisibility(View.VISIBLE);
    		}else{
    			holder.add_atten.setVisibility(View.VISIBLE);

    		}
    		// Listeners are replaced on each bind so they capture this row's position i.
    		holder.add_atten.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				AamAddfans(false, i);
    			}
    		});
    		holder.already_attend.setOnClickListener(new OnClickListener() {
    			
				@Override
				public void onClick(View v) {
					AamAddfans(false, i);
				}
			});
    		holder.all_both_attend.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				showCancelAttenedDialog(false, i);
    			}
    		});
    		view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Contact contact = new Contact();
					contact.setPersonId(item.personid);
					contact.setName(item.name);
					AddressBookUtil.gotoSpatial(FansListActivity.this, contact);
				}
			});
    		holder.icon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Contact contact = new Contact();
					contact.setPersonId(item.personid);
					contact.setName(item.name);
					AddressBookUtil.gotoSpatial(FansListActivity.this, contact);
				}
			});
            return view;
           
		}
		
	}
    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView nameText;
        public TextView school;
        public RoundedImageView icon;
        public Button add_atten;
        public Button already_attend;
        public Button all_both_attend;
        public ImageView line;

    }
}
