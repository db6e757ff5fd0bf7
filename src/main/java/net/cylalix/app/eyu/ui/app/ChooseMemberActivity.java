/*
 * Lets the user choose whole organizations and hands the chosen members back to the caller as the
 * activity result. The organization list comes from the application's object cache under
 * "eyu.organize", or, if absent, from a POST to the server that is parsed by Organize.parseJSON.
 * steupList preselects groups named in the "classId" extra, drops members whose usertype is "1"
 * and binds an expandable list whose group checkboxes toggle every member of that group. The done
 * button walks the same Organize and OrganizeMember objects, which the adapter and buildMember
 * also mutate in place, to build the result.
 */
package net.cylalix.app.eyu.ui.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseMemberActivity extends BaseActivity {
	/**
	 * Built in onCreate with memory and disc caching and EXIF orientation handling.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ExpandableListView listview;
	private TextView title;
	private ImageButton leftBtn;
	private Button rightBtn2;
	/**
	 * 班级列表，来自缓存或从服务器获取
	 */
	private List<Organize> mCacheList;
	private User user;
	//用户点击跳入时传来的班级id
	private String classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_choose_member);
		// May be null; steupList checks it with isEmpty before any containment test.
		classId = getIntent().getStringExtra("classId");
		
		Builder build = new DisplayImageOptions.Builder();
		build.cacheInMemory(true);
		build.cacheOnDisc(true);
		build.considerExifParams(true);
		options = build.build();

		// initView must run first because initData can call steupList at once on a cache hit, and
		// steupList sets the adapter on listview, which only initView looks up.
		initView();
		initData();
	}
	
	private void initView() {
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText("选择对象");

		leftBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		rightBtn2=(Button)findViewById(R.id.rightBtn2);
		rightBtn2.setVisibility(View.VISIBLE);
		rightBtn2.setText("完成");
		rightBtn2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// While the list is not loaded, whether the request is pending, failed or was
				// never sent, tapping the button does nothing and the activity stays open.
				if(mCacheList!=null){
					Map<Integer, List<OrganizeMember>> map=new HashMap<Integer, List<OrganizeMember>>();
					ArrayList<OrganizeMember> mlist=new ArrayList<OrganizeMember>();
					for (int i = 0; i < mCacheList.size(); i++) {
						Organize organize = mCacheList.get(i);
						// Members are collected only from groups whose own flag is set, so a
						// member flagged inside an unflagged group is skipped.
						if(organize.isChoose()){
							for (int j = 0; j < organize.getList().size(); j++) {
								OrganizeMember bean = organize.getList().get(j);
								
								if(bean.isChoose()){
									mlist.add(bean);
									// Keys are group indexes into mCacheList; buildMember relies
									// on this to find each Organize again.
									List<OrganizeMember> list = map.get(i);
									if(list==null){
										list=new ArrayList<OrganizeMember>();
									}
									list.add(bean);
									map.put(i, list);
								}
							}
						}
					}
					
					// With no chosen member the result is still RESULT_OK but carries no extras,
					// so the caller must cope with missing "list" and "map".
					if (mlist.size()>0) {
						Intent data=new Intent();
						data.putExtra("list",mlist);
						data.putExtra("map",buildMember(map));
						setResult(RESULT_OK, data);
					}else{
						setResult(RESULT_OK);
					}
					
					finish();
				}
			}
		});

		listview = (ExpandableListView) findViewById(R.id.expandlist);
		listview.setGroupIndicator(null);
		listview.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming the click means tapping a group row never expands or collapses it;
				// selection happens only through the row's checkbox.
				return true;
			}
		});
	}

	/**
	 * Replaces each selected Organize's member list with only its chosen members, e.g. map {2: [a,
	 * b]} sets mCacheList.get(2)'s list to [a, b] and adds that same object. Because this changes
	 * the shared objects, unchosen members are dropped from mCacheList too. Result order follows
	 * HashMap iteration, not group position.
	 */
	private ArrayList<Organize> buildMember(Map<Integer, List<OrganizeMember>> map) {
		ArrayList<Organize> organizes=new ArrayList<Organize>();
		Iterator<Map.Entry<Integer, List<OrganizeMember>>> iterator = map
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Integer, List<OrganizeMember>> me = iterator.next();
			int group = me.getKey();
			List<OrganizeMember> organizeMembers = me.getValue();
			Organize organize = mCacheList.get(group);
			organize.setList(organizeMembers);
			organizes.add(organize);
		}
		return organizes;
	}
	
	private void initData() {
		@SuppressWarnings("unchecked")
		ArrayList<Organize> cachelist=(ArrayList<Organize>) EyuApplication.I.readObject("eyu.organize");
		if(cachelist!=null){
			mCacheList=cachelist;
			steupList(cachelist);
		}else{
			
			// The server is asked only when a user object is cached under "eyu.user"; otherwise
			// the list stays empty.
			JyUser user=(JyUser) EyuApplication.I.readObject("eyu.user");
			if(user!=null){
				@SuppressWarnings("unchecked")
				List<Organize> cacheOrganizes = (List<Organize>) EyuApplication.I.readObject("eyu.organize");
				if(cacheOrganizes==null||cacheOrganizes.size()==0){
					FinalHttp http=new FinalHttp();
					http.configTimeout(60000);
					AjaxParams params=new AjaxParams();
					String pwd=EyuPreference.I().getPwd();
					// A saved password selects account login; otherwise the third-party login type
					// and uid are sent, each defaulting to an empty string.
					if(!TextUtils.isEmpty(pwd)) {
						params.put("username", EyuPreference.I().getAccount());
						params.put("password", EyuPreference.I().getPwd());
					} else {
						String opertype = EyuPreference.I().getString("third_login_type", "");
						String thirdaccount = EyuPreference.I().getString("third_login_uid", "");
						params.put("opertype", opertype);
						params.put("thirdaccount", thirdaccount);
					}
					String usessionid = EyuPreference.I().getString("usessionid", "");
					if(!TextUtils.isEmpty(usessionid)){
						params.put("usessionid", usessionid);
					}
					// The platform code is stored per account, under the account name followed by
					// "_loginPlatformCode".
					params.put("loginPlatformCode",EyuPreference.I().getString(EyuPreference.I().getAccount()+"_loginPlatformCode", ""));
					http.post(HttpActions.GETORGANIZE, params,new AjaxCallBack<String>() {
							
							@Override
							public void onStart() {
								
							}
							
							@Override
							public void onSuccess(String t) {
								// An empty body or a failure leaves mCacheList null, so the list
								// stays unbound and the done button stays inert.
								if(!TextUtils.isEmpty(t)){
									mCacheList = Organize.parseJSON(t);
									steupList(mCacheList);
								}
							}
							
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								
							}
						});
				}
			}
		}
	}

	/**
	 * Works on the Organize objects themselves, so preselection and member filtering also show up
	 * in mCacheList, which the done button reads.
	 */
	private void steupList(List<Organize>list) {
		List<Organize> organizes=new  ArrayList<Organize>();
		for (int i = 0; i < list.size(); i++) {
			Organize organize = list.get(i);
			// The test is substring containment, so a classId of "12,34" preselects the groups
			// whose ids are "12" and "34". Preselection runs before filtering, so members with
			// usertype "1" are flagged and then removed.
			if(!TextUtils.isEmpty(classId) && classId.contains(organize.getOrganizeId())) {
				organize.setChoose(true);
				for (int k = 0; k < organize.getList().size(); k++) {
					organize.getList().get(k).setChoose(true);
				}
			}
			List<OrganizeMember> organizeMembers = organize.getList();
			List<OrganizeMember> tempOrganizeMembers = new ArrayList<OrganizeMember>();
			for (int j = 0; j < organizeMembers.size(); j++) {
				OrganizeMember organizeMember = organizeMembers.get(j);
				if (!"1".equals(organizeMember.getUsertype())) {
					tempOrganizeMembers.add(organizeMember);
				}
			}
			organize.setList(tempOrganizeMembers);
			organizes.add(organize);
		}
		// A new adapter is made on every call, replacing any earlier one.
		adapter = new OrganizationExpandAdapter(this, organizes);
		listview.setAdapter(adapter);
	}

	private OrganizationExpandAdapter adapter;

	/**
	 * Only group rows carry content; each group's checkbox stands for all of its members.
	 */
	class OrganizationExpandAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater;
		private List<Organize> grouplist;

		public OrganizationExpandAdapter(Context context,
				List<Organize> grouplist) {
			inflater = LayoutInflater.from(context);
			this.grouplist = grouplist;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return grouplist.get(groupPosition).getList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Each child row is a blank View created on every call, so members never show as
			// separate rows.
			View view = new View(getBaseContext());
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return grouplist.get(groupPosition).getList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return grouplist.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return grouplist.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View view, ViewGroup parent) {
			final Organize bean = ((Organize) getGroup(groupPosition));
			// A fresh row is inflated on every call instead of reusing the recycled view. As a
			// result, the setChecked call below runs before any listener is attached, and it does
			// not trigger the member cascade.
			view = inflater.inflate(R.layout.app_choose_memember_groupitem,
					null);
			final TextView name = (TextView) view.findViewById(R.id.groupname);
			final TextView num = (TextView) view.findViewById(R.id.num);
			final ImageView icon = (ImageView) view
					.findViewById(R.id.expand_icon);
			CheckBox cb=(CheckBox)view.findViewById(R.id.cb);
			cb.setChecked(bean.isChoose());
			cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Sets every member and the group to the new state, then redraws the groups.
					// Unchecking a group therefore clears all of its members.
					List<OrganizeMember> memlist = bean.getList();
					for (int i = 0; i < memlist.size(); i++) {
						memlist.get(i).setChoose(isChecked);
					}
					bean.setChoose(isChecked);
					notifyDataSetChanged();
				}
			});
			if (isExpanded) {
				icon.setImageResource(R.drawable.expand_down);
			} else {
				icon.setImageResource(R.drawable.expand_right);
			}

			name.setText(bean.getOrganizeName());
			// Shows the member count after the usertype "1" filter.
			num.setText("(" + bean.getList().size() + ")");
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Builds one OrganizeMember per JSON entry, but keeps only entries with a non-empty "account".
	 * For example, three entries where one has an empty account yield a list of two.
	 */
	private List<OrganizeMember> getStudentList(JSONArray userlist){
		List<OrganizeMember> list=new ArrayList<OrganizeMember>();
		if(userlist!=null&&userlist.length()>0){
			for (int i = 0; i < userlist.length(); i++) {
				JSONObject obj = userlist.optJSONObject(i);
				OrganizeMember bean=new OrganizeMember();
				bean.setPersonid(obj.optString("personid"));
				bean.setName(obj.optString("name"));
				bean.setSubjectName(obj.optString("subjectName"));
				bean.setUsertype(obj.optString("usertype"));
				bean.setHeadimglist(getLogoList(obj.optJSONArray("logourl")));
				String account=obj.optString("account");
				if(!TextUtils.isEmpty(account)){
					bean.setAccount(account);
					list.add(bean);
				}
			}
		}
		return list;
	}

	/**
	 * Collects each element's "logourl" string. If the key is missing, optString supplies an empty
	 * string.
	 */
	private List<String> getLogoList(JSONArray jsonArray) {
		List<String>list=new ArrayList<String>();
		if(jsonArray!=null&&jsonArray.length()>0){
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.optJSONObject(i);
				list.add(obj.optString("logourl"));
			}
		}
		return list;
	}

}
