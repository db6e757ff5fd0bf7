/*
 * Request body for sharing one disk resource with one or more classes. The outer class has only
 * setters, so code fills it and a serializer reads its private fields. Each target class is a
 * nested ClassInfoBean carrying the class's id and name.
 */
package net.cylalix.app.eyu.ui.netdisk.bean;

import java.util.List;

/**
 * The body that shares a disk resource to classes: the resource, the sharer and the classes.
 */
public class Share2ClassBean {
    private String resId;
    private String title;
    private String userId;
    private String userName;
    private List<ClassInfoBean> classInfo;

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setClassInfo(List<ClassInfoBean> classInfo) {
        this.classInfo = classInfo;
    }

    /**
     * Unlike the outer bean, this has getters as well as setters, so a chosen class can be both
     * built and read back.
     */
    public static class ClassInfoBean {
        private String classId;
        private String className;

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
    }
}
