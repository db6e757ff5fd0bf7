/*
 * Builds a work's detail from a JSON object. The hwInfo object goes to
 * WorkDetailInfoBean.parserBean, and each entry of the students array goes to
 * WorkDetailStudentBean.parserBean.
 */
package net.cylalix.app.eyu.ui.work.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A work's detail: the work and its students' answers.
 */
public class WorkDetailBean implements Serializable {
    private WorkDetailInfoBean hwInfo;
    private List<WorkDetailStudentBean> students;

    public WorkDetailInfoBean getHwInfo() {
        return hwInfo;
    }

    public List<WorkDetailStudentBean> getStudents() {
        return students;
    }

    /**
     * A null json gives a bean whose hwInfo and students are both null. A non-null json always
     * gets a students list, which is empty when the array is missing.
     */
    public static WorkDetailBean parserBean(JSONObject json) {
        WorkDetailBean bean = new WorkDetailBean();
        if (json != null) {
            bean.hwInfo = WorkDetailInfoBean.parserBean(json.optJSONObject("hwInfo"));
            bean.students = new ArrayList<WorkDetailStudentBean>();
            JSONArray array = json.optJSONArray("students");
            for (int i = 0; array != null && i < array.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, and that null is
                // passed on to WorkDetailStudentBean.parserBean as it is.
                bean.students.add(WorkDetailStudentBean.parserBean(array.optJSONObject(i)));
            }
        }
        return bean;
    }
}
