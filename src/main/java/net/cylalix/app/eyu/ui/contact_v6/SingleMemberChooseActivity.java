/*
 * Lets the user pick class members of a single identity (teachers, students or parents) from a
 * list grouped by initial letter, recording each pick in the shared ClassChooseManager singleton.
 * onCreate reads the ClassEntity extra, initViews picks the identity from classSubName, then
 * loadClassInfo makes sure the class or group is stored locally before loadClassDataFromDb reads
 * its contacts and setupUI builds the sectioned list. Item taps, the select-all header and
 * EventBus change events all go through setCountText, which redraws the bottom bar of chosen
 * people and recomputes the overall choose state. Every exit path returns RESULT_OK with a
 * "chooseInfo" ChooseState and an "isFinish" flag.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao;
import net.cylalix.app.eyu.recast.db.greendao.GroupInfoDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.ui.classinfo.ContactLoadUtils;
import net.cylalix.app.eyu.ui.classinfo.adapter.ClassBottomAdapter;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.GroupInfo;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfoResp;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.EmptyView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 按身份（教师、学生、家长）选择班级成员
 * 
 */
public class SingleMemberChooseActivity extends BaseActivity {

	private static final String ADD_MEMBER_CHANGE = "discuss_change_ok";
	private JyUser jyUser;
	/**
	 * Filled by the contact loader; setupUI points mContacts at one of these three lists according
	 * to showType.
	 */
	public ArrayList<Contact> teacher;
	public ArrayList<Contact> student;
	/**
	 * Positions in adapterDatas of the letter header rows, rebuilt by each setupUI run and handed
	 * to the adapter.
	 */
	private ArrayList<Integer> sectionPos = new ArrayList<>();

	String identity;

	SingleMemberAdapter adapter;

	/**
	 * Rows shown by the list: one synthetic header Contact per run of equal initial letters,
	 * followed by the contacts of that run.
	 */
	ArrayList<Contact> adapterDatas;

	/**
	 * 班级ID
	 */
	String classId;

	public ArrayList<Contact> allContact;

	public ArrayList<Contact> parent;

	String userType;

	/**
	 * Holds one of ALL_CHOOSE, ALL_UNCHOOSE or HALF_CHOOSE as last computed by isAllChoose; it
	 * stays 0 until setupUI runs, which getChooseState reports as NO.
	 */
	private int isChecked;

	public final static int SHOW_TEACHER = 1;
	public final static int SHOW_STUDENT = 2;
	public final static int SHOW_PARENT = 3;

	/**
	 * Chosen in initViews from classSubName, and decides which identity list setupUI displays.
	 */
	private int showType = SHOW_TEACHER;

	@BindView(R.id.ll_bottom)
	LinearLayout llBottom;

	@BindView(R.id.tv_ok)
	TextView tvOk;

	@BindView(R.id.lv_group)
	PinnedSectionListView recyclerView;

	Unbinder unbinder;

	ClassEntity classEntity;

	ClassChooseManager manager;

	@BindView(R.id.title)
	TextView title;

	@BindView(R.id.rightBtn)
	ImageView rightBtn;

	/**
	 * The list currently shown; it is the same object as teacher, student or parent, so checking
	 * items here changes that list too.
	 */
	ArrayList<Contact> mContacts = new ArrayList<>();

	public HashMap<String, Contact> parentMap = new HashMap<String, Contact>();
	public HashMap<String, Contact> otherParent = new HashMap<String, Contact>();
	/**
	 * Initial letter mapped to the contacts with that letter, used for the "(n人)" counts in the
	 * section headers.
	 */
	public HashMap<String, ArrayList<Contact>> maps = new HashMap<>();
	@BindView(R.id.empty_view)
	EmptyView empty_view;

	boolean showAddStu;

	HashSet<String> groupPersonIds = new HashSet<>();

	/**
	 * Parent contacts from the student link lookup, keyed by personId.
	 */
	HashMap<String, Contact> linkInfoCache = new HashMap<>();
	
	/**
	 * Per-identity choose state, one field for each of the three identities.
	 */
	public static class ChooseInfo implements Serializable {
		public ClassEntity.ChooseState isTeacherChoose;
		public ClassEntity.ChooseState isStudentChoose;
		public ClassEntity.ChooseState isParentChoose;
	}

	/**
	 * 全选
	 */
	public final static int ALL_CHOOSE = 1;
	/**
	 * 全不选
	 */
	public final static int ALL_UNCHOOSE = 2;
	/**
	 * 不选
	 */
	public final static int NOT_CHOOSE = 3;
	/**
	 * 半选
	 */
	public final static int HALF_CHOOSE = 4;

	ArrayList<Contact> searchList;

	TextView tv_allChoose;

	/**
	 * Set by isAllChoose and setAllChoose; decides what the header button does next and which
	 * label it shows.
	 */
	boolean isAllChoose = false;

	@BindView(R.id.tv_count)
	RecyclerView tvCount;

	/**
	 * Registers with EventBus before anything else so onDestroy can always unregister; without a
	 * ClassEntity extra the activity finishes straight away and no views are loaded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_v6_class_member);

		jyUser = EyuApplication.I.getJyUser();
		showAddStu = jyUser.getConfigIndex(15);
		unbinder = ButterKnife.bind(this);
		identity = getIntent().getStringExtra("identity");
		allContact = new ArrayList<Contact>();
		teacher = new ArrayList<Contact>();
		student = new ArrayList<Contact>();
		parent = new ArrayList<Contact>();
		manager = ClassChooseManager.getInstance();

		classEntity = (ClassEntity) getIntent().getSerializableExtra("classEntity");
		if (null == classEntity) {
			finish();
		} else {
			manager.setCls(classEntity);
			initViews();
		}
	}

	public void setAddList() {
		loadClassInfo();
	}

	/**
	 * 动态添加 header
	 */
	public View createHeader() {
		// Builds the list header holding the select-all button and the search entry; it must exist
		// before setCountText runs, because setCountText writes tv_allChoose.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_group_choose, null);
		view.findViewById(R.id.ll_allChoose).setVisibility(View.VISIBLE);
		tv_allChoose = (TextView) view.findViewById(R.id.tv_allChoose);
		tv_allChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isAllChoose) {
					setAllChoose(mContacts, false);
				} else {
					// Lists of 500 or more contacts cannot be selected all at once; for example
					// 500 contacts shows the toast and leaves everything unchanged.
					if (mContacts.size() > 499) {
						ToastUtil.showToast(getActivity(), "班级讨论人数不能超过500人");
						return;
					}
					setAllChoose(mContacts, true);
				}
				setCountText();

			}
		});
		// 搜索监听------------------》》》》》
		view.findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The search window works on a copy, so filtering there does not reorder the
				// visible list.
				searchList = new ArrayList<>(mContacts);
				MemberSearchWindowUtils utils = new MemberSearchWindowUtils(getActivity(), searchList, 1, false,true);
				utils.setOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 搜索框点确定时直接返回选择结果
						Intent intent = new Intent();
						intent.putExtra("chooseInfo", getChooseState());
						intent.putExtra("isFinish", true);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				utils.showPopupWindow(findViewById(R.id.leftBtn));
			}
		});
		return view;
	}

	/**
	 * Both buttons return RESULT_OK; only tv_ok sets isFinish to true, the back arrow sets it to
	 * false.
	 */
	@OnClick({ R.id.leftBtn, R.id.tv_ok })
	public void onViewClick(View view) {
		boolean isFinish = view.getId() == R.id.tv_ok;
		Intent intent = new Intent();
		intent.putExtra("chooseInfo", getChooseState());
		intent.putExtra("isFinish", isFinish);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initViews() {
		recyclerView.addHeaderView(createHeader());
		empty_view.setTip("暂无联系人");
		rightBtn.setVisibility(View.GONE);
		// The loading dialog shown here is dismissed at the start of setupUI, after loading
		// finishes.
		showDialog();
		// Teachers and students are matched by their exact Chinese labels; any other classSubName
		// falls through to the parent view.
		if ("教师".equals(classEntity.classSubName)) {
			title.setText("选择教师");
			showType = SHOW_TEACHER;
			userType = UserType.TEACHER.toString();

		} else if ("学生".equals(classEntity.classSubName)) {
			title.setText("选择学生");
			showType = SHOW_STUDENT;
			userType = UserType.STUDENT.toString();
		} else {
			title.setText("选择家长");
			showType = SHOW_PARENT;
			userType = UserType.PARENT.toString();
		}
		setAddList();
	}

	/**
	 * 加载班级信息
	 *
	 */
	public void loadClassInfo() {
		// Type 0 is looked up as a class in the org database, other types as a group; in either
		// case a missing record is fetched through ClassLoadHelper and the contacts are read only
		// once saveEnd reports it stored.
		if (classEntity.selectedClassType == 0) {
			// 班级
			ClassInfoDao dao = DbManager.getOrgDaoSession().getClassInfoDao();
			ClassInfo curClassInfo = dao.queryBuilder().where(ClassInfoDao.Properties.ClassId.eq(classEntity.getClassId())).unique();
			if (curClassInfo == null) {
				ClassLoadHelper.getInstance(SingleMemberChooseActivity.this, classEntity, new ClassLoadHelper.Listener() {

					@Override
					public void loadStart() {
					}

					@Override
					public void loadEnd() {
					}

					@Override
					public void saveEnd() {
						loadClassDataFromDb();
					}
				}).loadClassInfo();
			} else {
				loadClassDataFromDb();
			}
		} else {
			GroupInfoDao dao = DbManager.getDaoSession(EyuApplication.I).getGroupInfoDao();
			GroupInfo curGroupInfo = dao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(classEntity.getClassId())).unique();
			if (curGroupInfo == null) {
				ClassLoadHelper.getInstance(SingleMemberChooseActivity.this, classEntity, new ClassLoadHelper.Listener() {

					@Override
					public void loadStart() {
					}

					@Override
					public void loadEnd() {
					}

					@Override
					public void saveEnd() {
						loadClassDataFromDb();
					}
				}).loadClassInfo();
			} else {
				loadClassDataFromDb();
			}
		}
	}

	/**
	 * 从数据库加载班级信息
	 */
	public void loadClassDataFromDb() {
		// The three lists are stored before the isFinishing check, so they are in place even if
		// the activity is closing.
		ContactLoadUtils.getInstance(SingleMemberChooseActivity.this, classEntity, new ContactLoadUtils.LoadListener() {

			@Override
			public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student,
					ArrayList<Contact> parent) {

			}

			@Override
			public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student,
					ArrayList<Contact> parent) {
				SingleMemberChooseActivity.this.teacher = teacher;
				SingleMemberChooseActivity.this.student = student;
				SingleMemberChooseActivity.this.parent = parent;
				if (isFinishing()) {
					return;
				}
				// For classes, parents come from the student link lookup; when it returns no list,
				// the previously loaded parents are sorted and cached instead.
				if (classEntity.selectedClassType == 0) {
					StudentLinkInfoResp.getLinkMember(SingleMemberChooseActivity.this.getActivity(), classEntity.getClassId(), student, new ContactLoadUtils.LoadListener() {
						@Override
						public void onLoadStart() {
						}

						@Override
						public void onLoadBackground(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {

						}

						@Override
						public void onLoadEnd(ArrayList<Contact> allContact, ArrayList<Contact> teacher, ArrayList<Contact> student, ArrayList<Contact> parent) {
							if (parent != null) {
								SingleMemberChooseActivity.this.parent = parent;
								Collections.sort(parent, ContactEducator.comparator);
								for (Contact c : parent) {
									linkInfoCache.put(c.getPersonId(), c);
								}
							} else {
								// 排序
								Collections.sort(SingleMemberChooseActivity.this.parent, ContactEducator.comparator);
								for (Contact c : SingleMemberChooseActivity.this.parent) {
									linkInfoCache.put(c.getPersonId(), c);
								}
							}
							if (isFinishing()) {
								return;
							}
							setupUI();
						}
					});
				} else {
					setupUI();
				}
			}

			@Override
			public void onLoadStart() {

			}
		}).loadDataRemoveMe();
	}

	// 按首字母分组显示
	private void setupUI() {
		dismissdialog();
		adapterDatas = new ArrayList<Contact>();
		sectionPos.clear();

		switch (showType) {
		case SHOW_TEACHER:
			mContacts = teacher;
			break;
		case SHOW_STUDENT:
			mContacts = student;
			break;
		case SHOW_PARENT:
			mContacts = parent;
			break;
		default:
			break;
		}
		// The shown list is synced with the manager's selections before the state is computed, so
		// isChecked reflects earlier picks.
		manager.setContactSelected(mContacts);
		isChecked = isAllChoose(mContacts);

		// Must run before the loop below, which reads maps.get(letter).size() for every header.
		generateCountNum();
		// pre starts with a null letter, so the first contact always opens a section; e.g. letters
		// A, A, B give rows [A(2人), a1, a2, B(1人), b1] and sectionPos [0, 3].
		Contact pre = new Contact();
		for (Contact t : mContacts) {
			if (pre != null && pre.getZimu() != null && pre.getZimu().equals(t.getZimu())) {
				adapterDatas.add(t);
			} else {
				pre = new Contact();
				pre.setZimu(t.getZimu());
				pre.setName(t.getZimu() + "(" + maps.get(t.getZimu()).size() + "人)");
				adapterDatas.add(pre);
				sectionPos.add(adapterDatas.indexOf(pre));
				adapterDatas.add(t);
			}
		}
		adapter = new SingleMemberAdapter(getActivity(), adapterDatas, sectionPos, "", classEntity, true);
		recyclerView.setAdapter(adapter);

		setCountText();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		unbinder.unbind();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("chooseInfo", getChooseState());
		intent.putExtra("isFinish", false);
		setResult(RESULT_OK, intent);
		// When nothing is chosen, a Bundle event asks listeners to refresh the chosen count for
		// this class and sub-name.
		List<Contact> contacts = manager.getChoosePerson();
		if (null == contacts || contacts.size() == 0) {
			Bundle bundle = new Bundle();
			bundle.putString("broadcast", "update_choose_number");
			bundle.putString("classId", classEntity.getClassId());
			bundle.putString("classSubName", classEntity.classSubName);
			EventBus.getDefault().post(bundle);
		}
		super.onBackPressed();
	}

	/**
	 * Builds request parameters from the classId field, with spaceType fixed to "0".
	 */
	public HashMap<String, Object> getRequest() {
		HashMap<String, Object> request = new HashMap<String, Object>();
		request.put("classId", classId);
		request.put("spaceType", "0");
		return request;
	}

	/**
	 * A selection is refused once it would reach 500 for the class: with 498 already chosen, one
	 * more is allowed; with 499 chosen, the toast is shown and the item stays unchecked.
	 */
	public void itemClick(Contact item) {
		if (!item.isChecked) {
			int hasNum = manager.getChoosedClassPerson(classEntity.getClassId()).size();
			if (hasNum + 1 > 499) {
				ToastUtil.showToast(getActivity(), "班级讨论人数不能超过500人");
				return;
			}
		}
		item.isChecked = !item.isChecked;
		if (item.isChecked) {
			manager.add(item);
		} else {
			manager.remove(item);
		}
		setCountText();
	}

	/**
	 * Passes only the ClassEntity; the caller gets "chooseInfo" and "isFinish" back in
	 * onActivityResult.
	 */
	public static final void enterInForResult(Activity mContext, ClassEntity classEntity, int requestCode) {
		Intent intent = new Intent(mContext, SingleMemberChooseActivity.class);
		intent.putExtra("classEntity", classEntity);
		mContext.startActivityForResult(intent, requestCode);
	}

	/**
	 * True when the current user is the class's head teacher or its creator.
	 */
	public boolean isMaster() {
		return classEntity != null && (jyUser.getPersonid().equals(classEntity.headTeacherId) || jyUser.getPersonid().equals(classEntity.createPersonId));
	}

	/**
	 * 按首字母分组统计人数
	 *
	 */
	public void generateCountNum() {
		// Appends each shown contact to the list for its letter in maps, creating that list the
		// first time the letter appears.
		if (mContacts != null) {
			for (Contact item : mContacts) {
				String zimu = item.getZimu();
				ArrayList<Contact> subList;
				if (maps.get(zimu) == null) {
					subList = new ArrayList<Contact>();
					maps.put(zimu, subList);
				} else {
					subList = maps.get(zimu);
				}
				subList.add(item);
			}
		}
	}

	public void setCountText() {
		ArrayList<Contact> alldata = manager.getChoosedClassPerson(classEntity.getClassId());
		// The bottom bar is rebuilt on each change and scrolled to its last chip. With nothing
		// chosen, the bar is hidden and the list adapter is refreshed.
		if (alldata.size() > 0) {
			WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
			/**
			 * 设置为横向滑动
			 */
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			/**
			 * 设置布局管理器
			 */
			tvCount.setLayoutManager(linearLayoutManager);
			llBottom.setVisibility(View.VISIBLE);
			ClassBottomAdapter cba = new ClassBottomAdapter((List) alldata);
			tvCount.setAdapter(cba);
			tvCount.scrollToPosition(alldata.size() - 1);
			tvOk.setText("确定(" + alldata.size() + ")");
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			llBottom.setVisibility(View.GONE);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		// Recomputed on every change so getChooseState and the header label track the latest
		// selection.
		isChecked = isAllChoose(mContacts);
		if (isAllChoose) {
			tv_allChoose.setText("取消全选");
		} else {
			tv_allChoose.setText("全选");
		}
	}

	/**
	 * 判断全选，半选，全不选
	 */
	private int isAllChoose(List<Contact> datas) {
		int state = ALL_UNCHOOSE;
		int i = 0;
		isAllChoose = false;
		for (Contact item : datas) {
			if (item.unSelected) {
				i++;
			} else if (item.isChecked) {
				state = HALF_CHOOSE;
				i++;
			}
		}
		if (i == datas.size()) {
			state = ALL_CHOOSE;
			isAllChoose = true;
		}
		return state;
	}

	/**
	 * 全选，全不选
	 */
	private void setAllChoose(List<Contact> datas, boolean isChoose) {
		// Unselectable contacts are skipped, both in the check flag and in the manager.
		for (Contact item : datas) {
			if (!item.unSelected) {
				item.isChecked = isChoose;
				if (isChoose) {
					manager.add(item);
				} else {
					manager.remove(item);
				}

			}
		}
		isAllChoose = isChoose;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(String o) {
		if ("classInfo_choose_change".equals(o)) {
			setCountText();
		}
	}

	/**
	 * Maps a choose-state constant to the checkbox background drawable; unknown values leave the
	 * background as it is.
	 */
	public void setItemChoose(int chooseState, CheckBox iv) {
		switch (chooseState) {
		case ALL_CHOOSE:
			iv.setBackgroundResource(R.mipmap.notify_choose_on);
			break;
		case ALL_UNCHOOSE:
			iv.setBackgroundResource(R.mipmap.notify_choose_off);
			break;
		case NOT_CHOOSE:
			iv.setBackgroundResource(R.drawable.archives_range_select_class3);
			break;
		case HALF_CHOOSE:
			iv.setBackgroundResource(R.mipmap.half_choose);
			break;
		default:
			break;
		}
	}

	/**
	 * Translates isChecked into the ChooseState returned to the caller; ALL_UNCHOOSE, NOT_CHOOSE
	 * and unknown values all become NO.
	 */
	public ClassEntity.ChooseState getChooseState() {

		ClassEntity.ChooseState state = ClassEntity.ChooseState.NO;
		switch (isChecked) {
		case ALL_CHOOSE:
			state = ClassEntity.ChooseState.ALL;
			break;
		case ALL_UNCHOOSE:
		case NOT_CHOOSE:
			state = ClassEntity.ChooseState.NO;
			break;
		case HALF_CHOOSE:
			state = ClassEntity.ChooseState.HALF;
			break;
		default:
			break;
		}
		return state;
	}

}
