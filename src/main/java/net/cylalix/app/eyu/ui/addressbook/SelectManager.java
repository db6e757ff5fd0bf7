/*
 * Keeps one process-wide selection of contacts, departments and groups in static maps while the
 * user picks recipients, and turns it into a flat contact list. addContact, remove and their bulk
 * forms fill allSelected, and group members become placeholder entries with person id "notAdd",
 * which getCount skips. getCount must run before getContact(BaseActivity): it rebuilds contacts,
 * deptIds and groupId from allSelected. getContact then adds group members read from the local
 * database and department members fetched over the web, and hands the result plus the "other"
 * extras to the listener. The activities list keeps a stack of screens next to the selection.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.app.Activity;
import android.text.TextUtils;

import com.cylalix.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.entity.ClassList;
import net.cylalix.app.eyu.entity.OrganizeBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.OrganizeContactManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.UserDao;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.StringFunction;

import org.greenrobot.greendao.query.QueryBuilder;

public class SelectManager {
	public static final String ACTION_SINGLE_CLICK = "com.cylalix.SINGLE_CLICK";
	public static final String ACTION_REFRESH = "com.cylalix.REFRESH_COUNT";
	
	/**
	 * Selected objects by key: a contact's personId or its name if that is empty, a department's
	 * deptId or name, a group's groupId or groupName, or a member id for a placeholder. Each key
	 * holds one value, so adding the same key twice keeps the later object.
	 */
	private static HashMap<String, Object> allSelected = new HashMap<String, Object>();
	/*
	 * 按类型存储的联系人列表 家长 学生
	 * */
	public static HashMap<String, List<Contact>> maps = new HashMap<String, List<Contact>>();
	
	private static UserDao mUserDao;//用户表查询对象
	private static DaoSession mDaoSession;//数据库连接

	/**
	 * Called by getContact(BaseActivity) only when at least one contact was gathered.
	 */
	public static OnContactEndListener listener;
	public static final int TYPE_DONE = 0;
	public static final int TYPE_EDIT = 1;
	public static final int TYPE_SINGLE = 2;
	public interface OnContactEndListener{
		public void onEnd(ArrayList<Contact> contacts,HashMap<String, Object> other);
	}
	//所有选中的contact
	private static ArrayList<Contact> contacts = new ArrayList<Contact>();
	/*
	 * 部门
	 * */
	private static ArrayList<String> deptIds = new ArrayList<String>();
	//班级
	private static ArrayList<String> classId = new ArrayList<String>();
	// 群组
	private static List<String> groupId = new ArrayList<String>();

	/**
	 * Rebuilds the four lists from allSelected and returns the number of distinct individually
	 * selected contacts; group members and department members are only queued in groupId and
	 * deptIds here.
	 */
	public static int getCount() {
		contacts.clear();//所有选中的联系人对象(不重复)
		deptIds.clear();//部门
		classId.clear();//班级
		groupId.clear();//群组
		int count = 0;
		for (Object curData : allSelected.values()) {
			if (curData instanceof Contact) {
				// Placeholders written for group members stand in for ids that are already covered
				// by their group.
				if("notAdd".equals(((Contact) curData).getPersonId())){//已经加过的群的成员不加
					continue;
				}
				// groupId grows during this loop, so this only matches ids from groups visited
				// earlier; HashMap iteration order is unspecified.
				if(groupId.contains(((Contact) curData).getPersonId())){
					continue;
				}
				// A contact flagged selectedGroup stands for a whole group: its member ids go to
				// groupId and are loaded from the database later, not added as contacts.
				if(((Contact) curData).selectedGroup){
					if(!TextUtils.isEmpty(((Contact) curData).getMembers())){
						List<String> ids = StringFunction.stringToArray(((Contact) curData).getMembers());
						if(ids!=null )
						groupId.addAll(ids);
						count = count+ids.size();
					}
				}
				else{
					count++;
					contacts.add((Contact)curData);
				}
			} else if (curData instanceof OrganizeBean.DeptBean) {
				// The 全部 row and the 家长/学生 rows are skipped because their members sit in
				// allSelected on their own.
				if(((OrganizeBean.DeptBean) curData).isAll){//全部
					continue;
				}
				if ("家长".equals(((OrganizeBean.DeptBean) curData).name) ||
						"学生".equals(((OrganizeBean.DeptBean) curData).name)){
					continue;
				}
				count = count + ((OrganizeBean.DeptBean) curData).memberCount;
				// Queued so getContact can fetch this department's members over the web.
				deptIds.add(((OrganizeBean.DeptBean) curData).deptId);
			} else if (curData instanceof ClassList.ClassInfolist){
				
			} else if (curData instanceof Group) {
				if(!TextUtils.isEmpty(((Group) curData).getMembers())){
					List<String> ids = StringFunction.stringToArray(((Group) curData).getMembers());
					if(ids!=null)
					groupId.addAll(ids);
					count = count + ids.size();
				}
			}
		}
		// Dedupes by personId. Two contacts with empty personIds, kept in allSelected under names
		// "X" and "Y", both map to the same key here and only one remains.
		HashMap<String, Contact> map = new HashMap<String, Contact>();
		for (Contact contact : contacts) {
			map.put(contact.getPersonId(), contact);
		}
		contacts = new ArrayList<Contact>(map.values());
		
		return contacts.size();
	}

	/**
	 * Returns true for an empty list.
	 */
	public static boolean containAllContacts(List<Contact> contacts) {
		boolean all = true;
		for (Contact cn : contacts) {
			if (!contain(cn)) {
				all = false;
				break;
			}
		}
		return all;
	}

	/**
	 * groupId and classId are not emptied here; the next getCount rebuilds groupId.
	 */
	public static void clear() {
		allSelected.clear();
		maps.clear();
        contacts.clear();
        deptIds.clear();
        other.clear();
        activities.clear();
	}

	/**
	 * Extras handed to the listener with the contacts; containUser reads the "exitList" entry.
	 */
	public static void addOther(String key, Object o) {
		other.put(key, o);
	}
	public static void removeOther( String key) {
		other.remove( key);
	}
	private final static  HashMap<String, Object> other = new HashMap<String, Object>();


	/**
	 * A contact is skipped when its parent department or group id is already selected, or when
	 * hasSelected marks it as fixed. For a group, placeholders go in first: a group g1 with
	 * members p1 and p2 adds keys p1, p2 and g1.
	 */
	public static void addContact(Object curData) {
		if (curData instanceof Contact) {
			if (containKey(((Contact) curData).parentId)) {
				return;
			}
			if(((Contact) curData).hasSelected) return;
			
			String key = ((Contact) curData).getPersonId();
			if (TextUtils.isEmpty(key)) {
				key = ((Contact) curData).getName();
			}
			if(((Contact) curData).selectedGroup){
				List<String> ids = StringFunction.stringToArray(((Contact) curData).getMembers());
				if(ids!=null){
					for (String i : ids) {
						Contact cn = new Contact();
						cn.isChecked = true;
						cn.setPersonId("notAdd");
						allSelected.put(i, cn);
					}
				}
			}
			allSelected.put(key, curData);
		} else if (curData instanceof OrganizeBean.DeptBean) {
			// The 全部 and 全选 rows add nothing themselves.
			if ("全部".equals(((OrganizeBean.DeptBean) curData).name) || "全选".equals(((OrganizeBean.DeptBean) curData).name) ) {
					return;
			}
			if ("家长".equals(((OrganizeBean.DeptBean) curData).name) ) {
				Collection<Contact> list = maps.get("parents");
				addAll(list);
			} else if ("学生".equals(((OrganizeBean.DeptBean) curData).name)) {
				Collection<Contact> list = maps.get("students");
				addAll(list);
			} else {
				// Drops sub-departments and contacts already picked under this department before
				// storing it, so its memberCount is not added to theirs.
				removeSub(curData);
				String key = ((OrganizeBean.DeptBean) curData).deptId;
				if (TextUtils.isEmpty(key)) {
					key = ((OrganizeBean.DeptBean) curData).name;
				}
				allSelected.put(key, curData);
			}
		} else if (curData instanceof ClassList.ClassInfolist){
			
		}else if (curData instanceof Group) {
			String key = ((Group) curData).getGroupId();
			if (TextUtils.isEmpty(key)) {
				key = ((Group) curData).getGroupName();
			}
			List<String> ids = StringFunction.stringToArray(((Group) curData).getMembers());
			if(ids!=null)
			for (String i : ids) {
				Contact c = new Contact();
				c.setPersonId("notAdd");
				c.isChecked = true;
				allSelected.put(i, c);
			}
			allSelected.put(key, curData);
		}
	}

	/**
	 * Removes the entries a department or group covers. A department match needs a non-empty
	 * deptId, so one keyed by name never clears children. A group removes keys equal to its member
	 * ids, which also drops a member selected on their own under that id.
	 */
	private static void removeSub(Object curData) {
		Collection<Object> contact = new ArrayList<Object>();
		
		if (curData instanceof OrganizeBean.DeptBean) {
			String parentID = ((OrganizeBean.DeptBean) curData).deptId;
			if (TextUtils.isEmpty(parentID)) {
				parentID = ((OrganizeBean.DeptBean) curData).name;
			}
			for (Object d : allSelected.values()) {
				if (d instanceof Contact) {
					String key = ((Contact) d).parentId;
            		if (!TextUtils.isEmpty(((OrganizeBean.DeptBean) curData).deptId) && (parentID.equals(key))) {
            			contact.add(d);
            		}
				} else if (d instanceof OrganizeBean.DeptBean) {
					String key = ((OrganizeBean.DeptBean) d).superDeptId;
            		if (!TextUtils.isEmpty(((OrganizeBean.DeptBean) curData).deptId) && (parentID.equals(key))) {
            			contact.add(d);
            		}
				}
			}
			// Removes every entry whose value equals a collected object.
			allSelected.values().removeAll(contact);
		} else if (curData instanceof Contact) {
			if(((Contact) curData).selectedGroup){
				List<String> ids = StringFunction.stringToArray(((Contact) curData).getMembers());
				if (ids!=null && !ids.isEmpty()) {
					allSelected.keySet().removeAll(ids);
				}
			}
		}	else if (curData instanceof Group) {
			List<String> ids = StringFunction.stringToArray(((Group) curData).getMembers());
			if (ids!=null && !ids.isEmpty()) {
				allSelected.keySet().removeAll(ids);
			}
		}
	}

	/**
	 * Contacts marked hasSelected cannot be deselected. For a department or group, covered entries
	 * go first, then its own key.
	 */
	public static void remove(Object curData) {
		if (curData instanceof Contact) {
			if(((Contact) curData).hasSelected) return;
			String key = ((Contact) curData).getPersonId();
			if (TextUtils.isEmpty(key)) {
				key = ((Contact) curData).getName();
			}
			allSelected.remove(key);
			removeSub(curData);
		} else if (curData instanceof OrganizeBean.DeptBean) {
			if ("家长".equals(((OrganizeBean.DeptBean) curData).name) ) {
				Collection<Contact> list = maps.get("parents");
				removeAll(list);
			} else if ("学生".equals(((OrganizeBean.DeptBean) curData).name)) {
				Collection<Contact> list = maps.get("students");
				removeAll(list);
			} else {
				String key = ((OrganizeBean.DeptBean) curData).deptId;
				if (TextUtils.isEmpty(key)) {
					key = ((OrganizeBean.DeptBean) curData).name;
				}
				removeSub(curData);
				allSelected.remove(key);
			}
		} else if (curData instanceof ClassList.ClassInfolist){
			
		}else if (curData instanceof Group) {
			String key = ((Group) curData).getGroupId();
			if (TextUtils.isEmpty(key)) {
				key = ((Group) curData).getGroupName();
			}
			removeSub(curData);
			allSelected.remove(key);
		}
	}

	
	/**
	 * Uses the lists built by the last getCount. Database members are appended to contacts with no
	 * dedup. With departments queued, the listener fires from the web callback on success or
	 * error; otherwise it fires right away.
	 */
	public static void getContact(final BaseActivity context) {
		if(!groupId.isEmpty()){
			List<Contact> list = getContact();
			if(list!=null)
			contacts.addAll(list);
		}
		if(!deptIds.isEmpty()){
			OrganizeContactManager manager = new OrganizeContactManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
				@Override
				public void OnStart() {
					context.showDialog();
				}
	
				@Override
				public void OnError(String errorMsg) {
					// On error the listener still gets whatever contacts were already gathered.
					context.dismissdialog();
					if (listener != null && contacts.size()>0) {
						listener.onEnd(contacts,other);
					}
				}
	
				@Override
				public void OnEnd(String result) {
					context.dismissdialog();
					if(!TextUtils.isEmpty(result)){
						// A non-null parse of the response is appended to contacts.
						if(OrganizeContactManager.paserFriendsList(result)!=null){
							contacts.addAll(OrganizeContactManager.paserFriendsList(result));
						}
					}
					if (listener != null && contacts.size()>0) {
						listener.onEnd(contacts,other);
					}
				}
			});
			manager.getDeptMember(deptIds);
		}else{
			if (listener != null && contacts.size()>0) {
				listener.onEnd(contacts,other);
			}
		}
	}

	public static void setOnContactEndListener(OnContactEndListener onl) {
		listener = onl;
	}

	/**
	 * Matches by the same key rules as addContact, but only for Contact and DeptBean; a Group or
	 * any other type always gives false.
	 */
	public static boolean contain(Object curData) {
		for (String key : allSelected.keySet()) {
			if (curData instanceof Contact) {
				String id = ((Contact) curData).getPersonId();
				if (TextUtils.isEmpty(id)) {
					id = ((Contact) curData).getName();
				}
				if (key.equals(id)) {
					return true;
				}
			} else if (curData instanceof OrganizeBean.DeptBean) {
				String id = ((OrganizeBean.DeptBean) curData).deptId;
				if (TextUtils.isEmpty(id)) {
					id = ((OrganizeBean.DeptBean) curData).name;
				}
				if (key.equals(id)) {
					return true;
				}
			} else if (curData instanceof ClassList.ClassInfolist){
				
			}
		}
		return false;
	}

	/**
	 * Also checks groupId, so group members count as selected only as of the last getCount.
	 */
	public static boolean containKey(String key) {
		if(TextUtils.isEmpty(key)) return false;
		for (String k : allSelected.keySet()) {
			if(key.equals(k)){
				return true;
			}
		}
		for (String k : groupId) {
			if(key.equals(k)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets isChecked on each contact in the list to match the selection; departments and classes
	 * are left unchanged.
	 */
	public static void setAllSelected(Collection<?> contacts) {
		if (contacts == null) return;
		for (Object curData : contacts) {
			if (contain(curData)) {
				if (curData instanceof Contact) {
					((Contact) curData).isChecked = true;
				} else if (curData instanceof OrganizeBean.DeptBean) {
					
				} else if (curData instanceof ClassList.ClassInfolist){
					
				}
			} else {
				if (curData instanceof Contact) {
					((Contact) curData).isChecked = false;
				} else if (curData instanceof OrganizeBean.DeptBean) {
					
				} else if (curData instanceof ClassList.ClassInfolist){
					
				}
			}

		}
	}

	public static void addAll(Collection data) {
		for (Object o : data) {
			addContact(o);
		}
	}

	public static void removeAll(Collection data) {
		for (Object o : data) {
			remove(o);
		}
	}
	
	
	/**
	 * Runs one query per member id in groupId and skips ids with no User row; greenDAO's unique()
	 * throws if an id matches more than one row.
	 */
	public static List<Contact> getContact(){
		List<Contact> contact = new ArrayList<Contact>();
		mDaoSession = EyuApplication.I.getDaoSession();//获取数据库连接
		mUserDao = mDaoSession.getUserDao();
		for (String id : groupId) {
			// 每个成员单独查询，避免条件累加
			QueryBuilder<User> uQb = mUserDao.queryBuilder();
			uQb.where(UserDao.Properties.PersonId.eq(id));
			User user = uQb.unique();
			if (user == null) continue;
			contact.add(convertUser(user));
		}
		
		return contact;
	}
	/**
	 * Builds a Contact from a stored User, with pinyin taken from the first result and
	 * upper-cased. For a pinyin of "zhang" it stores "ZHANG" and zimu "Z"; an empty pinyin gives
	 * an empty zimu.
	 */
	private static Contact convertUser(User u) {
		HanziConver inst = HanziConver.getInst(EyuApplication.I);
        Contact contact = new Contact();
        String personId = u.getPersonId();
        String account = u.getAccount();
        String name = u.getName();
        String userType = u.getUserType();
        contact.setPersonId(personId);
        contact.setAccount(account);
        contact.setName(name);
        String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
        String zimu;
        if (pinyin.length() > 0)
            zimu = pinyin.substring(0, 1);
        else
            zimu = pinyin;
        contact.setPinYin(pinyin);
        contact.setZimu(zimu);
        contact.setUserType(userType);
		return contact;
	}

	/**
	 * Stack of screens; getCurentAc returns the one added most recently, or null when the stack is
	 * empty.
	 */
	public static final ArrayList<Activity> activities = new ArrayList<Activity>();
	public static final Activity getCurentAc(){
		if(activities.size()>0)
			return activities.get(activities.size()-1);
		else
			return null;
	}
	public static final void addActivity(Activity ac){
		activities.add(ac);
	}
	
	
	/**
	 * Overloads remove(Object). A call with an Activity type resolves to this method and leaves
	 * the selection untouched.
	 */
	public static final void remove(Activity ac){
		activities.remove(ac);
	}
	/**
	 * True when m is the current user or matches a person id in the "exitList" extra; either way
	 * it sets hasSelected, so addContact and remove then ignore m.
	 */
	@SuppressWarnings("unchecked")
	public static final boolean containUser(Contact m) {
        List<Contact> contacts =(List)other.get("exitList");
		if(EyuPreference.I().getPersonId().equals(m.getPersonId())){
			m.hasSelected = true ;
			return true ;
		}
		if(contacts!=null)
		for (Contact c : contacts) {
			if(c.getPersonId()!=null)
			if(c.getPersonId().equals(m.getPersonId())){
				m.hasSelected = true ;
				return true;
			}
		}
		return false;
	}

}
