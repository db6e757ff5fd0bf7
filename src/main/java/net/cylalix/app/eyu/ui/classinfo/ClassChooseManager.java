/*
 * Holds, in one shared instance, what a picker screen has chosen: classes, contacts, departments,
 * grade or class organizations and user-type headers, each in its own map keyed by an id. Add and
 * remove methods write to these maps. The set... methods copy the stored state back onto freshly
 * loaded list items through their checked flags, and the getters return new list copies or grouped
 * views. chooseData keeps the ordered mix of chosen classes and contacts that getSelectSize
 * counts, while orgPerson holds every chosen contact, including those pulled in through a chosen
 * class's sub-classes. entityStateMap separately snapshots tree check states so they can be
 * restored after a list is rebuilt, and the two getSelectClassBean methods group contacts by class
 * and pass the result to a callback.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.NewGroupsBean;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.SelectClassBean;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.contact_js.bean.HeadBean;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;

public class ClassChooseManager {

    // <chooseId,ClassEntity>
    private LinkedHashMap<String, ClassEntity> selectClass = new LinkedHashMap<>();

    // <personId + classId,Contact>
    private LinkedHashMap<String, Contact> orgPerson = new LinkedHashMap<>();

    /**
     * Class id to the chosen contacts of that class, built only from orgPerson by initChooseMap;
     * between rebuilds its contents may lag behind orgPerson.
     */
    private HashMap<String, ArrayList<Contact>> chooseMap = new HashMap<>();

    /**
     * Insertion-ordered mix of ClassEntity values keyed by chooseId and Contact values keyed by
     * personId plus classId, or by personId alone for group contacts; its size is the selection
     * count.
     */
    private LinkedHashMap<String, Object> chooseData = new LinkedHashMap<>();

    /**
     * Keyed by personId only; these contacts are shown as checked and marked unSelected by
     * setPersonUnselected.
     */
    private HashMap<String, Contact> unSelectedPerson = new HashMap<>();

    /**
     * Chosen departments keyed by deptId, so adding the same deptId again replaces the earlier
     * bean.
     */
    private HashMap<String, DeptBean> deptBeanHashMap = new HashMap<>();

    /**
     * Snapshot of tree nodes whose chooseState is not NO, keyed by chooseId, filled by
     * saveEntityState and read back by resumeEntityState.
     */
    private HashMap<String, ClassEntity> entityStateMap = new HashMap<>();
    /**
     * Chosen grades or classes keyed by organizeId; the LinkedHashMap makes getChooseGradeOrClass
     * return them in the order they were added.
     */
    private LinkedHashMap<String, Organize> gradeClassBeanHashMap = new LinkedHashMap<>();
    /**
     * Chosen user-type headers keyed by the bean's name field; a second bean with the same name
     * replaces the first.
     */
    private HashMap<String, HeadBean> classUserTypeBeanHashMap = new HashMap<>();
    /**
     * Result list reused by both grouping methods: it is cleared at the start of each run, and
     * this same object is handed to the callbacks.
     */
    private ArrayList<SelectClassBean> selectClassBeans = new ArrayList<>();
    /**
     * Created eagerly when the class loads; every caller shares this state until clear is called.
     */
    private static ClassChooseManager manager = new ClassChooseManager();

    public static ClassChooseManager getInstance() {
        return manager;
    }

    public void addDept(DeptBean deptBean) {
        deptBeanHashMap.put(deptBean.deptId, deptBean);
    }

    public void removeDept(DeptBean deptBean) {
        deptBeanHashMap.remove(deptBean.deptId);
    }

    /**
     * Contacts with a null or empty personId are skipped; for duplicate personIds the last contact
     * in the list wins.
     */
    public void pushUnselectedPerson(List<Contact> contacts) {
        for (Contact item : contacts) {
            if (!TextUtils.isEmpty(item.getPersonId())) {
                unSelectedPerson.put(item.getPersonId(), item);
            }
        }
    }

    /**
     * Checks in priority order: a locked person matches on personId alone, a chosen one needs the
     * personId plus classId key. unSelected is only ever set here, never reset to false.
     */
    public void setPersonUnselected(List<Contact> data) {
        for (Contact item : data) {
            if (unSelectedPerson.containsKey(item.getPersonId())) {
                item.unSelected = true;
                item.isChecked = true;
            } else if (orgPerson.containsKey(item.getPersonId() + item.getClassid())) {
                item.isChecked = true;
            } else {
                item.isChecked = false;
            }
        }
    }

    /**
     * 已选班级的数据显示出来
     */
    public void setClassSelected(List<ClassEntity> contacts) {
        // Both branches assign, so flags left over from an earlier pass are overwritten either
        // way.
        for (ClassEntity item : contacts) {
            if (selectClass.containsKey(item.chooseId)) {
                item.isChoose = true;
            } else {
                item.isChoose = false;
            }
        }
    }

    /**
     * 已选人员的数据显示出来
     */
    public void setContactSelected(List<Contact> contacts) {
        // On a match the stored contact is replaced by this list item, so later getChoosePerson
        // calls return the object on screen; replacing a key keeps its place in the LinkedHashMap
        // order.
        for (Contact item : contacts) {
            if (orgPerson.get(item.getPersonId() + item.getClassid()) != null) {
                item.isChecked = true;
                orgPerson.put(item.getPersonId() + item.getClassid(), item);
            } else {
                item.isChecked = false;
            }
        }
    }

    /**
     * Counts chooseData, so a chosen class counts as one entry even when it put many contacts into
     * orgPerson.
     */
    public int getSelectSize() {
        return chooseData.size();
    }

    /**
     * Duplicates are detected by personId across all classes: if person p1 of class c1 is chosen,
     * adding p1 of class c2 does nothing.
     */
    public void add(Contact o) {
        if (!isContainContact(o)) {
            orgPerson.put(o.getPersonId() + o.getClassid(), o);
            chooseData.put(o.getPersonId() + o.getClassid(), o);
        }
    }

    /**
     * 添加讨论组联系人的时候，直接以personId去重就行了
     */
    public void addGroupContact(Contact o) {
        // Same duplicate check, but stored under personId alone; only removeGroupContact removes
        // entries stored under that key.
        if (!isContainContact(o)) {
            orgPerson.put(o.getPersonId(), o);
            chooseData.put(o.getPersonId(), o);
        }
    }

    /**
     * Null elements fail the instanceof test and are skipped; add repeats the duplicate check.
     */
    public void addAllContact(List<Contact> contacts) {
        for (Object o : contacts) {
            if (o instanceof Contact) {
                Contact contact = (Contact) o;
                if (!isContainContact(contact)) {
                    add(contact);
                }
            }
        }
    }

    /**
     * Scans a fresh copy of orgPerson's values on every call, so bulk adds cost one full scan per
     * element. Stored contacts need a non-null personId for the equals call.
     */
    public boolean isContainContact(Contact contact) {
        ArrayList<Contact> chooseData = getChoosePerson();
        if (chooseData != null && (chooseData.size() != 0)) {
            for (Contact c : chooseData) {
                if (c.getPersonId().equals(contact.getPersonId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only elements that are DeptBean instances are stored; any others in the list are ignored.
     */
    public void addAllDept(List<Contact> contacts) {
        for (Object o : contacts) {
            if (o instanceof DeptBean) {
                DeptBean deptBean = (DeptBean) o;
                addDept(deptBean);
            }
        }
    }

    /**
     * Removes under the personId plus classId key only, so contacts stored by addGroupContact
     * under personId alone stay.
     */
    public void removeAllContact(List<Contact> contacts) {
        for (Object o : contacts) {
            if (o instanceof Contact) {
                Contact contact = (Contact) o;
                orgPerson.remove(contact.getPersonId() + contact.getClassid());
                chooseData.remove(contact.getPersonId() + contact.getClassid());
            }
        }
    }

    /**
     * Only DeptBean elements are removed; others are passed over.
     */
    public void removeAllDept(List<Contact> contacts) {
        for (Object o : contacts) {
            if (o instanceof DeptBean) {
                DeptBean deptBean = (DeptBean) o;
                removeDept(deptBean);
            }
        }
    }


    /**
     * Scans by organizeId. Because the map key is also organizeId, this keeps the first bean added
     * instead of letting a later put replace it.
     */
    private boolean isContainOrganise(Organize bean) {
        ArrayList<Organize> chooseData = getChooseGradeOrClass();
        if (chooseData != null && (chooseData.size() != 0)) {
            for (Organize c : chooseData) {
                if (c.getOrganizeId().equals(bean.getOrganizeId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addOrganise(Organize bean) {
        if (!isContainOrganise(bean)) {
            gradeClassBeanHashMap.put(bean.getOrganizeId(), bean);
        }
    }

    /**
     * Index loop; each element goes through the same duplicate check as addOrganise.
     */
    public void addAllOrganise(ArrayList<Organize> beans) {
        for (int i = 0; i < beans.size(); i++) {
            Organize o = beans.get(i);
            addOrganise(o);
        }
    }

    public void removeOrganize(Organize organize) {
        gradeClassBeanHashMap.remove(organize.getOrganizeId());
    }

    public void removeAllOrganize(ArrayList<Organize> organizes) {
        for (Organize organize : organizes) {
            removeOrganize(organize);
        }
    }

    /**
     * Keyed by the name field; removeUserType uses the same key.
     */
    public void addUserType(HeadBean bean) {
        classUserTypeBeanHashMap.put(bean.name, bean);
    }

    public void removeUserType(HeadBean bean) {
        classUserTypeBeanHashMap.remove(bean.name);
    }

    public void addAllUserType(ArrayList<HeadBean> beans){
        for(HeadBean b : beans){
            addUserType(b);
        }
    }

    public void removeAllUserType(ArrayList<HeadBean> beans){
        for(HeadBean b : beans){
            removeUserType(b);
        }
    }

    /**
     * Writes orgPerson only, not chooseData, so contacts added through a class show in getCount
     * and getChoosePerson but not in getSelectSize.
     */
    private void addOnlyContact(Contact o) {
        orgPerson.put(o.getPersonId() + o.getClassid(), o);
    }

    private void removeOnlyContact(Contact o) {
        orgPerson.remove(o.getPersonId() + o.getClassid());
    }

    /**
     * Uses the same composite key that add(Contact) stores under.
     */
    public void remove(Contact o) {
        orgPerson.remove(o.getPersonId() + o.getClassid());
        chooseData.remove(o.getPersonId() + o.getClassid());
    }

    public void removeGroupContact(Contact o) {
        orgPerson.remove(o.getPersonId());
        chooseData.remove(o.getPersonId());
    }

    /**
     * Registers the class in both selectClass and chooseData, then adds the contacts of its whole
     * sub-tree to orgPerson.
     */
    public void add(ClassEntity classEntity) {
        selectClass.put(classEntity.chooseId, classEntity);
        chooseData.put(classEntity.chooseId, classEntity);
        addSubContact(classEntity);
    }

    /**
     * Adds only the sub-tree's contacts; the class itself is not recorded as chosen.
     */
    public void addContactOnly(ClassEntity classEntity) {
        addSubContact(classEntity);
    }

    public void removeContactOnyl(ClassEntity classEntity) {
        removeSub(classEntity);
    }

    private void addSub(ClassEntity classEntity) {
        addSubContact(classEntity);
    }

    private void removeSub(ClassEntity classEntity) {
        removeSubContact(classEntity);
    }

    /**
     * Mirror of add(ClassEntity): drops the class from both maps, then its sub-tree's contacts
     * from orgPerson.
     */
    public void remove(ClassEntity classEntity) {
        selectClass.remove(classEntity.chooseId);
        chooseData.remove(classEntity.chooseId);
        removeSubContact(classEntity);
    }

    /**
     * Recurses through addSub into every subClass level before adding this level's own
     * subContacts. For example, a grade with two classes of 30 contacts each puts 60 contacts into
     * orgPerson, plus any contacts listed on the grade itself.
     */
    private void addSubContact(ClassEntity classEntity) {
        if (classEntity.subClass != null && classEntity.subClass.size() > 0) {
            for (ClassEntity c : classEntity.subClass) {
                addSub(c);
            }
        }
        if (classEntity.subContacts != null && classEntity.subContacts.size() > 0) {
            for (Contact c : classEntity.subContacts) {
                addOnlyContact(c);
            }
        }
    }

    /**
     * Removes by the personId plus classId key, so a contact that was also chosen on its own
     * through add(Contact) leaves orgPerson but stays in chooseData.
     */
    private void removeSubContact(ClassEntity classEntity) {
        if (classEntity.subClass != null && classEntity.subClass.size() > 0) {
            for (ClassEntity c : classEntity.subClass) {
                removeSub(c);
            }
        }
        if (classEntity.subContacts != null && classEntity.subContacts.size() > 0) {
            for (Contact c : classEntity.subContacts) {
                removeOnlyContact(c);
            }
        }
    }

    /**
     * After the maps are emptied, a plain string event is posted on the default EventBus so
     * subscribers can refresh; classUserTypeBeanHashMap, selectClassBeans and cls are left as they
     * are.
     */
    public void clear() {
        selectClass.clear();
        chooseData.clear();
        chooseMap.clear();
        orgPerson.clear();
        unSelectedPerson.clear();
        deptBeanHashMap.clear();
        entityStateMap.clear();
        gradeClassBeanHashMap.clear();
        EventBus.getDefault().post("classInfo_choose_change");
    }

    /**
     * Returned in the order the classes were first put into selectClass.
     */
    public ArrayList<ClassEntity> getChooseEntity() {
        return new ArrayList<ClassEntity>(selectClass.values());
    }

    /**
     * Rebuilt from scratch on each call; contacts whose classid is null are grouped under the null
     * key, which HashMap allows.
     */
    public void initChooseMap() {
        chooseMap.clear();
        for (Contact item : orgPerson.values()) {
            ArrayList<Contact> lists = null;
            if (chooseMap.get(item.getClassid()) == null) {
                lists = new ArrayList<>();
                chooseMap.put(item.getClassid(), lists);
            } else {
                lists = chooseMap.get(item.getClassid());
            }
            lists.add(item);
        }
    }

    public HashMap<String, ArrayList<Contact>> getChooseMap() {
        initChooseMap();
        return chooseMap;
    }

    /**
     * Counts every contact in orgPerson, including those added through classes, so it can differ
     * from getSelectSize.
     */
    public int getCount() {
        return orgPerson.values().size();
    }

    public ArrayList<Contact> getChoosePerson() {
        return new ArrayList<Contact>(orgPerson.values());
    }

    public ArrayList<Object> getChooseData() {
        // Both branches return a new list, so callers may change the result without touching the
        // stored selection.
        if (chooseData.values() == null || chooseData.values().isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<Object>(chooseData.values());
    }

    public ArrayList<Object> getUnselectData() {
        if (unSelectedPerson.values() == null || unSelectedPerson.values().isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<Object>(unSelectedPerson.values());
    }

    public ArrayList<DeptBean> getChooseDept() {
        if (deptBeanHashMap.values() == null || deptBeanHashMap.values().isEmpty()) {
            return new ArrayList<DeptBean>();
        }
        return new ArrayList<DeptBean>(deptBeanHashMap.values());
    }

    public ArrayList<Organize> getChooseGradeOrClass() {
        if (gradeClassBeanHashMap.values() == null || gradeClassBeanHashMap.values().isEmpty()) {
            return new ArrayList<Organize>();
        }
        return new ArrayList<Organize>(gradeClassBeanHashMap.values());
    }

    public ArrayList<HeadBean> getChooseUserType() {
        if (classUserTypeBeanHashMap.values() == null || classUserTypeBeanHashMap.values().isEmpty()) {
            return new ArrayList<HeadBean>();
        }
        return new ArrayList<HeadBean>(classUserTypeBeanHashMap.values());
    }

    /**
     * 获取选中后的文本
     */
    public String getChooseText() {
        // Counts each chosen contact by comparing its userType with the enum names; any other
        // value, including null, counts as a parent. Each nonzero group is appended as a label,
        // the number, 人 and a comma, so 2 teachers and 5 students give 教师2人,学生5人.
        StringBuilder sb = new StringBuilder();
        ArrayList<Contact> chooseData = getChoosePerson();
        String s;
        if (chooseData.isEmpty()) {
            return "";
        } else {
            int teacher = 0;
            int student = 0;
            int parent = 0;
            for (Object item : chooseData) {
                if (item instanceof ClassEntity) {
                    if (((ClassEntity) item).selectedType == 0) {
                        sb.append(((ClassEntity) item).classSubName + "、");
                    } else {
                        sb.append(((ClassEntity) item).getClassName() + ((ClassEntity) item).classSubName + "、");
                    }
                } else if (item instanceof Contact) {
                    if (UserType.TEACHER.toString().equals(((Contact) item).getUserType())) {
                        teacher++;
                    } else if (UserType.STUDENT.toString().equals(((Contact) item).getUserType())) {
                        student++;
                    } else {
                        parent++;
                    }
                }
            }

            if (teacher > 0) {
                sb.append("教师" + teacher + "人" + ",");
            }
            if (student > 0) {
                sb.append("学生" + student + "人" + ",");
            }
            if (parent > 0) {
                sb.append("家长" + parent + "人" + ",");
            }

            // Cuts off the trailing comma; the builder is not empty here because every contact in
            // a non-empty list raises one counter.
            s = sb.substring(0, sb.length() - 1);
        }
        return s;
    }

    /**
     * Only sets flags to true, so the items must arrive unchecked for the result to match the
     * stored departments.
     */
    public void setAllDeptChoosed(List<DeptBean> datas) {
        if (datas != null) {
            for (DeptBean bean : datas) {
                if (deptBeanHashMap.containsKey(bean.deptId)) {
                    bean.isChecked = true;
                }
            }
        }
    }

    public void setAllGradeOrClassChoosed(List<Organize> datas) {
        if (datas != null) {
            for (Organize bean : datas) {
                if (gradeClassBeanHashMap.containsKey(bean.getOrganizeId())) {
                    bean.choose = true;
                }
            }
        }
    }

    /**
     * Rows that are not HeadBean are skipped; matching uses getName against the keys stored from
     * the name field.
     */
    public void setAllClassUserTypeChoosed(List<Object> datas) {
        if (datas != null) {
            for (Object bean : datas) {
                if (bean instanceof HeadBean) {
                    HeadBean headBean = (HeadBean) bean;
                    if (classUserTypeBeanHashMap.containsKey(headBean.getName())) {
                        headBean.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * 保存所有界面选择的班级状态
     */
    public void saveEntityState(List<ClassEntity> classEntities) {
        // Clears the old snapshot, then records every top-level node and its direct sub-classes
        // whose state is not NO; deeper levels are not walked.
        if (entityStateMap != null && entityStateMap.values() != null) {
            entityStateMap.clear();
        }
        for (ClassEntity parent : classEntities) {
            if (parent.chooseState != ClassEntity.ChooseState.NO) {
                entityStateMap.put(parent.chooseId, parent);
            }
            if (!EmptyUtils.isEmpty(parent.subClass)) {
                for (ClassEntity sub : parent.subClass) {
                    if (sub.chooseState != ClassEntity.ChooseState.NO) {
                        entityStateMap.put(sub.chooseId, sub);
                    }
                }
            }
        }
    }

    /**
     * 保存该班级所属父级及其子班级的选择状态
     */
    public void saveEntityState(ClassEntity item) {
        // Adds to the snapshot without clearing it, recording the item's parent and all its
        // siblings; an item with no parent records nothing.
        if (item.parentEntity != null) {
            ClassEntity parent = item.parentEntity;
            if (parent.chooseState != ClassEntity.ChooseState.NO) {
                entityStateMap.put(parent.chooseId, parent);
            }
            if (!EmptyUtils.isEmpty(parent.subClass)) {
                for (ClassEntity sub : parent.subClass) {
                    if (sub.chooseState != ClassEntity.ChooseState.NO) {
                        entityStateMap.put(sub.chooseId, sub);
                    }
                }
            }
        }
    }

    /**
     * 刷新所有界面选择的班级状态
     */
    public void resumeEntityState(List<ClassEntity> classEntities) {
        // A top-level node missing from the snapshot is reset to NO, but a sub-class missing from
        // it keeps its current state. The restored value is read from the stored entity object as
        // it is now.
        for (ClassEntity parent : classEntities) {
            if (entityStateMap.containsKey(parent.chooseId)) {
                parent.chooseState = entityStateMap.get(parent.chooseId).chooseState;
            } else {
                parent.chooseState = ClassEntity.ChooseState.NO;
            }
            if (!EmptyUtils.isEmpty(parent.subClass)) {
                for (ClassEntity sub : parent.subClass) {
                    if (entityStateMap.containsKey(sub.chooseId)) {
                        sub.chooseState = entityStateMap.get(sub.chooseId).chooseState;
                    }
                }
            }
        }
    }

    /**
     * 移除所有界面选择的班级状态
     */
    public void removeAllEntityState() {
        if (entityStateMap != null && entityStateMap.values() != null) {
            entityStateMap.clear();
        }
    }

    /**
     * 移除某个班级的选择状态
     */
    public void removeEntityState(ClassEntity classEntity) {
        // A chooseId with no entry leaves the snapshot unchanged.
        if (entityStateMap != null && entityStateMap.values() != null) {
            if(entityStateMap.containsKey(classEntity.chooseId)){
                entityStateMap.remove(classEntity.chooseId);
            }
        }
    }

    /**
     * 只添加已选班级及其子班级，不添加班级下的联系人
     */
    public void addOnlyClassEntity(ClassEntity classEntity) {
        // Covers only the direct subClass level and writes selectClass only, so the selection
        // count and the contact maps stay as they were.
        selectClass.put(classEntity.chooseId, classEntity);
        if (!EmptyUtils.isEmpty(classEntity.subClass)) {
            for (ClassEntity cls : classEntity.subClass) {
                selectClass.put(cls.chooseId, cls);
            }
        }
    }

    /**
     * Mirror of addOnlyClassEntity: removes the class and its direct sub-classes from selectClass
     * only.
     */
    public void removeOnlyClassEntity(ClassEntity classEntity) {
        selectClass.remove(classEntity.chooseId);
        if (!EmptyUtils.isEmpty(classEntity.subClass)) {
            for (ClassEntity cls : classEntity.subClass) {
                selectClass.remove(cls.chooseId);
            }
        }
    }

    /**
     * Collapses chosen sub-classes into their parent when all the parent's sub-classes are chosen.
     * With parent G whose subs A and B are both in selectClass and not NO, the result is [G]; if B
     * is NO the result is [A]. Entries are de-duplicated by chooseId and stay in first-seen order.
     */
    public ArrayList<ClassEntity> getClassEntity() {
        LinkedHashMap<String, ClassEntity> classEntities = new LinkedHashMap<>();
        ArrayList<ClassEntity> all = new ArrayList<ClassEntity>(selectClass.values());
        for (ClassEntity item : all) {
            if (!item.isSubItem()) {
                classEntities.put(item.chooseId, item);
            } else {
                if (isAllChoosed(item)) {
                    classEntities.put(item.parentEntity.chooseId, item.parentEntity);
                } else {
                    classEntities.put(item.chooseId, item);
                }
            }
        }
        return new ArrayList<ClassEntity>(classEntities.values());
    }

    /**
     * Judges by each sibling's chooseState, not by selectClass membership, and needs a parent
     * whose subClass list is set.
     */
    private boolean isAllChoosed(ClassEntity classEntity) {
        boolean isChoosed = true;
        for (ClassEntity item : classEntity.parentEntity.subClass) {
            if (item.chooseState == ClassEntity.ChooseState.NO) {
                isChoosed = false;
                break;
            }
        }
        return isChoosed;
    }

    /**
     * Contacts whose classid is null never match, because the comparison is made on the classId
     * argument.
     */
    public ArrayList<Contact> getChoosedClassPerson(String classId) {
        ArrayList<Contact> datas = new ArrayList<Contact>();
        ArrayList<Contact> all = getChoosePerson();
        for (Contact item : all) {
            if (classId.equals(item.getClassid())) {
                datas.add(item);
            }
        }
        return datas;
    }

    /**
     * Same filter as getChoosedClassPerson, narrowed to contacts whose userType equals the TEACHER
     * enum name.
     */
    public ArrayList<Contact> getChoosedClassTeacher(String classId) {
        ArrayList<Contact> datas = new ArrayList<Contact>();
        ArrayList<Contact> all = getChoosePerson();
        for (Contact item : all) {
            if (classId.equals(item.getClassid())) {
                if (UserType.TEACHER.toString().equals(item.getUserType())) {
                    datas.add(item);
                }
            }
        }
        return datas;
    }

    /**
     * Exact match on userType; contacts with a null userType are left out.
     */
    public ArrayList<Contact> getChoosedClassUserType(String classId, String userType) {
        ArrayList<Contact> datas = new ArrayList<Contact>();
        ArrayList<Contact> all = getChoosePerson();
        for (Contact item : all) {
            if (classId.equals(item.getClassid())) {
                if (userType.equals(item.getUserType())) {
                    datas.add(item);
                }
            }
        }
        return datas;
    }

    /**
     * Tests for a substring, so a userTypes value such as TEACHER,PARENT matches both of those
     * types.
     */
    public ArrayList<Contact> getChoosedClassUserTypes(String classId, String userTypes) {
        ArrayList<Contact> datas = new ArrayList<Contact>();
        ArrayList<Contact> all = getChoosePerson();
        for (Contact item : all) {
            if (classId.equals(item.getClassid())) {
                if (userTypes.contains(item.getUserType())) {
                    datas.add(item);
                }
            }
        }
        return datas;
    }

    /**
     * Same result as getChoosedClassUserType, but the comparison is made on the contact's
     * userType, so each contact of the class needs a non-null userType.
     */
    public ArrayList<Contact> getChoosedClassPerson(String classId, String userType) {
        ArrayList<Contact> datas = new ArrayList<Contact>();
        ArrayList<Contact> all = getChoosePerson();
        for (Contact item : all) {
            if (classId.equals(item.getClassid())) {
                if (item.getUserType().equals(userType)) {
                    datas.add(item);
                }
            }
        }
        return datas;
    }




    public ClassEntity getCls() {
        return cls;
    }

    public void setCls(ClassEntity cls) {
        this.cls = cls;
    }

    /**
     * Plain holder for one ClassEntity, set and read from outside; clear leaves it unchanged.
     */
    private ClassEntity cls;


    /**
     * 获取选择班级的数据
     * 分组统计各类人数，老师，学生，家长
     */
    public void getSelectClassBean(final ChatUtils.CallBack<List<SelectClassBean>> callBack) {
        // compute builds the grouped list and deliver passes it to callBack; which threads run
        // them is decided by FlowableCreator.
        FlowableCreator.create(new FlowableCreator.OnWork<List<SelectClassBean>>() {
            @Override
            public List<SelectClassBean> compute() {
                // The shared result list is emptied inside compute, so beans from an earlier run
                // are dropped first.
                selectClassBeans.clear();
                List<Contact> contacts = getChoosePerson();
                HashMap<String, SelectClassBean> classBeanHashMap = new HashMap<String, SelectClassBean>();
                HashMap<String, ClassEntity> allClassEntity = getAllClassEntity();
                for (Contact item : contacts) {
                    SelectClassBean classBean;
                    if (classBeanHashMap.get(item.getClassid()) == null) {
                        classBean = new SelectClassBean();
                        // A contact whose class id matches none of the user's classes or groups is
                        // skipped. Since no bean is stored for that id, every later contact of the
                        // same class is skipped too.
                        ClassEntity classEntity = allClassEntity.get(item.getClassid());
                        if (classEntity == null) {
                            continue;
                        }
                        classBean.setClassEntity(classEntity);
                        classBean.setTeacherList(new ArrayList<Contact>());
                        classBean.setParentList(new ArrayList<Contact>());
                        classBean.setStudentList(new ArrayList<Contact>());
                        classBeanHashMap.put(item.getClassid(), classBean);
                        // Index 0 is read as the teacher total, 1 as the student total and 2 as
                        // the parent total of the class.
                        int[] counts = ContactLoadUtils.loadMemberCountRemoveMe(classEntity);
                        classBean.setTeacherCount(counts[0]);
                        classBean.setStudentCount(counts[1]);
                        classBean.setParentCount(counts[2]);
                        selectClassBeans.add(classBean);
                    } else {
                        classBean = classBeanHashMap.get(item.getClassid());
                    }

                    // Any userType other than student or parent, including null, lands in the
                    // teacher list.
                    if (UserType.STUDENT.toString().equals(item.getUserType())) {
                        classBean.getStudentList().add(item);
                    } else if (UserType.PARENT.toString().equals(item.getUserType())) {
                        classBean.getParentList().add(item);
                    } else {
                        classBean.getTeacherList().add(item);
                    }
                }
                return selectClassBeans;
            }

            @Override
            public void deliver(List<SelectClassBean> selectClassBeans) {
                callBack.doNext(selectClassBeans);
            }
        });
    }

    /**
     * 获取选择班级的数据
     * 只统计选了老师
     */
    public void getSelectClassBeanOnlyTeacher(ChatUtils.CallBack<List<SelectClassBean>> callBack, final ArrayList<Contact> teacher) {
        // Unlike getSelectClassBean, the list is cleared and the class map is loaded on the
        // calling thread before the work is created.
        selectClassBeans.clear();
        final HashMap<String, SelectClassBean> classBeanHashMap = new HashMap<String, SelectClassBean>();
        final HashMap<String, ClassEntity> allClassEntity = getAllClassEntity();
        FlowableCreator.create(new FlowableCreator.OnWork<List<SelectClassBean>>() {
            @Override
            public List<SelectClassBean> compute() {
                // Only builds one bean per distinct class of the given teachers, with the member
                // totals; the per-type contact lists are created but left empty.
                for (Contact item : teacher) {
                    SelectClassBean classBean;
                    if (classBeanHashMap.get(item.getClassid()) == null) {
                        classBean = new SelectClassBean();
                        ClassEntity classEntity = allClassEntity.get(item.getClassid());
                        classBean.setClassEntity(classEntity);
                        classBean.setTeacherList(new ArrayList<Contact>());
                        classBean.setParentList(new ArrayList<Contact>());
                        classBean.setStudentList(new ArrayList<Contact>());
                        classBeanHashMap.put(item.getClassid(), classBean);
                        int[] counts = ContactLoadUtils.loadMemberCountRemoveMe(classEntity);
                        classBean.setTeacherCount(counts[0]);
                        classBean.setStudentCount(counts[1]);
                        classBean.setParentCount(counts[2]);
                        selectClassBeans.add(classBean);
                    } else {
                        classBean = classBeanHashMap.get(item.getClassid());
                    }
                }
                return selectClassBeans;
            }

            @Override
            public void deliver(List<SelectClassBean> selectClassBeans) {
                callBack.doNext(selectClassBeans);
            }
        });
    }

    /**
     * 获取所有的组信息
     */
    public HashMap<String, ClassEntity> getAllClassEntity() {
        // Reads the current user from the application on every call and returns a fresh map.
        // Groups are added first and classes after, so a class whose id equals a group id replaces
        // that group's entry.
        HashMap<String, ClassEntity> allClassEntity = new HashMap<String, ClassEntity>();
        JyUser jyUser = EyuApplication.I.getJyUser();
        List<NewGroupsBean> newGroupsBeans = jyUser.getNewGroupsBeans();
        List<ClassEntity> classEntis = ClassEntitysManager.paserClassEntities(jyUser.getClassEntitys());
        if (newGroupsBeans != null) {
            for (NewGroupsBean item : newGroupsBeans) {
                allClassEntity.put(item.getGroupId(), NewGroupsBean.convertToClassEntity(item));
            }
        }
        if (classEntis != null) {
            for (ClassEntity item : classEntis) {
                allClassEntity.put(item.getClassId(), item);
            }
        }
        return allClassEntity;
    }
}
