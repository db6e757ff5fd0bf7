/*
 * Models a reply listing child organisations by id and name, each with student, parent and teacher
 * counts. The counts and the requestCount flag are the only mutable fields, so code holding an
 * entry can store counts obtained afterwards and flip the flag.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean;

import java.io.Serializable;
import java.util.List;

public class EduChildListInfo implements Serializable {
    private String code;
    private String message;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {
            private String org_id;
            private String org_name;
            /**
             * Plain ints default to 0, so an entry whose counts were never sent or set reads as
             * zero members.
             */
            private int student_count;
            private int parent_count;
            private int teacher_count;
            /**
             * Camel-cased unlike the other fields; it starts false and only setRequestCount
             * changes it here.
             */
            private boolean requestCount;

            public String getOrg_id() {
                return org_id;
            }

            public String getOrg_name() {
                return org_name;
            }

            public int getStudent_count() {
                return student_count;
            }

            public void setStudent_count(int student_count) {
                this.student_count = student_count;
            }

            public int getParent_count() {
                return parent_count;
            }

            public void setParent_count(int parent_count) {
                this.parent_count = parent_count;
            }

            public int getTeacher_count() {
                return teacher_count;
            }

            public void setTeacher_count(int teacher_count) {
                this.teacher_count = teacher_count;
            }

            public boolean isRequestCount() {
                return requestCount;
            }

            public void setRequestCount(boolean requestCount) {
                this.requestCount = requestCount;
            }
        }
    }
}
