/*
 * Reads class members from local greenDAO tables and hands them to a LoadListener, split into
 * teacher, student and parent lists. Each ClassEntity picks its source by selectedClassType: 0
 * reads Contact rows from the org session's ContactDao keyed by Classid, and any other value reads
 * ClassMember rows from the default session keyed by GroupId and converts them to Contact.
 * Instance loaders call onLoadStart on the caller's thread, then run the query in an AsyncTask,
 * calling onLoadBackground on its worker thread and onLoadEnd on the main thread with the same
 * list objects. Static helpers return member counts, or the current user's own Contact for a class
 * through FlowableCreator and a ChatUtils callback.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ContactEducator;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMemberDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.StudentLinkInfoDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.bean.ClassMember;
import net.cylalix.app.eyu.ui.classinfo.bean.StudentLinkInfo;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.greendao.query.QueryBuilder;

public class ContactLoadUtils {

	Context mContext;
	/**
	 * Stays null when the object is built with the two-argument getInstance.
	 */
	ClassEntity classEntity;
	LoadListener loadListener;

	private ContactLoadUtils(Context mContext, ClassEntity classEntity,
			LoadListener loadListener) {
		this.mContext = mContext;
		this.classEntity = classEntity;
		this.loadListener = loadListener;
	}

	private ContactLoadUtils(Context mContext, LoadListener loadListener) {
		this.mContext = mContext;
		this.loadListener = loadListener;
	}

	public static ContactLoadUtils getInstance(Context mContext,
			ClassEntity classEntity, LoadListener loadListener) {
		return new ContactLoadUtils(mContext, classEntity, loadListener);
	}

	/**
	 * Leaves classEntity null, so only loadSchoolTeacher and loadClassTeacher(List) work with this
	 * instance; loadData, loadDataRemoveMe, loadClassTeacher() and loadClassMemberFormNet all read
	 * classEntity.selectedClassType.
	 */
	public static ContactLoadUtils getInstance(Context mContext,
			LoadListener loadListener) {
		return new ContactLoadUtils(mContext, loadListener);
	}

	public void loadData() {
		// Runs synchronously on the caller's thread before any query starts.
		if (null != loadListener)
			loadListener.onLoadStart();

		// Both DAOs are fetched here on the caller's thread, even though the task uses only one of
		// them depending on selectedClassType.
		final ContactDao mContactsDao = DbManager.getOrgDaoSession()
				.getContactDao();
		final ClassMemberDao memberDao = DbManager.getDaoSession()
				.getClassMemberDao();

		new AsyncTask<Void, Void, Void>() {

			// These are fields of the task rather than locals so doInBackground can fill them and
			// onPostExecute can pass the same instances on; in the type 0 branch allContact is
			// replaced by the list removeDup returns.
			ArrayList<Contact> allContact = new ArrayList<Contact>();
			ArrayList<Contact> teaList = new ArrayList<Contact>();
			ArrayList<Contact> stuList = new ArrayList<Contact>();
			ArrayList<Contact> parList = new ArrayList<Contact>();

			@Override
			protected Void doInBackground(Void... params) {

				if (classEntity.selectedClassType == 0) {
									QueryBuilder<Contact> queryBuilder = mContactsDao.queryBuilder();
									queryBuilder.where(ContactDao.Properties.Classid.eq(classEntity.getClassId()));
									allContact = Contact.removeDup(queryBuilder.list());

					// The property is process-wide, so it stays set for every later sort in the
					// app, not just the one below.
					System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
					Collections.sort(allContact, ContactEducator.comparator);
					
					// The contacts are already sorted, so each sub-list keeps that order without
					// its own sort. Classification uses getType: "teacher", "student", and
					// anything else, including null, goes to parList. isChecked is cleared on each
					// contact so no earlier selection carries over.
					for(Contact contact:allContact){
						contact.isChecked=false;
						if ("teacher".equals(contact.getType())) {
							teaList.add(contact);
						} else if ("student".equals(contact.getType())) {
							stuList.add(contact);
						} else {
							parList.add(contact);
						}
					}
				} else {
					QueryBuilder<ClassMember> queryBuilder = memberDao
							.queryBuilder();
					queryBuilder.where(ClassMemberDao.Properties.GroupId
							.eq(classEntity.getClassId()));
					List<ClassMember> groups = queryBuilder.list();
					if (null != groups) {
						for (ClassMember group : groups) {
							Contact contact = ClassMember
									.convertToContact(group);
							allContact.add(contact);
							// Here userType "0" means student and "2" means parent, and any other
							// value goes to teaList; for example, "1" or null ends up as a
							// teacher.
							if ("0".equals(contact.getUserType())) {
								stuList.add(contact);
							} else if ("2".equals(contact.getUserType())) {
								parList.add(contact);
							} else {
								teaList.add(contact);
							}
						}
						// Rows arrive in query order, so the full list and each sub-list are
						// sorted separately.
						Collections.sort(allContact, ContactEducator.comparator);
						Collections.sort(stuList, ContactEducator.comparator);
						Collections.sort(teaList, ContactEducator.comparator);
						Collections.sort(parList, ContactEducator.comparator);
					}
				}

				// Called on the AsyncTask worker thread, so a listener may do slow work here but
				// must not touch views.
				if (null != loadListener)
					loadListener.onLoadBackground(allContact, teaList, stuList,
							parList);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (null != loadListener)
					loadListener.onLoadEnd(allContact, teaList, stuList,
							parList);
			}

		}.execute();
	}

	/**
	 * Works like loadData, but both queries also drop rows whose PersonId equals the logged-in
	 * user's personid. In the non-0 branch the split uses JyUser.isStudent and JyUser.isParent
	 * instead of literal codes, and the type 0 branch does not set the sort property.
	 */
	public void loadDataRemoveMe() {
		if (null != loadListener)
			loadListener.onLoadStart();

		final ContactDao mContactsDao = DbManager.getOrgDaoSession()
				.getContactDao();
		final ClassMemberDao memberDao = DbManager.getDaoSession()
				.getClassMemberDao();

		new AsyncTask<Void, Void, Void>() {

			ArrayList<Contact> allContact = new ArrayList<Contact>();
			ArrayList<Contact> teaList = new ArrayList<Contact>();
			ArrayList<Contact> stuList = new ArrayList<Contact>();
			ArrayList<Contact> parList = new ArrayList<Contact>();

			@Override
			protected Void doInBackground(Void... params) {

				if (classEntity.selectedClassType == 0) {
					QueryBuilder<Contact> queryBuilder = mContactsDao
							.queryBuilder();
					queryBuilder
							.where(ContactDao.Properties.Classid
									.eq(classEntity.getClassId()),
									ContactDao.Properties.PersonId
											.notEq(EyuApplication.I.getJyUser()
													.getPersonid()));
					allContact = Contact.removeDup(queryBuilder.list());
					Collections.sort(allContact, ContactEducator.comparator);
					
					for(Contact contact:allContact){
						contact.isChecked=false;
						if ("teacher".equals(contact.getType())) {
							teaList.add(contact);
						} else if ("student".equals(contact.getType())) {
							stuList.add(contact);
						} else {
							parList.add(contact);
						}
					}
				} else {
					QueryBuilder<ClassMember> queryBuilder = memberDao
							.queryBuilder();
					queryBuilder
							.where(ClassMemberDao.Properties.GroupId
									.eq(classEntity.getClassId()),
									ClassMemberDao.Properties.PersonId
											.notEq(EyuApplication.I.getJyUser()
													.getPersonid()));
					List<ClassMember> groups = queryBuilder.list();
					if (null != groups) {
						for (ClassMember group : groups) {
							Contact contact = ClassMember
									.convertToContact(group);
							allContact.add(contact);
							if (JyUser.isStudent(contact.getUserType())) {
								stuList.add(contact);
							} else if (JyUser.isParent(contact.getUserType())) {
								parList.add(contact);
							} else {
								teaList.add(contact);
							}
						}
						Collections.sort(allContact, ContactEducator.comparator);
						Collections.sort(stuList, ContactEducator.comparator);
						Collections.sort(teaList, ContactEducator.comparator);
						Collections.sort(parList, ContactEducator.comparator);
					}
				}

				if (null != loadListener)
					loadListener.onLoadBackground(allContact, teaList, stuList,
							parList);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (null != loadListener)
					loadListener.onLoadEnd(allContact, teaList, stuList,
							parList);
			}

		}.execute();
	}

	/**
	 * Looks up the current user's own row for the class in the same table that selectedClassType
	 * selects for the list loaders. If that row is missing, it falls back to loadSelfDataByJyuser,
	 * so the callback can receive null. deliver skips the callback when it is null.
	 */
	public static void loadSelfData(final ClassEntity classEntity,
			final ChatUtils.CallBack<Contact> callBack) {
		FlowableCreator.create(new FlowableCreator.OnWork<Contact>() {
			@Override
			public Contact compute() {
				Contact selfContact;
				if (classEntity.selectedClassType == 0) {
					final ContactDao mContactsDao = DbManager
							.getOrgDaoSession().getContactDao();
					QueryBuilder<Contact> queryBuilder = mContactsDao
							.queryBuilder();
					queryBuilder
							.where(ContactDao.Properties.Classid
									.eq(classEntity.getClassId()),
									ContactDao.Properties.PersonId
											.eq(EyuApplication.I.getJyUser()
													.getPersonid()));
					List<Contact> contacts = queryBuilder.list();
					// If several rows match, only the first in query order is used.
					if (EmptyUtils.isNotEmpty(contacts)) {
						selfContact = contacts.get(0);
					} else {
						selfContact = loadSelfDataByJyuser(classEntity);
					}
				} else {
					final ClassMemberDao memberDao = DbManager.getDaoSession()
							.getClassMemberDao();
					QueryBuilder<ClassMember> queryBuilder = memberDao
							.queryBuilder();
					queryBuilder
							.where(ClassMemberDao.Properties.GroupId
									.eq(classEntity.getClassId()),
									ClassMemberDao.Properties.PersonId
											.eq(EyuApplication.I.getJyUser()
													.getPersonid()));
					List<ClassMember> groups = queryBuilder.list();
					if (EmptyUtils.isNotEmpty(groups)) {
						ClassMember classMember = groups.get(0);
						selfContact = ClassMember.convertToContact(classMember);
					} else {
						selfContact = loadSelfDataByJyuser(classEntity);
					}
				}
				return selfContact;
			}

			@Override
			public void deliver(Contact selfContact) {
				if (callBack != null) {
					callBack.doNext(selfContact);
				}
			}
		});
	}

	/**
	 * Builds a Contact from the logged-in JyUser, but only when one of the user's own class
	 * entities has the same classId. The result carries only personId, name and loginPlatformCode.
	 * It returns null when the user has no class entities or none match.
	 */
	private static Contact loadSelfDataByJyuser(ClassEntity classEntity) {
		JyUser jyUser = EyuApplication.I.getJyUser();
		if (EmptyUtils.isNotEmpty(jyUser.getClassEntities())) {
			for (ClassEntity entity : jyUser.getClassEntities()) {
				if (EmptyUtils.equals(entity.getClassId(),
						classEntity.getClassId())) {
					Contact selfContact = new Contact();
					selfContact.setPersonId(jyUser.getPersonid());
					selfContact.setName(jyUser.getName());
					selfContact.setLoginPlatformCode(jyUser
							.getLoginPlatformCode());
					return selfContact;
				}
			}
		}
		return null;
	}

	/**
	 * Returns {teachers, students, parents}. For type 0 the teacher and student counts come from
	 * ContactDao. For other types they come from ClassMemberDao, where any userType other than
	 * student or parent is counted as a teacher.
	 * Parents always come from a row count of StudentLinkInfo for the class, so duplicate link
	 * rows are counted more than once.
	 */
	public static int[] loadMemberCount(ClassEntity classEntity) {
		int[] counts = new int[3];
		int teachers = 0, students = 0, parents = 0;

		if (classEntity.selectedClassType == 0) {
			ContactDao mContactsDao = DbManager.getOrgDaoSession()
					.getContactDao();
			QueryBuilder<Contact> queryBuilder = mContactsDao.queryBuilder();
			queryBuilder.where(ContactDao.Properties.Classid.eq(classEntity
					.getClassId()));
			List<Contact> contacts = queryBuilder.list();
			if (null != contacts) {
				for (Contact contact : contacts) {
					// Contact rows of any other userType, parents included, are not counted in
					// this branch.
					if (UserType.STUDENT.toString().equals(contact.getUserType())) {
						students++;
					} else if (UserType.TEACHER.toString().equals(contact.getUserType())) {
						teachers++;
					}
				}
			}
		} else {
			ClassMemberDao memberDao = DbManager.getDaoSession()
					.getClassMemberDao();
			QueryBuilder<ClassMember> queryBuilder = memberDao.queryBuilder();
			queryBuilder.where(ClassMemberDao.Properties.GroupId
					.eq(classEntity.getClassId()));
			List<ClassMember> groups = queryBuilder.list();
			if (null != groups) {
				for (ClassMember group : groups) {
					if (UserType.STUDENT.toString().equals(group.getUserType())) {
						students++;
					} else if (!UserType.PARENT.toString().equals(group.getUserType())) {
						teachers++;
					}
				}
			}
		}
		
		// 直接从家长可见性表中读取家长
		StudentLinkInfoDao studentLinkInfoDao = DbManager.getDaoSession(
				EyuApplication.I).getStudentLinkInfoDao();
		QueryBuilder<StudentLinkInfo> builder = studentLinkInfoDao
				.queryBuilder();
		builder.where(StudentLinkInfoDao.Properties.ClassId.eq(classEntity
				.getClassId()));
		// count() returns a long, and the cast truncates values beyond int range.
		parents = (int) builder.count();

		counts[0] = teachers;
		counts[1] = students;
		counts[2] = parents;
		return counts;
	}
	
	/**
	 * Returns the same {teachers, students, parents} layout as loadMemberCount, with the logged-in
	 * user left out of every query. In the non-0 branch, parents are ClassMember rows with the
	 * PARENT userType, and any type other than student or parent counts as a teacher.
	 */
	public static int[] loadMemberCountRemoveMe(ClassEntity classEntity) {
		int[] counts = new int[3];
		int teachers = 0, students = 0, parents = 0;

		if (classEntity.selectedClassType == 0) {
			ContactDao mContactsDao = DbManager.getOrgDaoSession()
					.getContactDao();
			QueryBuilder<Contact> queryBuilder = mContactsDao.queryBuilder();
			queryBuilder.where(ContactDao.Properties.Classid.eq(classEntity
					.getClassId()), ContactDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));
			List<Contact> contacts = queryBuilder.list();
			if (null != contacts) {
				for (Contact contact : contacts) {
					if (UserType.STUDENT.toString().equals(contact.getUserType())) {
						students++;
					} else if (UserType.TEACHER.toString().equals(contact.getUserType())) {
						teachers++;
					} else if (UserType.PARENT.toString().equals(contact.getUserType())) {
						parents++;
					}
				}
			}


            // 家長需要排除自己，单独处理
            StudentLinkInfoDao studentLinkInfoDao = DbManager.getDaoSession(EyuApplication.I).getStudentLinkInfoDao();
            QueryBuilder<StudentLinkInfo> builder = studentLinkInfoDao.queryBuilder();
            // Link rows are filtered by the class and by Personid not equal to the current user.
            List<StudentLinkInfo> studentLinkInfoList = builder.where(StudentLinkInfoDao.Properties.ClassId.eq(classEntity.getClassId()),
                    StudentLinkInfoDao.Properties.Personid.notEq(EyuApplication.I.getJyUser().getPersonid())).list();

            // Keying by personid counts each parent once, however many students they are linked
            // to. Example: the contact rows give parents = 3 and the link rows belong to persons
            // A, A and B; the map then holds 2 keys, so parents becomes 2. With no link rows,
            // parents stays 3.
            HashMap<String, StudentLinkInfo> infoHashMap = new HashMap<>();
            if (studentLinkInfoList != null)
                for (StudentLinkInfo item : studentLinkInfoList)
                    infoHashMap.put(item.getPersonid(), item);
            if (infoHashMap != null && infoHashMap.size() > 0) parents = infoHashMap.size();
		} else {
			ClassMemberDao memberDao = DbManager.getDaoSession()
					.getClassMemberDao();
			QueryBuilder<ClassMember> queryBuilder = memberDao.queryBuilder();
			queryBuilder.where(ClassMemberDao.Properties.GroupId
					.eq(classEntity.getClassId()), ClassMemberDao.Properties.PersonId.notEq(EyuApplication.I.getJyUser().getPersonid()));
			List<ClassMember> groups = queryBuilder.list();
			if (null != groups) {
				for (ClassMember group : groups) {
					if (UserType.STUDENT.toString().equals(group.getUserType())) {
						students++;
					} else if (UserType.PARENT.toString().equals(group.getUserType())) {
						parents++;
					}else{
						teachers++;
					}
				}
			}
		}


		counts[0] = teachers;
		counts[1] = students;
		counts[2] = parents;
		return counts;
	}

	/**
	 * Loads only the class's teachers: Type "teacher" for type 0, or UserType "1" for other types.
	 */
	public void loadClassTeacher() {
		if (null != loadListener)
			loadListener.onLoadStart();

		final ContactDao mContactsDao = DbManager.getOrgDaoSession()
				.getContactDao();
		final ClassMemberDao memberDao = DbManager.getDaoSession()
				.getClassMemberDao();

		new AsyncTask<Void, Void, Void>() {

			ArrayList<Contact> teaList = new ArrayList<>();

			@Override
			protected Void doInBackground(Void... params) {
				if (classEntity.selectedClassType == 0) {
					QueryBuilder<Contact> queryBuilder = mContactsDao
							.queryBuilder();
					queryBuilder
							.where(ContactDao.Properties.Classid
									.eq(classEntity.getClassId()),
									ContactDao.Properties.Type
											.eq("teacher"));
					teaList = Contact.removeDup(queryBuilder.list());
					Collections.sort(teaList, ContactEducator.comparator);
				} else {
					QueryBuilder<ClassMember> queryBuilder = memberDao
							.queryBuilder();
					queryBuilder.where(ClassMemberDao.Properties.GroupId
									.eq(classEntity.getClassId()),
							ClassMemberDao.Properties.UserType
									.eq("1"));
					List<ClassMember> groups = queryBuilder.list();
					if (null != groups) {
						for (ClassMember group : groups) {
							Contact contact = ClassMember
									.convertToContact(group);
							teaList.add(contact);
							Collections.sort(teaList,
									ContactEducator.comparator);
						}
					}
				}

				// The teacher list is passed as both allContact and teaList, with null student and
				// parent lists, so listeners shared with loadData must null-check those two.
				if (null != loadListener)
					loadListener.onLoadBackground(teaList, teaList,
							null, null);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (null != loadListener)
					loadListener.onLoadEnd(teaList, teaList, null,
							null);
			}

		}.execute();
	}

	/**
	 * Loads teachers from the org ContactDao whose Classid equals orgId, without looking at
	 * classEntity or selectedClassType. Results go to the listener in the same shape as
	 * loadClassTeacher().
	 */
	public void loadSchoolTeacher(final String orgId) {
		if (null != loadListener)
			loadListener.onLoadStart();

		final ContactDao mContactsDao = DbManager.getOrgDaoSession()
				.getContactDao();

		new AsyncTask<Void, Void, Void>() {

			ArrayList<Contact> teaList = new ArrayList<>();

			@Override
			protected Void doInBackground(Void... params) {
				QueryBuilder<Contact> queryBuilder = mContactsDao
						.queryBuilder();
				queryBuilder.where(ContactDao.Properties.Type
								.eq("teacher"),
						ContactDao.Properties.Classid
								.eq(orgId));
				teaList = Contact.removeDup(queryBuilder.list());
				Collections.sort(teaList, ContactEducator.comparator);

				if (null != loadListener)
					loadListener.onLoadBackground(teaList, teaList,
							null, null);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (null != loadListener)
					loadListener.onLoadEnd(teaList, teaList, null,
							null);
			}

		}.execute();
	}

	public void loadClassTeacher(final List<ClassEntity> classEntities) {
		if (null != loadListener)
			loadListener.onLoadStart();

		final ContactDao mContactsDao = DbManager.getOrgDaoSession()
				.getContactDao();
		final ClassMemberDao memberDao = DbManager.getDaoSession()
				.getClassMemberDao();

		new AsyncTask<Void, Void, Void>() {

			ArrayList<Contact> teaList = new ArrayList<>();

			@Override
			protected Void doInBackground(Void... params) {
				ArrayList<String> classIds = new ArrayList<>();
				ArrayList<String> groupIds = new ArrayList<>();
				// Splits the classes by source so each table is queried once with an IN clause
				// instead of once per class.
				for (ClassEntity cl : classEntities) {
					if (cl.selectedClassType == 0) {
						classIds.add(cl.getClassId());
					} else {
						groupIds.add(cl.getClassId());
					}
				}

				if (classIds.size() > 0) {
					QueryBuilder<Contact> queryBuilder = mContactsDao
							.queryBuilder();
					queryBuilder
							.where(ContactDao.Properties.Classid
									.in(classIds), ContactDao.Properties.Type
									.eq("teacher"));
					if (queryBuilder.list() != null) {
						teaList.addAll(queryBuilder.list());
					}
				}

				// Members of type "1" in any of the group ids are converted to Contact and
				// appended after the Contact rows.
				if (groupIds.size() > 0) {
					QueryBuilder<ClassMember> queryBuilder = memberDao
							.queryBuilder();
					queryBuilder.where(ClassMemberDao.Properties.GroupId
									.in(groupIds),
							ClassMemberDao.Properties.UserType
									.eq("1"));
					List<ClassMember> groups = queryBuilder.list();
					if (null != groups) {
						for (ClassMember group : groups) {
							Contact contact = ClassMember
									.convertToContact(group);
							teaList.add(contact);

						}
					}
				}
				// removeDup runs on the combined list, which spans both tables and all classes,
				// and a single sort follows.
				teaList = Contact.removeDup(teaList);
				Collections.sort(teaList, ContactEducator.comparator);
				if (null != loadListener)
					loadListener.onLoadBackground(teaList, teaList,
							null, null);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (null != loadListener)
					loadListener.onLoadEnd(teaList, teaList, null,
							null);
			}

		}.execute();
	}

	/**
	 * Only type 0 classes start a network load, through ClassLoadHelper with a null listener; for
	 * other types nothing happens. It does not call this object's LoadListener.
	 */
	public void loadClassMemberFormNet() {
		if (classEntity.selectedClassType == 0) {
			ClassLoadHelper.getInstance(EyuApplication.I, classEntity, null)
					.loadClassInfo();
		}
	}

	/**
	 * The order of calls per load is onLoadStart, then onLoadBackground on a worker thread, then
	 * onLoadEnd on the main thread.
	 */
	public interface LoadListener {
		void onLoadStart();

		/**
		 * Receives the same list instances already passed to onLoadBackground, so any change made
		 * there is visible here.
		 */
		void onLoadEnd(ArrayList<Contact> allContact,
				ArrayList<Contact> teaList, ArrayList<Contact> stuList,
				ArrayList<Contact> parList);

		void onLoadBackground(ArrayList<Contact> allContact,
				ArrayList<Contact> teaList, ArrayList<Contact> stuList,
				ArrayList<Contact> parList);
	}
}
