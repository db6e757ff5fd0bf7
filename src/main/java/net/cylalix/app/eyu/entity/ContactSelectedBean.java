package net.cylalix.app.eyu.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

public class ContactSelectedBean implements Serializable, MultiItemEntity {
    public Long _id;
    public String id;
    public String name;
    public String type;
    public String areacode;
    public String classId;
    public String className;
    public String organizeId;
    public boolean organize;
    public int itemType;
    public boolean showTop;
    public boolean showBottom;

    public ContactSelectedBean() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getOrganizeId() {
        return organizeId;
    }

    public void setOrganizeId(String organizeId) {
        this.organizeId = organizeId;
    }

    public boolean getOrganize() {
        return organize;
    }

    public void setOrganize(boolean organize) {
        this.organize = organize;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean getShowTop() {
        return showTop;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

    public boolean getShowBottom() {
        return showBottom;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }

    public boolean isOrganize() {
        return organize;
    }
}
