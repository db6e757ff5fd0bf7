/*
 * A selectable node for an expandable, multi-type list. subClass supplies the child items,
 * parentEntity points back up, and itemType picks the row kind. isChoose, chooseState and chooseId
 * carry the selection. The node can be serialized and copied, but subContacts is transient and is
 * skipped by Java serialization.
 */
package net.cylalix.app.eyu.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

import net.cylalix.app.eyu.db.Contact;

public class StudentGroupEntity extends AbstractExpandableItem implements Serializable, Cloneable, MultiItemEntity, IExpandable {
    private static final long serialVersionUID = 1L;
    public boolean isChoose;

    /**
     * Transient, so it is null after Java deserialization and has to be filled again by the
     * caller.
     */
    public transient List<Contact> subContacts;

    public int selectedType;
    public String chooseId;

    public int itemType;

    private String name;
    private String personId;
    public List<StudentGroupEntity> subClass;
    public StudentGroupEntity parentEntity;
    /**
     * Every node starts unselected; ALL, NO and HALF are the three selection states.
     */
    public ChooseState chooseState = ChooseState.NO;
    private String groupName;
    private String groupId;


    /**
     * Object.clone throws CloneNotSupportedException only for classes that are not Cloneable, and
     * this one is. With Object's copy, the result is non-null and copied field by field, so
     * subClass, subContacts and parentEntity point to the same objects as the original, and
     * editing the copy's subClass also edits the original's.
     */
    @Override
    public Object clone() {
        StudentGroupEntity stu = null;
        try {
            stu = (StudentGroupEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }


    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChooseId() {
        return chooseId;
    }

    public void setChooseId(String chooseId) {
        this.chooseId = chooseId;
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public List getSubItems() {
        return subClass;
    }

    /**
     * Every node reports level 0 to the adapter, whatever its depth through parentEntity.
     */
    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Any itemType other than 0 counts as a sub item.
     */
    public boolean isSubItem() {
        return itemType != 0;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public enum ChooseState implements Serializable {
        ALL("全选"), NO("不选"), HALF("半选");
        ChooseState(String desc) {
            this.desc = desc;
        }

        String desc;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
