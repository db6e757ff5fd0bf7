package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.addressbook.AttensListActivity;
import net.cylalix.app.eyu.ui.addressbook.FansListActivity;
import net.cylalix.app.eyu.ui.addressbook.MyQrCodeInfoActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementAddMemberByStudentActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementListActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskMainActivity;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeShuoActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.AutoScaleTextView;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment implements View.OnClickListener {

	private ImageButton leftBtn;
	private LinearLayout ll_jifenjingyan;
	private TextView btn_attens_num,btn_fans_num,btn_spatial_num;
	private RelativeLayout rl_attens,rl_spatial;
	private FrameLayout fl_fans;
	private ImageButton mMyQrcode;

	private TextView setting;
	private View headView;
	private TextView mycollect;
	private TextView name;
	private TextView account;
	private RoundedImageView iv_photo;
	private AutoScaleTextView mRedPoint;
	private RelativeLayout mSettingLayout;
	private JyUser jyUser;
	private TextView title;
	private ImageView profession;

	private TextView wenzhang;
	private TextView xiangce;
	private LinearLayout mFirstLayout;
	private LinearLayout mWenzhangLayout;
	private TextView tv_jifen;
	private TextView tv_jingyan;
	public TextView tip_new_fans;

	private String exTotal;
	private String inTotal;
	private String experUrl;
	private String integralUrl;
	private BaseActivity mActivity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity= (BaseActivity)getActivity();
		initUI();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.settings_fragment_me, null);
	}
	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
	}

	private void initUI() {
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		title = (TextView) getView().findViewById(R.id.title);
		title.setText("我");
		leftBtn= (ImageButton)getView().findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				getActivity().finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		headView = getView().findViewById(R.id.settings_user);
		iv_photo = (RoundedImageView) headView.findViewById(R.id.iv_photo);

		mMyQrcode = (ImageButton) getView().findViewById(R.id.rightBtn);
		mMyQrcode.setVisibility(View.VISIBLE);
		mMyQrcode.setImageResource(R.drawable.my_qecode);
		mMyQrcode.setOnClickListener(this);
		
		mycollect = (TextView) getView().findViewById(R.id.mycollect);
		setting = (TextView) getView().findViewById(R.id.setting);
		mRedPoint = (AutoScaleTextView) getView().findViewById(R.id.red_point);
		mSettingLayout = (RelativeLayout) getView().findViewById(
				R.id.setting_layout);

		wenzhang = (TextView) getView().findViewById(R.id.wenzhang);
		xiangce = (TextView) getView().findViewById(R.id.xiangce);
		mFirstLayout = (LinearLayout) getView()
				.findViewById(R.id.first_layout);
		mWenzhangLayout = (LinearLayout) getView().findViewById(
				R.id.wenzhang_layout);
		ll_jifenjingyan = (LinearLayout) getView().findViewById(R.id.ll_jifenjingyan);
		tv_jingyan = (TextView) getView().findViewById(R.id.btn_jingyanzhi);
		tv_jifen = (TextView) getView().findViewById(R.id.btn_jifenzhi);
		tip_new_fans = (TextView) getView().findViewById(R.id.tip_fans_new);

		rl_spatial = (RelativeLayout) getView().findViewById(R.id.rl_spatial);
		rl_attens = (RelativeLayout) getView().findViewById(R.id.rl_attens);
		fl_fans = (FrameLayout) getView().findViewById(R.id.fl_fans);
		btn_spatial_num = (TextView) getView().findViewById(R.id.btn_spatial_num);
		btn_attens_num = (TextView) getView().findViewById(R.id.btn_attens_num);
		btn_fans_num = (TextView) getView().findViewById(R.id.btn_fans_num);
		rl_spatial.setOnClickListener(this);
		rl_attens.setOnClickListener(this);
		fl_fans.setOnClickListener(this);



		headView.setOnClickListener(this);
		mycollect.setOnClickListener(this);
		setting.setOnClickListener(this);
		wenzhang.setOnClickListener(this);
		xiangce.setOnClickListener(this);
		mSettingLayout.setOnClickListener(this);
		name = (TextView) getView().findViewById(R.id.name);
		account = (TextView) getView().findViewById(R.id.account);
		profession = (ImageView) getView().findViewById(R.id.profession);

		profession.setVisibility(View.GONE);
		account.setText("账号：" + EyuPreference.I().getAccount());
		getView().findViewById(R.id.layout_mycollect).setVisibility(View.GONE);
		String type = jyUser.getUsertype();
		if (type.equals(UserType.STUDENT.toString())) {
			profession.setImageResource(R.drawable.ico_student);
			getView().findViewById(R.id.lay_contacts).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.contacts).setOnClickListener(this);
			if (isKeqiao()) {
				getView().findViewById(R.id.lay_add_parent).setVisibility(View.GONE);
			} else {
				getView().findViewById(R.id.lay_add_parent).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.lay_add_parent).setOnClickListener(this);
				boolean classManagementGuide = EyuPreference.I().getBoolean("GuideAddParent", true);
				if (classManagementGuide) {
					getView().findViewById(R.id.iv_add_parent_dot).setVisibility(View.GONE);
				} else {
					getView().findViewById(R.id.iv_add_parent_dot).setVisibility(View.GONE);
				}
			}
		} else if(type.equals(UserType.TEACHER.toString())) {
			profession.setImageResource(R.drawable.ico_teacher);
			getView().findViewById(R.id.lay_contacts).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.contacts).setOnClickListener(this);

			if (jyUser.isUseMyClass() && jyUser.getClassid() != null && !jyUser.getClassid().equals("")) {
				getView().findViewById(R.id.lay_class_management).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.lay_class_management).setOnClickListener(this);
				boolean classManagementGuide = EyuPreference.I().getBoolean("GuideClassManagement", true);
				if (classManagementGuide) {
					getView().findViewById(R.id.iv_class_management_dot).setVisibility(View.GONE);
				} else {
					getView().findViewById(R.id.iv_class_management_dot).setVisibility(View.GONE);
				}
			} else {
				getView().findViewById(R.id.lay_class_management).setVisibility(View.GONE);
			}
		} else if (type.equals(UserType.PARENT.toString())) {
			profession.setImageResource(R.drawable.ico_parent);
			getView().findViewById(R.id.lay_contacts).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.contacts).setOnClickListener(this);
			if (jyUser.isUseMyClass() && jyUser.getClassid() != null && !jyUser.getClassid().equals("") && jyUser.isCanUploadUserIcon()) {
				getView().findViewById(R.id.lay_add_parent).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.lay_add_parent).setOnClickListener(this);
				boolean classManagementGuide = EyuPreference.I().getBoolean("GuideAddParent", true);
				if (classManagementGuide) {
					getView().findViewById(R.id.iv_add_parent_dot).setVisibility(View.GONE);
				} else {
					getView().findViewById(R.id.iv_add_parent_dot).setVisibility(View.GONE);
				}
			} else {
				getView().findViewById(R.id.lay_add_parent).setVisibility(View.GONE);
			}
		}
		if (EyuPreference.I().getBoolean("hasNewVersion", false)) {
			mRedPoint.setVisibility(View.VISIBLE);
		} else {
			mRedPoint.setVisibility(View.GONE);
		}
		if (AddressBookUtil.isHeadTeacher()) {
			getView().findViewById(R.id.lay_class_management).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.lay_class_management).setOnClickListener(this);
		} else {
			getView().findViewById(R.id.lay_class_management).setVisibility(View.GONE);
		}
		if(!jyUser.isUseWenZhang()){
			wenzhang.setVisibility(View.GONE);
		}else{
			wenzhang.setVisibility(View.VISIBLE);
		}
		if(!jyUser.isUseXiangce()){
			xiangce.setVisibility(View.GONE);
		}else{
			xiangce.setVisibility(View.VISIBLE);
		}
		if(jyUser.isUsePointExp()){
			ll_jifenjingyan.setVisibility(View.VISIBLE);
			account.setVisibility(View.GONE);
			tv_jingyan.setOnClickListener(this);
			tv_jifen.setOnClickListener(this);
			getPointExp();
		}else {
			ll_jifenjingyan.setVisibility(View.GONE);
			account.setVisibility(View.VISIBLE);
		}

		getFans_num();
		getAttens_num();

		EventBus.getDefault().register(this);
        new FilterTask().execute();
	}


	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.e("HKX",""+isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		Log.e("HKX",""+hidden);
		if (!hidden) {
			if(jyUser.isUsePointExp()){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						getPointExp();
						getAttens_num();
						getFans_num();
					}
				}, 1000);
			}
		}
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	private boolean isKeqiao() {
		boolean result = false;

		if (jyUser != null) {
			String artAlb = jyUser.getArtAlb();
			android.util.Log.d("T9", " artAlb = " + artAlb);
			if (!TextUtils.isEmpty(artAlb)) {
				if (artAlb.equals("0"))
					result = true;
			}
		}

		return result;
	}
	private void initUserName() {
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		name.setText(jyUser.getName());
	}

	public void showBack() {
		if(leftBtn!=null){
			leftBtn.setVisibility(View.VISIBLE);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Bundle bundle) {
		if(bundle!=null){
			String operate = bundle.getString("operate");
			String table = bundle.getString("table");
			bundle.getString("broadcast");
			if(!TextUtils.isEmpty(operate) && !TextUtils.isEmpty(table) && table.equals("history")){				
				new FilterTask().execute();
			}
			if(!TextUtils.isEmpty(operate)  && operate.equals("insertOrReplace") ){
				new FilterTask().execute();
			}
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rightBtn:
				Intent intent=new Intent(getActivity(), MyQrCodeInfoActivity.class);
				startActivity(intent);
				break;
			// 头部用户信息
			case R.id.settings_user:
				Intent userinfo = new Intent(getActivity(), UserInfoActivity.class);
				startActivity(userinfo);
				mActivity.addAction("ME-JXB002");
				break;
			case R.id.setting_layout:
			case R.id.setting:
				Intent settings = new Intent(getActivity(),SettingsActivity.class);
				startActivity(settings);
				mActivity.addAction("ME-JXB009");
				break;

			// 文章
			case R.id.wenzhang:
				Intent wenzhang = new Intent(getActivity(),SettingPreviewH5Activity.class);
				String artuleUrl = jyUser.getOpenspaceUrl()+"/index.php?r=wap/blog/index/mine";
				wenzhang.putExtra("h5_url", artuleUrl);
				wenzhang.putExtra("isShowTitleBar", false);
				startActivity(wenzhang);
				mActivity.addAction("ME-JXB003");
				break;
			// 相册
			case R.id.xiangce:
				Intent xiangce = new Intent(getActivity(),SettingPreviewH5Activity.class);
				String xiangceUrl = jyUser.getOpenspaceUrl()+"/index.php?r=wap/album/Index";
				xiangce.putExtra("h5_url", xiangceUrl);
				xiangce.putExtra("isShowTitleBar", false);
				startActivity(xiangce);
				mActivity.addAction("ME-JXB004");
				break;
			// 我的收藏
			case R.id.mycollect:
				Intent collect = new Intent(getActivity(), NetdiskMainActivity.class);
				startActivity(collect);
				mActivity.addAction("ME-JXB005");
				break;
			// 联系人
			case R.id.contacts:
				Intent contactIntent = null;
				if (jyUser.getUsertype().equals("0") || jyUser.getUsertype().equals("2")) {
					contactIntent = new Intent(getActivity(), ContactActivity.class);
				} else {
					contactIntent = new Intent(getActivity(), AddressBookActivity.class);
				}
				contactIntent.putExtra("editType", 0);
				startActivity(contactIntent);
				mActivity.addAction("ME-JXB006");
				break;
			// 班级管理
			case R.id.lay_class_management:
				Intent classManagement = new Intent(getActivity(), ClassManagementListActivity.class);
				startActivity(classManagement);
				getView().findViewById(R.id.iv_class_management_dot).setVisibility(View.GONE);
				EyuPreference.I().putBoolean("GuideClassManagement", false);
				HashMap<String, String> map_1 = new HashMap<String, String>();
				map_1.put("type", "action_myclass_list");
				UmengEvent.addEvent(getActivity(), "action_my_class", map_1);
				mActivity.addAction("ME-JXB007");
				break;
			// 邀请家长
			case R.id.lay_add_parent:
				Intent addParent = new Intent(getActivity(),ClassManagementAddMemberByStudentActivity.class);
				startActivity(addParent);
				getView().findViewById(R.id.iv_add_parent_dot).setVisibility(View.GONE);
				EyuPreference.I().putBoolean("GuideAddParent", false);	
				HashMap<String, String> map_2 = new HashMap<String, String>();
				map_2.put("type", "action_invite_parent_main");
				UmengEvent.addEvent(getActivity(), "action_invite_parent", map_2);
				mActivity.addAction("ME-JXB008");
				break;
				case R.id.fl_fans:
					getFans_num();
					setFansNum();
					Intent fansInt = new Intent(mActivity, FansListActivity.class);
					startActivity(fansInt);
					break;
				case R.id.rl_attens:
					getAttens_num();
					Intent attensInt = new Intent(mActivity, AttensListActivity.class);
					startActivity(attensInt);
					break;
				case R.id.rl_spatial:
					Intent spatialInt = new Intent(mActivity, SpatialHomeShuoActivity.class);
					startActivity(spatialInt);
					break;
				//jifen
				case R.id.btn_jingyanzhi:
					getPointExp();
					if(!TextUtils.isEmpty(experUrl)&&experUrl.startsWith("http")) {
						Intent geren_pref = new Intent(getActivity(), SettingPreviewH5Activity.class);
						geren_pref.putExtra("h5_url", experUrl);
						geren_pref.putExtra("isShowTitleBar", true);
						startActivity(geren_pref);
					}
					break;
				case R.id.btn_jifenzhi:
					getPointExp();
					if(!TextUtils.isEmpty(integralUrl)&&integralUrl.startsWith("http")) {
						Intent geren_pref = new Intent(getActivity(), SettingPreviewH5Activity.class);
						geren_pref.putExtra("h5_url", integralUrl);
						geren_pref.putExtra("isShowTitleBar", true);
						startActivity(geren_pref);
					}
					break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void setFansNum() {
		DaoSession ds = EyuApplication.I.getDaoSession();
		MessageDao messageDao = ds.getMessageDao();
		QueryBuilder<Message> mQb = messageDao.queryBuilder();
		mQb.where(MessageDao.Properties.Type.eq(101));//粉丝关注
		mQb.where(mQb.or(MessageDao.Properties.ReadTime.eq(0L), MessageDao.Properties.ReadTime.isNull()));
		List<Message> mList = mQb.list();
		if(mList != null && mList.size() > 0){
			for(Message m : mList){
				m.setReadTime(System.currentTimeMillis());//消息已读 更新读取时间为当前时间
				messageDao.insertOrReplace(m);
			}
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
		bundle.putString("operate", "update");
		bundle.putString("table", "history");
		EventBus.getDefault().post(bundle);
		
	}

	private void getSpatil_num() {

		AamAttenManager aamFamsManager = new AamAttenManager();
		aamFamsManager
				.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
					@Override
					public void OnStart() {

					}

					@Override
					public void OnError(String error) {

					}

					@Override
					public void OnEnd(String result) {
						try {
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								String resultCode = jsonObject.optString("code");
								if (resultCode != null
										&& resultCode.equals("000000")) {
									String resultStr = jsonObject.optString("result");
									JSONObject state = new JSONObject(resultStr);
									String fans_num = state.optString("num");
									btn_spatial_num.setText(fans_num);
								}

							}
						} catch (Exception e) {

						}
					}
				});
		aamFamsManager.querySpatialNum();
	}

	private void getAttens_num() {

		AamAttenManager aamFamsManager = new AamAttenManager();
		aamFamsManager
				.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
					@Override
					public void OnStart() {
						
					}

					@Override
					public void OnError(String error) {
						
					}

					@Override
					public void OnEnd(String result) {
						try {							
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								String resultCode=jsonObject.optString("result");	
								if (resultCode != null && resultCode.equals("000000")) {
									String fans_num = jsonObject.optString("count");
									btn_attens_num.setText(fans_num);
								}
								
							}
						} catch (Exception e) {
							
						}
						
						
					}
				});
		aamFamsManager.queryAttensList(jyUser.getPersonid(), "1", "1");
	}
	
	private void getFans_num() {

		AamAttenManager aamFamsManager = new AamAttenManager();
		aamFamsManager
				.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
					@Override
					public void OnStart() {
						
					}

					@Override
					public void OnError(String error) {
						
					}

					@Override
					public void OnEnd(String result) {
						try {
							
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								String resultCode=jsonObject.optString("result");	
								if (resultCode != null && resultCode.equals("000000")) {
									JSONArray jsonArray = jsonObject.optJSONArray("list");
									if(jsonArray.length() > 0){
										String fans_num = new JSONObject(jsonArray.get(0).toString()).optString("count");
										btn_fans_num.setText(fans_num);
									}
								}
								
							}
						} catch (Exception e) {
							
						}
						
						
					}
				});
		aamFamsManager.queryFansNum(jyUser.getPersonid());
	}

	private void getPointExp() {
		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String error) {

			}

			@Override
			public void OnEnd(String result) {
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String resultCode = jsonObject.optString("result");
						if (resultCode.equals("000000")) {
							exTotal = jsonObject.optString("exTotal");
							experUrl = jsonObject.optString("experUrl");
							inTotal = jsonObject.optString("inTotal");
							integralUrl = jsonObject.optString("integralUrl");
							tv_jingyan.setText("经验值 "+exTotal);
							tv_jifen.setText("积分 "+inTotal);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		StringBuilder totalAppInteface = new StringBuilder(HttpActions.EDUOPEN+"/score/totalApp");
		totalAppInteface.append("?loginPlatformCode="+jyUser.getLoginPlatformCode());
		totalAppInteface.append("&platformCode="+jyUser.getPlatformCode());
		totalAppInteface.append("&personId="+jyUser.getPersonid());

		manager.startLoadGet(totalAppInteface.toString(),null);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		initUserName();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getPointExp();
				getAttens_num();
				getFans_num();
			}
		}, 500);

		GlideLoader.with(this).load(HttpActions.QUERYHEADBYID+jyUser.getPersonid()).skipMemoryCache(true)
				.dontAnimate().into(iv_photo);

		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	/**
	 * 过滤的异步任务
	 */
	private class FilterTask extends AsyncTask<String, Integer, List<Message>> {
		long totalUnReadCount = 0;

		@Override
		protected List<Message> doInBackground(String... params) {
			DaoSession ds = EyuApplication.I.getDaoSession();
			MessageDao messageDao = ds.getMessageDao();
			
			//获取未读消息数 ，前提条件是未读 ，未读的标记是  ReadTime 为 0 或  ReadTime 为 null
			QueryBuilder<Message> actQb = messageDao.queryBuilder();
			actQb.where(MessageDao.Properties.Type.eq(101));
			actQb.where(actQb.or(MessageDao.Properties.ReadTime.eq(0L), MessageDao.Properties.ReadTime.isNull()));
			totalUnReadCount = actQb.buildCount().count();
			
			List<Message> temp = new ArrayList<Message>();
			if (totalUnReadCount <= 0) {
				temp = null;
			} 
			
			return temp;
		}

		@Override
		protected void onPostExecute(List<Message> result) {
			MainActivity mainActivity = (MainActivity) getActivity();
			if (mainActivity == null || mainActivity.meTipView == null) {
				return;
			}
			if (result != null) {
				if (totalUnReadCount > 0) {
					mainActivity.meTipView.setVisibility(View.VISIBLE);
					tip_new_fans.setVisibility(View.VISIBLE);
					if (totalUnReadCount <= 9) {
						mainActivity.meTipView
								.setBackgroundResource(R.drawable.reddot);
						tip_new_fans.setBackgroundResource(R.drawable.reddot);
					}
					if (totalUnReadCount > 9) {
						mainActivity.meTipView
								.setBackgroundResource(R.drawable.reddot2);
						tip_new_fans
								.setBackgroundResource(R.drawable.reddot2);
					}
					String s = totalUnReadCount > 99 ? "99+"
							: String.valueOf(totalUnReadCount);
					if(s.equals("99+")){
						mainActivity.meTipView.setBackgroundResource(R.drawable.reddot99);
						tip_new_fans.setBackgroundResource(R.drawable.reddot99);
					}
					mainActivity.meTipView.setText(s);
					tip_new_fans.setText(s);
				} else {
					mainActivity.meTipView.setVisibility(View.GONE);
					tip_new_fans.setVisibility(View.GONE);
				}
				getFans_num();
			} else {
				mainActivity.meTipView.setVisibility(View.GONE);
				tip_new_fans.setVisibility(View.GONE);
			}

		}
	}
	
	
}
