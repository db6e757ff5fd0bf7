/*
 * Write-mostly holder: the result is built through the setters, and only the items' names can be
 * read back, since the top level has no getters. Each list holds one kind of chosen item, and a
 * list that is never set stays null.
 */
package net.cylalix.app.eyu.ui.gateway;

import java.util.List;

/**
 * The range (audience) an H5 page asked the user to choose, as handed back to the page in JSON:
 * the level, the text shown for "all", and the chosen areas, schools, classes or people.
 */
public class rangeBean {
    private String level;
    private String allText;
    /**
     * The lists are stored as given, not copied, so later changes to a caller's list show here.
     */
    private List<AreasBean> areas;
    private List<SchoolsBean> schools;
    private List<ClassesBean> classes;
    private List<PeoplesBean> peoples;

    /**
     * Set by the caller; nothing here checks the value or ties it to which lists are filled.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    public void setAllText(String allText) {
        this.allText = allText;
    }

    public void setAreas(List<AreasBean> areas) {
        this.areas = areas;
    }

    public void setSchools(List<SchoolsBean> schools) {
        this.schools = schools;
    }

    public void setClasses(List<ClassesBean> classes) {
        this.classes = classes;
    }

    public void setPeoples(List<PeoplesBean> peoples) {
        this.peoples = peoples;
    }

    /**
     * A chosen area, held as its id, name and area code.
     */
    public static class AreasBean {
        private String id;
        private String name;
        private String areacode;

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Note the lower-case areacode here, against areaCode in SchoolsBean.
         */
        public void setAreacode(String areacode) {
            this.areacode = areacode;
        }
    }

    /**
     * A chosen school, together with the code and name of its area.
     */
    public static class SchoolsBean {
        private String id;
        private String name;
        private String areaCode;
        private String areaName;

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }

    /**
     * A chosen class, held as just an id and a name.
     */
    public static class ClassesBean {
        private String id;
        private String name;

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A chosen person, held as just an id and a name.
     */
    public static class PeoplesBean {
        private String id;
        private String name;

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
