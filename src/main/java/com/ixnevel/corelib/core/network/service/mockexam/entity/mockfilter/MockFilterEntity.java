/*
 * JSON bean with four lists of filter choices. Each list holds its own subclass of Choice, which
 * carries an int value and its label text. The fields are private with getters only, so they are
 * filled by reflection, not through setters.
 */
package com.ixnevel.corelib.core.network.service.mockexam.entity.mockfilter;

import java.util.List;

/**
 * The mock-exam filter choices: areas, grades, paper types and paper states, each a value (0 is
 * "all") and its text.
 */
public class MockFilterEntity {
    private List<AreaBean> area;
    private List<GradeBean> grade;
    private List<TypeBean> type;
    private List<StatusBean> status;

    public List<AreaBean> getArea() {
        return area;
    }

    public List<GradeBean> getGrade() {
        return grade;
    }

    public List<TypeBean> getType() {
        return type;
    }

    public List<StatusBean> getStatus() {
        return status;
    }

    /**
     * The shared shape of all four choice kinds. The subclasses add nothing and only mark which
     * list an item came from.
     */
    public static class Choice {
        private int value;
        private String text;

        public int getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }

    public static class AreaBean extends Choice {
    }

    public static class GradeBean extends Choice {
    }

    public static class TypeBean extends Choice {
    }

    public static class StatusBean extends Choice {
    }
}
