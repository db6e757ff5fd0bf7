/*
 * Keeps the current multi-select choice of organizes (single persons or groups with member lists)
 * in one shared instance, and removes overlaps so a person picked alone, through a group, or
 * through a group's parent/student variant is not kept twice. Two insertion-ordered maps hold the
 * state: beans is keyed by organize id, and persons is keyed by a person entry's id or by
 * personId+organizeId for each group member. saveToDb writes the selection to the greenDAO tables
 * as one history entry stamped with the current time. loadHistoryDb lists the latest ten entries
 * and loadFromDb merges one of them back into the maps, both reporting through LoadDataListener,
 * which must be set first or they do nothing. A list of Activities lets callers finish the screens
 * above a position.
 */
package net.cylalix.app.eyu.ui.app.choose;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.HistoryEntryDao;
import net.cylalix.app.eyu.recast.db.greendao.OrganizeDao;
import net.cylalix.app.eyu.recast.db.greendao.OrganizeMemberDao;

public class ChooseManager {
    /**
     * Created eagerly and returned by getInstance, so every screen using it shares the same
     * selection.
     */
    private static ChooseManager manager = new ChooseManager();
    /**
     * Gets the start/end callbacks of loadHistoryDb and loadFromDb; while it is null those loads
     * are skipped entirely.
     */
    private LoadDataListener loadDataListener;

    public void setLoadDataListener(LoadDataListener loadDataListener) {
        this.loadDataListener = loadDataListener;
    }

    public static ChooseManager getInstance() {
        return manager;
    }

    /**
     * Selected organizes keyed by organizeId; the LinkedHashMap keeps the order of choice, which
     * saveToDb follows when it builds the history name.
     */
    private LinkedHashMap<String, Organize> beans = new LinkedHashMap<>();
    /**
     * Keys are a person's organizeId or personId joined to a group's organizeId, so one person
     * picked through groups g1 and g2 gives keys "p1g1" and "p1g2", and getCount returns 2.
     */
    private LinkedHashMap<String, Organize> persons = new LinkedHashMap<>();
    /**
     * Activities registered by addAc in push order; finish uses their index in this list.
     */
    private ArrayList<Activity> stack = new ArrayList<>();

    /**
     * Set by saveToDb when it writes anything and reset by loadHistoryDb.
     */
    private boolean hasDataChange = false;

    public void clear() {
        beans.clear();
        persons.clear();
    }

    public int getCount() {
        return persons.size();
    }

    /**
     * Ignores null beans and beans with an empty organizeId.
     */
    public void addOrganise(Organize bean) {
        if (bean != null && !TextUtils.isEmpty(bean.organizeId)) {
            if (bean.isPerson) {
                beans.put(bean.getOrganizeId(), bean);
                persons.put(bean.getOrganizeId(), bean);
            } else {
                // For a group, each member first drops any conflicting entries (the member chosen
                // as a person, or the group's parent/student variants) before being keyed as
                // personId+organizeId; afterwards any selected sub-department of the group is
                // dropped.
                beans.put(bean.getOrganizeId(), bean);
                if (bean.list != null) {
                    for (OrganizeMember member : bean.list) {
                        //如果已经选了他本人，再选组织了，好像不好吧？所以删掉他本人
                        removeSubPerson(member.getPersonid());
                        //如果已经选了他的家长
                        removeParentAndStudent(bean, member);
                        persons.put(member.getPersonid() + bean.getOrganizeId(), bean);
                    }
                }
                //如果选了本部门时，删除其子部门所有人
                removeSubManager(bean);
            }
        }
    }

    /**
     * For a group, also removes its members' standalone and parent/student entries and its
     * sub-departments. Expects a non-null organize.
     */
    public void removeOrganize(Organize organize) {
        beans.remove(organize.getOrganizeId());
        if (organize.isPerson) {
            persons.remove(organize.getOrganizeId());
        } else {
            if (organize.list != null) {
                for (OrganizeMember member : organize.list) {
                    persons.remove(member.getPersonid() + organize.getOrganizeId());
                    removeSubPerson(member.getPersonid());
                    removeParentAndStudent(organize, member);
                }
            }
            removeSubManager(organize);
        }
    }

    /**
     * A bean counts as a sub-department when its parentId, bare or with the bean's own "stu_",
     * "par_" or "tea_" prefix, equals this organize id. Matches are
     * collected first and removed, together with their member entries,
     * afterwards, so the beans map is not changed while its values view is being iterated.
     */
    public void removeSubManager(Organize organize) {
        ArrayList<String> removeId = new ArrayList<>();
        Collection<Organize> values = beans.values();
        for (Organize bean : values) {
            // The prefix is everything up to and including the first underscore, e.g. "stu_" for
            // "stu_12"; with no underscore indexOf gives -1, the prefix is empty, and only the
            // bare parentId comparison can match.
            String prefix = bean.organizeId.substring(0, bean.organizeId.indexOf('_') + 1);
            // Example: organize "tea_5" matches bean "tea_8" whose parentId is "5".
            if (!TextUtils.isEmpty(bean.parentId) && !TextUtils.isEmpty(organize.organizeId) && (organize.organizeId.equals(bean.parentId) || organize.organizeId.equals(prefix + bean.parentId))) {
                removeId.add(bean.organizeId);
            }
        }
        for (String id : removeId) {
            // The lookup comes before removeSubPerson deletes the entry, so the member keys
            // personId+id can still be built.
            Organize sub = beans.get(id);
            if (sub != null && sub.list != null) {
                for (OrganizeMember member : sub.list) {
                    persons.remove(member.getPersonid() + id);
                }
            }
            // Deletes the sub-department's own beans entry and any persons entry under its id.
            removeSubPerson(id);
        }
    }

    /**
     * Same as addOrganise except that sub-departments stay selected and the id is checked with the
     * file selector's TextUtil.
     */
    public void chooseOrganise(Organize bean) {
        if (bean != null && !TextUtil.isEmpty(bean.organizeId)) {
            if (bean.isPerson) {
                beans.put(bean.getOrganizeId(), bean);
                persons.put(bean.getOrganizeId(), bean);
            } else {
                beans.put(bean.getOrganizeId(), bean);
                if (bean.list != null) {
                    for (OrganizeMember member : bean.list) {
                        //如果已经选了他本人，再选组织了，好像不好吧？所以删掉他本人
                        removeSubPerson(member.getPersonid());
                        //如果已经选了他的家长
                        removeParentAndStudent(bean, member);
                        persons.put(member.getPersonid() + bean.getOrganizeId(), bean);
                    }
                }
            }
        }
    }

    /**
     * Clears person entries as removeOrganize does, but leaves the organize's own beans entry and
     * its sub-departments in place; it does nothing when organizeId is empty.
     */
    public void disChooseOrganize(Organize organize) {
        if (!TextUtils.isEmpty(organize.getOrganizeId())) {
            if (organize.isPerson) {
                persons.remove(organize.getOrganizeId());
            } else {
                if (organize.list != null) {
                    for (OrganizeMember member : organize.list) {
                        persons.remove(member.getPersonid() + organize.getOrganizeId());
                        removeSubPerson(member.getPersonid());
                        removeParentAndStudent(organize, member);
                    }
                }
            }
        }
    }

    /**
     * Called with a member's personId or a sub-department's organizeId, because both kinds of id
     * are used as keys in the two maps.
     */
    private void removeSubPerson(String id) {
        persons.remove(id);
        beans.remove(id);
    }

    //如果已经选了他的家长、学生
    private void removeParentAndStudent(Organize organize, OrganizeMember member) {
        // Variant groups are keyed by the group id plus "parent" or "student", and their members
        // by personId+groupId+suffix.
        beans.remove(organize.getOrganizeId() + "parent");
        beans.remove(organize.getOrganizeId() + "student");
        persons.remove(member.getPersonid() + organize.getOrganizeId() + "parent");
        persons.remove(member.getPersonid() + organize.getOrganizeId() + "student");
    }

    public void addAc(Activity ac) {
        stack.add(ac);
    }

    public void removeAc(Activity ac) {
        stack.remove(ac);
    }

    /**
     * Finishes each registered Activity whose index is greater than pos; with four entries and pos
     * 1, indices 2 and 3 are finished. The entries stay in the list until removeAc.
     */
    public void finish(int pos) {
        for (int i = 0; i < stack.size(); i++) {
            if (i > pos) {
                Activity ac = stack.get(i);
                if (!ac.isFinishing()) {
                    ac.finish();
                }
            }
        }
    }

    /**
     * Sets choose on each item with a non-empty id: true only when beans holds that id and the
     * stored entry's isSelected is 0. Returns whether any item was set true; items with an empty
     * id keep their old flag.
     */
    public boolean setAllChoose(List<Organize> organizes) {
        boolean flag = false;
        for (Organize or : organizes) {
            if (!TextUtils.isEmpty(or.getOrganizeId())) {
                if (beans.containsKey(or.getOrganizeId())) {
                    if (beans.get(or.getOrganizeId()).isSelected == 0) {
                        flag = true;
                        or.choose = true;
                    } else {
                        or.choose = false;
                    }
                } else {
                    or.choose = false;
                }
            }
        }
        return flag;
    }

    /**
     * Applies the setAllChoose check to a mixed list; non-Organize items are skipped and nothing
     * is returned.
     */
    public void setObjectChoose(List<Object> organizes) {
        for (Object item : organizes) {
            if (item instanceof Organize) {
                Organize or = (Organize) item;
                if (!TextUtils.isEmpty(or.getOrganizeId())) {
                    if (beans.containsKey(or.getOrganizeId())) {
                        if (beans.get(or.getOrganizeId()).isSelected == 0) {
                            or.choose = true;
                        } else {
                            or.choose = false;
                        }
                    } else {
                        or.choose = false;
                    }
                }
            }

        }
    }

    /**
     * These return the live maps, so edits by callers change the shared selection.
     */
    public HashMap<String, Organize> getBeans() {
        return beans;
    }

    public HashMap<String, Organize> getPersons() {
        return persons;
    }

    /**
     * 把选择的数据保存到本地
     */

    public void saveToDb() {
        // Runs on a background thread and returns at once; no callback reports when the write
        // ends.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
//                    全选加数据库
                Collection<Organize> datas = getBeans().values();
                ArrayList<Organize> chooseOrganizes = new ArrayList<>(datas);

                // Used here only to set the choose flags of the copied items; its return value is
                // ignored.
                setAllChoose(chooseOrganizes);
                if (chooseOrganizes != null && chooseOrganizes.size() > 0) {
                    //插入或更新数据表历史名称
                    boolean saveToDb = false;
                    HistoryEntryDao historyEntryDao = DbManager.getDaoSession(EyuApplication.context).getHistoryEntryDao();
                    OrganizeDao organizeDao = DbManager.getDaoSession(EyuApplication.context).getOrganizeDao();
                    OrganizeMemberDao memberDao = DbManager.getDaoSession(EyuApplication.context).getOrganizeMemberDao();
                    StringBuilder builderName = new StringBuilder();
                    StringBuilder builderId = new StringBuilder();

                    // otherKey, the current time in milliseconds, ties this entry to each organize
                    // row saved below through historyId.
                    HistoryEntry historyEntry = new HistoryEntry();
                    historyEntry.otherKey = System.currentTimeMillis();

                    for (Organize item : chooseOrganizes) {
                        // Items whose isSelected is 1, or whose id is empty, are skipped;
                        // hasSelectedPerson uses the same test.
                        if (item.isSelected != 1 && !TextUtils.isEmpty(item.organizeId)) {
                            saveToDb = true;
                            hasDataChange = true;
                            item.historyId = historyEntry.otherKey;

                            builderName.append(item.getOrganizeName() + "、");
                            // Ids are joined with no separator, so "g1" and "g2" give "g1g2".
                            builderId.append(item.getOrganizeId());

                            if (item.getList() != null && item.getList().size() > 0) {
                                // Members stored earlier for this organize are deleted before the
                                // current list is inserted, so rows do not pile up across saves.
                                List<OrganizeMember> oldMember = memberDao.queryBuilder().where(OrganizeMemberDao.Properties.ParentId.eq(item.organizeId)).list();
                                if (oldMember != null) {
                                    memberDao.deleteInTx(oldMember);
                                }
                                for (OrganizeMember memberItem : item.getList()) {
                                    memberItem.parentId = item.organizeId;
                                    memberDao.insert(memberItem);
                                }
                            }
                            if (item.deptBeans != null) {
                                saveDept(item);
                            }
                            // insertOrReplace lets a later save of the same organize overwrite its
                            // row and point it at the newest history entry.
                            organizeDao.insertOrReplace(item);
                        }
                    }

                    if (saveToDb) {
                        // Drops the trailing "、": names A and B build "A、B、" and become "A、B".
                        // saveToDb being true means at least one name was appended, so the length
                        // is at least 1.
                        String name = builderName.subSequence(0, builderName.length() - 1).toString();
                        historyEntry.historyName = name;
                        historyEntry.historyId = builderId.toString();
                        historyEntryDao.insertOrReplace(historyEntry);
                    }
                }
                return null;
            }
        }.execute();
    }

    public boolean isHasDataChange() {
        return hasDataChange;
    }

    public void loadHistoryDb() {
        hasDataChange = false;
        if (loadDataListener != null) {
            loadDataListener.onLoadHistoryStart();

            new AsyncTask<Void, Void, Void>() {
                List<HistoryEntry> historyEntries;

                @Override
                protected Void doInBackground(Void... params) {
                    HistoryEntryDao historyEntryDao = DbManager.getDaoSession(EyuApplication.context).getHistoryEntryDao();
                    // Keeps the newest ten: with 25 rows the offset is 15, so rows 15 to 24 by
                    // ascending otherKey are read; with ten or fewer rows the offset is 0.
                    long count = historyEntryDao.count();
                    int offset = 0;
                    if (count > 10) {
                        offset = (int) (count - 10);
                    }
                    historyEntries = historyEntryDao.queryBuilder().orderAsc(HistoryEntryDao.Properties.OtherKey).offset(offset).limit(10).list();
                    // Reversed so the newest entry comes first.
                    Collections.reverse(historyEntries);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // onPostExecute runs on the main thread, so the listener may update the UI.
                    loadDataListener.onLoadHistoryEnd(historyEntries);
                }
            }.execute();
        }
    }

    /**
     * Merges the organizes saved under one history entry's otherKey into the current selection
     * through addOrganise, which applies its removal rules as well.
     */
    public void loadFromDb(final long otherKey) {
        if (loadDataListener != null) {
            loadDataListener.onLoadOrganizeStart();
            new AsyncTask<Void, Void, Void>() {
                List<Organize> orgs;

                @Override
                protected Void doInBackground(Void... params) {
                    OrganizeDao organizeDao = DbManager.getDaoSession(EyuApplication.context).getOrganizeDao();
                    OrganizeMemberDao memberDao = DbManager.getDaoSession(EyuApplication.context).getOrganizeMemberDao();
                    orgs = organizeDao.queryBuilder().where(OrganizeDao.Properties.HistoryId.eq(otherKey)).list();
                    if (orgs != null && orgs.size() > 0) {
                        for (Organize or : orgs) {
                            // Members are read back by parentId, which saveToDb set to the
                            // organize id before inserting them.
                            or.list = memberDao.queryBuilder().where(OrganizeMemberDao.Properties.ParentId.eq(or.organizeId)).list();
                            getDept(or);
                            addOrganise(or);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    loadDataListener.onLoadOrganizeEnd(orgs);
                }
            }.execute();
        }
    }

    /**
     * The department list is stored outside the database under organizeId+"dept", and getDept
     * reads the same key; nothing is stored for an empty id.
     */
    public void saveDept(Organize organize) {
        if (!TextUtils.isEmpty(organize.organizeId))
            EyuApplication.I.saveObject(organize.deptBeans, organize.organizeId + "dept");
    }

    public void getDept(Organize organize) {
        organize.deptBeans = (ArrayList) EyuApplication.I.readObject(organize.organizeId + "dept");
    }

    /**
     * True when saveToDb would find at least one organize to write.
     */
    public boolean hasSelectedPerson() {
        boolean flag = false;
        if (beans.size() > 0) {
            for (Organize item : beans.values()) {
                if (item.isSelected != 1 && !TextUtils.isEmpty(item.organizeId)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Start callbacks run on the caller's thread before the task starts; end callbacks run on the
     * main thread after it.
     */
    public interface LoadDataListener {
        void onLoadHistoryStart();

        void onLoadHistoryEnd(List<HistoryEntry> historyEntries);

        void onLoadOrganizeStart();

        void onLoadOrganizeEnd(List<Organize> orgs);

    }

    /**
     * Passing -1 makes every index qualify, so every registered Activity is finished.
     */
    public void finishAll(){
        finish(-1);
    }

    /**
     * True only when the user's comeFrom is exactly "9".
     */
    public static boolean isShengwai(JyUser jyUser){
        return !TextUtils.isEmpty(jyUser.getComeFrom()) && "9".equals(jyUser.getComeFrom());
    }

}
