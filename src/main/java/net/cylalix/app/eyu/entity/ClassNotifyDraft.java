/*
 * Holds the unsent state of a class notification so it can be restored later. That state is the
 * title, content and confirmation status; which recipient groups (teachers, students, parents) are
 * ticked; the manager and work/confirm flags; a send range name; and the selected organizations,
 * grades, contacts and WorkBean extras. Every field starts as false or null, so the lists must be
 * checked before use.
 */
package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.ui.work.bean.WorkBean;

public class ClassNotifyDraft implements Serializable {
    /**
     * Fixed version id keeps stored drafts readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private boolean work_check;
    private boolean isComfirm_check;
    public boolean isWork_check() {
        return work_check;
    }

    public void setWork_check(boolean work_check) {
        this.work_check = work_check;
    }

    public boolean isComfirm_check() {
        return isComfirm_check;
    }

    public void setComfirm_check(boolean comfirm_check) {
        // Assigns the field isComfirm_check; setManager follows the same pattern for isManager.
        isComfirm_check = comfirm_check;
    }

    public String getSendRangeName() {
        return sendRangeName;
    }

    public void setSendRangeName(String sendRangeName) {
        this.sendRangeName = sendRangeName;
    }

    private String sendRangeName;
	public boolean isManager() {
		return isManager;
	}

	public void setManager(boolean manager) {
		isManager = manager;
	}

	private boolean isManager;
    private String title;
    private String content;
    private String confirmStatus;
    private boolean teacher_check;
    private boolean student_check;
    private boolean parent_check;
    /**
     * Java serialization of a draft fails with NotSerializableException if any element in these
     * lists is of a non-serializable type.
     */
    private ArrayList<Organize> organizes ;
    private ArrayList<Grade> mAllGradeList;
    private ArrayList<ContactSelectedBean> mDisplayList;
    /**
     * Declared as List, so the stored object is whatever implementation the caller passed in, and
     * that implementation must be serializable too.
     */
    private List<WorkBean> mExtraList;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getConfirmStatus() {
		return confirmStatus;
	}
	public void setConfirmStatus(String confirmStatus) {
		this.confirmStatus = confirmStatus;
	}
	public boolean isTeacher_check() {
		return teacher_check;
	}
	public void setTeacher_check(boolean teacher_check) {
		this.teacher_check = teacher_check;
	}
	public boolean isStudent_check() {
		return student_check;
	}
	public void setStudent_check(boolean student_check) {
		this.student_check = student_check;
	}
	public boolean isParent_check() {
		return parent_check;
	}
	public void setParent_check(boolean parent_check) {
		this.parent_check = parent_check;
	}
	public ArrayList<Organize> getOrganizes() {
		return organizes;
	}
	public void setOrganizes(ArrayList<Organize> organizes) {
		this.organizes = organizes;
	}
	public ArrayList<Grade> getmAllGradeList() {
		return mAllGradeList;
	}
	public void setmAllGradeList(ArrayList<Grade> mAllGradeList) {
		this.mAllGradeList = mAllGradeList;
	}
	public ArrayList<ContactSelectedBean> getmDisplayList() {
		return mDisplayList;
	}
	public void setmDisplayList(ArrayList<ContactSelectedBean> mDisplayList) {
		this.mDisplayList = mDisplayList;
	}
	public List<WorkBean> getmExtraList() {
		return mExtraList;
	}
	public void setmExtraList(List<WorkBean> mExtraList) {
		this.mExtraList = mExtraList;
	}
}
