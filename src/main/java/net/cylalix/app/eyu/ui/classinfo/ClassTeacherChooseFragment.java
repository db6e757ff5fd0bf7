/*
 * Loads teacher contacts from the local greenDAO store on a background AsyncTask, removes
 * duplicates and sorts them, then builds a sectioned list for a pinned list view and its index
 * bar. In that list the first contact of each letter appears twice, and sectionPos records where
 * those header entries sit. Check state lives on the contacts and is mirrored into the shared
 * ClassChooseManager. Select-all changes are broadcast as a string event on EventBus, and this
 * fragment also consumes that event to resync its header. onCreate registers with EventBus before
 * the view exists, and onDestroy unregisters.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.ui.classinfo.adapter.PinnedTeacherAdapter;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.IndexBarView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class ClassTeacherChooseFragment extends BaseChooseFragment{

	@BindView(R.id.indexbar)
	IndexBarView indexbarView;
	@BindView(R.id.lv_group)
	PinnedSectionListView recyclerView;
	ClassInfoChooseActivity activity;
	Unbinder unbinder;
	@BindView(R.id.empty_view)
    EmptyView empty_view;

    List<Contact> mFriendList = new ArrayList<>();
	boolean isAllChoose;
	View ll_all;
	PinnedTeacherAdapter adapter;
	private ContactDao mContactsDao;
	JyUser jyUser;
	private View rootView;
	ArrayList<Contact> allContact;
	ClassChooseManager manager;
	int chooseType;
	boolean removeMe;

	public static ClassTeacherChooseFragment newInstance(){
		ClassTeacherChooseFragment fragment = new ClassTeacherChooseFragment();
		return fragment;
	}

	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is cached across onCreateView calls, so a re-created fragment view
		// reuses it and keeps its header and adapter.
		if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_teacher_choose,null);
        }
        // A cached root may still be attached to its old container, and returning it without
        // detaching would make the container's addView throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
		unbinder = ButterKnife.bind(this, rootView);
		jyUser = EyuApplication.I.getJyUser();
		activity = (ClassInfoChooseActivity) getActivity();
		mContactsDao = DbManager.getOrgDaoSession().getContactDao();
		manager = ClassChooseManager.getInstance();
		chooseType = activity.getChooseType();
		removeMe = activity.isRemoveMe();
		// Runs last because setupUI later reads activity, manager, removeMe and the DAO set above.
		loadFromache();

		return rootView;
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
		EventBus.getDefault().unregister(this);
    }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here rather than in onCreateView, so this pairs with the unregister in
		// onDestroy.
		EventBus.getDefault().register(this);
	}

	private void loadFromache(){
		AsyncTask<Void, Void, List<Contact>> task = new AsyncTask<Void, Void, List<Contact>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                activity.showDialog();
            }

            @Override
            protected List<Contact> doInBackground(Void... params) {
				QueryBuilder<Contact> qb = mContactsDao.queryBuilder();
				qb.where(ContactDao.Properties.Type.eq("teacher"));
				// The sort must keep contacts with the same letter adjacent, because setupUI
				// compares each contact only with the first contact of the current section.
				List<Contact> friends = Contact.removeDup(qb.list());
				Collections.sort(friends, ContactEducator.comparator);
                return friends;
            }

            @Override
            protected void onPostExecute(List<Contact> friends) {
                activity.dismissdialog();
                // A null list view means the views were unbound while the query ran, so there is
                // nothing to update.
                if (recyclerView == null) {
                    return;
                }
                if (friends != null && friends.size() > 0) {
                    setupUI(friends);
                }else{
					noFriends();
				}
            }
        };
        task.execute();
    }

	/**
	 * Every listed contact is relabelled as belonging to the user's organisation with class type
	 * 99 and the school label, whatever class it came from.
	 */
	public void setContactSchool(Contact item){
		item.setClassid(jyUser.getOrgid());
		item.classType = 99;
    	item.className = "学校";
	}

	/**
	 * Assigns ll_all, which setupUI needs before it attaches the select-all listener.
	 */
	public View createHeader(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.ll_all, null);
		ll_all = view.findViewById(R.id.ll_all);
		view.findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				activity.onSearchClick();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		return view;
	}

	public View createSearchHeader(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fl_search, null);
		view.findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				activity.onSearchClick();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		return view;
	}

	public void setupUI(List<Contact> mContacts){
		if(removeMe){
			activity.removeMe(mContacts);
		}

		Contact pre = null;
		allContact = new ArrayList<>();
		mFriendList = new ArrayList<>();
		sectionPos = new ArrayList<>();
		// Example: letters A, A, B give mFriendList [A1, A1, A2, B1, B1] and sectionPos [0, 3]. A
		// contact whose predecessor has a null letter always starts a new section.
		for(Contact contact : mContacts){
			contact = contact.clone();
			setContactSchool(contact);
			allContact.add(contact);
			if(pre != null && pre.getZimu() != null && pre.getZimu().equals(contact.getZimu())){
				mFriendList.add(contact);
			}else{
				// the first contact of a new letter is added twice: once as the section header, once as an item
				mFriendList.add(contact);
				sectionPos.add(mFriendList.indexOf(contact));
				mFriendList.add(contact);
				pre = contact;
			}
		}
		// Runs before the adapter and isAllChoose() read the isChecked flags on these list
		// entries.
		manager.setContactSelected(mFriendList);
		adapter = new PinnedTeacherAdapter(activity, mFriendList, sectionPos);
		// A non-zero choose type gets the select-all header, and zero gets a search-only header.
		// The header-count check stops a second header being added when setupUI runs again.
		if(activity.getChooseType() != 0){
			if (recyclerView.getHeaderViewsCount() == 0) {
				recyclerView.addHeaderView(createHeader());
			}
			ll_all.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					onViewClick(view);
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});
			isAllChoose();
		}else{
			if (recyclerView.getHeaderViewsCount() == 0) {
				recyclerView.addHeaderView(createSearchHeader());
			}
		}
		recyclerView.setAdapter(adapter);
		indexbarView.setData(recyclerView,mFriendList,sectionPos,true);
        recyclerView.setIndexbarView(indexbarView);
	}

	/**
	 * Holds the mFriendList indices of section header entries, and the same list is handed to the
	 * adapter and the index bar.
	 */
	private ArrayList<Integer> sectionPos = new ArrayList<>();
	public void noFriends(){
		empty_view.setTip("暂无联系人");
		empty_view.setVisibility(View.VISIBLE);
	}

	/**
	 * Each header entry is the same object as its first item, so that contact is visited twice in
	 * each loop and reaches manager.add or manager.remove twice.
	 */
	public void onViewClick(View view) {
		isAllChoose = !isAllChoose;
		if(isAllChoose){
			for(Contact contact : mFriendList){
				contact.isChecked = isAllChoose;
				manager.add(contact);
			}
		}else{
			for(Contact contact : mFriendList){
				contact.isChecked = isAllChoose;
				manager.remove(contact);
			}
		}
		ll_all.setSelected(isAllChoose);
		adapter.notifyDataSetChanged();
		// This fragment's own subscriber also receives the event and refreshes the adapter once
		// more.
		EventBus.getDefault().post("classInfo_choose_change");//主动刷新
	}

	/**
	 * An empty list counts as all chosen.
	 */
	public void isAllChoose(){
		boolean allChoose = true;
		for(Contact contact : mFriendList){
			if(!contact.isChecked){
				allChoose = false;
			}
		}
		isAllChoose = allChoose;
		if(ll_all != null){
			ll_all.setSelected(isAllChoose);
		}
	}

	@Override
    public ArrayList<Contact> getAllContact() {
       return allContact;
    }


	/**
	 * Delivered on the main thread, so it can update views directly. Only the exact change string
	 * is handled, and any other String event is ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String event) {
		if("classInfo_choose_change".equals(event)){
			if(ll_all != null){
				isAllChoose();
				ll_all.setSelected(isAllChoose);
			}
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
	}
}
