/*
 * Shows one department's address book as a selectable list and reports selection changes to other
 * screens through EventBus. onViewCreated reads the mechanism id, department id and earlier
 * selection from the arguments, builds the list with a leading select-all row, then requests the
 * child departments. Once those arrive, member pages are fetched one after another and appended to
 * the same adapter, and the index bar and sticky-header decoration are refreshed from the adapter
 * data after each load. Taps check or uncheck departments, contacts or the select-all row and post
 * add, remove or bulk events, while removeItem lets a caller unmark a single entry.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.AllDepartmentListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBaseBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ContactListInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.DepartmentBean;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.GroupChatInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.TopContactBean;
import net.cylalix.app.eyu.ui.tabspec.appManage.adapter.SelectVisibleRangeAddressBookListAdapter;
import net.cylalix.app.eyu.views.indexBar.IndexBar;
import net.cylalix.app.eyu.views.indexBar.suspension.SuspensionDecoration;
import net.cylalix.app.eyu.views.recyclerView.DragSelectRecyclerView;

import org.greenrobot.eventbus.EventBus;

public class SelectVisibleRangeAddressBookFragment extends RxFragment {
	/**
	 * Set in onCreateView and released in onDestroyView, so the bound views are usable only
	 * between those two calls.
	 */
	private Unbinder unbinder;
	
	/**
	 * Puts both ids and the already chosen entries into the arguments bundle, which the framework
	 * keeps when the fragment is recreated. The selection is stored with putSerializable, which is
	 * why the parameter is an ArrayList.
	 */
	public static SelectVisibleRangeAddressBookFragment newInstance(String topMechanismId, String departmentId,
			ArrayList<GroupChatInfo.DataBean.MemberListBean> selectCheckListInfoList) {
		SelectVisibleRangeAddressBookFragment selectVisibleRangeAddressBookFragment =
				new SelectVisibleRangeAddressBookFragment();
		Bundle bundle = new Bundle();
		bundle.putString("topMechanismId", topMechanismId);
		bundle.putString("departmentId", departmentId);
		bundle.putSerializable("selectCheckListInfoList", selectCheckListInfoList);
		selectVisibleRangeAddressBookFragment.setArguments(bundle);
		return selectVisibleRangeAddressBookFragment;
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view =
				inflater.inflate(R.layout.fragment_select_visible_range_address_book, container, false);
		// Fills the @BindView fields from the inflated layout; onViewCreated and initRecyclerView
		// rely on them being set before they run.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}
	
	/**
	 * Read from the arguments in onViewCreated and sent unchanged with both requests and with the
	 * enter-department event.
	 */
	private String topMechanismId, departmentId;
	/**
	 * Entries chosen before this screen opened; they are matched by id against the loaded rows
	 * once the last member page arrives.
	 */
	private List<GroupChatInfo.DataBean.MemberListBean> selectCheckListInfoList;
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			topMechanismId = bundle.getString("topMechanismId");
			departmentId = bundle.getString("departmentId");
			// Unchecked cast: newInstance stores an ArrayList of this element type, so the cast
			// holds for fragments built there.
			selectCheckListInfoList =
					(List<GroupChatInfo.DataBean.MemberListBean>) bundle.getSerializable("selectCheckListInfoList");
		}
		
		
		// The fragment object can outlive its view, so page and list are reset here; otherwise a
		// recreated view would resume paging mid-way and keep old rows next to a second select-all
		// row.
		page = 1;
		list.clear();
		// The request is started before initRecyclerView, but its result is delivered through the
		// main-thread scheduler, so it arrives only after this method returns and the adapter,
		// decoration and index bar exist.
		loadDepartmentData();
		initRecyclerView();
	}
	
	/**
	 * Created in initRecyclerView; every load and click handler reads and updates rows through it.
	 */
	private SelectVisibleRangeAddressBookListAdapter selectVisibleRangeAddressBookListAdapter;
	/**
	 * Sticky-header decoration, kept so each load can hand it the grown data list.
	 */
	private SuspensionDecoration mDecoration;
	
	private void loadDepartmentData() {
		// Runs on the io scheduler and delivers on the main thread; bindUntilEvent drops the
		// subscription when the view is destroyed, so the callback never touches unbound views.
		HttpApi.Instanse().getContactService().getOrgChildList(topMechanismId, departmentId, "0")
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new BaseSubscriber<AllDepartmentListInfo>() {
			@Override
			public void doOnNext(AllDepartmentListInfo result) {
				// Only a "000000" code is accepted. Member loading starts from here alone, so a
				// rejected or failed department request leaves the list with just the select-all
				// row.
				if ("000000".equals(result.getCode())) {
					selectVisibleRangeAddressBookListAdapter.addData(result.getResult().getList());
					indexBar.setSourceDatas(selectVisibleRangeAddressBookListAdapter.getData()).invalidate();
					mDecoration.setDataList(selectVisibleRangeAddressBookListAdapter.getData());
					loadData();
				}
			}
			
			@Override
			public void onError(Throwable t) {
				super.onError(t);
				// Only a short toast is shown; nothing is retried and loadData is not called.
				Toast.makeText(getActivity(), "当前网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 1-based page number sent with the next member request and incremented after each page that
	 * is not the last.
	 */
	private int page = 1;
	
	/**
	 * Fetches one page of 50 members of types "1,3,4,5" and calls itself for the next page until
	 * the server count is reached. page is reset to 1 each time the view is created.
	 */
	private void loadData() {
		HttpApi.Instanse().getContactService()
				.getOrgMemberList(topMechanismId, departmentId, "1,3,4,5", page, 50).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
				.subscribe(new BaseSubscriber<ContactListInfo>() {
					@Override
					public void doOnNext(ContactListInfo result) {
						if ("000000".equals(result.getCode())) {
							
							// Each page is written to the org database in one transaction,
							// replacing rows with the same key, before it is shown.
							DbManager.getOrgDaoSession().getContactBeanDao()
									.insertOrReplaceInTx(result.getResult().getMember_list());
							List<ContactBean> member_list = result.getResult().getMember_list();
							
							
							selectVisibleRangeAddressBookListAdapter.addData(member_list);
							
							indexBar.setSourceDatas(selectVisibleRangeAddressBookListAdapter.getData()).invalidate();
							
							selectVisibleRangeAddressBookListAdapter.notifyDataSetChanged();
							
							mDecoration.setDataList(selectVisibleRangeAddressBookListAdapter.getData());
							
							// The index bar appears only when the adapter holds more than 10 rows,
							// counting the select-all row and departments as well as members.
							indexBar.setVisibility(selectVisibleRangeAddressBookListAdapter.getData().size() > 10 ? View.VISIBLE : View.GONE);
							
							// Compares rows requested so far with the server total. Example: page
							// 2, page_size 50, count 120 gives 100 < 120, so page 3 is fetched;
							// there 150 >= 120 ends paging and runs the selection pass.
							if (result.getResult().getPage() * result.getResult().getPage_size() < result.getResult().getCount()) {
								page++;
								loadData();
							} else {
								// all pages loaded: mark items that were already selected
								for (int i = 0; i < selectVisibleRangeAddressBookListAdapter.getData().size(); i++) {
									for (int j = 0; j < selectCheckListInfoList.size(); j++) {
										// Only type 2 rows (contacts, compared by user id) and
										// type 1 rows (departments, compared by org id) can match;
										// the type 0 select-all row is never marked. Every row is
										// compared with every earlier entry.
										if (selectVisibleRangeAddressBookListAdapter.getData().get(i).getItemType() == 2) {
											if (((ContactBean) selectVisibleRangeAddressBookListAdapter.getData().get(i)).getUser_id().equals(selectCheckListInfoList
													.get(j).getPersonId())) {
												// Both the adapter's selection record and the bean's
												// own checked flag are set, so either can be read
												// later.
												selectVisibleRangeAddressBookListAdapter.addSelected(i);
												selectVisibleRangeAddressBookListAdapter.getData().get(i).setChecked(true);
											}
										} else if (selectVisibleRangeAddressBookListAdapter.getData().get(i).getItemType() == 1) {
											if (((DepartmentBean) selectVisibleRangeAddressBookListAdapter.getData().get(i)).getOrg_id().equals
													(selectCheckListInfoList.get(j).getPersonId())) {
												selectVisibleRangeAddressBookListAdapter.addSelected(i);
												selectVisibleRangeAddressBookListAdapter.getData().get(i).setChecked(true);
											}
										}
									}
								}
							}
						}
					}
					
					@Override
					public void onError(Throwable t) {
						super.onError(t);
						Toast.makeText(getActivity(), "当前网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	@BindView(R.id.recycler_view)
	DragSelectRecyclerView recyclerView;
	@BindView(R.id.index_bar)
	IndexBar indexBar;
	@BindView(R.id.tv_side_bar_hint)
	TextView tvSideBarHint;
	
	
	/**
	 * Backing list handed to the adapter, the decoration and the index bar; it starts with only
	 * the select-all row.
	 */
	private List<ContactBaseBean> list = new ArrayList<>();
	
	private void initRecyclerView() {
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		
		// Added before the adapter is built, so the select-all row stays at position 0 ahead of
		// every loaded department and member.
		TopContactBean topitem = new TopContactBean();
		topitem.setName("全选").setTop(true).setShowSuspension(true).setBaseIndexTag("↑");
		
		list.add(topitem);
		
		
		selectVisibleRangeAddressBookListAdapter = new SelectVisibleRangeAddressBookListAdapter(false, list);
		recyclerView.setAdapter(selectVisibleRangeAddressBookListAdapter);
		
		// requireNonNull throws at once if the fragment has no activity instead of failing later
		// inside the decoration.
		recyclerView.addItemDecoration(mDecoration = new SuspensionDecoration(Objects.requireNonNull(getActivity()),
				list));
		
		// Only the iv_choose icon on a department row reacts here. The department is posted with
		// type "1" and its member count, as an add or remove depending on its checked state after
		// setCheck.
		selectVisibleRangeAddressBookListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
			if (view.getId() == R.id.iv_choose) {
				ContactBaseBean item = selectVisibleRangeAddressBookListAdapter.getItem(position);
				if (item != null) {
					if (item.getItemType() == 1) {
						item.setCheck();
						selectVisibleRangeAddressBookListAdapter.notifyItemChanged(position);
						if (item.isChecked()) {
							EventMessage eventMessage = new EventMessage();
							eventMessage.setEventType("add_select_check");
							GroupChatInfo.DataBean.MemberListBean memberListBean =
									new GroupChatInfo.DataBean.MemberListBean(
									((DepartmentBean) item).getOrg_id(),
									((DepartmentBean) item).getOrg_name(), "1");
							memberListBean.setCount(((DepartmentBean) item).getMemberCount());
							eventMessage.setSelectMember(memberListBean);
							EventBus.getDefault().post(eventMessage);
						} else {
							EventMessage eventMessage = new EventMessage();
							eventMessage.setEventType("remove_select_check");
							GroupChatInfo.DataBean.MemberListBean memberListBean =
									new GroupChatInfo.DataBean.MemberListBean(
									((DepartmentBean) item).getOrg_id(),
									((DepartmentBean) item).getOrg_name(), "1");
							memberListBean.setCount(((DepartmentBean) item).getMemberCount());
							eventMessage.setSelectMember(memberListBean);
							EventBus.getDefault().post(eventMessage);
						}
					}
				}
			}
		});
		
		// Tapping a department row opens it only when that department is not checked; a checked
		// department ignores row taps. Tapping a contact row changes its check and posts it with
		// type "0".
		selectVisibleRangeAddressBookListAdapter.setOnItemClickListener((adapter, view, position) -> {
			ContactBaseBean item = selectVisibleRangeAddressBookListAdapter.getItem(position);
			if (item != null) {
				if (item.getItemType() == 1) {
					if (!item.isChecked()) {
						EventMessage eventMessage = new EventMessage();
						eventMessage.setEventType("enter_department_address_book");
						eventMessage.setTopMechanismId(topMechanismId);
						eventMessage.setDepartmentId(((DepartmentBean) item).getOrg_id());
						eventMessage.setDepartmentName(((DepartmentBean) item).getOrg_name());
						EventBus.getDefault().post(eventMessage);
					}
				} else if (item.getItemType() == 2) {
					ContactBean contactItem = (ContactBean) item;
					contactItem.setCheck();
					selectVisibleRangeAddressBookListAdapter.notifyItemChanged(position);
					if (contactItem.isChecked()) {
						EventMessage eventMessage = new EventMessage();
						eventMessage.setEventType("add_select_check");
						GroupChatInfo.DataBean.MemberListBean memberListBean = new GroupChatInfo.DataBean.MemberListBean(
								contactItem.getUser_id(), contactItem.getName(), "0");
						eventMessage.setSelectMember(memberListBean);
						EventBus.getDefault().post(eventMessage);
					} else {
						EventMessage eventMessage = new EventMessage();
						eventMessage.setEventType("remove_select_check");
						GroupChatInfo.DataBean.MemberListBean memberListBean = new GroupChatInfo.DataBean.MemberListBean(
								contactItem.getUser_id(), contactItem.getName(), "0");
						eventMessage.setSelectMember(memberListBean);
						EventBus.getDefault().post(eventMessage);
					}
				} else if (item.getItemType() == 0) {
					// Select-all gathers only rows whose state actually changes, so the bulk event
					// carries just the difference. Example: with 3 contacts of which 1 is checked,
					// checking all posts 2 entries; if nothing changes, no event is posted.
					TopContactBean topItem = (TopContactBean) item;
					topItem.setCheck();
					List<GroupChatInfo.DataBean.MemberListBean> memberList = new ArrayList<>();
					if (topItem.isChecked()) {
						for (int i = 0; i < selectVisibleRangeAddressBookListAdapter.getData().size(); i++) {
							if (selectVisibleRangeAddressBookListAdapter.getData().get(i).getItemType() == 2) {
								ContactBean contactItem = (ContactBean) selectVisibleRangeAddressBookListAdapter.getData().get(i);
								if (!contactItem.isChecked()) {
									memberList.add(new GroupChatInfo.DataBean.MemberListBean(
											contactItem.getUser_id(), contactItem.getName(), "0"));
									contactItem.setChecked(true);
								}
							} else if (selectVisibleRangeAddressBookListAdapter.getData().get(i).getItemType() == 1) {
								DepartmentBean departmentItem = (DepartmentBean) selectVisibleRangeAddressBookListAdapter.getData().get(i);
								if (!departmentItem.isChecked()) {
									memberList.add(new GroupChatInfo.DataBean.MemberListBean(
											departmentItem.getOrg_id(), departmentItem
											.getOrg_name(), "1").setCount(departmentItem.getMemberCount()));
									departmentItem.setChecked(true);
								}
							}
						}
						if (memberList.size() > 0) {
							EventMessage eventMessage = new EventMessage();
							eventMessage.setEventType("all_select_check");
							eventMessage.setSelectMemberList(memberList);
							EventBus.getDefault().post(eventMessage);
						}
					} else {
						for (int i = 0; i < selectVisibleRangeAddressBookListAdapter.getData().size(); i++) {
							if (selectVisibleRangeAddressBookListAdapter.getData().get(i).getItemType() == 2) {
								ContactBean contactItem = (ContactBean) selectVisibleRangeAddressBookListAdapter.getData().get(i);
								if (contactItem.isChecked()) {
									memberList.add(new GroupChatInfo.DataBean.MemberListBean(
											contactItem.getUser_id(), contactItem.getName(), "0"));
									contactItem.setChecked(false);
								}
							} else if (selectVisibleRangeAddressBookListAdapter.getData().get(i).getItemType() == 1) {
								DepartmentBean departmentItem = (DepartmentBean) selectVisibleRangeAddressBookListAdapter.getData().get(i);
								if (departmentItem.isChecked()) {
									memberList.add(new GroupChatInfo.DataBean.MemberListBean(
											departmentItem.getOrg_id(), departmentItem
											.getOrg_name(), "1").setCount(departmentItem.getMemberCount()));
									departmentItem.setChecked(false);
								}
							}
						}
						if (memberList.size() > 0) {
							EventMessage eventMessage = new EventMessage();
							eventMessage.setEventType("all_select_uncheck");
							eventMessage.setSelectMemberList(memberList);
							EventBus.getDefault().post(eventMessage);
						}
					}
					// A single full refresh redraws every row whose flag was changed in the loops
					// above.
					selectVisibleRangeAddressBookListAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// The index bar shows the pressed letter in tvSideBarHint and scrolls through the same
		// layout manager as the list; loads replace its source with the adapter data later.
		indexBar.setPressedShowTextView(tvSideBarHint)
				.setSourceDatas(list)
				.setNeedRealIndex(true)
				.setLayoutManager(linearLayoutManager);
	}
	
	/**
	 * Builds a probe bean holding only the id, a department for type "1" and a contact otherwise,
	 * and looks it up with indexOf, so a match depends on how these bean classes define equals.
	 */
	public void removeItem(GroupChatInfo.DataBean.MemberListBean item) {
		ContactBaseBean bean;
		if ("1".equals(item.getType())) {
			bean = new DepartmentBean();
			((DepartmentBean) bean).setOrg_id(item.getPersonId());
		} else {
			bean = new ContactBean();
			((ContactBean) bean).setUser_id(item.getPersonId());
		}
		
		// The position found in list is used directly as the adapter position for
		// notifyItemChanged.
		int index = list.indexOf(bean);
		if (index >= 0) {
			list.get(index).setCheck();
			selectVisibleRangeAddressBookListAdapter.notifyItemChanged(index);
		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the ButterKnife bindings made in onCreateView once the view is gone.
		unbinder.unbind();
	}
}
