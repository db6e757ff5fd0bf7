/*
 * Holds one period number and the grades under it. Each grade entry carries a grade_number and a
 * class_num, both kept as strings and only stored and returned through plain getters and setters.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean;

import java.util.List;

public class PeriodArrBean {

    private String period_number;
    private List<PeriodGradeBean> period_grade;


    public String getPeriod_number() {
        return period_number;
    }

    public void setPeriod_number(String period_number) {
        this.period_number = period_number;
    }

    public List<PeriodGradeBean> getPeriod_grade() {
        return period_grade;
    }

    public void setPeriod_grade(List<PeriodGradeBean> period_grade) {
        this.period_grade = period_grade;
    }

    @Override
    public String toString() {
        // Prints both fields. The nested list is printed through each PeriodGradeBean's own
        // toString, so every grade's fields show up too.
        return "PeriodArrBean{" +
                "period_number='" + period_number + '\'' +
                ", period_grade=" + period_grade +
                '}';
    }

    public static class PeriodGradeBean {

        private String class_num;
        private String grade_number;

        public String getClass_num() {
            return class_num;
        }

        public void setClass_num(String class_num) {
            this.class_num = class_num;
        }

        public String getGrade_number() {
            return grade_number;
        }

        public void setGrade_number(String grade_number) {
            this.grade_number = grade_number;
        }

        @Override
        public String toString() {
            return "PeriodGradeBean{" +
                    "class_num='" + class_num + '\'' +
                    ", grade_number='" + grade_number + '\'' +
                    '}';
        }
    }
}
