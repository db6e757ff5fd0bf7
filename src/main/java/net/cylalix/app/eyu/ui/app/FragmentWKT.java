/*
 * Shows the resources of one knowledge point from a teaching plan and lets the user push the ones
 * not yet pushed. onActivityCreated reads the stored user and the "teachPlan" and "position"
 * arguments. loadWkt then asks TeachKnowManager for that knowledge point, and on success setupView
 * fills the list and sets the send button's state. Tapping the button sends the ids of unpushed
 * resources, with the plan's begin and end strings and the saved account and password, through
 * PushResourceManager. loadWkt is not called inside this class, so its caller must wait until
 * onActivityCreated has run.
 */
package net.cylalix.app.eyu.ui.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.adapter.AppSynAdapter;
import net.cylalix.app.eyu.entity.AppKnowledges;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Knowledge;
import net.cylalix.app.eyu.entity.ResourceEntity;
import net.cylalix.app.eyu.entity.TeachPlan;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.PushResourceManager;
import net.cylalix.app.eyu.manager.TeachKnowManager;

public class FragmentWKT extends Fragment implements View.OnClickListener{
	private ListView listView;
	private TeachPlan teachPlan;
	/**
	 * Index into teachPlan.getAppKnowledges() that picks the knowledge point to load.
	 */
	private int pos;
	
	private Button btnSend;
	private List<ResourceEntity> resourceEntities;
	private JyUser jyUser;
	public static FragmentWKT newInstance() {
		FragmentWKT fragment = new FragmentWKT();
		return fragment;
	}
	/**
	 * Set only when a load ends, so later loadWkt calls do nothing; an error leaves it false and
	 * the load can be tried again.
	 */
	private boolean isLoad = false;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read here because setupView uses the user type to decide whether the send button shows.
		jyUser = (JyUser)EyuApplication.I.readObject("eyu.user");
		// The fragment must be created with arguments; without them b is null and the next line
		// throws.
		Bundle b = getArguments();
		teachPlan=(TeachPlan)b.getSerializable("teachPlan");
		pos=b.getInt("position");
	}
	/**
	 * 加载微课堂
	 */
	public void loadWkt(){
		if (!isLoad) {
			TeachKnowManager teachKnowManager=new TeachKnowManager();
			teachKnowManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Knowledge>() {

				@Override
				public void OnStart() {
					showDialog();
				}

				@Override
				public void OnError(String error) {
					if(!TextUtils.isEmpty(error)){
						
						dismissdialog();
					}
				}

				@Override
				public void OnEnd(Knowledge knowledge) {
					isLoad=true;
					dismissdialog();
					if(knowledge!=null){
						setupView(knowledge);
					}else{
						btnSend.setVisibility(View.GONE);
					}
				}
			});
			// Loads the knowledge point at index pos; that list element is cast to AppKnowledges.
			teachKnowManager.loadKnow("1", ((AppKnowledges) teachPlan.getAppKnowledges().get(pos)).getKnowledgePointNo(),"2");
		}
	}
	/**
	 * 加载微课专题
	 * @param know 微课堂
	 */
	private void setupView(Knowledge know) {
		resourceEntities=know.getResourceList();
		// A null or empty resource list hides the send button.
		if(resourceEntities!=null&&resourceEntities.size()!=0){
			btnSend.setVisibility(View.VISIBLE);
			listView.setAdapter(new AppSynAdapter(getActivity(),resourceEntities));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ResourceEntity entity=(ResourceEntity) parent.getAdapter().getItem(position);
					
					if (entity.getResourceName().endsWith("mp4")) {
						Intent i=new Intent(getActivity(),EduPlayer.class);
						i.putExtra("res", entity);
						startActivity(i);
					} else {
						Intent i=new Intent(getActivity(),OnlinePreViewActivity.class);
						i.putExtra("res", entity);
						startActivity(i);
					}
				}
			});
			//判断是否推送
			int count=0;
			for (int i = 0; i <resourceEntities.size(); i++) {
				ResourceEntity resource=resourceEntities.get(i);
				if(resource.getStatus()==1){
					count++;
				}
			}
			//全部推送则按钮置灰不可用
			if(count==resourceEntities.size()){
				btnSend.setVisibility(View.VISIBLE);
				btnSend.setBackgroundResource(R.drawable.gray_corner_btn);
				btnSend.setEnabled(false);
				btnSend.setText(R.string.app_has_push);
			}else{
				//用户类型为1时显示推送按钮
				if("1".equals(jyUser.getUsertype())){
					btnSend.setVisibility(View.VISIBLE);
				}else{
					btnSend.setVisibility(View.GONE);
				}
			}
		}else{
			btnSend.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.app_fragment_wkt, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView)view.findViewById(R.id.listView1);
		btnSend = (Button)view.findViewById(R.id.btn_send);
		btnSend.setOnClickListener(this);
	}
	
	private ProgressDialog dialog;
	/**
	 * One dialog is built lazily and reused by both load and push; the isShowing check avoids a
	 * second show while a request is already running.
	 */
	protected void showDialog(){
		if(dialog==null){
			dialog=new ProgressDialog(getActivity());
		}
		dialog.setMessage("加载中...");
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
	protected void dismissdialog(){
		// Does nothing if no request has started yet.
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	/**
	 * 点击推送按钮推送微课
	 */
	@Override
	public void onClick(View v) {
		// Nothing can be pushed until a load has filled the list.
		if(resourceEntities==null){
			return;
		}
		// Joins the ids of status-0 resources with commas. For ids 5,7,9 with statuses 0,1,0 this
		// gives "5,9", and a comma is added only once an id is already in the buffer.
		StringBuffer buffer=new StringBuffer();
		for (int i = 0; i < resourceEntities.size(); i++) {
			ResourceEntity resource=resourceEntities.get(i);
			if(resource.getStatus()==0){
				if(buffer.length()>0){
					buffer.append(",");
				}
				buffer.append(resourceEntities.get(i).getId());
			}
		}
		PushResourceManager push=new PushResourceManager();
		push.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
				showDialog();
			}

			@Override
			public void OnError(String error) {
				if(!TextUtils.isEmpty(error)){
					dismissdialog();
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(String list) {
				dismissdialog();
				// A reply of "1" means success; any other string, null included, shows the failure
				// message.
				if("1".equals(list)){
					Toast.makeText(getActivity(), R.string.app_push_notice_success, Toast.LENGTH_SHORT).show();
					
				}else{
					Toast.makeText(getActivity(), R.string.app_push_notice_failed, Toast.LENGTH_SHORT).show();
					
				}
			}
		});
		String acct=EyuPreference.I().getAccount();
		String pwd=EyuPreference.I().getPwd();
		push.push(buffer.toString(), teachPlan.getBeginStr(), teachPlan.getEndStr(), acct, pwd);
	}
}
