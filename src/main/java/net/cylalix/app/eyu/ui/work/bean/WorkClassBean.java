/*
 * Carries a class's id, name and type as strings through plain getters and setters, and is
 * Serializable so whole instances can be written with Java serialization.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;

/**
 * A class (type \
 */
public class WorkClassBean implements Serializable {
    private String classId;
    private String className;
    /**
     * classType is kept as text; no value is checked or converted here.
     */
    private String classType;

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

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

}
